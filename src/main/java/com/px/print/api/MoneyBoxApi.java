/*
 * Handles money box commands: add, delete, list, open and an upgrade step. Every method except
 * upgrade first passes a SubCommandHandler.checkPermission check; when that fails, it returns
 * c.getLineCount() without writing. On success, each method calls MoneyBoxService and writes a
 * fixed reply code.
 */
package com.px.print.api;

import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.helper.DomainHelper;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.MoneyBox;
import com.px.print.service.MoneyBoxService;
import com.px.print.service.PrinterService;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

public class MoneyBoxApi extends BasePrintHandler {

    public MoneyBoxService moneyBoxService;

    public PrinterService printerService;

    public MoneyBoxApi(String name, ModuleRegistry moduleRegistry, MoneyBoxService moneyBoxService, PrinterService printerService) {
        super("print-moneybox", name, moduleRegistry);
        this.moneyBoxService = moneyBoxService;
        this.printerService = printerService;
    }

    @Override
    public int add(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,800003021,p,1)){
            return c.getLineCount();
        }
        // The object read from p[1] is converted to a domain MoneyBox carrying the calling
        // device's id.
        PrintMoneyBoxTO printMoneyBoxTO = readObject(c,p, PrintMoneyBoxTO.READER, 1);
        PrintLog.moneyBox("add, printMoneyBoxTO={}", printMoneyBoxTO);
        moneyBoxService.add(DomainHelper.toMoneyBox(printMoneyBoxTO,getDeviceId(c)));
        return write(c, f, 704);
    }

    public int delete(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,800003024,p,1)){
            return c.getLineCount();
        }
        // The id comes from p[1] as a long.
        long moneyBoxId = readLong(p,1);
        PrintLog.moneyBox("delete, moneyBoxId={}", moneyBoxId);
        moneyBoxService.delete(moneyBoxId);
        return write(c, f, 706);
    }

    @Override
    public int list(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,800003023,p,0)){
            return c.getLineCount();
        }
        // Only boxes for the calling device are listed; the full printer list is passed along to
        // the conversion.
        return write(c, f, 702, TOHelper.toPrintMoneyBoxTOList(moneyBoxService.queryList(getDeviceId(c)), printerService.queryList()));
    }

    public int open(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,1022,p,0)){
            return c.getLineCount();
        }
        // The box is opened using the calling device's type and id, not an id from p.
        int deviceType = getDeviceType(c);
        String deviceId = getDeviceId(c);
        PrintLog.moneyBox("api.open, deviceType={}, deviceId={}", deviceType, deviceId);
        moneyBoxService.open(deviceType, deviceId);
        return write(c, f, 708);
    }

    /**
     * This method has no permission check and reads nothing from p.
     */
    public int upgrade(PrintContext2 c, DataChannel f, StringList p) {

        String deviceId = getDeviceId(c);
        PrintLog.upgrade("upgrade_24100_moneybox, 直连, deviceId={}", deviceId);
        // The new record has only its device id set, which is the caller's.
        MoneyBox moneyBox = new MoneyBox();
        moneyBox.setDeviceId(deviceId);
        moneyBoxService.add(moneyBox);
        return write(c, f, 710);
    }
}
