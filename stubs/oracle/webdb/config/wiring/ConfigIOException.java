// Stand-in for Portal's wiring ConfigIOException: a configuration file that cannot be written,
// with an error code and its arguments.
package oracle.webdb.config.wiring;

public class ConfigIOException extends Exception {
    public ConfigIOException(String code, String[] args, Throwable cause) {
        super(code + ": " + String.join(", ", args), cause);
    }
}
