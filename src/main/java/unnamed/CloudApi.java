package unnamed;

/**
 * The device-user requests (group 168) a till sends to the server: device list, connect
 * confirmation, server uuid, device registration and login.
 */
public interface CloudApi {
    DevUser[] getItems(TimeRange2 range);

    int countByName(String devId, int confirm);

    int getCodeById(long id);

    String getToken();

    DeviceInfo buildRecord(String deviceId, String deviceToken, String deviceName);

    int queryCode(long id, String apiKey);

    DeviceInfo applyOffset(DeviceInfo device, int option);
}
