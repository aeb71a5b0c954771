/*
 * Selectable button: a rounded panel holding a text label, where a click selects the button and
 * reports it to an optional SelectButtonGroup. setSelected is the single path for state changes.
 * It switches the label color, draws either an image marker or a colored border, can swap the
 * background, then notifies the group and repaints. Constructors delegate to one of two full
 * constructors, which build the panel and label and register this object as the click listener on
 * both.
 */
package unnamed;

import lombok.NonNull;

public class SelectButton2 implements ClickListener3,RadioItem,ChildPainter,AttrsWriter {

	public static final String TAG = "SelectButton";
	public final ViewFactory ui;
	public final LayoutHolder view;
	public final Color selectColor;
	public ControllerView label;
	public int borderSize;
	public boolean selected;
	public SelectButtonGroup group;
	public boolean forOrderEdit;//是否在下单编辑界面
	/**
	 * -1 means the background is not swapped on selection. Any other value becomes the selected
	 * background, so -1 itself cannot serve as that color.
	 */
	public int backGroundColor = -1;
	public Color labelColor;
	public Color selectLabelColor;
	// 添加选中效果
	public boolean drawImgBorder;

	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id) {
		this(ui, selectColor, label, id, -10594201, Color.WHITE, ui.textStyle(18), ui.lineWidth(4));
	}
	
	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id, TextStyle labelStyle) {
		this(ui, selectColor, label, id, -10594201, Color.WHITE, labelStyle, ui.lineWidth(4));
	}

	public SelectButton2(ViewFactory ui, String label, int id, int bgColor, Color labelColor, int scale) {
		this(ui, new Color(-1209085), label, id, bgColor, labelColor, ui.textStyle(scale), ui.lineWidth(4));
	}

	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id, int bgColor, Color labelColor) {
		this(ui, selectColor, label, id, bgColor, labelColor, ui.textStyle(18), ui.lineWidth(4));
	}
	
	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id, int bgColor, Color labelColor, boolean drawcorner) {
		this(ui, selectColor, label, id, bgColor, labelColor, ui.textStyle(18), ui.lineWidth(4),drawcorner);
	}
	/**
	 * Turns on background swapping and a white selected label. The variant that takes a TextStyle
	 * also sets forOrderEdit, which changes the unselected background.
	 */
	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id, int bgColor, Color labelColor, int backgroundColor) {
		this(ui, selectColor, label, id, bgColor, labelColor, ui.textStyle(18), ui.lineWidth(4));
		this.backGroundColor = backgroundColor;
		this.selectLabelColor=Color.WHITE;
	}
	public SelectButton2(ViewFactory ui, Color selectColor, String label, int id, int bgColor, Color labelColor, int backgroundColor, TextStyle labelStyle) {
		this(ui, selectColor, label, id, bgColor, labelColor, labelStyle, ui.lineWidth(4));
		this.backGroundColor = backgroundColor;
		this.selectLabelColor=Color.WHITE;
		this.forOrderEdit = true;
	}

	public SelectButton2(
		ViewFactory ui,
		Color selectColor,
		String label, 
		int id, 
		int bgColor, 
		Color labelColor, 
		TextStyle labelStyle, 
		int borderSize) {
		this.view = ui.createPanel();
		view.setBackgroundColor(new Color(bgColor));
		this.labelColor = labelColor;
		this.selectLabelColor=labelColor;
		this.label = ui.createLabel(label, labelStyle);
		this.label.setTextColor(labelColor);
		
		LayoutParams labelParams = new LayoutParams(17);
		// The label margins equal the border size, with ui.dimen(2) added on each side
		// horizontally, so the selection border does not cover the text.
		labelParams.setMargins(borderSize + ui.dimen(2), borderSize,borderSize + ui.dimen(2), borderSize);
		this.view.addChild(this.label, labelParams);
		view.setId(id);
		this.label.setId(id);
		view.setClickListener(this);
		this.label.setListener(this);
		// The view's tag points back to this button. The drawcorner constructor does not set one.
		view.setTag(this);
		view.setCornerRadius(12); //设置圆角
		this.selectColor = selectColor;
		this.borderSize = borderSize;
		this.ui=ui;
	}

	public SelectButton2(
		ViewFactory ui,
		Color selectColor,
		String label, 
		int id, 
		int bgColor, 
		Color labelColor, 
		TextStyle labelStyle, 
		int borderSize, 
		boolean drawcorner) {
		this.view = ui.createPanel();
		view.setBackgroundColor(new Color(bgColor));
		this.labelColor = labelColor;
		this.selectLabelColor=labelColor;
		
		this.label = ui.createLabel(label, labelStyle);
		this.label.setTextColor(labelColor);
		// With drawcorner, a 10 by 10 circle panel is added after the label. No field keeps it, so
		// it can only be reached through the panel's children.
		if (drawcorner) {
			LayoutParams labelParams = new LayoutParams(-2, -1);
			labelParams.setGravity(1);
			this.view.addChild(this.label, labelParams);
			
			// 右上角的圆形标记，初始不可见
			TextItem corner = ui.createLabel("  ",Color.WHITE,6);
			corner.setGravity(0);
			LayoutHolder circle = ui.createPanel();
			LayoutParams cornerParams = new LayoutParams(-1, -2);
			cornerParams.setGravity(16);
			circle.addChild(corner, cornerParams);
			circle.setTheme(new ColorCircleDrawable(new Color(-3664595)));
			circle.setBackgroundColor(new Color(0, true));
			circle.pack();
			circle.setVisibility(4);
			LayoutParams LAYOUT_PARAM_1010 = new LayoutParams(ui, 10, 10);
			LAYOUT_PARAM_1010.setMarginsFrom(ui, 0, 2, 2, 0);
			LAYOUT_PARAM_1010.setGravity(53);
			this.view.addChild(circle,LAYOUT_PARAM_1010);
		} else {
			this.view.addChild(this.label, new LayoutParams(17));
		}

		view.setId(id);
		this.label.setId(id);
		view.setClickListener(this);
		this.label.setListener(this);
		view.setCornerRadius(12); //设置圆角
		this.selectColor = selectColor;
		this.borderSize = borderSize;
		this.ui=ui;
	}
	@Override
	public final boolean isSelected() {
		return selected;
	}
	@Override
	public final void setSelected(boolean isSelected) {
		// A call with the current state does nothing, so clicking a button that is already
		// selected neither repaints nor notifies the group.
		if (selected!=isSelected) {
			selected = isSelected;
			label.setTextColor(selected?selectLabelColor:labelColor);
			// drawImgBorder chooses the theme path, where paintChildren draws /img/current.png at
			// the top-left, instead of a selectColor border of borderSize.
			if (drawImgBorder) {
				view.setTheme(selected?this:null);
			}else {
				view.setStyle(selected?selectColor:null, borderSize);
			}
			if (backGroundColor!=-1) {
				if (selected) {
					view.setBackgroundColor(new Color(backGroundColor));
				}else {
					view.setBackgroundColor(new Color(forOrderEdit?-1:-2171160));
				}
			}
			// The group is notified only after this button's look has changed.
			if (group!=null) {
				group.onSelectChange(this);
			}
			view.repaint();
		}
	}
	
	@Override
	public final void setGroup(SelectButtonGroup group) {
		this.group = group;
	}
	
	public final SelectButtonGroup getGroup() {
		return group;
	}
	
	@Override
	public View2 getButtonView() {
		return getView();
	}
	
	public View2 getView() {
		// Packs on every call so the returned view is sized to its current children.
		view.pack();
		return view;
	}
	
	@Override
	public int getId() {
		return view.getId();
	}
	
	public String getText() {
		return label==null?null:label.getText();
	}
	
	public void setText(String text) {
		// Null or blank text is ignored, and the old label text stays.
		if(text != null && !text.trim().isEmpty()){
			label.setText(text);
		}
	}
	
	/**
	 * Only the next selection change uses the new size. The current border is not redrawn.
	 */
	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	public View2 setId(int id){
		this.label.setId(id);
		this.view.setId(id);
		return getView();
	}

	public void setSelectLabelColor(Color selectColor) {
		this.selectLabelColor = selectColor;
	}

	@Override
	public void onClick(View2 v) {
		// A click can only select. Deselecting happens through setSelected(false) from other code.
		AppLog.debugFormat(TAG, "点击 %s %s", label.getText(), selected);
		setSelected(true);
	}

	@Override
	public void paintChildren(CanvasPainter g, int width, int height) {
		g.drawImage(ui.loadResource("/img/current.png"),0,0,null);
	}

	public void setDrawImgBorder(boolean drawImgBorder) {
		this.drawImgBorder = drawImgBorder;
	}

	@Override
	public void getAttrs(@NonNull JsonObject2 attrs) {
		attrs.putBoolean("checked", isSelected());
	}

	/**
	 * Removes every child, the label included, and adds v in its place. The label field is not
	 * updated.
	 */
	public void setView(View2 v) {
		view.clearChildren();
		view.addChild(v, new LayoutParams(17));
		view.invalidateLayout();
	}
	
}
