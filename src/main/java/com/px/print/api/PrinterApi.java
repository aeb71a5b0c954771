/*
 * Handles printer-management commands for the calling device. Each public method reads its
 * arguments from the data list by position, starting at index 1, builds a DeviceContext from the
 * handler tag and request context, logs, and delegates to PrinterService, MoneyBoxService or
 * PrintManager. It then writes a reply on the channel. Most handlers first call
 * SubCommandHandler.checkPermission, and when that fails they return the context's line count
 * without calling any service. add, update and test pass the submitted PrinterTO through
 * checkPrinter, which throws BizException on the first invalid field, so nothing is stored or
 * printed after a rejection.
 */
package com.px.print.api;

import com.px.ErrorCode;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.exception.BizException;
import com.px.print.common.helper.DomainHelper;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.MoneyBox;
import com.px.print.manager.PrintManager;
import com.px.print.service.MoneyBoxService;
import com.px.print.service.PrinterService;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

/**
 * 打印机管理类api
 */
public class PrinterApi extends BasePrintHandler {

    public PrinterService printerService;
    public MoneyBoxService moneyBoxService;
    public PrintManager printManager;

    /**
     * The handler group name is fixed to "print-printer-manage", while handlerName and
     * moduleRegistry go to the base handler; the moduleService argument is stored as
     * moneyBoxService and shared by every handler.
     */
    public PrinterApi(String handlerName, ModuleRegistry moduleRegistry, PrinterService printerService,
                      MoneyBoxService moduleService, PrintManager printManager) {
        super("print-printer-manage", handlerName, moduleRegistry);
        this.printerService = printerService;
        this.moneyBoxService = moduleService;
        this.printManager = printManager;
    }

    /**
     * 添加打印机
     */
    @Override
    public int add(PrintContext2 context, DataChannel channel, StringList dataList) {

        // The DeviceContext is built before any check because its device type decides which rule
        // applies to this caller.
        DeviceContext deviceContext = new DeviceContext(tag, context);
        int deviceType = deviceContext.getDeviceType();
        // The printer is parsed before the permission branch because callers that are not device
        // type 1 are judged on its type and comm values.
        PrinterTO printerTO = readObject(context, dataList, PrinterTO.READER, 1);
        // 设备类型1需要权限校验，其它设备只允许添加非网络收银打印机
        if (deviceType == 1) {
            // Device type 1 is gated by permission; on failure the call ends with the context's
            // line count and nothing is added.
            if (!SubCommandHandler.checkPermission(context, channel, 1200001001, dataList, 1)) {
                return context.getLineCount();
            }
        } else if (printerTO.getType() != PrinterEnum.Type.CASHIER.getValue()
            || printerTO.getComm() != PrinterEnum.Comm.NON_NET.getValue()) {
            // Every other device type may only add a printer whose type is CASHIER and whose comm
            // is NON_NET, so a kitchen printer or a networked cashier printer sent from such a
            // device is rejected here, before field validation.
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_ALLOWE);
        }
        PrintLog.printerManage("add, deviceType={}, deviceId={}, printerTO={}", deviceContext.getDeviceType(),
            deviceContext.getDeviceId(), printerTO);
        // 校验打印机
        checkPrinter(PrinterService.PrinterAction.ADD, deviceContext, printerTO, false);
        // This runs only after checkPrinter passed with isTest false, so merge settings and
        // receipt types are already checked; the transfer object is converted to a domain Printer
        // only at this point.
        printerService.add(deviceContext, DomainHelper.toPrinter(printerTO));

        // The reply is written only once the service call returns; a BizException from the checks
        // or the service leaves the method before anything is written.
        return write(context, channel, 102);
    }

    /**
     * 删除打印机
     */
    public int delete(PrintContext2 context, DataChannel channel, StringList dataList) {

        // The count passed here (1) equals the number of data-list arguments this handler reads.
        if (!SubCommandHandler.checkPermission(context, channel, 1200001003, dataList, 1)) {
            return context.getLineCount();
        }

        // Only the printer id is sent; beyond the permission check, nothing in this layer verifies
        // it before the service call.
        long printerId = readLong(dataList, 1);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog.printerManage("delete, deviceType={}, deviceId={}, printerId={}", deviceContext.getDeviceType(),
            deviceContext.getDeviceId(), printerId);
        printerService.delete(deviceContext, printerId);
        return write(context, channel, 104);
    }

    /**
     * 获取某个设备的打印机列表
     */
    public int queryList(PrintContext2 context, DataChannel channel, StringList dataList) {

        // Listing passes a count of 0 because the printer-user filter below is optional.
        if (!SubCommandHandler.checkPermission(context, channel, 900, dataList, 0)) {
            return context.getLineCount();
        }

        // printerUsers stays null unless the list holds a second element; for example, size 1
        // gives null and size 2 reads the array at index 1.
        String[] printerUsers = null;
        if (dataList.getSize() > 1) {
            printerUsers = readStringArray(dataList, 1);
        }

        // Service results are converted to transfer objects first, so the money-box flags below
        // are set on the objects that are returned.
        List<PrinterTO> printerTOs = TOHelper.toPrinterTOList(printerService.queryList(1, printerUsers));

        // Money boxes are fetched only when at least one printer was found, so an empty list goes
        // straight to the reply.
        if (!printerTOs.isEmpty()) {

            // The boxes come from the calling device's id, so a printer is flagged only if this
            // device has a money box attached to it.
            List<MoneyBox> moneyBoxs = moneyBoxService.queryList(getDeviceId(context));
            // Each printer is compared with the device's boxes and the inner loop stops at the
            // first box whose printerId equals the printer's id; a printer with no match keeps the
            // transfer object's existing flag.
            for (PrinterTO printerTemp : printerTOs) {
                for (MoneyBox moneyBoxTemp : moneyBoxs) {
                    if (printerTemp.getId() == moneyBoxTemp.getPrinterId()) {
                        printerTemp.setMoneyBox(true);
                        break;
                    }
                }
            }
        }

        return write(context, channel, 114, printerTOs);
    }

    /**
     * 测试打印机连接
     */
    public int test(PrintContext2 context, DataChannel channel, StringList dataList) {

        // Testing has no permission check and stores nothing; the printer description is only
        // parsed and validated.
        PrinterTO printerTO = readObject(context, dataList, PrinterTO.READER, 1);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog.printProcess("test, deviceType={}, deviceId={}, printerTO={}", deviceContext.getDeviceType(),
            deviceContext.getDeviceId(), printerTO);

        // With isTest true, only comm, puid, puidDisplay, brand, model, width, type and the
        // type/width pairing are checked, and the merge settings and receipt list are skipped.
        checkPrinter(PrinterService.PrinterAction.ADD, deviceContext, printerTO, true);

        // The reply carries whatever PrintManager.test returns for the converted printer.
        return write(context, channel, 118,
            printManager.test(deviceContext, DomainHelper.toPrinter(printerTO)));
    }

    /**
     * 修改打印机
     */
    public int update(PrintContext2 context, DataChannel channel, StringList dataList) {

        if (!SubCommandHandler.checkPermission(context, channel, 1200001002, dataList, 1)) {
            return context.getLineCount();
        }

        // The full printer description is re-sent and converted, so the service receives a
        // complete Printer rather than single changed fields.
        PrinterTO printerTO = readObject(context, dataList, PrinterTO.READER, 1);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog
            .printerManage("update, deviceType={}, deviceId={}, printerTO={}", deviceContext.getDeviceType(),
                deviceContext.getDeviceId(), printerTO);

        // Same validation as add, including merge settings and receipt types.
        checkPrinter(PrinterService.PrinterAction.ADD, deviceContext, printerTO, false);

        printerService.update(deviceContext, DomainHelper.toPrinter(printerTO));

        return write(context, channel, 106);
    }

    /**
     * 打印机序列号展示修改
     */
    public int updateDisplayPuid(PrintContext2 context, DataChannel channel, StringList dataList) {

        // puid selects the printer and puidDisplay is the new shown value; both are passed on as
        // read, with no permission check in this handler.
        String puid = readString(dataList, 1);
        String puidDisplay = readString(dataList, 2);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog.printerManage("updateDisplayPuid, deviceType={}, deviceId={}, puid={}, puidDisplay={}",
            deviceContext.getDeviceType(), deviceContext.getDeviceId(), puid, puidDisplay);

        printerService.updateDisplayPuid(deviceContext, puid, puidDisplay);

        return write(context, channel, 116);
    }

    /**
     * 打印机启用
     */
    public int updateEnable(PrintContext2 context, DataChannel channel, StringList dataList) {

        // Two arguments follow: the printer id and the enable flag.
        if (!SubCommandHandler.checkPermission(context, channel, 1200001002, dataList, 2)) {
            return context.getLineCount();
        }

        long printerId = readLong(dataList, 1);
        boolean enable = readBool(dataList, 2);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog.printerManage("updateEnable, deviceType={}, deviceId={}, printerId={}, enable={}",
            deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerId, enable);

        printerService.updateEnable(deviceContext, printerId, enable);
        return write(context, channel, 108);
    }

    /**
     * 更新打印机状态信息
     */
    public int updateStatus(PrintContext2 context, DataChannel channel, StringList dataList) {

        // Status is keyed by puid rather than by printer id, and no permission check is made
        // before the update.
        String puid = readString(dataList, 1);
        int status = readInt(dataList, 2);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        // Status updates go to the printerStatus log rather than printerManage, which the other
        // handlers here use.
        PrintLog
            .printerStatus("updateStatus, deviceType={}, deviceId={}, puid={}, status={}",
                deviceContext.getDeviceType(), deviceContext.getDeviceId(), puid, status);

        printerService.updateStatus(deviceContext, puid, status);
        return write(context, channel, 112);
    }

    /**
     * 更新打印设备
     */
    public int updateUse(PrintContext2 context, DataChannel channel, StringList dataList) {

        if (!SubCommandHandler.checkPermission(context, channel, 1200001002, dataList, 2)) {
            return context.getLineCount();
        }

        long printerId = readLong(dataList, 1);
        // deviceIds may be null; Arrays.toString in the log below prints "null" in that case.
        String[] deviceIds = readStringArray(dataList, 2);

        DeviceContext deviceContext = new DeviceContext(tag, context);

        PrintLog.printerManage("updateUse, deviceType={}, deviceId={}, printerId={}, deviceIds={}",
            deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerId, Arrays.toString(deviceIds));

        // A null array is passed on as null rather than wrapped, because Arrays.asList throws
        // NullPointerException for a null array.
        printerService.updateUse(deviceContext, printerId, deviceIds == null ? null : Arrays.asList(deviceIds));

        return write(context, channel, 110);
    }

    /**
     * 校验打印机
     */
    private void checkPrinter(PrinterService.PrinterAction action, DeviceContext deviceContext, PrinterTO printerTO,
                              boolean isTest) {

        // Checks run in a fixed order: each failure logs the name of the failing field and throws
        // REQUEST_PARAM_ERROR, so only the first invalid field is reported; valueOf returning null
        // marks an unknown code.
        if (PrinterEnum.Comm.valueOf(printerTO.getComm()) == null) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, comm error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        if (StringUtil.isBlank(printerTO.getPuid())) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, puid error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        if (StringUtil.isBlank(printerTO.getPuidDisplay())) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, puidDisplay error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        if (StringUtil.isBlank(printerTO.getBrand())) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, brand error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        if (StringUtil.isBlank(printerTO.getModel())) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, model error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        // Width and type must both be known before the pairing check below, which calls
        // getInstruct on Width.valueOf and would otherwise throw NullPointerException instead of
        // BizException.
        if (PrinterEnum.Width.valueOf(printerTO.getWidth()) == null) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, width error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        if (PrinterEnum.Type.valueOf(printerTO.getType()) == null) {
            PrintLog
                .printerManage("action={} deviceType={}, deviceId={}, printer={}, type error", action,
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        // A LABEL printer must use a width whose instruct is not ESC, and every other type must
        // use a width whose instruct is not TSPL; for example, LABEL with an ESC width or KITCHEN
        // with a TSPL width is rejected.
        if (PrinterEnum.Type.valueOf(printerTO.getType()) == PrinterEnum.Type.LABEL) {
            if (PrinterEnum.Width.valueOf(printerTO.getWidth()).getInstruct() == PrinterEnum.Instruct.ESC) {
                PrintLog.printerManage("action={} printer={}, type and width error", action, printerTO);
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }
        } else {
            if (PrinterEnum.Width.valueOf(printerTO.getWidth()).getInstruct() == PrinterEnum.Instruct.TSPL) {
                PrintLog.printerManage("action={} printer={}, type and width error", action, printerTO);
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }
        }

        // The merge and receipt checks apply only to add and update, never to a connection test.
        if (!isTest) {
            // A food-merge value is required for every type except LABEL, and a label printer may
            // carry any value there.
            if (printerTO.getType() != PrinterEnum.Type.LABEL.getValue()
                && PrinterEnum.FoodMerge.valueOf(printerTO.getFoodMerge()) == null) {
                PrintLog
                    .printerManage("action={} deviceType={}, deviceId={}, printer={}, foodMerge error", action,
                        deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }
            // A receipt-merge value is required only for KITCHEN printers.
            if (printerTO.getType() == PrinterEnum.Type.KITCHEN.getValue()
                && PrinterEnum.ReceiptMerge.valueOf(printerTO.getReceiptMerge()) == null) {
                PrintLog
                    .printerManage("action={} deviceType={}, deviceId={}, printer={}, receiptMerge error", action,
                        deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }
            PrintReceiptTO[] printReceiptTOs = printerTO.getReceipts();
            // A null receipt array skips the loop, and an empty one passes as well.
            if (printReceiptTOs != null) {
                for (PrintReceiptTO printReceiptTO : printReceiptTOs) {
                    // Each receipt type must be a known code.
                    ReceiptType receiptType = ReceiptType.valueOf(printReceiptTO.getType());
                    if (receiptType == null) {
                        PrintLog.printerManage("action={} deviceType={}, deviceId={}, printer={}, receipt error",
                            action, deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
                        throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
                    }
                    // Each receipt must also belong to this printer's type; for example, a receipt
                    // whose getType() is KITCHEN on a CASHIER printer is rejected.
                    if (receiptType.getType().getValue() != printerTO.getType()) {
                        PrintLog.printerManage("action={} deviceType={}, deviceId={}, printer={}, receipt error",
                            action, deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerTO);
                        throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
                    }
                }
            }
        }
    }
}
