/*
 * Adapts a ReceiptSetting to the library's Setting interface: before inserts the setting's
 * extensions into the DOM document when it has any, after removes them again, and getData turns
 * the setting's data into a Gson JsonObject. getData returns null when no setting was given.
 */
package com.px.print.manager.bo;

import com.google.gson.JsonObject;
import com.px.print.common.util.GsonUtil;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.sankuai.sjst.print.receipt.model.Setting;

import org.w3c.dom.Document;

public class SettingImpl implements Setting {

  public ReceiptSetting receiptSetting;

  public SettingImpl(ReceiptSetting setting) {
    this.receiptSetting = setting;
  }

  @Override
  public void after(Document document) {
    if (receiptSetting.hasExt()) {
      ReceiptSettingExt.removeFromDocument(document);
    }
  }

  @Override
  public void before(Document document) {
    if (receiptSetting.hasExt()) {
      ReceiptSettingExt.insertToDocument(document, receiptSetting.getExts());
    }
  }

  @Override
  public JsonObject getData() {
    return receiptSetting == null ? null : GsonUtil.toJsonObject(receiptSetting.getData());
  }
}
