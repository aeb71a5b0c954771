/*
 * Counts clicks and, when a four-click run is fast enough, asks the host's main view to handle a
 * multi-tap.
 */
package unnamed;

public class MultiTapDetector implements ClickListener3 {
    public int clickCount = 0;
    public final ModuleRegistry2 host;
    public long firstClickTime = 0;

    public MultiTapDetector(ModuleRegistry2 host) {
        this.host = host;
    }

    public final void reset(){
        this.host.getMainView().handleMultiTap();
    }

    // Four clicks within three seconds trigger reset()
    @Override
    public void onClick(View2 view) {
        this.clickCount++;
        if (this.clickCount >= 4){
            // The count restarts on every fourth click even when the run was too slow, and the gap
            // is measured from the first click to the fourth.
            this.clickCount = 0;
            long timeDiff = Clock.now() - firstClickTime;
            firstClickTime = 0;
            if (timeDiff < 3000) {
                reset();
            }
        } else if (this.clickCount == 1){
            firstClickTime = Clock.now();
        }
    }

}
