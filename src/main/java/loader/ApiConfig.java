/*
 * Builds app configuration from one app key: the channel and app id come from the key. The version
 * name and uuid are looked up in ObjectRegistry on each call, so values registered later take
 * effect.
 */
package loader;

public class ApiConfig extends AppConfig {
    public final String appKey;
    /**
     * One strategy instance per config, returned on every getStrategy call.
     */
    public final Strategy strategy = new DefaultStrategy();

    public ApiConfig(String key) {
        this.appKey = key;
    }


    @Override
    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public String getChannel() {
        return "999_" + appKey;
    }

    @Override
    public String getAppName() {
        return "winpos_px_android";
    }

    @Override
    public String getAppId() {
        return appKey;
    }

    @Override
    public String getToken() {
        return "YOUR_APP_TOKEN";
    }

    @Override
    public String getVersionName() {
        // Uses the registered hotelId as the version name, falling back to the key plus
        // "_hotelId"; for example, key "a1" gives "a1_hotelId".
        Object general = ObjectRegistry.get("hotelId");
        if (general == null) {
            return appKey + "_hotelId";
        }
        return general.toString();
    }

    @Override
    public String getUuid() {
        Object general = ObjectRegistry.get("uuid");
        if (general == null) {
            return appKey + "_uuid";
        }
        return general.toString();
    }
}
