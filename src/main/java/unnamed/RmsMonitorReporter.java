/*
 * Drops an empty message with a warning. Otherwise it wraps the message in a map, adds
 * online=false in tech-portal mode, and passes the map with this reporter's identity key to the
 * client registered for the type.
 */
package unnamed;

import java.util.HashMap;

public class RmsMonitorReporter implements ResultCallback7 {

	@Override
	public void onResult(String msg, String type, String client, String desc) {
		if (StringUtils.isEmpty(msg)) {
			AppLog.warn("RmsMonitor", "report analysis msg is null");
			return;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("rms_monitor", msg);
		if (RmsMonitor.getInstance().isTechPortal()) {
			data.put("online", false);
		}
		ResultCallback3 report = ClientManager.getInstance().getClient(type);
		report.onResult(ObjectKeys.identityKey(this), client, desc, data);
	}
}
