// Stand-in for the global config of the "Shark" network SDK (held in package loader), which no registry serves: the tunnel and push settings, read from the shared preferences "nvnetwork_config" (defaults where unset), and the foreground changes relayed from ActivityLifecycleTracker to its listeners.
package loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager implements AppStateListener {
    public static final String PREFERENCES = "nvnetwork_config";
    private static volatile AccountManager instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private boolean tracking;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Told when the app comes to the foreground or leaves it.
     */
    public interface Listener {
        void onForegroundChanged(boolean foreground);
    }

    /**
     * The first listener hooks this manager to ActivityLifecycleTracker, which needs Metrics to
     * hold the Application; without it no foreground change is relayed.
     */
    public void addListener(Listener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        synchronized (this) {
            if (!tracking) {
                try {
                    ActivityLifecycleTracker.getInstance().addStateListener(this);
                    tracking = true;
                } catch (IllegalArgumentException e) {
                    Logger2.debug("no foreground tracking: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onForeground() {
        for (Listener listener : listeners) {
            listener.onForegroundChanged(true);
        }
    }

    @Override
    public void onBackground() {
        for (Listener listener : listeners) {
            listener.onForegroundChanged(false);
        }
    }

    private SharedPreferences preferences() {
        if (!AppGlobals.isInitialized()) {
            return null;
        }
        return AppGlobals.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        SharedPreferences p = preferences();
        return p != null ? p.getInt(key, def) : def;
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences p = preferences();
        return p != null ? p.getBoolean(key, def) : def;
    }

    private String getString(String key, String def) {
        SharedPreferences p = preferences();
        return p != null ? p.getString(key, def) : def;
    }

    /** Request timeout in ms when a request sets none. */
    public int getDefaultTimeout() {
        return getInt("default_timeout", AppGlobals.getTimeoutMillis());
    }

    /** Wait in ms before the tunnel request is raced by the fallback. */
    public int getFailoverDelay() {
        return getInt("failover_delay", 5000);
    }

    /** Delay in ms before the push tunnel connects again. */
    public int getDelay() {
        return getInt("push_reconnect_delay", 5000);
    }

    /** Priority margin below which an idle tunnel is replaced. */
    public int getMaxIdle() {
        return getInt("push_max_idle", 0);
    }

    public boolean isFailoverReportEnabled() {
        return getBoolean("failover_report", false);
    }

    /** Command tags ("host/path") whose failovers are reported, comma separated. */
    public Set<String> getFailoverReportTags() {
        String tags = getString("failover_report_tags", "");
        if (tags.length() == 0) {
            return Collections.emptySet();
        }
        return new HashSet<String>(Arrays.asList(tags.split(",")));
    }

    public String getSession() {
        return getString("session", null);
    }

    public String getSignB2Key() {
        return getString("sign_b2_key", null);
    }

    public boolean isBusy() {
        return getBoolean("push_busy", false);
    }

    public boolean isEnabled() {
        return getBoolean("push_enabled", true);
    }

    public boolean isLocked() {
        return getBoolean("push_locked", false);
    }

    public boolean isEncryptEnabled() {
        return getBoolean("encrypt_enabled", false);
    }

    public boolean isHighPriority() {
        return getBoolean("high_priority", false);
    }

    /** Whether an account is signed in, so requests go over the live tunnel. */
    public boolean isLoggedIn() {
        return getBoolean("logged_in", false);
    }
}
