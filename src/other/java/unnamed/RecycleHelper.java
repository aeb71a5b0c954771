package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RecycleHelper {
    public boolean busy;
    public final Handler handler = new Handler(Looper.getMainLooper(), new RecycleCallback());

    /**
     * The method is synchronized, so busy can only be true for a nested call made from inside
     * resource.recycle(). Such calls are posted to the main looper instead of recycling
     * re-entrantly.
     */
    public synchronized void recycle2(Resource<?> resource) {
        if (this.busy) {
            this.handler.obtainMessage(1, resource).sendToTarget();
        } else {
            this.busy = true;
            resource.recycle();
            this.busy = false;
        }
    }

    public static final class RecycleCallback implements Handler.Callback {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message message) {
            // Only messages with what 1 are handled; all others are passed on by returning false.
            if (message.what != 1) {
                return false;
            }
            ((Resource) message.obj).recycle();
            return true;
        }
    }
}
