/*
 * Velocity line directive #number, and base class of #money, that formats its first argument
 * through Formater.outputNumber using an optional pattern, scale and rounding mode taken from the
 * second to fourth arguments. The format method holds the shared logic, and its money flag changes
 * only the default scale.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.IOException;
import java.io.Writer;
import java.math.RoundingMode;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $number 指令
 * <p>
 * 默认保留3位小数位，money类型默认保留2位小数位
 * <p>
 * 例如: #$number(data, "#,##0.###", 4, 6).{"#,##0.###"=DecimalFormat, 4= scale, 6=roundingMode}
 *
 */

public class NumberDirective extends Directive {

    /**
     * Writes nothing for no arguments or for a first argument that is null or false in Velocity's
     * sense; #$number(data, "#,##0.###", 4, 6) passes that pattern, scale 4 and rounding code 6 to
     * the formatter.
     */
    public boolean format(boolean money, InternalContextAdapter context, Writer writer, Node node) throws IOException {
        int argumentCount = node.jjtGetNumChildren();
        if (argumentCount == 0){
            return true;
        }
        String pattern = null;
        String value;
        Integer scale;
        RoundingMode roundingMode;
        Object patternObject = null;
        Object scaleObject = null;
        Object roundingModeObject = null;
        Object number = node.jjtGetChild(0).value(context);
        if (!node.jjtGetChild(0).evaluate(context)||number==null){
            return true;
        }
        if (argumentCount > 1) {
            patternObject = node.jjtGetChild(1).value(context);
        }
        if (argumentCount > 2) {
            scaleObject = node.jjtGetChild(2).value(context);
        }
        if (argumentCount > 3) {
            roundingModeObject = node.jjtGetChild(3).value(context);
        }

        if(patternObject!=null){
            value = patternObject.toString();
            // String.replace matches literal text, so the template text \#\# (a backslash before
            // each #) becomes ##; a pattern without it passes through unchanged.
            pattern = value.replace("\\#\\#", "##");
        }
        // An absent or null scale defaults to 2 for money and 3 otherwise; a scale that is not an
        // integer throws NumberFormatException, which the catch below does not cover.
        if (scaleObject==null&&money){
            scale=2;
        }else if(scaleObject==null){
            scale=3;
        }else {
            scale = Integer.parseInt(scaleObject.toString());
        }
        try {
            if (roundingModeObject==null){
                roundingMode=Formater.ROUNDING_MODE;
            }else {
                // RoundingMode.valueOf(int) takes the BigDecimal codes 0 to 7, so 4 gives HALF_UP
                // and 6 gives HALF_EVEN; a non-number or out-of-range code lands in the catch and
                // falls back to Formater.ROUNDING_MODE.
                roundingMode=RoundingMode.valueOf(Integer.parseInt(roundingModeObject.toString()));
            }
        }catch (Exception e){
            roundingMode=Formater.ROUNDING_MODE;
        }
        writer.write(Formater.outputNumber(money, number, pattern, scale, roundingMode));

        return true;
    }

    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        return format(false, context, writer, node);
    }

    @Override
    public String getName() {
        return "number";
    }

    @Override
    public int getType() {
        return LINE;
    }
}
