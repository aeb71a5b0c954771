/*
 * Carries one hotel's settings record and converts it to and from three forms: an unversioned
 * binary layout, a version-aware binary layout and a JSON object. Each read is the exact mirror of
 * its write, so any change to field order or type in one must be made in the other. The two binary
 * pairs differ only in the trailing agency fields, which the version-aware pair includes only
 * above version 24199. calcMode travels in none of the forms.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class HotelInfo3 extends Saveable2<HotelInfo3> {
    /**
     * The string fields from name to hotelUniqueTwocode start as empty strings rather than null.
     * agencyName below is the exception.
     */
    public long id = 0L;
    public String name = "";
    public String hotelUniqueNum = "";
    public String subName = "";
    public String linkMan = "";
    public String telPhone = "";
    public String cellPhone = "";
    public String dcPhone = "";
    public String tsPhone = "";
    public String caixi = "";
    public String address = "";
    public String remark = "";
    public String hotelNum = "";
    public String province = "";
    public String city = "";
    public String country = "";
    public String accountant = "";
    public String slogan = "";
    public String img = "";
    public String weixinImg = "";
    public String businessTime = "";
    /**
     * personPrice is the only floating-point field. It travels as a double in both binary layouts
     * and through putDouble in JSON.
     */
    public double personPrice = 0.0D;
    public String environment = "";
    public String serverVersion = "";
    public String clientVersion = "";
    public String businessType = "";
    public String appId = "";
    public String mchId = "";
    public String partnerKey = "";
    public String appserct = "";
    /**
     * The two booleans sit together in every layout, after appserct and before format.
     */
    public boolean fastHotel = false;
    public boolean wifi = false;
    public String format = "";
    /**
     * publishVersion is stored under the JSON key publish_version, not its field name, and
     * toString uses the same spelling.
     */
    public int publishVersion = 0;
    public String hotelLabel = "";
    public String hotelUniqueTwocode = "";
    public int foodTakingMode = 0;
    public int optionNum = 0;

    /**
     * The agency fields have no initializer, so a new object holds 0, 0 and null here. They keep
     * those values after a version-aware read with version 24199 or lower, because that read skips
     * them.
     */
    public long agencyId;
    public long agencyType;
    public String agencyName;

    /**
     * A shared instance of the type. newObject and newArray below create fresh objects and arrays
     * on each call instead of handing this one out.
     */
    public final static HotelInfo3 prototype = new HotelInfo3();

    @Override
    public HotelInfo3 newObject() {
        return new HotelInfo3();
    }

    public long getAgencyId() {
        return agencyId;
    }

    /**
     * Unversioned binary read. It consumes every field except calcMode, agency fields included, in
     * exactly the order doWrite(DataWriter2) emits them, and returns true whenever it finishes. If
     * the stream ends early, the EOFException propagates and leaves the object half-updated:
     * fields read so far hold new values and later ones keep their old values.
     */
    @Override
    public boolean doRead(DataReader dataReader) throws EOFException, UnsupportedEncodingException {
        // The stream carries no field names, so position alone decides which value lands in which
        // field.
        this.id = dataReader.readLong();
        this.name = dataReader.readUTF();
        this.hotelUniqueNum = dataReader.readUTF();
        this.subName = dataReader.readUTF();
        this.linkMan = dataReader.readUTF();
        this.telPhone = dataReader.readUTF();
        this.cellPhone = dataReader.readUTF();
        this.dcPhone = dataReader.readUTF();
        this.tsPhone = dataReader.readUTF();
        this.caixi = dataReader.readUTF();
        this.address = dataReader.readUTF();
        this.remark = dataReader.readUTF();
        this.hotelNum = dataReader.readUTF();
        this.province = dataReader.readUTF();
        this.city = dataReader.readUTF();
        this.country = dataReader.readUTF();
        this.accountant = dataReader.readUTF();
        this.slogan = dataReader.readUTF();
        this.img = dataReader.readUTF();
        this.weixinImg = dataReader.readUTF();
        this.businessTime = dataReader.readUTF();
        // The double sits between the 20 strings ending at businessTime and the 8 starting at
        // environment. Reading it with any other width would shift every later field.
        this.personPrice = dataReader.readDouble();
        this.environment = dataReader.readUTF();
        this.serverVersion = dataReader.readUTF();
        this.clientVersion = dataReader.readUTF();
        this.businessType = dataReader.readUTF();
        this.appId = dataReader.readUTF();
        this.mchId = dataReader.readUTF();
        this.partnerKey = dataReader.readUTF();
        this.appserct = dataReader.readUTF();
        // Two booleans, a string and then an int follow. Any reordering here must be copied into
        // both write methods and the version-aware read.
        this.fastHotel = dataReader.readBoolean();
        this.wifi = dataReader.readBoolean();
        this.format = dataReader.readUTF();
        this.publishVersion = dataReader.readInt();
        this.hotelLabel = dataReader.readUTF();
        this.hotelUniqueTwocode = dataReader.readUTF();
        this.foodTakingMode = dataReader.readInt();
        this.optionNum = dataReader.readInt();
        // In this form the agency fields are always present. A stream from doWrite(DataWriter2,
        // int) with a version at or below 24199 lacks them, so this method would read past that
        // record.
        this.agencyId = dataReader.readLong();
        this.agencyType = dataReader.readLong();
        this.agencyName = dataReader.readUTF();

        return true;
    }

    /**
     * Unversioned binary write, the mirror of doRead(DataReader). The layout is: long id, 20
     * strings, double personPrice, 8 strings, 2 booleans, string format, int publishVersion, 2
     * strings, 2 ints, 2 longs, string agencyName.
     */
    @Override
    public void doWrite(DataWriter2 dataWriter) throws UTFDataFormatException {
        // Appending a new field after agencyName leaves every earlier field at its current
        // position. Inserting one anywhere else moves all the fields after it.
        dataWriter.writeLong(this.id);
        dataWriter.writeUTF(this.name);
        dataWriter.writeUTF(this.hotelUniqueNum);
        dataWriter.writeUTF(this.subName);
        dataWriter.writeUTF(this.linkMan);
        dataWriter.writeUTF(this.telPhone);
        dataWriter.writeUTF(this.cellPhone);
        dataWriter.writeUTF(this.dcPhone);
        dataWriter.writeUTF(this.tsPhone);
        dataWriter.writeUTF(this.caixi);
        dataWriter.writeUTF(this.address);
        dataWriter.writeUTF(this.remark);
        dataWriter.writeUTF(this.hotelNum);
        dataWriter.writeUTF(this.province);
        dataWriter.writeUTF(this.city);
        dataWriter.writeUTF(this.country);
        dataWriter.writeUTF(this.accountant);
        dataWriter.writeUTF(this.slogan);
        dataWriter.writeUTF(this.img);
        dataWriter.writeUTF(this.weixinImg);
        dataWriter.writeUTF(this.businessTime);
        dataWriter.writeDouble(this.personPrice);
        dataWriter.writeUTF(this.environment);
        dataWriter.writeUTF(this.serverVersion);
        dataWriter.writeUTF(this.clientVersion);
        dataWriter.writeUTF(this.businessType);
        dataWriter.writeUTF(this.appId);
        dataWriter.writeUTF(this.mchId);
        dataWriter.writeUTF(this.partnerKey);
        dataWriter.writeUTF(this.appserct);
        dataWriter.writeBoolean(this.fastHotel);
        dataWriter.writeBoolean(this.wifi);
        dataWriter.writeUTF(this.format);
        dataWriter.writeInt(this.publishVersion);
        dataWriter.writeUTF(this.hotelLabel);
        dataWriter.writeUTF(this.hotelUniqueTwocode);
        dataWriter.writeInt(this.foodTakingMode);
        dataWriter.writeInt(this.optionNum);
        dataWriter.writeLong(this.agencyId);
        dataWriter.writeLong(this.agencyType);
        dataWriter.writeUTF(this.agencyName);
    }

    /**
     * Version-aware binary read. It matches doRead(DataReader) up to optionNum, then reads the
     * agency fields only when the version is above the threshold. The version must equal the one
     * given to doWrite(DataWriter2, int), or the read stops three fields early or runs past the
     * record.
     */
    @Override
    public boolean doRead(DataReader dataReader, int version) throws EOFException, UnsupportedEncodingException {
        this.id = dataReader.readLong();
        this.name = dataReader.readUTF();
        this.hotelUniqueNum = dataReader.readUTF();
        this.subName = dataReader.readUTF();
        this.linkMan = dataReader.readUTF();
        this.telPhone = dataReader.readUTF();
        this.cellPhone = dataReader.readUTF();
        this.dcPhone = dataReader.readUTF();
        this.tsPhone = dataReader.readUTF();
        this.caixi = dataReader.readUTF();
        this.address = dataReader.readUTF();
        this.remark = dataReader.readUTF();
        this.hotelNum = dataReader.readUTF();
        this.province = dataReader.readUTF();
        this.city = dataReader.readUTF();
        this.country = dataReader.readUTF();
        this.accountant = dataReader.readUTF();
        this.slogan = dataReader.readUTF();
        this.img = dataReader.readUTF();
        this.weixinImg = dataReader.readUTF();
        this.businessTime = dataReader.readUTF();
        this.personPrice = dataReader.readDouble();
        this.environment = dataReader.readUTF();
        this.serverVersion = dataReader.readUTF();
        this.clientVersion = dataReader.readUTF();
        this.businessType = dataReader.readUTF();
        this.appId = dataReader.readUTF();
        this.mchId = dataReader.readUTF();
        this.partnerKey = dataReader.readUTF();
        this.appserct = dataReader.readUTF();
        this.fastHotel = dataReader.readBoolean();
        this.wifi = dataReader.readBoolean();
        this.format = dataReader.readUTF();
        this.publishVersion = dataReader.readInt();
        this.hotelLabel = dataReader.readUTF();
        this.hotelUniqueTwocode = dataReader.readUTF();
        this.foodTakingMode = dataReader.readInt();
        this.optionNum = dataReader.readInt();

        // Version 24199 skips the agency fields and 24200 reads them. The write below uses the
        // same comparison, so both must change together.
        if (version > 24199) {
            this.agencyId = dataReader.readLong();
            this.agencyType = dataReader.readLong();
            this.agencyName = dataReader.readUTF();
        }

        return true;
    }

    /**
     * Version-aware binary write. For versions up to 24199 it emits the unversioned layout without
     * the final long, long and string. Above that it emits the same bytes as the unversioned
     * write.
     */
    @Override
    public void doWrite(DataWriter2 dataWriter, int version) throws UTFDataFormatException {
        dataWriter.writeLong(this.id);
        dataWriter.writeUTF(this.name);
        dataWriter.writeUTF(this.hotelUniqueNum);
        dataWriter.writeUTF(this.subName);
        dataWriter.writeUTF(this.linkMan);
        dataWriter.writeUTF(this.telPhone);
        dataWriter.writeUTF(this.cellPhone);
        dataWriter.writeUTF(this.dcPhone);
        dataWriter.writeUTF(this.tsPhone);
        dataWriter.writeUTF(this.caixi);
        dataWriter.writeUTF(this.address);
        dataWriter.writeUTF(this.remark);
        dataWriter.writeUTF(this.hotelNum);
        dataWriter.writeUTF(this.province);
        dataWriter.writeUTF(this.city);
        dataWriter.writeUTF(this.country);
        dataWriter.writeUTF(this.accountant);
        dataWriter.writeUTF(this.slogan);
        dataWriter.writeUTF(this.img);
        dataWriter.writeUTF(this.weixinImg);
        dataWriter.writeUTF(this.businessTime);
        dataWriter.writeDouble(this.personPrice);
        dataWriter.writeUTF(this.environment);
        dataWriter.writeUTF(this.serverVersion);
        dataWriter.writeUTF(this.clientVersion);
        dataWriter.writeUTF(this.businessType);
        dataWriter.writeUTF(this.appId);
        dataWriter.writeUTF(this.mchId);
        dataWriter.writeUTF(this.partnerKey);
        dataWriter.writeUTF(this.appserct);
        dataWriter.writeBoolean(this.fastHotel);
        dataWriter.writeBoolean(this.wifi);
        dataWriter.writeUTF(this.format);
        dataWriter.writeInt(this.publishVersion);
        dataWriter.writeUTF(this.hotelLabel);
        dataWriter.writeUTF(this.hotelUniqueTwocode);
        dataWriter.writeInt(this.foodTakingMode);
        dataWriter.writeInt(this.optionNum);

        // This is the same 24199 cut-off as the version-aware read. A record written for version v
        // reads back correctly only with that same v.
        if (version > 24199) {
            dataWriter.writeLong(this.agencyId);
            dataWriter.writeLong(this.agencyType);
            dataWriter.writeUTF(this.agencyName);
        }
    }

    public long getId() {
        return id;
    }

    public String getSubName() {
        return subName;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public String getAddress() {
        return address;
    }

    public String getTelPhone() {
        return telPhone;
    }

    /**
     * Lists every serialized field under the label HotelInfo, with string values quoted. calcMode
     * is not included.
     */
    @Override
    public String toString() {
        return "HotelInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", hotelUniqueNum='" + hotelUniqueNum + '\'' +
                ", subName='" + subName + '\'' +
                ", linkMan='" + linkMan + '\'' +
                ", telPhone='" + telPhone + '\'' +
                ", cellPhone='" + cellPhone + '\'' +
                ", dcPhone='" + dcPhone + '\'' +
                ", tsPhone='" + tsPhone + '\'' +
                ", caixi='" + caixi + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                ", hotelNum='" + hotelNum + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", accountant='" + accountant + '\'' +
                ", slogan='" + slogan + '\'' +
                ", img='" + img + '\'' +
                ", weixinImg='" + weixinImg + '\'' +
                ", businessTime='" + businessTime + '\'' +
                ", personPrice=" + personPrice +
                ", environment='" + environment + '\'' +
                ", serverVersion='" + serverVersion + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", businessType='" + businessType + '\'' +
                ", appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", partnerKey='" + partnerKey + '\'' +
                ", appserct='" + appserct + '\'' +
                ", fastHotel=" + fastHotel +
                ", wifi=" + wifi +
                ", format='" + format + '\'' +
                ", publish_version=" + publishVersion +
                ", hotelLabel='" + hotelLabel + '\'' +
                ", hotelUniqueTwocode='" + hotelUniqueTwocode + '\'' +
                ", foodTakingMode=" + foodTakingMode +
                ", optionNum=" + optionNum +
                ", agencyId=" + agencyId +
                ", agencyType=" + agencyType +
                ", agencyName='" + agencyName + '\'' +
                '}';
    }

    /**
     * Returns an array of length i whose slots are all null. A negative i throws
     * NegativeArraySizeException.
     */
    @Override
    public HotelInfo3[] newArray(int i) {

        return new HotelInfo3[i];
    }

    public int getFoodTakingMode() {
        return foodTakingMode;
    }

    public int getOptionNum() {
        return optionNum;
    }

    /**
     * The pay calc mode the settings' real-pay classification is chosen by. None of the three
     * layouts carries it, so it stays 0, the default classification.
     */
    public int calcMode;

    public int getCalcMode() {
        return calcMode;
    }

    /**
     * JSON write: one key per field, named after the field except publishVersion, which is stored
     * as publish_version. Unlike the version-aware binary form, the agency fields are always
     * written. calcMode never is.
     */
    @Override
    public void doWrite(JsonObject2 jsonObject2) {
        jsonObject2.putLong("id", this.id);
        jsonObject2.putString("name", this.name);
        jsonObject2.putString("hotelUniqueNum", this.hotelUniqueNum);
        jsonObject2.putString("subName", this.subName);
        jsonObject2.putString("linkMan", this.linkMan);
        jsonObject2.putString("telPhone", this.telPhone);
        jsonObject2.putString("cellPhone", this.cellPhone);
        jsonObject2.putString("dcPhone", this.dcPhone);
        jsonObject2.putString("tsPhone", this.tsPhone);
        jsonObject2.putString("caixi", this.caixi);
        jsonObject2.putString("address", this.address);
        jsonObject2.putString("remark", this.remark);
        jsonObject2.putString("hotelNum", this.hotelNum);
        jsonObject2.putString("province", this.province);
        jsonObject2.putString("city", this.city);
        jsonObject2.putString("country", this.country);
        jsonObject2.putString("accountant", this.accountant);
        jsonObject2.putString("slogan", this.slogan);
        jsonObject2.putString("img", this.img);
        jsonObject2.putString("weixinImg", this.weixinImg);
        jsonObject2.putString("businessTime", this.businessTime);
        jsonObject2.putDouble("personPrice", this.personPrice);
        jsonObject2.putString("environment", this.environment);
        jsonObject2.putString("serverVersion", this.serverVersion);
        jsonObject2.putString("clientVersion", this.clientVersion);
        jsonObject2.putString("businessType", this.businessType);
        jsonObject2.putString("appId", this.appId);
        jsonObject2.putString("mchId", this.mchId);
        jsonObject2.putString("partnerKey", this.partnerKey);
        jsonObject2.putString("appserct", this.appserct);
        jsonObject2.putBoolean("fastHotel", this.fastHotel);
        jsonObject2.putBoolean("wifi", this.wifi);
        jsonObject2.putString("format", this.format);
        jsonObject2.putInt("publish_version", this.publishVersion);
        jsonObject2.putString("hotelLabel", this.hotelLabel);
        jsonObject2.putString("hotelUniqueTwocode", this.hotelUniqueTwocode);
        jsonObject2.putInt("foodTakingMode", this.foodTakingMode);
        jsonObject2.putInt("optionNum", this.optionNum);
        jsonObject2.putLong("agencyId", this.agencyId);
        jsonObject2.putLong("agencyType", this.agencyType);
        jsonObject2.putString("agencyName", this.agencyName);
    }

    /**
     * JSON read, using the same keys as the JSON write. Writing and then reading restores every
     * field except calcMode, which keeps whatever value it had.
     */
    @Override
    public void doRead(JsonObject2 jsonObject2) {
        this.id = jsonObject2.getLong("id");
        this.name = jsonObject2.getString("name");
        this.hotelUniqueNum = jsonObject2.getString("hotelUniqueNum");
        this.subName = jsonObject2.getString("subName");
        this.linkMan = jsonObject2.getString("linkMan");
        this.telPhone = jsonObject2.getString("telPhone");
        this.cellPhone = jsonObject2.getString("cellPhone");
        this.dcPhone = jsonObject2.getString("dcPhone");
        this.tsPhone = jsonObject2.getString("tsPhone");
        this.caixi = jsonObject2.getString("caixi");
        this.address = jsonObject2.getString("address");
        this.remark = jsonObject2.getString("remark");
        this.hotelNum = jsonObject2.getString("hotelNum");
        this.province = jsonObject2.getString("province");
        this.city = jsonObject2.getString("city");
        this.country = jsonObject2.getString("country");
        this.accountant = jsonObject2.getString("accountant");
        this.slogan = jsonObject2.getString("slogan");
        this.img = jsonObject2.getString("img");
        this.weixinImg = jsonObject2.getString("weixinImg");
        this.businessTime = jsonObject2.getString("businessTime");
        this.personPrice = jsonObject2.getDouble("personPrice");
        this.environment = jsonObject2.getString("environment");
        this.serverVersion = jsonObject2.getString("serverVersion");
        this.clientVersion = jsonObject2.getString("clientVersion");
        this.businessType = jsonObject2.getString("businessType");
        this.appId = jsonObject2.getString("appId");
        this.mchId = jsonObject2.getString("mchId");
        this.partnerKey = jsonObject2.getString("partnerKey");
        this.appserct = jsonObject2.getString("appserct");
        this.fastHotel = jsonObject2.getBoolean("fastHotel");
        this.wifi = jsonObject2.getBoolean("wifi");
        this.format = jsonObject2.getString("format");
        // The key is publish_version, not publishVersion. Renaming it on only one side would stop
        // this field from round-tripping.
        this.publishVersion = jsonObject2.getInt("publish_version");
        this.hotelLabel = jsonObject2.getString("hotelLabel");
        this.hotelUniqueTwocode = jsonObject2.getString("hotelUniqueTwocode");
        this.foodTakingMode = jsonObject2.getInt("foodTakingMode");
        this.optionNum = jsonObject2.getInt("optionNum");
        this.agencyId = jsonObject2.getLong("agencyId");
        this.agencyType = jsonObject2.getLong("agencyType");
        this.agencyName = jsonObject2.getString("agencyName");
    }
}
