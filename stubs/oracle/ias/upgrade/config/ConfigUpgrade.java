// Stand-in for the upgrade assistant's plug-in base class: the logger, the
// work folder and the destination instance that the host gives a plug-in.
package oracle.ias.upgrade.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.UpgradeProgress;
import oracle.ias.upgrade.exception.UpgradeException;

public abstract class ConfigUpgrade {
    protected List<ConfigUpgradeItem> m_upgradeItems;
    private String m_pluginName;
    private String m_tempDirectory;

    /** The display name is for the host's screens, which this stand-in has not. */
    public ConfigUpgrade(String pluginName, String displayName) {
        m_pluginName = pluginName;
    }

    /** Logs through the plug-in's bundle, so that a logged key prints as its text. */
    public Logger getLogger() {
        return Logger.getLogger(m_pluginName, ResourceBundleManager.PLUGINS_BUNDLE);
    }

    public void logStartUpgradeItem(String name) {
        getLogger().log(ODLLevel.NOTIFICATION, "Starting upgrade item: " + name);
    }

    public void logFinishUpgradeItem(String name) {
        getLogger().log(ODLLevel.NOTIFICATION, "Finished upgrade item: " + name);
    }

    public String getPluginName() {
        return m_pluginName;
    }

    public String getTempDirectory() {
        if (m_tempDirectory == null) {
            try {
                m_tempDirectory = Files.createTempDirectory(m_pluginName).toString();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return m_tempDirectory;
    }

    public String getRootDirectory() {
        return HomeManager.getDestInstancePath();
    }

    public abstract void createUpgradeItems() throws UpgradeException;

    public abstract void doUpgrade(UpgradeProgress progress) throws UpgradeException;
}
