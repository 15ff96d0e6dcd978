package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.config.ConfigUpgradeItem;
import oracle.ias.upgrade.config.modplsql.ModplsqlConfigUtilities;
import oracle.ias.upgrade.exception.UpgradeException;

public class PortalPlsqlConfigUpgradeItem extends ConfigUpgradeItem {

    // Local constants
    private static final String PLSQL_CONF_FILE =
        "plsql.conf";
    private static final String PORTAL_PLSQL_CONF_FILE =
        "portal_plsql.conf";

    private static final String PLSQL_CONF_PATH = File.separator +
        "Apache" + File.separator + "modplsql" + File.separator +
        "conf" + File.separator + "plsql.conf";

    private static final String PLSQL_LOG_DIR = "PlsqlLogDirectory";

    private static final String SRC_DEFAULT_LOG_LOCATION
        = HomeManager.getSourceHomePath() + File.separator +
        "Apache" + File.separator + "modplsql" + File.separator +
        "logs";

    private Logger m_logger;

    private ConfigUpgradeImp m_configUpgrade;

    public PortalPlsqlConfigUpgradeItem(ConfigUpgradeImp configUpgrade){
        super(PLSQL_CONF_FILE, HomeManager.getSourceHomePath()+PLSQL_CONF_PATH);
        m_configUpgrade = configUpgrade;
        m_logger = m_configUpgrade.getLogger();
        setProgressUnits(1);
    }

    public void doUpgrade() throws UpgradeException{

        String tempFile = m_configUpgrade.getTempDirectory() + File.separator +  PLSQL_CONF_FILE;

        // Get the name of file containing portal mod_plsql settings
        String destConfFile =
            ModplsqlConfigUtilities.getDestConfFile(PORTAL_PLSQL_CONF_FILE,
                                                    m_logger, m_configUpgrade);
        if (destConfFile == null) {
            String msgString =
                ResourceBundleManager.getPluginsString("PORTAL_MAS_FILE_NOT_EXIST",
                                                       new Object[]{PORTAL_PLSQL_CONF_FILE});
            m_logger.log(ODLLevel.ERROR
                        , msgString);
            throw new UpgradeException(msgString);
        }

        // Copy the portal_plsql.conf to temporary location and keep its log dir.
        PortalConfigUpdateUtilities.copyConfFile(m_logger, destConfFile, tempFile, PORTAL_PLSQL_CONF_FILE);
        String destLogDirVal = ModplsqlConfigUtilities.getParamValue(m_logger, tempFile, PLSQL_LOG_DIR);

        // Copy the source plsql.conf file to the tempFile location and
        // then replace the source log dir location with the destination one.
        PortalConfigUpdateUtilities.copyConfFile(m_logger, HomeManager.getSourceHomePath() + PLSQL_CONF_PATH, tempFile, PLSQL_CONF_FILE);
        try {
            String srcLogDirVal = ModplsqlConfigUtilities.getParamValue(m_logger, tempFile, PLSQL_LOG_DIR);

            // Replace plsql log directory with the destination one if and only if
            // PlsqlLogDirectory starts with the source home
            if (srcLogDirVal != null && srcLogDirVal.startsWith(HomeManager.getSourceHomePath())) {

                // tell the customer if the log dir was different from the default.
                if(!(srcLogDirVal.equals(SRC_DEFAULT_LOG_LOCATION))){
                    m_logger.log(ODLLevel.WARNING,
                                 MessageFormat.format(ResourceBundleManager.getPluginsString("PORTAL_REPLACE_LOGDIR_WARNING"),
                                                      SRC_DEFAULT_LOG_LOCATION,PLSQL_CONF_FILE));
                }

                ModplsqlConfigUtilities.replaceString
                    (m_logger, tempFile, srcLogDirVal, destLogDirVal);
            } else {
                m_logger.log(ODLLevel.TRACE, "Preserving the value of PlsqlLogDirectory param as " + srcLogDirVal);
            }
        } catch(Exception ex){
            // catch the exception and throw our own
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("REPLACE_OH_EXCEPTION"),
                                                            PLSQL_CONF_FILE),
                                       ex);
        }

        // Copy the temporary file to the original portal_plsql.conf
        PortalConfigUpdateUtilities.copyConfFile(m_logger, tempFile, destConfFile, PORTAL_PLSQL_CONF_FILE);
    }
}
