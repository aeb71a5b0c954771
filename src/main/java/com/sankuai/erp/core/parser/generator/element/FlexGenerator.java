/*
 * Maps the id "flex-layout" to BaseGroupGenerator, which prints the children on one line.
 */
package com.sankuai.erp.core.parser.generator.element;

/**
 * flex 生成器
 */
public class FlexGenerator extends BaseGroupGenerator {
    @Override
    public String generateId() {
        return "flex-layout";
    }
}
