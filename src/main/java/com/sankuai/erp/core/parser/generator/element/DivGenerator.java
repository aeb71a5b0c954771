/*
 * Maps the id "div" to BaseTextGenerator's plain text-and-layout append.
 */
package com.sankuai.erp.core.parser.generator.element;

public class DivGenerator extends BaseTextGenerator {
    @Override
    public String generateId() {
        return "div";
    }
}
