/*
 * Counts a number down by one on each run, posting the decrement and label update through the host
 * to the main thread, and asks the listener to reset its buttons once the count drops below zero.
 */
package unnamed;

public class CountdownTask implements java.lang.Runnable {
    public ModuleRegistry2 host;
    public PanelBuilder layout;
    public ControllerView label;
    public int seconds;
    public UntieEquipmentDialog listener;


    public CountdownTask(ModuleRegistry2 host, UntieEquipmentDialog listener, PanelBuilder layout, ControllerView label, int seconds) {
        this.layout = layout;
        this.label = label;
        this.host = host;
        this.seconds = seconds;
        this.listener = listener;
    }


    @Override
    public void run() {
        host.getHost().executeOnMain(new java.lang.Runnable() {

            @Override
            public void run() {
                // Example: starting at 1, the first run shows "0(s)" and the second shows "-1(s)",
                // and only that second run triggers the reset.
                seconds--;
                label.setText(seconds + "(s)");
                layout.refresh();
                layout.repaint();
                if ( seconds < 0 ) {
                    listener.resetButtons();
                }
            }

        });


    }


}
