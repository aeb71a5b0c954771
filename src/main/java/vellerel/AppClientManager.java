/*
 * Keeps one AppClient per package name in a map guarded by its own monitor, reached through a
 * single shared instance. getClient and isLoggedIn first swap an empty, null or sentinel name for
 * the current app name from DeviceServiceManager. newClient and removeClient use the name exactly
 * as given. Removal and global reset both call AppClient.reset, which notifies the client's
 * callbacks, clears its per-package caches and marks it logged out.
 */
package vellerel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * APP client manager for visitors to manage client connection or to obtain the required client, thread safe.
 */
public class AppClientManager {
    
    static final String tag = AppClientManager.class.getSimpleName();
    
    private static final AppClientManager instance = new AppClientManager();

    private Map clients = new HashMap();

    private AppClientManager() {
    }

    public static AppClientManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn(String pkgName) {
        
        AppClient client = getClient(pkgName);
        return client == null ? false : client.isLoggedIn();
    }

    public AppClient newClient(String pkgName) {
        
        synchronized (clients) {
            
            // An existing entry under the same name is replaced; the old client is dropped from
            // the map without reset being called on it.
            if (clients.containsKey(pkgName)) {
                
                Logger2.warn(tag, "newClient | appName: " + pkgName + " already exists!");
                clients.remove(pkgName);
            }
            
            // Generate a new client instance
            AppBinder appBinder = new AppBinder();
            AppClient client = new AppClient(pkgName, appBinder);
            clients.put(pkgName, client);
            
            Logger2.debug(tag, "newClient | appName: " + pkgName + ", appBinder: " + appBinder);
            
            return client;
        }
    }

    public void removeClient(String pkgName) {

        synchronized (clients) {
            
            if (!clients.containsKey(pkgName)) {
                Logger2.warn(tag, "removeClient | appName: " + pkgName + " not exists!");
            } else {
                
                AppClient client = (AppClient) clients.remove(pkgName);
                
                Logger2.debug(tag, "removeClient | appName: " + pkgName);
                
                // Reset runs while the map lock is held, so callback code it triggers runs under
                // that lock too.
                client.reset();
            }
        }
    }

    public void resetClients() {
        
        synchronized (clients) {
            
            // Clients stay in the map after this loop but are logged out. The crash notice runs
            // first and empties each binder's callback lists, so the detach notice sent by reset
            // reaches no callback.
            for (Object co : clients.keySet()) {
                
                String clientName = (String)co;
                AppClient client = (AppClient) clients.get(clientName);
                
                if (client != null) {
                    
                    client.getAppBinder().notifyRemoteCrash();
                    client.reset();
                    Logger2.debug(tag, "resetClients | appName: " + client.getPackageName());
                }
            }
        }
    }

    public AppClient getClient(String pkgName) {
        
        AppClient client = null;

        synchronized (clients) {
            
            String appName = resolveAppName(pkgName);
            if (!clients.containsKey(appName)) {
                Logger2.warn(tag, "getClient | appName: " + appName + "[" + pkgName + "]" + " not found!");
            } else {
                client = (AppClient) clients.get(appName);
            }
        }

        return client;
    }

    // If no application name is provided, the default name will be used.
    private String resolveAppName(String packageName) {
        return isDefaultName(packageName) ? DeviceServiceManager.getInstance().getAppName() : packageName;
    }

    // Check if the default APP is used.
    private static boolean isDefaultName(String packageName) {
        // TextUtils.isEmpty covers both null and the empty string, and the sentinel comparison
        // ignores case.
        return TextUtils.isEmpty(packageName) || "__default_native_app_name__".equalsIgnoreCase(packageName);
    }
}
