/*
 * Adapts the platform MediaBrowserService child loading to a callback that works with Parcel
 * lists. Api26Impl wraps each platform Result in a ResultSender and forwards the request to
 * onLoadChildren2. The ResultSender later writes the flags through reflection and sends the
 * unparceled items. The reflected field is looked up once in the static block and shared by every
 * sender.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowserCompatApi26 {
    public static Field mFlagsField;

    static {
        // The private mFlags field is made accessible so sendResult can write it. If the lookup
        // fails, only a warning is logged and the field stays null.
        try {
            mFlagsField = MediaBrowserService.Result.class.getDeclaredField("mFlags");
            mFlagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.w("MBSCompatApi26", e);
        }
    }

    public MediaBrowserCompatApi26() {
    }

    public static Field getFlagsField() {
        return mFlagsField;
    }

    /**
     * Returns the implementation as Object. The callback must implement ChildrenCallback, because
     * onLoadChildren casts to it.
     */
    public static Object createApi(Context context, ChildrenCallback callback) {
        return new Api26Impl(context, callback);
    }

    public static class Api26Impl extends MediaServiceItemLoader.ApiImpl {

        public Api26Impl(Context context, ChildrenCallback callback) {
            super(context, callback);
        }

        @Override
        public void onLoadChildren(String mediaId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result, Bundle options) {
            ((ChildrenCallback) callbacks).onLoadChildren2(mediaId, new ResultSender(result), options);
        }
    }

    public static class ResultSender {
        public MediaBrowserService.Result result;

        public ResultSender(MediaBrowserService.Result result2) {
            this.result = result2;
        }

        /**
         * The flags are written before sendResult. An IllegalAccessException is only logged, and
         * the items are still sent.
         */
        public void sendResult(List<Parcel> list, int i) {
            try {
                MediaBrowserCompatApi26.getFlagsField().setInt(this.result, i);
            } catch (IllegalAccessException e) {
                Log.w("MBSCompatApi26", e);
            }
            this.result.sendResult(unparcel(list));
        }

        /**
         * A null list yields null rather than an empty list. Each Parcel is rewound to position 0
         * so the item is read from the start. The Parcel is then recycled, so callers must not use
         * any Parcel in the list after this call.
         */
        public List<MediaBrowser.MediaItem> unparcel(List<Parcel> list) {
            if (list == null) {
                return null;
            }
            List<MediaBrowser.MediaItem> newList = new ArrayList<>();
            for (Parcel obj : list) {
                obj.setDataPosition(0);
                MediaBrowser.MediaItem mediaItem = MediaBrowser.MediaItem.CREATOR.createFromParcel(obj);
                obj.recycle();
                newList.add(mediaItem);
            }
            return newList;
        }
    }

    public interface ChildrenCallback extends MediaServiceItemLoader.ItemCallback {
        void onLoadChildren2(String str, ResultSender resultSender, Bundle bundle);
    }

}
