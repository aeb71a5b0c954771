/*
 * Shows the practice (做法) choices for one combo food and keeps the chosen practices in
 * foodPractices. initData(ComboFoodItemWithNum) resets the view and sets the quantity input. Then
 * grouping splits the food's practices by category name and hands each group to initPractice
 * through ui.invokeLater, which adds a header row and a page of PracticeData items to vlayout.
 * foodPractices is handed to every PracticeData and returned live by getListPractices, so
 * selections and added defaults are shared state. Quantity changes reach onUpdate and are
 * forwarded to the FoodPracticeSplit when one is set.
 */
package com.px.order.view.combo;

import unnamed.Color;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.ITextField;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.combo.dialog.practice.PracticeData;
import com.px.order.view.combo.dialog.practice.PracticeViewFactory;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.NumInput;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PracticeSelectView implements EditListener {

    private static final String TAG = "PracticeSelectView";

    private final ILabel title;
    private ILayout layout;
    private final UiBuilder ui;
    private PageViewData<PaintSelectItemView, SelectItemData> practicesPageView;

    private final NumInput numInput;

    private ComboFoodItemWithNum comboNumItem;

    private ILabel practiceCategoryName;

    private ILayout vlayout;
    private IScrollLayout scroll;

    private String foodName;

    private FoodPracticeSplit foodPracticeSplit;
    /**
     * Holds the defaults that initPractice put into foodPractices for categories with no
     * selection; each later group re-adds every entry still held here.
     */
    private final List<FoodPractice> defaultPractices = new ArrayList<>();

    /** 保存 */
    private List<FoodPractice> foodPractices;

    private PracticeChangeListener practiceChangeListener;
    /**
     * Builds a header row, with the title taking the spare width and a read-only integer quantity
     * input with minimum 1, above a scroll area with its vertical bar hidden. The vlayout inside
     * that scroll area receives one header and one page per practice group. itemWidth and
     * itemHeight size only this first page view, which initPractice replaces.
     */
    public PracticeSelectView(UiBuilder ui, Color labelColor, int itemWidth, int itemHeight) {
        this.ui = ui;
        foodPractices = new ArrayList<>();
        layout = ui.newVerticalLineLayout();
        {
            /* 第一行 说明 */
            ILayout up = ui.newLineLayout();
            layout.add(up, new LayoutParams(ui, -1, 30));
            {
                title = ui.newLabel(" ", ui.newScaleFont(1, 16));
                title.setForeground(labelColor);
                up.add(title, new LayoutParams(0, -2)
                        .setGravity(80)
                        .setWeight(1));

                ITextField field = ui.newTextField("");
                // Registering this view as edit listener routes quantity changes made through
                // numInput to onUpdate.
                field.addEditListener(this);
                field.setEditable(false);
                field.setHorizontalAlignment(0);
                field.setFont(ui.newScaleFont(16));
                field.setEmptyBackGround(true);
                field.setForeground(labelColor);
                LayoutParams inputLayoutParams = new LayoutParams(ui, 33, 30)
                        .setGravity(16)
                        .setScaleMargins(ui, 5, 0, 5, 0);
                numInput = new NumInput(ui, field, inputLayoutParams,
                        true, ui.scaleFont(30), 0, false);
                numInput.setMinValue(1.0);
                numInput.setNumInt(true);
                numInput.getView().setBackGroundColor(0);
                up.add(numInput.getView().toJPanel(), new LayoutParams()
                        .setScaleMargins(ui, 10, 0, 0, 0));
            }

            /* 第二行 菜谱 */
            vlayout = ui.newVerticalLineLayout();
            scroll = ui.newScrollLayout(null, null, vlayout,
                    new LayoutParams(-1, -2));
            scroll.setShowVerticalScroll(false);

            // With the vertical bar hidden, wheel events are mapped to offsets: a positive
            // rotation moves by rate -20, any other rotation, zero included, by 20.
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
            PracticeViewFactory factory = new PracticeViewFactory(ui, itemWidth, itemHeight, 14);
            factory.setScaleMargin(8, 10);
            practicesPageView = PageViewData.newPageView(ui, factory);

            vlayout.setBackGroundColor(0);
            scroll.setBackGroundColor(0);
            layout.add(scroll.toJPanel(), new LayoutParams(-1, 0)
                    .setWeight(1).setScaleMargins(ui, 0, 20, 0, 0));
        }
    }

    public ILayout getLayout() {
        return layout;
    }

    public void setLayout(ILayout layout) {
        this.layout = layout;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Title reads 为 "name" xN 选择做法, with N produced from foodNum by NumTool.intToFloat.
     */
    public void setFoodInfo(String foodName, int foodNum) {
        this.foodName = foodName;
        this.title.setText("为 \"" + foodName + "\" x" +
                NumTool.intToFloat(foodNum) + " 选择做法");
    }
    /** 获取在做法选择页面所选的做法 */
    public FoodPractice[] getFoodPractices() {
        // Returns a new array of the selections, or null rather than an empty array when nothing
        // is selected.
        return foodPractices.isEmpty() ? null : foodPractices.toArray(new FoodPractice[foodPractices.size()]);
    }
    /** 获取在做法选择页面所选的做法 */
    public List<FoodPractice> getListPractices() {
        // The live list is returned, so a caller's changes alter this view's selections.
        return foodPractices;
    }
    /** 初始化做法数据 */
    public void initData(ComboFoodItemWithNum comboNumItem) {
        // comboNumItem is kept for clearPractice. A food with no practices clears the selections,
        // page view and rows, blanks the title, hides the quantity input and returns.
        this.comboNumItem = comboNumItem;
        Food food = comboNumItem.getFood();
        FoodPractice[] practices = food.getPractices();
        if (practices == null || practices.length < 1) {
            foodPractices.clear();
            practicesPageView.setDatas(new SelectItemData[0], false);
            vlayout.removeAll();
            vlayout.doLayout();

            title.setText(" ");
            numInput.getView().setVisibility(4);
            return;
        } else {
            numInput.getView().setVisibility(0);
        }
        // ↓ 计算数量
        int num = (foodPracticeSplit == null ? comboNumItem.getNum() : foodPracticeSplit.getMaxNum()) / 100;

        // num is the item's count, or the split's maximum when a split is set, divided by 100. A
        // count of 300 gives 3, so the input allows up to 3 and stays shown; 100 gives 1 and hides
        // it.
        if (num > 1) {
            numInput.setMaxValue(num);
            numInput.getView().setVisibility(0);
        } else {
            numInput.getView().setVisibility(4);
        }

        numInput.setValue(String.valueOf(num));
        vlayout.removeAll();
        defaultPractices.clear();
        if (practices != null) {
            List<FoodPractice>list = Arrays.asList(practices);
            // 对做法分组
            grouping(list,comboNumItem.getPractices(),food, comboNumItem.getSpecification());
        }
    }
    /** 做法分组 */
    private void grouping(List<FoodPractice>list, FoodPractice[] selectedPractices, Food food, FoodSpecification specification) {
        // Splits list into the practices whose category name matches the first entry's and the
        // rest, emits the first set as one group, then recurses on the rest until it is empty. For
        // categories A, B, A, C the groups are [A, A], [B], [C], so groups follow first appearance
        // and recursion depth equals the number of distinct names.
        if (list != null && list.size() > 0) {
            List<FoodPractice> same = new ArrayList<>();
            List<FoodPractice> noSame = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (StringTool.equals(list.get(0).getPracticeCategoryName(), list.get(i).getPracticeCategoryName())) {
                    same.add(list.get(i));
                } else {
                    noSame.add(list.get(i));
                }
            }
            FoodPractice[] Practices =same.toArray(new FoodPractice[0]);
            initData(Practices,selectedPractices, food, specification, list.get(0).getPracticeCategoryName());
            grouping(noSame, selectedPractices, food, specification);
        }
    }
    /**
     * Defers building one group to ui.invokeLater, so its row is added after this call returns;
     * selecteds is accepted but not passed on.
     */
    public void initData(final FoodPractice[] allPractices, final FoodPractice[] selecteds, final Food food,
                         final FoodSpecification specification, final String groupName) {
        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                initPractice(allPractices, food, specification, groupName);
            }
        });
    }
    /** 对做法进行区分 */
    private void initPractice(FoodPractice[] allPractices,Food food, FoodSpecification specification, String groupName) {
        FoodPractice[] practices = allPractices;
        if (practices != null) {
            ILayout practice = ui.newLineLayout();
            String s= practices[0].isMultiSelect()?groupName+"(多选)":groupName+"(单选)";
            practiceCategoryName = ui.newLabel(s, ui.newScaleFont(16));
            practiceCategoryName.setForeground(new Color(0x0));
            practice.add(practiceCategoryName, new LayoutParams(0, -2)
                    .setGravity(80)
                    .setWeight(1));
            vlayout.add(practice,new LayoutParams(ui,-1,20)
                    .setScaleMargins(ui,0,10,0,0));
            {
                PracticeViewFactory factory = new PracticeViewFactory(ui, 100, 50, 14);
                factory.setScaleMargin(8, 10);
                // Each group replaces practicesPageView with its own page built at 100 by 50, so
                // after all groups run the field refers to the last group's page.
                practicesPageView = PageViewData.newPageView(ui, factory);
                practicesPageView.setBackGroundColor(0);
                PracticeData[] datas = new PracticeData[practices.length];
                FoodPractice dfp = null;
                for (int i = 0; i < datas.length; i++) {
                    // Every PracticeData shares foodPractices and the listener. dfp ends as the
                    // last practice flagged isDefault, or the first practice when none is.
                    datas[i] = new PracticeData(practicesPageView, practices[i], foodPractices, food, specification,practiceChangeListener);
                    if (practices[i].isDefault()) {
                        dfp = practices[i];
                    }
                }
                if (dfp == null) {
                    dfp = practices[0];
                }

                boolean needDefault = true;

                // A default is needed only when no selected practice has dfp's category id; if one
                // does, dfp is neither added nor kept in defaultPractices.
                for (FoodPractice sfp : foodPractices) {
                    if (sfp != null
                            && sfp.getPracticeCategoryId() == dfp.getPracticeCategoryId()) {
                        needDefault = false;
                        break;
                    }
                }
                // defaultPractices holds each default at most once and drops a default once its
                // category has a selection. It is cleared each time a food is shown.
                if (needDefault && !defaultPractices.contains(dfp)) {
                    defaultPractices.add(dfp);
                }
                if (!needDefault && defaultPractices.contains(dfp)) {
                    defaultPractices.remove(dfp);
                }
                // Re-adds every remembered default, earlier groups' included, skipping those
                // already selected so foodPractices gets no duplicates.
                for (FoodPractice dp : defaultPractices) {
                    if (!foodPractices.contains(dp)) {
                        foodPractices.add(dp);
                    }
                }

                practicesPageView.setDatas(datas, false);
                practicesPageView.notifyDataSetChanged();
                // Groups from grouping always hold at least one practice, so datas[0] and
                // practices[0] exist.
                if (datas.length > 0) {
                    datas[0].updatePractice();
                }
                int height;
                // Height fits rows of four items: 70 per row when the window height is 768 and 90
                // otherwise. Five practices give ceil(5/4) = 2 rows, so 140 or 180.
                if (ui.getWindowHeight() == 768) {
                    height = (int) (70 * Math.ceil(datas.length / 4f));
                } else {
                    height = (int) (90 * Math.ceil(datas.length / 4f));
                }
                vlayout.add(practicesPageView.toJPanel(),
                        new LayoutParams(-1, height)
                                .setScaleMargins(ui, 0, 10, 0, 0));
                vlayout.doLayout();
            }
        }
    }

    /**
     * Drops every selection and rebuilds from the stored comboNumItem, so
     * initData(ComboFoodItemWithNum) must have run first; categories left empty get their defaults
     * again.
     */
    public void clearPractice() {
        foodPractices.clear();
        initData(comboNumItem);
        layout.doLayout();
    }

    @Override
    public void onUpdate(ITextField textField) {
        // The input's long value is divided by 10000 to get the count; 30000 becomes 3, which goes
        // into the title and, when a split is set, to onSplit.
        int newNum = (int) (numInput.getLongValue() / 10000);
        setFoodInfo(foodName, newNum);

        if (foodPracticeSplit != null) {
            foodPracticeSplit.onSplit(newNum);
        }
    }

    /**
     * Set before initData so the quantity uses the split's maximum; null falls back to the item's
     * own count.
     */
    public void setFoodPracticeSplit(FoodPracticeSplit foodPracticeSplit) {
        this.foodPracticeSplit = foodPracticeSplit;
    }

    public FoodPracticeSplit getFoodPracticeSplit() {
        return foodPracticeSplit;
    }

}
