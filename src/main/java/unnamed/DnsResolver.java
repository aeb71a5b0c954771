/*
 * Resolves a host name to its addresses; SYSTEM does this through InetAddress.getAllByName.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface DnsResolver {
    public static final DnsResolver SYSTEM = new DnsResolver() {
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null name is rejected with the declared exception instead of being passed to the
            // platform lookup.
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            // A NullPointerException from the platform lookup is rethrown as UnknownHostException
            // with the original as its cause, so callers need to handle only the declared
            // exception.
            try {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (NullPointerException nullPointerException) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(nullPointerException);
                throw unknownHostException;
            }
        }
    };

    List<InetAddress> lookup(String str) throws UnknownHostException;
}
