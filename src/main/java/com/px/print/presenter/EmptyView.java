/*
 * Static factories that each build a new anonymous implementation of one PrintSdkContract view
 * interface, with every callback body left empty. A caller can pass such an object wherever a view
 * is required, and any result, status or error delivered to it is dropped. No state is kept or
 * shared between the returned objects.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.SearchPrintTO;

import java.util.List;

public final class EmptyView {
    /**
     * Change-IP results and any available IP reported to this view are ignored.
     */
    public static PrintSdkContract.ChangeIpView emptyChangeIpView() {
        return new PrintSdkContract.ChangeIpView() {
            @Override
            public void showChangeIpResult(boolean result) {

            }

            @Override
            public void onAvailableIpObtain(String ip) {

            }
        };
    }
    /**
     * The job success, status and error callbacks all do nothing, so a print job's outcome reaches
     * no one through this view.
     */
    public static PrintSdkContract.JobView emptyJobView() {
        return new PrintSdkContract.JobView() {
            @Override
            public void onAddPrintJobSuccess(String taskId) {

            }

            @Override
            public void onPrintJobStatus(String taskId, JobStatus status) {

            }

            @Override
            public void onAddPrintJobError(ApiException e) {

            }
        };
    }
    public static PrintSdkContract.ListView emptyListView() {
        return new PrintSdkContract.ListView() {
            @Override
            public void onLoadListDriverStatus(String printerName, DriverStatus driverStatus) {

            }
        };
    }
    /**
     * The anonymous class overrides nothing, which compiles only because OtherView has no abstract
     * methods left to implement.
     */
    public static PrintSdkContract.OtherView emptyOtherView() {
        return new PrintSdkContract.OtherView() {
        };
    }
    /**
     * All four search callbacks, onSearchError included, discard their lists or exception.
     */
    public static PrintSdkContract.SelectView emptySelectView() {
        return new PrintSdkContract.SelectView() {
            @Override
            public void onSearchNetPrinter(List<SearchIpItemData> printer) {

            }

            @Override
            public void onSearchNotNetPrinter(List<SearchPrintTO> result) {

            }

            @Override
            public void onSearchDriverPrinter(List<WinDriverPrinterInfo> upsPrintInfos) {

            }

            @Override
            public void onSearchError(ApiException exception) {

            }
        };
    }
    /**
     * Covers the same job callbacks as JobView plus onTestDriverStatus, and none of them does
     * anything.
     */
    public static PrintSdkContract.SetView emptySetView() {
        return new PrintSdkContract.SetView() {

            @Override
            public void onPrintJobStatus(String taskId, JobStatus status) {

            }

            @Override
            public void onAddPrintJobError(ApiException e) {

            }

            @Override
            public void onTestDriverStatus(String printerName, DriverStatus driverStatus) {

            }

            @Override
            public void onAddPrintJobSuccess(String taskId) {

            }
        };
    }
}
