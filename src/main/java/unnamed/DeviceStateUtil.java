package unnamed;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Signals on the server tablet that an ordering terminal logged in: a short beep.
 */
public final class DeviceStateUtil {
    private DeviceStateUtil() {
    }

    /** Beeps once when enabled; a device without a tone generator stays silent. */
    public static void playTone(boolean enabled) {
        if (!enabled) {
            return;
        }
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        } catch (RuntimeException e) {
            AppLog.warnFormat("DeviceStateUtil", "playTone failed %s", e.getMessage());
        }
    }
}
