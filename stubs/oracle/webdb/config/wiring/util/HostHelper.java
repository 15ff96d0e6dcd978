// Stand-in for Portal's wiring HostHelper: the web cache's host, else this machine's name.
package oracle.webdb.config.wiring.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.webdb.config.wiring.data.WebCacheElement;

public class HostHelper {
    public static String getHostName(WebCacheElement webCache)
        throws UnknownHostException {
        String host = webCache.getHost();
        return host.length() > 0 ? host : InetAddress.getLocalHost().getHostName();
    }
}
