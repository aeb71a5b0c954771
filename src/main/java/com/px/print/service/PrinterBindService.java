package com.px.print.service;

import com.px.print.common.device.DeviceContext;
import com.px.print.domain.PrinterBind;

import java.util.List;

/**
 * 打印机绑定
 *
 */
public interface PrinterBindService {

    /**
     * 根据设备id删除pos的打印机绑定
     * @param ip
     */
    void deletePosDevice(String ip);

    /**
     * 查询打印机绑定
     * @param deviceType
     * @param deviceId
     * @return
     */
    List<PrinterBind> queryBind(int deviceType, String deviceId);

    /**
     * 保存打印机绑定
     * @param context
     * @param printerBinds
     */
    void saveBind(DeviceContext context, List<PrinterBind> printerBinds);

}
