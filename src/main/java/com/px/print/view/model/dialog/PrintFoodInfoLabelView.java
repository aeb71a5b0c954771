/*
 * Builds and runs a dialog where the user ticks single dishes and set meals, grouped by category,
 * and prints label entries for them on one printer. The constructor loads both dish arrays. When
 * at least one array is non-empty, init groups the single dishes into foodsMap by category name.
 * show must run next: it adds a checkbox for each dictionary category, with a checkbox for each
 * dish beneath it, and records each category's item boxes in checkBoxsMap. Clicks go through
 * onClick to close or to print, and print turns the ticked boxes into a JSON list for the
 * presenter.
 */
package com.px.print.view.model.dialog;

import com.px.print.presenter.PrintModelMainContract;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.GsonUtil;
import com.px.print.template.CodeFoodTemplate;
import com.px.print.to.PrintTestTO;
import com.px.print.view.model.ScrollControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.ActivityHost;
import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ColorPanel;
import unnamed.ControllerView;
import unnamed.DataSession;
import unnamed.DishInfo2;
import unnamed.Dish;
import unnamed.LayoutParams;
import unnamed.MouseWheelHandler;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.NameValuePair;
import unnamed.NumericUtils;
import unnamed.PanelBuilder;
import unnamed.Placeholder;
import unnamed.RangeValidator;
import unnamed.SelectChangeListener;
import unnamed.SelectableView;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.ViewHost2;
import unnamed.WrapperView;
import unnamed.ConfirmDialogView2;
import unnamed.WheelEvent;

public class PrintFoodInfoLabelView extends MouseWheelHandler implements ClickListener3, SelectChangeListener {
  public static final String TAG = "PrintFoodInfoLabelView";
  /**
   * 所有菜品信息
   */
  public final Dish[] foods;
  /**
   * Set meals; show lists them only under the category whose name is "套餐".
   */
  public final DishInfo2[] comboFoods;
  /**
   * Filled by print from the ticked boxes, so both arrays stay null until a print gets past its
   * validation.
   */
  public Dish[] selectedFoods;
  public DishInfo2[] selectedCombos;
  /**
   * Category name to a list of Dish, built by init. The key is null for dishes whose type code is
   * missing from foodsTypeMap, and show never reads that key.
   */
  public final HashMap<String, ArrayList> foodsMap = new HashMap<>();
  /**
   * 菜品类型字典表
   */
  public final HashMap<String, String> foodsTypeMap = new HashMap<>();
  /**
   * Parsed category code to the item checkboxes shown under that category, filled by show and read
   * by print and onSelectChange.
   */
  public final HashMap<Integer, ArrayList> checkBoxsMap = new HashMap<>();
  public PrintModelMainContract.MainPresenter mPresenter;
  /**
   * The printer id and receipt type are copied unchanged into each PrintTestTO that print sends.
   */
  public long mPrinterId;
  public int mPrinterType;
  public final ViewFactory ui;
  public final ModuleRegistry2 context;
  public WrapperView numInput;
  public PanelBuilder view;
  public ModeView mainView;
  public ModeView pageView;
  public DataSession scroll;
  /**
   * Copy count from the last print attempt that passed validation; it is sent as the PrintTestTO
   * count.
   */
  public int num = 1;
  public ScrollControlView scrollControlView;
  public static final int CMD_PRINT = 0;
  public static final int CMD_CLOSE = -1;
  public final String defaultNum = "1";

  /**
   * When both dish arrays are empty, the constructor logs and returns before it stores the
   * presenter or printer fields and before init, so foodsMap stays empty.
   */
  public PrintFoodInfoLabelView(final ModuleRegistry2 context, long mPrinterId, PrintModelMainContract.MainPresenter mPresenter, int mPrinterType) {
    this.context = context;
    this.ui = context.getHost();
    this.foods = context.getFood().getFoods();
    this.comboFoods = context.getFood().getSetMeals();
    if (CollectionUtils.isEmpty(foods) && CollectionUtils.isEmpty(comboFoods)) {
      AppLog.error(TAG, "foods & combofoods is null,retry please!");
      return;
    }
    this.mPresenter = mPresenter;
    this.mPrinterId = mPrinterId;
    this.mPrinterType = mPrinterType;
    init();
  }

  /**
   * Works on the container that show stores in view, so it can only be called after show.
   */
  private void close() {
    ViewHost2 host = context.getMainView();
    PanelBuilder view = this.view;
    view.pack();
    host.closeDialog(view);
  }

  private void init() {
    // Each dictionary entry maps a category code to its display name. The same map later drives
    // the category list and order in show.
    NameValuePair[] array = context.getDic().getDutyShifts(3);
    for (NameValuePair nvp : array) {
      //菜品类型字典表
      foodsTypeMap.put(nvp.getKey(), nvp.getValue());
    }
    //所有菜品
    if (CollectionUtils.isEmpty(foods)) {
      return;
    }
    // Groups each dish by the display name of its type code. For example, two dishes whose code
    // maps to the same name end up in one list under that name.
    for (int i = 0; i < foods.length; i++) {
      Dish food = foods[i];
      //菜品类型
      String foodsTypesCode = food.getCommodity().getType();
      //找到该菜对应的菜品类型名称
      String type = foodsTypeMap.get(foodsTypesCode);
      //菜品map是否存在该菜品类型的数据：
      //  不存在：新建列表存储该菜品
      //  存在：更新列表
      if (!foodsMap.containsKey(type)) {
        List<Dish> foodList = new ArrayList<>();
        foodList.add(food);
        foodsMap.put(type, (ArrayList) foodList);
      } else {
        if (foodsMap.get(type) == null) {
          ArrayList<Dish> foodList = new ArrayList<>();
          foodList.add(food);
          foodsMap.put(type, foodList);
        } else {
          foodsMap.get(type).add(food);
        }
      }
    }
  }

  private CashierScreen newCheckBox(int fontSize, String title, TextStyle ts) {
    CashierScreen panel = ui.createCheckBox(fontSize);
    panel.setText(title);
    panel.setFont(ts);
    return panel;
  }

  /**
   * Validates the copy count, gathers the ticked dishes from every category, builds one
   * CodeFoodTemplate for each dish, and sends them all as one JSON print request.
   */
  private void print() {
    //接收打印数量
    String numStr = numInput.getOwnerText();
    // A blank field is filled with defaultNum, so an empty input prints one copy.
    if (TextUtils2.isNullOrBlank(numStr)) {
      numInput.setText(defaultNum);
      numStr = defaultNum;
    } else {
      //判断打印数量是否小于1
      if (NumericUtils.parseLeadingInt(numStr) < 1) {
        context.getMainView().showToast("打印份数小于1份！");
        return;
      }
    }
    // The count is parsed again here because the blank case skipped parsing above.
    num = NumericUtils.parseLeadingInt(numStr);

    List<Dish> selectedFoodList = new ArrayList<>();
    List<DishInfo2> selectedComboFoodList = new ArrayList<>();
    //遍历checkBoxsMap里的单品和套餐复选框，收集被选中的菜品
    Iterator<Map.Entry<Integer, ArrayList>> it = checkBoxsMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, ArrayList> entry = it.next();
      ArrayList data = entry.getValue();
      if (data != null) {
        for (int i = 0, len = data.size(); i < len; i++) {
          CashierScreen checkBox = (CashierScreen) data.get(i);
          if (checkBox != null && checkBox.isChecked()) {
            MyFood myFood = (MyFood) checkBox.getTag();
            // Combo boxes carry a DishInfo2 and single-item boxes carry a Dish. The flag
            // picks which getter holds the value.
            if (myFood.isCombo()) {
              selectedComboFoodList.add(myFood.getComboFood());
            } else {
              selectedFoodList.add(myFood.getFood());
            }
          }
        }
      }
    }
    // With nothing ticked in either list, the method shows a toast and stops before any request is
    // built.
    if (selectedFoodList.size() < 1 && selectedComboFoodList.size() < 1) {
      context.getMainView().showToast("未选择任何打印菜品");
      return;
    }
    //转换为数组
    selectedFoods = selectedFoodList.toArray(new Dish[selectedFoodList.size()]);
    selectedCombos = selectedComboFoodList.toArray(new DishInfo2[selectedComboFoodList.size()]);

    PrintTestTO printTestTO = new PrintTestTO();
    printTestTO.setPrinterId(mPrinterId);
    printTestTO.setReceiptType(mPrinterType);
    printTestTO.setCount(num);
    List<CodeFoodTemplate> list = new ArrayList<>();
    for (Dish item : selectedFoods) {
      CodeFoodTemplate codeFoodTemplate = new CodeFoodTemplate();
      codeFoodTemplate.setCode(item.getCommodityCode());
      codeFoodTemplate.setName(item.getName());
      // The casts to long drop any fractional part of these values.
      codeFoodTemplate.setPriceUnit((long) item.getCommodityStateValue());
      codeFoodTemplate.setPriceUnitVip((long) item.getCommodityState());
      list.add(codeFoodTemplate);
    }
    for (DishInfo2 item : selectedCombos) {
      CodeFoodTemplate codeFoodTemplate = new CodeFoodTemplate();
      codeFoodTemplate.setCode(item.getId());
      // The prefix marks set meals apart from single dishes that share the same name on the label.
      codeFoodTemplate.setName("【套】" + item.getName());
      codeFoodTemplate.setPriceUnit((long) item.getPrice());
      codeFoodTemplate.setPriceUnitVip((long) item.getVipPrice());
      list.add(codeFoodTemplate);
    }
    // Single dishes come first in the JSON list, followed by set meals, each group in the order
    // the boxes were scanned.
    printTestTO.setJson(GsonUtil.toJson(list));
    //开始打印
    mPresenter.printTest(printTestTO);
  }

  @Override
  public void mouseWheelMoved(WheelEvent e) {
    // Consuming the wheel event stops it from reaching outer components; the page buttons are then
    // refreshed to match the new scroll offset.
    e.consume();
    updateScrollControlView();
  }

  @Override
  public void onClick(View2 source) {
    // Dispatches on the clicked view's id, which is compared with CMD_CLOSE (-1) and CMD_PRINT
    // (0). Any other id is ignored.
    switch (source.getId()) {
      case CMD_CLOSE:
        close();
        break;
      case CMD_PRINT:
        print();
        break;
    }
  }

  @Override
  public void onSelectChange(int index, int checked) {
    // index is the id of the category checkbox, which show sets to the same parsed code it uses as
    // the checkBoxsMap key.
    int serial = index;
    int s = checked;
    int n = 0;
    ArrayList<CashierScreen> list = checkBoxsMap.get(serial);
    if (list != null) {
      n = list.size();
    }
    if (list != null) {
      ArrayList<CashierScreen> checkBoxs = list;
      for (int k = 0; k < n; ++k) {
        CashierScreen checkBox = checkBoxs.get(k);
        // Only checked == 1 ticks the items; any other value unticks every box in that category.
        checkBox.setChecked(s == 1);
      }
    }
  }

  public void show() {
    // Builds the whole dialog from top to bottom: title with close button, copy-count row, hint
    // label, scrollable dish list with page buttons, and the print button. It then shows the
    // dialog at 600 by 600 scaled units.
    TextStyle ts = ui.createTextStyle(14);
    view = ui.createContainer();
    //标题部分
    PanelBuilder titlePanel = ui.createPanel();
    SelectableView closeButton = ConfirmDialogView2.createCloseButton(ui);
    closeButton.getItem(CMD_CLOSE);
    closeButton.setClickListener(this);
    titlePanel.insertChild(closeButton.getView(), ConfirmDialogView2.closeButtonParams(ui));
    titlePanel.pack();
    LayoutParams titlePanelParams = new LayoutParams(-1, -2);
    titlePanelParams.setMarginsFrom(ui, 0, 20, 20, 0);
    view.insertChild(titlePanel, titlePanelParams);
    //第一行
    PanelBuilder topPanel = ui.createRowPanel();
    topPanel.insertChild(ui.createLabel("打印份数：", ts), new LayoutParams(16));
    // The copy-count field that print reads from.
    numInput = new WrapperView(ui, ts, 10, WrapperView.create(ui, ts, "每个单品打印份数"));
    // The validator allows 0 to 99, but print still rejects any count below 1.
    numInput.setValidator(new RangeValidator(0, 0.0, 99.0));
    View2 numInputView = numInput.getView();
    LayoutParams numInputViewParams = new LayoutParams(ui.dimen(180), ui.dimen(30));
    numInputViewParams.setMarginsFrom(ui, 40, 0, 0, 0);
    topPanel.insertChild(numInputView, numInputViewParams);
    topPanel.pack();
    LayoutParams topPanelParams = new LayoutParams(-1, -2);
    topPanelParams.setMarginsFrom(ui, 20, 0, 0, 0);
    view.insertChild(topPanel, topPanelParams);
    //第二行
    ControllerView seleLabel = ui.createLabel("选择要打印的菜品：（一次打印过多菜品条码会导致打印机过热，建议一次打印50个。", ts);
    LayoutParams seleLabelParams = new LayoutParams(-1, -2);
    seleLabelParams.setMarginsFrom(ui, 20, 10, 0, 0);
    view.insertChild(seleLabel, seleLabelParams);
    mainView = ui.createRowPanel();
    pageView = ui.createContainer();
    // Categories come from HashMap iteration, so their order on screen is not tied to the
    // dictionary order.
    for (final Map.Entry<String, String> map : foodsTypeMap.entrySet()) {
      //菜品类型序号和名字
      String serialNumber = map.getKey();
      String typeName = map.getValue();
      //创建CheckBox
      CashierScreen spcb = newCheckBox(ui.dimen(14), typeName, ui.createTitleStyle(14));
      // The same parsed number is used as the checkbox id and as the checkBoxsMap key, so
      // onSelectChange can find this category's items. If two type codes parse to the same number,
      // the later list replaces the earlier one in the map.
      int tag = NumericUtils.parseLeadingInt(serialNumber);
      spcb.setId(tag);
      spcb.setSelectChangeListener((SelectChangeListener) this);
      ArrayList<CashierScreen> list = new ArrayList<>();
      LayoutParams spcbParams = new LayoutParams();
      spcbParams.setMarginsFrom(ui, 0, 5, 0, 0);
      pageView.insertChild(spcb, spcbParams);
      // The set-meal category takes its items from comboFoods; every other category looks up
      // foodsMap by its display name.
      if (TextUtils2.equalsNullSafe(typeName, "套餐")) {
        if (!CollectionUtils.isEmpty(comboFoods)) {
          for (int j = 0; j < comboFoods.length; j++) {
            DishInfo2 combo = comboFoods[j];
            View2 foodspcb = newCheckBox(ui.dimen(14), combo.getName(), ui.createTitleStyle(14));
            MyFood myFood = new MyFood(true).setComboFood(combo);
            foodspcb.setTag(myFood);
            list.add((CashierScreen) foodspcb);
            LayoutParams foodsPcbParams = new LayoutParams();
            foodsPcbParams.setMarginsFrom(ui, 20, 5, 0, 0);
            pageView.insertChild(foodspcb, foodsPcbParams);
          }
        }
      } else {
        // A category with no dishes still gets its own checkbox and an empty list in checkBoxsMap.
        ArrayList foods = foodsMap.get(typeName);
        if (foods != null) {
          for (int i = 0, len = foods.size(); i < len; i++) {
            Dish food = (Dish) foods.get(i);
            View2 foodspcb = newCheckBox(ui.dimen(14), food.getName(), ui.createTitleStyle(14));
            MyFood myFood = new MyFood(false).setFood(food);
            foodspcb.setTag(myFood);
            list.add((CashierScreen) foodspcb);
            LayoutParams foodsPcbParams = new LayoutParams();
            foodsPcbParams.setMarginsFrom(ui, 20, 5, 0, 0);
            pageView.insertChild(foodspcb, foodsPcbParams);
          }
        }
      }
      // The list is stored even when empty, so onSelectChange finds a list for every category
      // shown.
      checkBoxsMap.put(NumericUtils.parseLeadingInt(serialNumber), list);
    }
    scroll = ui.createScrollView(null, null, pageView, null);
    scroll.pack();
    // Wheel scrolling over the list calls mouseWheelMoved, which keeps the page buttons in sync.
    scroll.setMouseWheelListener((MouseWheelHandler) this);
    PanelBuilder scrollPanel = ui.createContainer();
    PanelBuilder scrollPP = ui.createPanel();
    PanelBuilder panel2 = scroll;
    panel2.pack();
    scrollPP.insertChild(panel2, new LayoutParams(-1, -1));
    scrollPP.pack();
    scrollPanel.insertChild(scrollPP, new LayoutParams(-1, -1));
    LayoutParams params2 = new LayoutParams(ui.dimen(500), -1);
    params2.setMarginsFrom(ui, 25, 0, 0, 0);
    mainView.insertChild(scrollPanel, params2);
    //第三行
    //滚动条和翻页按钮
    scrollControlView = new ScrollControlView(ui, scroll, ui.dimen(50), ui.dimen(30)) {
      @Override
      public View2 getView() {
        // The list starts at the top, so the previous-page button begins disabled.
        getPrePage().setEnable(false);
        return super.getView();
      }

      @Override
      public void onClick(View2 source) {
        super.onClick(source);
        updateScrollControlView();
      }
    };
    mainView.insertChild(scrollControlView.getView(), new LayoutParams(16));
    LayoutParams params3 = new LayoutParams(-1, ui.dimen(378));
    params3.setMarginsFrom(ui, 0, 10, 0, 20);
    view.insertChild(mainView, params3);
    //打印按钮
    ColorPanel printPanel = new ColorPanel(ui, "打印", ui.createTitleStyle(20), new Color(-12040614), new Color(-357375), Color.WHITE, Color.WHITE);
    printPanel.setClickListener(this);
    View2 printView = printPanel.getViewAt(0);
    LayoutParams printParams = new LayoutParams(ui, 100, 40);
    printParams.setGravity(1);
    view.insertChild(printView, printParams);
    ActivityHost mainView4 = context.getMainView();
    view.pack();
    // The container is packed before it is shown, and close packs it again before closing it.
    mainView4.showView(view, ui.dimen(600), ui.dimen(600));
  }

  /**
   * Enables previous-page only while the offset is below zero, and next-page while the offset plus
   * getViewHeight exceeds getHeight. For example, an offset of -100, a view height of 500 and a
   * height of 378 give 400 > 378, so both buttons are enabled.
   */
  public void updateScrollControlView() {
    scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
    scrollControlView.getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
  }

  /**
   * Attached as the tag of each dish checkbox. show fills only comboFood when the combo flag is
   * true and only food when it is false, and print reads the one the flag selects.
   */
  public class MyFood {
    public boolean combo;
    public DishInfo2 comboFood;
    public Dish food;

    public MyFood(boolean combo) {
      this.combo = combo;
    }

    public DishInfo2 getComboFood() {
      return comboFood;
    }

    public Dish getFood() {
      return food;
    }

    public boolean isCombo() {
      return combo;
    }

    public void setCombo(boolean combo) {
      this.combo = combo;
    }

    public MyFood setComboFood(DishInfo2 comboFood) {
      this.comboFood = comboFood;
      return this;
    }

    public MyFood setFood(Dish food) {
      this.food = food;
      return this;
    }
  }
}
