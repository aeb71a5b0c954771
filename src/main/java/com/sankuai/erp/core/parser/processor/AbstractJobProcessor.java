/*
 * Runs a print job through a singly linked chain of processors, where each processor either
 * handles the job or passes it on. process() returns 0 for a null job. Otherwise it asks the
 * subclass's isExecuteCurrent() whether this processor should handle the job. If so, the
 * subclass's realProcess() builds the output; if not, the job is forwarded to mNextJobProcessor.
 * Chains are built by calling addNextProcessor() on each link in turn. The logger comes from
 * getLogger() during construction, and writeString() appends GBK-encoded text to a caller-supplied
 * buffer.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.instruction.InstructionSet;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import unnamed.Logger2;

/**
 * <p>
 * 抽象的任务处理器，主要是处理链的实现，以及一些最基础的通用逻辑处理
 *
 * </p>
 *
 */
public abstract class AbstractJobProcessor<L extends OnBuildListener, I extends InstructionSet> implements JobProcessor<L> {
    public final I mInstructionSet;
    /**
     * Holds only one successor, so calling addNextProcessor() again replaces the previous link
     * instead of inserting a new one.
     */
    public JobProcessor<L> mNextJobProcessor;
    public final Logger2 LOGGER;


    public AbstractJobProcessor(I instructionSet) {
        mInstructionSet = instructionSet;
        // getLogger() is an overridable call made from the constructor, so it runs before any
        // subclass field initializers and must not read subclass fields.
        LOGGER = getLogger();
    }


    public abstract Logger2 getLogger();

    public abstract boolean isExecuteCurrent(PrintJobWrapper printJobWrapper);

    public abstract int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, L buildListener) throws Exception;

    @Override
    public void addNextProcessor(JobProcessor<L> jobProcessor) {
        this.mNextJobProcessor = jobProcessor;
    }

    @Override
    public boolean hasNext() {
        return this.mNextJobProcessor != null;
    }

    @Override
    public JobProcessor<L> next() {
        return this.mNextJobProcessor;
    }

    @Override
    public int process(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, L buildListener) throws Exception {
        // A null job returns 0 before any processor in the chain is consulted.
        if (printJobWrapper == null) {
            return 0;
        }

        //如果非当前任务处理器能够处理的任务，将不会处理这个任务
        if (!this.isExecuteCurrent(printJobWrapper)) {
            //如果没有下个处理器则结束
            if (mNextJobProcessor == null) {
                // 0 here means no processor in the whole chain accepted the job.
                return 0;
            }
            //由下面的处理器处理
            return mNextJobProcessor.process(printJobWrapper, driverRecords, buildListener);
        }
        // The job stops at the first accepting processor; later links never see it.
        return realProcess(printJobWrapper, driverRecords, buildListener);

    }

    /**
     * 将数据写入缓冲区
     *
     * @param str 要写入的数据
     */
    public void writeString(String str, ByteArrayOutputStream buffer) {
        // A null or empty string, or a null buffer, writes nothing and logs nothing.
        if (StringUtil.isEmpty(str) || buffer == null) {
            return;
        }
        try {
            // GBK encodes ASCII as one byte and Chinese characters as two, so the number of bytes
            // written can exceed str.length().
            buffer.write(str.getBytes(Charset.forName("GBK")));
        } catch (IOException e) {
            // IOException is logged rather than rethrown, so the caller cannot tell that the write
            // failed.
            LOGGER.error("writeString() -> exception -> str -> " + str, e);
        }
    }
}
