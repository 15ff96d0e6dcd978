// Stand-in for Portal's wiring ConfigParseException: a configuration file that is not well-formed,
// with an error code and its arguments.
package oracle.webdb.config.wiring;

public class ConfigParseException extends Exception {
    public ConfigParseException(String code, String[] args, Throwable cause) {
        super(code + ": " + String.join(", ", args), cause);
    }
}
