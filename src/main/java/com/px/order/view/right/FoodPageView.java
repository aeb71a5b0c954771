/*
 * Holds the whole menu as label data and feeds a filtered, sorted subset to a paged or scrolling
 * view. The menu covers combos and single foods, plus additions turned into foods in the sold-out
 * page. Option, type and sorter changes schedule run() on the UI thread, while a filter change
 * calls run() directly on the caller's thread. run builds the list through updateFood and
 * loadFood, then pushes it into pageView. Database change events share one lazy loader that later
 * refreshes the view on the UI thread, and they are ignored while an order is in progress.
 */
package com.px.order.view.right;

import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.PageViewListener;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import unnamed.DishInfo2;
import com.px.food.Food;
import com.px.order.data.ComboFoodLabelData;
import com.px.order.data.FoodLabelData;
import com.px.order.data.FoodPageViewFactory;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.IOrderView;
import com.px.view.LazyLoading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodPageView implements Runnable, ClientEventListener {

	private static final String TAG = "FoodPageView";

	/**
	 * Option codes stored by onFoodTypeChanged; updateFood treats any other value, including the
	 * initial -1, as showing everything.
	 */
	public static final int TYPE_OPTION_ALL = 0, TYPE_OPTION_COMBO = TYPE_OPTION_ALL + 1, TYPE_OPTION_ACTIVITY = TYPE_OPTION_ALL + 2, TYPE_OPTION_TYPE = TYPE_OPTION_ALL + 3, TYPE_OPTION_ADDITION = TYPE_OPTION_ALL + 4;

	private final PageViewData<FoodLabelView, FoodLabelData> pageView;
	private List<FoodLabelData> currentDatas;
	/**
	 * foodLabelDatas holds combos first and then single foods in input order; additionLabelDatas
	 * is filled only in the sold-out page.
	 */
	private final List<FoodLabelData> foodLabelDatas = new ArrayList<FoodLabelData>(), additionLabelDatas = new ArrayList<FoodLabelData>();
	/**
	 * Keyed by item id; for duplicate ids the map keeps the last entry while the list keeps every
	 * entry.
	 */
	private final Map<String, FoodLabelData> foodLabelMap = new HashMap<String, FoodLabelData>(1024), comboLabelMap = new HashMap<String, FoodLabelData>(128);
	private final PxClientModuleManager context;
	private final FilterFoodSorter filter;
	private final IOrderView orderView;
	private final FoodPageViewFactory factory;
	private int option;
	private String currentFoodType;
	private final boolean soldOut;
	private PageButtonView pageButtonView;
	/**
	 * Created on the first data-change event, under the lock on this.
	 */
	private LazyLoading souldOutLazyLoading;
	/**
	 * A single temporary-dish entry, built once and reused on every later layout.
	 */
	private FoodLabelData tempFood = null;
	/**
	 * While true, dataChanged drops incoming events.
	 */
	private boolean orderIng = false;

	public FoodPageView(PxClientModuleManager context, IOrderView orderView, boolean soldOut) {
		super();
		this.filter = new FilterFoodSorter(context);
		UiBuilder ui = context.getUiBuilder();
		this.factory = new FoodPageViewFactory(context, soldOut, orderView);
		this.pageView = PageViewData.newPageView(ui, factory);
		this.context = context;
		option = -1;
		this.orderView = orderView;
		currentFoodType = "";
		this.soldOut = soldOut;
		// Only the paged variant gets the background and wheel paging.
		if (pageView.isPageView()) {
			pageView.setBackGroundColor(0);
			IPageView<FoodLabelView, FoodLabelData> pv = pageView.getPageView();
			pv.addMouseWheelListener(new PageMouseWhellListener(pv));
		}
	}

	public PageButtonView getPageButtonView() {
		return pageButtonView;
	}

	public void setPageButtonView(PageButtonView pageButtonView) {
		this.pageButtonView = pageButtonView;
		if (pageButtonView != null && pageView.isPageView()) {
			pageButtonView.setPageView(pageView.getPageView());
		}
	}

	/**
	 * Replaces all four collections together; nothing is redrawn here until the next layout runs.
	 */
	public void setFoods(DishInfo2[] comboFoods, Food[] foods) {
		foodLabelDatas.clear();
		comboLabelMap.clear();
		foodLabelMap.clear();
		additionLabelDatas.clear();
		if (comboFoods != null) {
			for (int i = 0; i < comboFoods.length; i++) {
				ComboFoodLabelData data = new ComboFoodLabelData(context, comboFoods[i], orderView);
				foodLabelDatas.add(data);
				comboLabelMap.put(data.getId(), data);
			}
		}
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleFoodLabelData data = new SingleFoodLabelData(context, foods[i], orderView);
				foodLabelDatas.add(data);
				foodLabelMap.put(data.getId(), data);
			}
		}
		FoodAddition[] foodAdditions = context.getClientFoodModule().getAllFoodAdditions();
		// Additions are only listed in the sold-out page.
		if (soldOut && ArrayTool.arrayLength(foodAdditions) != 0) {
			for (int i = 0; i < foodAdditions.length; i++) {
				FoodAddition foodAddition = foodAdditions[i];
				if (foodAddition != null) {
					Food food = additionToSingleFood(foodAddition);
					if (food != null) {
						SingleFoodLabelData data = new SingleFoodLabelData(context, food, orderView);
						data.setFoodAddition(true);
						additionLabelDatas.add(data);
					}
				}
			}
		}
	}

	public void listSouldOutFoods(List<FoodLabelData> items) {
		List<FoodLabelData> datas = foodLabelDatas;
		// The caller's list is cleared and refilled, with flagged combos and foods first and then
		// flagged additions.
		items.clear();
		for (int i = 0; i < datas.size(); i++) {
			FoodLabelData labelData = datas.get(i);
			if (labelData.isSoldOut()) {
				items.add(labelData);
			}
		}
		for (int i = 0; i < additionLabelDatas.size(); i++) {
			FoodLabelData data = additionLabelDatas.get(i);
			if (data.isSoldOut()) {
				items.add(data);
			}
		}
	}

	private List<FoodLabelData> loadFood(boolean checkActivity, boolean checkType, boolean checkCombo, boolean checkAddition) {
		List<FoodLabelData> datas;
		// The activity, type and combo options scan only the main list, while the "all" option
		// scans the main list plus the additions.
		if (checkActivity || checkType || checkCombo) {
			datas = foodLabelDatas;
		} else {
			datas = new ArrayList<FoodLabelData>(additionLabelDatas.size() + foodLabelDatas.size());
			datas.addAll(foodLabelDatas);
			datas.addAll(additionLabelDatas);
		}
		// The addition option replaces the source with the additions alone.
		if (checkAddition) {
			datas = additionLabelDatas;
		}
		List<FoodLabelData> views = new ArrayList<FoodLabelData>(datas.size());
		FoodLabelData labelData;
		for (int i = 0; i < datas.size(); i++) {
			labelData = datas.get(i);
			// The addition option applies only the text filter; otherwise combos are hidden in the
			// sold-out page, the combo option keeps combos, the activity option needs an activity
			// detail and the type option keeps non-combo items of currentFoodType.
			if ((checkAddition || (!soldOut || !labelData.isCombo()) && (!checkCombo || labelData.isCombo())
					&& (!checkActivity || labelData.getFoodActivityDetail() != null)
					&& (!checkType || (!labelData.isCombo() && currentFoodType.equals(labelData.getType()))))
					&& filter.checkFood(labelData)) {
				views.add(labelData);
			}
		}
		// Additions are neither sorted nor given the temporary dish.
		if (!checkAddition) {
			FoodLabelData temp = getTemp();
			if (filter.needSort() && views.size() > 0) {
				FoodLabelData[] mdatas = views.toArray(new FoodLabelData[views.size()]);
				// The sorted path returns a fixed-size list from Arrays.asList, while the unsorted
				// path returns a growable ArrayList.
				Arrays.sort(mdatas, filter);
				// The temporary dish is prepended after sorting, so it always stays first.
				if (temp != null) {
					FoodLabelData[] ndatas = new FoodLabelData[mdatas.length + 1];
					ndatas[0] = temp;
					System.arraycopy(mdatas, 0, ndatas, 1, mdatas.length);
					mdatas = ndatas;
				}
				views = Arrays.asList(mdatas);
			} else if (temp != null) {
				views.add(0, temp);
			}
		}
		return views;
	}

	private FoodLabelData getTemp() {
		FoodLabelData tempFood;
		// A temporary dish is offered only in the ordering page, when the setting is on, the
		// option is "all" and no text filter is active.
		if (!soldOut && context.getClientSetModule().getRSet().getTempFood() && option == TYPE_OPTION_ALL && !filter.isCheckFilter()) {
			if (this.tempFood == null) {
				Food food = new Food();
				food.setName("临时菜");
				food.getCommodity().setTemp(true);
				this.tempFood = new SingleFoodLabelData(context, food, orderView);
			}
			tempFood = this.tempFood;
		} else {
			tempFood = null;
		}
		return tempFood;
	}

	public void onFoodTypeChanged(int option, String foodType, boolean force) {
		// A null type is ignored, and force rebuilds the list even when nothing changed.
		if (foodType != null && (!currentFoodType.equals(foodType) || this.option != option || force)) {
			this.currentFoodType = foodType;
			this.option = option;
			reLayout();
		}
	}

	public void onFoodSorterChanged(Comparator<FoodLabelData> foodSorter) {
		if (filter.setFoodSorter(foodSorter)) {
			reLayout();
		}
	}

	private void reLayout() {
		// The rebuild is queued on the UI thread, so callers return before the list is updated.
		context.getUiBuilder().invokeLater(this);
	}

	public List<FoodLabelData> updateFood() {
		List<FoodLabelData> list;
		switch (option) {
		case TYPE_OPTION_COMBO:
			list = loadFood(false, false, true, false);
			break;
		case TYPE_OPTION_ACTIVITY:
			list = loadFood(true, false, false, false);
			break;
		case TYPE_OPTION_TYPE:
			list = loadFood(false, true, false, false);
			break;
		case TYPE_OPTION_ADDITION:
			list = loadFood(false, false, false, true);
			break;
		default:
			list = loadFood(false, false, false, false);
			break;
		}
		return list;
	}

	/**
	 * Shows a list supplied by the caller instead of one built by updateFood.
	 */
	public void setCurrentDatas(List<FoodLabelData> currentDatas) {
		this.currentDatas = currentDatas;
		pageView.setDatas(currentDatas);
		updatePageView();
	}

	private void updatePageView() {
		// The paged variant is refreshed through the main view module, and the list variant by a
		// data-set notification.
		if (pageView.isPageView()) {
			context.getMainViewModule().updateView(pageView.getPageView());
		} else {
			pageView.notifyDataSetChanged();
		}
	}

	@Override
	public void run() {
		this.currentDatas = updateFood();
		pageView.setDatas(currentDatas);
		updatePageView();
	}

	/**
	 * Shares the lock on this with getFoods and the block in dataChanged; an unchanged filter
	 * skips the rebuild.
	 */
	public synchronized void onFilterChanged(String filter) {
		if (this.filter.setFilter(filter)) {
			run();
		}
	}

	public synchronized List<FoodLabelData> getFoods(String filter) {
		// The filter stays set after this call, so the next run() also applies it; the result is
		// not pushed into the view.
		this.filter.setFilter(filter);
		return StringTool.isNotEmpty(filter) ? updateFood() : null;
	}

	public void loadFoodData() {
		ClientFoodModule foodModule = context.getClientFoodModule();
		Food[] foods = foodModule.getFoods();
		DishInfo2[] combos = foodModule.getComboFoods();
		setFoods(combos, foods);
	}

	public FoodLabelView getFirstFoodView() {
		return pageView.getFistItemView();
	}

	/**
	 * Posts the refresh to the UI thread; in the sold-out page the order total is updated instead
	 * of repainting.
	 */
	private void updateSoldOut() {
		Log.d(TAG, "updateSoldOut");
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				pageView.notifyDataSetChanged();
				if (soldOut) {
					orderView.updateTotal();
				} else {
					pageView.repaint();
				}
			}
		});
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		// orderIng is read outside the lock, so an event arriving during an order is simply
		// dropped.
		if (!isOrderIng()) {
			synchronized (this) {
				if (souldOutLazyLoading == null) {
					// Each event calls onChange on one shared loader, and the loader is what
					// finally calls updateSoldOut.
					souldOutLazyLoading = new LazyLoading(100L, new Runnable() {
						@Override
						public void run() {
							updateSoldOut();
						}
					});
					souldOutLazyLoading.setMaxChangeCount(10);
				}
				souldOutLazyLoading.onChange();
			}
		}
	}

	public void onClose() {
		synchronized (this) {
			if (souldOutLazyLoading != null) {
				souldOutLazyLoading.close();
			}
		}
	}

	public FoodLabelData findFood(String foodId, boolean combo) {
		// Combos and single foods are kept in separate maps, so the same id can resolve
		// differently depending on the combo flag.
		return (combo ? comboLabelMap : foodLabelMap).get(foodId);
	}

	public void prePage() {
		pageView.prePage();
	}

	public void nextPage() {
		pageView.nextPage();
	}

	public void setPageViewListener(PageViewListener pageViewListener) {
		pageView.setPageViewListener(pageViewListener);
	}

	public IView getView() {
		return pageView.toJPanel();
	}

	public void updateFoodsView() {
		pageView.notifyDataSetChanged();
	}

	public void orderAllFood() {
		// Does nothing in the sold-out page; otherwise adds every combo and single food (not
		// additions) without per-item view updates, then refreshes the total once.
		if (!soldOut) {
			List<FoodLabelData> datas = foodLabelDatas;
			for (int i = 0; i < datas.size(); i++) {
				FoodLabelData labelData = datas.get(i);
				labelData.onAddFood(false);
			}
			orderView.updateTotal();
		}
	}

	public boolean isOrderIng() {
		return orderIng;
	}

	public void setOrderIng(boolean orderIng) {
		this.orderIng = orderIng;
	}

	public FoodLabelData getFoodLabelDatabyId(String id) {
		// Returns null when no single foods are loaded.
		return foodLabelMap != null && foodLabelMap.size() > 0 ? foodLabelMap.get(id) : null;
	}

	private Food additionToSingleFood(FoodAddition addition) {
		Food food;
		if (addition == null) {
			food = null;
		} else {
			food = new Food();
			// The price is derived with INT_100 from the addition's price-up value, the numeric id
			// becomes a decimal string and the addition itself is kept as the tag.
			food.setPrice(NumTool.INT_100(addition.getPriceUpValue()));
			food.setId(Long.toString(addition.getId()));
			food.setName(addition.getAdditionName());
			food.setTag(addition);
		}
		return food;
	}

	public boolean orderSearchFood(List<FoodLabelData> datas) {
		boolean found;
		// Only the first result is ordered; the method returns false for an empty list or when the
		// stock check fails, and in that case it shows a toast.
		if (datas == null || datas.isEmpty()) {
			found = false;
		} else {
			found = true;
			FoodLabelData fd = datas.get(0);
			Log.d(TAG, "orderSearchFood first food = %s", fd);
			if (FoodLabelView.canAddFood(factory, fd)) {
				fd.onAddFood(true);
			} else {
				found = false;
				context.getMainViewModule().showToast("已超出沽清数量！");
			}
		}
		return found;
	}

	public PageViewData<FoodLabelView, FoodLabelData> getPageView() {
		return pageView;
	}

	public final boolean isPageView() {
		return pageView.isPageView();
	}
}
