package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;

/**
 * A payment made before the bill (cloud pay, prepaid deposit): its kind (type), amount, pay state
 * (payType), the request, pay and receive times, the pay data and method, and the Pay it becomes.
 * The program's version keeps it as unnamed.PayOrder3, in the same layout.
 */
public class PrePayInfo extends Saveable<PrePayInfo> {

	public static final PrePayInfo READER = new PrePayInfo();

	private long requestTime = 0L;
	private long recvTime = 0L;
	private long payTime = 0L;
	private int payType = 0;
	private String payData = "";
	private String payMethodId = "";
	private Pay payInfo;
	private int type = 0;
	private float money = 0.0F;

	@Override
	public PrePayInfo newObject() {
		return new PrePayInfo();
	}

	@Override
	public PrePayInfo[] newArray(int size) {
		return new PrePayInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeFloat(money);
			dout.writeInt(payType);
			dout.writeLong(requestTime);
			dout.writeLong(payTime);
			dout.writeLong(recvTime);
			dout.writeUTF(payData);
			dout.writeUTF(payMethodId);
			writeSaveable(dout, payInfo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			money = din.readFloat();
			payType = din.readInt();
			requestTime = din.readLong();
			payTime = din.readLong();
			recvTime = din.readLong();
			payData = din.readUTF();
			payMethodId = din.readUTF();
			payInfo = Pay.READER.readCheckObject(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeInt(type);
			dout.writeFloat(money);
			dout.writeInt(payType);
			dout.writeLong(requestTime);
			dout.writeLong(payTime);
			dout.writeLong(recvTime);
			dout.writeUTF(payData);
			dout.writeUTF(payMethodId);
			writeSaveable(dout, payInfo, version);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			type = din.readInt();
			money = din.readFloat();
			payType = din.readInt();
			requestTime = din.readLong();
			payTime = din.readLong();
			recvTime = din.readLong();
			payData = din.readUTF();
			payMethodId = din.readUTF();
			payInfo = Pay.READER.readCheckObject(din, version);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("type", type);
		out.putFloat("money", money);
		out.putInt("payType", payType);
		out.putLong("requestTime", requestTime);
		out.putLong("payTime", payTime);
		out.putLong("recvTime", recvTime);
		out.putString("payData", payData);
		out.putString("payMethodId", payMethodId);
		if (payInfo != null) {
			out.put("payInfo", payInfo);
		}
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		type = in.readInt("type");
		money = in.readFloat("money");
		payType = in.readInt("payType");
		requestTime = in.readLong("requestTime");
		payTime = in.readLong("payTime");
		recvTime = in.readLong("recvTime");
		payData = in.readUTF("payData");
		payMethodId = in.readUTF("payMethodId");
		payInfo = in.readSaveable("payInfo", Pay.READER);
		return in;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setRecvTime(long recvTime) {
		this.recvTime = recvTime;
	}

	public String getPayData() {
		return payData;
	}

	public void setPayData(String payData) {
		this.payData = payData;
	}

	public String getPayMethodId() {
		return payMethodId;
	}

	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
	}

	public Pay getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(Pay payInfo) {
		this.payInfo = payInfo;
	}
}
