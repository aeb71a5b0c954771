/*
 * Builds and maintains the on-screen preview of a print template: a scrollable page holding the
 * rendered template, with optional marketing entries (images with captions, or text blocks) placed
 * above or below it. bindData stores a PrintModelPreViewInfo and sizes the page from its paper
 * size. updateModelView then gets a ViewPrintModel from ViewPrintBuilder, fetches print arguments
 * from the DataProvider and lays the view into pageView inside frame. The field index splits the
 * sorted entries: positions below it go above the page, the rest go below. getModel, getNoVipModel
 * and getPrintData read preViewInfo and the last built model, so they need a prior bind.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.print.view.model.dialog.TableQtTitleInputView;
import com.px.print.view.model.dialog.UploadLogoView;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.DataProvider;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintModel;
import com.px.print.view.model.impl.ViewPrintSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PrintModelPreView {
	private static final String TAG = "PrintModelPreView";

	// 默认label id
	public static final int CMD_DEFAULT_LABEL_ID = 1024;
	/**
	 * Grey fill for empty placeholders; labels wrap it in a Color again, while layouts take the
	 * int directly.
	 */
	private static final int BG_COLOR = new Color(0xC0C0C0).getRGB();
	/**
	 * Print arguments for the current template type; refetched on each view build and in
	 * getPrintData when the set reports a change.
	 */
	private PrintArgument arg;

	// 当前票模式
	private PrintModelInfo printModelInfo;
	// data provider
	private DataProvider dataProvider;

	/**
	 * Empty at start, so the first bindData always applies a size through setPageSize.
	 */
	private String pageSize = "";
	/**
	 * Width class passed to ViewPrintBuilder.getModel: 58, 76, 80 or 120, with 40x30mm mapped to
	 * 58 and 50x40mm to 80.
	 */
	private int currentPageSize = 80;
	/**
	 * One instance reused for the object's life; bindData copies values into it instead of
	 * replacing it.
	 */
	private final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
	/**
	 * Split point for marketing entries: an entry whose position is below index is laid above
	 * pageView, otherwise below. Starts at 1, is reset by each bind and is moved by addIndex,
	 * subIndex and showPageView.
	 */
	private int index;

	/********************************************营销区**************************************/
	// 当前编辑的label
	private ILabel curTextLabel;
	/**
	 * Top caption of the image entry matching current; target of updataPreInfo option 1.
	 */
	private ILabel curImgTopLabel;
	/**
	 * Bottom caption of the image entry matching current; target of updataPreInfo option 2.
	 */
	private ILabel curBottomLabel;
	/**
	 * Frame around curTextLabel; its tag holds the placeholder text that updateTextInfo restores
	 * when the text is cleared.
	 */
	private ILayout curTextFrame;
	/**
	 * When false, newImgMarArea and newTextMarArea leave out empty parts and may return null
	 * instead of placeholders.
	 */
	private boolean showNullView;

	private final PxClientModuleManager context;
	private final UiBuilder ui;

	// 显示view
	private final ILayout frame;
	// model 字体选择
	private final FontOptionView fontOptionView;
	/**
	 * Shared render settings and listeners; every label built through it gets the click and hover
	 * handlers wired in the constructor.
	 */
	private final ViewPrintSet set;
	// 包含textpanel 一块
	private final ILayout view;
	// print layout
	private final ILayout pageView;

	// print
	private final LayoutParams pageLayoutParams;
	/**
	 * Params for pageView inside frame: full width with weight 1; setPageSize rewrites its
	 * margins.
	 */
	private final LayoutParams dataLayoutParams;

	// scroller
	private IScrollPane mscroll;
	/**
	 * Desktop scroller; null on Android, where mscroll is used instead, so each use is
	 * null-checked.
	 */
	private final IScrollLayout scroll;
	private ViewPrintModel model;
	/**
	 * Side page-up and page-down control; null on Android.
	 */
	private final ScrollControlView scrollControlView;

	/**
	 * Info from the last bindData; updateModelView, getModel and getPrintData read it.
	 */
	private PrintModelPreViewInfo preViewInfo;
	/**
	 * Generic marketing placeholders, created lazily by newMarArea and reused by later rebuilds.
	 */
	private IView topMarArea;
	private IView bottomMartArea;
	private final ClientPrintSource clientPrintSource;
	/**
	 * Page buttons of scrollControlView that moveView clicks; both stay null on Android.
	 */
	private IView preView;
	private IView nextView;
	/**
	 * Entry being edited, set by updateMarArea; the builders compare its index to pick the labels
	 * that updataPreInfo later edits.
	 */
	private ModelEditData current;
	private final Comparator<ModelEditData> dataSorter;

	/**
	 * Builds the fixed widget tree once: frame sits in a scroller inside down, left and view, and
	 * later rebuilds only change the contents of frame and pageView. Android gets an IScrollPane
	 * and no scroll controls; desktop gets an IScrollLayout plus side page buttons. Logo, table
	 * title and label listeners are attached to set, so every view built from it shares them.
	 */
	public PrintModelPreView(PxClientModuleManager context) {
		super();
		this.index = 1;
		this.showNullView = true;
		this.context = context;
		this.ui = context.getUiBuilder();

		this.set = new ViewPrintSet(36, 24, 12);
		this.clientPrintSource = new ClientPrintSource(context);
		this.dataProvider = new DataProvider(context, clientPrintSource);

		// 主面板
		this.frame = ui.newVerticalLineLayout();
		// 票模式点击菜单显示
		this.fontOptionView = new FontOptionView(context, ui, set, this);
		this.view = ui.newLineLayout();
		this.pageView = ui.newVerticalLineLayout();

		// The client setting showPrintModelBorder tints frame pink, making its bounds visible.
		if (context.getClientSetModule().getSetDb().get("showPrintModelBorder", false)) {
			frame.setBackGroundColor(Color.PINK.getRGB());
		}

		// 票模式显示boder
		pageLayoutParams = new LayoutParams(ui, 200, -1).setScaleMargins(ui, 0, 0, 0, 20).setGravity(1);

		// pageView is placed in frame here; the update methods later empty frame and add it again.
		ILayout layout = pageView.toJPanel();
		dataLayoutParams = new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 10, 10, 10);
		frame.add(layout, dataLayoutParams);

		// main panel 包含主区域以及营销区
		ILayout left = ui.newVerticalLineLayout();

		ILayout down = ui.newFrameLayout();
		// 主显示、营销区面板
		if (ui.isAndroid()) {
			// Exactly one of mscroll and scroll is created, chosen by platform; the other remains
			// null.
			mscroll = ui.newScrollPane(frame.toJPanel(), new LayoutParams(-1, -2));
			down.add(mscroll, pageLayoutParams);
			scroll = null;
		} else {
			scroll = ui.newScrollLayout(null, null, frame.toJPanel(), new LayoutParams(-1, -2));
			down.add(scroll.toJPanel(), pageLayoutParams);
		}
		left.add(down, new LayoutParams(-1, 0).setWeight(1));
		left.setBackGroundColor(0x55EEEEEE);
		view.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(1));

		if (ui.isAndroid()) {
			scrollControlView = null;
		} else {
			// The control drives the same scroll layout that wraps frame.
			scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30));
			view.add(scrollControlView.getView(), new LayoutParams(16)
					.setScaleMargins(ui, 0, 0, 10, 0));
			preView = scrollControlView.getPrePage().getView();
			nextView = scrollControlView.getNextPage().getView();
		}
		// logo 单击事件
		set.setLogoClickListener(new UploadLogoView(context, clientPrintSource, set));
		set.setTableQtTitleClickListener(new TableQtTitleInputView(context, clientPrintSource, set));

		// TextArea 单击事件
		LabelClickListener labelClickListener = new LabelClickListener(fontOptionView);
		set.setLabelClickListener(labelClickListener);
		// 鼠标事件
		set.setMouseClickListener(new BaseMouseClickListener() {
			public void mouseExited(CMouseEvent e) {
				ILabel source = (ILabel) e.getSource();
				if (source != labelClickListener.getCurrent()) {
					source.setBackGround(Color.WHITE);
				}
			}

			public void mouseEntered(CMouseEvent e) {
				ILabel source = (ILabel) e.getSource();
				source.setBackGround(Color.PINK);
				// Also lets set reset its colours when the label sits under a container tagged
				// -1013484.
				checkParent(source);
			}

		});

		set.initSize(ui);
		// Orders entries by position, then by index when positions are equal, so showPageView lays
		// them out in a stable order. Example: (position 0, index 4) sorts before (position 0,
		// index 5), which sorts before (position 1, index 3).
		dataSorter = new Comparator<ModelEditData>() {

			@Override
			public int compare(ModelEditData o1, ModelEditData o2) {
				return o1.getPosition() != o2.getPosition() ? o1.getPosition() - o2.getPosition() : o1.getIndex()
						- o2.getIndex();
			}
		};

	}

	/**
	 * Climbs getParentView recursively until a parent carries the Integer tag -1013484, then calls
	 * set.setWhite. It tests only ancestors, never source itself, and stops without effect at the
	 * root or on a null source.
	 */
	private void checkParent(IView source) {
		if (source != null) {
			IView parent = source.getParentView();
			if (parent != null) {
				Object tag = parent.getTag();
				if (tag != null && tag instanceof Integer && (Integer) tag == -1013484) {
					set.setWhite();
				} else {
					checkParent(parent);
				}
			}
		}
	}

	/**
	 * 返回view view 包含 printview && textview
	 */
	public ILayout getView() {
		return view;
	}

	public boolean isHaveChange() {
		// The change flag lives in fontOptionView; this class only forwards it.
		return fontOptionView.isHaveChange();
	}

	public void setHaveChange(boolean haveChange) {
		fontOptionView.setHaveChange(haveChange);
	}

	/**
	 * 初始化界面
	 */
	public void bindData(PrintModelPreViewInfo info) {
		// Index and info are stored first because the rebuild at the end reads both.
		this.index = info.getModelIndex();
		this.preViewInfo = info;
		boolean changed = true;
		// Compares by reference, so the font options refresh only when a different PrintModelInfo
		// object is bound.
		if (printModelInfo != info.getPrintModelInfo()) {
			printModelInfo = info.getPrintModelInfo();
			fontOptionView.updateView();
		}
		// The size is reapplied when it changes, and always for 40x30mm and 50x40mm. Those two
		// take their height from printModelInfo's real type, which can change while the size
		// string stays the same.
		if (!StringTool.equals(pageSize, info.getSize()) || StringTool.equals(info.getSize(), "40x30mm")
				|| StringTool.equals(info.getSize(), "50x40mm")) {
			pageSize = info.getSize();
			// set page size
			setPageSize(pageSize);
		}
		// Values are copied into the shared option object that the builder calls receive.
		printModelBuildOption.copyInfo(info.getPrintModelBuildOption());

		// changed is never cleared, so every bind scrolls to the top and rebuilds. Because &&
		// binds tighter than ||, the marketing area shows for non-special templates, or when the
		// current option is 1, or when it is 2 with marketing mode on. Example: a special template
		// with option 2 and marketing mode off hides it.
		if (changed) {
			if (mscroll != null) {
				mscroll.scrollToTop();
			}
			// update preview
			// showMarketArea
			updateModelView(info.getChangedOptionValue(), !info.getPrintModelInfo().isSpecial()
					|| (info.getCurOption() == 2 && info.isMarModel() || info.getCurOption() == 1));
		}
	}

	/**
	 * Maps the paper size to currentPageSize and preview dimensions. Roll sizes keep height -1,
	 * scale a base width and then add both side margins. The two small sizes set a fixed scaled
	 * width and height from the real type, clear the page margins, hide the scroll controls and
	 * return early. Any other string enters that branch without matching either small size, so it
	 * only clears margins and hides the controls.
	 */
	private void setPageSize(String pageSize) {
		// Side margin 10 is kept only for 58mm; 76, 80 and 120mm switch to 8.
		int leftRightMargin = 10;
		if (pageSize.equals("58mm")) {
			currentPageSize = 58;
			pageLayoutParams.height = -1;
			pageLayoutParams.width = set.scaleFont(192);
		} else if (pageSize.equals("80mm")) {
			currentPageSize = 80;
			pageLayoutParams.height = -1;
			pageLayoutParams.width = set.scaleFont(290);
			leftRightMargin = 8;
		} else if (pageSize.equals("76mm")) {
			currentPageSize = 76;
			pageLayoutParams.height = -1;
			pageLayoutParams.width = set.scaleFont(286);
			leftRightMargin = 8;
		} else if (pageSize.equals("120mm")) {
			currentPageSize = 120;
			pageLayoutParams.height = -1;
			pageLayoutParams.width = set.scaleFont(480);
			leftRightMargin = 8;
		} else {
			// 标签纸
			if (pageSize.equals("40x30mm")) {
				// 40x30mm uses the 58 width class for building the model.
				currentPageSize = 58;
				int type = printModelInfo.getRealType();
				// Real type 52 gives height 200 and width 180; 53 gives height 250 and width 160;
				// any other type gives 150 and 160 (all scaled).
				pageLayoutParams.height = set.scaleFont(type == 52 ? 200 : type == 53 ? 250 : 150);
				pageLayoutParams.width = set.scaleFont(printModelInfo.getRealType() == 52 ? 180 : 160);
			} else if (pageSize.equals("50x40mm")) {
				int type = printModelInfo.getRealType();
				currentPageSize = 80;
				pageLayoutParams.height = set.scaleFont(type == 52 ? 210 : type == 53 ? 250 : 156);
				pageLayoutParams.width = set.scaleFont(200);
			}
			dataLayoutParams.setMargins(0, 0, 0, 0);
			setShowScrollControl(false);
			return;
		}
		// Tells the font options whether the page is 58mm, which fontOptionView uses for its
		// choices.
		fontOptionView.setIs58(pageSize.equals("58mm"));
		dataLayoutParams.setScaleMargins(ui, leftRightMargin, 10, leftRightMargin, 10);
		setShowScrollControl(true);
		// The margins are scaled by ui while the base width was scaled by set. Example: 80mm gives
		// set.scaleFont(290) plus ui.scaleFont(16).
		pageLayoutParams.width += ui.scaleFont(leftRightMargin * 2);
	}

	private void setShowScrollControl(boolean show) {
		if (scrollControlView != null) {
			scrollControlView.setShow(show);
		}
	}

	public void updateModelView() {
		// Uses change option 0 and no marketing area.
		updateModelView(0, false);
	}

	/**
	 * Light rebuild: it only replaces pageView's content, leaving the marketing entries already in
	 * frame. If no arguments come back, it shows a message and returns before doLayout, leaving
	 * pageView empty.
	 */
	public void updateModelView(long changeOption) {
		pageView.removeAll();
		// 获取特殊票view
		model = ViewPrintBuilder.getModel(printModelInfo.getType(), currentPageSize, printModelBuildOption,
				changeOption);
		if (model != null) {
			ViewPrintData layout = model.getLayout();
			// Reinitialises set before the views are built from it.
			set.init(ui);
			arg = dataProvider.getArguments(printModelInfo.getType());
			if (arg == null) {
				context.getMainViewModule().showMessage("生成模板参数失败");
				return;
			}
			// The template's own layout params, resolved through set, decide how the view sits in
			// pageView.
			pageView.add(layout.getView(set, arg, false), layout.getLayoutParams().toLayoutParams(set));
		}
		view.doLayout();
	}

	/**
	 * 更新模式
	 */
	public void updateModelView(long changeOption, boolean showMarketArea) {
		// Full rebuild: frame and pageView are both emptied, and showView refills them.
		frame.removeAll();
		pageView.removeAll();
		// 获取特殊票view
		model = ViewPrintBuilder.getModel(printModelInfo.getType(), currentPageSize, printModelBuildOption,
				changeOption);
		if (model != null) {
			ViewPrintData layout = model.getLayout();
			showView(ui, pageView, layout, showMarketArea);
			// 根据选中的选项调整标签尺寸
			checkTableLableInfo();
			// With option 2 and a positive index, frame is emptied again and rebuilt with the real
			// entries from preViewInfo placed around pageView, replacing the placeholders showView
			// added.
			if (index > 0 && preViewInfo.getCurOption() == 2) {
				updateMarArea(false, preViewInfo.getDatas(), false, null);
			}
		}
		view.doLayout();
		view.repaint();
	}

	// 获取当前票模式的字体模式
	public PrintModelBuildOption updateFonts() {
		// Reads the fonts from the current model into the shared option and returns that same
		// instance.
		printModelBuildOption.setFonts(PrintModelBuildOption.getFonts(model));
		return printModelBuildOption;
	}

	// 获取当前票模式
	public PrintModel getModel(boolean isDrv, PrintModelBuildOption option) {
		// Returns null when no model has been built. Otherwise it converts the model, merges
		// elements, and copies the option values, index and entries onto the result.
		PrintModel model2 = null;
		if (model != null) {
			model2 = model.toPrintModel(isDrv, true, option.getBlankSize());
			ViewPrintBuilder.mergeElement(model2);
			Log.d(TAG, "model=%s", model2.toBlankString());
			model2.setOption(option.getOption());
			model2.setBlankSize(option.getBlankSize());
			model2.setViwModel(option.getFonts());
			model2.setIndex(index);
			model2.setInfos(preViewInfo.getDatas());
			// Same rule as bindData without the special-template test: option 1, or option 2 with
			// marketing mode on. Example: option 2 with marketing mode off gives false.
			boolean isMar = preViewInfo.getCurOption() == 1 || preViewInfo.isMarModel()
					&& preViewInfo.getCurOption() == 2;
			Log.d(TAG, "isMar = %s", isMar);
			model2.setMarModel(isMar); // 营销区
			// The computed flag is written back so later binds and builds see it.
			preViewInfo.setMarModel(model2.isMarModel());
			// Before returning, copies each entry's label font sizes back into its font array.
			updateFonts(preViewInfo.getDatas());
		}
		return model2;
	}

	// 是否需要vip
	public boolean isVip() {
		// Real types 15 and 17 are the ones getNoVipModel can build a substitute for.
		return printModelInfo.getRealType() == 15 || printModelInfo.getRealType() == 17;
	}

	// 获取票模式类型
	public int getType() {
		// Real type 32 maps to 31, while 52 and 53 pass through unchanged; every other value
		// returns 8888.
		switch (printModelInfo.getRealType()) {
		case 32:
			return 31;
		case 52:
			return 52;
		case 53:
			return 53;
		default:
			return 8888;
		}
	}

	public void onClose() {
		fontOptionView.onClose();
	}

	public void onFontChange() {
		// Only the desktop scroller is relaid out; on Android nothing happens.
		if (scroll != null) {
			scroll.doLayout();
		}
	}

	public void setDataProvider(DataProvider dataProvider) {
		// Later builds use the new provider; clientPrintSource and the listeners built on it stay
		// as they were.
		this.dataProvider = dataProvider;
	}

	public ClientPrintSource getClientPrintSource() {
		return clientPrintSource;
	}

	public ViewPrintSet getSet() {
		return set;
	}

	/**
	 * Overrides the preview size for types 52 and 53 from the selected options, after setPageSize
	 * has run. It checks getType, not the real type.
	 */
	private void checkTableLableInfo() {
		if (printModelInfo.getType() == 53) {
			List<PrintModelOption> options = printModelInfo.getOptions();
			if (options != null && options.size() > 0) {
				// Both flags start true, so an option absent from the list counts as selected.
				boolean tipSelect = true;
				boolean tableNameSelect = true;
				int i = 0;
				for (; i < options.size(); i++) {
					PrintModelOption mOption = options.get(i);
					if (StringTool.equals(mOption.getOptionName(), "提示信息") && !mOption.isSelected()) {
						tipSelect = false;
					}
					if (StringTool.equals(mOption.getOptionName(), "桌台名称") && !mOption.isSelected()) {
						tableNameSelect = false;
					}
				}
				boolean smallLabel = pageSize.equals("40x30mm");
				// Example: tip off and table name on gives height 200, with width 210 on 40x30mm
				// or 200 otherwise. When both are on, only the height changes to 250 and the width
				// from setPageSize stays.
				if (!tipSelect && tableNameSelect) {
					pageLayoutParams.height = set.scaleFont(200);
					pageLayoutParams.width = set.scaleFont(smallLabel ? 210 : 200);
				} else if (tipSelect && !tableNameSelect) {
					pageLayoutParams.height = set.scaleFont(235);
					pageLayoutParams.width = set.scaleFont(smallLabel ? 210 : 200);
				} else if (!tipSelect && !tableNameSelect) {
					pageLayoutParams.height = set.scaleFont(180);
					pageLayoutParams.width = set.scaleFont(smallLabel ? 210 : 200);
				} else {
					pageLayoutParams.height = set.scaleFont(250);
				}
			}
		} else if (printModelInfo.getType() == 52) {
			// Size here is read from preViewInfo, while the type-53 branch reads the pageSize
			// field.
			boolean smallLabel = StringTool.equals(preViewInfo.getSize(), "40x30mm");
			List<PrintModelOption> options = printModelInfo.getOptions();

			if (options != null && options.size() > 0) {
				// i counts the selected options; a selected option named 店名 adds extra height in
				// most cases.
				int i = 0, count = 0;
				boolean haveHotleName = false;
				for (PrintModelOption option : options) {
					if (option.isSelected()) {
						if (!haveHotleName && StringTool.equals(option.getOptionName(), "店名")) {
							haveHotleName = true;
						}
						i++;
					}
				}

				// Example: three selected options including 店名 give 170 before scaling. Counts
				// above five match no case, so count stays 0.
				switch (i) {
				case 0:
					count = 90;
					break;
				case 1:
					count = haveHotleName ? 135 : 120;
					break;
				case 2:
					count = haveHotleName ? 145 : 135;
					break;
				case 3:
					count = haveHotleName ? 170 : 160;
					break;
				case 4:
					count = haveHotleName ? (smallLabel ? 185 : 200) : (smallLabel ? 170 : 175);
					break;
				case 5:
					count = smallLabel ? 215 : 220;
				}
				pageLayoutParams.height = set.scaleFont(count);
			}
		}
	}

	/**
	 * 非 vip 的票模式格式
	 */
	public PrintModel getNoVipModel(boolean isDrv, PrintModelBuildOption option) {
		// Builds a substitute model for real types 15 and 17, using builder types 2 and 3 with
		// change option 0. Any other type leaves mModel null, and the method returns null. The
		// result is filled the same way as in getModel, without logging.
		ViewPrintModel mModel = null;
		switch (printModelInfo.getRealType()) {
		case 15:
			mModel = ViewPrintBuilder.getModel(2, currentPageSize, printModelBuildOption, 0);
			break;
		case 17:
			mModel = ViewPrintBuilder.getModel(3, currentPageSize, printModelBuildOption, 0);

		}
		PrintModel model2 = null;
		if (mModel != null) {
			model2 = mModel.toPrintModel(isDrv, true, option.getBlankSize());
			ViewPrintBuilder.mergeElement(model2);

			model2.setOption(option.getOption());
			model2.setBlankSize(option.getBlankSize());
			model2.setViwModel(option.getFonts());
			model2.setIndex(index);
			model2.setInfos(preViewInfo.getDatas());
			boolean isMar = preViewInfo.getCurOption() == 1 || preViewInfo.isMarModel()
					&& preViewInfo.getCurOption() == 2;
			model2.setMarModel(isMar); // 营销区

			preViewInfo.setMarModel(model2.isMarModel());
			updateFonts(preViewInfo.getDatas());
		}
		return model2;
	}

	/**
	 * 获取打印数据
	 */
	public byte[] getPrintData(boolean isDrv) {
		// Returns null when no model exists. toSpecialPrintModel takes the entries and index, so
		// marketing content goes into the bytes.
		byte[] printdata = null;
		if (model != null) {
			PrintModel model2 = model.toSpecialPrintModel(isDrv, true, printModelBuildOption.getBlankSize(),
					preViewInfo.getDatas(), index);
			// Arguments are refetched only when set reports a change; otherwise the ones cached by
			// the last build are used.
			if(set.isChanged()){
				arg = dataProvider.getArguments(printModelInfo.getType());
			}
			printdata = model2.getPrintdata(0, arg, isDrv);
		}
		return printdata;
	}

	/**
	 * Runs after frame and pageView have been emptied. When no arguments come back, a message is
	 * shown and frame stays empty. Otherwise the page is added, with the shared placeholders
	 * before and after it when the marketing area is shown.
	 */
	private void showView(UiBuilder ui, ILayout pageView, ViewPrintData layout, boolean showMarArea) {
		set.init(ui);
		arg = dataProvider.getArguments(printModelInfo.getType());
		if (arg == null) {
			context.getMainViewModule().showMessage("生成模板参数失败");
		} else {
			if (showMarArea) {
				// Each placeholder is created on first use and the same view is re-added on later
				// rebuilds.
				frame.add(topMarArea != null ? topMarArea : (topMarArea = newMarArea()),
						new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 10, 0));
				pageView.add(layout.getView(set, arg, false), layout.getLayoutParams().toLayoutParams(set));
				frame.add(pageView.toJPanel(), dataLayoutParams);
				frame.add(bottomMartArea != null ? bottomMartArea : (bottomMartArea = newMarArea()), new LayoutParams(-1, -2).setScaleMargins(ui, 10, 0, 10, 10));
			} else {
				pageView.add(layout.getView(set, arg, false), layout.getLayoutParams().toLayoutParams(set));
				frame.add(pageView.toJPanel(), dataLayoutParams);
			}
		}
	}

	/**
	 * With showView true, fixed-height placeholders (100 scaled) go around pageView. Otherwise the
	 * real entries are laid out. When an entry is being edited, the view scrolls up if it sits
	 * above the page (position below index), else down.
	 */
	public void updateMarArea(boolean showView, ArrayList<ModelEditData> datas, boolean isMarInfo, ModelEditData data) {
		// current is set before layout so the builders can match labels against it.
		this.current = data;
		frame.removeAll();
		if (showView) {
			frame.add(topMarArea != null ? topMarArea : (topMarArea = newMarArea()),
					new LayoutParams(-1, ui.scaleFont(100)).setScaleMargins(ui, 10, 10, 10, 0));

			frame.add(pageView.toJPanel(), dataLayoutParams);
			frame.add(bottomMartArea != null ? bottomMartArea : (bottomMartArea = newMarArea()), new LayoutParams(-1, ui.scaleFont(100)).setScaleMargins(ui, 10, 0, 10, 10));
		} else {
			showPageView(datas, isMarInfo);
		}
		if (current != null) {// 设置可视区域
			moveView(current.getPosition() < index);
		} else if(scroll != null) {
			scroll.doLayout();
		}
	}

	/**
	 * A null list shows just the page. Otherwise the entries are sorted and walked in order: those
	 * before index are added first, then the page, then the rest. If no entry reaches index, the
	 * page is added last.
	 */
	private void showPageView(ArrayList<ModelEditData> datas, boolean isMarInfo) {
		if (datas == null) {
			frame.add(pageView.toJPanel(), dataLayoutParams);
		} else {
			// A shown current entry at position 0 in marketing mode moves down one, every other
			// entry above 0 moves with it, and index grows by one. Example: index 1, current at 0,
			// another at 1 gives current 1, other 2, index 2, so current stays above the page.
			if (isMarInfo && current != null && (current.isRealShow() || current.isTempShow()) && current.getPosition() == 0) {
				current.addPostion();
				index++;
				for (ModelEditData data : datas) {
					if (data != null && data.getIndex() != current.getIndex() && data.getPosition() > 0) {
						data.addPostion();
					}
				}
			}
			
			// 重新排序
			ModelEditData[] mDatas = datas.toArray(new ModelEditData[datas.size()]);
			Arrays.sort(mDatas, dataSorter);
			boolean showPageView = false;
			for (ModelEditData data : mDatas) {
				if (data.getPosition() < index) {
					addView(data, showPageView);
				} else {
					if (!showPageView) {
						frame.add(pageView.toJPanel(), dataLayoutParams);
						showPageView = true;
					}
					addView(data, showPageView);
				}
			}

			if (!showPageView) {
				frame.add(pageView.toJPanel(), dataLayoutParams);
			}
		}
	}

	/**
	 * Entries that are neither real-shown nor temp-shown get no view. The flag chooses the
	 * margins: an entry above the page gets top margin 10, one below it gets bottom margin 10. The
	 * layout is stored in the entry so updateFonts can find its labels by ids 1, 2 and 3.
	 */
	private void addView(ModelEditData data, boolean showPageView) {
		if (data != null && (data.isRealShow() || data.isTempShow())) {
			boolean isImg = data.isImg();
			ILayout newMarArea = isImg ? newImgMarArea(data) : newTextMarArea(data);
			if (newMarArea != null) {
				frame.add(newMarArea.toJPanel(),
						new LayoutParams(-1, -2).setScaleMargins(ui, 10, showPageView ? 0 : 10, 10, showPageView ? 10 : 0));
				data.setLayout(newMarArea);
			}
			// For entries with content, captions and text go through the update helpers so they
			// get the filled colours and listeners.
			if (!data.isNull()) {
				if (isImg) {
					// top
					String topTitle = data.getTopTitle();
					if (StringTool.isNotEmpty(topTitle)) {
						IView view = newMarArea.findViewByID(1);
						if (view != null) {
							updataImgTextInfo((ILabel) view, topTitle, 1);
						}
					}
					// bottom
					String bottom = data.getBottomTotle();
					if (StringTool.isNotEmpty(bottom)) {
						IView view = newMarArea.findViewByID(2);
						if (view != null) {
							updataImgTextInfo((ILabel) view, bottom, 2);
						}
					}
				} else {
					// text
					String text = data.getText();
					if (StringTool.isNotEmpty(text)) {
						// curTextLabel is taken from the first text entry only while it is still
						// unset. Text is applied only when that label's element id equals this
						// entry's index.
						if (curTextLabel == null) {
							IView findViewByID = newMarArea.findViewByID(3);
							if (findViewByID != null) {
								curTextLabel = (ILabel) findViewByID;
							}
							curTextFrame = newMarArea;
						}
						if (((ViewPrintElement) curTextLabel.getTag()).getId() == data.getIndex()) {
							updataPreInfo(text, 3);
						}
					}
				}
			}
		}
	}

	public void moveView(boolean up) {
		// Clicks the page-up or page-down button five times; does nothing on Android, where both
		// buttons are null.
		IView view = up ? preView : nextView;
		if (view == null) {
			return;
		}
		for (int i = 0; i < 5; i++)
			view.doClick();
	}

	public long[] getFonts() {
		return printModelBuildOption.getFonts();
	}

	/**
	 * Stacks top caption (id 1), image area and bottom caption (id 2) in one panel. A two-slot
	 * fonts array gives the top and bottom sizes, used only when that caption has text. Empty
	 * parts are added only with showNullView, and the local count makes the method return null
	 * when nothing was added. Example: showNullView off with only a top title gives a one-part
	 * panel.
	 */
	private ILayout newImgMarArea(ModelEditData data) {
		// This local index counts added parts and hides the field of the same name.
		int index = 0;
		boolean isCurrent = current != null && current.getIndex() == data.getIndex();
		ILayout panel = ui.newVerticalLineLayout();
		ViewPrintElement element = newViewPrintElement();
		String value = "图片顶部描述";
		Font font = ui.newScaleFont(14);
		int[] fonts = data.getFonts();
		if (StringTool.isNotEmpty(data.getTopTitle())) {
			value = data.getTopTitle();
			if (fonts != null && fonts.length == 2) {
				element.setFontSize(fonts[0]);
				font = set.getFont(fonts[0]);
			}
		}
		ILabel label = set.newLabel(value, font, element);
		label.setCursor(0);
		label.setOnClickListener(null);
		label.setMouseClickListener(null);
		// Recorded only for the edited entry, so updataPreInfo options 1 and 2 reach this label.
		if (isCurrent) {
			this.curImgTopLabel = label;
		}
		label.setBackGround(new Color(BG_COLOR));
		label.setForeground(Color.WHITE);
		label.setHorizontalAlignment(0);
		label.setId(1);

		if (showNullView || StringTool.isNotEmpty(data.getTopTitle())) {
			panel.add(label, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 3));
			index++;
		}

		IFrameLayout frame = ui.newFrameLayout();
		IFrameLayout frameLayout = ui.newFrameLayout();
		byte[] imgData = data.getImgData();
		CImage cImg = data.getcImg();
		// Bytes are decoded only when no cached CImage exists. A failed read is logged and wrapped
		// with a null image.
		boolean hasImg = ArrayTool.arrayLength(imgData) > 0;
		if (hasImg) {
			if (cImg == null) {
				BufferedImage image = null;
				try {
					image = AndroidWrapTool.read(new ByteArrayInputStream(imgData));
				} catch (IOException e) {
					Log.d(TAG, "读取图片数据失败");
				}
				cImg = new CImage("", image);
			}
			frameLayout.setBackGroundImage(cImg);
			frameLayout.setBackImageRepeat(false);
		} else {
			// Without an image, a grey clickable placeholder with an icon and a hint label is
			// shown.
			frameLayout.setBackGroundColor(BG_COLOR);
			frameLayout.setCursor(12);
			IFrameLayout tamp = ui.newFrameLayout();
			tamp.setBackGroundImage("/img/icon.png");
			tamp.setBackImageRepeat(false);
			frameLayout.add(tamp.toJPanel(), new LayoutParams(ui.scaleFont(46), ui.scaleFont(46), 17)
					.setEndMargin(ui.scaleFont(-10)));

			frameLayout.add(
					ui.newLabel("二维码、logo、营销图片等", Color.WHITE, ui.scaleFont(14)),
					new LayoutParams(17).setEndMargin(ui.scaleFont(25)));
		}
		IView imgView = frameLayout.toJPanel();
		imgView.setOnClickListener(set.getLogoClickListener());
		// With an image, width is 120 scaled and height is data.getScaleHeight(120) scaled;
		// without one, full width and 80.
		frameLayout.setLayoutParam(new LayoutParams(hasImg ? ui.scaleFont(120) : -1,
				hasImg ? ui.scaleFont(data.getScaleHeight(120)) : ui.scaleFont(80), 17));
		frame.add(imgView, frameLayout.getLayoutParam());
		if (showNullView || hasImg) {
			panel.add(frame, new LayoutParams(-1, -2));
			index++;
		}
		// this.frame is qualified because the local frame hides it. The entry's tag holds the
		// image frame and the outer frame, and imgView's tag is the entry, linking the clicked
		// view back to what it shows.
		data.setTag(new Object[] { frameLayout, this.frame });
		imgView.setTag(data);

		element = newViewPrintElement();
		value = "图片底部描述";
		font = ui.newScaleFont(14);
		if (StringTool.isNotEmpty(data.getBottomTotle())) {
			value = data.getBottomTotle();
			if (fonts != null && fonts.length == 2) {
				element.setFontSize(fonts[1]);
				font = set.getFont(fonts[1]);
			}
		}
		label = set.newLabel(value, font, element);
		label.setCursor(0);
		label.setOnClickListener(null);
		label.setMouseClickListener(null);
		if (isCurrent) {
			this.curBottomLabel = label;
		}
		label.setBackGround(new Color(BG_COLOR));
		label.setForeground(Color.WHITE);
		label.setHorizontalAlignment(0);
		label.setId(2);
		if (showNullView || StringTool.isNotEmpty(data.getBottomTotle())) {
			panel.add(label, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 3, 0, 0));
			index++;
		}
		panel.setBackGroundColor(0xffffff);
		return index == 0 ? null : panel;
	}

	/**
	 * 根据info 显示文字
	 */
	private ILayout newTextMarArea(ModelEditData data) {
		// Builds a frame that stacks a placeholder label (CMD_DEFAULT_LABEL_ID) under a text area
		// (id 3). An empty entry shows grey with placeholder text, no listeners and vertical
		// margins of 10. A filled entry shows its opaque text with the click and hover listeners.
		IFrameLayout frameLayout = ui.newFrameLayout();
		ILabel label;
		boolean isNull = true;
		if (data != null) {
			int index = data.getIndex();
			boolean isCurrent = current != null && current.getIndex() == index;
			isNull = data.isNull();
			if (isNull) {
				frameLayout.setBackGroundColor(BG_COLOR);
			}
			ViewPrintElement element = newViewPrintElement();
			// Placeholder text appends index minus 2 after the fixed prefix; index 3 yields the
			// suffix 01.
			String value = "文案展示区0" + (index - 2);
			Font font = ui.newScaleFont(14);
			int[] fonts = data.getFonts();
			if (!isNull && fonts != null && fonts.length == 1) {
				element.setFontSize(fonts[0]);
				font = set.getFont(fonts[0]);
			}
			label = ui.newLabel(isNull ? value : "", ui.newScaleFont(14));
			label.setId(CMD_DEFAULT_LABEL_ID);
			label.setForeground(Color.WHITE);
			frameLayout.add(label, new LayoutParams(17));
			label = set.newTextArea(isNull ? "" : data.getText(), font, element);
			label.setOpaque(!isNull);
			element.setId(data.getIndex());
			label.setId(3);
			label.setHorizontalAlignment(0);
			label.setForeground(isNull ? Color.WHITE : ui.getDefaultLabelColor());
			label.setCursor(isNull ? 0 : 12);
			label.setOnClickListener(isNull ? null : set.getLabelClickListener());
			label.setMouseClickListener(isNull ? null : set.getMouseClickListener());
			LayoutParams layoutParams = new LayoutParams(-1, -2, 17).setScaleMargins(ui, 0, isNull ? 10 : 0,
					0, isNull ? 10 : 0);
			label.setLayoutParam(layoutParams);
			frameLayout.add(label, layoutParams);
			if (isCurrent) {
				curTextLabel = label;
				curTextFrame = frameLayout;
				// The placeholder is stored as the frame's tag so updateTextInfo can restore it.
				curTextFrame.setTag(value);
			}
		}
		// A null entry also counts as empty, so with showNullView off both cases return null.
		if (!showNullView && isNull) {
			frameLayout = null;
		}
		return frameLayout;
	}

	/**
	 * get element
	 */
	private ViewPrintElement newViewPrintElement() {
		// Default element: type 1, font size 3598 (the same value updateFonts writes for a missing
		// caption size), delete marker hidden.
		ViewPrintElement element = new ViewPrintElement();
		element.setType((byte) 1);
		element.setFontSize(3598);
		element.setShowDel(false);
		return element;
	}

	private IView newMarArea() {
		// Generic placeholder: a grey frame with two centred bold white hint lines.
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(BG_COLOR);
		ILayout panel = ui.newVerticalLineLayout();
		ILayout frameLayout = ui.newFrameLayout();
		frameLayout.add(ui.newBoldLabel("营销区", Color.WHITE, 22), new LayoutParams(17));
		panel.add(frameLayout, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 8));
		panel.add(ui.newBoldLabel("支持添加图片、文案描述", Color.WHITE, 14));
		frame.add(panel, new LayoutParams(17).setScaleMargins(ui, 0, 25, 0, 25));
		return frame.toJPanel();
	}

	/**
	 * 更新预览信息
	 */
	public void updataPreInfo(String text, int option) {
		// Option 1 edits the top caption, 2 the bottom caption and 3 the text block, all for the
		// entry recorded as current; other values do nothing.
		switch (option) {
		case 1:
			updataImgTextInfo(curImgTopLabel, text, option);
			break;
		case 2:
			updataImgTextInfo(curBottomLabel, text, option);
			break;
		case 3:
			updateTextInfo(text);
			break;
		}
	}

	/**
	 * 更新文本textinfo
	 */
	private void updateTextInfo(String text) {
		// Non-empty text switches the block to its filled state and clears the placeholder label.
		// Empty text reverts it only when the label text differs from the stored placeholder. Both
		// paths relay out frame because the margins change.
		if (curTextLabel != null && curTextFrame != null) {
			String defValue = (String) curTextFrame.getTag();
			ILabel defLabel = (ILabel) curTextFrame.findViewByID(CMD_DEFAULT_LABEL_ID);
			if (StringTool.isNotEmpty(text)) {
				curTextFrame.setBackGroundColor(0xffffff);
				curTextLabel.setOpaque(true);
				curTextLabel.setText(text);
				curTextLabel.setForeground(ui.getDefaultLabelColor());
				curTextLabel.setCursor(12);
				curTextLabel.setOnClickListener(set.getLabelClickListener());
				curTextLabel.setMouseClickListener(set.getMouseClickListener());
				curTextLabel.getLayoutParam().setScaleMargins(ui, 0, 0, 0, 0);

				if (defLabel != null) {
					defLabel.setText("");
					defLabel.setForeground(Color.WHITE);
				}
				frame.doLayout();
			} else {
				if (!StringTool.equals(curTextLabel.getText(), defValue)) {
					curTextFrame.setBackGroundColor(BG_COLOR);
					curTextLabel.setOpaque(false);
					curTextLabel.setText("");
					curTextLabel.setForeground(Color.WHITE);
					curTextLabel.setCursor(0);
					curTextLabel.setOnClickListener(null);
					curTextLabel.setMouseClickListener(null);
					curTextLabel.getLayoutParam().setScaleMargins(ui, 0, 10, 0, 10);

					if (defLabel != null) {
						defLabel.setText(defValue);
						defLabel.setForeground(Color.WHITE);
					}
					frame.doLayout();
				}
			}
		}
	}

	/**
	 * Non-empty text fills the caption and enables its listeners. Empty text restores the matching
	 * placeholder only when it is not already shown, so repeated clears do nothing.
	 */
	private void updataImgTextInfo(ILabel label, String text, int option) {
		if (label != null) {
			if (StringTool.isNotEmpty(text)) {
				label.setText(text);
				label.setBackGround(Color.WHITE);
				label.setForeground(ui.getDefaultLabelColor());
				label.setCursor(12);
				label.setOnClickListener(set.getLabelClickListener());
				label.setMouseClickListener(set.getMouseClickListener());
			} else {
				String str = label.getText();
				if (!StringTool.equals(str,
						option == 1 ? "图片顶部描述" : "图片底部描述")) {
					label.setText(option == 1 ? "图片顶部描述" : "图片底部描述");
					label.setBackGround(new Color(BG_COLOR));
					label.setForeground(Color.WHITE);
					label.setCursor(0);
					label.setOnClickListener(null);
					label.setMouseClickListener(null);
				}
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void addIndex() {
		// Moves the split point so one more sorted entry falls above the page on the next layout.
		this.index++;
	}

	public void subIndex() {
		this.index--;
	}

	public void setShowNullView(boolean showNullView) {
		this.showNullView = showNullView;
	}

	/**
	 * 更新字体信息
	 */
	public void updateFonts(ArrayList<ModelEditData> datas) {
		// Copies each label's element font size back into its entry. Image entries use two slots
		// (top, bottom), text entries one. When the array is missing, a new one is made and the
		// slot not yet read gets 3598. For an image entry the top pass writes 3598 into slot 1,
		// and the bottom pass overwrites it only if the bottom label exists.
		if (datas != null) {
			for (ModelEditData data : datas) {
				if (data != null) {
					ILayout layout = data.getLayout();
					if (layout != null) {
						if (data.isImg()) { // top
							ILabel label = (ILabel) layout.findViewByID(1);
							if (label != null) {
								ViewPrintElement element = (ViewPrintElement) label.getTag();
								if (element != null) {
									int[] fonts = data.getFonts();
									if (fonts == null) {
										fonts = new int[2];
									}
									fonts[0] = element.getFontSize();
									fonts[1] = 3598;
									data.setFonts(fonts);
								}
							}
							// bottom
							label = (ILabel) layout.findViewByID(2);
							if (label != null) {
								ViewPrintElement element = (ViewPrintElement) label.getTag();
								if (element != null) {
									int[] fonts = data.getFonts();
									if (fonts == null) {
										fonts = new int[2];
										fonts[0] = 3598;
									}
									fonts[1] = element.getFontSize();
									data.setFonts(fonts);
								}
							}
						} else { // text
							// Text entries keep their text area under id 3, as newTextMarArea
							// assigns.
							ILabel label = (ILabel) layout.findViewByID(3);
							ViewPrintElement element = (ViewPrintElement) label.getTag();
							if (element != null) {
								int[] fonts = data.getFonts();
								if (fonts == null) {
									fonts = new int[1];
								}
								fonts[0] = element.getFontSize();
								data.setFonts(fonts);
							}
						}
					}
				}
			}
		}
	}

	public void repaint() {
		// Repaints from the inner frame outward so every nested layer shows the latest edits.
		frame.repaint();
		pageView.repaint();
		view.repaint();
	}

	void setEditView(PrintModelEditView editView) {
		// Package-private; hands the edit view to the font options, which keep it.
		fontOptionView.setModelEditView(editView);
	}

}
