/*
 * Holds one process-wide proxy that forwards initialization and Bluetooth setup and teardown to a
 * PrintSdkProxy supplied through inject. Callers must inject a delegate before init, because init
 * silently does nothing without one. The forwarding methods use the delegate without checking it.
 */
package com.px.print.proxy;

import android.content.Context;

import com.sankuai.erp.core.utils.KeepThis;

@KeepThis
public class AndroidPrintSdkProxy extends BasePrintSdkProxy {

    public PrintSdkProxy proxyWrapper;

    @Override
    public void init(Context context) {
        // Without an injected delegate, both the delegate's initialization and the base class's
        // initialization are skipped.
        if (null == proxyWrapper) {
            return;
        }
        this.proxyWrapper.init(context);
        // 继续初始化父类代理类方法
        super.init(context);
    }

    @Override
    public void initPrinterAppEnvironment(Context context) {
        // Throws NullPointerException if inject has not been called first.
        this.proxyWrapper.initPrinterAppEnvironment(context);
    }

    @Override
    public void initAndroidBluetoothProxy() {
        this.proxyWrapper.initAndroidBluetoothProxy();
    }

    @Override
    public void destroyAndroidBluetoothProxy() {
        this.proxyWrapper.destroyAndroidBluetoothProxy();
    }

    /**
     * Instantiates a new Android print sdk proxy.
     */
    private AndroidPrintSdkProxy() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AndroidPrintSdkProxy getInstance() {
        return InnerHolder.INSTANCE;
    }


    /**
     * 注入 PrintSdkProxy
     *
     * @param proxyWrapper the proxy wrapper
     */
    public void inject(PrintSdkProxy proxyWrapper) {
        this.proxyWrapper = proxyWrapper;
    }

    /**
     * The type Inner holder.
     */
    public static class InnerHolder {

        /**
         * Created on first use of InnerHolder, including the access made by getInstance.
         */
        public static final AndroidPrintSdkProxy INSTANCE = new AndroidPrintSdkProxy();
    }

}
