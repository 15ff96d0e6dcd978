// Stand-in for Portal's wiring WebCacheElement: the <WebCache> of a Portal instance.
package oracle.webdb.config.wiring.data;

import org.w3c.dom.Element;

public class WebCacheElement {
    private Element m_element;

    WebCacheElement(Element element) {
        m_element = element;
    }

    public String getHost() {
        return m_element.getAttribute("Host");
    }

    public String getInvalidationUsername() {
        return m_element.getAttribute("InvalidationUsername");
    }

    public String getInvalidationPassword() {
        return m_element.getAttribute("InvalidationPassword");
    }

    public int getInvalidationPort() {
        return Integer.parseInt(m_element.getAttribute("InvalidationPort"));
    }
}
