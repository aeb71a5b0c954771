/*
 * Loads printers, printer binds, spare printers, categories, receipt settings, the global
 * food-merge flag and the general setting from their services on first request and caches each
 * result in a field. Every later call returns that same cached object. Nothing in this class
 * clears the cache, so the data stays as first loaded for as long as the instance is used.
 */
package com.px.print.manager.impl;

import com.px.print.common.util.CollectionUtil;
import com.px.print.domain.Category;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterBind;
import com.px.print.domain.PrinterSpare;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.Setting;
import com.px.print.service.CategoryService;
import com.px.print.service.PrinterBindService;
import com.px.print.service.PrinterService;
import com.px.print.service.PrinterSpareService;
import com.px.print.service.ReceiptService;
import com.px.print.service.SettingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RestaurantInfo2;

public class PrintLazyLoader {
  public RestaurantInfo2 setModule;
  public PrinterBindService printerBindService;
  public CategoryService categoryService;
  public ReceiptService receiptService;
  public SettingService settingService;
  public PrinterService printerService;
  public PrinterSpareService printerSpareService;

  /**
   * A null field means not yet loaded. Because the fields are public, assigning a value directly
   * makes the matching query return it without calling its service.
   */
  public List<Printer> printers;
  public Map<Integer, List<PrinterBind>> printerBinds;
  public List<PrinterSpare> printerSpares;
  public List<Category> categorys;
  public Map<String, ReceiptSetting> receiptSettings;
  public Boolean globalFoodMerge;
  public Setting setting;

  public PrintLazyLoader(PrinterService printerService, PrinterSpareService printerSpareService,
                         PrinterBindService printerBindService, CategoryService categoryService,
                         ReceiptService receiptService, SettingService settingService, RestaurantInfo2 setModule) {
    this.printerService = printerService;
    this.printerSpareService = printerSpareService;
    this.printerBindService = printerBindService;
    this.categoryService = categoryService;
    this.receiptService = receiptService;
    this.settingService = settingService;
    this.setModule = setModule;
  }

  /**
   * The service result is copied into a fresh list that is cached before the call, so an empty
   * result is cached too and the service is not queried again.
   */
  public List<Category> queryCagegory() {
    if (categorys == null) {
      categorys = new ArrayList<>();
      CollectionUtil.addAll(categorys, categoryService.queryList());
    }
    return categorys;
  }

  public boolean queryGlobalFoodMerge() {
    if (globalFoodMerge == null) {
      // The Boolean field uses null to mean unloaded, and the value is unboxed on return.
      globalFoodMerge = settingService.queryMergeFood();
    }
    return globalFoodMerge;
  }

  /**
   * Only the first call's serviceToken and serviceName reach the service; later calls return the
   * cached map whatever arguments they pass.
   */
  public Map<Integer, List<PrinterBind>> queryPrinterBinds(int serviceToken, String serviceName) {
    if (printerBinds == null) {
      printerBinds = new HashMap<>();
      for (PrinterBind printerBind : printerBindService.queryBind(serviceToken, serviceName)) {
        // Groups binds by receipt type in service order; for example binds a and b of type 1 and c
        // of type 2 become {1:[a,b], 2:[c]}.
        List<PrinterBind> bindList = printerBinds.get(printerBind.getReceiptType());
        if (bindList == null) {
          bindList = new ArrayList<>();
          printerBinds.put(printerBind.getReceiptType(), bindList);
        }
        bindList.add(printerBind);
      }
    }
    return printerBinds;
  }

  public List<PrinterSpare> queryPrinterSpares() {
    if (printerSpares == null) {
      printerSpares = new ArrayList<>();
      CollectionUtil.addAll(printerSpares, printerSpareService.queryList());
    }
    return printerSpares;
  }

  public List<Printer> queryPrinters() {
    if (printers == null) {
      printers = new ArrayList<>();
      CollectionUtil.addAll(printers, printerService.queryList());
    }
    return printers;
  }

  public Map<String, ReceiptSetting> queryReceiptSetting() {
    if (receiptSettings == null) {
      receiptSettings = new HashMap<>();
      for (ReceiptSetting receiptSetting : receiptService.querySetting()) {
        // The key is the type followed by the width as text, the form PrintBO uses for lookups; a
        // later setting with the same key replaces an earlier one.
        receiptSettings.put("" + receiptSetting.getType() + receiptSetting.getWidth(), receiptSetting);
      }
    }
    return receiptSettings;
  }

  public Setting querySetting() {
    // A null result from the service is not cached, so the next call queries the service again.
    if (setting == null) {
      setting = settingService.querySetting();
    }
    return setting;
  }
}
