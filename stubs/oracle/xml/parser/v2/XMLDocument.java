// Stand-in for Oracle XDK's XMLDocument: a Xerces document whose elements are
// XMLElements, with XPath selection evaluated by the JDK's javax.xml.xpath.
package oracle.xml.parser.v2;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDocument extends DocumentImpl {

    public Element createElement(String tagName) {
        return createElementNS(null, tagName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) {
        return new XMLElement(this, namespaceURI, qualifiedName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName,
                                   String localName) {
        return new XMLElement(this, namespaceURI, qualifiedName, localName);
    }

    public NodeList selectNodes(String xpath) throws XSLException {
        return selectNodes(xpath, null);
    }

    public NodeList selectNodes(String xpath, NSResolver resolver) throws XSLException {
        return (NodeList)evaluate(xpath, resolver, XPathConstants.NODESET);
    }

    public Node selectSingleNode(String xpath) throws XSLException {
        return selectSingleNode(xpath, null);
    }

    public Node selectSingleNode(String xpath, NSResolver resolver) throws XSLException {
        return (Node)evaluate(xpath, resolver, XPathConstants.NODE);
    }

    private Object evaluate(String expression, final NSResolver resolver,
                            QName type) throws XSLException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        if (resolver != null) {
            xpath.setNamespaceContext(new NamespaceContext() {
                public String getNamespaceURI(String prefix) {
                    return resolver.resolveNamespacePrefix(prefix);
                }
                public String getPrefix(String uri) {
                    return null;
                }
                public Iterator<String> getPrefixes(String uri) {
                    return null;
                }
            });
        }
        try {
            return xpath.evaluate(expression, this, type);
        } catch (XPathExpressionException e) {
            throw new XSLException(expression, e);
        }
    }
}
