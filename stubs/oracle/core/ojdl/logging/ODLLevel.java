// Stand-in for Oracle Diagnostic Logging's levels, as java.util.logging levels:
// NOTIFICATION, WARNING and ERROR print by default, TRACE does not.
package oracle.core.ojdl.logging;

import java.util.logging.Level;

public class ODLLevel extends Level {
    public static final ODLLevel ERROR = new ODLLevel("ERROR", 1000);
    public static final ODLLevel WARNING = new ODLLevel("WARNING", 900);
    public static final ODLLevel NOTIFICATION = new ODLLevel("NOTIFICATION", 800);
    public static final ODLLevel TRACE = new ODLLevel("TRACE", 500);

    private ODLLevel(String name, int value) {
        super(name, value);
    }
}
