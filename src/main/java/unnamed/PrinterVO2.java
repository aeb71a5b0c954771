/*
 * Printer value object of id and name; Lombok supplies accessors, equals and hashCode, and
 * toString prints it under the PrinterVO label.
 */
package unnamed;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PrinterVO2
{
    public PrinterVO2(long printerId, String name)
    {
        this.printerId = printerId;
        this.name = name;
    }

    public long printerId;
    public String name;

    @Override
    public String toString()
    {
        return "PrinterVO(printerId=" + getPrinterId() + ", name=" + getName() + ")";
    }
}
