// Stand-in for the tunnel's white/black list of the "Shark" network SDK (held in package loader), which no registry serves: the URL prefixes the server lets through the tunnel ("wl") and keeps out ("bl").
package loader;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressFilter {
    public final List<String> whitelist;
    public final List<String> blacklist;

    public AddressFilter(JSONArray whitelist, JSONArray blacklist) {
        this.whitelist = toList(whitelist);
        this.blacklist = toList(blacklist);
    }

    private static List<String> toList(JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String item = array.optString(i, null);
            if (item != null && item.length() > 0) {
                list.add(item);
            }
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public String toString() {
        return "wl=" + whitelist + ", bl=" + blacklist;
    }
}
