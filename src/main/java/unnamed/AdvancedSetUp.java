/*
 * Holds an advanced setup as an array of device configs, where the mode lives in the support value
 * of the config with device type 7. The binary and JSON reads replace the whole array, and the
 * writes emit the whole array; each logs any exception instead of throwing it. The mode getters
 * and setModeEnabled scan that same array in order and stop at the first type-7 entry, so
 * setModeEnabled after a read edits the freshly read configs in place.
 */
package unnamed;

import java.util.Arrays;

public class AdvancedSetUp extends Saveable2<AdvancedSetUp> {

    /**
     * Held by reference: setDeviceConfigs stores the caller's array, and setModeEnabled edits its
     * entries in place, so a caller holding that array sees the change.
     */
    public DeviceConfig[] deviceConfigs;
    public final static AdvancedSetUp INSTANCE = new AdvancedSetUp();

    public void setDeviceConfigs(DeviceConfig[] deviceConfigs) {
        this.deviceConfigs = deviceConfigs;
    }

    /**
     * The mode is held in the first non-null entry with device type 7. A missing array or a
     * missing entry gives 0.
     */
    public int getModeValue() {
        int size = ArrayUtils3.sizeOfObjects(deviceConfigs);
        if (size == 0) {
            return 0;
        }
        for (DeviceConfig deviceConfig : deviceConfigs) {
            if (deviceConfig != null && deviceConfig.getDeviceType() == 7) {
                // The raw value is returned, so a support of 2 gives 2 here while isModeEnabled
                // reports false for the same entry.
                return deviceConfig.getSupport();
            }
        }
        return 0;
    }

    public boolean isModeEnabled(){
        int size = ArrayUtils3.sizeOfObjects(deviceConfigs);
        if (size == 0) {
            return false;
        }
        for (DeviceConfig deviceConfig : deviceConfigs) {
            if (deviceConfig != null && deviceConfig.getDeviceType() == 7) {
                // Only a support value of exactly 1 counts as enabled.
                return deviceConfig.getSupport() == 1;
            }
        }
        return false;
    }

    @Override
    public boolean read(DataReader dataReader ) {
        try {
            // On an exception the field keeps its old value and false is returned.
            deviceConfigs = DeviceConfig.INSTANCE.readArray(dataReader);
            return true;
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp", e);
            return false;
        }
    }

    @Override
    public String toString() {
        return "AdvancedSetUp{" +
                "deviceConfigs=" + Arrays.toString(deviceConfigs) +
                '}';
    }

    @Override
    public boolean write(DataWriter2 dataWriter ) {
        try {
            // An exception from writing the array is logged and turned into false rather than
            // passed to the caller.
            writeSaveableArray(dataWriter, deviceConfigs);
            return true;
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp", e);
            return false;
        }
    }

    @Override
    public AdvancedSetUp newObject() {
        // A new instance starts with deviceConfigs null, since only reads or the setters assign
        // it.
        return new AdvancedSetUp();
    }

    @Override
    public AdvancedSetUp[] newArray(int size) {
        return new AdvancedSetUp[size];
    }

    @Override
    public boolean read(DataReader dataReader, int nBytes) {
        // Behaves the same as the one-argument read; nBytes is not used.
        try {
            deviceConfigs = DeviceConfig.INSTANCE.readArray(dataReader);
            return true;
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int flags) {
        // flags is not used, so the output matches the one-argument write.
        try {
            writeSaveableArray(dataWriter, deviceConfigs);
            return true;
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp", e);
            return false;
        }
    }

    /**
     * With no configs, a single type-7 entry is created. If configs exist but none has type 7,
     * nothing changes.
     */
    public void setModeEnabled(boolean enabled) {
        int size = ArrayUtils3.sizeOfObjects(deviceConfigs);
        if (size == 0) {
            // Example: setModeEnabled(true) on an empty array leaves one config with type 7 and
            // support 1, so getModeValue then returns 1.
            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setDeviceType(7);
            deviceConfig.setSupport(enabled ? 1 : 0);
            deviceConfigs = new DeviceConfig[]{deviceConfig};
        }else{
            // Only the first type-7 entry is changed; any later type-7 entries keep their old
            // support values.
            for (DeviceConfig deviceConfig : deviceConfigs) {
                if (deviceConfig != null && deviceConfig.getDeviceType() == 7) {
                    deviceConfig.setSupport(enabled ? 1 : 0);
                    return;
                }
            }
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2 ) {
        try {
            // Replaces the whole array. On failure it returns null and keeps the old array.
            deviceConfigs = jsonObject2.readObjectArray("deviceConfigs", DeviceConfig.INSTANCE);
            return jsonObject2;
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp",e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            // Failures are only logged, and the method returns null on both paths, unlike the JSON
            // read, which returns its argument on success.
            jsonObject2.putObjectArray("deviceConfigs", deviceConfigs);
        } catch (Exception e) {
            AppLog.error("AdvancedSetUp",e);
        }
        return null;
    }
}
