/*
 * Acts as a PrinterService2 module that forwards every printer call to another module handed in
 * through setWrapModule. Each method reads the delegate once into a local variable and calls it
 * only if that is non-null. Until a delegate is set, void calls do nothing and every query returns
 * null rather than an empty list or array, so callers must handle null results before the wiring
 * happens.
 */
package unnamed;

import com.px.print.PrintDetail;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;

import java.util.List;

public class PrinterModuleDelegate extends BaseModule implements PrinterService2 {
    /**
     * Null until setWrapModule runs; getDelegate returns it as is.
     */
    public PrinterService2 delegate = null;

    /**
     * Nothing is set up when modules are added; the delegate arrives later through setWrapModule.
     */
    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void reload() {
        PrinterService2 service = getDelegate();
        if (service != null) {
            service.reload();
        }
    }

    public final PrinterService2 getDelegate() {
        return delegate;
    }

    @Override
    public void setTable(final ElementFactory table) {
        // Reading the delegate once into a local means the null check and the call use the same
        // reference, even if setWrapModule runs in between.
        final PrinterService2 service = getDelegate();
        if (service != null) {
            service.setTable(table);
        }
    }

    @Override
    public List<PrinterTO> getPrinterList() {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            return service.getPrinterList();
        }

        return null;
    }

    @Override
    public List<PrintDetail> getPrintDetails() {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            return service.getPrintDetails();
        }

        return null;
    }

    @Override
    public void setWrapModule(final PluginModule module) {
        // The module is cast to PrinterService2, so a module of another type throws
        // ClassCastException here; passing null turns forwarding off again.
        delegate = (PrinterService2) module;
    }

    @Override
    public void setAutoRefresh(final boolean autoRefresh) {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            service.setAutoRefresh(autoRefresh);
        }
    }

    @Override
    public PrinterTO getPrinterById(final long printerId) {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            return service.getPrinterById(printerId);
        }

        return null;
    }

    @Override
    public void printTable(final ElementFactory table, final DataAccessor accessor) {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            service.printTable(table, accessor);
        }
    }

    @Override
    public void setCategories(final PrintCategoryTO[] categories) {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            service.setCategories(categories);
        }
    }

    @Override
    public PrinterTO[] getPrinters() {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            return service.getPrinters();
        }

        return null;
    }

    @Override
    public void setPrinters(final PrinterTO[] printers) {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            service.setPrinters(printers);
        }
    }

    @Override
    public PrintCategoryTO[] getCategories() {
        final PrinterService2 service = getDelegate();
        if (service != null) {
            return service.getCategories();
        }

        return null;
    }

}
