/*
 * Builds a selectable labelled button on a frame layout whose look follows a selected flag, and
 * reports selection changes to an optional SelectButtonGroup. Both the frame and its label send
 * clicks to onClick, which calls setSelected(true). setSelected then recolours the label, swaps
 * the selection border, notifies the group and repaints. The border is either a coloured border of
 * borderSize or, when drawImgBorder is set, this object acting as a Painter that draws a fixed
 * image. The shorter constructors fill in a default background value, a white label, a scaled font
 * of size 18 and a scaled border of 4.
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

public class CRMSelectButton implements ClickListener, ISelectButton, Painter {

	private static final String TAG = "CRMSelectButton";

	/**
	 * Written only by setSelected, which updates the label colour and border in the same call.
	 */
	private boolean selected;
	private final Color selectColor;
	private int borderSize;
	private final IFrameLayout view;
	/**
	 * Read on each setSelected call; changing it while selected leaves the current border in place
	 * until setSelected runs again.
	 */
	private boolean drawImgBorder;
	private UiBuilder ui;

	private SelectButtonGroup group;

	private ILabel label;
	private Color labelColor;
	/**
	 * Starts equal to labelColor, so selection changes the label colour only after
	 * setSelectLabelColor or the backGroundColor constructor sets a different value.
	 */
	private Color selectLabelColor;
	private int backGroundColor = 0xFFFFFFFF;


	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, TextStyle font, final int borderSize) {
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(normalColor);

		this.labelColor = labelColor;
		this.selectLabelColor = labelColor;
		label = ui.newLabel(text, font);
		label.setForeground(labelColor);
		ret.add(label, new LayoutParams(17));

		// The label gets the same id as the frame, so a click landing on either one reaches
		// onClick with the action id.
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

	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, Color labelColor, TextStyle font, final int borderSize, boolean haveRedPoint) {
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(normalColor);

		this.labelColor = labelColor;
		this.selectLabelColor = labelColor;
		label = ui.newLabel(text, font);
		label.setForeground(labelColor);

		// With haveRedPoint a second child is added: a scaled 10x10 frame holding a blank scale
		// label, bordered by a CirclePainter in the given colour, with its background value set to
		// 0.
		if(haveRedPoint){
			ret.add(label, new LayoutParams(-2, -1).setGravity(1));
			ILabel redPointLabel = ui.newScaleLabel("  ", Color.WHITE, 6);
			redPointLabel.setHorizontalAlignment(0);

			IFrameLayout tipLayout = ui.newFrameLayout();
			tipLayout.add(redPointLabel, new LayoutParams(-1, -2).setGravity(16));
			tipLayout.setBorder(new CirclePainter(new Color(0xFFC8152D)));
			tipLayout.setBackGroundColor(0);

			// red point starts hidden
			IView redPointPanel = tipLayout.toJPanel();
			redPointPanel.setVisibility(4);

			ret.add(redPointPanel, new LayoutParams(ui, 10, 10).setScaleMargins(ui, 0, 2, 2, 0).setGravity(53));
		}else{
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

	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action) {
		this(ui, selectColor, text, action, -10594201, Color.WHITE, ui.newScaleFont(18), ui.scaleBorder(4));
	}
	
	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, TextStyle font) {
		this(ui, selectColor, text, action, -10594201, Color.WHITE, font, ui.scaleBorder(4));
	}
	
	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, final Color labelColor) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4));
	}

	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, final Color labelColor, boolean haveRedPoint) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4), haveRedPoint);
	}
	
	
	/**
	 * Delegates with the default font and border, then makes the selected label colour white, so
	 * selection switches the label between labelColor and white.
	 */
	public CRMSelectButton(UiBuilder ui, Color selectColor, String text, int action, int normalColor, final Color labelColor, int backGroundColor) {
		this(ui, selectColor, text, action, normalColor, labelColor, ui.newScaleFont(18), ui.scaleBorder(4));
		this.backGroundColor = backGroundColor;
		this.selectLabelColor = Color.WHITE;
	}

	
	@Override
	public int getId() {
		return view.getId();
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
		// Order matters: state, label colour, border, group notification, then repaint, so the
		// group already sees the new state and look.
		this.selected = selected;
		label.setForeground(this.selected ? selectLabelColor: labelColor);
		// Image mode installs this object as the border painter (see paintChildren); colour mode
		// adds a selectColor border at borderSize, or null at the same size when deselected.
		if (drawImgBorder) {
			view.setBorder(this.selected ? this : null);
		} else {
			view.addBorder(this.selected ? selectColor : null, borderSize);
		}
		
		// The group is optional and is notified on every call, including setSelected(true) on a
		// button that is already selected.
		if (group != null) {
			group.onCRMSelectChange(this);
		}
		view.repaint();
	}
	

	public void setSelectLabelColor(Color selectLabelColor) {
		this.selectLabelColor = selectLabelColor;
	}


	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 %s %s", label.getText(), selected);
		// A click never deselects; clicking a selected button repeats setSelected(true) and the
		// group notification.
		setSelected(true);
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	@Override
	public IView getButtonView() {
		return getView();
	}
	
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		// Draws the image at the origin without scaling it to width or height, loading it through
		// ui on each paint.
		gl.drawImage(ui.loadImage("/img/current.png"), 0, 0, null);
	}

	public void setDrawImgBorder(boolean drawImgBorder) {
		this.drawImgBorder = drawImgBorder;
	}

	public void setText(String text){
		// Null, empty or whitespace-only text such as "  " is ignored and the old text stays.
		if(text != null && !text.trim().isEmpty()){
			this.label.setText(text);
		}
	}

	@Override
	public IView setId(int id) {
		// Only the frame id changes; the label keeps the action id from the constructor, and getId
		// reads the frame.
		this.view.setId(id);
		return getView();
	}

}
