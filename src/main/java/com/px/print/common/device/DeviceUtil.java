/*
 * Static helpers over a shared ItemRegistry of device users. setDevUserModule must run before any
 * lookup, because every other method dereferences the static field. The two list methods apply the
 * same filter, keeping users whose type is 1, and return an empty list when the registry has no
 * users.
 */
package com.px.print.common.device;

import java.util.ArrayList;
import java.util.List;

import unnamed.DevUser;
import unnamed.ItemRegistry;

public class DeviceUtil {

    public static ItemRegistry devUserModule;

    public static String getMasterDeviceId() {
        // The main user is dereferenced directly, so a registry with no main user fails here.
        return devUserModule.getMainUser().getDevId();
    }

    public static List<String> getPosDeviceIdList() {
        List<String> list = new ArrayList<>();
        List<DevUser> devUserList = devUserModule.getDevUsers();
        if (devUserList != null) {
            for (DevUser devUser : devUserList) {
                // Only type 1 is kept; getPosDeviceList applies the same test but returns the
                // DevUser objects instead of their ids.
                if (devUser.getType() == 1) {
                    list.add(devUser.getDevId());
                }
            }
        }
        return list;
    }

    public static List<DevUser> getPosDeviceList() {
        List<DevUser> list = new ArrayList<>();
        List<DevUser> devUserList = devUserModule.getDevUsers();
        if (devUserList != null) {
            for (DevUser devUser : devUserList) {
                if (devUser.getType() == 1) {
                    list.add(devUser);
                }
            }
        }
        return list;
    }

    public static void setDevUserModule(ItemRegistry devUserModule) {
        DeviceUtil.devUserModule = devUserModule;
    }

    /**
     * 是否是手持机
     */
    public static boolean isHandPos(int deviceType) {
        // Types 4 and 2 both count, and any other value, including 1, gives false.
        return deviceType == 4 || deviceType == 2;
    }

}
