/*
 * Keeps money-box records per device and, on open, turns a POS device's boxes into printer puids
 * sent in one print-moneybox event. add rejects a second box for the same deviceId and printerId.
 * open resolves each box's printerId against all printers from PrinterDao and reports problems as
 * returned error codes instead of exceptions.
 */
package com.px.print.service.impl;

import com.px.ErrorCode;
import com.px.print.api.to.EventOpenMoneyBox;
import com.px.print.common.device.EventUtil;
import com.px.print.common.exception.BizException;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.CollectionUtil;
import com.px.print.dao.MoneyBoxDao;
import com.px.print.dao.PrinterDao;
import com.px.print.domain.MoneyBox;
import com.px.print.domain.Printer;
import com.px.print.service.MoneyBoxService;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱箱服务
 *
 */
public class MoneyBoxServiceImpl implements MoneyBoxService {

    public MoneyBoxDao moneyBoxDao;
    public PrinterDao printerDao;

    public MoneyBoxServiceImpl(MoneyBoxDao moneyBoxDao, PrinterDao printerDao) {
        this.moneyBoxDao = moneyBoxDao;
        this.printerDao = printerDao;
    }

    @Override
    public void add(MoneyBox box) {
        // 检查是否存在
        List<MoneyBox> list = moneyBoxDao.query(box.getDeviceId(), box.getPrinterId());
        // Any existing row for this deviceId and printerId pair makes the insert refuse with
        // PRINT_MONEY_BOX_EXIST.
        if (!list.isEmpty()) {
            PrintLog.moneyBox("钱箱已经存在, moneyBox={}", box);
            throw new BizException(ErrorCode.PRINT_MONEY_BOX_EXIST);
        }
        // 添加到数据库
        moneyBoxDao.insert(box);
    }

    @Override
    public void delete(long id) {
        // Deletion is keyed by a MoneyBox carrying only the id.
        MoneyBox box = new MoneyBox();
        box.setId(id);
        moneyBoxDao.delete(box);
    }

    @Override
    public int open(int deviceType, String deviceId) {
        // 检查设备类型, 只有POS(1)能开钱箱
        if (deviceType != 1) {
            PrintLog.moneyBox("deviceType={}, deviceId={}, 非POS不能开钱箱", deviceType, deviceId, new RuntimeException());
            // Error codes are returned, not thrown; the method returns 0 on every other path.
            return ErrorCode.PRINT_MONEY_BOX_DEVICE_TYPE_ERROR.getCode();
        }
        // 查询钱箱
        List<MoneyBox> moneyBoxList = moneyBoxDao.query(deviceId);
        if (CollectionUtil.isEmpty(moneyBoxList)) {
            PrintLog.moneyBox("deviceType={}, deviceId={}, 没有配置钱箱", deviceType, deviceId);
            return ErrorCode.PRINT_MONEY_BOX_NO_EXIST.getCode();
        }
        // 查询打印机
        Printer[] printers = printerDao.listAll();
        List<String> puids = new ArrayList<>();
        for (MoneyBox moneyBox : moneyBoxList) {
            // Example: boxes with printerIds 0, 7 and 9 where only printer 7 exists give puids
            // ["", puid of printer 7]. printerId 0 adds an empty string without a lookup, and the
            // box on printer 9 is only logged.
            if (moneyBox.getPrinterId() == 0L) {
                puids.add("");
            } else {
                String puid = null;
                for (Printer printer : printers) {
                    if (printer.getId() == moneyBox.getPrinterId()) {
                        puid = printer.getPuid();
                        break;
                    }
                }
                if (puid != null) {
                    puids.add(puid);
                } else {
                    PrintLog.moneyBox("deviceType={}, deviceId={}, moneyBox={}, 未找到对应的打印机",
                            deviceType, deviceId, moneyBox, new RuntimeException());
                }
            }
        }
        // When no box resolved, nothing is sent, yet 0 is still returned.
        if (!puids.isEmpty()) {
            // 发消息
            EventOpenMoneyBox businessSource = new EventOpenMoneyBox();
            businessSource.setPuids(puids.toArray(new String[puids.size()]));
            EventUtil.sendEvent("print-moneybox", deviceId, 404, businessSource);
        } else {
            PrintLog.moneyBox("deviceType={}, deviceId={}, 没有找到钱箱", deviceType, deviceId);
        }
        return 0;
    }

    @Override
    public List<MoneyBox> queryList(String deviceId) {
        return moneyBoxDao.query(deviceId);
    }
}
