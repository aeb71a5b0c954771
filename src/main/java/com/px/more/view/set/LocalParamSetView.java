package com.px.more.view.set;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.PreferenceStore;
import unnamed.TaskHandler;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.PxKey;
import com.px.view.uis.ObjLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机参数设置: this till's own settings: locking the screen after a waiter's order, the tables'
 * order, merging the same dishes on the guest, pre-settlement and settlement bills (kept once the
 * server takes it), and for a snack shop the range of the pick-up serial numbers (four digits
 * each, sent to the server and kept here). As unnamed.LocalParamSetView in the newer version.
 */
public class LocalParamSetView implements BottomView, SelectChangeListener, ClickListener {
	private static final String TAG = "LocalParamSetView";
	private static final int CMD_LOCK = 0;
	private static final int CMD_NO_LOCK = 1;
	private static final int CMD_SORT_NAME = 2;
	private static final int CMD_SORT_TIME = 3;
	private static final int CMD_SAVE_SERIAL = 4;
	private static final int CMD_RESET_SERIAL = 5;
	private static final int CMD_MERGE_ON = 6;
	private static final int CMD_MERGE_OFF = 7;
	private static final String[] DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private final List<CComboBox<ObjLabel<String>, String>> beginSpinners = new ArrayList<CComboBox<ObjLabel<String>, String>>();
	private final List<CComboBox<ObjLabel<String>, String>> endSpinners = new ArrayList<CComboBox<ObjLabel<String>, String>>();

	public LocalParamSetView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "本机参数设置";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		ILineLayout root = ui.newVerticalLineLayout();
		root.add(newBoolRow(ui, font, "服务员下单落单锁屏：", "落单锁屏", CMD_LOCK, "不锁屏", CMD_NO_LOCK,
				getSetDb().getBoolean(PxKey.ORDER_AFTER_LOCK_SCREEN_TYPE, false)), new LayoutParams(-2, -2));
		root.add(newBoolRow(ui, font, "桌台排序：", "按桌名排序", CMD_SORT_NAME, "按创建时间排序", CMD_SORT_TIME,
				getSetDb().getBoolean(PxKey.TABLE_SORT_TYPE_KEY, false)), new LayoutParams(-2, -2).setScaleMargins(ui, 0, 40, 0, 0));
		// Merging needs this device enabled; the serial range needs a snack shop as well.
		if (context.getClientSetModule().getDevUser().isEnabled()) {
			root.add(newBoolRow(ui, font, "相同菜肴合单打印(客单、预结单、结账单)：", "开启", CMD_MERGE_ON, "关闭", CMD_MERGE_OFF,
					getSetDb().getBoolean(PxKey.FOOD_MERGE_PRINT, false)), new LayoutParams(-2, -2).setScaleMargins(ui, 0, 40, 0, 0));
			if (context.getClientSetModule().getRSet().getSnack()) {
				root.add(ui.newLabel("起止取餐号设置：(取餐号4位，默认从0001开始，每天零时按照起始取餐号开始，满最大值从起始取餐号重新开始)", font),
						new LayoutParams().setScaleMargins(ui, 0, 40, 0, 0));
				ILineLayout serial = ui.newLineLayout();
				serial.add(ui.newLabel("", font), new LayoutParams(ui, 40, 40));
				for (int i = 0; i < 4; i++) {
					addSerialSpinner(ui, font, serial, beginSpinners);
				}
				serial.add(ui.newLabel("-", font), new LayoutParams(ui, 30, 40));
				for (int i = 0; i < 4; i++) {
					addSerialSpinner(ui, font, serial, endSpinners);
				}
				serial.add(newButton(ui, "保存", CMD_SAVE_SERIAL), new LayoutParams(ui, 70, 40).setScaleMargins(ui, 0, 0, 30, 0));
				serial.add(newButton(ui, "重置", CMD_RESET_SERIAL), new LayoutParams(ui, 70, 40).setScaleMargins(ui, 0, 0, 30, 0));
				root.add(serial, new LayoutParams().setScaleMargins(ui, 0, 40, 0, 0));
				// The server keeps no range to read back: the one saved here is shown.
				applySerial(getSetDb().getInt(PxKey.SET_BEGIN_SERIAL_NUMBER, 1), getSetDb().getInt(PxKey.SET_END_SERIAL_NUMBER, 9999));
			}
		}
		bottom.add(root, new LayoutParams(1).setScaleMargins(ui, 0, 100, 0, 0));
	}

	/** A label and two choices; the one matching value is selected without a change being told. */
	private IView newBoolRow(UiBuilder ui, TextStyle font, String text, String textTrue, int idTrue, String textFalse, int idFalse, boolean value) {
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(text, font);
		label.setHorizontalAlignment(4);
		line.add(label, new LayoutParams(ui, 370, 40));
		SelectButton on = new SelectButton(ui, new Color(-1209085), textTrue, idTrue, -2171160, ui.getDefaultLabelColor());
		SelectButton off = new SelectButton(ui, new Color(-1209085), textFalse, idFalse, -2171160, ui.getDefaultLabelColor());
		SelectButtonGroup group = new SelectButtonGroup();
		// The group selects the first button added.
		group.addButton(value ? on : off);
		group.addButton(value ? off : on);
		group.setSelectChangeListener(this);
		line.add(on.getView(), new LayoutParams(ui, 140, 40));
		line.add(off.getView(), new LayoutParams(ui, 140, 40).setScaleMargins(ui, 20, 0, 0, 0));
		return line;
	}

	private IView newButton(UiBuilder ui, String text, int id) {
		ColorPanel button = new ColorPanel(ui, text, ui.newScaleFont(18), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		button.setOnClickListener(this);
		return button.setId(id);
	}

	private void addSerialSpinner(UiBuilder ui, TextStyle font, ILineLayout panel, List<CComboBox<ObjLabel<String>, String>> spinners) {
		ILabel label = ui.newLabel("", font);
		label.setCursor(12);
		CComboBox<ObjLabel<String>, String> box = new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
				new StringComboViewFactory(ui, font), label, 4);
		box.add(DIGITS);
		box.setMaxHeight(ui.scaleFont(200));
		label.setOnClickListener(box);
		spinners.add(box);
		panel.add(box.getView(), new LayoutParams(ui, 60, 40).setScaleMargins(ui, 0, 0, 20, 0));
	}

	private PreferenceStore getSetDb() {
		return context.getClientSetModule().getSetDb();
	}

	private void saveBoolean(String key, boolean value) {
		PreferenceStore db = getSetDb();
		db.putBoolean(key, value);
		db.apply();
	}

	@Override
	public void onSelectChange(int id, int action) {
		switch (action) {
		case CMD_LOCK:
			saveBoolean(PxKey.ORDER_AFTER_LOCK_SCREEN_TYPE, true);
			break;
		case CMD_NO_LOCK:
			saveBoolean(PxKey.ORDER_AFTER_LOCK_SCREEN_TYPE, false);
			break;
		case CMD_SORT_NAME:
			saveBoolean(PxKey.TABLE_SORT_TYPE_KEY, true);
			break;
		case CMD_SORT_TIME:
			saveBoolean(PxKey.TABLE_SORT_TYPE_KEY, false);
			break;
		case CMD_MERGE_ON:
			setMergePrint(true);
			break;
		case CMD_MERGE_OFF:
			setMergePrint(false);
			break;
		}
	}

	/** The server is told first; the setting is kept only when it takes it. */
	private void setMergePrint(final boolean enable) {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				int state = pc.getOrderClient().sendMergePrint(enable);
				Log.i(TAG, "sendMergePrint state=%d", state);
				if (state == 0) {
					saveBoolean(PxKey.FOOD_MERGE_PRINT, enable);
				} else {
					context.getMainViewModule().showToast((enable ? "开启" : "关闭") + "失败，请重试");
				}
			}
		});
	}

	@Override
	public void onClick(IView view) {
		if (beginSpinners.isEmpty() || endSpinners.isEmpty())
			return;
		switch (view.getId()) {
		case CMD_SAVE_SERIAL: {
			int begin = readSerial(beginSpinners);
			int end = readSerial(endSpinners);
			if (begin > end) {
				context.getMainViewModule().showMessage("起始流水号不能大于最大流水号！");
			} else if (begin < 1) {
				context.getMainViewModule().showMessage("起始流水号需大于0！");
			} else {
				saveSerial(begin, end, "保存");
			}
			break;
		}
		case CMD_RESET_SERIAL:
			saveSerial(1, 9999, "重置");
			break;
		}
	}

	/** Sends the range to the server (161/41); kept here and shown once it is taken. */
	private void saveSerial(final int begin, final int end, final String action) {
		Log.d(TAG, "saveSerial begin=%d end=%d", begin, end);
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				int state = 10004;
				try {
					pc.getOrderClient().sendSerialId(String.valueOf(begin), String.valueOf(end));
					state = pc.getCount();
				} catch (Exception e) {
					Log.e(TAG, e);
				}
				if (state == 0) {
					PreferenceStore db = getSetDb();
					db.putInt(PxKey.SET_BEGIN_SERIAL_NUMBER, begin);
					db.putInt(PxKey.SET_END_SERIAL_NUMBER, end);
					db.apply();
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							applySerial(begin, end);
						}
					});
				}
				context.getMainViewModule().showMessage(state == 0 ? action + "流水号成功！" : action + "流水号失败，" + ErrorMessages.getErrorMessage(state) + "！");
			}
		});
	}

	/** Each spinner's index is its digit, the first the highest: 0,0,1,2 give 12. */
	private int readSerial(List<CComboBox<ObjLabel<String>, String>> spinners) {
		int value = 0;
		for (CComboBox<ObjLabel<String>, String> spinner : spinners) {
			value = value * 10 + Math.max(0, spinner.getSelectedIndex());
		}
		return value;
	}

	private void applySerial(int begin, int end) {
		applyDigits(beginSpinners, Math.max(1, begin));
		applyDigits(endSpinners, end);
	}

	private void applyDigits(List<CComboBox<ObjLabel<String>, String>> spinners, int value) {
		for (int i = spinners.size() - 1; i >= 0; i--) {
			spinners.get(i).setSelectedIndex(value % 10);
			value /= 10;
		}
	}

	@Override
	public void onClose() {
	}
}
