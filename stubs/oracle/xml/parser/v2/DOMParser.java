// Stand-in for Oracle XDK's DOMParser, handing on to Xerces: namespace aware,
// building XMLDocuments, and loading no external DTD.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser {
    private org.apache.xerces.parsers.DOMParser m_parser =
        new org.apache.xerces.parsers.DOMParser();
    private boolean m_showWarnings = false;

    public DOMParser() {
        try {
            m_parser.setFeature("http://xml.org/sax/features/namespaces", true);
            m_parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            m_parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            m_parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                                 XMLDocument.class.getName());
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
        m_parser.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                if (m_showWarnings) {
                    System.err.println("XML warning: " + e.getMessage());
                }
            }
            public void error(SAXParseException e) {
            }
            public void fatalError(SAXParseException e) throws SAXException {
                throw new XMLParseException(e);
            }
        });
    }

    /** Oracle parser attributes; a standalone parse is the only kind this one does. */
    public void setAttribute(String name, Object value) {
    }

    public void showWarnings(boolean show) {
        m_showWarnings = show;
    }

    public void parse(Reader reader) throws XMLParseException, SAXException, IOException {
        m_parser.parse(new InputSource(reader));
    }

    public XMLDocument getDocument() {
        return (XMLDocument)m_parser.getDocument();
    }
}
