/*
 * Extends order parameters with the results of checking a bill against a Catalog: the resolved
 * credit, member card, member discount, pay methods and coupon pays. validateBillWithFlag runs the
 * checks in a fixed order and stops at the first non-zero code, which it returns as the error. The
 * order is delivery scope, free-state reset, credit, pay methods, coupon merge, promotion bounds,
 * then member lookup. Several steps rewrite the inherited pays and other fields. Because pay
 * methods are resolved before coupons are merged, coupon pays added in a run are not looked up in
 * the catalog in that same run. The summing helpers then read the pays as they stand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerBillArg extends OrderParams {
    /**
     * Marked transient, so Java serialization leaves it out.
     */
    public transient boolean debugMode = false;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Together with vipDiscount, these form the list built by getDiscountArray: part discounts
     * first, and the whole-bill discount last.
     */
    public Promotion[] partDiscounts = null;
    public Promotion allDiscount = null;


    public Promotion vipDiscount = null; //save vip rule discount


    public String errMsg;

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }


    /**
     * Member card set by resolveVipInfo through setVip. getVip and setVip use this field, while
     * resolveVipInfo still reads the inherited card through super.getVip().
     */
    public MemberCard4 svip = null;


    /**
     * credit is filled by resolveCredit. realCredit changes only through its setter here.
     */
    public Credit credit = null;
    public Credit realCredit = null;

    /**
     * For a free bill, clears discount ids, pays, single discounts, wipe and coupons. It also
     * moves the credit id into freeReason.
     */
    public final void resetFreeState() {

        if (this.isFree()) {
            setDiscountIds((String[]) null);
            setPays((PayOrderItem[]) null);
            setSingleDiscounts((DiscountDetail[]) null);
            setWipe(0.0F);
            // freeReason must take the credit id before the id is emptied. The following
            // resolveCredit then sees an empty id and sets credit to null.
            this.setFreeReason(this.getCreditId());
            this.setCreditId("");
            this.setCoupons((Coupon[]) null);
        }

    }


    /**
     * These amounts are only stored and read through accessors; no method here computes them.
     */
    public String freeReason = "";
    public double vipPay = 0.0D;
    public double vipPayWithPrePay = 0.0D;
    public double creditPay = 0.0D;
    public double receive = 0.0D;

    public int cloudPayType = 0;

    public void setVipPay(double money) {
        this.vipPay = money;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getCloudPayType() {
        return this.cloudPayType;
    }

    public String getFreeReason() {
        return this.freeReason;
    }

    /**
     * True as soon as one pay reports paid. A null pays array gives false.
     */
    public boolean hasAnyPay() {
        PayOrderItem[] payments = getPays();
        if (payments != null) {
            for (int j = 0; j < payments.length; j++) {
                if (payments[j].isPaid())
                    return true;
            }
        }
        return false;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }


    public boolean isSvipActive() {
        return ((this.svip != null) && (this.svip.isUseVipPrice()));
    }

    public boolean hasSvip() {
        return (this.svip != null);
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }


    @Override
    public String toString() {
        return "ServerBillArg{" +
                "partDiscounts=" + Arrays.toString(partDiscounts) +
                ", allDiscount=" + allDiscount +
                ", vipDiscount=" + vipDiscount +
                ", err='" + errMsg + '\'' +
                ", svip=" + svip +
                ", credit=" + credit +
                ", realCredit=" + realCredit +
                ", freeReason='" + freeReason + '\'' +
                ", vipPay=" + vipPay +
                ", vipPayWithPrePay=" + vipPayWithPrePay +
                ", creditPay=" + creditPay +
                ", recieve=" + receive +
                ", cloudPayType=" + cloudPayType +
                ", CHAIN_DEBUG=false" +
                ", couponPays=" + couponPays +
                ", isGropon=" + gropon +
                '}';
    }

    public ServerOrder getExtraInfo() {
        return this.extraInfo;
    }


    /**
     * Transient like debugMode, so Java serialization leaves it out.
     */
    public transient ServerOrder extraInfo;


    public Promotion getVipDiscount() {
        return this.vipDiscount;
    }


    public double getVipPayWithPrePay() {
        return this.vipPayWithPrePay;
    }

    public void setVipPayWithPrePay(double paidPay) {
        this.vipPayWithPrePay = paidPay;
    }

    public void setExtraInfo(ServerOrder extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setVipDiscount(Promotion vipDiscount) {
        this.vipDiscount = vipDiscount;
    }


    /**
     * Puts one pay for each coupon whose pay method value is above zero ahead of the existing
     * pays; coupons of value zero or less add nothing. For example, coupons worth 5 and 0 with
     * pays [cash] give pays [coupon5, cash] and couponPays [coupon5]. With null coupons, neither
     * pays nor couponPays changes.
     */
    public final int mergeCouponsIntoPays() {
        Coupon[] coupons = getCoupons();
        if (coupons != null) {
            ArrayList<PayOrderItem> opays = new ArrayList<PayOrderItem>();
            // couponPays is replaced before the loop. If a later coupon returns 10008, it keeps
            // only the pays added before that coupon, while the pays themselves stay unchanged.
            couponPays = new ArrayList<>();
            for (int j = 0; j < coupons.length; j++) {
                Coupon coupon = coupons[j];
                if (coupon == null) {
                    return 10008;
                }
                PayItem2 payMethod = coupon.getPayMethod();
                if (payMethod == null) {
                    return 10008;
                }
                // Coupons at zero or below are skipped silently rather than rejected.
                if (payMethod.getValue() > 0.0F) {
                    PayOrderItem op = coupon.toPayInfo();
                    opays.add(op);
                    couponPays.add(op);
                }
            }
            // Existing pays, prepays included, go after the coupon pays in their original order.
            PayOrderItem[] payments = getPays();
            if (payments != null) {
                for (int j = 0; j < payments.length; j++) {
                    opays.add(payments[j]);
                }
            }
            setPays((PayOrderItem[]) opays.toArray(new PayOrderItem[opays.size()]));
        }
        return 0;
    }

    /**
     * Checks the inherited discount rule. Type 0 needs a discount above 0 and at most 1000. Type 1
     * needs a value above 0 and at most 21474836. Anything outside those bounds gives 10215, and a
     * null rule or any other type passes. For example, type 0 with discount 1001 returns 10215.
     */
    public final int validatePromotion() {
        int err = 0;
        DiscountRule dr = getScInfo();
        if (dr != null) {
            if (dr.getType() == 0) {
                if ((dr.getDiscount() <= 0) || (dr.getDiscount() > 1000))
                    err = 10215;
            } else if (dr.getType() == 1) {
                if ((dr.getValue() <= 0) || (dr.getValue() > 21474836))
                    err = 10215;
            }
        }
        return err;
    }

    public Promotion[] getPartDiscounts() {
        return this.partDiscounts;
    }


    /**
     * Applies only when a context is given and the wipe is above zero. Then either the root node
     * or the current node must pass matchesNode, otherwise the result is 10159. For example, wipe
     * 2.5 fails a root group limit of 1.0 but passes a current-node group limit of 3.0, so the
     * result is 0.
     */
    public final int checkDeliveryScope(Catalog x, PrintContext2 z) {
        if (z != null) {
            float ww = getWipe();
            if (ww > 0.0F) {
                // The root node is tried first. The current node is consulted only when the root
                // fails.
                if ((!matchesNode(x, z.getRootNode(), ww)) && (
                        (!matchesNode(x, z.getCurrentNode(), ww))))
                    return 10159;
            }
        }
        return 0;
    }

    public void setPartDiscounts(Promotion[] partDiscounts) {
        this.partDiscounts = partDiscounts;
    }

    public Promotion getAllDiscount() {
        return this.allDiscount;
    }


    /**
     * Resolves the member card for vipId and, from its discount type, the member discount. It
     * returns 0 after storing the card with setVip, or a non-zero code without storing it.
     */
    public final int resolveVipInfo(Catalog x) {
        String vipId = getVipId();
        AppLog.debugFormat("ServerBillArg", "vipId='%s'", new Object[]{vipId});
        MemberCard4 vip = null;
        // With a null or empty vipId, vip stays null and setVip(null) at the end clears svip.
        if ((vipId != null) && (!vipId.isEmpty())) {
            // A card already held in svip is reused without the lookup and without the state and
            // date checks below, but its discount is still applied.
            if (this.svip != null) {
                vip = this.svip;
            } else {
                String pwd = getVipPwd();
                // With no password given and a catalog that is not ready, the password is taken
                // from the locally fetched entry when one exists.
                if ((TextUtils2.isNullOrEmpty(pwd)) &&
                        (!x.isReady())) {
                    MemberCard4 vipDefine = x.fetchEntry(vipId);
                    if (vipDefine != null) {
                        pwd = vipDefine.getPwd();
                    }
                }
                // Three sources. If the catalog is closed and not ready, the inherited card is
                // used when isValid holds, otherwise a one-card query is run. If it is ready, the
                // card is looked up at the catalog timestamp. Otherwise fetchEntry is tried, then
                // findEntry.
                if ((x.isClosed()) && (!x.isReady())) {
                    if (x.isValid()) {
                        vip = super.getVip();
                    } else {
                        CardQueryRequest p = new CardQueryRequest();
                        p.setFilterOption(27);
                        p.setPassword(pwd);
                        p.setFilter(vipId);
                        p.setCardTypeId(-1L);
                        p.setSize(1);
                        p.setStart(0);
                        VipListResult vlr = x.resolve(p);
                        // Error 10069 from the query is returned directly. Any other failure, or
                        // an empty result, leaves vip null and ends at 10142 below.
                        if ((!vlr.isSuccess()) && (10069 == vlr.getErrorCode())) {
                            return 10069;

                        }
                        if ((vlr.isSuccess()) && (vlr.getVips() != null) && (vlr.getVips().length > 0)) {
                            vip = vlr.getVips()[0];
                            vip.setPwd(pwd);
                        }
                    }
                } else if (x.isReady()) {
                    long now = x.getTimestamp();
                    MemberCard2 cc = null;
                    // A positive pid on the inherited card takes precedence over the id and
                    // password. A missing or disabled card falls back to the inherited one, with
                    // the password copied onto it.
                    if ((super.getVip() != null) && (super.getVip().getPid() > 0L)) {
                        cc = x.lookupRange(super.getVip().getPid(), now);
                    } else {
                        cc = x.lookupByKey(vipId, pwd, now);
                    }
                    if ((cc != null) && (cc.isEnabled())) {
                        MemberCard4[] vips = new MemberCard4[1];
                        vip = cc.toRecord();
                        vips[0] = vip;
                        vip.setPwd(pwd);
                    } else {
                        vip = super.getVip();
                        if (vip != null) {
                            vip.setPwd(pwd);
                        }
                    }
                } else {
                    vip = x.fetchEntry(getVipId());
                    if (vip == null) {
                        vip = x.findEntry(getVipId());
                    }
                }
                // The codes are 10142 for no card, 10143 for state 1 and 10186 for state 2.
                if (vip == null) {
                    return 10142;
                }
                if (vip.getState() == 1) {
                    return 10143;
                }
                if (vip.getState() == 2) {
                    return 10186;
                }
                // The date checks run only when the catalog is not ready, and compare with
                // Clock.now(). A finish time already passed gives 10144, and a registration time
                // still ahead gives 10273.
                if ((!x.isReady()) && (vip.getFinishTime() < Clock.now())) {
                    return 10144;
                }
                if ((!x.isReady()) && (vip.getRegTime() > Clock.now())) {
                    return 10273;
                }
            }
            // discountType 1 parses the discount string as a number for a type-2 Promotion, so a
            // non-numeric string throws NumberFormatException. Type 2 sets no discount.
            String discountId = vip.getDiscount();
            int discountType = vip.getDiscountType();
            // When no usable promotion is found, vipDiscount is not cleared, so any earlier value
            // stays.
            switch (discountType) {
                case 1:
                    Promotion vipRule = new Promotion(2, Double.valueOf(discountId).doubleValue());
                    setVipDiscount(vipRule);
                    break;
                case 2:

                    break;
                case 3:
                    Promotion discount;
                    if (x.isClosed()) {
                        discount = x.findNode(discountId);
                    } else {
                        discount = x.fetchNode(discountId);
                    }
                    AppLog.debugFormat("ServerBillArg", "discountId = %s,discountType = %s,discount = %s", new Object[]{discountId, Integer.valueOf(discountType), discount});
                    // A promotion counts only if it is enabled and within its period at
                    // Clock.now(). Type 3 reads it with findNode for a closed catalog and
                    // fetchNode otherwise, while other types always use fetchNode.
                    if ((discount != null) && (discount.isWithinPeriod(Clock.now())) && (discount.isEnable()))
                        setVipDiscount(discount);
                    break;
                default:
                    Promotion defaultDiscount = x.fetchNode(discountId);
                    AppLog.debugFormat("ServerBillArg", "discountId = %s,discountType = %s,discount = %s", new Object[]{discountId, Integer.valueOf(discountType), defaultDiscount});
                    if ((defaultDiscount != null) && (defaultDiscount.isWithinPeriod(Clock.now())) && (defaultDiscount.isEnable()))
                        setVipDiscount(defaultDiscount);
                    break;

            }
        }
        // Reached on every successful path, so the card is stored even when no discount was set.
        setVip(vip);
        return 0;
    }

    public void setAllDiscount(Promotion allDiscount) {
        this.allDiscount = allDiscount;
    }

    /**
     * Returns this class's svip, not the inherited card, so getVip() and super.getVip() can
     * differ.
     */
    @Override
    public MemberCard4 getVip() {
        return this.svip;
    }


    /**
     * Adds the money of every pay whose method has rtype 10, prepays included. A null pays array
     * gives 0.
     */
    public double sumCashPay() {
        PayOrderItem[] payments = getPays();
        double cash = 0.0D;
        if (payments != null) {
            for (int j = 0; j < payments.length; j++) {
                if (payments[j].getPayMethod().getRtype() == 10) {
                    cash += payments[j].getMoney();
                }
            }
        }
        return cash;
    }

    @Override
    public void setVip(MemberCard4 svip) {
        this.svip = svip;
    }

    public double getVipPay() {
        return this.vipPay;
    }

    public Credit getCredit() {
        return this.credit;
    }

    public void setReceive(double recv) {
        this.receive = recv;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }


    /**
     * A node passes when its name is "root" or equals the catalog label, ignoring case. It also
     * passes when any of its groups found in the catalog has an erase limit of at least ww, or a
     * negative limit. A null node fails.
     */
    public final boolean matchesNode(Catalog x, User nc, float ww) {
        if (nc != null) {
            if ((nc.getName().equalsIgnoreCase("root")) || (nc.getName().equalsIgnoreCase(x.getLabel()))) {
                return true;
            }
            long[] cids = nc.getGroups();
            if (cids != null) {
                for (int j = 0; j < cids.length; j++) {
                    UserGroup cc = x.getRecord(cids[j]);
                    if (cc != null) {
                        // For example, wipe 2.0 fails a group limit of 1.5 but passes a group
                        // limit of -1, since a negative limit passes any wipe.
                        if ((cc.getEraseLimit() >= ww) || (cc.getEraseLimit() < 0.0D)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks the credit up by creditId, first with fetchRule and then with findRule. The codes are
     * 10173 for not found, 10174 for disabled and 10175 for a finish time before now.
     */
    public final int resolveCredit(Catalog x) {
        Credit credit = null;
        String creditId = getCreditId();
        // An empty id stores a null credit and succeeds, which is the path a free bill takes after
        // resetFreeState.
        if (!creditId.isEmpty()) {
            credit = x.fetchRule(creditId);
            if (credit == null) {
                credit = x.findRule(creditId);
            }
            if (credit == null) {
                return 10173;
            }
            if (!credit.isEnable()) {
                return 10174;
            }
            if (credit.getFinishTime() < Clock.now()) {
                return 10175;
            }

        }
        setCredit(credit);

        return 0;
    }

    /**
     * Same as validateBillWithFlag with keepOriginal false, so every non-prepay pay method is
     * looked up again.
     */
    public int validateBill(Catalog x, PrintContext2 z) {
        return validateBillWithFlag(x, z, false);
    }

    /**
     * Each step runs only while the earlier ones returned 0, so later fields stay as they were
     * when an earlier step fails.
     */
    public int validateBillWithFlag(Catalog x, PrintContext2 z, boolean k) {
        int reason = 0;
        // Runs before resetFreeState, so a free bill's wipe is still checked here before it is
        // cleared.
        reason = checkDeliveryScope(x, z);
        if (reason == 0) {
            resetFreeState();
            reason = resolveCredit(x);
        }

        if (reason == 0) {
            reason = resolvePayMethods(x, k);
        }
        if (reason == 0) {
            reason = mergeCouponsIntoPays();
        }
        if (reason == 0) {
            reason = validatePromotion();
        }
        if (reason == 0) {
            reason = resolveVipInfo(x);
        }

        return reason;
    }

    /**
     * Option bit 0x400: pays that repeat a prepay of the order (same rtype and money) are dropped
     * before settling. No till of this version sets it; the bit is chosen here.
     */
    public boolean isRemoveSamePay() {
        return (getOption() & 0x400) != 0;
    }

    /**
     * Option bit 0x800000: the bill is marked; the settle copies the same bit onto the order.
     */
    public boolean isBillMark() {
        return (getOption() & 0x800000) != 0;
    }

    /**
     * The money of the member point pays (rtype 10), prepays included.
     */
    public double getVipGiftMoney() {
        double money = 0.0D;
        PayOrderItem[] pays = getPays();
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayItem2 pm = pays[i].getPayMethod();
                if (pm.getRtype() == 10) {
                    money += pays[i].getMoney();
                }
            }
        }
        return money;
    }

    public double getCreditPay() {
        return this.creditPay;
    }

    /**
     * Replaces each pay's method with tS.copy() from the catalog. An error return in the middle of
     * the loop leaves the pays before it already replaced.
     */
    public final int resolvePayMethods(Catalog x, boolean keepOriginal) {
        PayOrderItem[] payments = getPays();
        if (payments != null) {
            for (int j = 0; j < payments.length; j++) {
                PayOrderItem pay = payments[j];
                // A pay with method id zero gets a fixed method with id "0" and type 18, even when
                // it is a prepay.
                if (pay.isPayMethodIdZero()) {
                    PayItem2 method = new PayItem2();
                    method.setId("0");
                    method.setType(18);
                    method.setName("红包");
                    method.setMemo("oss-activity-add-redpacket");
                    payments[j].setPayMethod(method);
                } else if ((!pay.isPrePay()) && ((!keepOriginal) || (pay.getPayMethod() == null))) {
                    String pid = pay.getPayMethodId();
                    double inputCash = pay.getMoney();

                    PayItem2 tS = x.findGroup(pid);
                    // When the catalog has no method for the id, a pay that already carries an
                    // rtype 10 method keeps that method.
                    if (tS == null) {
                        if ((pay.getPayMethod() != null) && (pay.getPayMethod().getRtype() == 10)) {
                            tS = pay.getPayMethod();
                        }
                    }
                    if (tS == null) {
                        AppLog.debugFormat("ServerBillArg", "not found payMethod payMethodId = %s", new Object[]{pid});
                        return 10108;
                    }

                    // A missing count is derived as money over unit value, with 0.001 added so
                    // truncation does not lose one. For example, money 29.999999 and value 10 give
                    // 3.0000999, so num is 3; without the 0.001 it would be 2.
                    if ((pay.getNum() < 1) && (tS.isTypeThreeOrTwo())) {
                        float price = tS.getValue();
                        if (price > 0.0F) {
                            pay.setNum((int) ((pay.getMoney() + 0.001D) / price));
                        }
                    }

                    // The count above is set before this check, so it stays even when 10193 is
                    // returned.
                    if (!tS.isActive()) {
                        return 10193;
                    }
                    // Except for rtype 4 and type-three-or-two methods, money must be above zero,
                    // otherwise the result is 10125.
                    if ((tS.getRtype() != 4) && (!(inputCash > 0.0D)) && (!tS.isTypeThreeOrTwo())) {
                        return 10125;
                    }

                    pay.setPayMethod(tS.copy());
                }
            }
        }
        return 0;
    }

    /**
     * flags -1 sums every pay that has a method, and any other value sums only pays of that rtype.
     * Null pays and pays without a method are skipped, and the running total is kept as a float.
     */
    public float sumPayByType(int flags) {
        PayOrderItem[] pays = getPays();
        float val = 0.0F;
        if (pays != null) {
            for (int j = 0; j < pays.length; j++) {
                PayOrderItem pay = pays[j];
                if ((pay != null) && (pay.getPayMethod() != null) && ((flags == -1) || (pay.getPayMethod().getRtype() == flags))) {
                    val = (float) (val + pay.getMoney());
                }
            }
        }
        return val;
    }


    /**
     * Order is part discounts, then the member discount, then the whole-bill discount; the result
     * is null when none is set. For example, 2 part discounts, a member discount and no whole-bill
     * discount give length 3 with the member discount at index 2.
     */
    public Promotion[] getDiscountArray() {
        int inv = this.partDiscounts != null ? this.partDiscounts.length : 0;
        int duck = inv;
        if (this.vipDiscount != null) {
            duck++;
        }
        if (this.allDiscount != null) {
            duck++;
        }
        if (duck < 1) {
            return null;
        }
        Promotion[] discounts = new Promotion[duck];
        if (this.partDiscounts != null) {
            for (int k = 0; k < inv; k++) {
                discounts[k] = this.partDiscounts[k];
            }
        }
        if (this.vipDiscount != null) {
            discounts[inv] = this.vipDiscount;
            inv++;
        }
        if (this.allDiscount != null) {
            discounts[inv] = this.allDiscount;
        }
        return discounts;
    }


    /**
     * Changes only the first non-prepay pay whose method has the given rtype. Nothing happens when
     * no pay matches.
     */
    public void updatePayAmount(int rtype, double cash) {
        PayOrderItem[] pays = getPays();
        if (pays != null) {
            for (int j = 0; j < pays.length; j++) {
                PayOrderItem pay = pays[j];
                if ((pay != null) &&
                        (!pay.isPrePay())) {
                    PayItem2 pm = pay.getPayMethod();
                    if ((pm != null) && (pm.getRtype() == rtype)) {
                        // An amount beyond ±0.002 goes to onDeposit. A near-zero amount removes
                        // that pay through del and stores the shorter array.
                        if ((cash < -0.002D) || (cash > 0.002D)) {
                            pay.onDeposit(cash);
                        } else {
                            setPays(pay.del(pays, pay));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sums the method price, not the pay money, of rtype 10 pays. With onlyNormal true prepays are
     * included, and with false they are left out. The result is truncated toward zero, so prices
     * 2.7 and 1.6 give 4.
     */
    public int sumCashPayInt(boolean onlyNormal) {
        PayOrderItem[] pays = getPays();
        float cash = 0.0F;
        if (pays != null) {
            for (int j = 0; j < pays.length; j++) {
                PayItem2 pm = pays[j].getPayMethod();
                if ((pm.getRtype() == 10) &&
                        ((onlyNormal) || (!pays[j].isPrePay()))) {
                    cash += pm.getPrice();
                }
            }
        }
        return (int) cash;
    }

    public void setCreditPay(double creditPay) {
        this.creditPay = creditPay;
    }

    public double getReceive() {
        return this.receive;
    }

    public Credit getRealCredit() {
        return this.realCredit;
    }

    public void setRealCredit(Credit realCredit) {
        this.realCredit = realCredit;
    }

    /**
     * Set only by mergeCouponsIntoPays when coupons exist, and null until then.
     */
    public List<PayOrderItem> couponPays;

    public List<PayOrderItem> getCouponPays() {
        return this.couponPays;
    }

    public void setCloudPayType(int cloudPayType) {
        this.cloudPayType = cloudPayType;
    }

    public boolean gropon;

    public void setGropon(boolean gropon) {
        this.gropon = gropon;
    }

    public boolean isGropon() {
        return this.gropon;
    }
}
