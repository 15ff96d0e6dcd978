/*
 * Test fixture that writes a small set of source, destination-home and instance files under a
 * root, each test making a fresh one in its own temporary directory. The constructor points
 * HomeManager at the three directories before writing anything, so upgrade items built afterwards
 * work inside the root. The path constants reach the tests by static import, so fixture and
 * assertions share one set of relative paths, each resolved against the base passed to write or
 * read.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.ias.upgrade.HomeManager;

/**
 * Lays out a small 10g source home, 11g destination home and 11g instance, and
 * sets HomeManager to them. $SRC, $HOME and $INST in a text stand for the three.
 */
class PortalHomes {
    /**
     * Relative to inst: the directory of the portal_*.conf files; it ends in a slash so file names
     * are appended.
     */
    static final String MODPLSQL_CONF = "config/PortalComponent/portal/";
    static final String APP_CONFIG_XML = "OC4JComponent/oc4j_portal/applications/portal/config/appConfig.xml";
    static final String JPDK_WAR_10G = "j2ee/OC4J_Portal/applications/jpdk/jpdk/";
    static final String JPDK_WAR_11G = "OC4JComponent/oc4j_portal/applications/jpdk/jpdk.war/";
    /**
     * Relative to a war directory, so it is appended to JPDK_WAR_10G, JPDK_WAR_11G or a
     * portalTools war.
     */
    static final String ACLS = "WEB-INF/deployment_providerui/provideruiacls.xml";
    /**
     * The same relative path is used under src and home.
     */
    static final String PROVIDER_GROUPS = "portal/pdkjava/providerGroups/iasProviders.xml";
    /**
     * Relative to inst; the source copy lives under application-deployments instead, as written in
     * the constructor.
     */
    static final String ORION_WEB_11G = "OC4JComponent/oc4j_portal/jpdk/jpdk/jpdk/orion-web.xml";
    static final String CACHE_XML = "portal/conf/cache.xml";
    static final String TOOLS_10G = "j2ee/OC4J_Portal/applications/portalTools/";
    static final String TOOLS_11G = "OC4JComponent/oc4j_portal/applications/portalTools/";
    static final String OP_PROVIDER = "WEB-INF/providers/omniPortlet/";
    static final String WC_PROVIDER = "WEB-INF/providers/webClipping/provider.xml";
    /**
     * Namespace of the home providerGroups file; the source file uses the webnode namespace.
     */
    static final String PG_NS_904 = "http://www.oracle.com/portal/providerGroup/1.0";

    final File src;
    final File home;
    final File inst;

    PortalHomes(File root) throws IOException {
        src = new File(root, "src10g");
        home = new File(root, "home11g");
        inst = new File(root, "inst11g");
        // Must come before any upgrade item is built, since PortalPlsqlConfigUpgradeItem reads
        // HomeManager's source home in its constructor; the two version strings are passed as they
        // stand.
        HomeManager.setHomes(src.getPath(), "10.1.4", home.getPath(), inst.getPath(), "11.1.1.1.0");

        // The dads.conf pair differs in the SetHandler line and connect string, so a copied file
        // is easy to tell apart.
        write(src, "Apache/modplsql/conf/dads.conf",
              "<Location /pls/portal>\n  SetHandler pls_handler\n  PlsqlDatabaseConnectString srcdb:1521:orcl\n</Location>\n");
        write(inst, MODPLSQL_CONF + "portal_dads.conf",
              "<Location /pls/portal>\n  PlsqlDatabaseConnectString newdb:1521:orcl\n</Location>\n");
        // The cache directory sits under $SRC so the cache item rewrites it; CleanupTime has no
        // counterpart in the instance file.
        write(src, "Apache/modplsql/conf/cache.conf",
              "PlsqlCacheEnable On\nPlsqlCacheDirectory $SRC/Apache/modplsql/cache\nPlsqlCacheCleanupTime Saturday 23:00\nPlsqlCacheTotalSize 20971520\n");
        write(inst, MODPLSQL_CONF + "portal_cache.conf",
              "PlsqlCacheEnable On\nPlsqlCacheDirectory $INST/cache/portal\n");
        // The log directory is the source default under $SRC, while the instance file holds its
        // own diagnostics directory to swap in.
        write(src, "Apache/modplsql/conf/plsql.conf",
              "PlsqlLogEnable Off\nPlsqlLogDirectory $SRC/Apache/modplsql/logs\nPlsqlMaxRequestsPerSession 500\n");
        write(inst, MODPLSQL_CONF + "portal_plsql.conf",
              "PlsqlLogEnable Off\nPlsqlLogDirectory $INST/diagnostics/logs/portal\n");

        // A web.xml with a DOCTYPE and three page params: logmode also in appConfig, stall new,
        // and cacheDir, which InitParam does not migrate.
        write(src, "j2ee/OC4J_Portal/applications/portal/portal/WEB-INF/web.xml", """
            <?xml version="1.0"?>
            <!DOCTYPE web-app PUBLIC "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN" "http://java.sun.com/dtd/web-app_2_3.dtd">
            <web-app><servlet><servlet-name>page</servlet-name>
              <init-param><param-name>logmode</param-name><param-value>debug</param-value></init-param>
              <init-param><param-name>stall</param-name><param-value>20</param-value></init-param>
              <init-param><param-name>cacheDir</param-name><param-value>/tmp/cache</param-value></init-param>
            </servlet></web-app>""");
        write(inst, APP_CONFIG_XML, """
            <appConfig><servlet><servlet-name>page</servlet-name>
              <init-param><param-name>logmode</param-name><param-value>none</param-value></init-param>
            </servlet></appConfig>""");

        // Exists only in the source war.
        write(src, JPDK_WAR_10G + "added.html", "<html>added</html>");
        // The two provider.xml files differ only in the preference store class.
        write(src, JPDK_WAR_10G + "WEB-INF/providers/sample/provider.xml", """
            <provider class="DefaultProviderDefinition">
              <preferenceStore class="DBPreferenceStore"><name>prefStore1</name></preferenceStore>
              <portlet><id>1</id></portlet>
            </provider>""");
        write(inst, JPDK_WAR_11G + "WEB-INF/providers/sample/provider.xml", """
            <provider class="DefaultProviderDefinition">
              <preferenceStore class="FilePreferenceStore"><name>prefStore1</name></preferenceStore>
              <portlet><id>1</id></portlet>
            </provider>""");
        // One ACL text for three files: the source, the JPDK instance with orcladmin renamed to
        // weblogic, and the providerBuilder war; none has a portal user.
        String acls = """
            <providerui><objectType name="ALL_OBJECTS">
              <object name="ANY_PROVIDER"><user name="orcladmin" privilege="500"/></object>
              <object name="ANY_PORTLET"><user name="orcladmin" privilege="500"/></object>
            </objectType></providerui>""";
        write(src, JPDK_WAR_10G + ACLS, acls);
        write(inst, JPDK_WAR_11G + ACLS, acls.replace("orcladmin", "weblogic"));
        write(inst, "OC4JComponent/oc4j_portal/applications/portalTools/providerBuilder.war/" + ACLS, acls);
        // Source groups local and custom in the webnode namespace; the home has only local, in
        // PG_NS_904, with a different displayName and url.
        write(src, PROVIDER_GROUPS, """
            <providerGroups xmlns="http://www.oracle.com/portal/webnode/1.0">
              <providerGroup name="local" displayName="Source"><provider name="sample" url="http://src/sample"/></providerGroup>
              <providerGroup name="custom"><provider name="mine" url="http://src/mine"/></providerGroup>
            </providerGroups>""");
        write(home, PROVIDER_GROUPS, """
            <providerGroups xmlns="http://www.oracle.com/portal/providerGroup/1.0">
              <providerGroup name="local" displayName="Destination"><provider name="sample" url="http://dst/sample"/></providerGroup>
            </providerGroups>""");
        // Source orion-web.xml has rootDirectory and logLevel; the instance one has only
        // rootDirectory, with another value.
        write(src, "j2ee/OC4J_Portal/application-deployments/jpdk/jpdk/orion-web.xml", """
            <orion-web-app>
              <env-entry-mapping name="rootDirectory">/src/prefs</env-entry-mapping>
              <env-entry-mapping name="logLevel">3</env-entry-mapping>
            </orion-web-app>""");
        write(inst, ORION_WEB_11G,
              "<orion-web-app><env-entry-mapping name=\"rootDirectory\">/dst/prefs</env-entry-mapping></orion-web-app>");
        // The authorization is written as username:password, the same pair iasconfig.xml holds, so
        // a cache.xml built from iasconfig matches one copied from the source.
        write(src, CACHE_XML, "<webcache><invalidation host=\"cachehost\" port=\"9401\" authorization=\"invalidator:secret\"/></webcache>");
        write(home, "portal/conf/iasconfig.xml", """
            <IASConfig><PortalInstance DADLocation="/pls/portal" InvalidationHost="">
              <WebCache Host="cachehost" InvalidationPort="9401" InvalidationUsername="invalidator" InvalidationPassword="secret"/>
            </PortalInstance></IASConfig>""");

        // The file the omniPortlet trustedCertificateLocation points at.
        write(src, "portal/conf/ca-bundle.crt", "certificates");
        write(src, TOOLS_10G + "omniPortlet/" + OP_PROVIDER + "provider.xml", """
            <provider><proxyInfo><httpProxyHost>proxy.src</httpProxyHost></proxyInfo>
              <vaultId>42</vaultId><exportConnectionInfo>true</exportConnectionInfo>
              <trustedCertificateLocation>$SRC/portal/conf/ca-bundle.crt</trustedCertificateLocation>
              <preferenceStore class="DBPreferenceStore"><name>omniPortletPrefs</name></preferenceStore>
              <portlet><localePersonalizationLevel>user</localePersonalizationLevel><defaultLocale>fr</defaultLocale>
                <definition><encodeHtmlField>true</encodeHtmlField><useThinGraph>true</useThinGraph></definition></portlet>
              <portlet><localePersonalizationLevel>none</localePersonalizationLevel><defaultLocale>de</defaultLocale>
                <definition><encodeHtmlField>false</encodeHtmlField></definition></portlet>
            </provider>""");
        // A customization file present only in the source.
        write(src, TOOLS_10G + "omniPortlet/" + OP_PROVIDER + "cust1/portlet1.xml", "<customization/>");
        // The instance provider.xml has an empty trustedCertificateLocation and one empty
        // definition per source portlet, two in all.
        write(inst, TOOLS_11G + "omniPortlet.war/" + OP_PROVIDER + "provider.xml",
              "<provider><trustedCertificateLocation/><portlet><definition/></portlet><portlet><definition/></portlet></provider>");
        // Empty placeholders, so these JSP paths exist in the instance wars.
        write(inst, TOOLS_11G + "omniPortlet.war/jsp/reformlets/reformlet_show.jsp", "");
        write(src, TOOLS_10G + "webClipping/" + WC_PROVIDER, """
            <provider><proxyInfo><httpProxyHost>proxy.src</httpProxyHost></proxyInfo>
              <repositoryInfo><databaseHost>db.src</databaseHost></repositoryInfo></provider>""");
        // The instance webClipping provider has an empty databaseHost and no proxyInfo.
        write(inst, TOOLS_11G + "webClipping.war/" + WC_PROVIDER,
              "<provider><repositoryInfo><databaseHost/></repositoryInfo></provider>");
        write(inst, TOOLS_11G + "webClipping.war/jsp/webClipping/studio/wcs.jsp", "");
    }

    /**
     * Creates missing parent directories, then replaces the placeholders with the three paths
     * before writing the text as UTF-8.
     */
    void write(File base, String path, String text) throws IOException {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text.replace("$SRC", src.getPath())
                          .replace("$HOME", home.getPath()).replace("$INST", inst.getPath()));
    }

    /**
     * No placeholder is substituted on read, so expected text must use real paths, as the modplsql
     * tests do with homes.inst.
     */
    static String read(File base, String path) throws IOException {
        return Files.readString(new File(base, path).toPath());
    }
}
