package unnamed;

/**
 * Order-level settings: wipe amount, discounts, payments, member and credit details, coupons and
 * the option bit flags. They are written in three forms: versioned binary, unversioned binary and
 * JSON. Any field change must be made in all three.
 */
public class OrderParams extends Saveable2<OrderParams>
{
    public static final OrderParams DEFAULT = new OrderParams();
    public static final int VERSION = DataVersionConstants.DATA_VERSION_23905;

    public float wipe = 0;
    public MemberCard4 vip;
    public String[] discountIds;
    public DiscountDetail[] singleDiscounts;
    public DiscountRule scInfo;
    public PayOrderItem[] pays;
    public String vipId = "";
    public String vipPwd = "";
    public Coupon[] coupons;
    /**
     * @see #isFree()
     * @see #isCredit()
     * @see #isPrintInvoice()
     */
    public int option = 0;

    public String creditId = "";
    public String creditPwd = "";
    public String discountReason = "";
    public OperationLogEntry freeOpInfo = null;

    public void setDiscountIds(String[] discountIds) {
        this.discountIds = discountIds;
    }

    public float getWipe()
    {
        return wipe;
    }

    public void setWipe(float wipe)
    {
        this.wipe = wipe;
    }

    public DiscountDetail[] getSingleDiscounts()
    {
        return singleDiscounts;
    }

    public void setSingleDiscounts(DiscountDetail[] singleDiscounts)
    {
        this.singleDiscounts = singleDiscounts;
    }

    public DiscountRule getScInfo()
    {
        return scInfo;
    }

    public void setScInfo(DiscountRule scInfo)
    {
        this.scInfo = scInfo;
    }

    @Override
    public OrderParams newObject() {
        return new OrderParams();
    }

    @Override
    public OrderParams[] newArray(int size) {
        return new OrderParams[size];
    }

    /**
     * The field order must match read(DataReader, int) exactly. Later fields are written only
     * above their version threshold (credit >17, coupons >41, discountReason >67, vip >69,
     * freeOpInfo > DATA_VERSION_23900_PREVIOUS), so older versions keep their older layout. A new
     * field must be appended with its own guard in both methods. Any Throwable returns false, and
     * the stream may already be partly written.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try{
            out.writeFloat(wipe);
            IoUtils.writeStringArray(out, this.discountIds);
            Saveable2.writeSaveableArray(out, this.singleDiscounts, version);
            Saveable2.writeSaveableArray(out, this.pays, version);
            out.writeUTF(vipId);
            out.writeUTF(vipPwd);
            out.writeInt(option);
            Saveable2.writeSaveable(out, this.scInfo ,version);
            if(version>17)
            {
                out.writeUTF(this.creditId);
                out.writeUTF(this.creditPwd);
            }

                if(version>41)
                {
                    writeSaveableArray(out, this.coupons, version);
                }

                if(version>67) out.writeUTF(this.discountReason);
                if(version>69) writeSaveable(out, this.vip, version);
                if(version> DataVersionConstants.DATA_VERSION_23900_PREVIOUS) writeSaveable(out, freeOpInfo, version);

            return true;
        }catch (Throwable e){
            return false;
        }
    }

    /**
     * Mirrors the versioned write. Fields above the given version are not read and keep their
     * current values: "" for the credit strings and discountReason, null for coupons, vip and
     * freeOpInfo on a new object. On failure it returns false with the object partly filled.
     */
    @Override
    public boolean read(DataReader inp, int version) {
        try{
            this.wipe = inp.readFloat();
            this.discountIds =  IoUtils.readStringArray(inp);
            singleDiscounts = DiscountDetail.PROTOTYPE.readArray(inp, version);
            pays = PayOrderItem.EMPTY.readArray(inp, version);
            vipId = inp.readUTF();
            vipPwd = inp.readUTF();
            option = inp.readInt();
            this.scInfo = DiscountRule.INSTANCE.readCheckObject(inp, version);
            if(version>17)
            {
                this.creditId = inp.readUTF();
                this.creditPwd = inp.readUTF();
            }

                if(version>41)
                {
                    coupons = Coupon.EMPTY.readArray(inp, version);
                }

                if(version>67) discountReason = inp.readUTF();
                if(version>69) vip = MemberCard4.prototype.readCheckObject(inp, version);
                if(version> DataVersionConstants.DATA_VERSION_23900_PREVIOUS) freeOpInfo = OperationLogEntry.empty.readCheckObject(inp, version);

            return true;
        }catch (Throwable e){
            return false;
        }
    }

    public String getCreditPwd() {
        return creditPwd;
    }

    public void setCreditPwd(String creditPwd) {
        this.creditPwd = creditPwd;
    }

    public MemberCard4 getVip() {
        return vip;
    }

    public void setVip(MemberCard4 vip) {
        this.vip = vip;
    }

    /**
     * Option bits: 0x1 free, 0x4 coupon, 0x8 credit, 0x10 discount, 0x40 print invoice, 0x100 VIP
     * only, 0x200 auto pay. The 0x10 and 0x4 bits are inverted: setting them forbids discounts or
     * coupons. Example: option = 0x48 means credit and print invoice are on, and discounts and
     * coupons are still allowed.
     */
    public boolean isAllowDiscount() {
        return (option & 0x10) == 0;
    }
    public boolean isAllowCoupon() {
        return (option & 0x4) == 0;
    }
    public boolean isAutoPay(){ return (option & 0x200)!=0;}


    public Coupon[] getCoupons() {
        return coupons;
    }

    public String getCreditId() {
        return creditId;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    /**
     * 请参考 {@link #isCredit()}
     */
    public int getOption() {
        return option;
    }

    public PayOrderItem[] getPays() {
        return pays;
    }

    public String getVipId() {
        return vipId;
    }

    public String getVipPwd() {
        return vipPwd;
    }

    public boolean isCredit() {
        return (this.option & 0x8) > 0;
    }
    public boolean isVipOnly(){
        return (option & 0x100) == 0x100;
    }
    public boolean isFree() {
        return (this.option & 0x1) > 0;
    }

    public void setCoupons(Coupon[] coupons) {
        this.coupons = coupons;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setPays(PayOrderItem[] pays) {
        this.pays = pays;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVipPwd(String vipPwd) {
        this.vipPwd = vipPwd;
    }

    /**
     * 打印发票的开关
     * Switch for print invoice
     * @return {@code true} 打印发票
     */
    public boolean isPrintInvoice() {
        return (option & 0x40) == 0x40;
    }

    public OperationLogEntry getFreeOpInfo() {
        return freeOpInfo;
    }

    public void setFreeOpInfo(OperationLogEntry freeOpInfo){
        this.freeOpInfo = freeOpInfo;
    }

    /**
     * Unversioned form: always writes every field in the latest versioned order. It must stay in
     * step with read(DataReader).
     */
    @Override
    public boolean write(DataWriter2 sk) {
        try {
            sk.writeFloat(wipe);
            IoUtils.writeStringArray(sk, this.discountIds);
            Saveable2.writeSaveableArray(sk, this.singleDiscounts);
            Saveable2.writeSaveableArray(sk, this.pays);
            sk.writeUTF(vipId);
            sk.writeUTF(vipPwd);
            sk.writeInt(option);
            Saveable2.writeSaveable(sk, this.scInfo);
            sk.writeUTF(this.creditId);
            sk.writeUTF(this.creditPwd);
            writeSaveableArray(sk, this.coupons);
            sk.writeUTF(this.discountReason);
            writeSaveable(sk, this.vip);
            writeSaveable(sk, freeOpInfo);
            return true;
        }catch (Throwable e){
            return false;
        }
    }
    @Override
    public boolean read(DataReader sk) {
        try {
            wipe = sk.readFloat();
            discountIds =  IoUtils.readStringArray(sk);
            this.singleDiscounts = DiscountDetail.PROTOTYPE.readArray(sk);
            this.pays = PayOrderItem.EMPTY.readArray(sk);
            this.vipId = sk.readUTF();
            this.vipPwd = sk.readUTF();
            this.option= sk.readInt();
            this.scInfo = DiscountRule.INSTANCE.readCheckObject(sk);
            this.creditId = sk.readUTF();
            this.creditPwd = sk.readUTF();
            this.coupons = Coupon.EMPTY.readArray(sk);
            this.discountReason = sk.readUTF();
            this.vip = MemberCard4.prototype.readCheckObject(sk);
            this.freeOpInfo = OperationLogEntry.empty.readCheckObject(sk);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * scInfo is stored under the key "sc", not "scInfo". A failure returns null instead of
     * throwing.
     */
    @Override
    public JsonObject2 write(JsonObject2 p1) {
        try {
            p1.putFloat("wipe", wipe);
            p1.putStringArray("discountIds", discountIds);
            p1.putObjectArray("singleDiscounts", singleDiscounts);
            p1.putObjectArray("pays", pays);
            p1.putString("vipId", vipId);
            p1.putString("vipPwd", vipPwd);
            p1.putInt("option", option);
            p1.putObject("sc", scInfo);
            p1.putString("creditId", this.creditId);
            p1.putString("creditPwd", this.creditPwd);
            p1.putObjectArray("coupons", coupons);
            p1.putString("discountReason", this.discountReason);
            p1.putObject("vip", vip);
            p1.putObject("freeOpInfo", freeOpInfo);
        return p1;
        }catch (Throwable e){}
        return null;
    }

    public String[] getDiscountIds() {
        return discountIds;
    }
}
