/*
 * Manages printer bindings per device through PrinterBindDao. queryBind filters all stored
 * bindings in memory by device type and id. saveBind replaces one receipt type's bindings for the
 * calling device inside a DAO transaction.
 */
package com.px.print.service.impl;

import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.log.PrintLog;
import com.px.print.dao.PrinterBindDao;
import com.px.print.dao.PrinterDao;
import com.px.print.domain.PrinterBind;
import com.px.print.service.PrinterBindService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ObjectUtils2;

/**
 * 打印机绑定
 *
 */
public class PrinterBindServiceImpl implements PrinterBindService {

    public PrinterBindDao printerBindDao;
    public PrinterDao printerDao;

    public PrinterBindServiceImpl(PrinterBindDao printerBindDao, PrinterDao printerDao) {
        this.printerBindDao = printerBindDao;
        this.printerDao = printerDao;
    }

    @Override
    public void deletePosDevice(String ip) {
        // The ip argument is used as the device id under the POS bind type.
        printerBindDao.deleteByBind(PrinterEnum.BindType.POS.getValue(), ip);
    }

    @Override
    public List<PrinterBind> queryBind(int deviceType, String deviceId) {
        List<PrinterBind> list = new ArrayList<>();
        PrinterBind[] all = printerBindDao.listAll();
        // A null array from the DAO yields an empty list.
        if (all != null) {
            for (PrinterBind bind : all) {
                if (bind.getDeviceType() == deviceType && ObjectUtils2.equalsSafe(bind.getDeviceId(), deviceId)) {
                    list.add(bind);
                }
            }
        }
        return list;
    }

    @Override
    public void saveBind(DeviceContext context, List<PrinterBind> printerBinds) {
        try {
            // 开启事务
            printerBindDao.beginTransaction();
            // 去重
            Set<PrinterBind> set = new HashSet<>();
            // Duplicates are dropped by PrinterBind's equals and hashCode.
            set.addAll(printerBinds);
            // 清空
            int receiptType = printerBinds.get(0).getReceiptType();
            // The receipt type comes from the first element, so all passed binds are expected to
            // share it; an empty list makes get(0) throw, which the catch logs and rethrows.
            printerBindDao.deleteByReceiptType(context.getDeviceType(), context.getDeviceId(), receiptType);
            // 插入
            printerBindDao.insertBatch(set.toArray(new PrinterBind[set.size()]));
        } catch (Exception e) {
            PrintLog.printerManage("saveBind, deviceType={}, deviceId={}, printerBinds={}",
                    context.getDeviceType(), context.getDeviceId(), printerBinds, e);
            // Failures are logged with the device and binds, then rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            printerBindDao.commitTransaction();
        }
    }

}
