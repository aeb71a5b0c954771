/*
 * Callback that receives the built input together with its receipt render type.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.ReceiptRenderType;

public interface OnBuildListener<T> {
    void onBuildData(T input, ReceiptRenderType renderType) throws Exception;
}
