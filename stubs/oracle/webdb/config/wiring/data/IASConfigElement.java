// Stand-in for Portal's wiring IASConfigElement: the <IASConfig> root of iasconfig.xml.
package oracle.webdb.config.wiring.data;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IASConfigElement {
    private Element m_element;

    public IASConfigElement(Element element) {
        m_element = element;
    }

    /** The <PortalInstance> whose DADLocation is dadLocation, or null. */
    public PortalElement getPortalElement(String dadLocation) {
        NodeList instances = m_element.getElementsByTagName("PortalInstance");
        for (int i = 0; i < instances.getLength(); i++) {
            Element instance = (Element)instances.item(i);
            if (dadLocation.equals(instance.getAttribute("DADLocation"))) {
                return new PortalElement(instance);
            }
        }
        return null;
    }
}
