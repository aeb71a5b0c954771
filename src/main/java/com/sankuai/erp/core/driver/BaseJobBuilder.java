/*
 * Holds a singly linked chain of JobProcessors that subclasses run in build(), plus helpers to
 * extend the chain at either end. The mJobProcessorHead field is the only handle on the chain, so
 * adding at the front replaces it.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.parser.processor.JobProcessor;

/**
 * 指令执行，解析
 * 设计中需要考虑回调
 *
 * @see OnBuildListener 凭证解析结果回调
 */
public abstract class BaseJobBuilder<T extends OnBuildListener> {
    public final DriverRecords mDriverRecords;
    // 数据处理链表
    public JobProcessor<T> mJobProcessorHead;

    public BaseJobBuilder(DriverRecords driverRecords, JobProcessor<T> jobProcessorHead) {
        this.mDriverRecords = driverRecords;
        this.mJobProcessorHead = jobProcessorHead;
    }

    /**
     * 指令构建入口
     */
    public abstract int build(PrintJobWrapper wrapper, T onBuildListener) throws Exception;

    /**
     * 在处理链头部加入JobProcessor
     *
     * @param jobProcessor JobProcessor
     */
    public void addHeadJobProcessor(JobProcessor<T> jobProcessor) {
        if (null == jobProcessor) {
            return;
        }
        // Links the old head, which may be null, behind the new processor before moving the head.
        jobProcessor.addNextProcessor(mJobProcessorHead);
        mJobProcessorHead = jobProcessor;
    }

    /**
     * 在处理链尾部加入JobProcessor
     *
     * @param jobProcessor JobProcessor
     */
    public void addTailJobProcessor(JobProcessor<T> jobProcessor) {
        if (null == jobProcessor) {
            return;
        }

        // An empty chain takes the new processor as its head.
        if (null == mJobProcessorHead) {
            mJobProcessorHead = jobProcessor;
            return;
        }

        JobProcessor<T> head = mJobProcessorHead;
        // Walks to the last node, so each tail addition costs time linear in the chain length.
        while (head.hasNext()) {
            head = head.next();
        }
        head.addNextProcessor(jobProcessor);
    }
}
