/*
 * Holds one static FileUploader built from the application context and forwards upload requests to
 * it. init() gets the Application by reflection on ActivityThread, creates the client and only
 * then sets isInit. Every fileUpload overload silently does nothing until init() has succeeded,
 * and its callback is not passed on. The path-based overloads wrap the string in a File before
 * delegating.
 */
package com.meituan.android.common.fileuploader;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;

import loader.FileUploader;

public class PickupUploader {
    /**
     * Written after client in init(), so a thread that reads true through this volatile field also
     * sees the client that init() set.
     */
    public static volatile boolean isInit;
    public static FileUploader client;

    /**
     * 上传文件
     * @param file 上传文件对象
     * @param fileTag 上传文件标志
     * @param uploadCallback 上传回调
     */
    public static void fileUpload(File file, String fileTag, PickupUploadCallback uploadCallback) {
        if (!isInit) {
            return;
        }
        if (client != null) {
            client.upload(file, fileTag, uploadCallback);
        }
    }

    /**
     * 上传文件
     * @param filePath 上传文件地址
     * @param fileTag 上传文件标志
     * @param uploadCallback 上传回调
     */
    public static void fileUpload(String filePath, String fileTag, PickupUploadCallback uploadCallback) {
        if (!isInit) {
            return;
        }
        if (client != null) {
            client.upload(new File(filePath), fileTag, uploadCallback);
        }
    }

    public static void fileUpload(File file, PickupUploadCallback uploadCallback) {
        if (!isInit) {
            return;
        }
        if (client != null) {
            client.upload(file, uploadCallback);
        }
    }

    public static void fileUpload(String filePath, PickupUploadCallback uploadCallback) {
        if (!isInit) {
            return;
        }
        if (client != null) {
            client.upload(new File(filePath), uploadCallback);
        }
    }

    /**
     * Synchronized so concurrent callers create at most one FileUploader. If no context is found,
     * isInit stays false and a later call tries again.
     */
    public static synchronized void init() {
        if (isInit) {
            return;
        }

        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        client = new FileUploader(context);
        isInit = true;
    }

    /**
     * 通过反射获取 Application
     *
     * @return Application Context
     */
    public static Context getApplicationContext() {
        // Any failure, including a null current application that throws on getApplicationContext,
        // is caught and ends in a null return.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            Context context = ((Application) method.invoke(null)).getApplicationContext();
            return context;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
