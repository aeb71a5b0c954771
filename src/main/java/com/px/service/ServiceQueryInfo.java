package com.px.service;

import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.service.table.BillService;
import com.px.table.Area;
import com.px.table.Table;
import unnamed.OrderSummary2;

import java.util.List;

/**
 * The business day's summary (the order service's queryInfo): the billed orders since the day's
 * start by kind and pay type, the open orders, and the tables' names by state. The program's
 * version does the same in unnamed.ReportBuilder.
 */
public class ServiceQueryInfo {
	private static final String TAG = "ServiceQueryInfo";

	public static OrderSummary2 queryInfo(PxModuleManager context) {
		OrderSummary2 r = new OrderSummary2();
		long a = context.getSetModule().getSet().getStartTime();
		long now = TimeTool.currentTimeMillis();
		// The time of day (UTC+8) in ms; before the day's start hour the previous day's start is
		// taken.
		long t = 28800000L + now % 86400000L;
		long startTime = a + now - t;
		if (t < a) {
			startTime -= 86400000L;
		}
		context.getTableModule().lockWrite();
		try {
			queryHistory(context, r, startTime);
			queryCurrent(context, r);
			queryTableStates(context, r);
		} finally {
			context.getTableModule().unLockWrite();
		}
		return r;
	}

	/**
	 * The names of the real tables in each state 0 to 4.
	 */
	private static void queryTableStates(PxModuleManager context, OrderSummary2 r) {
		int[] counts = new int[5];
		Area[] areas = context.getTableModule().listArea();
		for (int pass = 0; pass < 2; pass++) {
			String[][] names = pass == 0 ? null : new String[5][];
			if (pass == 1) {
				for (int i = 0; i < 5; i++) {
					names[i] = new String[counts[i]];
					counts[i] = 0;
				}
			}
			for (int i = 0; areas != null && i < areas.length; i++) {
				List<Table> tables = areas[i] == null ? null : areas[i].getTables();
				for (int j = 0; tables != null && j < tables.size(); j++) {
					Table table = tables.get(j);
					if (table != null && table.getReal() == 1 && table.getState() >= 0 && table.getState() < 5) {
						int state = table.getState();
						if (pass == 1 && counts[state] < names[state].length) {
							names[state][counts[state]] = table.getName();
						}
						counts[state]++;
					}
				}
			}
			if (pass == 1) {
				r.setTierNames(names[0]);
				r.setItemNames(names[1]);
				r.setGroupNames(names[2]);
				r.setRangeNames(names[3]);
				r.setTypeNames(names[4]);
			}
		}
	}

	/**
	 * Adds every billed order since startTime: a free one to the free money and count, an old
	 * credit one to the paid amount and order count, any other to the total and ticket count, its
	 * pays to the total of their pay method's type.
	 */
	private static void queryHistory(PxModuleManager context, OrderSummary2 r, long startTime) {
		Log.d(TAG, "queryHistory startTime=%d", startTime);
		ServerOrder[] orders = context.getHistoryDataModule().getHistoryOrderManager().list(startTime, Long.MAX_VALUE);
		double total = r.getTotalAmount(), paid = r.getPaidAmount(), free = r.getFreeMoney();
		double serviceFee = r.getServiceFee(), taxRate = r.getTaxRate(), deliveryFee = r.getDeliveryFee();
		double packingFee = r.getPackingFee(), tipAmount = r.getTipAmount();
		int people = r.getPeople(), orderCount = r.getOrderCount(), freeCount = r.getFreeCount();
		int ticketCount = r.getTicketCount();
		for (int i = 0; orders != null && i < orders.length; i++) {
			ServerOrder order = orders[i];
			if (order == null) {
				continue;
			}
			people += order.getPeople();
			if (order.isFree()) {
				freeCount++;
				free += order.getOldRealMoney();
			} else if (order.isOldCredit()) {
				orderCount++;
				paid += order.getMoney();
			} else {
				if (order.isCredit()) {
					orderCount++;
				}
				ticketCount++;
				total += order.getRealMoney();
				deliveryFee -= order.getOddChange();
				Pay[] pays = order.getPays();
				for (int j = 0; pays != null && j < pays.length; j++) {
					Pay pay = pays[j];
					PayMethod pm = context.getPayModule().findPayMethodById(pay.getPayMethodId());
					if (pm == null) {
						Log.e(TAG, "not found payMethod %s", pay.getPayMethodId());
						continue;
					}
					switch (pm.getRtype()) {
					case 0:
						deliveryFee += pay.getMoney();
						break;
					case 1:
						packingFee += pay.getMoney();
						break;
					case 2:
						serviceFee += pay.getMoney();
						break;
					case 3:
						taxRate += pay.getMoney();
						break;
					case 4:
						tipAmount += pay.getMoney();
						break;
					case 5:
						paid += order.getMoney();
						break;
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						break;
					default:
						Log.e(TAG, "invalid payMethodType %d", pm.getRtype());
					}
				}
			}
		}
		r.setTotalAmount(total);
		r.setFreeMoney(free);
		r.setPaidAmount(paid);
		r.setPeople(people);
		r.setFreeCount(freeCount);
		r.setTicketCount(ticketCount);
		r.setOrderCount(orderCount);
		r.setTaxRate(taxRate);
		r.setServiceFee(serviceFee);
		r.setDeliveryFee(deliveryFee);
		r.setPackingFee(packingFee);
		r.setTipAmount(tipAmount);
	}

	/**
	 * The open orders that can be billed and are not out orders: their count as the stage, their
	 * money as the discount amount, their people added.
	 */
	private static void queryCurrent(PxModuleManager context, OrderSummary2 r) {
		int people = r.getPeople();
		int tableCount = 0;
		double money = 0;
		ServerOrder[] orders = context.getOrderModule().listOrder();
		for (int i = 0; orders != null && i < orders.length; i++) {
			ServerOrder order = orders[i];
			if (order != null && BillService.checkBill(order) == 0 && !order.isOut()) {
				people += order.getPeople();
				tableCount++;
				money += order.getMoney();
			}
		}
		r.setStage(tableCount);
		r.setDiscountAmount(money);
		r.setPeople(people);
	}
}
