/*
 * Abstract activity base that lets a subclass build views in createView before falling back to the
 * platform's own onCreateView. It also range-checks request codes passed to
 * startIntentSenderForResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v4.app.SupportActivity;
import android.util.AttributeSet;
import android.view.View;

public abstract class CompatBaseActivity extends SupportActivity {

    public boolean useRequestCodeCheck;

    /**
     * Any bit above the low 16 throws. Example: 0xFFFF passes and 0x10000 throws; any negative
     * value throws because its sign bit is set.
     */
    public static void checkRequestCode(int i) {
        if ((i & ~0xFFFF) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    /**
     * Returning null defers to the superclass for that view.
     */
    public abstract View createView(View view, String str, Context context, AttributeSet attributeSet);

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        View createView = createView(view, str, context, attributeSet);
        if (createView == null) {
            return super.onCreateView(view, str, context, attributeSet);
        }
        return createView;
    }

    @Override
    public void startIntentSenderForResult(IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws IntentSender.SendIntentException {
        // The check runs only when useRequestCodeCheck is false, and -1 is always let through.
        if (!useRequestCodeCheck && i != -1) {
            checkRequestCode(i);
        }
        super.startIntentSenderForResult(intentSender, i, intent, i2, i3, i4);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        View createView = createView(null, str, context, attributeSet);
        if (createView == null) {
            return super.onCreateView(str, context, attributeSet);
        }
        return createView;
    }
}
