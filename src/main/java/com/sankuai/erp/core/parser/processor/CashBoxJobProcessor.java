/*
 * Handles jobs flagged to open the cash box by sending the instruction set's open-box command as
 * control instructions. It emits no receipt data.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * 打开钱箱任务处理器
 *
 * </p>
 */
public class CashBoxJobProcessor<E extends EscInstructionSet> extends AbstractJobProcessor<CommonJobBuilder.OnCommonBuildListener, E> {

    public CashBoxJobProcessor(E escInstructionSet) {
        super(escInstructionSet);
    }

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger(CashBoxJobProcessor.class.getSimpleName());
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // Only the wrapper's open-box flag is checked; jobs without it go to the next processor.
        return printJobWrapper.isOpenBox();
    }

    @Override
    public int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {
        byte[] bytes = mInstructionSet.openBox();
        buildListener.onControlInstructions(bytes);
        // The returned length counts only the open-box command bytes passed to the listener.
        return bytes.length;
    }
}
