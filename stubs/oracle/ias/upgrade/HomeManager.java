// Stand-in for the upgrade assistant's HomeManager: the homes and versions that
// the host hands the plug-in. The example (or a test) sets them.
package oracle.ias.upgrade;

public class HomeManager {
    private static String m_sourceHome;
    private static String m_sourceVersion;
    private static String m_destHome;
    private static String m_destInstance;
    private static String m_destVersion;

    public static void setHomes(String sourceHome, String sourceVersion,
                                String destHome, String destInstance,
                                String destVersion) {
        m_sourceHome = sourceHome;
        m_sourceVersion = sourceVersion;
        m_destHome = destHome;
        m_destInstance = destInstance;
        m_destVersion = destVersion;
    }

    public static String getSourceHomePath() { return m_sourceHome; }

    public static String getSourceVersion() { return m_sourceVersion; }

    public static String getDestHomePath() { return m_destHome; }

    public static String getDestInstancePath() { return m_destInstance; }

    public static String getDestVersion() { return m_destVersion; }
}
