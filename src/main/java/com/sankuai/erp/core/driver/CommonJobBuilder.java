/*
 * Runs a print job through the processor chain and reports results through a listener that also
 * accepts raw control bytes, such as cash-drawer commands. build() hands the job and the shared
 * DriverRecords to the chain head and returns the head's result.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.parser.processor.JobProcessor;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 通用打印构建流程
 *
 */
public class CommonJobBuilder extends BaseJobBuilder<CommonJobBuilder.OnCommonBuildListener> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("CommonJobBuilder");

    public CommonJobBuilder(DriverRecords driverRecords, JobProcessor<OnCommonBuildListener> jobProcessorHead) {
        super(driverRecords, jobProcessorHead);
    }

    /**
     * 构建指令
     */
    @Override
    public int build(PrintJobWrapper jobWrapper, OnCommonBuildListener onBuildListener) throws Exception {
        // A null job returns 0 without touching the chain.
        if (null == jobWrapper) {
            return 0;
        }
        // A head must be set before build runs; with none set, this call throws
        // NullPointerException.
        return mJobProcessorHead.process(jobWrapper, mDriverRecords, onBuildListener);
    }

    /**
     * 构建回调，额外接收开钱箱等控制指令
     */
    public interface OnCommonBuildListener extends OnBuildListener<byte[]> {
        void onControlInstructions(byte[] data) throws Exception;
    }
}
