/*
 * Contract for turning laid-out receipt text and images into output of type T: init first, then
 * any number of appendText and appendBitmap calls, then toData to get the result and destroy to
 * release resources.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;

public interface DataConverter<T> {

    /**
     * 前初始化
     *
     * @param receiptInitParameter 当前小票相关参数
     * @param totalHeight          总高度
     * @param pixel                一行可打印宽度
     */
    void init(ReceiptInitParameter receiptInitParameter, int totalHeight, int pixel);

    /**
     * 添加图片
     */
    void appendBitmap(ReceiptImage image, ReceiptLayout layout);

    /**
     * 添加文字
     */
    void appendText(ReceiptText receiptText, ReceiptLayout receiptLayout);

    /**
     * 签发
     */
    T toData();

    /**
     * 析构
     */
    void destroy();

}
