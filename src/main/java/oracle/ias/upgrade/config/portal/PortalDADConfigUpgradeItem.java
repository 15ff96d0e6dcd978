/*
 * Replaces the Portal mod_plsql DAD settings in the destination with the source home's dads.conf.
 * The source file is first copied into the upgrade's temp directory and then from there onto the
 * destination portal_dads.conf that ModplsqlConfigUtilities resolves.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.config.ConfigUpgradeItem;
import oracle.ias.upgrade.config.modplsql.ModplsqlConfigUtilities;
import oracle.ias.upgrade.exception.UpgradeException;

public class PortalDADConfigUpgradeItem extends ConfigUpgradeItem {

    // Local constants
    private static final String DADS_CONF_FILE =
        "dads.conf";
    private static final String PORTAL_DADS_CONF_FILE =
        "portal_dads.conf";

    /**
     * Path relative to the source home; it is appended to HomeManager.getSourceHomePath() both
     * here and in doUpgrade.
     */
    private static final String DADS_CONF_PATH = File.separator +
        "Apache" + File.separator + "modplsql" + File.separator +
        "conf" + File.separator + "dads.conf";

    private Logger m_logger;

    private ConfigUpgradeImp m_configUpgrade;

    /**
     * configUpgrade must not be null, since its logger is fetched here once and reused for every
     * message.
     */
    public PortalDADConfigUpgradeItem(ConfigUpgradeImp configUpgrade){
        super(DADS_CONF_FILE, HomeManager.getSourceHomePath()+DADS_CONF_PATH);
        m_configUpgrade = configUpgrade;
        m_logger = m_configUpgrade.getLogger();
        setProgressUnits(1);
    }

    public void doUpgrade() throws UpgradeException{

        // Get name of temp file name used for storing the DAD definitions
        String tempFile = m_configUpgrade.getTempDirectory() + File.separator +  DADS_CONF_FILE;

        // Get the name of file containing portal mod_plsql DAD settings
        String destConfFile =
            ModplsqlConfigUtilities.getDestConfFile(PORTAL_DADS_CONF_FILE,
                                                    m_logger, m_configUpgrade);
        // A missing destination is logged and thrown before any copy, so neither the temp file nor
        // the destination is written.
        if (destConfFile == null) {
            String msgString =
                ResourceBundleManager.getPluginsString("PORTAL_MAS_FILE_NOT_EXIST",
                                                       new Object[]{PORTAL_DADS_CONF_FILE});
            m_logger.log(ODLLevel.ERROR
                        , msgString);
            throw new UpgradeException(msgString);
        }

        // Copy the source dads.conf file to the tempFile location, then
        // the temporary file to the original portal_dads.conf
        PortalConfigUpdateUtilities.copyConfFile(m_logger,
            HomeManager.getSourceHomePath() + DADS_CONF_PATH, tempFile, DADS_CONF_FILE);
        // A failure in either copy surfaces as an UpgradeException naming dads.conf for the first
        // copy and portal_dads.conf for this one.
        PortalConfigUpdateUtilities.copyConfFile(m_logger, tempFile, destConfFile,
                                                 PORTAL_DADS_CONF_FILE);
    }

}
