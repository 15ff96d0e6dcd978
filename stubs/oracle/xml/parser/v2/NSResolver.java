// Stand-in for Oracle XDK's NSResolver: gives the namespace URI of an XPath prefix.
package oracle.xml.parser.v2;

public interface NSResolver {
    String resolveNamespacePrefix(String prefix);
}
