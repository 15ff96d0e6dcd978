/*
 * Migrates Web Clipping provider settings from a source home to a destination home during an
 * upgrade. update runs three steps in order: copying the proxyInfo node of provider.xml, copying
 * repositoryInfo only when the source names a database host, and copying extra provider
 * directories and deployment files. Each step catches its own exceptions and logs a failure
 * message, so one failing step does not stop the next. Paths inside the web application depend on
 * the version string: a version starting with "11" uses a war root found by searching for wcs.jsp
 * and cached in a static field, while any other version resolves under the 10g directory through
 * ToolsUpdate.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.util.CopyFile;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.utils.SimpleStringBuffer;
import oracle.xml.parser.v2.XMLDocument;

public class WebClippingUpdate {

   public static final String CACHE_XML = "/portal/conf/cache.xml";

   public static final String WAR_HOME_10G = "/applications/portalTools/webClipping";
   public static final String WAR_HOME_11G =
           "/applications/portalTools/webClipping.war";
   public static final String PROVIDER_XML = "/WEB-INF/providers/webClipping/provider.xml";

   /**
    * Holds the war root found on the first successful lookup and is never reset, so every later
    * 11g path, whether for the source or the destination, is built on this same root.
    */
   protected static String sWebClippingWarPath11g = null;

   /**
    * Searches the shared upgrade root directory for wcs.jsp and climbs from it to the war root;
    * any exception in the search reaches the caller and leaves the cache null, so the next call
    * searches again.
    */
   protected static String getWebClippingWarPath11g() {
      if (sWebClippingWarPath11g == null) {
        ConfigUpgradeImp configUpgrade =
          ToolsConfigUpgradeItem.getSharedConfigUpgrade();
        String rootDir = configUpgrade.getRootDirectory();
        File domainPath = new File(rootDir);
        // the war root lies four levels above wcs.jsp
        File tgt = ToolsUpdate.findFile(domainPath, "wcs.jsp");
        // For example, a match at <war>/a/b/c/wcs.jsp climbs through c, b and a to reach <war>.
        File warPath = tgt.getParentFile().getParentFile().getParentFile().getParentFile();
        sWebClippingWarPath11g = warPath.getAbsolutePath();
      }
      return sWebClippingWarPath11g;
   }

   protected static String getWarElementPath11g(String relPath) {
       return getWebClippingWarPath11g() + relPath;
   }

   /**
    * For an 11g version the home argument is ignored. Otherwise, for example, PROVIDER_XML becomes
    * "/applications/portalTools/webClipping/WEB-INF/providers/webClipping/provider.xml", which
    * ToolsUpdate resolves against the home and version.
    */
   public static String getWarElementPath(String oh, String ver, String path) {
       if (ver.startsWith("11")) {
           return getWarElementPath11g(path);
       } else {
           path = WAR_HOME_10G + path;
           return ToolsUpdate.getAbsolutePath(oh, ver, path);
       }
   }

   /**
    * Only the web cache step is left out here; updateWebCacheConfig must be called separately.
    */
   public static final void update(Logger logger, String srcOH, String srcVer, String dstOH, String dstVer)
     throws Exception{

      updateProxyConfig(logger, srcOH, srcVer, dstOH, dstVer);
      updateRepositoryConfig(logger, srcOH, srcVer, dstOH, dstVer);
      // copy registered URLServiceProviders (Translators)
      updateURLServiceProviders(logger, srcOH, srcVer, dstOH, dstVer);
    }

   public static final String getCacheXmlPath(String OH){

      // No separator is added, so the home should not end with one: "/u01/home" gives
      // "/u01/home/portal/conf/cache.xml".
      return new SimpleStringBuffer(128).append(OH).append(CACHE_XML).toString();
   }

   public static final void updateProxyConfig(Logger logger,String srcOH,
                                 String srcVer,
                                 String dstOH,
                                 String dstVer){

      try{
      // The same XPath is used on both sides, so the source proxyInfo element takes the place of
      // the one in the destination provider.xml.
      PortalConfigUpdateUtilities.replaceNode(logger,"/provider/proxyInfo",
                                                     "/provider/proxyInfo",
                                                     getWarElementPath(srcOH,srcVer,PROVIDER_XML),
                                                     getWarElementPath(dstOH,dstVer,PROVIDER_XML),
                                                     true);
      String msg = ReformletException.TranslateException("MigWCProxyConfigOK");
      logger.log(ODLLevel.NOTIFICATION,msg);
      }catch(Exception e){
          String msgString       = ResourceBundleManager.getPluginsString("TOOLS_UPG_WC_PROXY_CONFIG_MIG_FAILURE");
          PortalConfigUpdateUtilities.logError(logger,msgString,e);
      }
   }

   public static final void updateURLServiceProviders(Logger logger, String srcOH, String srcVer, String dstOH, String dstVer) {
        try{

            // These relative paths use the platform separator, whereas the constants above always
            // use "/".
            String srcDirStr = new SimpleStringBuffer(128).append(File.separator).append("WEB-INF").append(File.separator).append("providers").toString();
            srcDirStr = getWarElementPath(srcOH,srcVer,srcDirStr);
            String dstDirStr = new SimpleStringBuffer(128).append(File.separator).append("WEB-INF").append(File.separator).append("providers").toString();
            dstDirStr = getWarElementPath(dstOH,dstVer,dstDirStr);
            File srcDir = new File(srcDirStr);

            if(srcDir.exists()){
                File children[] = srcDir.listFiles();
                if (children != null) {
                    for(int i = 0; i < children.length; i++){

                        File child = children[i];
                        // The webClipping directory is skipped, so this copy does not overwrite
                        // the destination's own provider.xml, which the other steps edit one node
                        // at a time.
                        if(child.isDirectory() && !child.getName().equalsIgnoreCase("webClipping")){
                            String dstPath  = new StringBuffer(128).append(dstDirStr).append(File.separatorChar).append(child.getName()).toString();
                            CopyFile copier = new CopyFile();
                            copier.copyFile(child.getAbsolutePath(), dstPath, null,
                                            true);
                            logger.log(ODLLevel.NOTIFICATION,new SimpleStringBuffer(128).append("WebClipping:Migrating translated URL-service provider:").append(child.getName()).toString());
                        }
                    }
                }
            }


            // copy registered services -->
            // all files in /WEB-INF/deployment except webClipping.properties and _default.properties
            String srcDirStr1 = new SimpleStringBuffer(128).append(File.separator).append("WEB-INF").append(File.separator).append("deployment").toString();
            srcDirStr1 = getWarElementPath(srcOH,srcVer,srcDirStr1);
            String dstDirStr1 = new SimpleStringBuffer(128).append(File.separator).append("WEB-INF").append(File.separator).append("deployment").toString();
            dstDirStr1 = getWarElementPath(dstOH,dstVer,dstDirStr1);
            File srcDir1 = new File(srcDirStr1);
            if(srcDir1.exists()){
                File children[] = srcDir1.listFiles();
                if (children != null) {
                    for(int i=0; i < children.length; i++){
                        File child = children[i];
                        // Any entry other than the two named property files is copied, including
                        // subdirectories, because there is no isDirectory check here.
                        if(!child.getName().equalsIgnoreCase("webClipping.properties") && !child.getName().equalsIgnoreCase("_default.properties")){
                            String dstPath   = new StringBuffer(128).append(dstDirStr1).append(File.separatorChar).append(child.getName()).toString();
                            CopyFile copier  = new CopyFile();
                            copier.copyFile(child.getAbsolutePath(), dstPath, null,
                                            true);

                        }
                    }
                }
            }
         // This success message is logged even when neither source directory exists and nothing
         // was copied.
         String msg = "WebClipping:Migrating translated URL-service providers to new installation successful.";
         logger.log(ODLLevel.NOTIFICATION,msg);
      }catch(Exception e){
         String msg       = ResourceBundleManager.getPluginsString("TOOLS_UPG_WC_URLSERVICE_MIG_FAILURE");
         PortalConfigUpdateUtilities.logError(logger,msg,e);
      }
   }

    public static final void updateWebCacheConfig(Logger logger, String srcOH, String srcVer, String dstOH, String dstVer) {
        try {
            // Copies the invalidation settings from the source cache.xml into the destination one;
            // both paths come from the homes alone, without regard to version.
            PortalConfigUpdateUtilities.replaceNode(logger, "/webcache/invalidation",
                                                    "/webcache/invalidation",
                                                    getCacheXmlPath(srcOH),
                                                    getCacheXmlPath(dstOH),
                                                    true);

            ToolsUpdate.logNotify(logger, "MigWCWebCacheConfigOK", null);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager.getPluginsString("TOOLS_UPG_WC_WCCONFIG_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

   public static final void updateRepositoryConfig(Logger logger,String srcOH,
                                 String srcVer,
                                 String dstOH,
                                 String dstVer){

      try{
		  // Stays null when the source provider.xml cannot be read or has no databaseHost element;
		  // in that case no exception leaves the inner try.
		  String databaseHost = null;
		  try {
		   	XMLDocument srcDoc = PortalConfigUpdateUtilities.getXmlDoc(getWarElementPath(srcOH,srcVer,PROVIDER_XML));
		   	databaseHost = PortalConfigUpdateUtilities.getElementText(srcDoc,
		   	  	                                                             "/provider/repositoryInfo/databaseHost");
		  } catch (Exception e) {
		  		// missing or unreadable repository info in the source leaves databaseHost null
		  }
		  // A host of only whitespace counts as absent, so the destination repositoryInfo is left
		  // unchanged.
		  if (databaseHost != null && databaseHost.trim().length() > 0) {
		    	PortalConfigUpdateUtilities.replaceNode(logger,"/provider/repositoryInfo",
		     	                                                      "/provider/repositoryInfo",
		     	                                                      getWarElementPath(srcOH,srcVer,PROVIDER_XML),
		     	                                                      getWarElementPath(dstOH,dstVer,PROVIDER_XML),
		     	                                                      true);
		  }
		  
      // This message is logged both when repositoryInfo was copied and when the copy was skipped.
      String msg = ReformletException.TranslateException("MigWCSecConfigOK");
      logger.log(ODLLevel.NOTIFICATION,msg);
      }catch(Exception e){
          String msgString       = ResourceBundleManager.getPluginsString("TOOLS_UPG_WC_SECCONFIG_MIG_FAILURE");
          PortalConfigUpdateUtilities.logError(logger,msgString,e);
      }
   }

   /**
    * Returns true as soon as a war root has been found and cached; any exception during the search
    * gives false, and a later call searches again.
    */
   public static boolean isWebClippingInstalled11g() {
        boolean ret = false;
        try {
            String warPath = getWebClippingWarPath11g();
            if (warPath != null && warPath.length() > 0) {
                ret = true;
            }
        } catch (Exception e) {
            //ignore for now
        }
        return ret;
    }

}
