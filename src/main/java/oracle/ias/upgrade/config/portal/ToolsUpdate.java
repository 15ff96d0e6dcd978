/*
 * Migrates Portal Tools settings from a source home to a destination home. update acts only when
 * the source holds the 10g portalTools directory; then, if WebClippingUpdate reports an 11g
 * install, it runs the Web Clipping and OmniPortlet updates and afterwards migrates trusted
 * certificates, and otherwise it logs a warning. Certificate migration tries three sources in a
 * fixed order: the default ca-bundle.crt, the keystore named by java.net.ssl.KeyStore in OC4J
 * property files, and the trustedCertificateLocation in each provider.xml. Each of these catches
 * and logs its own exceptions, so one failing does not stop the next. Path helpers, a recursive
 * file search and a small command-line entry complete the class.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.util.CopyFile;
import oracle.webdb.log.v2.MemoryLogger;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.utils.SimpleStringBuffer;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ToolsUpdate {

	/**
	 * Inserted by the three-argument getAbsolutePath: the 10g name follows the home path, the 11g
	 * name follows the destination instance path.
	 */
	public static String OC4J_NAME_10G = "/j2ee/OC4J_Portal/";
	public static String OC4J_NAME_11G = "/OC4JComponent/oc4j_portal/";

    /**
     * Its presence under the source home is the only condition for update to do anything.
     */
    private static final String PORTALTOOLS_DIR_10G =
            File.separator + "j2ee" + File.separator + "OC4J_Portal" + File.separator + 
            "applications" + File.separator + "portalTools";
    
	private static final String TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE = "TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE";


	/**
	 * Exceptions are logged, never rethrown, so the calling upgrade item sees success even when a
	 * sub-step fails.
	 */
	public final static void update(Logger logger,
									String srcOH, 
									String srcVer,
									String dstOH,
									String dstVer) {
		try {
			File portalToolsDir_10g = new File(srcOH+PORTALTOOLS_DIR_10G);
			if (portalToolsDir_10g.exists()) {
				// Without an 11g Web Clipping install in the destination, no provider or
				// certificate migration runs; only the warning is logged.
				if (WebClippingUpdate.isWebClippingInstalled11g()) {
					WebClippingUpdate.update(logger, srcOH, srcVer, dstOH, dstVer);
					
					OmniPortletUpdate.update(logger, srcOH, srcVer, dstOH, dstVer);
					
					updateTrustedCertificateLocation(logger,srcOH, srcVer, dstOH, dstVer);
				} else {
					String msg = ResourceBundleManager.getPluginsString("TOOLS_EXCEPTION_DEST_INSTALL_ERR");
					logger.log(ODLLevel.WARNING, msg);
				}
			}
		}
		catch (Exception e) {
			// An exception from either provider update ends the chain here, so certificate
			// migration is then skipped.
			PortalConfigUpdateUtilities.logError(logger, "Portal Tools Upgrade Error:", e);
		}
	}
	
	/**
	 * Relative to a home path, so it starts with a separator and is joined by plain concatenation.
	 */
	public static String DEFAULT_TRUSTED_CERTIFICATE_LOCATION = 
		File.separatorChar + "portal" + File.separatorChar + "conf" + File.separatorChar + "ca-bundle.crt";
	
	public final static void updateTrustedCertificateLocation(Logger logger,
															  String srcOH, 
															  String srcVer,
															  String dstOH,
															  String dstVer) {
		try {
			// Default copy first, then property-file keystores, then provider.xml locations; each
			// call swallows its own errors, so all three always get a chance.
			updateTrustedCertificateLocationFromDefault(logger,srcOH, srcVer, dstOH, dstVer);
		
			updateTrustedCertificateLocationFromOc4jProperties(logger,srcOH, srcVer, dstOH, dstVer);

			updateTrustedCertificateLocationFromProviderXml(logger,srcOH, srcVer, dstOH, dstVer);
 		}
		catch (Exception e) {
			String msgString = ResourceBundleManager.getPluginsString(TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE);
			PortalConfigUpdateUtilities.logError(logger, msgString, e);
		}
	}
	
	
	/**
	 * For each of the two providers, reads the source trustedCertificateLocation; if the
	 * destination provider.xml has none, derives one and writes it back, then copies the
	 * certificate file unless both paths are equal.
	 */
	public final static void updateTrustedCertificateLocationFromProviderXml(Logger logger,
																			 String srcOH, 
																			 String srcVer,
																			 String dstOH,
																			 String dstVer) {
		try {
			// pass 0: OmniPortlet provider, pass 1: Web Clipping provider
			for (int i = 0; i < 2; i++) {
			
				String srcProviderXml = null;
				String dstProviderXml = null;
			
				if (i == 0) {
					srcProviderXml =
						OmniPortletUpdate.getWarElementPath(srcOH, srcVer, "/WEB-INF/providers/omniPortlet/provider.xml");
				
					dstProviderXml =
						OmniPortletUpdate.getWarElementPath(dstOH, dstVer, "/WEB-INF/providers/omniPortlet/provider.xml");
				} else if (i==1) {
					srcProviderXml = 
						WebClippingUpdate.getWarElementPath(srcOH, srcVer, "/WEB-INF/providers/webClipping/provider.xml");
					
					dstProviderXml = 
						WebClippingUpdate.getWarElementPath(dstOH, dstVer, "/WEB-INF/providers/webClipping/provider.xml");
				}
			
				XMLDocument srcDoc = PortalConfigUpdateUtilities.getXmlDoc(srcProviderXml);
			
				// A missing element or blank text skips this provider; the source file must also
				// exist for the pass to go on.
				String srcLoc = PortalConfigUpdateUtilities.getElementText(srcDoc, "/provider/trustedCertificateLocation");
				if (srcLoc != null) {
					srcLoc = srcLoc.trim();
				}	
			
				logger.log(ODLLevel.TRACE, "Provider:Source trustedCertificateLocation:"+srcLoc);
				if ((srcLoc == null) || srcLoc.length() <= 0)
					continue;
 
				File srcFile = new File(srcLoc);
				if (!srcFile.exists()) {
					continue;
				}
 
				// The destination provider.xml is only read once the source has a usable, existing
				// certificate path.
				XMLDocument dstDoc = PortalConfigUpdateUtilities.getXmlDoc(dstProviderXml);
 
				String dstLoc = PortalConfigUpdateUtilities.getElementText(dstDoc, "/provider/trustedCertificateLocation");
				if (dstLoc != null) {
					dstLoc = dstLoc.trim();
				}

				// An existing non-blank destination value is kept as is; the certificate is then
				// copied from the source path to that value.
				if ((dstLoc == null) || (dstLoc.length() == 0)) {
					// Backslashes become slashes so the prefix test works on Windows-style paths;
					// srcOH and dstOH stay normalized for the second pass too.
					srcLoc = srcLoc.replace('\\','/');
					srcOH = srcOH.replace('\\','/');
					dstOH = dstOH.replace('\\','/');
				
					if (srcLoc.startsWith(srcOH)) {
						// Example: srcOH "C:\old", srcLoc "C:\old\portal\conf\ca-bundle.crt",
						// dstOH "D:\new" give "D:/new/portal/conf/ca-bundle.crt".
						dstLoc = dstOH + srcLoc.substring(srcOH.length());
					} else {
						//srcLoc does not start with OH, just copy
						dstLoc = srcLoc;					
					}
					
					Node trustedCerticateLocationNode = dstDoc.selectSingleNode(
							"/provider/trustedCertificateLocation");
					
					boolean newNode = false;
					// An element that exists but is blank gets the new text appended; only a
					// missing element is created and attached under /provider.
					if (trustedCerticateLocationNode == null) {
						trustedCerticateLocationNode = dstDoc.createElement("trustedCertificateLocation");
						newNode = true;
					}
					
					Text txt = dstDoc.createTextNode(dstLoc);
					trustedCerticateLocationNode.appendChild(txt);
					if (newNode) {
						Node providerNode = dstDoc.selectSingleNode("/provider");
						providerNode.appendChild(trustedCerticateLocationNode);
					}
					
					// The updated DOM is written back over the destination provider.xml.
					PortalConfigUpdateUtilities.printDomToFile(dstDoc, dstProviderXml);
				} 

				logger.log(ODLLevel.TRACE, "Provider:Destination trustedCertificateLocation:"+dstLoc);
				// Equal paths mean the file is already in place, so nothing is copied.
				if ((dstLoc == null) || (dstLoc.length() <= 0) || (dstLoc.equals(srcLoc)) )
					continue;
				
  				CopyFile copier = new CopyFile();
				copier.copyFile(srcLoc, dstLoc, null, true);
			}
		
 
		}
		catch (Exception e) {
			// Any exception ends the loop, so a failure in the OmniPortlet pass also skips the Web
			// Clipping pass.
			String msgString = ResourceBundleManager.getPluginsString(TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE);
			PortalConfigUpdateUtilities.logError(logger, msgString, e);
		}
	}
	
	/**
	 * Resolved directly under each home by the two-argument getAbsolutePath.
	 */
	public static String [] OC4J_PROPERTY_FILES_TO_OH = {
		File.separatorChar + "j2ee" + File.separatorChar + "properties" + File.separatorChar + "oc4j_portal.properties" 
	};
	
	/**
	 * Resolved under the OC4J component directory by the version-aware three-argument
	 * getAbsolutePath.
	 */
	public static String [] OC4J_PROPERTY_FILES_TO_OC4J = {
		File.separatorChar + "config" + File.separatorChar + "oc4j.properties" 
	};
	
	public static String KEY_STORE_PROP = "java.net.ssl.KeyStore";
	
	/**
	 * Handles the OC4J-relative list first, then the home-relative list, each as a
	 * source/destination pair for the worker below.
	 */
	public final static void updateTrustedCertificateLocationFromOc4jProperties(Logger logger,
			 														 		  String srcOH, 
			 														 		  String srcVer,
			 														 		  String dstOH,
			 														 		  String dstVer) {
		try {
			for (int i = 0; i < OC4J_PROPERTY_FILES_TO_OC4J.length; i++) {
				String propFile = OC4J_PROPERTY_FILES_TO_OC4J[i];
				
				String srcPropLoc = getAbsolutePath(srcOH, srcVer, propFile);
				String dstPropLoc = getAbsolutePath(dstOH, dstVer, propFile);
				
				updateTrustedCertificateLocationFromOc4jProperties(logger,srcOH, srcVer, dstOH, dstVer, srcPropLoc, dstPropLoc);			
			}			
			for (int i = 0; i < OC4J_PROPERTY_FILES_TO_OH.length; i++) {
				String propFile = OC4J_PROPERTY_FILES_TO_OH[i];
				
				String srcPropLoc = getAbsolutePath(srcOH, propFile);
				String dstPropLoc = getAbsolutePath(dstOH, propFile);
				
				updateTrustedCertificateLocationFromOc4jProperties(logger,srcOH, srcVer, dstOH, dstVer, srcPropLoc, dstPropLoc);			
			}			
		}
		catch (Exception e) {
			String msgString = ResourceBundleManager.getPluginsString(TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE);
			PortalConfigUpdateUtilities.logError(logger, msgString, e);
		}
	}	

	/**
	 * Reads the keystore path from the source properties file and copies that file to the
	 * destination's keystore path, or to the default certificate location when the destination
	 * names none.
	 */
	public final static void updateTrustedCertificateLocationFromOc4jProperties(Logger logger,
			   String srcOH, 
			   String srcVer,
			   String dstOH,
			   String dstVer,
			   String srcPropLoc,
			   String dstPropLoc) {
		try {
			if ((srcPropLoc == null) || (dstPropLoc == null)) {
				return;
			}	
		
			File srcPropFile = new File(srcPropLoc);
			if (!srcPropFile.exists()) {
				return ;
			}
		
			FileInputStream srcIn = new FileInputStream(srcPropFile);
			Properties srcProps = new Properties();
			// The finally block closes the stream even when load throws.
			try { srcProps.load(srcIn); } finally { srcIn.close(); }
		
			String srcLoc = srcProps.getProperty(KEY_STORE_PROP);
			logger.log(ODLLevel.TRACE, "OC4J Prop:Source trustedCertificateLocation:"+srcLoc);
			if ((srcLoc == null) || (srcLoc.length() == 0)) {
				return;
			}	
 
			File srcFile = new File(srcLoc);
			if (!srcFile.exists()) {
				return;
			}
		
			String dstLoc = null;

			File dstPropFile = new File(dstPropLoc);
			// A missing destination file, a missing property or a blank value all lead to the
			// default location below.
			if (dstPropFile.exists()) {
				FileInputStream dstIn = new FileInputStream(dstPropFile);
				Properties dstProps = new Properties();
				try { dstProps.load(dstIn); } finally { dstIn.close(); }

				dstLoc = dstProps.getProperty(KEY_STORE_PROP);
				if (dstLoc != null) {
					dstLoc = dstLoc.trim();
				}
			}
		
			if ((dstLoc == null) || (dstLoc.length() == 0)) {
				// Example: dstOH "/u01/new" gives "/u01/new/portal/conf/ca-bundle.crt" on a '/'
				// platform.
				dstLoc = new SimpleStringBuffer(64).append(dstOH).append(DEFAULT_TRUSTED_CERTIFICATE_LOCATION).toString();
			}
		
			logger.log(ODLLevel.TRACE, "OC4J Prop:Destination trustedCertificateLocation:"+dstLoc);
			if (srcLoc.equals(dstLoc))
				return;

  			CopyFile copier = new CopyFile();
			copier.copyFile(srcLoc, dstLoc, null, true);
		}
		catch (Exception e) {
			String msgString = ResourceBundleManager.getPluginsString(TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE);
			PortalConfigUpdateUtilities.logError(logger, msgString, e);
		}
	}		
	
	/**
	 * Copies the source's default ca-bundle.crt to the same relative path under dstOH, whenever
	 * the source file exists, without checking the destination.
	 */
	public final static void updateTrustedCertificateLocationFromDefault(Logger logger,
			   													 		   String srcOH, 
			   													 		   String srcVer,
			   													 		   String dstOH,
			   													 		   String dstVer) {
		try {
			SimpleStringBuffer buff = new SimpleStringBuffer(64).append(srcOH).append(DEFAULT_TRUSTED_CERTIFICATE_LOCATION);
			String srcLoc = buff.toString();
 
			File srcFile = new File(srcLoc);
			if (srcFile.exists()) {
				buff = new SimpleStringBuffer(64).append(dstOH).append(DEFAULT_TRUSTED_CERTIFICATE_LOCATION);
				String dstLoc = buff.toString();

				logger.log(ODLLevel.TRACE, "Default:Destination trustedCertificateLocation:"+dstLoc);
				
	  			CopyFile copier = new CopyFile();
				copier.copyFile(srcLoc, dstLoc, null, true);
			}
		}
		catch (Exception e) {
			String msgString = ResourceBundleManager.getPluginsString(TOOLS_UPG_WC_TRUSTED_CERTIFICATE_MIG_FAILURE);
			PortalConfigUpdateUtilities.logError(logger, msgString, e);
		}
	}	
	
	
	/**
	 * The message key is translated first, then its placeholders ({0}, {1}, ...) are filled from
	 * args by MessageFormat.
	 */
	public static void logNotify(Logger logger, String msgKey, Object [] args){
		String msg = ReformletException.TranslateException (msgKey);
		msg = MessageFormat.format (msg, args);
		logger.log(ODLLevel.NOTIFICATION, msg) ;
	}

	public static void logError(Logger logger, String msgKey, Object [] args, Exception e) {
		String msg = ReformletException.TranslateException (msgKey);
		msg = MessageFormat.format (msg, args);
		PortalConfigUpdateUtilities.logError(logger, msg, e);
	}	
	
	protected static String BACKUP_OH = "/portal/install/backup";

	/**
	 * Plain concatenation with no separator added, so relativePath must start with one.
	 */
	public final static String getAbsolutePath(String OH, String relativePath) {
		return new SimpleStringBuffer(128).append(OH).append(relativePath).toString();
	}
	
	/**
	 * A version starting with "11." ignores OH and uses the destination instance path; example:
	 * ver "11.1.1" with "/config/oc4j.properties" gives instance path +
	 * "/OC4JComponent/oc4j_portal//config/oc4j.properties".
	 */
	public final static String getAbsolutePath(String OH, String ver, String relativePath) {
		String ret = null;
		if (ver.startsWith("11.")) {
			ret = new SimpleStringBuffer(128).append(HomeManager.getDestInstancePath()).append(OC4J_NAME_11G).append(relativePath).toString();
		} else {
			ret = new SimpleStringBuffer(128).append(OH).append(OC4J_NAME_10G).append(relativePath).toString();			
		}
		return ret;
	}
	
	


	/**
	 * Depth-first search that checks each entry's name before descending into it, so a match at a
	 * shallower level wins; a directory can match too. Returns null when nothing matches, findFrom
	 * is not a directory, or any exception occurs.
	 */
	public static File findFile(File findFrom, String dest){
		File ret=null;
		try{
			if(findFrom.isDirectory()){
				File []files=findFrom.listFiles();
				if(files!=null){

					int len=files.length;
					for(int i=0;i<len;i++){
						File file=files[i];
						if(dest.equals(file.getName())){
							return file;
						}
						if (file.isDirectory()) {
							ret = findFile(file, dest);
							if(ret !=null)
								return ret;
						}

					}
				}
			}
		}catch(Exception e){};
		return ret;
	}
	
	
	/**
	 * Needs exactly four arguments but only uses the third (dstOH) to set up logging; no upgrade
	 * is run from here.
	 */
	public static void main(String[] args) throws Exception{

		if(args.length != 4){
			System.out.println("Command line syntax:");
			System.out.println("> java ... {srcOH} {srcVer} {dstOH} {dstVer}");
			return;
		}

		initLoggingManager(args[2]);
	}
	
    /**
     * MemoryLogger subclass that prints every message with a prefix to standard output, plus stack
     * traces where given; IS_ON is fixed at true.
     */
    private static class TestLogger extends MemoryLogger {

        private static String PREFIX = "TEST LOG:";
        private static final boolean IS_ON = true; 

        public TestLogger() {
            super(true, true, true, true, true, true);
        }
        public void error(String msg) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
            }
        }
        public void error(String msg, Throwable ex) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
                ex.printStackTrace();
            }
        }
        public void warning(String msg) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
            }
        }
        public void warning(String msg, Throwable ex) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
                ex.printStackTrace();
            }
        }
        public void notification(String msg) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
            }
        }
        public void debug(String msg) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
            }
        }
        public void debug(String msg, Throwable ex) {
            if (IS_ON) {
                System.out.println(PREFIX + msg);
                ex.printStackTrace();
            }
        }
    }
 
    
    /**
     * Resolves the home to an absolute path and prints the derived upgrade/logs directory; any
     * throwable prints a localized error and its stack trace instead.
     */
    private static void
    initLoggingManager(String oracleHome) {

        try {
            File oHome = new File(oracleHome);
            oracleHome = oHome.getAbsolutePath();
            String logFile = oracleHome + File.separator + "upgrade" + File.separator + "logs";
            System.out.println("Log output will be written to:" + logFile);
           
        } catch (Throwable ex) {
            System.err.println(ResourceBundleManager.getFrameworkString("ERROR_INITIALIZING_LOGGING"));  
            ex.printStackTrace(System.err);
        }  
    }

    
}
