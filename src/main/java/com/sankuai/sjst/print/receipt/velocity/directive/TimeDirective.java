/*
 * Velocity line directive #time that passes its first argument and an optional pattern string to
 * Formater.outputTime and writes whatever that returns.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $time 指令
 * 例如: #$time(date, "yyyy-MM-dd HH:mm:ss")
 *
 */

public class TimeDirective extends Directive {


    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        int argumentCount = node.jjtGetNumChildren();
        if (argumentCount == 0){
            return true;
        }

        String pattern = null;
        Object object = node.jjtGetChild(0).value(context);
        // A missing, null or false first argument writes nothing, so outputTime is never handed a
        // null value.
        if (!node.jjtGetChild(0).evaluate(context)||object==null){
            return true;
        }
        Object format = null;
        if (argumentCount > 1) {
            format = node.jjtGetChild(1).value(context);
        }
        // Without a second argument, or when it evaluates to null, outputTime receives a null
        // pattern; any other value is used through its toString.
        if(format!=null){
            pattern = format.toString();
        }
        writer.write(Formater.outputTime(object, pattern));
        return true;
    }

    @Override
    public String getName() {
        return "time";
    }

    @Override
    public int getType() {
        return LINE;
    }
}
