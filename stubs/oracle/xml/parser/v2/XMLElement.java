// Stand-in for Oracle XDK's XMLElement: Xerces' namespace-aware element, which
// XMLDocument creates for every element it parses, creates or imports.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;

public class XMLElement extends ElementNSImpl {
    XMLElement(CoreDocumentImpl doc, String namespaceURI, String qualifiedName) {
        super(doc, namespaceURI, qualifiedName);
    }

    XMLElement(CoreDocumentImpl doc, String namespaceURI, String qualifiedName,
               String localName) {
        super(doc, namespaceURI, qualifiedName, localName);
    }
}
