/*
 * Base callback that hides the loading indicator of the given BasePrintView when a call succeeds,
 * fails or is cancelled, and does nothing if the view is null. Overrides must call super to keep
 * that behaviour.
 */
package com.px.print;

public abstract class PosPrintCallBack<T> implements PosCallback<T> {

    public BasePrintView mBasePrintView;

    public PosPrintCallBack(BasePrintView basePrintView) {
        mBasePrintView = basePrintView;
    }

    @Override
    public void onCancel() {
        if (mBasePrintView != null) {
            mBasePrintView.dismissLoading();
        }
    }

    @Override
    public void onError(ApiException e) {
        if (mBasePrintView != null) {
            mBasePrintView.dismissLoading();
        }
    }

    @Override
    public void onSuccess(T t) {
        if (mBasePrintView != null) {
            mBasePrintView.dismissLoading();
        }
    }
}
