/*
 * Carries the state used to refresh a print template view: the receipt data, page count, paper
 * widths, and the parent and child button lists, with flags for whether parent and button nodes
 * exist.
 */
package com.px.print.vo;

import com.px.print.api.to.PrintReceiptTO;

import java.util.List;

import lombok.Data;

@Data
public class RefreshPrintHandleVO {

    /**
     *  信息数据
     */
    public PrintReceiptTO printReceipt;
    /**
     *  订单纸张数量
     */
    public int pageSizeCount;
    /**
     * 打印纸宽度
     */
    public String[] width;
    /**
     * 全部 子按钮 列表
     */
    public List<PrintModelButtonVO.ButtonContent> childrenList;
    /**
     * 全部 父按钮 列表
     */
    public List<String> parBtnList;
    /**
     * 是否有父节点
     */
    public boolean hasParent;
    /**
     * 是否含按钮节点
     */

    public boolean hasButton;
}
