/*
 * Moves OmniPortlet settings from a source install into a destination install: selected nodes of
 * provider.xml, the vaultIdMappings.properties file, and each customization subdirectory under the
 * provider directory. Every path goes through getWarElementPath. For versions starting with "11",
 * that method finds the WAR directory by searching for a JSP page and caches the result in a
 * static field. For any other version, it builds the path under the Oracle home. update runs the
 * steps one after another against the same destination provider.xml. Each step catches and logs
 * its own exception, so a failed step does not stop the ones after it.
 */
package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.util.CopyFile;
import oracle.webdb.reformlet.ReformletException;
import oracle.xml.parser.v2.XMLDocument;

/**
 * <p>
 * Modifies the omniPortlet provider.xml file
 *
 * <p>
 * As part of the portal upgrade, update the omniPortlet.
 * 
 */
public class OmniPortletUpdate {

    // CONSTANTS

    public static final String WAR_HOME_10G =
        "/applications/portalTools/omniPortlet";

    public static final String WAR_HOME_11G =
        "/applications/portalTools/omniPortlet.war";

    /**
     * Each relative path starts with "/", so it can be appended straight onto a WAR home path with
     * no separator added.
     */
    public static final String PROVIDER_XML =
        "/WEB-INF/providers/omniPortlet/provider.xml";

    public static final String VAULTIDMAPPINGS_PROPERTIES =
        "/WEB-INF/providers/omniPortlet/vaultIdMappings.properties";

    public static final String PROVIDERS_OMNIPORTLET_DIR =
        "/WEB-INF/providers/omniPortlet";

    /**
     * Null until the first 11g lookup. After that it holds the found WAR directory for the rest of
     * the run, and later calls reuse it without searching again.
     */
    protected static String sOmniPortletWarPath11g = null;

    /**
     * Searches the tree under the shared upgrade root directory for reformlet_show.jsp and climbs
     * three parents from it. For example, <war>/jsp/reformlets/reformlet_show.jsp goes to
     * reformlets, then jsp, then <war>. No Oracle home is involved, so every 11g path, source or
     * destination, resolves under this one WAR directory.
     */
    protected static String getOmniPortletWarPath11g() {
        if (sOmniPortletWarPath11g == null) {
            ConfigUpgradeImp configUpgrade =
                ToolsConfigUpgradeItem.getSharedConfigUpgrade();
            String rootDir = configUpgrade.getRootDirectory();
            File domainPath = new File(rootDir);

            // attempt to find the reformlet_show.jsp page
            File tgt =
                ToolsUpdate.findFile(domainPath, "reformlet_show.jsp");
            // we've got the file,
            // go up the directory hierarchy until we find
            // the WAR home.
            // we could do this uniquely, since:
            // we know that reformlet_show.jsp is in
            // <war-home>/jsp/reformlets/reformlet_show.jsp
            File warPath = tgt.getParentFile().getParentFile().getParentFile();
            // Caching here means the file search runs at most once, however many steps ask for 11g
            // paths.
            sOmniPortletWarPath11g = warPath.getAbsolutePath();
        }
        return sOmniPortletWarPath11g;
    }

    /**
     * Plain concatenation, so relPath must begin with a separator. For example, PROVIDER_XML gives
     * <war>/WEB-INF/providers/omniPortlet/provider.xml.
     */
    protected static String getWarElementPath11g(String relPath) {
        return getOmniPortletWarPath11g() + relPath;
    }
    
    /**
     * Picks the lookup by version prefix. For example, ver "11.1.1" takes the cached WAR search
     * and ignores oh. Any other version, such as "10.1.4", prefixes WAR_HOME_10G and lets
     * ToolsUpdate resolve the result against oh and ver. ver must be non-null, or startsWith
     * throws.
     */
    public static String getWarElementPath(String oh, String ver,
                                           String path) {
        
        if (ver.startsWith("11")) {
            return getWarElementPath11g(path);
        }
        
        path = WAR_HOME_10G + path;

        return ToolsUpdate.getAbsolutePath(oh, ver, path);
    }

    /**
     * Replaces /provider/proxyInfo in the destination provider.xml with the node at the same XPath
     * in the source file.
     */
    public static final void
        updateProxyConfig(Logger logger, String srcOH, String srcVer,
                          String dstOH, String dstVer) {
        try {
            PortalConfigUpdateUtilities.replaceNode(logger,
                "/provider/proxyInfo","/provider/proxyInfo",
                getWarElementPath(srcOH, srcVer,
                                  PROVIDER_XML), 
                getWarElementPath(dstOH, dstVer,
                                  PROVIDER_XML),
                                  true);
            // The success message is reached only when replaceNode returns without throwing.
            String msg =
                ReformletException.TranslateException("MigOPProxyConfigOK");
            logger.log(ODLLevel.NOTIFICATION,msg);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager
                .getPluginsString("TOOLS_UPG_OP_PROXY_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

    /**
     * Copies each subdirectory of the source provider directory to a directory of the same name in
     * the destination provider directory. Plain files there are skipped: provider.xml is merged
     * node by node by the other steps, and vaultIdMappings.properties is copied by updateVaultId.
     */
    public static final void
        updateCustomizations(Logger logger, String srcOH, String srcVer,
                             String dstOH, String dstVer) {
        try {
            String dirStr = getWarElementPath(srcOH, srcVer,
                                              PROVIDERS_OMNIPORTLET_DIR);
            File dir = new File(dirStr);
            File[] children = dir.listFiles();
            // listFiles returns null when the path is not a readable directory. The method then
            // returns quietly, with neither a success nor a failure message.
            if (children == null) {
                return;
            }
            // Computed once, outside the loop, because every child is copied into the same
            // destination directory.
            String dst_op_dir = getWarElementPath(dstOH, dstVer,
                                                  PROVIDERS_OMNIPORTLET_DIR);
            for (int i = 0; i < children.length; ++i) {
                File child = children[i];
                
                if (!child.isDirectory()) {
                    continue;
                }
                
                // For example, a source child named "custom1" gets the destination path
                // <dst_op_dir>/custom1, using the platform separator.
                String dstPath = new StringBuffer(128)
                    .append(dst_op_dir).append(File.separatorChar)
                    .append(child.getName()).toString();
                
                CopyFile copier = new CopyFile();
                
                copier.copyFile(child.getAbsolutePath(), dstPath, null, true);
            }
            String msg =
                ReformletException.TranslateException("MigOPCustOK");
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager
                .getPluginsString("TOOLS_UPG_OP_CUST_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

    /**
     * Handles the first two portlet entries in provider.xml. For each one, it copies
     * localePersonalizationLevel when the source has it, or else sets it to "locale" in the
     * destination, and then copies defaultLocale. The source document is parsed once, since it is
     * only read.
     */
    public static final void
        updateLocalePersonalizationLevel(Logger logger, String srcOH,
                                         String srcVer, String dstOH,
                                         String dstVer) {
        try {
            XMLDocument srcDoc =
                PortalConfigUpdateUtilities
                .getXmlDoc(getWarElementPath(srcOH, srcVer, PROVIDER_XML));
            // XPath positions are 1-based. i = 1 and 2 address the first and second portlet, so i
            // = 2 builds "/provider/portlet[2]/localePersonalizationLevel".
            for (int i = 1; i <= 2; ++i) {
                // for each of the two portlets...
                XMLDocument dstDoc =
                    PortalConfigUpdateUtilities
                    .getXmlDoc(getWarElementPath(dstOH, dstVer, PROVIDER_XML));
                String localePersonalizationLevelXpath =
                    new StringBuffer(64)
                    .append("/provider/portlet[")
                    .append(i).append("]/localePersonalizationLevel").toString();
                String defaultLocaleXpath =
                    new StringBuffer(64)
                    .append("/provider/portlet[")
                    .append(i).append("]/defaultLocale").toString();

                String val =
                    PortalConfigUpdateUtilities.getElementText(srcDoc, 
                                                               localePersonalizationLevelXpath);
                // A null value means the source has no such element. In that case the destination
                // gets the default instead of a copied node.
                if (val != null) {
                    PortalConfigUpdateUtilities.replaceNode(logger,
                        localePersonalizationLevelXpath,
                        localePersonalizationLevelXpath,
                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), 
                        getWarElementPath(dstOH, dstVer,PROVIDER_XML),
                        true);
                } else {
                    // default lplv to "locale"
                    val = "locale";
                    PortalConfigUpdateUtilities.setElementText(dstDoc, localePersonalizationLevelXpath, val);
                    // setElementText changes only the in-memory document, so it must be written
                    // back to disk before the next replaceNode works on the file.
                    PortalConfigUpdateUtilities.printDomToFile(dstDoc, getWarElementPath(dstOH, dstVer,PROVIDER_XML));
                }
                // defaultLocale is copied on both branches, whether or not the level came from the
                // source.
                PortalConfigUpdateUtilities.replaceNode(logger, defaultLocaleXpath,
                                                  defaultLocaleXpath,
                                                  getWarElementPath(srcOH, srcVer,PROVIDER_XML), 
                                                  getWarElementPath(dstOH, dstVer,PROVIDER_XML),
                                                  true);

            }
            String msg =
                ReformletException.TranslateException("MigOPLocPerLevelOK");
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager
                .getPluginsString("TOOLS_UPG_OP_LOCALE_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

    /**
     * Copies definition/encodeHtmlField for portlet 1 and then for portlet 2. If the first copy
     * throws, the second is skipped.
     */
    public static final void
        updateEncodeHtmlField(Logger logger, String srcOH, String srcVer,
                              String dstOH, String dstVer) {
        try {
            
            PortalConfigUpdateUtilities.replaceNode(logger,
                                        "/provider/portlet[1]/definition/encodeHtmlField",
                                        "/provider/portlet[1]/definition/encodeHtmlField",
                                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), 
                                        getWarElementPath(dstOH, dstVer,PROVIDER_XML),
                                        true);

            PortalConfigUpdateUtilities.replaceNode(logger,
                                        "/provider/portlet[2]/definition/encodeHtmlField",
                                        "/provider/portlet[2]/definition/encodeHtmlField",
                                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), 
                                        getWarElementPath(dstOH, dstVer,PROVIDER_XML),
                                        true);
            
            // The success text is a literal here, not looked up through TranslateException as in
            // the other steps.
            String msg = "OmniPortlet:Migrating encodeHtmlField to new installation successful.";
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msg = ResourceBundleManager.getPluginsString("TOOLS_UPG_OP_ENCHTML_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msg, e);
        }
    }

    /**
     * Copies definition/useThinGraph for the first portlet only.
     */
    public static final void
        updateUseThinGraph(Logger logger, String srcOH, String srcVer,
                           String dstOH, String dstVer) {
        try {
            
            PortalConfigUpdateUtilities.replaceNode(logger,"/provider/portlet[1]/definition/useThinGraph","/provider/portlet[1]/definition/useThinGraph",
                                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), getWarElementPath(dstOH, dstVer,PROVIDER_XML),true);

            String msg = "OmniPortlet:Migrating useThinGraph to new installation successful.";
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msg = ResourceBundleManager.getPluginsString("TOOLS_UPG_OP_THINGRAPH_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msg, e);
        }
    }

    /**
     * Copies the /provider/exportConnectionInfo node from the source provider.xml into the
     * destination.
     */
    public static final void
        updateExportConnectionInfo(Logger logger, String srcOH,
                                   String srcVer, String dstOH,
                                   String dstVer) {
        try {
            
            PortalConfigUpdateUtilities.replaceNode(logger,"/provider/exportConnectionInfo","/provider/exportConnectionInfo",
                                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), getWarElementPath(dstOH, dstVer,PROVIDER_XML),true);
            
            String msg = "OmniPortlet:Migrating exportConnectionInfo to new installation successful.";
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msg = ResourceBundleManager.getPluginsString("TOOLS_UPG_OP_EXPCON_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msg, e);
        }
    }

    /**
     * Copies the /provider/vaultId node, then the vaultIdMappings.properties file beside
     * provider.xml. The node replacement runs first, so if it throws, the file is not copied.
     */
    public static final void
        updateVaultId(Logger logger, String srcOH, String srcVer,
                      String dstOH, String dstVer) {
        try {
            PortalConfigUpdateUtilities.replaceNode(logger,
                                        "/provider/vaultId",
                                        "/provider/vaultId",
                                        getWarElementPath(srcOH, srcVer,PROVIDER_XML), 
                                        getWarElementPath(dstOH, dstVer,PROVIDER_XML),
                                        true);
            File src = 
                new File(getWarElementPath(srcOH, srcVer,
                                                    VAULTIDMAPPINGS_PROPERTIES));
            // A source without the mappings file is not an error. The copy is simply skipped and
            // the success message is still logged.
            if (src.exists()) {
                CopyFile copier = new CopyFile();
                copier.copyFile(getWarElementPath(srcOH, srcVer,
                                                  VAULTIDMAPPINGS_PROPERTIES),
                                getWarElementPath(dstOH, dstVer,
                                                  VAULTIDMAPPINGS_PROPERTIES),
                                null,false);
            }
            String msg =
                ReformletException.TranslateException("MigOPSecConfigOK");
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager
                .getPluginsString("TOOLS_UPG_OP_SECCONFIG_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

    /**
     * Copies the /provider/preferenceStore node from the source provider.xml into the destination.
     */
    public static final void
        updatePrefStoreConfig(Logger logger, String srcOH, String srcVer,
                              String dstOH, String dstVer) {
        try {
            PortalConfigUpdateUtilities.replaceNode(logger,
                                        "/provider/preferenceStore",
                                        "/provider/preferenceStore",
                                        getWarElementPath(srcOH, srcVer, PROVIDER_XML), 
                                        getWarElementPath(dstOH, dstVer, PROVIDER_XML),
                                        true);
            
            String msg =
                ReformletException.TranslateException("MigOPPrefStoreConfigOK");
            logger.log(ODLLevel.NOTIFICATION, msg);
        } catch (Exception e) {
            String msgString =
                ResourceBundleManager
                .getPluginsString("TOOLS_UPG_OP_PREFSTORE_MIG_FAILURE");
            PortalConfigUpdateUtilities.logError(logger, msgString, e);
        }
    }

    /**
     * Runs every migration step in sequence. All steps but updateCustomizations rewrite the same
     * destination provider.xml, so they run one at a time rather than in parallel. A failed step
     * is logged inside that step and does not prevent the later ones.
     */
    public static final void update(Logger logger, String srcOH, String srcVer,
                                    String dstOH, String dstVer) {

        updateProxyConfig(logger, srcOH, srcVer, dstOH, dstVer);
        updateVaultId(logger, srcOH, srcVer, dstOH, dstVer);
        updateExportConnectionInfo(logger, srcOH, srcVer, dstOH, dstVer);
        updateEncodeHtmlField(logger, srcOH, srcVer, dstOH, dstVer);
        updateUseThinGraph(logger, srcOH, srcVer, dstOH, dstVer);
        updatePrefStoreConfig(logger, srcOH, srcVer, dstOH, dstVer);
        updateLocalePersonalizationLevel(logger, srcOH, srcVer, dstOH, dstVer);
        updateCustomizations(logger, srcOH, srcVer, dstOH, dstVer);
    }
}
