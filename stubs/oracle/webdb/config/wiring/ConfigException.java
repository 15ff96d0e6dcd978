// Stand-in for Portal's wiring ConfigException: a Portal configuration error,
// with an error code and its arguments.
package oracle.webdb.config.wiring;

public class ConfigException extends Exception {
    public ConfigException(String code, String[] args, Throwable cause) {
        super(code + ": " + String.join(", ", args), cause);
    }
}
