/*
 * Text calculator identical to DivCalculator except that its id is "br".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

public class BrCalculator extends DivCalculator {

    @Override
    public String calculateId() {
        return "br";
    }
}
