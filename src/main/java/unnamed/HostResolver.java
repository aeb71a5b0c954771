package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * 域名解析器。
 */
public class HostResolver {

    /**
     * 解析域名
     * @param domain 要解析的域名。
     * @return 已解析到的地址。
     * @throws UnknownHostException 无法解析域名时。
     */
    public List<InetAddress> resolve(String domain) throws UnknownHostException {
        // Returns a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(InetAddress.getAllByName(domain));
    }
}
