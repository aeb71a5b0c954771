/*
 * Shows the cashier's current shift and lets them hand it over. The constructor builds one of two
 * layouts, chosen once from the hideDuty setting: a full summary with header, payments, business
 * figures, member figures and buttons, or a compact form with six entry rows. onShow queues
 * CMD_GET_DUTY as a client task; doTask loads the DutyInfo, and updateDutyInfo fills the labels
 * through invokeLater. The end-duty button queues CMD_END_DUTY, which submits the shift, uploads
 * device info and, on success, marks the client as quit. The pc cached by doTask is reused by the
 * click handlers, and onClose stores the typed money values that updateDutyInfo restores.
 */
package com.px.duty.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import com.px.client.db.ClientLocalSet;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.ScaleSettings;
import com.px.duty.DutyInfo;
import com.px.duty.VipDuty;
import unnamed.ExchangeRate;
import unnamed.DeviceInfo;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.UpgradePermissionDialog;

/**
 * doTask runs the queued actions, and onClick handles the buttons and inputs by the ids given to
 * their views.
 */
public class DutyMainView implements RightViewGeter, UpgradeTaskCallback, ClickListener {
	/**
	 * Captions of the compact form's six rows. Row i is built with index i + 1, and newItemView
	 * maps 1 to 6 onto opener name, shift time, previous balance, imprest, cash and memo.
	 */
	private static final String[] HIDE_DUTY_INFO = { "收 银 员 ：", "班　　次：", "前班余额：", "备用金额：", "现金金额：", "备　　注：" };
	private static final String TAG = "DutyMainView";
	/**
	 * CMD_GET_DUTY and CMD_END_DUTY are task actions for doTask; CMD_END_DUTY, CMD_OPEN_MONEY_BOX,
	 * CMD_INPUT_CASH and CMD_INPUT_MEMO are also view ids matched in onClick.
	 */
	private static final int CMD_GET_DUTY = 1;
	private static final int CMD_END_DUTY = 2;
	private static final int CMD_OPEN_MONEY_BOX = 3;
	private static final int CMD_INPUT_CASH = 4;
	private static final int CMD_INPUT_MEMO = 5;
	private static final int LABEL_BACK_COLOR = -2008660648;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final ILineLayout view;
	/**
	 * In hideDuty mode time, money, paysView, dutyInfoView and vipInfo are never created.
	 * Otherwise dutyOpenerName, dutyTime, cashMoney, memo and hideDutyLabelColor stay null.
	 * preMoney and imprestMoney exist in both modes.
	 */
	private final boolean hideDuty;
	private ILabel time;
	private ILabel money;
	private ITextView preMoney;
	private ITextView imprestMoney;
	private PaysView paysView;
	private DutyInfoView dutyInfoView;
	private ILabel[] vipInfo;
	/**
	 * Set to true only after a load returns a DutyInfo and never reset in this instance; reLoad
	 * builds a fresh instance instead.
	 */
	private boolean haveDuty = false;
	/**
	 * Passed negated as the last argument of loadDuty.
	 */
	private boolean needCheck = true;
	private ITextView dutyOpenerName;
	private ITextView dutyTime;
	private ITextField cashMoney;
	private ILabel memo;
	private Color hideDutyLabelColor;
	private final boolean haveSwitchDutyPermission;
	private StartDutyView startDutyView;
	private UpgradePermissionDialog hideDutyUpgradePermissionDialog;
	/**
	 * Sent as a flag to submitDuty, and decides whether a click on cash or memo focuses the field
	 * or opens the upgrade dialog.
	 */
	private boolean hideDutyUpgradePermissionOk;
	/**
	 * Cached by each doTask call, so it is null until the first task has run. The money-box click
	 * and the upgrade dialog read it.
	 */
	private ElementFactory pc;

	public DutyMainView(PxClientModuleManager context) {
		this.context = context;
		this.ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		// Read once per instance. It decides whether onShow loads the shift, whether a 10094
		// result opens StartDutyView, and whether cash and memo need the upgrade dialog.
		haveSwitchDutyPermission = context.getClientSetModule().checkPermission(709);
		hideDuty = context.getClientSetModule().getRSet().getHideDuty();
		if (hideDuty) {
			initHideDutyInputView();
		} else {
			addUp(ui);
			ILineLayout down = ui.newVerticalLineLayout();
			down.setBackGroundColor(0x99FFFFFF);
			addPayView(ui, down);
			addInfoView(ui, down);
			addVipInfoView(ui, down);
			addButtonView(ui, down);
			// The weight lets the lower part fill the height left under the header.
			view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		}
		// Fills every label with placeholder values from DutyInfo.READER before any load, and
		// restores any money strings saved by onClose.
		updateDutyInfo(DutyInfo.READER);
	}

	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		// Without the permission nothing is loaded and the labels keep the placeholder values.
		if (haveSwitchDutyPermission) {
			loadDutyInfo();
		} else {
			context.getMainViewModule().showToast("当前角色无需开班!");
		}
	}

	public void loadDutyInfo() {
		// The task module later calls doTask with this action.
		context.getClientTaskModule().addClientTask(this, CMD_GET_DUTY);
	}

	@Override
	public void onClose() {
		ClientSetModule db = context.getClientSetModule();
		// Saves only when a real shift was loaded, so values typed over placeholder data are not
		// kept.
		if (haveDuty) {
			db.putData("dutyPreMoney", preMoney.getText());
			db.putData("dutyImprestMoney", imprestMoney.getText());
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	/**
	 * Appends a white caption and a bordered numeric text field to the line, and returns the field
	 * so the caller can keep it as preMoney or imprestMoney.
	 */
	private ITextField addInput(UiBuilder ui, ILineLayout line, TextStyle font, String text) {
		ILayout frame = ui.newFrameLayout();
		ITextField ret = ui.newTextField();
		ret.setEditFilter(new NumEditFilter(2, 0.0, Integer.MAX_VALUE));
		ret.setFont(font);
		ret.setEmptyBackGround(true);
		ILabel label = ui.newLabel(text, font);
		label.setForeground(Color.WHITE);
		line.add(label, new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		// One scaled border unit: it is the border width, and five of it pad the field on the left
		// and right.
		int margin = ui.scaleBorder(1);
		frame.add(ret, new LayoutParams(-1, -2)
				.setMargins(margin * 5, 0, margin * 5, 0).setGravity(16));
		frame.addBorder(Color.GRAY, margin);
		line.add(frame.toJPanel(), new LayoutParams(ui, 110, 32).setScaleMargins(ui, 5, 0, 0, 0));
		return ret;
	}

	/**
	 * Builds the header with the shift-time label on the first row and the money label plus two
	 * inputs on the second. It creates the time, money, preMoney and imprestMoney fields that
	 * updateDutyInfo writes to.
	 */
	private void addUp(UiBuilder ui) {
		TextStyle font = ui.newScaleFont(16);
		Color color = Color.WHITE;

		IFrameLayout title = ui.newFrameLayout();
		title.setBackGroundColor(-1723776423);
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(time = ui.newLabel(" ", font), new LayoutParams(-1, -2));
		time.setForeground(color);

		ILineLayout down = ui.newLineLayout();
		down.add(money = ui.newLabel(" ", font), new LayoutParams().setGravity(16));
		money.setForeground(color);
		preMoney = addInput(ui, down, font, "上班余额：");
		imprestMoney = addInput(ui, down, font, "备用金额：");
		center.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));

		title.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 17, 0, 0));
		view.add(title.toJPanel(), new LayoutParams(-1, ui.scaleFont(95)));
	}

	/**
	 * Runs from the constructor and, through invokeLater, from the load tasks. Each branch writes
	 * only the views its layout created.
	 */
	private void updateDutyInfo(DutyInfo dutyInfo) {
		if (hideDuty) {
			dutyOpenerName.setText(dutyInfo.getName());
			dutyTime.setText(dutyInfo.getDutyTime());
		} else {
			time.setText("当班时间：" + TimeTool.dateTime(dutyInfo.getStartTime()) + "　　至　　" + TimeTool.dateTime(dutyInfo.getEndTime()) + "　开班人：" + dutyInfo.getName()
					+ "　收到押金：" + NumTool.floatString(dutyInfo.getRecieveDeposit()));
			money.setText("应收金额：" + NumTool.floatString(dutyInfo.getOldNeedMoney()) + "　实收金额：" + NumTool.floatString(dutyInfo.getNeedMoney()) + "　使用押金："
					+ NumTool.floatString(dutyInfo.getBillDeposit()));
			paysView.setPays(dutyInfo.getPays(), dutyInfo.getVipDuty());
			dutyInfoView.updateInfo(dutyInfo);
			String[] datas = getVipInfo(dutyInfo.getVipDuty());
			// vipInfo was sized from getVipInfo as well, so both arrays have six entries.
			for (int i = 0; i < datas.length; i++) {
				vipInfo[i].setText(datas[i]);
			}
		}
		// Server values are written first, then replaced by any non-empty strings onClose saved.
		// For example, a server previous balance of 100 with a saved "120" shows 120.
		preMoney.setText(NumTool.floatString(dutyInfo.getPreMoney()));
		imprestMoney.setText(NumTool.floatString(dutyInfo.getImprestMoney()));
		ClientSetModule db = context.getClientSetModule();
		String pre = db.getStringData("dutyPreMoney");
		String impress = db.getStringData("dutyImprestMoney");
		if (StringTool.isNotEmpty(pre)) {
			preMoney.setText(pre);
		}
		if (StringTool.isNotEmpty(impress)) {
			imprestMoney.setText(impress);
		}
		// Lays the view out again because the label texts, and so their widths, have changed.
		view.doLayout();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		this.pc = pc;
		int err = 0;
		switch (action) {
		case CMD_GET_DUTY:
			err = getDuty(pc);
			break;
		case CMD_END_DUTY:
			err = endDuty(pc);
			break;
		default:
			break;
		}
		return err;
	}

	/**
	 * Same load as getDuty, without the unbilled-bills prompt.
	 */
	public int getDutyOnStartDutyEnd(ElementFactory pc) {
		DutyInfo dutyInfo = pc.getServiceClient().loadDuty("", false, false, !needCheck);
		// The error code of the loadDuty call is read from pc after the call.
		int err = pc.getCount();
		// A code that isSupportedCode accepts goes back to the caller unhandled. Any other code is
		// handled here and 0 is returned.
		if (!pc.isSupportedCode(err)) {
			if (dutyInfo == null) {
				dutyInfo = new DutyInfo();
				// A null result with code 10094 opens the start-shift view when the permission
				// allows; any other code shows the error text.
				if (err == 10094) {
					if (haveSwitchDutyPermission) {
						startDutyView = new StartDutyView(context, this);
						startDutyView.show();
					}
				} else {
					context.getMainViewModule().showToast("获取班次信息失败，" + ErrorMessages.getErrorMessage(err) + "!");
				}
			} else {
				haveDuty = true;
			}
			// Effectively final copy so the anonymous Runnable can capture it.
			DutyInfo mDutyInfo = dutyInfo;
			// Converts the amounts before the UI update is posted, so the labels show the
			// converted values.
			checkSheetSet(dutyInfo);
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					DutyMainView.this.updateDutyInfo(mDutyInfo);
				}
			});
			err = 0;
		}
		return err;
	}

	private int getDuty(ElementFactory pc) {
		DutyInfo dutyInfo = pc.getServiceClient().loadDuty("", false, false, !needCheck);
		int err = pc.getCount();
		if (!pc.isSupportedCode(err)) {
			if (dutyInfo == null) {
				dutyInfo = new DutyInfo();
				if (err == 10094) {
					if (haveSwitchDutyPermission) {
						startDutyView = new StartDutyView(context, this);
						startDutyView.show();
					}
				} else {
					context.getMainViewModule().showToast("获取班次信息失败，" + ErrorMessages.getErrorMessage(err) + "!");
				}
			} else {
				haveDuty = true;
			}
			// Asks only when a real shift exists and the snack setting is off.
			if (haveDuty && !context.getClientSetModule().getRSet().getSnack()) {
				// Captured by the dialog text, e.g. 3 gives "您有3笔未结账单…".
				int unbillCount = dutyInfo.getNotBillCount();
				if (unbillCount > 0) {
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							context.getMainViewModule().showConfirmDialog("提示", "您有" + unbillCount + "笔未结账单，是否确认交班？", 600, 300, new ConfirmListener() {
								@Override
								public boolean onClicked(boolean isOK) {
									// The non-confirm choice switches to tab 1; the confirm choice
									// only closes the prompt, and the shift is not ended here.
									if (!isOK) {
										context.getMainViewModule().onShowTab(1);
									}
									return true;
								}
							}, "去结账", "继续交班");
						}
					});
				}
			}
			DutyInfo mDutyInfo = dutyInfo;
			checkSheetSet(dutyInfo);
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					DutyMainView.this.updateDutyInfo(mDutyInfo);
				}
			});
			err = 0;
		}
		return err;
	}

	/**
	 * Skips a null info, and recalculates the money only when a sheet set exists and is enabled.
	 */
	private void checkSheetSet(DutyInfo dutyInfo) {
		if (dutyInfo != null) {
			ExchangeRate sheetSet = context.getClientSetModule().getSheetSet();
			if (sheetSet != null && sheetSet.isEnabled()) {
				dutyInfo.calcMoney(sheetSet);
			}
		}
	}

	private int endDuty(ElementFactory pc) {
		// Cash is sent only in hideDuty mode with a non-empty field, otherwise 0; the imprest goes
		// through NumTool.atof. The upgraded permission is the pass flag of the 155/39 request.
		int err = pc.getReaderDevice().submitDuty("", "", hideDuty && cashMoney != null && StringTool.isNotEmpty(cashMoney.getText()) ? Float.parseFloat(cashMoney.getText()) : 0,
				NumTool.atof(imprestMoney.getText()), memo != null ? memo.getText() : "", !hideDuty, hideDutyUpgradePermissionOk, false, 0);
		// Runs whether or not the submit succeeded.
		uploadDeviceInfo();
		if (err == 0) {
			context.getMainViewModule().showToast("交班成功");
			// Waits 1000 ms after the success toast before marking the runtime as quit.
			IOTool.safeSleep(1000L);
			context.getClientRuntimeModule().setQuited(true);
		} else {
			// Supported codes go back to the task module; every other case returns 0 after showing
			// a view or a toast.
			if (pc.isSupportedCode(err)) {
				return err;
			} else {
				if (err == 10094 && haveSwitchDutyPermission) {
					startDutyView = new StartDutyView(context, this);
					startDutyView.show();
				} else {
					context.getMainViewModule().showToast("交班失败，" + ErrorMessages.getErrorMessage(err) + "!");
				}
			}
		}
		return 0;
	}

	/**
	 * Sends the device user id (empty when there is no device user), the double-screen flag and a
	 * scale name through the cached pc.
	 */
	private void uploadDeviceInfo() {
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
		DeviceInfo devUser = context.getClientSetModule().getDevUser();
		String devUserId = "";
		if (devUser != null) {
			devUserId = devUser.getDevId();
		}
		String electronicScalesSetName = "";
		ScaleSettings electronicScalesSet = context.getDeviceModule().getElectronicScalesSet();
		// The name stays empty unless ordering or reweighing is enabled. Type 1 picks the first
		// name, and any other type picks the second.
		if (electronicScalesSet.isOrderEnabled() || electronicScalesSet.isReweighEnabled()) {
			if (electronicScalesSet.getType() == 1) {
				electronicScalesSetName = "大华ACS-30Ab";
			} else {
				electronicScalesSetName = "顶尖PBX-OS2CX";
			}
		}
		pc.getReaderDevice().uploadDeviceInfo(devUserId, localSet.isDoubleScreen(), electronicScalesSetName);
	}

	/**
	 * Puts the vertical caption on the left and PaysView in the remaining width. The section's
	 * weight lets it take the height that the later sections leave.
	 */
	private void addPayView(UiBuilder ui, ILineLayout down) {
		ILayout left = newVerticalLabel(ui, ui.newScaleFont(16), "本班收款情况");
		ILineLayout pays = ui.newLineLayout();
		pays.add(left.toJPanel(), new LayoutParams(ui.scaleFont(50), -1));
		pays.add((paysView = new PaysView(ui)).getView(), new LayoutParams(0, -1).setWeight(1));
		int margin = 10;
		down.add(pays, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 20, margin, margin, 0));
	}

	/**
	 * Unlike the payment section it has no weight, so it keeps the height of its content.
	 */
	private void addInfoView(UiBuilder ui, ILineLayout down) {
		ILayout left = newVerticalLabel(ui, ui.newScaleFont(16), "本班营业情况");
		ILineLayout info = ui.newLineLayout();
		info.add(left.toJPanel(), new LayoutParams(ui.scaleFont(50), -1));
		info.add((dutyInfoView = new DutyInfoView(ui)).getView(), new LayoutParams(0, -1).setWeight(1));
		int margin = 10;
		down.add(info, new LayoutParams(-1, -2).setScaleMargins(ui, 20, margin, margin, 0));
	}

	/**
	 * Stacks one label per character, so the six-character captions used here become six stacked
	 * labels.
	 */
	private ILayout newVerticalLabel(UiBuilder ui, TextStyle font, String text) {
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(LABEL_BACK_COLOR);
		ILineLayout labels = ui.newVerticalLineLayout();
		for (int i = 0; i < text.length(); i++) {
			ILabel label = ui.newLabel(text.substring(i, i + 1), font);
			label.setForeground(Color.WHITE);
			labels.add(label);
		}
		frame.add(labels, new LayoutParams(17).setScaleMargins(ui, 0, 5, 0, 5));
		return frame;
	}

	/**
	 * Builds the member section and fills vipInfo with labels that updateDutyInfo later rewrites
	 * by index.
	 */
	private void addVipInfoView(UiBuilder ui, ILineLayout down) {
		ILineLayout line = ui.newLineLayout();
		IFrameLayout left = ui.newFrameLayout();
		left.add(ui.newScaleLabel("本班会员情况", Color.WHITE, 16), new LayoutParams(17));
		left.setBackGroundColor(LABEL_BACK_COLOR);
		line.add(left.toJPanel(), new LayoutParams(ui.scaleFont(120), -1));

		ILineLayout right = ui.newVerticalLineLayout();
		right.setBackGroundColor(0x99FFFFFF);
		String[] datas = getVipInfo(VipDuty.READER);
		int size = datas.length;
		vipInfo = new ILabel[size];
		TextStyle font = ui.newScaleFont(18);
		ILayout vipLine = null;
		// With six entries lineSize is 3, so labels 0 to 2 form the first row and 3 to 5 the
		// second. An odd count such as 5 would give rows of 2 and 3.
		int lineSize = size / 2;
		LayoutParams lp = new LayoutParams(16).setWeight(1);
		for (int i = 0; i < size; i++) {
			ILabel label = vipInfo[i] = ui.newLabel(datas[i], font);
			// the labels are split into two rows
			if (i == 0 || i == lineSize) {
				vipLine = ui.newLineLayout();
				right.add(vipLine, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 5, 0, 5));
			}
			if (vipLine != null) {
				vipLine.add(label, lp);
			}
		}
		line.add(right.toJPanel(), new LayoutParams(0, -2).setWeight(1));
		int margin = 10;
		down.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 20, margin, 20, 0));
	}

	/**
	 * Image button with the action as its command and this class as its click listener.
	 */
	private IImageButton createButton(String img, int action) {
		UiBuilder ui = context.getUiBuilder();
		IImageButton bt = ui.newImageButton(img, null, null);
		bt.setActionCommand(action);
		bt.setOnClickListener(this);
		return bt;
	}

	/**
	 * Both the frame and its label get this listener and the same id, so a click on either reaches
	 * the same case in onClick.
	 */
	private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, TextStyle font, Color color, int action) {
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageRepeat(false);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}

	/**
	 * Used by both layouts. The money-box button is added only with permission 1022; the end-duty
	 * button is always added.
	 */
	private void addButtonView(UiBuilder ui, ILineLayout down) {
		ILayout bottom = ui.newFrameLayout();

		int height = ui.scaleFont(60);
		int width = ui.scaleFont(140);

		if (context.getClientSetModule().checkPermission(1022)) {
			IFrameLayout left = ui.newFrameLayout();
			left.add(createButton("/img/kaiqianxiang.png", CMD_OPEN_MONEY_BOX).getView(), new LayoutParams(width, height));
			bottom.add(left);
		}
		IView endDuty = newButton(ui, "/img/pay_yes.png", "交班并退出", ui.newScaleFont(26), Color.WHITE, CMD_END_DUTY);
		bottom.add(endDuty, new LayoutParams(ui.scaleFont(386), height).setGravity(1));
		int margin = 10;
		down.add(bottom, new LayoutParams(-1, height).setScaleMargins(ui, 20, 20, 20, margin));
	}

	/**
	 * Six caption-and-value strings. Their order sets which vipInfo label shows which value.
	 */
	private String[] getVipInfo(VipDuty vipDuty) {
		String[] datas = {
				"会员开卡数 " + vipDuty.getVipAddCount(),
				"充值金额 "
						+ NumTool.floatString(vipDuty.getVipRechargeCount()),
				"会员卡押金 "
						+ NumTool.floatString(vipDuty.getVipDeposit()),
				"充值赠送金额 "
						+ NumTool.floatString(vipDuty.getVipRechargeGiftMoney()),
				"充值赠送积分 " + vipDuty.getVipRechargeGiftScore(),
				"退卡金额 "
						+ NumTool.floatString(vipDuty.getVipWithdrawal()) };
		return datas;
	}

	/**
	 * Dispatches on the view id. The cash and memo ids are assigned only when the switch
	 * permission is missing.
	 */
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_END_DUTY:
			Log.d(TAG, "点击 交班");
			onEndDuty();
			break;
		case CMD_OPEN_MONEY_BOX:
			Log.d(TAG, "点击 开钱箱");
			context.getClientPrintModule().openMoneyBox(pc);
			break;
		case CMD_INPUT_CASH:
			Log.d(TAG, "点击 现金金额输入");
			onUpgradeHideDutyPermission(cashMoney);
			break;
		case CMD_INPUT_MEMO:
			Log.d(TAG, "点击 备注输入");
			onUpgradeHideDutyPermission(memo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}

	/**
	 * Closes any open StartDutyView, then returns a new instance that reads the permission and the
	 * hideDuty setting again.
	 */
	@Override
	public RightViewGeter reLoad() {
		if (startDutyView != null) {
			startDutyView.close();
		}
		return new DutyMainView(context);
	}

	public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}

	/**
	 * Builds one compact-form row: a grey caption followed by the widget for that index. Rows 5
	 * and 6 align their captions differently from the rest.
	 */
	private ILayout newItemView(String leftValue, int index) {
		ILineLayout layout = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(16);
		ILabel left = ui.newLabel(leftValue, font);
		left.setForeground(hideDutyLabelColor);
		LayoutParams lp = new LayoutParams(-2, -1).setScaleMargins(ui, 0, 0, 20, 0);
		if (index == 5) {
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(left, new LayoutParams(21));
			layout.add(frame, lp);
		} else if (index == 6) {
			layout.add(left, lp.setSize(-2, -2));
		} else {
			layout.add(left, lp);
		}

		switch (index) {
		case 1:
			dutyOpenerName = addLabelInput(layout, font, index);
			break;
		case 2:
			dutyTime = addLabelInput(layout, font, index);
			break;
		case 3:
			preMoney = addLabelInput(layout, font, index);
			break;
		case 4:
			imprestMoney = addLabelInput(layout, font, index);
			break;
		case 5:
			cashMoney = addCashInput(layout, font);
			break;
		case 6:
			memo = addMemoInput(layout, font);
			break;
		default:
			break;
		}
		return layout;
	}

	/**
	 * Read-only bold value label. Rows 3 and 4 also get a unit label for the amount.
	 */
	private ILabel addLabelInput(ILayout layout, TextStyle font, int index) {
		IFrameLayout center = ui.newFrameLayout();
		ILabel ret = ui.newScaleBoldLabel("", new Color(0xFF48465A), 16);
		center.add(ret);
		if (index == 3 || index == 4) {
			ILabel unit = ui.newLabel("元", font);
			unit.setForeground(hideDutyLabelColor);
			center.add(unit, new LayoutParams(5));
		}
		layout.add(center, new LayoutParams(ui.scaleFont(220), -2));
		return ret;
	}

	/**
	 * Bordered cash field with a numeric filter bounded by 0 and 9999999.99 and a unit label
	 * inside the frame. The last setFont call sets the font it shows.
	 */
	private ITextField addCashInput(ILayout layout, TextStyle font) {
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(cashMoney = ui.newTextField("", "该班次所收现金金额"), new LayoutParams(-1, -1, 17)
				.setScaleMargins(ui, 14, 0, 0, 0));
		cashMoney.setFont(ui.newFont(14));
		cashMoney.setEditFilter(new NumEditFilter(2, 0, 9999999.99));
		cashMoney.setFont(font);
		cashMoney.setEmptyBackGround(true);
		cashMoney.setInputType(8194);
		frame.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
		ILabel unit = ui.newLabel("元", font);
		unit.setForeground(hideDutyLabelColor);
		frame.add(unit, new LayoutParams(21).setScaleMargins(ui, 0, 0, 8, 0));
		layout.add(frame.toJPanel(), new LayoutParams(ui, 220, 50));
		// Without the switch permission a click goes to onClick as CMD_INPUT_CASH, which asks for
		// the permission upgrade.
		if(!haveSwitchDutyPermission){
			cashMoney.setId(CMD_INPUT_CASH);
			cashMoney.setOnClickListener(this);
		}
		return cashMoney;
	}

	/**
	 * Memo area with a live counter under it. The filter rejects any edit whose result is longer
	 * than 20 characters, so a 21st character leaves the counter at "20/20". A null result is
	 * accepted without a counter update.
	 */
	private ILabel addMemoInput(ILayout layout, TextStyle font) {
		ILabel num = ui.newLabel("0/" + 20, font);
		num.setHorizontalAlignment(4);
		num.setForeground(Color.GRAY);
		memo = ui.newTextArea(true, false, 20);
		memo.setFont(font);
		if(!haveSwitchDutyPermission){
			memo.setId(CMD_INPUT_MEMO);
			memo.setOnClickListener(this);
		}
		memo.setEditFilter(new EditFilter() {
			@Override
			public boolean checkChange(String pre, String end) {
				if (end != null) {
					int size = end.length();
					if (size > 20) {
						return false;
					}
					num.setText(size + "/" + 20);
				}
				return true;
			}
		});

		ILayout inputView = ui.newVerticalLineLayout();
		inputView.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
		inputView.add(memo, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 4, 4, 4, 4));
		inputView.add(num, new LayoutParams(-1, -2).setScaleMargins(ui, 4, 0, 6, 4));

		layout.add(inputView.toJPanel(), new LayoutParams(ui, 220, 80));
		return memo;
	}

	/**
	 * Builds the compact form: title, spacer, a centred column of the six rows, and a bottom bar
	 * reusing addButtonView.
	 */
	private void initHideDutyInputView() {
		{
			ILabel title = ui.newScaleLabel("交班", Color.WHITE, 22);
			title.setHorizontalAlignment(0);
			title.setBackGround(new Color(-1723776423, true));
			view.add(title, new LayoutParams(-1, ui.scaleFont(60)));
		}
		{// hide duty input
			// Must be set before newItemView runs, since every row caption and unit label takes
			// this color.
			hideDutyLabelColor = new Color(0xff666666);
			ILineLayout down = ui.newVerticalLineLayout();
			down.setBackGroundColor(0x99FFFFFF);
			view.add(down.toJPanel(), new LayoutParams(-1, -2));
			{// split
				IFrameLayout spLayout = ui.newFrameLayout();
				spLayout.setBackGroundColor(0x8AFFFFFF);
				down.add(spLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
			}
			{
				IFrameLayout frame = ui.newFrameLayout();
				ILayout center = ui.newVerticalLineLayout();
				frame.add(center, new LayoutParams(-2, -1, 1));
				frame.setBackGroundColor(0xCCFFFFFF);
				down.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleFont(460)));
				{
					center.add(ui.newScaleBoldLabel("交班金额录入", ui.getDefaultLabelColor(), 22), new LayoutParams(1).setScaleMargins(ui, 0, 26, 0, 33));
				}
				for (int i = 0; i < HIDE_DUTY_INFO.length; i++) {
					// Bottom spacing is 16 after row 4, 20 after row 5 and 31 after the others.
					center.add(newItemView(HIDE_DUTY_INFO[i], i + 1), new LayoutParams().setScaleMargins(ui, 0, 0, 0, i + 1 == 4 ? 16 : i + 1 == 5 ? 20 : 31));
				}
				{
					ILineLayout buttonsView = ui.newLineLayout();
					addButtonView(ui, buttonsView);
					IFrameLayout bottom = ui.newFrameLayout();
					bottom.setBackGroundColor(0x8AFFFFFF);
					bottom.add(buttonsView, new LayoutParams(-1, -2, 16));
					down.add(bottom.toJPanel(), new LayoutParams(-1, ui.scaleFont(124)));
				}
			}
		}
	}

	public void setHideDutyUpgradePermissionOk(boolean hideDutyUpgradePermissionOk) {
		this.hideDutyUpgradePermissionOk = hideDutyUpgradePermissionOk;
	}

	/**
	 * Once the upgrade is granted, the clicked field takes focus and the keyboard is shown.
	 * Otherwise one dialog is created the first time and shown again on later clicks.
	 */
	private void onUpgradeHideDutyPermission(ITextView view) {
		if (hideDutyUpgradePermissionOk) {
			view.requestViewFocus();
			ui.setShowKeyBoard(true);
		} else {
			if (hideDutyUpgradePermissionDialog == null) {
				// Uses the task module's pc when no task has run yet.
				hideDutyUpgradePermissionDialog = new HideDutyUpgradePermissionDialog(context, pc == null ? context.getClientTaskModule().getPc() : pc, this);
			}
			hideDutyUpgradePermissionDialog.show();
		}
	}

	/**
	 * Asks for confirmation only in hideDuty mode with the switch permission, showing the typed
	 * cash or "0". Every other case queues the end-duty task at once.
	 */
	private void onEndDuty() {
		if (hideDuty && haveSwitchDutyPermission) {
			String money = "0";
			if (cashMoney != null && StringTool.isNotEmpty(cashMoney.getText())) {
				money = cashMoney.getText();
			}
			context.getMainViewModule().showConfirmDialog("提示", "本班次交班金额" + money + "元，是否确认交班？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean isOK) {
					if (isOK) {
						context.getClientTaskModule().addClientTask(DutyMainView.this, CMD_END_DUTY);
					}
					return true;
				}
			});
		} else {
			context.getClientTaskModule().addClientTask(this, CMD_END_DUTY);
		}
	}
}
