/*
 * Declares reading and saving the printer settings as a PrintSet, with each call reporting through
 * a PosCallback and taking an UpgradePermissionCallback.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintSet;

import unnamed.UpgradePermissionCallback;

public interface PrintSetCase {

    void getPrintSet(final PosCallback<PrintSet> callback, final UpgradePermissionCallback permissionCallback);

    void savePrintSet(final PrintSet saveSet, final PosCallback<String> callback, final UpgradePermissionCallback permissionCallback);

}
