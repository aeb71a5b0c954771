/*
 * Requests the desensitize config from the session and decodes the reply to bytes. It parses them
 * with DesensitizeConfig.DEFAULT at the session's version, or returns null when decoding gives
 * nothing.
 */
package unnamed;

public class ConfigLoader extends AbstractServiceClient implements ConfigService {

	public ConfigLoader(ClientSession client) {
		super(client);
	}

	@Override
	public DesensitizeConfig loadConfig() {
		byte[] data = decodeBytes(session.requestArray(732, new Object[] {730, 731}));
		return data != null ? DesensitizeConfig.DEFAULT.readObject(
				new ByteBuffer2(data), session.getVersion()) : null;
	}
}
