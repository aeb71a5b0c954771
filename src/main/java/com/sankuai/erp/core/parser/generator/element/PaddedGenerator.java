/*
 * Deprecated; the id "padded" goes through BaseTextGenerator's null checks and appendText.
 */
package com.sankuai.erp.core.parser.generator.element;

/**
 * 占位标签，解析为普通文本标签
 */
@Deprecated
public class PaddedGenerator extends BaseTextGenerator {
    @Override
    public String generateId() {
        return "padded";
    }
}
