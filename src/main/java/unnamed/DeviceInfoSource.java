package unnamed;

/**
 * The shop and device facts that exception and monitor reports carry.
 */
public interface DeviceInfoSource {
    String getUnionId();

    int getHotelId();

    String getOsVersion();

    String getBrand();

    String getHostName();

    String getModel();

    String getPaymentName();

    String getAgencyId();

    String getPlatform();

    long getTimestamp();

    String getToken();

    int getMaxRecords();

    int getOffset();

    int getPageSize();

    String getNetType();
}
