/*
 * Maintains printer-to-spare-printer relations, where each PrinterSpare row holds one printer id
 * and its spare printer ids. Most methods pass straight to the DAO. update instead loads every
 * row, edits the list in memory, and writes it all back with replace.
 */
package com.px.print.service.impl;

import com.px.ErrorCode;
import com.px.print.common.exception.BizException;
import com.px.print.dao.PrinterSpareDao;
import com.px.print.domain.PrinterSpare;
import com.px.print.service.PrinterSpareService;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于控制备用打印机关系
 */
public class PrinterSpareServiceImpl implements PrinterSpareService {

    /** 备用打印机 DAO */
    public PrinterSpareDao dao;

    public PrinterSpareServiceImpl(PrinterSpareDao dao) {this.dao = dao;}

    @Override
    public void delete(long printerId, long sparePrinterId) {
        dao.delete(printerId, sparePrinterId);
    }

    @Override
    public List<PrinterSpare> queryList() {
        return dao.queryAll();
    }

    @Override
    public PrinterSpare queryOne(long printerId) {
        return dao.queryByPrinterId(printerId);
    }

    @Override
    public synchronized void save(long printerId, long sparePrinterId) {
        dao.insert(printerId, sparePrinterId);
    }

    @Override
    public void update(long printerId, long sparePrinterId, long newPrinterId, long newSparePrinterId) {
        // Copied into a new list so entries can be removed and added before the full replace.
        List<PrinterSpare> printerSpares = new ArrayList<PrinterSpare>(dao.queryAll());
        PrinterSpare oldPrinterSpare = null;
        PrinterSpare newPrinterSpare = null;
        for (PrinterSpare printerSpare : printerSpares) {
            if (printerSpare.getPrintId() == printerId) {
                oldPrinterSpare = printerSpare;
            }
            if (printerSpare.getPrintId() == newPrinterId) {
                newPrinterSpare = printerSpare;
            }
        }
        //判断打印机是否相同
        if (newPrinterId == newSparePrinterId) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_SAME);
        }
        // 修改的打印机与备用打印机是否存在
        if (oldPrinterSpare == null || !oldPrinterSpare.haveSparePrint(sparePrinterId)) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_NO_EXIST);
        }
        // 修改后是否已经存在
        if (newPrinterSpare != null && newPrinterSpare.haveSparePrint(newSparePrinterId)) {
            throw new BizException(ErrorCode.PRINT_PRINTER_SPARE_REPEAT);
        }
        oldPrinterSpare.removeSparePrint(sparePrinterId);
        // An emptied entry is dropped unless it is also the target. For example, moving spare 7 to
        // 8 on printer 5 leaves entry 5 holding [8].
        if (oldPrinterSpare.isEmpty() && printerId != newPrinterId) { // 为空了移除
            printerSpares.remove(oldPrinterSpare);
        }
        if (newPrinterSpare == null) {
            printerSpares.add(new PrinterSpare(newPrinterId, new long[]{newSparePrinterId}));
        } else {
            newPrinterSpare.addSparePrint(newSparePrinterId);
        }
        // Writes the whole edited list back, covering both the removal and the addition.
        dao.replace(printerSpares.toArray(new PrinterSpare[0]));
    }
}
