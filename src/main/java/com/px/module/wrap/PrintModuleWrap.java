package com.px.module.wrap;

import unnamed.RecordStore3;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.PrintState;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import unnamed.BillSummary;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.PrintModule;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import unnamed.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.LongTimeFoodSheet;
import com.px.print.CloudPrintTask;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSet;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import unnamed.VipRecord;
import java.util.List;
import unnamed.NewDailySheet;
import unnamed.User;

/**
 * Stands for the PrintModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class PrintModuleWrap extends ModuleWrap implements PrintModule {
	private PrintModule wrapModule = null;

	private PrintModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (PrintModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public int addPrint(String name,String place,String ip,int port,int portType,int portIndex,int printPagerType,PrintDetail[] details,String remark) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addPrint(name, place, ip, port, portType, portIndex, printPagerType, details, remark) : 0;
	}

	@Override
	public int delPrint(int printId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.delPrint(printId) : 0;
	}

	@Override
	public int delPrint(int printId,int setType) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.delPrint(printId, setType) : 0;
	}

	@Override
	public int clearTask(int printId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.clearTask(printId) : 0;
	}

	@Override
	public int addClientPrintTask(int type, int index, int port, byte[] array) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addClientPrintTask(type, index, port, array) : 0;
	}

	@Override
	public int modifyPrint(int printId,String name,String place,String ip,int port,int portType,int portIndex,int printPagerType,PrintDetail[] details,String remark) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyPrint(printId, name, place, ip, port, portType, portIndex, printPagerType, details, remark) : 0;
	}

	@Override
	public RecordStore3<PrintData> getPrintDataManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintDataManager() : null;
	}

	@Override
	public String getPrintDetailsByTempId(String tempId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintDetailsByTempId(tempId) : null;
	}

	@Override
	public long getLastModifyPrintModel() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLastModifyPrintModel() : 0;
	}

	@Override
	public long getLastModifyPrintModel76() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLastModifyPrintModel76() : 0;
	}

	@Override
	public long getLastModifyPrintModel80() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLastModifyPrintModel80() : 0;
	}

	@Override
	public int addPrintModel(PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addPrintModel(printModel) : 0;
	}

	@Override
	public int delPrintModel(long printModelId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.delPrintModel(printModelId) : 0;
	}

	@Override
	public int modifyPrintModel(PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyPrintModel(printModel) : 0;
	}

	@Override
	public void addOrModifyPrintModel(final PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addOrModifyPrintModel(printModel);
		}
	}

	@Override
	public PrintModel getPrintModel(int type, boolean flag) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintModel(type, flag) : null;
	}

	@Override
	public PrintModel[][][] listAllPrintModel() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listAllPrintModel() : null;
	}

	@Override
	public PrintCategory[] listAllPrintCategory() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listAllPrintCategory() : null;
	}

	@Override
	public int newModifyPrint(int printId,Print print) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.newModifyPrint(printId, print) : 0;
	}

	@Override
	public Print[] listAllPrint() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listAllPrint() : null;
	}

	@Override
	public String[] listPrint(int type) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrint(type) : null;
	}

	@Override
	public PrintState[] listPrintState() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrintState() : null;
	}

	@Override
	public int openBox(int printId,StringBuilder buffer) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.openBox(printId, buffer) : 0;
	}

	@Override
	public RecordStore3<Print> getPrintManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintManager() : null;
	}

	@Override
	public RecordStore3<PrintModel> getPrintModelManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintModelManager() : null;
	}

	@Override
	public void updatePrint(List<Print> prints) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePrint(prints);
		}
	}

	@Override
	public void updatePrintCategory(PrintCategory[] categories) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePrintCategory(categories);
		}
	}

	@Override
	public void updatePrintModule(List<PrintModel> printModels) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePrintModule(printModels);
		}
	}

	@Override
	public void addOrModifyPrintDetail(final Print print1) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addOrModifyPrintDetail(print1);
		}
	}

	@Override
	public void delPrintDetail(long printId,boolean hasModel) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.delPrintDetail(printId, hasModel);
		}
	}

	@Override
	public int addSparePrint(long printerId,long sparePrinterId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addSparePrint(printerId, sparePrinterId) : 0;
	}

	@Override
	public int removeSparePrint(long printerId,long sparePrinterId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeSparePrint(printerId, sparePrinterId) : 0;
	}

	@Override
	public int modifySparePrint(long printerId,long sparePrinterId,long newPrinterId,long newSparePrinterId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifySparePrint(printerId, sparePrinterId, newPrinterId, newSparePrinterId) : 0;
	}

	@Override
	public int replacePrintModel(PrintModel printModel, PrintModel newPrintModel) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.replacePrintModel(printModel, newPrintModel) : 0;
	}

	@Override
	public void setPrintSleepTime(PrintTimeSet printTimeSet) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setPrintSleepTime(printTimeSet);
		}
	}

	@Override
	public int modifyAddPrintSet(PrintSet printSet,int printTypeOld) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyAddPrintSet(printSet, printTypeOld) : 0;
	}

	@Override
	public PrintSet getAddPrintSet() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAddPrintSet() : null;
	}

	@Override
	public void printOutOrder(OutOrderInfo outOrder, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printOutOrder(outOrder, data);
		}
	}

	@Override
	public void printDeposit(Deposit deposit, Table table, int balanceType, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printDeposit(deposit, table, balanceType, data);
		}
	}

	@Override
	public void printMeiDaPre(PhoneOrder phoneOrder, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printMeiDaPre(phoneOrder, data);
		}
	}

	@Override
	public void printVipCharge(VipCharge charge) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printVipCharge(charge);
		}
	}

	@Override
	public void printVipPay(Vip vip, double point, int pointType, String remark, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printVipPay(vip, point, pointType, remark, data);
		}
	}

	@Override
	public void printVipWithdrawl(VipRecord order, String addPoint, String remark, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printVipWithdrawl(order, addPoint, remark, data);
		}
	}

	@Override
	public void printFoodInfoLabel(int printId, Food[] food, ComboFood[] comboFoods, PrintSession data, int num) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printFoodInfoLabel(printId, food, comboFoods, data, num);
		}
	}

	@Override
	public void printTableInfoLabel(int printId, Table[] table, PrintSession data, int num) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printTableInfoLabel(printId, table, data, num);
		}
	}

	@Override
	public void printDaySheet(NewDailySheet sheet, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printDaySheet(sheet, data);
		}
	}

	@Override
	public void printTimeFoodSheet(LongTimeFoodSheet foodSheet, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printTimeFoodSheet(foodSheet, data);
		}
	}

	@Override
	public void printDutySheet(Duty duty,PrintSession session) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printDutySheet(duty, session);
		}
	}

	@Override
	public void printCreditPay(Credit customerCredit, double point, String remark, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printCreditPay(customerCredit, point, remark, data);
		}
	}

	@Override
	public void printCreditPrintData(BillSummary data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printCreditPrintData(data);
		}
	}

	@Override
	public void printWakeTable(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printWakeTable(order, singleOrder, comboOrder, area, print, data, flag);
		}
	}

	@Override
	public void printFoodUrge(ServerOrder order, Print print, User worker, PrintSession data, SingleOrder[] singleOrder) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printFoodUrge(order, print, worker, data, singleOrder);
		}
	}

	@Override
	public void printOpFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printOpFoodFull(order, singleOrder, comboOrder, area, print, data, flag);
		}
	}

	@Override
	public void printGiftFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printGiftFood(order, comboOrder, singleOrder, worker, data);
		}
	}

	@Override
	public void printCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printCancelFood(order, comboOrder, singleOrder, worker, data);
		}
	}

	@Override
	public void printCancelCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printCancelCancelFood(order, comboOrder, singleOrder, worker, data);
		}
	}

	@Override
	public void printCancelWait(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printCancelWait(order, comboOrder, singleOrder, data);
		}
	}

	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods, Print print, PrintSession data,boolean isSeparate) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printOrderList(order, singleFoods, comboFoods, print, data, isSeparate);
		}
	}

	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods, PrintSession data,boolean isSeparate) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printOrderList(order, singleFoods, comboFoods, data, isSeparate);
		}
	}

	@Override
	public void printComboFoodUrge(ServerOrder order, ComboOrder comboOrders, User worker, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printComboFoodUrge(order, comboOrders, worker, printSession);
		}
	}

	@Override
	public void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printSingleFoodUrge(order, print, comboOrder, singleOrder, worker, data);
		}
	}

	@Override
	public void printSingleFoodUrge(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printSingleFoodUrge(order, comboOrder, singleOrder, worker, data);
		}
	}

	@Override
	public void printOrderFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printOrderFoodFull(order, singleOrder, comboOrder, area, print, data, flag);
		}
	}

	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] singleOrder, PrintSession data, boolean userFlag, boolean singleFlag) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printFoodSplit(order, comboOrder, singleOrder, data, userFlag, singleFlag);
		}
	}

	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder[] comboOrder, PrintSession data, boolean flag, boolean needPrintRevisesToRowingPrint) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printFoodSplit(order, comboOrder, data, flag, needPrintRevisesToRowingPrint);
		}
	}

	@Override
	public void printSwitchDuty(User client, Duty duty, float foodtotal, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printSwitchDuty(client, duty, foodtotal, data);
		}
	}

	@Override
	public void printSwitchFood(Table table1, Table table2, ServerOrder order, User worker, SingleOrder[] food, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printSwitchFood(table1, table2, order, worker, food, data);
		}
	}

	@Override
	public void printSwitchTable(Table table1,Table table2,User worker,ServerOrder order,PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printSwitchTable(table1, table2, worker, order, data);
		}
	}

	@Override
	public void printMergeTable(Table table1,Table table2,User worker,ServerOrder order1,ServerOrder order2,PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printMergeTable(table1, table2, worker, order1, order2, data);
		}
	}

	@Override
	public void printFoodLable(ServerOrder order, PrintSession data) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printFoodLable(order, data);
		}
	}

	@Override
	public void printBill(ServerOrder order,PrintSession session,boolean printRevisesToRowingPrint,boolean isReverseBill) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printBill(order, session, printRevisesToRowingPrint, isReverseBill);
		}
	}

	@Override
	public void printBill(ServerOrder order,Print print,PrintSession session,boolean printRevisesToRowingPrint,boolean isReverseBill) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printBill(order, print, session, printRevisesToRowingPrint, isReverseBill);
		}
	}

	@Override
	public void printPreBill(ServerOrder preBillOrder,PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printPreBill(preBillOrder, printSession);
		}
	}

	@Override
	public void printRowingFoodSplit(ServerOrder order,ComboOrder comboOrder,SingleOrder[] singleFoods, PrintSession data,String num,float splitNum) {
		PrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.printRowingFoodSplit(order, comboOrder, singleFoods, data, num, splitNum);
		}
	}

	@Override
	public String printTest(String ip, int port, String remark) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.printTest(ip, port, remark) : null;
	}

	@Override
	public byte[] printPreBillImg(ServerOrder preBillOrder) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.printPreBillImg(preBillOrder) : null;
	}

	@Override
	public byte[] printBillImg(ServerOrder order) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.printBillImg(order) : null;
	}

	@Override
	public boolean isNoPrintTempId() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isNoPrintTempId() : false;
	}

	@Override
	public PrintDetail findPrintDetailByTempId(int printTempId) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findPrintDetailByTempId(printTempId) : null;
	}

	@Override
	public long[] getAllPrintDetailIds() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAllPrintDetailIds() : null;
	}

	@Override
	public String[] getPrintPlace() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintPlace() : null;
	}

	@Override
	public String[] getInfo(String search, int kind) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getInfo(search, kind) : null;
	}

	@Override
	public PrintTimeSet getPrintSleepTime() {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPrintSleepTime() : null;
	}

	@Override
	public int addCloudPrintTask(CloudPrintTask cloudPrintTask) {
		PrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addCloudPrintTask(cloudPrintTask) : 0;
	}
}

