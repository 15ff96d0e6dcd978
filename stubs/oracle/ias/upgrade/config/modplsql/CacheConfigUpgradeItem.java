// Stand-in for the upgrade assistant's mod_plsql cache item: only its removal
// of cache directives that the destination no longer reads. Which directives
// those are is this stand-in's own list.
package oracle.ias.upgrade.config.modplsql;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import oracle.ias.upgrade.exception.UpgradeException;

public class CacheConfigUpgradeItem {
    private static final List<String> OBSOLETE_DIRECTIVES =
        Arrays.asList("plsqlcachecleanuptime");

    public static void removeObsolProps(String file, Logger logger)
        throws UpgradeException {
        List<String> kept = new ArrayList<String>();
        for (String line : ModplsqlConfigUtilities.readLines(file)) {
            String directive = line.trim().split("\\s+", 2)[0].toLowerCase();
            if (!OBSOLETE_DIRECTIVES.contains(directive)) {
                kept.add(line);
            }
        }
        try {
            Files.write(new File(file).toPath(), kept);
        } catch (IOException e) {
            throw new UpgradeException("Cannot rewrite " + file, e);
        }
    }
}
