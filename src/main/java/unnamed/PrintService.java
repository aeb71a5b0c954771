package unnamed;

import com.px.print.Print;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterSpareTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.module.PrintModel;

/**
 * The client of the server's print requests (group 178, and the older group 157 and 163 ones):
 * printers, spare printers, receipts and their settings, categories, jobs, cash boxes and the
 * old print models. Each call sends one request and returns its reply.
 */
public interface PrintService {

    int addPrinter(PrinterTO printer);

    int updatePrinter(PrinterTO printer);

    long getRevision();

    int clearTask(long id);

    int upgradeDirectCashBox();

    int removePrinter(String code);

    int updateDisplayPuid(String prCode, String devCode);

    int openCashBox();

    int deletePrinter(long id);

    int cancelJob(long id);

    int registerDevice(String prCode);

    /** Deletes the print template of this id (157/27, REMOVE_PRINT_MODEL: registerDevice). */
    default int delete(String modelId) {
        return registerDevice(modelId);
    }

    int updateEnable(long id, boolean enabled);

    int addSparePrint(long oldId, long newId);

    long getLastModified();

    int updateDeviceUse(long id, String[] codes);

    int removeSparePrint(long fromId, long toId);

    int updateStatus(String code, int level);

    PrinterTO[] getPrinters();

    /**
     * The status of the printer of this id as the server's printer list gives it (getPrinters);
     * -1 when the list has no such printer or none came back.
     */
    default int queryStatus(long printerId) {
        PrinterTO[] printers = getPrinters();
        if (printers != null) {
            for (PrinterTO printer : printers) {
                if (printer != null && printer.getId() == printerId) {
                    return printer.getStatus();
                }
            }
        }
        return -1;
    }

    long getCheckTime();

    int syncJobStatus(String code, int status);

    PrinterTO[] listPrintersByCode(String[] codes);

    int againDoPrint(String code);

    PrintReceiptTO[] listReceipts();

    String printTest(PrinterTO printer);

    Print[] listPrints(int page, int size);

    PrintMoneyBoxTO[] listMoneyBoxes();

    int saveMoneyBox(PrintMoneyBoxTO moneyBox);

    int deleteMoneyBox(long id);

    PrintCategoryTO[] getPrintCategories();

    PrintModel[] listModels(int pageIndex, int pageSize);

    PrintModel getModel(int mid, boolean isCustom);

    int saveModel(PrintModel model);

    int replaceModel(PrintModel drvModel, PrintModel netModel);

    /**
     * The template editor's save (157/47, REPLACE_PRINT_MODEL): the net and the driver model of a
     * type replace the stored ones, the net model first (replaceModel).
     */
    default int saveModels(PrintModel netModel, PrintModel drvModel) {
        return replaceModel(netModel, drvModel);
    }

    /** The model of this type in use (157/35, GET_MODEL: getModel). */
    default PrintModel find(int type, boolean isCustom) {
        return getModel(type, isCustom);
    }

    /** The last save time of the 58 models (157/49, GET_LAST_MODIFY_PRINT_MODEL: getRevision). */
    default long getModify58() {
        return getRevision();
    }

    /** The last save time of the 76 models (157/85, GET_LAST_MODIFY_PRINT_MODEL76: getLastModified). */
    default long getModify76() {
        return getLastModified();
    }

    /** The last save time of the 80 models (157/87, GET_LAST_MODIFY_PRINT_MODEL80: getCheckTime). */
    default long getModify80() {
        return getCheckTime();
    }

    PrintSettingTO getPrintSetting();

    int savePrintSetting(PrintSettingTO setting);

    int setAutoPrint(boolean autoPrint);

    PrintReceiptImageTO[] queryReceiptImage(String[] prCodes);

    PrinterSpareTO[] getSparePrinters();

    int modifySparePrint(long id, long prnTime, long temId, long prId);

    int setDefaultPrinter(String code);

    PrintJobListRsp getPrintJobList(PrintJobListReq req);

    int savePrintReceipt(PrintReceiptSettingTO receipt);

    PrintReceiptTO[] getReceiptTOs();

    PrintReceiptSettingTO[] getSettingTOs();

    int printTest(PrintReceiptSettingTO receipt, long classId, int newType, String newName);
}
