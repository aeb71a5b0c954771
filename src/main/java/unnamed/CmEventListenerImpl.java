/*
 * Receives CM event callbacks. setMessage logs the type and payload, decodes a payload that begins
 * with "H4s" into UTF-8 text, parses the text as JSON and passes the type with the parsed object
 * to onEventJson. When parsing yields null it logs an error instead. getPriority and isEnabled
 * only log; they return 0 and true.
 */
package unnamed;

public class CmEventListenerImpl implements OrderCallback
{
    @Override
    public int getPriority(final CmClient cmClient) {
        AppLog.debug("CmEventListenerImpl", "\u5f00\u542f\u76d1\u542c\u6210\u529f");
        return 0;
    }
    
    @Override
    public boolean isEnabled(final int i) {
        AppLog.debugFormat("CmEventListenerImpl", "\u5f00\u542f\u76d1\u542c\u5931\u8d25, errCount=%d", new Object[] { i });
        return true;
    }
    
    @Override
    public void setMessage(final int i, final String s) {
        AppLog.debugFormat("CmEventListenerImpl", "\u6536\u5230CM\u4e8b\u4ef6 type=%d data=%s", new Object[] { i, s });
        String str = s;
        // Payloads starting with "H4s" are encoded and have to be decoded first
        if (str.startsWith("H4s")) {
            final byte[] decodeBytes = IoUtils.decodeBytes(str);
            // If decodeBytes returns null or the UTF-8 conversion throws, str keeps the raw
            // payload, and parsing is still attempted on that undecoded text.
            if (decodeBytes != null) {
                try {
                    str = new String(decodeBytes, "UTF-8");
                    AppLog.verboseFormat("CmEventListenerImpl", "json=%s", new Object[] { String.valueOf(str) });
                }
                catch (Throwable t) {
                    AppLog.error("CmEventListenerImpl", t);
                }
            }
        }
        final JsonObject2 parse = JsonObject2.parse(str);
        if (parse != null) {
            this.onEventJson(i, parse);
            return;
        }
        AppLog.error("CmEventListenerImpl", "parse json fail json=%s", new Object[] { str });
    }
    
    public void onEventJson(final int n, final JsonObject2 jsonObject2) {
        throw null;
    }
}
