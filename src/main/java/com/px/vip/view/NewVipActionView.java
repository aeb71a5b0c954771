/*
 * Pop-up of member actions laid out three buttons to a row. initView builds one button per label
 * and enables it from getEnable, which weighs the member's state, card expiry and remaining value,
 * plus data.getState(). A disabled button gets the id CMD_DISABLE, so onClick ignores it. onClick
 * hides the dialog and calls the matching VipData action.
 */
package com.px.vip.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.view.uis.PopUpDialog;
import com.px.vip.Vip;

public class NewVipActionView extends PopUpDialog implements ClickListener {
	private static final String TAG = "NewVipActionView";

	/**
	 * Button ids; ids 0 to 9 double as indexes into both the label array and the flag array from
	 * getEnable.
	 */
	private static final int CMD_DISABLE = -1;
	private static final int CMD_WRITE_CARD = 0;
	private static final int CMD_RECHARGE = 1;
	private static final int CMD_VIP_LABEL = 2;
	private static final int CMD_VIP_INFO = 3;
	private static final int CMD_CONSUME_RECORD = 4;
	private static final int CMD_REPORT_LOST = 5;
	private static final int CMD_MODIFY_PWD = 6;
	private static final int CMD_RECHARGE_CANCEL = 7;
	private static final int CMD_CANCEL_CARD = 8;
	private static final int CMD_CANCEL_LOST = 9;//解挂
	private static final int CMD_POINTS_REDEEM = 10;//积分兑换

	private final VipData data;

	public NewVipActionView(VipData data) {
		super(data.getContext().getMainViewModule());
		this.data = data;
	}

	@Override
	public ILayout initView() {
		UiBuilder ui = uiContext.getUiBuilder();
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(Color.LIGHT_GRAY.getColorValue());
		ILayout btGroups = ui.newVerticalLineLayout();
		int margin = 5;
		ret.add(btGroups, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, 0, margin));
		// A label's position must equal its CMD constant; the last label serves the unlost swap.
		final String[] actions = { "写卡", "充值", "会员标签", "编辑信息", "会员流水", "挂失/补卡", "修改密码", "充值撤销","退卡", "解挂/补卡"};
		boolean enables[] = getEnable(data.getVip());

		boolean isStateLost = isStateLost(data.getVip());

		TextStyle font = ui.newScaleFont(14);
		Color textColor = Color.WHITE;
		Color disableColor = new Color(0xff7f7e8a);
		Color normalColor = new Color(0xff48465a);
		Color pressColor = new Color(0xfffa8c01);
		ILineLayout bts = null;
		final int buttonPerLine = 3;
		// The loop stops one short of the last label, so ids 0 to 8 give nine buttons.
		for (int i = 0; i < actions.length - 1; i++) {
			boolean enable = enables[i];
			int id = i;
			String action = actions[i];
			//如果卡状态是挂失状态，需要展示解挂按钮
			if (i == 5 && isStateLost) {
				//解挂按钮
				id = CMD_CANCEL_LOST;
				// With state 3, the slot of id 5 shows the last label, uses id 9, and takes flag
				// 9.
				action = actions[actions.length-1];
				enable = enables[actions.length-1];
			} else if (i == 9){
				// 积分兑换
				id = CMD_POINTS_REDEEM;
				action = actions[actions.length-1];
				enable = enables[actions.length-1];
			}
			ColorPanel button = new ColorPanel(ui, action, font, enable ? normalColor : disableColor, pressColor,
					textColor, textColor);
			if (enable)
				button.setId(id);
			else
				button.setId(CMD_DISABLE);
			// Rows start at i = 0, 3 and 6, giving three rows of three buttons.
			if (bts == null || (i % buttonPerLine) == 0) {
				bts = ui.newLineLayout();
				bts.setWeightCount(buttonPerLine);
				btGroups.add(bts, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, margin, 0, 0));
			}
			bts.add(button.getView(), new LayoutParams(ui, 100, -1).setScaleMargins(ui, 0, 0, margin, 0));
			button.setOnClickListener(this);
		}

		return ret;
	}

	@Override
	public void onClick(IView v) {
		// Disabled buttons carry CMD_DISABLE, so clicking one neither closes the dialog nor runs
		// an action.
		if (v.getId() != CMD_DISABLE) {
			hideView();
			switch (v.getId()) {
			case CMD_WRITE_CARD: {
				Log.d(TAG, "点击 写卡");
				data.onWriteCard();
				break;
			}
			case CMD_RECHARGE_CANCEL: {
				Log.d(TAG, "点击 充值撤消");
				data.onReChargeCancel();
				break;
			}
			case CMD_RECHARGE: {
				Log.d(TAG, "点击 充值");
				data.onReCharge();
				break;
			}
			case CMD_VIP_LABEL: {
				Log.d(TAG, "点击 会员标签");
				data.showVipLabelView();
				break;
			}
			case CMD_CONSUME_RECORD: {
				Log.d(TAG, "点击 会员流水");
				data.onShowVipConsumeRecord();
				break;
			}
			case CMD_VIP_INFO: {
				Log.d(TAG, "点击 会员信息");
				data.onShowVipModifyInfo();
				break;
			}
			// This case has no break, so falling into the next case makes both ids call
			// data.onLost.
			case CMD_REPORT_LOST: {	
			}
			case CMD_CANCEL_LOST: {
				Log.d(TAG, "点击 挂失");
				data.onLost();
				break;
			}
			case CMD_MODIFY_PWD: {
				Log.d(TAG, "点击 修改密码");
				data.onModifyPwd(false);
				break;
			}
			case CMD_CANCEL_CARD: {
				Log.d(TAG, "点击 退卡");
				data.onCancelCard();
				break;
			}
			case CMD_POINTS_REDEEM: {
				Log.d(TAG, "点击 积分兑换");
				data.onPointRedeem();
				break;
			}
			}
		}
	}

	private boolean isStateLost(Vip vip){
		if (vip.getState() == 3)
			return true;
		return false;
	}

	/**
	 * Example: state 0 and an unexpired card with data.getState() == 1 enable every flag except 9;
	 * a zero remain then clears recharge cancel.
	 */
	private boolean[] getEnable(Vip vip) {
		final int state = vip.getState();
		vip.getType();

		boolean[] enable = new boolean[CMD_POINTS_REDEEM+1];
		boolean stateEnable = true;
		// States 1, 2 and 3 turn off every flag tied to stateEnable.
		if( state == 2 || state == 1 || state == 3)
			stateEnable = false;

		enable[CMD_MODIFY_PWD] = enable[CMD_VIP_LABEL] = enable[CMD_VIP_INFO] = stateEnable && checkCardUseTime(vip);
		enable[CMD_RECHARGE_CANCEL] = enable[CMD_RECHARGE] = enable[CMD_WRITE_CARD] = stateEnable && checkCardUseTime(vip);
		// When data.getState() is not 1, writing the card, reporting lost, unlosting and card
		// cancel are off, and the consume record stays on.
		if (data.getState() == 1) {
			enable[CMD_REPORT_LOST] = stateEnable&& checkCardUseTime(vip);
			// Unlosting needs state 3, which stateEnable excludes, so it is checked separately.
			enable[CMD_CANCEL_LOST] = (state == 3) && checkCardUseTime(vip);
			enable[CMD_CONSUME_RECORD] = stateEnable||(state == 3);
			enable[CMD_CANCEL_CARD] = data.getState() == 1 && stateEnable;
		}else{
			enable[CMD_WRITE_CARD]=false;
			enable[CMD_REPORT_LOST] = false;
			enable[CMD_CANCEL_LOST] = false;
			enable[CMD_CONSUME_RECORD] = true;
			enable[CMD_CANCEL_CARD] = false;
		}
		if (vip.getRemain() == 0)
			enable[CMD_RECHARGE_CANCEL] = false;

		enable[CMD_POINTS_REDEEM] = true; //積分兌換
		return enable;
	}

	private boolean checkCardUseTime(Vip vip) {
		// A negative finish time counts as unusable, 0 as no expiry, and any other value expires
		// once the current time passes it.
		if (vip == null || vip.getFinishTime() < 0) {
			return false;
		}
		if (vip.getFinishTime() != 0 && TimeTool.currentTimeMillis() - vip.getFinishTime() > 0) {// 已过有效期
			return false;
		}
		return true;
	}

}
