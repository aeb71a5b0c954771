package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The hotel as the cloud describes it: names, contacts, address, business hours and type, WeChat pay settings, the food taking mode and the agency it belongs to. The fields, their order and keys are those of unnamed.HotelInfo3, its form in the program's version.
 */
public class HotelInfo extends Saveable<HotelInfo> {

	public static final HotelInfo READER = new HotelInfo();

	private long id;
	private String name = "";
	private String hotelUniqueNum = "";
	private String subName = "";
	private String linkMan = "";
	private String telPhone = "";
	private String cellPhone = "";
	private String dcPhone = "";
	private String tsPhone = "";
	private String caixi = "";
	private String address = "";
	private String remark = "";
	private String hotelNum = "";
	private String province = "";
	private String city = "";
	private String country = "";
	private String accountant = "";
	private String slogan = "";
	private String img = "";
	private String weixinImg = "";
	private String businessTime = "";
	private double personPrice;
	private String environment = "";
	private String serverVersion = "";
	private String clientVersion = "";
	private String businessType = "";
	private String appId = "";
	private String mchId = "";
	private String partnerKey = "";
	private String appserct = "";
	private boolean fastHotel;
	private boolean wifi;
	private String format = "";
	private int publishVersion;
	private String hotelLabel = "";
	private String hotelUniqueTwocode = "";
	private int foodTakingMode;
	private int optionNum;
	private long agencyId;
	private long agencyType;
	private String agencyName = "";

	@Override
	public HotelInfo newObject() {
		return new HotelInfo();
	}

	@Override
	public HotelInfo[] newArray(int size) {
		return new HotelInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(hotelUniqueNum);
			dout.writeUTF(subName);
			dout.writeUTF(linkMan);
			dout.writeUTF(telPhone);
			dout.writeUTF(cellPhone);
			dout.writeUTF(dcPhone);
			dout.writeUTF(tsPhone);
			dout.writeUTF(caixi);
			dout.writeUTF(address);
			dout.writeUTF(remark);
			dout.writeUTF(hotelNum);
			dout.writeUTF(province);
			dout.writeUTF(city);
			dout.writeUTF(country);
			dout.writeUTF(accountant);
			dout.writeUTF(slogan);
			dout.writeUTF(img);
			dout.writeUTF(weixinImg);
			dout.writeUTF(businessTime);
			dout.writeDouble(personPrice);
			dout.writeUTF(environment);
			dout.writeUTF(serverVersion);
			dout.writeUTF(clientVersion);
			dout.writeUTF(businessType);
			dout.writeUTF(appId);
			dout.writeUTF(mchId);
			dout.writeUTF(partnerKey);
			dout.writeUTF(appserct);
			dout.writeBoolean(fastHotel);
			dout.writeBoolean(wifi);
			dout.writeUTF(format);
			dout.writeInt(publishVersion);
			dout.writeUTF(hotelLabel);
			dout.writeUTF(hotelUniqueTwocode);
			dout.writeInt(foodTakingMode);
			dout.writeInt(optionNum);
			dout.writeLong(agencyId);
			dout.writeLong(agencyType);
			dout.writeUTF(agencyName);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			name = din.readUTF();
			hotelUniqueNum = din.readUTF();
			subName = din.readUTF();
			linkMan = din.readUTF();
			telPhone = din.readUTF();
			cellPhone = din.readUTF();
			dcPhone = din.readUTF();
			tsPhone = din.readUTF();
			caixi = din.readUTF();
			address = din.readUTF();
			remark = din.readUTF();
			hotelNum = din.readUTF();
			province = din.readUTF();
			city = din.readUTF();
			country = din.readUTF();
			accountant = din.readUTF();
			slogan = din.readUTF();
			img = din.readUTF();
			weixinImg = din.readUTF();
			businessTime = din.readUTF();
			personPrice = din.readDouble();
			environment = din.readUTF();
			serverVersion = din.readUTF();
			clientVersion = din.readUTF();
			businessType = din.readUTF();
			appId = din.readUTF();
			mchId = din.readUTF();
			partnerKey = din.readUTF();
			appserct = din.readUTF();
			fastHotel = din.readBoolean();
			wifi = din.readBoolean();
			format = din.readUTF();
			publishVersion = din.readInt();
			hotelLabel = din.readUTF();
			hotelUniqueTwocode = din.readUTF();
			foodTakingMode = din.readInt();
			optionNum = din.readInt();
			agencyId = din.readLong();
			agencyType = din.readLong();
			agencyName = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			name = din.readUTF("name");
			hotelUniqueNum = din.readUTF("hotelUniqueNum");
			subName = din.readUTF("subName");
			linkMan = din.readUTF("linkMan");
			telPhone = din.readUTF("telPhone");
			cellPhone = din.readUTF("cellPhone");
			dcPhone = din.readUTF("dcPhone");
			tsPhone = din.readUTF("tsPhone");
			caixi = din.readUTF("caixi");
			address = din.readUTF("address");
			remark = din.readUTF("remark");
			hotelNum = din.readUTF("hotelNum");
			province = din.readUTF("province");
			city = din.readUTF("city");
			country = din.readUTF("country");
			accountant = din.readUTF("accountant");
			slogan = din.readUTF("slogan");
			img = din.readUTF("img");
			weixinImg = din.readUTF("weixinImg");
			businessTime = din.readUTF("businessTime");
			personPrice = din.readDouble("personPrice");
			environment = din.readUTF("environment");
			serverVersion = din.readUTF("serverVersion");
			clientVersion = din.readUTF("clientVersion");
			businessType = din.readUTF("businessType");
			appId = din.readUTF("appId");
			mchId = din.readUTF("mchId");
			partnerKey = din.readUTF("partnerKey");
			appserct = din.readUTF("appserct");
			fastHotel = din.readBoolean("fastHotel");
			wifi = din.readBoolean("wifi");
			format = din.readUTF("format");
			publishVersion = din.readInt("publish_version");
			hotelLabel = din.readUTF("hotelLabel");
			hotelUniqueTwocode = din.readUTF("hotelUniqueTwocode");
			foodTakingMode = din.readInt("foodTakingMode");
			optionNum = din.readInt("optionNum");
			agencyId = din.readLong("agencyId");
			agencyType = din.readLong("agencyType");
			agencyName = din.readUTF("agencyName");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("hotelUniqueNum", hotelUniqueNum);
			dout.put("subName", subName);
			dout.put("linkMan", linkMan);
			dout.put("telPhone", telPhone);
			dout.put("cellPhone", cellPhone);
			dout.put("dcPhone", dcPhone);
			dout.put("tsPhone", tsPhone);
			dout.put("caixi", caixi);
			dout.put("address", address);
			dout.put("remark", remark);
			dout.put("hotelNum", hotelNum);
			dout.put("province", province);
			dout.put("city", city);
			dout.put("country", country);
			dout.put("accountant", accountant);
			dout.put("slogan", slogan);
			dout.put("img", img);
			dout.put("weixinImg", weixinImg);
			dout.put("businessTime", businessTime);
			dout.put("personPrice", personPrice);
			dout.put("environment", environment);
			dout.put("serverVersion", serverVersion);
			dout.put("clientVersion", clientVersion);
			dout.put("businessType", businessType);
			dout.put("appId", appId);
			dout.put("mchId", mchId);
			dout.put("partnerKey", partnerKey);
			dout.put("appserct", appserct);
			dout.put("fastHotel", fastHotel);
			dout.put("wifi", wifi);
			dout.put("format", format);
			dout.put("publish_version", publishVersion);
			dout.put("hotelLabel", hotelLabel);
			dout.put("hotelUniqueTwocode", hotelUniqueTwocode);
			dout.put("foodTakingMode", foodTakingMode);
			dout.put("optionNum", optionNum);
			dout.put("agencyId", agencyId);
			dout.put("agencyType", agencyType);
			dout.put("agencyName", agencyName);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getId() {
		return id;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public int getFoodTakingMode() {
		return foodTakingMode;
	}
}
