/*
 * Shows a dialog listing the bill's payments that can be refunded, and drives a refund for the row
 * the user picks. loadCancelPays queries the order's payments and merges each one with the order's
 * cancel-pay items by serial prefix. In those items a negative amount is a refund and a positive
 * amount is a payment. show() stores that list in cachedPays, so later calls reuse it. A row click
 * goes through CancelItemListener to startCancel, which runs a permission task; once permission
 * passes, CancelPayTaskCallback posts back to confirmCancel. confirmCancel opens RefundDialog
 * straight away, shows a failure notice, or asks for an amount that validateRefund checks first.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CancelPayController extends BaseViewController {

    /**
     * Log tag for the close click, payment-merge errors and the loaded-list dump.
     */
    private static final String TAG = "CancelNetPayController";

    /**
     * Supplies the app context, the prepaid and refunded totals, and the pay state flag that
     * closeDialog clears.
     */
    public final PayInputView bill;
    /**
     * Order whose payments are listed; its cancel-pay items provide the matched refund and paid
     * amounts.
     */
    public final ServerOrder order;

    // 缓存的退款项
    public List<PayInfo4> cachedPays;
    /**
     * Key-event dispatcher captured before show() replaces it with null. closeDialog puts it back,
     * so it must be read here in the constructor.
     */
    public final ItemMatcher popupHandle;

    /**
     * 构造函数
     *
     * @param bill  账单界面
     * @param order 当前单据
     */
    public CancelPayController(PayInputView bill, ServerOrder order) {
        super(bill.getAppContext());
        this.bill = bill;
        this.order = order;
        // Must be set before loadCancelPays runs, because the payment query goes through it.
        this.payQuery = context.getBillOrderView().getViewModel();
        this.popupHandle = context.getMainView().getKeyEventDispatcher();
    }

    @Override
    public String getUiPath() {
        return "/bill/CancelPayDialog.ui";
    }

    @Override
    public void initData() {

        // 退款项目
        final DataViewHolder itemList = viewTool.getDataViewHolder(10015);
        // If the layout has no list holder, row binding is skipped, but the warning and amount
        // labels below are still filled.
        if (itemList != null) {
            // Each row is a CancelPayController2 whose refund callback is CancelItemListener, so a
            // row click ends in startCancel on this controller.
            itemList.bind(new BaseButtonView<CancelPayController2>(getUiBuilder(), 0, 38, 0, 10) {

                @Override
                public CancelPayController2 newView() {
                    return new CancelPayController2(CancelPayController.this.context, new CancelItemListener());
                }

                @Override
                public int getItemWidth(int position, int width) {
                    return position;
                }

            });

            // 刷新列表
            itemList.setDatas(loadCancelPays());
            // The reload is posted to the host rather than called in place, so it runs after
            // initData has returned.
            context.getHost().post(new Runnable() {

                @Override
                public void run() {
                    itemList.reload();
                }
            });
        }
        // More than three rows is the case where show() caps the dialog height at three rows.
        // Then, if the builder is not busy, view 10016 is given visibility 0.
        if (loadCancelPays().size() > 3 && !getUiBuilder().isBusy()) {
            viewTool.setVisibility(10016, 0);
        }
        // 退款警告
        viewTool.setText(10014, getRefundWarning());

        viewTool.setText(10012, getPaidAmountText());

        viewTool.setText(10013, getRefundedAmountText());

    }

    /**
     * 退款警告
     */
    public final String getRefundWarning() {
        // Example: pays of types A, B, A give "A支付、B支付" inside the warning sentence.
        String payNames = joinPayNames(loadCancelPays());
        return "账单中含有" + payNames + "，请确认是否需要原路退款";
    }

    /**
     * Bill's prepaid total, rounded through MoneyUtils and formatted with two digits.
     */
    public final String getPaidAmountText() {
        return MoneyUtils.formatWithDigits(
                MoneyUtils.toRoundedUnits(bill.getSumPrePayTotal()),
                2
        );
    }

    /**
     * Bill's already-refunded money, rounded and formatted with two digits, like the paid text.
     */
    public final String getRefundedAmountText() {
        return MoneyUtils.formatWithDigits(
                MoneyUtils.toRoundedUnits(bill.getRefundedMoney()),
                2
        );
    }

    @Override
    public void onClick(int id) {
        // Only the close button id is handled; any other id does nothing.
        switch (id) {
            case 10011: {
                EventPoints.CANCEL_PAY_CLOSE.record();
                AppLog.debug(TAG, "点击 关闭");
                closeDialog();
                break;
            }
        }
    }

    @Override
    public void show() {
        EventPoints.CANCEL_PAY_SHOW.record();
        final ViewFactory view = getUiBuilder();
        // Freezes the list, so the row count here and every later loadCancelPays call see the same
        // items.
        cachedPays = loadCancelPays();
        int rowSize = 3;
        // Height example: 5 pays give rowSize 3 and height toPx(200 + 135 + 30) = toPx(365). One
        // pay gives toPx(275), and no pays give toPx(230).
        rowSize = Math.min(rowSize, cachedPays.size());

        context.getMainView().showView(
                getView(),
                view.toPx(600),
                view.toPx(200 + rowSize * 45 + 30)
        );
        // Key events are switched off while the dialog is open; closeDialog restores popupHandle.
        context.getMainView().setKeyEventDispatcher(null);
    }

    /**
     * 退款项点击监听
     */
    public class CancelItemListener implements CancelPayController2.RefundListener {

        @Override
        public void onRefund(PayInfo4 bill) {
            startCancel(bill);
        }
    }

    /**
     * 检查所有支付方式
     *
     * @return 需取消的支付
     */
    public final List<PayInfo4> loadCancelPays() {
        if (cachedPays != null) {
            return cachedPays;
        }
        // May be null; both amount lookups return 0 for a null array.
        final PayOrderItem[] cancelPays = order.getCancelPays();

        final List<PayInfo4> refunds = new ArrayList<PayInfo4>();
        final List<PayOrder3> payments = payQuery.queryPays(order);

        for (PayOrder3 payment : payments) {
            // A payment whose merge throws is logged and left out, so the list can be shorter than
            // the query result.
            try {
                refunds.add(buildCancelPay(payment, cancelPays));
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }

        AppLog.debugFormat(TAG, "order=%d paySize=%d pays=\n%s\n\n", order.hashCode(), refunds.size(), refunds);

        return refunds;
    }

    /**
     * 数据合并
     */
    public final PayInfo4 buildCancelPay(PayOrder3 payment, PayOrderItem[] cancelPays) {

        // Amounts are set on the wrapper only when a matching refund over 0 is found; otherwise it
        // carries just the payment.
        final PayInfo4 refundable = new PayInfo4(payment);

        // A payment without pay info gets an empty serial, so both lookups return 0 and no amounts
        // are set.
        final String paySerialNullable = payment.getPayInfo() == null ? "" : payment.getPayInfo().getPaySerial();
        // Example: serial "S1" with items (-30, "S1-r") and (100, "S1") gives refund 30, then paid
        // 100, so setPayAmounts(30, 100).
        double refundMoney = getMatchedRefund(paySerialNullable, cancelPays);
        if (refundMoney > 0.0) {
            double paidMoney = findPositiveAmount(paySerialNullable, cancelPays);

            refundable.setPayAmounts(refundMoney, paidMoney);
        }
        return refundable;
    }

    /**
     * 根据支付序列号匹配退款金额
     *
     * @param paySerialNullable 支付序列号
     * @return 退款金额
     */
    public final double getMatchedRefund(String paySerialNullable, PayOrderItem[] cancelPays) {
        // The first negative item whose serial starts with the payment serial wins, and its
        // absolute value is returned. A null or empty serial, or a null array, returns 0 without
        // scanning. An item with a null serial throws, and loadCancelPays catches and logs that.
        if (!TextUtils2.isNullOrEmpty(paySerialNullable) && cancelPays != null) {
            for (PayOrderItem cancelPay : cancelPays) {
                // 负数表示退款金额
                boolean refundMatched = cancelPay.getMoney() < 0
                        && cancelPay.getPaySerial().startsWith(paySerialNullable);
                if (refundMatched) {
                    double refund = Math.abs(cancelPay.getMoney());
                    return refund;
                }
            }
        }
        return 0.00D;
    }

    /**
     * 根据支付序列号查找正数金额
     *
     * @param paySerial 支付序列号
     * @return 实际支付金额
     */
    public final double findPositiveAmount(String paySerial, PayOrderItem[] cancelPays) {
        // Mirror of getMatchedRefund for the first positive item with a matching serial prefix. An
        // item of exactly 0 matches neither lookup.
        if (!TextUtils2.isNullOrEmpty(paySerial) && cancelPays != null) {
            for (PayOrderItem cancelPay : cancelPays) {
                // 正数表示支付金额
                boolean amountMatched = cancelPay.getMoney() > 0
                        && cancelPay.getPaySerial().startsWith(paySerial);

                if (amountMatched) {
                    return cancelPay.getMoney();
                }
            }
        }
        return 0.0;
    }

    /**
     * Clears the bill's shown flag, removes this view and restores the dispatcher saved in the
     * constructor. confirmCancel calls it before the amount dialog, and show() reopens the list
     * afterwards.
     */
    public void closeDialog() {
        bill.getPayState().setCancelDialogShown(false);
        context.getMainView().removeView(view);
        context.getMainView().setKeyEventDispatcher(popupHandle);

    }

    public BillOrderViewModel payQuery;

    /**
     * 开始退款
     */
    public void startCancel(PayInfo4 info) {
        // Runs a permission task keyed 300006 for the chosen item; the refund goes on only through
        // onUpgradePermissionOk.
        new CancelPayTask(this, context, 300006, info).doTask();
    }

    /**
     * 退款task
     */
    public class CancelPayTask extends PermissionTask {
        /**
         * Item to refund, handed to confirmCancel once permission passes.
         */
        public final PayInfo4 info;
        public final CancelPayController controller;

        public CancelPayTask(CancelPayController contextController, ModuleRegistry2 context, int key, PayInfo4 info) {
            super(context, key);
            this.controller = contextController;
            this.info = info;
        }

        @Override
        public void onUpgradePermissionOk(ElementFactory hostFactory, boolean pass) {
            // The permission is cleared before the refund step is posted to the host.
            clearPermission(hostFactory);

            // The task is passed twice: as CancelPayTask for its controller and item, and as
            // PermissionTask, which confirmCancel forwards to RefundDialog.
            context.getHost().post(new CancelPayTaskCallback(this, this));
        }

        /**
         * Declining the permission does nothing; the list dialog stays as it was.
         */
        @Override
        public void onCancelUpgradePermission() {
        }
    }

    /**
     * Runnable posted to the host after permission passes; it calls confirmCancel on the task's
     * controller.
     */
    public static class CancelPayTaskCallback implements Runnable {
        public final CancelPayTask task;
        public final PermissionTask permissionTask;

        public CancelPayTaskCallback(final CancelPayTask task, PermissionTask permissionTask) {
            this.task = task;
            this.permissionTask = permissionTask;
        }

        @Override
        public void run() {
            task.controller.confirmCancel(permissionTask, task.info);
        }
    }

    /**
     * 开始退款
     *
     * @param info 交易
     */
    public final void confirmCancel(final PermissionTask task, final PayInfo4 info) {
        // There are three paths: no serial shows the failure notice, a refundable item opens
        // RefundDialog over this list, and any other item goes through manual amount entry.
        if (TextUtils2.isNullOrEmpty(info.getPaySerial())) {
            showRefundFailure(info);
            return;
        }
        if (info.isRefundable()) {
            // 交易原路返回
            new RefundDialog(getContext(), bill, order, info, task).show();
            return;
        }

        // 非原路退款
        closeDialog();

        // The list dialog has just been closed; cancelling the amount dialog reopens it through
        // show(), which reuses cachedPays.
        final RefundPanel contentPanel = new RefundPanel(getContext(), info);

        final ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "退款", contentPanel.getView());

        dialog.setPositiveOnly(EventPoints.REFUND_INPUT_DIALOG.record());
        dialog.setShowDivider(false);
        dialog.setPositiveText("确认退款");
        dialog.setShowCloseButton(true);
        EventPoints.REFUND_INPUT_SHOW.record();
        dialog.showWithHeight(390, new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                // Cancel reopens the refund list and returns true.
                if (!ok) {
                    EventPoints.REFUND_INPUT_CANCEL.record();
                    // 返回退款列表
                    show();
                    return true;
                }
                EventPoints.REFUND_INPUT_CONFIRM.record();

                // 对输入的退款金额进行检查
                double money = contentPanel.getRefundAmount();

                // Returning false keeps the amount dialog open after validateRefund's message, so
                // the user can correct the amount.
                if (!validateRefund(info, money)) {
                    return false;
                }
                dialog.restorePreviousScreen();

                // 可以开始退款,执行退款功能
                info.setRefundPayMoney(money);
                new RefundDialog(getContext(), bill, order, info, task).show();
                return true;
            }

        });
    }

    /**
     * 验证退款金额是否有效
     *
     * @param info  退款项
     * @param money 退款金额
     * @return 验证结果
     */
    public final boolean validateRefund(PayInfo4 info, double money) {
        // 没有退款码, 显示警告信息
        if (TextUtils2.isNullOrEmpty(info.getPaySerial())) {
            // Without a serial the payment cannot be matched, so the failure notice is shown
            // instead of a toast.
            showRefundFailure(info);
            return false;
        }
        // 检查退款金额
        if (money <= 0) {
            context.getMainView().showToast("退款金额需大于0");
            return false;
        }

        // 退款金额大于实际支付金额
        if (Double.doubleToLongBits(money) > Double.doubleToLongBits(info.getPayMoney())) {

            // Reached when the raw bit pattern of money is greater than that of the paid amount.
            // For non-negative doubles this orders like the numbers: 50.0 against a paid 40.0 is
            // rejected, and any positive amount against a paid 0 is rejected.
            String msg = MessageFormat.format("退款金额不得超过{0}实际支付金额", info.getPayType());
            context.getMainView().showToast(msg);
            return false;
        }
        return true;
    }

    /**
     * 加入分割符
     *
     * @param pays 退款列表
     * @return 退款信息
     */
    public final String joinPayNames(List<PayInfo4> pays) {
        // Keeps the first occurrence of each pay type in list order, puts "、" only between names
        // and adds "支付" after each. An empty list gives an empty string.
        List<String> nameList = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (PayInfo4 pay : pays) {
            String payName = pay.getPayType();
            if (!nameList.contains(payName)) {
                if (!nameList.isEmpty()) {
                    names.append("、");
                }
                nameList.add(payName);
                names.append(payName).append("支付");
            }
        }
        return names.toString();
    }

    /**
     * 显示警告框
     *
     * @param info 退款
     */
    public final void showRefundFailure(PayInfo4 info) {
        final PayOrder3 payment = info.getPayment();
        // Pay tag 2 selects the manual-entry reason. Any other tag, or missing pay info, selects
        // the older-client reason.
        final boolean retrievePaid = payment.getPayInfo() != null
                && payment.getPayInfo().getPayTag() == 2;
        final String failureReason = retrievePaid ? "该收款由您手动补录，系统未收到支付流水,\n无法进行原路退回"
                : "该收款由低版本收银端产生,无法进行原路退回";

        // Action 300 on the failure dialog reopens this refund list.
        RefundDialog.create(getContext(), "退款失败", "/bill/PayCancelFail.ui", failureReason)
                .setAction(300, new ClickAction(getUiBuilder()) {

                    @Override
                    public void run() {
                        // 重新进入退款界面
                        CancelPayController.this.show();
                    }

                });
    }

}
