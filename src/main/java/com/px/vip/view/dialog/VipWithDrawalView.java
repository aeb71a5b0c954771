/*
 * Runs a card-withdrawal dialog for one member. show() lays out a member summary, password,
 * deposit-refund, balance-refund and memo inputs, and registers this object as the dialog's
 * confirm listener. On confirm, onClicked checks both refund amounts against the member's deposit
 * and non-gift balance, shows a waiting view and queues this object as a client task. doTask then
 * checks the password and sends one of two withdrawal request shapes, chosen by the CRM setting
 * read at construction, and reports the result. run() is posted back to show any password error,
 * and onCancelUpgradePermission runs the waiting view's Runnable, which onClicked must assign
 * first.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.cloud.db.vip.CloudVipWithdrawlCardArgCRM;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.UUID;

/**
 * One instance serves as dialog listener, background task, posted Runnable and option-button
 * listener, so all of these callbacks share the fields below.
 */
public class VipWithDrawalView implements ConfirmListener, UpgradeTaskCallback, Runnable, SelectChangeListener {

    private static final String TAG = "VipWithDrawalView";
    private final PxClientModuleManager context;
    private final VipMainView vipMainView;
    private ConfirmDialogView dialog;
    private final Vip vip;
    private ValidateInput moneyInput;
    private ValidateInput passwordInput;
    private ValidateInput depositInput;
    private ValidateInput memoInput;
    /**
     * Written by doTask and read by run() after invokeLater; an empty string clears the password
     * error.
     */
    private String errValue = "";
    /**
     * Assigned in onClicked before the task is queued, because onCancelUpgradePermission runs it
     * unconditionally.
     */
    private Runnable waitView;
    /**
     * Read once from client settings at construction. It selects the CRM request type, the cancel
     * behaviour and whether the option buttons lock the amount inputs.
     */
    private boolean isCRM;

    public VipWithDrawalView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
        this.context = context;
        this.isCRM = context.getClientSetModule().getRSet().getVipCrm();
        this.vipMainView = vipMainView;
        this.vip = vip;
    }

    /**
     * Header row: a height-by-height icon, then a weighted column of two rows split 6:4. The rows
     * hold card number with name, and balance with deposit.
     */
    private IView newVipTitleView(UiBuilder ui, Vip vip, int height, TextStyle font) {
        ILineLayout view = ui.newLineLayout();
        view.setBackGroundColor(0xFFECECEE);
        view.add(ui.newLayoutLabel("/img/login/user_ico.png").toJPanel(),
                new LayoutParams(height, height));
        ILineLayout right = ui.newVerticalLineLayout();
        view.add(right, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 0, 0));
        ILineLayout up = ui.newLineLayout();
        ILineLayout down = ui.newLineLayout();
        LayoutParams leftLayoutParams = new LayoutParams(0, -2).setGravity(16).setWeight(6);
        LayoutParams rightLayoutParams = new LayoutParams(0, -2).setGravity(16).setWeight(4);
        up.add(ui.newLabel("卡号：" + vip.getId(), font), leftLayoutParams);
        up.add(ui.newLabel("姓名：" + vip.getName(), font), rightLayoutParams);
        double remainNoGift =vip.getRemainNoGift();
        // Balance is shown as the non-gift part, then "+", then the remainder. For example, remain
        // 150 with non-gift 100 shows the 100 part, then the 50 part.
        String moneyStr= "￥"+NumTool.floatStringDel(remainNoGift)+"+"+NumTool.floatStringDel(vip.getRemain()-remainNoGift);
        down.add(ui.newLabel("余额：" + moneyStr, font), leftLayoutParams);
        down.add(ui.newLabel("押金：" + NumTool.floatString(vip.getDeposit()), font), rightLayoutParams);
        right.add(up, new LayoutParams(-1, 0).setWeight(1));
        right.add(down, new LayoutParams(-1, 0).setWeight(1));
        return view.toJPanel();
    }

    /**
     * Must run before onClicked, doTask or onSelectChange, since it creates every input, option
     * button and the dialog those methods use.
     */
    public void show() {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout view = ui.newFrameLayout();
        ILineLayout center = ui.newVerticalLineLayout();
        int height = ui.scaleFont(36);
        TextStyle font = ui.newScaleFont(16);
        center.add(newVipTitleView(ui, vip, height, font), new LayoutParams(-1, height * 2));
        passwordInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
        depositInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));
        moneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));
        memoInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        // The refund inputs start at the full refundable amounts: the whole deposit and the
        // non-gift balance, not the gift part.
        depositInput.setText(NumTool.floatString(vip.getDeposit()));
        moneyInput.setText(NumTool.floatString(vip.getRemainNoGift()));
        deposit = new OptionButton(ui, 0xFF48465A, ui.newScaleFont(1, 20), new Color(0xFFFA8C00), new Color(0xFF6D6B7B), "退还", "不退还", DEPOSIT_ID);
        money = new OptionButton(ui, 0xFF48465A, ui.newScaleFont(1, 20), new Color(0xFFFA8C00), new Color(0xFF6D6B7B), "退还", "不退还", MONEY_ID);
        deposit.setListener(this);
        money.setListener(this);
        depositInput.setEditFilter(new NumEditFilter(2, 0, 99999999.0));
        moneyInput.setEditFilter(new NumEditFilter(2, 0, 99999999.0));
        passwordInput.setEditFilter(new LengthEditFilter(16));
        memoInput.setEditFilter(new LengthEditFilter(64));
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
        int xMargin = ui.scaleFont(20);
        // The width is measured from the asterisked label plus margin and shared by all four rows,
        // so their inputs line up.
        int labelWidth=ui.newLabel("*会员密码", font).getExpectedSize().width + xMargin;
        center.add(VipTitleView.newInputLine(ui, font, "会员密码", true, labelWidth, xMargin, passwordInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "退还押金", true, labelWidth, xMargin, newView(ui, depositInput.getView(), deposit.getView())), lp);
        center.add(VipTitleView.newInputLine(ui, font, "退还余额", true, labelWidth, xMargin, newView(ui, moneyInput.getView(), money.getView())), lp);
        center.add(VipTitleView.newInputLine(ui, font, "退卡备注", false, labelWidth, xMargin, memoInput.getView()), lp);
        int margin = 30;
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 20));
        // This object is passed as the confirm listener, so button presses arrive in onClicked.
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40).setHaveSplitLine(false);
        dialog.showScale(550, this);
    }

    @Override
    public boolean onClicked(boolean yes) {
        if (yes) {
            double depositMoney = NumTool.atod(depositInput.getText());
            double quit = NumTool.atod(moneyInput.getText());
            boolean checkOK = true;
            // The 0.001 tolerance absorbs floating-point error. With a non-gift balance of 100, an
            // entry of 100.0004 passes but 100.01 fails.
            if (quit < 0 || quit > vip.getRemainNoGift() + 0.001) {
                moneyInput.setErrValue("退还金额错误！");
                checkOK = false;
            } else {
                moneyInput.setErrValue("");
            }
            if (depositMoney < 0 || depositMoney > vip.getDeposit() + 0.001) {
                depositInput.setErrValue("退还押金错误！");
                checkOK = false;
            } else {
                depositInput.setErrValue("");
            }
            // The task is queued only when both amounts pass. The password is not checked here but
            // in doTask, so its old error is cleared now.
            if (checkOK) {
                waitView = context.getMainViewModule().showWaiting(null, "会员退卡中...");
                passwordInput.setErrValue("");
                context.getClientTaskModule().addClientTask(this);
            }
        } else {
            // In CRM mode, cancelling still notifies the main view through onVipOpOK.
            if (isCRM) {
                if (vipMainView != null) {
                    vipMainView.onVipOpOK();
                }
            }
            return true;
        }
        return false;
    }

    private String getTitle() {
        return "退　卡";
    }

    private String getAction() {
        return "退卡";
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        String pwd;
        int err;
        if (!isCRM) {
            pwd = passwordInput.getText();
            err = vipMainView.checkVipPassword(pc, vip, pwd);
            if (err == 0) {
                errValue = "";
                CloudVipWithdrawalCardArg arg = new CloudVipWithdrawalCardArg();
                // Each attempt gets a fresh random operation id.
                arg.setOpUuid(UUID.randomUUID().toString());
                // The non-CRM request takes the pid narrowed to int, while the CRM request takes
                // it unconverted.
                arg.setMemberCardId((int) vip.getPid());
                // Amounts are parsed again from the inputs rather than reused from onClicked.
                double depositMoney = NumTool.atod(depositInput.getText());
                double quit = NumTool.atod(moneyInput.getText());
                arg.setQuitDeposit(depositMoney);
                arg.setQuitMoney(quit);
                arg.setRemark(memoInput.getText());
                // Permission is raised before the call. The error code is then read from
                // pc.getCount(), and onCancelUpgradePermission dismisses the waiting view before
                // the result is shown.
                context.getClientTaskModule().upgradePermission(pc);
                CloudOpRet ret = pc.getVipClient().withdrawalVipCard(arg);
                err = pc.getCount();
                onCancelUpgradePermission(action);
                showResult(context, vipMainView, dialog, err, ret, getAction());
            } else if (pc.isSupportedCode(err)) {
                return err;
            } else {
                errValue = "会员密码错误！";
                onCancelUpgradePermission(action);
            }
            // Posts run() so the password input shows errValue, or clears it on success.
            context.getUiBuilder().invokeLater(this);
        } else {

            // The CRM branch has the same flow but builds the CRM request, adding hotel id, card
            // number and name, with the memo as refund reason.
            pwd = passwordInput.getText();
            err = vipMainView.checkVipPassword(pc, vip, pwd);
            if (err == 0) {
                errValue = "";
                CloudVipWithdrawlCardArgCRM arg = new CloudVipWithdrawlCardArgCRM();
                arg.setOpUuid(UUID.randomUUID().toString());
                arg.setCardId(vip.getPid());
                arg.setVipName(this.vip.getName());
                arg.setCardNo(vip.getId());
                double depositMoney = NumTool.atod(depositInput.getText());
                double quit = NumTool.atod(moneyInput.getText());
                arg.setRefundDeposit(depositMoney);
                arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
                arg.setMainRefundMoney(quit);
                arg.setRefundReason(memoInput.getText());
                arg.setVipName(vip.getName());
                context.getClientTaskModule().upgradePermission(pc);
                CloudOpRet ret = pc.getVipClient().withdrawalVipCard(arg);
                err = pc.getCount();
                onCancelUpgradePermission(action);
                showResult(context, vipMainView, dialog, err, ret, getAction());
            } else if (pc.isSupportedCode(err)) {
                return err;
            } else {
                errValue = "会员密码错误！";
                onCancelUpgradePermission(action);
            }
            context.getUiBuilder().invokeLater(this);
        }
        // Both handled outcomes return 0; only the supported-code path returns earlier.
        return 0;
    }

    /**
     * A non-zero err always produces a failure toast with its message. With err 0, success closes
     * the dialog, shows a toast and notifies the main view, while failure shows the returned
     * message. With err 0 and a null ret, nothing is shown.
     */
    public static void showResult(PxClientModuleManager context, VipMainView vipMainView, ConfirmDialogView dialog, int err, CloudOpRet ret, String action) {
        if (err != 0) {
            context.getMainViewModule().showToast("会员" + action + "失败," + ErrorMessages.getErrorMessage(err));
        } else if (ret != null) {
            if (ret.isSuccess()) {
                dialog.close();
                context.getMainViewModule().showToast("会员" + action + "成功！");
                vipMainView.onVipOpOK();
            } else {
                context.getMainViewModule().showToast("会员" + action + "失败," + ret.getErrorMsg());
            }
        }
    }

    @Override
    public void run() {
        passwordInput.setErrValue(errValue);
    }

    /**
     * The input takes the remaining width with a scaled gap of 10, and the option button gets a
     * fixed scaled width of 140.
     */
    private IView newView(UiBuilder ui, IView left, IView right) {
        ILineLayout line = ui.newLineLayout();
        line.add(left, new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 10, 0).setWeight(1));
        line.add(right, new LayoutParams(ui.scaleFont(140), -1));
        return line;
    }
    /**
     * These ids are given to the option buttons and come back in onSelectChange to tell them
     * apart.
     */
    private static final int DEPOSIT_ID = 1, MONEY_ID = 2;
    private OptionButton deposit, money;

    @Override
    public void onSelectChange(int id, int selectAction) {
        switch (id) {
            case DEPOSIT_ID:
                depositInput.setText(selectAction == 1 ? NumTool.floatString(vip.getDeposit()) : "0.00");
                break;
            case MONEY_ID:
                moneyInput.setText(selectAction == 1 ? NumTool.floatString(vip.getRemainNoGift()) : "0.00");
                break;
        }
        if (isCRM) {
            depositInput.setEnable(deposit.isTrue());
            moneyInput.setEnable(money.isTrue());
        }
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        waitView.run();
    }

}
