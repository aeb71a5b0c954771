package com.px.print.service;

import com.px.print.common.device.DeviceContext;
import com.px.print.domain.Printer;

import java.util.List;

/**
 * 打印机维护
 *
 */
public interface PrinterService {

    /**
     * 添加一条打印机配置，并推送到设备
     * @param context
     * @param printer
     */
    void add(DeviceContext context, Printer printer);

    /**
     * 备份
     * @return
     */
    Printer[] backup();

    /**
     * 删除一条打印机配置，并推送到设备
     * @param context
     * @param id
     */
    void delete(DeviceContext context, long id);

    /**
     * 打印机列表
     */
    List<Printer> queryList();

    /**
     * 打印机列表
     * @param type {@link com.px.print.common.constant.PrinterEnum.Type}
     */
    List<Printer> queryList(int type);

    /**
     * 打印机列表
     * @param type {@link com.px.print.common.constant.PrinterEnum.Type}
     * @param deviceId
     * @return
     */
    List<Printer> queryList(int type, String deviceId);

    /**
     * 打印机列表
     * @param type {@link com.px.print.common.constant.PrinterEnum.Type}
     * @param deviceIds
     * @return
     */
    List<Printer> queryList(int type, String[] deviceIds);

    /**
     * 查询单个打印机
     * @param id
     * @return
     */
    Printer queryOne(long id);

    /**
     * 全量恢复
     * @param printers
     * @param puids
     */
    void recovery(Printer[] printers, String[] puids);

    /**
     * 修改打印机配置，并推送到设备
     * @param context
     * @param printer
     */
    void update(DeviceContext context, Printer printer);

    /**
     * 更新打印机显示puid
     * @param context
     * @param puid
     * @param displayPuid
     */
    void updateDisplayPuid(DeviceContext context, String puid, String displayPuid);

    /**
     * 更新打印机启用禁用
     * @param context
     * @param id
     * @param enable
     */
    void updateEnable(DeviceContext context, long id, boolean enable);

    /**
     * 更新打印机状态
     * @param context
     * @param puid
     * @param status
     */
    void updateStatus(DeviceContext context, String puid, int status);

    /**
     * 修改打印机被绑定
     * @param context
     * @param printerId
     * @param oldPrinterIds
     */
    void updateUse(DeviceContext context, long printerId, List<String> oldPrinterIds);

    /**
     * 打印机操作种类
     */
    enum PrinterAction {
        /** 新增 */
        ADD,
        /** 修改信息 */
        UPDATE,
        /** 启用禁用 */
        UPDATE_ENABLE,
        /** 修改是否被使用 */
        UPDATE_USE,
        /** 状态修改 */
        UPDATE_STATUS,
        /** 显示puid修改 */
        UPDATE_DISPLAY_PUID,
        /** 升级 */
        UPGRADE,
        /** 删除 */
        DELETE,
        /**
         * The trailing semicolon lets new actions be appended, or fields and methods added to this
         * enum, without touching the DELETE line. Ordinals follow declaration order. Inserting a
         * constant in the middle therefore shifts the ordinal of every later one. That matters to
         * any code that stores or compares ordinals instead of names.
         */
        ;
    }

}
