package com.px.vip.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.UUID;

/**
 * Moves balance from this member card to another card: the member's password, the card number
 * to transfer into and the amount (at most the balance). On confirm the password is checked, the
 * card is looked up and the transfer is sent on a client task (as unnamed.VipTransferPresenter);
 * the dialog closes once the cloud reports success.
 */
public class VipTransferBalanceView implements ConfirmListener, UpgradeTaskCallback, Runnable {

	private static final String TAG = "VipTransferBalanceView";
	private final PxClientModuleManager context;
	private final VipMainView vipMainView;
	private final Vip vip;
	private ConfirmDialogView dialog;
	private ValidateInput passwordInput;
	private ValidateInput cardInput;
	private ValidateInput moneyInput;
	private String passwordErr = "";
	private String cardErr = "";
	private Runnable waitView;

	public VipTransferBalanceView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
		this.context = context;
		this.vipMainView = vipMainView;
		this.vip = vip;
	}

	private IView newVipTitleView(UiBuilder ui, int height, TextStyle font) {
		ILineLayout view = ui.newLineLayout();
		view.setBackGroundColor(0xFFECECEE);
		view.add(ui.newLayoutLabel("/img/login/user_ico.png").toJPanel(), new LayoutParams(height, height));
		ILineLayout right = ui.newVerticalLineLayout();
		view.add(right, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 0, 0));
		right.add(ui.newLabel("卡号：" + vip.getId() + "　　姓名：" + vip.getName(), font),
				new LayoutParams(-1, 0).setWeight(1).setGravity(16));
		right.add(ui.newLabel("余额：￥" + NumTool.floatString(vip.getRemain()), font),
				new LayoutParams(-1, 0).setWeight(1).setGravity(16));
		return view.toJPanel();
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		int height = ui.scaleFont(36);
		TextStyle font = ui.newScaleFont(16);
		center.add(newVipTitleView(ui, height, font), new LayoutParams(-1, height * 2));
		passwordInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
		cardInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
		moneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));
		passwordInput.setEditFilter(new LengthEditFilter(16));
		cardInput.setEditFilter(new LengthEditFilter(32));
		moneyInput.setEditFilter(new NumEditFilter(2, 0, 99999999.0));
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
		int xMargin = ui.scaleFont(20);
		int labelWidth = ui.newLabel("*会员密码", font).getExpectedSize().width + xMargin;
		center.add(VipTitleView.newInputLine(ui, font, "会员密码", true, labelWidth, xMargin, passwordInput.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "转入卡号", true, labelWidth, xMargin, cardInput.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "转入金额", true, labelWidth, xMargin, moneyInput.getView()), lp);
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 20));
		dialog = new ConfirmDialogView(context.getMainViewModule(), "转　账", view.toJPanel()).setScalexMargin(40)
				.setHaveSplitLine(false);
		dialog.showScale(480, this);
	}

	/**
	 * The amount must be at least 0.01 and at most the balance, and the card number given; then
	 * the transfer is queued. The dialog stays open until the cloud reports success.
	 */
	@Override
	public boolean onClicked(boolean yes) {
		if (!yes) {
			return true;
		}
		boolean checkOK = true;
		double money = NumTool.atod(moneyInput.getText());
		if (money < 0.01 || money > vip.getRemain() + 0.001) {
			moneyInput.setErrValue("转入金额错误！");
			checkOK = false;
		} else {
			moneyInput.setErrValue("");
		}
		if (!StringTool.isNotEmpty(cardInput.getText())) {
			cardInput.setErrValue("卡号不能为空！");
			checkOK = false;
		} else {
			cardInput.setErrValue("");
		}
		if (checkOK) {
			waitView = context.getMainViewModule().showWaiting(null, "会员转账中...");
			passwordInput.setErrValue("");
			context.getClientTaskModule().addClientTask(this);
		}
		return false;
	}

	/**
	 * Runs on the client task thread: the password, then the card to transfer into, then the
	 * transfer. A code that asks for a permission upgrade is returned as it is.
	 */
	@Override
	public int doTask(ElementFactory pc, int action) {
		try {
			return transfer(pc, action);
		} catch (Throwable e) {
			Log.e(TAG, e);
			onCancelUpgradePermission(action);
			context.getMainViewModule().showToast("会员转账失败");
			return 0;
		}
	}

	private int transfer(ElementFactory pc, int action) {
		int err = vipMainView.checkVipPassword(pc, vip, passwordInput.getText());
		if (err == 0) {
			passwordErr = "";
			Vip to = vipMainView.findVipByCard(pc, cardInput.getText());
			if (to == null) {
				cardErr = "此卡号不存在！";
				onCancelUpgradePermission(action);
			} else {
				cardErr = "";
				CloudVipTransferBalanceArg arg = new CloudVipTransferBalanceArg();
				arg.setOpUuid(UUID.randomUUID().toString());
				arg.setMemberCardId((int) vip.getPid());
				arg.setInMemberCardId((int) to.getPid());
				arg.setPassword(passwordInput.getText());
				arg.setOutRechargeAmount(NumTool.atod(moneyInput.getText()));
				context.getClientTaskModule().upgradePermission(pc);
				CloudOpRet ret = pc.getVipClient().transferVipBalance(arg);
				err = pc.getCount();
				onCancelUpgradePermission(action);
				VipWithDrawalView.showResult(context, vipMainView, dialog, err, ret, "转账");
			}
		} else if (pc.isSupportedCode(err)) {
			return err;
		} else {
			passwordErr = "会员密码错误！";
			onCancelUpgradePermission(action);
		}
		context.getUiBuilder().invokeLater(this);
		return 0;
	}

	@Override
	public void run() {
		passwordInput.setErrValue(passwordErr);
		cardInput.setErrValue(cardErr);
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		waitView.run();
	}
}
