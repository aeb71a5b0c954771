/*
 * Resolves a host name to all its addresses with the platform resolver, returned as a fixed-size
 * list.
 */
package loader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class DnsResolver {

    public List<InetAddress> resolve(String host) throws UnknownHostException {
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
