/*
 * Listener that receives a printer result within the view lifecycle contract.
 */
package unnamed;

public interface TaskListener extends ViewLifecycle<FinishCallback> {

    void onResult(PrinterVO2 param);
}
