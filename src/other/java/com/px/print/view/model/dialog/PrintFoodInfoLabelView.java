/*
 * Builds a dialog that lists foods under their type names, plus combo foods under the type named
 * 套餐, each with a checkbox, and queues a food-info label print for the checked items. The
 * constructor loads foods and combos, and init() groups the foods by type name. show() must be
 * called next: it builds and displays the dialog and fills checkBoxsMap, which onSelectChange and
 * print() read. Checking a type header toggles that type's items, while the wheel and the
 * ScrollControlView page the list and refresh the paging buttons. print() checks the copy count,
 * gathers the checked items and hands a task to the client task module.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.view.model.PrintModelMainView;
import com.px.print.view.model.ScrollControlView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the listener for its own dialog's buttons, type header checkboxes and wheel events.
 */
public class PrintFoodInfoLabelView extends MouseWheelListener implements ClickListener, SelectChangeListener,
        ClientTask {

    private static final String TAG = PrintFoodInfoLabelView.class.getSimpleName();
    public static final int CMD_CLOSE = -1;
    public static final int CMD_PRINT = 0;

    private final UiBuilder ui;
    private final ComboFood[] comboFoods;
    private final Food[] foods;
    /**
     * Maps a type name (dictionary content) to the foods of that type; init() fills it and show()
     * looks lists up by each header's name.
     */
    private final HashMap<String, ArrayList> foodsMap = new HashMap<>();
    /**
     * Maps a dictionary id to a type name; show() creates one header checkbox per entry.
     */
    private final HashMap<String, String> foodsTypeMap = new HashMap<>();
    /**
     * Maps a numeric type id (NumTool.atoi of the dictionary id) to that header's item checkboxes.
     * The same number is the header's view id, which is how onSelectChange finds the items.
     */
    private final HashMap<Integer, ArrayList> checkBoxsMap = new HashMap<>();
    private final PxClientModuleManager context;
    private final PrintModelMainView printModelMainView;
    private ILayout view;
    private ILineLayout mainView;
    private ILineLayout pageView;
    private IScrollLayout scroll;
    private ScrollControlView scrollControlView;
    private ValidateInput numInput;
    /**
     * Copy count from the last accepted print() call; doTask reads it.
     */
    private int num = 1;
    private final String defaultNum = "1";
    /**
     * Selection from the last print() that found checked items; null until then.
     */
    private Food[] selectedFoods;
    private ComboFood[] selectedCombos;

    public PrintFoodInfoLabelView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
        this.context = context;
        this.printModelMainView = printModelMainView;
        ui = context.getUiBuilder();
        foods = context.getClientFoodModule().getFoods();
        comboFoods = context.getClientFoodModule().getComboFoods();
        init();
    }

    private void init() {
        IDic[] foodTypes = context.getClientDicModule().listDic(3);
        for (int i = 0; i < foodTypes.length; i++) {
            IDic dic = foodTypes[i];
            foodsTypeMap.put(dic.getId(), dic.getContent());
        }
        // Groups foods by type name: the first food of a name creates its list and later ones
        // append. A type id missing from foodsTypeMap yields a null name, so those foods collect
        // under the null key, which show() never looks up. Two ids that share one name also share
        // one list.
        for (int i = 0; i < foods.length; i++) {
            Food food = foods[i];
            String foodType = food.getCommodity().getType();
            String foodTypeStr = foodsTypeMap.get(foodType);
            if (foodsMap.containsKey(foodTypeStr)) {
                if (foodsMap.get(foodTypeStr) == null) {
                    ArrayList foodsList = new ArrayList();
                    foodsList.add(food);
                    foodsMap.put(foodTypeStr, foodsList);
                } else {
                    foodsMap.get(foodTypeStr).add(food);
                }
            } else {
                ArrayList foodsList = new ArrayList();
                foodsList.add(food);
                foodsMap.put(foodTypeStr, foodsList);
            }
        }
    }

    public void show() {
        Font font = ui.newFont(14);

        view = ui.newVerticalLineLayout();
        IFrameLayout title = ui.newFrameLayout();
        IImageButton close = ConfirmDialogView.newCloseButton(ui);
        close.setActionCommand(CMD_CLOSE);
        close.setOnClickListener(this);
        title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
        view.add(title.toJPanel(), new LayoutParams(-1,
                -2).setScaleMargins(ui, 0, 20, 20, 0));


        ILineLayout numLine = ui.newLineLayout();
        numLine.add(ui.newLabel("打印份数：", font), new LayoutParams(16));
        numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui,
                font, "每个单品打印份数"));
        numInput.setEditFilter(new NumEditFilter(0, 0D,
                99D));
        numLine.add(numInput.getView(), new LayoutParams(ui.scaleFont(180), ui.scaleFont(30)).setScaleMargins(ui, 40,
                0, 0, 0));
        view.add(numLine.toJPanel(), new LayoutParams(-1,
                -2).setScaleMargins(ui, 20, 0, 0, 0));


        view.add(ui.newLabel("选择要打印的菜品：（一次打印过多菜品条码会导致打印机过热，建议一次打印50个。", font), new LayoutParams(-1,
                -2).setScaleMargins(ui, 20, 10, 0, 0));

        mainView = ui.newLineLayout();

        pageView = ui.newVerticalLineLayout();
        // Iterates in HashMap order, so headers appear in no fixed order by id or name.
        Iterator<Map.Entry<String, String>> iter = foodsTypeMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String id = entry.getKey();
            String content = entry.getValue();
            // 餐饮菜品（处理TYPE并添加到界面）
            ICheckBox typeBox = newCheckBox(ui.scaleFont(14), content,
                    ui.newScaleFont(14));
            // The header's id is the parsed type id, the same key stored into checkBoxsMap below,
            // so onSelectChange can map a header back to its items.
            typeBox.setId(NumTool.atoi(id));
            typeBox.setSelectChangeListener(this);
            ArrayList<ICheckBox> subBoxs = new ArrayList<>();
            pageView.add(typeBox, new LayoutParams().setScaleMargins(ui, 0, 5, 0, 0));
            // The type named 套餐 lists every combo food instead of looking up foodsMap, and its
            // items carry a MyFood built with combo set to true.
            if (StringTool.equals(content, "套餐")) {
                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        ComboFood comboFood = comboFoods[i];
                        ICheckBox subBox = newCheckBox(ui.scaleFont(14), comboFood.getName(),
                                ui.newScaleFont(14));
                        subBox.setTag(new MyFood(true).setComboFood(comboFood));
                        subBoxs.add(subBox);
                        pageView.add(subBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
                    }
                }
            } else {
                // The lookup is by name, matching how init() keyed foodsMap; a type with no foods
                // gets a header with an empty item list.
                ArrayList subFoodsList = foodsMap.get(content);
                if (subFoodsList != null) {
                    int subSize = subFoodsList.size();
                    for (int i = 0; i < subSize; i++) {
                        Food food = (Food) subFoodsList.get(i);
                        ICheckBox subBox = newCheckBox(ui.scaleFont(14), food.getName(), ui.newScaleFont(14));
                        subBox.setTag(new MyFood(false).setFood(food));
                        subBoxs.add(subBox);
                        pageView.add(subBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
                    }
                }
            }
            // Stored even when the list is empty, so every header id has an entry.
            checkBoxsMap.put(NumTool.atoi(id), subBoxs);
        }
        scroll = ui.newScrollLayout(null, null, pageView, null);
        scroll.toJPanel().addMouseWheelListener(this);
        ILayout left, down;
        left = ui.newVerticalLineLayout();
        down = ui.newFrameLayout();
        // 左边主菜品层
        down.add(scroll.toJPanel(), new LayoutParams(-1, -1));
        left.add(down.toJPanel(),
                new LayoutParams(-1,
                        -1));
        mainView.add(left, new LayoutParams(ui.scaleFont(500),
                -1).setScaleMargins(ui, 25, 0, 0, 0));
        // getView starts with the previous-page button disabled because the list opens at its top;
        // onClick recomputes both buttons after each page step.
        scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30)) {

            @Override
            public IView getView() {
                this.getPrePage().setEnable(false);
                return super.getView();
            }

            @Override
            public void onClick(IView v) {
                super.onClick(v);
                updateScrollControlView();
            }
        };

        mainView.add(scrollControlView.getView(), new LayoutParams(16));
        view.add(mainView, new LayoutParams(-1,
                ui.scaleFont(378)).setScaleMargins(ui, 0, 10, 0, 20));

        ColorPanel printButton = new ColorPanel(ui, "打印", ui.newScaleFont(20), new Color(-12040614), new Color(-357375), Color.WHITE, Color.WHITE);
        printButton.setOnClickListener(this);
        view.add(printButton.setId(CMD_PRINT), new LayoutParams(ui, 100, 40).setGravity(1));
        context.getMainViewModule().showCenterDialog(view.toJPanel(), ui.scaleFont(600), ui.scaleFont(600));
    }

    @Override
    public void onClick(IView v) {
        // CMD_PRINT and CMD_CLOSE select the action; any other id is ignored.
        switch (v.getId()) {
            case CMD_PRINT:
                print();
                break;
            case CMD_CLOSE:
                close();
                break;
        }
    }

    private void close() {
        context.getMainViewModule().closeDialog(view.toJPanel());
    }

    public void updateScrollControlView() {
        // Previous is enabled while the offset is below 0, and next while offset plus view height
        // exceeds height. For example, offset -300, view height 800 and height 378 enable both; at
        // offset -422, 378 is not greater than 378, so next turns off.
        scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
        scrollControlView.getNextPage().setEnable(
                scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
    }

    private ICheckBox newCheckBox(int size, String text, Font font) {
        ICheckBox checkBox = ui.newCheckBox(size);
        checkBox.setText(text);
        checkBox.setFont(font);
        return checkBox;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        // The header id indexes checkBoxsMap, and an id with no entry does nothing. selectAction 1
        // checks every item and any other value unchecks them; for example, unticking header 5
        // clears every item of type 5.
        ArrayList<ICheckBox> subCheckBoxs = checkBoxsMap.get(id);
        int size = subCheckBoxs == null ? 0 : subCheckBoxs.size();
        for (int i = 0; i < size; i++) {
            ICheckBox checkBox = subCheckBoxs.get(i);
            checkBox.setChecked(selectAction == 1);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int rotation = e.getWheelRotation();
        // A positive rotation moves the offset by -20 and any other value, including 0, by +20;
        // the buttons are refreshed afterward.
        if (rotation > 0) {
            scroll.addYOffByRate(-20);
        } else {
            scroll.addYOffByRate(20);
        }
        updateScrollControlView();
    }

    private void print() {
        String text = numInput.getText();
        // Blank input resets the field and prints one copy. A value that parses below 1, such as
        // 0, shows a toast and returns before any selection is read.
        if (StringTool.isEmptyOrBlank(text)) {
            numInput.setText(defaultNum);
            text = "1";
        } else if (NumTool.atoi(text) < 1) {
            context.getMainViewModule().showToast("打印份数小于1份！");
            return;
        }
        // Kept in a field; the queued task takes its own copy below.
        num = NumTool.atoi(text);

        ArrayList<Food> selectFoods = new ArrayList<>();
        ArrayList<ComboFood> selectCombos = new ArrayList<>();
        // Items are gathered in checkBoxsMap's HashMap order, which need not match the on-screen
        // order. Only item boxes are in these lists, so each tag is a MyFood.
        Iterator<Map.Entry<Integer, ArrayList>> iter = checkBoxsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ArrayList> entry = iter.next();
            ArrayList<ICheckBox> content = entry.getValue();
            if (content != null) {
                int size = content.size();
                for (int i = 0; i < size; i++) {
                    ICheckBox box = content.get(i);
                    if (box != null && box.isChecked()) {
                        MyFood mFood = (MyFood) box.getTag();
                        // The combo flag set in show() decides which getter holds the item.
                        if (mFood.isCombo()) {
                            selectCombos.add(mFood.getComboFood());
                        } else {
                            selectFoods.add(mFood.getFood());
                        }
                    }
                }
            }
        }
        // Nothing is queued when both lists are empty; a toast tells the user instead.
        if (selectFoods.size() < 1 && selectCombos.size() < 1) {
            context.getMainViewModule().showToast("未选择任何打印菜品");
        } else {
            // Each queued task keeps its own copy of the selection and the count, so a second print
            // click before it runs does not replace them.
            final Food[] taskFoods = selectFoods.toArray(new Food[selectFoods.size()]);
            final ComboFood[] taskCombos = selectCombos.toArray(new ComboFood[selectCombos.size()]);
            final int taskNum = num;
            // The same arrays are also recorded in the shared fields that doTask reads.
            selectedFoods = taskFoods;
            selectedCombos = taskCombos;
            // The printer id is read from printModelMainView when the queued task runs, not at
            // click time.
            context.getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient client) {
                    client.getPrintClient().printFoodInfoLabel(taskNum, taskFoods, taskCombos,
                            printModelMainView.getPrintId());
                }
            });
        }

    }

    @Override
    public void doTask(PxClient client) {
        // Uses the shared fields from the last print() that found a selection. Before any such
        // call the arrays are null and the count is 1.
        client.getPrintClient().printFoodInfoLabel(num, selectedFoods, selectedCombos, printModelMainView.getPrintId());
    }

    /**
     * 内部类：内部左子选框和菜品数据包装
     */
    class MyFood {
        private ComboFood comboFood;
        private Food food;
        /**
         * Decides which of comboFood and food print() reads; show() sets only the matching one.
         */
        private boolean combo;

        public MyFood(boolean combo) {
            this.combo = combo;
        }

        public boolean isCombo() {
            return combo;
        }

        public void setCombo(boolean combo) {
            this.combo = combo;
        }

        public Food getFood() {
            return food;
        }

        public MyFood setFood(Food food) {
            this.food = food;
            return this;
        }

        public ComboFood getComboFood() {
            return comboFood;
        }

        public MyFood setComboFood(ComboFood comboFood) {
            this.comboFood = comboFood;
            return this;
        }
    }
}
