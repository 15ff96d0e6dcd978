/*
 * Checks that a missing instance portal_cache.conf makes doUpgrade throw with the plug-in's
 * completed-with-errors message while the other items still take effect. The evidence is that the
 * dads file matches the source dads.conf, the plsql file gains PlsqlMaxRequestsPerSession, the
 * application config mentions stall, and the cache XML exists under the home.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.UpgradeProgress;
import oracle.ias.upgrade.exception.UpgradeException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalUpgradeWithErrorsTest {

    @Test
    void missingPortalCacheConfFailsTheUpgradeAfterTheOtherItemsRan(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // Asserting on delete fails the test if the fixture never had the file, instead of letting
        // it pass for the wrong reason.
        assertTrue(new File(homes.inst, MODPLSQL_CONF + "portal_cache.conf").delete());
        // The source text is read before the run, so the later equality shows that the instance
        // file was replaced by the source content.
        String dads = read(homes.src, "Apache/modplsql/conf/dads.conf");

        ConfigUpgradeImp plugin = new ConfigUpgradeImp("Portal", "Oracle Portal");
        plugin.createUpgradeItems();
        UpgradeException e = assertThrows(UpgradeException.class,
                                          () -> plugin.doUpgrade(new UpgradeProgress()));

        assertEquals(ResourceBundleManager.getPluginsString("PORTAL_UPGRADE_COMPLETED_WITH_ERRORS"),
                     e.getMessage());
        assertEquals(dads, read(homes.inst, MODPLSQL_CONF + "portal_dads.conf"));
        assertTrue(read(homes.inst, MODPLSQL_CONF + "portal_plsql.conf").contains("PlsqlMaxRequestsPerSession"));
        assertTrue(read(homes.inst, APP_CONFIG_XML).contains("stall"));
        assertTrue(new File(homes.home, CACHE_XML).exists());
    }
}
