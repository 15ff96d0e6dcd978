// Stand-in for Portal's MemoryLogger: only the constructor that ToolsUpdate's
// TestLogger calls; the subclass prints everything itself.
package oracle.webdb.log.v2;

public class MemoryLogger {
    public MemoryLogger(boolean error, boolean warning, boolean notification,
                        boolean trace, boolean debug, boolean timestamp) {
    }
}
