/*
 * Defines the printing plugin contract and a wrapper that forwards each call to a delegate set
 * through setWrapModule. Until a delegate is set, the wrapper's query methods return null, isReady
 * returns false and init returns 0. The print methods, destroy and onAllModuleAdded do nothing in
 * that state. setWrapModule casts its argument, so it must be given a PrintModule or null.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.print.module.PrintModel;

public interface PrintModule extends PluginModule {

    /**
     * Lets callers hold one fixed PrintModule reference before the real implementation is
     * attached; setting the delegate changes where every later call goes.
     */
    class PrintModuleWrapper extends BaseModule implements PrintModule {
        /**
         * Null means no implementation is attached, and every method then falls back to its
         * default instead of calling out.
         */
        public PrintModule delegate = null;

        @Override
        public PrintModel[][][] getPrintModels() {
            // Returned arrays come straight from the delegate with no copy or null-to-empty
            // conversion, so callers must handle null while the wrapper is unattached.
            if (this.delegate != null) {
                return this.delegate.getPrintModels();
            }
            return null;
        }

        @Override
        public byte[] getPreviewBytes(ServerOrder serverOrder) {
            if (this.delegate != null) {
                return this.delegate.getPreviewBytes(serverOrder);
            }
            return null;
        }

        @Override
        public long[] getTaskIds() {
            if (this.delegate != null) {
                return this.delegate.getTaskIds();
            }
            return null;
        }

        @Override
        public boolean isReady() {
            if (this.delegate != null) {
                return this.delegate.isReady();
            }
            // Reports not ready while unattached, which is the only state the wrapper reports on
            // its own.
            return false;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            if (this.delegate != null) {
                this.delegate.destroy(moduleContext);
            }
        }

        @Override
        public String getName() {
            return this.delegate != null ? this.delegate.getName() : null;
        }

        @Override
        public String getType() {
            return this.delegate != null ? this.delegate.getType() : null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            // Returns 0 without a delegate; otherwise the delegate's own init result is passed
            // back unchanged.
            return this.delegate != null ? this.delegate.init(moduleContext) : 0;
        }

        @Override
        public String translate(String title) {
            if (this.delegate != null) {
                return this.delegate.translate(title);
            }
            return null;
        }

        @Override
        public String[] listPrinterNames(String str, int i) {
            if (this.delegate != null) {
                return this.delegate.listPrinterNames(str, i);
            }
            return null;
        }

        @Override
        public void onAllModuleAdded() {
            if (this.delegate != null) {
                this.delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule pluginModule) {
            // An argument that is not a PrintModule throws ClassCastException. Null passes the
            // cast and detaches the current delegate, so the defaults apply again.
            this.delegate = (PrintModule) pluginModule;
        }

        @Override
        public void printBarcode(LongTimeFoodSheet longTimeFoodSheet, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printBarcode(longTimeFoodSheet, printSession);
            }
        }

        @Override
        public void printImage(Duty duty, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printImage(duty, printSession);
            }
        }

        @Override
        public void printText(NewDailySheet newDailySheet, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printText(newDailySheet, printSession);
            }
        }

        @Override
        public void printToPreview(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2 orderDetail2, User user, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printToPreview(serverOrder, comboFood, orderDetail2, user, printSession);
            }
        }

        @Override
        public void printMany(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2[] orderDetails, PrintSession printSession, String str, float switchPrice) {
            if (this.delegate != null) {
                // The float parameter named switchPrice here is passed through unchanged as the
                // interface's float argument.
                this.delegate.printMany(serverOrder, comboFood, orderDetails, printSession, str, switchPrice);
            }
        }

        @Override
        public void printPreBill(ServerOrder preBillOrder, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printPreBill(preBillOrder, printSession);
            }
        }

        @Override
        public void printOne(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2 orderDetail2, User user, PrintSession printSession) {
            if (this.delegate != null) {
                this.delegate.printOne(serverOrder, comboFood, orderDetail2, user, printSession);
            }
        }

        @Override
        public Print[] listAllPrint() {
            if (this.delegate != null) {
                return this.delegate.listAllPrint();
            }
            return null;
        }
    }

    /**
     * printOne and printToPreview take the same arguments. printMany replaces the single detail
     * and user with an array of details plus a string and a float.
     */
    void printOne(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2 orderDetail2, User user, PrintSession printSession);

    void printMany(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2[] orderDetails, PrintSession printSession, String str, float f);

    void printText(NewDailySheet newDailySheet, PrintSession printSession);

    void printImage(Duty duty, PrintSession printSession);

    void printBarcode(LongTimeFoodSheet longTimeFoodSheet, PrintSession printSession);

    void printToPreview(ServerOrder serverOrder, ComboFood comboFood, OrderDetail2 orderDetail2, User user, PrintSession printSession);

    /**
     * The wrapper returns null here when unattached, so a preview caller must handle the case
     * where no bytes exist.
     */
    byte[] getPreviewBytes(ServerOrder serverOrder);

    /**
     * 打印预结单: the pre-bill of the order as calculated for settling.
     */
    void printPreBill(ServerOrder preBillOrder, PrintSession printSession);

    /**
     * A three-level array of print models. The wrapper returns the delegate's array itself, as it
     * does for every other returned array.
     */
    PrintModel[][][] getPrintModels();

    String[] listPrinterNames(String str, int i);

    Print[] listAllPrint();

    String translate(String str);

    boolean isReady();

    long[] getTaskIds();
}
