package com.px.print.service;

import com.px.print.domain.PrinterSpare;

import java.util.List;

/**
 * 备用打印机配置
 *
 */
public interface PrinterSpareService {

    /**
     * 删除备用打印机配置
     * @param id
     * @param printerId
     */
    void delete(long id, long printerId);

    /**
     * 查询备用打印机配置列表
     * @return
     */
    List<PrinterSpare> queryList();

    /**
     * 根据id查询备用打印机配置
     * @param id
     */
    PrinterSpare queryOne(long id);

    /**
     * 新增打印备用打印机配置
     * @param id
     * @param printerId
     */
    void save(long id, long printerId);

    /**
     * 修改备用打印机配置
     * @param id
     * @param printerId
     * @param spareId
     * @param order
     */
    void update(long id, long printerId, long spareId, long order);

}
