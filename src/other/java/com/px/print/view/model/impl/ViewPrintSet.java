/*
 * Builds the labels and layouts of a print preview, scales their fonts to the current UiBuilder,
 * and attaches click listeners to labels as they are created. init or initSize must be called with
 * a UiBuilder before any factory method or getFont(int), because those use ui; both calls also
 * empty the lists of registered logo, title and highlight views. The registered logo layouts and
 * title labels are later updated as a group by setLogo and setTabQtTileView, which raise a changed
 * flag that isChanged reads and clears. setWhite paints every registered highlight layout white,
 * and the mouse-entered listener calls it.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.FontManager;
import com.chen.iui.FontName;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

import java.util.ArrayList;
import java.util.List;

public class ViewPrintSet {
	private static final String TAG = "ViewPrintSet";
	/**
	 * Set by setLogo and setTabQtTileView, and cleared again when isChanged reads it.
	 */
	private boolean changed = false;
	private UiBuilder ui;
	private int bigFontSize;
	private int midFontSize;
	private int smallFontSize;
	/**
	 * Scaled form of smallFontSize; its ratio to smallFontSize drives scaleFont. It starts equal
	 * to smallFontSize, so scaleFont returns its input unchanged until initSize runs.
	 */
	private int scalSmallSize;
	private final List<ILayout> logos;
	private final List<ILabel> tabQtTitle;
	/**
	 * When true, initLabel and initTextArea give each new label the hand cursor, the current
	 * listeners and the element tag, and register the label with its element.
	 */
	private boolean varAdd = true;
	private ClickListener labelClickListener;
	private MouseClickListener mouseClickListener;
	private ClickListener logoClickListener;
	private ClickListener tableQtTitleClickListener;
	private final FontManager fontManager;
	private List<ILayout> hiLightLayouts;
	private final MouseClickListener mouseEnteredListener;

	public ViewPrintSet(int bf, int mf, int sf) {
		this.bigFontSize = bf;
		this.midFontSize = mf;
		this.smallFontSize = sf;
		this.scalSmallSize = this.smallFontSize;
		logos = new ArrayList<ILayout>();

		tabQtTitle = new ArrayList<ILabel>();
		fontManager = new FontManager(FontName.SONG, null, null);
		hiLightLayouts = new ArrayList<ILayout>();
		// The same listener instance is handed out by getMouseEnteredListener, so every view it is
		// attached to resets the highlight layouts to white on mouse entry.
		mouseEnteredListener = new BaseMouseClickListener() {

			@Override
			public void mouseEntered(CMouseEvent event) {
				setWhite();
			}

		};
	}

	/**
	 * Works as a one-shot read: it returns true once after a change, then false until setLogo or
	 * setTabQtTileView runs again.
	 */
	public boolean isChanged() {
		boolean ret = false;
		if (changed) {
			changed = false;
			ret = true;
		}
		return ret;
	}

	public void initSize(UiBuilder ui) {
		this.ui = ui;
		// Math.max keeps the scaled size at least 1, so the scaling ratio never collapses to zero.
		this.scalSmallSize = Math.max(1, ui.scaleFont(smallFontSize));
		// Views registered against the previous builder are dropped, so later group updates only
		// touch views built after this call.
		logos.clear();
		tabQtTitle.clear();
		hiLightLayouts.clear();
	}

	public void init(UiBuilder ui) {
		this.ui = ui;
		logos.clear();
		tabQtTitle.clear();
		hiLightLayouts.clear();
	}

	/**
	 * Same as getFont(ele), but the width is raised by 8 before scaling; bit 8 of the command
	 * option selects style 1 instead of 0.
	 */
	public Font getSqlitFont(ViewPrintElement ele) {
		return fontManager.getFont((ele.getCmdOption() & 8) > 0 ? 1 : 0, scaleFont(ele.getDrvWidth() + 8));
	}

	public int getBigFontSize() {
		return bigFontSize;
	}

	public void setBigFontSize(int bigFontSize) {
		this.bigFontSize = bigFontSize;
	}

	public int getMidFontSize() {
		return midFontSize;
	}

	public void setMidFontSize(int midFontSize) {
		this.midFontSize = midFontSize;
	}

	public int getSmallFontSize() {
		return smallFontSize;
	}

	public void setSmallFontSize(int smallFontSize) {
		this.smallFontSize = smallFontSize;
	}

	public Font getFont(ViewPrintElement ele) {
		return fontManager.getFont((ele.getCmdOption() & 8) > 0 ? 1 : 0, scaleFont(ele.getDrvWidth()));
	}

	/**
	 * The high byte carries the style flags, the low byte the font size.
	 */
	public Font getFont(int n) {
		// Unlike getFont(ele), this uses ui.scaleFont directly. For example, n = 0x0800000C has
		// high byte 0x08, so style 1 is chosen, and the low byte gives size 12 before ui scaling.
		return fontManager.getFont((n >> 24 & 0xff & 8) > 0 ? 1 : 0, ui.scaleFont(n & 0xff));
	}

	public ClickListener getLogoClickListener() {
		return logoClickListener;
	}

	public void setLogoClickListener(ClickListener logoClickListener) {
		this.logoClickListener = logoClickListener;
	}

	public ClickListener getTableQtTitleClickListener() {
		return tableQtTitleClickListener;
	}

	public void setTableQtTitleClickListener(ClickListener tableQtTitleClickListener) {
		this.tableQtTitleClickListener = tableQtTitleClickListener;
	}

	public void setLabelClickListener(ClickListener labelClickListener) {
		this.labelClickListener = labelClickListener;
	}

	public ClickListener getLabelClickListener() {
		return labelClickListener;
	}

	public void setMouseClickListener(MouseClickListener mouseClickListener) {
		this.mouseClickListener = mouseClickListener;
	}

	public MouseClickListener getMouseClickListener() {
		return mouseClickListener;
	}

	public void addLogoView(ILayout img) {
		this.logos.add(img);
	}

	public void addHLView(ILayout img) {
		this.hiLightLayouts.add(img);
	}

	public void addTabQtTileView(ILabel label) {
		this.tabQtTitle.add(label);
	}

	public void setTabQtTileView(String v) {
		// The flag is raised even when no title labels are registered.
		changed = true;
		for (int i = 0; i < tabQtTitle.size(); i++) {
			tabQtTitle.get(i).setText(v);
		}
	}

	public void setLogo(CImage logo) {
		changed = true;
		for (int i = 0; i < logos.size(); i++) {
			logos.get(i).setBackGroundImage(logo);
		}
	}

	public void setWhite() {
		for (int i = 0; i < hiLightLayouts.size(); i++) {
			hiLightLayouts.get(i).setBackGroundColor(Color.WHITE.getRGB());
		}
	}

	public ILayout newLineLayout() {
		return ui.newLineLayout();
	}

	public ILayout newVerticalLineLayout() {
		return ui.newVerticalLineLayout();
	}

	public ILayout newFrameLayout() {
		IFrameLayout ret = ui.newFrameLayout();
		// Every frame layout made here is switched to flow mode before it is returned.
		ret.setFlow(true);
		return ret;
	}

	public ILabel newLabel(String value, Font font, ViewPrintElement ele) {
		return initLabel(ui.newLabel(value, font), ele);
	}

	public ILabel newLineLabel(String value, Font font, ViewPrintElement ele) {
		ILabel ret = ui.newLabel(2);
		ret.setText(value);
		ret.setFont(font);
		ret.setVerticalAlignment(1);
		return initLabel(ret, ele);
	}

	public ILabel newTextArea(String value, Font font, ViewPrintElement ele) {
		ILabel label = ui.newTextAreaWithoutScroll();
		label.setFont(font);
		label.setText(value);
		return initTextArea(label, ele);
	}

	/**
	 * Applies the same wiring as initLabel, for text areas.
	 */
	private ILabel initTextArea(ILabel label, ViewPrintElement ele) {
		if (varAdd) {
			// hand cursor
			label.setCursor(12);
			label.setOnClickListener(labelClickListener);
			label.setMouseClickListener(mouseClickListener);
			label.setTag(ele);
			if (ele != null) {
				ele.addLabel(label);
			}
		}
		return label;
	}

	public int scaleFont(int n) {
		// The multiplication comes before the division to keep integer precision. For example,
		// with scalSmallSize 18 and smallFontSize 12, n = 10 gives 18*10/12 = 15. Negative values
		// pass through unscaled.
		return n >= 0 ? (scalSmallSize * n / smallFontSize) : n;
	}

	public ILabel newScaleLabel(String value, Color color, int n, ViewPrintElement ele) {
		return initLabel(ui.newLabel(value, color, scaleFont(n)), ele);
	}

	public Color getDefaultLabelColor() {
		return ui.getDefaultLabelColor();
	}

	private ILabel initLabel(ILabel label, ViewPrintElement ele) {
		if (varAdd) {
			// hand cursor
			label.setCursor(12);
			label.setOnClickListener(labelClickListener);
			label.setMouseClickListener(mouseClickListener);
			label.setTag(ele);
			// With a null element, the listeners and a null tag are still set; only registration
			// with the element is skipped.
			if (ele != null) {
				ele.addLabel(label);
			}
		}
		return label;
	}

	public boolean isVarAdd() {
		return varAdd;
	}

	public void setVarAdd(boolean varAdd) {
		this.varAdd = varAdd;
	}

	public List<ILabel> getTabQtTitle() {
		return tabQtTitle;
	}

	public MouseClickListener getMouseEnteredListener() {
		return mouseEnteredListener;
	}

}
