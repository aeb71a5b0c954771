package unnamed;

import java.util.concurrent.TimeUnit;

public class NetworkHolder
{
    public static InvokeWatcher factory;
    public static final yi3 clientConfig;
    
    public static InvokeWatcher getFactory() {
        return NetworkHolder.factory;
    }
    
    public static CardService createService(final boolean b) {
        return new LazySession(NetworkHolder.clientConfig);
    }
    
    static {
        NetworkHolder.factory = new ResponseMessages();
        HttpTool.setStatsListener(NetworkHolder.factory);
        final yi3.b builder = new yi3.b();
        HttpTool.configureClient(builder);
        builder.a(new LoginCookieJar());
        builder.a(new PxHttpEventListener());
        builder.a(new li3(5, 60L, TimeUnit.SECONDS));
        builder.a(new TimeoutInterceptor());
        clientConfig = builder.a();
    }
}
