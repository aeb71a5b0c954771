/*
 * Shared base for the TSPL template processors, fixing the output to byte[] and the element types
 * to PrintElement and CalculateElement. It takes its generators and label parsers from the
 * ReceiptHandler and parses the job's template XML into PrintReceiptData. realProcess passes the
 * job straight to the subclass's buildJob.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;

import java.util.Map;

/**
 * tspl 打印指令Job处理器
 */
public abstract class TsplJobProcessor<E extends TsplInstructionSet, T extends DataConverter<byte[]>>
        extends
        TemplateJobProcessor<T, CommonJobBuilder.OnCommonBuildListener, byte[], E, PrintElement, CalculateElement> {


    public TsplJobProcessor(E instructionSet,
                               ReceiptHandler receiptHandler,
                               ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);

    }

    /**
     * Called from the base constructor. mReceiptHandler is assigned before that call, so it is
     * already available here.
     */
    @Override
    public Map<String, Generator<CalculateElement>> getGenerators() {
        return mReceiptHandler.getGeneratorElements();
    }

    /**
     * Parses the job template with the handler's label parsers, then copies the job's beep count
     * onto the parsed init parameter. The parse result is dereferenced without a check, so the
     * parser must return non-null data. A missing init parameter just leaves the beep count unset.
     */
    public PrintReceiptData<PrintElement> getPrintReceiptData(PrintJobWrapper jobWrapper, PrintReceiptParams printReceiptParams) {
        PrintReceiptData<PrintElement> printReceiptData = mReceiptXmlParseController.parse(jobWrapper.getTemplate(),
                mReceiptHandler.getLabelParsers(), printReceiptParams);
        ReceiptInitParameter receiptInitParameter =  printReceiptData.getReceiptInitParameter();
        if (receiptInitParameter != null) {
            receiptInitParameter.beepConut = jobWrapper.getBeepCount();
        }
        return printReceiptData;
    }

    /**
     * The driver records are not used; the result is whatever byte count the subclass's buildJob
     * returns.
     */
    @Override
    public int realProcess(PrintJobWrapper input, DriverRecords records,
                            CommonJobBuilder.OnCommonBuildListener listener) throws Exception {
        return buildJob(input, listener);
    }
}
