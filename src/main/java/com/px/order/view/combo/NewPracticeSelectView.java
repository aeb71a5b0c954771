/*
 * Builds a titled, scrollable panel that lets the user pick practices for one food. initData
 * splits the food's practices into sections by category name. Each section is a labelled page view
 * of NewPracticeData, all sharing the foodPractices list, which getFoodPractices returns as the
 * current choice. Default practices are tracked in a list owned by SimpleComboEditView, so that
 * view must be passed to initData before any section is built. When a food has no practices, and
 * also in hide, the list, title and page view are reset and the scroll area is hidden.
 */
package com.px.order.view.combo;

import unnamed.Color;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.combo.dialog.practice.NewPracticeData;
import com.px.order.view.combo.dialog.practice.NewPracticeViewFactory;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.combo.dialog.practice.PracticeViewFactory;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewPracticeSelectView
        implements EditListener {

    private static final String TAG = "PracticeSelectView";
    private ILayout bottom;
    /**
     * Fixed at construction and applied as the title's foreground colour.
     */
    private final Color labelColor;

    private ILayout vlayout;
    private ILabel practiceCategoryName;
    /**
     * Replaced in each initPractice call, so it always points to the most recently built section;
     * clearPractice and hide act only on that one.
     */
    private IPageView<PaintSelectItemView, SelectItemData> practicesPageView;

    /**
     * Handed to every NewPracticeData, so selections made in any section land in this same list
     * together with the default practices.
     */
    private final List<FoodPractice> foodPractices;

    private boolean sign;

    private String foodName;

    private FoodPracticeSplit foodPracticeSplit;

    private PracticeChangeListener practiceChangeListener;

    private UiBuilder ui;

    private SimpleComboEditView simpleComboEditView;
    private ILayout layout;
    private final ILabel title;

    private IScrollLayout scroll;

    private ComboGroupEditView ComboGroupEditView;//父级容器

    public NewPracticeSelectView(final UiBuilder ui, Color labelColor, int itemWidth, int itemHeight,
            ComboGroupEditView comboGroupEditView) {
        this.ComboGroupEditView = comboGroupEditView;
        this.ui = ui;
        this.labelColor = labelColor;
        this.foodPractices = new ArrayList<FoodPractice>();
        layout = ui.newVerticalLineLayout();
        ILayout up = ui.newLineLayout();
        layout.add(up, new LayoutParams(ui, -1, 30));
        title = ui.newLabel(" ", ui.newScaleFont(1, 16));
        vlayout = ui.newVerticalLineLayout();
        scroll = ui.newScrollLayout(null, null, vlayout, new LayoutParams(-1, -2));
        scroll.setShowVerticalScroll(false);
        // The vertical scrollbar is hidden, so the wheel does the scrolling: positive rotation
        // moves by -20, and zero or negative rotation moves by 20.
        scroll.toJPanel().addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                int r = e.getWheelRotation();
                if (r > 0) {
                    scroll.addYOffByRate(-20);
                } else {
                    scroll.addYOffByRate(20);
                }
            }
        });
        title.setForeground(labelColor);
        up.add(title, new LayoutParams(0, -2).setGravity(80).setWeight(1));
        vlayout.setBackGroundColor(0);
        scroll.setBackGroundColor(0);
        layout.add(scroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 20, 0, 0));
        // This page view is only the initial placeholder; each initPractice call replaces it with
        // one built from a NewPracticeViewFactory.
        PracticeViewFactory factory = new PracticeViewFactory(ui, 120, 50, 14);
        factory.setScaleMargin(8, 10);
        practicesPageView = ui.newPageView(factory);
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

    public void setFoodInfo(String foodName, int foodNum) {
        this.foodName = foodName;
        // For example, a food "X" with foodNum 2 gives a title of the form 为 "X" x<converted 2>
        // 选择做法.
        title.setText("为 \"" + foodName + "\" x" + NumTool.intToFloat(foodNum) + " 选择做法");
    }

    public FoodPractice[] getFoodPractices() {
        // Returns null, not an empty array, when nothing is selected.
        return foodPractices.isEmpty() ? null : foodPractices.toArray(new FoodPractice[foodPractices.size()]);
    }

    public void hide() {
        foodPractices.clear();
        practicesPageView.setDatas(new SelectItemData[0], false);
        title.setText(" ");
        scroll.setVisibility(4);
    }

    //初始数据
    public void initData(ComboFoodItemWithNum comboNumItem, SimpleComboEditView simpleComboEditView) {
        this.simpleComboEditView = simpleComboEditView;
        Food food = comboNumItem.getFood();
        FoodPractice[] practices = food.getPractices();
        // A food with no practices gets the same reset as hide, so sections left from an earlier
        // food are not shown.
        if (practices == null || practices.length < 1) {
            foodPractices.clear();
            practicesPageView.setDatas(new SelectItemData[0], false);
            title.setText(" ");
            scroll.setVisibility(4);
        } else {
            scroll.setVisibility(0);
            // Sections from the previous food are removed before regrouping.
            vlayout.removeAll();
            if (practices != null) {
                List<FoodPractice> list = Arrays.asList(practices);
                grouping(list, comboNumItem.getPractices(), food, comboNumItem.getSpecification());
            }
        }
    }

    //初始化做法3
    private void grouping(List<FoodPractice> list, FoodPractice[] getPractices, Food food,
            FoodSpecification getSpecification) {
        // Takes the category name of the first element, splits the list into matching and
        // non-matching practices, builds a section for the matches and then recurses on the rest
        // until the list is empty. Categories A, B, A, C give sections A (two items), B and C, in
        // order of first appearance.
        if (list != null && list.size() > 0) {
            List<FoodPractice> same = new ArrayList<>();
            List<FoodPractice> noSame = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // 把list中[ 0 ]元素的名称 与list所有元素比对 相同的放一起
                if (StringTool.equals(list.get(0).getPracticeCategoryName(), list.get(i).getPracticeCategoryName())) {
                    same.add(list.get(i));
                } else {
                    noSame.add(list.get(i));
                }
            }
            FoodPractice[] Practices = same.toArray(new FoodPractice[0]);
            initData(Practices, getPractices, food, getSpecification, list.get(0).getPracticeCategoryName());
            grouping(noSame, getPractices, food, getSpecification);//递归调用
        }
    }

    //初始化做法2
    public void initData(FoodPractice[] allPractices, FoodPractice[] selecteds, Food food,
            FoodSpecification specification, String groupName) {
        initPractice(allPractices, food, specification, groupName, selecteds);
    }

    //初始化做法1
    private void initPractice(FoodPractice[] allPractices, Food food, FoodSpecification specification,
            String groupName, FoodPractice[] selecteds) {
        // foodPractices is emptied at the start of every section and then refilled from selecteds
        // below.
        clearPractice();
        FoodPractice[] sps = allPractices;
        if (sps == null) {
            return;
        }
        String s = null;
        final ILayout practice = ui.newLineLayout();
        // Whether the label says multi-select or single-select is decided from the first practice
        // in the section.
        if (sps[0].isMultiSelect()) {
            s = groupName + "(多选)";
        } else {
            s = groupName + "(单选)";
        }
        practiceCategoryName = ui.newLabel(s, ui.newScaleFont(16));
        practiceCategoryName.setForeground(new Color(0x00ffffff));
        practice.add(practiceCategoryName, new LayoutParams(0, -2).setGravity(80).setWeight(1));
        vlayout.add(practice, new LayoutParams(ui, -1, 20).setScaleMargins(ui, 0, 10, 0, 0));
        NewPracticeViewFactory factory = new NewPracticeViewFactory(ui, 120, 50, 14);
        factory.setScaleMargin(8, 10);
        practicesPageView = ui.newPageView(factory);
        practicesPageView.setBackGroundColor(0);
        SelectItemData[] datas;
        NewPracticeData[] newdatas = new NewPracticeData[sps.length];
        FoodPractice dfp = null;
        // dfp ends as the last practice in the section marked default, or the first practice if
        // none is marked. After the loop, foodPractices holds exactly the passed-in selections.
        for (int i = 0; i < newdatas.length; ++i) {
            newdatas[i] = new NewPracticeData(this, practicesPageView, sps[i],
                    foodPractices, food, specification, practiceChangeListener);
            foodPractices.clear();
            if (selecteds != null) {
                foodPractices.addAll(Arrays.asList(selecteds));
            }
            if (sps[i].isDefault()) {
                dfp = sps[i];
            }
        }
        if (dfp == null) {
            dfp = sps[0];
        }
        boolean needDefault = true;
        // The default is not needed if any selected practice shares dfp's category id.
        for (FoodPractice sfp : foodPractices) {
            if (sfp != null && (sfp).getPracticeCategoryId()
                    == dfp.getPracticeCategoryId()) {
                needDefault = false;
                break;
            }
        }
        //默认做法处理
        if (needDefault
                && !simpleComboEditView.getDefaultPractices().contains(dfp)) {
            simpleComboEditView.getDefaultPractices().add(dfp);
        }
        if (!needDefault && simpleComboEditView.getDefaultPractices().contains(dfp)) {

            simpleComboEditView.getDefaultPractices().remove(dfp);
        }
        foodPractices.addAll(simpleComboEditView.getDefaultPractices());
        datas = newdatas;
        practicesPageView.setDatas(datas, false);
        if (datas.length > 0) {
            ((NewPracticeData) datas[0]).updatePractice();
        }
        //适配窗口高度 768
        int  twosList;
        // At a window height of exactly 768, rows hold 4 items at 60 each; otherwise they hold 7
        // items at 100 each. For example, 9 practices give ceil(2.25)=3 rows, so 180, or
        // ceil(9/7)=2 rows, so 200.
        if (ui.getWindowHeight() == 768 ) {
            //每四个为一行，多一个或者少一个也占一整行
             twosList = (int) (60.0 * Math.ceil(datas.length / 4f));
        }
        else {
            twosList = (int) (100.0 * Math.ceil(datas.length / 7f));
        }
        vlayout.add(practicesPageView.toJPanel(), new LayoutParams(-1, twosList).setScaleMargins(ui, 0, 10, 0, 0));
        vlayout.doLayout();
    }

    public void clearPractice() {
        foodPractices.clear();
        // The current page view is laid out again and repainted, so it no longer shows the cleared
        // selection.
        practicesPageView.doLayout();
        practicesPageView.repaint();
    }

    @Override
    public void onUpdate(ITextField textField) {
        if (foodPracticeSplit != null) {
        }
    }

    public void setFoodPracticeSplit(FoodPracticeSplit foodPracticeSplit) {
        this.foodPracticeSplit = foodPracticeSplit;
    }

    public void setPracticeChangeListener(PracticeChangeListener practiceChangeListener) {
        this.practiceChangeListener = practiceChangeListener;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

}
