/*
 * Runs inside a service to load a server entry class from a bundled apk and drive it through
 * Handler messages. A START command reaches startService, which marks running, takes a Wi-Fi
 * multicast lock and starts run on a new thread. run loads the server if needed, calls it with
 * what=1, and exits the process once that call returns. STOP calls the same loaded object with
 * what=2 on the handler thread.
 */
package loader;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.px.FindClass;
import com.quavedex.pos.ServerService;
import com.chen.util.Log;

import java.io.File;

public class ServerDaemon implements Handler.Callback, Runnable {
    public static final int START = 100;
    public static final int STOP = 101;
    public static final int SHOW_MSG = 102;
    public static final int UPDATE_STATE = 103;
    public static final int REBOOT_APK = 104;
    public static final String COMMAND = "CMD";
    private static final String TAG = "ServerDaemon";
    /**
     * Set by startService and read by stopService. Static and volatile, so the worker thread's
     * reset is seen by the handler thread.
     */
    public static volatile boolean running = false;
    /**
     * Replaced by any UPDATE_STATE text that begins with "v磊".
     */
    public static String version = "v磊未知磊未知";
    private final Context ctx;
    /**
     * Version of the bundled server apk, PxPos_<apkVersion>.apk, and the oldest one loaded.
     */
    private final String apkVersion;
    /**
     * The service that REBOOT_APK asks to restart this one.
     */
    private final Class<?> daemonClass;
    /**
     * Built in the constructor with this as callback, so it uses the looper of the constructing
     * thread, and every command below is handled there.
     */
    private final Handler mHandler;
    /**
     * Loaded lazily by loadServer; stays null when loading or the cast fails, and each use checks
     * it first.
     */
    private Handler.Callback server;
    private WifiManager.MulticastLock mWifiLock;

    public ServerDaemon(ServerService ctx, String apkVersion, Class<?> daemonClass) {
        this.ctx = ctx;
        this.apkVersion = apkVersion;
        this.daemonClass = daemonClass;
        mHandler = new Handler(this);
    }

    /**
     * An intent without a CMD extra defaults to START. The int becomes the message's what, so a
     * value not matched in handleMessage is ignored. A null intent throws and is logged.
     */
    public void onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service onStartCommand %s %d %d", intent, flags, startId);
        try {
            mHandler.sendEmptyMessage(intent.getIntExtra(COMMAND, START));
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Nulls the lock after releasing it, so a second destroy does nothing.
     */
    public void onDestroy() {
        Log.d(TAG, "service onDestory");
        try {
            if (mWifiLock != null) {
                mWifiLock.release();
                mWifiLock = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case START:
                    startService();
                    break;
                case STOP:
                    stopService();
                    break;
                case SHOW_MSG:
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_STATE:
                    final String txt = msg.obj.toString();
                    // Version text is stored and the state set to running first; the text itself
                    // is then passed to setState as well.
                    if (txt.startsWith("v磊")) {
                        version = txt;
                        setState("正在运行");
                    }
                    setState(txt);
                    break;
                case REBOOT_APK:
                    try {
                        Log.d(TAG, "reboot server seervice");
                        // Starts the daemonClass service with the extras cmd=101 and
                        // waitTime=3000.
                        Intent intent = new Intent(ctx, daemonClass);
                        intent.putExtra("cmd", 101);
                        intent.putExtra("waitTime", 3000);
                        ctx.startService(intent);
                        Log.d(TAG, "server end start daemon");
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                    break;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return true;
    }

    public void showMsg(String txt) {
        if (txt != null) {
            mHandler.obtainMessage(SHOW_MSG, txt).sendToTarget();
        }
    }

    public void setState(String state) {
    }

    @Override
    public void run() {
        // Runs on the worker thread from startService. Message what=1 carries an array of the data
        // directory path, this handler and the context. A false result shows a stop message; a
        // true one queues START.
        try {
            onCreate();
            boolean reboot = false;
            if (server != null) {
                final String path = ctx.getApplicationInfo().dataDir;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = new Object[]{path, mHandler, ctx};
                reboot = server.handleMessage(msg);
                if (!reboot) {
                    showMsg("关闭服务成功");
                    setState("未启动");
                } else {
                    mHandler.sendEmptyMessage(START);
                }
                // The process exits right after the server call returns, whatever it returned.
                System.exit(0);
            }
            // Reached only when no server was loaded; clearing the flag lets a later START retry
            // the load.
            running = false;
            if (reboot) {
                mHandler.obtainMessage(REBOOT_APK, "").sendToTarget();
                try {
                    Thread.sleep(100);
                } catch (Throwable e) {
                }
                System.exit(0);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Turns Wi-Fi on if it is off, then holds a multicast lock so multicast packets reach the app;
     * failures are only logged.
     */
    private void initWifi() {
        final WifiManager wifi = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE));
        try {
            if (!wifi.isWifiEnabled()) {
                Log.i(TAG, "wifi not open,enable it");
                wifi.setWifiEnabled(true);
            }
            Log.i(TAG, "enable wifi Multicast");
            mWifiLock = wifi.createMulticastLock("hotelserver");
            if (mWifiLock != null) {
                mWifiLock.acquire();
            } else {
                Log.e(TAG, "createMulticastLock fail");
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Acts only while running. It loads the server if needed and calls it with what=2 on the
     * handler thread.
     */
    private void stopService() {
        try {
            if (running) {
                setState("关闭中");
                onCreate();
                if (server != null) {
                    Message m = new Message();
                    m.what = 2;
                    server.handleMessage(m);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    private void startService() {
        try {
            // running is set before the thread starts, so a second START handled meanwhile does
            // nothing.
            if (!running) {
                setState("启动中");
                running = true;
                initWifi();
                new Thread(this).start();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    private void loadServer() {
        Log.d(TAG, "start load server class");
        try {
            File dataDir = new File(ctx.getApplicationInfo().dataDir);
            FindClass finder = new FindClass("serverDex");
            // The data directory is split into its parent (as dirPre) and its own name (passed to
            // loadApk).
            finder.dirPre = dataDir.getParent() + File.separator;
            server =
                    (Handler.Callback)
                            finder
                                    .loadApk(
                                            dataDir.getName(),
                                            "PxPos",
                                            apkVersion,
                                            ctx.getClassLoader(),
                                            "com.px.server.AndroidMain");
        } catch (Throwable e) {
            // A load or cast failure leaves server null and shows the error text.
            Log.e(TAG, e);
            showMsg("服务加载失败," + e.toString());
        }
    }

    /**
     * Loads the server once and reuses it after that; a failed load is retried on the next call
     * and shows a second message besides the one from loadServer.
     */
    public void onCreate() {
        Log.d(TAG, "service onCreate");
        try {
            if (server == null) {
                loadServer();
            }
            if (server == null) {
                showMsg("服务加载失败");
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
