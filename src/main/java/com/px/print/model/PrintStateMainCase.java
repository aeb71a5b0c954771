/*
 * Declares the printer management operations: loading the printer list, enabling a printer,
 * setting its use types, clearing its tasks, and adding, updating and deleting printers, plus
 * listing food categories and the device users in a time range. Every result comes back through a
 * PosCallback, and only clearTask and deletePrinter also take an UpgradePermissionCallback.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterVO;

import java.util.List;

import unnamed.DevUser;
import unnamed.FoodType;
import unnamed.TimeRange2;
import unnamed.UpgradePermissionCallback;

public interface PrintStateMainCase {

    void loadPrinterList(final PosCallback<List<PrinterVO>> callback);

    void updateEnable(final long printerId, final boolean enabled, final PosCallback<Integer> callback);

    void updateDeviceUse(final long printerId, final String[] type, final PosCallback<String> callback);

    void clearTask(final long printerId, final PosCallback<Integer> callback, final UpgradePermissionCallback permissionCallback);

    void queryPrintCategory(final PosCallback<FoodType[]> callback);

    void addPrinter(final PrinterConfigData printData, final PosCallback<String> callback);

    void updatePrinter(final PrinterConfigData printData, final PosCallback<String> callback);

    void deletePrinter(final long printerId, final PosCallback<Integer> callback, final UpgradePermissionCallback permissionCallback);

    void getDevUsers(final TimeRange2 timeRange, final PosCallback<DevUser[]> callback);
}
