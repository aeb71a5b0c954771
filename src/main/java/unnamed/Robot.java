package unnamed;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Drives the screen for the UI test service (SwipeController): keys through the app's
 * Instrumentation, and a single touch pointer that is moved, pressed, dragged and released with
 * injected motion events at the current point. The button argument is the pressed button mask
 * (1024 for the touch), kept for the caller; one pointer is driven.
 */
public class Robot {
    public final Instrumentation instrumentation;
    public int x;
    public int y;
    public long downTime;

    public Robot() {
        this.instrumentation = new Instrumentation();
    }

    public Instrumentation getInstrumentation() {
        return this.instrumentation;
    }

    /** Moves the pointer without touching the screen. */
    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void touchDown(int button) {
        this.downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN);
    }

    /** Moves the pressed pointer to (x, y). */
    public void dragTo(int x, int y) {
        moveTo(x, y);
        send(MotionEvent.ACTION_MOVE);
    }

    public void touchUp(int button) {
        send(MotionEvent.ACTION_UP);
    }

    public final void send(int action) {
        MotionEvent event = MotionEvent.obtain(this.downTime, SystemClock.uptimeMillis(), action, this.x, this.y, 0);
        try {
            this.instrumentation.sendPointerSync(event);
        } finally {
            event.recycle();
        }
    }
}
