/*
 * Upgrade item for the JPDK portal provider configuration. The constructor registers it under the
 * name JPDK, rooted at the source home's jpdk application directory and counting one progress
 * unit. doUpgrade hands the work to JPDKMigrateDriver, giving it source and destination home paths
 * and versions from HomeManager, and turns any failure into an UpgradeException with a localized
 * message. getDisplayList returns the source home paths the upgrade touches, which
 * ConfigUpgradeImp collects into its document list.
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

/**
 * JPDK config upgrade item.
 */
public class JPDKConfigUpgradeItem extends ConfigUpgradeItem {
  /**
   * JPDK_UPGRADE is resolved and logged when doUpgrade starts. Each of the two exception keys
   * names the log record and selects the localized text of the thrown UpgradeException.
   */
  static final String JPDK_ARGS_EXCEPTION = "JPDK_ARGS_EXCEPTION";
  static final String JPDK = "JPDK";
  static final String JPDK_EXCEPTION = "JPDK_EXCEPTION";
  static final String JPDK_UPGRADE = "JPDK_UPGRADE";
  
    /**
     * Each path constant starts with a separator and is appended directly to a home path, so the
     * home path should have no trailing separator. For example, a source home of /oh plus
     * CACHE_XML_FILE_DEFAULT_PATH gives /oh/portal/conf/cache.xml on a Unix-style system.
     */
    private static final String JPDK_JNDI_FILES_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "application-deployments" + File.separatorChar +
            "jpdk";
    private static final String PGREGISTERY_FILE_PATH =
            File.separatorChar + "portal" + File.separatorChar +
            "pdkjava" + File.separatorChar +
            "providerGroups" + File.separatorChar +
            "iasProviders.xml";
    private static final String UISECURITY_REGISTERY_FILE_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "applications" + File.separatorChar + "jpdk" + File.separatorChar +
            "jpdk" + File.separatorChar + "WEB-INF" + File.separatorChar +
            "deployment_providerui" + File.separatorChar +
            "provideruiacls.xml";
    private static final String PBUILDER_UISECURITY_REGISTERY_FILE_PATH =
        File.separatorChar + "j2ee" + File.separatorChar + "OC4J_Portal" +
        File.separatorChar + "applications" + File.separatorChar +
        "portalTools" + File.separatorChar + "providerBuilder" +
        File.separatorChar + "WEB-INF" + File.separatorChar +
        "deployment_providerui" + File.separatorChar + "provideruiacls.xml";
    private static final String JPDK_PROGRP_FILE_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "applications" + File.separatorChar + "jpdk" + File.separatorChar +
            "jpdk" + File.separatorChar + "WEB-INF" + File.separatorChar +
            "deployment_providerui" + File.separatorChar + "progrp.xml";
    private static final String PBUILDER_PROGRP_FILE_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar + "applications" +
            File.separatorChar + "portalTools" + File.separatorChar +
            "providerBuilder" + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" + File.separatorChar +
            "progrp.xml";
    private static final String JPDK_APPLICATION_ROOT_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "applications" + File.separatorChar + "jpdk";
    private static final String PTOOLS_PBUILDERUI_APPLICATION_ROOT_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "applications" + File.separatorChar + "portalTools" +
            File.separatorChar + "providerBuilder";
    private static final String PTOOLS_PBUILDERUI_PROVIDER_DEFINITION_FILE =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal" + File.separatorChar +
            "applications" + File.separatorChar + "jpdk" + File.separatorChar +
            "jpdk" + File.separatorChar + "WEB-INF" + File.separatorChar +
            "providers" + File.separatorChar + "PORTLETBLDGTOOLS" +
            File.separatorChar + "provider.xml";
    private static final String OC4J_PROPERTY_FILE_PATH =
            File.separatorChar + "j2ee" + File.separatorChar +
            "properties" + File.separatorChar + "oc4j_portal.properties";
    private static final String CACHE_XML_FILE_DEFAULT_PATH =
            File.separatorChar + "portal" + File.separatorChar +
            "conf" + File.separatorChar + "cache.xml";
 

  /**
   * The owning plugin, used here only to share its logger.
   */
  private ConfigUpgradeImp m_configUpgrade;
  private Logger m_logger = null;
  
  /**
   * Creates a JPDK config upgrade item.
   */
  public JPDKConfigUpgradeItem(ConfigUpgradeImp configUpgrade) {
    // The third argument is passed as null. The root directory is built from the source home path
    // that HomeManager reports at construction time, so a later change of home is not reflected.
    super("JPDK",
          HomeManager.getSourceHomePath() + JPDK_APPLICATION_ROOT_PATH, null);
    m_configUpgrade = configUpgrade;
    m_logger = m_configUpgrade.getLogger();
    // ConfigUpgradeImp adds this one unit to the overall progress after this item runs, whether or
    // not it succeeded.
    setProgressUnits(1);
  }


  /**
   * Performs the JPDK upgrade.
   */

  public void doUpgrade() throws UpgradeException {

    m_logger.log(ODLLevel.NOTIFICATION, ResourceBundleManager.getPluginsString(JPDK_UPGRADE));
 
    JPDKMigrateDriver jpdkMigrateDriver = null;

    // The driver's constructor arguments are positional: destination home, destination instance,
    // source home, source version, destination version. Swapping any of them would point the
    // migration at the wrong locations.
    try {
        // home paths and versions come from the home manager
        jpdkMigrateDriver =
            new JPDKMigrateDriver(m_logger, HomeManager.getDestHomePath(),
                                  HomeManager.getDestInstancePath(),
                                  HomeManager.getSourceHomePath(),
                                  HomeManager.getSourceVersion(),
                                  HomeManager.getDestVersion());

        jpdkMigrateDriver.migrateJpdk();

    } catch (IllegalArgumentException iae) {
        // This handler has to stay before the Exception handler, because Java rejects a catch for
        // a subclass placed after its superclass; it gives argument problems their own message.
        m_logger.log(ODLLevel.ERROR, JPDK_ARGS_EXCEPTION, iae);
        throw new UpgradeException(ResourceBundleManager.getPluginsString(JPDK_ARGS_EXCEPTION));
    } catch (Exception e) {

        m_logger.log(ODLLevel.ERROR, JPDK_EXCEPTION, e);
        // The cause is kept only in the log. ConfigUpgradeImp catches this exception per item,
        // logs it under its JPDK key and marks the run failed.
        throw new UpgradeException(ResourceBundleManager.getPluginsString(JPDK_EXCEPTION));
    }
              
  }

    // Lists the source home files and directories touched by the JPDK upgrade
    public List<String> getDisplayList() 
    {
       // The initial capacity of 1 is only a sizing hint; the list grows to hold the ten entries
       // added below.
       List<String> list = new ArrayList<String>(1);

       // Get the source Home Path
       String srcOraHome = HomeManager.getSourceHomePath();
       
       list.add(srcOraHome+JPDK_JNDI_FILES_PATH);
       list.add(srcOraHome+PGREGISTERY_FILE_PATH);
       list.add(srcOraHome+UISECURITY_REGISTERY_FILE_PATH);
       list.add(srcOraHome+PBUILDER_UISECURITY_REGISTERY_FILE_PATH);
       list.add(srcOraHome+JPDK_PROGRP_FILE_PATH);
       list.add(srcOraHome+PBUILDER_PROGRP_FILE_PATH);
       list.add(srcOraHome+PTOOLS_PBUILDERUI_APPLICATION_ROOT_PATH);
       list.add(srcOraHome+PTOOLS_PBUILDERUI_PROVIDER_DEFINITION_FILE);
       list.add(srcOraHome+OC4J_PROPERTY_FILE_PATH);
       list.add(srcOraHome+CACHE_XML_FILE_DEFAULT_PATH);
       
       return list;
    }
    
}
