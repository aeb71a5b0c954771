/*
 * Shows a confirmation dialog with a fixed title and button text. It shows right away when the
 * TaskDispatcher handler is ready, and otherwise posts it there to run later.
 */
package unnamed;

public class TipDialogHelper {
    /**
     * registry and msg are final so the anonymous runnable can capture them.
     */
    public static void showTipDialog(final ModuleRegistry2 registry, final String msg) {
        if (TaskDispatcher.isHandlerReady()) {
            showTipNow(registry, msg);
            return;
        }
        TaskDispatcher.postToHandler(new SafeRunnable3() {
            @Override
            public void execute() {
                showTipNow(registry, msg);
            }
        });
    }

    public static void showTipNow(ModuleRegistry2 appContext, String msg) {
        appContext.getMainView().showConfirm("提示", msg, true, null, "我知道了", new ClickCallback() {
            @Override
            public boolean onClicked(boolean isPositive) {
                return true;
            }
        });
    }
}
