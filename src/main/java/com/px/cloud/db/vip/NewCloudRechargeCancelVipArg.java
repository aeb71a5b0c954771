/*
 * Holds a card id and a hotel id for a recharge cancel request and converts them to and from a
 * binary stream, as two longs in that order, and a JSON object keyed cardId and hotelId. The
 * binary methods return false on any Throwable, and the JSON methods return null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class NewCloudRechargeCancelVipArg extends Saveable<NewCloudRechargeCancelVipArg>{
	public static final NewCloudRechargeCancelVipArg READER = new NewCloudRechargeCancelVipArg();
	private long cardId = 0;
	private long hotelId = 0;
	@Override
	public NewCloudRechargeCancelVipArg newObject() {
		return new NewCloudRechargeCancelVipArg();
	}

	@Override
	public NewCloudRechargeCancelVipArg[] newArray(int size) {
		return new NewCloudRechargeCancelVipArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			// cardId goes first and hotelId second; read(DataInput) consumes them in the same
			// order, so the two methods must change together.
			dout.writeLong(this.cardId);
			dout.writeLong(this.hotelId);
			
			result = true;
		} catch (Throwable e) {
			
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			this.cardId = din.readLong();
			this.hotelId = din.readLong();
			result = true;
		} catch (Throwable e) {
			
		}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// If the hotelId read throws, cardId has already been updated and the method returns
			// null.
			this.cardId = din.readLong("cardId");
			this.hotelId = din.readLong("hotelId");
		} catch (Throwable e) {
			 din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("cardId", this.cardId);
			dout.put("hotelId", this.hotelId);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	
}
