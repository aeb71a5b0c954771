/*
 * Static wrappers around the framework MediaDescription and its Builder that take and return plain
 * Object, so callers never name the framework classes directly. Each method casts its argument and
 * forwards to the one matching framework call; an object of the wrong class fails with
 * ClassCastException. Builders are created with newBuilder, filled through the setters, and turned
 * into a description with build2; descriptions can also be read from a Parcel with fromParcel or
 * written back with writeToParcel2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Static helpers that work on a framework {@link
 * android.media.MediaDescription} passed as a plain Object.
 */
public class MediaDescriptionHelper {

    /**
     * The argument must be a MediaDescription; each getter below returns the framework value
     * unchanged.
     */
    public static String getMediaId2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getMediaId();
    }


    public static CharSequence getSubtitle2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getSubtitle();
    }


    public static CharSequence getTitle2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getTitle();
    }


    public static CharSequence getDescription2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getDescription();
    }


    public static Bitmap getIconBitmap2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getIconBitmap();
    }


    public static Uri getIconUri2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getIconUri();
    }


    public static Bundle getExtras2(Object mediaDescription) {
        return ((MediaDescription) mediaDescription).getExtras();
    }


    /**
     * flags are passed straight through to Parcelable.writeToParcel.
     */
    public static void writeToParcel2(Object mediaDescription, Parcel dest, int flags) {
        ((MediaDescription) mediaDescription).writeToParcel(dest, flags);
    }


    /**
     * @see android.media.MediaDescription.Builder
     */
    public static class BuilderCompat {
        /**
         * The result is typed Object and must go back into the BuilderCompat setters and build2.
         */
        public static Object newBuilder() {
            return new MediaDescription.Builder();
        }


        /**
         * The framework setters return the builder for chaining; these wrappers drop it and mutate
         * builderObj in place.
         */
        public static void setSubtitle2(Object builderObj, CharSequence subtitle) {
            ((MediaDescription.Builder) builderObj).setSubtitle(subtitle);
        }


        public static void setTitle2(Object builderObj, CharSequence title) {
            ((MediaDescription.Builder) builderObj).setTitle(title);
        }


        public static void setMediaId2(Object builderObj, String mediaId) {
            ((MediaDescription.Builder) builderObj).setMediaId(mediaId);
        }


        public static void setDescription2(Object builderObj, CharSequence description) {
            ((MediaDescription.Builder) builderObj).setDescription(description);
        }


        public static void setIconBitmap2(Object builderObj, Bitmap iconBitmap) {
            ((MediaDescription.Builder) builderObj).setIconBitmap(iconBitmap);
        }


        public static void setIconUri2(Object builderObj, Uri iconUri) {
            ((MediaDescription.Builder) builderObj).setIconUri(iconUri);
        }


        public static void setExtras2(Object builderObj, Bundle extras) {
            ((MediaDescription.Builder) builderObj).setExtras(extras);
        }


        /**
         * Returns a new MediaDescription holding whatever fields were set on builderObj.
         */
        public static Object build2(Object builderObj) {
            return ((MediaDescription.Builder) builderObj).build();
        }
    }


    public static Object fromParcel(Parcel in) {
        return MediaDescription.CREATOR.createFromParcel(in);
    }

}
