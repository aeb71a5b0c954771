package loader;

import android.content.SharedPreferences;

public class PreferencesUtils {
    /**
     * Writes the edits in the background, without waiting for the disk.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
