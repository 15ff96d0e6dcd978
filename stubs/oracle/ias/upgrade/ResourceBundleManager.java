// Stand-in for the upgrade assistant's ResourceBundleManager: looks messages up
// in the plug-in's bundle (shipped with the plug-in in src/main/resources) and
// in the framework's bundle (FrameworkMessages.properties beside this file).
package oracle.ias.upgrade;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceBundleManager {
    public static final String PLUGINS_BUNDLE =
        "oracle.ias.upgrade.config.portal.PortalUpgradeMessages";
    private static final String FRAMEWORK_BUNDLE =
        "oracle.ias.upgrade.FrameworkMessages";

    public static String getPluginsString(String key) {
        return ResourceBundle.getBundle(PLUGINS_BUNDLE).getString(key);
    }

    public static String getPluginsString(String key, Object[] args) {
        return MessageFormat.format(getPluginsString(key), args);
    }

    public static String getFrameworkString(String key) {
        return ResourceBundle.getBundle(FRAMEWORK_BUNDLE).getString(key);
    }
}
