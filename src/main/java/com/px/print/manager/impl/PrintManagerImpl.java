/*
 * Turns print requests into stored print jobs and scheduled deliveries. For each receipt type, it
 * selects matching printers, lets a per-type processor expand the template, renders text for each
 * printer's width, stores the jobs in one batch and hands them to the shared schedule manager. The
 * constructor installs a schedule handler that forwards each job as an event when it is sent. On
 * completion the handler marks the job successful or failed, or re-queues it on the next printer
 * in the master printer's spare rotation. The test and example methods build jobs for one printer
 * directly and skip printer filtering.
 */
package com.px.print.manager.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.px.ErrorCode;
import com.px.exception.report.ExceptionReportAction;
import com.px.exception.report.ExceptionReportErrorCode;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.common.constant.JobEnum;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.device.EventUtil;
import com.px.print.common.exception.BizException;
import com.px.print.common.helper.DomainHelper;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.common.monitor.Monitor;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.common.util.GsonUtil;
import com.px.print.domain.Job;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterBind;
import com.px.print.domain.PrinterSpare;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.domain.Setting;
import com.px.print.manager.PrintManager;
import com.px.print.manager.bo.PrintBO;
import com.px.print.processor.Processor;
import com.px.print.processor.ProcessorFactory;
import com.px.print.service.CategoryService;
import com.px.print.service.JobService;
import com.px.print.service.PrinterBindService;
import com.px.print.service.PrinterService;
import com.px.print.service.PrinterSpareService;
import com.px.print.service.ReceiptService;
import com.px.print.service.SettingService;
import com.px.print.template.CodeFoodTemplate;
import com.px.print.template.CodeTableTemplate;
import com.px.print.template.Template;
import com.px.print.template.TestTemplate;
import com.px.print.template.bo.Restaurant;
import com.sankuai.sjst.print.receipt.ReceiptManager;
import com.sankuai.sjst.print.receipt.ReceiptUtil;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.schedule.ScheduleConfig;
import com.sankuai.sjst.print.receipt.schedule.ScheduleHandler;
import com.sankuai.sjst.print.receipt.schedule.ScheduleJob;
import com.sankuai.sjst.print.receipt.schedule.ScheduleManager;
import com.sankuai.sjst.print.receipt.transformer.AbstractTransformer;
import com.sankuai.sjst.print.receipt.transformer.TemplateTransformer;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Document;

import unnamed.AppLog;
import unnamed.Clock;
import unnamed.ExceptionReport;
import unnamed.ExceptionReporterHolder;
import unnamed.RestaurantInfo2;
import unnamed.CommonUtils2;

/**
 * The anonymous handler built in the constructor names its services by simple name, and the
 * constructor parameters shadow these fields there, so reassigning a field later does not change
 * the services used on job completion.
 */
public class PrintManagerImpl implements PrintManager {
    public PrinterService printerService;
    public PrinterSpareService printerSpareService;
    public PrinterBindService printerBindService;
    public CategoryService categoryService;
    public ReceiptService receiptService;
    public SettingService settingService;
    public JobService jobService;
    /**
     * Supplies the restaurant name, address, phone, ad text and the order agency id used by the
     * test templates, the example templates and setAgencyId.
     */
    public RestaurantInfo2 setModule;

    public PrintManagerImpl(PrinterService printerService, PrinterSpareService printerSpareService, PrinterBindService printerBindService,
                            CategoryService categoryService, ReceiptService receiptService, SettingService settingService,
                            JobService jobService, RestaurantInfo2 setModule) {
        this.printerService = printerService;
        this.printerSpareService = printerSpareService;
        this.printerBindService = printerBindService;
        this.categoryService = categoryService;
        this.receiptService = receiptService;
        this.settingService = settingService;
        this.jobService = jobService;
        this.setModule = setModule;

        // The handler set here receives every scheduled job, including test and example jobs, so
        // every job data object must be an EventJobSchedule or the casts below fail.
        ScheduleManager.setConfig(ScheduleConfig.builder()
                .handler(new ScheduleHandler() {

                    @Override
                    public void onSend(ScheduleJob job) {
                        // The event is addressed to the device id carried in the job data; the
                        // printer ids are only logged.
                        EventJobSchedule data = (EventJobSchedule) job.getData();
                        EventUtil.sendEvent("print-main-schedule", data.getDevId(), 400, data, false);
                        PrintLog.printSchedule(job.getJobId(), "printerId={}, deviceId={}, 发送", data.getPrinterIdCurrent(), data.getDevId());
                    }

                    @Override
                    public void onComplete(ScheduleJob job) {
                        EventJobSchedule data = (EventJobSchedule) job.getData();
                        if (data.isTest()) {
                            return;
                        }

                        if (job.isSuccess()) {
                            jobService.updateStatus(job.getJobId(), JobEnum.Status.SUCCESS.getValue());
                            Monitor.jobStatus(job);
                            return;
                        }

                        // A job with periodic retry is never rotated to spare printers; its
                        // failure is recorded and reported at once.
                        if (job.getRetryType() == ScheduleJob.RetryType.PERIOD) {
                            jobService.updateStatus(job.getJobId(), JobEnum.Status.FAIL.getValue());
                            Monitor.jobStatus(job);
                            // 打印失败上报
                            reportPrintFail(job);
                            return;
                        }

                        // The whole printer list is loaded once so that each rotation candidate
                        // can be looked up in memory by queryPrinter.
                        List<Printer> printers = printerService.queryList();
                        Printer printer = null;
                        boolean isMaster = true;

                        // Spare configuration is keyed by the master printer id, not the current
                        // one. With no spares the job is retried on the master itself and keeps
                        // isMaster true.
                        PrinterSpare spare = printerSpareService.queryOne(data.getPrinterIdMaster());
                        if (spare == null || (spare.getSparePrintIds() == null || spare.getSparePrintIds().length == 0)) {
                            printer = queryPrinter(printers, data.getPrinterIdMaster());
                        } else {
                            isMaster = false;
                            // The rotation list is the master followed by its spares, so it stays
                            // stable no matter which printer failed.
                            List<Long> printerIds = ArrayUtil.toLongList(spare.getSparePrintIds());
                            printerIds.add(0, data.getPrinterIdMaster());

                            // 轮换循环：从当前打印机的下一台开始查找
                            int index = printerIds.indexOf(data.getPrinterIdCurrent());
                            // The loop tries each id at most once and stops at the first one that
                            // still exists. Example: master 10, spares [20, 30], current 20 gives
                            // index 1, so 30 is tried first, then 10 (index 3 mod 3 is 0), and 20
                            // itself last. If the current id is not in the list, indexOf gives -1
                            // and the master is tried first.
                            for (int i = 0; i < printerIds.size() && printer == null; ++i) {
                                ++index;
                                printer = queryPrinter(printers, printerIds.get(index % printerIds.size()));
                            }
                        }

                        // Reached when the master has been deleted, or when no printer in the
                        // rotation still exists.
                        if (printer == null) {
                            PrintLog.printSchedule(job.getJobId(), "轮换备用打印机不存在");
                            jobService.updateStatus(job.getJobId(), JobEnum.Status.FAIL.getValue());
                            Monitor.jobStatus(job);
                            reportPrintFail(job);
                            return;
                        }

                        PrintLog.printSchedule(job.getJobId(), "printerId={}, 轮换备用打印机", printer.getId());
                        // The retry is added as a new schedule job for the chosen printer;
                        // isMaster is false whenever the spare rotation was used, even if it
                        // landed back on the master.
                        ScheduleManager.getInstance().addJob(TOHelper.toScheduleJob(job, printer, isMaster));
                    }

                    // Linear search by id over the preloaded list; returns null when no printer
                    // has that id. The enable flag is not checked here.
                    private Printer queryPrinter(List<Printer> printers, long printerId) {
                        for (Printer printer : printers) {
                            if (printer.getId() == printerId) {
                                return printer;
                            }
                        }
                        return null;
                    }

                    @Override
                    public long getTime() {
                        return Clock.now();
                    }
                })
                .build());
        ScheduleManager.getInstance();

        PrintLog.init("PrintManager constructed");
    }

    /**
     * Rejects a null context, a null or empty receipt type array, a null template, and a context
     * that lacks a print type or a print id.
     */
    private boolean checkParam(PrintContext context, ReceiptType[] receiptTypes, Template template) {
        return context != null && receiptTypes != null && receiptTypes.length != 0 && template != null
                && context.getPrintType() != null && context.getPrintId() != null;
    }

    /**
     * Builds the delivery targets for one receipt type. The takeout gate runs first, then each
     * printer is checked for enable state, printer type and receipt count, and is finally passed
     * to the branch that fits the request's origin.
     */
    private List<PrintBO> filterPrinter(PrintContext context, ReceiptType receiptType, PrintLazyLoader loader) {
        // 外卖打印只打印设置中勾选的票据类型
        Setting setting = loader.querySetting();
        // Only takeout requests are gated here; every other print type skips this check.
        if (context.getPrintType() == PrintType.TAKEOUT && !ArrayUtil.contain(setting.getOutPrintTypes(), receiptType.getValue())) {
            PrintLog.printProcess(context.getPrintId(), receiptType, "外卖打印设置没有设置票据, setting={}", setting);
            return Collections.emptyList();
        }

        List<Printer> printers = loader.queryPrinters();
        List<PrintBO> printBos = new ArrayList<>();

        for (Printer printer : printers) {
            if (!printer.isEnable() || printer.getType() != receiptType.getType().getValue()) {
                // 只取启用的 且打印类型匹配的打印机
                continue;
            }

            // A count of zero or less means the printer has this receipt type switched off, even
            // though its printer type matches.
            if (printer.getReceiptCount(receiptType) <= 0) {
                // 没有开启小票类型的忽略
                continue;
            }

            // Branch order matters: auto-triggered takeout and scan-code prints are handled before
            // the device checks, so such requests never reach the POS or handheld branches even
            // when they carry a device id.
            if (context.isTakeoutAuto() || context.isScanCodeAuto()) {
                filterPrinterAuto(context, receiptType, loader, printer, printBos);

            } else if (context.getDeviceType() == 1 && StringUtil.isNotBlank(context.getDeviceId())) {
                // Device type 1 with a non-blank device id is routed to the POS rules.
                filterPrinterPos(context, receiptType, loader, printer, printBos);

            } else if (DeviceUtil.isHandPos(context.getDeviceType()) && StringUtil.isNotBlank(context.getDeviceId())) {
                // A handheld request with a device id uses that handheld's printer binds.
                filterPrinterPosHand(context, receiptType, loader, printer, printBos);

            } else if (!DeviceUtil.isHandPos(printer.getDeviceTypeOwn())) {
                // 其他情况只取不属于手持设备的打印机
                printBos.add(new PrintBO("", printer, loader));
            }
        }

        return printBos;
    }

    /**
     * Adds the printer with an empty device id. For cashier receipts it first requires the
     * printer's own device type to be 1, and skips printers already listed in the takeout or H5
     * printer settings for the matching auto mode. Non-cashier printers are always added.
     */
    private void filterPrinterAuto(PrintContext context, ReceiptType receiptType, PrintLazyLoader loader, Printer printer, List<PrintBO> printBos) {
        if (receiptType.getType() == PrinterEnum.Type.CASHIER) {
            if (printer.getDeviceTypeOwn() != 1) {
                // 只取在本POS的小票打印机
                return;
            }

            Setting setting = loader.querySetting();
            if (context.isTakeoutAuto()) {
                if (ArrayUtil.contain(setting.getOutPrints(), printer.getId())) {
                    // 外卖已经设置打印机
                    return;
                }
            } else if (context.isScanCodeAuto()) {
                if (ArrayUtil.contain(setting.getH5Prints(), printer.getId())) {
                    // H5点餐已经设置打印机
                    return;
                }
            }
        }

        printBos.add(new PrintBO("", printer, loader));
    }

    /**
     * For cashier receipts, a printer with a non-empty allowed-device list only prints for devices
     * on that list; an empty list allows every device. Other printer types are never restricted
     * here.
     */
    private void filterPrinterPos(PrintContext context, ReceiptType receiptType, PrintLazyLoader loader, Printer printer, List<PrintBO> printBos) {
        if (receiptType.getType() == PrinterEnum.Type.CASHIER) {
            if (ArrayUtil.isNotEmpty(printer.getDeviceIdUse()) && !ArrayUtil.contain(printer.getDeviceIdUse(), context.getDeviceId())) {
                // 指定使用的POSID
                return;
            }
        }

        // This method is only reached for non-auto contexts, so the job is tied to the requesting
        // device id.
        String devId = context.isTakeoutAuto() || context.isScanCodeAuto() ? "" : context.getDeviceId();
        printBos.add(new PrintBO(devId, printer, loader));
    }

    /**
     * Non-cashier receipts from a handheld go to every matching printer with an empty device id;
     * only cashier receipts follow the handheld's binds.
     */
    private void filterPrinterPosHand(PrintContext context, ReceiptType receiptType, PrintLazyLoader loader, Printer printer, List<PrintBO> printBos) {
        if (receiptType.getType() != PrinterEnum.Type.CASHIER) {
            printBos.add(new PrintBO("", printer, loader));
            return;
        }

        // 按票据类型取手持设备的绑定，没有绑定时默认绑定到主POS
        Map<Integer, List<PrinterBind>> typeBinds = loader.queryPrinterBinds(context.getDeviceType(), context.getDeviceId());
        List<PrinterBind> printerBinds = typeBinds.get(receiptType.getValue());
        if (CollectionUtil.isEmpty(printerBinds)) {
            // The fallback bind targets the master device, so an unbound handheld prints cashier
            // receipts through the master POS.
            printerBinds = Collections.singletonList(new PrinterBind(context.getDeviceType(), context.getDeviceId(), receiptType.getValue(), PrinterEnum.BindType.POS.getValue(), DeviceUtil.getMasterDeviceId()));
        }

        // Binds are scanned in order and the first match adds this printer once, then stops. A
        // printer bind needs the printer to be owned by the same device type and its id, as a
        // string, to equal the bind id. Any other bind type treats the bind id as a device.
        // Example: the default bind to master device M with an empty allowed-device list adds the
        // printer with device id M.
        for (PrinterBind printerBind : printerBinds) {
            if (printerBind.getBindType() == PrinterEnum.BindType.PRINTER.getValue()) {
                if (printer.getDeviceTypeOwn() == context.getDeviceType() && Objects.equals(String.valueOf(printer.getId()), printerBind.getBindId())) {
                    printBos.add(new PrintBO(context.getDeviceId(), printer, loader));
                    break;
                }
            } else if (ArrayUtil.isEmpty(printer.getDeviceIdUse()) || ArrayUtil.contain(printer.getDeviceIdUse(), printerBind.getBindId())) {
                printBos.add(new PrintBO(printerBind.getBindId(), printer, loader));
                break;
            }
        }
    }

    /**
     * Reports a final job failure with the job id, creation time, retry value, status and data in
     * the extra message. Any Throwable is caught and logged, so a reporting failure never breaks
     * the completion callback.
     */
    private void reportPrintFail(ScheduleJob job) {
        try {
            // 上报打印错误
            Object data = job.getData();
            StringBuilder builder = new StringBuilder().append("jobId=" + job.getJobId())
                    .append(" createTime=" + job.getCreateTime()).append(" retryValue=" + job.getRetryValue())
                    .append(" status=" + job.getStatus())
                    .append(" data=" + (data == null ? "" : String.valueOf(data)));

            ExceptionReport.Builder exceptionReport = ExceptionReport.Builder.create();
            exceptionReport.withAction(ExceptionReportAction.LS_PRINT_FAIL.getAction());
            exceptionReport.withDesc("客户端汇报到LS打印失败");
            exceptionReport.withErrMsg("客户端汇报到LS打印失败");
            exceptionReport.withCostTime(System.currentTimeMillis());
            exceptionReport.withResult(JobEnum.Status.FAIL.getValue());
            exceptionReport.withBusinessId(job.getJobId());
            exceptionReport.withExtMessage(builder.toString());
            ExceptionReporterHolder.report(exceptionReport.build());
        } catch (Throwable e) {
            AppLog.error("PrintManagerImpl", "上报打印失败出现了异常", e);
        }
    }

    /**
     * 设置agencyId
     */
    private void setAgencyId(PrintContext context) {
        // Any failure reading the agency id, such as a missing order, leaves the context's agency
        // id unset and printing goes on.
        try {
            context.setAgencyId(this.setModule.getOrder().getAgencyId());
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void example(DeviceContext context, long printerId, ReceiptSetting setting, ReceiptImage[] receiptImages) {
        Printer printer = printerService.queryOne(printerId);
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }

        receiptService.saveImage(setting, receiptImages, false);
        // valueOf is given the setting's type value directly, so an unknown type fails here before
        // any rendering starts.
        ReceiptType receiptType = ReceiptType.valueOf(setting.getType());

        String[] imageIds = null;
        // Image ids are collected so the scheduled job can refer to the saved images; with no
        // images the array stays null.
        if (receiptImages != null && receiptImages.length != 0) {
            imageIds = new String[receiptImages.length];
            for (int i = 0; i < receiptImages.length; i++) {
                imageIds[i] = receiptImages[i].getImageId();
            }
        }

        try {
            Document doc = ReceiptManager.getInstance().queryDocument(receiptType.toString());
            // The setting's extensions are inserted into the queried document before transforming
            // and removed from the same document after the text is produced.
            ReceiptSettingExt.insertToDocument(doc, setting.getExts());
            // Driver-connected printers and label receipt types are both rendered in label mode.
            boolean isLabel = printer.getComm() == PrinterEnum.Comm.DRIVE.getValue() || receiptType.getType() == PrinterEnum.Type.LABEL;
            String text = ReceiptUtil.transformExample(doc, GsonUtil.toJsonObject(setting.getData()), setting.getWidth(), isLabel);
            ReceiptSettingExt.removeFromDocument(doc);

            String jobId = Job.generateJobId();
            PrintLog.printProcess("example, jobId={}, printerId={}, type={}, data={}", jobId, printerId, receiptType, text);
            ScheduleManager.getInstance().addJob(TOHelper.toScheduleJob(jobId, text, imageIds, printer));
        } catch (Exception e) {
            PrintLog.printProcess("example, printerId={}, type={}, setting={}", printerId, setting.getType(), setting, e);
        }
    }

    @Override
    public int print(PrintContext context, Template template, ReceiptType... receiptTypes) {
        if (!checkParam(context, receiptTypes, template)) {
            PrintLog.printProcess("参数错误, context={}, receiptTypes={}, template={}", GsonUtil.toString(context), GsonUtil.toString(receiptTypes), GsonUtil.toString(template));
            return ErrorCode.REQUEST_PARAM_ERROR.getCode();
        }

        PrintLog.printProcess(context.getPrintId(), receiptTypes, "template={}, context={}", GsonUtil.toString(template), GsonUtil.toString(context));
        // One loader serves all receipt types of this call, so settings, printers and binds it
        // loads can be shared between them.
        PrintLazyLoader loader = new PrintLazyLoader(printerService, printerSpareService, printerBindService, categoryService, receiptService, settingService, setModule);
        // The agency id is set before any job is built, so every job generated from this context
        // can carry it.
        setAgencyId(context);

        for (ReceiptType receiptType : receiptTypes) {
            try {
                print(context, receiptType, template, loader);
            } catch (BizException e) {
                PrintLog.printProcess(context.getPrintId(), receiptType, "没有生成打印任务");
                if (receiptTypes.length == 1) {
                    return e.getCode().getCode();
                }
            } catch (Exception e) {
                // Unexpected exceptions are logged and reported with the print id and receipt
                // type; the loop continues and the return value is not affected.
                PrintLog.printProcess(context.getPrintId(), receiptType, "", e);

                try {
                    ExceptionReport.Builder exceptionReport = ExceptionReport.Builder.create();
                    exceptionReport.withAction(ExceptionReportAction.LS_PRINT.getAction());
                    exceptionReport.withDesc("打印异常");
                    exceptionReport.withErrMsg(CommonUtils2.stackTraceToString(e));
                    exceptionReport.withCostTime(System.currentTimeMillis());
                    exceptionReport.withResult(ExceptionReportErrorCode.CODE_500.getCode().intValue());
                    exceptionReport.withBusinessId(context.getPrintId());
                    exceptionReport.withExtMessage(receiptType.toString());
                    ExceptionReporterHolder.report(exceptionReport.build());
                } catch (Throwable ignore) {
                    AppLog.error("PrintManagerImpl", "上报登录异常出现了异常", ignore);
                }
            }
        }

        return 0;
    }

    @Override
    public void test(DeviceContext context, String deviceId) {
        // Only enabled cashier printers are tested. The call's argument is passed through as it
        // stands.
        List<Printer> printers = printerService.queryList(1);
        for (Printer printer : printers) {
            if (printer.getType() != PrinterEnum.Type.CASHIER.getValue()) {
                continue;
            }
            if (!printer.isEnable()) {
                continue;
            }
            // An empty allowed-device list means the printer serves every device; otherwise
            // deviceId must be on the list.
            if (!ArrayUtil.isNotEmpty(printer.getDeviceIdUse()) || ArrayUtil.contain(printer.getDeviceIdUse(), deviceId)) {
                try {
                    this.test(context, printer);
                } catch (BizException e) {
                    // A printer whose test fails is skipped, and the rest are still tested.
                }
            }
        }
    }

    @Override
    public String test(DeviceContext context, Printer printer) {
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }

        // For device type 1, network printers are driven through the master device and all other
        // connections through the calling device.
        if (context.getDeviceType() == 1) {
            printer.setDeviceIdSdk(PrinterEnum.Comm.valueOf(printer.getComm()).isNet() ? DeviceUtil.getMasterDeviceId() : context.getDeviceId());
        }

        // Label printers get the TSPL test receipt and all others get the ESC test receipt.
        ReceiptType receiptType = printer.getType() == PrinterEnum.Type.LABEL.getValue()
                ? ReceiptType.TEST_TSPL : ReceiptType.TEST_ESC;
        TestTemplate template = new TestTemplate();
        template.setTitle(DeviceUtil.isHandPos(context.getDeviceType()) ? "点餐助手打印测试小票" : "收银端打印测试小票");
        template.setRestaurant(new Restaurant(setModule.getRestaurantName(), setModule.getAddress(), setModule.getPhone(), setModule.getAd()));
        // If filling the template fails, no job is scheduled and an error is thrown.
        String text = null;
        try {
            // Only the driver connection selects label mode here, because neither test receipt
            // type is used for label-type choice.
            boolean isLabel = printer.getComm() == PrinterEnum.Comm.DRIVE.getValue();
            text = ReceiptManager.getInstance().fillTemplate(receiptType.toString(), template, printer.getWidth(), isLabel);
        } catch (Exception e) {
            PrintLog.printProcess("test printer={}, 打印测试异常", printer, e);
            throw new BizException(ErrorCode.PRINT_MAIN_NO_JOB);
        }

        String jobId = Job.generateJobId();
        PrintLog.printProcess("test jobId={}, job={}, printer={}", jobId, text, printer);
        ScheduleManager.getInstance().addJob(TOHelper.toScheduleJob(jobId, text, null, printer));
        return jobId;
    }

    @Override
    public void example(DeviceContext context, long printerId, ReceiptSetting receiptSetting, ReceiptImage[] receiptImages,
                        int count, String data) {
        if (count <= 0) {
            return;
        }

        ReceiptType receiptType = ReceiptType.valueOf(receiptSetting.getType());
        Printer printer = printerService.queryOne(printerId);
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }

        if (data == null) {
            return;
        }

        // Images are saved before any rendering, so they are stored even when every element later
        // fails.
        receiptService.saveImage(receiptSetting, receiptImages, false);
        JsonArray jsonArray = GsonUtil.toJsonArray(data);
        JsonObject json = GsonUtil.toJsonObject(receiptSetting.getData());
        SettingMerger settingMerger = new SettingMerger();
        // One merger and transformer pair is reused for every element; only the document is
        // queried again for each element.
        AbstractTransformer transformer = new TemplateTransformer(settingMerger);

        List<ScheduleJob> scheduleJobs = new LinkedList<>();
        List<Job> jobs = new ArrayList<>();
        Restaurant restaurant = new Restaurant();
        restaurant.setName(setModule.getRestaurantName());
        for (JsonElement jsonElement : jsonArray) {
            try {
                Document doc = ReceiptManager.getInstance().queryDocument(receiptType.toString());
                // The setting data is transformed into template text with the last argument fixed
                // to true, then each element's values are filled into that text.
                String text = transformer.transform(doc, json, printer.getWidth(), true);
                // Any receipt type other than CODE_FOOD is parsed as a table-code template.
                Template template = receiptType == ReceiptType.CODE_FOOD
                        ? GsonUtil.toClass(jsonElement, CodeFoodTemplate.class)
                        : GsonUtil.toClass(jsonElement, CodeTableTemplate.class);
                template.setRestaurant(restaurant);
                String content = ReceiptUtil.fillTemplate(text, template);
                for (int i = 0; i < count; i++) {
                    // Each copy gets its own context with a freshly generated print id, so copies
                    // of the same element become separate jobs.
                    PrintContext printContext = new PrintContext(context.getDeviceType(), context.getDeviceId(), PrintType.OREDER, PrintContext.genPrintId());
                    Job job = DomainHelper.toJob(printContext, receiptType, new PrintBO(printer), template, content);
                    jobs.add(job);
                    // Example jobs are scheduled with isMaster set to true.
                    scheduleJobs.add(TOHelper.toScheduleJob(job, printer, true));
                    PrintLog.printProcess("example, jobId={}, receiptType={}, printer={}, job={}", job.getJobId(), receiptType, printer, content);
                }
            } catch (Exception e) {
                PrintLog.printProcess("", e);
            }
        }

        // The jobs are stored before they are scheduled, so a completion callback updating a job's
        // status refers to a job that was already added.
        jobService.addBatch(jobs);
        ScheduleManager.getInstance().addJob(scheduleJobs);
    }

    /**
     * Throws BizException with PRINT_MAIN_NO_PRINTER when no printer qualifies, and with
     * PRINT_MAIN_NO_JOB when processing yields no template; the public print method turns these
     * into a return code. Jobs for all printers are added as one batch.
     */
    private void print(PrintContext context, ReceiptType receiptType, Template template, PrintLazyLoader loader) {
        List<Job> jobs = new LinkedList<>();
        List<ScheduleJob> scheduleJobs = new LinkedList<>();
        List<PrintBO> printerBos = filterPrinter(context, receiptType, loader);

        if (printerBos.isEmpty()) {
            throw new BizException(ErrorCode.PRINT_MAIN_NO_PRINTER);
        }

        Processor processor = ProcessorFactory.getProcessor(receiptType);
        for (PrintBO printerBo : printerBos) {
            // The processor may turn one request template into several templates for a printer, or
            // into none; each returned template becomes its own job.
            List<Template> printTemplates = processor.process(context, receiptType, printerBo, template);
            // The label flag is worked out per printer, because a driver-connected printer needs
            // label rendering even for receipt types that are not labels.
            boolean isLabel = printerBo.getPrinter().getComm() == PrinterEnum.Comm.DRIVE.getValue() || receiptType.getType() == PrinterEnum.Type.LABEL;

            for (Template printTemplate : printTemplates) {
                String result = ReceiptManager.getInstance().fillTemplate(receiptType.toString(), printTemplate, printerBo.getPrinter().getWidth(), isLabel);
                Job job = DomainHelper.toJob(context, receiptType, printerBo, printTemplate, result);
                jobs.add(job);
                // Whether a failed job may rotate through the spare printers comes from the
                // printer target's retry flag.
                scheduleJobs.add(TOHelper.toScheduleJob(job, printerBo.getPrinter(), printerBo.isRetry()));

                PrintLog.printProcess(context.getPrintId(), receiptType, printerBo, "jobId={}, job={}, 生成打印任务", job.getJobId(), result);
            }
        }

        // Printers were found but the processor produced no templates for any of them.
        if (jobs.size() == 0) {
            throw new BizException(ErrorCode.PRINT_MAIN_NO_JOB);
        }
        jobService.addBatch(jobs);
        ScheduleManager.getInstance().addJob(scheduleJobs);
    }

}
