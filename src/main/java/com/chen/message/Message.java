package com.chen.message;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;

import unnamed.CryptoHelper;
import unnamed.DataReader;
import unnamed.PacketChannel;
import unnamed.StringList;

/**
 * The toolkit's framed messages (a 4-byte header, the web name, then the fields as strings,
 * encrypted when a key is given), as the program's unnamed.PacketChannel builds and reads them.
 */
public class Message {

	/**
	 * Reads one frame of in into r; the result is PacketChannel.readMessage's (-1 or 0 when it
	 * parsed, an error code otherwise). in is an AccessOut, the toolkit's only DataInput.
	 */
	public static int decodeCryptMessage(CryptoHelper key, DataInput in, String webName, StringList r) {
		return PacketChannel.readMessage(key, (DataReader) in, webName, r);
	}

	/** Writes the frame of the fields args into out and returns out. */
	public static AccessOut encodeCryptMessage(AccessOut out, CryptoHelper key, String webName, Object... args) {
		PacketChannel.buildSecureMessageArgs(out, key, webName, args);
		return out;
	}
}
