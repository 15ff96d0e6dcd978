/*
 * Runs the JPDK upgrade item over the PortalHomes fixture and checks the files it leaves in the
 * 11g home and instance. Each test builds fresh homes in its own temporary directory, may
 * overwrite one fixture file to set up its case, runs the item once or twice, and reads the
 * results back as text. Several expected strings therefore also pin down how the rewritten XML is
 * serialised, such as attribute order and dropped whitespace.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import oracle.util.HO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JPDKUpgradeTest {

    /**
     * A new ConfigUpgradeImp and item are made on every call, so a second run in one test works on
     * the files the first run left.
     */
    private static void upgradeJpdk() throws Exception {
        new JPDKConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();
    }

    @Test
    void jpdkUpgradeCarriesTheApplicationsOver(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        upgradeJpdk();

        // added.html exists only in the 10g war, so finding it in the 11g war shows that
        // source-only files are carried over.
        assertEquals("<html>added</html>", read(homes.inst, JPDK_WAR_11G + "added.html"));
        String provider = read(homes.inst, JPDK_WAR_11G + "WEB-INF/providers/sample/provider.xml");
        // The source DBPreferenceStore must replace the destination FilePreferenceStore, and no
        // whitespace is expected between the store and portlet elements although the fixture is
        // indented.
        assertTrue(provider.contains("<preferenceStore class=\"DBPreferenceStore\"><name>prefStore1</name>"
                                     + "</preferenceStore><portlet>"), provider);
        assertFalse(provider.contains("FilePreferenceStore"), provider);
        assertTrue(read(homes.home, PROVIDER_GROUPS).contains("<providerGroup name=\"custom\">"));
        String acls = read(homes.inst, JPDK_WAR_11G + ACLS);
        // split gives one more piece than there are matches, so minus one counts the portal
        // entries with privilege 500; neither fixture ACL has a portal user, and two matches fit
        // one per object.
        assertEquals(2, acls.split("<user name=\"portal\" privilege=\"500\"/>").length - 1, acls);
        String orionWeb = read(homes.inst, ORION_WEB_11G);
        // logLevel is only in the source orion-web.xml and must be added; rootDirectory is in
        // both, and the source value must win.
        assertTrue(orionWeb.contains("<env-entry-mapping name=\"logLevel\">3</env-entry-mapping>"), orionWeb);
        assertTrue(orionWeb.contains("/src/prefs") && !orionWeb.contains("/dst/prefs"), orionWeb);
        assertTrue(read(homes.home, CACHE_XML).contains(
            "authorization=\"" + HO.tho("invalidator:secret") + "\""));
        assertTrue(ConfigUpgradeImp.getUpgradeStatus());
    }

    @Test
    void providerGroupsMergeByName(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        homes.write(homes.home, PROVIDER_GROUPS, "<providerGroups xmlns=\"" + PG_NS_904 + "\">"
            + "<providerGroup name=\"local\" displayName=\"Destination\">"
            + "<provider name=\"sample\" url=\"http://dst/sample\"/><provider name=\"extra\" url=\"http://dst/extra\"/>"
            + "</providerGroup></providerGroups>");
        upgradeJpdk();

        // The local group keeps its destination attributes, written as displayName then name, its
        // sample provider takes the source url, extra stays, and custom is appended; the XML
        // declaration is cut off before comparing.
        assertEquals("<providerGroups xmlns=\"" + PG_NS_904 + "\">"
            + "<providerGroup displayName=\"Destination\" name=\"local\">"
            + "<provider name=\"sample\" url=\"http://src/sample\"/><provider name=\"extra\" url=\"http://dst/extra\"/>"
            + "</providerGroup><providerGroup name=\"custom\"><provider name=\"mine\" url=\"http://src/mine\"/>"
            + "</providerGroup></providerGroups>",
            read(homes.home, PROVIDER_GROUPS).replaceFirst("<\\?xml[^>]*>", ""));
    }

    @Test
    void providerGroupNamespaceFollowsTheDestination(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        String dest902 = "<providerGroups xmlns=\"http://www.oracle.com/portal/webnode/1.0\">"
            + "<providerGroup name=\"local\"><provider name=\"sample\" url=\"http://dst/sample\"/>"
            + "</providerGroup></providerGroups>";
        homes.write(homes.home, PROVIDER_GROUPS, dest902);
        upgradeJpdk();
        // the source is read in the 9.0.4 namespace: none of it matches a 9.0.2 destination
        assertEquals(dest902, read(homes.home, PROVIDER_GROUPS).replaceFirst("<\\?xml[^>]*>", ""));

        // In the providerGroup namespace the same run merges again and brings in the custom
        // group's provider.
        homes.write(homes.home, PROVIDER_GROUPS, dest902.replace("http://www.oracle.com/portal/webnode/1.0", PG_NS_904));
        upgradeJpdk();
        assertTrue(read(homes.home, PROVIDER_GROUPS).contains("url=\"http://src/mine\""));
        assertTrue(ConfigUpgradeImp.getUpgradeStatus());
    }

    @Test
    void cacheXmlIsMadeFromIasconfigWhenTheSourceHasNone(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        assertTrue(new File(homes.src, CACHE_XML).delete());
        upgradeJpdk();

        // Whitespace runs collapse to one space, so line breaks and indentation in the written
        // file do not matter.
        String cacheXml = read(homes.home, CACHE_XML).replaceAll("\\s+", " ");
        // The authorization is expected to be HO.tho of the iasconfig username and password joined
        // by a colon.
        assertTrue(cacheXml.contains("<invalidation host=\"cachehost\" port=\"9401\" authorization=\""
                                     + HO.tho("invalidator:secret") + "\" />"), cacheXml);
    }

    @Test
    void cacheXmlComesFromTheFileThatOc4jPortalPropertiesNames(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        String properties = "j2ee/properties/oc4j_portal.properties";
        assertTrue(new File(homes.src, CACHE_XML).delete());
        homes.write(homes.src, "webcache/cache.xml",
                    "<webcache><invalidation host=\"configuredhost\" authorization=\"inv:pw\"/></webcache>");
        homes.write(homes.src, properties, "oracle.http.configfile=$SRC/webcache/cache.xml");
        upgradeJpdk();
        String cacheXml = read(homes.home, CACHE_XML);
        // Attributes are expected in the order authorization, host, though the source lists host
        // first.
        assertTrue(cacheXml.contains("authorization=\"" + HO.tho("inv:pw") + "\" host=\"configuredhost\""), cacheXml);

        // the default cache.xml named there is obfuscated too
        homes.write(homes.src, CACHE_XML, "<webcache><invalidation authorization=\"inv:pw\"/></webcache>");
        homes.write(homes.src, properties, "oracle.http.configfile=$SRC/" + CACHE_XML);
        upgradeJpdk();
        assertTrue(read(homes.home, CACHE_XML).contains("authorization=\"" + HO.tho("inv:pw") + "\""));
        assertTrue(ConfigUpgradeImp.getUpgradeStatus());
    }
}
