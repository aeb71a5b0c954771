/*
 * Shows food categories as a row of tappable labels with an orange bar under the selected one, and
 * tells FoodPageView which category to show. setFoodTypes builds the list from server categories
 * plus built-in tabs (all, time-slot, combo, add-ons) and hands it to the line view. The line view
 * places what fits and puts the rest behind a More item. It calls back into this class to size
 * items, create labels, and report re-layouts and overflow changes, and those callbacks keep
 * current, currentDic and the bar in step. Tapping More opens FoodTypeMoreView with the overflow
 * categories, placed just below this bar.
 */
package com.px.order.view.right;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import unnamed.NameValuePair;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.DishInfo2;
import com.px.food.Food;
import com.px.order.data.FoodTypeData;
import com.px.order.view.dialog.FoodTypeMoreView;
import com.px.view.uis.ObjClickListener;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.TopRectPainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodTypeView implements ViewFactory<ObjLabel<NameValuePair>>, LineViewListener<ObjLabel<NameValuePair>, NameValuePair>, ObjClickListener<ObjLabel<NameValuePair>> {
    private static final String TAG = "FoodTypeView";

    private final FoodTypeMoreView foodTypeMoreView;
    /**
     * In sold-out mode the combo tab is hidden, and the add-on tab can appear.
     */
    private final boolean soldOut;
    private final int itemAddWidth;
    private final int itemHeight;
    /**
     * Set as the frame's border; updateLine and onClick resize it and move it under the selected
     * label.
     */
    private final TopRectPainter selectView;

    /**
     * Label under the bar; null after setFoodTypes until onRelayout picks the first item.
     */
    private ObjLabel<NameValuePair> current;
    private final ILineView<ObjLabel<NameValuePair>, NameValuePair> lineView;
    private final boolean useComboType;
    /**
     * The built-in categories are compared by identity in changeType and onClick, so each must
     * stay one shared instance; a server category with the same text is a different object and
     * counts as a server category.
     */
    private final NameValuePair allType;
    private final NameValuePair comboType;
    private final NameValuePair activityType;
    private final NameValuePair moreType;
    private final NameValuePair additionType;
    /**
     * Handed to FoodTypeMoreView.showView; updatePopUpLayout rewrites its width and margins in
     * place instead of building new params.
     */
    private final LayoutParams moreTypeLayoutParams;
    private final FoodPageView foodPageView;
    private final IFrameLayout view;
    private final PxClientModuleManager context;
    /**
     * Overflow label last reported by onMoreViewChange; may be null.
     */
    private ViewItem moreView;
    /**
     * Category last chosen in changeType or taken from the first label; onMoreViewChange uses it
     * to tell whether the selection has moved into overflow.
     */
    private NameValuePair currentDic;


    public FoodTypeView(PxClientModuleManager context, FoodPageView foodPageView, boolean soldOut, int itemHeight) {
        this.itemHeight = itemHeight;
        this.context = context;
        this.foodPageView = foodPageView;
        this.soldOut = soldOut;
        useComboType = !soldOut;
        allType = new NameValuePair("", "全部");
        comboType = new NameValuePair("", "套餐");
        activityType = new NameValuePair("", "时段菜");
        moreType = new NameValuePair("", "更多");
        additionType = new NameValuePair("", "加料");
        UiBuilder ui = context.getUiBuilder();
        view = ui.newFrameLayout();
        itemAddWidth = ui.scaleFont(24);
        lineView = ui.newLineView(this);
        view.add(lineView, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 10, 0));
        lineView.setyStart(5);
        lineView.setLineViewListener(this);

        foodTypeMoreView = new FoodTypeMoreView(context);
        // Width starts at 0 and is set from this view's width each time the popup is laid out.
        moreTypeLayoutParams = new LayoutParams(0, ui.scaleFont(300));
        view.setBackGroundColor(0x99404059);
        Color selectedColor = new Color(0xFFFD8B19);
        selectView = new TopRectPainter(selectedColor, selectedColor, ui.scaleFont(5), view);
        view.setBorder(selectView);
    }

    /**
     * Returns true at the first non-null food or combo with activity detail; a null array counts
     * as empty.
     */
    private boolean haveFoodActivity(Food cFoods[], DishInfo2[] combos) {
        if (cFoods != null) {
            for (int i = 0; i < cFoods.length; i++) {
                if (cFoods[i] != null && cFoods[i].getFoodActivityDetail() != null) {
                    return true;
                }
            }
        }
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                if (combos[i] != null && combos[i].getFoodActivityDetail() != null) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Tab order: all first, then time-slot if any item has activity detail, then combo when
     * allowed and combos exist, then server categories in server order, then add-ons. A server
     * category named 套餐 moves the combo tab to that position instead of adding a second one. Any
     * other category is kept only if some food has that type key, so empty categories are dropped.
     * E.g. server types A, 套餐, B, with foods only of type A and some combos, give all, A, combo.
     */
    public void setFoodTypes(NameValuePair[] foodTypes) {
        ArrayList<NameValuePair> foodTypeList = new ArrayList<>();
        foodTypeList.add(allType);
        ClientFoodModule foodModule = context.getClientFoodModule();
        Food[] foods = foodModule.getFoods();
        DishInfo2[] combos = foodModule.getComboFoods();
        if (haveFoodActivity(foods, combos)) {

            foodTypeList.add(activityType);
        }
        if (useComboType && combos != null && combos.length > 0) {
            foodTypeList.add(comboType);
        }
        if (foodTypes != null) {
            HashMap<String, String> typeMap = getTypeMap(foods, combos);
            for (int i = 0; i < foodTypes.length; i++) {
                NameValuePair dic = foodTypes[i];
                if ("套餐".equals(dic.getValue()) && foodTypeList.contains(comboType)) {
                    // 考虑到后台传的数据中含有套餐菜品类别，去掉已经添加的，然后再添加
                    foodTypeList.remove(comboType);
                    foodTypeList.add(comboType);
                }else if (typeMap.get(dic.getKey()) != null) {
                    foodTypeList.add(dic);
                }
            }
            // The add-on tab needs sold-out mode, a non-null server list and at least one food
            // with additions.
            if (soldOut && haveFoodAdditon(foods)) {
                foodTypeList.add(additionType);
            }
        }
        // With the selection cleared, onRelayout selects the first label, which is all.
        current = null;
        // moreType is the extra item that stands for categories that do not fit; onClick opens the
        // popup when it is tapped.
        lineView.setDatas(foodTypeList, moreType);
        if (foodPageView != null) {
            // 默认切换到全部
            foodPageView.onFoodTypeChanged(0, "", true);
        }
    }

    /**
     * Maps the pair to an option code for FoodPageView: 0 all, 1 combo, 2 time-slot, 4 add-ons,
     * and 3 for a server category, which also passes its key as the type. With no page view or a
     * null dic nothing happens, and currentDic stays unchanged.
     */
    public void changeType(NameValuePair dic) {
        if (foodPageView != null && dic != null) {
            Log.d(TAG, "点击菜品分类 %s", dic.getValue());
            String type = "";
            currentDic = dic;
            int option;
            if (dic == allType) {
                option = 0;
            } else if (dic == activityType) {
                option = 2;
            } else if (dic == comboType) {
                option = 1;
            } else if (dic == additionType) {
                option = 4;
            } else {
                option = 3;
                type = dic.getKey();
            }

            foodPageView.onFoodTypeChanged(option, type, false);
        }
    }

    public void hideMoreTypeView() {
        foodTypeMoreView.hideView();
    }

    /**
     * Data is loaded before layout, so the popup opens with the current overflow list at this
     * bar's current position. Off Android, a layout listener recomputes the position after each
     * re-layout of this bar.
     */
    private void showMoreTypeView() {
        updatePopUpData();
        updatePopUpLayout();
        foodTypeMoreView.showView(moreTypeLayoutParams, false);
        if (!context.getUiBuilder().isAndroid()) {
            view.setLayoutListener(new LayoutListener() {
                @Override
                public void onReLayout() {
                    updatePopUpLayout();
                }

                @Override
                public void onSizeChange(int old_w, int old_h, int new_w, int new_h) {
                }
            });
        }
    }

    private void updatePopUpData() {
        List<NameValuePair> moreTypes = lineView.getMores();
        // With nothing in overflow the popup is hidden and its data is left as it was.
        if (moreTypes.isEmpty()) {
            foodTypeMoreView.hideView();
            return;
        }
        List<FoodTypeData> datas = new ArrayList<>(moreTypes.size() + 1);

        for (int i = 0; i < moreTypes.size(); i++) {
            NameValuePair dic = moreTypes.get(i);
            datas.add(new FoodTypeData(dic, this));
        }
        foodTypeMoreView.updateData(datas);
    }

    /**
     * Aligns the popup with this bar in main-frame coordinates: same width, same left edge, and a
     * top edge 5 pixels below the bar's bottom. E.g. y 120 and height 50 give topMargin 175.
     */
    private void updatePopUpLayout() {
        LayoutParams lp = moreTypeLayoutParams;
        IFrame frame = context.getMainViewModule().getFrame();
        lp.width = view.getWidth();
        lp.leftMargin = frame.getX(view);
        lp.topMargin = frame.getY(view) + view.getHeight() + 5;
    }


    public void loadFoodData() {
        // Reloads the categories and resets the selection to all through setFoodTypes.
        setFoodTypes(context.getClientDicModule().getDutyShifts(3));
    }


    /**
     * Serves as a set of type keys used by the foods; every value is an empty string, and null
     * foods are skipped.
     */
    private HashMap<String, String> getTypeMap(Food[] foods, DishInfo2[] combos) {
        HashMap<String, String> map = new HashMap<>(64);
        if (foods != null) {
            for (int j = 0; j < foods.length; j++) {
                if (foods[j] != null) {
                    map.put(foods[j].getFoodType(), "");
                }
            }
        }
        return map;
    }

    @Override
    public int getItemWidth(int line_width, int line_height) {
        return itemAddWidth;
    }

    @Override
    public int getItemHeight(int line_width, int line_height) {
        return itemHeight;
    }

    @Override
    public ObjLabel<NameValuePair> newView() {
        UiBuilder ui = context.getUiBuilder();
        ObjLabel<NameValuePair> label = new ObjLabel<>(ui);
        label.setForeground(Color.WHITE);
        label.setFont(ui.newScaleFont(1, 16));
        label.setOnClickListener(this);
        label.getView().setHorizontalAlignment(0);
        label.getView().setCursor(12);
        return label;
    }

    @Override
    public int getXMargin(int line_width) {
        return 0;
    }

    @Override
    public int getYMargin(int line_height) {
        return 0;
    }

    @Override
    public void onRelayout() {
        if (current == null && lineView != null) {
            ObjLabel<NameValuePair> first = lineView.getFirstItem();
            if (first != null) {
                current = first;
                currentDic = first.getObj();
            }
        }
        updateLine();
    }

    private void updateLine() {
        // Does nothing until a label is selected; otherwise the bar takes that label's width and
        // its x inside this frame.
        ObjLabel<NameValuePair> label = current;
        if (label != null) {
            selectView.setWidth(current.getWidth());
            selectView.setxMargin(view.getX(current.getLabel()));
        }
    }


    /**
     * Puts the bar on the overflow label when one exists; currentDic is not changed.
     */
    public void updateMoreView() {
        if (moreView != null) {
            current = (ObjLabel<NameValuePair>) moreView;
            updateLine();
        }
    }

    public NameValuePair getCurrentDic() {
        return currentDic;
    }

    @Override
    public void onMoreViewChange(ObjLabel<NameValuePair> moreView, List<ObjLabel<NameValuePair>> views, List<NameValuePair> viewDatas) {
        this.moreView = moreView;
        if (moreView != null) {
            int currentOff = viewDatas.indexOf(currentDic);
            int moreOff = views.indexOf(moreView);
            if (currentOff >= moreOff) {
                current = moreView;
            }
        }
        updateLine();
        if (foodTypeMoreView.isDialogShowing()) {
            updatePopUpData();
        }
    }


    @Override
    public void onClick(ObjLabel<NameValuePair> label) {
        NameValuePair dic = label.getObj();
        if (label !=current &&dic != moreType) {
            int start = selectView.getxMargin();
            int end = view.getX(label.getLabel());
            int oldWidth = selectView.getWidth();
            current = label;

            long animationTime = 400;
            int diffX = end - start;
            int selectWidth = current.getWidth();
            // Offsets are relative to end, so starting at -diffX puts the bar at its old x before
            // it settles with an overshoot; e.g. start 100 and end 220 give diffX 120 and a move
            // from -120 to 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(-diffX, 0, 0, 0);
            //设置一个overshoot插值器
            translateAnimation.setInterpolator(new OvershootInterpolator());
            // The horizontal scale runs from the old/new width ratio to 1, e.g. 80 over 40 gives
            // 2.0 down to 1; a zero new width is treated as 1 so the division is never by zero.
            ScaleAnimation scaleAnimation = new ScaleAnimation((float) oldWidth / (selectWidth == 0 ? 1 : selectWidth), 1, 1, 1);
            AnimationSet animation = new AnimationSet(false);
            scaleAnimation.setDuration(animationTime);
            translateAnimation.setDuration(animationTime);
            animation.addAnimation(translateAnimation);
            animation.addAnimation(scaleAnimation);
            selectView.moveTo(context, end, selectWidth, animation);
            changeType(dic);
        } else if (dic == moreType) {
            Log.d(TAG, "点击菜品分类更多");
            showMoreTypeView();
        }
    }

    public IView getView() {
        return view.toJPanel();
    }

    /**
     * True at the first non-null food that reports additions.
     */
    private boolean haveFoodAdditon(Food[] foods) {
        for (int i = 0; i < ArrayTool.arrayLength(foods); i++) {
            Food food = foods[i];
            if (food != null && food.haveFoodAddition()) {
                return true;
            }
        }
        return false;
    }
}
