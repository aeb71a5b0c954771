package com.sankuai.erp.core;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.PrintJob;

import java.util.List;

/**
 * One printer connection, identified by its puid. The manager resets and releases drivers.
 * getWaitingJobs lets a replacement driver take over pending jobs. When
 * isCheckDriverStatusTransmit returns true, the manager refuses new jobs unless the status is OK.
 * The manager registers exactly one status listener per driver.
 */
public interface Driver {

    Diagnosticable getDiagnosticable();

    /**
     * 获取打印机 Id
     *
     * @return 打印机Id
     */
    public String getPuid();

    /**
     * 获取打印机品牌
     *
     * @return 打印机品牌
     */
    public DriverBrand getBrand();

    /**
     * 获取打印机型号
     *
     * @return 打印机型号
     */
    public DriverModel getModel();

    /**
     * 获取打印机类型
     *
     * @return 打印机类型
     */
    public DriverType getType();

    /**
     * 获取打印机状态
     *
     * @return 打印机状态
     */
    DriverStatus getStatus();

    /**
     * 连接打印机
     */
    public void connect();

    /**
     * 释放资源，关闭打印机
     */
    public void release();

    /**
     * 重置打印机
     */
    public void reset();

    /**
     * 添加打印任务
     *
     * @param job 打印任务
     */
    public void addJob(PrintJob job);

    /**
     * 注册接收打印机状态通知
     *
     * @param listener 监听器
     */
    public void registerDriverStatusListener(OnDriverStatusListenerWrapper listener);

    /**
     * 提交异步任务
     *
     * @param task 任务
     * @return 执行结果
     */
    AssistantPlugin.Result submitAssistantTask(AssistantPlugin.Task task) throws PrinterException;

    /**
     * 设置打印机的配置信息
     *
     * @param config 配置
     */
    void setDriverConfig(DriverConfig config);

    /**
     * 检查状态，通知任务
     *
     * @return true:可通知
     */
    boolean isCheckDriverStatusTransmit();

    /**
     * 获取打印机硬件信息
     *
     * @return 硬件信息，可能为null
     */
    DriverHardWareInfo getDriverHardWareInfo();

    /**
     * 获取当前未执行的任务列表
     *
     * @return 未执行的任务列表
     */
    List<PrintJob> getWaitingJobs();
}
