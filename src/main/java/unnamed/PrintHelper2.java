/*
 * Bridges the receipt library and the Landi printer API. It maps a layout alignment onto a printer
 * alignment and builds an ESC job processor for a driver's instruction set. Both methods are
 * static and keep no state.
 */
package unnamed;

import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.ReceiptHandlerRegistry;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseControllerImpl;
import com.sankuai.erp.core.parser.processor.JobProcessor;

/**
 * 打印处理助手类.
 */
public class PrintHelper2 {

    /**
     * A null align, LEFT, and any value the switch does not list all give LEFT.
     */
    public static Printer.Alignment toAlignment(Align align) {
        if (align == null) {
            return Printer.Alignment.LEFT;
        }
        switch (align) {
            case CENTER:
                return Printer.Alignment.CENTER;
            case RIGHT:
                return Printer.Alignment.RIGHT;
            case LEFT:
            default:
                return Printer.Alignment.LEFT;
        }
    }


    /**
     * Returns null when no instruction set is given. Otherwise each call gets a fresh parse
     * controller and the registry's handler for ESC XML jobs rendered bitmap-to-instruction.
     */
    public static JobProcessor<VellerelJobBuilder.VellerelStepListener> createJobProcessor(DriverInstructionSet driverInstructionSet) {
        if (driverInstructionSet == null) {
            return null;
        }
        ReceiptHandler receiptHandler = ReceiptHandlerRegistry.getReceiptHandler(JobType.ESC_XML, ReceiptRenderType.BITMAP_TO_INSTRUCTION);
        ReceiptXmlParseControllerImpl controller = new ReceiptXmlParseControllerImpl<>();
        return new EscReceiptJobProcessor<>(driverInstructionSet.getEscInstructionSet(), receiptHandler, controller);
    }
}
