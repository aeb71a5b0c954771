/*
 * Null-tolerant helpers that close a dialog or run a task only when the argument is non-null.
 */
package unnamed;

public class IoUtils2 {
    public IoUtils2() {
    }

    public static void closeQuietly(final ConfirmDialogView2 dialog) {
        if(dialog != null) {
            dialog.close();
        }
    }

    public static void runSafely(final Runnable runnable) {
        if(runnable != null) {
            runnable.run();
        }
    }
}
