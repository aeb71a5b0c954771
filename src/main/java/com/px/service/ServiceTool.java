package com.px.service;

import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.service.table.BillService;

/**
 * Shortcuts of the order jobs on the server's module manager.
 */
public class ServiceTool {

	/**
	 * Prices the order again with the order service's calculation context (BillService) and keeps
	 * its need, discounted, gift and received amounts.
	 */
	public static void updateServerRealMoney(PxModuleManager context, ServerOrder order) {
		BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
	}
}
