/*
 * Behaves as DivCalculator unchanged, but reports the calculator id "padded".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

@Deprecated
public class PaddedCalculator extends DivCalculator {

    /**
     * 指定哪个计算器处理该节点
     */
    @Override
    public String calculateId() {
        return "padded";
    }

}
