/*
 * Holds a static Environment set by init and asks it for a BitmapDataConverter for a receipt.
 * Creating a converter before init, or when the environment returns null, throws
 * IllegalArgumentException. Class-level synchronization keeps init and creation from interleaving.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.ReceiptTransform;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;

public class BitmapConverter {

    public static Environment sEnvironment;

    public static synchronized void init(Environment env) {
        sEnvironment = env;
    }

    public static synchronized BitmapDataConverter createBitmapConverter() {
        // Uses a new default ReceiptTransform.
        return createBitmapConverter(new ReceiptTransform());
    }

    /**
     * 创建小票元素转换器
     *
     * @param receipt 小票转换对象
     * @return 元素转换器
     */
    public static synchronized BitmapDataConverter createBitmapConverter(ReceiptTransform receipt) {
        if (sEnvironment == null) {
            throw new IllegalArgumentException("No Environment!  You must onInit a Environment");
        }

        BitmapDataConverter converter = sEnvironment.getBitmapDataConverter(receipt);
        if (converter == null) {
            throw new IllegalArgumentException("No IPrintCanvas!  You must onInit a IPrintCanvas");
        }

        return converter;
    }

}
