/*
 * Builds the Print entry that represents a cash box connected directly to the device, and merges
 * Print entries from a list and an array into one array. The entry gets the fixed id 99999 and the
 * address returned by getDirectBoxIp.
 */
package com.px.more.view.device;

import com.chen.util.Log;
import com.px.AndroidBrand;
import com.px.print.Print;

import java.util.Arrays;
import java.util.List;

/**
 * 创建直连钱箱
 *
 */
public class MakeDirectCashBox {
    // Debug标识
    private static final String TAG = "MakeDirectCashBox";
    // 钱箱id
    public static final int DIRECTCASHBOX_INDEX = 99999; // 直连钱箱ＩＤ号
    // 直连钱箱名字
    private static final String DIRECR_CASHBOX_NAME = "直连钱箱";
    // 钱箱状态 
    private static final int DIRECT_CASHBOX_STATE = 1;
    // 直连钱箱tag
    private static final String DIRECT_CASHBOX_TAG = "directCachBox";

    /**
     * 创建直连钱箱
     */
    public static Print makeDirectPrint() {
	Print printTemp = new Print();
	printTemp.setName(DIRECR_CASHBOX_NAME);
	printTemp.setIp(getDirectBoxIp());
	printTemp.setId(DIRECTCASHBOX_INDEX);
	printTemp.setTag(DIRECT_CASHBOX_TAG);
	printTemp.setState(DIRECT_CASHBOX_STATE);
	return printTemp;
    }

    /**
     * 获取直连钱箱的IP地址
     */
    public static String getDirectBoxIp() {
	// Stays null when AndroidBrand reports no cash box or when the check throws; the exception is
	// logged and swallowed, so callers must accept a null address.
	String ip = null;
	try {
	    if (AndroidBrand.isHaveCashBox()) {
		ip = "bt:aidl";
	    }

	} catch (Throwable e) {
	    Log.e(TAG, e);
	}

	return ip;
    }

    /**
     * 计算获取钱箱＋本地钱箱列表
     */
    public static Print[] getAllPrints(List<Print> printList, Print[] prints) {
	Print[] printArray = null;
	if (printList != null && printList.size() > 0
		&& prints != null && prints.length > 0) {
	    // The array's entries are appended to the caller's own list before conversion, so
	    // printList grows. When the list is null or empty, the given array is returned as it is,
	    // even if it is null.
	    printList.addAll(Arrays.asList(prints));
	    printArray = new Print[printList.size()];
	    printList.toArray(printArray);
	} else if (printList != null && printList.size() > 0) {
	    printArray = new Print[printList.size()];
	    printList.toArray(printArray);
	} else {
	    printArray = prints;
	}

	return printArray;
    }
}
