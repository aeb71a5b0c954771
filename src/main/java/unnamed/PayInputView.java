/*
 * Runs the pay screen for one order: a grid of pay option items, the money summary labels, an
 * amount field driven by a keypad, and a column of buttons, all stacked in rootView. Pay items
 * write their amounts into an OrderParams (buildOrderArg, updateBillArgInfo), and applyPayments
 * submits it as a CalcBillTask together with the shared PayState. onBillResult takes a priced
 * BillCalcResult, refreshes the labels, may apply auto wipe, and may rerun calcPay to spread what
 * is due over the items in a fixed order. PayState holds the server order, the last result, the
 * diff money and the flags that most methods read. A dialog replaces payContainer inside
 * contentPanel and locks the number pad until clearPayDialog puts payContainer back. Checkout runs
 * onCheckoutClick, then checkPhoneOrderThenBill, then startBillOrder, passing through a background
 * task and back to the UI thread.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceType;
import com.px.print.printmodel.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the click listener for its own buttons, using the ids onClick switches on, and as the
 * number pad's TextHandler, which handleText routes either to an open dialog or to the keypad.
 */
public class PayInputView implements ClickListener3, TextHandler {
    /**
     * Told by calcPay after each redistribution of the amounts; clearPayDialog drops it along with
     * the other dialog hooks.
     */
    public PayChangeListener payChangeListener;
    /**
     * While set, it receives every keypad string in place of the amount field (handleText);
     * register installs one for a dialog and clearPayDialog removes it.
     */
    public TextHandler textHandler;
    /**
     * Frame whose single child is either payContainer or a dialog panel; the show* methods and
     * clearPayDialog swap that child and then relayout and repaint it.
     */
    public LayoutHolder contentPanel;
    /**
     * The dismiss action of the progress shown by runOrderOperation; runPending calls it when the
     * task gives up, and resetAll drops it.
     */
    public Runnable pendingAction;
    public ControllerView receivedLabel;
    public PanelBuilder depositPanel;
    /**
     * When unselected, buildOrderArg sets option bit 4 on the bill arg; every toggle is saved
     * under the printBill preference.
     */
    public SelectItemView printToggle;
    public OrderBuilder orderBuilder;
    public NumInputPad numPad;
    /**
     * One slot per grid position. In the fallback grid, the slots of hidden methods stay null,
     * which is why every loop over it checks for null.
     */
    public PayOptionItem[] payMethods;
    /**
     * The amount field's text listener reads indexes 1 and 2, so the array needs at least three
     * entries once text is typed.
     */
    public String[] payNames;
    /**
     * Created lazily as a random UUID by getSessionId and cleared by resetSessionId; both are
     * synchronized, so callers see one id until the next reset.
     */
    public String sessionId;
    public ControllerView discountLabel;
    public PanelBuilder payContainer;
    /**
     * When selected, buildOrderArg sets option bit 0x200 on the bill arg. It is built in
     * initButtons but only placed on screen by refreshInvoice.
     */
    public SelectItemView invoiceToggle;
    public ControllerView payableLabel;
    public ControllerView changeTitleLabel;
    public ControllerView changeValueLabel;
    public ControllerView spaceLabel;
    public PanelBuilder invoicePanel;
    public ControllerView depositLabel;
    public PanelBuilder bottomPanel;
    public ControllerView depositNoteLabel;
    public ControllerView backButton;
    public ControllerView checkoutButton;
    public ControllerView hintLabel;
    public ControllerView modifyDepositButton;
    /**
     * Cached confirm rows, built once by buildConfirmRow (A without the clear button, B with it)
     * and detached from the previous subPanel before a new dialog is built, so the same row can be
     * added to the new one.
     */
    public PanelBuilder cachedPanelA = null;
    public PanelBuilder cachedPanelB = null;
    public PanelBuilder subPanel = null;
    /**
     * Non-null while a dialog is shown. It blocks the back button, runOrderOperation (unless
     * forced), clickPayItem and the amount field's focus request in onBillResult.
     */
    public View2 currentView = null;
    /**
     * Receives the dialog's cancel (false) and confirm (true); a true return from onClicked makes
     * the caller close the dialog through clearPayDialog.
     */
    public ClickCallback clearCallback = null;
    public final Color backButtonColor = new Color(-570425345, true);
    public final Color checkoutButtonColor = new Color(0, true);
    public final Color dialogButtonColor = new Color(1442840575, true);
    /**
     * Writes the order's prepays into a bill arg; updateBillArgInfo and setAutoPayFlag call it
     * before the items apply their payments a second time.
     */
    public final PrePayTotals prePayTotals = new PrePayTotals();
    public long tradeTime = 0L;
    /**
     * Starts as the cash label. The amount field's listener compares it with payNames[1] and
     * payNames[2] to decide which input event to track.
     */
    public String defaultPayName = "现金";
    /**
     * One-shot flag: setAutoPrint sets it and starts checkout, startBillOrder hands it to
     * BillOrderChecker, and startBillOrderWith then clears it.
     */
    public boolean autoPrint = false;
    public final ModuleRegistry2 context;
    public final BaseJoinView orderModel;
    public BillCalcRule calcRule;
    public PayState payState;
    public final MoneyInputController keypad;
    public final PanelBuilder rootView;
    public final LayoutParams matchParams;
    public final LayoutParams innerParams;
    /**
     * The type 6 item, looked up once after initView has filled payMethods. Most money methods
     * read it directly, so the grid is expected to contain a type 6 item.
     */
    public final PayOptionItem changeItem;
    public final OpOrderTask opTask;
    public final boolean reprintEnabled;
    /**
     * The item the keypad starts on in partial pay mode when auto wipe is off (defaultPayItem); in
     * every other case the keypad starts on changeItem.
     */
    public PendingPayCoupon pendingCoupon;
    public boolean spacePayPending;

    public PayInputView(ModuleRegistry2 context, BaseJoinView orderModel) {
        this.context = context;
        this.orderModel = orderModel;
        // The pay start is stamped only when it is still 0. reportPayTime measures from it and
        // then resets it to 0, so the next time the screen opens a new measurement starts.
        if (orderModel.getBill() != null && orderModel.getBill().getPayStartTime() == 0L) {
            orderModel.getBill().setPayStartTime(Clock.now());
        }
        this.calcRule = new BillCalcRule(context);
        // The deposit setting and the checkout mode are fixed in PayState for the lifetime of this
        // view; the layout built in initPayArea depends on the deposit flag.
        boolean depositEnabled = context.getSettings().getShopConfig().getDeposit();
        boolean checkoutMode = orderModel.checkoutMode;
        this.payState = new PayState(depositEnabled, checkoutMode);
        // The keypad controller has to exist before initView, because initPayArea gives it the
        // title label and the amount field.
        this.keypad = new MoneyInputController(this);
        this.rootView = context.getHost().createVerticalPanel();
        this.matchParams = new LayoutParams(-1, -1);
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMargins(context.getHost(), 16, 16, 16, 16);
        this.innerParams = params;
        // initView must run before findPayItem and refreshMoneyLabels, because it fills payMethods
        // and creates every label those methods write to.
        this.initView();
        this.changeItem = this.findPayItem(6);
        this.refreshMoneyLabels();
        this.opTask = new OpOrderTask(this);
        this.reprintEnabled = context.getSettings().getShopConfig().getReoptPrint();
        this.pendingCoupon = new PendingPayCoupon(this);
        // Runs only after changeItem and pendingCoupon are set, because defaultPayItem returns one
        // of them.
        setPayClicked(this.defaultPayItem());
        // The wipe settings are read after the first refreshMoneyLabels, so that first refresh
        // runs with whatever defaults PayState holds for them.
        this.payState.setRoundingOption(context.getSettings().getShopConfig().getWipe());
        this.payState.setWipeOnlyCash(context.getSettings().getShopConfig().getWipeOnlyCash());
    }

    public static ModuleRegistry2 getAppContext(PayInputView view) {
        return view.context;
    }

    public final void reportPayTime() {
        try {
            EventTracker.PAY_TIME.track();
            // In quick mode the cost event is not reported, but the bill's timing fields are still
            // reset and the bill is marked as reported.
            boolean quickMode = this.context.getSettings().getShopConfig().getSnack();
            if (this.orderModel != null && this.orderModel.getBill() != null) {
                TableOrderInfo bill = this.orderModel.getBill();
                // A bill stamped at 1000 and read at 4500 reports "3500 ms".
                long elapsed = Clock.now() - bill.getPayStartTime();
                JsonObject2 props = new JsonObject2();
                props.put("time", elapsed + " ms");
                if (!quickMode) {
                    EventTracker.PAY_TIME_COST.report(props);
                }

                bill.setPayTimeReported(true);
                bill.setPayStartTime(0L);
                bill.setPayEndTime(0L);
            }
        } catch (Exception exception) {
            AppLog.infoFormat("PayInputView", "Exception = %s", new Object[]{exception});
        }

    }

    public final void refreshLabels() {
        // A positive diff is change due back; a negative diff is money still owed. The label shows
        // the absolute value and the title carries the sign.
        double value = this.payState.getDiffMoney();
        // When the net pays exceed what is due, the change shown is capped at what the type 6 item
        // paid: a diff of 30 with 20 in that item shows 20.
        if (value >= 0.0 && AutoBillHelper.isNetPayingTooMuch(this)) {
            value = Math.min(value, paidOfType(6));
        }

        String money = NumericUtils.formatDoubleTwoDecimals(value >= 0.0 ? value : -value);
        // Outside partial pay mode, a positive diff keeps the change title and a negative one
        // switches to the difference title. In partial mode, editing shows max(0, diff) under the
        // change title; otherwise a negative diff shows the pending title.
        boolean isInput = this.calcRule.isPartialPayMode();
        String title = "\u3000找零";
        if (!isInput) {
            if (!(value >= 0.0)) {
                title = "\u3000差额";
            }
        } else if (this.keypad.isEditing()) {
            money = NumericUtils.formatDoubleTwoDecimals(Math.max(0.0, value));
        } else if (!(value >= 0.0)) {
            title = "待支付";
        }

        changeTitleLabel.setText(title);
        changeValueLabel.setText("￥" + money);
        // The keypad's own display is refreshed last, after both labels hold the new diff.
        this.keypad.updateDisplay();
    }

    public final void refreshMoneyLabels() {
        this.receivedLabel.setText("￥" + NumericUtils.formatDoubleTwoDecimals(this.payState.getConsumeMoney()));
        this.discountLabel.setText("￥" + NumericUtils.formatDoubleTwoDecimals(this.payState.getDiscountMoney()));
        this.payableLabel.setText("￥" + NumericUtils.formatDoubleTwoDecimals(this.payState.getRealMoney()));
        // refreshDiffMoney recomputes the diff and calls refreshLabels, so the change row follows
        // the totals set just above.
        this.refreshDiffMoney();
        // The dish list can be absent; when it is present, it gets the item totals and the item
        // discounts.
        if (this.orderModel.listView != null) {
            this.orderModel.listView.updateTotals(this.payState.getItemsMoney(), this.payState.getItemDiscountMoney());
        }
        SettlementInfo summary = this.orderModel.getSettlementInfo();
        summary.setTotalAmount(this.payState.getConsumeMoney());
        summary.setDiscountAmount(this.payState.getDiscountMoney());
        summary.setPayableAmount(this.payState.getRealMoney());
        // The paid amount on the second screen is the money of the type 10 and type 9 items plus
        // the prepays of types 2, 3 and 9, each summed with sub-type -1.
        summary.setPaidAmount(this.paidOfType(10) + this.paidOfType(9) + this.sumPrePay(2, -1) + this.sumPrePay(3, -1) + this.sumPrePay(9, -1));
        this.context.getUi().updateSecondScreenOrder(summary);
    }

    public final void refreshInvoice() {
        ServerOrder order = this.getServerOrder();
        boolean invoiced = false;
        // Only a reopened order (isReopt) can make the toggle start selected; for every other
        // order it starts unselected.
        if (order != null && order.isReopt()) {
            InvoiceInfo invoiceInfoBO = order.getInvoiceInfoBO();
            // An order flagged as invoiced but without invoice info gets a paper invoice record,
            // which then counts as invoiced below.
            if (invoiceInfoBO == null && order.invoicedStatus()) {
                invoiceInfoBO = new InvoiceInfo();
                invoiceInfoBO.setInvoiceType(InvoiceType.PAPERINVOICE.getType());
                order.setInvoiceInfoBO(invoiceInfoBO);
            }

            if (invoiceInfoBO != null) {
                int invoiceType = invoiceInfoBO.getInvoiceType();
                // Invoice types 1 and 2 both count as invoiced; any other type leaves the toggle
                // unselected.
                invoiced = invoiceType == 1 || invoiceType == 2;
            }
        }

        List<View2> list = this.invoicePanel.getChildren();
        // The toggle is added only when the panel already has children and does not hold it yet.
        // Its selected state is set only on that first add, so later calls keep the user's choice.
        if (!CollectionUtils.isEmpty(list) && !list.contains(this.invoiceToggle.getView())) {
            invoiceToggle.setSelected(invoiced);
            invoiceToggle.refresh();
            // Weight 2 matches the printToggle added in initButtons, so the two toggles split the
            // row equally.
            this.invoicePanel.addChild(this.invoiceToggle.getView(), new LayoutParams(-1, -1) {{
                    setWeight(2);
                    setRawMargins(10, 0, 0, 0);
                }});
            this.invoicePanel.relayout();
            this.bottomPanel.relayout();
        }
    }

    public final PayOptionItem defaultPayItem() {
        // pendingCoupon is returned only when partial pay mode is on and auto wipe is off; in
        // every other case the keypad starts on changeItem.
        return !calcRule.isAutoWipeEnabled() && this.calcRule.isPartialPayMode() ? this.pendingCoupon : this.changeItem;
    }

    public final boolean hasPayOfType(int payType) {
        // True when the data cache lists any non-null method of this type, whether active or not;
        // hasPayOfTypeEnabled is the variant that requires isActive.
        List<PayItem2> payList = this.getModuleRegistry().getDataCache().getPayMethods(payType, null);
        if (payList != null && !payList.isEmpty()) {
            for (int i = 0; i < payList.size(); ++i) {
                if (payList.get(i) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void trackPayEvents() {
        // Records one group coupon event for each paid type 9 item and one member coupon event for
        // each paid type 8 item.
        for (int i = 0; i < payMethods.length; ++i) {
            PayOptionItem method = payMethods[i];
            if (method != null && method.getPayType() == 9 && method.getPaidMoney() > 0.0) {
                EventTracker.GROUP_COUPON_PAID.record();
            }
            if (method != null && method.getPayType() == 8 && method.getPaidMoney() > 0.0) {
                EventTracker.VIP_COUPON_PAID.record();
            }
        }
    }

    public boolean isFlagOn() {
        return this.payState.isFlagOn();
    }

    public void adjustMoney() {
        // calcCashMoney gives what remains for changeItem. In partial mode auto wipe zeroes it;
        // otherwise it can only lower the current amount (computed 50 with 30 entered keeps 30).
        // Negative results become 0.
        double value = this.calcCashMoney(changeItem);
        if (calcRule.isPartialPayMode()) {
            if (this.calcRule.isAutoWipeEnabled()) {
                value = 0.0;
            } else {
                value = Math.min(value, this.changeItem.getMoney());
            }
        }
        this.changeItem.setMoney(Math.max(0.0, value));
    }

    public final boolean hasPaymentsBeyondCash() {
        // Any prepay counts. Items whose type is 1 to 6 never count, whatever their money; any
        // other item counts as soon as its money is above 0.
        if (this.hasPrePays()) {
            return true;
        }
        for (int i = 0; i < payMethods.length; ++i) {
            PayOptionItem method = payMethods[i];
            if (method != null && method.getMoney() > 0.0) {
                switch (method.getPayType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    return true;
                }
            }
        }
        return false;
    }

    public View2 getView() {
        return this.rootView;
    }

    public final boolean hasSpaceCharge() {
        // Searches the type 8 methods for an active one named exactly 空间付款. buildPayFlags uses the
        // result to show the last slot of the fallback grid.
        List<PayItem2> payList = this.getModuleRegistry().getDataCache().getPayMethods(8, null);
        if (payList != null && !payList.isEmpty()) {
            for (int i = 0; i < payList.size(); ++i) {
                PayItem2 payInfo = payList.get(i);
                if (payInfo.isActive() && TextUtils2.equalsNullSafe("空间付款", payInfo.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void checkPhoneOrderThenBill() {
        final ServerOrder order = this.getServerOrder();
        // Without a server order there is nothing to query, so billing starts at once (the branch
        // after the if).
        if (order != null) {
            // The returned runnable dismisses the progress; it runs as soon as the query answers,
            // before either branch.
            final Runnable done = this.context.getUi().showProgress(null, "检查支付状态...");
            this.context.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory taskContext) {
                    // The query runs inside the client task. A result of 10303 opens a confirm
                    // dialog; any other result starts billing. Both branches return to the UI
                    // thread first.
                    int ret = taskContext.getItemQueryService().findId(order.getWebOrderId());
                    AppLog.info("PayInputView", "check phone order pay return ret = " + ret);
                    done.run();
                    if (ret == 10303) {
                        PayInputView.this.context.getHost().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayInputView.this.context.getUi().showDialogFull("提示", "顾客正在使用扫码点餐加菜，确认结账吗？", 600, 300, new ClickCallback() {
                                    @Override
                                    public boolean onClicked(boolean yes) {
                                        // Confirming bills the order. Declining clears autoPrint,
                                        // so a later checkout does not inherit the pending auto
                                        // print.
                                        if (yes) {
                                            AppLog.info("PayInputView", "start bill order with 扫码点餐");
                                            PayInputView.this.startBillOrder();
                                        } else {
                                            PayInputView.this.autoPrint = false;
                                        }
                                        AppLog.info("PayInputView", "[checkPhoneOrderPay] 扫码点餐加菜点击取消");
                                        return true;
                                    }
                                }, "再等等", "确认结账");
                            }
                        });
                    } else {
                        PayInputView.this.context.getHost().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.info("PayInputView", "start bill order with 没有扫码点餐");
                                PayInputView.this.startBillOrder();
                            }
                        });
                    }
                }
            });
            return;
        }
        AppLog.info("PayInputView", "start bill order with no check");
        this.startBillOrder();
    }

    public final void initView() {
        // The pay area is added to rootView before the button panel, so it sits above it.
        // initPayArea also creates modifyDepositButton, which it reads at its end.
        this.initPayArea();
        this.initButtons();
    }

    public void clearCoupons() {
        this.getCouponItems().clear();
    }

    public void clearOrderItems() {
        this.getOrderItemList().clear();
    }

    public void resetChange() {
        this.changeItem.setMoney(0.0);
    }

    public boolean isReprintEnabled() {
        return this.reprintEnabled;
    }

    public final void resetCouponPay() {
        // The type 8 item is cast to VipInputItemView, so whatever fills that slot has to be of
        // that class.
        PayOptionItem item = this.findPayItem(8);
        if (item != null) {
            ((VipInputItemView) item).clearCoupons();
        }

    }

    public void clearPayDialog() {
        // Undoes what the show* methods set: drops the callbacks and the dialog view, unlocks the
        // pad, restores both button colours, puts payContainer back, then has the keypad select
        // all.
        this.payChangeListener = null;
        this.clearCallback = null;
        this.textHandler = null;
        this.currentView = null;
        this.numPad.setLocked(false);
        this.checkoutButton.setBackground(this.checkoutButtonColor);
        this.backButton.setBackground(this.backButtonColor);
        this.contentPanel.removeAllViews();
        this.contentPanel.addChild(this.payContainer, this.matchParams);
        this.contentPanel.relayout();
        this.keypad.selectAll();
        this.contentPanel.repaint();
    }

    @Override
    public void onClick(View2 view) {
        // The ids are assigned in this class: 1 reset and 2 deposit (buildChangeRow), 3 back or 4
        // pre-print and 5 checkout (initButtons), 6 and 7 dialog buttons (buildActionButtons), 8
        // backspace, 10 clear amount.
        switch (view.getId()) {
        case 1:
            AppLog.info("PayInputView", "点击 重置");
            EventTracker.RESET_CLICK.track();
            this.onResetClick();
            break;
        case 2:
            EventTracker.DEPOSIT_CLICK.track();
            AppLog.info("PayInputView", "点击 押金");
            this.onDepositClick();
            break;
        case 3:
            AppLog.info("PayInputView", "点击 返回");
            // Back works only with no dialog open and with a table bill. A bill whose name ends in
            // -反结 is refused with a toast instead of reopening the order.
            if (this.currentView == null && this.orderModel.getBill() != null) {
                if (this.orderModel.getBill().getName().endsWith("-反结")) {
                    this.context.getUi().showToast("反结账单不支持返回");
                    break;
                }

                this.context.getOrderFoodView().openOrder(this.orderModel.getBill());
            }
            break;
        case 4:
            AppLog.info("PayInputView", "点击 预打");
            EventTracker.PRE_PRINT_CLICK.track();
            this.onPrePrintClick();
            break;
        case 5:
            AppLog.info("PayInputView", "点击 结账");
            this.onCheckoutClick();
            break;
        case 6:
            this.onConfirmDialog2(false);
            break;
        case 7:
            this.onConfirmDialog2(true);
            break;
        case 8:
            AppLog.info("PayInputView", "点击 退格");
            // Backspace and clear go through handleText as "c" and "clear", so an open dialog's
            // textHandler receives them before the keypad does.
            this.handleText("c");
            break;
        case 10:
            AppLog.info("PayInputView", "点击 清除金额");
            this.handleText("clear");
            EventTracker.CLEAR_AMOUNT.trackWith(this.defaultPayName);
            break;
        default:
            break;
        }

    }

    public void runPending() {
        Runnable action = this.pendingAction;
        if (action != null) {
            action.run();
        }
    }

    public final void onCheckoutClick() {
        // The order matters: the coupon events are recorded first, reportPayTime then resets the
        // pay start, and only after that does the phone order check start billing.
        EventTracker.CHECKOUT_CLICK.track();
        this.trackPayEvents();
        this.reportPayTime();
        this.checkPhoneOrderThenBill();
    }

    public void onCancelDialog() {
        ClickCallback callback = this.clearCallback;
        // The dialog closes only when the callback returns true; a false return keeps it open.
        if (callback != null && callback.onClicked(false)) {
            this.clearPayDialog();
        }

    }

    public final void onResetClick() {
        // Nothing is reset while a payment is running.
        if (this.payState.getPayingCount() > 0) {
            return;
        }

        // The manual reset flag lets applyAutoWipe apply the wipe on the next result even without
        // calcDiscount; applyAutoWipe clears the flag when it fires.
        this.payState.setManualReset(true);
        this.resetPay(false, null);
        ServerOrder serverOrder = this.getServerOrder();
        if (serverOrder == null) {
            return;
        }

        // The local reset has already happened; only the server side cancel is refused, with the
        // rule's message (showToast3 ignores a null message).
        if (!this.calcRule.canCancelPay(serverOrder)) {
            this.showToast3(this.calcRule.getCancelPayMessage(serverOrder));
            return;
        }

        // The task only hops back to the UI thread. showOrderDialog checks again and opens the
        // cancel dialog at most once per state (cancelDialogShown).
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory taskContext) {
                PayInputView.this.context.getHost().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayInputView.this.showOrderDialog();
                    }
                });
            }
        });
    }

    public void onConfirmDialog() {
        ClickCallback callback = this.clearCallback;
        if (callback != null && callback.onClicked(true)) {
            this.clearPayDialog();
        }

    }

    public void onPrePrintClick() {
        // In quick mode the back button takes the place of pre-print, so no pre-print runs. Action
        // 4 here, and action 9 in onPrePrintLast, go to OpOrderTask.
        if (!this.context.getSettings().getShopConfig().getSnack()) {
            this.runOrderOperation(4, "预打印中...", false);
        }

    }

    public void onPrePrintLast() {
        if (!this.context.getSettings().getShopConfig().getSnack()) {
            this.runOrderOperation(9, "预打印中...", false);
        }

    }

    public void resetAll() {
        // Clears the shared state and every item before clearPayDialog and setPayClicked, so the
        // keypad starts on the default item with zero amounts; refreshMoneyLabels then shows the
        // cleared totals.
        this.payState.reset();
        this.pendingAction = null;
        this.spaceLabel.setText(" ");

        for (int i = 0; i < payMethods.length; ++i) {
            PayOptionItem method = payMethods[i];
            if (method != null) {
                method.reset();
            }
        }

        this.clearPayDialog();
        this.setPayClicked(this.defaultPayItem());
        this.modifyDepositButton.setVisibility(!this.context.getSettings().getShopConfig().getDeposit() ? 4 : 0);
        this.refreshMoneyLabels();
    }

    public void showOrderDialog() {
        ServerOrder serverOrder = this.getServerOrder();
        // The flag is set before the controller is shown, so repeated resets open at most one
        // cancel dialog.
        if (!this.payState.isCancelDialogShown() && this.calcRule.canCancelPay(serverOrder)) {
            this.payState.setCancelDialogShown(true);
            new CancelPayController(this, serverOrder).show();
        }
    }

    public final void onDepositClick() {
        ServerOrder serverOrder = this.payState.getServerOrder();
        if (serverOrder != null) {
            // For joined tables with deposits on, the page is refused when any table other than
            // the main table holds a deposit above 0; those deposits are edited per table.
            if (this.payState.isDepositOn()) {
                ProductInfo2 payDefault = this.getJoinTable();
                if (payDefault != null) {
                    String tableName = payDefault.getMainTableName();
                    TableOrderInfo[] bills = this.context.getTable().getItemsByGroup(payDefault.getId());
                    if (bills != null) {
                        for (int i = 0; i < bills.length; ++i) {
                            TableOrderInfo billInfo = bills[i];
                            if (!TextUtils2.equalsNullSafe(billInfo.getName(), tableName) && billInfo.getDeposit() != null && billInfo.getDeposit().getMoney() > 0.0F) {
                                this.context.getUi().showToast("单台非主桌有押金，请到单台区修改押金");
                                return;
                            }
                        }
                    }
                }
            }

            // The deposit page is given the order model as its page before it is shown.
            DepositPage depositPage = new DepositPage(this.context, serverOrder);
            depositPage.page = this.orderModel;
            depositPage.show();
        }

    }

    public void showCloudError() {
        this.context.getUi().showMessageDialog("提示", "连接云服务器失败，无法使用会员卡结账", new ClickCallback() {
            @Override
            public boolean onClicked(boolean confirmed) {
                return true;
            }
        });
    }

    public static SelectItemView getPrintToggle(PayInputView view) {
        return view.printToggle;
    }

    public void resetCouponWithMessage(String message) {
        VipInputItemView vipItem = (VipInputItemView) this.findPayItem(8);
        if (vipItem != null) {
            AppLog.infoFormat("PayInputView", "重置营销优惠券，%s", new Object[]{message});
            vipItem.clearCoupons();
        }

    }

    public void showToast3(String text) {
        // A null message is skipped, so callers can pass a rule message that may be absent.
        if (text == null) {
            return;
        }
        this.context.getUi().showToast(text);
    }

    public boolean isDepositOn() {
        return this.payState.isDepositOn();
    }

    public boolean isInvoiceRequested() {
        SelectItemView toggle = this.invoiceToggle;
        // False before the toggle exists or while it is unselected.
        return toggle != null && toggle.isSelected();
    }

    public boolean isNoPayYet() {
        return this.payState.isNoPayYet();
    }

    public synchronized void resetSessionId() {
        this.sessionId = null;
    }

    public static String getPayName(PayInputView view) {
        return view.defaultPayName;
    }

    public void refreshAfterPay() {
        this.setAutoPayFlag(false);
    }

    public static String[] getPayNames(PayInputView view) {
        return view.payNames;
    }

    /**
     * Adds the paid money of every item except type 6 items and skipItem, plus the extra pay
     * money held in state.
     */
    public double sumPaid(PayOptionItem skipItem) {
        return sumPaidExcluding(skipItem);
    }

    public static ControllerView getChangeLabel(PayInputView view) {
        return view.spaceLabel;
    }

    public final void initPayArea() {
        final ViewFactory factory = this.context.getHost();
        this.payContainer = factory.createVerticalPanel();
        PreferenceStore preferences = this.context.getSettings().getPreferences();
        // The saved layout is read from the setPayMethod_ preference. With one, buildPayMethods
        // lays out the saved methods in their order; without one, buildCouponArea uses the fixed
        // list. PayState holds it before buildPayMethods reads it back.
        PayMethodInfo3 methodInfo = PayMethodInfo3.DEFAULT.readObjectWithVersion(preferences.getString("setPayMethod_", (String) null));
        this.payState.setPayMethodInfo(methodInfo);
        if (methodInfo != null) {
            this.buildPayMethods(factory, this.payContainer);
        } else {
            this.buildCouponArea(factory, this.payContainer);
        }

        final Color lineColor = new Color(620756991, true);
        Color titleColor = new Color(-855638017, true);
        Color whiteColor = new Color(-1);
        TextStyle mediumFont = factory.font(16);
        TextStyle normalFont = factory.font(14);
        TextStyle bigFont = factory.font(20);
        this.receivedLabel = this.buildLabel(factory, bigFont);
        this.discountLabel = this.buildLabel(factory, bigFont);
        this.depositLabel = this.buildLabel(factory, bigFont);
        this.depositNoteLabel = this.buildLabel(factory, normalFont);
        this.depositNoteLabel.setTextColor(titleColor);
        // Status line written by showMessage; resetAll and resetPay put a single space back in it.
        this.spaceLabel = factory.createLabel(" ", factory.font(14));
        this.payContainer.addChild(this.spaceLabel, new LayoutParams(-1, -2) {{
                setMargins(factory, 15, 5, 0, 0);
            }});
        PanelBuilder statRow = factory.createHorizontalPanel();
        View2 consumeView = this.buildStatRow(factory, normalFont, -2, "消费金额", this.receivedLabel, 16, 10, 0);
        statRow.addChild(consumeView, new LayoutParams(0, -1) {{
                setWeight(3);
            }});
        View2 discountView = this.buildStatRow(factory, normalFont, -2, "优惠金额", this.discountLabel, 16, 0, 0);
        statRow.addChild(discountView, new LayoutParams(0, -1) {{
                setWeight(2);
                setMargins(factory, 10, 0, 0, 0);
            }});
        // With deposits on, the stat and payable rows get fixed heights and tighter margins to
        // leave room for the deposit row; without deposits they wrap their content.
        if (this.payState.isDepositEnabled()) {
            this.payContainer.addChild(statRow, new LayoutParams(-1, factory.dp(22)) {{
                    setMargins(factory, 10, 5, 10, 15);
                }});
        } else {
            this.payContainer.addChild(statRow, new LayoutParams(-1, -2) {{
                    setMargins(factory, 10, 5, 10, 21);
                }});
        }

        if (this.payState.isDepositEnabled()) {
            this.depositPanel = factory.createHorizontalPanel();
            this.depositPanel = this.buildDepositRow(factory, normalFont, factory.dp(56), titleColor, "押", "金", this.depositLabel, this.depositNoteLabel, 16, 10);
            this.payContainer.addChild(this.depositPanel, new LayoutParams(-1, factory.dp(22)) {{
                    setMargins(factory, 10, 0, 0, 0);
                }});
        }

        this.payableLabel = this.buildLabel(factory, bigFont);
        PanelBuilder buttonFrame = factory.createFrame();
        PanelBuilder buttonRow = factory.createHorizontalPanel();
        // buildChangeRow creates modifyDepositButton and the reset button; it must run before the
        // visibility call at the end of this method reads modifyDepositButton.
        this.buildChangeRow(factory, mediumFont, buttonRow);
        buttonFrame.addChild(buttonRow, new LayoutParams(-1, -2));
        PanelBuilder payableRow = factory.createHorizontalPanel();
        View2 payableView = this.buildStatRow(factory, normalFont, -2, "应收金额", this.payableLabel, 16, 10, 0);
        payableRow.addChild(payableView, new LayoutParams(0, -1) {{
                setWeight(3);
            }});
        payableRow.addChild(buttonFrame, new LayoutParams(0, -1) {{
                setWeight(2);
                setMargins(factory, 10, 0, 0, 0);
            }});
        if (this.payState.isDepositEnabled()) {
            this.payContainer.addChild(payableRow, new LayoutParams(-1, factory.dp(40)) {{
                    setMargins(factory, 10, 4, 10, 10);
                }});
        } else {
            this.payContainer.addChild(payableRow, new LayoutParams(-1, -2) {{
                    setMargins(factory, 10, 0, 10, 21);
                }});
        }

        Separator divider = factory.createDivider(1, 0, lineColor);
        this.payContainer.addChild(divider, new LayoutParams(-1, -2) {{
                setMargins(factory, 10, 0, 10, 0);
            }});
        PanelBuilder inputRow = factory.createHorizontalPanel();
        ControllerView payTitleLabel = this.buildLabel(factory, factory.font(20));
        // The keypad gets the title label here and the amount field below; setPayClicked later
        // points the keypad at an item.
        keypad.setListener(payTitleLabel);
        inputRow.addChild(payTitleLabel, new LayoutParams(factory.dp(66), -2) {{
                setGravity(16);
                setMargins(factory, 10, 0, 0, 0);
            }});
        InputField moneyInput = factory.createEditText("", "");
        keypad.setInputView(moneyInput);
        // Typing only records an event when the current pay name equals payNames[1] or
        // payNames[2]; other names type without tracking.
        moneyInput.setTextChangeListener(new ViewCallback() {
            @Override
            public void onResult(InputField view) {
                if (TextUtils2.equalsNullSafe(PayInputView.getPayName(PayInputView.this), PayInputView.getPayNames(PayInputView.this)[1])) {
                    EventTracker.WECHAT_INPUT.trackWith("微信");
                } else if (TextUtils2.equalsNullSafe(PayInputView.getPayName(PayInputView.this), PayInputView.getPayNames(PayInputView.this)[2])) {
                    EventTracker.ALIPAY_INPUT.trackWith("支付宝");
                }

            }

            public void onTextCleared(View2 view) {
            }
        });
        moneyInput.setTextColor(whiteColor);
        moneyInput.setFont(factory.styledFont(1, 40));
        moneyInput.setEditable(true);
        payTitleLabel.setText("现   金");
        payTitleLabel.setTextColor(titleColor);
        View2 currencyLabel = factory.createLabel("￥", factory.styledFont(1, 40));
        currencyLabel.setTextColor(whiteColor);
        inputRow.addChild(currencyLabel, new LayoutParams(16));
        inputRow.addChild(moneyInput, new LayoutParams(16) {{
                setWeight(1);
            }});
        SelectableView clearButton = ConfirmDialogView2.createCloseButton(factory);
        View2 clearView = clearButton.getView();
        LayoutParams clearParams = ConfirmDialogView2.closeButtonParams(factory);
        clearParams.setGravity(16);
        clearParams.setMargins(factory, 0, 0, 20, 0);
        inputRow.addChild(clearView, clearParams);
        // Id 10 reaches onClick, which sends "clear" through handleText and tracks the clear with
        // defaultPayName.
        clearButton.setId(10);
        clearButton.setClickListener(this);
        LayoutHolder changeFrame = factory.createFrame();
        changeFrame.setBackgroundColor(new Color(0, true));
        PanelBuilder changeRow = factory.createHorizontalPanel();
        this.changeTitleLabel = factory.createLabel("", mediumFont);
        // Tapping the change title goes to a PayQrClickListener, not to onClick.
        this.changeTitleLabel.setClickListener(new PayQrClickListener(this));
        this.changeTitleLabel.setTextColor(titleColor);
        this.changeValueLabel = factory.createLabel("", factory.font(28));
        this.changeValueLabel.setTextColor(whiteColor);
        changeRow.addChild(this.changeTitleLabel, new LayoutParams(-2, -2) {{
                setGravity(16);
                setMargins(factory, 20, 0, 20, 0);
            }});
        changeRow.addChild(this.changeValueLabel, new LayoutParams(0, -2) {{
                setWeight(1);
            }});
        changeFrame.addChild(changeRow, new LayoutParams(-1, -2) {{
                setGravity(16);
                setMargins(factory, 0, 0, 0, 0);
            }});
        // draws the left border line of the change area
        changeFrame.setChildPainter(new ChildPainter() {
            @Override
            public void paintChildren(CanvasPainter canvas, int width, int height) {
                canvas.setColor(lineColor);
                canvas.drawLine(0, 0, 0, height);
            }
        });
        PanelBuilder moneyRow = factory.createHorizontalPanel();
        moneyRow.addChild(inputRow, new LayoutParams(0, -1) {{
                setWeight(3);
            }});
        changeFrame.enableClipping();
        moneyRow.addChild(changeFrame, new LayoutParams(0, -1) {{
                setWeight(2);
                setMargins(factory, 10, 0, 0, 0);
            }});
        this.payContainer.addChild(moneyRow, new LayoutParams(-1, factory.scaledHeight(68)) {{
                setMargins(factory, 10, 0, 10, 0);
            }});
        // contentPanel is the frame the dialogs swap into; payContainer is its first child and the
        // one clearPayDialog restores.
        this.contentPanel = factory.createFrame();
        this.contentPanel.setBackgroundColor(new Color(1714235967, true));
        this.contentPanel.addChild(this.payContainer, this.matchParams);
        this.contentPanel.enableClipping();
        this.rootView.addChild(this.contentPanel, new LayoutParams(-1, 0) {{
                setWeight(4);
                setMargins(factory, 0, 0, 0, 10);
                setMaxSize(0, 480);
            }});
        // The visibility follows the shop's deposit setting; resetAll applies the same rule again.
        this.modifyDepositButton.setVisibility(!this.context.getSettings().getShopConfig().getDeposit() ? 4 : 0);
    }

    public double calcChange(PayOptionItem item) {
        // What is still due for this item: wipe plus extra discount (plus system wipe in round-off
        // mode) minus what the other items paid, never below 0. For example, 100 + 0 with 60 paid
        // elsewhere leaves 40.
        double paid = this.sumPaid(item);
        BillCalcResult result = this.payState.getBillResult();
        double sum = 0.0;
        if (result != null) {
            sum += result.getWipe() + result.getExtraDiscount() + (this.payState.isRoundOffMode() ? result.getSystemWipeMoney() : 0.0);
        }

        return Math.max(0.0, sum - paid);
    }

    public double getSumPrePayTotal() {
        // Sums every prepay of the order and of its reservation, passing -1 as both type and
        // sub-type.
        return PrePayTotals.sum(this.payState.getServerOrder(), this.getPreOrder(), -1, -1);
    }

    public static OpOrderTask getOpTask(PayInputView view) {
        return view.opTask;
    }

    public void setFlagState(boolean isFlag) {
        this.payState.setRefreshPending(isFlag);
    }

    public void refreshDiffMoney() {
        ServerOrder order = this.payState.getServerOrder();
        double diffMoney = 0.0;
        if (order != null) {
            // Other items' money plus changeItem gives the total paid. money = min(total - payable
            // - type 3, getPayPrepay()); for example, 60 + 40 against 88 due, with prepay 40,
            // gives min(12, 40) = 12 change.
            double otherPayMoney = this.sumPaidExcluding(this.changeItem);
            double totalPayMoney = this.changeItem.getMoney() + otherPayMoney;
            double money = Math.min(totalPayMoney - this.payState.getRealMoney() - this.paidOfType(3), this.getPayPrepay());
            CouponPaymentHandler paymentPage = (CouponPaymentHandler) this.findPayItem(5);
            // While the type 5 coupon page is paid and in use, the diff is simply getPayPrepay().
            // Otherwise a non-negative diff becomes 0 when changeItem holds no money and nothing
            // can be given back.
            if (paymentPage != null && paymentPage.isPaidInUse()) {
                money = this.getPayPrepay();
            } else if (!(money < 0.0) && !(this.changeItem.getMoney() > 0.0) && !(order.getCanBackPrePayMoney() > 0.0)) {
                money = 0.0;
            }

            BillCalcResult result;
            // The diff stays 0 only in round-off mode with a shortfall, nothing in changeItem
            // (which is the keypad's item), no other payments, and a result whose needed system
            // wipe exceeds the shortfall (wipe 0.5 against -0.3); in that case the shortfall is
            // not shown.
            if (!this.payState.isRoundOffMode() || !(money < 0.0) || this.changeItem != this.keypad.getItem() || this.changeItem == null
                    || this.changeItem.getMoney() != 0.0 || this.hasPaymentsBeyondCash() || (result = this.payState.getBillResult()) == null
                    || MoneyUtils.isNonPositive(result.getNeedSystemWipeMoney() + money)) {
                diffMoney = money;
            }

            AppLog.infoFormat("PayInputView", "%s calcDiffMoney realMoney=%f diffMoney=%f pays=%f otherPays=%f", this,
                    Double.valueOf(this.payState.getRealMoney()), Double.valueOf(diffMoney), Double.valueOf(totalPayMoney), Double.valueOf(otherPayMoney));
        }

        // The diff is stored before refreshLabels, which reads it back from PayState.
        this.payState.setDiffMoney(diffMoney);
        this.refreshLabels();
    }

    public double getSpecialDiscount() {
        // Type 9 prepays take priority. Otherwise the newest type 9 discount record opened at the
        // same time as the order supplies the amount, kept in hundredths: 1250 becomes 12.5.
        double money = this.sumPrePay(9, -1);
        if (money > 0.0) {
            return money;
        }

        BillDiscount[] discounts = this.getDiscountRecords();
        ServerOrder order = this.payState.getServerOrder();
        if (discounts != null && order != null) {
            long openTime = order.getOpenTime();

            for (int i = discounts.length - 1; i >= 0; --i) {
                BillDiscount discount = discounts[i];
                if (discount != null && discount.getType() == 9 && discount.getOpenTime() == openTime) {
                    return (double) discount.getAmount() / 100.0;
                }
            }
        }

        return 0.0;
    }

    public double getCashPay() {
        // Reads the type 4 item's money; 0 when the grid has no such item.
        PayOptionItem item = this.findPayItem(4);
        if (item != null) {
            return item.getMoney();
        }
        return 0.0;
    }

    public static Runnable setPendingAction(PayInputView view, Runnable action) {
        view.pendingAction = action;
        return action;
    }

    public final boolean hasPrePays() {
        ServerOrder order = this.payState.getServerOrder();
        if (order != null) {
            // Any non-null prepay entry counts, whatever its money.
            PayOrder3[] prePays = order.getPrePays();
            if (prePays != null) {
                for (PayOrder3 line : prePays) {
                    if (line != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isGroupCouponSelected() {
        // The type 9 slot is cast to ActionItem; it counts as selected once it holds any pay
        // items.
        ActionItem item = (ActionItem) this.findPayItem(9);
        return item != null && !item.getPayItems().isEmpty();
    }

    public static void resetCouponPayStatic(PayInputView view) {
        view.resetCouponPay();
    }

    public boolean hasPayQrReady() {
        PayQrPanel panel = (PayQrPanel) this.findPayItem(16);
        return panel != null && panel.isCardPay();
    }

    public View2 getCurrentView() {
        return this.currentView;
    }

    public void setAmountText(String text) {
        this.hintLabel.setText(text);
    }

    public void setFlagPay(boolean isFlagPay) {
        this.payState.setManualWipeChanged(isFlagPay);
    }

    public PayState getPayState() {
        return this.payState;
    }

    public long getTradeTimeMillis() {
        return this.payState.getTradeTimeMillis();
    }

    /**
     * The paid money of every item except type 6 items and skipItem, plus the extra pay money
     * held in state.
     */
    public double sumPaidExcluding(PayOptionItem skipItem) {
        double sum = 0.0;

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            // Type 6 items are always left out, so changeItem's amount never counts here; for
            // example, type 6 at 50, type 11 at 30 and type 9 at 20, skipping the type 9 item,
            // gives 30 plus the extra pay money.
            if (item != null && item != skipItem && item.getPayType() != 6) {
                sum += item.getPaidMoney();
            }
        }

        return sum + this.payState.getExtraPayMoney();
    }

    public double getFirstPayAmount() {
        PayOptionItem item = this.findPayItem(3);
        // The type 3 item's money, or 0 when the grid has no such item.
        return item != null ? 0.0 + item.getMoney() : 0.0;
    }

    public BillCalcRule getCalcRule() {
        return this.calcRule;
    }

    public double getPaidTotal() {
        // Returns the diff money, the same value as getDiffMoney.
        return this.payState.getDiffMoney();
    }

    public OrderBuilder getOrderBuilder() {
        return this.orderBuilder;
    }

    public boolean hasPrePayOpen() {
        return this.payState.hasPrePayOpen();
    }

    public void updateInfo(ServerOrder order, int option) {
        AppLog.infoFormat("PayInputView", "updateInfo action=%d billId=%s", Integer.valueOf(option), order == null ? "" : order.getBillId());
        // Option 14 with an order already loaded keeps the pay items' current amounts: the arg is
        // rebuilt from them, and the holder gets the order only afterwards. Any other call takes
        // the order's stored calc arg and sets the holder first.
        boolean noChangeBillArg = this.payState.getServerOrder() != null && option == 14;
        AppLog.infoFormat("PayInputView", "noChangeBillArg = %s", Boolean.valueOf(noChangeBillArg));
        if (!noChangeBillArg) {
            this.orderModel.getOrderHolder().setServerOrder(order);
        }

        // A null order throws, but on the other paths the holder has already been given null.
        if (order == null) {
            AppLog.infoFormat("PayInputView", "updateInfo serverOrder is null!");
            throw new NullPointerException("updateInfo serverOrder is null!");
        }
        // PayState needs the order before refreshInvoice, which reads it through getServerOrder.
        this.payState.setServerOrder(order);
        this.refreshInvoice();
        OrderParams billArg;
        if (noChangeBillArg) {
            billArg = this.buildOrderArg();
            this.orderModel.getOrderHolder().setServerOrder(order);
        } else {
            billArg = order.getCalcBillArg();
        }

        // Option 13 passes the stored arg to the calc rule before pricing.
        if (option == 13 && billArg != null) {
            this.calcRule.applyBillArg(order, billArg, false);
        }

        if (billArg == null) {
            billArg = this.newBillArg();
        }

        // An order with a member prepay copies its member id and password into an arg that has no
        // member id yet, so the member stays on the bill.
        if (StringUtils.isEmpty(billArg.getVipId()) && order.haveVipPrePay()) {
            AppLog.infoFormat("PayInputView", "have vipPrepay,calc serverOrder= %s update billArg vipInfo, vipId=%s", order.getBillId(), order.getVipId());
            billArg.setVipId(order.getVipId());
            billArg.setVipPwd(order.getVipPwd());
        }

        // Options 13 and 14 price with calcDiscount on, and the option itself is passed on as the
        // task's pay flag.
        this.applyPayments(order, this.updateBillArgInfo(billArg, false), false, option == 13 || option == 14, option);
    }

    public void startBillOrder() {
        this.startBillOrderWith(this.autoPrint);
    }

    public void startBillOrderWith(boolean enableSync) {
        // The checker gets the current autoPrint, which is then cleared, so each checkout prints
        // automatically at most once.
        new BillOrderChecker(this).setPaused(enableSync);
        this.autoPrint = false;
    }

    public void checkAndRefreshPay() {
        // One-shot: the flag is cleared before the refresh runs, so a refresh that sets it again
        // runs one more time.
        if (this.payState.isRefreshPending()) {
            this.payState.setRefreshPending(false);
            AutoBillHelper.refresh(this);
        }

    }

    public double getDiscountRounded() {
        return this.payState.getDiscountRounded();
    }

    public String getPayMethodsLabel() {
        // Returns 微信 or 支付宝 alone, both as 微信、支付宝, or an empty string when neither item holds
        // money.
        PayOptionItem wechatItem = (BillPayView) this.findPayItem(11);
        PayOptionItem alipayItem = (BillPayView) this.findPayItem(12);
        String label;
        if (wechatItem != null && wechatItem.hasMoney()) {
            label = "微信";
        } else {
            label = "";
        }

        if (alipayItem != null && alipayItem.hasMoney()) {
            if (label.isEmpty()) {
                label = "支付宝";
            } else {
                label = label + "、支付宝";
            }
        }

        return label;
    }

    public long getTradeTime() {
        return this.tradeTime;
    }

    public void setDefaultPayName(String defaultPayName) {
        this.defaultPayName = defaultPayName;
    }

    public void setAutoPrint(boolean autoPrint) {
        // Setting the flag starts checkout immediately.
        this.autoPrint = autoPrint;
        this.onCheckoutClick();
    }

    public synchronized String getSessionId() {
        if (this.sessionId == null) {
            this.sessionId = UUID.randomUUID().toString();
        }

        return this.sessionId;
    }

    public void setCreditFlag(boolean flag) {
        this.payState.setCreditFlag(flag);
    }

    public double getPayableValue() {
        return this.payState.getRealMoney();
    }

    public final Catalog getShopInfo() {
        return this.context.getDataCache().getPayHistory();
    }

    public void applyPayments(ServerOrder order, OrderParams billArg, boolean isInit, boolean calcDiscount, int payFlag) {
        AppLog.infoFormat("PayInputView", "updateInfo billArg=%s", new Object[]{billArg.toBlankString()});
        // The first call prices the order synchronously and handles the result before any task
        // runs. The flag is cleared first, because onBillResult can reach applyPayments again
        // through calcPay.
        if (this.payState.needsInitialCalc()) {
            this.payState.setNeedsInitialCalc(false);
            BillCalcResult result = this.calcRule.calculate(this.getShopInfo(), order, billArg);
            if (result != null) {
                this.onBillResult(result, billArg, false);
            }
        }

        // Outside the initial state, when nothing is consumed, pay lines whose method has rtype 2
        // are dropped from the arg; lines whose method cannot be found are kept.
        if (!this.payState.isInitialState() && this.payState.getConsumeMoney() <= 0.0 && billArg.getPays() != null) {
            List<PayOrderItem> pays = new ArrayList<>(Arrays.asList(billArg.getPays()));
            Iterator<PayOrderItem> iterator = pays.iterator();

            while (iterator.hasNext()) {
                PayItem2 method = this.methodOf(iterator.next());
                if (method != null && method.getRtype() == 2) {
                    iterator.remove();
                }
            }

            billArg.setPays(pays.toArray(new PayOrderItem[pays.size()]));
        }

        // The task carries the view, the shared state and the order. payFlag is the option from
        // updateInfo, or 0 from resetPay and setAutoPayFlag.
        CalcBillTask task = new CalcBillTask(this, this.payState, order);
        task.setBillArg(billArg);
        task.setInit(isInit);
        task.setRecalc(calcDiscount);
        this.context.getClientTask().submitTask(task, payFlag);
    }

    public final OrderParams updateBillArgInfo(OrderParams billArg, boolean refresh) {
        // A null arg starts from a fresh OrderParams, so the result is never null.
        if (billArg == null) {
            billArg = this.newBillArg();
        }

        AppLog.infoFormat("PayInputView", "updateBillArgInfo billArg=%s", new Object[]{billArg.toBlankString()});

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem method = this.payMethods[i];
            if (method != null) {
                // The type 4 item refreshes when the member changed. In the initial state, without
                // a member and without a deposit, it is also cleared with an empty result and
                // written back into the arg.
                if (method.getPayType() == 4) {
                    boolean vipChange = this.isVipChanged(this.payState.getServerOrder(), billArg);
                    method.applyPayments(billArg, refresh || vipChange);
                    if (this.payState.isInitialState() && StringUtils.isEmpty(billArg.getVipId()) && !this.payState.isDepositOn()) {
                        method.onDiscountChanged(new BillCalcResult());
                        method.writeTo(new OrderBuilder(billArg));
                    }
                } else {
                    method.applyPayments(billArg, refresh);
                }
            }
        }

        // Prepays are applied between the two passes, so the second pass and onRefresh see them in
        // the arg.
        this.prePayTotals.apply(this, this.payState.getServerOrder(), billArg);

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem method = this.payMethods[i];
            if (method != null) {
                method.applyPayments(billArg, refresh);
                method.onRefresh();
            }
        }

        // The order model gets the final arg, and it is also returned for applyPayments.
        this.orderModel.setBillArg(billArg);
        this.orderModel.applyBillArg(billArg);
        return billArg;
    }

    public final boolean isVipChanged(ServerOrder order, OrderParams billArg) {
        // True only when the order's option has bit 8 set and the arg carries both a member id and
        // a member.
        return (order.getOption() & 8) == 8 && !StringUtils.isEmpty(billArg.getVipId()) && billArg.getVip() != null;
    }

    public final double sumOtherPays(OrderParams billArg) {
        PayOrderItem[] pays = billArg.getPays();
        double total = 0.0;
        if (pays != null && pays.length > 0) {
            for (PayOrderItem item : pays) {
                // Counts positive lines whose method is unknown or has a non-zero rtype, then adds
                // every coupon's pay money: lines of 30 (rtype 1) and 20 (rtype 0) with a coupon
                // of 5 give 35.
                if (item != null && item.getMoney() > 0.0 && (this.methodOf(item) == null || this.methodOf(item).getRtype() != 0)) {
                    total += item.getMoney();
                }
            }
        }

        Coupon[] coupons = billArg.getCoupons();
        if (ArrayUtils3.isNotEmptyArray(coupons)) {
            for (int i = 0; i < coupons.length; i++) {
                total += coupons[i].getPayMoney();
            }
        }

        return total;
    }

    /** A pay line's method; the lines the items write (OrderBuilder) carry only its id. */
    public final PayItem2 methodOf(PayOrderItem item) {
        return item.getPayMethod() != null ? item.getPayMethod() : this.context.getPayRepository().getPayMethodByName(item.getPayMethodId());
    }

    public final boolean hasCardPay(OrderParams billArg) {
        // True for any positive line whose method has rtype 0, which are the lines sumOtherPays
        // leaves out.
        PayOrderItem[] pays = billArg.getPays();
        if (pays != null && pays.length > 0) {
            for (PayOrderItem item : pays) {
                if (item != null && item.getMoney() > 0.0 && this.methodOf(item) != null && this.methodOf(item).getRtype() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void replacePay(OrderParams billArg, PayOrderItem newPay) {
        PayOrderItem[] pays = billArg.getPays();
        if (pays != null && pays.length >= 1) {
            // Lines whose method shares the new pay's rtype are replaced; null lines are dropped
            // and the new pay goes last. With no existing lines, the arg holds just the new pay.
            int payType = newPay.getPayMethod().getRtype();
            List<PayOrderItem> result = new ArrayList<>();

            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem item = pays[i];
                if (item != null && (this.methodOf(item) == null || this.methodOf(item).getRtype() != payType)) {
                    result.add(item);
                }
            }

            result.add(newPay);
            billArg.setPays(result.toArray(new PayOrderItem[0]));
            return;
        }
        billArg.setPays(new PayOrderItem[]{newPay});
    }

    public final boolean hasPayOfTypeEnabled(int payType) {
        // Requires at least one active method of the type; unlike hasPayOfType, the list entries
        // are dereferenced without a null check.
        List<PayItem2> payList = this.getModuleRegistry().getDataCache().getPayMethods(payType, null);
        if (payList != null && !payList.isEmpty()) {
            for (int i = 0; i < payList.size(); ++i) {
                if (payList.get(i).isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void buildPayMethods(final ViewFactory factory, PanelBuilder parent) {
        boolean[] flags = this.buildPayFlags();
        this.payState.setPayFlags(flags);
        PayMethodInfo2[] methods = this.payState.getPayMethodInfo().getPayMethodInfos();
        // Sorts by sortIndex, with a null entry counting as 0, so the grid follows the saved
        // order.
        Arrays.sort(methods, new Comparator<PayMethodInfo2>() {
            @Override
            public int compare(PayMethodInfo2 first, PayMethodInfo2 second) {
                return Double.compare(first == null ? 0 : first.getSortIndex(), second != null ? second.getSortIndex() : 0);
            }
        });
        PanelBuilder grid = factory.createVerticalPanel();
        final int gap = factory.dp(10);
        parent.addChild(grid, new LayoutParams(-1, 0) {{
                setWeight(1);
                setMargins(factory, 0, 0, gap, 0);
            }});
        // One slot per saved method, hidden ones included, so findPayItem can still find a hidden
        // method's item.
        this.payMethods = new PayOptionItem[methods.length];
        // A new row starts when the shown count reaches 0, 5 or 10. Since 100 is never reached,
        // everything after the tenth shown method goes into the third row: 12 shown gives rows of
        // 5, 5 and 2, then padding.
        int[] rowStarts = new int[]{0, 5, 10, 100};
        PanelBuilder row = null;
        int count = 0;
        int inRow = 0;
        int rows = 0;

        for (int index = 0; index < methods.length; ++index) {
            PayOptionItem item = PayOptionItem.createItem(factory, this, methods[index]);
            this.payMethods[index] = item;
            if (methods[index].isStartUse() && methods[index].isShow()) {
                if (row == null || count == rowStarts[rows]) {
                    ++rows;
                    row = factory.createHorizontalPanel();
                    grid.addChild(row, new LayoutParams(-1, 0) {{
                            setWeight(1);
                            setRawMargins(0, gap, 0, 0);
                        }});
                    inRow = 0;
                }

                ++count;
                ++inRow;
                View2 view = item.getView();
                row.addChild(view, new LayoutParams(0, -1) {{
                        setWeight(1);
                        setRawMargins(gap, 0, 0, 0);
                    }});
                // Padding runs only at the last method, whether or not that method is shown, and
                // only while the grid is short of three full rows of five.
                if ((rows < 3 || inRow < 5) && index == methods.length - 1) {
                    this.fillEmptyCells(factory, rows, grid, inRow, gap, row, 5, 3);
                }
            } else if (index == methods.length - 1 && (rows < 3 || inRow < 5)) {
                this.fillEmptyCells(factory, rows, grid, inRow, gap, row, 5, 3);
            }
        }

    }

    public final boolean applyAutoWipe(BillCalcResult result, OrderParams tempArg, boolean calcDiscount) {
        // A result whose quantity is 15 also lets the wipe apply, just like a manual reset.
        boolean popResult = result.getQuantity() == 15;
        double otherPays = this.sumOtherPays(tempArg);
        boolean cardPay = this.hasCardPay(tempArg);
        double prepayTotal = this.getSumPrePayTotal();
        boolean hasAmount = otherPays > 0.0 || prepayTotal > 0.0;
        ServerOrder serverOrder = this.getServerOrder();
        // The wipe applies on a calcDiscount call for an order that is not pre-printed, after a
        // manual reset, or for that quantity, and only with auto wipe on, a bill that is not free,
        // and a positive wipe.
        if ((calcDiscount && serverOrder != null && !serverOrder.isPrePrint() || this.payState.isManualReset() || popResult)
                && this.calcRule.isAutoWipeEnabled() && !tempArg.isFree() && result.getWipe() > 0.0) {
            this.payState.setManualReset(false);
            // In round-off mode without a card pay, the system wipe still needed is taken off the
            // wipe.
            double wipe = this.payState.isRoundOffMode() && !cardPay ? result.getWipe() - result.getNeedSystemWipeMoney() : result.getWipe();
            // With a card pay, or with nothing else paid, changeItem takes wipe - prepays - other
            // pays (120 - 0 - 0 = 120) and replaces its pay line. Returning true stops
            // onBillResult; otherwise changeItem is zeroed.
            if (cardPay || !hasAmount) {
                this.changeItem.setMoney(Math.max(wipe - prepayTotal - otherPays, 0.0));
                if (this.changeItem.getMoney() > 0.0) {
                    this.replacePay(tempArg, new PayOrderItem(this.changeItem.findPayItem(), this.changeItem.getMoney()));
                }
                this.refreshAfterPay();
                return true;
            }
            this.changeItem.setMoney(0.0);
        }
        return false;
    }

    public void onBillResult(BillCalcResult result, OrderParams tempArg, boolean calcDiscount) {
        // The initial state is read before updateResult, and it is this value, not calcDiscount,
        // that applyAutoWipe receives.
        boolean initialState = this.payState.isInitialState();
        double vipOriginPrice = this.orderModel.getVipOriginPrice();
        boolean isFree = tempArg.isFree();
        boolean isVipOrCouponDiff = this.payState.updateResult(result, vipOriginPrice, isFree);
        // payAmountDiff carries the reason for a recalculation; it stays null when nothing
        // changed. An item that reports a changed discount overwrites it with its own name.
        String payAmountDiff = isVipOrCouponDiff ? "需支付金额改变" : null;
        this.refreshMoneyLabels();

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null && item.onDiscountChanged(result)) {
                payAmountDiff = item.getItemName();
            }
        }

        // When the auto wipe fires, it already set changeItem and resubmitted through
        // refreshAfterPay, so the rest is skipped.
        if (this.applyAutoWipe(result, tempArg, initialState)) {
            return;
        }

        this.keypad.refresh();
        // The field takes the focus back and keeps its caret, so the next key adds to the amount
        // typed (refresh selects the whole text only when the item's amount changed).
        if (this.currentView == null) {
            this.keypad.inputView.requestFocus();
        }

        double total = this.payState.getRealMoney();
        double payable = this.payState.getPayableMoney();
        double sumPayMethod = this.sumPaidExcluding(this.changeItem) - this.paidOfType(3);
        // A positive total, an empty changeItem, no partial mode, and prepays short of the total:
        // recalculate when nothing else pays, or when a no-overpay method pays more than is
        // payable.
        if (MoneyUtils.isPositive(total) && this.changeItem.getMoney() == 0.0 && !this.calcRule.isPartialPayMode() && this.getSumPrePayTotal() - total < -0.005) {
            if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(sumPayMethod)) == 0) {
                payAmountDiff = "需付款 且 现金支付为0 且 其他支付为0";
            } else if (NumericUtils.isPositiveAmount(sumPayMethod - payable) && this.hasCouponPayMethod()) {
                payAmountDiff = "有不能超额支付的支付方式且支付金额超过需付金额, 应付=" + payable + " 总支付=" + sumPayMethod;
            }
        } else if (this.paidOfType(15) + this.paidOfType(11) + this.paidOfType(12) > 0.0 && NumericUtils.isPositiveAmount(sumPayMethod - total)) {
            payAmountDiff = "网络支付金额超过需付金额";
        }

        if (payAmountDiff == null && this.payState.isManualWipeChanged()) {
            payAmountDiff = "手动抹零金额修改";
        }

        // Coupons are reset for any reason except the two named strings, which leave the chosen
        // coupons in place.
        if ((payAmountDiff != null || isVipOrCouponDiff) && !TextUtils2.equalsNullSafe(payAmountDiff, "现金支付") && !TextUtils2.equalsNullSafe(payAmountDiff, "手动抹零金额修改")) {
            this.resetCouponWithMessage(payAmountDiff);
        }

        if (payAmountDiff != null) {
            AppLog.infoFormat("PayInputView", "重新计算 原因为%s", new Object[]{payAmountDiff});
            // A recalculation clears the wipe, passes calcDiscount as the auto pay flag, and
            // limits the items to their current amounts in partial mode.
            this.calcPay(true, true, calcDiscount, this.calcRule.isPartialPayMode());
        } else {
            if (isVipOrCouponDiff) {
                this.adjustMoney();
                this.refreshDiffMoney();
                this.keypad.refresh();
            }

            ClickCallback callback = this.clearCallback;
            if (callback != null && callback instanceof PayQrClickListener) {
                ((PayQrClickListener) callback).showPayQrCode();
            }
            // The open coupon or groupon dialog reloads what it shows for the order as now priced
            // (the older PayDialog.onOrderChanged).
            if (callback instanceof RefreshCallback) {
                ((RefreshCallback) callback).onRefresh();
            } else if (callback instanceof CouponPayHost) {
                ((CouponPayHost) callback).refreshItems();
            }

            // Only a result priced with calcDiscount can settle the bill automatically once it is
            // covered.
            if (calcDiscount) {
                AutoBillHelper.autoSettleIfCovered(this);
            }
        }

    }

    public void showDialogPanel(ClickCallback callback, View2 contentView, String title, String hint) {
        // Compact variant of showInputPanelFull: smaller title and hint fonts, the content added
        // without a centring row, and always the confirm row without the clear button.
        this.clearCallback = callback;
        final ViewFactory factory = this.context.getHost();
        PanelBuilder oldPanel = this.subPanel;
        if (oldPanel != null) {
            // Both cached rows are detached from the old panel so buildConfirmRow can add them to
            // the new one.
            oldPanel.removeChild(this.cachedPanelA);
            this.subPanel.removeChild(this.cachedPanelB);
        }

        this.subPanel = factory.createVerticalPanel();
        PanelBuilder titleRow = factory.createHorizontalPanel();
        titleRow.addView(factory.createTitleLabel(title, Color.WHITE, 20));
        if (hint != null) {
            ControllerView hintView = this.hintLabel = factory.createHintLabel(hint, Color.TEXT_HINT, 14);
            titleRow.addChild(hintView, new LayoutParams(0, -2) {{
                    setWeight(1);
                    setGravity(80);
                    setMargins(factory, 20, 0, 0, 0);
                }});
        }

        this.subPanel.addChild(titleRow, new LayoutParams() {{
                setMargins(factory, 0, 0, 0, 15);
            }});
        this.subPanel.addChild(contentView, new LayoutParams(-1, 0) {{
                setWeight(6);
            }});
        this.currentView = contentView;
        PanelBuilder buttonRow = this.buildConfirmRow(factory, false);
        this.subPanel.addChild(buttonRow, new LayoutParams(-1, factory.dp(60)));
        this.contentPanel.removeAllViews();
        this.contentPanel.addChild(this.subPanel, this.innerParams);
        // The number pad stays locked, and the checkout and back buttons keep the dialog colour,
        // until clearPayDialog.
        this.numPad.setLocked(true);
        this.checkoutButton.setBackground(this.dialogButtonColor);
        this.backButton.setBackground(this.dialogButtonColor);
        this.contentPanel.relayout();
        this.contentPanel.repaint();
    }

    public OrderParams buildOrderArg() {
        OrderBuilder builder = new OrderBuilder();
        // The order model writes first, then every item writes into the same builder; applyToOrder
        // runs before the option bits so they are not overwritten.
        this.orderModel.applyBillArg(builder.getOrder());

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null) {
                item.writeTo(builder);
            }
        }

        builder.applyToOrder();
        // For example, with printing off and an invoice requested, the option gains both 4 and
        // 0x200.
        if (!this.printToggle.isSelected()) {
            OrderParams billArg = builder.getOrder();
            billArg.setOption(billArg.getOption() | 4);
        }

        if (this.invoiceToggle.isSelected()) {
            OrderParams billArg = builder.getOrder();
            billArg.setOption(billArg.getOption() | 0x200);
        }

        // The builder is kept in orderBuilder for getOrderBuilder; each call replaces it.
        this.orderBuilder = builder;
        return builder.getOrder();
    }

    public final void styleButton(ControllerView label, Color color) {
        label.setBorderWidth(0);
        label.setBackground(color);
        label.setOnClickListener(this);
    }

    public final void initButtons() {
        final ViewFactory factory = this.context.getHost();
        PanelBuilder panel = factory.createHorizontalPanel();
        this.invoicePanel = factory.createHorizontalPanel();
        this.numPad = new NumInputPad(factory);
        this.numPad.setListener(this);
        PanelBuilder numPadPanel = this.numPad.getLayout();
        // The number pad takes two thirds of the row, and the column of toggles and buttons takes
        // the rest.
        panel.addChild(numPadPanel, new LayoutParams(0, -1) {{
                setWeight(2);
            }});
        this.bottomPanel = factory.createVerticalPanel();
        this.printToggle = new SelectItemView(factory, factory.font(12), new Color(-10594201), new Color(-1013484), 3, this.context, 1, "打印结账单",
                true, this.payState);
        // Every toggle saves the choice under printBill, and turning it off warns that this bill
        // will not print.
        this.printToggle.setListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int selectedIndex, int selectType) {
                EventTracker.PRINT_BILL_TOGGLE.track();
                PreferenceStore preferences = PayInputView.this.context.getSettings().getPreferences();
                if (preferences != null) {
                    preferences.putBoolean("printBill", PayInputView.getPrintToggle(PayInputView.this).isSelected());
                    preferences.apply();
                }

                if (!PayInputView.getPrintToggle(PayInputView.this).isSelected()) {
                    PayInputView.this.context.getUi().showToast("本单不再打印结账单！");
                }

            }
        });
        LayoutHolder backspaceButton = factory.createFrame();
        backspaceButton.setClickable(false);
        backspaceButton.setId(8);
        backspaceButton.setOnClickListener(this);
        backspaceButton.setImage(factory.loadImage("/img/bill/backspace_enable.png"));
        TextStyle bigFont = factory.styledFont(1, 22);
        boolean quickMode = this.context.getSettings().getShopConfig().getSnack();
        // In quick mode the button reads 返回 and takes id 3 (back); otherwise it reads 预打 and takes
        // id 4 (pre-print).
        ControllerView backLabel = factory.createLabel(quickMode ? "返回" : "预打", bigFont);
        backLabel.setCornerRadius(12);
        this.backButton = backLabel;
        backLabel.setId(quickMode ? 3 : 4);
        ControllerView checkoutLabel = factory.createLabel("结账", bigFont);
        checkoutLabel.setTextColor(Color.TEXT_PRIMARY);
        checkoutLabel.setCornerRadius(12);
        this.checkoutButton = checkoutLabel;
        checkoutLabel.setId(5);
        this.styleButton(backLabel, this.backButtonColor);
        // This toggle is not added to invoicePanel here; refreshInvoice adds it once the order is
        // known.
        this.invoiceToggle = new SelectItemView(factory, factory.font(12), new Color(-10594201), new Color(-1013484), 3, this.context, 3, "需开发票",
                false, this.payState) {
            @Override
            public void onClick(View2 view) {
                EventTracker.INVOICE_TOGGLE.track();
                super.onClick(view);
            }
        };
        this.invoicePanel.addChild(this.printToggle.getView(), new LayoutParams(-1, -1) {{
                setWeight(2);
            }});
        this.bottomPanel.addChild(this.invoicePanel, new LayoutParams(-1, 0) {{
                setWeight(1);
            }});
        this.bottomPanel.addChild(backLabel, new LayoutParams(-1, 0) {{
                setWeight(1);
                setMargins(factory, 0, 10, 0, 10);
            }});
        LayoutHolder checkoutFrame = factory.createFrame();
        checkoutFrame.setBackgroundImage("/img/bill/bill.png");
        checkoutFrame.setClickable(false);
        checkoutLabel.setBorderWidth(0);
        checkoutLabel.setOnClickListener(this);
        checkoutFrame.addChild(checkoutLabel, new LayoutParams(-1, -1));
        checkoutFrame.enableClipping();
        // The checkout frame has twice the weight of the toggle row and of the back button.
        this.bottomPanel.addChild(checkoutFrame, new LayoutParams(-1, 0) {{
                setWeight(2);
                setMarginsTop(factory.dp(10));
            }});
        panel.addChild(this.bottomPanel, new LayoutParams(0, -1) {{
                setWeight(1);
                setMargins(factory, 10, 0, 0, 0);
            }});
        this.rootView.addChild(panel, new LayoutParams(-1, factory.scaledHeight(270)) {{
                setMargins(factory, 0, 0, 0, 0);
            }});
    }

    public final void onConfirmDialog2(boolean confirmed) {
        AppLog.infoFormat("PayInputView", "点击 %s", new Object[]{confirmed ? "确定" : "取消"});
        if (this.clearCallback.onClicked(confirmed)) {
            this.clearPayDialog();
        }

    }

    public double calcCashMoney(PayOptionItem item) {
        // The sums are done in whole units to avoid floating point drift. A remainder under 1000
        // units is treated as 0: a total of 5000 with 4200 paid leaves 800, which is shown as 0.
        long paid = MoneyUtil.toUnits(this.sumPaidExcluding(item));
        BillCalcResult result = this.payState.getBillResult();
        if (result == null) {
            return 0.0;
        }
        long total;
        // For an item that is not a CashInputItem, the total is the extra discount plus the wipe
        // (plus the system wipe in round-off mode).
        if (!(item instanceof CashInputItem)) {
            if (result != null) {
                long wipe = MoneyUtil.toUnits(result.getWipe() + (this.payState.isRoundOffMode() ? result.getSystemWipeMoney() : 0.0));
                total = MoneyUtil.toUnitsScaled(result.getExtraDiscount(), 2) + wipe;
            } else {
                total = 0L;
            }
        } else {
            // For the cash item, the wipe plus the extra discount; in round-off mode, with no
            // other pays and nothing entered yet, the needed system wipe is taken off.
            total = MoneyUtil.toUnits(result.getWipe()) + MoneyUtil.toUnitsScaled(result.getExtraDiscount(), 2);
            if (this.payState.isRoundOffMode() && !this.hasPaymentsBeyondCash() && item.getMoney() <= 0.0) {
                total -= MoneyUtil.toUnits(result.getNeedSystemWipeMoney());
            }

            if (result == null) {
                total = 0L;
            }
        }

        long remain = total - paid;
        return Math.max(0.0, MoneyUtil.unitsToDouble(remain < 1000L ? 0L : remain));
    }

    public final boolean hasOtherPayMethod(PayOptionItem item) {
        if (this.hasPrePays()) {
            return true;
        }
        // Same rule as hasPaymentsBeyondCash, except that the given item is ignored.
        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem other = this.payMethods[i];
            if (other != null && other.getMoney() > 0.0 && other != item) {
                switch (other.getPayType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    return true;
                }
            }
        }

        return false;
    }

    public final void setPayClicked(PayOptionItem item) {
        this.keypad.setItem(item);
        // The container is relaid after the keypad switches item.
        this.payContainer.relayout();
    }

    public double getCouponAmountValue() {
        return this.payState.getCouponAmountValue();
    }

    public String getBillText() {
        return this.payState.getBillText();
    }

    public final boolean hasCouponPayMethod() {
        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null && item.getMoney() > 0.0) {
                // Only items of types 7, 11, 12, 14 and 15 with money count; onBillResult uses
                // this to recalculate when they pay more than is payable.
                switch (item.getPayType()) {
                case 7:
                case 11:
                case 12:
                case 14:
                case 15:
                    return true;
                default:
                    break;
                }
            }
        }

        return false;
    }

    public long getCashPayValue() {
        return this.payState.getCashPayValue();
    }

    public List<OrderItem2> getOrderItemList() {
        return this.payState.getOrderItemList();
    }

    public void setOrderItemList(List<OrderItem2> items) {
        this.payState.setOrderItemList(items);
    }

    public final ControllerView buildLabel(ViewFactory factory, TextStyle textStyle) {
        ControllerView label = factory.createLabel("", textStyle);
        label.setTextColor(Color.TEXT_PRIMARY);
        return label;
    }

    public final PanelBuilder buildDepositRow(final ViewFactory factory, TextStyle font, int titleWidth, Color titleColor, String firstChar, String secondChar,
            View2 valueView, View2 noteView, final int valueMargin, final int titleMargin) {
        PanelBuilder row = factory.createHorizontalPanel();
        // The two one-character labels share one frame, each with its own gravity, so the title
        // spreads over titleWidth, such as 押 and 金 over 56 dp.
        View2 titleView = this.buildSplitLabel(factory, font, titleWidth, titleColor, firstChar, secondChar);
        row.addChild(titleView, new LayoutParams(titleWidth, -2) {{
                setGravity(16);
                setRawMargins(factory.dp(titleMargin), 0, 0, 0);
            }});
        row.addChild(valueView, new LayoutParams() {{
                setRawMargins(factory.dp(valueMargin), 0, 0, 0);
                setGravity(16);
            }});
        row.addChild(noteView, new LayoutParams(0, -2) {{
                setWeight(1);
                setGravity(16);
                setRawMargins(factory.dp(valueMargin), 0, 0, 0);
            }});
        return row;
    }

    public final View2 buildSplitLabel(ViewFactory factory, TextStyle font, int width, Color color, String firstChar, String secondChar) {
        View2 firstView = factory.createLabel(firstChar, font);
        firstView.setTextColor(color);
        View2 secondView = factory.createLabel(secondChar, font);
        secondView.setTextColor(color);
        PanelBuilder frame = factory.createFrame();
        frame.addChild(firstView, new LayoutParams() {{
                setGravity(3);
            }});
        frame.addChild(secondView, new LayoutParams() {{
                setGravity(5);
            }});
        return frame;
    }

    public final View2 buildStatRow(final ViewFactory factory, TextStyle font, int titleWidth, String title, View2 valueView, final int valueMargin,
            final int titleMargin, final int bottomMargin) {
        PanelBuilder row = factory.createHorizontalPanel();
        View2 titleView = factory.createLabel(title, font);
        titleView.setTextColor(new Color(-855638017, true));
        // The left margin is converted to dp while the bottom margin is used raw.
        row.addChild(titleView, new LayoutParams(titleWidth, -1) {{
                setGravity(16);
                setRawMargins(factory.dp(titleMargin), 0, 0, bottomMargin);
            }});
        row.addChild(valueView, new LayoutParams(0, -2) {{
                setWeight(1);
                setGravity(16);
                setRawMargins(factory.dp(valueMargin), 0, 0, bottomMargin);
            }});
        return row;
    }

    public void buildChangeRow(final ViewFactory factory, TextStyle font, PanelBuilder row) {
        // Without deposits, the modify button is created but never added, so the visibility calls
        // in initPayArea and resetAll still have a view to act on.
        if (this.payState.isDepositEnabled()) {
            row.addChild(this.modifyDepositButton = this.buildLabelWith(factory, "修改押金", font, 2), new LayoutParams(factory, 112, 40));
            ControllerView resetButton = this.buildLabelWith(factory, "重 置", font, 1);
            row.addChild(resetButton, new LayoutParams(factory, 112, 40) {{
                    setMargins(factory, 15, 0, 0, 0);
                }});
        } else {
            this.modifyDepositButton = this.buildLabelWith(factory, "修改押金", font, 2);
            row.addChild(this.buildLabelWith(factory, "重 置", font, 1), new LayoutParams(factory, 112, 40));
        }
    }

    public void showDepositInfo(double money, String note) {
        // Does nothing when deposits are off. An empty note clears the note label instead of
        // showing empty parentheses.
        if (this.payState.isDepositEnabled()) {
            this.depositLabel.setText("￥" + NumericUtils.formatDoubleTwoDecimals(money));
            if (StringUtils.isNotEmpty(note)) {
                this.depositNoteLabel.setText("(" + note + ")");
            } else {
                this.depositNoteLabel.setText("");
            }
            View2 panel = this.depositPanel;
            if (panel != null) {
                panel.relayout();
            }
        }
    }

    public void showMessage(final Color color, final String message) {
        // Writes directly on the UI thread, and otherwise posts the same two writes to it.
        if (this.context.getHost().isUiThread()) {
            this.spaceLabel.setTextColor(color);
            this.spaceLabel.setText(message);
        } else {
            this.context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayInputView.getChangeLabel(PayInputView.this).setTextColor(color);
                    PayInputView.getChangeLabel(PayInputView.this).setText(message);
                }
            });
        }
    }

    public final boolean[] buildPayFlags() {
        boolean quickMode = this.context.getSettings().getShopConfig().getSnack();
        boolean groupCouponEnabled = this.context.getSettings().getShopConfig().getCheckGroupon();
        boolean vipEnabled = this.hasPayOfTypeEnabled(6);
        boolean wechatEnabled = this.hasPayOfTypeEnabled(7);
        boolean scanEnabled = this.hasPayOfTypeEnabled(12);
        boolean thirdPartyEnabled = this.hasPayOfTypeEnabled(8);
        boolean spaceCharge = this.hasSpaceCharge();
        // One flag per slot of buildCouponArea's list, by index. Slots 2, 4, 5 and 9 are always
        // shown; slot 3 is hidden in quick mode; slot 7 uses hasPayOfType, so inactive methods
        // count; slot 12 shows with any of the member, WeChat or scanner types.
        return new boolean[]{this.isPromoActive(0), this.isPromoActive(1), true, !quickMode, true, true, this.hasPayOfTypeEnabled(1), this.hasPayOfType(4),
                this.hasPayOfTypeEnabled(3) || groupCouponEnabled, true, vipEnabled, wechatEnabled, vipEnabled || wechatEnabled || scanEnabled,
                this.hasPayOfTypeEnabled(5), thirdPartyEnabled, spaceCharge};
    }

    public final void buildCouponArea(final ViewFactory factory, PanelBuilder parent) {
        String[] names = {"全单折扣", "方案折扣", "抹零", "服务费", "免单", "现金", "银行卡", "会员卡", "团购券", "优惠券", "微信", "支付宝", "扫码枪支付", "挂账",
                "第三方支付", "空间付款"};
        boolean[] flags = this.buildPayFlags();
        for (int index = 0; index < names.length; index++) {
            boolean shown = flags[index];
        }
        PanelBuilder grid = factory.createVerticalPanel();
        final int gap = factory.dp(10);
        parent.addChild(grid, new LayoutParams(-1, 0) {{
                setWeight(1);
                setMargins(factory, 0, 0, gap, 0);
            }});
        // Slot i gets id i + 1 and the name names[i]; slots whose flag is false stay null.
        this.payMethods = new PayOptionItem[names.length];
        int[] rowStarts = {0, 5, 10, 100};
        PanelBuilder row = null;
        int inRow = 0;
        int rows = 0;
        int count = 0;
        for (int index = 0; index < names.length; index++) {
            int id = index + 1;
            if (!flags[index]) {
                if (index == names.length - 1 && (rows == 3 && inRow < 5 || rows < 3 || inRow < 5)) {
                    this.fillEmptyCells(factory, rows, grid, inRow, gap, row, 5, 3);
                }
            } else {
                // Same row breaks as buildPayMethods: new rows at 0, 5 and 10 shown items, and the
                // third row takes the rest.
                if (row == null || count == rowStarts[rows]) {
                    rows++;
                    row = factory.createHorizontalPanel();
                    grid.addChild(row, new LayoutParams(-1, 0) {{
                            setWeight(1);
                            setRawMargins(0, gap, 0, 0);
                        }});
                    inRow = 0;
                }
                count++;
                inRow++;
                PayOptionItem item = PayOptionItem.createItem(factory, this, id, names[index]);
                this.payMethods[index] = item;
                View2 view = item.getView();
                row.addChild(view, new LayoutParams(0, -1) {{
                        setWeight(1);
                        setRawMargins(gap, 0, 0, 0);
                    }});
                if ((rows == 3 && inRow < 5 || rows < 3 || inRow < 5) && index == names.length - 1) {
                    this.fillEmptyCells(factory, rows, grid, inRow, gap, row, 5, 3);
                }
            }
        }
    }

    // pads the grid with empty cells until it has maxRows full rows of the given columns
    public final void fillEmptyCells(ViewFactory factory, int rows, PanelBuilder grid, int inRow, final int gap, PanelBuilder row, int columns, int maxRows) {
        // For example, 2 rows with 3 cells in the last one: 2 empty cells finish that row; since 2
        // < 3, a new row of 5 empty cells follows, then rows reaches 3 and the method stops.
        while (true) {
            if (inRow == columns) {
                rows++;
                PanelBuilder newRow = factory.createHorizontalPanel();
                grid.addChild(newRow, new LayoutParams(-1, 0) {{
                        setWeight(1);
                        setRawMargins(0, gap, 0, 0);
                    }});
                row = newRow;
                inRow = 0;
            }
            int filled = inRow;
            for (; inRow < columns; inRow++) {
                filled++;
                PanelBuilder cell = factory.createFrame();
                cell.setBackgroundColor(new Color(0, true));
                cell.enableClipping();
                row.addChild(cell, new LayoutParams(0, -1) {{
                        setWeight(1);
                        setRawMargins(gap, 0, 0, 0);
                    }});
            }
            if (rows >= maxRows) {
                return;
            }
            // filled has reached columns, so the next pass starts a new row.
            inRow = filled;
        }
    }

    public ControllerView buildLabelWith(ViewFactory factory, String text, TextStyle font, int id) {
        ControllerView textLabel = factory.createLabel(text, font);
        textLabel.setId(id);
        textLabel.setOnClickListener(this);
        textLabel.setBackground(new Color(-855638017, true));
        textLabel.setBorderWidth(0);
        textLabel.setCornerRadius(12);
        return textLabel;
    }

    @Override
    public void handleText(String text) {
        // An open dialog's handler takes every key; otherwise the keypad applies it to the current
        // item.
        TextHandler handler = this.textHandler;
        if (handler != null) {
            handler.handleText(text);
        } else {
            this.keypad.onKeyPressed(text);
        }
    }

    public ModuleRegistry2 getModuleRegistry() {
        return this.context;
    }

    public void showInputPanel(ClickCallback callback, View2 contentView, String title) {
        // On a narrow screen, the two discount titles use the compact showDialogPanel layout.
        if (!this.context.getHost().isWideScreen() && (title.equals("全单折") || title.equals("方案折"))) {
            this.showDialogPanel(callback, contentView, title, null);
        } else {
            this.showInputPanelFull(callback, contentView, title, null, false);
        }
    }

    public void showInputPanelClearable(ClickCallback callback, View2 contentView, String title, boolean clearable) {
        this.showInputPanelFull(callback, contentView, title, null, clearable);
    }

    public void showInputPanelWithHint(ClickCallback callback, View2 contentView, String title, String hint) {
        this.showInputPanelFull(callback, contentView, title, hint, false);
    }

    public void showInputPanelFull(ClickCallback callback, View2 contentView, String title, String hint, boolean clearable) {
        this.clearCallback = callback;
        final ViewFactory factory = this.context.getHost();
        PanelBuilder oldPanel = this.subPanel;
        if (oldPanel != null) {
            oldPanel.removeChild(this.cachedPanelA);
            this.subPanel.removeChild(this.cachedPanelB);
        }

        this.subPanel = factory.createVerticalPanel();
        PanelBuilder titleRow = factory.createHorizontalPanel();
        // Larger fonts than showDialogPanel. The content sits in a centring row, and the confirm
        // row can carry the clear button.
        titleRow.addView(factory.createTitleLabel(title, Color.WHITE, 24));
        if (hint != null) {
            ControllerView hintView = this.hintLabel = factory.createHintLabel(hint, Color.TEXT_HINT, 20);
            titleRow.addChild(hintView, new LayoutParams(0, -2) {{
                    setWeight(1);
                    setGravity(80);
                    setMargins(factory, 20, 0, 0, 0);
                }});
        }

        this.subPanel.addChild(titleRow, new LayoutParams(-1, -2) {{
                setMargins(factory, 0, 0, 0, 15);
            }});
        ModeView contentRow = factory.createHorizontalPanel();
        contentRow.setMode(100);
        contentRow.addChild(contentView, new LayoutParams(0, -1) {{
                setWeight(90);
                setGravity(1);
            }});
        this.subPanel.addChild(contentRow, new LayoutParams(-1, 0) {{
                setWeight(6);
            }});
        this.currentView = contentView;
        PanelBuilder buttonRow = this.buildConfirmRow(factory, clearable);
        this.subPanel.addChild(buttonRow, new LayoutParams(-1, factory.dp(60)));
        this.contentPanel.removeAllViews();
        this.contentPanel.addChild(this.subPanel, this.innerParams);
        this.numPad.setLocked(true);
        this.checkoutButton.setBackground(this.dialogButtonColor);
        this.backButton.setBackground(this.dialogButtonColor);
        this.contentPanel.relayout();
        this.contentPanel.repaint();
    }

    public PanelBuilder showCouponPanel(ClickCallback callback, View2 contentView, String title, String hint, PanelBuilder cardView,
            PanelBuilder footerView, PanelBuilder extraView, boolean groupCoupon) {
        this.clearCallback = callback;
        final ViewFactory factory = this.context.getHost();
        PanelBuilder oldPanel = this.subPanel;
        if (oldPanel != null) {
            oldPanel.removeChild(this.cachedPanelA);
            this.subPanel.removeChild(this.cachedPanelB);
        }

        this.subPanel = factory.createVerticalPanel();
        PanelBuilder header = factory.createHorizontalPanel();
        // With a hint, a plain coupon dialog adds the fixed note on the right; a groupon dialog
        // adds extraView there instead, when one is given.
        header.addChild(factory.createTitleLabel(title, Color.WHITE, 22), new LayoutParams(16));
        if (hint != null) {
            ControllerView hintView = this.hintLabel = factory.createHintLabel(hint, Color.TEXT_HINT, 16);
            header.addChild(hintView, new LayoutParams(-2, -2) {{
                    setGravity(16);
                    setMargins(factory, 20, 0, 20, 0);
                }});
            if (!groupCoupon) {
                ControllerView noteLabel = factory.createMultiLineLabel(2);
                noteLabel.setText("该优惠券仅用于系统记账，适用于商户自行发行的优惠券，如：印制的纸质现金券");
                noteLabel.setTextColor(Color.TEXT_HINT);
                noteLabel.setFont(factory.font(14));
                PanelBuilder spacer = factory.createHorizontalPanel();
                header.addChild(spacer, new LayoutParams() {{
                        setWeight(1);
                    }});
                header.addChild(noteLabel, new LayoutParams(-2, -1) {{
                        setGravity(16);
                        setMargins(factory, 0, 0, 0, 0);
                    }});
            } else if (extraView != null) {
                PanelBuilder spacer = factory.createHorizontalPanel();
                header.addChild(spacer, new LayoutParams() {{
                        setWeight(1);
                    }});
                header.addChild(extraView, new LayoutParams(-2, -1));
            }
        }

        this.subPanel.addChild(header, new LayoutParams(-1, -2) {{
                setWeight(1);
                setMargins(factory, 0, 0, 0, 13);
            }});
        PanelBuilder contentRow = factory.createHorizontalPanel();
        contentRow.addChild(contentView, new LayoutParams(-1, -1) {{
                setGravity(1);
            }});
        this.subPanel.addChild(contentRow, new LayoutParams(-1, 0) {{
                setWeight(6);
            }});
        if (footerView != null) {
            this.subPanel.addChild(footerView, new LayoutParams(-1, -2) {{
                    setMargins(factory, 0, 7, 0, 0);
                }});
        }

        Separator divider = factory.createDivider(-4, -1, new Color(216, 216, 216, 204));
        this.subPanel.addChild(divider, new LayoutParams(-1, 1) {{
                setMargins(factory, 0, 0, 0, 10);
            }});
        this.currentView = contentView;
        // Confirm and cancel buttons exist only when a card view is given; buildPayCard places
        // them beside it.
        if (cardView != null) {
            PanelBuilder cardRow = this.buildPayCard(factory, cardView);
            this.subPanel.addChild(cardRow, new LayoutParams(-1, factory.dp(60)));
        }

        this.contentPanel.removeAllViews();
        // The panel sits in its own frame with the content colour and margins, instead of
        // innerParams.
        PanelBuilder frame = factory.createFrame();
        frame.setBackgroundColor(new Color(1714235967, true));
        frame.addChild(this.subPanel, new LayoutParams(-1, -1) {{
                setMargins(PayInputView.this.context.getHost(), 20, 6, 20, 10);
            }});
        this.contentPanel.addChild(frame, new LayoutParams(-1, -1));
        this.numPad.setLocked(true);
        this.checkoutButton.setBackground(this.dialogButtonColor);
        this.backButton.setBackground(this.dialogButtonColor);
        header.relayout();
        this.contentPanel.relayout();
        this.contentPanel.repaint();
        // The header is returned so the caller can add views to it.
        return header;
    }

    public final PanelBuilder buildConfirmRow(ViewFactory factory, boolean clearable) {
        PanelBuilder panel;
        // Two rows are cached, one per value of clearable, each built on first use and reused by
        // every later dialog.
        if (clearable) {
            panel = this.cachedPanelB;
        } else {
            panel = this.cachedPanelA;
        }
        if (panel == null) {
            ModeView row = factory.createHorizontalPanel();
            panel = row;
            View2 buttons = this.buildActionButtons(clearable, 20);
            panel.addChild(buttons, new LayoutParams(0, -1) {{
                    setWeight(90);
                    setGravity(1);
                }});
            row.setMode(100);
            if (clearable) {
                this.cachedPanelB = panel;
            } else {
                this.cachedPanelA = panel;
            }
        }

        return panel;
    }

    public final PanelBuilder buildPayCard(ViewFactory factory, PanelBuilder card) {
        PanelBuilder cardPanel = factory.createHorizontalPanel();
        cardPanel.addChild(card, new LayoutParams(0, -1) {{
                setWeight(1);
                setGravity(16);
            }});
        // Unlike buildConfirmRow, a new set of buttons is built on every call.
        View2 buttons = this.buildActionButtons(false, 10);
        cardPanel.addChild(buttons, new LayoutParams(290, -1) {{
                setGravity(16);
            }});
        return cardPanel;
    }

    public final View2 buildHintCard(ViewFactory factory, String imagePath, String label, TextStyle font, Color textColor) {
        PanelBuilder card = factory.createFrame();
        card.setBackgroundImage(imagePath);
        card.setImageMode((byte) 1);
        View2 labelView = factory.createLabel(label, font);
        labelView.setTextColor(textColor);
        card.addChild(labelView, new LayoutParams(17));
        card.enableClipping();
        return card;
    }

    public final View2 buildActionButtons(boolean clearable, final int cancelMargin) {
        final ViewFactory factory = this.context.getHost();
        PanelBuilder container = factory.createHorizontalPanel();
        TextStyle font = factory.styledFont(1, 22);
        View2 cancel = this.buildHintCard(factory, "/img/pay_no.png", "取消", font, factory.getAccentColor());
        View2 confirm;
        // The clear button keeps id 7, so it reaches onConfirmDialog2(true) exactly like confirm
        // does.
        if (clearable) {
            confirm = this.buildHintCard(factory, "/img/pay_no.png", "清除", font, factory.getAccentColor());
        } else {
            confirm = this.buildHintCard(factory, "/img/pay_yes.png", "确定", font, Color.TEXT_PRIMARY);
        }

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setId(6);
        confirm.setId(7);
        container.addChild(cancel, new LayoutParams(0, -1) {{
                setWeight(1);
                setMargins(factory, 0, 0, cancelMargin, 0);
            }});
        container.addChild(confirm, new LayoutParams(0, -1) {{
                setWeight(1);
            }});
        return container;
    }

    public void setAutoPayFlag(boolean flag) {
        ServerOrder serverOrder = this.payState.getServerOrder();
        if (serverOrder != null) {
            // The arg is rebuilt from the items, the prepays are applied, and each item applies
            // and refreshes, then pricing is submitted with calcDiscount set to the flag and pay
            // flag 0.
            OrderParams billArg = this.buildOrderArg();
            this.prePayTotals.apply(this, serverOrder, billArg);

            for (int i = 0; i < this.payMethods.length; ++i) {
                PayOptionItem item = this.payMethods[i];
                if (item != null) {
                    item.applyPayments(billArg, false);
                    item.onRefresh();
                }
            }

            this.applyPayments(serverOrder, billArg, false, flag, 0);
        }
    }

    public void setTextHandler(TextHandler handler) {
        this.textHandler = handler;
    }

    /**
     * The dialog's input takes the keypad's text while the dialog is shown (setTextHandler);
     * clearPayDialog hands the keypad back to the amount input.
     */
    public void register(final LogSink sink) {
        setTextHandler(new TextHandler() {
            @Override
            public void handleText(String text) {
                sink.onTextChanged(text);
            }
        });
    }

    public boolean isPayAllowed(PayOptionItem item) {
        // A tolerance of 0.004 absorbs rounding: with a limit of 50 and 49.997 paid, -0.003 >
        // -0.004 still allows the pay.
        return this.sumPaidExcluding(item) - this.paidOfType(3) - this.payState.getLimitMoney() > -0.004;
    }

    public final boolean isPrePayAvailable() {
        if (this.hasPrePays()) {
            return true;
        }
        int count = 0;

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem method = this.payMethods[i];
            // Types 1 to 6 are ignored. At most one type 9 or 10 item may hold money; any other
            // item with money, or a member item with coupons, makes this false.
            if (method != null && (method.getMoney() > 0.0 || method instanceof VipInputItemView && !((VipInputItemView) method).couponList.isEmpty())) {
                switch (method.getPayType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                case 9:
                case 10:
                    ++count;
                    if (count > 1) {
                        return false;
                    }
                    break;
                default:
                    return false;
                }
            }
        }

        return true;
    }

    public final PayOptionItem findPayItem(int type) {
        // Types outside 1 to payMethods.length return null without searching; otherwise the first
        // item of the type wins, so with 16 slots, type 17 returns null.
        if (type > 0 && type <= this.payMethods.length) {
            for (int i = 0; i < this.payMethods.length; ++i) {
                if (this.payMethods[i] != null && type == this.payMethods[i].getPayType()) {
                    return this.payMethods[i];
                }
            }
        }

        return null;
    }

    public final double paidOfType(int payType) {
        PayOptionItem item = this.findPayItem(payType);
        return item == null ? 0.0 : item.getPaidMoney();
    }

    /**
     * Same integer unit arithmetic as calcCashMoney. Before the first bill result the limit is 0.
     * In round-off mode with cash entered and no other methods, the odd money is added back.
     */
    public double calcCashLimit(PayOptionItem cashItem) {
        // paid leaves out changeItem whatever item is passed; cashItem only matters to
        // hasOtherPayMethod.
        long paid = MoneyUtil.toUnits(this.sumPaidExcluding(this.changeItem));
        BillCalcResult result = this.payState.getBillResult();
        if (result == null) {
            return 0.0;
        }
        long total = MoneyUtil.toUnits(result.getWipe()) + MoneyUtil.toUnitsScaled(result.getExtraDiscount(), 2);
        long adjusted = this.payState.isRoundOffMode() && !this.hasOtherPayMethod(cashItem) && this.changeItem.getMoney() > 0.0
                ? total + MoneyUtil.toUnits(result.getNeedSystemWipeMoney()) : total;
        long remain = adjusted - paid;
        return Math.max(0.0, MoneyUtil.unitsToDouble(remain < 1000L ? 0L : remain));
    }

    public void adjustCashMoney(PayOptionItem method) {
        double limit = this.calcCashLimit(method);
        // Partial pay mode never raises changeItem above its current amount; otherwise changeItem
        // takes the whole limit.
        double money = this.calcRule.isPartialPayMode() ? Math.min(limit, this.changeItem.getMoney()) : limit;
        this.changeItem.setMoney(Math.max(0.0, money));
    }

    public void runOrderOperation(final int action, String message, boolean force) {
        ServerOrder order = this.payState.getServerOrder();
        // The order operation runs only with no dialog open, unless force is set, and only once an
        // order is loaded.
        if ((this.currentView == null || force) && order != null) {
            // The arg and the bill id are captured on the UI thread, before the task runs.
            final OrderParams billArg = this.buildOrderArg();
            final String billId = order.getBillId();
            this.pendingAction = this.context.getUi().showProgress(null, message);
            this.context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory taskContext, int attempt) {
                    return PayInputView.getOpTask(PayInputView.this).executeTask(taskContext, billId, billArg, action);
                }

                @Override
                public void onCancelUpgradePermission(int attempt) {
                    // When the task gives up, pendingAction dismisses the progress.
                    PayInputView.this.runPending();
                }
            });
        }
    }

    public void resetPay(boolean credit, String creditId) {
        ServerOrder order = this.payState.getServerOrder();
        if (order != null) {
            // The order's online supply pays are cleared before the arg is rebuilt.
            order.clearOnlineUserSupplyPay();
        }
        OrderParams billArg = new OrderParams();
        if (order != null) {
            boolean firstPayPhoneOrder = order.isFirstPayPhoneOrder();
            boolean keepPhoneOrderPays = this.context.getSettings().getShopConfig().getPayDinnerFirst();
            OrderParams calcBillArg = order.getCalcBillArg();
            // Only with the pay-first setting, for a first-paid phone order that is not reopened:
            // the member is kept when the order's prepays include a type 6 one.
            if (calcBillArg != null && keepPhoneOrderPays && firstPayPhoneOrder && !order.isReopt()) {
                PayOrder3[] prePays = order.getPrePays();
                if (StringUtils.isEmpty(billArg.getVipId()) && order.haveVipPrePay()) {
                    AppLog.infoFormat("PayInputView", "reset serverOrder update billArg vipInfo, vipId=%s", new Object[]{order.getVipId()});
                    calcBillArg.setVipId(order.getVipId());
                    calcBillArg.setVipPwd(order.getVipPwd());
                }

                if (prePays != null) {
                    for (int i = 0; i < prePays.length; ++i) {
                        if (prePays[i].getPayType() == 6) {
                            billArg.setVipId(calcBillArg.getVipId());
                            billArg.setVipPwd(calcBillArg.getVipPwd());
                            billArg.setVip(calcBillArg.getVip());
                            break;
                        }
                    }
                }
            }

            // A credit reset puts option 1 and the credit id into the fresh arg.
            if (credit) {
                billArg.setOption(1);
                billArg.setCreditId(creditId);
            }

            this.orderModel.applyBillArg(billArg);
            // Priced as an initial calculation, with the items refreshed, and the keypad then
            // returns to its default item.
            this.applyPayments(order, this.updateBillArgInfo(billArg, true), true, false, 0);
            this.setPayClicked(this.defaultPayItem());
        }

        this.spaceLabel.setText(" ");
        // Any open popup is dismissed, even when there is no order.
        PopupView dialog = this.context.getUi().getCurrentFrame();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public final OrderParams newBillArg() {
        return new OrderParams();
    }

    public void clickPayItem(int type) {
        if (this.currentView != null) {
            return;
        }

        PayOptionItem item = this.findPayItem(type);
        if (item != null) {
            item.onClick(item.getView());
        }

    }

    public String getRemark() {
        return this.payState.getRemark();
    }

    public BillDiscount[] getDiscountRecords() {
        return this.payState.getDiscountRecords();
    }

    public void setDiscountRecords(BillDiscount[] records) {
        this.payState.setDiscountRecords(records);
    }

    public long getSpecialDiscountTime() {
        BillDiscount[] discounts = this.getDiscountRecords();
        ServerOrder order = this.payState.getServerOrder();
        if (discounts != null && order != null) {
            long openTime = order.getOpenTime();

            for (int i = discounts.length - 1; i >= 0; --i) {
                BillDiscount discount = discounts[i];
                if (discount != null && discount.getType() == 9 && discount.getOpenTime() == openTime) {
                    return discount.getTime();
                }
            }
        }

        return 0L;
    }

    public PayOptionItem getCurrentPayItem() {
        return this.keypad.getItem();
    }

    public void setEditing(boolean editing) {
        this.keypad.setEditing(editing);
    }

    public double getPayPrepay() {
        double sum = 0.0;

        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null) {
                int type = item.getPayType();
                if (type != 10 && type != 9 && type != 5) {
                    sum += item.getPaidMoney();
                }
            }
        }

        ServerOrder order = this.payState.getServerOrder();
        return order != null ? sum + order.getCanBackPrePayMoney() : sum;
    }

    public void calcPay(boolean calc, boolean clearWipe, boolean autoPay, boolean limitToCurrent) {
        AppLog.infoFormat("PayInputView", "calcPay calc=%s clearWipe=%s", new Object[]{Boolean.valueOf(calc), Boolean.valueOf(clearWipe)});
        CouponPaymentHandler paymentPage = (CouponPaymentHandler) this.findPayItem(5);
        // Skipped while the type 5 coupon page is paid and in use.
        if (paymentPage == null || !paymentPage.isPaidInUse()) {
            ServerOrder order = this.payState.getServerOrder();
            // The money to spread is the payable amount less what the order has already prepaid.
            double remain = this.payState.getRealMoney();
            if (order != null) {
                remain -= order.getPrePayMoney();
            }

            // A manual wipe change is consumed once and keeps the type 3 amount; otherwise
            // clearWipe zeroes it.
            if (this.payState.isManualWipeChanged()) {
                this.payState.setManualWipeChanged(false);
            } else if (clearWipe) {
                this.findPayItem(3).setMoney(0.0);
            }

            // The items are filled in this priority. For example, 100 due, a type 10 item capped
            // at 30 and a type 9 item capped at 50 take 30 and 50, leaving 20 for cash.
            int[] payOrder = new int[]{10, 9, 8, 15, 11, 12, 7, 14};
            OrderParams billArg = this.buildOrderArg();
            // Pay lines are cleared so the items rebuild them from their new amounts.
            billArg.setPays(null);
            if (calc) {
                this.setAutoPayFlag(autoPay);
            }

            for (int i = 0; i < payOrder.length; ++i) {
                PayOptionItem item = this.findPayItem(payOrder[i]);
                if (item != null) {
                    if (remain > 0.0) {
                        if (item.hasMoney()) {
                            // Each item takes the smaller of what remains and its maximum (and,
                            // when limited, its current amount), but never less than its minimum.
                            double money = Math.min(remain, item.getMaxMoney());
                            if (limitToCurrent) {
                                money = Math.min(money, item.getMoney());
                            }

                            item.setMoneyValue(Math.max(item.getMinMoney(), money));
                            // In round-off mode, when prepay is available, a member item that
                            // holds money adds the needed system wipe back to what remains.
                            if (this.payState.isRoundOffMode() && this.isPrePayAvailable() && item instanceof VipInputItemView && item.getMoney() > 0.0) {
                                remain += this.payState.getBillResult().getNeedSystemWipeMoney();
                            }

                            remain -= item.getMoney();
                        }
                    } else if (item.getMoney() > 0.0) {
                        item.applyPayments(billArg, true);
                    }
                }
            }

            if (remain > 0.0) {
                PayOptionItem cashItem = this.findPayItem(6);
                // Partial mode keeps the cash amount when it already matches what remains. With
                // other pays present it can only lower it; otherwise cash takes the full
                // remainder.
                if (this.calcRule.isPartialPayMode()) {
                    double current = cashItem.getMoney();
                    if (BigDecimal.valueOf(current).compareTo(BigDecimal.valueOf(remain)) != 0) {
                        cashItem.setMoney(this.hasPaymentsBeyondCash() ? Math.min(current, remain) : remain);
                    }
                } else {
                    cashItem.setMoney(Math.max(0.0, remain));
                }
            } else {
                this.findPayItem(6).setMoney(0.0);
            }

            // setAutoPayFlag runs again so pricing sees the amounts just set.
            if (calc) {
                this.setAutoPayFlag(autoPay);
            }

            PayChangeListener listener = this.payChangeListener;
            if (listener != null) {
                listener.onPayChanged();
            }

        }
    }

    public double sumPrePay(int type, int subType) {
        return PrePayTotals.sum(this.payState.getServerOrder(), this.getPreOrder(), type, subType);
    }

    public double sumPrePayByName(String name) {
        return PrePayTotals.sumByName(this.payState.getServerOrder(), this.getPreOrder(), name);
    }

    public String getActiveDiscountName(PayOptionItem skipItem) {
        // The first other item with an active discount names the conflict; dish discounts come
        // next; null means none.
        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null && item != skipItem && item.isDiscountActive()) {
                return item.getItemName();
            }
        }

        if (this.orderModel.hasItemDiscount()) {
            return "菜品折";
        }
        return null;
    }

    public void clearOtherDiscounts(PayOptionItem keepItem) {
        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null && item != keepItem) {
                item.clearDiscount();
            }
        }

        // A kept item also resets the dish discounts; a null keepItem clears every item but leaves
        // the dishes alone.
        if (keepItem != null) {
            this.orderModel.resetItemDiscounts();
        }

    }

    public void confirmPreSettle(String message, OrderParams billArg) {
        this.context.getUi().showConfirm("提示", "网络异常，将无法打印二维码完成支付。是否继续预结？", new PreSettleClickListener(this, billArg, message));
    }

    public Promotion getPromotion() {
        ServerOrder order = this.payState.getServerOrder();
        if (order == null) {
            return null;
        }
        // A reopened order looks up its table name; any other order uses the bill's name.
        return this.context.getPay().getPayItemByName(order.isReopt() ? order.getTableName() : this.orderModel.getBill().getName());
    }

    public ServerOrder getServerOrder() {
        return this.payState.getServerOrder();
    }

    /**
     * The reservation the order came from (the older getPreordainInfo): the page's client order
     * holds it; null without one.
     */
    public PreOrder getPreOrder() {
        CustomerRecord record = this.orderModel.customerRecord;
        return record == null ? null : record.getPreordain();
    }

    /**
     * Prices the order again from the pay items as they stand now (updateInfo with 14, as a
     * finished payment refreshes the view), after an item's amount changed.
     */
    public void refresh() {
        ServerOrder order = getServerOrder();
        if (order != null) {
            updateInfo(order, 14);
        }
    }

    /** The order being paid (getServerOrder). */
    public ServerOrder getCurrentOrder() {
        return getServerOrder();
    }

    /** The module registry (getModuleRegistry). */
    public ModuleRegistry2 getRegistry() {
        return getModuleRegistry();
    }

    /** The sum of the order's pre-pays of this type and sub-type (sumPrePay). */
    public double sumByType(int type, int subType) {
        return sumPrePay(type, subType);
    }

    public ServerOrder getOrder() {
        return this.orderModel.getServerOrder();
    }

    public final boolean isPromoActive(int type) {
        Promotion[] plans = this.context.getDataCache().getPromotionPlans();
        if (plans != null) {
            long now = Clock.now();

            for (int i = 0; i < plans.length; ++i) {
                Promotion plan = plans[i];
                if (plan != null && plan.isEnable() && plan.getType() == type && now <= plan.getEndTime() && now >= plan.getStartTime()) {
                    return true;
                }
            }
        }

        return false;
    }

    public PayOptionItem[] getPayMethodsArray() {
        return this.payMethods;
    }

    public BaseJoinView getOrderModel() {
        return this.orderModel;
    }

    public List<CouponItem> getCouponItems() {
        return this.payState.getCouponItems();
    }

    public void setCouponItems(List<CouponItem> items) {
        this.payState.setCouponItems(items);
    }

    public void setPayChangeListener(PayChangeListener listener) {
        this.payChangeListener = listener;
    }

    /** The listener told when the pays change; the view keeps one (setPayChangeListener). */
    public void addPayChangeListener(PayChangeListener listener) {
        setPayChangeListener(listener);
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setPayNames(String[] payNames) {
        this.payNames = payNames;
    }

    public ClickCallback getPayCallback() {
        return this.clearCallback;
    }

    /**
     * Sets the cash item to what the other pay items leave due (adjustCashMoney, the older
     * calcCashPay), after a pay item's amount changed.
     */
    public void refreshTotal() {
        if (this.changeItem != null) {
            this.adjustCashMoney(this.changeItem);
        }
    }

    /**
     * Whether the space pay QR panel waits for a payment (set while its pay code is fetched,
     * cleared when the order is bound again).
     */
    public boolean isBusy() {
        return this.spacePayPending;
    }

    /** Whether a pay code is being fetched and awaits payment (isBusy). */
    public boolean isPaymentInProgress() {
        return isBusy();
    }

    /** The id of the bill being paid, which a pay URL is fetched for; null without an order. */
    public String getBillId() {
        ServerOrder order = getServerOrder();
        return order == null ? null : order.getBillId();
    }

    public void setSpacePayPending(boolean pending) {
        this.spacePayPending = pending;
    }

    /** The money of the pay item in this grid slot (id index + 1); 0 for a hidden slot. */
    public double getAmountAt(int index) {
        // An index out of range, or a hidden slot, reads as 0.
        PayOptionItem item = index >= 0 && index < this.payMethods.length ? this.payMethods[index] : null;
        return item == null ? 0.0 : item.getMoney();
    }

    /** The module registry (getAppContext(view) as an instance call). */
    public ModuleRegistry2 getAppContext() {
        return this.context;
    }

    /** What is still due beside this item (calcChange, the older getNeedPayMoney). */
    public double getNeedPay(PayOptionItem item) {
        return this.calcChange(item);
    }

    /** The money of the pay item of this type (paidOfType). */
    public double getPayAmount(int payType) {
        return this.paidOfType(payType);
    }

    /** The order's pre-pays of this type and sub-type (sumPrePay). */
    public double getPayAmountOrDefault(int payType, int subType) {
        return this.sumPrePay(payType, subType);
    }

    /** Paid less payable: change when positive, shortfall when negative. */
    public double getDiffMoney() {
        return this.payState.getDiffMoney();
    }

    /** Shows the status line in this colour (showMessage). */
    public void showTip(Color color, String message) {
        this.showMessage(color, message);
    }

    /** What is still due beside this item (calcChange). */
    public double getRemainingMoney(PayOptionItem item) {
        return this.calcChange(item);
    }

    /** What is still due beside this page (calcChange). */
    public double getPayable(PayOptionItem item) {
        return this.calcChange(item);
    }

    /** What is still due beside this page (calcChange). */
    public double calcPayable(PayOptionItem item) {
        return this.calcChange(item);
    }

    /** The pay item of this type (findPayItem). */
    public PayOptionItem getPayMethod(int type) {
        return this.findPayItem(type);
    }

    /** The money of the pay item of this type (paidOfType). */
    public double getAmountOfType(int payType) {
        return this.paidOfType(payType);
    }

    /** The order being paid (getServerOrder). */
    public ServerOrder getPayController() {
        return this.getServerOrder();
    }

    /** The module registry (getModuleRegistry). */
    public ModuleRegistry2 getContext() {
        return this.context;
    }

    /**
     * A joined-table bill: the service charge and deposit follow the member tables.
     */
    public boolean isLocked() {
        return this.orderModel.joined;
    }

    /** The joined tables being paid, or null for a single table's bill. */
    public ProductInfo2 getJoinTable() {
        return this.orderModel instanceof JoinTableBillOrderMainView ? ((JoinTableBillOrderMainView) this.orderModel).getJoinTable() : null;
    }

    /** The table's settings (service charge rule and the rest), or null without a table. */
    public OrderInfo6 getOrderInfo() {
        TableOrderInfo table = this.orderModel.getBill();
        return table == null ? null : this.context.getTable().findGroupByName(table.getName());
    }

    /** When the order being paid was opened (its table's first start before the order is loaded). */
    public long getOpenTime() {
        ServerOrder order = this.getServerOrder();
        if (order != null) {
            return order.getOpenTime();
        }
        TableOrderInfo table = this.orderModel.getBill();
        // With neither an order nor a table, the current time is returned.
        return table == null ? Clock.now() : table.getFirstStartTime();
    }

    /**
     * The member coupons chosen in the member-card dialog (the older useCouponDatas): the groupon
     * dialog counts them per dish, so a dish already paid by a coupon is not paid twice.
     */
    public List<CouponData> usedCouponDatas = new ArrayList<CouponData>();

    public List<CouponData> getCouponDatas() {
        return this.usedCouponDatas;
    }

    /**
     * The most the bill's coupons may take off (the older getMaxWipeMoney): the calculated
     * discount plus service charge, less the gift; 0 before the bill is priced. The member-card
     * dialog's full-minus coupons must not need more.
     */
    public double getBalance() {
        BillCalcResult result = this.payState.getBillResult();
        // For example, a discount of 30 and a service charge of 10 with a gift of 5 gives 35.
        return result == null ? 0.0 : result.getDiscount() + result.getServiceCharge() - result.getGift();
    }

    /** Keeps the member coupons the member-card dialog chose (the older setUseCouponDatas). */
    public void setSelectedCoupons(List<CouponData> coupons) {
        // A null list is stored as an empty one, so this setter never stores null.
        this.usedCouponDatas = coupons == null ? new ArrayList<CouponData>() : coupons;
    }

    /**
     * After a pay the server settled by itself (the space pay QR) or a refund: the message is shown
     * and the table's or joined table's order loaded again (a bill of neither is priced again), so
     * its new prepay is on the screen; done runs after that on the UI thread.
     */
    public void reloadOrder(String message, Runnable done) {
        this.context.getUi().showToast(message);
        if (this.orderModel.getBill() != null || this.getJoinTable() != null) {
            this.orderModel.loadOrder();
        } else {
            this.refresh();
        }
        if (done != null) {
            // done is posted rather than run, so it runs after the current UI work.
            this.context.getHost().post(done);
        }
    }

    /** A QR pay item whose money the order's prepays now hold: the QR wait ends, its amount clears. */
    public void onPaid(PayOptionItem item) {
        this.setSpacePayPending(false);
        item.reset();
    }

    /** The name of the pay item the keypad starts on (defaultPayItem). */
    public String readPayName() {
        PayOptionItem item = this.defaultPayItem();
        return item == null ? null : item.getPayName();
    }

    /** Puts the keypad on the pay item of this name. */
    public void applyPayName(String payName) {
        // The first item whose pay name matches takes the keypad; with no match, the keypad stays
        // where it is.
        for (int i = 0; i < this.payMethods.length; ++i) {
            PayOptionItem item = this.payMethods[i];
            if (item != null && TextUtils2.equalsNullSafe(item.getPayName(), payName)) {
                this.setPayClicked(item);
                return;
            }
        }
    }

    /** The keypad's amount field. */
    public InputField getInput() {
        return this.keypad.inputView;
    }

    /** The bill's deposit, shown again once the cash amount is worked out (the older getDepositMoney). */
    public double getSavedNumber() {
        ServerOrder order = this.getServerOrder();
        return order == null ? 0.0 : order.getDepositMoney();
    }

    /** The note of the bill's deposit (the older getDepositMemo). */
    public String getSavedPayMethod() {
        ServerOrder order = this.getServerOrder();
        return order == null ? "" : order.getDepositMemo();
    }

    /**
     * Shows the bill's deposit and its note in the 押金 row (showDepositInfo, the older
     * updateDeposit); the keypad takes its item again, so it shows the amount worked out and what
     * is typed next replaces it.
     */
    public void restore(double number, String note) {
        this.showDepositInfo(number, note);
        if (this.keypad.getItem() != null) {
            this.setPayClicked(this.keypad.getItem());
        }
    }

    /** What the order's refunds gave back: its cancel pays of negative money. */
    public double getRefundedMoney() {
        ServerOrder order = this.getServerOrder();
        PayOrderItem[] cancelPays = order == null ? null : order.getCancelPays();
        double sum = 0.0;
        if (cancelPays != null) {
            for (PayOrderItem pay : cancelPays) {
                // Positive cancel lines are ignored; lines of -20 and -5 give 25.
                if (pay != null && pay.getMoney() < 0) {
                    sum -= pay.getMoney();
                }
            }
        }
        return sum;
    }
}
