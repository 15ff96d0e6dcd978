/*
 * Tests the tools upgrade, which carries 10g OmniPortlet and Web Clipping provider settings into
 * the 11g instance providers. It also tests OmniPortletUpdate's locale-level merge on its own, and
 * ToolsUpdate's usage message. The first test calls ToolsConfigUpgradeItem.doUpgrade directly, and
 * the second calls updateLocalePersonalizationLevel with explicit homes and versions.
 * OmniPortletUpdate keeps the 11g war path in a static field, which the AfterEach hook clears
 * after every test.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsUpgradeTest {

    @Test
    void portalToolsSettingsReachThe11gProviders(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // The item gets a fresh plug-in without createUpgradeItems, so only this item's doUpgrade
        // runs.
        new ToolsConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();

        String omni = read(homes.inst, TOOLS_11G + "omniPortlet.war/" + OP_PROVIDER + "provider.xml");
        // The path is built from the home folder, so the provider must point at the certificate
        // bundle under the destination home, whose content is checked below.
        String cert = homes.home + "/portal/conf/ca-bundle.crt";
        // Each fragment is matched as a substring, so element order within a fragment matters but
        // surrounding text does not. The two portlet fragments show that each portlet keeps its
        // own encodeHtmlField, level and locale.
        for (String expected : new String[] {
                 "<trustedCertificateLocation>" + cert + "</trustedCertificateLocation>",
                 "<portlet><definition><encodeHtmlField>true</encodeHtmlField><useThinGraph>true</useThinGraph>"
                 + "</definition><localePersonalizationLevel>user</localePersonalizationLevel>"
                 + "<defaultLocale>fr</defaultLocale></portlet>",
                 "<portlet><definition><encodeHtmlField>false</encodeHtmlField></definition>"
                 + "<localePersonalizationLevel>none</localePersonalizationLevel><defaultLocale>de</defaultLocale>",
                 "<proxyInfo><httpProxyHost>proxy.src</httpProxyHost></proxyInfo>",
                 "<vaultId>42</vaultId>", "<exportConnectionInfo>true</exportConnectionInfo>",
                 "<name>omniPortletPrefs</name>" }) {
            assertTrue(omni.contains(expected), expected + " in " + omni);
        }
        assertEquals("certificates", read(homes.home, "portal/conf/ca-bundle.crt"));
        assertEquals("<customization/>",
                     read(homes.inst, TOOLS_11G + "omniPortlet.war/" + OP_PROVIDER + "cust1/portlet1.xml"));
        String clipping = read(homes.inst, TOOLS_11G + "webClipping.war/" + WC_PROVIDER);
        assertTrue(clipping.contains("<databaseHost>db.src</databaseHost>"), clipping);
        assertTrue(clipping.contains("<httpProxyHost>proxy.src</httpProxyHost>"), clipping);
        // getUpgradeStatus is static, so its result is not tied to the plug-in instance created
        // above.
        assertTrue(ConfigUpgradeImp.getUpgradeStatus());
    }

    @AfterEach
    void forgetTheOmniPortletWar() {
        // Without this reset, a war path set in one test would still be there in the next, which
        // has a different temporary folder.
        OmniPortletUpdate.sOmniPortletWarPath11g = null;
    }

    @Test
    void aSecondPortletWithoutALevelGetsTheDefaultAndTheFirstKeepsItsOwn(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // In the source provider, the first portlet sets level portlet and locale es, and the
        // second has only a locale, ja.
        homes.write(homes.src, TOOLS_10G + "omniPortlet/" + OP_PROVIDER + "provider.xml",
                    "<provider><portlet><localePersonalizationLevel>portlet</localePersonalizationLevel>"
                    + "<defaultLocale>es</defaultLocale></portlet><portlet><defaultLocale>ja</defaultLocale></portlet></provider>");
        String provider = TOOLS_11G + "omniPortlet.war/" + OP_PROVIDER + "provider.xml";
        String english = "<portlet><localePersonalizationLevel>locale</localePersonalizationLevel>"
                         + "<defaultLocale>en</defaultLocale></portlet>";
        // The destination starts with two identical portlets, each with level locale and locale
        // en.
        homes.write(homes.inst, provider, "<provider>" + english + english + "</provider>");
        ConfigUpgradeImp configUpgrade = new ConfigUpgradeImp("Portal", "Portal");
        // The object is discarded, so only what its constructor does can matter to the static call
        // below.
        new ToolsConfigUpgradeItem(configUpgrade);

        OmniPortletUpdate.updateLocalePersonalizationLevel(configUpgrade.getLogger(), homes.src.getPath(), "10.1.4",
                                                           homes.home.getPath(), "11.1.1.1.0");

        String omni = read(homes.inst, provider);
        // The first portlet takes the source's level portlet and locale es. The second has no
        // source level, so it keeps the destination's locale level while its locale becomes ja.
        assertTrue(omni.contains("<provider><portlet><localePersonalizationLevel>portlet</localePersonalizationLevel>"
                                 + "<defaultLocale>es</defaultLocale></portlet><portlet><localePersonalizationLevel>locale"
                                 + "</localePersonalizationLevel><defaultLocale>ja</defaultLocale></portlet></provider>"), omni);
    }

    @Test
    void toolsUpdateMainPrintsItsUsageForAWrongNumberOfArguments() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Two arguments instead of the four that the usage names trigger the usage text.
            ToolsUpdate.main(new String[] { "srcOH", "10.1.4" });
        } finally {
            // finally restores System.out even if main throws, so later tests still print
            // normally.
            System.setOut(out);
        }
        // Platform line separators are turned into \n, so the expected text holds on any operating
        // system.
        assertEquals("Command line syntax:\n> java ... {srcOH} {srcVer} {dstOH} {dstVer}\n",
                     printed.toString().replace(System.lineSeparator(), "\n"));
    }
}
