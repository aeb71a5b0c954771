/*
 * Maps the id "qr" to BaseImageGenerator, which appends the bitmap with its layout.
 */
package com.sankuai.erp.core.parser.generator.element;

public class QrGenerator extends BaseImageGenerator {
    @Override
    public String generateId() {
        return "qr";
    }
}
