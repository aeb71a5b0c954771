package unnamed;

public class SwipeController {
    public final Robot controller;
    public boolean toggleOn = true;

    public SwipeController(Robot controller) {
        this.controller = controller;
    }

    /**
     * The key is sent only when the state actually changes, so repeated calls do nothing; the
     * result is always false.
     */
    public boolean turnOff() {
        if(toggleOn) {
            this.toggleOn = false;
            this.controller.getInstrumentation().sendKeyDownUpSync(26);
        }

        return false;
    }

    public boolean turnOn() {
        if(!this.toggleOn) {
            this.toggleOn = true;
            this.controller.getInstrumentation().sendKeyDownUpSync(26);
        }

        return false;
    }

    public Robot getController() {
        return this.controller;
    }

    /**
     * Returns true at once; the drag itself runs on another thread and may still be in progress.
     */
    public boolean onDrag(int startX, int startY, int endX, int endY, int steps) {
        this.dragAsync(startX, startY, endX, endY, steps);
        return true;
    }

    public boolean onSwipe(int startX, int startY, int endX, int endY, int steps) {
        this.dragAsync(startX, startY, endX, endY, steps);
        return true;
    }

    public final void drag(int startX, int startY, int endX, int endY, int steps) {
        this.controller.getInstrumentation();
        this.controller.moveTo(startX, startY);
        this.controller.touchDown(1024);
        // Steps are clamped to 1..5000; at 5 ms per step the longest drag takes about 25 s.
        this.moveSteps(startX, startY, endX, endY, Math.min(5000, Math.max(1, steps)));
        this.controller.touchUp(1024);
    }

    public static void runDrag(SwipeController swipe, int startX, int startY, int endX, int endY, int steps) {
        swipe.drag(startX, startY, endX, endY, steps);
    }

    public final void dragAsync(final int startX, final int startY, final int endX, final int endY, final int steps) {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                SwipeController.runDrag(SwipeController.this, startX, startY, endX, endY, steps);
            }
        });
    }

    public final void moveSteps(int x, int y, int endX, int endY, int steps) {
        // Integer division drops remainders: (0,0) to (100,50) in 4 steps moves 25 and 12 per
        // step, reaching (75,36).
        int stepX = (endX - x) / steps;
        int stepY = (endY - y) / steps;

        while(steps > 1) {
            IoUtils.sleepQuietly(5L);
            --steps;
            x += stepX;
            y += stepY;
            this.controller.dragTo(x, y);
        }

        // The final move goes to the exact end point, absorbing the rounding left by the steps.
        IoUtils.sleepQuietly(5L);
        this.controller.dragTo(endX, endY);
    }

    public boolean repeatPattern(long[] pattern, int repeat) {
        if(pattern.length > 1) {
            this.repeatPattern(pattern, repeat);
        }

        return true;
    }

    public boolean pressKey(int keyCode) {
        return this.pressKeyCode(keyCode, 0);
    }

    /**
     * flags is not used; the key is sent as a single down/up pair.
     */
    public boolean pressKeyCode(int keyCode, int flags) {
        android.app.Instrumentation instrumentation = this.controller.getInstrumentation();
        instrumentation.sendKeyDownUpSync(keyCode);
        return true;
    }

    public boolean isOn() {
        return this.toggleOn;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isClosed() {
        return false;
    }
}
