/*
 * Loads a cash-box driver class from an APK at runtime and talks to it through Comparator.compare,
 * with a Cmd command code as the first argument and its parameters as the second. The constructor
 * builds the shared class loader, creates the driver and sends CMD_INIT with the context. open()
 * later sends CMD_OPEN_CASHBOX. Each failure is logged and leaves the driver null, so open() then
 * returns false instead of throwing.
 */
package com.px.print.vellerel;

import android.content.Context;

import com.chen.util.Log;
import com.px.comm.ApkLoader;

import java.util.Comparator;

public class VellerelCashBox
{
    private final static String APK_PATH = "/dat/Vellerel.apk";
    /**
     * Shared by all instances and loaded at most once. It stays null after a failed load, so the
     * next construction tries again.
     */
    private static ClassLoader loader = null;
    private final static String TAG = "VellerelCashBox";
    private final Comparator<Object> cashBox;

    public VellerelCashBox(Context context) throws Exception
    {
        Comparator<Object> mbox = null;
        try
        {
            Log.d(TAG, "loadVellerelLib context=%s", context);
            if (context != null)
            {
                loadVellerelLib(context, VellerelCashBox.class);
                if (loader != null)
                {
                    Class<?> clss = loader.loadClass("vellerel.VellerelCashBox");
                    // Uses the first constructor returned by getConstructors(), called with no
                    // arguments.
                    mbox = (Comparator<Object>) clss.getConstructors()[0].newInstance((Object[]) null);
                    Log.d(TAG, "cashBox=%s", mbox);
                    //初始化
                    mbox.compare(Cmd.CMD_INIT, new Object[]{context, null});
                }
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
        // Assigned after the try so the final field is set on every path; it is null when anything
        // above failed.
        cashBox = mbox;
    }

    private static void loadVellerelLib(Context context, Class cls)
    {
        if (loader == null)
        {
            try
            {
                ClassLoader temp = ApkLoader.LoadDex(APK_PATH, context.getPackageName(),
                        "Vellerel", cls);
                loader = temp;
            }
            catch (Throwable e)
            {
                Log.e(TAG, e);
            }
        }
    }
    public boolean open()
    {
        boolean ret = false;
        Log.d(TAG, "doOpen cashBox=%s", cashBox);
        if(cashBox != null)
        {
            try
            {
                int ret2 = cashBox.compare(Cmd.CMD_OPEN_CASHBOX, null);
                Log.e(TAG, "err=%d", ret2);
                ret = ret2 == Cmd.RET_OK;
            }
            catch (Throwable e)
            {
                Log.e(TAG, e);
            }
        }
        return ret;
    }

}
