package unnamed;

import android.content.Intent;

/**
 * Receives the result of an activity that a screen started, such as the file picker or the
 * camera, as AndroidUiBuilder hands it on from the main activity.
 */
public interface UiResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
