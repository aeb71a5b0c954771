package com.px.order.view.dialog;

/**
 * Callbacks from the wait-call dish list for the row check boxes and the select-all box.
 */
public interface IWaitFoodView {
    /**
     * 更改复选框的状态
     * @param index 复选框索引
     */
    void updateCheck(int index);

    /**
     * 改变全选的状态
     */
    void changeSelectAll();
}
