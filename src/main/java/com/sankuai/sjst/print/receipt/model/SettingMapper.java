/*
 * Looks up the Setting for a device id and an integer type.
 */
package com.sankuai.sjst.print.receipt.model;

public interface SettingMapper {

    Setting getSetting(String deviceId, int type);

}
