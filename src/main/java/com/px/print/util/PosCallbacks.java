/*
 * Wraps PosCallback calls so that error, success and cancel are forwarded only when the callback
 * is non-null. emptyCallback supplies a no-op callback that just debug-logs errors and results
 * under TAG. The constructor throws, so the class is never instantiated.
 */
package com.px.print.util;

import com.px.print.ApiException;
import com.px.print.PosCallback;

import unnamed.AppLog;

/**
 * PosCallback回调实用类
 */

public class PosCallbacks {
    public static final String TAG = "PosCallbacks";

    public PosCallbacks() {
        throw new UnsupportedOperationException();
    }

    public static <T> void onError(PosCallback<T> callback, ApiException apiException) {
        if (callback != null) {
            callback.onError(apiException);
        }
    }

    public static <T> void onSuccess(PosCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static <T> void onCancel(PosCallback<T> callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static <T> PosCallback<T> emptyCallback() {
        // Each call builds a new anonymous instance; onCancel does nothing.
        return new PosCallback<T>() {
            @Override
            public void onError(ApiException e) {
                AppLog.debug(TAG, "emptyCallback - onError:" + e);
            }

            @Override
            public void onSuccess(T vo) {
                AppLog.debug(TAG, "emptyCallback - onSuccess:" + vo);
            }

            @Override
            public void onCancel() {

            }
        };
    }
}
