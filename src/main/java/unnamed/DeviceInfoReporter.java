/*
 * Registers this server with the metrics library: MetricsInitializer.init receives the registry's
 * context and an anonymous BaseAppInfo on the server channel, whose getters are filled from the
 * registry, the hotel and AppVersion. The getters read the captured registry and hotel each time
 * they are called, so the reported values follow later changes instead of being fixed when
 * reportDeviceInfo runs.
 */
package unnamed;

import java.io.File;

public class DeviceInfoReporter {

    public static void reportDeviceInfo(final ModuleRegistry registry, final HotelInfo2 hotel) {

        MetricsInitializer.init(registry.getContext(),
                                new BaseAppInfo(MetricsInitializer.SERVER_CHANNEL) {
                                    @Override
                                    public String getPrefixedKey() {
                                        // The key joins version and build time; for example,
                                        // version 3.2 and build time 0415 give server_3.2_0415.
                                        return "server_" + AppVersion.version
                                                + "_"
                                                + AppVersion.buildTime;
                                    }
                                    @Override
                                    public String getChannel() {
                                        return AppVersion.version;
                                    }
                                    @Override
                                    public String getDeviceId() {
                                        // The device id is the absolute path of the data root's
                                        // parent directory, so a root of /data/app/files yields
                                        // /data/app; getParentFile returns null when the root has
                                        // no parent, so the root path needs one.
                                        return new File(registry.getDataDirectory().getRootPath()).getParentFile().getAbsolutePath();
                                    }
                                    @Override
                                    public String getModel() {
                                        // The model slot carries the hotel's screen size.
                                        return hotel.getScreenSize();
                                    }
                                    @Override
                                    public String getOsVersion() {
                                        // The set's hotel id is used unless it is 0, in which case
                                        // the hotel's own id is used: a set id of 0 and a hotel id
                                        // of 812 give "812".
                                        long setId = registry.getSetModule().getSet().getHotelId();
                                        return String.valueOf(setId == 0 ? hotel.getHotelId() : setId);
                                    }
                                    @Override
                                    public String getAppVersion() {
                                        // The app version slot carries a UUID, tried in this
                                        // order: the hotel's UUID if it is non-empty, then the
                                        // cloud account's UUID, then the literal no_uuid when
                                        // there is no account.
                                        String uuid = hotel.getUuid();
                                        if (TextUtils2.isNotEmpty(uuid)) {
                                            return uuid;
                                        }
                                        CloudAccount account = registry.getSetModule().getPayment();
                                        if (account != null) {
                                            return account.getUuid();
                                        }
                                        return "no_uuid";
                                    }
                                    @Override
                                    public String getUserId() {
                                        // The server has no cashier logged in: it reports the
                                        // cloud account it runs under, empty without one.
                                        CloudAccount account = registry.getSetModule().getPayment();
                                        String user = account == null ? null : account.getUser();
                                        return user == null ? "" : user;
                                    }
                                });
    }
}
