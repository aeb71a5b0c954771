/*
 * Callback that receives an Android Context together with a string value.
 */
package loader;

import android.content.Context;

public interface ContextStringListener {

    void accept(Context context, String value);
}
