/*
 * Holds one deal and coupon record and converts it to and from three encodings: an unversioned
 * binary stream, a versioned binary stream and a JSON object. Each binary write has a matching
 * read that takes the same fields in the same fixed order, with the nested menu array in the
 * middle, so the pairs must be used together. The JSON pair uses named keys instead, so field
 * order does not matter there. Every conversion catches any Throwable and reports failure as false
 * or null, leaving behind whatever was already written or assigned.
 */
package com.px.db.groupon;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Deal and coupon record saved as binary or JSON. It nests an array of GrouponDealMenu between the
 * price fields and the message.
 */
public class MeiTuanGrouponInfo extends Saveable<MeiTuanGrouponInfo> {
    /**
     * Shared instance; the read methods assign fields on whatever instance they run on, so reading
     * into this one would change it for every user.
     */
    public static final MeiTuanGrouponInfo READER = new MeiTuanGrouponInfo();

    private int dealId;
    private String dealBeginTime;
    private double dealValue;
    private String dealTitle;
    private int count;
    private double dealPrice;
    /**
     * Encoded in the middle of the field sequence, so its encoded length decides where message and
     * every later field begin in a binary stream.
     */
    private GrouponDealMenu[] dealMenu;
    private String message;
    private int minConsume;
    private String couponEndTime;
    private int result;
    private double couponBuyPrice;
    private String couponCode;
    private boolean isVoucher;

    /**
     * dealMenu is the only reference field not given a default, so it stays null until it is set
     * or read.
     */
    public MeiTuanGrouponInfo() {
        // Text fields start empty rather than null, so a fresh record gets, prints and encodes
        // empty text for them.
        dealId = 0;
        dealBeginTime = "";
        dealValue = 0;
        dealTitle = "";
        count = 0;
        dealPrice = 0;
        message = "";
        minConsume = 0;
        couponEndTime = "";
        result = 0;
        couponBuyPrice = 0;
        couponCode = "";
        isVoucher = false;
    }

    @Override
    public MeiTuanGrouponInfo[] newArray(int size) {
        return new MeiTuanGrouponInfo[ size];
    }

    @Override
    public MeiTuanGrouponInfo newObject() {
        // Returns a new record with the constructor defaults, independent of this instance.
        return new MeiTuanGrouponInfo();
    }

    @Override
    public boolean write(DataOutput dout) {
        // The order of these calls is the wire format: read(DataInput) consumes exactly this
        // order, and swapping, say, dealValue and dealTitle would make the reader take a double
        // from the bytes of a string.
        try {
            dout.writeInt( dealId);
            dout.writeUTF( dealBeginTime);
            dout.writeDouble( dealValue);
            dout.writeUTF( dealTitle);
            dout.writeInt( count);
            dout.writeDouble( dealPrice);
            writeSaveableArray( dout, dealMenu);
            dout.writeUTF( message);
            dout.writeInt( minConsume);
            dout.writeUTF( couponEndTime);
            dout.writeInt( result);
            dout.writeDouble( couponBuyPrice);
            dout.writeUTF( couponCode);
            dout.writeBoolean( isVoucher);
            return true;
        } catch (Throwable e) {
        }
        // Reached when any call above throws; bytes already sent to dout are not undone here, so
        // the stream may hold a partial record.
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // Same sequence as write(DataOutput), except the version is passed to the menu array; pair
        // it only with read(DataInput, int).
        try {
            dout.writeInt( dealId);
            dout.writeUTF( dealBeginTime);
            dout.writeDouble( dealValue);
            dout.writeUTF( dealTitle);
            dout.writeInt( count);
            dout.writeDouble( dealPrice);
            writeSaveableArray( dout, dealMenu, version);
            dout.writeUTF( message);
            dout.writeInt( minConsume);
            dout.writeUTF( couponEndTime);
            dout.writeInt( result);
            dout.writeDouble( couponBuyPrice);
            dout.writeUTF( couponCode);
            dout.writeBoolean( isVoucher);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            // Fields are read in the order write(DataOutput) wrote them, each read moving the
            // stream past one field.
            dealId = din.readInt();
            dealBeginTime = din.readUTF();
            dealValue = din.readDouble();
            dealTitle = din.readUTF();
            count = din.readInt();
            dealPrice = din.readDouble();
            // This unversioned read pairs with the unversioned writeSaveableArray in
            // write(DataOutput). Mixing it with the versioned write would misalign everything
            // after the array.
            dealMenu = GrouponDealMenu.READER.readArray( din);
            message = din.readUTF();
            minConsume = din.readInt();
            couponEndTime = din.readUTF();
            result = din.readInt();
            couponBuyPrice = din.readDouble();
            couponCode = din.readUTF();
            isVoucher = din.readBoolean();
            return true;
        } catch (Throwable e) {
        }
        // On failure the fields are partly overwritten: if the menu read throws, dealId through
        // dealPrice hold the new values while message onward keep their old ones.
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            // Mirrors write(DataOutput, int) field for field; the only difference from
            // read(DataInput) is the version passed to the menu array.
            dealId = din.readInt();
            dealBeginTime = din.readUTF();
            dealValue = din.readDouble();
            dealTitle = din.readUTF();
            count = din.readInt();
            dealPrice = din.readDouble();
            // Passes the version on so the menu items are read with the same version the writer
            // used.
            dealMenu = GrouponDealMenu.READER.readArray( din, version);
            message = din.readUTF();
            minConsume = din.readInt();
            couponEndTime = din.readUTF();
            result = din.readInt();
            couponBuyPrice = din.readDouble();
            couponCode = din.readUTF();
            isVoucher = din.readBoolean();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Each value is looked up by its own key, so unlike the binary reads the order of keys in
        // the object does not matter.
        try {
            dealId = din.readInt( "dealId");
            dealBeginTime = din.readUTF( "dealBeginTime");
            dealValue = din.readDouble( "dealValue");
            dealTitle = din.readUTF( "dealTitle");
            count = din.readInt( "count");
            dealPrice = din.readDouble( "dealPrice");
            // If the cast or the read fails, the catch turns the whole call into a null return.
            dealMenu = din.readSaveableArray( "dealMenu", GrouponDealMenu.READER);
            message = din.readUTF( "message");
            minConsume = din.readInt( "minConsume");
            couponEndTime = din.readUTF( "couponEndTime");
            result = din.readInt( "result");
            couponBuyPrice = din.readDouble( "couponBuyPrice");
            couponCode = din.readUTF( "couponCode");
            isVoucher = din.readBoolean( "isVoucher");
        } catch (Throwable e) {
            // Null tells the caller the read failed; fields assigned before the failing key keep
            // their new values.
            din = null;
        }
        // On success the same object that was passed in is returned, not a copy.
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // The keys here must match the ones read(JsonObject) looks up, since a renamed key on one
        // side would make that lookup fail on the other.
        try {
            dout.put( "dealId", dealId);
            dout.put( "dealBeginTime", dealBeginTime);
            dout.put( "dealValue", dealValue);
            dout.put( "dealTitle", dealTitle);
            dout.put( "count", count);
            dout.put( "dealPrice", dealPrice);
            // The array is handed over as it is, including when it is still null from the
            // constructor.
            dout.put( "dealMenu", dealMenu);
            dout.put( "message", message);
            dout.put( "minConsume", minConsume);
            dout.put( "couponEndTime", couponEndTime);
            dout.put( "result", result);
            dout.put( "couponBuyPrice", couponBuyPrice);
            dout.put( "couponCode", couponCode);
            dout.put( "isVoucher", isVoucher);
        } catch (Throwable e) {
            // Null reports failure; keys already put stay in the object the caller supplied.
            dout = null;
        }
        return dout;
    }

    public static MeiTuanGrouponInfo getREADER() {
        // Gives static access to the same shared instance as the READER field.
        return READER;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public String getDealBeginTime() {
        return dealBeginTime;
    }

    public void setDealBeginTime(String dealBeginTime) {
        this.dealBeginTime = dealBeginTime;
    }

    public double getDealValue() {
        return dealValue;
    }

    public void setDealValue(double dealValue) {
        this.dealValue = dealValue;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(double dealPrice) {
        this.dealPrice = dealPrice;
    }

    public GrouponDealMenu[] getDealMenu() {
        return dealMenu;
    }

    public void setDealMenu(GrouponDealMenu[] dealMenu) {
        this.dealMenu = dealMenu;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public double getCouponBuyPrice() {
        return couponBuyPrice;
    }

    public void setCouponBuyPrice(double couponBuyPrice) {
        this.couponBuyPrice = couponBuyPrice;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * The JSON key stays "isVoucher" whatever these accessors are named.
     */
    public boolean isVoucher() {
        return isVoucher;
    }

    public void setVoucher(boolean voucher) {
        // Named without the "is" prefix, but it still sets the isVoucher field that both encodings
        // use.
        isVoucher = voucher;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MeiTuanGrouponInfo{");
        sb.append("dealId=").append( dealId);
        sb.append(", dealBeginTime=").append( dealBeginTime);
        sb.append(", dealValue=").append( dealValue);
        sb.append(", dealTitle=").append( dealTitle);
        sb.append(", count=").append( count);
        sb.append(", dealPrice=").append( dealPrice);
        // Appending an array uses its default Object text, a type name and hash, or "null" when
        // unset, rather than the menu entries.
        sb.append(", dealMenu=").append( dealMenu);
        sb.append(", message=").append( message);
        sb.append(", minConsume=").append( minConsume);
        sb.append(", couponEndTime=").append( couponEndTime);
        sb.append(", result=").append( result);
        sb.append(", couponBuyPrice=").append( couponBuyPrice);
        sb.append(", couponCode=").append( couponCode);
        sb.append('}');
        return sb.toString();
    }
}
