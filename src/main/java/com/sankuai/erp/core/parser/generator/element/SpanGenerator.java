/*
 * Maps the id "span" to BaseTextGenerator's plain text-and-layout append.
 */
package com.sankuai.erp.core.parser.generator.element;

public class SpanGenerator extends BaseTextGenerator {
    @Override
    public String generateId() {
        return "span";
    }
}
