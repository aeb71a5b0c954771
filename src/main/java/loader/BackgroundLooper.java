/*
 * Lazily starts one worker thread with its own Looper and hands that looper out, falling back to
 * the main looper if none was obtained.
 */
package loader;

import android.os.Looper;

public class BackgroundLooper {

    public static Looper looper;
    public static Thread thread;
    public static volatile boolean quit;

    public static Looper getLooper() {
        if (looper == null) {
            startThread();
        }
        return looper == null ? Looper.getMainLooper() : looper;
    }

    /**
     * Synchronized so that concurrent first callers create only one thread. The caller blocks on
     * holder until the new thread publishes its looper; an interrupt leaves looper null.
     */
    public synchronized static void startThread() {
        if (thread == null) {
            final BlockingValue<Looper> holder = new BlockingValue<Looper>();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    Looper looper = Looper.myLooper();
                    holder.set(looper);
                    // Re-enters Looper.loop after an exception escapes a message, and stops only
                    // once the volatile quit flag is true.
                    while (!BackgroundLooper.isQuit()) {
                        try {
                            Looper.loop();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }, "daemon");
            quit = false;
            thread.start();
            try {
                looper = holder.get();
            } catch (InterruptedException ignored) {}
        }
    }

    public static boolean isQuit() {
        return quit;
    }
}
