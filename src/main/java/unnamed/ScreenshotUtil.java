package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Takes a screenshot of the display through the system's hidden screenshot call (SurfaceControl
 * from API 18, Surface before). Needs the system's permission to read the frame buffer; returns
 * null where the call is missing or refused.
 */
public class ScreenshotUtil {

    public static Bitmap takeScreenshot(int width, int height) {
        String className = Build.VERSION.SDK_INT >= 18 ? "android.view.SurfaceControl" : "android.view.Surface";
        try {
            Method screenshot = Class.forName(className).getMethod("screenshot", int.class, int.class);
            return (Bitmap) screenshot.invoke(null, width, height);
        } catch (Throwable e) {
            AppLog.error("ScreenshotUtil", e);
            return null;
        }
    }
}
