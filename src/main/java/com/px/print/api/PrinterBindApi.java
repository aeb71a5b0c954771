/*
 * Manages which printer or target the calling device uses for each receipt type. queryBind
 * combines the POS device list, the device's printers and its current bindings into one response.
 * saveBind checks a whole batch of bindings before storing it, and testBind sends a test print to
 * the target of one binding. The three service fields are set once by the constructor and shared
 * by the handlers, and none of these handlers performs a permission check.
 */
package com.px.print.api;

import com.px.ErrorCode;
import com.px.print.api.to.PrinterBindDeviceRsp;
import com.px.print.api.to.PrinterBindDeviceTO;
import com.px.print.api.to.PrinterBindTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.exception.BizException;
import com.px.print.common.helper.DomainHelper;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.ArrayUtil;
import com.px.print.domain.Printer;
import com.px.print.manager.PrintManager;
import com.px.print.service.PrinterBindService;
import com.px.print.service.PrinterService;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.Arrays;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;

/**
 * 处理打印机与设备的绑定关系
 */
public class PrinterBindApi extends BasePrintHandler {

    public PrinterBindService printerBindService;
    public PrinterService printerService;
    public PrintManager printManager;

    public PrinterBindApi(String handlerName, ModuleRegistry moduleRegistry, PrinterBindService printerBindService,
                          PrinterService printerService, PrintManager printManager) {
        super("print-printer-manage", handlerName, moduleRegistry);
        this.printerBindService = printerBindService;
        this.printerService = printerService;
        this.printManager = printManager;
    }

    /**
     * 查找对应关系
     */
    public int queryBind(PrintContext2 context, DataChannel channel, StringList dataList) {

        PrinterBindDeviceRsp rsp;
        // The device type and id are read from the request context and key both the printer query
        // and the binding query.
        int deviceType = getDeviceType(context);
        String deviceId = getDeviceId(context);

        // All three inputs are handed to TOHelper together, and the assembled response is logged
        // before it is written.
        rsp = TOHelper.toPrinterBindDeviceRsp(DeviceUtil.getPosDeviceList(), printerService.queryList(deviceType,
            deviceId), printerBindService.queryBind(deviceType, deviceId));

        PrintLog.printerManage("queryBind deviceType={}, deviceId={}, rsp={}", deviceType, deviceId, rsp);

        return write(context, channel, 210, rsp);
    }

    /**
     * 编辑或者新建的保存
     */
    public int saveBind(PrintContext2 context, DataChannel channel, StringList dataList) {

        DeviceContext deviceContext = new DeviceContext(tag, context);
        PrinterBindTO[] printerBindTOs = readArray(context, dataList, PrinterBindTO.READER, 1);

        // An empty batch is rejected before its first element is taken as the reference below.
        if (ArrayUtil.isEmpty(printerBindTOs)) {
            PrintLog
                .printerManage("saveBind deviceType={}, deviceId={}, param error, printerBindTOs={}",
                    deviceContext.getDeviceType(), deviceContext.getDeviceId(), Arrays.toString(printerBindTOs));
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        // 校验数据
        PrinterBindTO printerBindTO = printerBindTOs[0];

        // The first element is the reference: every element, including the first, needs a known
        // receipt type equal to the first element's, a known bind type and a non-blank bind id.
        // For example, receipt types [A, A, B] fail at the third element, and the batch is checked
        // in full before anything is saved.
        for (PrinterBindTO printerBindTOTemp : printerBindTOs) {
            ReceiptType receiptType = ReceiptType.valueOf(printerBindTOTemp.getReceiptType());
            if (receiptType == null || receiptType.getValue() != printerBindTO.getReceiptType()
                || PrinterEnum.BindType.valueOf(printerBindTOTemp.getBindType()) == null
                || StringUtil.isBlank(printerBindTOTemp.getBindId())) {

                PrintLog
                    .printerManage("saveBind deviceType={}, deviceId={}, param error printerBindTOs={}",
                        deviceContext.getDeviceType(), deviceContext.getDeviceId(), Arrays.toString(printerBindTOs));
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }

            // Only ORDER_CUSTOMER, ORDER_PAY, ORDER_PREPAY and VIP_CONSUME may be bound here; any
            // other known receipt type is rejected.
            if (receiptType != ReceiptType.ORDER_CUSTOMER && receiptType != ReceiptType.ORDER_PAY
                && receiptType != ReceiptType.ORDER_PREPAY && receiptType != ReceiptType.VIP_CONSUME) {
                PrintLog
                    .printerManage("saveBind deviceType={}, deviceId={}, receiptType error printerBindTOs={}",
                        deviceContext.getDeviceType(), deviceContext.getDeviceId(), Arrays.toString(printerBindTOs));
                throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
            }
        }

        PrintLog
            .printerManage("saveBind deviceType={}, deviceId={}, printerBindTOs={}", deviceContext.getDeviceType(),
                deviceContext.getDeviceId(), Arrays.toString(printerBindTOs));
        // The domain bindings are built from the device context together with the transfer
        // objects, and the reply follows only if the save returns normally.
        printerBindService.saveBind(deviceContext, DomainHelper.toPrinterBind(deviceContext, printerBindTOs));

        return write(context, channel, 212);
    }

    /**
     * 测试打印
     */
    public int testBind(PrintContext2 context, DataChannel channel, StringList dataList) {

        DeviceContext deviceContext = new DeviceContext(tag, context);
        PrinterBindDeviceTO printerBindDeviceTO = readObject(context, dataList, PrinterBindDeviceTO.READER, 1);

        // The bind type is decoded once and reused both for validation and for choosing the test
        // path.
        PrinterEnum.BindType bindType = PrinterEnum.BindType.valueOf(printerBindDeviceTO.getBindType());

        if (bindType == null || StringUtil.isBlank(printerBindDeviceTO.getBindId())) {

            PrintLog.printProcess("testBind deviceType={}, deviceId={}, param error printerBindDeviceTO={}",
                deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerBindDeviceTO);
            throw new BizException(ErrorCode.REQUEST_PARAM_ERROR);
        }

        PrintLog.printProcess("testBind deviceType={}, deviceId={}, printerBindDeviceTO={}",
            deviceContext.getDeviceType(), deviceContext.getDeviceId(), printerBindDeviceTO);

        // For a PRINTER binding, bindId holds a printer id: a non-numeric value makes
        // Long.parseLong throw NumberFormatException rather than BizException. The stored printer
        // is loaded and tested, and the test result goes into the reply.
        if (bindType == PrinterEnum.BindType.PRINTER) {

            long printerId = Long.parseLong(printerBindDeviceTO.getBindId());
            Printer printer = printerService.queryOne(printerId);

            return write(context, channel, 214,
                printManager.test(deviceContext, printer));

        }
        // Other bind types are tested by the bind id string alone; this call's result is not
        // written, so the reply carries no payload.
        printManager.test(deviceContext, printerBindDeviceTO.getBindId());
        return write(context, channel, 214);
    }
}
