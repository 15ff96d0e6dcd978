/*
 * Runs the whole Portal plug-in over a fixture of source, home and instance trees built under a
 * temporary folder. It snapshots six instance files, then creates the upgrade items and runs
 * doUpgrade. It then checks that each snapshot changed and that the document list names the source
 * documents the items read.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import oracle.ias.upgrade.UpgradeProgress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalUpgradeTest {

    @Test
    void upgradeRewritesEveryItemsDestinationFile(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        String[] instFiles = { MODPLSQL_CONF + "portal_dads.conf", MODPLSQL_CONF + "portal_cache.conf",
            MODPLSQL_CONF + "portal_plsql.conf", APP_CONFIG_XML,
            TOOLS_11G + "omniPortlet.war/" + OP_PROVIDER + "provider.xml",
            JPDK_WAR_11G + "WEB-INF/providers/sample/provider.xml" };
        // The snapshots are taken before createUpgradeItems, so a changed file shows that
        // doUpgrade rewrote it.
        String[] before = new String[instFiles.length];
        for (int i = 0; i < instFiles.length; i++) {
            before[i] = read(homes.inst, instFiles[i]);
        }

        ConfigUpgradeImp plugin = new ConfigUpgradeImp("Portal", "Oracle Portal");
        plugin.createUpgradeItems();
        plugin.doUpgrade(new UpgradeProgress());

        for (int i = 0; i < instFiles.length; i++) {
            // The instance path is the failure message, so a failing run names the file that was
            // left unchanged.
            assertNotEquals(before[i], read(homes.inst, instFiles[i]), instFiles[i]);
        }
        String src = homes.src.getPath();
        // containsAll lets the list hold further documents, and on failure the whole list is
        // printed.
        assertTrue(plugin.getDocList().containsAll(List.of(
            src + "/Apache/modplsql/conf/dads.conf", src + "/Apache/modplsql/conf/cache.conf",
            src + "/Apache/modplsql/conf/plsql.conf",
            src + "/j2ee/OC4J_Portal/applications/portal/portal/WEB-INF/web.xml",
            src + "/" + TOOLS_10G + "webClipping/" + WC_PROVIDER,
            src + "/" + PROVIDER_GROUPS)), plugin.getDocList().toString());
    }
}
