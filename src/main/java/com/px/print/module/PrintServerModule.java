/*
 * Declares the print-server plugin contract: printing receipts through a Template, openMoneyBox,
 * listing printers and print categories, and backing up or restoring printer, receipt image,
 * receipt setting and print category data as PrintBackUpTO objects. The nested Wrapper is a
 * BaseModule that forwards each method it overrides to a delegate given through setWrapModule.
 * Until a delegate is set, Wrapper does nothing and returns null for object results and 0 for int
 * results. Callers therefore cannot tell an absent module from a real null or zero answer.
 */
package com.px.print.module;

import com.px.print.api.to.PrintBackUpTO;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.Template;

import java.util.List;

import unnamed.BaseModule;
import unnamed.ModuleContext;
import unnamed.PluginModule;

public interface PrintServerModule extends PluginModule {

    void deletePrinterBind(String username);

    /**
     * The int result is whatever the implementing module reports; Wrapper without a delegate
     * reports 0.
     */
    int openMoneyBox(int port, String printerName);

    int print(PrintContext content, ReceiptType receiptType, Template template);

    /**
     * Overload for printing one PrintContext under several receipt types in one call, with the
     * same Template.
     */
    int print(PrintContext content, ReceiptType[] receiptType, Template template);

    List<PrinterTO> queryList();

    List<PrintCategoryTO> qurayPrintCategory();

    /**
     * Takes the target printer names alongside the backup object, unlike the other recovery
     * methods, which take only the PrintBackUpTO.
     */
    void recoveryPrinter(PrintBackUpTO bto,String[] printerNames);

    void recoveryReceiptImage(PrintBackUpTO bto);

    void recoveryReceiptSetting(PrintBackUpTO bto);

    void recoveryPrintCategory(PrintBackUpTO bto);

    /**
     * Each backup method returns a PrintBackUpTO, the same type that the recovery methods accept.
     */
    PrintBackUpTO backupPrinter();

    PrintBackUpTO backupReceiptImage();

    PrintBackUpTO backupReceiptSetting();

    PrintBackUpTO backupPrintCategory();

    /**
     * Proxy used to register the module before the real implementation is attached; every
     * forwarding method checks wrap first, so calls made before setWrapModule are no-ops rather
     * than NullPointerExceptions.
     */
    class Wrapper extends BaseModule implements PrintServerModule {
        /**
         * Public and mutable, so code outside the class can also replace or clear the delegate
         * directly.
         */
        public PrintServerModule wrap = null;

        @Override
        public void deletePrinterBind(String username) {
            if (this.wrap != null) {
                this.wrap.deletePrinterBind(username);
            }
        }

        @Override
        public void destroy(ModuleContext context) {
            if (this.wrap != null) {
                this.wrap.destroy(context);
            }
        }

        @Override
        public String getName() {
            if (this.wrap != null) {
                return this.wrap.getName();
            }
            // No delegate means no name; callers must handle null here.
            return null;
        }

        @Override
        public String getType() {
            if (this.wrap != null) {
                return this.wrap.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            if (this.wrap != null) {
                return this.wrap.init(context);
            }
            // Reports 0 from init when there is nothing to initialise.
            return 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (this.wrap != null) {
                this.wrap.onAllModuleAdded();
            }
        }

        @Override
        public int openMoneyBox(int port, String printerName) {
            if (this.wrap != null) {
                return this.wrap.openMoneyBox(port, printerName);
            }
            return 0;
        }

        @Override
        public int print(PrintContext content, ReceiptType receiptType, Template template) {
            if (this.wrap != null) {
                return this.wrap.print(content, receiptType, template);
            }
            return 0;
        }

        @Override
        public List<PrinterTO> queryList() {
            if (this.wrap != null) {
                return this.wrap.queryList();
            }
            return null;
        }

        @Override
        public List<PrintCategoryTO> qurayPrintCategory() {
            if (this.wrap != null) {
                return this.wrap.qurayPrintCategory();
            }
            return null;
        }

        @Override
        public void recoveryPrintCategory(PrintBackUpTO bto) {
            if (this.wrap != null) {
                this.wrap.recoveryPrintCategory(bto);
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException when the module is not a PrintServerModule;
            // passing null clears the delegate and turns every call back into a no-op.
            this.wrap = (PrintServerModule) module;
        }

        @Override
        public int print(PrintContext content, ReceiptType[] receiptType, Template template) {
            if (this.wrap != null) {
                return this.wrap.print(content, receiptType, template);
            }
            return 0;
        }

        @Override
        public void recoveryReceiptImage(PrintBackUpTO bto) {
            if (this.wrap != null) {
                this.wrap.recoveryReceiptImage(bto);
            }
        }

        @Override
        public void recoveryReceiptSetting(PrintBackUpTO bto) {
            if (this.wrap != null) {
                this.wrap.recoveryReceiptSetting(bto);
            }
        }

        @Override
        public PrintBackUpTO backupPrinter() {
            if (this.wrap != null) {
                return this.wrap.backupPrinter();
            }
            return null;
        }

        @Override
        public PrintBackUpTO backupReceiptImage() {
            if (this.wrap != null) {
                return this.wrap.backupReceiptImage();
            }
            return null;
        }

        @Override
        public PrintBackUpTO backupReceiptSetting() {
            if (this.wrap != null) {
                return this.wrap.backupReceiptSetting();
            }
            return null;
        }

        @Override
        public PrintBackUpTO backupPrintCategory() {
            if (this.wrap != null) {
                return this.wrap.backupPrintCategory();
            }
            return null;
        }

        @Override
        public void recoveryPrinter(PrintBackUpTO bto, String[] printerNames) {
            if (this.wrap != null) {
                this.wrap.recoveryPrinter(bto,printerNames);
            }
        }

    }
}
