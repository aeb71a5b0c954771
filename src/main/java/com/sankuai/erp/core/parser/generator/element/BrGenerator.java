/*
 * Maps the id "br" to BaseTextGenerator's plain text-and-layout append.
 */
package com.sankuai.erp.core.parser.generator.element;

/**
 * 换行标签解析
 */
public class BrGenerator extends BaseTextGenerator {
    @Override
    public String generateId() {
        return "br";
    }
}
