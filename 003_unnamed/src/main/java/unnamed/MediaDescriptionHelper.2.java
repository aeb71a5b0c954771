package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public class MediaDescriptionHelper extends MediaDescriptionBase {
    public MediaDescriptionHelper() {
    }

    /**
     * The argument must be a MediaDescription, or the cast throws ClassCastException.
     */
    public static Uri getMediaUri2(Object descriptionObj) {
        return ((MediaDescription)descriptionObj).getMediaUri();
    }

    public static class BuilderHelper extends MediaDescriptionBase.BuilderBase {
        /**
         * builderObj must be a MediaDescription.Builder, or the cast throws.
         */
        public static void setMediaUri2(Object builderObj, Uri mediaUri) {
            ((MediaDescription.Builder)builderObj).setMediaUri(mediaUri);
        }
    }
}
