/*
 * Builds a map of common request parameters. The Builder collects a context, caller parameters,
 * extras, a source string and a callback. The constructor merges device, app and SDK fields with
 * the caller's parameters into params.
 */
package loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    public Map<String, Object> params;
    public final Map<String, Object> extras;
    public String from;
    public Callback2 config;

    public CommonParams(Builder builder) {
        // params first holds the caller's map; fillParams then replaces it with the merged map, so
        // if filling fails the caller's map is kept.
        params = builder.extraParams;
        extras = builder.extras;
        from = builder.from;
        config = builder.config;
        fillParams(builder);
    }

    /**
     * A null or empty from, token or id becomes an empty string. The caller's extraParams are
     * added last, so a caller key such as os or version overrides the built-in value. Any
     * Throwable is swallowed and leaves params unchanged. A null extraParams, possible only when
     * the constructor is called without build(), makes putAll throw and ends up there.
     */
    public final void fillParams(Builder builder) {
        try {
            final Map<String, Object> map = new HashMap<>();
            final String from = builder.from;
            map.put("from", TextUtils.isEmpty(from) ? "" : from);
            map.put("sdkVersion", "0.1.27");
            map.put("deviceType", Build.MODEL);
            map.put("osVersion", Build.VERSION.RELEASE);
            map.put("appVersion", AppEnv.getVersionName(builder.context));
            map.put("packageName", AppEnv.getPackageName(builder.context));
            final String token = AppEnv.getHornToken(builder.context);
            map.put("token", TextUtils.isEmpty(token) ? "" : token);
            final String id = DeviceIdProvider.getInstance().getId(builder.context);
            map.put("id", TextUtils.isEmpty(id) ? "" : id);
            map.put("processName", AppEnv.getProcessName(builder.context));
            // os becomes android_test whenever HornConfigLoader.debugMode is set.
            map.put("os", HornConfigLoader.debugMode ? "android_test" : "android");
            map.put("version", "v1");
            map.putAll(builder.extraParams);
            this.params = map;
        } catch (Throwable tr) {
        }
    }

    public static final class Builder {
        public final Context context;
        public Map<String, Object> extraParams;
        public Map<String, Object> extras;
        public String from;
        public Callback2 config;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setConfig(Callback2 config) {
            this.config = config;
            return this;
        }

        /**
         * Replaces a null parameter map with an empty one so the merge in fillParams can add it.
         */
        public CommonParams build() {
            if (this.extraParams == null) {
                this.extraParams = new HashMap<>();
            }
            return new CommonParams(this);
        }

        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }
    }
}
