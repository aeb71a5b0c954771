/*
 * Routes the sub-commands of command "163" to handler methods that decode their arguments, call
 * the out-order module reached through the inherited context, and answer with a single coded reply
 * through the writer. subProcess maps each listed sub-command number to its method and passes
 * unlisted numbers to the superclass. Arguments arrive either as one base64 payload, decoded with
 * a prototype's readBase64 for the client's version, or as plain strings parsed in place. Array
 * results go out with sendSaveableArray, and an empty result is sent as the code plus four zeros.
 * The two print methods look up an order, build a takeout template, send it to the print server
 * module and then pass the order to updateOrder.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.TakeoutTemplate;

/**
 * Handles command "163": out-order queries, settings, printing and receipt images. Every method
 * checks permission first and returns ctx.getLineCount() when the check fails.
 */
public class OutOrderHandler extends SubCommandHandler {

    /**
     * The superclass keeps the command key "163" and the registry; the context field used
     * throughout is inherited, not set here.
     */
    public OutOrderHandler(ModuleRegistry registry) {
        super("163", registry);
    }

    /**
     * The reply code is usually the request number plus one: 15 answers 16, 255 answers 256 and
     * 247 answers 248. The exception is 32, whose method answers 34.
     */
    @Override
    public int subProcess(PrintContext2 ctx, DataChannel writer, StringList arguments, final int subcmd) {
        switch (subcmd) {
            case 15: {
                return queryOrderByObject(ctx, writer, arguments);
            }
            case 11: {
                return queryOrderByNumber(ctx, writer, arguments);
            }
            case 255: {
                return queryOrderByNumberAndPage(ctx, writer, arguments);
            }
            case 13: {
                return queryOrderByKey(ctx, writer, arguments);
            }
            case 17: {
                return queryOrderByQuery(ctx, writer, arguments);
            }
            case 19: {
                return listDevices(ctx, writer, arguments);
            }
            case 21: {
                return queryOutOrderSummary(ctx, writer, arguments);
            }
            case 23: {
                return saveOutOrder(ctx, writer, arguments);
            }
            case 25: {
                return queryOrderByIdAndDevice(ctx, writer, arguments);
            }
            case 27: {
                return queryOrderById(ctx, writer, arguments);
            }
            case 29: {
                return queryOrderSummaryById(ctx, writer, arguments);
            }
            case 31: {
                return countOrderItems(ctx, writer, arguments);
            }
            case 32: {
                return queryOrdersByDetail(ctx, writer, arguments);
            }
            case 251:
                return queryOrderByLongId(ctx, writer, arguments);
            case 257:
                return getOrderSummary(ctx, writer, arguments);
            case 35:
                return queryOutOrderList(ctx, writer, arguments);
            case 253:
                return queryOrdersByFilter(ctx, writer, arguments);
            case 97:
                return printOutOrder(ctx, writer, arguments);
            case 105:
                return printOutOrderAgain(ctx, writer, arguments);
            case 247:
                return fetchReceiptImage(ctx, writer, arguments);
            // Any number not listed above, such as 33, is handled by the superclass's subProcess.
            default:
                return super.subProcess(ctx, writer, arguments, subcmd);

        }
    }

    /**
     * Answers code 10 with one int, taken from either size() or countByTimeRange depending on the
     * decoded filter.
     */
    @Override
    public int count(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        // The context's version selects the decoding format, and a null return marks a payload
        // that could not be read.
        TimeRange2 filter = TimeRange2.EMPTY.readBase64(data64, ctx.getVersion());
        // A payload that cannot be decoded gets 10008. Every method here uses that reply for bad
        // input.
        if (filter == null) {
            return writer.sendMsg(10008);
        }
        // Option -1 over the range 0 to Long.MAX_VALUE means "everything", so the module's total
        // size is used instead of a ranged count.
        int count = filter.getOption() == -1 && filter.getStartTime() == 0 && filter.getEndTime() == Long.MAX_VALUE ?
                context.getOutOrderModule().size() :
                context.getOutOrderModule().countByTimeRange(filter.getStartTime(), filter.getEndTime(), filter.getOption());
        // The count is sent as a bare int, not as base64.
        return writer.sendMsg(10, count);
    }

    /**
     * Decodes the same TimeRange2 payload as count, calls setEnabled(false) on the module before
     * listing, and answers code 8.
     */
    @Override
    public int list(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        TimeRange2 filter = TimeRange2.EMPTY.readBase64(data64, ctx.getVersion());
        if (filter == null) {
            return writer.sendMsg(10008);
        }
        AppLog.info("OutOrderHandler", "client手动查询OutOrderDetail");
        // A manual query starts a forced state check of the out orders on a worker thread.
        context.getOutOrderModule().setEnabled(false);
        // Unlike count, the whole filter object is passed here rather than its three fields.
        OutOrderInfo[] details = context.getOutOrderModule().listOrdersByTimeRange(filter);
        if (details != null && details.length > 0) {
            return writer.sendSaveableArray(8, details, ctx.getVersion());
        } else {
            // A null or empty result is still answered with code 8, followed by four zeros in
            // place of the array.
            return writer.sendMsg(8, 0, 0, 0, 0);
        }
    }

    /**
     * The module's result is encoded without a null check, so querySendMoney must return an
     * object. The reply is 16.
     */
    public final int queryOrderByObject(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        OrderInfo2 queryParam = OrderInfo2.DEFAULT.readBase64(data64, ctx.getVersion());
        if (queryParam == null)
            return writer.sendMsg(10008);
        Saveable2 result = context.getOutOrderModule().querySendMoney(ctx, queryParam);
        return writer.sendMsg(16, result.toBase64(ctx.getVersion()));
    }

    /**
     * The bill id is plain text, not base64. It goes to deleteCallNumber without the blank check
     * that queryOrderByNumberAndPage makes.
     */
    public final int queryOrderByNumber(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String billId = arguments.get(1);
        Saveable2 dto = context.getOutOrderModule().deleteCallNumber(ctx, billId);
        return writer.sendMsg(12, dto.toBase64(ctx.getVersion()));
    }

    /**
     * For example, "B1" and "2" call getApiResult("B1", 2) and answer 256, while a blank bill id
     * or page gets 10008.
     */
    public final int queryOrderByNumberAndPage(final PrintContext2 ctx, final DataChannel writer, final StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 2))
            return ctx.getLineCount();
        String billId = arguments.get(1);
        String page = arguments.get(2);
        // Both values must be non-blank. The page must also be a decimal int, because
        // Integer.parseInt throws on anything else.
        if (TextUtils2.isNotBlank(billId) && TextUtils2.isNotBlank(page)) {
            Saveable2 result = context.getOutOrderModule().getApiResult(billId, Integer.parseInt(page));
            return writer.sendMsg(256, result.toBase64(ctx.getVersion()));
        }
        return writer.sendMsg(10008);
    }

    /**
     * The bill id and device id go to updateCallNumber unchecked, and the reply is 14.
     */
    public final int queryOrderByKey(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 2))
            return ctx.getLineCount();
        String billId = arguments.get(1);
        String deviceId = arguments.get(2);
        Saveable2 dto = context.getOutOrderModule().updateCallNumber(ctx, billId, deviceId);
        return writer.sendMsg(14, dto.toBase64(ctx.getVersion()));
    }

    /**
     * The device id is parsed as a long, the type as an int, and the long id is kept as a string.
     * For example, "7", "1" and "X9" call findDishOrder(7L, 1, "X9") and answer 252. A non-numeric
     * device id or type throws NumberFormatException.
     */
    public final int queryOrderByLongId(final PrintContext2 ctx, final DataChannel writer, final StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 2))
            return ctx.getLineCount();
        String deviceId = arguments.get(1);
        String iType = arguments.get(2);
        String longId = arguments.get(3);
        if (TextUtils2.isNotBlank(deviceId) && TextUtils2.isNotBlank(iType) && TextUtils2.isNotBlank(longId)) {
            Saveable2 dtos = context.getOutOrderModule().findDishOrder(Long.parseLong(deviceId), Integer.parseInt(iType), longId);
            return writer.sendMsg(252, dtos.toBase64(ctx.getVersion()));
        }
        return writer.sendMsg(10008);
    }

    /**
     * Decodes an OrderCancelInfo, passes it with ctx to queryCancelCallNumber, and answers 18.
     */
    public final int queryOrderByQuery(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        OrderCancelInfo dto = OrderCancelInfo.DEFAULT.readBase64(data64, ctx.getVersion());
        if (dto == null)
            return writer.sendMsg(10008);
        Saveable2 result = context.getOutOrderModule().queryCancelCallNumber(ctx, dto);
        return writer.sendMsg(18, result.toBase64(ctx.getVersion()));
    }

    /**
     * The plain-text bill id goes to queryCallNumber, and the reply is 28.
     */
    public final int queryOrderById(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String billId = arguments.get(1);
        Saveable2 dto = context.getOutOrderModule().queryCallNumber(ctx, billId);
        return writer.sendMsg(28, dto.toBase64(ctx.getVersion()));
    }

    /**
     * The order id and device id go to queryCallNumberWithKey unchecked, and the reply is 26.
     */
    public final int queryOrderByIdAndDevice(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 2))
            return ctx.getLineCount();
        String orderId = arguments.get(1);
        String deviceId = arguments.get(2);
        Saveable2 dto = context.getOutOrderModule().queryCallNumberWithKey(ctx, orderId, deviceId);
        return writer.sendMsg(26, dto.toBase64(ctx.getVersion()));
    }

    /**
     * The same two plain-text arguments go to deleteCallNumberWithKey, and the reply is 30.
     */
    public final int queryOrderSummaryById(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 2))
            return ctx.getLineCount();
        String orderId = arguments.get(1);
        String deviceId = arguments.get(2);
        Saveable2 dto = context.getOutOrderModule().deleteCallNumberWithKey(ctx, orderId, deviceId);
        return writer.sendMsg(30, dto.toBase64(ctx.getVersion()));

    }

    /**
     * Checks permission code 0 instead of the 2002 that queryOrdersByDetail uses for the same
     * PageListArg payload, then answers 32 with a bare count.
     */
    public final int countOrderItems(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 0, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        PageListArg queryParam = PageListArg.PROTOTYPE.readBase64(data64, ctx.getVersion());
        if (queryParam == null)
            return writer.sendMsg(10008);
        int count = context.getOutOrderModule().getCountByQuery(queryParam);
        return writer.sendMsg(32, count);
    }

    /**
     * Takes the same PageListArg payload as countOrderItems and answers code 34 with a page of
     * OutOrderInfo entries, or 34 and four zeros.
     */
    public final int queryOrdersByDetail(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        PageListArg queryParam = PageListArg.PROTOTYPE.readBase64(data64, ctx.getVersion());
        if (queryParam == null)
            return writer.sendMsg(10008);
        OutOrderInfo[] orders = context.getOutOrderModule().listOrdersByPage(queryParam);
        if (orders != null && orders.length > 0) {
            return writer.sendSaveableArray(34, orders, ctx.getVersion());
        } else {
            return writer.sendMsg(34, 0, 0, 0, 0);
        }
    }

    /**
     * Requires permission 160001 and answers 36 with the entries matching the decoded OrderInfo4,
     * or 36 and four zeros.
     */
    public final int queryOutOrderList(final PrintContext2 ctx, final DataChannel writer, final StringList arguments) {
        if (!checkPermission(ctx, writer, 160001, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        OrderInfo4 param = OrderInfo4.INSTANCE.readBase64(data64, ctx.getVersion());
        // The request is logged before the null check, so a payload that fails to decode is logged
        // as null.
        AppLog.debugFormat("OutOrderHandler", "查询外卖账单数据，查询条件 %s", param);
        if (param == null)
            return writer.sendMsg(10008);
        OutOrderInfo[] entries = context.getOutOrderModule().listOrdersByInfo(param);
        if (entries != null && entries.length > 0) {
            return writer.sendSaveableArray(36, entries, ctx.getVersion());
        } else {
            return writer.sendMsg(36, 0, 0, 0, 0);
        }
    }

    /**
     * The arguments are start time, end time, option and keyword. The keyword goes through
     * unchecked.
     */
    public final int queryOrdersByFilter(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 3))
            return ctx.getLineCount();
        String startTimeStr = arguments.get(1);
        String endTimeStr = arguments.get(2);
        String option = arguments.get(3);
        String keyword = arguments.get(4);
        // Option "1" needs a start time; any other option needs an end time. The other value may
        // be blank and is then passed as null.
        boolean effectiveParams = TextUtils2.isNotBlank(option) && (option.equals("1") ? TextUtils2.isNotBlank(startTimeStr) : TextUtils2.isNotBlank(endTimeStr));
        // For example, option "1" with start "500" and a blank end calls createCallNumber(500L,
        // null, 1, keyword). Option "2" with end "30" and a blank start calls
        // createCallNumber(null, 30, 2, keyword). Option "2" with only a start gets 10008.
        if (effectiveParams) {
            // The start time is parsed as a long and the end time as an int. Each must be numeric
            // when present.
            Saveable2 result = context.getOutOrderModule().createCallNumber(TextUtils2.isNotBlank(startTimeStr) ? Long.valueOf(Long.parseLong(startTimeStr)) : null,
                    TextUtils2.isNotBlank(endTimeStr) ? Integer.valueOf(Integer.parseInt(endTimeStr)) : null, Integer.valueOf(Integer.parseInt(option)), keyword);
            return writer.sendMsg(254, result.toBase64(ctx.getVersion()));
        }
        return writer.sendMsg(10008);
    }

    /**
     * Requires permission 900 and reads no payload. It answers 22 with getAutoOrderConfig encoded
     * for the client's version, the same type that saveOutOrder decodes.
     */
    public final int queryOutOrderSummary(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 900, arguments, 0))
            return ctx.getLineCount();
        return writer.sendMsg(22, context.getOutOrderModule().getAutoOrderConfig().toBase64(ctx.getVersion()));
    }

    /**
     * Requires permission 900 and reads no payload. It answers 20 with the module's SignConfig
     * array, or 20 and four zeros when the array is null or empty.
     */
    public final int listDevices(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 900, arguments, 0))
            return ctx.getLineCount();
        SignConfig[] configs = context.getOutOrderModule().getSignConfigs();
        if (configs != null && configs.length > 0) {
            return writer.sendSaveableArray(20, configs, ctx.getVersion());
        } else {
            return writer.sendMsg(20, 0, 0, 0, 0);
        }
    }

    /**
     * Reply 24 carries no data. It is sent whenever the AutoOrderConfig decodes and calcCost
     * returns without throwing.
     */
    public final int saveOutOrder(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String data64 = arguments.get(1);
        AutoOrderConfig info = AutoOrderConfig.DEFAULT.readBase64(data64, ctx.getVersion());
        if (info == null)
            return writer.sendMsg(10008);
        context.getOutOrderModule().calcCost(ctx, info);
        return writer.sendMsg(24);
    }

    /**
     * The id must be a decimal int, because Integer.parseInt throws on anything else. The module's
     * response is sent with code 258.
     */
    public final int getOrderSummary(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String id = arguments.get(1);
        if (TextUtils2.isNotBlank(id)) {
            ApiResponse2 result = context.getOutOrderModule().getApiResponse(Integer.parseInt(id));
            // A null from the module becomes a failure reply with code 500 and bind status
            // "false". The client therefore always gets a 258 payload instead of 10008.
            if (result == null) {
                result = new ApiResponse2();
                result.setSuccess(false);
                result.setBindStatus("false");
                result.setCode(500);
                result.setMessage("云服务器响应错误");
            }
            return writer.sendMsg(258, result.toBase64(ctx.getVersion()));
        }
        return writer.sendMsg(10008);
    }

    /**
     * The key is parsed as an int. Unlike the other replies, 248 goes out as an int buffer built
     * by toAo, not as base64 text.
     */
    public final int fetchReceiptImage(PrintContext2 ctx, DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 2002, arguments, 1))
            return ctx.getLineCount();
        String key = arguments.get(1);
        if (TextUtils2.isNotBlank(key)) {
            // This is the same null fallback as in getOrderSummary, without a bind status.
            ResultResponse resultResponse = context.getOutOrderModule().getResultResponse(Integer.parseInt(key));
            if (resultResponse == null) {
                resultResponse = new ResultResponse();
                resultResponse.setSuccess(false);
                resultResponse.setMessage("云服务器响应错误");
                resultResponse.setCode(500);
            }
            // the menu's bytes follow their lengths and CRC, as the till's reader takes them
            // (AbstractServiceClient.decodeBytes)
            return writer.sendIntBuffer(248, resultResponse.toAo(ctx.getVersion()));
        }
        return writer.sendMsg(10008);
    }

    /**
     * Requires permission 900. An id with no order from getOrderByName gets 10277, and nothing is
     * counted or printed.
     */
    public final int printOutOrder(final PrintContext2 ctx, final DataChannel writer, StringList arguments) {
        if (!checkPermission(ctx, writer, 900, arguments, 1))
            return ctx.getLineCount();
        // Positions the argument cursor at index 1, the slot the other methods read with get(1).
        arguments.setReadIndex(1);
        String orderId = arguments.readString();
        AppLog.debugFormat("OutOrderHandler", "orderId= %s", orderId);
        OutOrderInfo orderInfo = context.getOutOrderModule().getOrderByName(orderId);
        if (orderInfo == null) {
            AppLog.debugFormat("OutOrderHandler", "can't find outOrder by orderId= %s", orderId);
            return writer.sendMsg(10277);
        }
        // The reprint count is raised as soon as the order is found, before the template is built.
        // A later failure therefore leaves the count raised.
        orderInfo.incrementRePrintCount();
        DevUser settings = ctx.getSettings();
        int clientType = 0;
        // Without device settings, the print job is attributed to client type 0 and id "0".
        String clientId = "0";
        if (settings != null) {
            clientId = settings.getDevId();
            clientType = settings.getType();
        }
        PrintContext printContext;
        String referenceId;
        // The print reference is the bill id when it is non-blank, otherwise getWmOrderIdView().
        if (TextUtils2.isNotBlank(orderInfo.getBillId())) referenceId = orderInfo.getBillId();
        else referenceId = orderInfo.getWmOrderIdView();
        // For example, a blank bill id with view id "W12" gives the reference "W12", printed as
        // PrintType.TAKEOUT.
        printContext = new PrintContext(clientType, clientId, PrintType.TAKEOUT, referenceId, false, false);
        TakeoutTemplate template = context.getOutOrderModule().buildTemplate(orderInfo, context);
        // Only the TAKEOUT receipt type is requested for the built template.
        context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.TAKEOUT}, template);
        // releaseOrder runs only after print() returns. If building the template or printing
        // throws, the order is not released.
        context.getOutOrderModule().updateOrder(orderInfo);
        // The 98 reply is sent only after updateOrder returns.
        return writer.sendMsg(98);
    }

    /**
     * This follows the same flow as printOutOrder, but checks permission 160002 and answers with
     * 106.
     */
    public final int printOutOrderAgain(final PrintContext2 ctx, final DataChannel writer, StringList arguments) {
        // 160002 is a different permission code from printOutOrder's 900, so the two paths can be
        // allowed separately.
        if (!checkPermission(ctx, writer, 160002, arguments, 1))
            return ctx.getLineCount();
        arguments.setReadIndex(1);
        String orderId = arguments.readString();
        AppLog.debugFormat("OutOrderHandler", "orderId= %s", orderId);
        OutOrderInfo orderInfo = context.getOutOrderModule().getOrderByName(orderId);
        if (orderInfo == null) {
            AppLog.debugFormat("OutOrderHandler", "can't find outOrder by orderId= %s", orderId);
            return writer.sendMsg(10277);
        }
        orderInfo.incrementRePrintCount();
        DevUser settings = ctx.getSettings();
        int clientType = 0;
        String clientId = "0";
        // The type and id are read in the other order here, with the same result.
        if (settings != null) {
            clientType = settings.getType();
            clientId = settings.getDevId();
        }
        PrintContext printContext;
        String referenceId;
        if (TextUtils2.isNotBlank(orderInfo.getBillId())) referenceId = orderInfo.getBillId();
        else referenceId = orderInfo.getWmOrderIdView();
        printContext = new PrintContext(clientType, clientId, PrintType.TAKEOUT, referenceId, false, false);
        TakeoutTemplate template = context.getOutOrderModule().buildTemplate(orderInfo, context);
        context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.TAKEOUT}, template);
        context.getOutOrderModule().updateOrder(orderInfo);
        // Apart from the permission code, the only difference from printOutOrder is this 106
        // reply.
        return writer.sendMsg(106);
    }

}
