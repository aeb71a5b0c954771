/*
 * A PluginModule that holds print categories and printers as arrays. It can return printers as a
 * list or look one up by id, reload its data, and print an ElementFactory table together with a
 * DataAccessor item.
 */
package unnamed;

import com.px.print.PrintDetail;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;

import java.util.List;

public interface PrinterService2 extends PluginModule {

    void setCategories(PrintCategoryTO[] categories);

    void setPrinters(PrinterTO[] printers);

    PrintCategoryTO[] getCategories();

    PrinterTO[] getPrinters();

    void setAutoRefresh(boolean autoRefresh);

    void setTable(ElementFactory table);

    List<PrinterTO> getPrinterList();

    @Deprecated
    List<PrintDetail> getPrintDetails();

    PrinterTO getPrinterById(long id);

    void reload();

    void printTable(ElementFactory table, DataAccessor item);
}
