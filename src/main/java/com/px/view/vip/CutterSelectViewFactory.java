/*
 * Supplies fonts, colors and item geometry for a paged grid of CutterSelectItemView items. Each
 * item is built with a reference to this factory and, through it, to the owning CutterSelectView.
 * Sizes and margins given to the scale setters pass through ui.scaleFont before they are stored,
 * and the reported item size ignores the page size.
 */
package com.px.view.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.SimpleViewFactory;

public class CutterSelectViewFactory extends SimpleViewFactory<CutterSelectItemView> {

	private static final String TAG = "VipSelectViewFactory";
	private CutterSelectView cutterSelectView;// 提成人类
	private final UiBuilder ui;//ui设置

	private PxClientModuleManager context;//模块管理

	private TextStyle btFont;//按钮字体
	private final Color normal;//正常色
	private final Color selected;//选中框的颜色

	private final Color labelColor;//标签颜色
	private final Color stateColor;
	private Color selectedBkColor;//选中的背景颜色
	private final Color disable;//无效颜色

	public CutterSelectViewFactory(CutterSelectView cutterSelectView,
			Color labelColor, Color normal, Color selected) {
		// The selection view must already hold its context, because the UI builder and the context
		// are both read from it here.
		super(cutterSelectView.getContext().getUiBuilder(), 150, 80, 30, 30);
		this.cutterSelectView=cutterSelectView;//提成人类
		this.ui = cutterSelectView.getContext().getUiBuilder();
		this.context=cutterSelectView.getContext();

		this.btFont = ui.newScaleFont(1, 20);

		this.normal = normal;
		this.selected = selected;

		this.labelColor = labelColor;
		this.stateColor = new Color(0xfff08914);
		// The selected background starts out equal to the normal color, and no method here changes
		// it.
		this.selectedBkColor = normal;
		this.disable = Color.DARK_GRAY;
	}

	@Override
	public int getItemWidth(int pageWidth, int pageHeight) {
		return defaultWidth;
	}

	@Override
	public int getItemHeight(int pageWidth, int pageHeight) {
		return defaultHeight;
	}

	@Override
	public int getXMargin(int pageWidth) {
		// A margin that does not fit is capped at the page width. With xMargin 30, a page 100 wide
		// gives 30 and one 20 wide gives 20; a page exactly 30 wide falls to the else branch and
		// also gives 30.
		return pageWidth - xMargin > 0 ? xMargin : pageWidth;
	}

	@Override
	public int getYMargin(int pageHeight) {
		return pageHeight - yMargin > 0 ? yMargin : pageHeight;
	}

	/**
	 * @param defaultWidth
	 *            设置显示的默认提成人项目的宽度
	 * @param defaultHeight
	 *            设置显示的默认提成人项目的高度
	 * @return 返回工厂本身
	 */
	public CutterSelectViewFactory setScaleDefaultSize(int defaultWidth,
			int defaultHeight) {
		// Both values are scaled the same way as font sizes. The factory is returned so this call
		// can be chained with setScaleMargin.
		this.defaultWidth = ui.scaleFont(defaultWidth);
		this.defaultHeight = ui.scaleFont(defaultHeight);
		return this;
	}

	/**
	 * @param xMargin
	 *            横着的项目间隔
	 * @param yMargin
	 *            竖着的项目间隔
	 * @return 返回工厂本身
	 */
	public CutterSelectViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = ui.scaleFont(xMargin);
		this.yMargin = ui.scaleFont(yMargin);
		return this;
	}

	@Override
	public CutterSelectItemView newView() {
		// Each new item keeps this factory and reads its font, colors and the selection view from
		// it when binding and clicking.
		return new CutterSelectItemView(this);
	}

	/**
	 * @return the context
	 */
	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * @return the btFont
	 */
	public TextStyle getBtFont() {
		return btFont;
	}

	/**
	 * @return the normal
	 */
	public Color getNormal() {
		return normal;
	}

	/**
	 * @return the selected
	 */
	public Color getSelected() {
		return selected;
	}

	/**
	 * @return the selectedBkColor
	 */
	public Color getSelectedBkColor() {
		return selectedBkColor;
	}

	/**
	 * @return the disable
	 */
	public Color getDisable() {
		return disable;
	}

	/**
	 * @return the labelColor
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * @return the stateColor
	 */
	public Color getStateColor() {
		return stateColor;
	}

	/**
	 * @return the ui
	 */
	public UiBuilder getUi() {
		return ui;
	}

	/**
	 * @return the cutterSelectView
	 */
	public CutterSelectView getCutterSelectView() {
		return cutterSelectView;
	}
}
