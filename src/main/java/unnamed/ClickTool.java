/*
 * Filters repeated clicks by the time since the last accepted click, which is kept in one static
 * field.
 */
package unnamed;

public class ClickTool {
    public static long lastClickTime;

    public static boolean isDoubleClick() {
        return isWithinInterval(600);
    }

    public static boolean isWithinInterval(long interval) {
        long time = System.currentTimeMillis();
        long timeInterval = Math.abs(time - lastClickTime);
        // lastClickTime moves only on an accepted click, so clicks at 1000, 1400 and 1700 ms
        // return false, true and false.
        if (timeInterval < interval) {
            AppLog.debug("ClickTool", "timeInterval :" + timeInterval);
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
