/*
 * Opens a hidden page after a quick series of taps. openHiddenPage stores the preferences in
 * GlobalState.sharedState, runs an ObjectWrapper with the given comparator through an EventBinder,
 * then resets the main view's frame.
 */
package unnamed;

import java.util.Comparator;

public class SecretTapListener implements ClickListener3 {
    public final ModuleRegistry2 context;
    public final Comparator<Object> comparator;


    public SecretTapListener(ModuleRegistry2 moduleRegistry, Comparator<Object> comparator) {
        context = moduleRegistry;
        this.comparator = comparator;
    }
    public int tapCount = 0;
    public long firstTapTime = 0;
    public final void openHiddenPage() {
        GlobalState.sharedState = context.getSet().getPreferences();
        ActivityEntry defaultImpl = new ActivityEntry(Thread.currentThread());
        ObjectWrapper wrapper = new ObjectWrapper(defaultImpl, false, EmptyStrings.empty(), GlobalState.sharedState, comparator);
        wrapper.process(new EventBinder(defaultImpl, wrapper));
        context.getMainView().onFrameReset();
    }

    // 3秒内连续点击4次打开隐藏页面
    public void onClick(View2 view2) {
        tapCount++;
        // The window is timed from the first tap. The fourth tap resets the counter and the time
        // whether or not it came fast enough, so a slow series starts over; taps at 0, 1, 2 and
        // 3.5 seconds do nothing.
        if (tapCount >= 4) {
            tapCount = 0;
            long now = Clock.now() - firstTapTime;
            firstTapTime = 0;
            if (now < 3000) {
                openHiddenPage();
            }
        } else if (tapCount == 1) {
            firstTapTime = Clock.now();
        }
    }
}
