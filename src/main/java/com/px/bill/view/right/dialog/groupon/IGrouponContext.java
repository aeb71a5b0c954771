/*
 * Supplies the groupon dialogs with the client modules, the current groupon info and pay method,
 * the code checker, bill and staff identifiers, and callbacks for skipping the check or
 * recalculating.
 */
package com.px.bill.view.right.dialog.groupon;

import com.px.bill.view.right.PayInputView;
import com.px.client.module.PxClientModuleManager;
import unnamed.ProtocolCodec;
import unnamed.FoodCheckRecord;
import unnamed.PayItem2;
import java.util.Map;

public interface IGrouponContext
{

	PxClientModuleManager getContext();

	FoodCheckRecord getGrouponInfo();

	PayItem2 getPayMethod();

	ProtocolCodec getChecker();

	void onNotCheck();

	Map<String, String> getGrouponCheckArg();

	String getBillId();

	String getEId();

	String getEName();

	boolean canCancel();

	void reCalc();

	PayInputView getPayInputView();

	int getMaxNum();
}
