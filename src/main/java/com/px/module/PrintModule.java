/*
 * Declares the printing services a Module offers. It covers printers, spare printers, print tasks,
 * print models, categories and sleep time. Printers are keyed by int ids in most calls and by long
 * ids in the spare and detail calls. Models and printers also come out through RecordStore3
 * accessors. Most of the methods are void print calls, one per kind of slip, that take the data to
 * print and a PrintSession. A few return the output as bytes instead.
 */
package com.px.module;

import unnamed.RecordStore3;
import com.chen.module.Module;
import com.px.client.PrintState;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import unnamed.BillSummary;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import unnamed.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.LongTimeFoodSheet;
import unnamed.NewDailySheet;
import com.px.print.CloudPrintTask;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSet;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import unnamed.User;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import unnamed.VipRecord;

import java.util.List;

public interface PrintModule extends Module {
	
	/**
	 * 新增打印机
	 * @param name
	 * @param place
	 * @param ip
	 * @param port
	 * @param portType
	 * @param portIndex
	 * @param printPagerType
	 * @param details
	 * @param remark
	 * @return
	 */
	int addPrint(String name,String place,String ip,int port,int portType,int portIndex,int printPagerType,PrintDetail[] details,String remark);
	
	/**
	 * 从本地服务打印机组里删除打印机
	 * @param printId
	 * @return
	 */
	public int delPrint(int printId);
	/**
	 * Differs from the one-argument form only by the extra setType int.
	 */
	int delPrint(int printId,int setType);
	/**
	 * 清空打印队列
	 * @param printId
	 * @return
	 */
	public int clearTask(int printId);
	
	/**
	 * Adds a task of raw bytes for a printer addressed by type, index and port instead of by a
	 * printer id.
	 */
	public int addClientPrintTask(int type, int index, int port, byte[] array);
	
	/**
	 * 修改打印机
	 * @param printId
	 * @param name
	 * @param place
	 * @param ip
	 * @param port
	 * @param portType
	 * @param portIndex
	 * @param printPagerType
	 * @param details
	 * @param remark
	 * @return
	 */
	int modifyPrint(int printId,String name,String place,String ip,int port,int portType,int portIndex,int printPagerType,PrintDetail[] details,String remark);
	
	/**
	 * Exposes the PrintData record store; getPrintManager and getPrintModelManager below do the
	 * same for printers and print models, all typed as RecordStore3.
	 */
	RecordStore3<PrintData> getPrintDataManager();
	
	/**
	 * 请求打印数据
	 * @param tempId
	 * @return
	 */
	public String getPrintDetailsByTempId(String tempId);
	
	/**
	 * Three separate last-modified values as long: one unsuffixed and one for each of the 76 and
	 * 80 suffixes.
	 */
	public long getLastModifyPrintModel();
	public long getLastModifyPrintModel76();
	public long getLastModifyPrintModel80();
	public int addPrintModel(PrintModel printModel);
	
	public int delPrintModel(long printModelId);
	public int modifyPrintModel(PrintModel printModel);
	public void addOrModifyPrintModel(final PrintModel printModel);
	
	/**
	 * Picks one model by an int type and a boolean flag; listAllPrintModel instead returns every
	 * model as a three-level array.
	 */
	public PrintModel getPrintModel(int type, boolean flag);
	
	public PrintModel[][][] listAllPrintModel();
	public PrintCategory[] listAllPrintCategory();
	
	/**
	 * 新的修改打印机的接口
	 * @param printId
	 * @param print
	 * @return
	 */
	public int newModifyPrint(int printId,Print print);
	
	/**
	 * listAllPrint returns full Print objects, listPrint returns only Strings for one int type,
	 * and listPrintState returns client PrintState values.
	 */
	public Print[] listAllPrint();
	public String[] listPrint(int type);
	public PrintState[] listPrintState();

	/**
	 * 开钱箱
	 * @param printId
	 * @return
	 */
	public int openBox(int printId,StringBuilder buffer);
	
	RecordStore3<Print> getPrintManager();
	
	RecordStore3<PrintModel> getPrintModelManager();
	
	/**
	 * Bulk replacements take printers and print models as Lists but categories as an array.
	 */
	public void updatePrint(List<Print> prints);
	
	public void updatePrintCategory(PrintCategory[] categories);
	
	public void updatePrintModule(List<PrintModel> printModels);
	
	public void addOrModifyPrintDetail(final Print print1);
	
	/**
	 * Takes the printer id as long, while delPrint and modifyPrint take it as int.
	 */
	public void delPrintDetail(long printId,boolean hasModel);
	
	/**
	 * Spare printers are linked as pairs of long ids; modifySparePrint names both the old pair and
	 * the new pair, so a change replaces one link with another.
	 */
	public int addSparePrint(long printerId,long sparePrinterId);
	
	public int removeSparePrint(long printerId,long sparePrinterId);
	
	public int modifySparePrint(long printerId,long sparePrinterId,long newPrinterId,long newSparePrinterId);
	
	public int replacePrintModel(PrintModel printModel, PrintModel newPrintModel);
	
	/**
	 * 设置打印休眠时间
	 */
	public void setPrintSleepTime(PrintTimeSet printTimeSet);
	
	//修改配置文件
	public int modifyAddPrintSet(PrintSet printSet,int printTypeOld);
	
	//获取配置文件
	public PrintSet getAddPrintSet();
	
	
	/**
	 * From here every print method returns void, and all of them except printVipCharge and
	 * printCreditPrintData take a PrintSession.
	 */
	public void printOutOrder(OutOrderInfo outOrder, PrintSession data);
	public void printDeposit(Deposit deposit, Table table, int balanceType, PrintSession data);
	public void printMeiDaPre(PhoneOrder phoneOrder, PrintSession data);
    public void printVipCharge(VipCharge charge);
    public void printVipPay(Vip vip, double point, int pointType, String remark, PrintSession data);
    public void printVipWithdrawl(VipRecord order, String addPoint, String remark, PrintSession data);
    /**
     * Label prints take an explicit int printer id and a num count, unlike the order prints that
     * pass a Print object or none.
     */
    public void printFoodInfoLabel(int printId, Food[] food, ComboFood[] comboFoods, PrintSession data, int num);
	public void printTableInfoLabel(int printId, Table[] table, PrintSession data, int num);
	public void printDaySheet(NewDailySheet sheet, PrintSession data);
	public void printTimeFoodSheet(LongTimeFoodSheet foodSheet, PrintSession data);
	public void printDutySheet(Duty duty,PrintSession session);
	public void printCreditPay(Credit customerCredit, double point, String remark, PrintSession data);
	public void printCreditPrintData(BillSummary data);
	/**
	 * printWakeTable, printOpFoodFull and printOrderFoodFull share one shape: the order, its
	 * single and combo lines, an int area, a target Print, the session and a boolean flag.
	 */
	public void printWakeTable(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder,
			int area, Print print, PrintSession data, boolean flag);
	public void printFoodUrge(ServerOrder order, Print print, User worker, PrintSession data, SingleOrder[] singleOrder);
	public void printOpFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder,
			int area, Print print, PrintSession data, boolean flag);
	public void printGiftFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker,
			PrintSession data);
	public void printCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker,
			PrintSession data);
	public void printCancelCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder,
			User worker, PrintSession data);
	public void printCancelWait(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, PrintSession data);
	/**
	 * Like printSingleFoodUrge and printBill, this comes in two overloads, one with a target Print
	 * and one without; the other arguments are the same in both.
	 */
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods,
			Print print, PrintSession data,boolean isSeparate);
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods,
			PrintSession data,boolean isSeparate);
	public void printComboFoodUrge(ServerOrder order, ComboOrder comboOrders, User worker,
			PrintSession printSession);
	public void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder comboOrder,
			SingleOrder singleOrder, User worker, PrintSession data);
	public void printSingleFoodUrge(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder,
			User worker, PrintSession data);
	public void printOrderFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder,
			int area, Print print, PrintSession data, boolean flag);
	/**
	 * The two printFoodSplit overloads differ. One takes a single ComboOrder with a SingleOrder
	 * array and two flags. The other takes a ComboOrder array with one flag plus
	 * needPrintRevisesToRowingPrint.
	 */
	public void printFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] singleOrder,
			PrintSession data, boolean userFlag, boolean singleFlag);
	public void printFoodSplit(ServerOrder order, ComboOrder[] comboOrder, PrintSession data, boolean flag, boolean needPrintRevisesToRowingPrint);
	public void printSwitchDuty(User client, Duty duty, float foodtotal, PrintSession data);
	public void printSwitchFood(Table table1, Table table2, ServerOrder order, User worker,
			SingleOrder[] food, PrintSession data);
	public void printSwitchTable(Table table1,Table table2,User worker,ServerOrder order,PrintSession data);
	public void printMergeTable(Table table1,Table table2,User worker,ServerOrder order1,ServerOrder order2,PrintSession data);
	public void printFoodLable(ServerOrder order, PrintSession data);
	public void printBill(ServerOrder order,PrintSession session,boolean printRevisesToRowingPrint,boolean isReverseBill);
	public void printBill(ServerOrder order,Print print,PrintSession session,boolean printRevisesToRowingPrint,boolean isReverseBill);
	public void printPreBill(ServerOrder preBillOrder,PrintSession printSession);
	/**
	 * The split amount arrives twice: as the String num and as the float splitNum.
	 */
	public void printRowingFoodSplit(ServerOrder order,ComboOrder comboOrder,SingleOrder[] singleFoods, PrintSession data,String num,float splitNum);
	/**
	 * The only print method here that returns a String, and it takes a raw ip and port rather than
	 * a Print or a PrintSession.
	 */
	public String printTest(String ip, int port, String remark);
	
	/**
	 * These give the pre-bill and bill output back as byte arrays, where printPreBill and
	 * printBill return void.
	 */
	public byte[] printPreBillImg(ServerOrder preBillOrder);
	public byte[] printBillImg(ServerOrder order);
	public boolean isNoPrintTempId();
	/**
	 * Looks up by an int temp id, while getPrintDetailsByTempId takes the temp id as a String and
	 * returns a String.
	 */
	public PrintDetail findPrintDetailByTempId(int printTempId);
	public long[] getAllPrintDetailIds();
	String[] getPrintPlace();
	String[] getInfo(String search, int kind);
	PrintTimeSet getPrintSleepTime();
	/**
	 * Cloud tasks have their own add method returning int, apart from the byte-array form of
	 * addClientPrintTask.
	 */
	public int addCloudPrintTask(CloudPrintTask cloudPrintTask);
}
