/*
 * Velocity line directive #money that runs NumberDirective's shared format method with the money
 * flag set, so a missing scale defaults to 2 decimal places instead of 3.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $money 指令
 * <p>
 * 默认保留两位小数位
 * <p>
 * 例如: #$money(data, "#,###", 4, 6)
 *
 */

public class MoneyDirective extends NumberDirective {


    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        return format(true, context, writer, node);
    }

    @Override
    public String getName() {
        return "money";
    }

    @Override
    public int getType() {
        return LINE;
    }
}
