package loader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.px.FindClass;
import com.quavedex.pos.AndroidMain;
import com.quavedex.pos.ClientActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import quavedex.FullScreenTask;
import quavedex.Log2;
import quavedex.PosTypeStore;
import quavedex.RestartDaemonTask;
import quavedex.SelectPosTypeView;

/**
 * The till's activity: asks once whether this is the main or a secondary till, then loads
 * com.px.client.AndroidMain (from PxPos_<version>.apk, else from the class path) and hands it the
 * activity's commands.
 */
public abstract class BaseClientActivity extends Activity implements Runnable {

    private static final String TAG = "ClientActivity";
    /**
     * One client activity at a time: a second one finishes at once.
     */
    public static final ActivitySingleTool singleTool = new ActivitySingleTool();

    public FrameLayout contentView;
    public Thread mainThread;
    public Handler mainHandler;
    public FullScreenTask fullScreenTask;
    /**
     * The loaded com.px.client.AndroidMain; null until run has loaded it.
     */
    public volatile Handler.Callback client;

    /**
     * Version of the client apk, PxPos_<version>.apk.
     */
    public abstract String getVersion();

    public abstract void startServerService();

    public abstract void startDaemon();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.log(TAG, "onCreate");
        if (singleTool.isOtherRunning(this)) {
            Log2.log(TAG, "other client activity running, finish");
            finish();
            return;
        }
        mainThread = Thread.currentThread();
        mainHandler = new Handler();
        contentView = new FrameLayout(this);
        fullScreenTask = new FullScreenTask(this);
        contentView.addOnLayoutChangeListener(fullScreenTask);
        fullScreenTask.applyFullScreen();
        Log2.logThread("loader.BaseClientActivity-new Thread", "onCreate - fullScreenTask");
        new Thread(fullScreenTask).start();
        int posType = PosTypeStore.getPosType(this);
        if (posType == 0) {
            // No type chosen yet: the chooser saves the choice and calls startClient.
            new SelectPosTypeView((ClientActivity) this).show();
        } else {
            startClient(posType);
        }
    }

    public Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * posType 1 is the main till, which also runs the server; 2 is a secondary till.
     */
    public void startClient(int posType) {
        Log2.d(TAG, "startClient posType=%d", posType);
        if (posType == 1) {
            startServerService();
        }
        setContentView(contentView);
        Log2.logThread("loader.BaseClientActivity-new Thread", "startClient - this");
        new Thread(this).start();
    }

    /**
     * Loads and starts the client on this worker thread; it returns when the client ends. A true
     * result asks for a restart through Daemon, else the activity finishes.
     */
    @Override
    public void run() {
        try {
            String dataDir = getApplicationInfo().dataDir;
            FindClass loader = new FindClass("clientDex");
            loader.dirPre = new File(dataDir).getParent() + File.separator;
            Object main = loader.loadApk(new File(dataDir).getName(), "PxPos", getVersion(), getClassLoader(), "com.px.client.AndroidMain");
            if (!(main instanceof Handler.Callback)) {
                Log2.error(TAG, "client load fail " + main);
                return;
            }
            client = (Handler.Callback) main;
            // The shell's log lines go to the client's log from here on (command 7).
            Log2.setHandler(client);
            Map<String, Object> extras = new HashMap<>();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.get(key));
                }
            }
            Message msg = new Message();
            msg.what = AndroidMain.CMD_START;
            msg.obj = new Object[]{dataDir, mainHandler, this, contentView, mainThread, loader.getApkPath(), getScreenSize(), extras};
            boolean reboot = client.handleMessage(msg);
            Log2.d(TAG, "client end reboot=%s", reboot);
            if (reboot) {
                runOnUiThread(new RestartDaemonTask((ClientActivity) this));
            } else {
                finish();
            }
        } catch (Throwable e) {
            Log2.log(TAG, e);
        }
    }

    /**
     * Hands a command to the client; false while no client is loaded or when it throws.
     */
    public boolean sendToClient(int what, int arg1, int arg2, Object obj) {
        Handler.Callback callback = client;
        if (callback == null) {
            return false;
        }
        try {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            return callback.handleMessage(msg);
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (!sendToClient(AndroidMain.CMD_ON_BACK_PRESS, 0, 0, null)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return sendToClient(AndroidMain.CMD_KEY_EVENT, 0, 0, event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendToClient(AndroidMain.CMD_ACTIVITY_RESULT, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        Log2.log(TAG, "onDestroy");
        if (fullScreenTask != null) {
            fullScreenTask.setStopped(true);
        }
        sendToClient(AndroidMain.CMD_ON_DESTROY, 0, 0, null);
        super.onDestroy();
    }
}
