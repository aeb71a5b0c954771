/*
 * Velocity line directive #list that joins the items of a List argument into one escaped string,
 * with an optional separator, prefix, suffix and wrap flag read from the second to fifth
 * arguments. Missing arguments keep the empty-string and false defaults; a first argument that is
 * not a List, or an empty list, writes nothing.
 */
package com.sankuai.sjst.print.receipt.velocity.directive;

import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * $list 指令
 * <p>
 * 例如：#$list(data, ", ", "[", "]", true)
 *
 */

public class ListDirective extends Directive {

    public static final String ITEM = "item";
    private static final String EMPTY_STR = "";



    @Override
    public boolean render(InternalContextAdapter context, Writer writer, Node node) throws IOException {
        String separator = EMPTY_STR;
        String prefix = EMPTY_STR;
        String suffix = EMPTY_STR;
        boolean wrap = false;

        int argumentCount = node.jjtGetNumChildren();
        if (argumentCount == 0){
            return true;
        }

        Object value = node.jjtGetChild(0).value(context);
        // Any other Collection such as a Set, or an array, is turned away here even though the
        // joining below only needs a Collection.
        if (!(value instanceof List)) {
            return true;
        }
        if (argumentCount > 1) {
            // Separator, prefix and suffix are cast to String, so these arguments must evaluate to
            // strings.
            separator = (String) node.jjtGetChild(1).value(context);
        }
        if (argumentCount > 2) {
            prefix = (String) node.jjtGetChild(2).value(context);
        }
        if (argumentCount > 3) {
            suffix = (String) node.jjtGetChild(3).value(context);
        }
        if (argumentCount > 4) {
            // Cast to Boolean, so the fifth argument must evaluate to a boolean.
            wrap = (Boolean) node.jjtGetChild(4).value(context);
        }

        Collection collection = (Collection) value;
        if (collection.isEmpty()) {
            return true;
        }

        int index = 0;
        StringBuilder result = new StringBuilder();

        // With wrap true the prefix and suffix go once around the whole list: a list of x and y
        // with ", ", "[", "]" gives [x, y]; with wrap false they go around each item, giving [x],
        // [y].
        if (wrap) {
            result.append(prefix);
            for (Object item : collection) {
                // The separator is placed before every item except the first, so it never trails.
                if (index != 0) {
                    result.append(separator);
                }
                result.append(item);
                index++;
            }
            result.append(suffix);
        } else {
            for (Object item : collection) {
                if (index != 0) {
                    result.append(separator);
                }
                result.append(prefix).append(item).append(suffix);
                index++;
            }
        }

        writer.write(Formater.escape(result.toString()));

        return true;
    }

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public int getType() {
        return LINE;
    }
}
