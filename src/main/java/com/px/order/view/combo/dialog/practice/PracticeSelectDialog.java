/*
 * Dialog that shows a PracticeSelectView for choosing the practices of one combo item, inheriting
 * its split logic from FoodPracticeSplit. It also handles the confirm buttons and the clear
 * button. show builds the view, preloads the item's current practices and opens a scaled confirm
 * dialog. Both confirm and cancel go through the inherited onClicked(ok, view), and the caller
 * hears the selection ended only when that call returns true. onSplit relabels the confirm button
 * as the item count approaches the maximum.
 */
package com.px.order.view.combo.dialog.practice;

import unnamed.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.food.FoodPractice;
import com.px.order.view.combo.ComboSwitchItemView;
import com.px.order.view.combo.FoodPracticeSplit;
import com.px.order.view.combo.PracticeSelectView;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * 套餐的细分项目做法选择弹出框
 */
public class PracticeSelectDialog  extends FoodPracticeSplit implements ConfirmListener,ClickListener {
    private static final String TAG = "PracticeSelectDialog";
    private ConfirmDialogView dialog;
    private PracticeSelectView practiceSelectView;
    private final IFoodPracticeSelect foodPracticeSelect;
    /**
     * Holds this object, so the split calls below run the inherited FoodPracticeSplit logic.
     */
    private final FoodPracticeSplit foodPracticeSplit;
    private final int CMD_CLEAR = 1;
    /**
     * Optional switch view refreshed after each confirm or cancel; it is null when the
     * three-argument constructor is used.
     */
    private ComboSwitchItemView view;
    public PracticeSelectDialog(IFoodPracticeSelect foodPracticeSelect, ComboFoodItemWithNum comboNumItem,
                                boolean edit) {
        super(foodPracticeSelect, comboNumItem, edit);
        this.foodPracticeSelect = foodPracticeSelect;
        foodPracticeSplit = this;
    }

    public PracticeSelectDialog(IFoodPracticeSelect foodPracticeSelect, ComboFoodItemWithNum comboNumItem,
                                boolean edit,ComboSwitchItemView view) {
        super(foodPracticeSelect, comboNumItem, edit);
        this.foodPracticeSelect = foodPracticeSelect;
        foodPracticeSplit = this;
        this.view = view;
    }

    /**
     * dialog stays null until show runs, and onSplit skips the button relabel while it is null.
     */
    public void show(){
        PxClientModuleManager context = foodPracticeSelect.getContext();
        UiBuilder ui = context.getUiBuilder();
        dialog = new ConfirmDialogView(
                context.getMainViewModule(), "选择做法", getView(ui))
                .setScalexMargin(40);
        dialog.setButton("取　消", "确　认");
        dialog.setHaveSplitLine(false).showScale(520, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        // onSelectedEnd fires only when the dialog closes, but the switch view is refreshed on
        // every button press, even if the dialog stays open.
        boolean close = foodPracticeSplit.onClicked(ok, practiceSelectView);
        if (close) foodPracticeSelect.onSelectedEnd(ok);
        if(view!=null){
            view.updatePageView();
        }
        return close;
    }

    private IView getView(UiBuilder ui){
        // practiceSelectView is assigned here, so onClicked and onClick depend on getView having
        // run through show.
        practiceSelectView = new PracticeSelectView(
                ui, ui.getDefaultLabelColor(),120, 50);
        practiceSelectView.setFoodPracticeSplit(foodPracticeSplit);
        ILayout all = ui.newFrameLayout();
        ILayout center = ui.newVerticalLineLayout();
        // The select view takes all remaining height (height 0, weight 1); the split line and the
        // clear button sit below it.
        center.add(practiceSelectView.getLayout(),
                new LayoutParams(-1, 0).setWeight(1));
        center.add(ui.newSplitLine(100, 0, new Color(0xFFECECEE)),
                new LayoutParams(-1, ui.scaleBorder(1)).
                        setScaleMargins(ui,0,0,0,20));
        //清除选择
        center.add(ui.newLayoutButton("一键清除", ui.newScaleFont(16), Color.WHITE,
                0x7F404059, 1,this),new LayoutParams(ui,80,30));

        all.add(center,new LayoutParams(-1, -1).setScaleMargins(ui,30,0,30,10));
        // The split info is applied before the existing practices are added.
        updateInfo(practiceSelectView);
        //原有选中的做法高亮
        FoodPractice[] practices = getCurrentItem().getPractices();
        if(practices!=null){
            for(FoodPractice foodPractice:practices){
                practiceSelectView.getListPractices().add(foodPractice);
            }
        }
        practiceSelectView.getLayout().doLayout();
        return all;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG,"点击  一键清除");
        practiceSelectView.clearPractice();
    }

    @Override
    public boolean onSplit(int foodNum) {
        boolean changed = super.onSplit(foodNum);
        if(dialog!=null){
            // The button shows the confirm label when foodNum equals getMaxNum and the continue
            // label otherwise. With a maximum of 3, counts 1 and 2 show continue and count 3 shows
            // confirm.
            dialog.updateConfirmButton(foodNum == foodPracticeSplit.getMaxNum() ? "确　认" : "继续选择");
        }
        return changed;
    }
}
