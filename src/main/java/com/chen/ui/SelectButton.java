/*
 * A clickable frame holds a centred label and switches between a normal look and a selected look.
 * A click calls setSelected(true). setSelected changes the label colour, the border and,
 * optionally, the background. Then it tells the owning SelectButtonGroup, which clears the button
 * that was selected before. Work happens only when the flag actually flips, so clicking a button
 * that is already selected changes nothing.
 */
package com.chen.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.util.Log;

/**
 * 选择按钮
 * 
 */
public class SelectButton implements ClickListener, ISelectButton, Painter {
	private static final String TAG = "SelectButton";
	private final IFrameLayout view;
	private boolean selected;
	private final Color selectColor;
	private SelectButtonGroup group;
	private int borderSize;
	private final UiBuilder ui;
	/**
	 * -1 means the background never changes on selection. setSelected skips its background branch
	 * while this stays -1.
	 */
	private int backGroundColor = -1;
	private Color selectLabelColor;
	/**
	 * Only the constructor that takes both backGroundColor and a font sets this. It decides which
	 * background setSelected restores when the button is cleared.
	 */
	private boolean forOrderEdit;
	private Color labelColor;

	/**
	 * 添加默认内边距
	 */
	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, TextStyle font, int borderSize) {
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(normalColor);
		this.labelColor = labelColor;
		// The selected label colour starts equal to the normal one, so selecting does not recolour
		// the text. The backGroundColor constructors or setSelectLabelColor can change that.
		selectLabelColor = labelColor;
		label = ui.newLabel(text, font);
		label.setForeGround(labelColor);
		// Each side gets borderSize plus a scaled 2 horizontally and borderSize vertically. This
		// keeps the label clear of the border that appears on selection.
		ret.add(label, new LayoutParams(17).setMargins(ui.scaleFont(2) + borderSize, borderSize, ui.scaleFont(2) + borderSize, borderSize));
		// The frame and the label share the action id and this listener, so a click on either one
		// selects the button, and getId reports the action.
		ret.setId(action);
		label.setId(action);
		ret.setOnClickListener(this);
		label.setOnClickListener(this);
		this.view = ret;
		this.view.setCursor(12);
		this.selectColor = selectColor;
		this.borderSize = borderSize;
		this.ui = ui;
	}
	
	/***
	 * 充许添加红点
	 */
	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, TextStyle font, int borderSize, boolean haveRedPoint) {
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(normalColor);
		this.labelColor = labelColor;
		selectLabelColor = labelColor;
		label = ui.newLabel(text, font);
		label.setForeground(labelColor);

		if (haveRedPoint) {
			// In the red-point layout the label gets its own layout params. A small hidden panel
			// with a circle border sits in a corner over it.
			ret.add(label, new LayoutParams(-2, -1).setGravity(1));
			//add 气泡
			ILabel redPointLabel = ui.newScaleLabel("  ", Color.WHITE, 6);
			redPointLabel.setHorizontalAlignment(0);
			IFrameLayout tipLayout = ui.newFrameLayout();
			tipLayout.add(redPointLabel, new LayoutParams(-1, -2).setGravity(16));
			tipLayout.setBorder(new CirclePainter(new Color(-3664595)));
			tipLayout.setBackGroundColor(0);
			IView redPointPanel = tipLayout.toJPanel();
			redPointPanel.setVisibility(4);//默认不显示气泡
			ret.add(redPointPanel, new LayoutParams(ui, 10, 10).setScaleMargins(ui, 0, 2, 2, 0).setGravity(53));
		} else {
			ret.add(label, new LayoutParams(17));  
		}
			
		ret.setId(action);
		label.setId(action);
		ret.setOnClickListener(this);
		label.setOnClickListener(this);
		this.view = ret;
		this.view.setCursor(12);
		this.selectColor = selectColor;
		this.borderSize = borderSize;
		this.ui = ui;
	}

	public SelectButton(UiBuilder ui, Color selectColor, String text, int action) {
		this(ui, selectColor, text, action, -10594201, Color.WHITE, ui.newScaleFont(18), ui.scaleBorder(4));
	}

	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, TextStyle font) {
		this(ui, selectColor, text, action, -10594201, Color.WHITE, font, ui.scaleBorder(4));
	}

	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4));
	}
	
	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, boolean haveRedPoint) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4), haveRedPoint);
	}

	/**
	 * This variant changes the background while selected and turns the label white when selected.
	 */
	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, int backGroundColor) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4));
		this.backGroundColor = backGroundColor;
		selectLabelColor = Color.WHITE;
	}

	public SelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, int backGroundColor, TextStyle font) {
		this(ui, selectColor, text, action, normalColor, labelColor, font, ui.scaleBorder(4));
		this.backGroundColor = backGroundColor;
		selectLabelColor = Color.WHITE;
		forOrderEdit = true;
	}

	/**
	 * Both main constructors assign this before any method can use it.
	 */
	private ILabel label;

	@Override
	public int getId() {
		return view.getId();
	}

	@Override
	public IView setId(int id) {
		label.setId(id);
		this.view.setId(id);
		return getView();
	}

	public IView getView() {
		return view.toJPanel();
	}

	public final SelectButtonGroup getGroup() {
		return group;
	}

	@Override
	public final void setGroup(SelectButtonGroup group) {
		this.group = group;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public final void setSelected(boolean selected) {
		// This guard does nothing when the state is unchanged. It also ends the call chain when
		// the group calls setSelected(false) on the previous button.
		if (this.selected != selected) {
			this.selected = selected;
			label.setForeGround(this.selected ? selectLabelColor : labelColor);
			// When drawImgBorder is set, this object is the border Painter and paintChildren draws
			// the image. Otherwise a coloured border of borderSize is added on selection and
			// removed on clearing. A new setBorderSize value is used from the next change onward.
			if (drawImgBorder) {
				view.setBorder(this.selected ? this : null);
			} else {
				view.addBorder(this.selected ? selectColor : null, borderSize);
			}
			// When cleared, the background becomes -1 for the order-edit constructor and a fixed
			// grey for the others, not the constructor's normalColor.
			if (backGroundColor != -1) {
				if (this.selected) {
					view.setBackGroundColor(backGroundColor);
				} else
					view.setBackGroundColor(forOrderEdit ? -1 : -2171160);
			}
			// The group is told after this button's own visuals are updated, so the group can then
			// clear the button that was selected before.
			if (group != null) {
				group.onSelectChange(this);
			}
			view.repaint();
		}
	}

	public void setSelectLabelColor(Color selectLabelColor) {
		this.selectLabelColor = selectLabelColor;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 %s %s", label.getText(), selected);
		setSelected(true);
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	@Override
	public IView getButtonView() {
		return getView();
	}

	/**
	 * Every child, the label included, is replaced by tabView. The label field still refers to the
	 * removed label, so later colour and text changes go to that label.
	 */
	public void setView(IView tabView) {
		view.removeAll();
		view.add(tabView, new LayoutParams(17));
		view.doLayout();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		// The image is loaded on every paint and drawn at the origin, whatever the width and
		// height.
		gl.drawImage(ui.loadImage("/img/current.png"), 0, 0, null);
	}

	private boolean drawImgBorder;

	public void setDrawImgBorder(boolean drawImgBorder) {
		this.drawImgBorder = drawImgBorder;
	}

	public void setText(String text) {
		// Null or blank text is ignored, and the label keeps its current text.
		if(text != null && !text.trim().isEmpty()) {
			label.setText(text);
		}
		
	}
}
