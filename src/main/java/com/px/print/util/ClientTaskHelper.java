/*
 * Turns a print-client result into a PosCallback call and posts it with UiHelper.runInUiThread, so
 * onSuccess or onError runs on the UI thread. Error codes are mapped to text via ErrorMessages and
 * wrapped in an ApiException. initCheck is a separate guard that logs and returns false when the
 * context or its print service is absent.
 */
package com.px.print.util;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintLog;

import unnamed.TextUtils2;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;

/**
 * component client回调任务辅助类
 */

public class ClientTaskHelper {
    /**
     * int 回调类型
     *
     * @param errCode  errCode
     * @param callback callback
     */
    public static void handleIntResult(final int errCode, final PosCallback<Integer> callback) {
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // Zero means success, and the code itself (0) is what onSuccess receives.
                if (errCode == 0) {
                    callback.onSuccess(errCode);
                } else {
                    callback.onError(ApiException.builder(errCode, ErrorMessages.getErrorMessage(errCode)));
                }
            }
        });
    }

    /**
     * Uses the same zero-means-success rule as the int variant but passes msg on success; on error
     * msg is ignored and the text comes from ErrorMessages.
     */
    public static void handleStringResult(final int errCode, final String msg, final PosCallback<String> callback) {
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    callback.onSuccess(msg);
                } else {
                    callback.onError(ApiException.builder(errCode, ErrorMessages.getErrorMessage(errCode)));
                }
            }
        });
    }

    /**
     * 通用类型
     *
     * @param errCode  errCode
     * @param result   result
     * @param callback callback
     * @param <T>      T
     */
    public static <T> void handleIntResult(final int errCode, final T result, final PosCallback<T> callback) {
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors only when the result is null and the code is nonzero, so a non-null
                // result succeeds whatever the code; e.g. (5, null) errors, while (5, obj) and (0,
                // null) both reach onSuccess.
                if ((result == null) && (errCode != 0)) {
                    callback.onError(ApiException.builder(errCode, ErrorMessages.getErrorMessage(errCode)));
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 通用类型
     *
     * @param errMsg   errMsg
     * @param result   result
     * @param callback callback
     * @param <T>      T
     */
    public static <T> void handleResult(final String errMsg, final T result, final PosCallback<T> callback) {
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors with code -1 only when the result is null and errMsg is non-empty; a null
                // result with an empty message reaches onSuccess as null.
                if ((result == null) && (!TextUtils2.isNullOrEmpty(errMsg))) {
                    callback.onError(ApiException.builder(-1, errMsg));
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static boolean initCheck(ElementFactory mComponentContext) {
        // Short-circuits so getPrintService is never called on a null context.
        boolean isInit = mComponentContext != null && mComponentContext.getPrintService() != null;
        if (!isInit) {
            PrintLog.e("PxClient未初始化，getPrintClient为空");
        }
        return isInit;
    }
}
