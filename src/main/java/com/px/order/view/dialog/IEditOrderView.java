/*
 * Edit dialog content for one order item, covering memo text and options, discount mode, quantity
 * input, and the gift or discount reason and value. DialogTool.newEditOrderView returns an
 * EditOrderView behind this type.
 */
package com.px.order.view.dialog;

import com.chen.iui.IView;
import com.chen.ui.ValidateInput;
import unnamed.NameValuePair;
import java.util.List;

public interface IEditOrderView {
    String getMethod();
    /**
     * 获取已选的做法数据
     * @return 返回已选的做法数据
     */
    List<NameValuePair> getSelectedMethods();
    boolean isDiscount();
    ValidateInput getNumInput();
    IView getView();

    /**
     * 检查原因是否合适
     * @return 如果不合适,返回错误提示语
     */
    String checkReasonValid();

    /**
     * 获取赠菜原因
     * @return 赠菜原因
     */
    String getSingleGiftReason();

    String getSingleDiscountReason();

    int getSingleDiscount();

    int getNum();
}
