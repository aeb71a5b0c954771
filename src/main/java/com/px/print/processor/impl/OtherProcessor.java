/*
 * Passes the template through unchanged, wrapped in an immutable single-element list.
 */
package com.px.print.processor.impl;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.manager.bo.PrintBO;
import com.px.print.processor.Processor;
import com.px.print.template.Template;

import java.util.Collections;
import java.util.List;

/**
 * 其它处理器, 没有数据加工过程
 */
public class OtherProcessor extends Processor<Template> {

    @Override
    public List<Template> processTemplate(PrintContext ctx, ReceiptType type, PrintBO bo, Template t) {
        return Collections.singletonList(t);
    }

}
