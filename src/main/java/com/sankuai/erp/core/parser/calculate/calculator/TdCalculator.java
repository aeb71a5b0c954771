/*
 * Uses BaseTextCalculator's text layout as is, adding a logger named TdCalculator and the
 * calculator id "td".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class TdCalculator extends BaseTextCalculator {

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger("TdCalculator");
    }

    /**
     * 指定哪个计算器处理该节点
     */
    @Override
    public String calculateId() {
        return "td";
    }

}
