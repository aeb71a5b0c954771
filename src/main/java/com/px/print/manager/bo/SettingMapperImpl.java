/*
 * Resolves a Setting from a two-level map, first by name and then by width, and returns null when
 * the map, the entry for the name or the entry for the width is absent.
 */
package com.px.print.manager.bo;

import com.sankuai.sjst.print.receipt.model.Setting;
import com.sankuai.sjst.print.receipt.model.SettingMapper;

import java.util.Map;

public class SettingMapperImpl implements SettingMapper {
  public Map<String, Map<Integer, Setting>> map;

  public SettingMapperImpl(Map<String, Map<Integer, Setting>> map) {
    this.map = map;
  }

  @Override
  public Setting getSetting(String name, int width) {
    if (map == null) return null;
    Map<Integer, Setting> map = this.map.get(name);
    if (map == null) return null;
    // The int width is boxed to an Integer key, so it matches only entries stored under the same
    // number.
    return map.get(width);
  }
}
