/*
 * Behaves as DivCalculator, reporting only a different calculator id, "text".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

public class TextCalculator extends DivCalculator {

    /**
     * 指定哪个计算器处理该节点
     */
    @Override
    public String calculateId() {
        return "text";
    }

}
