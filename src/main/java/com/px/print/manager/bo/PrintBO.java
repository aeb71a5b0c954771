/*
 * Wraps a Printer with an optional PrintLazyLoader and answers per-printer questions by joining
 * the printer's own fields with data the loader fetches: food ids and names of the printer's
 * categories, button states and image ids from the receipt setting for the printer's width, the
 * global food-merge flag, and retry. When the loader is null, each lookup uses an empty collection
 * or false, so results come from the printer or the caller's default. Receipt settings are looked
 * up with the same type-plus-width string key that the loader builds its map with.
 */
package com.px.print.manager.bo;

import com.px.print.common.constant.PrinterEnum;
import com.px.print.domain.Category;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterSpare;
import com.px.print.domain.ReceiptButton;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.manager.impl.PrintLazyLoader;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import unnamed.ObjectUtils2;

@Data
@AllArgsConstructor
public class PrintBO {
  public String deviceIdJob;

  public Printer printer;

  public PrintLazyLoader printLazyLoader;

  /**
   * Leaves printLazyLoader and deviceIdJob null, so every lookup falls back to empty data; the
   * Lombok all-args constructor is the way to supply a loader.
   */
  public PrintBO(Printer printer) {
    this.printer = printer;
  }

  /**
   * For each category id on the printer, adds the food ids of the first category with that id; ids
   * with no matching category add nothing, and the Set merges foods shared by several categories.
   */
  public Set<String> geFoodIds() {
    List<Category> categories = printLazyLoader == null ? Collections.emptyList() : printLazyLoader.queryCagegory();
    Set<String> foodIds = new HashSet<>();
    long[] ids = printer.getCategoryIds();
    if (ids == null) {
      return Collections.emptySet();
    }
    for (long id : ids) {
      for (Category category : categories) {
        if (category.getId() == id) {
          if (category.getFoodIds() != null) {
            foodIds.addAll(Arrays.asList(category.getFoodIds()));
          }
          // Only the first category with a given id counts, even if the loaded list holds
          // duplicates.
          break;
        }
      }
    }
    return foodIds;
  }

  public boolean getButtonSelected(int receiptType, String buttonId, boolean defaultValue) {
    Map<String, ReceiptSetting> map = printLazyLoader == null ? Collections.emptyMap() : printLazyLoader.queryReceiptSetting();
    // The key is the receipt type followed by the printer width as text, for example type 1 and
    // width 80 give "180".
    ReceiptSetting receiptSetting = map.get("" + receiptType + printer.getWidth());
    if (receiptSetting == null) {
      return defaultValue;
    }
    ReceiptButton[] buttons = receiptSetting.getButtons();
    if (buttons == null) {
      return defaultValue;
    }
    for (ReceiptButton button : buttons) {
      // The first button whose id matches decides the result; if the setting, its buttons or a
      // matching button is missing, defaultValue is returned.
      if (ObjectUtils2.equalsSafe(button.getButtonId(), buttonId)) {
        return button.isSelected();
      }
    }
    return defaultValue;
  }

  public Set<String> getCategoryNames() {
    Set<String> names = new HashSet<>();
    long[] ids = printer.getCategoryIds();
    if (ids == null) return Collections.emptySet();
    List<Category> categories = printLazyLoader == null ? Collections.emptyList() : printLazyLoader.queryCagegory();
    for (long id : ids) {
      for (Category category : categories) {
        if (category.getId() == id) {
          names.add(category.getName());
          break;
        }
      }
    }
    return names;
  }

  /**
   * When the global flag is on, it overrides the printer's own foodMerge with MERGE; otherwise the
   * printer's value is returned unchanged.
   */
  public int getFoodMergeGlobal() {
    if (printLazyLoader == null ? false : printLazyLoader.queryGlobalFoodMerge()) {
      return PrinterEnum.FoodMerge.MERGE.getValue();
    }
    return printer.getFoodMerge();
  }

  public Set<String> getImageIds(int type) {
    Map<String, ReceiptSetting> settingMap = printLazyLoader == null ? Collections.emptyMap() : printLazyLoader.queryReceiptSetting();
    ReceiptSetting setting = settingMap.get("" + type + printer.getWidth());
    if (setting == null) {
      return Collections.emptySet();
    }
    ReceiptSettingExt[] exts = setting.getExts();
    if (exts == null) {
      return Collections.emptySet();
    }
    Set<String> set = new HashSet<>();
    for (ReceiptSettingExt ext : exts) {
      // Extensions with a blank imageId are skipped, and repeated ids collapse in the Set.
      if (StringUtil.isNotBlank(ext.getImageId())) {
        set.add(ext.getImageId());
      }
    }
    return set;
  }

  public boolean isRetry() {
    // Without a loader the printer decides retry against an empty spare list.
    List<PrinterSpare> printerSpares = printLazyLoader == null ? Collections.emptyList() : printLazyLoader.queryPrinterSpares();
    return printer.isRetry(printerSpares);
  }
}
