/*
 * Models one coupon or group-buy voucher on the payment page as two counts. selectedCount is what
 * the cashier picked here, and boundCount is what earlier pre-payments already hold. Both become a
 * deduction through the shared NumericSource cart. The constructor rebuilds the counts from the
 * pay-order lines and pre-pays. calcPayAmount runs a trial: it makes getCount report a chosen
 * count and reads the cart figure. nextSelectableCount, calcIncrement and computeExtraLimit all
 * build on that trial. handleClick routes taps to online verification, revocation or local count
 * changes, then recalculates the cart with reset2 followed by refreshTotal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CouponItem implements Desk, Countable2 {

    /** 优惠券信息 */
    public final PayItem2 couponInfo;

    /** 优惠券面额 */
    public final long faceValue;

    /** 相关的订单快照 */
    public final NumericSource cart;
    /** 团购券限定菜品 id */
    public final String foodId;

    /** 优惠券关联可抵消的商品id */
    public final String[] linkedIds;

    /** 是否核销折扣 */
    public boolean verified = false;
    /** 是否集团优惠券 */
    public final boolean groupType;

    /** 额外上限, 表示还可以额外抵扣的金额 */
    public long extraLimit;

    /** 是否使用 overrideCount */
    public boolean overrideCountEnabled = false;

    /** 当前数量 */
    public int overrideCount = 0;

    /**
     * Supplies the main view for dialogs and messages, the host that runs the cancel task, and the
     * pay config consulted in handleClick.
     */
    public final ModuleRegistry2 context;

    /** 已选择 */
    public int selectedCount;

    /** 预绑定的数量 */
    public int boundCount;
    /** 是否需要初始化 */
    public boolean needsInit = true;

    /**
     * Pay-order lines whose pay-method id equals the coupon id add to a money total and a unit
     * total. Pre-pays of rtype 3 with the same id add their counts to boundCount. A null pre-pay
     * array is skipped, as are null entries, pay infos and pay methods.
     */
    public CouponItem(ModuleRegistry2 context, PayItem2 couponInfo, List<PayOrderItem> payOrder,
                      PayOrder3[] prePays, NumericSource orderSnapshot) {
        this.context = context;
        this.couponInfo = couponInfo;
        this.cart = orderSnapshot;
        this.selectedCount = 0;
        this.faceValue = MoneyUtil.doubleToUnits(couponInfo.getValue());
        FoodCheckRecord grouponInfo = couponInfo.getGrouponInfo();
        String selectedId;
        if (grouponInfo != null) {
            foodId = grouponInfo.getFoodId();
            linkedIds = grouponInfo.getExcludeFoodIds();
            // groupType is true only for groupon type 2; without groupon info there is no food
            // restriction and no linked ids.
            groupType = grouponInfo.getType() == 2;
        } else {
            linkedIds = null;
            foodId = null;
            groupType = false;
        }
        double payAmount = 0d;
        int selectedNumber = 0;
        // equals is called on this id, so the coupon id must not be null; a pay line with a null
        // method id simply fails to match.
        selectedId = couponInfo.getId();
        for (int j = 0; j < payOrder.size(); j++) {
            PayOrderItem payInfo = payOrder.get(j);
            String infoId = payInfo.getPayMethodId();
            if (selectedId.equals(infoId)) {
                payAmount += payInfo.getMoney();
                selectedNumber += payInfo.getNum();
            }
        }
        if (prePays != null) {
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 prePay = prePays[i];
                if (prePay == null) {
                    continue;
                }
                PayOrderItem payInfo = prePay.getPayInfo();
                if (payInfo == null) {
                    continue;
                }
                PayItem2 payItem = payInfo.getPayMethod();
                if (payItem != null) {
                    int type = payItem.getRtype();
                    if (type == 3) {
                        if (payItem.getId().equals(couponInfo.getId())) {
                            boundCount += payInfo.getCount();
                        }
                    }
                }
            }
        }
        // An explicit unit count wins; otherwise units are inferred from money, with 0.001 added
        // so rounding error does not drop a unit. For example, value 10.0 and paid 29.9999 give
        // 3.0009, cast to 3. A coupon value of 0.001 or less leaves the count at 0, avoiding a
        // division by zero.
        if (selectedNumber > 0) {
            this.selectedCount = selectedNumber;
        } else if (couponInfo.getValue() > 0.001) {
            this.selectedCount = (int) ((payAmount + 0.001) / couponInfo.getValue());
        }
    }

    /**
     * Shows a notice that the voucher is only recorded, not verified online, and sends tracking
     * events when shown and when confirmed.
     */
    public static void showGrouponNotice(ModuleRegistry2 context) {
        EcoConstants.SET_E_PV.send();
        context.getMainView().showDialogCustom("提示", "您选择的团购券仅支持记录，不能自动完成线上验券\n为避免造成您的损失，不要忘记去对应的团购网站进行验券",
                600, 300, new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean positive) {
                        EcoConstants.SET_E_PD.send();
                        EcoConstants.SET_E_MC_F.send();
                        AppLog.debug("GrouponData", "记账团购券提示文案点击确认");
                        return true;
                    }
                }, "知道了");
    }

    /**
     * Returns 0 when no unit is selected or bound; otherwise the amount comes from the cart, keyed
     * by coupon id, not from faceValue. getDiscount below takes the same path.
     */
    public final double getCouponValue() {
        if (selectedCount + boundCount < 1) {
            return 0;
        }
        String id = getCouponId();
        return cart.rateFor(id);
    }

    @Override
    public double getDiscount() {
        if (selectedCount + boundCount < 1) {
            return 0;
        }
        String id = getCouponId();
        return cart.rateFor(id);
    }

    /**
     * 获取优惠券id
     */
    public String getCouponId() {
        return couponInfo.getId();
    }

    @Override
    public PayItem2 getPrinter() {
        return couponInfo;
    }

        public String[] getLinkedIds() {
        return this.linkedIds;
    }

    /**
     * 返回面值
     */
    public long getFaceValue() {
        return this.faceValue;
    }

    /**
     * 核销
     */
    public void verify() {
        // Marks the coupon verified and takes one more unit if nextSelectableCount allows it, then
        // recalculates the cart whether or not the count changed.
        verified = true;
        this.selectedCount = nextSelectableCount();
        cart.reset2();
        cart.refreshTotal();
    }

    /**
     * Measures how much more this coupon could still add by running calcPayAmount with a count of
     * 9999 against cart.timestamp(). For example, 5000 before and 8000 after gives 3000; a result
     * not above before gives 0. init caches this in extraLimit.
     */
    public final long computeExtraLimit() {
        long before = cart.timestamp();
        long after = calcPayAmount(9999);
        if (after > before) {
            return (after - before);
        } else {
            return 0;
        }
    }

    /**
     * A valid groupon makes the item revocable: handleClick then takes the cancel path, and
     * isEnable counts it as enabled.
     */
    public boolean canRevoke() {
        if (couponInfo.hasGrouponValid()) {
            return true;
        }
        return false;
    }

    public boolean isOnlineAuto() {
        if (couponInfo.hasGrouponFlag()) {
            return true;
        }
        return false;
    }

    /**
     * 获取抵扣后的数值
     */
    @Override
    public double getTotal() {
        // With no selected units the result is 0, and with no bound units it is the full cart
        // value. Otherwise a group coupon subtracts the pre-paid sum recorded under its id, and
        // other coupons subtract boundCount times the coupon value. For example, a cart value of
        // 30 with two bound units of 10 gives 10. Negative results become 0, and the value passes
        // through float.
        if (selectedCount < 1) {
            return 0;
        }
        if (boundCount < 1) {
            return getCouponValue();
        }
        double value;
        if (isGroupCoupon()) {
            double cv = getCouponValue();
            value = cv - cart.getPayInputView().sumPrePayByName(getCouponId());
        } else {
            double cv = getCouponValue();
            value = cv - (boundCount * couponInfo.getValue());
        }
        return (float) Math.max(0.0d, value);
    }

    /**
     * 判断是否为团购券
     */
    public boolean isGroupCoupon() {
        return groupType;
    }

    @Override
    public String getFoodKey() {
        return foodId;
    }

    @Override
    public long getPrice() {
        return getFaceValue();
    }

    @Override
    public String[] getCodes() {
        return getLinkedIds();
    }

    @Override
    public String getGrouponName() {
        return getName();
    }

    @Override
    public boolean isNetPrice() {
        return couponInfo.isCrm();
    }

    @Override
    public boolean isFoodVoucher() {
        return isGroupCoupon();
    }

    @Override
    public boolean isLowPriority() {
        return couponInfo.isRtypeThree();
    }

    @Override
    public String getCode() {
        // Zero units give an empty string rather than "0".
        int count = getTotalCount();
        if (count == 0) {
            return "";
        }
        return String.valueOf(count);
    }

    @Override
    public void clear() {
        this.selectedCount = 0;
    }

    @Override
    public String getDescription() {
        // Picks the subtitle in priority order: empty when disabled, the online auto-verify label,
        // the amount already deducted when any unit counts, otherwise the remaining extraLimit
        // converted back to money.
        if (!isEnable()) {
            return "";
        }
        if (isOnlineAuto()) {
            return "线上自动核销";
        }
        if (getTotalCount() > 0) {
            return "已抵" + NumericUtils.formatTwoDecimalsNoNegZero(getCouponValue()) + "元";
        }
        return "可抵" + NumericUtils.formatTwoDecimalsNoNegZero(MoneyUtil.unitsToDouble(extraLimit)) + "元";
    }

    public final int getTotalCount() {
        return selectedCount + boundCount;
    }

    public String getPriceText() {
        return "面值：" + NumericUtils.formatDoubleTwoDecimals(couponInfo.getValue()) +
                "  价格：" + NumericUtils.formatDoubleTwoDecimals(couponInfo.getPrice());
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        // While calcPayAmount runs a trial, overrideCountEnabled makes this return the trial
        // count, so the cart calculation sees that count instead of selectedCount plus boundCount.
        if (overrideCountEnabled) {
            return overrideCount;
        }
        return selectedCount + boundCount;
    }

    @Override
    public String getFoodId() {
        return this.foodId;
    }

    @Override
    public String getName() {
        return couponInfo.getName();
    }

    @Override
    public String getState() {
        return couponInfo.isActive() ? "" : "已停用";
    }

    /**
     * A longPress value of 1 tries to add a unit and 3 removes one. Disabled items ignore the tap,
     * online auto-verify coupons open the groupon query, and revocable coupons start cancellation;
     * only the final path changes selectedCount.
     */
    public void handleClick(GrouponView view, int longPress) {
        EcoConstants.SET_B_MC_K.send();
        if (!isEnable()) {
            return;
        }
        // rtype 9 (red packet) entries do nothing while the order holds under 0.01 of red-packet money.
        if (couponInfo.getRtype() == 9 && cart.getPayInputView().getSpecialDiscount() < 0.01) return;
        if (view.getViewData().isOnlineAuto()) {
            // 团购卷
            EcoConstants.SET_B_MC_G.send();
            // A cart rate of zero or less matches the "already paid enough" message, so the query
            // view is not opened.
            if (cart.getRate() <= 0) {
                context.getMainView().showMessage("支付金额已足够，不用再支付了！");
                return;
            }
            FoodCheckRecord info = couponInfo.getGrouponInfo();
            // A missing groupon record or check type 0 leaves the tap without effect.
            if (info == null || info.getCheckType() == 0) {
                return;
            }
            new GrouponQueryView(new PayPageModel(couponInfo, this, cart.getPayInputView())).show();
            return;
        }
        if (view.getViewData().canRevoke()) {
            EcoConstants.SET_B_MC_G.send();
            // Gathers every comma-separated code id stored on pre-pays whose pay-method id matches
            // this coupon, skipping null entries and blank code strings. The codes go into a
            // record with code 200, which is turned into a result and posted to the host as a
            // CancelGrouponView.
            PayOrder3[] prePays = cart.getPayInputView().getServerOrder().getPrePays();
            List<String> codes = new ArrayList<>();
            int orderCount = ArrayUtils3.sizeOfObjects(prePays);
            if (orderCount > 0) {
                for (int i = 0; i < orderCount; i++) {
                    if (prePays[i] == null || prePays[i].getPayInfo() == null) {
                        continue;
                    }
                    if (TextUtils2.equalsNullSafe(couponInfo.getId(), prePays[i].getPayMethodId())) {
                        String codeIds = prePays[i].getPayInfo().getCodeId();
                        if (TextUtils2.isNotBlank(codeIds)) {
                            String[] codeIdsArr = codeIds.split(",");
                            for (String it : codeIdsArr) {
                                codes.add(it);
                            }
                        }
                    }
                }
            }
            CouponCodesRecord grouponCodes = new CouponCodesRecord();
            grouponCodes.setCouponCodes(codes.toArray(new String[codes.size()]));
            grouponCodes.setCode(200);
            grouponCodes.setMessage("进行撤销使用");
            UseGrouponResult ugr = buildResult(grouponCodes);
            PayPageModel modelData = new PayPageModel(getPrinter(), this, cart.getPayInputView());
            Runnable cg = new CancelGrouponView(modelData, ugr, false);
            context.getHost().post(cg);
            return;
        }
        // before holds the count at entry; the final comparison uses it to decide whether the cart
        // must be recalculated.
        int before = this.selectedCount;
        if (longPress == 1) {
            IdRegistry.registryEntry129.send();
            // Before verification, a groupon whose check type the pay config supports is never
            // counted locally. If one more unit would matter, the query view opens; otherwise the
            // maximum-count message shows. Either way the method returns with selectedCount
            // untouched.
            if (!verified) {
                FoodCheckRecord info = couponInfo.getGrouponInfo();
                if (info != null && info.getCheckType() != 0) {
                    boolean b = context.getPay().getPayConfig().isSupported(info.getCheckType());
                    if (b) {
                        // 能否继续选择的逻辑
                        int count = nextSelectableCount();
                        if (count != before) {
                            new GrouponQueryView(new PayPageModel(couponInfo, this, cart.getPayInputView())).show();
                        } else {
                            EcoConstants.SET_B_MV.send();
                            context.getMainView().showMessage("超过该券最大可用张数");
                        }
                        return;
                    }
                }
            }
            // One more unit is taken only if nextSelectableCount finds that the cart figure still
            // rises. An unchanged count reports the maximum and stops; a changed count shows the
            // record-only notice.
            this.selectedCount = nextSelectableCount();
            if (before == this.selectedCount) {
                EcoConstants.SET_B_MV.send();
                context.getMainView().showMessage("超过该券最大可用张数");
                return;
            }
            showGrouponNotice(context);
        } else if (longPress == 3) {
            // Removal stops at 0 and never touches bound units.
            if (before > 0) {
                this.selectedCount = before - 1;
            }
        }
        // The cart is recalculated only on an actual change, with reset2 before refreshTotal as in
        // verify.
        if (before != this.selectedCount) {
            cart.reset2();
            cart.refreshTotal();
        }
    }

    /**
     * calcPayAmount expects the full count, so boundCount is added. With 2 selected and 1 bound it
     * tests 4, returning 3 if the figure then exceeds cart.timestamp() and 2 otherwise.
     */
    public final int nextSelectableCount() {
        int count = selectedCount;
        long before = cart.timestamp();
        long after = calcPayAmount(count + 1 + boundCount);
        if (after > before) {
            // 说明可以继续增加
            return count + 1;
        }
        return count;
    }

    /**
     * 最大可用数
     */
    public int getMaxCount() {
        // A group coupon counts matching food items under foodId; when the cart is enabled, the
        // cart.scaleFor figure is subtracted and a fractional result rounds up. Other coupons
        // divide the total of items outside linkedIds by the rounded coupon value times 100,
        // rounding any remainder up. For example, 2500 over 1000 gives 2 remainder 500, so 3. A
        // coupon value of 0 or less gives 0.
        boolean groupCoupon = isGroupCoupon();
        float rs = 0;
        long mod = 0;
        if (groupCoupon) {
            if (cart.isEnabled()) {
                // 减去已绑定的团购券抵扣之后的 实际最大可用张数
                rs = cart.getSettings().sumCountByName(foodId) - cart.scaleFor(foodId);
            } else {
                rs = cart.getSettings().sumCountByName(foodId);
            }
        } else {
            long total = cart.getSettings().sumExcludingNames(linkedIds);
            if (couponInfo.getValue() > 0) {
                long value = MoneyUtils.toRoundedUnits(couponInfo.getValue()) * 100;
                rs = total / value;
                mod = total % value;
            }
        }
        if (rs > (int) rs || mod > 0) {
            return ((int) rs) + 1;
        }
        return (int) rs;
    }

    @Override
    public int getQuantity() {
        return 0;
    }

    /**
     * Reaching the maximum, or a non-positive expect, returns the raw headroom max minus current,
     * which may be 0 or negative. Otherwise delta is capped at expect, then shrunk while one unit
     * fewer leaves calcPayAmount at least as high, so units that add nothing are dropped. For
     * example, current 1, delta 3 and figures 50, 80, 80, 80 for counts 1 to 4 give 1.
     */
    public int calcIncrement(int expect) {
        int max = getMaxCount();
        // 现在已经选择的数量
        int current = selectedCount + boundCount;
        int delta = max - current;
        if (delta <= 0 || expect <= 0) {
            return delta;
        }
        delta = Math.min(expect, delta);
        long income = calcPayAmount(current + delta);
        while (delta > 0) {
            long test = calcPayAmount(current + delta - 1);
            if (test < income) {
                break;
            }
            income = test;
            delta--;
        }
        return delta;
    }

    /**
     * Sets the override so getCount reports count. The item is added to a copy of the settings'
     * voucher list with count minus boundCount units only when it is revocable, not online-auto
     * and count exceeds boundCount. The cart is read, and the list is then set again without the
     * item. Otherwise the cart is read as is. The override is switched off before returning.
     */
    public final long calcPayAmount(int count) {
        overrideCountEnabled = true;
        this.overrideCount = count;
        long rs;
        if (!canRevoke() || isOnlineAuto() || boundCount >= count) {
            rs = cart.getDuration();
        } else {
            List<Countable2> test = new ArrayList<>(cart.getSettings().getVouchers());
            test.add(this);
            this.overrideCount = count - boundCount;
            cart.getSettings().setVouchers(test);
            rs = cart.getDuration();
            test.remove(this);
            cart.getSettings().setVouchers(test);
        }
        overrideCountEnabled = false;
        return rs;
    }

    /**
     * Copies message, success flag and codes; a null record yields null.
     */
    public UseGrouponResult buildResult(CouponCodesRecord grouponToUse) {
        if (grouponToUse == null) {
            return null;
        }
        UseGrouponResult tmp = new UseGrouponResult();
        tmp.setMessage(grouponToUse.getMessage());
        tmp.setSuccess(grouponToUse.isSuccess());
        tmp.setCouponCodes(grouponToUse.getCouponCodes());
        return tmp;
    }

    @Override
    public void reset() {
        // Marks extraLimit stale so the next init recomputes it.
        this.needsInit = true;
    }

    @Override
    public void init() {
        // The trial runs once per reset, so repeated init calls reuse the cached extraLimit.
        if (needsInit) {
            needsInit = false;
            extraLimit = computeExtraLimit();
        }
    }

    @Override
    public boolean isEnable() {
        // && binds tighter than ||: the item is enabled when any unit counts, when it is active
        // with extraLimit above 0, or when it can be revoked.
        return getTotalCount() > 0 ||
                couponInfo.isActive() && extraLimit > 0 || canRevoke();
    }

    @Override
    public int getIndex() {
        return selectedCount;
    }

        public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

        public String getHint() {
        return null;
    }

    public boolean isVisible() {
        return true;
    }

        public boolean isEditable() {
        return true;
    }

    @Override
    public boolean addItemChecked(PayMethodView b, int a, boolean b1) {
        return false;
    }

    @Override
    public void addItem(PayMethodView b, int a) {
    }

    @Override
    public boolean isSelected() {
        return getTotalCount() > 0;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public List<CouponData> getOrderItems() {
        return null;
    }

    @Override
    public Coupon getSettings() {
        return null;
    }

    public NumericSource getCart() {
        return this.cart;
    }
}
