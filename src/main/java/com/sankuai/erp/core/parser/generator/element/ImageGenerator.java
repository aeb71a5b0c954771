/*
 * Maps the id "img", the elementId that BaseImageGenerator converts to gray.
 */
package com.sankuai.erp.core.parser.generator.element;

public class ImageGenerator extends BaseImageGenerator {
    @Override
    public String generateId() {
        return "img";
    }
}
