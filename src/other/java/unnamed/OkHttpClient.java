/*
 * Holds one immutable set of HTTP client settings, creates calls and web sockets that use them,
 * and exposes them through accessors. The static block installs the ConnectionBridge
 * implementation, and each of its methods forwards to one method on its first argument. The
 * constructor copies a Builder's fields, building a socket factory and chain cleaner from the
 * system trust manager when a TLS spec is present and none was given. It then wires the chosen
 * cleaner into the certificate pinner and rejects null interceptors. newBuilder turns the settings
 * back into a Builder, so a changed copy can be built without touching this client.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

public class OkHttpClient implements Cloneable, CancelableTask.Factory, MessageSink.Factory {

  static {
    // Runs once when the class is loaded, so ConnectionBridge.instance is set only after
    // OkHttpClient has been loaded.
    ConnectionBridge.instance = new ConnectionBridge() {
      @Override public void addLine(MessageHeaders.HeadersBuilder builder, String line) {
        builder.addLine(line);
      }

      @Override public void addLinePair(MessageHeaders.HeadersBuilder builder, String name, String value) {
        builder.addLinePair(name, value);
      }

      @Override public PooledConnection newConnection(ConnectionPool connectionPool,
              HttpAddress address, ConnectionAllocator streamAllocation, ConnectionRoute route) {
        return connectionPool.findPooledConnection(address, streamAllocation, route);
      }

      @Override public boolean sameAddress(HttpAddress a, HttpAddress b) {
        return a.isEquivalentTo(b);
      }

      @Override public Socket openSocket(ConnectionPool connectionPool, HttpAddress address,
          ConnectionAllocator streamAllocation) {
        return connectionPool.findCoalescedSocket(address, streamAllocation);
      }

      @Override public void putIdle(ConnectionPool connectionPool, PooledConnection connection) {
        connectionPool.put(connection);
      }

      @Override public ListenerRegistry2 getPool(ConnectionPool pool) {
        return pool.routeDatabase;
      }

      @Override public boolean isIdleReleasable(ConnectionPool pool, PooledConnection connection) {
        return pool.connectionBecameIdle(connection);
      }

      @Override
      public int getPriority(Handshake.ResponseBuilder responseBuilder) {
        // Returns the builder's code field directly.
        return responseBuilder.code;
      }

      @Override
      public void applyTlsConfig(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback) {
        connectionSpec.apply(sslSocket, isFallback);
      }

      @Override
      public ConnectionAllocator getExchange(CancelableTask call) {
        // getExchange and mapException cast the call to Call2; any other CancelableTask throws
        // ClassCastException.
        return ((Call2) call).streamAllocation();
      }

      @Override
      public IOException mapException(CancelableTask call, IOException e) {
        return ((Call2) call).enhanceException(e);
      }

      @Override
      public CancelableTask newCall(OkHttpClient client, Connection request) {
        // Passes true as the last argument, where the public newCall passes false.
        return Call2.create(client, request, true);
      }
    };
  }

  /**
   * Every field is final and set once in the constructor; the two interceptor lists are stored
   * through Charsets.immutableList.
   */
  public final CallDispatcher dispatcher;
  public final Proxy proxy;
  public final List<Protocol> protocols;
  public final List<ConnectionSpec> connectionSpecs;
  public final List<Interceptor2> interceptors;
  public final List<Interceptor2> networkInterceptors;
  public final CallEventListener.ListenerFactory eventListenerFactory;
  public final ProxySelector proxySelector;
  public final ItemChildrenProvider cookieJar;
  public final ResourceHolder cache;
  public final ConfigListener internalCache;
  public final SocketFactory socketFactory;
  public final SSLSocketFactory sslSocketFactory;
  public final CertificateChainCleaner certificateChainCleaner;
  public final HostnameVerifier hostnameVerifier;
  public final CertificatePinner certificatePinner;
  public final Resolver proxyAuthenticator;
  public final Resolver authenticator;
  public final ConnectionPool connectionPool;
  public final DnsResolver dns;
  public final boolean followSslRedirects;
  public final boolean followRedirects;
  public final boolean retryOnConnectionFailure;
  public final int callTimeout;
  public final int readTimeout;
  public final int writeTimeout;
  public final int pingInterval;
  public final int minWebSocketMessageToCompress;

  /**
   * Default protocol order, with HTTP_2 listed before HTTP_1_1.
   */
  public static final List<Protocol> DEFAULT_PROTOCOLS = Charsets.immutableList(
      new Protocol[] { Protocol.HTTP_2, Protocol.HTTP_1_1 });

  public static final List<ConnectionSpec> CONNECTION_SPECS =
      Charsets.immutableList(new ConnectionSpec[] { ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS });

  public OkHttpClient() {
    // Equivalent to building from a fresh Builder with all its defaults.
    this(new Builder());
  }

  public OkHttpClient(Builder builder) {
    this.dispatcher = builder.dispatcher;
    this.proxy = builder.proxy;
    this.protocols = builder.protocols;
    this.connectionSpecs = builder.connectionSpecs;
    this.interceptors = Charsets.immutableList(builder.interceptors);
    this.networkInterceptors = Charsets.immutableList(builder.networkInterceptors);
    this.eventListenerFactory = builder.eventListenerFactory;
    this.proxySelector = builder.proxySelector;
    this.cookieJar = builder.cookieJar;
    this.cache = builder.cache;
    this.internalCache = builder.internalCache;
    this.socketFactory = builder.socketFactory;

    // True when at least one spec is TLS; with the default specs, MODERN_TLS already makes it
    // true.
    boolean isTLS = false;
    for (ConnectionSpec spec : connectionSpecs) {
      isTLS = isTLS || spec.isTls();
    }

    // A factory supplied to the builder wins. When no spec is TLS, the builder's values are kept
    // even if null. Only in the remaining case are both the factory and its chain cleaner built
    // from the system trust manager, so they match each other.
    if (builder.sslSocketFactory != null || !isTLS) {
      this.sslSocketFactory = builder.sslSocketFactory;
      this.certificateChainCleaner = builder.certificateChainCleaner;
    } else {
      X509TrustManager trustManager = Charsets.systemTrustManager();
      this.sslSocketFactory = newSslSocketFactory(trustManager);
      this.certificateChainCleaner = CertificateChainCleaner.create(trustManager);
    }

    // Only a non-null factory is registered with the Platform.
    if (sslSocketFactory != null) {
      Platform.get().registerSocketFactory(sslSocketFactory);
    }
    this.hostnameVerifier = builder.hostnameVerifier;
    // Must come after the TLS branch, because the pinner needs the chain cleaner chosen there.
    this.certificatePinner = builder.certificatePinner.withCertificateChainCleaner(
        certificateChainCleaner);
    this.proxyAuthenticator = builder.proxyAuthenticator;
    this.authenticator = builder.authenticator;
    this.connectionPool = builder.connectionPool;
    this.dns = builder.dns;
    this.followSslRedirects = builder.followSslRedirects;
    this.followRedirects = builder.followRedirects;
    this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
    this.callTimeout = builder.callTimeout;
    this.readTimeout = builder.readTimeout;
    this.writeTimeout = builder.writeTimeout;
    this.pingInterval = builder.pingInterval;
    this.minWebSocketMessageToCompress = builder.minWebSocketMessageToCompress;

    // The Builder's lists are public fields, so a null can get in without addInterceptor; it is
    // caught here, after every field is assigned, as IllegalStateException.
    if (interceptors.contains(null)) {
      throw new IllegalStateException("Null interceptor: " + interceptors);
    }
    if (networkInterceptors.contains(null)) {
      throw new IllegalStateException("Null network interceptor: " + networkInterceptors);
    }
  }

  public static SSLSocketFactory newSslSocketFactory(X509TrustManager trustManager) {
    try {
      // init receives null key managers and a null random source, so the platform context supplies
      // its defaults and only the given trust manager is used.
      SSLContext sslContext = Platform.get().newSslContext();
      sslContext.init(null, new TrustManager[] { trustManager }, null);
      return sslContext.getSocketFactory();
    } catch (GeneralSecurityException e) {
      // A GeneralSecurityException is turned into an unchecked assertion error rather than
      // returned to the caller.
      throw Charsets.assertionError("No System TLS", e); // The system has no TLS. Just give up.
    }
  }

  public Resolver proxyAuthenticator() {
    return proxyAuthenticator;
  }

  public boolean retryOnConnectionFailure() {
    return retryOnConnectionFailure;
  }

  public List<Protocol> protocols() {
    return protocols;
  }

  public boolean followSslRedirects() {
    return followSslRedirects;
  }

  public List<Interceptor2> networkInterceptors() {
    return networkInterceptors;
  }

  public List<Interceptor2> interceptors() {
    return interceptors;
  }

  public int callTimeoutMillis() {
    return callTimeout;
  }

  public int readTimeoutMillis() {
    return readTimeout;
  }

  public int minWebSocketMessageToCompress() {
    return minWebSocketMessageToCompress;
  }

  public int writeTimeoutMillis() {
    return writeTimeout;
  }

  public int pingIntervalMillis() {
    return pingInterval;
  }

  public Proxy proxy() {
    return proxy;
  }

  public ProxySelector proxySelector() {
    return proxySelector;
  }

  public ItemChildrenProvider cookieJar() {
    return cookieJar;
  }

  public ConfigListener internalCache() {
    // A set cache takes precedence: its output is returned, and the internalCache field is used
    // only when cache is null.
    return cache != null ? cache.output : internalCache;
  }

  public DnsResolver dns() {
    return dns;
  }

  public SocketFactory socketFactory() {
    return socketFactory;
  }

  public SSLSocketFactory sslSocketFactory() {
    return sslSocketFactory;
  }

  public HostnameVerifier hostnameVerifier() {
    return hostnameVerifier;
  }

  public CertificatePinner certificatePinner() {
    return certificatePinner;
  }

  public Resolver authenticator() {
    return authenticator;
  }

  public ConnectionPool connectionPool() {
    return connectionPool;
  }

  public boolean followRedirects() {
    return followRedirects;
  }



  public CallDispatcher dispatcher() {
    return dispatcher;
  }

  public List<ConnectionSpec> connectionSpecs() {
    return connectionSpecs;
  }

  public CallEventListener.ListenerFactory eventListenerFactory() {
    return eventListenerFactory;
  }

  public Builder newBuilder() {
    // The Builder copies these fields, and the client's fields are final, so changes to the
    // Builder never affect this client.
    return new Builder(this);
  }

  /**
   * Creates a call for {@code request}.
   */
  @Override public CancelableTask newCall(Connection request) {
    // Passes false as the last argument, unlike the bridge's newCall.
    return Call2.create(this, request, false);
  }

  /**
   * Uses {@code request} to connect a new web socket.
   */
  @Override public MessageSink newWebSocket(Connection request, WebSocketListener listener) {
    // A new Random is created per socket, and connect runs before the method returns, so the
    // connection attempt starts during this call.
    RealWebSocket webSocket = new RealWebSocket(request, listener, new Random(),
        minWebSocketMessageToCompress);
    webSocket.connect(this);
    return webSocket;
  }

  /**
   * Mutable, public settings that build() turns into a client; the no-argument constructor fills
   * in the defaults, and setters return this for chaining.
   */
  public static final class Builder {
    public CallDispatcher dispatcher;
    public Proxy proxy;
    public List<Protocol> protocols;
    public List<ConnectionSpec> connectionSpecs;
    public final List<Interceptor2> interceptors = new ArrayList<>();
    public final List<Interceptor2> networkInterceptors = new ArrayList<>();
    public CallEventListener.ListenerFactory eventListenerFactory;
    public ProxySelector proxySelector;
    public ItemChildrenProvider cookieJar;
    public ConfigListener internalCache;
    public ResourceHolder cache;
    public SocketFactory socketFactory;
    public SSLSocketFactory sslSocketFactory;
    public CertificateChainCleaner certificateChainCleaner;
    public HostnameVerifier hostnameVerifier;
    public CertificatePinner certificatePinner;
    public Resolver proxyAuthenticator;
    public Resolver authenticator;
    public ConnectionPool connectionPool;
    public DnsResolver dns;
    public boolean followSslRedirects;
    public boolean followRedirects;
    public boolean retryOnConnectionFailure;
    public int callTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int pingInterval;
    public int minWebSocketMessageToCompress;

    public Builder() {
      // Fields not set here stay null or false: proxy, cache, internalCache, sslSocketFactory and
      // certificateChainCleaner.
      dispatcher = new CallDispatcher();
      protocols = DEFAULT_PROTOCOLS;
      connectionSpecs = CONNECTION_SPECS;
      eventListenerFactory = CallEventListener.listenerFactory(CallEventListener.NONE);
      proxySelector = ProxySelector.getDefault();
      // ProxySelector.getDefault can return null, in which case a NoProxySelector is used instead.
      if (proxySelector == null) {
        proxySelector = new NoProxySelector();
      }
      cookieJar = ItemChildrenProvider.EMPTY;
      socketFactory = SocketFactory.getDefault();
      hostnameVerifier = DefaultHostnameVerifier.INSTANCE;
      certificatePinner = CertificatePinner.DEFAULT;
      // The chained assignment sets both authenticators to the same EMPTY value.
      proxyAuthenticator = authenticator = Resolver.EMPTY;
      connectionPool = new ConnectionPool();
      dns = DnsResolver.SYSTEM;
      followSslRedirects = true;
      followRedirects = true;
      retryOnConnectionFailure = true;
      // callTimeout and minWebSocketMessageToCompress default to 0, while readTimeout,
      // writeTimeout and pingInterval all start at 10_000.
      callTimeout = 0;
      readTimeout = 10_000;
      writeTimeout = 10_000;
      pingInterval = 10_000;
      minWebSocketMessageToCompress = 0;
    }

    public Builder(OkHttpClient okHttpClient) {
      this.dispatcher = okHttpClient.dispatcher;
      this.proxy = okHttpClient.proxy;
      this.protocols = okHttpClient.protocols;
      this.connectionSpecs = okHttpClient.connectionSpecs;
      // Interceptors are added into this builder's own lists; every other field shares the
      // client's reference.
      this.interceptors.addAll(okHttpClient.interceptors);
      this.networkInterceptors.addAll(okHttpClient.networkInterceptors);
      this.eventListenerFactory = okHttpClient.eventListenerFactory;
      this.proxySelector = okHttpClient.proxySelector;
      this.cookieJar = okHttpClient.cookieJar;
      this.internalCache = okHttpClient.internalCache;
      this.cache = okHttpClient.cache;
      this.socketFactory = okHttpClient.socketFactory;
      this.sslSocketFactory = okHttpClient.sslSocketFactory;
      this.certificateChainCleaner = okHttpClient.certificateChainCleaner;
      this.hostnameVerifier = okHttpClient.hostnameVerifier;
      this.certificatePinner = okHttpClient.certificatePinner;
      this.proxyAuthenticator = okHttpClient.proxyAuthenticator;
      this.authenticator = okHttpClient.authenticator;
      this.connectionPool = okHttpClient.connectionPool;
      this.dns = okHttpClient.dns;
      this.followSslRedirects = okHttpClient.followSslRedirects;
      this.followRedirects = okHttpClient.followRedirects;
      this.retryOnConnectionFailure = okHttpClient.retryOnConnectionFailure;
      this.callTimeout = okHttpClient.callTimeout;
      this.readTimeout = okHttpClient.readTimeout;
      this.writeTimeout = okHttpClient.writeTimeout;
      this.pingInterval = okHttpClient.pingInterval;
      this.minWebSocketMessageToCompress = okHttpClient.minWebSocketMessageToCompress;
    }

    public Builder connectTimeout(long timeout, TimeUnit unit) {
      readTimeout = Charsets.checkDuration("timeout", timeout, unit);
      return this;
    }

    public Builder readTimeout(long timeout, TimeUnit unit) {
      writeTimeout = Charsets.checkDuration("timeout", timeout, unit);
      return this;
    }

    public Builder writeTimeout(long timeout, TimeUnit unit) {
      pingInterval = Charsets.checkDuration("timeout", timeout, unit);
      return this;
    }

    public Builder proxy(Proxy proxy) {
      // Unlike the other setters here, proxy accepts null without a check.
      this.proxy = proxy;
      return this;
    }

    public Builder cookieJar(ItemChildrenProvider cookieJar) {
      // The setters reject null with a NullPointerException naming the argument, leaving the
      // current value unchanged.
      if (cookieJar == null) throw new NullPointerException("cookieJar == null");
      this.cookieJar = cookieJar;
      return this;
    }



    public Builder dns(DnsResolver dns) {
      if (dns == null) throw new NullPointerException("dns == null");
      this.dns = dns;
      return this;
    }

    public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
      if (sslSocketFactory == null) throw new NullPointerException("sslSocketFactory == null");
      this.sslSocketFactory = sslSocketFactory;
      // With only a factory given, the chain cleaner is derived by the Platform from that factory;
      // the two-argument form builds it from the given trust manager instead.
      this.certificateChainCleaner = Platform.get().buildChainCleaner(sslSocketFactory);
      return this;
    }

    public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory,
        X509TrustManager trustManager) {
      if (sslSocketFactory == null) throw new NullPointerException("sslSocketFactory == null");
      if (trustManager == null) throw new NullPointerException("trustManager == null");
      this.sslSocketFactory = sslSocketFactory;
      this.certificateChainCleaner = CertificateChainCleaner.create(trustManager);
      return this;
    }

    public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
      if (hostnameVerifier == null) throw new NullPointerException("hostnameVerifier == null");
      this.hostnameVerifier = hostnameVerifier;
      return this;
    }



    public Builder proxyAuthenticator(Resolver proxyAuthenticator) {
      if (proxyAuthenticator == null) throw new NullPointerException("proxyAuthenticator == null");
      this.proxyAuthenticator = proxyAuthenticator;
      return this;
    }

    public Builder connectionPool(ConnectionPool connectionPool) {
      if (connectionPool == null) throw new NullPointerException("connectionPool == null");
      this.connectionPool = connectionPool;
      return this;
    }

    public Builder protocols(List<Protocol> protocols) {
      // Create a private copy of the list.
      protocols = new ArrayList<>(protocols);

      // Validate that the protocol list contains the required values.
      if (!protocols.contains(Protocol.H2_PRIOR_KNOWLEDGE) &&
          !protocols.contains(Protocol.HTTP_1_1)) {
        throw new IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: "
            + protocols);
      }
      // For example, [HTTP_2, HTTP_1_1] passes, [H2_PRIOR_KNOWLEDGE] alone passes, [HTTP_2] alone
      // fails the previous check, and [H2_PRIOR_KNOWLEDGE, HTTP_1_1] fails here.
      if (protocols.contains(Protocol.H2_PRIOR_KNOWLEDGE) && protocols.size() > 1) {
        throw new IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other"
            + " protocols: " + protocols);
      }
      if (protocols.contains(Protocol.HTTP_1_0)) {
        throw new IllegalArgumentException("protocols must not contain http/1.0: " + protocols);
      }
      // Runs after the other checks, so a list such as [HTTP_1_1, null] still reaches this point
      // and fails here.
      if (protocols.contains(null)) {
        throw new IllegalArgumentException("protocols must not contain null");
      }

      // Drop SPDY/3.
      protocols.remove(Protocol.SPDY_3);

      // Assign as an unmodifiable list. This is effectively immutable.
      this.protocols = Collections.unmodifiableList(protocols);
      return this;
    }


    public Builder addInterceptor(Interceptor2 interceptor) {
      // A null interceptor throws IllegalArgumentException here, not NullPointerException as in
      // the other setters.
      if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
      interceptors.add(interceptor);
      return this;
    }


    public Builder eventListenerFactory(CallEventListener eventListener) {
      if (eventListener == null) throw new NullPointerException("eventListener == null");
      // The single listener is wrapped into a factory, replacing any previous factory.
      this.eventListenerFactory = CallEventListener.listenerFactory(eventListener);
      return this;
    }


    public OkHttpClient build() {
      // May throw IllegalStateException when a null interceptor was put straight into the public
      // lists.
      return new OkHttpClient(this);
    }
  }
}
