/*
 * Concrete text calculator using all BaseTextCalculator layout, supplying only its logger and the
 * id "div".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DivCalculator extends BaseTextCalculator {

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger("DivCalculator");
    }

    @Override
    public String calculateId() {
        return "div";
    }
}
