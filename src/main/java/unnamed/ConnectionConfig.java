package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of the DNS lookups that the Hermes server picking uses. The builder makes a resolver
 * over the system DNS that keeps each answer for cacheMillis and tells the listener how every
 * lookup went (1 cache, 2 network success, 3 network fail).
 */
public class ConnectionConfig {
    public final HostResolveListener listener;
    public final long cacheMillis;

    public ConnectionConfig(HostResolveListener listener, long cacheMillis) {
        this.listener = listener;
        this.cacheMillis = cacheMillis;
    }

    public static class ConnectionConfigBuilder {
        public HostResolveListener listener;
        public long cacheMillis = 60000L;

        public ConnectionConfigBuilder setListener(HostResolveListener listener) {
            this.listener = listener;
            return this;
        }

        public ConnectionConfigBuilder setCacheMillis(long cacheMillis) {
            this.cacheMillis = cacheMillis;
            return this;
        }

        public DnsResolver build() {
            return new CachingResolver(new ConnectionConfig(listener, cacheMillis));
        }
    }

    public static class CachingResolver implements DnsResolver {
        public final ConnectionConfig config;
        public final Map<String, List<InetAddress>> answers = new ConcurrentHashMap<>();
        public final Map<String, Long> answerTimes = new ConcurrentHashMap<>();

        public CachingResolver(ConnectionConfig config) {
            this.config = config;
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            long now = Clock.now();
            List<InetAddress> cached = host == null ? null : answers.get(host);
            Long time = host == null ? null : answerTimes.get(host);
            if (cached != null && time != null && now - time < config.cacheMillis) {
                notifyListener(host, cached, 1, now);
                return cached;
            }
            try {
                List<InetAddress> found = DnsResolver.SYSTEM.lookup(host);
                answers.put(host, found);
                answerTimes.put(host, now);
                notifyListener(host, found, 2, now);
                return found;
            } catch (UnknownHostException e) {
                notifyListener(host, null, 3, now);
                throw e;
            }
        }

        public final void notifyListener(String host, List<InetAddress> addresses, int status, long time) {
            HostResolveListener l = config.listener;
            if (l != null) {
                try {
                    l.onResolved(host, addresses, status, time);
                } catch (Throwable e) {
                    AppLog.error("ConnectionConfig", e);
                }
            }
        }

        @Override
        public String toString() {
            return "CachingResolver{cacheMillis=" + config.cacheMillis + "}";
        }
    }
}
