/*
 * Opens a TCP device at a fixed host and port. It hands the device out only if the device reports
 * done and the matcher accepts it by device and name. An empty host returns null without
 * connecting.
 */
package unnamed;

public class TcpSerialConnector implements SerialManager {
	public final String host;
	public final int port;

	public TcpSerialConnector(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public ArchiveReader create(NameMatcher matcher) {
	    return connect(matcher);
	}

	public ArchiveReader connect(NameMatcher matcher2) {
		if (!TextUtils2.isNotEmpty(this.host)) {
			return null;
		} else {
			try {
				ArchiveReader device = new TcpCommDevice(this.host, this.port);

				try {
					if (device.isDone() && matcher2.matchesWith(device, device.getName())) {
						return device;
					}
				} catch (Throwable e) {
					AppLog.error("TcpSerialManager", e);
				}

				// Reached when the device is not done, the matcher rejects it, or either check
				// throws. The device is closed rather than returned.
				device.close();
			} catch (Throwable e) {
				AppLog.error("TcpSerialManager", e);
			}

			return null;
		}
	}
}
