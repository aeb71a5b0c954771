/*
 * Holds one OkHttpClient built in the static block with a cookie jar, event listener, interceptor
 * and connection pool. The stats listener factory is registered with HttpTool before the client is
 * built. createService wraps that shared client in a new LazySession on each call.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class NetworkHolder
{
    public static InvokeWatcher factory;
    public static final OkHttpClient clientConfig;
    
    public static InvokeWatcher getFactory() {
        return NetworkHolder.factory;
    }
    
    public static CardService createService(final boolean b) {
        return new LazySession(NetworkHolder.clientConfig);
    }
    
    static {
        NetworkHolder.factory = new ResponseMessages();
        HttpTool.setStatsListener(NetworkHolder.factory);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpTool.configureClient(builder);
        builder.cookieJar(new LoginCookieJar());
        builder.eventListener(new PxHttpEventListener());
        // OkHttp keeps at most 5 idle connections, each for up to 60 seconds.
        builder.connectionPool(new ConnectionPool(5, 60L, TimeUnit.SECONDS));
        builder.addInterceptor(new TimeoutInterceptor());
        clientConfig = builder.build();
    }
}
