package loader;

import android.text.TextUtils;

public class UrlUtils {

    public static boolean isHttpsUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https://");
    }

}
