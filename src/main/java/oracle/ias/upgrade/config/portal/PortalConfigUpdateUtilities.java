package oracle.ias.upgrade.config.portal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.ias.upgrade.ResourceBundleManager;
import oracle.ias.upgrade.exception.UpgradeException;
import oracle.ias.upgrade.util.CopyFile;
import oracle.webdb.config.wiring.ConfigException;
import oracle.webdb.config.wiring.ConfigIOException;
import oracle.webdb.config.wiring.ConfigParseException;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML and logging helpers shared by the Portal configuration upgrade items.
 */
public class PortalConfigUpdateUtilities {

    private static final String NAME_ATTRIBUTE = "name";

    /**
     * Parses an XML file.
     * @param file Path of the file
     */
    public static XMLDocument getXmlDoc(String file)
            throws ConfigException, ConfigParseException {
        try (Reader reader = Files.newBufferedReader(new File(file).toPath())) {
            DOMParser parser = new DOMParser();
            parser.parse(reader);
            return parser.getDocument();
        } catch (IOException ioe) {
            throw new ConfigException("0102", new String[] { file, ioe.getMessage() }, ioe);
        } catch (SAXException saxex) {
            throw new ConfigParseException("0200", new String[] { file, saxex.getMessage() }, saxex);
        }
    }

    /**
     * Writes a document to a file, keeping its document type declaration.
     */
    public static void printDomToFile(XMLDocument doc, String file)
            throws ConfigIOException {
        try (OutputStream out = new FileOutputStream(file)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DocumentType docType = doc.getDoctype();
            if (docType != null && docType.getSystemId() != null) {
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docType.getSystemId());
                if (docType.getPublicId() != null) {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docType.getPublicId());
                }
            }
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (IOException | TransformerException e) {
            throw new ConfigIOException("0103", new String[] { file, e.getMessage() }, e);
        }
    }

    /**
     * Logs an error and marks the Portal upgrade as failed.
     */
    public static void logError(Logger logger, String message, Throwable t) {
        logger.log(ODLLevel.ERROR, message, t);
        ConfigUpgradeImp.setUpgradeFailed();
    }

    /**
     * Returns the text of the node at xpath, null when there is none.
     */
    public static String getElementText(XMLDocument doc, String xpath)
            throws XSLException {
        Node node = doc.selectSingleNode(xpath);
        return node == null ? null : node.getTextContent();
    }

    /**
     * Sets the text of the element at xpath, creating it under its parent when it is missing.
     */
    public static void setElementText(XMLDocument doc, String xpath, String text)
            throws XSLException {
        Node node = doc.selectSingleNode(xpath);
        if (node == null) {
            Node parent = doc.selectSingleNode(getParentXpath(xpath));
            node = parent.appendChild(doc.createElementNS(parent.getNamespaceURI(),
                    xpath.substring(xpath.lastIndexOf('/') + 1)));
        }
        node.setTextContent(text);
    }

    /**
     * Puts a copy of the source node in the place of the destination node and writes dstFile.
     * A source without the node leaves the destination as it was.
     * @param appendIfMissing a destination without the node gets the copy appended
     *        to the parent of dstXpath
     */
    public static void replaceNode(Logger logger, String srcXpath, String dstXpath,
                                   String srcFile, String dstFile, boolean appendIfMissing)
            throws ConfigException, ConfigParseException, ConfigIOException, XSLException {
        Node srcNode = getXmlDoc(srcFile).selectSingleNode(srcXpath);
        if (srcNode == null) {
            logger.log(ODLLevel.TRACE, srcXpath + " not found in " + srcFile);
            return;
        }
        XMLDocument dstDoc = getXmlDoc(dstFile);
        Node copy = dstDoc.importNode(srcNode, true);
        Node dstNode = dstDoc.selectSingleNode(dstXpath);
        if (dstNode != null) {
            dstNode.getParentNode().replaceChild(copy, dstNode);
        } else if (appendIfMissing) {
            dstDoc.selectSingleNode(getParentXpath(dstXpath)).appendChild(copy);
        } else {
            return;
        }
        printDomToFile(dstDoc, dstFile);
        logger.log(ODLLevel.TRACE, srcXpath + " copied from " + srcFile + " to " + dstFile);
    }

    /**
     * Appends a copy of every source match under the destination parent, in place of a
     * child with the same element name and the same name attribute, and writes dstFile.
     */
    public static void copyNodes(String srcXpath, String srcFile, String dstFile,
                                 String dstParentXpath, NSResolver srcResolver,
                                 NSResolver dstResolver) throws ConfigException {
        try {
            NodeList srcNodes = getXmlDoc(srcFile).selectNodes(srcXpath, srcResolver);
            XMLDocument dstDoc = getXmlDoc(dstFile);
            XMLElement parent = (XMLElement)dstDoc.selectSingleNode(dstParentXpath, dstResolver);
            for (int i = 0; i < srcNodes.getLength(); i++) {
                Element srcNode = (Element)srcNodes.item(i);
                Node copy = dstDoc.importNode(srcNode, true);
                XMLElement twin = getChildElement(parent, srcNode.getLocalName(),
                        NAME_ATTRIBUTE, srcNode.getAttribute(NAME_ATTRIBUTE));
                if (twin != null) {
                    parent.replaceChild(copy, twin);
                } else {
                    parent.appendChild(copy);
                }
            }
            printDomToFile(dstDoc, dstFile);
        } catch (ConfigParseException | ConfigIOException | XSLException e) {
            throw new ConfigException("0100", new String[] { srcFile, dstFile, e.getMessage() }, e);
        }
    }

    /**
     * Merges the source matches of xpath into the destination document: a match whose key
     * attribute no destination match shares is added under the destination parent; one
     * with a twin replaces the twin only when replace is true.
     */
    public static void mergeNodes(String xpath, String parentXpath, XMLDocument src,
                                  XMLDocument dst, NSResolver srcResolver,
                                  NSResolver dstResolver, String keyAttribute,
                                  boolean replace) throws XSLException {
        NodeList srcNodes = src.selectNodes(xpath, srcResolver);
        NodeList dstNodes = dst.selectNodes(xpath, dstResolver);
        Node parent = dst.selectSingleNode(parentXpath, dstResolver);
        for (int i = 0; i < srcNodes.getLength(); i++) {
            Element srcNode = (Element)srcNodes.item(i);
            Element twin = null;
            for (int j = 0; j < dstNodes.getLength() && twin == null; j++) {
                Element dstNode = (Element)dstNodes.item(j);
                if (dstNode.getAttribute(keyAttribute).equals(srcNode.getAttribute(keyAttribute))) {
                    twin = dstNode;
                }
            }
            if (twin == null) {
                parent.appendChild(dst.importNode(srcNode, true));
            } else if (replace) {
                twin.getParentNode().replaceChild(dst.importNode(srcNode, true), twin);
            }
        }
    }

    /**
     * Returns the first child element named tag whose attribute has the value, else null.
     */
    public static XMLElement getChildElement(XMLElement parent, String tag,
                                             String attribute, String value) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XMLElement && tag.equals(child.getLocalName()) &&
                value.equals(((XMLElement)child).getAttribute(attribute))) {
                return (XMLElement)child;
            }
        }
        return null;
    }

    /**
     * Inserts a copy of the source node before the destination node and writes dstFile.
     */
    public static void addBeforeNode(Logger logger, String srcXpath, String srcFile,
                                     String dstXpath, String dstFile,
                                     NSResolver srcResolver, NSResolver dstResolver)
            throws ConfigException, ConfigParseException, ConfigIOException, XSLException {
        Node srcNode = getXmlDoc(srcFile).selectSingleNode(srcXpath, srcResolver);
        XMLDocument dstDoc = getXmlDoc(dstFile);
        Node dstNode = dstDoc.selectSingleNode(dstXpath, dstResolver);
        dstNode.getParentNode().insertBefore(dstDoc.importNode(srcNode, true), dstNode);
        printDomToFile(dstDoc, dstFile);
        logger.log(ODLLevel.TRACE, srcXpath + " of " + srcFile + " added before " +
                   dstXpath + " in " + dstFile);
    }

    /**
     * Carries the init-params of web.xml's servlets over to appConfig.xml by the rules
     * of InitParam, the servlet-name being the application name.
     * @param webXml Path of the source web.xml
     * @param appConfigXml Path of the appConfig.xml to update
     */
    public static void upgradeWebXml(Logger logger, String webXml, String appConfigXml)
            throws ConfigException, ConfigParseException, ConfigIOException {
        InitParam initParam = new InitParam();
        XMLDocument appConfig = getXmlDoc(appConfigXml);
        NodeList servlets = getXmlDoc(webXml).getElementsByTagNameNS("*", "servlet");
        for (int i = 0; i < servlets.getLength(); i++) {
            Element servlet = (Element)servlets.item(i);
            String appName = getChildText(servlet, "servlet-name");
            NodeList params = servlet.getElementsByTagNameNS("*", "init-param");
            for (int j = 0; j < params.getLength(); j++) {
                Element param = (Element)params.item(j);
                String name = getChildText(param, "param-name");
                String msg = initParam.getParamMsg(name, appName);
                if (msg != null) {
                    logger.log(ODLLevel.WARNING, MessageFormat.format(msg, name));
                }
                if (initParam.isParamToMigrate(name, appName)) {
                    Element dstServlet = getOrAddChild(appConfig.getDocumentElement(),
                            "servlet", "servlet-name", appName);
                    Element dstParam = getOrAddChild(dstServlet, "init-param", "param-name", name);
                    getOrAddChild(dstParam, "param-value", null, null)
                        .setTextContent(getChildText(param, "param-value"));
                }
            }
        }
        printDomToFile(appConfig, appConfigXml);
    }

    /**
     * Copies a configuration file, failing with COPY_FILE_EXCEPTION for fileName.
     */
    static void copyConfFile(Logger logger, String src, String dst, String fileName)
            throws UpgradeException {
        logger.log(ODLLevel.TRACE, "Copy " + src + " to " + dst);
        try {
            (new CopyFile()).copyFile(src, dst, null, false);
        } catch (Exception ex) {
            throw new UpgradeException(MessageFormat.format(ResourceBundleManager.getPluginsString("COPY_FILE_EXCEPTION"),
                                                            fileName),
                                       ex);
        }
    }

    private static String getParentXpath(String xpath) {
        return xpath.substring(0, xpath.lastIndexOf('/'));
    }

    private static Element getChild(Element parent, String localName, String keyChild,
                                    String keyValue) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && localName.equals(child.getLocalName()) &&
                (keyChild == null || keyValue.equals(getChildText((Element)child, keyChild)))) {
                return (Element)child;
            }
        }
        return null;
    }

    private static String getChildText(Element parent, String localName) {
        Element child = getChild(parent, localName, null, null);
        return child == null ? null : child.getTextContent().trim();
    }

    /**
     * The child element named localName whose keyChild has the text keyValue; one is
     * added, with that keyChild, when there is none.
     */
    private static Element getOrAddChild(Element parent, String localName, String keyChild,
                                         String keyValue) {
        Element child = getChild(parent, localName, keyChild, keyValue);
        if (child == null) {
            String ns = parent.getNamespaceURI();
            child = parent.getOwnerDocument().createElementNS(ns, localName);
            if (keyChild != null) {
                child.appendChild(parent.getOwnerDocument().createElementNS(ns, keyChild))
                    .setTextContent(keyValue);
            }
            parent.appendChild(child);
        }
        return child;
    }
}
