/*
 * Money-box records in printMoneyBox. Each lookup loads every record through listAll and filters
 * in memory by a null-safe deviceId compare, optionally with printerId too. deleteByPrinterId
 * collects the matches and removes them with one deleteBatch inside a transaction, logging any
 * exception instead of throwing it.
 */
package com.px.print.dao;

import com.px.print.common.log.PrintLog;
import com.px.print.domain.MoneyBox;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModuleRegistry;
import unnamed.ObjectUtils2;

public class MoneyBoxDao extends BaseDao<MoneyBox> {

    public MoneyBoxDao(ModuleRegistry moduleRegistry) {
        super.init("print-printer-manage", moduleRegistry,"printMoneyBox", MoneyBox.READER);
    }

    public List<MoneyBox> query(String deviceId) {
        ArrayList<MoneyBox> result = new ArrayList<>();
        MoneyBox[] array = listAll();
        for (MoneyBox t : array) {
            if (ObjectUtils2.equalsSafe(t.getDeviceId(), deviceId)) {
                result.add(t);
            }
        }
        return result;
    }

    public List<MoneyBox> query(String deviceId, long printerId) {
        MoneyBox[] array = listAll();
        // The array length is an upper bound for the result, so the list never grows.
        List<MoneyBox> result = new ArrayList<>(array.length);
        for (MoneyBox t : array) {
            if (t.getPrinterId() == printerId && ObjectUtils2.equalsSafe(t.getDeviceId(), deviceId)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Matches on printerId alone, whatever the deviceId.
     */
    public void deleteByPrinterId(long printerId) {
        try{
            beginTransaction();
            MoneyBox[] boxs = listAll();
            List<MoneyBox> result = new ArrayList<>();
            for (MoneyBox box : boxs) {
                if (box.getPrinterId() == printerId) {
                    result.add(box);
                }
            }

            // When nothing matches, no deleteBatch call is made.
            if (!result.isEmpty()) {
                deleteBatch(result.toArray(new MoneyBox[result.size()]));
            }
        }catch (Exception e) {
            PrintLog.moneyBox("", e);
        }finally {
            commitTransaction();
        }
    }
}
