package com.px.print.proxy;

import android.content.Context;

import com.px.print.util.UiHelper;

/**
 * 打印代理工厂类.
 */
public class PrintProxyFactory {

    /**
     * 获取打印sdk代理
     *
     * @param context the context
     * @return the PrintSdkProxy
     */
    public static PrintSdkProxy getPrintSdk(Context context) {
        // Any non-Android platform gets the Windows proxy, whose getInstance runs init again with
        // this context on every call.
        if (!UiHelper.isAndroid()) {
            return WinPrintSdkProxy.getInstance(context);
        }
        return AndroidPrintSdkProxy.getInstance();
    }

}
