// Stand-in for the upgrade assistant's CopyFile: copies a file or a whole folder.
package oracle.ias.upgrade.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import oracle.ias.upgrade.exception.CopyFileException;

public class CopyFile {
    /**
     * Copies src to dst, making missing parent folders.
     * @param afn log file for warnings; this stand-in logs none
     * @param renameOldFile an existing dst is first renamed to dst.old
     */
    public void copyFile(String src, String dst, String afn,
                         boolean renameOldFile) throws CopyFileException {
        Path source = new File(src).toPath();
        Path target = new File(dst).toPath();
        if (!Files.exists(source)) {
            throw new CopyFileException("No such file: " + src, null);
        }
        try {
            if (renameOldFile && Files.exists(target)) {
                Files.move(target, new File(dst + ".old").toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            }
            try (Stream<Path> paths = Files.walk(source)) {
                for (Path path : (Iterable<Path>)paths::iterator) {
                    Path to = target.resolve(source.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.createDirectories(to.toAbsolutePath().getParent());
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } catch (IOException e) {
            throw new CopyFileException("Cannot copy " + src + " to " + dst, e);
        }
    }
}
