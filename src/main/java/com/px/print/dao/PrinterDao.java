/*
 * Printer records in the printer table. Lookups scan listAll in memory. The two updates find every
 * record of the same physical printer with isSamePhysical, change one field and write them back in
 * one updateBatch inside a transaction. The insert methods call the base first and then pass the
 * printers to Monitor.printer, with their ids already set.
 */
package com.px.print.dao;

import com.px.print.common.log.PrintLog;
import com.px.print.common.monitor.Monitor;
import com.px.print.common.util.CollectionUtil;
import com.px.print.domain.Printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ModuleRegistry;

public class PrinterDao extends BaseDao<Printer> {

    public PrinterDao(ModuleRegistry moduleRegistry) {
        super.init("print-printer-manage", moduleRegistry,"printer", Printer.READER);
    }

    /**
     * Linear scan; returns null when no printer has this id.
     */
    public Printer queryById(long id) {
        final Printer[] all = listAll();
        for (Printer printer : all) {
            if (printer.getId() == id) {
                return printer;
            }
        }
        return null;
    }

    /**
     * Also requires the same comm, so records of the same physical printer with another comm value
     * are left alone. Returns how many records were changed, or 0 on an exception.
     */
    public int updateDisplayPuid(String deviceId, String puid, int comm, String displayPuid) {
        try {
            beginTransaction();
            final Printer[] all = listAll();
            List<Printer> printerList = new ArrayList<>();
            for (Printer printer : all) {
                if (printer.isSamePhysical(deviceId, puid)
                        && printer.getComm() == comm) {
                    printer.setPuidDisplay(displayPuid);
                    printerList.add(printer);
                }
            }
            if (CollectionUtil.isNotEmpty(printerList)) {
                updateBatch(printerList.toArray(new Printer[printerList.size()]));
            }
            return printerList.size();
        } catch (Exception e) {
            PrintLog.printerManage("puid={}, displayPuid={}", puid, displayPuid, e);
            return 0;
        } finally {
            // Runs after the return value is computed, on both paths.
            commitTransaction();
        }
    }

    /**
     * Returns 0 whether or not any record changed.
     */
    public int updateStatus(String deviceId, String puid, int status) {
        try {
            beginTransaction();
            final Printer[] all = listAll();
            List<Printer> printerList = new ArrayList<>();
            for (Printer printer : all) {
                if (printer.isSamePhysical(deviceId, puid)) {
                    printer.setStatus(status);
                    printerList.add(printer);
                }
            }
            if (CollectionUtil.isNotEmpty(printerList)) {
                updateBatch(printerList.toArray(new Printer[printerList.size()]));
            }
        } catch (Exception e) {
            PrintLog.printerManage("puid={}, status={}", puid, status, e);
        } finally {
            commitTransaction();
        }
        return 0;
    }

    /**
     * Monitor gets the printer after super.insert has set its id.
     */
    @Override
    public void insert(Printer printer) {
        super.insert(printer);
        Monitor.printer(printer);
    }

    @Override
    public void insertBatch(Printer[] array) {
        // super.insertBatch(array) would call insertBatch(array, true), which dispatches to the
        // override below, so the base two-argument overload is called directly instead.
        super.insertBatch(array, true);
        Monitor.printer(Arrays.asList(array));
    }

    /**
     * Monitor is also called when the store add failed, because the base logs failures and does
     * not throw.
     */
    @Override
    public void insertBatch(Printer[] array, boolean isNewKey) {
        super.insertBatch(array, isNewKey);
        Monitor.printer(Arrays.asList(array));
    }
}
