// Stand-in for Portal's wiring ConfigContext: reads the Portal instances of
// <oracleHome>/portal/conf/iasconfig.xml, in the form the README shows.
package oracle.webdb.config.wiring;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.webdb.config.wiring.data.IASConfigElement;

import org.xml.sax.SAXException;

public class ConfigContext {
    private IASConfigElement m_root;

    /** The flag is the host's; this stand-in only reads. */
    public ConfigContext(String oracleHome, boolean flag)
        throws ConfigException, ConfigParseException {
        String file = oracleHome + File.separator + "portal" + File.separator +
            "conf" + File.separator + "iasconfig.xml";
        try {
            m_root = new IASConfigElement(DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(new File(file)).getDocumentElement());
        } catch (IOException | ParserConfigurationException e) {
            throw new ConfigException("0102", new String[] { file, e.getMessage() }, e);
        } catch (SAXException e) {
            throw new ConfigParseException("0200", new String[] { file, e.getMessage() }, e);
        }
    }

    public IASConfigElement getRootIASElement() {
        return m_root;
    }
}
