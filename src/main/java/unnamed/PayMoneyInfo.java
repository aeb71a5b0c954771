/*
 * Keeps nine payment totals as longs and four detail arrays of KeyLongPair, and saves them to
 * binary and to JSON. Generic Saveable2 code makes blank instances through PROTOTYPE, newObject
 * and newArray, and then fills them with one of the two read methods. The binary and JSON forms
 * hold the same thirteen values. In binary they are told apart only by position, and in JSON by
 * key. Callers set totals and details on their own, so nothing here keeps a total in step with its
 * detail list.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds payment totals per method, plus detail lists for coupon, group-buy, third-party and
 * bank-card payments, saved in both binary and JSON form.
 */
public class PayMoneyInfo extends Saveable2<PayMoneyInfo> {

    /**
     * A shared blank instance. Its newObject and newArray give a fresh PayMoneyInfo and a typed
     * array, the way KeyLongPair.prototype does when the detail arrays are read.
     */
    public static final PayMoneyInfo PROTOTYPE = new PayMoneyInfo();
    /**
     * Each total is read and written as one long, and its JSON key is the field name itself.
     */
    public long cashMoney;
    public long wechatMoney;
    public long alipayMoney;
    public long couponpayMoney;
    public long groupbuypayMoney;
    public long thirdpayMoney;
    public long bankCardMoney;
    public long oncreditMoney;
    public long vipMainMoney;

    private Map<String, Long> couponDetailMap = new HashMap<>();

    public void setAlipayMoney(long alipayMoney) {
        this.alipayMoney = alipayMoney;
    }

    public long getAlipayMoney() {
        return alipayMoney;
    }

    public void setCashMoney(long cashMoney) {
        this.cashMoney = cashMoney;
    }

    public long getCashMoney() {
        return cashMoney;
    }

    public long getCouponpayMoney() {
        return couponpayMoney;
    }

    public long getGroupbuypayMoney() {
        return groupbuypayMoney;
    }

    public void setThirdpayMoney(long thirdpayMoney) {
        this.thirdpayMoney = thirdpayMoney;
    }

    public long getThirdpayMoney() {
        return thirdpayMoney;
    }

    public void setWechatMoney(long wechatMoney) {
        this.wechatMoney = wechatMoney;
    }

    public long getWechatMoney() {
        return wechatMoney;
    }

    /**
     * Argument order matches the binary layout. vipMoney fills vipMainMoney and writeoffMoney
     * fills oncreditMoney.
     */
    public PayMoneyInfo(long cashMoney, long wechatMoney, long alipayMoney,
                        long couponpayMoney, long groupbuypayMoney, long thirdpayMoney, long bankCardMoney, long vipMoney, long writeoffMoney) {
        this.cashMoney = cashMoney;
        this.wechatMoney = wechatMoney;
        this.alipayMoney = alipayMoney;
        this.couponpayMoney = couponpayMoney;
        this.groupbuypayMoney = groupbuypayMoney;
        this.thirdpayMoney = thirdpayMoney;
        this.bankCardMoney = bankCardMoney;
        this.vipMainMoney = vipMoney;
        this.oncreditMoney = writeoffMoney;
    }

    /**
     * Leaves every total at 0 and every detail array null. newObject uses this before read fills
     * the fields.
     */
    public PayMoneyInfo() {
    }

    @Override
    public PayMoneyInfo[] newArray(int len) {
        // Gives an array of the requested length with every slot null.
        return new PayMoneyInfo[len];
    }
    /**
     * All four detail arrays start as null in both constructors, since neither constructor assigns
     * them.
     */
    public KeyLongPair[] couponpayDetails;
    public KeyLongPair[] groupbuypayDetails;
    public KeyLongPair[] thirdpayDetails;
    public KeyLongPair[] bankCardDetails;

    /**
     * The getters hand back the stored array reference itself, so a change to its elements also
     * changes this object.
     */
    public KeyLongPair[] getCouponpayDetails() { return couponpayDetails; }

    public KeyLongPair[] getGroupbuyDetails() {
        return groupbuypayDetails;
    }

    public KeyLongPair[] getThirdpayDetails() { return thirdpayDetails; }

    public KeyLongPair[] getBankCardDetails() {
        return bankCardDetails;
    }


    /**
     * The setters store the given array reference as it is, and null is accepted.
     */
    public void setCouponpayDetails(KeyLongPair[] couponpayDetails){ this.couponpayDetails = couponpayDetails;}

    public void setGroupbuyDetails(KeyLongPair[] gb){
        this.groupbuypayDetails = gb;
    }
    public void setThirdpayDetails(KeyLongPair[] wxs) { this.thirdpayDetails = wxs;}

    public void setBankCardDetails(KeyLongPair[]bankCardDetails){this.bankCardDetails = bankCardDetails;}

    public void setBankCardMoney(long bankCardMoney) {
        this.bankCardMoney = bankCardMoney;
    }

    public long getBankCardMoney() {
        return bankCardMoney;
    }

    /**
     * 设置调整优惠券金额
     * */
    public void setCouponpayMoney(long couponpayMoney) {
        // Only the total changes, and couponpayDetails is left as it was.
        this.couponpayMoney = couponpayMoney;
    }

    /**
     * 设置调整团购券金额
     * */
    public void setGroupbuypayMoney(long groupbuypayMoney) {
        // As with the coupon total, the group-buy total is set apart from groupbuypayDetails.
        this.groupbuypayMoney = groupbuypayMoney;
    }

    public void setOncreditMoney(long oncreditMoney) {
        this.oncreditMoney = oncreditMoney;
    }

    public long getOncreditMoney() {
        return oncreditMoney;
    }

    public void setVipMainMoney(long vipMainMoney) {
        this.vipMainMoney = vipMainMoney;
    }

    public long getVipMainMoney() {
        return vipMainMoney;
    }

    /**
     * Field order here must equal the order in write: nine longs from cash to oncredit, then the
     * coupon, group-buy, third-party and bank-card arrays. Reordering either side breaks stored
     * data.
     */
    @Override
    public boolean read(DataReader r) {
        // Any failure returns false, but fields read before the failure keep their new values.
        boolean success = false;
        try {

            // Each readLong consumes the next long in the stream, so the fields are filled
            // strictly in stream order.
            this.cashMoney = r.readLong();
            this.wechatMoney = r.readLong();
            this.alipayMoney = r.readLong();
            this.couponpayMoney = r.readLong();
            this.groupbuypayMoney = r.readLong();
            this.thirdpayMoney = r.readLong();
            this.bankCardMoney = r.readLong();
            this.vipMainMoney = r.readLong();
            this.oncreditMoney = r.readLong();

            // KeyLongPair.prototype decides the element type of each array it reads.
            this.couponpayDetails = KeyLongPair.prototype.readArray(r);
            this.groupbuypayDetails = KeyLongPair.prototype.readArray(r);
            // For example, a failure while reading the third array leaves the nine totals and
            // couponpayDetails and groupbuypayDetails already replaced, while thirdpayDetails and
            // bankCardDetails keep their earlier values.
            this.thirdpayDetails = KeyLongPair.prototype.readArray(r);
            this.bankCardDetails = KeyLongPair.prototype.readArray(r);
            // This is set only after the last array has been read, so a partial read still returns
            // false.
            success = true;
        } catch (Throwable e) {
        }
        // An exception thrown anywhere in the read is caught, including Errors, so a caller only
        // ever sees the false result.
        return success;
    }

    @Override
    public boolean write(DataWriter2 w) {
        // Returns false on any failure. Nothing here undoes what was already written before the
        // failure.
        boolean success = false;
        try {
            // The same nine longs come in the same order as in read.
            w.writeLong(this.cashMoney);
            w.writeLong(wechatMoney);
            w.writeLong(alipayMoney);
            w.writeLong(couponpayMoney);
            w.writeLong(groupbuypayMoney);
            w.writeLong(thirdpayMoney);
            w.writeLong(bankCardMoney);
            w.writeLong(vipMainMoney);
            w.writeLong(oncreditMoney);

            // The static helper writes each detail array in the form that
            // KeyLongPair.prototype.readArray reads back.
            Saveable2.writeSaveableArray(w, couponpayDetails);
            Saveable2.writeSaveableArray(w, groupbuypayDetails);
            Saveable2.writeSaveableArray(w, thirdpayDetails);
            Saveable2.writeSaveableArray(w, bankCardDetails);
            success = true;
        } catch (Throwable e) {
        }
        return success;
    }


    @Override
    public PayMoneyInfo newObject() {
        // Gives a new blank instance, not a copy of this one.
        return new PayMoneyInfo();
    }

    /**
     * Returns the same object on success and null on any failure. Fields set before a failure are
     * kept. The key names are the stored format, and the detail list keys end in "MoneyDetailList"
     * rather than matching the field names.
     */
    @Override
    public JsonObject2 read(JsonObject2 o) {
        // The variable starts as null so that the catch path can return null.
        JsonObject2 json = null;

        try {
            // The fields are filled straight into this object and not into a new one.
            json = o;
            this.cashMoney = json.getLong("cashMoney");
            this.wechatMoney = json.getLong("wechatMoney");
            this.alipayMoney = json.getLong("alipayMoney");
            this.couponpayMoney = json.getLong("couponpayMoney");
            this.groupbuypayMoney = json.getLong("groupbuypayMoney");
            this.thirdpayMoney = json.getLong("thirdpayMoney");
            this.bankCardMoney = json.getLong("bankCardMoney");
            this.vipMainMoney = json.getLong("vipMainMoney");
            this.oncreditMoney = json.getLong("oncreditMoney");

            // The cast to KeyLongPair[] relies on readObjectArray building the array through the
            // prototype. A mismatch throws ClassCastException, which the catch turns into a null
            // result.
            this.couponpayDetails = (KeyLongPair[]) json.readObjectArray("couponpayMoneyDetailList", KeyLongPair.prototype);
            this.groupbuypayDetails = (KeyLongPair[]) json.readObjectArray("groupbuypayMoneyDetailList", KeyLongPair.prototype);
            this.thirdpayDetails = (KeyLongPair[]) json.readObjectArray("thirdpayMoneyDetailList", KeyLongPair.prototype);
            this.bankCardDetails = (KeyLongPair[]) json.readObjectArray("bankCardMoneyDetailList", KeyLongPair.prototype);
        } catch (Throwable e) {
            // Clearing json makes the caller see null even when most of the fields were already
            // filled.
            json = null;
        }
        return json;
    }

    @Override
    public JsonObject2 write(JsonObject2 o) {
        // Returns o on success and null on failure. These keys must stay identical to the ones
        // read.
        JsonObject2 json = null;
        try {
            json = o;
            // Each putLong stores a field under its own name, which matches the key that read
            // looks up.
            json.putLong("cashMoney", cashMoney);
            json.putLong("wechatMoney", wechatMoney);
            json.putLong("alipayMoney", alipayMoney);
            json.putLong("couponpayMoney", couponpayMoney);
            json.putLong("groupbuypayMoney", groupbuypayMoney);
            json.putLong("thirdpayMoney", thirdpayMoney);
            json.putLong("bankCardMoney", bankCardMoney);
            json.putLong("vipMainMoney", vipMainMoney);
            json.putLong("oncreditMoney", oncreditMoney);

            // The detail arrays go in under the MoneyDetailList keys, the same keys the JSON read
            // uses.
            json.putObjectArray("couponpayMoneyDetailList", couponpayDetails);
            json.putObjectArray("groupbuypayMoneyDetailList", groupbuypayDetails);
            json.putObjectArray("thirdpayMoneyDetailList", thirdpayDetails);
            json.putObjectArray("bankCardMoneyDetailList", bankCardDetails);
        } catch (Throwable e) {
            json = null;
        }
        // On success this returns the same object that was passed in, now holding all thirteen
        // values.
        return json;
    }
}
