/*
 * Holds a cash box entry (an index, a Print and an inManage flag) and converts it to and from
 * binary and JSON through the Saveable2 read/write hooks. The binary form is index, then the
 * nested Print, then inManage, and every read and write method here keeps that order. The
 * DataReader overload of readObjectWithVersion adds recovery for streams stamped as version 1: on
 * a ByteBuffer2 it tries two other layouts before falling back to the stamped version.
 */
package unnamed;

import com.px.print.Print;

import java.io.EOFException;
import java.io.IOException;

public class CashBoxSet extends Saveable2<CashBoxSet> {

	/**
	 * Shared instance used as the entry point for reading, as other classes do with Print.READER.
	 */
	public static final CashBoxSet READER;
	private static final int DATA_VERSION = DataVersionConstants.DATA_VERSION_23700;

	static {
		READER = new CashBoxSet();
	}
	public int index;
	public Print print;
	public boolean inManage; 
	public CashBoxSet() {
		inManage = false;
	}
	
	public boolean isInManage() {
		return inManage;
	}
	
	@Override
	public CashBoxSet readObjectWithVersion(String base64) {
		// Decoding is done by the superclass; this override only logs the input string and the
		// result, which may be null.
		CashBoxSet cashBoxSet = super.readObjectWithVersion(base64);
		AppLog.infoFormat("CashBoxSet", "read CashBoxSet base64=%s ret=%s", base64, cashBoxSet);
		return cashBoxSet;
	}

	@Override
	public CashBoxSet readObjectWithVersion(DataReader in) {
		CashBoxSet ret = null;
		if (in != null) {
			int ver;
			try {
				ver = in.readInt();
			} catch (final IOException e) {
				return ret;
			}
			// A single fresh object serves every attempt, so all attempts fill the same fields.
			CashBoxSet obj = newObject();
			AppLog.infoFormat("CashBoxSet", "read CashBoxSet version=%d", ver);
			if (ver == 1) {
				if (in instanceof ByteBuffer2) {
					// version 1 data may have been written with a newer layout; try those first
					ByteBuffer2 in2 = (ByteBuffer2) in;
					// Each failed attempt restores this position so the next one reads from just
					// after the version int. For example, a ver=1 stream laid out as version 10
					// fails the 23700 read, rewinds, and then succeeds as version 10.
					int pos = in2.getPos();
					if (!obj.read(in, DataVersionConstants.DATA_VERSION_23700)) {
						in2.setPos(pos);
						if (!obj.read(in, 10)) {
							in2.setPos(pos);
						} else {
							ret = obj;
						}
					} else {
						ret = obj;
					}
				}
			}
			// Reached when ver is not 1, when the reader is not a ByteBuffer2, or when both
			// alternate layouts failed; the stamped version is the last try.
			if (ret == null) {
				if (obj.read(in, ver)) {
					ret = obj;
				}
			}
		}
		return ret;
	}

	@Override
	public CashBoxSet[] newArray(int size) {
		return new CashBoxSet[size];
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putInt("index", index);
		json.putObject("print", print);
		json.putBoolean("inManage", inManage);
	}

	@Override
	public void doWrite(DataWriter2 out) {
		out.writeInt(index);
		Saveable2.writeSaveable(out, this.print);
		out.writeBoolean(inManage);
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException {
		// Field order must match doWrite(DataWriter2) exactly.
		index = in.readInt();
		print = Print.READER.readCheckObject(in);
		inManage = in.readBoolean();
		return true;
	}

	@Override
	public void doRead(JsonObject2 json) {
		index = json.getInt("index");
		print = json.readObject("print", Print.READER);
		inManage = json.getBoolean("inManage");
	}
	
	@Override
	public CashBoxSet newObject() {
		return new CashBoxSet();
	}

	@Override
	public boolean doRead(DataReader in, int version) throws EOFException {
		index = in.readInt();
		// The versioned variant passes the version down so the nested Print is decoded with the
		// same layout.
		print = Print.READER.readCheckObject(in, version);
		inManage = in.readBoolean();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out, int version) {
		out.writeInt(index);
		Saveable2.writeSaveable(out, this.print, version);
		out.writeBoolean(inManage);
	}
	
	
	@Override
	public String toString() {
		return "CashBoxSet{" +
				"index=" + index +
				", print=" + print +
				", inManage=" + inManage +
				'}';
	}

}
