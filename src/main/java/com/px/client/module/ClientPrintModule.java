/*
 * Printer configuration contract: printers found by id or by detail id, print categories and
 * details refreshed by updatePrintData, plus opening the cash drawer.
 */
package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import com.px.cloud.db.PrintCategory;
import unnamed.DataAccessor;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.List;

public interface ClientPrintModule extends Module
{
	void updatePrintData(ElementFactory client, DataAccessor group);

	Print[] listPrint();

	Print findPrintByDetailId(long printDetailId);

	Print findPrintById(long printId);

	PrintCategory[] listPrintCategory();

	List<PrintDetail> listPrintDetail();

	void openMoneyBox(ElementFactory client);

	void openMoneyBox(boolean print);
}
