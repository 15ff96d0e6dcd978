/*
 * Checks which init-params of the source web.xml servlets reach the instance's appConfig.xml, and
 * the InitParam rules that decide this per parameter and application name.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import oracle.ias.upgrade.ResourceBundleManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageEngineParamsTest {
    private static final String WEB_XML = "j2ee/OC4J_Portal/applications/portal/portal/WEB-INF/web.xml";

    @Test
    void webXmlPageParametersReachAppConfigXml(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        new PortalAppConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();

        String appConfig = read(homes.inst, APP_CONFIG_XML);
        // logmode is in both files, so the source value debug replaces none; stall is new and is
        // added; cacheDir stays out.
        assertTrue(appConfig.contains("<param-name>logmode</param-name><param-value>debug</param-value>"), appConfig);
        assertFalse(appConfig.contains("none"), appConfig);
        assertTrue(appConfig.contains("<param-name>stall</param-name><param-value>20</param-value>"), appConfig);
        assertFalse(appConfig.contains("cacheDir"), appConfig);
    }

    @Test
    void j2eeNamespacedWebXmlAddsAServletThatAppConfigLacks(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // A default namespace on web-app, unlike the fixture's DOCTYPE form; its servlet and
        // params must still be found.
        homes.write(homes.src, WEB_XML, """
            <web-app xmlns="http://java.sun.com/xml/ns/j2ee" version="2.4">
              <servlet><servlet-name>page</servlet-name>
                <init-param><param-name>poolSize</param-name><param-value>25</param-value></init-param>
              </servlet></web-app>""");
        homes.write(homes.inst, APP_CONFIG_XML, "<appConfig/>");
        new PortalAppConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();

        // appConfig gains the servlet with its servlet-name first, then the init-param holding
        // name and value, all without a namespace because appConfig has none.
        assertEquals("<appConfig><servlet><servlet-name>page</servlet-name><init-param>"
                     + "<param-name>poolSize</param-name><param-value>25</param-value></init-param>"
                     + "</servlet></appConfig>",
                     read(homes.inst, APP_CONFIG_XML).replaceFirst("<\\?xml[^>]*>", ""));
    }

    @Test
    void initParamRulesForThePageAppAndOthers() {
        InitParam rules = new InitParam();
        assertTrue(rules.isValid("stall", "page"));
        assertTrue(rules.isParamToMigrate("stall", "page"));

        // cacheDir is valid for page yet not migrated, and its message is the MSG_DEPRECATE text.
        assertTrue(rules.isValid("cacheDir", "page"));
        assertFalse(rules.isParamToMigrate("cacheDir", "page"));
        assertEquals(ResourceBundleManager.getPluginsString("MSG_DEPRECATE"),
                     rules.getParamMsg("cacheDir", "page"));

        // An unknown name is neither valid nor migrated and has no message.
        assertFalse(rules.isValid("noSuchParam", "page"));
        assertFalse(rules.isParamToMigrate("noSuchParam", "page"));
        assertNull(rules.getParamMsg("noSuchParam", "page"));

        // The same name judged for the portal application is rejected, with a message naming the
        // application.
        assertFalse(rules.isValid("stall", "portal"));
        assertFalse(rules.isParamToMigrate("stall", "portal"));
        assertTrue(rules.getParamMsg("stall", "portal").contains("portal"));
    }
}
