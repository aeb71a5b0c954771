/*
 * Declares the print-template operations: loading all templates or their incremental settings,
 * running a test print for one template, saving a template setting, and listing receipt types.
 * Results come back through callbacks, and the three calls that take an UpgradePermissionCallback
 * also take it for a cancelled upgrade permission.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.to.PrintTestTO;
import com.px.print.vo.PrintReceiptVO;

import java.util.List;

import unnamed.UpgradePermissionCallback;

public interface PrintModelApi {

    void getAllPrintSettings(final unnamed.ResultCallback<PrintReceiptVO> callback);

    void printTest(final PrintTestTO printTestTO, final unnamed.ResultCallback callback
            , final UpgradePermissionCallback permissionCallback);

    void savePrintReceipt(final PrintReceiptSettingTO printReceiptTO, final unnamed.ResultCallback callback
            , final UpgradePermissionCallback permissionCallback);

    void getPrintReceiptType(final PosCallback<List<PrintReceiptTO>> callback);

    void getAllPrintModel(final unnamed.ResultCallback<PrintReceiptVO> callback,
                          final UpgradePermissionCallback permissionCallback);

}
