package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintSet;
import com.px.print.to.ModifySparePrintReq;

import unnamed.UpgradePermissionCallback;

/**
 * <p>备用打印机管理功能用例接口</p>
 * 
 */
public interface SparePrintCase {
    /**
     * <p>获取备用打印机列表</p>
     * 
     * @param posCallback 获取备用打印机列表回调接口，该接口数据返回得到{@link PrintSet}的实例 
     */
    void getSparePrinterList(PosCallback<PrintSet> posCallback);
    /**
     * <p>添加备用打印机</p>
     * 
     * @param srcPrintId 主打印机Id
     * @param sparePrintId 打印机Id
     * @param posCallback 添加备用打印机回调接口，该接口数据返回得到{@link PrintSet}的实例 
     */
    void addSparePrint(long srcPrintId, long sparePrintId, PosCallback<PrintSet> posCallback, UpgradePermissionCallback vc);
    
    /**
     * <p>修改主备关系</p>
     * 
     * @param to {@link ModifySparePrintReq} 数据封装对象
     * @param posCallback 修改主备关系回调接口，该接口数据返回得到{@link PrintSet}的实例 
     */
    void modifySparePrint(ModifySparePrintReq to, PosCallback<PrintSet> posCallback, UpgradePermissionCallback vc);
    
    /**
     * <p>删除备用打印机</p>
     * 
     * @param srcPrintId 主打印机Id
     * @param sparePrintId 打印机Id
     * @param posCallback 删除备用打印机回调接口，该接口数据返回得到{@link PrintSet}的实例 
     */
    void removeSparePrint(long srcPrintId, long sparePrintId, PosCallback<PrintSet> posCallback);
}
