/*
 * Reaches sub-screen features by reflection. Each public method looks up a public method by name,
 * either on the ActivityManager service object or on the Context's runtime class, and invokes it.
 * A missing method becomes a RuntimeException saying the system does not support the function, and
 * other reflection failures are wrapped in RuntimeException. The constructor requires a non-null
 * Context and fetches the system services once.
 */
package vellerel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DualScreenManager {
    /**
     * Its runtime class is searched for setAutoExitSub and getDualScreenConfig, so a Context whose
     * class lacks them makes those calls throw.
     */
    private Context context;
    private ActivityManager activityManager = null;
    private WindowManager windowManager = null;
    private DisplayManager displayManager = null;
    private DualScreenHolder holder;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public DualScreenManager(Context _context) {
        if (_context == null)
            throw new IllegalArgumentException("Context can not be null");
        context = _context;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        holder = new DualScreenHolder(this);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void startSubScreenActivity(Intent intent) {
        Class<?> activityManagerClass = activityManager.getClass();
        Class<?>[] PARAM_TYPES = new Class<?>[]{Intent.class};
        Method method;

        try {
            // getMethod finds only public methods, inherited ones included, so
            // startActivityOnSubScreen must be public on the service object's class.
            method = activityManagerClass.getMethod("startActivityOnSubScreen", PARAM_TYPES);
            method.setAccessible(true);
            // An exception thrown by the target method arrives as InvocationTargetException and is
            // rethrown wrapped, so callers only ever see RuntimeException.
            method.invoke(activityManager, intent);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setAutoExit(boolean _is) {
        Class<?> contextClass = context.getClass();
        Class<?>[] PARAM_TYPES = new Class<?>[]{boolean.class};
        Method method;

        try {
            method = contextClass.getMethod("setAutoExitSub", PARAM_TYPES);
            method.setAccessible(true);
            // _is is autoboxed to Boolean for invoke and then unboxed to match the boolean
            // parameter type.
            method.invoke(context, _is);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public Object queryConfig(String key) {
        Class<?> contextClass = context.getClass();
        Class<?>[] PARAM_TYPES = new Class<?>[]{String.class};
        Method method;
        Object result = null;

        try {
            method = contextClass.getMethod("getDualScreenConfig", PARAM_TYPES);
            method.setAccessible(true);
            // For current_mode the result is cast to Integer and wrapped. For example, 5 gives a
            // DualScreenMode with bit1 and bit4 set. A null return here throws
            // NullPointerException on unboxing.
            if ("current_mode".equals(key)) {
                int r = (Integer) method.invoke(context, key);
                result = new DualScreenMode(r);
            } else {
                // Any other key returns the raw result, which may be of any type or null.
                result = method.invoke(context, key);
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        return result;
    }
}
