/*
 * Moves JPDK and provider builder portal configuration from a source Oracle home into a
 * destination home and instance, using path constants that differ between the source layout and
 * the 11G layout. A caller builds a JPDKMigrateDriver with a logger, three root paths and two
 * version strings, then calls migrateJpdk. That method runs the steps in a fixed order: copy files
 * absent from the destination web-app trees, copy the provider builder definition, merge the
 * provider group registry, append JNDI entries, migrate the UI security ACL files and progrp.xml,
 * and finally place cache.xml. Every path is formed by appending a separator-led relative constant
 * to one of the stored root strings. Each step catches its own checked exceptions and logs them
 * through PortalConfigUpdateUtilities.logError with a resource-bundle message, so they do not stop
 * the steps that follow.
 */
package oracle.ias.upgrade.config.portal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.exception.CopyFileException;
import oracle.ias.upgrade.util.CopyFile;
import oracle.util.HO;
import oracle.webdb.config.PortalConfigFiles;
import oracle.webdb.config.wiring.ConfigContext;
import oracle.webdb.config.wiring.ConfigException;
import oracle.webdb.config.wiring.ConfigIOException;
import oracle.webdb.config.wiring.ConfigParseException;
import oracle.webdb.config.wiring.data.IASConfigElement;
import oracle.webdb.config.wiring.data.PortalElement;
import oracle.webdb.config.wiring.data.WebCacheElement;
import oracle.webdb.config.wiring.util.HostHelper;
import oracle.webdb.utils.SimpleStringBuffer;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The path constants come in pairs: the plain name is appended to the source Oracle home and the
 * _11G name to the destination instance, while the registry and cache.xml constants have no pair
 * and serve both sides.
 */
public class JPDKMigrateDriver {
    /**
     * Every relative path starts with File.separatorChar so that plain concatenation with a root
     * gives a valid path; on Unix this is "/j2ee/OC4J_Portal", so a source home "/u01/src" yields
     * "/u01/src/j2ee/OC4J_Portal".
     */
    private static final String OC4J_PORTAL_ROOT =
            File.separatorChar + "j2ee" + File.separatorChar +
            "OC4J_Portal";
    /**
     * Destination-side counterpart, rooted under OC4JComponent and always combined with
     * mDestinationInstance rather than the destination home.
     */
    private static final String OC4J_PORTAL_ROOT_11G =
            File.separatorChar + "OC4JComponent" + File.separatorChar +
            "oc4j_portal";

    /**
     * Source JPDK web application directory ending in jpdk/jpdk, while the destination equivalent
     * ends in jpdk/jpdk.war; migrateAddedFiles walks the two trees in parallel.
     */
    private static final String JPDK_APPLICATION_WAR_ROOT =
            OC4J_PORTAL_ROOT + File.separatorChar + "applications" +
            File.separatorChar + "jpdk" + File.separatorChar +
            "jpdk";
    private static final String JPDK_APPLICATION_WAR_ROOT_11G =
            OC4J_PORTAL_ROOT_11G + File.separatorChar + "applications" +
            File.separatorChar + "jpdk" + File.separatorChar + "jpdk.war";
    /**
     * Provider builder web application, paired the same way: providerBuilder on the source side
     * and providerBuilder.war on the destination side.
     */
    private static final String PBUILDER_APPLICATION_WAR_ROOT =
            OC4J_PORTAL_ROOT + File.separatorChar + "applications" +
            File.separatorChar + "portalTools" + File.separatorChar +
            "providerBuilder";
    private static final String PBUILDER_APPLICATION_WAR_ROOT_11G =
            OC4J_PORTAL_ROOT_11G + File.separatorChar + "applications" +
            File.separatorChar + "portalTools" + File.separatorChar +
            "providerBuilder.war";
    /**
     * migrateJNDI walks the source application-deployments/jpdk tree and the destination jpdk/jpdk
     * tree together, matching files by relative name.
     */
    private static final String JPDK_JNDI_FILES_PATH =
            OC4J_PORTAL_ROOT + File.separatorChar + "application-deployments" +
            File.separatorChar + "jpdk";
    private static final String JPDK_JNDI_FILES_PATH_11G =
            OC4J_PORTAL_ROOT_11G + File.separatorChar + "jpdk" +
            File.separatorChar + "jpdk";
    /**
     * Provider group registry; the same relative path is appended to mSourcePath and to
     * mDestinationHome, not to the destination instance.
     */
    private static final String PGREGISTRY_FILE =
            File.separatorChar + "portal" + File.separatorChar + "pdkjava" +
            File.separatorChar + "providerGroups" + File.separatorChar +
            "iasProviders.xml";
    /**
     * ACL registry of the JPDK provider UI; this constant and the three after it cover JPDK and
     * provider builder on each side, all named provideruiacls.xml under
     * WEB-INF/deployment_providerui.
     */
    private static final String JPDK_UISECURITY_REGISTRY_FILE =
            JPDK_APPLICATION_WAR_ROOT + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "provideruiacls.xml";
    private static final String JPDK_UISECURITY_REGISTRY_FILE_11G =
            JPDK_APPLICATION_WAR_ROOT_11G + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "provideruiacls.xml";
    private static final String PBUILDER_UISECURITY_REGISTRY_FILE =
            PBUILDER_APPLICATION_WAR_ROOT + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "provideruiacls.xml";
    private static final String PBUILDER_UISECURITY_REGISTRY_FILE_11G =
            PBUILDER_APPLICATION_WAR_ROOT_11G + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "provideruiacls.xml";
    /**
     * The progrp.xml files sit beside the ACL files; migrateProgrp merges the JPDK pair first and
     * then the provider builder pair.
     */
    private static final String JPDK_PROGRP_FILE =
            JPDK_APPLICATION_WAR_ROOT + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "progrp.xml";
    private static final String JPDK_PROGRP_FILE_11G =
            JPDK_APPLICATION_WAR_ROOT_11G + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "progrp.xml";
    private static final String PBUILDER_PROGRP_FILE =
            PBUILDER_APPLICATION_WAR_ROOT + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "progrp.xml";
    private static final String PBUILDER_PROGRP_FILE_11G =
            PBUILDER_APPLICATION_WAR_ROOT_11G + File.separatorChar + "WEB-INF" +
            File.separatorChar + "deployment_providerui" +
            File.separatorChar + "progrp.xml";
    private static final String JPDK_APPLICATION_ROOT =
            OC4J_PORTAL_ROOT + File.separatorChar + "applications" +
            File.separatorChar + "jpdk";
    private static final String JPDK_APPLICATION_ROOT_11G =
            OC4J_PORTAL_ROOT_11G + File.separatorChar + "applications" +
            File.separatorChar + "jpdk";
    private static final String PBUILDER_APPLICATION_ROOT =
            OC4J_PORTAL_ROOT + File.separatorChar + "applications" +
            File.separatorChar + "portalTools" + File.separatorChar +
            "providerBuilder";
    private static final String PBUILDER_APPLICATION_ROOT_11G =
            OC4J_PORTAL_ROOT_11G + File.separatorChar + "applications" +
            File.separatorChar + "portalTools" + File.separatorChar +
            "providerBuilder.war";
    /**
     * Despite the PBUILDER prefix, this definition lives inside the JPDK web application under
     * WEB-INF/providers/PORTLETBLDGTOOLS; migrateJpdk copies it explicitly after the two tree
     * walks.
     */
    private static final String PBUILDER_PROVIDER_DEFINITION_FILE =
            JPDK_APPLICATION_WAR_ROOT + File.separatorChar + "WEB-INF" +
            File.separatorChar + "providers" + File.separatorChar +
            "PORTLETBLDGTOOLS" + File.separatorChar + "provider.xml";
    private static final String PBUILDER_PROVIDER_DEFINITION_FILE_11G =
            JPDK_APPLICATION_WAR_ROOT_11G + File.separatorChar + "WEB-INF" +
            File.separatorChar + "providers" + File.separatorChar +
            "PORTLETBLDGTOOLS" + File.separatorChar + "provider.xml";
    /**
     * Properties file in the source home that migrateCacheXMLFile reads to find a configured
     * cache.xml location under the key held in CACHE_XML_PROPERTY_NAME.
     */
    private static final String OC4J_PROPERTY_FILE =
            File.separatorChar + "j2ee" + File.separatorChar + "properties" +
            File.separatorChar + "oc4j_portal.properties";
    /**
     * Default cache.xml location; appended to mSourcePath for the default source copy and to
     * mDestinationHome for the single target path that every cache.xml branch writes.
     */
    private static final String CACHE_XML_FILE_DEFAULT =
            File.separatorChar + "portal" + File.separatorChar + "conf" +
            File.separatorChar + "cache.xml";
    private static final String CACHE_XML_PROPERTY_NAME = "oracle.http.configfile";
    /**
     * The pg prefix is resolved by the NSResolver passed alongside; the resolvers in this class
     * return one URI for any prefix, so pg only has to map to the namespace of the document being
     * queried.
     */
    private static final String PROVIDER_GROUP_XPATH = "/pg:providerGroups/pg:providerGroup";
    private static final String PROVIDER_NODE_XPATH = "/pg:provider";
    private static final String PROVIDER_GROUPS_PARENT_XPATH =
            "/pg:providerGroups";
    private static final String NAME_ATTRIBUTE = "name";
    /**
     * A provider group document root may carry either of these two URIs; getNSResolver compares
     * the root URI with them, and getSrcXMLDocument rewrites the development URI into this 1.0 URI
     * before parsing.
     */
    private static final String PROVIDER_GROUP_NAMESPACE =
            "http://www.oracle.com/portal/providerGroup/1.0";
    private static final String PROVIDER_GROUP_NAMESPACE_DEVELOPMENT =
            "http://www.oracle.com/portal/webnode/1.0";

    //Preferencestore migration
    private static final String PREF_STORE_SOURCE_XPATH =
            "/provider/preferenceStore[not(../prefStoreName)" +
            " and position() = 1 or name = ../prefStoreName]";
    /**
     * Because "and" binds tighter than "or", the predicate reads (no prefStoreName and first
     * store) or name equals prefStoreName: with stores A and B and no prefStoreName it picks A,
     * with prefStoreName B it picks B; this variant then steps into the name child.
     */
    private static final String PREF_STORE_SOURCE_XPATH_NAMETAG =
            "/provider/preferenceStore[not(../prefStoreName)" +
            " and position() = 1 or name = ../prefStoreName]/name";
    /**
     * Matches the first preferenceStore already in the destination provider, which serves as the
     * insertion anchor so the migrated store lands before it.
     */
    private static final String PREF_STORE_DEST_XPATH =
            "/provider/preferenceStore";

    /**
     * env-entry-mapping children of the source orion-web-app are copied under the destination
     * orion-web-app element; neither path uses a prefix, so migrateJNDI passes null resolvers.
     */
    private static final String JNDI_SOURCE_TAG_XPATH =
            "/orion-web-app/env-entry-mapping";
    private static final String JNDI_DESTINATION_TAG_XPATH =
            "/orion-web-app";
    
    /**
     * Selects every element anywhere in cache.xml that carries an authorization attribute, such as
     * the invalidation element written by the fallback branch of migrateCacheXMLFile.
     */
    private static final String INVALIDATION_XPATH = 
      "//*[@authorization]";
    
    private static final String AUTHORIZATION_ATTRIBUTE =
      "authorization";


    // string buffer for logging messages
    SimpleStringBuffer stringBufferForLogging = null;
    // Error messages, read from the resource bundle
    private static final String JPDK_UPG_FILE_COPY_FAILURE =
        "JPDK_UPG_FILE_COPY_FAILURE";
    private static final String JPDK_UPG_DIR_CREATION_FAILURE =
        "JPDK_UPG_DIR_CREATION_FAILURE";
    private static final String JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE =
        "JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE";
    private static final String JPDK_UPG_PROVIDER_MIGRATION_FAILURE =
        "JPDK_UPG_PROVIDER_MIGRATION_FAILURE";
    private static final String JPDK_UPG_JNDI_MIGRATION_FAILURE =
        "JPDK_UPG_JNDI_MIGRATION_FAILURE";
    private static final String JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER =
        "JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER";
    private static final String JPDK_UPG_ILLEGAL_ARGUMENTS_PASSED =
        "JPDK_UPG_ILLEGAL_ARGUMENTS_PASSED";
    private static final String JPDK_UPG_NAMESPACE_NOT_FOUND =
        "JPDK_UPG_NAMESPACE_NOT_FOUND";
    private static final String JPDK_UPG_CACHEXML_CREATION_FAILURE =
        "JPDK_UPG_CACHEXML_CREATION_FAILURE";
    private static final String JPDK_UPG_CACHEXML_ENTRY_CREATION_FAILURE =
        "JPDK_UPG_CACHEXML_ENTRY_CREATION_FAILURE";

    private static final String JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE =
        "JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE";
    
    private static final String JPDK_UPG_CACHEXML_NOT_CONFIGURED =
        "Unable to get cache.xml location from oc4j.properties file of target mid tier. Either "+
        "file is not having the property or there is some problem in getting the property from "+
        "the file";
    // Migration classes
    private static final CopyFile COPY_FILE_OBJECT = new CopyFile();

    /**
     * static method for file copying
     * @param srcSpec Path of the source file
     * @param dstSpec Path of the destination file
     * @param afn  log file to print warnings
     * @param renameOldFile Rename the old file flag
     */
    public static void copyFile(String srcSpec, String dstSpec, String afn,
                                boolean renameOldFile) throws CopyFileException {
        // Delegates to the shared static CopyFile instance; every caller in this class passes a
        // null log file name and false for renameOldFile, and a failure surfaces as
        // CopyFileException for the caller to log.
        COPY_FILE_OBJECT.copyFile(srcSpec, dstSpec, afn, renameOldFile);
    }

    /* Namespace resolvers */
    private static final NSResolver PROVIDER_GROUPS_RESOLVER_902 =
        new NSResolver() {
        // Ignores the prefix and always answers the development namespace, so every prefixed step
        // in an XPath is matched against that one URI.
        public String resolveNamespacePrefix(String prefix) {
            return PROVIDER_GROUP_NAMESPACE_DEVELOPMENT;
        }
    };

    /**
     * Same shape as the resolver above, but bound to the 1.0 provider group namespace.
     */
    private static final NSResolver PROVIDER_GROUPS_RESOLVER_904 =
        new NSResolver() {
        public String resolveNamespacePrefix(String prefix) {
            return PROVIDER_GROUP_NAMESPACE;
        }
    };

    // Destination ORACLE_HOME installation path
    private String mDestinationHome;
    /**
     * Root for the OC4J component paths (web-app trees, JNDI files, ACL and progrp files), whereas
     * mDestinationHome roots the provider group registry, cache.xml and the ConfigContext.
     */
    private String mDestinationInstance;
    /**
     * Both version strings are only tested with startsWith("9.0.2") in migratePrefStoreSettings,
     * to choose between the two resolvers.
     */
    private String mDestinationVersion;
    private String mSourceVersion;
    // Source ORACLE_HOME installation path
    private String mSourcePath;
    private Logger mLogger;
    /**
     * All six arguments are mandatory, and any null aborts construction with
     * IllegalArgumentException; the paths are not checked for existence here, since each step
     * tests the files it needs.
     */
    public JPDKMigrateDriver(Logger logger, String destinationHome,
                              String destinationInstance, String sourceOracleHome,
                              String sourceVersion,String destinationVersion)
            throws IllegalArgumentException {
        if (logger == null || destinationHome == null ||
            destinationInstance == null || sourceOracleHome == null ||
            sourceVersion == null || destinationVersion == null) {
            throw new IllegalArgumentException("Arguments passed for JPDK upgrade are illegal");
        }
        mLogger = logger;
        mDestinationHome = destinationHome;
        mDestinationInstance = destinationInstance;
        mDestinationVersion = destinationVersion;
        mSourceVersion = sourceVersion;
        mSourcePath = sourceOracleHome;
    }
    /**
     * Returns the resolver matching the namespace of the root element in fileName. It returns null
     * when the file does not exist or its URI matches neither provider group namespace. It also
     * returns null when loading fails, after logging the failure with the file name. Callers pass
     * a null result on unchanged.
     */
    private NSResolver getNSResolver(String fileName) {
        if (!(new File(fileName)).exists()) {
            return null;
        }
        NSResolver res;
        try {
            XMLDocument destXmlDoc = PortalConfigUpdateUtilities.getXmlDoc(fileName);
            String NSUri =
                destXmlDoc.getDocumentElement().getNamespaceURI();
            // A root in the 1.0 namespace selects the 904 resolver and one in the development
            // namespace the 902 resolver.
            if (NSUri.equals(PROVIDER_GROUP_NAMESPACE)) {
                res = PROVIDER_GROUPS_RESOLVER_904;
            } else if (NSUri.equals(PROVIDER_GROUP_NAMESPACE_DEVELOPMENT)) {
                res = PROVIDER_GROUPS_RESOLVER_902;
            } else {
                res = null;
            }
        } catch (ConfigException cpe) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_NAMESPACE_NOT_FOUND"),
                                          new Object[] { fileName }), cpe);
            res = null;
        } catch (ConfigParseException cpe) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_NAMESPACE_NOT_FOUND"),
                                          new Object[] { fileName }), cpe);
            res = null;
        }
        return res;
    }


    /**
     * Runs the steps in a fixed order. Each step checks for the files it needs and logs its
     * checked exceptions, so a failure in one step does not keep the later ones, ending with
     * migrateCacheXMLFile, from running.
     */
    public void migrateJpdk() {
        //copy files of jpdk_home/j2ee/OC4J_Portal/applications/jpdk/jpdk
        migrateAddedFiles(new File(mSourcePath, JPDK_APPLICATION_WAR_ROOT),
                          new File(mDestinationInstance,
                                   JPDK_APPLICATION_WAR_ROOT_11G));

        // Copy replaced files for jpdk_home/j2ee/OC4J_Portal/applications/portalTools/providerBuilder
        // Copy new Files for jpdk_home/j2ee/OC4J_Portal/applications/portalTools/providerBuilder
        migrateAddedFiles(new File(mSourcePath, PBUILDER_APPLICATION_WAR_ROOT),
                          new File(mDestinationInstance,
                                   PBUILDER_APPLICATION_WAR_ROOT_11G));
        // Copy source file for provider builder tools
        String sourceProviderBuilderToolsDefinitionFile =
            new SimpleStringBuffer(200).append(mSourcePath).append(PBUILDER_PROVIDER_DEFINITION_FILE).toString();
        // The definition copy is made only when the source file exists; it is attempted even when
        // the first tree walk left an existing destination file of that name in place.
        String destProviderBuilderToolsDefinitionFile =
            new SimpleStringBuffer(200).append(mDestinationInstance).append(PBUILDER_PROVIDER_DEFINITION_FILE_11G).toString();
        try {
            if ((new File(sourceProviderBuilderToolsDefinitionFile)).exists()) {
                copyFile(sourceProviderBuilderToolsDefinitionFile,
                         destProviderBuilderToolsDefinitionFile, null, false);
            }
        } catch (CopyFileException cfe) {
            // A failed copy is logged with the source path, and migration continues with the
            // registry.
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_FILE_COPY_FAILURE"),
                                          new Object[] {
                                          sourceProviderBuilderToolsDefinitionFile }),
                                          cfe);
        }

        // Migrate Provider group registry
        String sourceXmlFilePath =
            new SimpleStringBuffer(300).append(this.mSourcePath).append(PGREGISTRY_FILE).toString();
        // The registry path is rooted at the destination home, unlike the web-app files, which use
        // the destination instance.
        String destXmlFilePath =
            new SimpleStringBuffer(300).append(this.mDestinationHome).append(PGREGISTRY_FILE).toString();
        migrateSeededProviderGroups(sourceXmlFilePath, destXmlFilePath);
        
        //Add JNDI Entry tags to JPDK application
        migrateJNDI(new File(mSourcePath,JPDK_JNDI_FILES_PATH),new File(mDestinationInstance,JPDK_JNDI_FILES_PATH_11G));

        // Personalization migration 
        migratePersonalization();
        // Migrate Security files for JPDK UI
        migrateProviderUISecurityRegistry();
        // Migrate provider group files
        migrateProgrp();
        // Migrate cache.xml
        migrateCacheXMLFile();
    }
    // Personalization migration
    private void migratePersonalization() {
    }

    /**
     * Adds portal user to the final provider UI security registry file at
     * jpdk_home/j2ee/OC4J_Portal/applications/jpdk/jpdk/WEB-INF/deployment_providerui/provideruiacls.xml
     * The operation adds the under object providersObject object portal user and under object portletsObjects
     * another object portal user with appropriate priviledges
     * @param dstFile Absolute path of the registry file
     */
    public void addPortalUserToProviderUISecurityRegistry(String dstFile) {
        // Looks for root > objectType[name=ALL_OBJECTS], then its object children named
        // ANY_PROVIDER and ANY_PORTLET, and gives each found object a user element named portal
        // with privilege 500 unless a user named portal is already there, so repeated runs add no
        // duplicates. Without ALL_OBJECTS it returns before writing; otherwise the document is
        // written back even if nothing was added. Any exception, including one from a missing or
        // unparsable dstFile, is logged with its localized message and not rethrown.
        XMLDocument doc;
        XMLElement root;
        try {
            doc = PortalConfigUpdateUtilities.getXmlDoc(dstFile);
            root = (XMLElement)doc.getDocumentElement();
            // New user elements are created in the root element's namespace URI, so they sit in
            // the same namespace as the document they are added to.
            String rootNameSpace = doc.getDocumentElement().getNamespaceURI();
            // 1 - ALL_OBJECTS
            XMLElement allObjectsNode =
                PortalConfigUpdateUtilities.getChildElement(root, "objectType",
                                     "name", "ALL_OBJECTS");
            if (allObjectsNode == null) {
                return;
            }
            // 2 - ANY_PROVIDER
            XMLElement anyProviderNode =
                PortalConfigUpdateUtilities.getChildElement(allObjectsNode, "object",
                                     "name", "ANY_PROVIDER");
            // A missing ANY_PROVIDER object is skipped silently, and ANY_PORTLET is still handled
            // below.
            if (anyProviderNode != null) {
                XMLElement portalUserNode =
                    PortalConfigUpdateUtilities.getChildElement(anyProviderNode, "user",
                                         "name", "portal");
                if (portalUserNode == null) {
                    Element portalUser =
                        doc.createElementNS(rootNameSpace, "user");
                    portalUser.setAttribute(NAME_ATTRIBUTE, "portal");
                    portalUser.setAttribute("privilege", "500");
                    anyProviderNode.appendChild(portalUser);
                }
            }
            // 3 - ANY_PORTLET
            XMLElement anyPortletNode =
                PortalConfigUpdateUtilities.getChildElement(allObjectsNode, "object",
                                     "name", "ANY_PORTLET");
            // Same insertion for ANY_PORTLET, with the same fixed privilege value.
            if (anyPortletNode != null) {
                XMLElement portalUserNode =
                    PortalConfigUpdateUtilities.getChildElement(anyPortletNode, "user",
                                         "name", "portal");
                if (portalUserNode == null) {
                    Element portalUser =
                        doc.createElementNS(rootNameSpace, "user");
                    portalUser.setAttribute(NAME_ATTRIBUTE, "portal");
                    portalUser.setAttribute("privilege", "500");
                    anyPortletNode.appendChild(portalUser);
                }
            }
            // Write the file back to disk
            PortalConfigUpdateUtilities.printDomToFile(doc, dstFile);
        } catch (Exception e) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  e.getLocalizedMessage(),e);
        }
    }
       /**
        * Chooses the copy from the local names of the two roots. A webNode source goes under
        * /pg:providerGroups of a providerGroups destination, or under /pg:webNode of a webNode
        * destination. A providerGroups source is copied from PROVIDER_GROUP_XPATH into a
        * providerGroups destination. Any other pairing, such as a providerGroups source with a
        * webNode destination, copies nothing. Both resolvers are PROVIDER_GROUPS_RESOLVER_902 in
        * every case, and startsWith means any local name beginning with these words matches.
        */
       private void propgrpCopy(Element srcDocumentElement,Element destDocumentElement,String sourceXmlFilePath, String destXmlFilePath)
       {
           try {
                   // A null root, or a root without a local name (as DOM reports for nodes created
                   // without namespace support), ends the method without copying.
                   if((srcDocumentElement != null) && (destDocumentElement != null)&&(srcDocumentElement.getLocalName()!= null) && (destDocumentElement.getLocalName()!=null)) {
                         if(srcDocumentElement.getLocalName().startsWith("webNode")&&destDocumentElement.getLocalName().startsWith("providerGroups")){
                            PortalConfigUpdateUtilities.copyNodes("/pg:webNode/pg:providerGroup",sourceXmlFilePath,destXmlFilePath,PROVIDER_GROUPS_PARENT_XPATH,PROVIDER_GROUPS_RESOLVER_902,PROVIDER_GROUPS_RESOLVER_902);
                          }
                          else if(srcDocumentElement.getLocalName().startsWith("providerGroups")&&destDocumentElement.getLocalName().startsWith("providerGroups")){
                            PortalConfigUpdateUtilities.copyNodes(PROVIDER_GROUP_XPATH,sourceXmlFilePath,destXmlFilePath,PROVIDER_GROUPS_PARENT_XPATH,PROVIDER_GROUPS_RESOLVER_902,PROVIDER_GROUPS_RESOLVER_902);
                           }
                            else if(srcDocumentElement.getLocalName().startsWith("webNode")&&destDocumentElement.getLocalName().startsWith("webNode")){
                            PortalConfigUpdateUtilities.copyNodes("/pg:webNode/pg:providerGroup",sourceXmlFilePath,destXmlFilePath,"/pg:webNode",PROVIDER_GROUPS_RESOLVER_902,PROVIDER_GROUPS_RESOLVER_902);
                              }
        
            }
           }
           catch (ConfigException ce) {
                // Only ConfigException is caught here, and the logged message names the source
                // path.
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                   new Object[] { sourceXmlFilePath }), ce);
             }
                
       }

    
    /**
     * Handles the JPDK progrp.xml and then the provider builder progrp.xml in separate try blocks,
     * so a failure in the first pair is logged and the second pair is still tried. A pair is
     * processed only when both files exist. The documents are parsed here just to read their root
     * elements; propgrpCopy then works from the file paths.
     */
    private void migrateProgrp() {
        // Merge progrp.xml of jpdk application
        String sourceACLFilePath = null;
        String destACLFilePath = null;

        try {
            String sourceXmlFilePath =
                    new SimpleStringBuffer(300).append(this.mSourcePath).append(JPDK_PROGRP_FILE).toString();
            // Stored outside the try so the catch blocks can name the file that was being
            // processed.
            sourceACLFilePath = sourceXmlFilePath;
            String destXmlFilePath =
                    new SimpleStringBuffer(300).append(this.mDestinationInstance).append(JPDK_PROGRP_FILE_11G).toString();

            if (((new File(sourceXmlFilePath)).exists()) && ((new File(destXmlFilePath)).exists())){
                XMLDocument srcXmlDoc =
                    PortalConfigUpdateUtilities.getXmlDoc(sourceXmlFilePath);
                Element srcDocumentElement =
                    srcXmlDoc.getDocumentElement();
                XMLDocument destXmlDoc =
                    PortalConfigUpdateUtilities.getXmlDoc(destXmlFilePath);
                Element destDocumentElement =
                    destXmlDoc.getDocumentElement();
                // The roots decide which copy applies, while the paths are what the copy itself
                // reads and writes.
                propgrpCopy(srcDocumentElement,destDocumentElement,sourceXmlFilePath,destXmlFilePath);
                
           }
        } catch (ConfigException ce) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] { sourceACLFilePath }), ce);
        } catch (ConfigParseException cpe) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] { sourceACLFilePath }), cpe);
        }
        
        
       // Merge progrp.xml of portal providerBuilder application
        try {
            String sourceXmlFilePath =
                    new SimpleStringBuffer(300).append(this.mSourcePath).append(PBUILDER_PROGRP_FILE).toString();
            // Reassigned so that errors in this second block report the provider builder file
            // rather than the JPDK one.
            sourceACLFilePath = sourceXmlFilePath;
            String destXmlFilePath =
                    new SimpleStringBuffer(300).append(this.mDestinationInstance).append(PBUILDER_PROGRP_FILE_11G).toString();

            if (((new File(sourceXmlFilePath)).exists()) && ((new File(destXmlFilePath)).exists())){
                XMLDocument srcXmlDoc =
                    PortalConfigUpdateUtilities.getXmlDoc(sourceXmlFilePath);
                Element srcDocumentElement =
                    srcXmlDoc.getDocumentElement();
                XMLDocument destXmlDoc =
                    PortalConfigUpdateUtilities.getXmlDoc(destXmlFilePath);
                Element destDocumentElement =
                    destXmlDoc.getDocumentElement();
                propgrpCopy(srcDocumentElement,destDocumentElement,sourceXmlFilePath,destXmlFilePath);
                
           }
        } catch (ConfigException cfe) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] { sourceACLFilePath }), cfe);
        } catch (ConfigParseException cpe) {
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] { sourceACLFilePath }), cpe);
        }

    }

    /**
     * For the JPDK ACL file and then the provider builder one, copies the source file to the
     * destination when it exists and then adds the portal user to the destination file. A
     * CopyFileException jumps to the catch, so for that application the portal user is not added.
     * When the source is absent, the portal user is still added to whatever destination file
     * exists.
     */
    private void migrateProviderUISecurityRegistry() {
        // Merge provideruiacls.xml of jpdk application
        String sourceACLFilePath = null;
        String destACLFilePath = null;
        try {
            sourceACLFilePath =
                    new SimpleStringBuffer(200).append(this.mSourcePath).append(JPDK_UISECURITY_REGISTRY_FILE).toString();
            destACLFilePath =
                    new SimpleStringBuffer(200).append(this.mDestinationInstance).append(JPDK_UISECURITY_REGISTRY_FILE_11G).toString();

            if ((new File(sourceACLFilePath)).exists()) {
                copyFile(sourceACLFilePath, destACLFilePath, null, false);
            }
            // Runs even when no copy was made; a missing destination file ends in an exception
            // that addPortalUserToProviderUISecurityRegistry logs instead of throwing.
            addPortalUserToProviderUISecurityRegistry(destACLFilePath);
        } catch (CopyFileException cfe) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] {sourceACLFilePath }),
                                  cfe);
        }

       // Merge provideruiacls.xml of portal providerBuilder application
        try {
            sourceACLFilePath =
                    new SimpleStringBuffer(200).append(this.mSourcePath).append(PBUILDER_UISECURITY_REGISTRY_FILE).toString();
            destACLFilePath =
                    new SimpleStringBuffer(200).append(this.mDestinationInstance).append(PBUILDER_UISECURITY_REGISTRY_FILE_11G).toString();

            if ((new File(sourceACLFilePath)).exists()) {
                copyFile(sourceACLFilePath, destACLFilePath,null, false);

            }
            addPortalUserToProviderUISecurityRegistry(destACLFilePath);

        } catch (CopyFileException cfe) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PUI_SECURITY_MIGRATION_FAILUER"),
                                          new Object[] {sourceACLFilePath }),
                                  cfe);
        }

    }

    /**
     * Adds or replaces the preferenceStore child of the provider element in the destination .xml file.
     * @param sourceXmlFilePath
     * @param destXmlFilePath
     */
    private void migratePrefStoreSettings(String sourceXmlFilePath,
                                                   String destXmlFilePath) throws XSLException,
            ConfigParseException, ConfigException, ConfigIOException {
        // Does nothing unless both files exist, the source provider has a selectable
        // preferenceStore and that store has a name element. Otherwise a destination store with
        // the same name is removed, and the source store is inserted before the first remaining
        // destination store, else before the first portlet, else at the end of the provider.
        if ((!(new File(sourceXmlFilePath)).exists()) ||
            (!(new File(destXmlFilePath)).exists())) {
            return;
        }

        // Source XML File
        XMLDocument sourceXmlDoc =
            PortalConfigUpdateUtilities.getXmlDoc(sourceXmlFilePath);
        // Destination XML File
        XMLDocument destXmlDoc =
            PortalConfigUpdateUtilities.getXmlDoc(destXmlFilePath);
        Node destPrefStoreNode = null;
        String valueOfNameTag = null;
        Node sourceNode = null;
        // A null document from getXmlDoc ends the method with the destination unchanged.
        if (sourceXmlDoc == null) { // No source document
            return;
        }
        sourceNode =
                sourceXmlDoc.selectSingleNode(PREF_STORE_SOURCE_XPATH);
        // Reached, for example, when the provider names a prefStoreName that matches none of its
        // stores.
        if (sourceNode == null) {
            // No sourceNode, return
            return;
        }
        // Get the name tag from the source
        sourceNode =
                sourceXmlDoc.selectSingleNode(PREF_STORE_SOURCE_XPATH_NAMETAG);
        if (sourceNode == null) {
            // No name tag found, exit
            return;
        }
        // Pref store tag name
        valueOfNameTag = sourceNode.getFirstChild().getNodeValue();
        // Check if destination contains a pref store with same name tag
        String destXPATH = new SimpleStringBuffer(300).append("/provider/preferenceStore").append("[name=\"").append(valueOfNameTag).append("\"]").toString();
        destPrefStoreNode = destXmlDoc.selectSingleNode(destXPATH);
        // The old store is removed and the result written to disk at once, because the insertion
        // helpers below are handed the file paths rather than destXmlDoc.
        if (destPrefStoreNode != null) {
            // Delete and recreate destPrefStoreNode node
            destPrefStoreNode.getParentNode().removeChild(destPrefStoreNode);
            //Print the changes to disk
            PortalConfigUpdateUtilities.printDomToFile(destXmlDoc, destXmlFilePath);

        }
        // destPrefStoreNode not found add and recreate it
        // Make a copy from source xml file
        sourceNode =
                sourceXmlDoc.selectSingleNode(PREF_STORE_SOURCE_XPATH);
        // Reselects the whole store, since sourceNode last pointed at its name child; the deep
        // import is only used when the destination has neither a preferenceStore nor a portlet.
        Node importedNode = destXmlDoc.importNode(sourceNode, true);
        // Identify the destination position where the node is to be added
        Node addBeforeNode =
            destXmlDoc.selectSingleNode(PREF_STORE_DEST_XPATH);
        // After the removal, any remaining destination preferenceStore becomes the anchor, so the
        // migrated store goes before the first one still present.
        if (addBeforeNode != null) {
            // A version string beginning with 9.0.2 selects the development-namespace resolver and
            // any other the 1.0 one; source and destination are decided separately, so they can
            // differ.
            PortalConfigUpdateUtilities.addBeforeNode(mLogger, PREF_STORE_SOURCE_XPATH, sourceXmlFilePath,
                                   PREF_STORE_DEST_XPATH, destXmlFilePath,
                                   mSourceVersion.startsWith("9.0.2") ? PROVIDER_GROUPS_RESOLVER_902 : PROVIDER_GROUPS_RESOLVER_904,
                                   mDestinationVersion.startsWith("9.0.2") ? PROVIDER_GROUPS_RESOLVER_902 : PROVIDER_GROUPS_RESOLVER_904);
        } else {
            // Place in the 1st position before portlet
            if (destXmlDoc.selectSingleNode("/provider/portlet") != null) {
                PortalConfigUpdateUtilities.addBeforeNode(mLogger, PREF_STORE_SOURCE_XPATH, sourceXmlFilePath,
                                       "/provider/portlet", destXmlFilePath,
                                       mSourceVersion.startsWith("9.0.2") ? PROVIDER_GROUPS_RESOLVER_902 : PROVIDER_GROUPS_RESOLVER_904,
                                       mDestinationVersion.startsWith("9.0.2") ? PROVIDER_GROUPS_RESOLVER_902 : PROVIDER_GROUPS_RESOLVER_904);
            } else {
                // No portlet either: add the copy under the provider
                destXmlDoc.getDocumentElement().appendChild(importedNode);
                // This branch edits destXmlDoc in memory, so it writes the document out itself.
                PortalConfigUpdateUtilities.printDomToFile(destXmlDoc, destXmlFilePath);
            }
        }
    }

    /**
     * Copies files from the source directory that are missing in the target directory
     * and merges the preference store of existing provider.xml files.
     * @param sourceDir
     * @param targetDir
     */
    public void migrateAddedFiles(File sourceDir, File targetDir) {
        // Walks sourceDir recursively against targetDir. Missing directories are created and
        // walked, existing ones are walked, and missing files are copied. An existing file is left
        // alone unless it is named provider.xml, in which case its preference store is merged. The
        // method returns at once for a null argument or a source that does not exist.
        if (sourceDir == null || targetDir == null || !sourceDir.exists()) {
            return;
        }
        // Entries are handled independently, so the unspecified order of listFiles does not change
        // the result.
        File[] contents = sourceDir.listFiles();
        File targetFile = null;
        for (int i = 0; i < contents.length; i++) {
            // The target entry keeps the same name, so the relative structure is mirrored; for
            // example, source .../jpdk/jpdk/WEB-INF maps to .../jpdk/jpdk.war/WEB-INF.
            targetFile = new File(targetDir, contents[i].getName());
            if (contents[i].isDirectory()) {
                if (!targetFile.exists()) {
                    // If mkdirs fails, the error is logged with the directory and that whole
                    // subtree is skipped.
                    if (!targetFile.mkdirs()) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_DIR_CREATION_FAILURE"),
                                                      new Object[] { targetFile }),
                                                      null);
                    } else {
                        migrateAddedFiles(contents[i], targetFile);
                    }
                } else {
                    migrateAddedFiles(contents[i], targetFile);
                }
            } else {
                // Only files absent from the target are copied, so files already present in the
                // destination keep their content.
                if (!targetFile.exists()) {
                    try {
                        JPDKMigrateDriver.copyFile(contents[i].getPath(),
                                              targetFile.getPath(), null,
                                              false);
                    } catch (CopyFileException cfe) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_FILE_COPY_FAILURE"),
                                                      new Object[] {
                                                      contents[i].getPath() }),
                                                      cfe);
                    }
                } else if (targetFile.getName().equals("provider.xml")) {
                    // An existing provider.xml is the one file merged rather than skipped; each
                    // checked failure of the merge is logged with the target path, and the walk
                    // continues.
                    try {

                        migratePrefStoreSettings(contents[i].getPath(),
                                                             targetFile.getPath());
                    } catch (XSLException xsle) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE"),
                                                      new Object[] {
                                                      targetFile.getPath() }),
                                                      xsle);
                    } catch (ConfigParseException cpe) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE"),
                                                      new Object[] {
                                                      targetFile.getPath() }),
                                                      cpe);
                    } catch (ConfigException ce) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE"),
                                                      new Object[] {
                                                      targetFile.getPath() }),
                                                      ce);
                    } catch (ConfigIOException cioe) {
                        PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PREFSTORE_TAG_COPY_FAILURE"),
                                                      new Object[] {
                                                      targetFile.getPath() }),
                                                      cioe);
                    }
                }
            }
        }
    }
    /**
     * Copies the cache.xml from $ORACLE_HOME/portal/conf location of source installation to same location of 11g installation
     */
    private void migrateCacheXMLFile() {
        // Places a cache.xml at the destination home's default location in three stages. First it
        // copies the source default file. Next it copies the file named by oracle.http.configfile
        // in the source properties, when that is a different existing file. Finally it either
        // rewrites authorization values in the copied file or, when nothing was copied, generates
        // one from the destination configuration. isFileCopied decides which of the final branches
        // runs.
        boolean isFileCopied = false;
        // Records whether the default copy succeeded; it is consulted when the configured path
        // turns out to be that same default file.
        boolean isCopiedFromDefaultSource = false;
        Properties sourceProps = new Properties();

        String sourcePropertyFileName = new SimpleStringBuffer(200).append(mSourcePath).append(OC4J_PROPERTY_FILE).toString();
        String sourceCacheXMLDefaultPath = new SimpleStringBuffer(200).append(mSourcePath).append(CACHE_XML_FILE_DEFAULT).toString();
        String targetCacheXMLDefaultPath = new SimpleStringBuffer(200).append(mDestinationHome).append(CACHE_XML_FILE_DEFAULT).toString();
        String sourceCacheXMLPath = null;
        FileInputStream fis = null;

        // First copy file from default location
        if ((new File(sourceCacheXMLDefaultPath)).exists()) {
            try {
                copyFile(sourceCacheXMLDefaultPath, targetCacheXMLDefaultPath, null, false);
                // Both flags are set only after copyFile returns normally, so a failed default
                // copy leaves them false.
                isCopiedFromDefaultSource = true;
                isFileCopied = true;
            } catch (CopyFileException cfe) {
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_FILE_COPY_FAILURE"),
                                              new Object[] { sourceCacheXMLDefaultPath }),
                                              cfe);
            }
        }
        try {
            File sourcePropertyFile = new File(sourcePropertyFileName);
            // A missing properties file is not an error; then only the default copy counts.
            if (sourcePropertyFile.exists()) {
                fis = new FileInputStream(sourcePropertyFile);
                if (fis != null) {
                    // The stream is closed in the finally even when load fails, and the
                    // IOException still reaches the outer catch.
                    try { sourceProps.load(fis); } finally { fis.close(); }
                    sourceCacheXMLPath =
                            sourceProps.getProperty(CACHE_XML_PROPERTY_NAME);
                    // Trim path and see whether its a valid entry in the file
                    if (sourceCacheXMLPath != null)                    sourceCacheXMLPath = sourceCacheXMLPath.trim();
                    // A missing property, or one that is empty after trimming, leaves the earlier
                    // outcome unchanged.
                    if (sourceCacheXMLPath != null && sourceCacheXMLPath.length() != 0) {
                        // Paths are compared case-insensitively: with mSourcePath "/u01/src", a
                        // property value of "/u01/src/portal/conf/cache.xml" names the default
                        // file already handled, so no second copy is made.
                        if (sourceCacheXMLDefaultPath.equalsIgnoreCase(sourceCacheXMLPath)) { // source file with the default path
                            // Skip the copy below, the default cache.xml is the configured one
                            isFileCopied = isCopiedFromDefaultSource;
                        }
                        // Check whether we have a valid file and it has to be copied
                        else if ((new File(sourceCacheXMLPath)).exists()) {
                            try {
                                // The configured file is copied to the same target path as the
                                // default one, after the default copy.
                                copyFile(sourceCacheXMLPath, targetCacheXMLDefaultPath, null, false);
                                isFileCopied = true;
                            } catch (CopyFileException cfe) {
                                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_FILE_COPY_FAILURE"),
                                                              new Object[] {
                                                              sourceCacheXMLPath }),
                                                              cfe);
                            }
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            // Covers opening or reading the properties file; sourceCacheXMLPath may still be null
            // when it is logged here.
            PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_FILE_COPY_FAILURE"),
                                          new Object[] { sourceCacheXMLPath }),
                                          ioe);
        }
        // A copied file is edited in place; otherwise a new file is generated in the else branch.
        if (isFileCopied) {
            try {
                XMLDocument xmlDoc = PortalConfigUpdateUtilities.getXmlDoc(targetCacheXMLDefaultPath);
                NodeList nodes = xmlDoc.selectNodes(INVALIDATION_XPATH);
                boolean fileChanged = false;
                for(int cnt = 0;cnt < nodes.getLength();cnt++) {
                  XMLElement xmlElement = (XMLElement)nodes.item(cnt);
                  String authValue = xmlElement.getAttribute(AUTHORIZATION_ATTRIBUTE);
                  // Only values containing a colon, such as an attribute of the form user:secret,
                  // are passed to HO.tho and replaced; values without a colon stay as they are.
                  if (authValue.indexOf(":") != -1) {
                    xmlElement.setAttribute(AUTHORIZATION_ATTRIBUTE,HO.tho(authValue));
                    fileChanged = true;
                  }
                }
                // The file is rewritten only when at least one attribute changed.
                if (fileChanged) {
                  //Print the changes to disk
                  PortalConfigUpdateUtilities.printDomToFile(xmlDoc, targetCacheXMLDefaultPath);
                }
            }
            catch(ConfigException ce) {
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE"),
                                              new Object[] { targetCacheXMLDefaultPath }),
                                              ce);
            }
            catch(ConfigIOException cioe) {
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE"),
                                              new Object[] { targetCacheXMLDefaultPath }),
                                              cioe);
            }
            catch(ConfigParseException cpe)
            {
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE"),
                                              new Object[] { targetCacheXMLDefaultPath }),
                                              cpe);
            }
            catch(Exception e)
            {
                // Any other failure during the rewrite is logged under the same message key with
                // the target path.
                PortalConfigUpdateUtilities.logError(mLogger, MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_OBFUSCATION_FAILURE"),
                                              new Object[] { targetCacheXMLDefaultPath }),
                                              e);
            }
        } else {
            //If cache.xml is not copied from source home, create cache.xml from default install configurations
            String cacheEntries = null;
            // cacheEntries stays null when no portal element is found or building fails, and then
            // no file is created.
            try {
                // Get the value of user name and password from the context
                ConfigContext cc = new ConfigContext(mDestinationHome, false);
                IASConfigElement rootElement = cc.getRootIASElement();
                // Only the portal element for /pls/portal is consulted, and a null result skips
                // generation.
                PortalElement ptl = rootElement.getPortalElement("/pls/portal");
                if (ptl != null) {
                    WebCacheElement wcElement = ptl.getWebCacheElement();
                    String invalidatorPw = wcElement.getInvalidationPassword();
                    String invalidatorUser = wcElement.getInvalidationUsername();
                    String invalidationHost = ptl.getInvalidationHost();
                    int invalidatorPort =
                        wcElement.getInvalidationPort();
                    // A null or empty invalidation host falls back to HostHelper.getHostName on
                    // the web cache element.
                    if (invalidationHost == null || invalidationHost.length() == 0) {
                        invalidationHost = HostHelper.getHostName(wcElement);
                    }
                    // The credentials are joined as user:password, the same colon form the copy
                    // branch looks for, before HO.tho is applied.
                    String usrPwd = invalidatorUser + ":" + invalidatorPw;
                    String invlUsrPwd = HO.tho(usrPwd);
                    // Produces a document of the form <webcache><invalidation host="h" port="p"
                    // authorization="a" /></webcache>, with each line ending in a space and a
                    // newline.
                    cacheEntries = new SimpleStringBuffer(1000).append("<?xml version=\"1.0\"?> \n").
                        append("<webcache> \n").append("  <invalidation \n").
                        append("    host=\"").append(invalidationHost).
                        append("\" \n").append("    port=\"").
                        append(invalidatorPort).append("\" \n").
                        append("    authorization=\"").append(invlUsrPwd).
                        append("\" /> \n").append("</webcache>").toString();
                }
            } catch (Exception e) {
                // Failures reading the destination configuration are logged here and leave
                // cacheEntries null.
                PortalConfigUpdateUtilities.logError(mLogger,
                                      MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_ENTRY_CREATION_FAILURE"),
                                                  (Object)null), e);
            }
            try {
                if (cacheEntries != null) {
                    // The target is created first and the generated text appended to it; a failure
                    // in either call is logged with the target path.
                    PortalConfigFiles.createConfigFile(targetCacheXMLDefaultPath);
                    PortalConfigFiles.appendToFile(targetCacheXMLDefaultPath,
                                                   cacheEntries);
                }
            } catch (Exception e) {
                PortalConfigUpdateUtilities.logError(mLogger,
                                      MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_CACHEXML_CREATION_FAILURE"),
                                                  new Object[] {
                                                  targetCacheXMLDefaultPath }),
                                      e);
            }

        }
    }
    /*Add JNDI Entry tags to JPDK application*/
    private void migrateJNDI(File sourceDir, File destinationDir){
        // Both directories must exist, so recursion into a subdirectory with no destination
        // counterpart returns at once. Only files named orion-web.xml that are present on both
        // sides are processed: their env-entry-mapping elements are copied under the destination
        // orion-web-app. Every other file is ignored.
        if (sourceDir == null || destinationDir == null || !sourceDir.exists() ||
             !destinationDir.exists()) {
            return;
        }
        File[] contents = sourceDir.listFiles();
        File targetFile = null;
        // Each entry is matched to the destination entry of the same name, and entries do not
        // depend on one another.
        for(int i = 0; i < contents.length; i++) {
                targetFile = new File(destinationDir, contents[i].getName());
               if (contents[i].isDirectory()) {           
                  // The destination subdirectory is not created here, unlike in migrateAddedFiles.
                  migrateJNDI(contents[i], targetFile);
               }
               else {
            if (targetFile.exists() && targetFile.getName().equals("orion-web.xml")) {
                try {
                    PortalConfigUpdateUtilities.copyNodes(JNDI_SOURCE_TAG_XPATH,
                                           contents[i].getPath(),
                                           targetFile.getPath(),
                                           JNDI_DESTINATION_TAG_XPATH, null,
                                           null);
                } catch (ConfigException ce) {
                    // Only ConfigException is caught; the failure is logged with the destination
                    // path, and the loop goes on with the next entry.
                    PortalConfigUpdateUtilities.logError(mLogger,
                                          MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_JNDI_MIGRATION_FAILURE"),
                                                      new Object[] {
                                                      targetFile.getPath() }),
                                          ce);
                }
            }
        }
        }
    }
    /**
     * Merges the source provider group registry into the destination one, and only when both files
     * exist. The source is read through getSrcXMLDocument, so its development namespace URI is
     * already rewritten to the 1.0 URI. Provider groups are merged first under the groups root,
     * with the name attribute passed as key. Then the providers of each source group are merged
     * into the same-named group. Finally the destination document is printed to dstPath.
     */
    private void migrateSeededProviderGroups(String srcPath,
                                                   String dstPath) {
        try {
            if ((!(new File(srcPath)).exists()) ||
                (!(new File(dstPath)).exists())) {
                return;
            }
            XMLDocument srcXmlDoc = getSrcXMLDocument(srcPath);
            XMLDocument dstXmlDoc =
                PortalConfigUpdateUtilities.getXmlDoc(dstPath);
            // Both resolvers come from the destination root. The source already carries the 1.0
            // URI, so one resolver fits both documents whenever the destination root uses that URI
            // too. A null result is passed through as it is.
            NSResolver srcResolver, dstResolver = srcResolver =
                getNSResolver(dstPath);
            // Groups are merged before the loop below, which addresses each group by name in both
            // documents; the final argument is false for this group merge and true for the
            // provider merges.
            PortalConfigUpdateUtilities.mergeNodes(PROVIDER_GROUP_XPATH, PROVIDER_GROUPS_PARENT_XPATH,
                                    srcXmlDoc, dstXmlDoc, srcResolver,
                                    dstResolver, NAME_ATTRIBUTE, false);
            // The group list is read from the source document with the same resolver used for the
            // merge.
            NodeList srcPgList =
                srcXmlDoc.selectNodes(PROVIDER_GROUP_XPATH, srcResolver);
            for (int i = 0; i < srcPgList.getLength(); i++) {
                Element srcPg = (Element)srcPgList.item(i);

                // For a group named JPDK the buffer reads
                // /pg:providerGroups/pg:providerGroup[@name="JPDK"].
                SimpleStringBuffer parentBuff = new SimpleStringBuffer(100).append(PROVIDER_GROUP_XPATH).append("[@").
                    append(NAME_ATTRIBUTE).append("=\"").
                    append(srcPg.getAttribute(NAME_ATTRIBUTE)).append("\"]");
                String parentXPath = parentBuff.toString();
                // parentXPath is taken before this append extends the same buffer, which gives
                // .../pg:providerGroup[@name="JPDK"]/pg:provider for the children.
                String childrenXPath = parentBuff.append(PROVIDER_NODE_XPATH).toString();
                PortalConfigUpdateUtilities.mergeNodes(childrenXPath, parentXPath, srcXmlDoc, dstXmlDoc,
                                        srcResolver, dstResolver,
                                        NAME_ATTRIBUTE, true);
            }
            // Write the file back to disk
            PortalConfigUpdateUtilities.printDomToFile(dstXmlDoc, dstPath);
        } catch (ConfigIOException cioe) {
            // Each checked failure is logged with both paths; an exception before printDomToFile
            // leaves dstPath unwritten.
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PROVIDER_MIGRATION_FAILURE"),
                                              new Object[] { dstPath,
                                              srcPath }), cioe);

        } catch (ConfigParseException cpe) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PROVIDER_MIGRATION_FAILURE"),
                                              new Object[] { dstPath,
                                              srcPath }), cpe);
        } catch (ConfigException ce) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PROVIDER_MIGRATION_FAILURE"),
                                              new Object[] { srcPath,
                                              dstPath }), ce);
        } catch (XSLException xsle) {
            PortalConfigUpdateUtilities.logError(mLogger,
                                  MessageFormat.format(ResourceBundleManager.getPluginsString("JPDK_UPG_PROVIDER_MIGRATION_FAILURE"),
                                              new Object[] { srcPath,
                                              dstPath }), xsle);
        }
    }
    /**
     * Reads srcPath as text through FileReader, which uses the platform default charset, and joins
     * the lines with the platform line separator. It replaces every occurrence of the development
     * provider group namespace URI with the 1.0 URI and parses the result from a string. The file
     * is closed by try-with-resources. Read failures become ConfigException with code 0102 and
     * parse failures ConfigParseException with code 0200, each carrying the path and the cause's
     * message.
     */
    private XMLDocument getSrcXMLDocument(String srcPath) throws ConfigException,ConfigParseException {
        XMLDocument xmlDoc = null;
        try (BufferedReader br = new BufferedReader(new FileReader(srcPath))) {
        SimpleStringBuffer buff = new SimpleStringBuffer(500);
        		// Retrieve the system's line separator
        		final String separator = System.getProperty("line.separator");
        		// Use the BufferedReader readLine method.
        		String nextLine;
        		while ((nextLine = br.readLine()) != null) {
            			buff.append(nextLine);
            			buff.append(separator);
        		}
            // replaceAll takes its first argument as a regular expression, so the URI is matched
            // as a pattern; after the rewrite, the source can be queried with the resolver for the
            // 1.0 namespace.
            String finalContent = buff.toString().replaceAll(PROVIDER_GROUP_NAMESPACE_DEVELOPMENT,PROVIDER_GROUP_NAMESPACE);
              // Parse the XML from String
              DOMParser parser = new DOMParser();
              parser.setAttribute("oracle.xml.parser.XMLParser.Standalone",
                                  Boolean.TRUE);
              parser.showWarnings(true);
              Reader r = new StringReader(finalContent);
              parser.parse(r);
              // The parsed document reflects the rewritten URI, while the file on disk is left
              // unchanged.
              xmlDoc = parser.getDocument();
        }
        catch(IOException excp)
        {
             throw new  ConfigException("0102", new String[] { srcPath, excp.getMessage() }, excp);
        }
        catch (XMLParseException xmlpex) {
                throw new  ConfigParseException("0200",
                                                new String[] { srcPath,
                                                xmlpex.getMessage() },
                                                xmlpex);
        } catch (SAXException saxex) {
            throw new ConfigParseException("0200",
                                           new String[] { srcPath, saxex.getMessage() },
                                           saxex);

      }
      return xmlDoc;
  }
}
