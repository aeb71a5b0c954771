package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class GravityCompatJb {

    /**
     * Turns START and END into LEFT and RIGHT for the given layout direction.
     */
    public static int stripLayoutDirection(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
