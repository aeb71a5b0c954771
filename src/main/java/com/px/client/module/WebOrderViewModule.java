/*
 * Declares, as a Module, the calls that open the cloud-order view for one option code and that
 * show, open, annotate or modify preordains.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.preordain.PreordainInfo;

public interface WebOrderViewModule extends Module {

	/**
	 * Interface fields are implicitly final, so these are fixed codes 1 through 9. They are not
	 * separate bits (0x3 equals 0x1 | 0x2), so OR-ing two of them gives another code rather than a
	 * combination.
	 */
	public static int OPTION_SHOW_PREORDAIN = 0x1;
	public static int OPTION_SHOW_OUTORDER_ALL = 0x2;
	public static int OPTION_SHOW_OUTORDER_WAIT = 0x3;
	public static int OPTION_SHOW_OUTORDER_CANCEL = 0x4;
	public static int OPTION_SHOW_MDPRE_WAITPROCESS = 0x5;
	public static int OPTION_SHOW_MDPRE_WAITOPTENTABLE = 0x6;
	public static int OPTION_SHOW_MDPRE_CANCLE = 0x7;
	public static int OPTION_SHOW_MDPRE_OPENTABLE = 0x8;
	public static int OPTION_SHOW_MDPRE_NOTRECIEVE = 0x9;

	public void showCloudOrderView(int option);

	public void showMeiDaPreDetailView(PreordainInfo preInfo, int state);

	public void orderPreOrdain(final PreordainInfo preordain,
			Runnable quitCurOrderView);

	// 梅达预订，开台
	public void orderMDPreOrdain(final PreordainInfo preordain,
			Runnable quitCurOrderView);

	// 梅达预订的备注
	public void memoMDPreOrdain(final PreordainInfo preordain,
			Runnable quitCurOrderView);
	
	public void modifyMDPreOrdain(final PreordainInfo preordain);

}
