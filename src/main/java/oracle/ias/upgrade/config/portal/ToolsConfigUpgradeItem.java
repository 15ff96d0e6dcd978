/*
 * Registers the Portal Tools step of the upgrade and hands its real work to ToolsUpdate. The
 * constructor gives the base item a label and the source home's portalTools directory, keeps the
 * given ConfigUpgradeImp both per instance and in a static field, and sets one progress unit per
 * listed file. doUpgrade logs a start notice, then calls ToolsUpdate.update with the source and
 * destination home paths and versions taken from HomeManager. getDisplayList turns the relative
 * file list into absolute source-home paths for display.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.config.ConfigUpgradeItem;
import oracle.ias.upgrade.exception.UpgradeException;

public class ToolsConfigUpgradeItem extends ConfigUpgradeItem {

    /**
     * Relative to the source home; the constructor appends it to HomeManager.getSourceHomePath()
     * for the base item.
     */
    private static final String TOOLS_DIR_PATH =
            File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" + File.separatorChar + "applications" +
            File.separatorChar + "portalTools";

    /**
     * Paths relative to the source home, used for display and for the progress count (six
     * entries). The fifth entry ends in a separator, so it names the omniPortlet providers
     * directory itself rather than a file.
     */
    private String []sUpgradeFiles = {
    	File.separatorChar + "portal" + File.separatorChar + "conf" + File.separatorChar + "cache.xml",
    	File.separatorChar + "portal" + File.separatorChar + "conf" + File.separatorChar + "ca-bundle.crt",
        File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" + File.separatorChar + "applications" +
        	File.separatorChar + "portalTools" + File.separatorChar + "omniPortlet" + File.separatorChar + "WEB-INF" +
            File.separatorChar + "providers" + File.separatorChar + "omniPortlet" + File.separatorChar + "provider.xml",
        File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" + File.separatorChar + "applications" +
        	File.separatorChar + "portalTools" + File.separatorChar + "omniPortlet" + File.separatorChar + "WEB-INF" + 
        	File.separatorChar + "providers" + File.separatorChar + "omniPortlet" + File.separatorChar + "vaultIdMappings.properties",
        File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" + File.separatorChar + "applications" +
        	File.separatorChar + "portalTools" + File.separatorChar + "omniPortlet" + File.separatorChar + "WEB-INF" +
        	File.separatorChar + "providers" + File.separatorChar + "omniPortlet" + File.separatorChar,
        File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" + File.separatorChar + "applications" +
	        File.separatorChar + "portalTools" + File.separatorChar + "webClipping" + File.separatorChar + "WEB-INF" +
	        File.separatorChar + "providers" + File.separatorChar + "webClipping" + File.separatorChar + "provider.xml",
    };

    private ConfigUpgradeImp m_configUpgrade;
    private Logger m_logger;

    /**
     * Holds the ConfigUpgradeImp of the most recently constructed item; null until the first
     * construction, and overwritten by each later one.
     */
    private static ConfigUpgradeImp s_configUpgrade;
    
    public static ConfigUpgradeImp getSharedConfigUpgrade() { return s_configUpgrade; }
    

    public ToolsConfigUpgradeItem(ConfigUpgradeImp configUpgrade) {
        super(
            "Portal Tools settings",
            HomeManager.getSourceHomePath() + TOOLS_DIR_PATH,
            null);

        m_configUpgrade = configUpgrade;
        s_configUpgrade = configUpgrade;
        // configUpgrade must be non-null, or this dereference throws NullPointerException.
        m_logger = m_configUpgrade.getLogger();
        setProgressUnits(sUpgradeFiles.length);
    }

    public void doUpgrade()
        throws UpgradeException {
        try {
            m_logger.log(ODLLevel.NOTIFICATION, ResourceBundleManager.getPluginsString("TOOLS_UPGRADE"));
            // ToolsUpdate.update catches and logs its own exceptions, so the catch below mostly
            // sees failures from the log call, the resource lookup or the HomeManager getters
            // evaluated before the call.
            ToolsUpdate.update(m_logger,
            		HomeManager.getSourceHomePath(),
            		HomeManager.getSourceVersion(),
            		HomeManager.getDestHomePath(),
            		HomeManager.getDestVersion());
        } catch (Exception e) {
            String msg = ResourceBundleManager.getPluginsString("TOOLS_EXCEPTION");
            // The original exception is kept as the cause, logged at ERROR and rethrown so the
            // caller sees the step fail.
            UpgradeException ue=new UpgradeException(msg, e);
            m_logger.log(ODLLevel.ERROR, msg, ue);
            throw ue;
        }
        return ;
    }

    public List<String> getDisplayList() {
        // Initial capacity 1 only; the list grows to hold all six paths.
        List<String> list = new ArrayList<String>(1);
        for (int i = 0; i < sUpgradeFiles.length; i++) {
            String path = HomeManager.getSourceHomePath() + sUpgradeFiles[i];
            list.add(path);
        }
        return list;
    }
        					
}
