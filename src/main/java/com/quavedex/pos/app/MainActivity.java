/*
 * Minimal launcher Activity. It puts an empty FrameLayout on screen, records the UI thread, and on
 * a new thread builds a start command for AndroidMain. The command carries the app data folder,
 * the Activity, the frame, the UI thread and the screen size, with null for the Handler, APK path
 * and extras.
 */
package com.quavedex.pos.app;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.px.client.AndroidMain;

import java.io.File;

public class MainActivity extends Activity implements Runnable {

    public FrameLayout contentView;
    public Thread mainThread;
    
    public Point getScreenSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here because run() executes on another thread, and the start command needs the
        // UI thread.
        mainThread = Thread.currentThread();

        contentView = new FrameLayout(this);
        super.setContentView(contentView);

        Log.i("com.quavedex.pos.app.MainActivity-new Thread", "onCreate - this");
        new Thread(this).start();
    }

    @Override
    public void run() {

        String dataDir = getApplicationInfo().dataDir;

        Message msg = new Message();
        msg.what = 1;
        msg.obj = new Object[]{dataDir, null, this, contentView, mainThread, null, getScreenSize(), null};

        // A leftover client_update file in the data folder is deleted before the client starts.
        File file = new File(dataDir + "/client_update");
        if (file.isFile()) {
            file.delete();
        }

        new AndroidMain().handleMessage(msg);
    }
}
