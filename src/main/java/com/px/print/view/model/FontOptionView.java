/*
 * Floating toolbar for editing a selected element of a print template, with bold, small, middle
 * and big size, delete and close buttons. setElement loads the element's bold flag and size into
 * the buttons, and each later click changes the element through process. process applies an
 * operation either to the element or to every non-layout element of its type-4 parent group.
 * updateInfo marks the element changed, sets the label fonts from set and notifies preView, while
 * haveChange records that edits were made. show positions the toolbar next to an anchor label and
 * stores the listener that onUnSelect later clears.
 */
package com.px.print.view.model;

import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils3;
import unnamed.AppLog;
import unnamed.BaseMouseClickListener;
import unnamed.CachedImage;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.Dimension;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopupView;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.ViewHolderInfo;

public class FontOptionView implements ClickListener3, Runnable{
	public static final String TAG = "FontOptionView";
	public static final int ID_BOLD = 1;
	public static final int ID_SMALL = 2;
	public static final int ID_MID = 3;
	public static final int ID_BIG = 4;
	public static final int ID_DEL = 5;
	public static final int ID_CLOSE = 6;
	public final ViewPrintSet set;
	/**
	 * Element values for which size and bold changes reach every element of the parent group,
	 * whatever the group type.
	 */
	public static final String[] SPECICAL_TYPES = {"点菜分单", "【点菜分单", "点菜整单","【点菜整单"};
	/**
	 * Preview types for which the delete button is left out.
	 */
	public static final int[] CAN_NOT_DELETE_TYPES = {53, 52};
	public final PanelBuilder smallFont;
	public final PanelBuilder midFont;
	public final PanelBuilder bigFont;
	public final PanelBuilder bold;
	public final PanelBuilder delete;
	public final ViewFactory ui;
	public final PrintModelPreView preView;
	public PanelBuilder view;
	public final ModuleRegistry2 context;
	/**
	 * Order matters: setFontSize uses id - ID_SMALL as the index, so small is 0, middle 1, big 2
	 * and delete 3.
	 */
	public PanelBuilder[] fonts;
	/**
	 * Last size id applied; starting at -1 makes the first setFontSize call always run.
	 */
	public int mFontSize = -1;
	public ViewPrintElement element;
	/**
	 * Sentinel tag on the bold button, compared by identity in isBold.
	 */
	public final Object checked = "ok";
	public boolean haveChange = false;
	public PrintModelEditView modelEditView;
	/**
	 * Picks the small driver size: 14 when true, 12 otherwise. setDrvSize uses the same threshold.
	 */
	public boolean is58 = true;
	public interface ElementOp {
		void process(ViewPrintElement element);
	}
	/**
	 * White text on selectedColor. selectedColor is read when process runs, not when this op is
	 * created.
	 */
	public final ElementOp onLabelSelect = new ElementOp() {
		@Override
		public void process(ViewPrintElement element) {
			changeLableColor(element.getLabels(), Color.WHITE, selectedColor);
		}
	};
	public final Color selectedColor = new Color(0xFFF06864);
	public final ElementOp onLabelUnSelect = new ElementOp() {
		@Override
		public void process(ViewPrintElement element) {
			changeLableColor(element.getLabels(), Color.BLACK, Color.TRANSPARENT);
		}
	};
	public boolean canDelete = true;
	public final ElementOp deleteElement = new ElementOp() {
		@Override
		public void process(ViewPrintElement element) {
			element.setShow(false);
			element.setChanged(true);
			List<ControllerView> labels = element.getLabels();
			if(labels != null && !labels.isEmpty()){
				for(int i = 0, len = labels.size(); i < len; ++i){
					View2 label = labels.get(i);
					if(label != null){
						// 4 hides the label and keeps its place, as the editors' setVisibility(4).
						label.setVisibility(4);
					}
				}
			}
		}
	};
	public LabelClickListener labelClickListener;

	/**
	 * initView runs last because it inserts the buttons made above. The delete button's hover
	 * listener tints the element or group red on enter and restores the colors on exit.
	 */
	public FontOptionView(ModuleRegistry2 context, ViewFactory ui, ViewPrintSet set, PrintModelPreView preView) {
		this.set = set;
		this.context = context;
		this.ui = ui;
		this.preView = preView;
		bold = newButton(ui, ID_BOLD, "粗", ui.textStyle(1, 18));
		smallFont = newButton(ui, ID_SMALL, "小", ui.textStyle(12));
		midFont = newButton(ui, ID_MID, "中", ui.textStyle(18));
		bigFont = newButton(ui, ID_BIG, "大", ui.textStyle(24));
		delete = newButton(ui, ID_DEL, "删", ui.textStyle(24));
		delete.setRadius(12);
		delete.setClickListener(new BaseMouseClickListener() {

			@Override
			public void mouseEntered(ViewHolderInfo info) {
				changeElementGroupColor(Color.WHITE, Color.RED, Color.RED.getArgb());
			}

			@Override
			public void mouseExited(ViewHolderInfo info) {
				changeElementGroupColor(Color.BLACK, Color.WHITE, 0);
				// After restoring black on white, the current element gets its selection colors
				// again.
				onSelect(element);
			}
		});
		initView();
	}

	/**
	 * A null parent or a type-2 group recolors only this element; any other group recolors all of
	 * its non-layout elements. bg is passed to delete.setSpacing.
	 */
	private void changeElementGroupColor(Color foreground, Color background, int bg) {
		delete.setSpacing(bg);

		ViewPrintGroup group = element.getParent();
		if(group == null || group.getType() == 2){
			changeLableColor(element.getLabels(), foreground, background);
		}else{
			ArrayList<ViewPrintData> elements = group.getElements();
			for(int i = 0; i < elements.size(); ++i){
				ViewPrintData data = elements.get(i);
				if(!data.isLayout()){
					changeLableColor(data.getElement().getLabels(), foreground, background);
				}
			}
		}
	}

	private void changeLableColor(List<ControllerView> lables, Color foreground, Color background) {
		if(lables != null){
			for(int j = 0; j < lables.size(); ++j){
				View2 label = lables.get(j);
				label.setForeground(foreground);
				label.setBackground(background);
			}
		}
	}

	/**
	 * Uses the same group rule as changeElementGroupColor, then refreshes fonts and the model
	 * view. The marked-area update runs only when an edit view was set.
	 */
	private void deleteElement() {
		haveChange = true;
		ViewPrintGroup group = element.getParent();
		if(group == null || group.getType() == 2){
			deleteElement.process(element);
		}else{
			ArrayList<ViewPrintData> elements = group.getElements();
			for(int i = 0; i < elements.size(); ++i){
				ViewPrintData data = elements.get(i);
				if(!data.isLayout()){
					deleteElement.process(data.getElement());
				}
			}
		}
		preView.updateFonts();
		preView.updateModelView();
		if (modelEditView != null) {
			preView.updateMarArea(modelEditView.isCurrentMarModel() && modelEditView.showDefaultMarketArea(), modelEditView.getDatas(), true, null);
		}
	}

	private void initView() {

		// Rebuilt on every call so canDelete changes take effect; when false, fonts has three
		// entries and no delete button is inserted.
		fonts = canDelete
			  ? new PanelBuilder[]{smallFont,midFont,bigFont,delete}
			  : new PanelBuilder[]{smallFont,midFont,bigFont};
		int w = ui.dp(48);
		int h = ui.dp(38);
		this.view = ui.createBox();

		LayoutParams param = new LayoutParams(w, h);
		param.setMarginsFrom(ui, 1, 1, 1, 1);
		this.bold.pack();
		this.view.insertChild(this.bold,param);

		this.smallFont.pack();
		this.view.insertChild(this.smallFont, param);
		this.midFont.pack();
		this.view.insertChild(this.midFont, param);
		this.bigFont.pack();
		this.view.insertChild(this.bigFont, param);
		if(canDelete){
			this.delete.pack();
			this.view.insertChild(this.delete, param);
		}
		// The close button has no text and a narrower 40 dp width.
		this.view.insertChild(newButton(ui,ID_CLOSE, "", ui.textStyle(12)), new LayoutParams(ui.dp(40), h));
		this.view.setTitle("/img/print/back.png");
		this.view.setAlpha((byte)1);
	}

	private PanelBuilder newButton(ViewFactory ui, int id, String text, TextStyle textStyle) {
		LayoutHolder lh = ui.createLayoutHolder();
		lh.setId(id);
		View2 label = ui.createLabel(text, textStyle);
		lh.insertChild(label, new LayoutParams(17));
		label.setForeground(Color.WHITE);
		lh.setClickListener(this);

		lh.setSpacing(0);
        return lh;
	}

	public View2 getView() {
		// Rebuilds when the element's isShowDel disagrees with canDelete, unless the preview type
		// is in CAN_NOT_DELETE_TYPES. For example, canDelete true, isShowDel false and a type
		// outside the list flips canDelete to false and drops the delete button.
		if(element != null && canDelete != element.isShowDel() && ArrayUtils3.indexOfInt(CAN_NOT_DELETE_TYPES, preView.getType()) < 0){
			canDelete = !canDelete;
			view.clear();
			initView();
		}
		view.pack();
		return this.view;
	}

	public boolean is58() {
		return is58;
	}

	public boolean isBold() {
		return bold.getTag() == checked;
	}

	public boolean isHaveChange() {
		return haveChange;
	}

	@Override
	public void onClick(View2 view) {
		AppLog.debugFormat(TAG, "onClick %d %s", view.getId(), view);
		// ID_DEL deletes and then closes, ID_CLOSE only closes, ID_BOLD toggles, and every other
		// id (the size buttons) goes to setFontSize.
		switch(view.getId()){
			case ID_CLOSE:
			case ID_DEL:
				if(view.getId() == ID_DEL){
					deleteElement();
				}
				context.getMainView().closePopup(getView());
				break;
			case ID_BOLD:
				onBoldChange();
				break;
			default :
				setFontSize(view.getId());
		}
	}

	public void onClose() {
		context.getMainView().closePopup(getView());
	}

	public void onSelect(final ViewPrintElement element) {
		process(element, onLabelSelect);
	}
	public void onSelectItemChanged(int id) {
		// A null element makes this a no-op, which is what lets setElement preload the size
		// buttons without writing to any element.
		if(this.element == null){
			return ;
		}
		final int cmdWidth;
		final int cmdHeight;
		final int drvSize;
		// id is the size button index: 0 small, 1 middle, 2 big
		switch(id){
			case 2 :
				cmdWidth = 1;
				cmdHeight = 1;
				drvSize = 24;
				break;
			case 1 :
				cmdWidth = 0;
				cmdHeight = 1;
				drvSize = 18;
				break;
			default :
				cmdWidth = 0;
				cmdHeight = 0;
				drvSize = is58 ? 14 : 12;
		}
		process(this.element, new ElementOp() {
			private void subProcess(ViewPrintElement element) {
				element.setDrvWidth(drvSize);
				element.setDrvHeight(drvSize);
				element.setCmdWidth(cmdWidth);
				element.setCmdHeight(cmdHeight);
				updateInfo(element);
			}
			@Override
			public void process(ViewPrintElement ele) {
				// For the special values every group entry with a non-null element is resized,
				// with no isLayout check; otherwise the single element is resized.
				if(ArrayUtils3.indexOfObject(SPECICAL_TYPES, ele.getValue()) >= 0){
					ViewPrintGroup group = ele.getParent();
					if(group != null){
						ArrayList<ViewPrintData> elements = group.getElements();
						if(elements != null){
							for(int i = 0, len = elements.size(); i < len; ++i){
								ViewPrintElement e = elements.get(i).getElement();
								if(e != null){
									subProcess(e);
								}
							}
						}
					}
				}else {
					subProcess(ele);
				}
			}
		});
	}

	public void onUnSelect(final ViewPrintElement element) {
		process(element, onLabelUnSelect);
		// Clears the current label on the listener stored by show.
		labelClickListener.setCurrent(null);
		if (context.getHost().isPreviewShown()) {
			AppLog.debug(TAG, "update preView");
			preView.repaint();
		}
	}

	@Override
	public void run() {
		onUnSelect(element);
	}

	/**
	 * Returns its argument so onBoldChange can store the new state in one step.
	 */
	public boolean setBold(boolean bb) {
		bold.setTag(bb ? checked : null);
		updateButton(bold, bb);
		return bb;
	}

	public void setDrvSize(int size) {
		// Example with is58 true: 14 selects small, 18 selects middle and 24 or more selects big;
		// with is58 false, 13 already selects middle.
		setFontSize( size > (is58 ? 14 : 12) ? size >= 24 ? ID_BIG : ID_MID : ID_SMALL);
	}

	public void setElement(ViewPrintElement element) {
		AppLog.debugFormat(TAG, "click Element id = %d", element.getId());
		// element is nulled first, so setDrvSize reaches onSelectItemChanged with no element and
		// only the buttons and mFontSize change.
		this.element = null;
		setBold(element.isBold());
		setDrvSize(element.getDrvWidth());
		this.element = element;
	}

	public void setHaveChange(boolean haveChange) {
		this.haveChange = haveChange;
	}

	public void setIs58(boolean is58) {
		this.is58 = is58;
	}

	public void setModelEditView(PrintModelEditView editView) {
		this.modelEditView = editView;
	}

	public void show(ControllerView anchor, LabelClickListener labelClickListener) {
		this.labelClickListener = labelClickListener;
		PopupView popup = context.getMainView().getCurrentFrame();
		View2 view = this.getView();
		Dimension size = view.getPreferredSize();
		ViewFactory ui = context.getHost();
		// The left offset is the smaller of the anchor's popup index minus 10 dp and the space
		// left of a 100 dp right gap.
		dialogLayoutParams.leftMargin = Math.min(popup.indexOfView(anchor) - ui.dp(10), popup.getWidth() - size.width - ui.dp(100));
		int top = popup.positionOf(anchor) + anchor.getHeight() + ui.dp(8);
		// The toolbar goes 8 dp below the anchor when it fits. Example with 1 px per dp: popup
		// height 600, anchor at 500 with height 30, toolbar height 50 gives top 538 and 588 < 600,
		// so it goes below. With height 80 it goes above at 500 - 80 - 3 = 417.
		if(size.height + top < popup.getHeight()){
			dialogLayoutParams.topMargin = top;
		}else{
			dialogLayoutParams.topMargin = popup.positionOf(anchor) - size.height - ui.dp(3);
		}
		context.getMainView().showPopup(view, dialogLayoutParams, true, false,this);
	}

	public void updateView() {
		// Unlike getView, canDelete here depends only on the preview type, and the toolbar is
		// rebuilt and laid out.
		canDelete = ArrayUtils3.indexOfInt(CAN_NOT_DELETE_TYPES, preView.getType()) < 0;
		view.clear();
		initView();
		view.layout();
	}

	private void onBoldChange() {
		if(element != null){
			// The button is flipped first, and the resulting state is written to the elements.
			final boolean mBold = setBold(!isBold());
			if(ArrayUtils3.indexOfObject(SPECICAL_TYPES, element.getValue()) >= 0){
				onBoldChange(this.element, mBold);
			}else{
				process(this.element, new ElementOp() {
					@Override
					public void process(ViewPrintElement ele) {
						ele.setBold(mBold);
						updateInfo(ele);
					}
				});
			}
		}
	}

	/**
	 * Sets bold on every group entry that has a non-null element, with no isLayout check.
	 */
	private void onBoldChange(final ViewPrintElement element, final boolean isBold) {
		ViewPrintGroup group = element.getParent();
		if(group != null){
			ArrayList<ViewPrintData> elements = group.getElements();
			if(elements != null){
				for(int i = 0, len = elements.size(); i < len; ++i){
					ViewPrintElement e = elements.get(i).getElement();
					if(e != null){
						e.setBold(isBold);
						updateInfo(e);
					}
				}
			}
		}
	}

	private void process(ViewPrintElement element, ElementOp op){
		ViewPrintGroup group = element.getParent();
		// Only a type-4 parent spreads the op to its non-layout elements; anything else gets just
		// the given element.
		if(group != null && group.getType() == 4){
			ArrayList<ViewPrintData> elements = group.getElements();
			for(int i = 0; i < elements.size(); ++i){
				ViewPrintData data = elements.get(i);
				if(!data.isLayout()){
					op.process(data.getElement());
				}
			}
		}else {
			op.process(element);
		}
	}

	public final LayoutParams dialogLayoutParams = new LayoutParams();

	/**
	 * Repeated ids are ignored. Example: ID_MID (3) becomes index 1, marks only the middle button
	 * selected and calls onSelectItemChanged(1).
	 */
	private void setFontSize(int id) {
		if(mFontSize != id){
			mFontSize = id;
			id -= ID_SMALL;

			for (int i = 0; i < fonts.length; ++i) {
				updateButton(fonts[i], i == id);
			}
			this.onSelectItemChanged(id);
		}
	}

	private void updateButton(PanelBuilder button, boolean bSelect) {
		if (bSelect) {
			button.setTitle("/img/print/selected.png");
		} else {
			// A deselected button gets a null CachedImage in place of the selected image.
			button.setLayoutParams((CachedImage)null);
		}
	}

	private void updateInfo(ViewPrintElement element) {
		// Marks the element and this toolbar as changed even when the element has no labels.
		element.setChanged(true);
		haveChange = true;
		List<ControllerView> labels = element.getLabels();
		if(labels != null && !labels.isEmpty()){
			// The font comes from set for each element, so grouped elements can end up with
			// different fonts.
			TextStyle font = set.getFont(element);
			for(int i = 0, len = labels.size(); i < len; ++i){
				labels.get(i).setFont(font);
			}

			preView.onFontChange();
			// Elements described as pocket also push their driver width to the preview.
			if(TextUtils2.equalsNullSafe(element.getDesc(), "口袋")){
				preView.setPocketFontSize(element.getDrvWidth());
			}
		}
	}

}
