/*
 * Maps the id "tr" to BaseGroupGenerator, so a row's cells share one line.
 */
package com.sankuai.erp.core.parser.generator.element;

/**
 * 行对象解析
 */
public class TrGenerator extends BaseGroupGenerator {
    @Override
    public String generateId() {
        return "tr";
    }
}
