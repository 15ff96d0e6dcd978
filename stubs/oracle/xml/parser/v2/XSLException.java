// Stand-in for Oracle XDK's XSLException: an XPath expression that cannot be evaluated.
package oracle.xml.parser.v2;

public class XSLException extends Exception {
    public XSLException(String message, Throwable cause) {
        super(message, cause);
    }
}
