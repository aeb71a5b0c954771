/*
 * Sends a TSPL job's raw print bytes straight to the listener as one data chunk. No control
 * instructions, template parsing or plugins are involved.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;

/**
 * <p>
 * TSPL直接输入源的任务处理器，直接将原始数据传给打印机
 *
 * </p>
 */
public class RawDataTsplJobProcessor<E extends TsplInstructionSet> extends TsplInstructionJobProcessor<E> {

    public RawDataTsplJobProcessor(E tsplInstructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(tsplInstructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // Only RAW_DATA_TSPL jobs are accepted; other types pass to the next processor.
        return printJobWrapper.getType() == JobType.RAW_DATA_TSPL;
    }

    /**
     * 将数据写入缓冲区
     *
     * @param driverRecords 驱动属性
     * @param buildListener 缓冲区
     */
    @Override
    public int realProcess(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, final CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {

        // The driver records are not used: no pre or post control instructions are built for TSPL
        // raw data.
        byte[] data = printJobWrapper.getPrintData();
        int sumLength = 0;
        //写入数据
        buildListener.onBuildData(data, ReceiptRenderType.getType(printJobWrapper));
        sumLength += data.length;
        // The result is exactly the payload length, for example 320 for a 320-byte job.
        return sumLength;


    }
}
