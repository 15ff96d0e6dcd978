// Stand-in for Portal's PortalConfigFiles: creates and appends to a configuration file.
package oracle.webdb.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class PortalConfigFiles {
    public static void createConfigFile(String path) throws IOException {
        File file = new File(path);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.write(file.toPath(), new byte[0]);
    }

    public static void appendToFile(String path, String text) throws IOException {
        Files.writeString(new File(path).toPath(), text, StandardOpenOption.APPEND);
    }
}
