/*
 * Pop-up of member actions laid out four buttons to a row. The constructor reads isCRM from the
 * client settings, and it picks both the label set in initView and the meaning of ids 0, 3 and 5
 * in onClick. getEnable builds flags indexed by the ids 0 to 8 from the member's state, card type
 * and remaining value. A disabled button gets the id CMD_DISABLE, so onClick skips it; any other
 * click hides the dialog and calls the matching VipData method.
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
import com.px.view.uis.PopUpDialog;
import com.px.vip.Vip;

public class VipActionView extends PopUpDialog implements ClickListener {
	private static final String TAG = "VipActionView";

	private static final int CMD_DISABLE = -1;
	private static final int CMD_WRITE_CARD = 0;
	private static final int CMD_REPORT_LOST = 1;
	private static final int CMD_RECHARGE = 2;
	private static final int CMD_TRANS_BALANCE = 3;
	private static final int CMD_CANCEL_CARD = 4;
	private static final int CMD_MODIFY_INFO = 5;
	private static final int CMD_MODIFY_PWD = 6;
	private static final int CMD_RECHARGE_CANCEL = 7;
	private static final int CMD_CANCEL_LOST = 8;
	private static final int CMD_CONSUME_RECORD = 10;
	private static final int CMD_VIP_LABEL = 13;
	private static final int CMD_VIP_INFO = 15;
	private final VipData data;
	/**
	 * Overwritten from the client settings in the constructor.
	 */
	private boolean  isCRM = true;

	public VipActionView(VipData data) {
		super(data.getContext().getMainViewModule());
		this.data = data;
		isCRM = data.getContext().getClientSetModule().getRSet().getVipCrm();
	}

	@Override
	public ILayout initView() {
		UiBuilder ui = uiContext.getUiBuilder();
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(Color.LIGHT_GRAY.getColorValue());
		ILayout btGroups = ui.newVerticalLineLayout();
		int margin = 5;
		ret.add(btGroups, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, 0, margin));
		// Both label sets share positions, so ids 0, 3 and 5 mean different actions depending on
		// isCRM, which onClick mirrors.
		if(isCRM){
			actions = new String[]{"消费记录", "挂失", "充值", "会员标签", "退卡", "会员信息", "修改密码", "充值撤销", "解挂"};
		}else{
			actions = new String[]{"写卡", "挂失", "充值", "转账", "退卡", "修改资料", "修改密码", "充值撤销", "解挂"};
		}
		boolean enables[] = getEnable(data.getVip());

		boolean isStateLost = isStateLost(data.getVip());

		TextStyle font = ui.newScaleFont(14);
		Color textColor = Color.WHITE;
		Color disableColor = new Color(0xff7f7e8a);
		Color normalColor = new Color(0xff48465a);
		Color pressColor = new Color(0xfffa8c01);
		ILineLayout bts = null;
		final int buttonPerLine = 4;
		// The last label is only a swap-in, so eight buttons are built; rows start at i = 0 and 4,
		// giving two rows of four.
		for (int i = 0; i < actions.length - 1; i++) {
			boolean enable = enables[i];
			int id = i;
			String action = actions[i];

			//如果卡状态是挂失状态，需要展示解挂按钮
			if (i == CMD_REPORT_LOST && isStateLost) {
				id = CMD_CANCEL_LOST;
				action = actions[actions.length-1];
			}
			ColorPanel button = new ColorPanel(ui, action, font, enable ? normalColor : disableColor, pressColor,
					textColor, textColor);
			if (enable)
				button.setId(id);
			else
				button.setId(CMD_DISABLE);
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

	/**
	 * Filled by initView on each build.
	 */
	private String[] actions;

	@Override
	public void onClick(IView v) {
		if (v.getId() != CMD_DISABLE) {
			hideView();
			switch (v.getId()) {
			case CMD_WRITE_CARD: {
				if(!isCRM){
					Log.d(TAG, "点击 写卡");
					data.onWriteCard();
				}else{
					Log.d(TAG, "点击 消费记录");
					data.onShowVipConsumeRecord();
				}
				break;
			}
			case CMD_RECHARGE_CANCEL: {
				Log.d(TAG, "点击 充值取消");
				data.onReChargeCancel();
				break;
			}
			case CMD_RECHARGE: {
				Log.d(TAG, "点击 充值");
				data.onReCharge();
				break;
			}
			case CMD_CANCEL_LOST: {
				Log.d(TAG, "点击 解挂");
				data.onLost();
				break;
			}
			// Both the lost and unlost ids call data.onLost.
			case CMD_REPORT_LOST: {
				Log.d(TAG, "点击 挂失");
				data.onLost();
				break;
			}
			case CMD_TRANS_BALANCE: {
				if (!isCRM) {
					Log.d(TAG, "点击 转账");
					data.onTransBalance();
				} else {
					Log.d(TAG, "点击 会员标签");
					data.showVipLabelView();
				}
				break;
			}
			case CMD_CANCEL_CARD: {
				Log.d(TAG, "点击 退卡");
				data.onCancelCard();
				break;
			}
			case CMD_MODIFY_INFO: {
				if(!isCRM){
					Log.d(TAG, "点击 修改资料");
					data.onModifyInfo();
				}else{
					Log.d(TAG, "点击 会员信息");
					data.onVipInfo();
				}
				break;
			}
			case CMD_MODIFY_PWD: {
				Log.d(TAG, "点击 修改密码");
				data.onModifyPwd(false);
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
	 * Both branches keep every state-gated flag off for states 1, 2 and 3, and keep the two lost
	 * flags always on. Example: state 0, type 1, CRM: ids 0, 3, 4, 5 and 6 are on, while recharge
	 * and recharge cancel stay off because they need type 2.
	 */
	private boolean[] getEnable(Vip vip) {
		final int state = vip.getState();
		final int cardType = vip.getType();
		if(!isCRM){
		boolean enable[] = new boolean[9];// 目前支持9按钮
		boolean b = !(state == 2 || state == 1 || state == 3);

		enable[CMD_MODIFY_PWD] = enable[CMD_MODIFY_INFO] = enable[CMD_CANCEL_CARD] = enable[CMD_WRITE_CARD] = b;
		// Outside CRM, transfer joins recharge in also requiring card type 2.
		b = b && cardType == 2;
		enable[CMD_RECHARGE_CANCEL] = enable[CMD_TRANS_BALANCE] = enable[CMD_RECHARGE] = b;
		enable[CMD_CANCEL_LOST] = true;
		enable[CMD_REPORT_LOST] = true;
		if (vip.getRemain() == 0)
			enable[CMD_RECHARGE_CANCEL] = false;
		return enable;
		}else{
			boolean enable[] = new boolean[9];// 目前支持9按钮
			boolean b = !(state == 2 || state == 1 || state == 3);

			// In CRM mode id 3 is the label action, so it needs only the state check.
			enable[CMD_MODIFY_PWD] = enable[CMD_CANCEL_CARD] = enable[CMD_TRANS_BALANCE] = enable[CMD_WRITE_CARD] = enable[CMD_MODIFY_INFO] = b;
			b = b && cardType == 2;
			enable[CMD_RECHARGE_CANCEL] = enable[CMD_RECHARGE] = b;
			enable[CMD_CANCEL_LOST] = true;
			enable[CMD_REPORT_LOST] = true;
			if (vip.getRemain() == 0)
				enable[CMD_RECHARGE_CANCEL] = false;
			return enable;
		}
	}

}
