/*
 * Wraps one order item as a selectable row in WaitFoodView's list, where the selected state means
 * the item is marked to wait. Clicks only flip a local copy of that flag and refresh the row and
 * the parent's checks. bindData later pushes a changed flag to the item, so the item is untouched
 * until it is called.
 */
package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.order.view.dialog.WaitFoodView;
import com.px.order.view.left.SingleItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class SingleItemLabelData extends BaseSelectItemData {
    private static final String TAG = "SingleItemLabelData";
    private final SingleItem singleItem;
    private boolean wait;
    private int index=0;
    private WaitFoodView parentView;

    /**
     * This constructor leaves index at 0 and parentView null, so clicks then refresh only the row
     * itself.
     */
    public SingleItemLabelData(SingleItem singleItem){
        this.singleItem=singleItem;
        wait=singleItem.isWait();
    }
    public SingleItemLabelData(SingleItem singleItem,int index,WaitFoodView parentView){
        this.singleItem=singleItem;
        this.wait=singleItem.isWait();
        this.index=index;
        this.parentView=parentView;
    }
    @Override
    public boolean isSelected() {
        return wait;
    }

    @Override
    public String getContent() {
        return singleItem.getFoodLabelData().getName();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        wait=!wait ;
        item.bindViewData(this);
        if(parentView!=null){
            parentView.updateCheck(index);
            parentView.changeSelectAll();
        }
    }

    public void bindData() {
        // waitFood is called only when the local flag differs from the item's, so an unchanged row
        // leaves its item alone.
        if(wait!=singleItem.isWait()){
            singleItem.waitFood();
        }
    }

    public void setWait(boolean wait){
        this.wait=wait;
    }
}
