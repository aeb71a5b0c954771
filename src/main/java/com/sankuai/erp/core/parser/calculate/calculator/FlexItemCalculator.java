/*
 * Concrete text calculator using all BaseTextCalculator layout, supplying only its logger and the
 * id "flex-item".
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class FlexItemCalculator extends BaseTextCalculator {

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger("FlexItemCalculator");
    }

    @Override
    public String calculateId() {
        return "flex-item";
    }
}
