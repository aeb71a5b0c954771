/*
 * Velocity line directive #and that writes the concatenation of all its arguments, escaped by
 * Formater, but only when every argument is non-null and true in Velocity's sense; otherwise it
 * writes nothing.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $and 指令
 * <p>
 * 例如: #$and(receiptData, "123", "456")
 *
 */

public class AndDirective extends Directive {

    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        int argumentCount = node.jjtGetNumChildren();
        StringBuilder result = new StringBuilder();
        Object value;
        Node argumentNode;
        for (int i = 0; i < argumentCount; i++) {
            argumentNode = node.jjtGetChild(i);
            value = argumentNode.value(context);
            // One failing argument returns before anything is written, so #$and(receiptData,
            // "123", "456") prints A123456 when receiptData is "A" and nothing when it is null; a
            // Boolean false also fails, because evaluate checks truth and not only presence.
            if (argumentNode.evaluate(context) && value != null) {
                result.append(value);
            } else {
                return true;
            }
        }
        writer.write(Formater.escape(result.toString()));
        return true;
    }

    @Override
    public String getName() {
        return "and";
    }

    @Override
    public int getType() {
        // LINE type means the directive takes no body and needs no #end.
        return LINE;
    }
}
