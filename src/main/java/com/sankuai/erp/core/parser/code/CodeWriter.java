package com.sankuai.erp.core.parser.code;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * 条码生成接口
 */
public interface CodeWriter {

    /**
     * 生成条码
     *
     * @param contents 需要被编码的字符集
     * @param width    图像宽度
     * @param height   图像高度
     * @param hints    编码提示
     * @return 编码结果
     * @throws WriterException 编码失败
     */
    int[] encode(String contents, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException;

}
