/*
 * Binds the id "barcode" to the image output of BaseImageGenerator.
 */
package com.sankuai.erp.core.parser.generator.element;

/**
 * 条形码生成器
 */
public class BarcodeGenerator extends BaseImageGenerator {
    @Override
    public String generateId() {
        return "barcode";
    }
}
