/*
 * Shows a dialog for choosing practices for one combo food item, with one labelled page of options
 * for each practice category. The constructor builds a header with a split line, a scrolling area
 * filled by initData, and a bottom row with a clear-all label and scroll buttons. initData splits
 * the food's practices into category groups through grouping. For each group, initPractice adds a
 * labelled page view and merges the item's existing practices or the group default into
 * foodPractices. The SimplePracticeData rows share that list. The caller then opens the dialog
 * with show(); on confirm or cancel, onClicked passes the decision to the FoodPracticeSplit
 * superclass and reports the end to the IFoodPracticeSelect.
 */
package com.px.order.view.dialog;

import unnamed.Color;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.order.view.combo.ComboSelectData;
import com.px.order.view.combo.FoodPracticeSplit;
import com.px.order.view.combo.PracticeSelectView;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.combo.dialog.practice.SimplePracticeData;
import com.px.order.view.combo.dialog.practice.SimplePracticeViewFactory;
import com.px.view.uis.ScrollControlView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleComboOrderView extends FoodPracticeSplit implements ConfirmListener, ClickListener, EditListener {
	
	private static final String TAG = "SimpleComboOrderView";
	
	private final ILayout view;
	/**
	 * When not null, this supplies the food whose practices are offered and the name in the
	 * header; otherwise the item's own food is used.
	 */
	private final ComboSelectData data;
	private final IView splitLine;
	private ConfirmDialogView dialog;
	private ILayout vlayout;
	private IScrollLayout scroll;
	private ScrollControlView scrollControlView;
	private ILabel foodName;
	private ComboFoodItemWithNum comboNumItem;
	private final PracticeSelectView practiceSelectView;
	private final UiBuilder ui;
	private final PxClientModuleManager context;
	private boolean sign = false;
	
	/**
	 * Holds one default per category that had no selected practice at build time; the list is kept
	 * across rebuilds.
	 */
	private final List<FoodPractice> defaultPractices = new ArrayList<FoodPractice>();//默认的单品做法
	private final FoodPracticeSplit foodPracticeSplit = this;
	/**
	 * The current selection; each SimplePracticeData gets this same list, and getFoodPractices
	 * returns it.
	 */
	private final List<FoodPractice> foodPractices = new ArrayList<FoodPractice>();
	private final IFoodPracticeSelect foodPracticeSelect;
	private ILabel practiceCategoryName;
	private IPageView<PaintSelectItemView,SelectItemData> practicesPageView;
	private PracticeChangeListener practiceChangeListener;

	public SimpleComboOrderView(IFoodPracticeSelect multipleOrderView, ComboFoodItemWithNum item, boolean init, ComboSelectData data) {
		super(multipleOrderView, item, init);
		this.foodPracticeSelect = multipleOrderView;
		context = multipleOrderView.getContext();
		ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		
		this.comboNumItem = item;
		this.practiceSelectView = new PracticeSelectView(ui , ui.getDefaultLabelColor(), 120, 50);
		this.data = data;
		if (data != null) {
			foodName = ui.newLabel(data.getFood().getName(), ui.newScaleFont(18));
		}

		ILayout up = ui.newVerticalLineLayout();
		ILayout down = ui.newLineLayout();
		if (foodName != null)
			up.add(foodName, new LayoutParams().setScaleMargins(ui, 20, 0, 20, 10));
		splitLine = ui.newSplitLine(100, 0,new Color(41, 65, 98, 128));
		up.add(splitLine, new LayoutParams(-1, ui.scaleBorder(1)).setScaleMargins(ui, 20, 0, 20, 0));
		//添加上层
		view.add(up, new LayoutParams(ui,-1, 30));

		vlayout = ui.newVerticalLineLayout();
		scroll = ui.newScrollLayout(null, null, vlayout, new LayoutParams(-1, -2));
		scroll.setShowVerticalScroll(false);
		
		// Wheel down (positive rotation) moves the offset by -20, and wheel up moves it by +20.
		scroll.toJPanel().addMouseWheelListener(new MouseWheelListener() {  
		    @Override  
		    public void mouseWheelMoved(MouseWheelEvent e) {  
		        int rotation = e.getWheelRotation();
		        if (rotation > 0) {
		            scroll.addYOffByRate(-20);
		        } else {
		            scroll.addYOffByRate(20);
		        }
		    }  
		});  
		
		vlayout.setBackGroundColor(0x00000000);
		scroll.setBackGroundColor(0x00000000);
		// Weight 7 against the bottom row's weight 1 gives the practice area most of the remaining
		// height.
		view.add(scroll.toJPanel(), new LayoutParams(-1, 0).setWeight(7).setScaleMargins(ui, 20, 0, 20, 0));
		// Runs in the constructor, so any practice change listener set later is not passed to the
		// rows built here.
		initData(item);
		
		ILabel clearAll = ui.newLabel("一键清除", ui.newScaleFont(14));
		clearAll.setBackGround(new Color(0xFFDEDEE7));
		clearAll.setHorizontalAlignment(0);
		clearAll.setCursor(12);
		clearAll.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView View) {
				clearFoodPractices();
				Log.d(TAG, "点击 一键清除");
			}
		});
		
		IFrameLayout right = ui.newFrameLayout();
		scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30) ,true,20){
			@Override
			public void onClick(IView v) {
				super.onClick(v);
				updateScrollControlView();
			}};
		right.add(scrollControlView.getView(), new LayoutParams(16));
		
		down.add(clearAll, new LayoutParams(ui,80,30).setScaleMargins(ui, 20, 30, 0, 0));
		down.add(right, new LayoutParams(ui, 200, 30).setGravity(5).setScaleMargins(ui, 0, 30, 50, 0));
		
		view.add(down, new LayoutParams(ui,-1, 0).setWeight(1));

	}
	
	private void clearFoodPractices(){
		// The rebuild refills the selection, either from the current item's practices or from the
		// kept defaults.
		foodPractices.clear();
		initData(comboNumItem);
		view.doLayout();
	}

	public void show() {
		// getView is the content of the dialog, and this view is the listener for its buttons.
		dialog = new ConfirmDialogView(context.getMainViewModule(), "选择做法", getView()).setScalexMargin(40);
		dialog.setButton("取　消", "确　认");
		dialog.setHaveSplitLine(false).showScale(660, this);

		this.view.doLayout();
	}

	public void initData(ComboFoodItemWithNum item) {
		Food food;
		if (data != null) {
			food = data.getFood();
		} else {
			food = item.getFood();
		}
		FoodPractice[] ps = food.getPractices();
		
		// Clears the earlier groups so that a repeated call does not add them a second time.
		vlayout.removeAll();
		if (ps != null) {
			List<FoodPractice> list = Arrays.asList(ps);
			grouping(list, food);
		}
	}
	
	private void grouping(List<FoodPractice> list, Food food) {
		// Splits the list by the category name of its first entry, then recurses on the rest. For
		// categories A, B, A, C, the groups are A(1st, 3rd), then B, then C, so groups appear in
		// first-seen order. The recursion goes one level deeper for each distinct category.
		if (list == null || list.size() <= 0) {
			return;
		}
		List<FoodPractice> same = new ArrayList<FoodPractice>();
		List<FoodPractice> noSame = new ArrayList<FoodPractice>();
		for (int i = 0; i < list.size(); i++) {
			if (StringTool.equals(list.get(0).getPracticeCategoryName(), list.get(i).getPracticeCategoryName())) {
				same.add(list.get(i));
			} else {
				noSame.add(list.get(i));
			}
		}
		FoodPractice[] Practices = same.toArray(new FoodPractice[0]);
		initData(Practices, food, list.get(0).getPracticeCategoryName());
		grouping(noSame, food);
	}
	
	public void initData(FoodPractice[] allPractices, Food food, String groupName) {
		initPractice(allPractices, food, groupName);
	}

	private void initPractice(FoodPractice[] allPractices, Food food, String groupName) {
		FoodPractice[] sps = allPractices;
		if (sps == null) {
			return;
		}
		{
			ILayout practice = ui.newLineLayout();
			// Whether a group is shown as multi-select or single-select depends only on its first
			// practice.
			String s = sps[0].isMultiSelect() ? (groupName + "(多选)") : (groupName + "(单选)");
			practiceCategoryName = ui.newLabel(s, ui.newScaleFont(16));
			practiceCategoryName.setForeground(new Color(0x000000));
			practice.add(practiceCategoryName, new LayoutParams(500, -2).setGravity(3));
			vlayout.add(practice, new LayoutParams(ui, -1, 20).setScaleMargins(ui, 0, 10, 0, 0));
		}
		{
			
			SimplePracticeViewFactory factory = new SimplePracticeViewFactory(ui, 120, 40, 14);
			factory.setScaleMargin(8, 10);
			practicesPageView = ui.newPageView(factory);
			practicesPageView.setBackGroundColor(0x00000000);

			SimplePracticeData[] datas = new SimplePracticeData[sps.length];
			FoodPractice dfp = null;
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new SimplePracticeData(this, practicesPageView, sps[i], foodPractices, food, practiceChangeListener);

				// 判断是不是修改菜品时修改规格	并且在初始，添加了默认做法
				FoodPractice[] practices = getCurrentItem().getPractices();
				
				// When the item already has practices, the selection is replaced by them; the same
				// copy happens on each pass through the loop. Otherwise the last default practice
				// in the group is kept.
				if (practices != null) {
					//用当前项已有的做法替换已选做法
					foodPractices.clear();
					for (FoodPractice foodPractice : practices) {
						foodPractices.add(foodPractice);
					}
				} else if (sps[i].isDefault()) {
					dfp = sps[i];
				}
			}
			if (dfp == null) {
				// If the group has no default, its first practice is used.
				dfp = sps[0];
			}
			boolean needDefault = true;
			// A default is needed only when no selected practice has the same category id; for
			// example, if the item already chose one from this category, that category's default
			// is dropped from defaultPractices.
			for (FoodPractice sfp : foodPractices) {
				if (sfp != null && sfp.getPracticeCategoryId() == dfp.getPracticeCategoryId()) {
					needDefault = false;
					break;
				}
			}
			if (needDefault && !defaultPractices.contains(dfp)) {
				defaultPractices.add(dfp);
			}
			if (!needDefault && defaultPractices.contains(dfp)) {
				defaultPractices.remove(dfp);
			}
			// Adds the defaults that are not yet in the selection, with no duplicates.
			for (FoodPractice d : defaultPractices) {
				if (!foodPractices.contains(d)) {
					foodPractices.add(d);
				}
			}
			
			practicesPageView.setDatas(datas, false);
			int height;
			if (ui.getWindowHeight() == 768) {
				// Rows = ceil(count/4). One row gives 1 unit; more rows give rows*1.2 units. A
				// unit is 50 when the window height is 768 and 70 otherwise; for example, 6
				// practices in a 1080-high window give 2*1.2*70 = 168.
				height = (int) (((Math.ceil(datas.length / 4.0f)==1)?1:(Math.ceil(datas.length / 4.0f)*1.2)) * 50);
			} else {
				height = (int) (((Math.ceil(datas.length / 4.0f)==1)?1:(Math.ceil(datas.length / 4.0f)*1.2)) * 70);
			}
			
			vlayout.add(practicesPageView.toJPanel(), new LayoutParams(-1, height).setScaleMargins(ui, 0, 10, 0, 0));
			vlayout.doLayout();
		}
	}

	@Override
	public void onClick(IView v) {
	}

	@Override
	public boolean onClicked(boolean ok) {

		// The superclass decides whether the dialog closes, using the select view that updateInfo
		// fills.
		practiceSelectView.setFoodPracticeSplit(foodPracticeSplit);
		boolean close = foodPracticeSplit.onClicked(ok, practiceSelectView);
		
		// The practice selector is told about the end only when the dialog is actually closing.
		if(close)foodPracticeSelect.onSelectedEnd(ok);// 点击窗口关闭
		return close;
	}

	@Override
	protected void updateInfo(PracticeSelectView practiceSelectView) {
		
		ComboFoodItemWithNum item = getCurrentItem();
		// Shows the current item's info and count, then loads the item into the select view.
		practiceSelectView.setFoodInfo(item.getInfo(false, 0), item.getNum());
		practiceSelectView.initData(item);
		
	}
	
	public ILayout getView() {
		return view;
	}
	
	@Override
	public void onUpdate(ITextField field) {
	}
	
	public void updateScrollControlView() {
		// The previous-page button is enabled once the view is scrolled down. The next-page button
		// is enabled while the content extends below the visible height.
		scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
		scrollControlView.getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
	}
	
	public FoodPractice[] getFoodPractices() {
		// An empty selection is returned as null rather than as an empty array.
		return foodPractices.isEmpty() ? null : foodPractices.toArray(new FoodPractice[foodPractices.size()]);
	}

	public void setPracticeChangeListener(PracticeChangeListener practiceChangeListener) {
		// Only rows built after this call, such as those from a clear-all rebuild, get the new
		// listener.
		this.practiceChangeListener = practiceChangeListener;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

}
