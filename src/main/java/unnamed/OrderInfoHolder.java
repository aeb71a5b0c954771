/*
 * Process-wide holder for one ConnectConfig. A config is accepted only when its device, device
 * uuid, device type, channel, app name and app version are all present and non-empty. Once
 * accepted, the holder is marked valid.
 */
package unnamed;

public class OrderInfoHolder {
    public static OrderInfoHolder instance = new OrderInfoHolder();
    public ConnectConfig orderInfo;
    public boolean valid = false;

    public static OrderInfoHolder getInstance() {
        return instance;
    }

    public boolean isValid() {
        return valid;
    }

    public void setOrderInfo(ConnectConfig orderInfo) {
        // A rejected config leaves the earlier value and the valid flag unchanged, so once valid,
        // the holder stays valid.
        if (orderInfo != null && orderInfo.getDevice() != null &&
                !TextUtils2.isNullOrEmpty(orderInfo.getDevice().getUuid()) &&
                orderInfo.getDevice().getDeviceType() != null &&
                !TextUtils2.isNullOrEmpty(orderInfo.getDevice().getDeviceType()) &&
                !TextUtils2.isNullOrEmpty(orderInfo.getChannel()) &&
                !TextUtils2.isNullOrEmpty(orderInfo.getAppName()) &&
                !TextUtils2.isNullOrEmpty(orderInfo.getAppVersion())) {
            this.orderInfo = orderInfo;
            this.valid = true;
        }
    }

    public ConnectConfig getOrderInfo() {
        return orderInfo;
    }
}
