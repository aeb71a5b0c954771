/*
 * Acts as a reusable list row that shows one SingleItem by picking one of five child views by item
 * type. Each child view is created on first need and stacked in a single frame layout that fills
 * the row. When a bind changes the kind of item, visibility is reset on every child created so
 * far, so only the matching child shows. itemType remembers the last bound kind, so rows that keep
 * their kind skip that visibility pass. isJoinTable is passed on only to the food view.
 */
package com.px.order.view.left;

import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class OrderLabelView implements ViewItem<SingleItem> {

	private static final String TAG = OrderLabelView.class.getSimpleName();

	private final LayoutParams lp = new LayoutParams(-1, -1);

	private final IFrameLayout layout;

	private SingleOrderView singleOrderView;

	private ComboItemView comboItemView;

	private ComboEditView comboEditView;

	private ComboGroupTitleView comboGroupTitleView;

	private SingleItemView singleItemView;

	private final boolean isJoinTable;

	/**
	 * -1 matches no TYPE_ constant, so the first bind always counts as a type change and runs the
	 * visibility pass.
	 */
	private int itemType = -1;

	private SingleItem data;

	private final UiBuilder ui;

	public OrderLabelView(UiBuilder uiBuilder, boolean isJoinTable) {
		this.ui = uiBuilder;
		this.isJoinTable = isJoinTable;
		layout = uiBuilder.newFrameLayout();
	}

	/**
	 * Food and combo-food share one child view, so switching between them needs no visibility
	 * change. Example: old 1 and new 2 give true; old 3 and new 4 give false.
	 */
	private boolean isSameType(int oldType, int newType) {
		boolean reuse = true;
		switch (oldType) {
		case SingleItem.TYPE_FOOD:
		case SingleItem.TYPE_COMBO_FOOD:
			reuse = newType == SingleItem.TYPE_FOOD
					|| newType == SingleItem.TYPE_COMBO_FOOD;
			break;
		default:
			reuse = oldType == newType;
		}
		return reuse;
	}

	@Override
	public void bindViewData(SingleItem viewData) {
		final int oldType = itemType;
		final int newType = viewData.getItemType();
		data = viewData;
		// Equal types never need the visibility pass; different types need it unless both are food
		// or combo-food.
		if (oldType != newType) {
			itemType = newType;
			bindData(viewData, !isSameType(oldType, newType));
		} else {
			bindData(viewData, false);
		}
	}

	@Override
	public IView getView() {
		return layout;
	}

	@Override
	public SingleItem getViewData() {
		return data;
	}

	/**
	 * Data is bound on every call, and update only decides whether updateHide runs afterwards. A
	 * type outside the five constants binds nothing.
	 */
	private void bindData(SingleItem viewData, boolean update) {
		switch (viewData.getItemType()) {
		case SingleItem.TYPE_FOOD:
		case SingleItem.TYPE_COMBO_FOOD:
			if (singleOrderView == null) {
				singleOrderView = new SingleOrderView(ui, isJoinTable);
				layout.add(singleOrderView.getView(), lp);
			}
			singleOrderView.bindData(viewData.getFoodData());
			break;
		case SingleItem.TYPE_COMBO_ITEM:
			if (comboItemView == null) {
				comboItemView = new ComboItemView(ui);
				layout.add(comboItemView.getView(), lp);
			}
			comboItemView.bindData(viewData.getComboItemData());
			break;
		case SingleItem.TYPE_COMBO_EDIT:
			if (comboEditView == null) {
				comboEditView = new ComboEditView(ui);
				layout.add(comboEditView.getView(), lp);
			}
			comboEditView.bindData(viewData.getFoodData());
			break;
		case SingleItem.TYPE_COMBO_GROUP_TITLE:
			if (comboGroupTitleView == null) {
				comboGroupTitleView = new ComboGroupTitleView(ui);
				layout.add(comboGroupTitleView, lp);
			}
			comboGroupTitleView.bindData(viewData);
			break;
		case SingleItem.TYPE_FOOD_ADDITION:
			if (singleItemView == null) {
				singleItemView = new SingleItemView(ui);
				layout.add(singleItemView.getView(), lp);
			}
			// A non-matching item passes null, and SingleItemView then keeps its old label text.
			singleItemView.bindData(viewData instanceof SingleItemLeftItem ? (SingleItemLeftItem) viewData : null);
			break;
		}
		if (update) {
			updateHide(viewData.getItemType());
		}
	}

	private void updateHide(int showType) {
		// The check below TYPE_COMBO_ITEM covers types 1 and 2, the two kinds served by the food
		// view, so it depends on the order of the constants. Example: showType 2 shows the food
		// view; showType 3 hides it.
		updateHide(singleOrderView, showType < SingleItem.TYPE_COMBO_ITEM);
		updateHide(comboItemView, showType == SingleItem.TYPE_COMBO_ITEM);
		updateHide(comboEditView, showType == SingleItem.TYPE_COMBO_EDIT);
		updateHide(comboGroupTitleView,
				showType == SingleItem.TYPE_COMBO_GROUP_TITLE);
		updateHide(singleItemView, showType == SingleItem.TYPE_FOOD_ADDITION);
	}

	/**
	 * Children not yet created are skipped. bindData creates the child for the current type before
	 * calling here, so that child is always present.
	 */
	private void updateHide(IViewGetter viewGetter, boolean show) {
		if (viewGetter != null) {
			IView view = viewGetter.getIView();
			// 0 = visible, 4 = invisible
			view.setVisibility(show ? 0 : 4);
		}
	}

}
