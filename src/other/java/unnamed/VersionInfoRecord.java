/*
 * Builds a CODE_92 message whose 112-byte body holds the given text, or a version string from
 * PackerBase.getVersion() when null, with spaces from index str.length() to the end.
 */
package unnamed;

public class VersionInfoRecord extends ChunkedMessage {
	/** 版本信息 */
	public byte content[] = new byte[112];

	public VersionInfoRecord(String str) {
		super(ProtocolCode.CODE_92);
		if (str == null) {
			str = "Java Excel API v" + PackerBase.getVersion();
		}
		StringCodec.copyBytes(str, content, 0);
		for (int i = str.length(); i < content.length; i++) {
			content[i] = ' ';
		}
	}

	@Override
	public byte[] buildBody() {
		return content;
	}
}
