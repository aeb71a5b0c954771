/*
 * Velocity line directive #or that writes the first argument that is non-null and true in
 * Velocity's sense, escaped by Formater, and ignores the rest.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $or 指令
 * <p>
 * 例如：#$or(shopName, shopAddress)
 *
 */

public class OrDirective extends Directive {

    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        int argumentCount = node.jjtGetNumChildren();
        if (argumentCount == 0) {
            return true;
        }

        Object value;
        Node argumentNode;
        for (int i = 0; i < argumentCount; i++) {
            argumentNode = node.jjtGetChild(i);
            value = argumentNode.value(context);
            // Arguments are tried left to right and the loop returns on the first hit, so later
            // ones are not evaluated: #$or(shopName, shopAddress) with shopName null prints
            // shopAddress, and when none qualifies nothing is written.
            if (argumentNode.evaluate(context) && value != null) {
                writer.write(Formater.escape(value.toString()));
                return true;
            }
        }

        return true;
    }

    @Override
    public String getName() {
        return "or";
    }

    @Override
    public int getType() {
        return LINE;
    }
}
