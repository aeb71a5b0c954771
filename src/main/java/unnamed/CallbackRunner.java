/*
 * Posts a task through the given ViewFactory that later sets the input field's text to path.
 */
package unnamed;

public class CallbackRunner {
	public static void runOnTaskThread(ViewFactory result, final InputField tf, final String path) {
        result.post(new Runnable() {
            public void run() {
                tf.setText(path);
            }
        });

    }
}
