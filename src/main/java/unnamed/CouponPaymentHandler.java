package unnamed;

/**
 * Classname: CouponPaymentHandler
 * Description: 免单支付项
 */
public class CouponPaymentHandler extends PayOptionItem {

    /**
     * 授权返回的授权人信息
     */
    public CallbackHost couponInfo;
    /**
     * 免单操作记录
     */
    public OperationLogEntry couponDetail;
    public String creditId;
    /**
     * 是否使用免单
     */
    public boolean free = false;


    public String getCreditId() {
        return creditId;
    }

    /**
     * 填充免单核销记录信息
     *
     * @param registry 模块集合
     * @param member   授权返回的卡券信息
     */
    public final void fillCouponDetail(ModuleRegistry2 registry, CallbackHost member) {
        // Always starts a new record, replacing any earlier one. Fields stay unset for any lookup
        // that finds nothing.
        couponDetail = new OperationLogEntry();
        if (registry == null || couponDetail == null) {
            return;
        }

        final SettingsStore mSettingsModule = registry.getSet();
        // A missing module or member falls back to an empty id for the lookup.
        String settingsId = mSettingsModule != null ?
                mSettingsModule.getUserId() : "";

        final UserModule mUserModule = registry.getUser();
        String memberId = member != null ? member.getUserName() : "";

        User settings = null;
        User user = null;
        // 账号数据
        if (mUserModule != null) {
            settings = mUserModule.findUser(settingsId);
            user = mUserModule.findUser(memberId);
        }

        if (settings != null) {
            // 操作时间
            couponDetail.setOpTime(Clock.now());
            // 操作人员工号
            couponDetail.setOpId(settings.getNumberId());
            // 操作人员姓名
            couponDetail.setOpName(settings.getDisplayName());
        }

        // The authorising user found by the account takes precedence. Otherwise both fields carry
        // the account the authorisation came with.
        if (user != null) {
            // 授权人姓名
            couponDetail.setPrivilegeName(user.getDisplayName());
            // 授权人编号
            couponDetail.setPrivilegeId(String.valueOf(user.getId()));
        } else if (member != null) {
            // 授权人账号
            couponDetail.setPrivilegeName(member.getUserName());
            // 授权人账号
            couponDetail.setPrivilegeId(member.getUserName());
        }

    }

    @Override
    public void onReset() {
        // Free of charge is refused while an online pre-payment is pending.
        if (!checkPrePays()) {
            return;
        }

        if (getBillModel().getHost().isAndroid()) {
            new AltFreeReasonView(this, getPayNameValue()).initView();
        } else {
            new FreeReasonView(this, getPayNameValue()).initView();
        }
    }

    @Override
    public boolean onDiscountChanged(BillCalcResult result) {
        double totalFreeAmount = getPayList().getServerOrder().getTimeDiscountMoney();
        // 未免单时金额为 0
        double total = free ? result.getWipe() + totalFreeAmount + result.getGift() : 0;
        setMoney(total);
        // 免单且仍有待付金额时，按待付金额补足
        if (free && result.getNeed() > 0.009) {
            setMoneyInternal(result.getNeed() + result.getServiceCharge() + totalFreeAmount);
        }
        return false;
    }

    @Override
    public void applyPayments(OrderParams model, boolean isMulti) {
        free = model.isFree();

        if (!free) {
            // 取消免单
            setMoney(0);
            creditId = null;
            couponDetail = null;
            return;
        }

        // 恢复到已免单时
        creditId = model.getCreditId();
        // An operation record already held takes precedence over the one stored in the order.
        if (couponDetail == null) {
            couponDetail = model.getFreeOpInfo();
        }
    }

    @Override
    public void writeTo(OrderBuilder cloudOrder) {
        OrderParams mFeedParams = cloudOrder.getOrder();

        // Only a free order writes anything. Bit 1 of the option is set and the other bits are
        // kept.
        if (!free) {
            return;
        }

        // 已启用免单
        mFeedParams.setOption(mFeedParams.getOption() | 1);
        // 免单记录
        mFeedParams.setCreditId(creditId);
        // 免单操作信息
        mFeedParams.setFreeOpInfo(couponDetail);
    }

    @Override
    public double getDefaultMoney() {
        return super.getMoney();
    }

    @Override
    public void reset() {
        super.reset();
        creditId = null;
        couponDetail = null;
        free = false;
    }

    @Override
    public void checkAndPay() {
        if (!checkNoOtherDiscount()) {
            return;
        }

        int[] flags = getFlags();

        // Once the permission task has run, taskDone skips the permission check on later calls.
        if (!taskDone && !getBillModel().getSet().hasIndices(flags)) {
            upgradePermission(flags);
        } else {
            onReset();
        }

        // 记录凭证信息
        fillCouponDetail(getBillModel(), couponInfo);
    }

    @Override
    public boolean isPaidInUse() {
        return free;
    }

    @Override
    public int[] getFlags() {
        // Each call returns a new array.
        return new int[] { 713 };
    }

    public void upgradePermission(int[] flags) {
        // The task is built once and reused through reset(), so repeated requests share its
        // callbacks.
        if (task == null) {
            task = new UpgradePreCheckTask(getBillModel(), flags) {
                @Override
                public void onUpgradePermissionOk(ElementFactory factory, boolean traineeApprove) {
                    super.onUpgradePermissionOk(factory, traineeApprove);
                    couponInfo = super.getUpgradePermissionInfo();
                    // 授权成功，记录凭证信息
                    if (couponInfo != null) {
                        fillCouponDetail(context, couponInfo);
                    }
                }

                @Override
                public void run() {
                    super.run();
                    // Set before onReset so that later checkAndPay calls go straight to the reason
                    // view.
                    CouponPaymentHandler.this.taskDone = true;
                    CouponPaymentHandler.this.onReset();
                }
            };
        } else {
            task.reset();
        }

        task.doTask();
    }

    public final boolean checkPrePays() {
        final ServerOrder cloudOrder = getPayList().getServerOrder();
        if (cloudOrder != null) {
            PayOrder3[] prePays = cloudOrder.getPrePays();
            // Null entries are skipped. Any entry with pending pay info shows the alert and
            // blocks.
            if (ArrayUtils3.sizeOfObjects(prePays) > 0) {
                for (PayOrder3 pp : prePays) {
                    if (pp != null && pp.hasPendingPayInfo()) {
                        AppLog.debug("FreeInputItemView", "免单存在线上团购券支付，失败提示");
                        getBillModel().getMainView().showAlert("提示",
                                "您已核销团购券，请退券之后再进行免单", 600, 300, null, "我知道了");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void freeBill(String reason) {
        getPayList().resetPay(true, reason);
    }

}
