package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.px.Session;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 等叫 / 叫起 of a table's order: "all" takes every food (calling up prints the wake-table slip on
 * every printer), otherwise the lines of the given merge ids. Calling up gives each line a new
 * merge id (its old one kept) and prints a call slip per food on the printers of type 6. The
 * joined table's form is ServiceJoinTable's.
 */
public class ServiceWaitFood {

	public static int waitFood(PxModuleManager context, Session session, String tableName, boolean wait,
			String[] mergeIds) {
		if (mergeIds == null || mergeIds.length < 1) {
			return 10008;
		}
		String action = wait ? "等叫" : "叫起";
		boolean all = mergeIds.length == 1 && "all".equals(mergeIds[0]);
		List<String> mergeIdList = Arrays.asList(mergeIds);
		TableModule tm = context.getTableModule();
		PrintModule printModule = context.getPrintModule();
		DBManager dm = context.getDbManager();
		ArrayList<SingleOrder> foodList = new ArrayList<SingleOrder>();
		ArrayList<ComboOrder> comboList = new ArrayList<ComboOrder>();
		CheckTableArg arg = new CheckTableArg();
		ServerOrder order;
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
			if (err != 0) {
				return err;
			}
			order = arg.getOrder();
			context.getOpModule().logOp(session, 46, action, tableName, order.getBillId());
			ArrayList<String> detailIds = new ArrayList<String>();
			SingleOrder[] foods = order.getFoods();
			for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
				if (all || mergeIdList.contains(foods[i].getMergeId())) {
					detailIds.add(foods[i].getDetailId());
					if (!wait && foods[i].isWait()) {
						foodList.add(foods[i]);
					}
				}
			}
			ComboOrder[] combos = order.getComboFoods();
			for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
				if (all || mergeIdList.contains(combos[i].getMergeId())) {
					detailIds.add("combo" + combos[i].getDetailId());
					if (!wait && combos[i].isWait()) {
						comboList.add(combos[i]);
					}
				}
			}
			if (detailIds.isEmpty()) {
				return 10087;
			}
			// Called-up lines become their own group, the old merge id kept: with "all" each line
			// gets a new merge id, otherwise each requested merge id gets one new id for its lines.
			HashMap<String, String> newIds = new HashMap<String, String>();
			ArrayList<SingleOrder> calledUp = new ArrayList<SingleOrder>(foodList);
			calledUp.addAll(comboList);
			for (SingleOrder so : calledUp) {
				String newId = all ? null : newIds.get(so.getMergeId());
				if (newId == null) {
					newId = String.valueOf(context.getOrderModule().getNextMergeId());
					if (!all) {
						newIds.put(so.getMergeId(), newId);
					}
				}
				so.setOldMergeId(so.getMergeId());
				so.setMergeId(newId);
			}
			String[] ids = detailIds.toArray(new String[detailIds.size()]);
			WaitFoodMerge wfd = new WaitFoodMerge(ids, order, wait, session, context);
			wfd.processOrder();
			err = wfd.getRet();
			if (err != 0) {
				return err;
			}
			ComboOrder[] orderCombos = order.getComboFoods();
			for (int i = 0; i < (orderCombos == null ? 0 : orderCombos.length); i++) {
				if (detailIds.contains("combo" + orderCombos[i].getDetailId())) {
					if (wait) {
						orderCombos[i].waitFood();
					} else {
						orderCombos[i].cancelWait();
					}
				}
			}
			context.getOrderModule().save(order);
			context.getEventModule().tableChanged(5, arg.getTable());
			context.getCxtModule().changeFoodState(order, ids, wait ? 1 : 2);
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
		if (!wait) {
			printCallUp(context, printModule, order, all, foodList, comboList, session);
		}
		return 0;
	}

	private static void printCallUp(PxModuleManager context, PrintModule printModule, ServerOrder order,
			boolean all, ArrayList<SingleOrder> foodList, ArrayList<ComboOrder> comboList, Session session) {
		Print[] prints = printModule.listAllPrint();
		for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
			if (all) {
				printModule.printWakeTable(order, order.getFoods(), order.getComboFoods(), 57, prints[p], session,
						false);
				continue;
			}
			if (ArrayTool.findInt(prints[p].getPrints()[0].getTypes(), 6) < 0) {
				continue;
			}
			String[] areas = prints[p].getPrints()[0].getAreaIds();
			if (!foodList.isEmpty()) {
				SingleOrder[] printFoods = context.getOrderModule().mergeOrderByArea(order,
						foodList.toArray(new SingleOrder[foodList.size()]), areas);
				for (int i = 0; i < (printFoods == null ? 0 : printFoods.length); i++) {
					printModule.printCancelWait(order, null, printFoods[i], session);
				}
			}
			if (!comboList.isEmpty()) {
				ComboOrder[] printCombos = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(order,
						comboList.toArray(new ComboOrder[comboList.size()]), areas);
				for (int i = 0; i < (printCombos == null ? 0 : printCombos.length); i++) {
					SingleOrder[] items = printCombos[i].getDetails();
					for (int j = 0; j < (items == null ? 0 : items.length); j++) {
						printModule.printCancelWait(order, printCombos[i], items[j], session);
					}
				}
			}
		}
	}
}
