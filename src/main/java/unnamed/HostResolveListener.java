/*
 * Callback receiving a host name's resolved addresses, an app id and timestamp.
 */
package unnamed;

import java.net.InetAddress;
import java.util.List;

public interface HostResolveListener {

	public void onResolved(String dns, List<InetAddress> addresses, int appId, long ts);
	
}
