package unnamed;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Types the on-screen keyboard's keys into the focused view as Android key events (KeyEvent
 * codes). Instrumentation may not send from the UI thread, so the events go out in order on one
 * worker thread. While the shift key (59) is down, the keys carry the shift meta state.
 */
public class KeyEventSender {
    public final Instrumentation instrumentation = new Instrumentation();
    public final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "KeyEventSender");
            thread.setDaemon(true);
            return thread;
        }
    });
    public volatile int metaState = 0;

    public void keyDown(int keycode) {
        if (keycode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            metaState = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        }
        send(KeyEvent.ACTION_DOWN, keycode, metaState);
    }

    public void keyUp(int keycode) {
        send(KeyEvent.ACTION_UP, keycode, metaState);
        if (keycode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            metaState = 0;
        }
    }

    public final void send(final int action, final int keycode, final int meta) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                try {
                    instrumentation.sendKeySync(new KeyEvent(now, now, action, keycode, 0, meta));
                } catch (Throwable e) {
                    AppLog.error("KeyEventSender", e);
                }
            }
        });
    }
}
