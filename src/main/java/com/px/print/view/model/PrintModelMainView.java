/*
 * Builds and runs a print-template settings screen. The left pane holds three template category
 * tabs, an option editor and a row of action buttons, and the right pane holds a live preview;
 * layout weights split them 55:45. A tab opens a popup that lists the templates in its category.
 * Picking one goes through preModelChanged, which may ask to save pending edits before current is
 * replaced and bound to the option editor. Saving renders PrintModel pairs from the preview and
 * hands them to a queued client task, which writes them and reports back through an optional
 * ClickCallback. Tab state lives in selectedGroupIndex, currentGroup and modelGroupList, whose
 * indices equal a tab's command id minus CMD_TYPE_START.
 */
package com.px.print.view.model;

import com.px.print.util.UiHelper;

import com.px.print.PrintDetail;
import com.px.print.dialog.IPrinterManageView;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.PrintModelBuildOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.BaseItem;
import unnamed.Color;
import unnamed.ChildPainter;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.CanvasPainter;
import unnamed.DataView;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Page;
import unnamed.PanelBuilder;
import unnamed.PopupView;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.UpgradeTaskCallback;
import unnamed.View2;
import unnamed.ViewData;
import unnamed.ViewFactory;
import unnamed.ControllerView;

@Deprecated
public class PrintModelMainView implements Page, Runnable, ClickListener3 {
	
	public static final String TAG = "PrintModelMainView";
	/**
	 * Button ids that onClick switches on. Tab ids start at CMD_TYPE_START, so 1000, 1001 and 1002
	 * address the three groups and never collide with the action ids 1 to 5.
	 */
	public static final int CMD_SAVE = 1;
	public static final int CMD_RESET = 2;
    public static final int CMD_TEST = 3;
	public static final int CMD_PRINT = 4;
	public static final int CMD_BACK = 5;
	public static final int CMD_TYPE_START = 1000;
	
	/**
	 * Filled once by addLeft. Index 0 is the front receipt group, 1 the kitchen group and 2 the
	 * label group, in the same order as modelGroupList.
	 */
	public PrintModelGroup[] groups;
	public final ViewFactory ui;
	public final ModuleRegistry2 context;
	public final ModeView view;
	/**
	 * One tab panel per group, in group order. Each panel's id is CMD_TYPE_START plus its index,
	 * and doClickModelGroup relies on that to turn ids back into list positions.
	 */
	public final ArrayList<PanelBuilder> modelGroupList = new ArrayList<PanelBuilder>();
	/**
	 * Background given to the highlighted tab; updateButton gives unselected tabs -1 instead.
	 */
	public final int modelGroupSelectedBgColor = -357375;
	public PrintModelPreView modelPreView;
	public PrintOptionView printOptionView;
	/**
	 * Also decides which save path onSavePrintModel takes and whether saving and model switching
	 * call back into printOptionView.
	 */
	public boolean onEditing;// 模板是处于编辑打印模板状态还是查看打印模板状态
	public int currentSetGroup;
	public PanelBuilder left;
	public PanelBuilder modelGroups;
	public PanelBuilder printButton;
	public PanelBuilder currentGroup;
	public Runnable waitView;
    /**
     * True unless the setting showNoVipPrintModel is on, and that setting defaults to false. When
     * true, the front group merges the member and regular variants into single entries, and a VIP
     * preview also saves non-VIP model copies.
     */
    public final boolean mergeVip;
    /**
     * Stays -1 until setPrintId is called; in this class only getPrintId reads it.
     */
    public int printId = -1;
	// 按钮
	public PanelBuilder firstButtonsGroup;// 打印测试页、恢复默认和保存
	public PanelBuilder nextButtonsGroup;// 返回、打印测试页和保存
	// 编辑状态切换按钮属性
	public LayoutParams buttonsGroupLp;
	public PrintModelInfo current;// 当前选中的模板
	
	/**
	 * Index into groups and modelGroupList of the category that holds the current model. getDatas
	 * moves it before preModelChanged runs, and updateModelGroup moves it back when a save check
	 * fails.
	 */
	public int selectedGroupIndex;
	
	public static final boolean SHOW_CREDIT = true;
	
	public static final boolean SHOW_TIME_FOOD_SHEET = false;
	
    /**
     * Decorations for selected and unselected tabs; each draws an arrow image near the tab's
     * bottom-right corner.
     */
    public final UpArrowPainter upPainer = new UpArrowPainter();
    public final DownArrowPainter downPainer = new DownArrowPainter();
	
	/**
	 * Order matters here. addLeft creates groups and printOptionView, addRight creates
	 * modelPreView, and only after both can the preview be attached and the first model bound.
	 */
	public PrintModelMainView(ModuleRegistry2 context) {
		this.context = context;
        this.mergeVip = !context.getSet().getSettingsStore().getBoolean("showNoVipPrintModel", false);
		ViewFactory ui = this.ui = context.getHost();
		this.view = ui.newLineLayout();
		addLeft(ui);
		addRight(ui);
		// 默认选中第一组的第一个模板
		current = groups[0].getModels().get(0);
		selectedGroupIndex = 0;
		currentGroup = modelGroupList.get(0);
		printOptionView.setPreView(modelPreView);
		// Binds current into printOptionView so the option editor starts filled.
		onModelChange();
	}

	/**
	 * Builds the template catalogue from settings read on every call. Each PrintModelInfo takes a
	 * display name, a numeric template type and optional PrintModelOption toggles. Every toggle
	 * value listed is a single bit; for example 68719476736 is 1L << 36.
	 */
	private PrintModelGroup[] getPrintModelGroups() {
		PrintModelGroup frontModels = new PrintModelGroup("前台小票");
		PrintModelGroup backModels = new PrintModelGroup("后厨小票");
		PrintModelGroup labelModels = new PrintModelGroup("不干胶标签");
		// When merged, one type 15 settlement entry also offers the member detail and
		// merge-consumption bits. Otherwise a type 2 regular entry and a type 15 member entry are
		// listed separately, each with top and bottom logo toggles.
		if (mergeVip) {
            frontModels.add(new PrintModelInfo("结账单", 15,
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L),
                    new PrintModelOption("合并会员消费", 4294967296L),
                    new PrintModelOption("打印加料", 68719476736L),
                    new PrintModelOption("消费人数", 36028797018963968L),
                    new PrintModelOption("菜品序号", 72057594037927936L))
            );
        } else {
            frontModels.add(new PrintModelInfo("结账单", 2,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L))
            );
            frontModels.add(new PrintModelInfo("会员结账单", 15,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L))
            );
        }
		// The pre-settlement slip splits the same way: one type 17 entry when merged, otherwise a
		// type 3 entry plus a member type 17 entry, both with logo toggles.
		if (mergeVip) {
			frontModels.add(new PrintModelInfo("预结单", 17,
					new PrintModelOption("菜品按分类打印", 2L),
					new PrintModelOption("显示退菜", 16777216L),
					new PrintModelOption("打印加料", 68719476736L))
			);
		} else {
			frontModels.add(new PrintModelInfo("预结单", 3,
					new PrintModelOption("顶部Logo", 8L),
					new PrintModelOption("底部Logo", 16L),
					new PrintModelOption("菜品按分类打印", 2L))
			);
			frontModels.add(new PrintModelInfo("会员预结单", 17,
					new PrintModelOption("顶部Logo", 8L),
					new PrintModelOption("底部Logo", 16L),
					new PrintModelOption("菜品按分类打印", 2L))
			);
		}
		frontModels.add(new PrintModelInfo("客单", 4,
				new PrintModelOption("菜品按分类打印", 2L),
				new PrintModelOption("消费合计", 32L),
				new PrintModelOption("打印加料", 68719476736L))
		);
		frontModels.add(new PrintModelInfo("交班单", 1,
				new PrintModelOption("打印菜品信息", 64L),
				new PrintModelOption("堂食收款明细统计", 33554432L),
				new PrintModelOption("会员收款明细统计", 67108864L),
				new PrintModelOption("按打印大类打印", 4096L),
				new PrintModelOption("按菜品分类打印", 8192L),
				new PrintModelOption("打印分类中菜品明细", 16384L))
		);
		// Defaults to true. Turning it off hides front types 13, 14 and 39 here, and kitchen types
		// 5, 10, 11, 12, 49, 7, 8, 16 and 57 below.
		boolean showAll = context.getSet().getSettingsStore().getBoolean("showAllPrintModel", true);
		if (showAll) {
            frontModels.add(new PrintModelInfo("会员卡充值", 13,
                    new PrintModelOption("会员签字", 1048576L),
                    new PrintModelOption("商户名称", 34359738368L))
            );
            frontModels.add(new PrintModelInfo("会员卡消费", 14,
                    new PrintModelOption("会员签字", 1048576L))
            );
            frontModels.add(new PrintModelInfo("外卖单", 39,
                    new PrintModelOption("餐厅名称", 32768L),
                    new PrintModelOption("外卖单标题", 65536L),
                    new PrintModelOption("下单时间", 131072L),
                    new PrintModelOption("接单时间", 262144L),
                    new PrintModelOption("商家信息", 524288L))
            );
        }
        // Types 45, 47, 46, 55 and 56 are added with no option toggles.
        frontModels.add(new PrintModelInfo("挂账还款单", 45));
        frontModels.add(new PrintModelInfo("挂账转账单", 47));
        frontModels.add(new PrintModelInfo("挂账免账单", 46));
        frontModels.add(new PrintModelInfo("押金单", 55));
        frontModels.add(new PrintModelInfo("美团预订单", 56));
        // Type 58 appears only when the shop config reports VIP CRM.
        if (context.getSet().getShopConfig().isVipCrm()) {
            frontModels.add(new PrintModelInfo("退卡单", 58,
                    new PrintModelOption("会员签字", 1048576L)));
        }
        // The daily report repeats labels with different bits; one label appears at 32, 1024 and
        // 16384. Bits, not names, tell these toggles apart.
        frontModels.add(new PrintModelInfo("营业日报表", 61,
				new PrintModelOption("实收构成", 32L),
				new PrintModelOption("应收构成", 64L),
				new PrintModelOption("优免构成", 128L),
				new PrintModelOption("异常监控", 256L),
				new PrintModelOption("综合统计", 512L),
				new PrintModelOption("实收构成", 1024L),
				new PrintModelOption("应收构成", 2048L),
				new PrintModelOption("优惠构成", 4096L),
				new PrintModelOption("综合统计", 8192L),
				new PrintModelOption("实收构成", 16384L),
				new PrintModelOption("应收构成", 32768L),
				new PrintModelOption("优惠构成", 65536L),
				new PrintModelOption("综合统计", 131072L),
				new PrintModelOption("充值构成", 262144L),
				new PrintModelOption("押金构成", 524288L),
				new PrintModelOption("综合统计", 1048576L)));
		frontModels.add(new PrintModelInfo("菜品销售表", 62,
				new PrintModelOption("菜品明细", 2097152L),
				new PrintModelOption("菜品分类", 4194304L)));
        frontModels.add(new PrintModelInfo("餐时段营业统计表", 63));
        // Both branches list type 77 with the same options. Only the non-merged branch also lists
        // type 76 under the same name.
        if (mergeVip) {
            frontModels.add(new PrintModelInfo("发票单", 77,
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L),
                    new PrintModelOption("合并会员消费", 4294967296L),
                    new PrintModelOption("打印加料", 68719476736L))
            );
        } else {
            frontModels.add(new PrintModelInfo("发票单", 77,
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L),
                    new PrintModelOption("合并会员消费", 4294967296L),
                    new PrintModelOption("打印加料", 68719476736L))
            );
            frontModels.add(new PrintModelInfo("发票单", 76,
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L),
                    new PrintModelOption("合并会员消费", 4294967296L),
                    new PrintModelOption("打印加料", 68719476736L))
            );
        }
		// The type 6 split slip is always listed. Its bits 128, 256 and 1024 carry other labels in
		// other entries, so a bit only means something within its own entry.
		backModels.add(new PrintModelInfo("点菜分单", 6,
				new PrintModelOption("账单号", 128L),
				new PrintModelOption("划菜码", 256L),
				new PrintModelOption("单价", 1024L),
				new PrintModelOption("打印加料", 68719476736L))
		);
		if (showAll) {
            backModels.add(new PrintModelInfo("点菜整单", 5,
                    new PrintModelOption("账单号", 2097152L),
                    new PrintModelOption("消费人数", 4194304L),
                    new PrintModelOption("下单时间", 8388608L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("单价", 1024L),
                    new PrintModelOption("打印加料", 68719476736L),
                    new PrintModelOption("菜品序号", 72057594037927936L))
            );
            backModels.add(new PrintModelInfo("整桌催菜", 10));
            backModels.add(new PrintModelInfo("单品催菜", 11));
            backModels.add(new PrintModelInfo("单品退菜", 12));
            backModels.add(new PrintModelInfo("整单退菜", 49));
            // The 2147483648 bit offered here equals 0x80000000.
            // autoSaveSwitchTableModelByTypeFoodModel tests the stored type 7 models for that
            // flag.
            backModels.add(new PrintModelInfo("换台单", 7,
                    new PrintModelOption("菜品详情", 2147483648L)));// 换台单只有一项"菜品详情"可选
            backModels.add(new PrintModelInfo("并台单", 8));
            backModels.add(new PrintModelInfo("转菜单", 16));
            backModels.add(new PrintModelInfo("叫起整单", 57,
                    new PrintModelOption("菜品详情", 17179869184L)));// 有一项"菜品详情"可选
        }
		// Label entries: type 32 sticker ticket, type 52 dish code and type 53 table code.
		labelModels.add(new PrintModelInfo("标签单", 32,
				new PrintModelOption("下单时间", 512L),
				new PrintModelOption("单价", 1024L),
				new PrintModelOption("餐厅名称", 2048L),
				new PrintModelOption("打印加料", 68719476736L))
		);
		labelModels.add(new PrintModelInfo("菜品码", 52,
				new PrintModelOption("店名", 33554432L),
				new PrintModelOption("菜品编码", 67108864L),
				new PrintModelOption("菜品名称", 134217728L),
				new PrintModelOption("菜品价格", 268435456L),
				new PrintModelOption("会员价", 8589934592L))
		);
		labelModels.add(new PrintModelInfo("桌台码", 53,
				new PrintModelOption("提示信息", 536870912L),
				new PrintModelOption("桌台名称", 1073741824L)));
		// Array order sets the tab order and so the command ids 1000 to 1002.
		return new PrintModelGroup[] { frontModels, backModels, labelModels };
	}
	
	/**
	 * Builds the left pane from top to bottom: a tab row 40 units high, the option editor in the
	 * remaining height, then a button row 50 units high. As a side effect it fills groups and
	 * modelGroupList.
	 */
	private void addLeft(ViewFactory ui) {
		left = ui.createRoot();// 打印模板分类和打印模板预览区域
		modelGroups = ui.createPanel();
		final TextStyle textStyle = ui.getTextStyle(18);
		groups = getPrintModelGroups();
		// Width 0 with weight 1 gives every tab an equal share of the row.
		LayoutParams l = new LayoutParams(0, -1);
		l.setWeight(1);
		l.setMarginsFrom(ui, 0, 0, 20, 0);
		// 模板类别
		for (int i = 0; i < groups.length; i++) {
			final PanelBuilder group = newModelGroupLayout(ui,
					groups[i].getName(), textStyle, i + CMD_TYPE_START,
					i == selectedGroupIndex);
			modelGroupList.add(group);
			group.pack();
			modelGroups.insertChild(group, l);
		}
		LayoutParams li = new LayoutParams(ui, -1, 40);
		li.setMarginsFrom(ui, 20, 15, 0, 0);
		left.insertChild(modelGroups, li);
		PanelBuilder otherView = ui.createRoot();
		{
			printOptionView = new PrintOptionView(context, this);
			LayoutParams v = new LayoutParams(-1, -1);
			v.setMarginsFrom(ui, 20, 25, 20, 20);
			otherView.insertChild(printOptionView.getView(), v);
		}
		// Height 0 with weight 1 lets the option editor take the space left by the fixed-height
		// tab and button rows.
		LayoutParams lp = new LayoutParams(-1, 0);
		lp.setWeight(1);
		lp.setMarginsFrom(ui, 0, 0, 0, 10);
		left.insertChild(otherView, lp);
		LayoutParams button = new LayoutParams(0, -1);
		button.setWeight(1);
		button.setMarginsFrom(ui, 10, 0, 10, 0);
		{// 添加底部打印测试页、恢复默认和保存按钮
			firstButtonsGroup = ui.createPanel();
            // Kept in a field because updateButton(boolean) later relabels this button and
            // switches its id between CMD_TEST and CMD_PRINT.
            printButton = newButton(ui, "/img/pay_no.png", "打印测试页", textStyle,
                    ui.getNormalColor(), CMD_TEST);
            printButton.pack();
			firstButtonsGroup.insertChild(this.printButton, button);
			PanelBuilder resetButton = newButton(ui, "/img/pay_no.png",
					"恢复默认", textStyle, ui.getNormalColor(), CMD_RESET);
			resetButton.pack();
			firstButtonsGroup.insertChild(resetButton, button);
			PanelBuilder saveButton = newButton(ui, "/img/pay_yes.png", "保存",
					textStyle, Color.WHITE, CMD_SAVE);
			saveButton.pack();
			firstButtonsGroup.insertChild(saveButton, button);
			// These same params are stored in buttonsGroupLp and reused whenever either button row
			// is inserted again.
			LayoutParams buttonsGroup = new LayoutParams(ui, -1, 50);
			buttonsGroup.setMarginsFrom(ui, 10, 10, 10, 20);
			buttonsGroupLp = buttonsGroup;
			left.insertChild(firstButtonsGroup, buttonsGroup);
		}
		{// 预览状态下的按钮组：返回、打印测试页和保存
			// Built but not inserted here; it only appears through switchButtonGroup(false) or
			// hideButtons(false).
			nextButtonsGroup = ui.createPanel();
			PanelBuilder backButton = newButton(ui, "/img/pay_no.png", "返回", textStyle,
					ui.getNormalColor(), CMD_BACK);
			backButton.pack();
			nextButtonsGroup.insertChild(backButton, button);
			PanelBuilder testButton = newButton(ui, "/img/pay_no.png", "打印测试页", textStyle,
					ui.getNormalColor(), CMD_TEST);
			testButton.pack();
			nextButtonsGroup.insertChild(testButton, button);
			PanelBuilder saveButton = newButton(ui, "/img/pay_yes.png", "保存",
					textStyle, Color.WHITE, CMD_SAVE);
			saveButton.pack();
            nextButtonsGroup.insertChild(saveButton, button);
		}
		// Weight 55 for the left pane against 45 for the preview.
		LayoutParams leftLp = new LayoutParams(0, -1);
		leftLp.setWeight(55);
		view.insertChild(left, leftLp);
	}
	
	/**
	 * Places the preview inside a tinted paper panel with margins; the panel takes weight 45 of
	 * the main row.
	 */
	private void addRight(ViewFactory ui) {
        PanelBuilder paper = ui.createRoot();
        paper.setBackgroundColor(UiHelper.color(-1711276033));
        modelPreView = new PrintModelPreView(context);
        LayoutParams preV = new LayoutParams(-1, -1);
        preV.setMarginsFrom(ui, 15, 10, 15, 20);
        paper.insertChild(modelPreView.getView(), preV);

        paper.pack();
        LayoutParams paperLp = new LayoutParams(0, -1);
        paperLp.setWeight(45);
		view.insertChild(paper, paperLp);
	}

	@Override
	public View2 getView() {
		return view;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void run() {
	}

	@Override
	public void onClick(View2 v) {
		// The clicked view's id is either one of the five action ids or a tab command id.
		final int command = v.getId();
		switch (command) {
		case CMD_SAVE:
            AppLog.debug("PrintModelMainView", "点击 保存打印模板");
			onSavePrintModel();
			break;
		case CMD_RESET:
            AppLog.debug("PrintModelMainView", "点击 重置打印模板");
			printOptionView.resetModel();
			break;
        case CMD_TEST:
            AppLog.debug("PrintModelMainView", "点击 打印测试");
            // Only a preview of type 31 matches printers by numeric template type. Every other
            // type matches by ticket-type name in showSelectPrintView.
            showSelectPrintView(this.getType() == 31);
            break;
		case CMD_PRINT:
            AppLog.debug("PrintModelMainView", "点击 打印");
			showSelectPrintView(true);
			break;
        case CMD_BACK:
            AppLog.debug("PrintModelMainView", "点击 返回");
            printOptionView.onBack(true);
            break;
		default:
			// Tab ids 1000 to 1002 arrive here.
			showModelSelectView(command, v);
			break;
		}
	}
	
	/**
	 * Moves the tab highlight from selectedGroupIndex to newIndex and makes that tab current; it
	 * does nothing when the two match. Example: open group 2 while group 0 is selected, pick a
	 * model, then fail the edit check. selectedGroupIndex is already 2 and newIndex is 0, so tab 2
	 * is cleared and tab 0 is lit again, while current is left unchanged.
	 */
	final void updateModelGroup(final int newIndex) {
		final int origIndex = selectedGroupIndex;
		if (origIndex == newIndex) {
			return;
		}
		
		updateButton(modelGroupList.get(origIndex), false);// 原来选中的更新为未选中
		updateButton(modelGroupList.get(newIndex), true);// 变为选中
		selectedGroupIndex = newIndex;
		currentGroup = modelGroupList.get(selectedGroupIndex);
	}
	
	/**
	 * 切换预览区域打印按钮的样式（打印测试页/打印）
	 * @param showPrint true——显示“打印”，false——显示“打印测试页”
	 */
	public void updateButton(boolean showPrint) {
		// The label that newButton stored as the tag is the view that gets relabelled.
		final ControllerView v = (ControllerView) printButton.getTag();
		v.setText(showPrint ? "打印" : "打印测试页");
		// The new id sends the next click to CMD_PRINT or CMD_TEST in onClick.
		printButton.setId(showPrint ? CMD_PRINT : CMD_TEST);
		
		printButton.layout();
	}
	
	/**
	 * Restyles a tab panel. Selected gives a white label, the up arrow and the selected
	 * background; unselected gives the normal colour, the down arrow and background -1.
	 */
	public void updateButton(PanelBuilder b, boolean selected) {
		final ControllerView v = (ControllerView) b.getTag();
		v.setTextColor(selected ? Color.WHITE : ui.getNormalColor());
		b.setTheme(selected ? upPainer : downPainer);
		b.setBackgroundColor(selected ? modelGroupSelectedBgColor : -1);
	}
	
	public void showPrintView() {
		getType();
	}
	
	/**
	 * Creates an image button. The label is stored as the holder's tag so it can be restyled
	 * later, the command becomes the view id that onClick switches on, and this view is the click
	 * listener.
	 */
	public PanelBuilder newButton(ViewFactory ui, String backgroundImgPath,
			String title, TextStyle style, Color color, int command) {
		final LayoutHolder holder = ui.createHolder();
		holder.setImagePath(backgroundImgPath);
		holder.setClickable(false);
		final View2 tag = ui.createLabel(title, style);
		tag.setColor(color);
		holder.insertChild(tag, new LayoutParams(17));
		holder.setOrder(12);
		holder.setId(command);
		holder.setClickListener(this);
		holder.setTag(tag);

		return holder;
	}
	
	/**
	 * Builds a tab the same way as newButton, but without a background image. The label gets a
	 * start margin of -13, and the initial selected style is applied directly.
	 */
	private PanelBuilder newModelGroupLayout(ViewFactory ui, String title, TextStyle style,
	        final int command, boolean selected) {
		final LayoutHolder holder = ui.createHolder();
		holder.setOrder(12);
		final View2 tag = ui.createLabel(title, style);
		holder.setTag(tag);
		final LayoutParams p = new LayoutParams(17);
		p.setStartMargin(-13);
		holder.insertChild(tag, p);
		holder.setClickListener(this);
		holder.setId(command);
		holder.setTheme(selected ? upPainer : downPainer);
		if (selected) {
			tag.setColor(Color.WHITE);
			holder.setBackgroundColor(UiHelper.color(modelGroupSelectedBgColor));
		}

		return holder;
	}
	
	private void showModelSelectView(final int command, View2 target) {
		// Highlights the clicked tab straight away. The popup's dismiss runnable restyles every
		// tab from selectedGroupIndex, so this highlight only lasts if a model from the group is
		// chosen.
		doClickModelGroup(command);
		final int v = command - CMD_TYPE_START;
		// Ignores ids that do not map into groups; for example 1003 gives v = 3, which is out of
		// range for three groups.
		if (v < 0 || v >= groups.length) {
			return;
		}
		// 更新弹窗
		final PopupView parent = context.getMainView().getCurrentFrame();
		ViewFactory ui = context.getHost();
		final View2 arrow = modelGroups;

		final PrintModelGroup group = groups[v];
		final PrintModelSelectView popup = new PrintModelSelectView(context);
		int x = parent.indexOfView(left);
		// Positions are taken from the current frame. xOff is the clicked tab's horizontal centre
		// measured from the left pane's start.
		int xOff = parent.indexOfView(target) - x + target.getWidth() / 2;
		popup.setxOff(xOff);
		popup.updateData(getDatas(group, command, popup));
		// The popup sits directly under the tab row, inset by 4 on each side of the left pane,
		// with a scaled height of 420.
		popup.showView(x + 4, parent.positionOf(arrow) + arrow.getHeight(), left.getWidth() - 8, 
		        ui.scale(420), new Runnable() {
					
					@Override
					public void run() {
						// Restyles every tab from selectedGroupIndex, so a tab lit only by
						// doClickModelGroup goes back to unselected.
						int currentIndex = selectedGroupIndex;
						final int size = modelGroupList == null ? 0 : modelGroupList.size();
						for (int i = 0; i < size; i++) {
							final PanelBuilder pb = modelGroupList.get(i);
							if (pb != null) {
								updateButton(pb, i == currentIndex);
							}
						}
					}
				});
	}
	
	/**
	 * Works on command ids, not indices, because currentGroup's id is CMD_TYPE_START plus its
	 * index. Example: with current tab id 1000, a click on 1002 clears list entry 0 and lights
	 * entry 2. It changes neither selectedGroupIndex nor currentGroup.
	 */
	private void doClickModelGroup(final int group) {
		// 更新模板类别按钮
		int origIndex = currentGroup.getId();
		if (origIndex != group) {
			// Button list indices are command values minus CMD_TYPE_START.
			updateButton(modelGroupList.get(origIndex - CMD_TYPE_START), false);
			updateButton(modelGroupList.get(group - CMD_TYPE_START), true);
		}
	}
	
	/**
	 * Wraps each model of the group in a list item whose selected state is read live from current,
	 * so reopening the popup marks the active model.
	 */
	private List<ViewData> getDatas(PrintModelGroup group, final int id, final PrintModelSelectView ps) {
		final List<PrintModelInfo> models = group.getModels();
		final List<ViewData> datas = new ArrayList<ViewData>();
		for (int i = 0; i < models.size(); i++) {
			final PrintModelInfo model = models.get(i);
			datas.add(new BaseItem() {
				
				@Override
				public String getContent() {
					return model.getName();
				}
				
				@Override
				public boolean isSelected() {
					return current == model;
				}
				
				@Override
				public void onClicked(DataView<ViewData> view) {
					// Clicking the model that is already current only closes the popup.
					if (current != model) {
					    modelPreView.setSelectModelName(model.getName());
						final int oldGroupIndex = selectedGroupIndex;
						// The group index is taken from the command the popup was opened with (id
						// - CMD_TYPE_START). oldGroupIndex is kept so a failed check can restore
						// the previous highlight.
						final int index = id - CMD_TYPE_START;
						// The group switches before preModelChanged runs, so it stays switched
						// whether the user then saves or declines; only a failed edit check
						// restores the old index.
						selectedGroupIndex = index;
						currentGroup = modelGroupList.get(selectedGroupIndex);
						preModelChanged(model, oldGroupIndex);
					}
					ps.hideView();
				}
			});
		}
		return datas;
	}
	
	/**
	 * Makes model current and binds it. While editing, setCurrent selects printOptionView.getBack
	 * or goBack. Callers pass true when nothing had changed or after a save made outside editing
	 * mode, and false when the user declined to save.
	 */
	public void onModelChanged(PrintModelInfo model, boolean setCurrent) {
		current = model;
		if (onEditing) {
            if (setCurrent) {
                printOptionView.getBack();
            } else {
                printOptionView.goBack();
            }
		}
		onModelChange();
	}

    public PrintModelInfo getCurrent() {
        return current;
    }

	/**
	 * 获取当前预览的打印模板类型
	 * 
	 * @return 打印模板类型
	 */
	public int getType() {
		return modelPreView.getType();
	}
	
	/**
	 * Variant used after a save made while editing. It calls printOptionView.onModelChanged
	 * instead of getBack or goBack, then binds the model.
	 */
	public void onModelChanged(PrintModelInfo model) {
		current = model;
		printOptionView.onModelChanged();
		onModelChange();
	}
	
	/**
	 * Every model switch ends here, so the option editor always shows current.
	 */
	private void onModelChange() {
		printOptionView.bindData(current);
	}
	
	public void savePrintModel(final ClickCallback onEnd) {
		// The returned Runnable closes the loading indicator. It is kept in a field so the queued
		// task can close it later.
		waitView = context.getMainView().showLoading(null, "保存打印模板中...", 0L);
		PrintModel m1 = null;
		PrintModel m2 = null;
		PrintModelBuildOption pmbo = null;
		try {
			// Both models use the font options returned by updateFonts and are saved together as
			// one pair; the boolean picks which of the two is built.
			pmbo = modelPreView.updateFonts();
			m1 = modelPreView.getModel(false, pmbo);
			m2 = modelPreView.getModel(true, pmbo);
		} catch (Throwable e) {
			AppLog.error(TAG , e);
		}
		if (m1 == null || m2 == null) {
			if (waitView != null) {
				waitView.run();
			}
			context.getMainView().showToast("生成打印模板失败");
			if (onEnd != null) {
				onEnd.onClicked(false);
			}
			return;
		}
		PrintModel mv1 = null;
		PrintModel mv2 = null;
		// Non-VIP copies are built only when mergeVip is true and the preview is VIP. If building
		// them throws, they stay null and only the first pair is saved.
		if (mergeVip && modelPreView.isVip()) {
			try {
				
				mv1 = modelPreView.getNoVipModel(false, pmbo);
				mv2 = modelPreView.getNoVipModel(true, pmbo);
			} catch (Throwable e) {
				AppLog.error(TAG, e);
			}
		}
		final PrintModel mNetVip = m1;
		final PrintModel mDrvVip = m2;
		final PrintModel mNet = mv1;
		final PrintModel mDrv = mv2;
		
		context.getClientTask().addItem(new UpgradeTaskCallback() {
			
			@Override
			public int doTask(ElementFactory factory, int mode) {
				// A result that isSupportedCode accepts is returned at once, which skips the
				// loading dismissal, the toasts and onEnd below.
				int res = factory.getModelStore().saveModels(mNetVip, mDrvVip);
				if (factory.isSupportedCode(res)) {
					return res;
				}
				// The non-VIP pair is written only after the first pair succeeded. Its result
				// replaces res, so a failure there reports the whole save as failed.
				if (res == 0) {
					if (mNet != null && mDrv != null) {
						context.getClientTask().canProcess(factory);
						res = factory.getModelStore().saveModels(mNet, mDrv);
					}
				}
				
				if (waitView != null) {
					waitView.run();
				}
				if (res == 0) {
					context.getMainView().showToast("保存打印模板成功");
					
					if (onEditing) {
						// Leaving edit mode changes views, so it is posted to the UI thread.
						ui.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								printOptionView.onBack(false);
								printOptionView.clear();
							}
						});
						
					}
					printOptionView.onModelSaved();
					PrintModelInfo currentInfo = current;
					// Type 5 is the whole-order kitchen entry; after it is saved, the stored type
					// 7 table-change models may be rebuilt from it.
					if (currentInfo.getType() == 5) {
						// 自动保存成功与否，不影响原来保存小票模板的提示
						boolean ok = autoSaveSwitchTableModelByTypeFoodModel(factory, mNetVip, mDrvVip);
						if (ok)
							AppLog.debug("PrintModelMainView", "自动保存换台模板成功");
						else
							AppLog.debug("PrintModelMainView", "自动保存换台模板失败");
					}
				} else {
					context.getMainView().showToast("保存打印模板失败," + ErrorMessages.getErrorMessage(res));
				}
				if (onEnd != null) {
					onEnd.onClicked(res == 0);
				}
				// Returns 0 for every outcome that reaches this point; success or failure is
				// reported through the toast and onEnd.
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int mode) {
				// Permission was refused. Closing the loading indicator and reporting false lets
				// callers waiting on onEnd continue.
				if (waitView != null) {
					waitView.run();
				}
				if (onEnd != null) {
					onEnd.onClicked(false);
				}
			}
		});
	}
	
	/**
	 * 保存点菜整单模板后，若换台单模板启用了菜品详情，
	 * 则用换台单原有的表头加上点菜整单的菜品部分重建换台单模板并保存。
	 * @param factory
	 * @param mNetVip   刚保存的点菜整单模板
	 * @param mDrvVip   刚保存的点菜整单模板
	 * @return true ： 操作成功，  false 操作失败
	 */
	private boolean autoSaveSwitchTableModelByTypeFoodModel(ElementFactory factory, PrintModel mNetVip, PrintModel mDrvVip) {
		
		// Store keys combine the template type with 1024 when the saved model is58; the second
		// model of each pair also sets 0x800. For a 58 pair the type 7 keys are 1031 and 3079, and
		// the type 5 keys below are 1029 and 3077.
		PrintModel netSwitchModel = factory.getModelStore().find((mNetVip.is58() ? 1024 : 0) | 7, false);

		PrintModel drvSwitchModel = factory.getModelStore().find((mDrvVip.is58() ? 1024 : 0) | 7 | 0x800, false);
		
		if (netSwitchModel == null || drvSwitchModel == null) {
			return false; // 找不到换台单模板
		}
		long netOption = netSwitchModel.getOption();
		long drvOption = drvSwitchModel.getOption();
		
		PrintModel netFoodModel = factory.getModelStore().find((mNetVip.is58() ? 1024 : 0) | 5, false);

		PrintModel drvFoodModel = factory.getModelStore().find((mDrvVip.is58() ? 1024 : 0) | 5 | 0x800, false);

		// 0x80000000 is the type 7 detail toggle. If either stored type 7 model has it set, both
		// are rebuilt; otherwise both are saved back unchanged below.
		if ((drvOption & 0x80000000L) == 0x80000000L || (netOption & 0x80000000L) == 0x80000000L) {
			// The new option word is the food model's option word plus that flag.
			netSwitchModel.setOption(netFoodModel.getOption() + 0x80000000L);
			ArrayList<PrintElement> elements = netSwitchModel.getElements();
			ArrayList<PrintElement> newElementList = new ArrayList<PrintElement>(0);
			// A four-newline element with condition 0 and gravity 0, appended at the end of each
			// rebuilt list.
			StringElement noteLineElement = new StringElement();
			noteLineElement.setCondition(0);
			noteLineElement.setGravity(0);
			noteLineElement.setContent("\n\n\n\n");
			
			int index = 0;
			int count = 0;
			int tempIndex = 0;
			// 保留换台单第二条分隔线之前的内容
			for (PrintElement printElement : elements) {
				// Counts the elements before the second element whose content contains 16 dashes;
				// contains also matches longer dash runs. Example: [title, dashes, table info,
				// dashes, dishes] gives tempIndex 3. With fewer than two dash lines every element
				// is kept.
				if (printElement.getContent().contains("----------------")) {
					if (count == 1) {
						break;
					}
					count++;
				}
				tempIndex++;
			}
			for (int i = 0; i < tempIndex; i++) {
				newElementList.add(elements.get(i));
			}
			
			netSwitchModel.setElements(newElementList);
			
			// 追加点菜整单从分隔线开始到倒数第二个元素的内容
			elements = netFoodModel.getElements();
			Iterator<PrintElement> iterator = elements.iterator();
			index = 0;
			// index stops at the first element containing 17 dashes. With none, index equals size
			// and nothing is copied.
			while (iterator.hasNext()) {
				PrintElement printElement = (PrintElement) iterator.next();
				if (printElement.getContent().contains("-----------------")) {
					break;
				}
				index++;
			}
			
			// The upper bound size - 1 leaves out the food model's last element; the newline
			// element goes in its place.
			for (int i = index; i < elements.size() - 1; i++) {
				newElementList.add(elements.get(i));
			}
			newElementList.add(noteLineElement);
			netSwitchModel.setElements(newElementList);
			
			// Repeats the same trim-and-append rebuild for the second model of each pair.
			drvSwitchModel.setOption(drvFoodModel.getOption() + 0x80000000L);
			newElementList = new ArrayList<PrintElement>();
			elements = drvSwitchModel.getElements();
			tempIndex = 0;
			count = 0;
			for (PrintElement printElement : elements) {
				if (printElement.getContent().contains("----------------")) {
					if (count == 1) {
						break;
					}
					count++;
				}
				tempIndex++;
			}
			for (int i = 0; i < tempIndex; i++) {
				newElementList.add(elements.get(i));
			}
			drvSwitchModel.setElements(newElementList);
			
			elements = drvFoodModel.getElements();
			Iterator<PrintElement> iterator2 = elements.iterator();
			index = 0;
			while (iterator2.hasNext()) {
				PrintElement printElement2 = (PrintElement) iterator2.next();
				// This pass matches 14 dashes, a looser test than the 17 used for the first food
				// model.
				if (printElement2.getContent().contains("--------------")) {
					break;
				}
				index++;
			}
			
			for (int i = index; i < elements.size() - 1; i++) {
				newElementList.add(elements.get(i));
			}
			
			newElementList.add(noteLineElement);
			drvSwitchModel.setElements(newElementList);
			
		}
		
		// Saves the pair whether or not it was rebuilt, and returns true only for result 0.
		int res = factory.getModelStore().saveModels(netSwitchModel, drvSwitchModel);
		if (res == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Maps template types to the name used in the printer tables. Types 1, 7, 8 and 16 use the
	 * same index in PRINT_TYPE_NAMES, 17 uses index 3, and 12 and 49 share one ticket-type string.
	 * Every other type keeps the name it was given.
	 */
	private String convertName(int type, String name) {
		switch (type) {
		case 1:
			return PrintDetail.PRINT_TYPE_NAMES[1];
		case 12:
		case 49:
			return IPrinterManageView.TICKET_TYPE_STR[1][4];
		case 7:
			return PrintDetail.PRINT_TYPE_NAMES[7];
		case 8:
			return PrintDetail.PRINT_TYPE_NAMES[8];
		case 16:
			return PrintDetail.PRINT_TYPE_NAMES[16];
		case 17:
			return PrintDetail.PRINT_TYPE_NAMES[3];
		default:
			return name;
		}
	}

	/**
	 * Collects printers that can print the previewed template and shows a message when none
	 * qualify. byType matches on the numeric type; otherwise the converted template name is looked
	 * up in the ticket-type tables.
	 */
	private void showSelectPrintView(boolean byType) {
		List<PrintDetail> printerList = context.getPrint().getPrintDetails();
		List<PrintDetail> sameTypePrinters = new ArrayList<PrintDetail>();
		String printerType = "";
		if (byType) {
			// 根据打印模板类型选择打印机
			int type = getType();
			// An out-of-range type leaves printerType empty, which selects the template-type error
			// message below.
			if (type < PrintDetail.PRINT_TYPE_NAMES.length)
				printerType = PrintDetail.PRINT_TYPE_NAMES[type];
			else
				AppLog.debugFormat(TAG, "模板类型错误 ： %d", type);
			if (printerList != null && !printerList.isEmpty()) {
				for (int i = 0; i < printerList.size(); i++) {
					final PrintDetail printerInfo = printerList.get(i);
					if (printerInfo != null) {
						int[] useLine = printerInfo.getTypes();
						if (useLine != null) {
							// A printer qualifies when its configured type list contains the
							// template type.
							int index = ArrayUtils3.indexOfInt(useLine, type);
							if (index > -1)
								sameTypePrinters.add(printerInfo);
						}
					}
				}
			}
		} else {
			// 根据打印模板名称匹配打印机类型
			if (printerList == null || printerList.isEmpty()) {
				context.getMainView().showMessage("未配置打印机，请先配置打印机！");
				return;
			}
			String name = printOptionView.getPrintModelInfo().getName();
			String currentPrintTypeName = convertName(printOptionView.getPrintModelInfo().getType(),name);
			for (int i = 0; i < printerList.size(); i++) {
				final PrintDetail printerInfo = printerList.get(i);
				if (printerInfo != null) {
					// Scans each ticket-type row for the converted name. A row that contains it
					// sets printerType when j is in range, and if that matches this printer's
					// type, the printer is added once and the scan stops. printerType keeps its
					// last value across printers and feeds the message below.
					for (int j = 0; j < IPrinterManageView.TICKET_TYPE_STR.length; j++) {
						int index = ArrayUtils3.indexOfObject(IPrinterManageView.TICKET_TYPE_STR[j], currentPrintTypeName);
						if (index > -1) {
							if (j < PrintDetail.PRINT_TYPE_STR.length) {
								printerType = PrintDetail.PRINT_TYPE_STR[j];
							}
							if (TextUtils2.equalsNullSafe(printerInfo.getPrinterType(), printerType)) {
								sameTypePrinters.add(printerInfo);
								break;
							}
						}
					}
				}
			}
		}
		
		if (sameTypePrinters.isEmpty()) {
			if (byType) {
				if (TextUtils2.isNotEmpty(printerType))
					context.getMainView().showMessage("未配置" + printerType + "打印机！");
				else
					context.getMainView().showMessage("模板类型错误！");
			} else {
				// Drops the first two characters of longer type names for the message; a
				// five-character name yields its last three.
				String typeStr = printerType.length() > 2 ? printerType.substring(2) : printerType;
				context.getMainView().showMessage("未配置" + typeStr + "打印机！");
			}
			return;
		}
		printOptionView.getPreViewInfo().getSize();
	}
	
	public byte[] getTestPrintData(boolean ticket, int printAreaLeft) {
		// ticket and printAreaLeft are passed to the preview unchanged.
		return modelPreView.getPrintData(ticket, printAreaLeft);
	}

	private void onSavePrintModel() {
		// 编辑保存时，如果出现错误，直接给错误提示，不做跳转
		if (onEditing) {
			saveSpecialPrintModel();
		} else {
			// Outside edit mode, saving needs no confirmation and no field check.
			savePrintModel(null);
		}
	}
	
	/**
	 * Guards the switch to info. With no unsaved edits it switches at once; otherwise it asks
	 * whether to save first.
	 */
	private void preModelChanged(final PrintModelInfo info, final int oldGroupIndex) {
		// 检测printOptionView是否有改变
		if (printOptionView.haveChanged()) {
			// 询问是否保存当前修改，再切换到新的打印模板
			context.getMainView()
					.showMessageDialog("提示", "打印模板已修改，保存打印模板？",
							new ClickCallback() {

								@Override
								public boolean onClicked(boolean yes) {
									if (yes) {
										if (onEditing) {
											// In edit mode the edits are validated before saving.
											// An error is shown, and once it is acknowledged the
											// tab highlight returns to oldGroupIndex while current
											// stays unchanged.
											String error = checkMarModelOk();
											if (TextUtils2.isNotEmpty(error)) {
												context.getMainView().showDialogWithAction(null, error,
                                                        new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                updateModelGroup(oldGroupIndex);
                                                            }
                                                        });
												return true;
											}
										}
										// Captured before saving, so the later branch follows the
										// mode at the time of the click.
										final boolean editing = onEditing;
										savePrintModel(new ClickCallback() {
											
											@Override
											public boolean onClicked(boolean success) {
												// The switch happens whether or not the save
												// succeeded. It is posted to the UI thread because
												// this callback is invoked from doTask.
												context.getHost().runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														if (editing) {
															onModelChanged(info);
														} else {
															onModelChanged(info ,true);
														}
													}
												});
												return true;
											}
										});
									} else {
										// Declining switches without saving; false selects
										// printOptionView.goBack while editing.
										onModelChanged(info ,false);
									}
									return true;
								}
							});
		} else {
			onModelChanged(info , true);
		}
	}
	
	/**
	 * Returns the message from printOptionView.onSave if there is one, otherwise an empty-fields
	 * message when checkOk fails, otherwise null.
	 */
	final String checkMarModelOk() {
		String msg = printOptionView.onSave();
		if (TextUtils2.isNotEmpty(msg)) {
		    return msg;
		}
		if (!printOptionView.checkOk()) {
		    return "保存信息不能为空";
		}
	    return null;
	}

	/**
	 * 保存专用打印模板
	 */
	private void saveSpecialPrintModel() {
        // Requires checkOk before asking to overwrite the user's own template; confirming saves
        // with no completion callback.
        if (printOptionView.checkOk()){
            context.getMainView().showMessageDialog("提示",
                    "您设置的信息将保存到“我的模板”中，\n该模板内的原有信息将被替换，确定替换？",
                    new ClickCallback() {

                        @Override
                        public boolean onClicked(boolean yes) {
                            if (yes) {
                                savePrintModel(null);
                            }
                            return true;
                        }
                    });
		    return;
		}
		context.getMainView().showToast("保存信息不能为空");
	}

	@Override
	public void onClose() {
		// Closing is forwarded to the preview.
		modelPreView.onClose();
	}
	
	public PrintModelPreView getModelPreView() {
		return modelPreView;
	}
	
	public boolean isOnEditing() {
		return onEditing;
	}
	
	public void setOnEditing(boolean onEditing) {
		this.onEditing = onEditing;
	}
	
	public void setPrintId(int printId) {
		this.printId = printId;
	}
	
	public int getPrintId() {
		return printId;
	}

	public void show(LayoutHolder holder) {
		holder.insertChild(view, new LayoutParams(-1, -1));
	}

	/**
	 * Both painters draw an 18 by 9 scaled arrow image, placed 33 scaled units from the tab's
	 * right edge and 24 from its bottom.
	 */
	public class DownArrowPainter implements ChildPainter {

        @Override
        public void paintChildren(CanvasPainter p, int w, int h) {
            p.drawImage(ui.createImage("/img/print/printModelNotSelect.png",
                    ui.scale(18), ui.scale(9)), w - ui.scale(33), h - ui.scale(24),
                    null);
        }
	}
	
	public class UpArrowPainter implements ChildPainter {

		@Override
		public void paintChildren(CanvasPainter p, int w, int h) {
			p.drawImage(ui.createImage("/img/print/printModelSelect.png", ui.scale(18), ui.scale(9)), 
					w - ui.scale(33), h - ui.scale(24), null);
		}
	}
	
	/**
	 * Adds or removes only nextButtonsGroup, reusing buttonsGroupLp, then re-lays out the left
	 * pane; firstButtonsGroup is left as it is.
	 */
	public void hideButtons(boolean hide) {
		if (hide) {
			left.removeChild(nextButtonsGroup);
		} else {
			left.insertChild(nextButtonsGroup, buttonsGroupLp);
		}
		left.layout();
	}
	
	/**
	 * @return the currentSetGroup
	 */
	public int getCurrentSetGroup() {
		return currentSetGroup;
	}
	
	/**
	 * @param currentSetGroup the currentSetGroup to set
	 */
	public void setCurrentSetGroup(int currentSetGroup) {
		this.currentSetGroup = currentSetGroup;
	}
	
	/**
	 * Swaps the two button rows in the same bottom slot. showFirst selects the test, reset and
	 * save row; false selects the back, test and save row.
	 */
	public void switchButtonGroup(boolean showFirst) {
		if (showFirst) {
			left.removeChild(nextButtonsGroup);
			left.insertChild(firstButtonsGroup, buttonsGroupLp);
		} else {
			left.removeChild(firstButtonsGroup);
			left.insertChild(nextButtonsGroup, buttonsGroupLp);
		}
		left.layout();
	}
	
	public int getModelGroupSelectedBgColor() {
        return modelGroupSelectedBgColor;
    }
	
    @Override
    public Page reLoad() {
        return new PrintModelMainView(context);
    }
}
