package unnamed;

import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrinterTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the print service's printer and money box records into the rows that the money box
 * views show. The lists returned are new and mutable (callers insert the direct box).
 */
public class PrinterConverter {

    public static List<PrinterVO2> toPrinterItems(List<PrinterTO> printers) {
        List<PrinterVO2> items = new ArrayList<>();
        if (printers != null) {
            for (PrinterTO printer : printers) {
                if (printer != null) {
                    items.add(new PrinterVO2(printer.getId(), printer.getName()));
                }
            }
        }
        return items;
    }

    /** inManage: whether the rows start in the view's manage (delete) mode. */
    public static List<PrintCashBoxVO> toMoneyBoxItems(List<PrintMoneyBoxTO> boxes, boolean inManage) {
        List<PrintCashBoxVO> items = new ArrayList<>();
        if (boxes != null) {
            for (PrintMoneyBoxTO box : boxes) {
                if (box != null) {
                    PrintCashBoxVO item = new PrintCashBoxVO();
                    item.setId(box.getId());
                    item.setIndex(box.getIndex());
                    item.setPrinterId(box.getPrinterId());
                    item.setPrinterName(box.getPrinterName());
                    item.setInManage(inManage);
                    items.add(item);
                }
            }
        }
        return items;
    }
}
