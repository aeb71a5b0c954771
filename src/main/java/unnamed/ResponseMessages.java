/*
 * Maps string codes to display names: the constructor seeds an empty-code entry, then UrlRegistry
 * fills the rest, and lookupName reads the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResponseMessages extends InvokeWatcher {
    public final Map<String, String> codeMap = new HashMap<String, String>(512);


    public ResponseMessages() {
        this.codeMap.put("", "未知操作");
        UrlRegistry.registerAllUrls(this.codeMap);
    }

    @Override
    public String lookupName(String number) {
        return this.codeMap.get(number);
    }
}
