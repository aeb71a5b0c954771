/*
 * Manages the local printer records for a calling device: add, update, enable, set use, delete,
 * status reports, listing with a one-off puid migration, and backup/recovery. The mutating calls
 * run through handle, which first applies device-type rules and stamps the owner type. It then
 * runs, per action, the ownership check (handleDeviceId), the merge of records describing the same
 * physical printer (handleSame), per-type resets (handleType) and name de-duplication
 * (handleName). These steps edit the passed Printer in place before the DAO writes it. Most writes
 * end with a 401 "print-printer-manage" refresh event, while status reports are queued by
 * device-and-puid key and written later by the queue's consumer.
 */
package com.px.print.service.impl;

import com.px.ErrorCode;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.device.EventUtil;
import com.px.print.common.exception.BizException;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.common.monitor.Monitor;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.CharsetUtil;
import com.px.print.dao.JobDao;
import com.px.print.dao.MoneyBoxDao;
import com.px.print.dao.PrinterBindDao;
import com.px.print.dao.PrinterDao;
import com.px.print.dao.PrinterSpareDao;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterBind;
import com.px.print.manager.bo.DelayMergeJob;
import com.px.print.service.PrinterService;
import com.sankuai.sjst.print.receipt.collection.DelayMerge;
import com.sankuai.sjst.print.receipt.collection.DelayMergeConsumer;
import com.sankuai.sjst.print.receipt.collection.DelayMergeQueue;
import com.sankuai.sjst.print.receipt.schedule.ScheduleJob;
import com.sankuai.sjst.print.receipt.schedule.ScheduleManager;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import unnamed.ArrayUtils3;
import unnamed.ObjectUtils2;

public class PrinterServiceImpl implements PrinterService {

    /**
     * Delay handed to every status job that updateStatus puts on updateStatusQueue.
     */
    public static final int          changeDelay = 2000;
    /** 打印机Dao */
    public              PrinterDao   printerDao;
    /** 备用打印机Dao */
    public              PrinterSpareDao printerSpareDao;
    /** 打印机关联Dao */
    public              PrinterBindDao  printerBindDao;
    /** 钱箱Dao */
    public              MoneyBoxDao  moneyBoxDao;
    /** 作业Dao */
    public              JobDao    jobDao;
    /** 更新状态队列 */
    public              DelayMergeQueue updateStatusQueue;

    public PrinterServiceImpl(PrinterDao printerDao, PrinterSpareDao printerSpareDao, PrinterBindDao printerBindDao,
                              MoneyBoxDao moneyBoxDao, JobDao jobDao) {
        this.printerDao = printerDao;
        this.printerSpareDao = printerSpareDao;
        this.printerBindDao = printerBindDao;
        this.moneyBoxDao = moneyBoxDao;
        this.jobDao = jobDao;
        // The consumer is the only place status reaches the database: it writes the queued
        // PrinterTO's status, keyed by SDK device id and puid, then emits a 402 status event with
        // the same object.
        updateStatusQueue = new DelayMergeQueue(new DelayMergeConsumer<String, PrinterTO>() {

            @SuppressWarnings("unchecked")
            @Override
            public void consume(DelayMerge<String, PrinterTO> delayMerge) {
                PrinterTO printerTO = delayMerge.getData();
                printerDao.updateStatus(printerTO.getDeviceIdSdk(), printerTO.getPuid(), printerTO.getStatus());
                EventUtil.sendEvent("print-printer-status", 402, printerTO);
            }
        });
        PrintLog.init("PrinterService constructed");
    }

    /**
     * 处理手持设备
     * 1. 如果有相同身份的，删掉原有的多余的
     * 2. 添加新的
     *
     * @param deviceCtx
     * @param printer
     * @param printers
     */
    private void addHandPos(DeviceContext deviceCtx, Printer printer, Printer[] printers) {
        // Gathers existing records whose owner type and owner id both equal the calling
        // handheld's.
        List<Printer> handPoss = new ArrayList<Printer>();
        for (Printer printerCmp : printers) {
            if (printerCmp.getDeviceTypeOwn() == deviceCtx.getDeviceType() &&
                    ObjectUtils2.equalsSafe(printerCmp.getDeviceIdOwn(), deviceCtx.getDeviceId())) {
                handPoss.add(printerCmp);
            }
        }
        // Zero matches: the new printer is inserted. One match: that record is kept as is and
        // nothing is written. Two or more: all of them are deleted and the new printer is
        // inserted, so exactly one record remains, e.g. 3 matches give 3 deletes plus 1 insert.
        if (handPoss.size() > 1) {
            printerDao.deleteBatch(handPoss.toArray(new Printer[handPoss.size()]));
        }
        if (handPoss.size() != 1) {
            printerDao.insert(printer);
        }
    }

    private void handle(PrinterService.PrinterAction action, DeviceContext deviceCtx, long printerId, Printer printer,
                        Printer oldPrinter, Printer[] printers) {

        // add and the single-record actions pass the same object as printer and oldPrinter, so for
        // them this only catches a missing record.
        if (printer == null || oldPrinter == null) {
            PrintLog.printerManage("action={}, deviceId={}, printerId={}, 打印机不存在", action, deviceCtx.getDeviceId(),
                    printerId);
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }
        // Runs before the switch, so actions with no case below (UPDATE_USE, UPDATE_DISPLAY_PUID,
        // UPGRADE) still get the device-type check and the owner-type stamp.
        handleDeviceType(action, deviceCtx, printer);
        switch (action) {
            case ADD: {
                handleDeviceId(action, deviceCtx, printer, oldPrinter);
                handleSame(action, deviceCtx, printer, printers);
                handleType(action, deviceCtx, printer);
                handleName(action, deviceCtx, printer, printers);
                break;
            }
            case UPDATE: {
                handleDeviceId(action, deviceCtx, printer, oldPrinter);
                handleSame(action, deviceCtx, printer, printers);
                handleType(action, deviceCtx, printer);
                handleName(action, deviceCtx, printer, printers);
                break;
            }
            case UPDATE_ENABLE: {
                handleDeviceId(action, deviceCtx, printer, oldPrinter);
            }
            case DELETE: {
                handleDeviceId(action, deviceCtx, printer, oldPrinter);
                break;
            }
        }
    }

    private void handleDeviceId(PrinterService.PrinterAction action, DeviceContext deviceCtx, Printer printer,
                                Printer oldPrinter) {
        deviceCtx.getDeviceType();
        String deviceId = deviceCtx.getDeviceId();

        // On ADD the caller becomes owner. Network printers are attached to the master device's
        // SDK id, others to the caller's, and only a cashier printer starts with the caller in its
        // use list.
        if (action == PrinterAction.ADD) {
            printer.setDeviceIdOwn(deviceId);
            if (PrinterEnum.Comm.valueOf(printer.getComm()).isNet()) {
                printer.setDeviceIdSdk(DeviceUtil.getMasterDeviceId());
            } else {
                printer.setDeviceIdSdk(deviceId);
            }
            if (printer.getType() == PrinterEnum.Type.CASHIER.getValue()) {
                printer.setDeviceIdUse(new String[]{deviceId});
            } else {
                printer.setDeviceIdUse(new String[0]);
            }

        } else if (action == PrinterAction.UPDATE) {
            // UPDATE inherits the stored owner, so the check at the end rejects any caller that is
            // not the original owner.
            printer.setDeviceIdOwn(oldPrinter.getDeviceIdOwn());
            if (PrinterEnum.Comm.valueOf(printer.getComm()).isNet()) {
                printer.setDeviceIdSdk(DeviceUtil.getMasterDeviceId());
            } else {
                printer.setDeviceIdSdk(oldPrinter.getDeviceIdOwn());
            }

            printer.setDeviceIdUse(oldPrinter.getDeviceIdUse());
            // 改为收银打印机时，设备使用为当前设备
            if (oldPrinter.getType() != PrinterEnum.Type.CASHIER.getValue() &&
                    printer.getType() == PrinterEnum.Type.CASHIER.getValue()) {
                printer.setDeviceIdUse(new String[]{deviceId});
            }
        }

        // ADD always passes because the owner was just set to the caller. UPDATE_ENABLE and
        // UPDATE_USE compare the stored owner, and DELETE is exempt.
        if (action != PrinterAction.DELETE && !ObjectUtils2.equalsSafe(printer.getDeviceIdOwn(), deviceId)) {
            // 判断身份的时候，如果身份不同 则 禁止操作
            PrintLog.printerManage("action={}, deviceId={}, printer={}, 设备无权修改打印机", action, deviceId, printer);
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_ALLOWE);
        }
    }

    private void handleDeviceType(PrinterService.PrinterAction action, DeviceContext deviceCtx, Printer printer) {
        int deviceType = deviceCtx.getDeviceType();

        switch (action) {
            case ADD: {
                // A handheld adding a printer gets fixed settings: cashier type, enabled, normal
                // food merge, and every receipt type with a count of 1 for each of four entries.
                if (DeviceUtil.isHandPos(deviceType)) {
                    printer.setType(PrinterEnum.Type.CASHIER.getValue());
                    printer.setEnable(true);
                    printer.setFoodMerge(PrinterEnum.FoodMerge.NOMAL.getValue());
                    printer.setReceiptIds(PrinterBind.RECEIPT_TYPES); // 添加所有小票
                    printer.setReceiptNums(new int[]{1, 1, 1, 1});
                }
                break;
            }
            case UPDATE_ENABLE:
            case DELETE:
            case UPDATE:
            case UPDATE_USE:
            case UPDATE_DISPLAY_PUID: // 添加删除修改时，禁止对手持操作.
            case UPGRADE: {
                // Every action other than ADD is refused unless the caller's device type is 1.
                if (deviceType != 1) {
                    throw new BizException(ErrorCode.PRINT_PRINTER_NO_ALLOWE);
                }
                break;
            }
        }
        // Stamped on the passed object for every action that gets here; updateEnable and updateUse
        // then persist it.
        printer.setDeviceTypeOwn(deviceType);
    }

    private void handleName(PrinterService.PrinterAction action, DeviceContext deviceCtx, Printer printer,
                            Printer[] printers) {
        int deviceType = deviceCtx.getDeviceType();
        // Only device type 1 has its name cleaned; handhelds get the fixed name below, and other
        // types keep what was sent.
        if (deviceType == 1) {
            String nameFix = printer.getName();
            if (StringUtil.isBlank(printer.getName())) {
                // A blank name falls back to the type's own name.
                nameFix = PrinterEnum.Type.valueOf(printer.getType()).getName();
            } else {
                // 处理不合法字符
                nameFix = CharsetUtil.filterIllegalChar(printer.getName());
            }
            String nameBase = nameFix;
            int duplicateIndex = 1;
            // 修复后的名字和数据库内的重复
            boolean isNameRepeat;
            // Each pass rebuilds the candidate from nameBase, so suffixes never stack. With "A"
            // and "A01" already taken by other ids the loop ends at "A02". The printer's own
            // record is skipped by its id.
            do {
                isNameRepeat = false;
                for (Printer o : printers) {
                    if (!ObjectUtils2.equalsSafe(printer.getId(), o.getId()) && ObjectUtils2.equalsSafe(o.getName(),
                            nameFix)) {
                        isNameRepeat = true;
                        break;
                    }
                }
                if (isNameRepeat) {
                    // Base "A" taken gives "A01", then "A02" up to "A09"; index 10 gives "A10",
                    // because only indexes below 10 are zero-padded.
                    nameFix = nameBase + (duplicateIndex < 10 ? "0" + duplicateIndex : duplicateIndex);
                    duplicateIndex++;
                }
            } while (isNameRepeat);
            printer.setName(nameFix);
        } else if (DeviceUtil.isHandPos(deviceType)) {
            // 手持设备的打印机名称固定
            printer.setName("本机内置打印机");
        }
    }

    /**
     * 处理与同类物理型号打印机关系
     *
     * @param action
     * @param deviceCtx
     * @param printer
     * @param printers
     */
    private void handleSame(PrinterService.PrinterAction action, DeviceContext deviceCtx, Printer printer,
                            Printer[] printers) {
        // The comm type decides how two records are judged to be the same printer.
        PrinterEnum.Comm comm = PrinterEnum.Comm.valueOf(printer.getComm());
        List<Printer> samePrinters = new ArrayList<Printer>();
        // 判断要添加的数据是否与库里的数据相同 或者有关系
        for (Printer o : printers) {
            PrinterEnum.Comm oComm = PrinterEnum.Comm.valueOf(o.getComm());
            // Two network printers match on display puid. Any other pairing matches through
            // isSamePhysical on the stored SDK device id and puid.
            if (comm.isNet() && oComm.isNet()) {
                if (ObjectUtils2.equalsSafe(o.getPuidDisplay(), printer.getPuidDisplay())) {
                    // Same comm, or an incoming NSD, means the incoming comm data is copied onto
                    // the stored record, which is queued for update.
                    if (oComm == comm) {
                        handleSame(printer, o);
                        samePrinters.add(o);
                    } else if (comm == PrinterEnum.Comm.NSD) {
                        handleSame(printer, o);
                        samePrinters.add(o);
                    } else {
                        // 库里的打印机已是NSD，以库里的为准
                        handleSame(o, printer);
                        PrintLog.printerManage("action={}, deviceId={}, printer={}, 被升级为NSD", action,
                                deviceCtx.getDeviceId(), printer);
                    }

                }
            } else {
                if (printer.isSamePhysical(o.getDeviceIdSdk(), o.getPuid())) {
                    handleSame(printer, o);
                    samePrinters.add(o);
                }
            }
        }
        if (!samePrinters.isEmpty()) {
            PrintLog.printerManage("action={}, deviceId={}, printer={}, sames={}, 处理相同的打印机", action,
                    deviceCtx.getDeviceId(), printer, samePrinters);
            // Only the stored records that were changed are written here; the incoming printer is
            // written later by the caller.
            printerDao.updateBatch(samePrinters.toArray(new Printer[samePrinters.size()]));
        }
    }

    /**
     * 处理和新类型或新型号相关的问题
     *
     * @param action
     * @param deviceCtx
     * @param printer
     */
    private void handleType(PrinterService.PrinterAction action, DeviceContext deviceCtx, Printer printer) {
        PrinterEnum.Type type = PrinterEnum.Type.valueOf(printer.getType());
        // Runs after handleDeviceId, so the kitchen and label cases clear the use list that step
        // set. Types with no case here are left unchanged.
        switch (type) {
            case CASHIER: {
                printer.setReceiptMerge(PrinterEnum.ReceiptMerge.MERGE.getValue());
                printer.setCategoryIds(null);
                // 置空模板
                printer.setTempId(-1);
                // 收银打印机更换为不可绘制
                printer.setDriverDraw(false);
                break;
            }
            case KITCHEN: {
                // 厨打清空设备使用记录
                printer.setDeviceIdUse(null);
                // 厨打 不支持驱动绘制
                printer.setDriverDraw(false);
                break;
            }
            case LABEL: {
                // 标签打印机清空设备使用记录
                printer.setDeviceIdUse(null);
                printer.setReceiptMerge(PrinterEnum.ReceiptMerge.SPLIT_CATEGORY.getValue());
                // 置空模板
                printer.setTempId(-1);
                // 只有驱动标签打印机保留驱动绘制设置
                if (printer.getComm() != PrinterEnum.Comm.DRIVE.getValue()) {
                    printer.setDriverDraw(false);
                }
                break;
            }
        }
    }

    @Override
    public void add(DeviceContext deviceCtx, Printer printer) {
        // Any exception, including the BizException thrown by handle, is logged and not rethrown.
        // The commit runs in finally whether or not the steps finished.
        try {
            printerDao.beginTransaction();
            // The full list is read inside the transaction because the merge, name and handheld
            // steps all compare against it.
            Printer[] printers = printerDao.listAll();
            handle(PrinterService.PrinterAction.ADD, deviceCtx, printer.getId(), printer, printer,
                    printers);
            // A handheld goes through addHandPos and no refresh event is sent for it.
            if (DeviceUtil.isHandPos(deviceCtx.getDeviceType())) {
                addHandPos(deviceCtx, printer, printers);
            } else {
                printerDao.insert(printer);
                EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);
            }
        } catch (Exception e) {
            PrintLog.printerManage("add", e);
        } finally {
            printerDao.commitTransaction();
        }
    }

    @Override
    public Printer[] backup() {
        return printerDao.listAll();
    }

    @Override
    public void delete(DeviceContext deviceCtx, long printerId) {
        // A missing id makes handle throw before anything is deleted. The empty list skips the
        // merge and name steps that DELETE does not run.
        Printer printer = printerDao.queryById(printerId);
        handle(PrinterService.PrinterAction.DELETE, deviceCtx, printerId, printer, printer, new Printer[0]);

        {
            // Deletes by a probe object that carries only the id.
            Printer printerWhere = new Printer();
            printerWhere.setId(printerId);
            printerDao.delete(printerWhere);
        }
        // 删除关联的备用打印机
        printerSpareDao.delete(printerId);
        // 删除打印机关联的打印信息
        printerBindDao.deleteByBind(PrinterEnum.BindType.PRINTER.getValue(), String.valueOf(printer.getId()));
        // 删除打印机关联的钱箱
        moneyBoxDao.deleteByPrinterId(printerId);
        // 删除作业.
        jobDao.delete(printerId);
        // 删除相应定时任务
        List<ScheduleJob> scheduleJobs = new LinkedList<ScheduleJob>();
        // Jobs are looked up by the printer's pipeline and kept only when their EventJobSchedule
        // names this printer as master. The cast assumes every job in that pipeline carries such
        // data.
        for (ScheduleJob job : ScheduleManager.getInstance().queryJob(printer.getPipline())) {
            EventJobSchedule schedule = (EventJobSchedule) job.getData();
            if (schedule.getPrinterIdMaster() == printerId) {
                scheduleJobs.add(job);
            }
        }
        ScheduleManager.getInstance().removeJob(scheduleJobs);
        // 通知刷新
        EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);
    }

    @Override
    public List<Printer> queryList() {
        Printer[] printers = printerDao.listAll();
        // Arrays.asList returns a fixed-size list backed by the DAO's array, so callers cannot add
        // or remove items.
        return Arrays.asList(printers);
    }

    @Override
    public Printer queryOne(long printerId) {
        Printer printer = printerDao.queryById(printerId);
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }
        return printer;
    }

    @Override
    public void recovery(Printer[] printers, String[] deviceIds) {
        // A null or empty argument is a no-op, so nothing is replaced.
        if (deviceIds == null || deviceIds.length <= 0 || printers == null || printers.length <= 0) {
            return;
        }
        List<Printer> printerList = new ArrayList<Printer>();
        // 全部设备的数据
        for (Printer printer : printers) {
            // 找到当前的数据
            if (ArrayUtils3.indexOfObject(deviceIds, printer.getDeviceIdOwn()) >= 0) {
                printerList.add(printer);
            }
        }
        if (printerList.size() > 0) {
            printerDao.replaceAll(printerList.toArray(new Printer[0]));
        }
    }

    @Override
    public void update(DeviceContext deviceCtx, Printer printer) {
        Printer[] printers = printerDao.listAll();
        Printer oldPrinter = null;
        // The full list is kept because handle needs it, so the old record is found by scanning it
        // rather than by querying the id.
        for (Printer old : printers) {
            if (old.getId() == printer.getId()) {
                oldPrinter = old;
            }
        }
        if (oldPrinter == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }
        // Status, enable flag and create time always come from the stored record, so an update
        // cannot change them.
        printer.setStatus(oldPrinter.getStatus());
        printer.setEnable(oldPrinter.isEnable());
        printer.setCreateTime(oldPrinter.getCreateTime());
        // NSD打印机保留原有的通讯信息
        if (oldPrinter.getComm() == PrinterEnum.Comm.NSD.getValue()) {
            printer.setComm(oldPrinter.getComm());
            printer.setPuid(oldPrinter.getPuid());
            printer.setPuidDisplay(oldPrinter.getPuidDisplay());
            printer.setBrand(oldPrinter.getBrand());
            printer.setModel(oldPrinter.getModel());
        }
        handle(PrinterService.PrinterAction.UPDATE, deviceCtx, printer.getId(), printer, oldPrinter, printers);
        printerDao.update(printer);
        // 通知刷新
        EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);

        // 更新 相关的定时任务
        List<ScheduleJob> oldSchedulejobs = new LinkedList<ScheduleJob>();
        // Unlike delete, this scans jobs from every pipeline.
        for (ScheduleJob job : ScheduleManager.getInstance().queryJob()) {
            EventJobSchedule schedule = (EventJobSchedule) job.getData();
            if (schedule.getPrinterIdMaster() == printer.getId()) {
                oldSchedulejobs.add(job);
            }
        }
        // 删除修改前老的任务
        ScheduleManager.getInstance().removeJob(oldSchedulejobs);
        // 插入新的任务
        List<ScheduleJob> newScheduleJobs = new LinkedList<ScheduleJob>();
        // Each removed job is rebuilt against the updated printer, and the periodic retry flag is
        // carried over.
        for (ScheduleJob jobOld : oldSchedulejobs) {
            newScheduleJobs.add(TOHelper.toScheduleJob(jobOld, printer,
                                                       jobOld.getRetryType() == ScheduleJob.RetryType.PERIOD));
        }
        ScheduleManager.getInstance().addJob(newScheduleJobs);
        // 添加进入监控
        Monitor.printer(printer);

    }

    @Override
    public void updateDisplayPuid(DeviceContext deviceCtx, String puid, String displayPuid) {
        String deviceId = deviceCtx.getDeviceId();
        // No ownership or type check runs here. The event fires only when the DAO reports a
        // positive count.
        if (printerDao.updateDisplayPuid(deviceId, puid, PrinterEnum.Comm.NSD.getValue(), displayPuid) > 0) {
            // 通知刷新
            EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);
        }
    }

    @Override
    public void updateEnable(DeviceContext deviceCtx, long printerId, boolean enable) {
        Printer printer = printerDao.queryById(printerId);
        // Checks device type 1 and ownership, and stamps the owner type, which the update below
        // then persists.
        handle(PrinterService.PrinterAction.UPDATE_ENABLE, deviceCtx, printerId, printer, printer, new Printer[0]);
        printer.setEnable(enable);
        printerDao.update(printer);
        // 通知刷新
        EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);
    }

    @Override
    public void updateStatus(DeviceContext deviceCtx, String puid, int status) {
        String dId = deviceCtx.getDeviceId();
        PrinterTO printerTO = new PrinterTO();
        printerTO.setDeviceIdSdk(dId);
        printerTO.setPuid(puid);
        printerTO.setStatus(status);
        // The key joins device id and puid, e.g. "d" and "p" give "d_p". Nothing is written here;
        // the queue's consumer does the write.
        updateStatusQueue.add(new DelayMergeJob<String, PrinterTO>(dId + "_" + puid, printerTO, changeDelay));
    }

    @Override
    public void updateUse(DeviceContext deviceCtx, long printerId, List<String> deviceIdUses) {
        Printer printer = printerDao.queryById(printerId);
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }
        // Only cashier printers carry a use list.
        if (printer.getType() != PrinterEnum.Type.CASHIER.getValue()) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_ALLOWE);
        }
        handle(PrinterService.PrinterAction.UPDATE_USE, deviceCtx, printerId, printer, printer, new Printer[0]);
        // A null list clears the use list rather than keeping the old one.
        printer.setDeviceIdUse(deviceIdUses != null ? deviceIdUses.toArray(new String[0]) : new String[0]);
        printerDao.update(printer);
        EventUtil.sendEvent("print-printer-manage", 401, PrinterTO.READER);
    }

    @Override
    public List<Printer> queryList(int deviceType) {
        // With no services the migration returns at once, so this just filters by owner type.
        return queryList(deviceType, new String[0]);
    }

    @Override
    public List<Printer> queryList(int deviceType, String[] services) {
        Printer[] printers = printerDao.listAll();
        // Migration edits the same objects before filtering, so the returned records already carry
        // the new puids.
        this.upgrade(printers, services);
        List<Printer> printerList = new ArrayList<Printer>();
        for (Printer printer : printers) {
            if (printer.getDeviceTypeOwn() == deviceType) {
                printerList.add(printer);
            }
        }
        return printerList;
    }

    @Override
    public List<Printer> queryList(int deviceType, String deviceId) {
        Printer[] printers = printerDao.listAll();
        List<Printer> printerList = new ArrayList<Printer>();
        for (Printer printer : printers) {
            // Matches both owner type and owner id; a null deviceId matches only records with a
            // null owner id.
            if (printer.getDeviceTypeOwn() == deviceType && ObjectUtils2.equalsSafe(printer.getDeviceIdOwn(), deviceId)) {
                printerList.add(printer);
            }
        }
        return printerList;
    }

    /**
     * 进行简单的迁移
     *
     * @param printers
     */
    private void upgrade(Printer[] printers, String[] services) {
        // Returns without writing when services is empty.
        if (ArrayUtil.isEmpty(services)) {
            return;
        }
        List<Printer> upgradePrinters = new ArrayList<Printer>();
        for (Printer printer : printers) {
            if (printer.isPuidOld()) {
                // The first service equal to, or starting with, the old puid replaces both puids
                // and clears the old flag. For example, puid "ABC" with services ["XYZ", "ABC-1"]
                // becomes "ABC-1".
                for (String service : services) {
                    if (ObjectUtils2.equalsSafe(service, printer.getPuid()) ||
                            service.startsWith(printer.getPuid())) {
                        printer.setPuid(service);
                        printer.setPuidDisplay(service);
                        printer.setPuidOld(false);
                        upgradePrinters.add(printer);
                        break;
                    }
                }
            }
        }
        if (!upgradePrinters.isEmpty()) {
            printerDao.updateBatch(upgradePrinters.toArray(new Printer[upgradePrinters.size()]));
        }
    }

    /**
     * 处理相同的两台打印机
     *
     * @param to 来源
     * @param db 目的
     */
    private void handleSame(Printer to, Printer db) {
        // Copies only comm, puid, display puid, brand, model and the miss-code flag from the first
        // argument to the second. The NSD branch of the list version calls this in reverse so the
        // stored data wins.
        db.setComm(to.getComm());
        db.setPuid(to.getPuid());
        db.setPuidDisplay(to.getPuidDisplay());
        db.setBrand(to.getBrand());
        db.setModel(to.getModel());
        db.setMissCode(to.isMissCode());
    }
}
