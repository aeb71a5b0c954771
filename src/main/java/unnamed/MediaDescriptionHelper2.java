package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

/**
 * The media-URI accessors of a media description (platform API 23), beside the ones
 * MediaDescriptionHelper has.
 */
public class MediaDescriptionHelper2 extends MediaDescriptionHelper {
    public MediaDescriptionHelper2() {
    }

    /**
     * The argument must be a MediaDescription, or the cast throws ClassCastException.
     */
    public static Uri getMediaUri2(Object descriptionObj) {
        return ((MediaDescription)descriptionObj).getMediaUri();
    }

    public static class BuilderHelper extends MediaDescriptionHelper.BuilderCompat {
        /**
         * builderObj must be a MediaDescription.Builder, or the cast throws.
         */
        public static void setMediaUri2(Object builderObj, Uri mediaUri) {
            ((MediaDescription.Builder)builderObj).setMediaUri(mediaUri);
        }
    }
}
