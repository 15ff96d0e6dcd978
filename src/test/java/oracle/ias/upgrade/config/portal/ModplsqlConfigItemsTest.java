/*
 * Runs the three modplsql conf items on the PortalHomes fixture and compares the instance's
 * portal_*.conf files with exact expected text.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModplsqlConfigItemsTest {

    @Test
    void dadsConfReachesPortalDadsConf(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        new PortalDADConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();
        // portal_dads.conf held another connect string and no SetHandler line, so equality with
        // the source dads.conf shows it now matches the source entirely.
        assertEquals(read(homes.src, "Apache/modplsql/conf/dads.conf"),
                     read(homes.inst, MODPLSQL_CONF + "portal_dads.conf"));
    }

    @Test
    void cacheDirectoryUnderTheSourceHomeBecomesTheDestinations(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        PortalCacheConfigUpgradeItem item =
            new PortalCacheConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal"));
        item.doUpgrade();
        // The directory under the source home becomes the instance's cache/portal, the CleanupTime
        // line is gone, and the other source lines stay.
        assertEquals("PlsqlCacheEnable On\nPlsqlCacheDirectory " + homes.inst +
                     "/cache/portal\nPlsqlCacheTotalSize 20971520\n",
                     read(homes.inst, MODPLSQL_CONF + "portal_cache.conf"));

        // A directory outside the source home is kept, and the source file is taken as it stands.
        homes.write(homes.src, "Apache/modplsql/conf/cache.conf", "PlsqlCacheDirectory /var/cache/plsql\n");
        item.doUpgrade();
        assertEquals("PlsqlCacheDirectory /var/cache/plsql\n",
                     read(homes.inst, MODPLSQL_CONF + "portal_cache.conf"));
    }

    @Test
    void logDirectoryUnderTheSourceHomeBecomesTheDestinations(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // Under the source home but not the default Apache/modplsql/logs, so
        // PortalPlsqlConfigUpgradeItem warns and swaps in the log directory read from the
        // instance's portal_plsql.conf.
        homes.write(homes.src, "Apache/modplsql/conf/plsql.conf",
                    "PlsqlLogDirectory $SRC/logs/plsql\nPlsqlMaxRequestsPerSession 500\n");
        PortalPlsqlConfigUpgradeItem item =
            new PortalPlsqlConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal"));
        item.doUpgrade();
        // The result is the source file with only the directory changed, so the instance's
        // PlsqlLogEnable line is gone.
        assertEquals("PlsqlLogDirectory " + homes.inst +
                     "/diagnostics/logs/portal\nPlsqlMaxRequestsPerSession 500\n",
                     read(homes.inst, MODPLSQL_CONF + "portal_plsql.conf"));

        homes.write(homes.src, "Apache/modplsql/conf/plsql.conf", "PlsqlLogDirectory /var/log/plsql\n");
        item.doUpgrade();
        assertEquals("PlsqlLogDirectory /var/log/plsql\n",
                     read(homes.inst, MODPLSQL_CONF + "portal_plsql.conf"));
    }
}
