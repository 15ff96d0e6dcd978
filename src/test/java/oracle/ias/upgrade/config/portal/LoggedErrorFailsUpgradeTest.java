/*
 * Checks that one malformed file marks the JPDK upgrade failed without stopping its other steps.
 */
package oracle.ias.upgrade.config.portal;

import static oracle.ias.upgrade.config.portal.PortalHomes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggedErrorFailsUpgradeTest {

    @Test
    void aMalformedOrionWebXmlIsLoggedAndFailsTheUpgradeWhileTheRestRuns(@TempDir File root) throws Exception {
        PortalHomes homes = new PortalHomes(root);
        // An unclosed root element, so this file cannot be parsed.
        homes.write(homes.inst, ORION_WEB_11G, "<orion-web-app>");
        new JPDKConfigUpgradeItem(new ConfigUpgradeImp("Portal", "Portal")).doUpgrade();

        assertFalse(ConfigUpgradeImp.getUpgradeStatus());
        // The broken file stays as it was, while cache.xml is still written.
        assertEquals("<orion-web-app>", read(homes.inst, ORION_WEB_11G));
        assertTrue(read(homes.home, CACHE_XML).contains("cachehost"));
    }
}
