package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPasswordField;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.CreditInputItemView;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;

import unnamed.Credit;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

import java.util.List;

/**
 * 挂账输入: the account is looked up by its phone, name or id; the first confirm shows the account
 * found, the next one (with the account's password) checks the password on the server and binds
 * the account to the bill (the older form of unnamed.CreditInputView).
 */
public class CreditInputView implements ConfirmListener {

	private static final String TAG = "CreditInputView";
	private final CreditInputItemView host;
	private final PayInputView payInputView;
	private ITextField phoneInput;
	private IPasswordField passwordInput;
	private ILabel infoLabel;
	private Credit currentCard;

	public CreditInputView(CreditInputItemView host) {
		this.host = host;
		this.payInputView = host.getPayInputView();
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout phoneLine = ui.newLineLayout();
		phoneLine.add(ui.newScaleLabel("账　户：", Color.WHITE, 18), new LayoutParams().setGravity(16));
		phoneInput = ui.newTextField("", "手机号或姓名");
		phoneInput.setFont(ui.newScaleFont(20));
		phoneLine.add(phoneInput, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 0, 0));
		view.add(phoneLine, new LayoutParams(-1, ui.scaleFont(50)));
		ILineLayout passwordLine = ui.newLineLayout();
		passwordLine.add(ui.newScaleLabel("密　码：", Color.WHITE, 18), new LayoutParams().setGravity(16));
		passwordInput = ui.newPasswordField("", "账户密码");
		passwordInput.setFont(ui.newScaleFont(20));
		passwordLine.add(passwordInput, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 0, 0));
		view.add(passwordLine, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 10, 0, 0));
		infoLabel = ui.newScaleLabel(" ", new Color(-357376), 18);
		view.add(infoLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 15, 0, 0));
		Credit selected = host.getSelectedCredit();
		if (selected != null) {
			phoneInput.setText(selected.getPhone());
			showCard(selected);
		}
		payInputView.showDialog(this, view, host.getName());
		phoneInput.requestViewFocus();
	}

	private void showCard(Credit card) {
		currentCard = card;
		infoLabel.setText(card == null ? " " : card.getName() + "  挂账限额：" + NumTool.floatString(card.getLimitMoney())
				+ "  已挂账：" + NumTool.floatString(card.getRemain()));
	}

	/**
	 * Binds the account shown when the typed text is its id, phone or name; any other text is a
	 * new search. The dialog stays open either way; binding closes it.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if (!ok) {
			return true;
		}
		String key = phoneInput.getText();
		if (currentCard != null && (key.equals(currentCard.getId()) || key.equals(currentCard.getPhone())
				|| key.equals(currentCard.getName()))) {
			bindCard(currentCard, passwordInput.getText());
		} else {
			queryCard(key);
		}
		return false;
	}

	private void queryCard(String key) {
		PxClientModuleManager context = payInputView.getContext();
		if (key.isEmpty()) {
			context.getMainViewModule().showToast("手机号或姓名不能为空");
			phoneInput.requestViewFocus();
			showCard(null);
			return;
		}
		List<Credit> list = context.getClientVipModule().listCredit(key, null);
		if (list == null || list.isEmpty()) {
			context.getMainViewModule().showToast("没有手机号或姓名为 " + key + " 的账户");
			phoneInput.requestViewFocus();
			return;
		}
		Credit card = list.get(0);
		for (Credit credit : list) {
			if (key.equals(credit.getId()) || key.equals(credit.getPhone())) {
				card = credit;
				break;
			}
		}
		phoneInput.setText(card.getPhone());
		showCard(card);
		passwordInput.requestViewFocus();
	}

	/** The server checks the password; an account at its limit is refused. */
	private void bindCard(final Credit card, final String password) {
		final PxClientModuleManager context = payInputView.getContext();
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				String[] result = pc.getLookupProvider().lookupNames(card.getId(), password);
				if (result == null || result.length < 1 || result[0] == null) {
					int err = pc.commit();
					if (err != 0) {
						context.getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
					}
				} else if (card.getLimitMoney() - card.getRemain() < 0.009) {
					context.getMainViewModule().showToast("该账户挂账总额已达挂账限额！");
				} else {
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							host.selectCredit(card, password);
						}
					});
				}
				return 0;
			}
		});
	}
}
