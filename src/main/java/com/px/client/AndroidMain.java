/*
 * Bridge between the hosting Activity and the client runtime. The Activity sends numbered commands
 * as Handler messages, and handleMessage turns them into start-up, back-key, destroy, key,
 * activity-result and log handling. CMD_START runs init, which builds the AndroidUiBuilder engine,
 * opens the APK as a zip when a path is given, chooses database and log folders, and starts a
 * ClientLauncher kept in bootstrap. Later commands reach the client through getContext, which
 * yields null until bootstrap is set, so before start-up they do nothing or return false. Once
 * compare receives another Handler.Callback, every message goes to that delegate instead of the
 * built-in handling.
 */
package com.px.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sankuai.px.printsdk.AndroidPrintSdkInit;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.zip.ZipFile;

import unnamed.AndroidUiBuilder;
import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.BackListener;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.ClientLauncher;
import unnamed.MapDataTool;
import unnamed.ModuleRegistry2;
import unnamed.View2;

public class AndroidMain implements Handler.Callback, ClickListener3, Comparator<Object> {

    /**
     * Command codes carried in Message.what; MainActivity sends 1 to start.
     */
    public static final int CMD_START = 1;

    public static final int CMD_INIT_VIEW = 2;

    public static final int CMD_ON_BACK_PRESS = 3;

    public static final int CMD_ON_DESTROY = 4;

    public static final int CMD_KEY_EVENT = 5;

    public static final int CMD_ACTIVITY_RESULT = 6;

    public static final int CMD_LOG = 7;

    /**
     * Created by init and null until CMD_START, which is why dispatchKeyEvent and
     * CMD_ACTIVITY_RESULT test it.
     */
    public AndroidUiBuilder engine;

    public Activity activity;

    /**
     * True while the quit confirmation is on screen, so repeated back presses are consumed instead
     * of stacking dialogs; the dialog callback clears it.
     */
    public boolean quitShowing = false;

    public ClientLauncher bootstrap;

    /**
     * Set by compare; when non-null it receives every message ahead of the built-in switch.
     */
    public Handler.Callback callbackDelegate;

    /**
     * 通过比较接口接收新版本的回调代理
     *
     * @param obj
     * @param obj2
     * @return 0
     */
    @Override
    public int compare(Object obj, Object obj2) {

        AppLog.debugFormat("AndroidMain", "compare %s %s", obj, obj2);
        // Skips itself and any object that is not a Handler.Callback. Installing this as the
        // delegate would make handleMessage call itself without end.
        if (obj2 != this && obj2 instanceof Handler.Callback) {
            callbackDelegate = (Handler.Callback) obj2;
        }
        return 0;
    }

    /**
     * 处理来自Activity的命令
     *
     * @param message
     * @return
     */
    @Override
    public boolean handleMessage(Message message) {
        // Log commands skip this debug line, so forwarding a log entry does not add another line
        // for each entry.
        if (message.what != AndroidMain.CMD_LOG) {
            AppLog.debugFormat("AndroidMain", "handleMessage newVersion=%s msg=%s", callbackDelegate, message.what);
        }
        if (callbackDelegate != null) {
            return callbackDelegate.handleMessage(message);
        }
        switch (message.what) {
            case CMD_START: {
                // Argument layout: rootDir, main Handler, Activity, content FrameLayout, main
                // Thread and APK path, then an optional screen size at 6 and an extras map at 7.
                // Shorter arrays leave those two null.
                Object[] args = (Object[]) message.obj;
                Point screenSize = null;
                if (args.length > 6) {
                    screenSize = (Point) args[6];
                }
                Map<String, Object> extras = null;
                if (args.length > 7) {
                    extras = (Map<String, Object>) args[7];
                }
                return init((String) args[0], (Handler) args[1], (Activity) args[2], (FrameLayout) args[3], (Thread) args[4],
                        (String) args[5], screenSize, extras);
            }
            case CMD_ON_BACK_PRESS: {
                final ModuleRegistry2 context = getContext();
                AppLog.debugFormat("AndroidMain", "onBackPress context=%s quitShowing=%s", context, quitShowing);
                // A quit dialog that is already showing swallows the key.
                if (quitShowing) {
                    return true;
                }
                // Without a started client the key is not consumed, so the Activity's default back
                // handling runs.
                if (context != null) {
                    // Order matters: an open keyboard is closed first, then the page's listener
                    // gets the key, and only then does the quit dialog appear.
                    if (hideSoftKeyboard()) {
                        AppLog.info("AndroidMain", "close keyBoard");
                        return true;
                    }
                    // The shown page's back listener (TableSearchPage's) may use the key first.
                    BackListener backListener = context.getMainView().getBackListener();
                    if (backListener != null && backListener.onBack()) {
                        return true;
                    }
                    quitShowing = true;
                    context.getMainView().showConfirm("退出确认", "确定要退出收银端吗？", new ClickCallback() {
                        @Override
                        public boolean onClicked(boolean confirmed) {
                            quitShowing = false;
                            if (confirmed) {
                                // The runtime is set silent only on confirm; cancelling just
                                // closes the dialog.
                                context.getRuntime().setSilent(true);
                            }
                            return true;
                        }
                    });
                    return true;
                }
                return false;
            }
            case CMD_ON_DESTROY: {
                // The print SDK is shut down first, even when the client never started.
                AndroidPrintSdkInit.destroy();
                final ModuleRegistry2 context = getContext();
                AppLog.debugFormat("AndroidMain", "ondestory context=%s", context);
                if (context != null) {
                    // A runtime that is not running is set silent before its tasks are cleared and
                    // the client task is destroyed.
                    if (!context.getRuntime().isRunning()) {
                        context.getRuntime().setSilent(true);
                    }
                    context.getEvent().clearTasks();
                    context.getClientTask().destroy(context);
                }
                boolean needExit = true;
                AppLog.debugFormat("AndroidMain", "needExit=%s", needExit);
                // Called only after the cleanup above has run.
                AndroidWrapTool.killSelf();
                return true;
            }
            case CMD_KEY_EVENT: {
                KeyEvent e = (KeyEvent) message.obj;
                return dispatchKeyEvent(e);
            }
            case CMD_ACTIVITY_RESULT: {
                final ModuleRegistry2 context = getContext();
                AppLog.debugFormat("AndroidMain", "onActivityRet context=%s", context);
                if (context != null) {
                    // arg1, arg2 and the Intent in obj are forwarded only once both the client and
                    // the engine exist.
                    if (engine != null) {
                        engine.onActivityResult(message.arg1, message.arg2, (Intent) message.obj);
                    }
                }
                return true;
            }
            case CMD_LOG: {
                // Expects an array of at least two strings, which go to AppLog.log together with
                // arg1.
                String[] objs = (String[]) message.obj;
                AppLog.log(message.arg1, objs[0], objs[1]);
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * 处理点击
     *
     * @param androidView2
     */
    @Override
    public void onClick(View2 androidView2) {
        // Id 1 exits the process and id 2 shows a test toast; other ids are ignored.
        final int id = androidView2.getId();
        switch (id) {
            case 1:
                System.exit(0);
                break;

            case 2:
                Toast.makeText(activity, "测试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 隐藏软键盘
     * @return 布尔值
     */
    public final boolean hideSoftKeyboard() {
        try {
            // Treats the keyboard as open when the decor view's height exceeds the bottom of the
            // visible frame by more than 200 pixels. Example: a height of 1080 and a visible
            // bottom of 700 give 1080 > 900, so the keyboard is hidden and the method returns
            // true; a bottom of 1000 gives false.
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                int titleHeight = activity.getWindow().getDecorView().getHeight();
                Rect contentRect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(contentRect);
                if (titleHeight > contentRect.bottom + 200) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            }
        } catch (Throwable t) {
        }
        // Any exception, including a null activity before init, ends here as false.
        return false;
    }

    /**
     * 初始化并启动客户端
     * @param rootDir: 数据文件夹
     * @param mainHandler: 主线程handler
     * @param activity: activity
     * @param mainFrame: 主界面层级
     * @param mainThread: 主线程
     * @param apkPath: 获取自身apk路径
     * @param screenSize 屏幕大小
     * @param extras 启动参数
     * @return 布尔值
     */
    public final boolean init(String rootDir, Handler mainHandler, Activity activity, FrameLayout mainFrame,
                         Thread mainThread, String apkPath, Point screenSize, Map<String, Object> extras) {
        AppLog.debugFormat("AndroidMain", "rootDir=%s apkPath=%s", rootDir, apkPath);
        // Stored first, so hideSoftKeyboard and onClick have an Activity even if start-up fails
        // later.
        this.activity = activity;

        ZipFile zipFile = null;
        if (apkPath != null) {
            try {
                // A missing or unreadable APK is only logged, and the engine then gets a null zip
                // file.
                zipFile = new ZipFile(apkPath);
            } catch (Throwable t) {
                AppLog.error("AndroidMain", t);
            }
        }

        engine = new AndroidUiBuilder(activity, mainFrame, mainThread, zipFile);
        engine.setExtras(extras);

        MapDataTool.addUuid(activity, extras);

        if (screenSize != null) {
            engine.setScreenSize(screenSize.x, screenSize.y);
            AppLog.debugFormat("AndroidMain", "setScreenSize %d %d", screenSize.x, screenSize.y);
        }
        try {
            /*-----------------初始化客户端进程--------------------------*/
            String dbPath = rootDir + "/db";
            String logPath = rootDir + "/clientRunLog";
            // Prefers a pxLog/clientRunLog folder under external storage when it exists or can be
            // created; any failure keeps rootDir + "/clientRunLog". Example: a rootDir of
            // "/data/x" falls back to "/data/x/clientRunLog".
            try {
                File externalDir = AndroidWrapTool.getExternalStorageDir();
                if (externalDir != null && externalDir.isDirectory()) {
                    File directory = new File(externalDir, "pxLog/clientRunLog");
                    directory.mkdirs();
                    if (directory.isDirectory()) {
                        logPath = directory.getAbsolutePath();
                    }
                }
            } catch (Throwable t) {
                AppLog.error("AndroidMain", t);
            }

            engine.setPageName(dbPath);
            AndroidPrintSdkInit.init(activity);
            ClientLauncher bootContext = new ClientLauncher();
            // bootstrap is set before startClient runs, so getContext reaches this launcher's
            // module manager from this point on.
            this.bootstrap = bootContext;
            // The boolean from startClient becomes init's result and so the CMD_START reply; any
            // throwable during start-up gives false.
            boolean reboot =
                    bootContext.startClient(this, engine, true, true, dbPath, logPath, "0");

            AppLog.debugFormat("AndroidMain", "reboot=%s", reboot);
            return reboot;
        } catch (Throwable t) {
            AppLog.error("AndroidMain", t);
        }
        return false;
    }

    /**
     * 返回true以阻止activity的任何进一步调度的分配事件。
     * @param event 参数
     * @return action
     */
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Before CMD_START no engine exists, and the key is left to the Activity.
        if (engine != null) {
            return engine.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * 获取模块管理器
     * @return 模块管理对象
     */
    public final ModuleRegistry2 getContext() {
        ClientLauncher c = bootstrap;
        if (c == null) {
            return null;
        }
        return c.getModuleManager();
    }

}
