/*
 * Shows a confirm dialog listing candidate replacement foods for one combo entry and applies the
 * chosen one. show builds the view through getView, which creates the paged list and fills it
 * through updateInfo. Each listed item gets a link back to this dialog, so its clicks reach
 * onDataClicked and its drawing asks isSelected. The single choice is kept in selected, and
 * confirming hands it, with the combo data and view, to the IFoodReplaceSelect implementation.
 */
package com.px.order.view.combo.dialog;



import unnamed.DishInfo2;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.order.view.combo.ComboSelectData;
import com.px.order.view.combo.ComboSwitchItemView;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.List;

public class ReplaceFoodDialog implements ConfirmListener {
    private static final String TAG = "ReplaceFoodDialog";
    //待替换的菜品
    private final ComboSelectData comboSelectData;
    private final ComboSwitchItemView view;
    //替换菜品Dialog
    private IPageView<ReplaceFoodItemView, ReplaceFoodItemData> foodPageView;
    private final IFoodReplaceSelect foodReplaceSelect;
    /**
     * Compared by reference; it stays null until an item is clicked, and while null it blocks
     * confirming.
     */
    private ReplaceFoodItemData selected = null;

    public ReplaceFoodDialog(IFoodReplaceSelect foodReplaceSelect, ComboSelectData comboSelectData, ComboSwitchItemView view) {
        this.foodReplaceSelect = foodReplaceSelect;
        this.comboSelectData = comboSelectData;
        this.view = view;
    }

    public void show() {
        PxClientModuleManager context = foodReplaceSelect.getContext();
        UiBuilder ui = context.getUiBuilder();
        new ConfirmDialogView(context.getMainViewModule(), "替换菜品", getView(ui))
                .setScalexMargin(40)
                .setHaveSplitLine(false).showScale(520, this);
    }

    /**
     * Confirming with nothing selected shows a message and returns false without replacing.
     * Confirming with a selection replaces first. After a replacement or a cancel, the combo view
     * is refreshed if one was given, and true is returned.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            //替换菜品，并检测是否合法
            if (selected == null) {
                foodReplaceSelect.getContext().getMainViewModule().showMessage("未选择替换菜品！");
                return false;
            } else {
                //对选择的菜品进行替换
                foodReplaceSelect.replaceFood(selected, comboSelectData, view);
            }
        }
        if (view != null) {
            //更新套餐信息
            view.updatePageView();
        }
        return true;
    }


    private IView getView(UiBuilder ui) {
        ReplaceFoodItemViewFactory factory = new ReplaceFoodItemViewFactory(ui, 140, 50, 14, 12);
        foodPageView = ui.newPageView(factory);
        FoodItem8 item = comboSelectData.getItem();
        // The title names the food of the combo entry being replaced, found by the item id through
        // the client food module.
        Food food = foodReplaceSelect.getContext().getClientFoodModule().getFood(item.getFoodInfo().getItemId());

        ILabel title = ui.newLabel("将以下菜品替换为\"" + ComboFoodItemWithNum.getInfo(food, item, false, 0) + "\"", ui.newScaleFont(1, 16));
        ILayout all = ui.newFrameLayout();
        //中间部分
        ILayout center = ui.newVerticalLineLayout();
        center.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 20));

        foodPageView.addMouseWheelListener(new PageMouseWhellListener(foodPageView));
        foodPageView.setBackGroundColor(0);
        center.add(foodPageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

        //底部分
        ILayout bottom = ui.newFrameLayout();
        // The pager is wired both ways: PageInfoView drives foodPageView and is also set as its
        // listener, so the page info follows paging.
        PageInfoView bts = new PageInfoView(ui, foodPageView, true, true,
                center, ui.scaleFont(50), ui.scaleFont(30));
        bts.getInfo().setForeGround(ui.getDefaultLabelColor());
        bts.getInfo().setFont(ui.newScaleFont(14));
        bottom.add(bts.getView(), new LayoutParams(5));
        foodPageView.setPageViewListener(bts);

        center.add(bottom, new LayoutParams(ui, -1, -2).setScaleMargins(ui,0, 20, 0, 20));
        //all
        all.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 10));
        // Must come after foodPageView is created above, because updateInfo fills it.
        updateInfo();
        return all;
    }

    private void updateInfo() {
        List<ReplaceFoodItemData> datas = foodReplaceSelect.getSelectedFoodItems();
        if (datas != null) {
            // Every item gets its back reference before the list goes to the page view; a null
            // list leaves the page view empty.
            for (int i = datas.size() - 1; i >= 0; i--)
                datas.get(i).setReplaceFoodDialog(this);
            foodPageView.setDatas(datas);
        }
    }

    public void onDataClicked(ReplaceFoodItemData item) {
        // Clicking the current item again changes nothing; a new choice re-lays out and repaints,
        // so the item views read isSelected again.
        if (item != selected) {
            selected = item;
            foodPageView.doLayout();
            foodPageView.repaint();
        }
    }

    public boolean isSelected(ReplaceFoodItemData item) {
        return selected == item;
    }
}
