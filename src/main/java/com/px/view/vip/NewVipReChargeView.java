/*
 * Shows the second step of opening a member card: a scaled dialog where the operator enters the
 * amount paid, picks a payment method or scans a payment code, and confirms to open the card and
 * recharge it in one call. The shared CloudCreateRechargeArg arrives already holding the card
 * deposit and is filled in here before it is sent. Confirming goes through onClicked, then a
 * background duty check, then a queued client task that reaches createCardAndRechage. showResult
 * then reports the outcome and, on success, closes this dialog and the outer card-creation dialog.
 */
package com.px.view.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCreateCardAndRechargeRet;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import unnamed.PayItem2;
import unnamed.User;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.vip.Vip;
import com.px.vip.VipRechargePayMethodData;

import java.util.List;
import java.util.UUID;

public class NewVipReChargeView extends VipReChargeView {
    private static final String TAG = "NewVipReChargeView";

    /**
     * Request object that comes in holding the deposit; createCardAndRechage writes every payment
     * field into it before sending.
     */
    private final CloudCreateRechargeArg arg;

    /**
     * Outer card-creation dialog: its height is restored when this dialog ends, and it is closed
     * after a successful recharge.
     */
    private final ConfirmDialogView vipAddViewDialog;
    private ValidateInput payMoneyInput;
    private ValidateInput depositInput;
    private ValidateInput rechargeInput;
    public NewVipReChargeView( PxClientModuleManager context,Vip vip, VipRechargePayMethodData rechargePayMethodData,
                              final CloudCreateRechargeArg arg, Runnable onOk, ConfirmDialogView vipAddViewDialog ) {
        super(context, vip, onOk);
        this.arg = arg;
        this.vipAddViewDialog = vipAddViewDialog;
        // When the pay-method data is null, the inherited value is kept and only a toast is shown.
        if(rechargePayMethodData != null){
            this.rechargePayMethodData = rechargePayMethodData;
        }else{
            context.getMainViewModule().showToast("获取支付方式失败！");
        }
    }

    @Override
    public void show() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout center = ui.newVerticalLineLayout();
        int height = ui.scaleFont(60);
        TextStyle font = ui.newScaleFont(16);
        int lineHeight = ui.scaleFont(40);
        center.add(new VipTitleView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
        payMoneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        giftMoneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        giftScoreInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        giftMoneyInput.setEditFilter(new NumEditFilter(2, 0d, 9999999D));
        giftScoreInput.setEditFilter(new NumEditFilter(0, 0d, 99999999D));
        ILabel change = doGetLabel(ui, "改", 20, 10);
        giftMoneyInput.getLayout().add(change, new LayoutParams(ui.scaleFont(40), -1).setGravity(16)
                .setScaleMargins(ui, 5, 5, 5, 5));
        LayoutParams lp = new LayoutParams(-1, lineHeight).setScaleMargins(ui, 0, 7, 0, 0);
        ILabel label = ui.newLabel("*充值金额", font);
        int payLabelWidth = label.getExpectedSize().width + 20;
        depositInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        depositInput.setEnable(false);
        rechargeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        // The paid-amount field is marked required when the deposit is at least 1.
        center.add(VipTitleView.newInputLine(ui, font, "实收金额", 1 <= arg.getDeposit(), payLabelWidth, 20, payMoneyInput.getView()), lp);
        // The deposit is stored scaled by 100 and shown as a two-decimal amount, so a deposit of
        // 5000 displays as "50.00".
        depositInput.setText(NumTool.floatString2(arg.getDeposit()/100d));
        rechargeInput.setEnable(false);
        // The read-only deposit and recharge pair is added only when the deposit is above 1.
        if(1D < arg.getDeposit()){
            center.add(VipTitleView.newDepositInputLine(ui, font, "卡片押金", "账户充值", payLabelWidth, 20,
                    depositInput.getView(), rechargeInput.getView()), lp);
        }
        center.add(VipTitleView.newInputLine(ui, font, "赠送金额", false, payLabelWidth, 20, giftMoneyInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "赠送积分", false, payLabelWidth, 20, giftScoreInput.getView()), lp);

        giftMoneyInput.setEnable(false);
        giftScoreInput.setEnable(false);

        payMoneyInput.setEditFilter(new NumEditFilter(2, 0d, 9999999D) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean ok = super.checkChange(pre, end);
                if (ok) {
                    // The typed amount is compared with the deposit in the same hundredths scale.
                    // With a deposit of 5000, typing 30 flags an error, while 80 clears the error
                    // and triggers the lazy reload of recharge info.
                    if (NumTool.INT_100(NumTool.atod(end)) < arg.getDeposit()) {
                        payMoneyInput.setErrValue("充值金额不能小于押金金额");
                        ok = true;
                    } else {
                        payMoneyInput.setErrValue("");
                        lazyLoading.onChange();
                    }
                }
                return ok;
            }
        });

        IPageView<PaintSelectItemView, SelectItemData> payMethodSelect = newPageView(ui);
        LayoutParams payMethodLayoutParams = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 15, 0, 0);
        center.add(VipTitleView.newInputLine(ui, font, "付款方式", true, payLabelWidth, 20, payMethodSelect),
                payMethodLayoutParams);

        List<PayItem2> pays = context.getClientPayModule().listPayMethod(6, null);
        context.getClientPayModule().listPayMethod(7, pays);

        int page_1_h = 650;
        // With scanner payment available, a "扫码枪" (scanner) entry is placed first in a cleared map
        // and preselected as payType 4. The sorted method names are then appended after it.
        boolean haveKickBack = rechargePayMethodData.isKickPay();
        if (rechargePayMethodData.isKickPay()) {
            payMap.clear();
            payMap.put("扫码枪", 4);
            payType = 4;
        }
        payMap.putAll(rechargePayMethodData.getSortedPayMethodNames());

        setPayMethodView(ui, payMap, payMethodSelect, payMethodLayoutParams);
        if (haveKickBack) {
            codeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描"));
            // Integer division adds 60 for each extra row of four methods: 6 methods give (5/4)*60
            // = 60, so 710, while 4 methods add nothing.
            page_1_h += ((payMap.size() - 1) / 4 * 60); //page_1_h:扫码支付需要高很多
            // The top margin grows from 10 to 45 once the methods wrap past one row of four.
            LayoutParams lay = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, payMap.size() > 4 ? 45 : 10, 0, 0);
            center.add(VipTitleView.newInputLine(ui, font, "", false, payLabelWidth, 20, codeInput.getView()), lay);
            //付款码满18位时自动提交
            CharEditFilter codeFilter = new CharEditFilter(true, false, false) {
                @Override
                public boolean checkChange(String pre, String end) {
                    boolean ok = super.checkChange(pre, end);
                    // An 18-character code submits at once. autoClick is raised around the call so
                    // onClicked skips its too-short check, and the max length of 18 stops longer
                    // input.
                    if (ok && end.length() == 18) {
                        autoClick = true;
                        onClicked(true);
                        autoClick = false;
                        codeInput.setErrValue("");
                    }
                    return ok;
                }
            };
            codeFilter.setMaxLength(18);
            codeInput.setEditFilter(codeFilter);
        }
        cutterInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        cutterInput.setEnable(false);
        ILabel label3 = doGetLabel(ui, "改", 20, 11);
        cutterInput.getLayout().add(label3, new LayoutParams(ui.scaleFont(40), -1).setGravity(16)
                .setScaleMargins(ui, 5, 5, 5, 5));
        center.add(VipTitleView.newInputLine(ui, font, "提  成  人", false, payLabelWidth, 20, cutterInput.getView()),
                new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 5, 0, 0));
        initCommisionInfo();

        printCharge = new OptionButton(ui, -12040614, ui.newScaleFont(1, 14), new Color(-357376), new Color(-9606277),
                "需开发票", "无需开发票", 0, false);
        printCharge.setWidth(88);
        center.add(printCharge.getView(), new LayoutParams(ui.scaleFont(120), ui.scaleFont(40))
                .setScaleMargins(ui, 0, 15, 0, 0).setGravity(5));

        int margin = 30;
        ILayout view = ui.newFrameLayout();
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 0).setGravity(16));
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(30);
        dialog.setEndTask(new Runnable() {
            @Override
            public void run() {
                // When this dialog ends, the outer dialog is resized back to height 520.
                vipAddViewDialog.updateHeight(520);
            }
        });
        dialog.setCancelStr("上一步");
        dialog.updateView();
        // The dialog height only differs from 650 when scanner payment is offered.
        dialog.showScale(640, haveKickBack ? page_1_h : 650, this);
        payMoneyInput.getInput().requestViewFocus();
    }

    private void initCommisionInfo() {
        context.getClientTaskModule().addClientTask(this, 12);
    }

    @Override
    protected int getRechargeInfo(ElementFactory pc) {
        // Splits the paid amount into deposit and account recharge, clamping at zero. With 80 paid
        // and a 50.00 deposit, the recharge field shows 30.00 and 30 is passed to the parent
        // calculation. The client's count is returned as the status.
        double payMoney = NumTool.atod(payMoneyInput.getText());
        double deposit = NumTool.atod(depositInput.getText());

        double rechargeMoney = payMoney - deposit;
        if(rechargeMoney < 0){
            rechargeMoney = 0D;
        }
        // The field update is posted to the UI thread because this runs inside a client task.
        context.getUiBuilder().invokeLater(new SetTextTask(rechargeInput.getInput(),NumTool.floatString2(rechargeMoney)));
        super.getRechargeInfo(pc, rechargeMoney);
        return pc.getCount();
    }

    @Override
    protected int createCardAndRechage(ElementFactory pc, final int action) {
        int err;
        // A missing pay method is tolerated only in scanner mode (payType 4), where no named
        // method is needed.
        if ((payMethodId == -1 || payMethodName.equals("")) && payType != 4) {
            context.getMainViewModule().showToast("获取支付方式失败！");
            err = -1;
        } else {
            double value = NumTool.atod(payMoneyInput.getText());
            if (NumTool.INT_100(value) < arg.getDeposit()) {
                err = -1;
                payMoneyInput.setErrValue("充值金额不能小于押金金额");
            } else if(NumTool.INT_100(value) - arg.getDeposit() < 1 && arg.getDeposit() == 0D) {
                err = -1;
                payMoneyInput.setErrValue("充值金额必须大于0.01");
            } else {
                payMoneyInput.setErrValue("");
                // Scanner payment is checked first. It is then resolved to 6 when the method name
                // contains "微信", 7 for "支付宝", or 8 otherwise.
                if (payType == 4) {
                    if (kickBackCheck(null, arg) == -1) {
                        Log.e(TAG, "createCardAndRecharge kickBack check error");
                        onCancelUpgradePermission(action);
                        return -1;
                    }
                    payType = 8;
                    if (payMethodName.contains("微信")) {
                        payType = 6;
                    } else if (payMethodName.contains("支付宝")) {
                        payType = 7;
                    }
                }

                // The recharge amount sent is the full paid amount, deposit included, in
                // hundredths. Gift money is sent in hundredths too, and gift points as a whole
                // number.
                arg.setRechargeMoney(NumTool.INT_100(NumTool.atod(payMoneyInput.getText())));
                arg.setGiftMoney(NumTool.INT_100(NumTool.atod(giftMoneyInput.getText())));
                arg.setGiftPointsNum(NumTool.atol(giftScoreInput.getText()));
                // A fresh operation UUID is created on each attempt, and the transaction number
                // joins the member pid with currTime.
                arg.setOpUuid(UUID.randomUUID().toString());
                if (privilege != null) {
                    arg.setCommissionId(currTime);
                }
                arg.setCommissionName(cutterInput.getText());
                arg.setPayType(payType);
                arg.setPayMethodId(payMethodId);
                arg.setPayMethodName(payMethodName);
                arg.setCtime(currTime);
                arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
                arg.setOpSource(2);
                User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
                if (user != null) {
                    arg.setOperatorId(user.getId());
                    arg.setOperatorName(user.getDisplayName());
                }
                arg.setTxNo(vip.getPid() + "_" + currTime);
                arg.setUtime(currTime);
                context.getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The waiting indicator is posted to the UI thread, since the call below
                        // blocks this task.
                        waitView = context.getMainViewModule().showWaiting(null, "会员开卡充值中...");
                    }
                });
                // The invoice flag is sent as 1 when the invoice option is on, otherwise 2.
                arg.setInvoiced(printCharge.isTrue() ? 1 : 2);
                CloudCreateCardAndRechargeRet ret = pc.getVipClient().createRecharge(arg);
                err = pc.getCount();
                // The result is reported only for codes the client does not list as supported.
                // showResult treats payType 0 as cash and opens the money box only then.
                if (!pc.isSupportedCode(err)) {
                    onCancelUpgradePermission(action);
                    showResult(context, onOk, dialog, err, ret, getAction(), vipAddViewDialog, arg.getPayType() == 0);
                }
            }
        }
        return err;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            long nowTime = TimeTool.currentTimeMillis();
            synchronized (submitLock) {
                // Clicks within 3000 ms of the last accepted one are dropped. The timestamp is
                // updated before validation, so a rejected click also blocks the next 3 seconds.
                if (nowTime - reChargeTimestamp < 3000L) {
                    return false;
                } else {
                    reChargeTimestamp = nowTime;
                }
            }
            // The submit goes ahead when some amount is entered, or when the deposit is below 1.
            if (NumTool.atod(payMoneyInput.getText()) > 0 || 1 > arg.getDeposit()) {
                if(payType == 4){
                    String code = codeInput.getText();
                    if (!autoClick && code.length() < 18) {
                        autoClick = false;
                        codeInput.setErrValue("长度不足");
                        return false;
                    }
                }
                context.getClientTaskModule().addClientTask(new TaskHandler() {
                    @Override
                    public void doTask(final ElementFactory pc) {
                        // The duty state is loaded on a client task. The result is then read on
                        // the UI thread: status 10094 leads to a prompt whose text says no shift
                        // is open and offers to switch to tab 5. Any other status queues this
                        // view's task 13.
                        pc.getReaderDevice().loadDuty("", false, false, true);
                        context.getUiBuilder().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (pc.getCount() == 10094) {
                                    context.getMainViewModule().showConfirmDialog("提示", getAction() + "失败，未开班，是否去开班", 600, 300,
                                            new ConfirmListener() {
                                                @Override
                                                public boolean onClicked(boolean ok) {
                                                    if (ok) {
                                                        if (dialog != null) {
                                                            dialog.close();
                                                        }
                                                        context.getMainViewModule().onShowTab(5);
                                                    }
                                                    return true;
                                                }
                                            }, "取消", "去开班");
                                } else {
                                    context.getClientTaskModule().addClientTask(NewVipReChargeView.this, 13);
                                }
                            }
                        });
                    }
                });
            } else {
                payMoneyInput.setErrValue("请填写充值金额！(至少为0.01并且不小于押金)");
            }
            return false;
        } else {
            if (onOk != null) {
                onOk.run();
            }
            return true;
        }
    }

    @Override
    protected String getAction() {
        return "开卡并充值";
    }

    public static void showResult(PxClientModuleManager context, Runnable onOk, ConfirmDialogView dialog,
                                  int err, CloudCreateCardAndRechargeRet ret, String action,
                                  ConfirmDialogView vipAddViewDialog, boolean isCashPay) {
        Log.d(TAG, "开卡并充值 ret=%s", ret);
        if (err != 0) {
            context.getMainViewModule().showToast("开卡并充值失败," + ErrorMessages.getErrorMessage(err));
        } else if (ret != null) {
            // Status 10004 is reported as lost contact with the cloud, and the operator is asked
            // to refresh data and confirm the result.
            if (ret.getCode() == 10004) {
                context.getMainViewModule().showToast("与云端失去联系，请尝试更新数据确认开卡并充值结果");
            } else {
                if (ret.isSuccess()) {
                    // On success, this dialog closes first, then the money box opens for cash
                    // payments, then the outer dialog closes and onOk runs.
                    dialog.close();
                    context.getMainViewModule().showToast("开卡并充值成功");
                    if (isCashPay) {
                        context.getClientPrintModule().openMoneyBox(false);
                    }
                    vipAddViewDialog.close();
                    if (onOk != null) onOk.run();
                } else if(StringTool.isNotEmpty(ret.getMessage())){
                    String msg = ret.getMessage();
                    // The "支付中心:" prefix is stripped so only the underlying message is shown.
                    if(msg.startsWith("支付中心:")){
                        msg = msg.substring("支付中心:".length());
                    }
                    context.getMainViewModule().showToast("开卡并充值失败,\n" + msg);
                }else {
                    context.getMainViewModule().showToast("糟糕，出了点小问题，开卡并充值失败了");
                }
            }
        }
    }

}
