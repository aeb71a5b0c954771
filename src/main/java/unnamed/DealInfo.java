/*
 * Holds one deal's fields, with their setters, and turns the record into or out of three forms:
 * unversioned binary, versioned binary and JSON. Each binary read or write pair walks the same
 * fourteen fields in one fixed order, with the GrouponInfo array menu in the middle. Only menu's
 * encoding depends on the version number. Every serializer catches any Throwable and reports
 * failure by returning false or null instead of throwing, so callers must check the return value.
 */
package unnamed;

public class DealInfo extends Saveable2<DealInfo> {

	static{
		// This runs once, when the class is initialized; the object it builds is not stored in any
		// field here.
		new DealInfo();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Unlike the other fields, menu has no initializer, so it stays null until it is assigned or
	 * read, and the write methods pass it on as it is.
	 */
	public GrouponInfo[] menu;// 套餐

	@Override
	public String toString() {
		// The header says MeiTuanGrouponInfo, not DealInfo. The menu is labelled dealMenu, and
		// concatenating an array gives its type-and-hash text, not its elements.
		return "MeiTuanGrouponInfo{" +
				"dealId=" + dealId +
				", dealBeginTime=" + dealBeginTime +
				", dealValue=" + dealValue +
				", dealTitle=" +  dealTitle +
				", count=" + count +
				", dealPrice=" + dealPrice +
				", dealMenu=" + menu +
				", message=" + message +
				", minConsume=" + minConsume +
				", couponEndTime=" + couponEndTime +
				", result=" + result +
				", couponBuyPrice=" + couponBuyPrice +
				", couponCode=" + couponCode +
				"}";
	}

	/**
	 * The defaults are zero, false and empty strings, so a fresh object has no null strings to
	 * write.
	 */
	public int dealId = 0;
	public String dealBeginTime = "";
	public double dealValue = 0;
	public String dealTitle = "";
	public int count = 0;
	public double dealPrice = 0;
	public String message = "";
	public int minConsume = 0;
	public String couponEndTime = "";
	/**
	 * result has no setter or getter here; it changes only through the read methods or by direct
	 * field access.
	 */
	public int result = 0;
	public double couponBuyPrice = 0;
	public String couponCode = "";
	public boolean isVoucher = false;
	public void setDealId(int dealId) {
		this.dealId = dealId;
	}
	public void setDealBeginTime(String dealBeginTime) {
		this.dealBeginTime = dealBeginTime;
	}
	public int getDealId() {
		return dealId;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}
	public void setDealPrice(double dealPrice) {
		this.dealPrice = dealPrice;
	}
	public void setDealValue(double dealValue) {
		this.dealValue = dealValue;
	}
	/**
	 * The JSON form uses the field's own name, isVoucher, as its key.
	 */
	public boolean isVoucher() {
		return isVoucher;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public void setCouponBuyPrice(double couponBuyPrice) {
		this.couponBuyPrice = couponBuyPrice;
	}
	public void setMinConsume(int minConsume) {
		this.minConsume = minConsume;
	}
	public void setDealTitle(String dealTitle) {
		this.dealTitle = dealTitle;
	}
	public void setVoucher(boolean isVoucher) {
		this.isVoucher = isVoucher;
	}
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public DealInfo newObject() {
		// Returns a new object with default fields, not a copy of this one.
		return new DealInfo();
	}

	/**
	 * Field order here must stay the same as in both read methods. menu sits in the middle, so a
	 * change to its format shifts every field after it.
	 */
	@Override
	public boolean write(DataWriter2 dataWriter) {
		try {
			dataWriter.writeInt(dealId);
			dataWriter.writeUTF(dealBeginTime);
			dataWriter.writeDouble(dealValue);
			dataWriter.writeUTF(dealTitle);
			dataWriter.writeInt(count);
			dataWriter.writeDouble(dealPrice);
			// The inherited array helper writes menu; whatever it writes must be exactly what
			// GrouponInfo.readArray consumes, or every later field is misread.
			writeSaveableArray(dataWriter, menu);
			dataWriter.writeUTF(message);
			dataWriter.writeInt(minConsume);
			dataWriter.writeUTF(couponEndTime);
			dataWriter.writeInt(result);
			dataWriter.writeDouble(couponBuyPrice);
			dataWriter.writeUTF(couponCode);
			dataWriter.writeBoolean(isVoucher);
			// A failure partway leaves the fields written so far in the writer, so the caller gets
			// false with a partial record already emitted.
			return true;
		} catch (Throwable _x) {
			return false;
		}
	}

	@Override
	public DealInfo[] newArray(int size) {
		return new DealInfo[size];
	}

	/**
	 * Reads fields in write order. If it fails, it returns false, and fields read before the
	 * failure keep their new values.
	 */
	@Override
	public boolean read(DataReader dataReader) {
		try {
			dealId = dataReader.readInt();
			dealBeginTime = dataReader.readUTF();
			dealValue = dataReader.readDouble();
			dealTitle = dataReader.readUTF();
			count = dataReader.readInt();
			dealPrice = dataReader.readDouble();
			// GrouponInfo.EMPTY stands in as the instance whose readArray builds the new array, so
			// menu gets a fresh array in place of the old one.
			menu = GrouponInfo.EMPTY.readArray(dataReader);
			message = dataReader.readUTF();
			minConsume = dataReader.readInt();
			couponEndTime = dataReader.readUTF();
			result = dataReader.readInt();
			couponBuyPrice = dataReader.readDouble();
			couponCode = dataReader.readUTF();
			isVoucher = dataReader.readBoolean();
			return true;
		} catch (Throwable _x) {
			return false;
		}
	}

	/**
	 * Only menu is read with the version; all other fields are read the same way in every version.
	 */
	@Override
	public boolean read(DataReader dataReader, int version) {
		try {
			dealId = dataReader.readInt();
			dealBeginTime = dataReader.readUTF();
			dealValue = dataReader.readDouble();
			dealTitle = dataReader.readUTF();
			count = dataReader.readInt();
			dealPrice = dataReader.readDouble();
			// The version passed here must be the one the data was written with, because it
			// decides how the menu elements are decoded.
			menu = GrouponInfo.EMPTY.readArray(dataReader, version);
			message = dataReader.readUTF();
			minConsume = dataReader.readInt();
			couponEndTime = dataReader.readUTF();
			result = dataReader.readInt();
			couponBuyPrice = dataReader.readDouble();
			couponCode = dataReader.readUTF();
			isVoucher = dataReader.readBoolean();
			return true;
		} catch (Throwable _x) {
			return false;
		}
	}

	/**
	 * Only menu is written with the version; the other fields always use the same layout.
	 */
	@Override
	public boolean write(DataWriter2 dataWriter, int version) {
		try {
			dataWriter.writeInt(dealId);
			dataWriter.writeUTF(dealBeginTime);
			dataWriter.writeDouble(dealValue);
			dataWriter.writeUTF(dealTitle);
			dataWriter.writeInt(count);
			dataWriter.writeDouble(dealPrice);
			// The version is passed down to the array helper, which is the only place it changes
			// the layout.
			writeSaveableArray(dataWriter, menu, version);
			dataWriter.writeUTF(message);
			dataWriter.writeInt(minConsume);
			dataWriter.writeUTF(couponEndTime);
			dataWriter.writeInt(result);
			dataWriter.writeDouble(couponBuyPrice);
			dataWriter.writeUTF(couponCode);
			dataWriter.writeBoolean(isVoucher);
			return true;
		} catch (Throwable _x) {
			return false;
		}
	}

	/**
	 * The menu is stored under "dealMenu", not "menu". Any missing key makes this return null, and
	 * fields set before it keep their new values.
	 */
	@Override
	public JsonObject2 read(JsonObject2 jsonObject) {
		try {
			dealId = jsonObject.getInt("dealId");
			dealBeginTime = jsonObject.getString("dealBeginTime");
			dealValue = jsonObject.getDouble("dealValue");
			dealTitle = jsonObject.getString("dealTitle");
			count = jsonObject.getInt("count");
			dealPrice = jsonObject.getDouble("dealPrice");
			// GrouponInfo.EMPTY is passed as the prototype for the array elements.
			menu = (GrouponInfo[]) jsonObject.readObjectArray("dealMenu", GrouponInfo.EMPTY);
			message = jsonObject.getString("message");
			minConsume = jsonObject.getInt("minConsume");
			couponEndTime = jsonObject.getString("couponEndTime");
			result = jsonObject.getInt("result");
			couponBuyPrice = jsonObject.getDouble("couponBuyPrice");
			couponCode = jsonObject.getString("couponCode");
			isVoucher = jsonObject.getBoolean("isVoucher");
			// On success the same JsonObject2 that was passed in is returned, not a new one.
			return jsonObject;
		} catch (Throwable _x) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jsonObject) {
		try {
			jsonObject.putInt("dealId", dealId);
			jsonObject.putString("dealBeginTime", dealBeginTime);
			jsonObject.putDouble("dealValue", dealValue);
			jsonObject.putString("dealTitle", dealTitle);
			jsonObject.putInt("count", count);
			jsonObject.putDouble("dealPrice", dealPrice);
			// The key dealMenu must match the key read uses, or a round trip fails at that point.
			jsonObject.putObjectArray("dealMenu", menu);
			jsonObject.putString("message", message);
			jsonObject.putInt("minConsume", minConsume);
			jsonObject.putString("couponEndTime", couponEndTime);
			jsonObject.putInt("result", result);
			jsonObject.putDouble("couponBuyPrice", couponBuyPrice);
			jsonObject.putString("couponCode", couponCode);
			jsonObject.putBoolean("isVoucher", isVoucher);
			// Putting values has no ordering rule, unlike the binary form, but all fourteen keys
			// are needed for read to succeed.
			return jsonObject;
		} catch (Throwable _x) {
			return null;
		}
	}
}
