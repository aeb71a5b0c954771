/*
 * Printer-binding records in printerBind. Both deletes scan listAll in memory and pass the matches
 * to db.removeAll directly, not through deleteBatch. So the store's result is not checked here,
 * and exceptions reach the caller.
 */
package com.px.print.dao;

import com.px.print.domain.PrinterBind;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModuleRegistry;
import unnamed.ObjectUtils2;

public class PrinterBindDao extends BaseDao<PrinterBind> {

    public PrinterBindDao(ModuleRegistry moduleRegistry) {
        super.init("print-printer-manage", moduleRegistry,"printerBind", PrinterBind.READER);
    }

    /**
     * Removes every binding whose bindType and bindId both match, in one call.
     */
    public void deleteByBind(int bindType, String bindId) {

        List<PrinterBind> result = new ArrayList<>();
        PrinterBind[] array = listAll();
        for (PrinterBind item : array) {
            if (item.getBindType() == bindType && ObjectUtils2.equalsSafe(item.getBindId(), bindId)) {
                result.add(item);
            }
        }

        if (!result.isEmpty()) {
            db.removeAll(result.toArray(new PrinterBind[result.size()]));
        }
    }

    /**
     * The key is the triple of deviceType, deviceId and receiptType; all matching bindings go in
     * one call.
     */
    public void deleteByReceiptType(int deviceType, String deviceId, int receiptType) {

            List<PrinterBind> result = new ArrayList<>();
            PrinterBind[] array = listAll();
            for (PrinterBind item : array) {
                if (item.getDeviceType() == deviceType &&
                        ObjectUtils2.equalsSafe(item.getDeviceId(), deviceId) &&
                        item.getReceiptType() == receiptType) {
                    result.add(item);
                }
            }

            if (!result.isEmpty()) {
                db.removeAll(result.toArray(new PrinterBind[result.size()]));
            }
    }
}
