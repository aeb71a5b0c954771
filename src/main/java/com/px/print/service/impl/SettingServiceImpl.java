/*
 * Reads and writes the general print setting and the merge-food and missing-code flags through the
 * DAO. Saving the full setting re-reads both flags and publishes all three as a change event.
 */
package com.px.print.service.impl;

import com.px.print.common.device.EventUtil;
import com.px.print.common.helper.TOHelper;
import com.px.print.dao.SettingDao;
import com.px.print.domain.Setting;
import com.px.print.service.SettingService;

public class SettingServiceImpl implements SettingService {

  public SettingDao dao;

  public SettingServiceImpl(SettingDao dao) {
    this.dao = dao;
  }

  /**
   * The event code is 405, while receipt setting changes use 406.
   */
  private void sendSettingChange(Setting setting, boolean mergerFood, boolean missingCode) {
    EventUtil.sendEvent("print-setting", 405, TOHelper.toPrintSettingTO(setting, mergerFood, missingCode));
  }

  @Override
  public boolean queryMergeFood() {
    return dao.queryMergeFood();
  }

  @Override
  public boolean queryMissingCode() {
    return dao.queryMissingCode();
  }

  @Override
  public Setting querySetting() {
    Setting setting = dao.querySetting();
    // When nothing is stored, callers get Setting.defaultSet() instead of null.
    return setting == null ? Setting.defaultSet() : setting;
  }

  /**
   * The flag saves send no event; only saveSetting publishes a change.
   */
  @Override
  public void saveMergeFood(boolean mergeFood) {
    dao.updateMergerFood(mergeFood);
  }

  @Override
  public void saveMissingCode(boolean missingCode) {
    dao.updateMissingCode(missingCode);
  }

  @Override
  public void saveSetting(Setting setting) {
    dao.updateSetting(setting);
    // 发送设置变更消息
    sendSettingChange(setting, dao.queryMergeFood(), dao.queryMissingCode());

  }
}
