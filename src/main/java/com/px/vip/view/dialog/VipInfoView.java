/*
 * Shows a member's details in a read-only dialog and lets the operator switch to an edit dialog
 * whose name, sex, birthday and remark are sent to the cloud as an update request. show and
 * showModifyView each build a fresh ConfirmDialogView into dialogView, and onClicked routes both
 * buttons by uiType to flip between the dialogs, save, or report back to VipMainView. show must
 * run first because it creates the font that showModifyView reuses, and showModifyView must run
 * before a save because checkInputArg reads the inputs it creates. The save runs as a client task
 * whose callback ends the waiting state and closes the dialog.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.view.uis.BirthInput;
import com.px.view.uis.CalendarInputDialog;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipData;
import com.px.vip.view.VipMainView;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

public class VipInfoView implements ClickListener, ConfirmListener, ConfirmActionListener, SelectChangeListener, TimeInputChecker{
	private static final String TAG = "VipInfoView";
	/**
	 * Thirteen hours in milliseconds, 13 × 3,600,000 = 46,800,000, added to the stored birthday
	 * before it is loaded into the edit dialog.
	 */
	public final static long THIRTEEN_HS = 13 * 60 * 60000;
	private static final int TYPE_PHONE_LAYOUT = 2, TYPE_CARD_LAYOUT = 3, TYPE_STATUS_LAYOUT = 4,
			TYPE_POINTS_LAYOUT = 5;
	private final PxClientModuleManager context;
	private ConfirmDialogView dialogView;
	private final VipData data;
	private final Vip vip;
	private IFrameLayout view, viewModify;
	private BirthInput inputBirthDay;
	private static final int CMD_WOMAN = 1, CMD_MAN = 2;
	/**
	 * Holds only CMD_WOMAN or CMD_MAN, since both places that assign it accept just those two
	 * values.
	 */
	private int sex = CMD_WOMAN;
	private final static int UI_TYPE_INFO = 0, UI_TYPE_MODIFY = 1;
	/**
	 * Tells onClicked which dialog is open and so what each button means.
	 */
	private int uiType = UI_TYPE_INFO;
	private TextStyle font;
	/**
	 * Runnable returned by showWaiting when a save starts; the task callback runs it to end the
	 * waiting state, so it is set before the task is queued.
	 */
	private Runnable waitView;
	private ValidateInput nameInput, markInput;

	private final VipMainView vipMainView;

	public VipInfoView(PxClientModuleManager context, VipData data, VipMainView vipMainView) {
		this.context = context;
		this.data = data;
		this.vip = this.data.getVip();
		this.vipMainView = vipMainView;
	}

	/**
	 * Rebuilds the whole info layout on every call from the current vip and data, and also creates
	 * the font that showModifyView reuses.
	 */
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		view = ui.newFrameLayout();
		ILineLayout c1 = ui.newVerticalLineLayout();
		ILineLayout c2 = ui.newVerticalLineLayout();
		ILineLayout line = ui.newLineLayout();

		font = ui.newScaleFont(16);
		c1.add(ui.newLabel("姓名：" + vip.getName(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c2.add(ui.newLabel("性别：" + getSex(data.getSex()), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c1.add(ui.newLabel("手机号：" + vip.getPhone(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c2.add(ui.newLabel("门店：" + data.getHotelId(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c1.add(ui.newLabel("卡号：" + vip.getId(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c2.add(ui.newLabel("卡类型：" + getVipType(vip.getType()), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c1.add(ui.newLabel("状态：" + getVipState(vip.getState()), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c2.add(ui.newLabel("余额：" + NumTool.floatStringDel(vip.getRemain()), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c1.add(ui.newLabel("积分：" + vip.getScore(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		c2.add(ui.newLabel("发卡时间：" + TimeTool.cnDate(vip.getRegTime()), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));

		c1.add(ui.newLabel("备注：" + data.getRemark(), font),
				new LayoutParams(-1, ui.scaleFont(50)).setWeight(1).setScaleMargins(ui, 50, 20, 0, 0));
		uiType = UI_TYPE_INFO;

		// Both columns get weight 1 and so share the width equally; c1 holds six rows and c2 five.
		line.add(c1, new LayoutParams(-1).setWeight(1));
		line.add(c2, new LayoutParams(-1).setWeight(1));

		view.add(line.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));
		dialogView = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
		// The cancel button carries the modify caption; onClicked treats cancel in UI_TYPE_INFO as
		// the request to open the edit dialog.
		dialogView.setConfirmStr("确定");
		dialogView.setCancelStr("修改");
		dialogView.show(ui.scaleFont(700), ui.scaleFont(700), this);
	}

	public String getTitle() {
		return "会员信息";
	}

	/**
	 * Ignores its argument and returns the same card label for every type.
	 */
	public String getVipType(int type) {
		return "会员卡";
	}

	public String getVipState(int state) {
		// 0为正常, 1.停用 2. 退卡 3. 挂失 4. 过期
		String str = "";
		// Values outside 0 to 4 match no case and yield an empty string.
		switch (state) {
		case 0:
			str = "正常";
			break;
		case 1:
			str = "停用";
			break;
		case 2:
			str = "退卡";
			break;
		case 3:
			str = "挂失";
			break;
		case 4:
			str = "过期";
			break;
		}
		return str;
	}

	public String getSex(int sex) {
		String str = "";
		// 1 and 2 match CMD_WOMAN and CMD_MAN; any other value, such as 0, gives an empty string.
		switch (sex) {
		case 1:
			str = "女";
			break;
		case 2:
			str = "男";
			break;
		}
		return str;
	}

	@Override
	public void onClick(IView v) {

	}

	@Override
	public boolean onClicked(boolean confirm) {
		// Cancel in the info dialog closes it and opens the edit dialog; cancel in the edit dialog
		// rebuilds the info dialog through show.
		if (!confirm) {
			if (uiType == UI_TYPE_INFO) {
				dialogView.close();
				uiType = UI_TYPE_MODIFY;
				showModifyView();
				return false;
			} else if (uiType == UI_TYPE_MODIFY) {
				uiType = UI_TYPE_INFO;
				show();
				return true;
			}
		} else {
			// Confirm in the info dialog only notifies VipMainView; confirm in the edit dialog
			// starts the save and returns false, leaving dialogView.close to the task callback.
			if (uiType == UI_TYPE_INFO) {
				vipMainView.onVipOpOK();
				return true;
			} else if (uiType == UI_TYPE_MODIFY) {
				onAction(true);
				return false;
			}
		}
		// Reached only if uiType holds neither value, which no assignment in this class produces.
		return true;
	}

	@Override
	public void onAction(boolean yes) {
		if (yes) {
			// Built from the edit dialog's inputs, so showModifyView must have run first.
			CloudUpdateMemInfoArg arg = checkInputArg();
			if (arg != null) {
				waitView = context.getMainViewModule().showWaiting(null, "会员信息修改中...");
				context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
					@Override
					public int doTask(ElementFactory pc, int cmd) {
						try {
							CloudOpRet updateMemberRet = pc.getVipClient().crmUpdateMember(arg);
							Log.d(TAG, "updateMemberRet = %s", updateMemberRet);
							int err = pc.getCount();
							// Codes accepted by isSupportedCode go straight back to the task
							// module, before the waiting Runnable runs or any message is shown.
							if (pc.isSupportedCode(err))
								return err;
							// Ends the waiting state before any outcome is reported.
							onCancelUpgradePermission(cmd);
							// A nonzero code shows a failure toast and leaves the edit dialog
							// open; a zero code with a null result shows nothing and closes
							// nothing.
							if (err != 0)
								context.getMainViewModule().showToast("修改会员失败，" + ErrorMessages.getErrorMessage(err));
							else if (updateMemberRet != null) {
								// Success and a server-side refusal are handled alike, closing the
								// dialog and notifying VipMainView; only the toast text differs.
								if (updateMemberRet.isSuccess()) {
									dialogView.close();
									context.getMainViewModule().showToast("修改会员成功");
									vipMainView.onVipOpOK();
								} else {
									dialogView.close();
									context.getMainViewModule().showToast(updateMemberRet.getErrorMsg());
									vipMainView.onVipOpOK();
								}
							}
						} catch (Throwable e) {
							// Any Throwable still ends the waiting state and reports a generic
							// failure, and the task then returns 0.
							Log.e(TAG, e);
							onCancelUpgradePermission(cmd);
							context.getMainViewModule().showToast("修改会员失败");
						}
						return 0;
					}

					@Override
					public void onCancelUpgradePermission(int cmd) {
						waitView.run();
					}
				});
			}
		}

	}

	/**
	 * Copies the edit dialog's current values into a new request on every call, with no checks of
	 * its own.
	 */
	private CloudUpdateMemInfoArg checkInputArg() {
		CloudUpdateMemInfoArg arg = new CloudUpdateMemInfoArg();
		// sex is set from the stored value in showModifyView and then changes through onSelectChange.
		arg.setSex(sex);
		arg.setMemberName(nameInput.getText());
		arg.setRemark(markInput.getText());
		arg.setMemberId(vip.getMemberId());
		arg.setHotelId(data.getHotelId());
		// A fresh random id on every call, so two saves of identical input carry different ids.
		arg.setOpUuid(UUID.randomUUID().toString());
		// 2 for a lunar birthday and 1 for a Gregorian one, the same coding tested when the
		// birthday is loaded.
		arg.setLunar(inputBirthDay.isIsLunar() ? 2 : 1);
		arg.setBirthDay(inputBirthDay.getTime());
		return arg;
	}

	public void showModifyView() {
		UiBuilder ui = context.getUiBuilder();
		viewModify = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		int height = ui.scaleFont(60);
		center.add(new VipTitleNewView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
		// The label column is as wide as a two-character label plus 20, shared by every input row
		// so the fields line up.
		final int labelWidth = ui.newLabel("姓名", font).getExpectedSize().width + 20;
		int size = ui.scaleFont(30);
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);

		// 姓名
		nameInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
		center.add(VipTitleView.newInputLine(ui, font, "姓名", false, labelWidth, 20, nameInput.getView()), lp);
		nameInput.setText(vip.getName());
		// 性别
		SelectButton buttonWoman = new SelectButton(ui, new Color(0xffed8d03), "女", CMD_WOMAN, 0xffdedee8,
				ui.getDefaultLabelColor());
		SelectButton buttonMan = new SelectButton(ui, new Color(0xffed8d03), "男", CMD_MAN, 0xffdedee8,
				ui.getDefaultLabelColor());
		ILayout layoutGender = ui.newLineLayout();
		layoutGender.add(buttonWoman.getView(),
				new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
		layoutGender.add(buttonMan.getView(), new LayoutParams(0, -1).setWeight(1));
		center.add(VipTitleView.newInputLine(ui, font, "性别", false, labelWidth, 20, layoutGender), lp);
		SelectButtonGroup groupGender = new SelectButtonGroup();
		groupGender.addButton(buttonWoman);
		groupGender.addButton(buttonMan);
		groupGender.setSelectChangeListener(this);
		// Each button is selected only on an exact stored match, while sex falls back to CMD_WOMAN
		// for anything but CMD_MAN; a stored 0 shows neither button selected yet saves as 1 unless
		// the operator picks one.
		buttonWoman.setSelected(data.getSex() == CMD_WOMAN);
		buttonMan.setSelected(data.getSex() == CMD_MAN);
		sex = data.getSex() == CMD_MAN ? CMD_MAN : CMD_WOMAN;

		// Starts at the current time; the stored birthday replaces it below.
		inputBirthDay = new BirthInput(context.getMainViewModule(), font, ui.newLabel("", font), size, size,
				System.currentTimeMillis(), "会员生日");
		ILayout layoutBirthDay = ui.newFrameLayout();
		layoutBirthDay.add(inputBirthDay.getView(), new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		layoutBirthDay.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
		center.add(VipTitleView.newInputLine(ui, font, "生日", true, labelWidth, 20, layoutBirthDay.toJPanel()), lp);
		inputBirthDay.setShowDateOnly(true);
		// Routes picked dates through checkTime, so a birthday later than now is refused.
		inputBirthDay.setChecker(this);
		inputBirthDay.setMinYear(1900);
		long revisedBirth = vip.getBirthDay() + THIRTEEN_HS;
		if (vip.getLunar() == 1) { // 1表示公历,转换成农历显示
			GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
			c.setTimeInMillis(revisedBirth);
			// solarToLunar returns year, month and day with 1-based month and day, so lunar month
			// 1 reads LUNAR_CALENDAR_MONTHS[0] and day 1 reads LUNAR_CALENDAR_DAYS[0].
			int[] lunarCalendar = TimeTool.solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
			inputBirthDay.setTime(revisedBirth, true);
			// Written after setTime so that this lunar text is what the label ends up showing.
			inputBirthDay.getTimeLabel().setText(MessageFormat.format("{0}-{1}-{2}", lunarCalendar[0] + "",
					CalendarInputDialog.LUNAR_CALENDAR_MONTHS[lunarCalendar[1] - 1], CalendarInputDialog.LUNAR_CALENDAR_DAYS[lunarCalendar[2] - 1]));
		} else {
			inputBirthDay.setTime(revisedBirth, false);
		}

		markInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));

		markInput.setText(data.getRemark());
		center.add(VipTitleView.newInputLine(ui, font, "备注", false, labelWidth, 20, markInput.getView()),
				new LayoutParams(-1, ui.scaleFont(80)).setScaleMargins(ui, 0, 20, 0, 0));
		viewModify.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));
		dialogView = new ConfirmDialogView(context.getMainViewModule(), getTitle(), viewModify.toJPanel())
				.setScalexMargin(40);
		// Unlike the info dialog, this one keeps the dialog's default button captions and is 600
		// scaled units high instead of 700.
		dialogView.show(ui.scaleFont(700), ui.scaleFont(600), this);
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		// Only the two sex command ids are stored; any other action leaves sex unchanged.
		switch (selectAction) {
		case CMD_MAN:
		case CMD_WOMAN:
			sex = selectAction;
			break;
		}
	}

	@Override
	public String checkTime(long time) {
		// Returns the message for a time after now, and null for any earlier time or one exactly
		// equal to now.
		return time > TimeTool.currentTimeMillis() ? "会员生日不能大于当前时间" : null;
	}

}
