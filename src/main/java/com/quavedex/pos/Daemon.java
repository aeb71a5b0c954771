/*
 * Service that relaunches the client activity or the server service after a delay. onStartCommand
 * reads "cmd" and "waitTime"; for a known command with a positive wait it starts a thread that
 * sleeps and then posts the command to handler. handleMessage runs on the thread that created the
 * service and starts the matching component. Other commands, missing extras and null intents only
 * return the default start result.
 */
package com.quavedex.pos;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import quavedex.Log2;

// 延时后重新启动客户端界面或服务端服务
public class Daemon extends Service implements Handler.Callback {
    /**
     * Created along with the service, so messages are handled on the thread that constructs
     * Daemon.
     */
    public final Handler handler = new Handler(this);
    public static final int CMD_START_CLIENT = 100;
    public static final int CMD_START_SERVER = 101;

    public Daemon() {
    }

    /**
     * Static accessor the anonymous thread uses to reach the handler.
     */
    public static Handler getHandler(Daemon daemon) {
        return daemon.handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // CMD_START_CLIENT starts ClientActivity with the new-task flag, which a service needs
        // because it has no task. CMD_START_SERVER starts ServerService with "CMD" 100. Any other
        // value is ignored but still reported as handled.
        int cmd = msg.what;
        if (cmd == CMD_START_CLIENT) {
            Log2.log("Daemon", "start clientActivity");
            Intent intent = new Intent(this, ClientActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else if (cmd == CMD_START_SERVER) {
            Log2.log("Daemon", "start server service");
            Intent intent = new Intent(this, ServerService.class);
            intent.putExtra("CMD", 100);
            startService(intent);
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int start, final int end) {
        Log2.setup("PxDaemon", true, null);

        if (intent != null) {
            final int cmd = intent.getIntExtra("cmd", 0);
            // Read as an int extra and widened to long; the default 0 turns the delayed start off.
            final long waitTime = intent.getIntExtra("waitTime", 0);

            Log2.log("Daemon", "cmd=%d waitTime=%d", cmd, waitTime);
            if ((cmd == CMD_START_CLIENT || cmd == CMD_START_SERVER) && waitTime > 0) {

                Log2.logThread("com.quavedex.pos.Daemon-new Thread", "onStartCommand");

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the sleep is interrupted, the message is sent early rather than
                            // dropped.
                            Thread.sleep(waitTime);
                        } catch (Throwable e) {
                            Log2.log("cmd", e);
                        }
                        getHandler(Daemon.this).sendEmptyMessage(cmd);
                    }
                });
                thread.start();
            }
        }

        // Returns the base result whatever the command was.
        return super.onStartCommand(intent, start, end);
    }
}
