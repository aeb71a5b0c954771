/*
 * Builds a tabbed server-settings editor and converts between its widgets and a Settings2.
 * getIView creates the widgets and tabs on its first call, and every call then refills them from
 * the client set module's current set through updateView. show puts that view into a confirm
 * dialog. Confirming, through onClicked or onClick, queues this object as a client task. doTask
 * later reads every widget back through getSet, encodes the result as Base64 and passes it to the
 * reader device. getIView must run before getSet, because getSet reads the built widgets and
 * reuses the hotel id and food list that updateView captured.
 */
package com.px.view.uis.set;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.TabbedPane;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import unnamed.Settings2;
import unnamed.NumberTables;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;

import java.util.Arrays;

/**
 * Settings panel that edits one Settings2. Widgets are built once and refilled from the current set
 * each time the panel is shown. Saving queues this object as a client task, which sends the whole
 * set to the server.
 */
public class ServerSetView implements UpgradeTaskCallback, ConfirmListener, ClickListener {

	private static final String TAG = ServerSetView.class.getSimpleName();

	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final TextStyle font;
	/**
	 * Copied from the last set shown so that getSet can write it back unchanged, since no widget
	 * edits it.
	 */
	private long hotelId;

	private OptionSelect autoSwitch;
	private OptionSelect autoBill;
	private OptionSelect autoOpen;
	private OptionSelect autoClean;
	private OptionSelect chain;
	private OptionSelect deposit;
	private OptionSelect multiDuty;
	private DutyTimeSetView dutyTimeSet;
	private OptionSelect tempFood;
	private OptionSelect useCard;
	private ValidateInput maxWipe;
	private ValidateInput time;
	private CComboBox<ObjLabel<String>, String> wip;
	private CComboBox<ObjLabel<String>, String> type;
	private ValidateInput checkTime;
	private OptionSelect autoUpdate;
	private OptionSelect useDrvModel;
	private OptionSelect debugJson;
	private OptionSelect keepAliveJson;
	private OptionSelect useMq;
	private OptionSelect logToConsole;
	private OptionSelect kickbackTest;
	private OptionSelect readVipCard;
	private OptionSelect cancelReason;
	private OptionSelect giftReason;
	private OptionSelect freeReason;
	private OptionSelect vipCrm;
	/**
	 * Rounding code for each entry of methods, at the same index; getSet saves wipes[selected
	 * index].
	 */
	private int[] wipes;
	private OptionSelect sortFood;
	private OptionSelect reoptPrint;
	private ValidateInput tableUrl;
	private ValidateInput finishFoodTimeOut;
	private OptionSelect showQuickFinishId;
	private OptionSelect showQuickFinishCode;
	private OptionSelect autoUrgeFood;
	private OptionSelect guestPrintFinishFoodUrl;
	private OptionSelect hideDuty;

	private OptionSelect interfaceMonitor;
	private OptionSelect checkServerNet;
	private OptionSelect slowTest;
	private OptionSelect uploadData;
	private ValidateInput slowTestTime;
	private OptionSelect enableScript;
	private OptionSelect scriptCrypt;
	private OptionSelect scriptGzip;

	private TabbedPane edits = null;
	/**
	 * Passed from updateView to getSet unchanged, since no widget edits it.
	 */
	private String[] checkTimeOutFoods;
	/**
	 * Labels of the rounding combo, index-aligned with wipes. They are filled once in getIView,
	 * and updateView searches them by label to reselect a stored code.
	 */
	private final String[] methods = new String[13];

	public ServerSetView(PxClientModuleManager context) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.font = ui.newScaleFont(16);
	}

	public static ILayout createInput(UiBuilder ui, ConfigItem[] configItems) {
		return createInput(ui, configItems, true, true);
	}

	/**
	 * With split on and more than one item, the first size - size/2 items go in a left column and
	 * the rest in a right column of equal weight, so 13 items give 7 and 6. The inner calls pass
	 * split and background off, so splitting happens only once and only the outer layout gets the
	 * image and border. Otherwise each item becomes one label and input row.
	 */
	public static ILayout createInput(UiBuilder ui, ConfigItem[] configItems, boolean split, boolean addBackGround) {
		final int size = configItems.length;
		ILayout layout;
		if (size > 1 && split) {
			layout = ui.newLineLayout();
			int size1 = size - size / 2;
			ILayout left = createInput(ui, Arrays.copyOf(configItems, size1), false, false);
			ILayout right = createInput(ui, Arrays.copyOfRange(configItems, size1, size), false, false);
			LayoutParams lp = new LayoutParams(0, -2).setWeight(1);
			layout.add(left, lp);
			layout.add(right, lp);
			if (addBackGround) {
				layout.setBackGroundImage("/drawable/bk2.jpg");
				layout.addBorder(Color.DARK_GRAY, ui.scaleBorder(2));
			}
		} else {
			String[] fields = new String[size];
			IView[] inputs = new IView[size];
			for (int i = 0; i < size; ++i) {
				ConfigItem item = configItems[i];
				fields[i] = item.getLabel();
				inputs[i] = item.getInput();
			}
			IInputLayout layout1 = ui.newInputLayout(fields, inputs,
					ui.scaleFont(20), ui.scaleFont(10), ui.scaleFont(2), ui.newScaleFont(14));
			layout = layout1;
			layout1.setLineMinHeight(ui.scaleFont(32));
			if (addBackGround) {
				layout1.setBackGroundImage("/drawable/bk2.jpg");
				layout1.addBorder(Color.DARK_GRAY, ui.scaleBorder(2));
			}
		}
		return layout;
	}

	/**
	 * Each switch here maps to one bit of the script option: enable 1, encrypt 2 and gzip 4.
	 */
	private ConfigItem[] getScriptInputs() {
		return new ConfigItem[]{
				new ConfigItem("", "启用：", enableScript = new OptionSelect(ui)),
				new ConfigItem("", "加密：", scriptCrypt = new OptionSelect(ui)),
				new ConfigItem("", "压缩：", scriptGzip = new OptionSelect(ui)),
		};
	}

	private ConfigItem[] getFinishFoodInputs() {
		return new ConfigItem[]{
				new ConfigItem("桌台饭小荐网址", "桌台饭小荐网址：", tableUrl = newValidateInput()),
				new ConfigItem("上菜超时时间", "上菜超时时间(秒)：", finishFoodTimeOut = newValidateInput()),
				new ConfigItem("显示划菜号", "显示划菜号：", showQuickFinishId = new OptionSelect(ui)),
				new ConfigItem("显示划菜条形码", "显示划菜条形码：", showQuickFinishCode = new OptionSelect(ui)),
				new ConfigItem("超时自动催菜", "超时自动催菜：", autoUrgeFood = new OptionSelect(ui)),
				new ConfigItem("客单打印划菜二维码", "客单打印划菜二维码：", guestPrintFinishFoodUrl = new OptionSelect(ui)),
		};
	}

	/**
	 * Reads type.getView(), so the type combo must already exist, as getIView ensures.
	 */
	private ConfigItem[] getClientInputs() {
		return new ConfigItem[]{
				new ConfigItem("类型配置", "类型配置：", type.getView()),
				new ConfigItem("牌号", "牌号：", useCard = new OptionSelect(ui)),
				new ConfigItem("自动切换界面", "自动切换界面：", autoSwitch = new OptionSelect(ui)),
				new ConfigItem("开启临时菜", "开启临时菜：", tempFood = new OptionSelect(ui)),
				new ConfigItem("读会员卡", "读会员卡：", readVipCard = new OptionSelect(ui)),
				new ConfigItem("退菜原因", "退菜原因：", cancelReason = new OptionSelect(ui)),
				new ConfigItem("赠菜原因", "赠菜原因：", giftReason = new OptionSelect(ui)),
				new ConfigItem("免单原因", "免单原因：", freeReason = new OptionSelect(ui)),
				new ConfigItem("CRM接口", "CRM接口：", vipCrm = new OptionSelect(ui)),
		};
	}

	/**
	 * Also creates maxWipe and the duty-time editor, which getSet and updateView read and fill.
	 * Reads wip.getView(), so getIView must build that combo first.
	 */
	private ConfigItem[] getBaseInputs() {
		maxWipe = newValidateInput();
		dutyTimeSet = new DutyTimeSetView(context, font);
		return new ConfigItem[]{
				new ConfigItem("抹零方式", "抹零方式：", wip.getView()),
				new ConfigItem("会计日起始时间", "会计日起始时间(分)：", time = newValidateInput()),
				new ConfigItem("交班时段", "交班时段：", dutyTimeSet.getView()),
				new ConfigItem("自动结账", "自动结账：", autoBill = new OptionSelect(ui)),
				new ConfigItem("自动清台", "自动清台：", autoClean = new OptionSelect(ui)),
				new ConfigItem("自动开台", "自动开台：", autoOpen = new OptionSelect(ui)),
				new ConfigItem("连锁", "连锁：", chain = new OptionSelect(ui)),
				new ConfigItem("开启押金", "开启押金：", deposit = new OptionSelect(ui)),
				new ConfigItem("同时开班", "同时开班：", multiDuty = new OptionSelect(ui)),
				new ConfigItem("使用驱动打印模版", "使用驱动打印模版：", useDrvModel = new OptionSelect(ui)),
				new ConfigItem("反结打印单子", "反结打印单子：", reoptPrint = new OptionSelect(ui)),
				new ConfigItem("菜品排序", "菜品排序：", sortFood = new OptionSelect(ui)),
				new ConfigItem("配置更改实时生效", "配置更改实时生效：", autoUpdate = new OptionSelect(ui)),
		};
	}

	private ConfigItem[] getDebugInputs() {
		return new ConfigItem[]{
				new ConfigItem("开启调试输出", "开启调试输出：", debugJson = new OptionSelect(ui)),
				new ConfigItem("开启KeepAlive", "开启KeepAlive：", keepAliveJson = new OptionSelect(ui)),
				new ConfigItem("开启Mq", "开启Mq：", useMq = new OptionSelect(ui)),
				new ConfigItem("", "开启数据上传：", uploadData = new OptionSelect(ui)),
				new ConfigItem("输出日志到控制台", "输出日志到控制台：", logToConsole = new OptionSelect(ui)),
				new ConfigItem("开启反扫测试", "开启反扫测试：", kickbackTest = new OptionSelect(ui)),
				new ConfigItem("", "开启接口监控：", interfaceMonitor = new OptionSelect(ui)),
				new ConfigItem("", "开启网络监听状态检测：", checkServerNet = new OptionSelect(ui)),
				new ConfigItem("", "开启接口慢测试：", slowTest = new OptionSelect(ui)),
				new ConfigItem("开启盲交班", "开启盲交班：", hideDuty = new OptionSelect(ui)),
				new ConfigItem("会话超时时间", "会话超时时间(秒)：", checkTime = newValidateInput()),
				new ConfigItem("", "接口慢测试等待时间(毫秒)：", slowTestTime = newValidateInput()),
		};
	}

	public ILayout getIView() {
		// Widgets are built only on the first call; later calls reuse them and only refill their
		// values.
		if (edits == null) {
			// Entry 0 is the no-rounding choice with code 0. Each further entry pairs rounding
			// label i (from 1) with unit label j, and its code ORs labelIndexes[i] with
			// unitWeights[j]. The nested loop must produce at most 12 pairs to fit methods and
			// wipes.
			wipes = new int[methods.length];
			methods[0] = NumberTables.roundingLabels[0];
			wipes[0] = 0;
			int off = 1;
			for (int i = 1; i < NumberTables.roundingLabels.length; ++i) {
				for (int j = 0; j < NumberTables.unitLabels.length; ++j) {
					wipes[off] = NumberTables.labelIndexes[i] | NumberTables.unitWeights[j];
					methods[off++] = NumberTables.roundingLabels[i] + NumberTables.unitLabels[j];
				}
			}
			ILabel label = ui.newLabel("", font);
			// The combo is registered as the label's click listener, so clicking the label opens
			// it.
			wip = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, font), label, 6);
			label.setOnClickListener(wip);
			wip.add(methods);
			label = ui.newLabel("", font);
			type = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, font), label, 6);
			label.setOnClickListener(type);
			type.add(new String[]{"电脑中餐", "电脑快餐", "POS中餐", "POS快餐",});
			// wip and type exist at this point, which getBaseInputs and getClientInputs need.
			ILayout basesSet = createInput(ui, getBaseInputs());
			ILayout finishFoodSet = createInput(ui, getFinishFoodInputs());
			ILayout clientSet = createInput(ui, getClientInputs());
			ILayout debugSet = createInput(ui, getDebugInputs());
			ILayout scriptSet = createInput(ui, getScriptInputs());
			edits = new TabbedPane(ui);
			edits.addTab("基本配置", basesSet.toJPanel());
			edits.addTab("划菜配置", finishFoodSet.toJPanel());
			edits.addTab("收银端配置", clientSet.toJPanel());
			edits.addTab("调试配置", debugSet.toJPanel());
			edits.addTab("脚本配置", scriptSet.toJPanel());
		}
		// Runs on every call, so reopening discards unsaved edits and shows the module's current
		// set.
		updateView(context.getClientSetModule().getRSet());
		// A new frame wraps the shared tabbed pane on each call, with scaled side margins of 30.
		ILayout view = ui.newFrameLayout();
		view.add(edits.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 0));
		return view;
	}

	/**
	 * This object is passed as the dialog's listener, so the dialog's buttons reach onClicked.
	 */
	public void show() {
		new ConfirmDialogView(context.getMainViewModule(), "服务器设置", getIView().toJPanel())
				.setButton("关闭", "保存").showScale(600, this);
	}

	/**
	 * Reads every widget into a new Settings2. Call it only after getIView has built the widgets
	 * and updateView has set hotelId.
	 */
	private Settings2 getSet() {
		Settings2 set = new Settings2();
		set.setHotelId(hotelId);
		set.setAutoSwitch(autoSwitch.isTrue());
		set.setAutoClean(autoClean.getInt());
		// Minutes typed become milliseconds, so 30 gives 1,800,000.
		set.setStartTime(NumTool.atoi(time.getText()) * 60 * 1000);
		set.setMaxWipe(NumTool.atof(maxWipe.getText()));
		// The selected combo index picks the stored rounding code from the parallel wipes table.
		set.setWipe(wipes[wip.getSelectedIndex()]);
		set.setAutoBill(autoBill.isTrue());
		set.setAutoOpen(autoOpen.isTrue());
		set.setChain(chain.isTrue());
		set.setDeposit(deposit.isTrue());
		set.setTempFood(tempFood.isTrue());
		set.setUseCard(useCard.isTrue());
		set.setMultiDuty(multiDuty.isTrue());
		set.setDutyTimes(dutyTimeSet.getDutyTimes());
		set.setUseDrvModel(useDrvModel.isTrue());
		set.setSortFood(sortFood.isTrue());
		set.setAutoUpdate(autoUpdate.isTrue());
		set.setType(type.getSelectedIndex());
		// Seconds become milliseconds here and for finishFoodTimeOut; slowTestTime is stored as
		// typed, with no scaling.
		set.setSessionCheckTime(NumTool.atoi(checkTime.getText()) * 1000);
		set.setDebugJson(debugJson.isTrue());
		set.setKeepAliveJson(keepAliveJson.isTrue());
		set.setReadVipCard(readVipCard.isTrue());
		set.setCancelReason(cancelReason.isTrue());
		set.setGiftReason(giftReason.isTrue());
		set.setFreeReason(freeReason.isTrue());
		set.setVipCrm(vipCrm.isTrue());
		set.setUseMq(useMq.isTrue());
		set.setLogToConsole(logToConsole.isTrue());
		set.setKickbackTest(kickbackTest.isTrue());
		set.setReoptPrint(reoptPrint.isTrue());
		set.setInterfaceMonitor(interfaceMonitor.isTrue());
		set.setSlowTest(slowTest.isTrue());
		set.setUploadData(uploadData.isTrue());
		set.setCheckServerNet(checkServerNet.isTrue());
		set.setSlowTestTime(NumTool.atoi(slowTestTime.getText()));
		set.setFinishFoodTimeOut(NumTool.atoi(finishFoodTimeOut.getText()) * 1000);
		set.setTableUrl(tableUrl.getText());
		set.setAutoUrgeFood(autoUrgeFood.isTrue());
		// Settings2's setter of showQuickFinishId is named setInvoiceType.
		set.setInvoiceType(showQuickFinishId.isTrue());
		set.setShowQuickFinishCode(showQuickFinishCode.isTrue());
		set.setPrintFinishiFoodUrlOnGuest(guestPrintFinishFoodUrl.isTrue());
		set.setCheckFinishFoods(checkTimeOutFoods);
		set.setHideDuty(hideDuty.isTrue());
		// Packs the three script switches into bits 1, 2 and 4, so enable plus gzip gives 5.
		int script = 0;
		if (enableScript.isTrue()) {
			script |= 1;
		}
		if (scriptCrypt.isTrue()) {
			script |= 2;
		}
		if (scriptGzip.isTrue()) {
			script |= 4;
		}
		set.setScriptOption(script);
		// Odd type indexes (1 and 3) mark snack mode. Snack mode then forces autoClean to 1 and
		// autoOpen on, overriding what the panel showed.
		set.setSnack((set.getType() & 1) > 0);
		if (set.isSnack()) {
			set.setAutoClean(1);
			set.setAutoOpen(true);
		}
		return set;
	}

	/**
	 * Reverses getSet. Times are divided back with integer division, so a start time of 90,000 ms
	 * shows as 1, and saving then writes 60,000.
	 */
	private void updateView(Settings2 set) {
		hotelId = set.getHotelId();
		autoSwitch.setTrue(set.getAutoSwitch());
		autoBill.setTrue(set.getAutoBill());
		autoOpen.setTrue(set.getAutoOpen());
		chain.setTrue(set.isChain());
		autoClean.setInt(set.getAutoClean());
		deposit.setTrue(set.getDeposit());
		tempFood.setTrue(set.getTempFood());
		useCard.setTrue(set.getUseCard());
		maxWipe.setText(NumTool.floatString(set.getMaxWipe()));
		time.setText(String.valueOf(set.getStartTime() / 60000));
		checkTime.setText(String.valueOf(set.getSessionCheckTime() / 1000));
		multiDuty.setTrue(set.getMultiDuty());
		dutyTimeSet.setDutyTimes(set.getDutyTimes());
		useDrvModel.setTrue(set.getUseDrvModel());
		sortFood.setTrue(set.isSortFood());
		autoUpdate.setTrue(set.getAutoUpdate());
		debugJson.setTrue(set.getDebugJson());
		keepAliveJson.setTrue(set.getKeepAliveJson());
		useMq.setTrue(set.isUseMq());
		logToConsole.setTrue(set.getLogToConsole());
		kickbackTest.setTrue(set.getKickbackTest());
		readVipCard.setTrue(set.getReadVipCard());
		cancelReason.setTrue(set.getCancelReason());
		freeReason.setTrue(set.getFreeReason());
		giftReason.setTrue(set.getGiftReason());
		vipCrm.setTrue(set.isVipCrm());
		// Clamps to the four combo entries, so a stored type of 5 shows as index 3 and is saved as
		// 3.
		type.setSelectedIndex(Math.min(3, set.getType()));
		finishFoodTimeOut.setText(String.valueOf(set.getFinishFoodTimeOut() / 1000));
		tableUrl.setText(set.getTableUrl());
		autoUrgeFood.setTrue(set.getAutoUrgeFood());
		showQuickFinishCode.setTrue(set.getShowQuickFinishCode());
		showQuickFinishId.setTrue(set.getShowQuickFinishId());
		guestPrintFinishFoodUrl.setTrue(set.getPrintFinishiFoodUrlOnGuest());
		checkTimeOutFoods = set.getCheckFinishFoods();
		interfaceMonitor.setTrue(set.getInterfaceMonitor());
		slowTest.setTrue(set.getSlowTest());
		uploadData.setTrue(set.isUploadData());
		checkServerNet.setTrue(set.getCheckServerNet());
		slowTestTime.setText(String.valueOf(set.getSlowTestTime()));
		hideDuty.setTrue(set.getHideDuty());
		// Decodes the same three bits that getSet packs.
		int script = set.getScriptOption();
		enableScript.setTrue((script & 1) > 0);
		scriptCrypt.setTrue((script & 2) > 0);
		scriptGzip.setTrue((script & 4) > 0);
		reoptPrint.setTrue(set.getReoptPrint());
		final int wipe = set.getWipe();
		// The low two bits give the rounding label index; 0 selects the first entry, which has no
		// rounding.
		final int wipeType = wipe & 3;
		if (wipeType == 0) { // 不抹零
			wip.setSelectedIndex(0);
		} else { // 抹零
			// Clearing the low two bits leaves the unit part. For example, 401 gives kind 1 and
			// unit 400, which maps to unit label 1. Any unit other than 4000, 400 or 40 falls to
			// label 3.
			final int acc = wipe >> 2 << 2;
			final int accurace;
			switch (acc) { // 精度
				case 4000:
					accurace = 0;
					break;
				case 400:
					accurace = 1;
					break;
				case 40:
					accurace = 2;
					break;
				default:
					accurace = 3;
					break;
			}
			final String wipeMethod = NumberTables.roundingLabels[wipeType]
					+ NumberTables.unitLabels[accurace];
			// The entry is found by rebuilding its label text and searching methods, so this text
			// must match the labels built in getIView.
			wip.setSelectedIndex(ArrayTool.find(methods, wipeMethod));
		}
	}

	private ValidateInput newValidateInput() {
		return new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = pc.getReaderDevice().updateName(0, getSet().toBase64());
		if (!pc.isSupportedCode(err)) {
			if (err == 0) {
				context.getMainViewModule().showToast("保存配置成功");
			} else {
				context.getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
			}
			err = 0;
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public void onClick(IView view) {
		onClicked(true);
	}

}
