/*
 * Runnable posted to the UI host that shows the controller's kickback prompt with the given
 * message. It wires both the click and the confirm callbacks to the same result code.
 */
package unnamed;

public class KickBackTask implements Runnable {

    public final ReverseSweepController controller;
    public final String message;
    public final int resultCode;

    public KickBackTask(ReverseSweepController controller, String message, int resultCode) {
        this.controller = controller;
        this.message = message;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        this.controller.uiContext.getMainView().showDialog(message, true,
                new PayPromptClickListener(this),
                new PayPromptConfirmListener(this));
    }
}
