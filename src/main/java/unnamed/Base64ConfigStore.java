/*
 * Loads and saves a LocalWxConfig through the client session as a Base64 string tied to the
 * session's version. loadConfig yields null when the array reply is null or empty; saveConfig
 * returns the session's error code.
 */
package unnamed;

public class Base64ConfigStore extends AbstractServiceClient {

    public Base64ConfigStore(ClientSession clientAppCtx) {
        super(clientAppCtx);
    }

    public LocalWxConfig loadConfig() {
        LocalWxConfig localWxConfig = null;
        String[] requestStringArray = this.session.requestArray(24, new Object[]{Integer.valueOf(164), Integer.valueOf(23)});
        if (requestStringArray != null && requestStringArray.length > 0) {
            localWxConfig = LocalWxConfig.INSTANCE.readBase64(requestStringArray[0], this.session.getVersion());
        }
        return localWxConfig;
    }

    public int saveConfig(LocalWxConfig localWxConfig) {
        return this.session.requestErrorCode(26, 164, 25, localWxConfig.toBase64(this.session.getVersion()));
    }
}
