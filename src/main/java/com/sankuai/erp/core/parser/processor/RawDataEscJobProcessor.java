/*
 * Sends ready-made ESC bytes from the job unchanged, framed by pre and post control instructions.
 * It reuses the ESC processor hierarchy only for its instruction set and control converter.
 * Because realProcess is overridden, no template parsing or plugin processing runs.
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
 * 生成ESC指令集的
 *
 * </p>
 */
public class RawDataEscJobProcessor<E extends EscInstructionSet> extends EscInstructionJobProcessor<E> {

    public RawDataEscJobProcessor(E escInstructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(escInstructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // Replaces the parent's ESC_XML test, so this processor accepts only RAW_DATA_ESC jobs.
        return printJobWrapper.getType() == JobType.RAW_DATA_ESC;
    }

    /**
     * 将数据写入缓冲区
     *
     * @param driverRecords 驱动属性
     * @param buildListener 缓冲区
     */
    @Override
    public int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, final CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {
        byte[] data = printJobWrapper.getPrintData();
        // The converter is built per job from the passed driver records, as in EscJobProcessor.
        final ControlConverter instructionController = new EscInstructionControlConverter(mInstructionSet, driverRecords);

        int sumLength = 0;
        //前置控制指令
        byte[] instructions = (byte[]) instructionController.buildPreControl(printJobWrapper);
        buildListener.onControlInstructions(instructions);
        // Pre-control instructions are always emitted here; unlike RawDataJobProcessor, there is
        // no check for data that already contains instructions.
        sumLength += instructions.length;

        //写入数据
        buildListener.onBuildData(data, ReceiptRenderType.getType(printJobWrapper));
        // The raw payload is counted in full, since it is passed to the listener as a single
        // chunk.
        sumLength += data.length;

        //后置控制指令
        instructions = (byte[]) instructionController.buildAfterControl(printJobWrapper);
        buildListener.onControlInstructions(instructions);
        sumLength += instructions.length;
        // For example, 4 pre bytes, 150 data bytes and 2 post bytes give 156.
        return sumLength;
    }
}
