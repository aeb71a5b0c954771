/*
 * Keeps one process-wide instance that maps app ids to clients from the configured factory. Each
 * client is built on first request and reused after that. setConfig must be called first; until
 * then getClient and getConfig throw IllegalArgumentException.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientManager {
    public Map<String, ResultCallback3> clients = new ConcurrentHashMap<>();
    public ClientConfig config;

    public ClientManager() {
    }

    public static ClientManager getInstance() {
        return ClientManager.Holder.getInstance();
    }

    public ResultCallback3 getClient(String appId) {
        if (this.config == null) {
            throw new IllegalArgumentException("config is null");
        } else {
            // A null or empty id falls back to one of two fixed ids, chosen by whether the config
            // is a tech portal.
            if (StringUtils.isEmpty(appId)) {
                if (this.config.isTechPortal()) {
                    appId = "techportal";
                } else {
                    appId = "eco";
                }
            }

            // The cache key is the id after the fallback, so an empty id and the matching default
            // id share one cached client.
            ResultCallback3 client = this.clients.get(appId);
            if (client == null) {
                client = this.config.getClientFactory().find(appId);
                this.clients.put(appId, client);
            }

            return client;
        }
    }

    public void setConfig(ClientConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        } else {
            this.config = config;
        }
    }

    public ClientConfig getConfig() {
        if (this.config == null) {
            throw new IllegalArgumentException("config is null");
        } else {
            return this.config;
        }
    }

    /**
     * The instance is created when Holder is first touched, which happens on the first getInstance
     * call.
     */
    public static final class Holder {
        public static final ClientManager INSTANCE = new ClientManager();

        public static ClientManager getInstance() {
            return ClientManager.Holder.INSTANCE;
        }
    }
}
