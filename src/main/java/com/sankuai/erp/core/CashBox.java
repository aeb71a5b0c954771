/*
 * Opens cash drawers in two ways: by scheduling a drawer-open print job on each driver that
 * supports a driver drawer and reports OK, and by calling the injected ICashBox for a standalone
 * drawer. init must supply an ICashBox first, since each entry point throws
 * IllegalArgumentException without one.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;
import java.util.UUID;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class CashBox {
    public static ICashBox mCashBox;
    public static final Logger2 LOGGER = LoggerFactory.getLogger("CashBox");

    public static void init(ICashBox cashBox) {
        mCashBox = cashBox;
    }

    /**
     * 打开钱箱
     * 不同打印机，打开钱箱的命令不相同
     *
     * @throws PrinterException
     */
    public static void openCashBox() throws PrinterException {
        if (mCashBox == null) {
            throw new IllegalArgumentException("No IPrinterService ! You must onInit a IPrinterService");
        }

        // If openDriverCashBox throws PrinterException, the standalone drawer is not opened.
        openDriverCashBox();  //指令钱箱：即打印机子自带的钱箱
        openPosCashBox();     //串口钱箱：物理电平钱箱（不需要通过打印机，有独立的串口钱箱）
    }

    /**
     * 打开指令钱箱：即打印机子自带的钱箱
     *
     * @throws PrinterException
     */
    public static void openDriverCashBox() throws PrinterException {
        LOGGER.info("openDriverCashBox->发送驱动开钱箱任务");

        if (mCashBox == null) {
            throw new IllegalArgumentException("No IPrinterService ! You must onInit a IPrinterService");
        }

        //获取打印机
        List<Driver> drivers = DriverManager.getAllDrivers();
        // An empty or null driver list means no driver drawer is opened, and this returns
        // normally.
        if (CollectionsUtil.isEmpty(drivers)) {
            return;
        }

        for (Driver driver : drivers) {
            if (driver == null) {
                continue;
            }

            // 过滤不支持指令钱箱的打印机
            if (!mCashBox.isSupportDriverCashBox(driver)) {
                continue;
            }
            //状态过滤
            if (driver.getStatus() != DriverStatus.OK) {
                continue;
            }

            //创建开钱箱任务
            PrintJob printJob = new PrintJob();
            // The job carries the open-box flag with an empty print template and a fresh random
            // job id. It goes straight to JobManager.scheduleJob with the driver rather than
            // through the manager's addJob.
            printJob.setOpenBox(true);
            printJob.setPuid(driver.getPuid());
            printJob.setTimestamp(System.currentTimeMillis());
            printJob.setType(JobType.ESC_XML);
            printJob.setTemplate("<print></print>");
            printJob.setJobId(UUID.randomUUID().toString());
            JobManager.scheduleJob(printJob, driver);
        }
    }


    /**
     * 打开串口钱箱：物理电平钱箱（不需要通过打印机，有独立的串口钱箱）
     */
    public static void openPosCashBox() {
        if (mCashBox == null) {
            throw new IllegalArgumentException("No IPrinterService ! You must onInit a IPrinterService");
        }
        mCashBox.openCashBox();
    }

    public interface ICashBox {
        void openCashBox();

        /**
         * 驱动钱箱 是否支持
         */
        boolean isSupportDriverCashBox(Driver driver) ;
    }
}
