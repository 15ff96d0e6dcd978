package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.config.ConfigUpgradeItem;
import oracle.ias.upgrade.config.modplsql.CacheConfigUpgradeItem;
import oracle.ias.upgrade.config.modplsql.ModplsqlConfigUtilities;
import oracle.ias.upgrade.exception.UpgradeException;
import oracle.ias.upgrade.util.CopyFile;

/**
 * Merges the source cache.conf into the target's portal_cache.conf. The target's
 * PlsqlCacheDirectory is kept whenever the source value points inside the source home.
 */
public class PortalCacheConfigUpgradeItem extends ConfigUpgradeItem {

    // Local constants
    private static final String CACHE_CONF_FILE =
        "cache.conf";
    private static final String PORTAL_CACHE_CONF_FILE =
        "portal_cache.conf";

    private static final String CACHE_CONF_PATH = File.separator +
        "Apache" + File.separator + "modplsql" + File.separator +
        "conf" + File.separator + "cache.conf";

    private static final String CONFIG_FILE_PATH = File.separatorChar + "config"
        + File.separatorChar + "PortalComponent" + File.separatorChar +
        "portal";

    private static final String PLSQL_CACHE_DIR = "PlsqlCacheDirectory";

    /**
     * Built once when the class loads. For a source home "/u01/oh" on Unix it is
     * "/u01/oh/Apache/modplsql/cache".
     */
    private static final String SRC_DEFAULT_CACHE_LOCATION
        = HomeManager.getSourceHomePath() + File.separator +
        "Apache" + File.separator + "modplsql" + File.separator +
        "cache";
    
    private Logger m_logger;

    private ConfigUpgradeImp m_configUpgrade;

    private String m_destCacheDirVal = null;
    private String m_srcCacheDirVal = null;

    public PortalCacheConfigUpgradeItem(ConfigUpgradeImp configUpgrade){
        super(CACHE_CONF_FILE, HomeManager.getSourceHomePath()+CACHE_CONF_PATH);
        m_configUpgrade = configUpgrade;
        m_logger = m_configUpgrade.getLogger();
        setProgressUnits(1);
    }

    /**
     * tempFile is used twice. It first holds the target copy, so the target cache directory can be
     * read. The source cache.conf then overwrites it. The reads must stay in this order.
     */
    public void doUpgrade() throws UpgradeException{

        // Get name of temp file name used for storing intermdiate results
        // of parameter replacement
        String tempFile = m_configUpgrade.getTempDirectory() + File.separator +  CACHE_CONF_FILE;

        // Get the name of file containing portal mod_plsql cache settings
        // and make a copy of it on a temp location.
        String destConfFile =
            ModplsqlConfigUtilities.getDestConfFile(PORTAL_CACHE_CONF_FILE,
                                                    m_logger, m_configUpgrade);
        if (destConfFile == null) {
            String msgString =
                ResourceBundleManager.getPluginsString("PORTAL_MAS_FILE_NOT_EXIST",
                                                       new Object[]{PORTAL_CACHE_CONF_FILE});
            m_logger.log(ODLLevel.ERROR
                        , msgString);
            throw new UpgradeException(msgString);
        }  

        // Copy the portal_cache.conf to temporary location.
        m_logger.log(ODLLevel.TRACE, "Copy portal_cache.conf file to a temporary location " + tempFile);
        try {
            (new CopyFile()).copyFile(destConfFile, tempFile, null, false);
        } catch(Exception ex) {
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                            PORTAL_CACHE_CONF_FILE),
                                       ex);
        }

        // Get the value of Plsql Cache Dir in the destination copy
        m_destCacheDirVal = ModplsqlConfigUtilities.getParamValue(m_logger, tempFile, PLSQL_CACHE_DIR);

        // Copy the source cache.conf file to the tempFile location and
        // then replace the source cache dir location with the destination one.
        // -----------------------------------------------------------------------
        String srcXMLFile = HomeManager.getSourceHomePath() + CACHE_CONF_PATH;
        m_logger.log(ODLLevel.TRACE, "Copy cache.conf from source oracle home to the local temp file: " + tempFile);
        try {
            (new CopyFile()).copyFile(srcXMLFile, tempFile, null, false);
        } catch(Exception ex){
            // catch the exception and throw our own
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                            CACHE_CONF_FILE),
                                       ex);
        }

        m_logger.log(ODLLevel.TRACE, "Replace source log dir location with default target instance log dir location in the file: " + tempFile);
        try {
            m_srcCacheDirVal = ModplsqlConfigUtilities.getParamValue(m_logger, tempFile,PLSQL_CACHE_DIR);

            // Replace plsql cache directory with the
            // value of plsql cache directory from the destination copy if and only if
            // PlsqlCacheDirectory starts with the source home
            if (m_srcCacheDirVal.startsWith(HomeManager.getSourceHomePath())) {

                // tell the customer if the cache dir was different from the default.
                if(!(m_srcCacheDirVal.equals(SRC_DEFAULT_CACHE_LOCATION))){
                    m_logger.log(ODLLevel.WARNING,
                                 MessageFormat.format(ResourceBundleManager.getPluginsString("PORTAL_REPLACE_LOGDIR_WARNING"),
                                                      SRC_DEFAULT_CACHE_LOCATION,CACHE_CONF_FILE));

                }

                ModplsqlConfigUtilities.replaceString
                    (m_logger, tempFile, m_srcCacheDirVal, m_destCacheDirVal);
            } else {
                m_logger.log(ODLLevel.TRACE, "Preserving the value of PlsqlCacheDir param as " + m_srcCacheDirVal);
            }
        } catch(Exception ex){
            // catch the exception and throw our own
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("REPLACE_OH_EXCEPTION"),
                                                            CACHE_CONF_FILE),
                                       ex);
        }
        //----------------------------------------------------------------
        CacheConfigUpgradeItem.removeObsolProps(tempFile,m_logger);
        // Copy the temporary file to the original portal_cache.conf
        m_logger.log(ODLLevel.TRACE, "Copy the temporary file to the original portal_cache.conf.");
        // portal_cache.conf in the target is overwritten only here. Any failure before this point
        // leaves the target file as it was.
        try {
            m_logger.log(ODLLevel.TRACE
                        , new StringBuilder()
                        .append("Copy portal cache config from <")
                        .append(tempFile)
                        .append("> to <")
                        .append(PORTAL_CACHE_CONF_FILE)
                        .append("> in the target instance")
                        .toString());
            (new CopyFile()).copyFile(tempFile, destConfFile, null, false);
        } catch(Exception ex){
            // catch the exception and throw our own
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                            PORTAL_CACHE_CONF_FILE),
                                       ex);
        }
    }

}
