/*
 * Pairs a printer id and name, built from printer transfer objects and keeping only kitchen and
 * label printers. Lombok equality covers both fields.
 */
package unnamed;

import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class TempDishPrinter {

    public long printerId;
    public String name;

    public static List<TempDishPrinter> fromPrinterTOs(PrinterTO[] printerTOs) {
        // A null array yields the shared immutable empty list, while the normal path returns a new
        // mutable list, possibly empty.
        if (printerTOs == null) {
            return Collections.emptyList();
        }
        List<TempDishPrinter> tempDishPrinters = new ArrayList<>();
        for (PrinterTO printerTO : printerTOs) {
            // Printer types are compared as ints against the enum values, so any other type is
            // skipped.
            if(printerTO.getType() == PrinterEnum.Type.KITCHEN.getValue() || printerTO.getType() == PrinterEnum.Type.LABEL.getValue()){
                tempDishPrinters.add(new TempDishPrinter(printerTO.getId(), printerTO.getName()));
            }
        }
        return tempDishPrinters;
    }

    @Override
    public String toString() {
        return "TempDishPrinterVO(printerId=" + getPrinterId() + ", name=" + getName() + ")";
    }
}
