// Stand-in for the upgrade assistant's mod_plsql helpers: finds a destination
// configuration file and reads or rewrites Apache-style "Directive value" lines.
package oracle.ias.upgrade.config.modplsql;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import oracle.ias.upgrade.config.ConfigUpgrade;
import oracle.ias.upgrade.exception.UpgradeException;

public class ModplsqlConfigUtilities {

    /** The file of that name anywhere under the destination instance, or null. */
    public static String getDestConfFile(String fileName, Logger logger,
                                         ConfigUpgrade configUpgrade) {
        File found = find(new File(configUpgrade.getRootDirectory()), fileName);
        return found == null ? null : found.getPath();
    }

    private static File find(File dir, String fileName) {
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            File found = child.isDirectory() ? find(child, fileName)
                : (child.getName().equals(fileName) ? child : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The value on the first "directive value" line of the file, or null. */
    public static String getParamValue(Logger logger, String file,
                                       String directive) throws UpgradeException {
        for (String line : readLines(file)) {
            String[] words = line.trim().split("\\s+", 2);
            if (words.length == 2 && words[0].equalsIgnoreCase(directive)) {
                return words[1].trim();
            }
        }
        return null;
    }

    /** Replaces every occurrence of from with to in the file. */
    public static void replaceString(Logger logger, String file, String from,
                                     String to) throws UpgradeException {
        Path path = new File(file).toPath();
        try {
            Files.writeString(path, Files.readString(path).replace(from, to));
        } catch (IOException e) {
            throw new UpgradeException("Cannot rewrite " + file, e);
        }
    }

    static List<String> readLines(String file) throws UpgradeException {
        try {
            return Files.readAllLines(new File(file).toPath());
        } catch (IOException e) {
            throw new UpgradeException("Cannot read " + file, e);
        }
    }
}
