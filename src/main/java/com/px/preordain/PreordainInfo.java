/*
 * Holds one reservation record with its server order, reservation details, an optional phone
 * order, payments, coupons, bill id, open time, member id and two reminder flags, and moves it
 * through a binary stream or a JSON object. All four serialization methods use one field order:
 * state, order, preordian, phoneOrder, pays, coupons, billId, openTime, vipid, then the two flags.
 * Each reader must consume fields in the order its matching writer emits them. The versioned pair
 * leaves out vipid at version 64 and below and the flags at 76 and below, while the unversioned
 * pair always carries every field; getPayMoney totals payments of one method type.
 */
package com.px.preordain;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.Preordain;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

import java.util.ArrayList;

/**
 * newObject and newArray let the Saveable base create instances and arrays of this type, and
 * READER is the shared instance other code reads through.
 */
public class PreordainInfo extends Saveable<PreordainInfo> {

    /** 待确认 **/
    public static final int STATE_WAIT_PROCESS = 0;
    /** 已确认 **/
    public static final int STATE_CONFIRMED = 1;
    /** 已完成 **/
    public static final int STATE_FINISHED = 2;
    /** 已取消 **/
    public static final int STATE_CANCELED = 3;
    /**
     * Unlike the other four states this one has no label; setState stores any int, so nothing in
     * this class limits state to these values.
     */
    public static final int STATE_WAIT_PAY = 4;

    /** 待处理订单 **/
    public static final int THRID_STATE_WAIT_PROCESS = 0;
    /** 等待开桌 **/
    public static final int THRID_STATE_WAIT_OPEN = 1;
    /** 取消订单 **/
    public static final int THRID_STATE_CANCEL = 2;
    /** 已开桌 **/
    public static final int THRID_STATE_OPEN = 3;
    /** 未到店 **/
    public static final int THRID_STATE_NONARRIVAL = 4;

    /**
     * Shared instance used the same way as PhoneOrder.READER, Pay.READER and Coupon.READER below,
     * to create and read objects of this type.
     */
    public static final PreordainInfo READER = new PreordainInfo();

    /**
     * The version gates in the versioned read and write compare against 64 and 76, both below this
     * value, so writing at VERSION includes every field.
     */
    public static final int VERSION = 80;

    private int state = STATE_WAIT_PROCESS;
    /**
     * order and preordian are final and never replaced: the setters copy into them and the reads
     * fill them in place, so references returned by getOrder and getPreordian stay valid across
     * reads.
     */
    private final ServerOrder order = new ServerOrder();
    private final Preordain preordian = new Preordain();
    /**
     * May be null; it is written with writeSaveable and read back with readCheckObject, and
     * getMeiDaPayState and setMeiDaPayState need it set.
     */
    private PhoneOrder phoneOrder;
    private ArrayList<Pay> pays = new ArrayList<>();
    private ArrayList<Coupon> coupons = new ArrayList<>();
    /**
     * billId and vipid start as empty strings rather than null, so a fresh object has a string to
     * write for each.
     */
    private String billId = "";
    private long openTime = 0;
    private String vipid = "";
    /**
     * Both flags start false and are carried in the versioned format only above version 76.
     */
    private boolean isWaitCallRemind = false;
    private boolean isOpenTableRemind = false;


    @Override
    public PreordainInfo newObject() {
        return new PreordainInfo();
    }

    @Override
    public PreordainInfo[] newArray(int size) {
        return new PreordainInfo[size];
    }

    /**
     * Sums getMoney over payments whose method rtype equals payMethodType, skipping null payments
     * and payments with no method. Example: payments (type 1, 10.5), (type 2, 5), (type 1, 3) give
     * 13.5 for type 1 and 0 for type 3; a null pays list also gives 0.
     */
    public float getPayMoney(int payMethodType) {
        float ret = 0.0f;
        if (pays != null) {
            int size = pays.size();
            for (int i = 0; i < size; ++i) {
                Pay pay = pays.get(i);
                if (pay != null && pay.getPm()!= null && pay.getPm().getRtype() == payMethodType) {
                    ret += pay.getMoney();
                }
            }
        }
        return ret;
    }

    /**
     * Writes every field with no version gate; any Throwable gives false, and the fields already
     * written before the failure stay in the stream.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(state);
            order.write(dout);
            preordian.write(dout);
            Saveable.writeSaveable(dout, phoneOrder);
            Saveable.writeSaveableList(dout, pays);
            Saveable.writeSaveableList(dout, coupons);
            dout.writeUTF(billId);
            dout.writeLong(openTime);
            dout.writeUTF(vipid);
            dout.writeBoolean(isWaitCallRemind);
            dout.writeBoolean(isOpenTableRemind);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(state);
            order.write(dout, version);
            preordian.write(dout, version);
            Saveable.writeSaveable(dout, phoneOrder, version);
            Saveable.writeSaveableList(dout, pays, version);
            Saveable.writeSaveableList(dout, coupons, version);
            dout.writeUTF(billId);
            dout.writeLong(openTime);
            // Version 70 writes vipid but not the flags; version 64 writes neither. These
            // thresholds must match those in read(DataInput, int) or the reader will fall out of
            // step with the stream.
            if (version > 64) {
                dout.writeUTF(vipid);
            }
            if(version > 76) {
                dout.writeBoolean(isWaitCallRemind);
                dout.writeBoolean(isOpenTableRemind);
            }

            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            state = din.readInt();
            // Stops at the first nested object that fails, so no later field is read from a
            // misaligned position.
            if (order.read(din) == false) {
                return false;
            }
            if (preordian.read(din) == false) {
                return false;
            }
            phoneOrder = PhoneOrder.READER.readCheckObject(din);
            Pay.READER.readList(pays, din);
            Coupon.READER.readList(coupons, din);
            billId = din.readUTF();
            openTime = din.readLong();
            vipid = din.readUTF();
            isWaitCallRemind = din.readBoolean();
            isOpenTableRemind = din.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            state = din.readInt();
            if (order.read(din, version) == false) {
                return false;
            }
            if (preordian.read(din, version) == false) {
                return false;
            }
            phoneOrder = PhoneOrder.READER.readCheckObject(din, version);
            Pay.READER.readList(pays, din, version);
            Coupon.READER.readList(coupons, din, version);
            billId = din.readUTF();
            openTime = din.readLong();
            // A field skipped for an older version is not reset and keeps whatever value this
            // object already held, such as false for the flags on a fresh object.
            if (version > 64)
                vipid = din.readUTF();
            if (version > 76) {
                isWaitCallRemind = din.readBoolean();
                isOpenTableRemind = din.readBoolean();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * order and preordian must be present: if either is missing or fails to read, null is
     * returned, while the other keys are read without that check. On success the same JsonObject
     * is returned.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            state = din.readInt("state");
            if (din.readSaveableNotNull("order", order) == false) {
                return null;
            }
            if (din.readSaveableNotNull("preordian", preordian) == false) {
                return null;
            }
            phoneOrder = (PhoneOrder)din.readSaveable("phoneOrder", PhoneOrder.READER);
            din.readList("pays", pays, Pay.READER);
            din.readList("coupons", coupons, Coupon.READER);
            billId = din.readUTF("billId");
            openTime = din.readLong("openTime");
            vipid = din.readUTF("vipid");
            isWaitCallRemind = din.readBoolean("isWaitCallRemind");
            isOpenTableRemind = din.readBoolean("isOpenTableRemind");
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uses the same key names that read(JsonObject) looks up, including the spelling "preordian",
     * so a key renamed here must be renamed there; returns null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("state", state);
            dout.put("order", order);
            dout.put("preordian", preordian);
            dout.put("phoneOrder", phoneOrder);
            dout.put("pays", pays);
            dout.put("coupons", coupons);
            dout.put("billId", billId);
            dout.put("openTime", openTime);
            dout.put("vipid", vipid);
            dout.put("isWaitCallRemind", isWaitCallRemind);
            dout.put("isOpenTableRemind", isOpenTableRemind);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ServerOrder getOrder() {
        return order;
    }

    /**
     * A null argument is ignored; otherwise its data is copied into the existing order object
     * instead of replacing the reference.
     */
    public void setOrder(ServerOrder order) {
        if (order != null)
            this.order.copyData(order);
    }

    public Preordain getPreordian() {
        return preordian;
    }

    public void setPreordian(Preordain preordian) {
        if (preordian != null)
            this.preordian.copyData(preordian);
    }

    public PhoneOrder getPhoneOrder() {
        return phoneOrder;
    }

    public void setPhoneOrder(PhoneOrder phoneOrder) {
        this.phoneOrder = phoneOrder;
    }

    public ArrayList<Pay> getPays() {
        return pays;
    }

    /**
     * Replaces the list reference itself, unlike setOrder; later binary and JSON reads then fill
     * the list passed in here.
     */
    public void setPays(ArrayList<Pay> pays) {
        this.pays = pays;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public String getVipid() {
        return vipid;
    }

    public void setVipid(String vipid) {
        this.vipid = vipid;
    }

    /**
     * Delegates to phoneOrder, so it requires phoneOrder to be non-null, as does setMeiDaPayState.
     */
    public int getMeiDaPayState() {
        return phoneOrder.getMeiDaPayState();
    }

    public void setMeiDaPayState(int payStatus){
        phoneOrder.setMeiDaPayState(payStatus);
    }

    public boolean isWaitCallRemind() {
        return isWaitCallRemind;
    }

    public void setWaitCallRemind(boolean waitCallRemind) {
        isWaitCallRemind = waitCallRemind;
    }

    public boolean isOpenTableRemind() {
        return isOpenTableRemind;
    }

    public void setOpenTableRemind(boolean openTableRemind) {
        isOpenTableRemind = openTableRemind;
    }
}
