/*
 * A dish-picking panel for the ordering screen, built as a vertical layout: a title row with
 * food-type tabs, a search box and a sort combo; the food page body; and a bottom row with order
 * buttons plus either paging buttons or a dish count. Search edits are debounced through
 * lazySearch and applied on the UI thread to FoodPageView. Button clicks reach onClick by view id.
 * From there they go to orderFood, which may first open a card-number and/or people-count dialog
 * depending on restaurant settings, or to savePreOrdain. Each path ends by queuing an
 * OrderFoodTask or SavePreordainTask on the client task module, and every OrderFoodTask also gets
 * the phoneOrder and preOrder values set from outside.
 */
package com.px.order.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.food.Food;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.task.OrderFoodTask;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleLeftItem;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.LazyLoading;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.OptionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks from the bottom buttons, whose view ids are the CMD_ constants, and to
 * selection changes from the sort combo box.
 */
public class FoodSelectView implements ClickListener, SelectItemChangeListener{

	private static final String TAG = "FoodSelectView";

	protected final PxClientModuleManager context;

	protected final IOrderView orderView;
	
	private final ILineLayout view;

	private final OrderViewSet set;

	private final FoodSorterTool foodSorter;

	private OptionButton printKitchen;

	private final CComboBox<ObjLabel<String>, String> sortButton;

	private FoodTypeView foodTypeView;
	
	private ITextField searchInput;
	
	private LayoutParams buttonLayoutParams;
	
	private FoodPageView foodPageView;
	
	/**
	 * Both stay null until their setters are called, and are handed unchanged to each
	 * OrderFoodTask; a non-null phoneOrder also overrides the memos and option in orderFood.
	 */
	private ServerOrder phoneOrder = null;
	private ServerOrder preOrder = null;
	
	private PageButtonView pageButtonView;
	
	private ILabel info;

	private boolean isPreordain = false;
	
	/**
	 * Time of the last accepted dine-in click, used for the 500 ms repeat-click guard in onClick;
	 * starting at 0 lets the first click through.
	 */
	private long orderTimestamp = 0;
	
	/**
	 * These values become view ids on the buttons built in addBottom and are matched in onClick;
	 * CMD_CHANGE_SORTER is given to the sort combo box instead.
	 */
	private static final int CMD_ORDER_FOOD = 2;
	private static final int CMD_ORDER_FOOD_TAKE_OUT = 3;
	private static final int CMD_CHANGE_SORTER = 4;
	private static final int CMD_TEMP_FOOD = 5;
	private static final int CMD_SAVE_PREORDAIN = 6;
	private static final int CMD_ORDER_PREORDAIN = 7;
	
	/**
	 * Built with a 250 delay and doSearch; the search field's EditListener calls onChange on every
	 * edit.
	 */
	private final LazyLoading lazySearch = new LazyLoading(250, new Runnable() {
		
		@Override
		public void run() {
			doSearch();
		}
	});
	
	/**
	 * Reads the search text on the UI thread and keeps only the part before the first "&&&", or,
	 * if that is absent, before the first "..."; for example "rice...x" filters by "rice". A text
	 * with neither marker is used whole.
	 */
	private void doSearch() {
		context.getUiBuilder().invokeLater(new Runnable() {

			@Override
			public void run() {
				String text = searchInput.getText();
				if(text !=  defaultValue) {
					int index = text.indexOf("&&&");
					if(index <0) {
						index = text.indexOf("...");
					}
					if(index >=0) {
						text = text.substring(0, index);
					}
					foodPageView.onFilterChanged(text);
				}
			}
			
		});
	}
	
	/**
	 * Placeholder hint given to the search field in addTitle.
	 */
	private final String defaultValue = "输入助记码搜索";
	
	/**
	 * Builds the sort combo around a clickable label that forwards its clicks to the combo, fills
	 * it with the sorter names and registers this object for selection changes, then builds the
	 * three rows.
	 */
	public FoodSelectView(PxClientModuleManager context,IOrderView orderView, boolean soldOut, boolean preordain) {
		super();
		this.context = context;
		this.orderView = orderView;
		UiBuilder ui = context.getUiBuilder();
		this.view = ui.newVerticalLineLayout();
		this.set = context.getOrderFoodViewModule().getOrderViewSet();
		this.foodSorter = new FoodSorterTool();
		TextStyle font = ui.newScaleFont(14);
		ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		sortButton = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, font), idInput, CMD_CHANGE_SORTER);
		idInput.setOnClickListener(sortButton);
		sortButton.add(foodSorter.getSorterNames());
		sortButton.setMaxHeight(ui.scaleFont(500));
		sortButton.setSelectItemChangeListener(this);
		initView(soldOut, preordain);
	}

	/**
	 * foodPageView must be created first: FoodTypeView takes it, addTitle registers a listener on
	 * it and addBottom asks it whether paging is used.
	 */
	private void initView(boolean soldOut, boolean preordain) {
		this.foodPageView = new FoodPageView(context, orderView, soldOut);
		this.foodTypeView = new FoodTypeView(context, foodPageView, soldOut, context.getUiBuilder().scaleFont(60));
		addTitle();
		addBody();
		addBottom(soldOut, preordain);
	}
	
	private void addTitle() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout title = ui.newLineLayout();
		searchInput = ui.newTextField("", defaultValue);
		searchInput.setEmptyColor(Color.GRAY);
		searchInput.setFont(ui.newScaleFont(14));
		searchInput.setEmptyBackGround(true);
		searchInput.addEditListener(new EditListener() {
			
			@Override
			public void onUpdate(ITextField textField) {
				lazySearch.onChange();
			}
		});
		// Weight 1 lets the type tabs take the width left after the fixed-width search box, whose
		// width lp is later reset by onItemWidthChange.
		title.add(foodTypeView.getView(), new LayoutParams(0, ui.scaleFont(60)).setWeight(1));
		LayoutParams lp = new LayoutParams(ui.scaleWidth(148), ui.scaleFont(60)).setScaleMargins(ui, 0,0, 1,0);
		ImageInput imgInput = new ImageInput(ui, "/img/Search_ico.png", searchInput, ui.scaleFont(30));
		title.add(imgInput.getView(), lp);
		// onInfoChange refreshes whichever of pageButtonView or info addBottom created; the other
		// stays null, hence both null checks.
		foodPageView.setPageViewListener(new PageViewListener() {
			
			@Override
			public void onInfoChange() {
				if(pageButtonView != null) {
					pageButtonView.updateInfo();
				}
				if(info != null) {
					info.setText("共" + foodPageView.getPageView().getItemCount() + "道");
				}
			}

			@Override
			public void onItemWidthChange(int itemWidth) {
				// Keeps the search box as wide as one food item.
				lp.width = itemWidth;
				if(buttonLayoutParams != null) {
					// With scaleFont(10) giving 10 and an item width of 150, the margin becomes
					// 160 and the width 150. Both bottom buttons share this one LayoutParams, so
					// both follow the new width; it is null when addBottom built no paired
					// buttons.
					buttonLayoutParams.startMargin = (ui.scaleFont(10) + itemWidth);
					buttonLayoutParams.width   = itemWidth;
					Log.d(TAG, "buttonLayoutParams = %s", buttonLayoutParams);
				}
				// Re-layout is needed for the changed widths to take effect.
				title.doLayout();
			}
		});
		view.add(title, new LayoutParams(-1, -2));
	}

	private void addBody() {
		view.add(foodPageView.getView(), new LayoutParams(-1, 0).setWeight(1).setMargins(0, context.getUiBuilder().scaleFont(6), 0, 0));
	}
	
	/**
	 * Uses the default label color and the "/img/pay_no.png" background.
	 */
	private IView newButton(UiBuilder ui,TextStyle font, String buttonStr,int action) {
		return newButton(ui, font, ui.getDefaultLabelColor(), "/img/pay_no.png", buttonStr, action);
	}
	
	/**
	 * With soldOut no buttons are made. Otherwise preordain gives "save" and "save and order"
	 * buttons, snack mode gives take-out and dine-in buttons, and any other case gives a single
	 * order button beside a print-kitchen toggle.
	 */
	private void addBottom(boolean soldOut,boolean preordain) {
		this.isPreordain = preordain;
		UiBuilder ui = context.getUiBuilder();
		ILineLayout bottom = ui.newLineLayout();
		ILayout buttons = ui.newLineLayout();
		int btHeight = ui.scaleFont(60);
		if(!soldOut) {
			IView bt1  = null;
			int btWidth = ui.scaleFont(150);
			TextStyle font = ui.newScaleFont(22);
			IView bt2;
			if(preordain) {
				bt1 = newButton(ui, font, "保存订单", CMD_SAVE_PREORDAIN);
				bt2 = newButton(ui, font, "保存并下单", CMD_ORDER_PREORDAIN);
			}else if(context.getClientSetModule().getRSet().getSnack()) {
				bt1 = newButton(ui, font, Color.WHITE, "/img/order/out.png", "外　带", CMD_ORDER_FOOD_TAKE_OUT);
				bt2 = newButton(ui, font, Color.WHITE, "/img/order/in.png", "堂　食", CMD_ORDER_FOOD);
			}else {
				bt2 = newButton(ui, font, Color.WHITE, "/img/order/in.png", "下　单", CMD_ORDER_FOOD);
				// printKitchen is created only in this branch and stays null otherwise; onClick
				// checks for that.
				printKitchen = new OptionButton(ui, -12040614, ui.newScaleFont(1,14), new Color(-357376), new Color(-9606277), "打印/n后厨单", "不打印/n后厨单", 0, true);
				printKitchen.setWidth(88);
				printKitchen.setListener(new SelectChangeListener() {
					
					@Override
					public void onSelectChange(int id, int selectAction) {
						if(!printKitchen.isTrue()) {
							context.getMainViewModule().showToast("本单不打印后厨单！");
						}
						Log.d(TAG, "printKitchen = %s", printKitchen.isTrue());
					}
				});
			}
			// One shared LayoutParams for both paired buttons so that onItemWidthChange can resize
			// them together.
			buttonLayoutParams = new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(10), 0);
			buttonLayoutParams.startMargin = (ui.scaleFont(120 + 40));
			// bt1 is set only in the preordain and snack branches.
			if(bt1 != null) {
				buttons.add(bt1, buttonLayoutParams);
				buttons.add(bt2, buttonLayoutParams);
			}else {
				if(printKitchen != null) {
					buttons.add(printKitchen.getView(), new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(15), 0));
				}
				// The single order button gets its own LayoutParams, so onItemWidthChange does not
				// move or resize it.
				buttons.add(bt2, new LayoutParams(btWidth, btHeight).setMargins(ui.scaleFont(160), 0, 0, 0));
			}
		}
		bottom.add(buttons);
		bottom.add(ui.newLineLayout(), new LayoutParams(0, 0).setWeight(1));
		// Exactly one of pageButtonView and info is created, matching the null checks in
		// onInfoChange.
		if(foodPageView.isPageView()) {
			pageButtonView = new PageButtonView(ui, set);
			bottom.add(pageButtonView.getView(), new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));
			foodPageView.setPageButtonView(pageButtonView);
		}else {
			info = ui.newLabel("共0道", ui.newScaleFont(14));
			info.setHorizontalAlignment( 4);
			info.setForeGround(Color.WHITE);
			bottom.add(info, new LayoutParams(ui, 120, -2).setMargins(0, ui.scaleFont(2), 0, 0));
		}
		view.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));

	}

	/**
	 * The frame and its label both carry the action as view id and this object as click listener,
	 * so a click on either one reaches onClick with the same id.
	 */
	private IView newButton(UiBuilder ui, TextStyle font, Color color, String img, String buttonStr,int action) {
		ILayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageRepeat(false);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}

	/**
	 * Shows a dine-in or take-out dialog holding a card-number field (at most 10 chars) when
	 * isUseCard is set, and a people field (1 to 99, at most 2 chars, starting at "1") when
	 * isSnackPeople is set. On OK it writes the values into serverOrder and queues the
	 * OrderFoodTask.
	 */
	public void useCardAndSnackPeopleView(ServerOrder serverOrder, boolean isPrintKitchen, boolean isUseCard,boolean isSnackPeople) {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout frame = ui.newFrameLayout();
		TextStyle font = ui.newScaleFont(20);
		ValidateInput cardInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, false));
		cardInput.setEditFilter(new CharEditFilter(true, false, false).setMaxLength(10));

		int inputHeight = ui.scaleFont(50);
		int inputWidth = ui.scaleFont(260);

		ITextField peopleInput = ui.newTextField("1");
		LayoutParams inputLayoutParams = new LayoutParams(ui.scaleFont(148), inputHeight).setGravity(16).setScaleMargins(ui, 6, 0, 6, 0);
		NumInput peopleInputV = new NumInput(ui, peopleInput, inputLayoutParams, true, ui.scaleFont(50), 0);
		peopleInputV.setMinValue(1);
		peopleInputV.setMaxValue(99);
		peopleInput.setFont(ui.newScaleFont(20));
		peopleInput.setHorizontalAlignment(0);
		peopleInput.setEmptyBackGround(true);
		peopleInput.setEditFilter(new CharEditFilter(true, false, false).setMaxLength(2));
		ILineLayout frameInputView = ui.newVerticalLineLayout();
		if(isUseCard) {
			addInput(ui, "牌号", cardInput.getView(), frameInputView, inputWidth, inputHeight, 0);
		}
		if(isSnackPeople){
			addInput(ui, "人数", peopleInputV.getView(), frameInputView, inputWidth, inputHeight, 23);
		}
		frame.add(frameInputView, new LayoutParams(-2,-2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(1));
		ConfirmListener listener = new ConfirmListener() {
			
			@Override
			public boolean onClicked(boolean ok) {
				if(ok) {
					if(isUseCard) {
						serverOrder.setCardId(cardInput.getText());
					}
					if(isSnackPeople){
						int people;
						try {
							// Text that does not parse, such as an empty field, becomes 0 and is
							// rejected just below.
							people = Integer.parseInt(peopleInputV.getText());
						} catch (NumberFormatException e) {
							people = 0;
						}
						if(people<1){
							context.getMainViewModule().showToast("人数需大于0!");
							// Returns false and queues no task, so nothing is sent until a count
							// of at least 1 is given.
							return false;
						}
						serverOrder.setPeople(people);
						// Only with both snack mode and the people-count setting are the
						// must-select dishes added, one portion per person.
						if(context.getClientSetModule().getRSet().getSnack() && context.getClientSetModule().getRSet().getFastFoodNeedPersonNum()) {//快餐一人一份菜
							initMustSelectFood(serverOrder);
						}
					}
					context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView, 
							phoneOrder, preOrder, foodPageView, isPrintKitchen));
				}
				return true;
			}
		};
		ConfirmDialogView confirmDialogView;
		if(serverOrder.isTake()) {
			confirmDialogView = new ConfirmDialogView(context.getMainViewModule(), "外 带", frame);
		}else {
			confirmDialogView = new ConfirmDialogView(context.getMainViewModule(), "堂 食", frame);
		}
		confirmDialogView.setHaveCloseButton(true);
		confirmDialogView.setHaveSplitLine(false);
		// The card field gets focus only after the dialog is shown, and only when it is present.
		confirmDialogView.showScale(343, listener);
		if(isUseCard){
			cardInput.getInput().requestViewFocus();
		}
	}

	/**
	 * option is 0 for dine-in and 16 for take-out as passed from onClick; a null order from
	 * getOrder does nothing. The three settings pick the path: snack with card and people opens
	 * the combined dialog, snack with card only opens a keypad dialog, snack with people only
	 * opens the people dialog, and anything else, including every non-snack case, queues the task
	 * at once.
	 */
	public void orderFood(int option, boolean isPrintKitchen) {
		ServerOrder serverOrder = getOrder();
		if(serverOrder != null){
			serverOrder.setOption(option);
			// An attached phone order overrides the memos and also replaces the option just set.
			if(phoneOrder != null) {
				serverOrder.setMemos(phoneOrder.getMemos());
				serverOrder.setOption(phoneOrder.getOption());
			}
			boolean isSnack = context.getClientSetModule().getRSet().getSnack();
			boolean isUseCard = context.getClientSetModule().getRSet().getUseCard();
			boolean isSnackPeople = context.getClientSetModule().getRSet().getFastFoodNeedPersonNum();//快餐是否人数
			if(isSnack && isUseCard && isSnackPeople) {//牌号、人数弹框
				useCardAndSnackPeopleView(serverOrder, isPrintKitchen, isUseCard, isSnackPeople);
			}else if(isSnack && isUseCard) {
				UiBuilder ui = context.getUiBuilder();
				ILayout frame = ui.newFrameLayout();
				boolean showNumKeyBoard = true;
				ITextField cardInput;
				if(showNumKeyBoard) {
					ILayout inputLayout = ui.newFrameLayout();
					inputLayout.setBackGroundColor(-1250066);
					cardInput = ui.newTextFieldNoListener("", "请输入牌号");
					inputLayout.add(cardInput, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
					cardInput.setEmptyBackGround(true);
					cardInput.setFont(ui.newScaleFont(24));
					CharEditFilter filter = new CharEditFilter(true, false, false).setMaxLength(10);
					cardInput.setEditFilter(filter);
					NumKeyBoard keyBoard = new NumKeyBoard(ui);
					ILayout center = ui.newVerticalLineLayout();
					center.add(inputLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(70)).setGravity(1));
					center.add(keyBoard, new LayoutParams(-1, -2).setGravity(1).setScaleMargins(ui, 0, 2, 0, 0));
					// The keypad writes into the same field under the same 10-character filter, so
					// tapped and typed input follow one limit.
					keyBoard.setTextField(cardInput);
					keyBoard.setFilter(filter);
					frame.add(center, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 30, 0, 30, 0));
				}else {
					TextStyle font = ui.newScaleFont(20);
					ValidateInput mCardInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
					mCardInput.setEditFilter(new CharEditFilter(true, false, false).setMaxLength(10));
					frame.add(mCardInput.getView(), new LayoutParams(ui.scaleFont(300), ui.scaleFont(60)).setGravity(17));
					cardInput = mCardInput.getInput();
				}
				ITextField field = cardInput;
				ConfirmListener listener = new ConfirmListener() {
					
					@Override
					public boolean onClicked(boolean ok) {
						if(ok) {
							// The field text becomes the card id as entered; then the task is
							// queued.
							serverOrder.setCardId(field.getText());
							context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView, 
									phoneOrder, preOrder, foodPageView, isPrintKitchen));
						}
						return true;
					}
				};
				new ConfirmDialogView(context.getMainViewModule(), "牌 号", frame)
					.setHaveSplitLine(false)
					.showScale(showNumKeyBoard ? 610 : 300, listener);
				cardInput.requestViewFocus();
			}else if(isSnack && isSnackPeople) {//仅仅弹框
				useCardAndSnackPeopleView(serverOrder, isPrintKitchen, false, isSnackPeople);
			}else {
				context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView, 
						phoneOrder, preOrder, foodPageView, isPrintKitchen));
			}
		}
	}

	/**
	 * Uses a default label LayoutParams with gravity 16.
	 */
	private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int width, int inputHeight,int top) {
		addInput(ui, label, input, inputs, width, inputHeight, new LayoutParams().setGravity(16), top);
	}

	private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int width, int inputHeight,
	                      LayoutParams labelLayoutParams, int top) {
		ILineLayout layout = ui.newLineLayout();
		ILabel mLabel = ui.newLabel(label, ui.newScaleFont(18));
		layout.add(mLabel, labelLayoutParams);
		layout.add(input, new LayoutParams(width, -1).setScaleMargins(ui, 20, 0, 0, 0));
		// Desktop rows fill the column width; Android rows use a fixed scaled width of 315.
		if(!context.getUiBuilder().isAndroid()) {
			inputs.add(layout, new LayoutParams(-1, inputHeight).setScaleMargins(ui, 0, top, 0, 0));
		}else {
			inputs.add(layout, new LayoutParams(ui.scaleFont(315), inputHeight).setScaleMargins(ui, 0, top, 0, 0));
		}
	}

	public void loadFoodData() {
		foodPageView.loadFoodData();
		foodTypeView.loadFoodData();
	}
	
	public void clearFilter() {
		searchInput.setText("");
	}
	
	protected ServerOrder getOrder() {
		return orderView.getOrder(false);
	}
	
	public FoodLabelData findFood(String foodId, boolean combo) {
		return foodPageView.findFood(foodId, combo);
	}
	
	public void preFoodPage() {
		foodPageView.prePage();
	}
	
	public void nextFoodPage() {
		foodPageView.nextPage();
	}
	
	public void focusSearch() {
		searchInput.requestViewFocus();
	}
	
	/**
	 * Cuts the text at the same markers as doSearch. A non-empty result other than "order All" is
	 * looked up, the box is cleared and orderSearchFood tries to order the matches; if it reports
	 * false, the matches are shown instead. Empty text just clears the box, and "order All" also
	 * orders every food.
	 */
	private void doSearchFood(boolean focus) {
		String searchText = searchInput.getText();
		Log.d(TAG, "searchText=%s", searchText);
		int index = searchText.indexOf("&&&");
		if(index <0) {
			index = searchText.indexOf("...");
		}
		if(index >=0) {
			searchText = searchText.substring(0, index);
		}
		if(StringTool.isNotEmpty(searchText) && !StringTool.equals(searchText, "order All")) {
			List<FoodLabelData> foods = foodPageView.getFoods(searchText);
			searchInput.setText("");
			if(foods != null){
				boolean order = foodPageView.orderSearchFood(foods);
				if(!order) {
					foodPageView.setCurrentDatas(foods);
				}
			}
		}else {
			clearFilter();
			if(StringTool.equals(searchText, "order All")){
				foodPageView.orderAllFood();
			}
		}
		if(focus) {
			focusSearch();
		}
	}
	
	/**
	 * Searches without focusing, then requests focus through invokeLater so that it runs after the
	 * UI updates already queued.
	 */
	public void orderSearchFood() {
		doSearchFood(false);
		context.getUiBuilder().invokeLater(new Runnable() {
			
			@Override
			public void run() {
				focusSearch();
			}
		});
	}
	
	public FoodPageView getFoodPageView() {
		return foodPageView;
	}

	public ILineLayout getView() {
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch(view.getId()) {
		case CMD_ORDER_FOOD:
			Log.d(TAG, "点击 堂食");
			long nowTime = TimeTool.currentTimeMillis();
			// ignore repeated clicks within 500 ms
			synchronized(this) {
				if(nowTime - orderTimestamp < 500){
					break;
				}else{
					orderTimestamp = nowTime;
				}
			}
			Log.d(TAG, "点击 下单");
			// A joined-table order whose table set no longer matches is refused with a toast.
			if(isJoinTableOrderView() && checkChanged()){
				context.getMainViewModule().showToast("联台内桌台已更改，请重新进入联台区操作");break;
			}
			// Snack mode always prints the kitchen ticket; otherwise the toggle decides, and
			// without a toggle printing stays on.
			if(context.getClientSetModule().getRSet().getSnack()) {
				orderFood(0, true);
			}else if(printKitchen != null){
				orderFood(0, printKitchen.isTrue());
			}else {
				orderFood(0, true);
			}
			break;
		case CMD_ORDER_FOOD_TAKE_OUT:
			Log.d(TAG, "点击 外带");
			// Take-out uses option 16 and always prints the kitchen ticket.
			orderFood(16, true);
			break;
		case CMD_TEMP_FOOD:
			orderView.inputTempFood();
			break;
		case CMD_SAVE_PREORDAIN:
			Log.d(TAG, "点击 保存预订单");
			savePreOrdain(false);
			break;
		case CMD_ORDER_PREORDAIN:
			Log.d(TAG, "点击 下单预订单");
			savePreOrdain(true);
			break;
		default:break;
		}
	}
	
	/**
	 * Returns false only when the stored joined-table info and its current version from the table
	 * module both exist and their table-name arrays have the same non-zero length with equal names
	 * at every index. Everything else returns true: missing info, a length change or any mismatch.
	 * For example, old [A,B] and new [B,A] give count 0, so the result is true.
	 */
	private boolean checkChanged() {
		JoinTableInfo oldInfo = orderView.getJoinTableInfo();
		if(oldInfo != null) {
			JoinTableInfo newInfo = context.getClientTableModule().getJoinTableInfoById(oldInfo.getId());
			if(newInfo != null) {
				String[] oldTableNames = oldInfo.getTableNames();
				String[] newTableNames = newInfo.getTableNames();
				int oldLength = ArrayTool.arrayLength(oldTableNames);
				int newLength = ArrayTool.arrayLength(newTableNames);
				if(oldLength > 0 && newLength > 0 && oldLength == newLength) {
					int count = 0;
					for(int i=0;i<newTableNames.length;i++) {
						String newName = newTableNames[i];
						if(StringTool.equals(newName, oldTableNames[i])) {
							count ++;
						}
					}
					if(oldLength == count) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean checkTables(String[] oldTableNames, String[] newTableNames) {
		return false;
	}

	public void updateFoodsView() {
		foodPageView.updateFoodsView();
	}

	public void updateFoodsData() {
		foodPageView.run();
	}

	public void listSouldOutFoods(List<FoodLabelData> items) {
		foodPageView.listSouldOutFoods(items);
	}
	
	public void setPhoneOrder(ServerOrder phoneOrder) {
		this.phoneOrder = phoneOrder;
	}
	
	public void setPreOrder(ServerOrder preOrder) {
		this.preOrder = preOrder;
	}
	
	public ServerOrder getPhoneOrder() {
		return phoneOrder;
	}
	
	public ServerOrder getPreOrder() {
		return preOrder;
	}

	@Override
	public void onSelectItemChanged(Object box) {
		// The page view re-sorts only when changeSorter reports true for the new index.
		if(foodSorter.changeSorter(sortButton.getSelectedIndex())) {
			foodPageView.onFoodSorterChanged(foodSorter.getCurrentSorter());
		}
	}
	
	private void savePreOrdain(boolean order) {
		// order false only saves the preorder; true saves it and places the order.
		context.getClientTaskModule().addClientTask(new SavePreordainTask(context, orderView.getPreordainInfo(), getOrder(), order));
	}

	public OptionButton getPrintKitchen() {
		return printKitchen;
	}

	public boolean isJoinTableOrderView() {
		return orderView.isJoinTableOrderView();
	}
	
	//初始化必点菜
	public void initMustSelectFood(ServerOrder order) {
		// Starts from a copy of the order's current foods and adds each must-select food with its
		// default no-extra-price practice and a quantity of people × 10000. A sold-out food is
		// added only if its remaining stock is at least people × 100; for example, 3 people need a
		// remaining stock of 300 and get a quantity of 30000. newFoods, passed to getNewOrder,
		// then replaces the order's food array.
		Food[] mustSelectFoods = context.getClientFoodModule().getMustSelectFoods();
		if(mustSelectFoods!=null && mustSelectFoods.length>0){
			ArrayList<SingleOrder> newFoods =new ArrayList<>();
			newFoods.addAll(ArrayTool.toList(order.getFoods()));
			int num = 1;
			// A people count below 1 is treated as 1.
			if(order.getPeople()>=1){
				num = order.getPeople();
			}
			for (Food food : mustSelectFoods) {
				SingleFoodLabelData data = new SingleFoodLabelData(context, food, orderView);
				SingleLeftItem item = new SingleLeftItem(data);
				item.setPractice(food.getDefaultNoAddPricePractice());
				if(!data.isSoldOut() || data.getSoldOutRemain() >= num*100) {
					item.setNumOnly(num*10000);
					item.getNewOrder(newFoods, null, false);
				}
			}
			order.setFoods(newFoods.toArray(new SingleOrder[newFoods.size()]));
		}
	}
}
