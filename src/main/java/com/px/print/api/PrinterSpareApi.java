/*
 * Exposes backup-printer plans, each a pair made of a printer id and the id of its spare, through
 * permission-checked list, save, update and delete handlers that delegate to PrinterSpareService.
 * Unlike the other printer handlers, these build no DeviceContext, so only the ids go to the
 * service. Each permission call is given the number of data-list arguments its handler reads (0, 2
 * or 4).
 */
package com.px.print.api;

import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.service.PrinterSpareService;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

/**
 * 打印机崩溃备份处理类
 */
public class PrinterSpareApi extends BasePrintHandler {

    public PrinterSpareService printerSpareService;

    public PrinterSpareApi(String handlerName, ModuleRegistry moduleRegistry,
                           PrinterSpareService printerSpareService) {
        super("print-printer-manage", handlerName, moduleRegistry);
        this.printerSpareService = printerSpareService;
    }

    /**
     * 删除崩溃备份方案
     */
    public int delete(PrintContext2 context, DataChannel channel, StringList dataList) {

        // A plan is deleted by its exact pair, with the printer at index 1 and the spare at index
        // 2.
        if (!SubCommandHandler.checkPermission(context, channel, 1200003004, dataList, 2)) {
            return context.getLineCount();
        }

        long printerId = readLong(dataList, 1);
        long printerIdSpare = readLong(dataList, 2);

        PrintLog.printerManage("deleteSpare, printerId={}, printerIdSpare={}", printerId, printerIdSpare);

        printerSpareService.delete(printerId, printerIdSpare);

        return write(context, channel, 208);
    }

    /**
     * 列出一份自动崩溃处理方案
     */
    public int queryList(PrintContext2 context, DataChannel channel, StringList dataList) {

        if (!SubCommandHandler.checkPermission(context, channel, 900, dataList, 0)) {
            return context.getLineCount();
        }

        // Listing takes no arguments, and the service's whole list is converted before it is
        // written.
        return write(context, channel, 202, TOHelper.toPrinterSpareTO(printerSpareService
            .queryList()));
    }

    /**
     * 保存崩溃备份方案
     */
    public int save(PrintContext2 context, DataChannel channel, StringList dataList) {

        if (!SubCommandHandler.checkPermission(context, channel, 1200003002, dataList, 2)) {
            return context.getLineCount();
        }

        // The new pair is read from indexes 1 and 2 and passed to the service with no further
        // checks in this layer.
        long printerId = readLong(dataList, 1);
        long printerIdSpare = readLong(dataList, 2);

        PrintLog.printerManage("saveSpare, printerId={}, printerIdSpare={}", printerId, printerIdSpare);

        printerSpareService.save(printerId, printerIdSpare);

        return write(context, channel, 204);
    }

    /**
     * 更新崩溃备份方案
     */
    public int update(PrintContext2 context, DataChannel channel, StringList dataList) {

        if (!SubCommandHandler.checkPermission(context, channel, 1200003003, dataList, 4)) {
            return context.getLineCount();
        }

        // Indexes 1 and 2 give the existing pair to replace and indexes 3 and 4 the new pair; all
        // four are logged before the service call.
        long printerIdOld = readLong(dataList, 1);
        long printerIdSpareOld = readLong(dataList, 2);
        long printerId = readLong(dataList, 3);
        long printerIdSpare = readLong(dataList, 4);

        PrintLog
            .printerManage("updateSpare, printerIdOld={}, printerIdSpareOld={}, printerId={}, printerIdSpare={}",
                printerIdOld, printerIdSpareOld, printerId, printerIdSpare);

        printerSpareService.update(printerIdOld, printerIdSpareOld, printerId, printerIdSpare);

        return write(context, channel, 206);
    }

}
