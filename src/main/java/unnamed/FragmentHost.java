/*
 * Abstract host for fragment code: instantiate creates fragments through Fragment.instantiate,
 * while subclasses supply view lookup by id and whether the host is attached.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment宿主
 */
public abstract class FragmentHost {

    /**
     * Delegates to the support library, which loads className reflectively and passes args as the
     * fragment's arguments; subclasses may override it to create fragments some other way.
     */
    public Fragment instantiate(Context context, String className, Bundle args) {
        return Fragment.instantiate(context, className, args);
    }

    public abstract View findViewById(int id);

    public abstract boolean isAttached();

}
