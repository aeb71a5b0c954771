package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Validates request codes before starting activities or intent senders for a result.
 */
public abstract class ActivityBase extends CompatBaseActivity {
    /**
     * When true, startActivityForResult passes any request code through unchecked.
     */
    public boolean skipResultCheck;

    /**
     * @see android.app.Activity#startActivityForResult(Intent, int, Bundle)
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A request code of -1 asks for no result, so it is exempt from the check.
        if (!skipResultCheck && requestCode != -1) {
            checkRequestCode(requestCode);
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * @see android.app.Activity#startIntentSenderForResult(IntentSender, int, Intent, int, int, int, Bundle)
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        if (!useRequestCodeCheck && requestCode != -1) {
            checkRequestCode(requestCode);
        }

        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
