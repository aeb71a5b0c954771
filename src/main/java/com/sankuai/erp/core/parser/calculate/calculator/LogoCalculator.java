/*
 * Behaves as ImageCalculator unchanged, but reports the calculator id "logo".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

@Deprecated
public class LogoCalculator extends ImageCalculator {

    /**
     * 指定哪个计算器处理该节点
     */
    @Override
    public String calculateId() {
        return "logo";
    }
}
