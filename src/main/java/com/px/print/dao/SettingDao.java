/*
 * Print preferences in a PreferenceStore: two boolean flags that default to false, and a Setting
 * stored as versioned base64 under printAddSet. PrinterSpareDao uses that same key.
 */
package com.px.print.dao;

import com.px.print.domain.Setting;

import unnamed.PreferenceStore;

public class SettingDao {
    public static final String KEY_MERGE_FOOD_GLOBAL = "user_set_merge_print";
    public static final String KEY_MISSING_CODE = "print_missing_code";
    public static final String KEY_SETTING = "printAddSet";

    public PreferenceStore db;

    public SettingDao(PreferenceStore sp) {
        this.db = sp;
    }

    public boolean queryMergeFood() {
        return db.getBoolean(KEY_MERGE_FOOD_GLOBAL, false);
    }

    public boolean queryMissingCode() {
        return db.getBoolean(KEY_MISSING_CODE, false);
    }

    /**
     * Unlike PrinterSpareDao.querySetting, there is no fallback to Setting.defaultSet here.
     */
    public Setting querySetting() {
        String json = db.getString(KEY_SETTING, null);
        return Setting.READER.readObjectWithVersion(json);
    }

    public void updateMergerFood(boolean merge) {
        db.putBoolean(KEY_MERGE_FOOD_GLOBAL, merge);
        db.apply();
    }

    public void updateMissingCode(boolean isOpen) {
        db.putBoolean(KEY_MISSING_CODE, isOpen);
        db.apply();
    }

    /**
     * Overwrites the whole stored Setting, including the spare list that PrinterSpareDao manages.
     */
    public void updateSetting(Setting setting) {
        String json = setting.toBase64WithVersion(1);
        db.putString(KEY_SETTING, json);
        db.apply();
    }
}
