// Stand-in for the upgrade assistant's CopyFileException, thrown by CopyFile.
package oracle.ias.upgrade.exception;

public class CopyFileException extends Exception {
    public CopyFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
