/*
 * Receipt-setting records in printReceiptSetting, with a delete keyed on type and width.
 */
package com.px.print.dao;

import com.px.print.domain.ReceiptSetting;

import unnamed.ModuleRegistry;

public class ReceiptSettingDao extends BaseDao<ReceiptSetting> {

    public ReceiptSettingDao(ModuleRegistry moduleRegistry) {
        super.init("print-receipt", moduleRegistry,"printReceiptSetting", ReceiptSetting.READER);
    }

    /**
     * billPaperWidth is compared with getType. Only the first match is removed, through db.remove
     * with no lock or logging.
     */
    public void delete(int billPaperWidth, int width) {
        ReceiptSetting[] items = listAll();
        for (ReceiptSetting item : items) {
            if (item.getType() == billPaperWidth && item.getWidth() == width) {
                db.remove(item);
                break;
            }
        }
    }
}
