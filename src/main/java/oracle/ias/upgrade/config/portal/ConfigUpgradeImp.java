/*
 * Runs the portal configuration upgrade. createUpgradeItems builds six upgrade items in a fixed
 * order and collects the paths each one reports. doUpgrade then walks that list, calling each
 * item's own doUpgrade, advancing progress and logging each step. A failure in one item is logged
 * and marks the shared static status as failed, but later items still run; once the loop ends, a
 * failed status becomes a single UpgradeException. Static helpers let other code mark the run
 * failed and add post-upgrade text, which getPostUpgradeText returns as an array.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.UpgradeProgress;
import oracle.ias.upgrade.config.ConfigUpgrade;
import oracle.ias.upgrade.config.ConfigUpgradeItem;
import oracle.ias.upgrade.exception.UpgradeException;

/**
 * Portal configuration upgrade.
 */
public class ConfigUpgradeImp extends ConfigUpgrade {
    /**
     * These strings are message keys; those used in this class are resolved through
     * ResourceBundleManager.getPluginsString when a component fails, or passed to the logger as
     * the message.
     */
    static final String PORTAL_EXCEPTION = "PORTAL_EXCEPTION";
    static final String JPDK_ARGS_EXCEPTION = "JPDK_ARGS_EXCEPTION";
    static final String JPDK_EXCEPTION = "JPDK_EXCEPTION";
    static final String LOG_UPGRADE_PROGRESS = "LOG_UPGRADE_PROGRESS";
    private static final String OC4J_UPDATING_WEBXML = "OC4J_UPDATING_WEBXML";
    private static final String TOOLS = "TOOLS";
    private static final String TOOLS_UPGRADE = "TOOLS_UPGRADE";
    private static final String JPDK = "JPDK";
    private static final String JPDK_UPGRADE = "JPDK_UPGRADE";
    private static final String USER_JPDK_APP = "USER_JPDK_APP";
    private static final String DATA_SOURCES = "DATA_SOURCES";
    private static final String PORTAL_UPGRADE_COMPLETED_WITH_ERRORS =
        "PORTAL_UPGRADE_COMPLETED_WITH_ERRORS";
    private static final String MIGRATE_PARAM_WEB_XML = 
            "MIGRATE_PARAM_WEB_XML";
    private static final String PORTAL_DAD_CONF = "PORTAL_DAD_CONF";
    private static final String PORTAL_CACHE_CONF = "PORTAL_CACHE_CONF";
    private static final String PORTAL_PLSQL_CONF = "PORTAL_PLSQL_CONF";
    private static final String PORTAL_NOT_CONFIGURED =
            "PORTAL_NOT_CONFIGURED";
    private static final String UPDATE_SSL_CONF = "UPDATE_SSL_CONF";
    private static final String IAS_PROP_FILE_PATH =
            File.separatorChar + "config" + File.separatorChar +
            "ias.properties";
    /**
     * Static, so texts added through addPostUpgradeText by any caller build up across all
     * instances in the order they were added; nothing in this class removes them.
     */
    private static ArrayList mPostUpgradeText = new ArrayList();
    /**
     * Starts true, and only setUpgradeFailed changes it, to false; nothing in this class sets it
     * back, so after one failure every later getUpgradeStatus call returns false.
     */
    private static boolean mUpgradeStatus = true;
    private Logger m_logger = null;
    /**
     * Null until createUpgradeItems runs; then holds every item's display entries, joined in item
     * order.
     */
    private List<String> m_docList = null;
  
    public ConfigUpgradeImp(String pluginName, String displayName) {

        super(pluginName, displayName);
        // The JPDK item fetches this same logger back through getLogger on the object passed to
        // it.
        m_logger = getLogger();
    }

  /**
   * Creates the upgrade items.
   * @exception UpgradeException Thrown if upgrade items cannot be created.
   */
  public void createUpgradeItems()
      throws UpgradeException {


      // This order is the run order in doUpgrade: DAD, cache, PL/SQL, application, tools, then
      // JPDK. Each item receives this object so it can reach the shared logger.
      m_upgradeItems = new ArrayList();
      m_upgradeItems.add(new PortalDADConfigUpgradeItem(this));
      m_upgradeItems.add(new PortalCacheConfigUpgradeItem(this));
      m_upgradeItems.add(new PortalPlsqlConfigUpgradeItem(this));
      m_upgradeItems.add(new PortalAppConfigUpgradeItem(this));
      m_upgradeItems.add(new ToolsConfigUpgradeItem(this));
      m_upgradeItems.add(new JPDKConfigUpgradeItem(this));
      // Rebuilt on every call, so calling createUpgradeItems again does not duplicate entries; the
      // JPDK item alone adds ten paths here.
      m_docList = new ArrayList<String>();
      for (ConfigUpgradeItem item : m_upgradeItems) {
          m_docList.addAll(item.getDisplayList());
      }
      return;
  }
  
  
  
  /**
  * Custom doUpgrade.
  * @exception UpgradeException
  */
  public void  doUpgrade(UpgradeProgress progress)
    throws UpgradeException
  {

    // Counts finished items and is logged 1-based: after the first item the progress message
    // carries 1.
    int stepCounter = 0; // this is for logging purposes

    try
      {

        // Iterates the list built by createUpgradeItems, which therefore has to run first.
        for (ConfigUpgradeItem item : m_upgradeItems) {

          logStartUpgradeItem(item.getName());
          progress.processingConfigDoc(item.getName());

          // Each item type has its own try block, and only the block whose instanceof matches acts
          // on a given item. An exception is logged under that component's key and flags the run
          // as failed; the loop then still reports progress and moves on to the next item.
          try{
            if (item instanceof ToolsConfigUpgradeItem){
              ((ToolsConfigUpgradeItem)item).doUpgrade();
            }
          }
            catch(Exception except){
              logUpgradeError(TOOLS, except);
            }


          
          try{
            if (item instanceof PortalDADConfigUpgradeItem){
              ((PortalDADConfigUpgradeItem)item).doUpgrade();
            }
          }
          catch(Exception except){
            logUpgradeError(PORTAL_DAD_CONF, except);
          }
          
          try{
            if (item instanceof PortalCacheConfigUpgradeItem){
              ((PortalCacheConfigUpgradeItem)item).doUpgrade();
            }
          }
          catch(Exception except){
            logUpgradeError(PORTAL_CACHE_CONF, except);
          }          

          try{
            if (item instanceof PortalPlsqlConfigUpgradeItem){
              ((PortalPlsqlConfigUpgradeItem)item).doUpgrade();
            }
          }
          catch(Exception except){
            logUpgradeError(PORTAL_PLSQL_CONF, except);
          }
          try{
            if (item instanceof PortalAppConfigUpgradeItem){
              ((PortalAppConfigUpgradeItem)item).doUpgrade();
            }
          }
          catch(Exception except){
            // Failures of the application item are logged under MIGRATE_PARAM_WEB_XML rather than
            // under a key of their own.
            logUpgradeError(MIGRATE_PARAM_WEB_XML, except);
          }
          try{
            if (item instanceof JPDKConfigUpgradeItem){
              ((JPDKConfigUpgradeItem)item).doUpgrade();
            }
          }
          catch(Exception except){
            logUpgradeError(JPDK, except);
          }

            // Progress advances by the item's units even when its upgrade failed; the JPDK item,
            // for example, adds 1.
            progress.incCurrentCount(item.getProgressUnits());

            stepCounter++;
            m_logger.log(ODLLevel.NOTIFICATION , LOG_UPGRADE_PROGRESS, 
                         new Object[] {stepCounter, getPluginName(),
                                       item.getName()});

          logFinishUpgradeItem(item.getName());

        }

        // Checked only after every item has run, so one failing item out of six still lets the
        // other five finish before the run is reported as completed with errors.
        if (!getUpgradeStatus()){
          throw new UpgradeException( ResourceBundleManager.getPluginsString("PORTAL_UPGRADE_COMPLETED_WITH_ERRORS"));
        }
        

      } 

    catch(UpgradeException ue)
      {
        // Rethrown unchanged so the completed-with-errors exception is not caught by the Throwable
        // handler below and rewrapped as an unexpected error.
        throw ue;
      }
    catch(Throwable ex)
      {
      // Any other failure, such as one thrown by progress reporting or logging, is logged with its
      // stack trace, while the caller sees only a generic localized message.
      m_logger.log(ODLLevel.ERROR, PORTAL_EXCEPTION, ex);            
      String msg = ResourceBundleManager.getPluginsString("UNEXPECTED_EXCEPTION");
      throw new UpgradeException(msg);
      }

  }

  /**
   * Returns null before createUpgradeItems has run.
   */
  public List<String> getDocList() {
    return m_docList;
  }
  
  /*
   * retrieve the post upgrade texts 
   */
   public final String[] getPostUpgradeText() throws UpgradeException 
   {
       // Returns null rather than an empty array when nothing was added; otherwise it copies the
       // entries in the order they were added, so two addPostUpgradeText calls give a two-element
       // array.
       if (mPostUpgradeText.size() == 0) return null;
       String[] upgradeText = new String[mPostUpgradeText.size()];   
       for (int i = 0; i < mPostUpgradeText.size(); i++) 
       {
          upgradeText[i] = (String) mPostUpgradeText.get(i); 
       }
       return upgradeText;
   } 
   
   /*
    * adds the post upgrade texts
    */
   public static void addPostUpgradeText (String upgradeText) 
   {
      mPostUpgradeText.add(upgradeText);
   }  
      
   /*
    * Set the upgrade status to false
    */
   public static void setUpgradeFailed()
    {
       mUpgradeStatus = false;
    }    

  /*
   * Returns the upgrade status
   */
  public static boolean getUpgradeStatus() {
    return mUpgradeStatus;
  }    

    private void logUpgradeError(String upgComponent) {
        setUpgradeFailed();
        m_logger.log(ODLLevel.ERROR, ResourceBundleManager.getPluginsString(upgComponent));        
    }

    /**
     * Looks up the localized message for the component key, logs it at ERROR with the exception
     * and marks the whole run failed.
     */
    private void logUpgradeError(String upgComponent, Exception except) {
        setUpgradeFailed();
        m_logger.log(ODLLevel.ERROR, ResourceBundleManager.getPluginsString(upgComponent), except);        
    }    

    /**
     * Passes the source home and source version together with the destination instance path (not
     * the destination home path) and the destination version.
     */
    private final void updateTools() throws UpgradeException {
        ToolsUpdate.update(m_logger, HomeManager.getSourceHomePath(),
                           HomeManager.getSourceVersion(),
                           HomeManager.getDestInstancePath(),
                           HomeManager.getDestVersion());
    }

    /**
     * Does the same migration as JPDKConfigUpgradeItem.doUpgrade, without the starting
     * notification. A bad argument is reported with JPDK_ARGS_EXCEPTION and any other failure with
     * JPDK_EXCEPTION; the original exception reaches only the log, not the thrown
     * UpgradeException.
     */
    public final void upgradeJPDK() throws UpgradeException {
        JPDKMigrateDriver jpdkMigrateDriver = null;

        try {
            // home paths and versions come from the home manager
            jpdkMigrateDriver = new JPDKMigrateDriver(m_logger,
                                                      HomeManager.getDestHomePath(),
                                                      HomeManager.getDestInstancePath(),
                                                      HomeManager.getSourceHomePath(),
                                                      HomeManager.getSourceVersion(),
                                                      HomeManager.getDestVersion());

            jpdkMigrateDriver.migrateJpdk();

        } catch (IllegalArgumentException iae) {
            m_logger.log(ODLLevel.ERROR, JPDK_ARGS_EXCEPTION, iae);
            throw new UpgradeException(ResourceBundleManager.getPluginsString(JPDK_ARGS_EXCEPTION));
        } catch (Exception ex) {
            m_logger.log(ODLLevel.ERROR, JPDK_EXCEPTION, ex);
            throw new UpgradeException(ResourceBundleManager.getPluginsString(JPDK_EXCEPTION));



        }


    }


}
