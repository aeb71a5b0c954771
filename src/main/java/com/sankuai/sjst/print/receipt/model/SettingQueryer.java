/*
 * Supplies a SettingMapper; implementations decide where settings come from.
 */
package com.sankuai.sjst.print.receipt.model;

public interface SettingQueryer {
    SettingMapper querySettings();
}
