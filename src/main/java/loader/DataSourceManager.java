/*
 * Routes each request to one of two lazily built providers chosen by login state. A LiveProvider
 * is used when AccountManager reports a logged-in user, otherwise a CacheProvider. Both are
 * created under a lock on the class object, with a double check on their volatile fields.
 */
package loader;

import android.content.Context;

public class DataSourceManager implements RequestFactory {

    public volatile LiveProvider liveProvider;
    public volatile CacheProvider cacheProvider;

    public Context context;

    public DataSourceManager(Context context) {
        this.context = context;
    }

    /**
     * 获取当前提供者的状态，提供者尚未创建时返回 -10000
     */
    public int getStatus() {
        // -10000 is also returned when the provider for the current login state is still null,
        // even if the other provider exists.
        int status = -10000;
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (cacheProvider != null) {
                status = cacheProvider.getStatus();
            }
        } else {
            if (liveProvider != null) {
                status = liveProvider.getStatus();
            }
        }
        return status;
    }

    public final LiveProvider getLiveProvider() {
        // Returns null without creating anything when logged out; getCacheProvider mirrors this
        // for the logged-in case.
        if (AccountManager.getInstance().isLoggedIn() && liveProvider == null) {
            synchronized (DataSourceManager.class) {
                if (liveProvider == null) {
                    liveProvider = new LiveProvider(context);
                }
            }
        }
        return liveProvider;
    }

    public final CacheProvider getCacheProvider() {
        if (!AccountManager.getInstance().isLoggedIn() && cacheProvider == null) {
            synchronized (DataSourceManager.class) {
                if (cacheProvider == null) {
                    cacheProvider = new CacheProvider(context);
                }
            }
        }
        return cacheProvider;
    }

    @Override
    public Observable<Packet> create(HttpRequest request) {
        // Login state is read again on every call, so a change between calls switches providers;
        // connect is called on each request before load.
        if (AccountManager.getInstance().isLoggedIn()) {
            getLiveProvider().connect();
            return getLiveProvider().load(request);
        } else {
            getCacheProvider().connect();
            return getCacheProvider().load(request);
        }
    }
}
