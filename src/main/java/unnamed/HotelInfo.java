/*
 * Holds a hotel id, a flag named oneself and a head-office server address as a Saveable2 record
 * that converts to and from a binary stream and JSON. Both forms carry only the id and the flag,
 * in that order. hqServer is written only by writeExtended when asked, and no read sets it. Each
 * read or write catches any Throwable and reports failure as false or null.
 */
package unnamed;

public class HotelInfo extends Saveable2<HotelInfo> {

	/**
	 * Shared instance; newObject creates a fresh one on each call.
	 */
	public static final HotelInfo INSTANCE = new HotelInfo();

	public long hotelId = 0;

	public boolean oneself=true;

	/**
	 * 总部地址
	 */
	public String hqServer = null;

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public void setOneself(boolean oneself) {
		this.oneself = oneself;
	}

	public void setHqServer(String hqServer) {
		this.hqServer = hqServer;
	}

	@Override
	public HotelInfo newObject() {
		return new HotelInfo();
	}

	@Override
	public HotelInfo[] newArray(int size) {
		return new HotelInfo[size];
	}

	@Override
	public boolean read(DataReader in) {
		try {
			this.hotelId = in.readLong();
			this.oneself = in.readBoolean();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			this.hotelId = in.readLong();
			this.oneself = in.readBoolean();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(this.hotelId);
			out.writeBoolean(this.oneself);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeLong(this.hotelId);
			out.writeBoolean(this.oneself);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 obj) {
		try {
			// If the second key fails, hotelId has already been replaced by then.
			this.hotelId = obj.getLong("hotelId");
			this.oneself = obj.getBoolean("oneself");
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 obj) {
		try {
			obj.putLong("hotelId", this.hotelId);
			obj.putBoolean("oneself", this.oneself);
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Same as write, plus hqServer when printHqServer is true; a null hqServer is passed to
	 * putString as it is.
	 */
	public JsonObject2 writeExtended(JsonObject2 obj, boolean printHqServer) {
		try {
			obj.putLong("hotelId", this.hotelId);
			obj.putBoolean("oneself", this.oneself);
			if (printHqServer) {
				obj.putString("hqServer", this.hqServer);
			}
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}
}
