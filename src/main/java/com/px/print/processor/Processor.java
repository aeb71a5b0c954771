/*
 * Turns one template into the list of receipts to print: it reads the printer's receipt count for
 * the type, hands a cloned template to the subclass's processTemplate, then repeats each result
 * count times.
 */
package com.px.print.processor;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.CloneUtil;
import com.px.print.manager.bo.PrintBO;
import com.px.print.template.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 打印单据处理器基类
 *
 */
public abstract class Processor<T extends Template> {

    /**
     * 单据处理方法
     *
     * @param context 打印上下文
     * @param type 票据类型
     * @param printBO 打印实体对象
     * @param template 模板
     * @return List
     */
    public List<T> process(PrintContext context, ReceiptType type, PrintBO printBO, T template) {
        // 票据打印个数
        int printCount = printBO.getPrinter().getReceiptCount(type);
        // A count of zero or less is logged and yields an immutable empty list, skipping
        // processTemplate.
        if (printCount <= 0) {
            PrintLog.printProcess(context.getPrintId(), type, printBO, "票据个数={}, 打印机未设置该票据", printCount);
            return Collections.emptyList();
        }
        // 处理实际的模板数据
        List<T> processedList = this.processTemplate(context, type, printBO, CloneUtil.clone(template));
        // 按票据个数重复添加模板
        List<T> printList = new ArrayList<>(processedList.size() * printCount);
        for (T processed : processedList) {
            for (int i = 0; i < printCount; ++i) {
                // Adds the same object count times, not copies; for two results A and B and a
                // count of 3, the list is A, A, A, B, B, B.
                printList.add(processed);
            }
        }
        return printList;
    }

    public abstract List<T> processTemplate(PrintContext context, ReceiptType type, PrintBO printBO, T cloned);

}
