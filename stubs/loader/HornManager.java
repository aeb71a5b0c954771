// Stand-in for the config store of the Horn remote-config SDK (held in package loader), which no registry serves: loads a group's config with HornService from the base URL (given, or the setting "horn_base_url" of the shared preferences "HORN_DEBUG"), keeps the last text per group in the shared preferences "HORN_CACHE" and hands it to the group's callback; when the load fails the kept text is handed on instead.
package loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.horn.HornService;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public final class HornManager {
    private static volatile HornManager instance;
    public final Context context;
    public final SharedPreferences cache;
    public final HornService service;

    private HornManager(Context context, String baseUrl) {
        this.context = context;
        this.cache = context.getSharedPreferences("HORN_CACHE", Context.MODE_PRIVATE);
        String url = baseUrl != null ? baseUrl
                : context.getSharedPreferences("HORN_DEBUG", Context.MODE_PRIVATE).getString("horn_base_url", "https://horn.example/");
        this.service = new Retrofit.Builder().baseUrl(url).build().create(HornService.class);
    }

    public static HornManager getInstance(Context context, String baseUrl) {
        if (instance == null) {
            synchronized (HornManager.class) {
                if (instance == null) {
                    instance = new HornManager(context, baseUrl);
                }
            }
        }
        return instance;
    }

    /**
     * Records when Horn was first set up in this install.
     */
    public void writeInitTime() {
        if (!cache.contains("horn_init_time")) {
            cache.edit().putLong("horn_init_time", System.currentTimeMillis()).apply();
        }
    }

    public void loadConfig(CommonParams params) {
        String group = params.from != null ? params.from : "";
        String text = null;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            ResponseBody body = service.loadBabelConfig(params.params, headers).execute().body();
            if (body != null) {
                text = body.string();
            }
        } catch (Exception e) {
            Logger2.debug("horn load of " + group + " failed: " + e);
        }
        boolean fresh = text != null;
        if (fresh) {
            cache.edit().putString("config_" + group, text).apply();
        } else {
            text = cache.getString("config_" + group, null);
        }
        if (params.config != null) {
            params.config.onChanged(fresh, text);
        }
    }
}
