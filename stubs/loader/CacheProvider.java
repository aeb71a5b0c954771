// Stand-in for the logged-out tunnel request service of the "Shark" network SDK (held in package loader), which no registry serves: a LiveProvider whose requests go out only once the tunnel is encrypted (ResponseData.cached).
package loader;

import android.content.Context;

public class CacheProvider extends LiveProvider {
    public CacheProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isCachedRequest() {
        return true;
    }
}
