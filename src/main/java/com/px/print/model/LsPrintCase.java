/*
 * Declares the asynchronous print-client operations: test print, receipt image lookup, printer id
 * and status updates, job status sync, and cash box control. Each operation reports through a
 * PosCallback instead of returning a value.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrinterTO;

public interface LsPrintCase {
    void printTest(PrinterTO printerTO, final PosCallback<String> callback);

    void queryReceiptImage(String[] imageIds, final PosCallback<PrintReceiptImageTO[]> callback);

    void updateDisplayPuid(String puid, String displayPuid, final PosCallback<Integer> callback);

    void updateStatus(String puid, int status, final PosCallback<Integer> callback);

    void upgradeDirectCashBox(final PosCallback<Integer> callback);

    void syncJobStatus(String puid, int status, final PosCallback<Integer> callback);

    void openPosCashBox(final PosCallback<Integer> callback);
}
