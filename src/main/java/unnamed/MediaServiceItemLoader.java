/*
 * Bridges the platform MediaBrowserService item-load hook to an ItemCallback, handing it a
 * ResultWrapper<Parcel> around the platform result so the callback can answer with parcel data.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

public class MediaServiceItemLoader
{
    public interface ItemCallback extends MediaBrowserServiceCompat.ServiceCallbacks {
        void loadItem(String itemId, MediaBrowserServiceCompat.ResultWrapper<Parcel> result);
    }

    public static class ApiImpl extends MediaBrowserServiceCompat.ServiceImpl {
        public ApiImpl(Context context, ItemCallback callback) {
            super(context, callback);
        }

        /**
         * The cast assumes the callbacks field holds the ItemCallback passed to the constructor.
         */
        @Override
        public void onLoadItem(String itemId,
                               final MediaBrowserService.Result<MediaBrowser.MediaItem> result) {
            ((ItemCallback) callbacks).loadItem(itemId,
                    new MediaBrowserServiceCompat.ResultWrapper<Parcel>(result));
        }
    }

    /**
     * Returned as Object, so callers must cast to use it.
     */
    public static Object create(Context context, ItemCallback callback) {
        return new ApiImpl(context, callback);
    }
}
