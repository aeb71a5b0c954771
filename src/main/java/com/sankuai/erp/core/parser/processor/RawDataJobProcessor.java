/*
 * Sends a job's raw print bytes through the listener. Pre and post control instructions are added
 * around them unless the job says its data already contains instructions. No template parsing or
 * plugins run; only the control converter from the ESC hierarchy is used.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.ControlConverter;
import com.sankuai.erp.core.parser.generator.EscInstructionControlConverter;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;

/**
 * <p>
 * 直接输入源的任务处理器
 *
 * </p>
 */
public class RawDataJobProcessor<E extends EscInstructionSet> extends EscInstructionJobProcessor<E> {

    public RawDataJobProcessor(E instructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // Only RAW_DATA jobs are accepted; RAW_DATA_ESC and RAW_DATA_TSPL have their own
        // processors.
        return printJobWrapper.getType() == JobType.RAW_DATA;
    }

    /**
     * 将数据写入缓冲区
     *
     * @param driverRecords 驱动属性
     * @param buildListener 缓冲区
     */
    @Override
    public int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, final CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {

        final ControlConverter instructionController = new EscInstructionControlConverter(mInstructionSet, driverRecords);
        byte[] data = printJobWrapper.getPrintData();
        // If isContainsInstructions() is true, both control blocks are skipped and the result
        // equals data.length. Otherwise it is pre + data + post, for example 4 + 100 + 2 = 106.
        int sumLength = 0;
        //数据已经拼接好的情况下不附加操作指令
        if (!printJobWrapper.isContainsInstructions()) {
            //前置控制指令
            byte[] instructions = (byte[]) instructionController.buildPreControl(printJobWrapper);
            buildListener.onControlInstructions(instructions);
            sumLength += instructions.length;
        }

        //写入数据
        buildListener.onBuildData(data, ReceiptRenderType.getType(printJobWrapper));
        // The payload is counted whether or not control instructions are added.
        sumLength += data.length;

        // The same flag is checked again, so pre and post control blocks are always both added or
        // both left out.
        if (!printJobWrapper.isContainsInstructions()) {
            //后置控制指令
            byte[] instructions = (byte[]) instructionController.buildAfterControl(printJobWrapper);
            buildListener.onControlInstructions(instructions);
            sumLength += instructions.length;
        }
        // Total bytes passed to the listener for this job.
        return sumLength;
    }
}
