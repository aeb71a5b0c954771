/*
 * Converts stored print records (categories, jobs, money boxes, receipt images and settings,
 * printers, bindings and spares) into transfer objects, and builds scheduler jobs that carry print
 * work to a printer's pipeline. Every method is a static mapper that keeps no state of its own
 * between calls. The list forms reuse the single-item forms: the job array calls toPrintJobTO per
 * job, toPrinterTOList calls toPrinterTO, and toPrintReceiptTOList builds on
 * toPrintReceiptSettingTOList, which uses toPrintReceiptImageTO. All three toScheduleJob overloads
 * end in the Job-based one. The ScheduleJob overload rebuilds a Job from its EventJobSchedule
 * payload, and the String overload builds a test-print Job stamped with Clock.now().
 */
package com.px.print.common.helper;

import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.PrintBackUpTO;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrintJobTO;
import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrintReceiptButtonTO;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrintReceiptSettingExtTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterBindDeviceRsp;
import com.px.print.api.to.PrinterBindDeviceTO;
import com.px.print.api.to.PrinterBindTO;
import com.px.print.api.to.PrinterSpareTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.CharsetUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.domain.Category;
import com.px.print.domain.Job;
import com.px.print.domain.MoneyBox;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterBind;
import com.px.print.domain.PrinterSpare;
import com.px.print.domain.ReceiptButton;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.domain.Setting;
import com.sankuai.sjst.print.receipt.ReceiptUtil;
import com.sankuai.sjst.print.receipt.schedule.ScheduleJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

import unnamed.DevUser;
import unnamed.Clock;

/**
 * TO帮助类
 *
 */
public class TOHelper {

    /**
     * 转换备份数据
     *
     * @param backUpData 数据
     * @param size size
     */
    public static PrintBackUpTO toBackUpTO(String backUpData, int size) {
        // Wraps the backup payload and its size as given, with no validation or copying.
        PrintBackUpTO backUpTO = new PrintBackUpTO();
        backUpTO.setBackUpData(backUpData);
        backUpTO.setSize(size);
        return backUpTO;
    }

    /**
     * 转换数据库品类数据
     *
     * @param categories  品类
     * @param isAll 是否包含菜品ID
     */
    public static List<PrintCategoryTO> toPrintCategoryTOList(List<Category> categories, boolean isAll) {
        // The output keeps the input order, one entry per category; categories must be non-null,
        // and an empty list gives an empty list.
        List<PrintCategoryTO> printCategoryTOList = new ArrayList<>();
        for (Category category : categories) {
            PrintCategoryTO categoryTO = new PrintCategoryTO();
            categoryTO.setId(category.getId());
            categoryTO.setName(category.getName());
            // Food ids are copied only when isAll is true; otherwise the field keeps the transfer
            // object's default.
            if (isAll) {
                categoryTO.setFoodIds(category.getFoodIds());
            }
            printCategoryTOList.add(categoryTO);
        }
        return printCategoryTOList;
    }

    /**
     * 将数据库Job转换为打印任务
     *
     * @param job     job
     * @param printer 打印机
     */
    public static PrintJobTO toPrintJobTO(Job job, List<Printer> printer) {
        PrintJobTO printJobTO = new PrintJobTO();
        printJobTO.setJobId(job.getJobId());
        printJobTO.setCreateTime(job.getCreateTime());
        printJobTO.setStatus(job.getStatus());
        printJobTO.setPrinterId(job.getPrinterId());
        printJobTO.setReceiptType(job.getReceiptType());
        printJobTO.setTable(job.getTable());
        printJobTO.setOrderNo(job.getOrderNo());
        printJobTO.setErrorDesc(job.getErrorDesc());
        // The scan does not break, so if several printers match the job's printer id, the last
        // match is used; with no match the name becomes "-".
        Printer findPrinter = null;
        for (Printer p : printer) {
            if (job.getPrinterId() == p.getId()) {
                findPrinter = p;
            }
        }
        if (findPrinter != null) {
            printJobTO.setPrinterName(findPrinter.getName());
        } else {
            printJobTO.setPrinterName("-");
        }
        // 获取小票信息
        ReceiptType receiptType = null;
        // Finds the first ReceiptType whose numeric value equals the job's receipt type; an
        // unknown value gives the name "-".
        for (ReceiptType r : ReceiptType.values()) {
            if (job.getReceiptType() == r.getValue()) {
                receiptType = r;
                break;
            }
        }
        if (receiptType != null) {
            printJobTO.setReceiptName(receiptType.getName());
        } else {
            printJobTO.setReceiptName("-");
        }
        return printJobTO;
    }

    /**
     * 转换钱箱数据
     *
     * @param moneyBoxes 钱箱
     * @param printers  打印机
     */
    public static PrintMoneyBoxTO[] toPrintMoneyBoxTOList(List<MoneyBox> moneyBoxes, List<Printer> printers) {
        // A null or empty list gives an empty array rather than null.
        if (CollectionUtil.isEmpty(moneyBoxes)) {
            return new PrintMoneyBoxTO[0];
        }
        PrintMoneyBoxTO[] moneyBoxTOs = new PrintMoneyBoxTO[moneyBoxes.size()];
        for (int i = 0; i < moneyBoxes.size(); i++) {
            MoneyBox moneyBox = moneyBoxes.get(i);
            PrintMoneyBoxTO moneyBoxTO = new PrintMoneyBoxTO();
            moneyBoxTO.setId(moneyBox.getId());
            moneyBoxTO.setPrinterId(moneyBox.getPrinterId());
            // A printer id of 0 marks a money box wired directly, which gets a fixed label. A
            // non-zero id with no matching printer leaves printerName unset.
            if (moneyBox.getPrinterId() != 0) {
                for (Printer printer : printers) {
                    if (printer.getId() == moneyBox.getPrinterId()) {
                        moneyBoxTO.setPrinterName(printer.getName());
                        break;
                    }
                }
            } else {
                moneyBoxTO.setPrinterName("直连钱箱");   // 直连钱箱
            }
            moneyBoxTOs[i] = moneyBoxTO;
        }
        // Arrays.sort uses PrintMoneyBoxTO's natural ordering, so the type must be Comparable.
        // Indexes are assigned after sorting and start at 1, so three boxes get 1, 2 and 3 in
        // sorted order, not input order.
        Arrays.sort(moneyBoxTOs);
        for (int i = 0; i < moneyBoxTOs.length; i++) {
            moneyBoxTOs[i].setIndex(i + 1);
        }
        return moneyBoxTOs;
    }

    /**
     * 将数据库Image转换为打印信息
     *
     * @param image 图片
     */
    public static PrintReceiptImageTO toPrintReceiptImageTO(ReceiptImage image) {
        PrintReceiptImageTO imageTO = new PrintReceiptImageTO();
        imageTO.setImageId(image.getImageId());
        imageTO.setImage(image.getImage());
        return imageTO;
    }

    /**
     * 将数据库Image转换为打印信息
     *
     * @param images 图片列表
     */
    public static PrintReceiptImageTO[] toPrintReceiptImageTOList(List<ReceiptImage> images) {
        // Null or empty input gives an empty array; otherwise each element maps one-to-one at the
        // same position.
        if (CollectionUtil.isNotEmpty(images)) {
            PrintReceiptImageTO[] imageTOs = new PrintReceiptImageTO[images.size()];
            for (int i = 0; i < images.size(); i++) {
                imageTOs[i] = toPrintReceiptImageTO(images.get(i));
            }
            return imageTOs;
        }
        return new PrintReceiptImageTO[0];
    }

    /**
     * 将数据库Setting转换为打印信息
     *
     * @param settings 小票设置
     * @return 打印信息
     */
    public static List<PrintReceiptSettingTO> toPrintReceiptSettingTOList(List<ReceiptSetting> settings, List<ReceiptImage> images) {
        // Null or empty settings return Collections.emptyList(), which is immutable, so callers
        // must not add to it.
        if (CollectionUtil.isNotEmpty(settings)) {
            // 图片
            Map<String, PrintReceiptImageTO> imageMap = new HashMap<>();
            if (CollectionUtil.isNotEmpty(images)) {
                for (ReceiptImage image : images) {
                    imageMap.put(image.getImageId(), toPrintReceiptImageTO(image));
                }
            }

            // 转换
            List<PrintReceiptSettingTO> settingTOList = new ArrayList<>();
            for (ReceiptSetting setting : settings) {
                PrintReceiptSettingTO settingTO = new PrintReceiptSettingTO();
                settingTO.setType(setting.getType());
                settingTO.setWidth(setting.getWidth());
                settingTO.setData(setting.getData());
                settingTO.setTime(setting.getTime());
                // Buttons and exts are set only when their arrays are non-empty; otherwise they
                // stay at the transfer object's defaults.
                if (setting.getButtons() != null && setting.getButtons().length > 0) {
                    PrintReceiptButtonTO[] buttonTOs = new PrintReceiptButtonTO[setting.getButtons().length];
                    for (int i = 0; i < setting.getButtons().length; i++) {
                        ReceiptButton button = setting.getButtons()[i];
                        PrintReceiptButtonTO buttonTO = new PrintReceiptButtonTO();
                        buttonTO.setButtonId(button.getButtonId());
                        buttonTO.setSelected(button.isSelected());
                        buttonTOs[i] = buttonTO;
                    }
                    settingTO.setButtons(buttonTOs);
                }
                if (setting.getExts() != null && setting.getExts().length > 0) {
                    PrintReceiptSettingExtTO[] extTOs = new PrintReceiptSettingExtTO[setting.getExts().length];
                    for (int i = 0; i < setting.getExts().length; i++) {
                        ReceiptSettingExt ext = setting.getExts()[i];
                        PrintReceiptSettingExtTO extTO = new PrintReceiptSettingExtTO();
                        extTO.setIndex(ext.getIndex());
                        extTO.setPosition(ext.getPosition());
                        // The image is resolved through the map built above instead of being
                        // converted again, so exts with the same imageId share one
                        // PrintReceiptImageTO instance.
                        extTO.setImage(imageMap.get(ext.getImageId()));
                        extTO.setTopTitle(ext.getTopTitle());
                        extTO.setBottomTitle(ext.getBottomTitle());
                        extTO.setText(ext.getText());
                        extTO.setFonts(ext.getFonts());
                        extTOs[i] = extTO;
                    }
                    settingTO.setExts(extTOs);
                }
                settingTOList.add(settingTO);
            }
            return settingTOList;
        }
        return Collections.emptyList();
    }

    /**
     * 将数据库Receipt转换为打印信息
     *
     * @param receiptExtraInfo 小票额外信息
     * @param settings 小票设置
     * @param images 图片
     * @return 打印信息
     */
    public static List<PrintReceiptTO> toPrintReceiptTOList(Map<String, Document> receiptExtraInfo, List<ReceiptSetting> settings, List<ReceiptImage> images) {

        // 小票设置
        List<PrintReceiptSettingTO> settingsTOs = toPrintReceiptSettingTOList(settings, images);
        // Groups the converted settings by type, keeping their input order within each group until
        // the sort below.
        Map<Integer, List<PrintReceiptSettingTO>> settingTOMap = new HashMap<>();
        if (CollectionUtil.isNotEmpty(settingsTOs)) {
            for (PrintReceiptSettingTO settingTO : settingsTOs) {
                List<PrintReceiptSettingTO> list = settingTOMap.get(settingTO.getType());
                if (list == null) {
                    list = new ArrayList<>();
                    settingTOMap.put(settingTO.getType(), list);
                }
                list.add(settingTO);
            }
        }

        // 转换
        List<PrintReceiptTO> receiptTOs = new ArrayList<>();
        // Builds one entry per ReceiptType in enum declaration order and skips every constant
        // whose printer type is TEST.
        for (ReceiptType receiptType : ReceiptType.values()) {
            if (receiptType.getType() == PrinterEnum.Type.TEST) {
                continue; // 跳过测试
            }
            PrintReceiptTO receiptTO = new PrintReceiptTO();
            receiptTO.setPrinterType(receiptType.getType().getValue());
            receiptTO.setType(receiptType.getValue());
            receiptTO.setName(receiptType.getName());

            // 小票
            Document extraInfo = receiptExtraInfo.get(receiptType.toString());
            // A failure while transforming or encoding one receipt's document is logged and leaves
            // its document unset, so the other receipt types are still returned.
            try {
                receiptTO.setDocument(CharsetUtil.toByteArray(ReceiptUtil.transformJson(extraInfo)));
            } catch (Exception e) {
                PrintLog.receipt("receiptType={}", receiptType, e);
            }

            // 按钮
            receiptTO.setButtons(ReceiptUtil.extraGet(extraInfo));

            // 小票设置
            List<PrintReceiptSettingTO> list = settingTOMap.get(receiptType.getValue());
            if (CollectionUtil.isNotEmpty(list)) {
                // Sorting in place uses PrintReceiptSettingTO's natural ordering and reorders the
                // lists held in settingTOMap. Only the element at position 0 after sorting gets
                // the flag.
                Collections.sort(list);
                list.get(0).setLast(true); // 标记最近设置
                receiptTO.setSettings(list.toArray(new PrintReceiptSettingTO[0]));
            }
            receiptTOs.add(receiptTO);
        }
        return receiptTOs;
    }


    /**
     * 设置信息转换
     *
     * @param setting   配置信息
     * @param foodMerge 是否合并菜品
     * @return 设置TO
     */
    public static PrintSettingTO toPrintSettingTO(Setting setting, boolean foodMerge, boolean needCodeMiss) {
        PrintSettingTO settingTO = new PrintSettingTO();
        // Null arrays become empty arrays, so these three fields are never null in the result.
        settingTO.setH5Prints(setting.getH5Prints() == null ? new long[0] : setting.getH5Prints());
        settingTO.setOutPrints(setting.getOutPrints() == null ? new long[0] : setting.getOutPrints());
        settingTO.setOutPrintTypes(setting.getOutPrintTypes() == null ? new int[0] : setting.getOutPrintTypes());
        settingTO.setMergeFoodGlobal(foodMerge);
        settingTO.setMissingCode(needCodeMiss);
        return settingTO;
    }

    /**
     * 设置POSID和打印机的绑定关系
     *
     * @return 绑定信息
     */
    public static PrinterBindDeviceRsp toPrinterBindDeviceRsp(List<DevUser> devUsers, List<Printer> printers, List<PrinterBind> binds) {
        PrinterBindDeviceRsp deviceRsp = new PrinterBindDeviceRsp();

        // 设备和打印机
        List<PrinterBindDeviceTO> deviceTOList = new ArrayList<>();
        // POS devices are sorted among themselves first. Printers are then appended in input order
        // without sorting, so the result is the sorted POS entries followed by the printers.
        if (devUsers != null) {
            for (DevUser devUser : devUsers) {
                PrinterBindDeviceTO deviceTO = new PrinterBindDeviceTO();
                deviceTO.setBindType(PrinterEnum.BindType.POS.getValue());
                deviceTO.setBindId(devUser.getDevId());
                // The main device is labeled as the main cashier and every other device as an
                // auxiliary cashier.
                deviceTO.setBindName(devUser.isMain() ? "主收银" : "副收银");
                deviceTO.setBindTag(devUser.getDevName());
                deviceTOList.add(deviceTO);
            }
            Collections.sort(deviceTOList);
        }

        if (printers != null) {
            for (Printer printer : printers) {
                PrinterBindDeviceTO deviceTO = new PrinterBindDeviceTO();
                deviceTO.setBindType(PrinterEnum.BindType.PRINTER.getValue());
                // The numeric printer id is turned into a string because bindId also holds string
                // device ids.
                deviceTO.setBindId(String.valueOf(printer.getId()));
                deviceTO.setBindName(printer.getName());
                deviceTOList.add(deviceTO);
            }
        }

        // 绑定
        List<PrinterBindTO> bindTOList = new ArrayList<>();
        if (binds != null) {
            // types records each receipt type that has an explicit binding. Every entry in
            // PrinterBind.RECEIPT_TYPES without one gets a default POS binding to the master
            // device. For example, if binds cover only one type, all the other listed types are
            // bound to the master device. Null binds give an empty array with no defaults.
            Set<Integer> types = new HashSet<>();
            for (PrinterBind bind : binds) {
                bindTOList.add(new PrinterBindTO(bind.getReceiptType(), bind.getBindType(), bind.getBindId()));
                types.add(bind.getReceiptType());
            }
            // Read once before the loop, so all default bindings use the same device id.
            String devId = DeviceUtil.getMasterDeviceId();
            for (int receiptType : PrinterBind.RECEIPT_TYPES) {
                if (!types.contains(receiptType)) {
                    bindTOList.add(new PrinterBindTO(receiptType, PrinterEnum.BindType.POS.getValue(), devId));
                }
            }
        }

        // 设置
        deviceRsp.setDevices(deviceTOList.toArray(new PrinterBindDeviceTO[deviceTOList.size()]));
        deviceRsp.setBinds(bindTOList.toArray(new PrinterBindTO[bindTOList.size()]));
        return deviceRsp;
    }

    /**
     * 所有备用打印机
     *
     * @param printerSpares 打印机备份
     * @return 打印机备份
     */
    public static PrinterSpareTO[] toPrinterSpareTO(List<PrinterSpare> printerSpares) {
        // Flattens each spare record into one entry per spare id. For example, printer 5 with
        // spares [7, 9] gives (5, 7) and (5, 9), and a record with an empty spare list adds
        // nothing.
        if (CollectionUtil.isEmpty(printerSpares)) {
            return new PrinterSpareTO[0];
        }
        List<PrinterSpareTO> printerSpareTOs = new ArrayList<>();
        for (PrinterSpare spare : printerSpares) {
            for (long spareId : spare.getSparePrintIds()) {
                PrinterSpareTO spareTO = new PrinterSpareTO();
                spareTO.setPrinterId(spare.getPrintId());
                spareTO.setPrinterSpareId(spareId);
                printerSpareTOs.add(spareTO);
            }
        }
        return printerSpareTOs.toArray(new PrinterSpareTO[0]);
    }

    /**
     * 转换传输对象
     *
     * @param printer 打印机
     */
    public static PrinterTO toPrinterTO(Printer printer) {
        PrinterTO printerTO = new PrinterTO();

        // 基本信息
        printerTO.setId(printer.getId());
        printerTO.setName(printer.getName());

        // 设备ID
        printerTO.setDeviceIdOwn(printer.getDeviceIdOwn());
        printerTO.setDeviceIdSdk(printer.getDeviceIdSdk());
        printerTO.setDeviceIdUse(printer.getDeviceIdUse());

        // 打印机信息
        printerTO.setComm(printer.getComm());
        printerTO.setPuid(printer.getPuid());
        printerTO.setPuidDisplay(printer.getPuidDisplay());
        printerTO.setBrand(printer.getBrand());
        printerTO.setModel(printer.getModel());
        printerTO.setMissCode(printer.isMissCode());
        printerTO.setDriverDraw(printer.isDriverDraw());
        printerTO.setWidth(printer.getWidth());
        printerTO.setBuzzLevel(printer.getBuzzLevel());
        printerTO.setBuzzTimes(printer.getBuzzTimes());
        printerTO.setStatus(printer.getStatus());
        printerTO.setType(printer.getType());
        printerTO.setEnable(printer.isEnable());

        // 合并打印
        printerTO.setFoodMerge(printer.getFoodMerge());
        printerTO.setReceiptMerge(printer.getReceiptMerge());
        
        // 属性
        printerTO.setAreaIds(printer.getAreaIds());
        // receiptIds and receiptNums are read in parallel by index, so receiptNums must be at
        // least as long as receiptIds. A null receiptIds leaves receipts unset.
        if (printer.getReceiptIds() != null) {
            PrintReceiptTO[] receipts = new PrintReceiptTO[printer.getReceiptIds().length];
            for (int i = 0; i < printer.getReceiptIds().length; i++) {
                PrintReceiptTO receiptTO = new PrintReceiptTO();
                ReceiptType receiptType = ReceiptType.valueOf(printer.getReceiptIds()[i]);
                receiptTO.setType(printer.getReceiptIds()[i]);
                receiptTO.setCount(printer.getReceiptNums()[i]);
                // When ReceiptType.valueOf returns null, the name falls back to an empty string
                // while the raw type id is kept.
                receiptTO.setName(receiptType == null ? "" : receiptType.getName());
                receipts[i] = receiptTO;
            }
            printerTO.setReceipts(receipts);
        }
        printerTO.setCategoryIds(printer.getCategoryIds());

        // 临时ID
        printerTO.setTempId(printer.getTempId());
        printerTO.setCreateTime(printer.getCreateTime());
        return printerTO;
    }

    /**
     * 转换传输对象
     *
     * @param printers 打印机
     */
    public static List<PrinterTO> toPrinterTOList(List<Printer> printers) {
        List<PrinterTO> printerTOList = new ArrayList<>();
        // Null input gives an empty list, not null.
        if (printers != null) {
            for (Printer printer : printers) {
                printerTOList.add(toPrinterTO(printer));
            }
        }
        return printerTOList;
    }

    /**
     * 转换延迟任务
     *
     * @param scheduleJob 延迟任务
     * @param printer     打印机
     * @param isTestPrint 是否按周期重试
     */
    public static ScheduleJob toScheduleJob(ScheduleJob scheduleJob, Printer printer, boolean isTestPrint) {
        // The payload must be an EventJobSchedule, or the cast throws ClassCastException. The
        // rebuilt job takes the master printer id and the original schedule's createTime, so
        // re-targeting it to another printer keeps the primary printer and the first creation
        // time.
        EventJobSchedule job = (EventJobSchedule) scheduleJob.getData();
        Job jobDb = new Job();
        jobDb.setJobId(job.getJobId());
        jobDb.setData(job.getData());
        jobDb.setPrinterId(job.getPrinterIdMaster());
        jobDb.setPrintType(job.getPrintType());
        jobDb.setPrintId(job.getPrintId());
        jobDb.setReceiptType(job.getReceiptType());
        jobDb.setImageIds(job.getImageIds());
        jobDb.setCreateTime(scheduleJob.getCreateTime());
        return toScheduleJob(jobDb,printer,isTestPrint);
    }

    /**
     * 转换延迟任务
     *
     * @param jobId     任务ID
     * @param data      小票内容
     * @param imageIds  图片ID
     * @param printer   打印机
     */
    public static ScheduleJob toScheduleJob(String jobId, String data, String[] imageIds, Printer printer) {
        // Always builds a test-print job on the given printer and passes false, so the schedule
        // uses TIMES retry with a value of 1.
        Job job = new Job();
        job.setJobId(jobId);
        job.setPrintType(PrintType.TEST.getValue());
        job.setData(data);
        job.setPrinterId(printer.getId());
        job.setImageIds(imageIds);
        job.setCreateTime(Clock.now());
        return toScheduleJob(job, printer, false);
    }

    /**
     * 转换打印任务
     *
     * @param jobs 打印任务
     */
    public static PrintJobTO[] toPrintJobTO(List<Job> jobs, List<Printer> printer) {
        // Null or empty jobs give an empty array; each job is resolved against the same printer
        // list.
        if (CollectionUtil.isEmpty(jobs)) {
            return new PrintJobTO[0];
        }
        PrintJobTO[] printJobTOs = new PrintJobTO[jobs.size()];
        for (int i = 0; i < jobs.size(); i++) {
            printJobTOs[i] = toPrintJobTO(jobs.get(i), printer);
        }
        return printJobTOs;
    }

    /**
     * 转换延迟任务
     *
     * @param job       任务
     * @param printer   打印机
     * @param isTestPrint 是否按周期重试
     */
    public static ScheduleJob toScheduleJob(Job job, Printer printer, boolean isTestPrint) {
        ScheduleJob scheduleJob = new ScheduleJob();
        // The pipeline comes from the printer, so jobs for the same printer share one queue.
        scheduleJob.setPipelineId(printer.getPipline());  // 使用打印机队列
        scheduleJob.setJobId(job.getJobId());
        scheduleJob.setCreateTime(job.getCreateTime());
        // 调度器自动重试策略
        scheduleJob.setRetryType(isTestPrint ? ScheduleJob.RetryType.PERIOD : ScheduleJob.RetryType.TIMES);
        scheduleJob.setRetryValue(isTestPrint ? 30 * 60 * 1000L : 1); // 30分钟
        // 任务数据
        EventJobSchedule eventJob = new EventJobSchedule();
        eventJob.setJobId(job.getJobId());
        // The test flag comes from the job's print type, not from isTestPrint, so the two can
        // differ.
        eventJob.setTest(job.getPrintType() == PrintType.TEST.getValue());
        eventJob.setData(job.getData());
        eventJob.setDevId(printer.getDeviceIdSdk());
        // 打印机数据
        eventJob.setPuid(printer.getPuid());
        eventJob.setBrand(printer.getBrand());
        eventJob.setModel(printer.getModel());
        eventJob.setWidth(printer.getWidth());
        // Cashier-type printers get a buzz level and buzz count of 0; every other type keeps its
        // configured values.
        eventJob.setBuzzLevel(printer.getType() == PrinterEnum.Type.CASHIER.getValue() ? 0 : printer.getBuzzLevel()); // 收银机不蜂鸣
        eventJob.setBuzzTimes(printer.getType() == PrinterEnum.Type.CASHIER.getValue() ? 0 : printer.getBuzzTimes()); // 收银机不蜂鸣
        // Label-type printers get both the TSPL and bitmap flags set to true; all other types get
        // false for both.
        eventJob.setTspl(printer.getType() == PrinterEnum.Type.LABEL.getValue());
        eventJob.setBitmap(printer.getType() == PrinterEnum.Type.LABEL.getValue());
        // 任务参数数据
        eventJob.setImageIds(job.getImageIds());
        // The master id comes from the job and the current id from the printer argument, so they
        // differ when a spare printer runs the job.
        eventJob.setPrinterIdMaster(job.getPrinterId()); // 主备打印机
        eventJob.setPrinterIdCurrent(printer.getId());
        // Print type, print id and receipt type are copied only for non-test jobs; test jobs leave
        // them at the event's defaults.
        if (job.getPrintType() != PrintType.TEST.getValue()) {
            // 非测试打印
            eventJob.setPrintType(job.getPrintType());
            eventJob.setPrintId(job.getPrintId());
            eventJob.setReceiptType(job.getReceiptType());
        }
        scheduleJob.setData(eventJob);
        return scheduleJob;
    }
}
