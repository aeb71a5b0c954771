/*
 * Builds the fixed processor chain that CommonJobBuilder runs for one printer's instruction sets.
 * It looks up four receipt handlers from ReceiptHandlerRegistry, one for each pairing of ESC or
 * TSPL XML with instruction or bitmap rendering, and creates one parse controller. It then wires
 * eight processors in a fixed order and returns the first as the chain head. Each call builds new
 * processor objects, so chains from separate calls share no nodes.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.ReceiptHandlerRegistry;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseControllerImpl;
import com.sankuai.erp.core.parser.processor.CashBoxJobProcessor;
import com.sankuai.erp.core.parser.processor.EscBitmapToByteJobProcessor;
import com.sankuai.erp.core.parser.processor.EscInstructionJobProcessor;
import com.sankuai.erp.core.parser.processor.JobProcessor;
import com.sankuai.erp.core.parser.processor.RawDataEscJobProcessor;
import com.sankuai.erp.core.parser.processor.RawDataJobProcessor;
import com.sankuai.erp.core.parser.processor.RawDataTsplJobProcessor;
import com.sankuai.erp.core.parser.processor.TsplBitmapJobProcessor;
import com.sankuai.erp.core.parser.processor.TsplInstructionJobProcessor;

public class ProcessorHandler {
    public static JobProcessor<CommonJobBuilder.OnCommonBuildListener> createProcessor(DriverInstructionSet instructionSet) {
        // Only the ESC and TSPL sets are read, and the cash-drawer processor uses the ESC set.
        EscInstructionSet escInstructionSet = instructionSet.getEscInstructionSet();
        TsplInstructionSet tsplInstructionSet = instructionSet.getTsplInstructionSet();

        // Handlers are keyed by job type and render type. The raw ESC processor and the generic
        // raw processor both reuse the ESC instruction handler.
        ReceiptHandler escReceiptHandlerBITMAP = ReceiptHandlerRegistry.getReceiptHandler(JobType.ESC_XML, ReceiptRenderType.BITMAP_TO_INSTRUCTION);
        ReceiptHandler tsplReceiptHandlerBITMAP = ReceiptHandlerRegistry.getReceiptHandler(JobType.TSPL_XML, ReceiptRenderType.BITMAP_TO_INSTRUCTION);
        ReceiptHandler tsplReceiptHandlerINSTRUCTION = ReceiptHandlerRegistry.getReceiptHandler(JobType.TSPL_XML, ReceiptRenderType.INSTRUCTION);
        ReceiptHandler escReceiptHandlerINSTRUCTION = ReceiptHandlerRegistry.getReceiptHandler(JobType.ESC_XML, ReceiptRenderType.INSTRUCTION);
        // This single parse controller instance is passed to all seven parsing processors; the
        // cash-drawer processor does not receive it.
        ReceiptXmlParseControllerImpl<PrintElement> receiptXmlParseController = new ReceiptXmlParseControllerImpl<>();

        JobProcessor cashBoxJobProcessor = new CashBoxJobProcessor(escInstructionSet);
        JobProcessor rawDataTsplJobProcessor = new RawDataTsplJobProcessor(tsplInstructionSet, tsplReceiptHandlerINSTRUCTION, receiptXmlParseController);
        JobProcessor rawDataEscJobProcessor = new RawDataEscJobProcessor(escInstructionSet, escReceiptHandlerINSTRUCTION, receiptXmlParseController);
        JobProcessor rawDataJobProcessor = new RawDataJobProcessor(escInstructionSet, escReceiptHandlerINSTRUCTION, receiptXmlParseController);
        JobProcessor tsplInstructionJobProcessor = new TsplInstructionJobProcessor(tsplInstructionSet, tsplReceiptHandlerINSTRUCTION, receiptXmlParseController);
        JobProcessor tsplBitmapJobProcessor = new TsplBitmapJobProcessor(tsplInstructionSet, tsplReceiptHandlerBITMAP, receiptXmlParseController);
        JobProcessor escInstructionJobProcessor = new EscInstructionJobProcessor(escInstructionSet, escReceiptHandlerINSTRUCTION, receiptXmlParseController);
        JobProcessor escBitmapJobProcessor = new EscBitmapToByteJobProcessor(escInstructionSet, escReceiptHandlerBITMAP, receiptXmlParseController);

        // The order is cash drawer, ESC instruction, ESC bitmap, TSPL instruction, TSPL bitmap,
        // raw ESC, generic raw, and raw TSPL at the tail. BaseJobBuilder.addHeadJobProcessor can
        // still place a processor in front of the cash-drawer head.
        cashBoxJobProcessor.addNextProcessor(escInstructionJobProcessor);
        escInstructionJobProcessor.addNextProcessor(escBitmapJobProcessor);
        escBitmapJobProcessor.addNextProcessor(tsplInstructionJobProcessor);
        tsplInstructionJobProcessor.addNextProcessor(tsplBitmapJobProcessor);
        tsplBitmapJobProcessor.addNextProcessor(rawDataEscJobProcessor);
        rawDataEscJobProcessor.addNextProcessor(rawDataJobProcessor);
        rawDataJobProcessor.addNextProcessor(rawDataTsplJobProcessor);
        // Only the head is returned, and the rest of the chain is reached through next().
        return cashBoxJobProcessor;
    }
}
