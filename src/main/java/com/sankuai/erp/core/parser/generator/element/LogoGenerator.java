/*
 * Deprecated; maps the id "logo" to BaseImageGenerator's bitmap output.
 */
package com.sankuai.erp.core.parser.generator.element;

@Deprecated
public class LogoGenerator extends BaseImageGenerator {
    @Override
    public String generateId() {
        return "logo";
    }
}
