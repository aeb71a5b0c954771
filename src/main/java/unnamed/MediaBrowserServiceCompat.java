/*
 * Bridges the platform MediaBrowserService to a ServiceCallbacks implementation that is passed
 * around as a plain Object. createService builds a ServiceImpl bound to the given context, and
 * callOnCreate and callOnBind cast it back to forward lifecycle calls. Root requests are answered
 * from RootInfo. Child lists arrive as Parcels, which ResultWrapper turns into MediaItems before
 * sending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserServiceCompat {

    public static class RootInfo {
        public Bundle extras;
        public String rootId;
    }

    public static interface ServiceCallbacks {
        RootInfo getRoot(String str, int i, Bundle bundle);
        void loadChildren(String str, ResultWrapper<List<Parcel>> resultWrapper);
    }

    public static class ResultWrapper<T> {
        public MediaBrowserService.Result result;

        public ResultWrapper(MediaBrowserService.Result resultObj) {
            result = resultObj;
        }

        /**
         * A Parcel is rewound to position 0 before it is unmarshalled and recycled afterwards, so
         * the caller must not use it after this call. Any other type, including null, sends null.
         */
        public void sendResult(T t) {
            if (t instanceof List) {
                result.sendResult((List)convertItems((List)t));
            } else if (t instanceof Parcel) {
                Parcel obj = (Parcel) t;
                obj.setDataPosition(0);
                result.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(obj));
                obj.recycle();
            } else {
                result.sendResult(null);
            }
        }

        /**
         * Each Parcel in the list is rewound and recycled the same way. A null list yields null.
         */
        public List<MediaBrowser.MediaItem> convertItems(List<Parcel> list) {
            if (list == null) {
                return null;
            }
            List arrayList = new ArrayList();
            for (Parcel obj : list) {
                obj.setDataPosition(0);
                arrayList.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(obj));
                obj.recycle();
            }
            return arrayList;
        }
    }

    public static class ServiceImpl extends MediaBrowserService {
        public final ServiceCallbacks callbacks;

        public ServiceImpl(Context context, ServiceCallbacks serviceCallbacks) {
            attachBaseContext(context);
            this.callbacks = serviceCallbacks;
        }

        @Override
        public BrowserRoot onGetRoot(String str, int i, Bundle bundle) {
            // The callbacks receive a copy of the hints Bundle, and a null Bundle stays null.
            RootInfo root = this.callbacks.getRoot(str, i, bundle == null ? null : new Bundle(bundle));
            // A null RootInfo returns null, which the platform takes as refusing the connection.
            return root != null ? new BrowserRoot(root.rootId, root.extras) : null;
        }

        @Override
        public void onLoadChildren(String str, Result<List<MediaBrowser.MediaItem>> result) {
            this.callbacks.loadChildren(str, new ResultWrapper(result));
        }
    }

    /**
     * The returned Object must be handed only to callOnCreate and callOnBind, which cast it to
     * MediaBrowserService.
     */
    public static Object createService(Context context, ServiceCallbacks serviceCallbacks) {
        return new ServiceImpl(context, serviceCallbacks);
    }

    public static void callOnCreate(Object obj) {
        ((MediaBrowserService)obj).onCreate();
    }

    public static IBinder callOnBind(Object obj, Intent intent) {
        return ((MediaBrowserService)obj).onBind(intent);
    }
}
