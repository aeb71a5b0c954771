/*
 * Input panel that pairs one editable text item with a page view of selectable items and keeps a
 * list of chosen values of type T. The constructor copies the earlier selection and creates the
 * outer frame. initView must run before most other methods, because it builds the view factory,
 * the page view and the input item, and nests the page view inside a frame within a scroll pane.
 * initData puts the input item first, so the factory gives it the editable view type. In
 * single-input mode a selection clears the typed text and typed text clears the selection. Width
 * or info changes resize the page view's height to fit every row.
 */
package com.px.view;

import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollPane;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.order.data.IDicEditView;
import com.px.ui.EditPaintSelectView;
import com.px.ui.IEditableSelect;
import com.px.ui.InfoEditListener;
import com.px.ui.InputSelectItemData;
import com.px.ui.PaintSelectView;
import com.px.ui.PaintSelectViewFactory;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoInputView <T>implements IDicEditView<T>, InfoEditListener,
		PageViewListener {
	private static final String TAG = "BaseInfoInputView";

	/**
	 * Returned as is by getSelectedMethods, so callers read and change this same list.
	 */
	private final ArrayList<T> selectedMethods;
	protected IPageView<PaintSelectView, SelectItemData> methodSelect;
	private final ILayout frame;
	protected IEditableSelect methodInput;
	private ILayout main;
	private PaintSelectViewFactory factory;
	/**
	 * Layout of the page view inside main; update rewrites its height when the row count changes.
	 */
	private final LayoutParams lp;
	private boolean singleInput = false;
	private int itemPerLine = 0;
	private int totalNum = 0;
	private final boolean android;

	public BaseInfoInputView(UiBuilder ui, List<T> oldSelecteds) {
		super();
		this.android = ui.isAndroid();
		selectedMethods = new ArrayList<>();
		if (oldSelecteds != null)
			selectedMethods.addAll(oldSelecteds);
		frame = ui.newFrameLayout();
		lp = new LayoutParams(ui, -1, 50);
	}

	protected TextStyle getTextFont(UiBuilder ui) {
		// Font size 15 on a 1366x768 screen, 16 on any other.
		return ui.newScaleFont(ui.is1366x768() ? 15 : 16);
	}

	public void initView(UiBuilder ui, String oldUserInput,
			final String defaultValue, int maxWidth, int maxHeight, int xMargin,
			int yMargin, boolean forcePageView) {
		final TextStyle font = getTextFont(ui);

		factory = new PaintSelectViewFactory(ui, maxWidth, maxHeight, xMargin,
				yMargin) {
			@Override
			public PaintSelectView newView(int viewType) {
				// Type 0 builds the factory's plain view; type 1 builds an editable view using the
				// shared font and default value.
				return viewType == 0 ? super.newView() : new EditPaintSelectView(
						uiBuilder, font, defaultValue);
			}

			@Override
			public int getItemViewType(SelectItemData item) {
				// methodInput is read when this is called, not when the factory is made, so after
				// setMethodInput the new input item is the one given the editable type.
				return item != methodInput ? 0 : 1;
			}
		};

		methodSelect = ui.newPageView(factory);

		// This object is passed as the listener, which is how onUpdate hears about typing.
		methodInput = new InputSelectItemData(ui, font, oldUserInput,
				defaultValue, this);
		main = ui.newFrameLayout();
		main.add(methodSelect, lp);
		IScrollPane sp = ui.newScrollPane();
		sp.setView(main, new LayoutParams(-1, -2));
		frame.add(sp, new LayoutParams(-1, -1));
		methodSelect.setPageViewListener(this);
	}

	public void setMethodInput(IEditableSelect methodInput) {
		this.methodInput = methodInput;
	}

	public ILayout getView() {
		return frame;
	}

	public String getMethod() {
		return methodInput.getContent();
	}

	@Override
	public List<T> getSelectedMethods() {
		return selectedMethods;
	}

	public void clear() {
		methodInput.setText("");
		selectedMethods.clear();
		updatePageView();
	}

	@Override
	public void updatePageView() {
		// In single mode a chosen item wins: the typed text is cleared so that only one value
		// source remains.
		if (singleInput && selectedMethods.isEmpty() == false) {
			methodInput.setText("");
		}
		methodSelect.doLayout();
		methodSelect.repaint();
	}

	@Override
	public void repaint() {
		methodSelect.repaint();
	}

	@Override
	public boolean singleSelect() {
		return singleInput;
	}

	public void initData(List<SelectItemData> datas) {
		// Changes the caller's list, which therefore must be modifiable; the input item always
		// ends up at index 0.
		datas.add(0, methodInput);
		methodSelect.setDatas(datas);
	}

	public final boolean isPageView() {
		return true;
	}

	public IPageView<PaintSelectView, SelectItemData> getPageView() {
		return methodSelect;
	}

	public void setSingleInput(boolean singleInput) {
		this.singleInput = singleInput;
	}

	public IEditableSelect getMethodInput() {
		return methodInput;
	}

	/**
	 * Returns the first selected value as a string, or the typed text when nothing is selected.
	 */
	public String getSingleValue() {
		T t = getSelectedValue();
		if (t == null)
			return getMethod();
		return getStringValue(t);
	}

	public T getSelectedValue() {
		List<T> selecteds = getSelectedMethods();
		if (selecteds == null || selecteds.isEmpty())
			return null;
		return selecteds.get(0);
	}

	@Override
	public void onUpdate(ITextField textField) {
		// Typing non-empty text in single mode drops the selection, which mirrors updatePageView
		// clearing the text.
		if (singleInput && selectedMethods.isEmpty() == false
				&& methodInput.getContent().isEmpty() == false) {
			selectedMethods.clear();
			methodSelect.doLayout();
			methodSelect.repaint();
		}
	}

	public void setBtFont(TextStyle btFont) {
		factory.setBtFont(btFont);
	}

	public void setText(String value) {
		methodInput.setText(value);
	}

	public ITextField getInput() {
		return methodInput.getCurrentInput();
	}

	protected String getStringValue(T t) {
		return t.toString();
	}

	@Override
	public void onInputChange(ValidateInput input) {

	}

	@Override
	public void onInfoChange() {
		update();
	}

	@Override
	public void onItemWidthChange(int itemWidth) {
		update();
	}

	private void update() {
		int p = methodSelect.getViewPerLine();
		int num = methodSelect.getItemCount();
		// A page view that has not been measured yet, or has no items, leaves the height
		// unchanged.
		if (p <= 0 || num <= 0)
			return;
		// Relayout only when the items per line or the item count changed, so repeated width
		// events with the same numbers cost nothing.
		if (p != itemPerLine || totalNum != num) {
			Log.d(TAG, "update num=%d viePerLine=%d w=%d h=%d", num, p,
					methodSelect.getWidth(), methodSelect.getHeight());
			itemPerLine = p;
			totalNum = num;
			// Ceiling division: 7 items at 3 per line give 2 + 1 = 3 rows.
			int line = num / itemPerLine + (num % itemPerLine != 0 ? 1 : 0);
			line = Math.max(1, line);
			int yMargin = factory.getYMargin(methodSelect.getHeight());
			// Rows times item height plus the gaps between rows only: with height 40 and margin
			// 10, 3 rows give (40 + 10) * 3 - 10 = 140.
			lp.height = ((factory.getDefaultHeight()) + yMargin) * line - yMargin;
			frame.doLayout();
			main.doLayout();
		}

	}
}
