/*
 * Its one static method, apply, does no work on the given ViewGroup.
 */
package loader;

import android.view.ViewGroup;

public class ViewGroupUtils {

    public static void apply(ViewGroup viewGroup) {
    }
}
