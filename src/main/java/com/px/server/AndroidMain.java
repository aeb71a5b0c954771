/*
 * Starts and stops the server on Android, driven by Handler messages: what 1 carries the arguments
 * for startServer, and what 2 stops a running server. startServer keeps the database under rootDir
 * and moves the run log to external storage when a pxLog/runLog directory can be made there. It
 * then initialises logging, posts the version text to the UI handler and starts the server. On
 * success it posts REBOOT_APK to the UI. On failure it stops the hosting Service and exits the
 * process, so the false result is never actually returned.
 */
package com.px.server;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.px.serve.Main;

import java.io.File;
import java.util.Map;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.AppVersion;
import unnamed.IoUtils;
import unnamed.MapDataTool;
import unnamed.ServerStarter;

/**
 * @brief Android服务主体类
 */
public class AndroidMain implements Handler.Callback {

    public ServerStarter server;

    public boolean startServer(String rootDir, String imageDir, Handler handler, Context context, Object extra) {
        String dbDir = rootDir + "/db";
        // This default stays in use when external storage is missing, unusable or throws.
        String runDir = rootDir + "/runLog";                //服务端自己的运行日志
        // 外部存储目录可用时，运行日志改存到其下的 pxLog/runLog
        try {
            File sdcard = AndroidWrapTool.getExternalStorageDir();
            if (sdcard != null && sdcard.isDirectory()) {
                File bakDir = new File(sdcard, "pxLog/runLog");
                //noinspection ResultOfMethodCallIgnored
                bakDir.mkdirs();
                if (bakDir.isDirectory()) {
                    runDir = bakDir.getAbsolutePath();
                }
            }
        } catch (Throwable t) {
            AppLog.error("AndroidMain", t);
        }

        AppLog.init();          // 初始化Log模块
        MapDataTool.addUuid(context, (Map) extra);
        AppLog.infoFormat("AndroidMain", "ImageDir='%s' rootDir='%s'", new File(imageDir).getAbsolutePath(), rootDir);      // 打印图片路径

        // Sends "v磊" + version + "磊" + buildTime to the UI as the state text.
        handler.obtainMessage(UPDATE_STATE, "v磊" + AppVersion.version + "磊" + AppVersion.buildTime).sendToTarget();

        server = new ServerStarter();
        boolean ret = server.start(new Main(), true, true, runDir, dbDir, "0", context);
        if (ret) {
            handler.obtainMessage(REBOOT_APK, "").sendToTarget();  // 通知ui重启
            // Pauses 50 ms after posting so the UI message can go out.
            IoUtils.sleepQuietly(50L);                       // 稍等消息发出去
        } else {
            ((Service) context).stopSelf();
            System.exit(0);
        }
        return ret;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppLog.debug("AndroidMain", "start server");
                // The argv layout is [rootDir, Handler, Context, optional extra], and the image
                // dir is rootDir + "/img": rootDir "/data/px" gives db "/data/px/db" and images
                // "/data/px/img".
                Object[] argv = (Object[]) msg.obj;
                String rootDir = (String) argv[0];
                Handler handler = (Handler) argv[1];
                Context context = (Context) argv[2];
                Object extra = argv.length > 3 ? argv[3] : null;
                return startServer(rootDir, rootDir + "/img", handler, context, extra);
            case 2:
                AppLog.debug("AndroidMain", "end server");
                // A stop that arrives before any start does nothing.
                if (server != null) {
                    server.stop("用户点击关闭");
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Message codes this class posts to the UI handler, distinct from the 1 and 2 it receives.
     */
    public static final int SHOW_MSG = 102;
    public static final int UPDATE_STATE = 103;
    public static final int REBOOT_APK = 104;
}
