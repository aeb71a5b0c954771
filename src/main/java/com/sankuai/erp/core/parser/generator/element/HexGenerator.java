/*
 * Deprecated; maps the id "hex" to BaseTextGenerator's plain text append.
 */
package com.sankuai.erp.core.parser.generator.element;

@Deprecated
public class HexGenerator extends BaseTextGenerator {
    @Override
    public String generateId() {
        return "hex";
    }
}
