package com.px.bill.view.right.dialog;

import com.px.bill.view.right.PayInputView;

/**
 * A dialog choosing several pay items (pay methods, coupons, groupons) for the PayInputView it
 * belongs to; updateTotal() refreshes the total it shows after an item changed.
 */
public interface MultiSelect {

    PayInputView getPayInputView();

    void updateTotal();
}
