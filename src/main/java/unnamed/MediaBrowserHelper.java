/*
 * Exposes android.media.browse.MediaBrowser through static methods that take and return plain
 * Objects and cast them back to the framework types on each call. The two wrapper classes adapt
 * framework connection and subscription callbacks to small listener interfaces and forward each
 * event unchanged. A caller creates a connection callback, passes it to createMediaBrowser, then
 * calls connect2 and later disconnect2 on the returned object; an object of the wrong type fails
 * with ClassCastException at the cast.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;

import java.util.List;

public class MediaBrowserHelper {

    public static class ConnectionCallbackWrapper<T extends ConnectionListener> extends MediaBrowser.ConnectionCallback {
        public final T callback;
        public ConnectionCallbackWrapper(T callbackObject) {
            callback = callbackObject;
        }
        @Override
        public void onConnected() {
            callback.onConnected2();
        }
        @Override
        public void onConnectionFailed() {
            callback.onConnectionFailed2();
        }
        @Override
        public void onConnectionSuspended() {
            callback.onConnectionSuspended2();
        }
    }

    public interface ConnectionListener {
        void onConnected2();

        void onConnectionFailed2();

        void onConnectionSuspended2();
    }

    /**
     * The result is a MediaBrowser.ConnectionCallback, the type createMediaBrowser casts
     * callbackObj to.
     */
    public static Object createConnectionCallback(ConnectionListener connectionCallbackObject) {
        return new ConnectionCallbackWrapper<>(connectionCallbackObject);
    }

    public static void disconnect2(Object mediaBrowserObj) {
        ((MediaBrowser) mediaBrowserObj).disconnect();
    }

    public static Object createMediaBrowser(Context context, ComponentName serviceComponent, Object callbackObj, Bundle rootHints) {
        return new MediaBrowser(context, serviceComponent, (MediaBrowser.ConnectionCallback) callbackObj, rootHints);
    }

    public static void connect2(Object mediaBrowserObj) {
        ((MediaBrowser) mediaBrowserObj).connect();
    }

    public static Bundle getExtras3(Object mediaBrowserObj) {
        return ((MediaBrowser) mediaBrowserObj).getExtras();
    }

    public static class MediaItemHelper {


        public static int getFlags2(Object itemObj) {
            return ((MediaBrowser.MediaItem) itemObj).getFlags();
        }

        public static Object getDescription3(Object itemObj) {
            return ((MediaBrowser.MediaItem) itemObj).getDescription();
        }
    }

    public static class SubscriptionCallbackWrapper<T extends SubscriptionListener> extends MediaBrowser.SubscriptionCallback {
        public final T callback;

        public SubscriptionCallbackWrapper(T callbackObject) {
            callback = callbackObject;
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
            // The framework's List<MediaItem> reaches the listener typed as List<?>; its elements
            // are MediaBrowser.MediaItem objects that MediaItemHelper accepts.
            callback.onChildrenLoaded2(parentId, children);
        }

        @Override
        public void onError(String id) {
            callback.onError2(id);
        }
    }

    public interface SubscriptionListener {
        void onError2(String id);

        void onChildrenLoaded2(String parentId, List<?> children);
    }


    /**
     * The framework throws IllegalStateException here if the browser is not connected, so this
     * call belongs after onConnected.
     */
    public static Object getSessionToken2(Object mediaBrowserObj) {
        return ((MediaBrowser) mediaBrowserObj).getSessionToken();
    }


    /**
     * The result is a MediaBrowser.SubscriptionCallback wrapping the given listener.
     */
    public static Object createSubscriptionCallback(SubscriptionListener subscriptionCallbackObject) {
        return new SubscriptionCallbackWrapper<>(subscriptionCallbackObject);
    }
}
