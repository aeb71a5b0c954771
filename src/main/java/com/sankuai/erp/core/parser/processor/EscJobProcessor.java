/*
 * Gives ESC template processors a common realProcess. It builds an EscInstructionControlConverter
 * from the instruction set and the driver records. It sends the pre-control instructions, then the
 * receipt bytes from the subclass's buildJob, then the post-control instructions, in that order.
 * Generators for calculated elements come from the shared ReceiptHandler.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.ControlConverter;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.parser.generator.EscInstructionControlConverter;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;

import java.util.Map;

/**
 * <p>
 * 生成ESC指令集订单的任务处理器
 *
 * </p>
 */
public abstract class EscJobProcessor<E extends EscInstructionSet, G extends DataConverter<byte[]>> extends
        TemplateJobProcessor<G, CommonJobBuilder.OnCommonBuildListener, byte[], E, PrintElement, CalculateElement> {


    public EscJobProcessor(E instructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public Map<String, Generator<CalculateElement>> getGenerators() {
        // Generators are taken from the receipt handler on each call, not cached in this
        // processor.
        return mReceiptHandler.getGeneratorElements();
    }

    @Override
    public int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {
        // A converter is created per call because it depends on the DriverRecords passed to this
        // job.
        final ControlConverter instructionController = new EscInstructionControlConverter(mInstructionSet, driverRecords);

        //打印前导控制指令
        int sumLength = 0;
        // The converter's result is cast to byte[]; that cast relies on
        // EscInstructionControlConverter producing byte arrays.
        byte[] instructions = (byte[]) instructionController.buildPreControl(printJobWrapper);
        buildListener.onControlInstructions(instructions);
        sumLength += instructions.length;

        //打印订单
        sumLength += buildJob(printJobWrapper, buildListener);

        //后置控制指令
        instructions = (byte[]) instructionController.buildAfterControl(printJobWrapper);
        // Post-control bytes are sent only after buildJob has emitted all its data, which keeps
        // pre, body and post in stream order.
        buildListener.onControlInstructions(instructions);
        sumLength += instructions.length;

        // Total bytes handed to the listener: for example, 5 pre-control bytes, 200 job bytes and
        // 3 post-control bytes return 208.
        return sumLength;
    }

}
