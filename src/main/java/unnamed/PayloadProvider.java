/*
 * Fetches settings, a count and a name list from the client session by sending fixed request
 * codes. The settings arrive as a Base64 string decoded at the session's version.
 */
package unnamed;

public class PayloadProvider extends AbstractServiceClient implements ProfileInfo {

	public PayloadProvider(ClientSession mSession) {
		super(mSession);
	}

	@Override
	public CloudNetInfo getSettings() {
		String[] configs = session.requestStrings(38, new Object[]{153, 37});
		// When no strings come back, the method gives null rather than an exception.
		if (configs.length > 0) {
			return CloudNetInfo.DEFAULT.readBase64(configs[0], session.getVersion());
		}
		return null;
	}

	@Override
	public int getCount3() {
		return session.requestErrorCode(30, 153, 29);
	}

	@Override
	public String[] getNames() {
		return session.requestStrings(12, new Object[]{153, 11});
	}
}
