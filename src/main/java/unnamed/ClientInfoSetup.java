/*
 * Registers an anonymous BaseAppInfo with MetricsInitializer on the host activity, supplying each
 * reported value from the module registry's settings or the hotel info. Several getters return
 * something other than what their names suggest: the channel is the app version, the model is the
 * screen size, the OS version is a hotel id and the app version is a uuid or device id. Each
 * getter reads its sources when it is called, not at setup.
 */
package unnamed;

import java.io.File;

public class ClientInfoSetup {
    public static void initClientInfo(final ModuleRegistry2 moduleRegistry, final HotelInfo2 hotelInfo) {
        MetricsInitializer.init(moduleRegistry.getHost().getActivity(), new BaseAppInfo(MetricsInitializer.CLIENT_CHANNEL) {
            @Override
            public String getPrefixedKey() {
                // Joins the version and build time with underscores after a "client_" prefix.
                return "client_" + AppVersion.version + "_" + AppVersion.buildTime;
            }

            @Override
            public String getChannel() {
                return AppVersion.version;
            }

            @Override
            public String getDeviceId() {
                // Uses the directory that contains the data directory, as the server's report does.
                return new File(moduleRegistry.getPathProvider().getDataDir()).getParentFile().getAbsolutePath();
            }

            @Override
            public String getModel() {
                return hotelInfo.getScreenSize();
            }

            @Override
            public String getOsVersion() {
                // The value reported as the OS version is a hotel id.
                long processNum = moduleRegistry.getSet().getShopConfig().getHotelId();
                // An id of 0 (no shop config yet) falls back to the client info's hotel id.
                return String.valueOf(processNum == 0 ? hotelInfo.getHotelId() : processNum);
            }

            @Override
            public String getAppVersion() {
                // A non-empty uuid wins. Otherwise it uses the selected device's id, or the stored
                // device id when no device is selected.
                String uuid = hotelInfo.getUuid();
                if (TextUtils2.isNotEmpty(uuid)) {
                    return uuid;
                }
                SettingsStore settingsStore = moduleRegistry.getSet();
                DeviceInfo selectedItem = settingsStore.getCurrentDev();
                return selectedItem == null ? settingsStore.getDeviceId() : selectedItem.getDevId();
            }

            @Override
            public String getUserId() {
                // The logged-in user's account, empty before anyone has logged in.
                String userId = moduleRegistry.getSet().getUserId();
                return userId == null ? "" : userId;
            }
        });
    }
}
