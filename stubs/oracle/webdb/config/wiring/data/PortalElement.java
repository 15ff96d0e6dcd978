// Stand-in for Portal's wiring PortalElement: a <PortalInstance> of iasconfig.xml.
package oracle.webdb.config.wiring.data;

import org.w3c.dom.Element;

public class PortalElement {
    private Element m_element;

    PortalElement(Element element) {
        m_element = element;
    }

    public String getInvalidationHost() {
        return m_element.getAttribute("InvalidationHost");
    }

    public WebCacheElement getWebCacheElement() {
        return new WebCacheElement(
            (Element)m_element.getElementsByTagName("WebCache").item(0));
    }
}
