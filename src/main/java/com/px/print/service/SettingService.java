package com.px.print.service;

import com.px.print.domain.Setting;

/**
 * 配置服务
 *
 */
public interface SettingService {

    /**
     * 缺码是否打印
     * @return
     */
    boolean queryMissingCode();

    /**
     * 起菜是否合并
     * @return
     */
    boolean queryMergeFood();

    /**
     * 查询配置
     * @return
     */
    Setting querySetting();

    /**
     * 保存缺码配置
     * @param missingCodePrintConf
     */
    void saveMissingCode(boolean missingCodePrintConf);

    /**
     * 保存追加起菜是否合并
     * @param appendCookPrintMergeConf
     */
    void saveMergeFood(boolean appendCookPrintMergeConf);

    /**
     * 保存配置
     * @param setting
     */
    void saveSetting(Setting setting);

}
