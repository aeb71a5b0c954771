/*
 * Handles the sub-commands of command "175" by dispatching on a sub-code to report-query and
 * report-print methods. Query methods first check the node and the argument count and read their
 * arguments from index 1. They then take a CardService from the cloud module, call its stat or
 * out-order service, and copy the request's start and end times onto the result. The result is
 * sent base64-encoded under a reply code, and the service is handed back in a finally block. Print
 * methods decode report data, record an operation event, build a template and send a print job.
 * They reply with the print result when it is nonzero, or with their own reply code.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.Template;

public class ReportHandler extends SubCommandHandler{

    public ReportHandler(ModuleRegistry moduleManager) {
        // Registers this handler under command "175", and subProcess receives the numeric
        // sub-codes.
        super("175", moduleManager);
    }

    // Checks that a node is available and that enough arguments were sent, then moves the current node to the selected one
    public static boolean verifyArgs(PrintContext2 ctx, DataChannel c, StringList args, int requiredSize) {
        User root = ctx.getRootNode();
        User selected = ctx.getCurrentNode();
        // Fails with 10007 only when both the root node and the current node are null.
        if(root==null && selected==null) {
            ctx.setStatusCode(c.sendMsg(10007));
            return false;
        }
        // The size must be strictly greater than requiredSize. With requiredSize 1, a list of size
        // 1 is rejected with 10006 and a list of size 2 passes.
        if(args.getSize()<=requiredSize) {
            ctx.setStatusCode(c.sendMsg(10006));
            return false;
        }
        // The current node is cleared and moved into the selected slot. It may be null when only
        // the root node exists.
        ctx.setCurrentNode(null);
        ctx.setSelectedNode(selected);
        return true;
    }
    public final int getAccountsTime(PrintContext2 ctx, DataChannel c, StringList args) {
        // This method is gated by checkPermission with code 100101 instead of verifyArgs. On
        // failure it returns the context's line count and sends no reply of its own here.
        if(!checkPermission(ctx, c, 100101, args, 1)) {
            return ctx.getLineCount();
        }
        args.setReadIndex(1);
        long accountId = NumericUtils.parseLeadingLong(args.get(1));
        long start = NumericUtils.parseLeadingLong(args.get(2));
        long end = NumericUtils.parseLeadingLong(args.get(3));
        // The stat service takes an array of account ids, so the single parsed id is wrapped.
        long[] accountIds = {accountId};

        CardService cardService = getReportManager();
        // Without a selected CardService it replies 10069 before the try block, so nothing is
        // released.
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            StatService statService = cardService.getStatService();
            Saveable2 data = statService.getCloudAccountTime(accountIds, start, end);
            AppLog.debugFormat("ReportHandler", "getAccoutsTime = %s", data);
            if(data!=null) {
                // The result is encoded without the client version, unlike most other replies
                // here.
                return c.sendMsg(277, data.toBase64());
            }
            // A null result still replies 277, with four zero values.
            return c.sendMsg(277, 0, 0, 0, 0);
        }finally {
            // The service is handed back even when the query throws, which keeps each
            // getReportManager call paired with a releaseReportManager call.
            releaseReportManager(cardService);
        }
    }

    public final int getCloudDailyFood(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        args.setReadIndex(1);
        long accountId = NumericUtils.parseLeadingLong(args.get(1));
        long start = NumericUtils.parseLeadingLong(args.get(2));
        long end = NumericUtils.parseLeadingLong(args.get(3));

        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            StatService statService = cardService.getStatService();
            CloudDailyFoodResult data = statService.getCloudDailyFoodResult(accountId, start, end);
            AppLog.debugFormat("ReportHandler", "getCloudDailyFoodResult =%s", data);
            if(data!=null) {
                // The requested range is copied onto the result before encoding, so the reply
                // carries the times the client asked for.
                data.setStartTime(start);
                data.setEndTime(end);
                return c.sendMsg(265, data.toBase64());
            }
            return c.sendMsg(265, 0, 0, 0, 0);
        }finally {
            releaseReportManager(cardService);
        }
    }

    public final int getCloudDailySold(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        // This needs a size above 2 so that both start and end are present. A size-2 list passes
        // verifyArgs but is answered with 10008.
        if(args.getSize()>2) {
            args.setReadIndex(1);
            long start = NumericUtils.parseLeadingLong(args.get(1));
            long end = NumericUtils.parseLeadingLong(args.get(2));
            CardService cardService = getReportManager();
            if(cardService==null) {
                return c.sendMsg(10069);
            }
            try {
                ObjectFactory2 orderService = cardService.getOutOrderReport();
                DailyStatReport data = orderService.queryCloudDailySold(start, end);
                AppLog.debugFormat("ReportHandler", "getCloudDailySoldResult = %s", data);
                if(data!=null) {
                    data.setStartTime(start);
                    data.setEndTime(end);
                    return c.sendMsg(267, data.toBase64(ctx.getVersion()));
                }
                return c.sendMsg(267, 0, 0, 0, 0);
            }finally {
                releaseReportManager(cardService);
            }
        }
        return c.sendMsg(10008);
    }

    public final int getCloudDailyVip(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        args.setReadIndex(1);
        long accountId = NumericUtils.parseLeadingLong(args.get(1));
        long start = NumericUtils.parseLeadingLong(args.get(2));
        long end = NumericUtils.parseLeadingLong(args.get(3));
        long[] accountIds = {accountId};

        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            StatService statService = cardService.getStatService();
            CloudDailyVipResult data = statService.getCloudDailyVipResult(accountIds, start, end);
            AppLog.debugFormat("ReportHandler", "getCloudDailyVipResult = %s", data);
            if(data!=null) {
                data.setStartTime(start);
                data.setEndTime(end);
                return c.sendMsg(269, data.toBase64(ctx.getVersion()));
            }
            return c.sendMsg(269, 0, 0, 0, 0);
        }finally {
            releaseReportManager(cardService);
        }
    }

    public final int getDataByTime(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        args.setReadIndex(1);
        // The whole query is decoded from one base64 argument, and its start and end times are
        // later copied onto the result.
        FoodQuery2 arg = FoodQuery2.EMPTY.readBase64(args.get(1));
        try {
            StatService statService = cardService.getStatService();
            FoodSellReport data = statService.getFoodSellReport(arg);
            if(data!=null) {
                data.setStartTime(arg.getStartTime());
                data.setEndTime(arg.getEndTime());
                return c.sendMsg(260, data.toBase64(ctx.getVersion()));
            }
            // A null report replies 260 with no payload, unlike the zero-filled replies elsewhere.
            return c.sendMsg(260);
        }finally {
            releaseReportManager(cardService);
        }
    }


    public final int getOutOrderFoodType(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        String wmType = args.get(1);
        // A null or empty type argument is rejected with 10008 before any service is taken.
        if(wmType==null || wmType.isEmpty()) {
            return c.sendMsg(10008);
        }
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            AppLog.debugFormat("ReportHandler", "wmType =%s", wmType);
            ObjectFactory2 orderService = cardService.getOutOrderReport();
            Saveable2 data = orderService.queryOutOrderFoodType(wmType);
            AppLog.debugFormat("ReportHandler", "CloudOutOrderFoodTypeRet =%s", data);
            return c.sendMsg(275, data.toBase64(ctx.getVersion()));
        }finally {
            releaseReportManager(cardService);
        }
    }

    public final int getOutOrderTimeData(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        AppLog.info("ReportHandler", "外卖餐时段获取  beginning");
        args.setReadIndex(1);
        TimeIntervalStat arg = new TimeIntervalStat();
        arg.setStartTime(NumericUtils.parseLeadingLong(args.get(1)));
        arg.setEndTime(NumericUtils.parseLeadingLong(args.get(2)));
        arg.setWmType(NumericUtils.parseLeadingInt(args.get(3)));
        int timeRange = NumericUtils.parseLeadingInt(args.get(4));
        // The defaults are stat type 1 and interval 1. A time range of 1 changes only the interval
        // to 2, and 0 changes only the stat type to 2. Any other value, such as 5, keeps both
        // defaults.
        arg.setStatType(1);
        arg.setInterval(1);
        if(timeRange==1) {
            arg.setInterval(2);
        }else if(timeRange==0){
            arg.setStatType(2);
        }
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            AppLog.debugFormat("ReportHandler", "OutOrderTimeDataArg =%s", arg);
            ObjectFactory2 orderService = cardService.getOutOrderReport();
            OutOrderTimeRet data = orderService.queryOutOrderTime(arg);
            AppLog.debugFormat("ReportHandler", "OutOrderTimeDataRet =%s", data);
            if(data!=null) {
                data.setStartTime(arg.getStartTime());
                data.setEndTime(arg.getEndTime());
                return c.sendMsg(263, data.toBase64(ctx.getVersion()));
            }
            return c.sendMsg(263, 0, 0, 0, 0);
        }finally {
            releaseReportManager(cardService);
            // This end log sits in the finally block, so it is written on every exit from the try
            // block, including exceptions.
            AppLog.info("ReportHandler", "外卖餐时段获取  end");
        }
    }

    public final int getOutOrderDataByArg(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        args.setReadIndex(1);
        // Decodes the query from the current read index using the client version.
        FoodQuery arg = args.readObject(FoodQuery.DEFAULT, ctx.getVersion());
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            AppLog.debugFormat("ReportHandler", "OutOrderTimeDataArg =%s", arg);
            ObjectFactory2 orderService = cardService.getOutOrderReport();
            CloudOutOrderSellDetail data = orderService.queryOutOrderData(arg);
            data.setStartTime(arg.getStartTime());
            data.setEndTime(arg.getEndTime());
            AppLog.debugFormat("ReportHandler", "OutOrderTimeDataRet =%s", data);
            return c.sendMsg(271, data.toBase64(ctx.getVersion()));
        }finally {
            releaseReportManager(cardService);
        }
    }


    public final int getTangshiMealTimeData(PrintContext2 ctx, DataChannel c, StringList args) {
        if(!verifyArgs(ctx, c, args, 1)) {
            return ctx.getLineCount();
        }
        args.setReadIndex(1);
        // An argument that cannot be decoded gives null and is answered with 10008.
        StatQuery arg = StatQuery.PROTOTYPE.readBase64(args.get(1));
        if(arg==null) {
            return c.sendMsg(10008);
        }
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            AppLog.debugFormat("ReportHandler", "TangshiMealTimeDataArg =%s", arg);
            StatService statService = cardService.getStatService();
            MealTimeData data = statService.getMealTimeData(arg);
            AppLog.debugFormat("ReportHandler", "TangshiMealTimeDataRet =%s", data);
            if(data!=null) {
                data.setStartTime(arg.getStartTime());
                data.setEndTime(arg.getEndTime());
                return c.sendMsg(261, data.toBase64(ctx.getVersion()));
            }
            return c.sendMsg(261, 0, 0, 0, 0);
        }finally {
            releaseReportManager(cardService);
        }
    }


    public final int printReport(PrintContext2 ctx, DataChannel c, StringList args){
        // The print event is recorded before any argument is decoded, so it is logged even when
        // nothing is printed.
        context.getOpModule().recordEvent(ctx, 43, "打印报表");
        int ret = 0;
        // The four inputs are taken by fixed index 1 to 4, not through the read index, and this
        // method runs no verifyArgs check.
        CloudDailyFoodResult cloudDailyFoodResult = CloudDailyFoodResult.INSTANCE.readBase64(args.get(1), ctx.getVersion());
        DailyStatReport dailyStatReport = DailyStatReport.PROTOTYPE.readBase64(args.get(2), ctx.getVersion());
        CloudDailyVipResult cloudDailyVipResult = CloudDailyVipResult.PROTOTYPE.readBase64(args.get(3), ctx.getVersion());
        boolean isDineIn = Boolean.parseBoolean(args.get(4));
        // Printing happens only when the food result decodes. Otherwise ret stays 0 and the reply
        // is 273 with no print job sent.
        if (cloudDailyFoodResult != null) {
            RestaurantInfo2 mealInfo = context.getSetModule();
            Template template = new CloudDailyReportTemplateStrategy(cloudDailyFoodResult, dailyStatReport, cloudDailyVipResult, isDineIn, mealInfo)
                    .getTemplate();
            // Each print job gets a new id and uses the device type and id from the client's
            // settings.
            PrintContext printContext = new PrintContext(ctx.getSettings().getType(), ctx.getSettings().getDevId(), PrintType.REPORT, PrintContext.genPrintId());
            ret = context.getPrintServerModule().print(printContext, ReceiptType.REPORT_DAILY, template);
        }
        // A nonzero print result becomes the reply code itself, and 0 maps to 273.
        return c.sendMsg(ret != 0 ? ret : 273);
    }

    public final int printFoodSalesReport(PrintContext2 ctx, DataChannel c, StringList args) {
        int ret;
        args.setReadIndex(1);
        // The reads are sequential from index 1: a dine-in flag, then a base64 order record.
        boolean isDineIn = args.readBoolean();
        OrderRecord3 orderRecord = OrderRecord3.prototype.readBase64(args.readString());
        context.getOpModule().recordEvent(ctx, 43, isDineIn ? "堂食菜品销售表" : "外卖菜品销售表");
        RestaurantInfo2 restaurantInfo = context.getSetModule();
        Template template = new FoodSalesTemplate(isDineIn, orderRecord, restaurantInfo).getTemplate();
        PrintContext printContext = new PrintContext(ctx.getSettings().getType(), ctx.getSettings().getDevId(), PrintType.REPORT, PrintContext.genPrintId());
        ret = context.getPrintServerModule().print(printContext, ReceiptType.REPORT_FOOD, template);
        return c.sendMsg(ret != 0 ? ret : 279);
    }

    public final int printPeriodReport(PrintContext2 ctx, DataChannel c, StringList args) {
        args.setReadIndex(1);
        boolean isDineIn = args.readBoolean();
        // The reads are sequential: a dine-in flag, a base64 time frame, then a print-detail flag.
        PrintTimeFrame prototype = PrintTimeFrame.DEFAULT.readBase64(args.readString());
        boolean isPrintDetail = args.readBoolean();
        context.getOpModule().recordEvent(ctx, 43, isDineIn ? "堂食餐时段营业统计" : "外卖餐时段营业统计");
        RestaurantInfo2 restaurantInfo = context.getSetModule();
        // The strategy takes the inverse flag, so it is true for takeaway reports.
        Template template = new ReportPeriodStrategy(prototype, !isDineIn, isPrintDetail, restaurantInfo).getTemplate();
        PrintContext printContext = new PrintContext(ctx.getSettings().getType(), ctx.getSettings().getDevId(), PrintType.REPORT, PrintContext.genPrintId());
        int ret = context.getPrintServerModule().print(printContext, ReceiptType.REPORT_PERIOD, template);
        return c.sendMsg(ret != 0 ? ret : 281);
    }

    @Override
    public int subProcess(PrintContext2 ctx, DataChannel c, StringList args, int sub) {
        // Each handled sub-code is answered with sub-code plus one on success, for example 264
        // with 265 and 296 with 297. Unknown codes fall through to the superclass.
        switch (sub){
            case 259:
                return getDataByTime(ctx, c, args);
            case 260:
                return getTangshiMealTimeData(ctx, c, args);
            case 262:
                return getOutOrderTimeData(ctx, c, args);
            case 264:
                return getCloudDailyFood(ctx, c, args);
            case 266:
                return getCloudDailySold(ctx, c, args);
            case 268:
                return getCloudDailyVip(ctx, c, args);
            case 270:
                return getOutOrderDataByArg(ctx, c, args);
            case 272:
                return printReport(ctx, c, args);
            case 274:
                return getOutOrderFoodType(ctx, c, args);
            case 276:
                return getAccountsTime(ctx, c, args);
            case 278:
                return printFoodSalesReport(ctx, c, args);
            case 280:
                return printPeriodReport(ctx, c, args);
            case 296:
                // This query uses neither the context nor the arguments, so no node or argument
                // check runs.
                return haveSecondCategory(c);
        }
        return super.subProcess(ctx, c, args, sub);
    }

    public final int haveSecondCategory(DataChannel c) {
        CardService cardService = getReportManager();
        if(cardService==null) {
            return c.sendMsg(10069);
        }
        try {
            StatService statService = cardService.getStatService();
            Saveable2 data = statService.haveSetSecondaryCategory();
            AppLog.debugFormat("ReportHandler", "haveSetSecondCategory = %s", data);
            if(data!=null) {
                return c.sendMsg(297, data.toBase64());
            }
            return c.sendMsg(297, 0, 0, 0, 0);
        }finally {
            releaseReportManager(cardService);
        }
    }

    public final CardService getReportManager(){
        // Takes the cloud module's selected CardService. It may be null, and callers reply 10069
        // in that case.
        return context.getCloudModule().getSelected();
    }

    public final void releaseReportManager(CardService m){
        // Stores the service back as the selected one after use.
        context.getCloudModule().setSelected(m);
    }
}
