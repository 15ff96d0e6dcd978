/*
 * Upgrades the portal application configuration. doUpgrade copies the destination appConfig.xml
 * into the temp directory, merges settings from the source home's web.xml into that copy, and then
 * copies the result back over the destination file. Each failure is reported as an
 * UpgradeException.
 */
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
import oracle.ias.upgrade.util.CopyFile;

public class PortalAppConfigUpgradeItem extends ConfigUpgradeItem {

    /**
     * Relative to the source Oracle home. The constructor and doUpgrade both prefix it with
     * HomeManager.getSourceHomePath().
     */
    private static final String WEB_XML_FILE_PATH = File.separatorChar + "j2ee" + File.separatorChar 
        + "OC4J_Portal" + File.separatorChar + "applications" + File.separatorChar + "portal" + File.separatorChar 
        + "portal" + File.separatorChar + "WEB-INF" + File.separatorChar + "web.xml";
        
    private static final String CONFIG_FILE_PATH = File.separatorChar + "OC4JComponent" + File.separatorChar 
        + "oc4j_portal" + File.separatorChar + "applications" + File.separatorChar + "portal" 
        + File.separatorChar + "config";

    // Local constants
    private static final String WEB_XML_FILE =
        "web.xml";
    
    private static final String PORTAL_APP_CONFIG_FILE =
        "appConfig.xml";

    private Logger m_logger;

    private ConfigUpgradeImp m_configUpgrade;

    /**
     * Registers the source web.xml as this item's file and counts one progress unit for the whole
     * upgrade.
     */
    public PortalAppConfigUpgradeItem(ConfigUpgradeImp configUpgrade){
        super(WEB_XML_FILE, HomeManager.getSourceHomePath() 
            + WEB_XML_FILE_PATH);
        m_configUpgrade = configUpgrade;
        m_logger = m_configUpgrade.getLogger();
        setProgressUnits(1);
    }

    /**
     * The merge works on a temp copy, so the destination appConfig.xml is overwritten only by the
     * final copy. If the merge throws first, the destination file is left as it was.
     */
    public void doUpgrade() throws UpgradeException, Exception{
        String destTmpFile = null;

        String srcXMLFile = HomeManager.getSourceHomePath() + WEB_XML_FILE_PATH;

        destTmpFile = m_configUpgrade.getTempDirectory() + File.separator +  
            PORTAL_APP_CONFIG_FILE;

        String destXMLFile = 
            ModplsqlConfigUtilities.getDestConfFile(PORTAL_APP_CONFIG_FILE, m_logger, 
                    m_configUpgrade);

        // With no destination appConfig.xml there is nothing to update. The error is logged and
        // thrown before any file is copied.
        if (destXMLFile == null) {
            String msgString =
                ResourceBundleManager.getPluginsString("PORTAL_MAS_FILE_NOT_EXIST",
                                                       new Object[]{PORTAL_APP_CONFIG_FILE});
            m_logger.log(ODLLevel.ERROR
                        , msgString);
            throw new UpgradeException(msgString);
        }  

        // Copy the appconfig.xml to temporary location.
        m_logger.log(ODLLevel.TRACE, 
            "Copy appconfig.conf file to a temporary location " + destTmpFile);
        try {
            (new CopyFile()).copyFile(destXMLFile, destTmpFile, null, false);
        } catch(Exception ex) {
            // The cause is kept inside an UpgradeException whose message is formatted with the
            // file name.
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                            PORTAL_APP_CONFIG_FILE),
                                       ex);
        }

        // update appConfig.xml
        PortalConfigUpdateUtilities.upgradeWebXml(m_logger, srcXMLFile, destTmpFile);

        try {
            m_logger.log(ODLLevel.TRACE
                        , new StringBuilder()
                        .append("Copy parameters from  <")
                        .append(srcXMLFile)
                        .append("> to <")
                        .append(PORTAL_APP_CONFIG_FILE)
                        .append("> in the target instance")
                        .toString());
            try {
                (new CopyFile()).copyFile(destTmpFile, destXMLFile, null, false);
            } catch(Exception ex){
                // catch the exception and throw our own
                throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                                PORTAL_APP_CONFIG_FILE),
                                           ex);
            }
        } catch(UpgradeException ue) {
            // UpgradeException is rethrown unchanged, and any other exception from this block is
            // not caught here.
            throw ue;
        }
    }
}
