package com.px.print;

import com.chen.db.DB;
import com.chen.iui.CImage;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.client.PrintState;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.db.PrintTimeSet;
import com.px.dic.Dic;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.LongTimeFoodSheet;
import com.px.print.argument.CreditArgument;
import com.px.print.module.DrvVirtualPrinter;
import com.px.print.module.PrintModel;
import com.px.print.module.VirtualPrinter;
import com.px.print.tool.NewPrintTool;
import com.px.table.Table;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ArrayUtils3;
import unnamed.BaseDataManager;
import unnamed.BillSummary;
import unnamed.ByteBuffer2;
import unnamed.CachedImage;
import unnamed.Category2;
import unnamed.NewDailySheet;
import unnamed.OrderDetail2;
import unnamed.OutOrderInfo;
import unnamed.RecordStore3;
import unnamed.Saveable2;
import unnamed.Settings2;
import unnamed.SqliteDbManager;
import unnamed.User;
import unnamed.VipRecord;

/**
 * The server's print module: the printers (table print) with a print thread each, the print
 * models (PrintModelManager), the tasks not yet printed (table printData, printed again after a
 * restart), the print
 * categories, the print settings (spare printers, merged foods) and the pacing, which the tills
 * reach through its PrintHandler (type 157); and the tickets.
 * A ticket is laid out by the program's print dispatcher (PrintType and its arguments) over this
 * module as its PrintSource: the orders, tables, members and sheets of this server are handed to it
 * in the program's types, read from their own layout (as the tills read them, data version 80).
 */
public class PrintModuleImpl implements PrintModule, PrintSource {
	private static final String TAG = "PrintModuleImpl";
	/** The data version the server's records are written in, which the program's types read. */
	private static final int DATA_VERSION = 80;
	private static final int ERR_NOT_FOUND = 10195;

	private PxModuleManager context;
	private PrintStore printStore;
	private PrintDataStore printDataStore;
	private PrintModelManager printModelManager;
	private PrintType printType;
	private final Map<Integer, ServerPrintThread> threads = new HashMap<Integer, ServerPrintThread>();
	private final PrintDevManager printDevManager = new PrintDevManager();
	/** The printer a label job asks for (printFoodInfoLabel, printTableInfoLabel); 0 for any. */
	private final ThreadLocal<Integer> onlyPrintId = new ThreadLocal<Integer>();

	static class PrintStore extends BaseDataManager<Print> {
		PrintStore(SqliteDbManager dm) {
			init(dm, "print", Print.READER);
		}

		@Override
		public long getId(Print p) {
			return p == null ? 0 : p.getId();
		}

		@Override
		public int getVersion() {
			return Print.VERSION;
		}
	}

	static class PrintDataStore extends BaseDataManager<PrintData> {
		PrintDataStore(SqliteDbManager dm) {
			init(dm, "printData", PrintData.READER);
		}

		@Override
		public long getId(PrintData p) {
			return p == null ? 0 : p.getId();
		}

		@Override
		public int getVersion() {
			return PrintData.VERSION;
		}
	}

	@Override
	public String getType() {
		return "Print";
	}

	@Override
	public String getName() {
		return "打印";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		printStore = new PrintStore(context.getDbManager());
		printDataStore = new PrintDataStore(context.getDbManager());
		printModelManager = new PrintModelManager(context, context.getDbManager().getDBFilePath("printModel.db"), "printModel");
		printType = new PrintType(this);
		context.getServerModule().addHandler(new PrintHandler(context, printModelManager, printDevManager));
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
		PrintThread.setSleepTime(getPrintSleepTime());
		for (Print p : listAllPrint()) {
			startThread(p);
		}
		// The tasks not yet printed when the server stopped are printed now.
		for (PrintData pd : printDataStore.getDB().listAll()) {
			ServerPrintThread t = getThread(pd.getPrintId());
			if (t != null && pd.getCount() > 0) {
				t.addTask(new PrintTask(pd, taskName(pd)), false);
			} else {
				printDataStore.db.remove(pd);
			}
		}
	}

	@Override
	public void destroy(ModuleManager mm) {
		synchronized (threads) {
			for (ServerPrintThread t : threads.values()) {
				t.stop();
			}
			threads.clear();
		}
		printStore.getDB().saveDB();
		printDataStore.getDB().saveDB();
		printModelManager.getDB().saveDB();
	}

	// ---- the types of the program's print dispatcher, read from this server's records ----

	private static <T extends Saveable2<T>> T to(Saveable<?> from, T reader) {
		if (from == null) {
			return null;
		}
		AccessOut ao = from.toAo(DATA_VERSION);
		try {
			return reader.readObject(ao, DATA_VERSION);
		} finally {
			IOTool.safeClose(ao);
		}
	}

	private static <T extends Saveable2<T>> T[] to(Saveable<?>[] from, T reader) {
		if (from == null) {
			return null;
		}
		T[] ret = reader.newArray(from.length);
		for (int i = 0; i < from.length; ++i) {
			ret[i] = to(from[i], reader);
		}
		return ret;
	}

	private static unnamed.ServerOrder order(ServerOrder order) {
		return to(order, new unnamed.ServerOrder());
	}

	private static OrderDetail2 food(SingleOrder food) {
		return to(food, new OrderDetail2());
	}

	private static unnamed.ComboFood combo(ComboOrder combo) {
		return (unnamed.ComboFood) to(combo, (OrderDetail2) new unnamed.ComboFood());
	}

	private static unnamed.ComboFood[] combos(ComboOrder[] combos) {
		if (combos == null) {
			return null;
		}
		unnamed.ComboFood[] ret = new unnamed.ComboFood[combos.length];
		for (int i = 0; i < combos.length; ++i) {
			ret[i] = combo(combos[i]);
		}
		return ret;
	}

	// ---- threads and tasks ----

	private void startThread(Print p) {
		ServerPrintThread t = new ServerPrintThread(p, context.getAndroidContext(), context, this);
		synchronized (threads) {
			ServerPrintThread old = threads.put(p.getId(), t);
			if (old != null) {
				old.stop();
			}
		}
		context.getRuntimeModule().excute(t);
	}

	private void stopThread(int printId) {
		ServerPrintThread t;
		synchronized (threads) {
			t = threads.remove(printId);
		}
		if (t != null) {
			t.stop();
		}
	}

	private ServerPrintThread getThread(int printId) {
		synchronized (threads) {
			return threads.get(printId);
		}
	}

	PrintDevManager getPrintDevManager() {
		return printDevManager;
	}

	/** The thread of the first spare printer of print that is in use, null when it has none. */
	ServerPrintThread getSpareThread(Print print) {
		PrintSpare[] spares = getAddPrintSet().getSparePrints();
		if (spares != null) {
			for (PrintSpare s : spares) {
				if (s != null && s.getPrintId() == print.getId() && s.getSparePrintIds() != null) {
					for (long id : s.getSparePrintIds()) {
						Print sp = findPrint((int) id);
						ServerPrintThread t = getThread((int) id);
						if (sp != null && sp.isUsing() && t != null) {
							return t;
						}
					}
				}
			}
		}
		return null;
	}

	/** Records a task's end (printed or failed) in the print data store. */
	void onTaskEnd(PrintData pd, int state) {
		if (state == PrintData.SUCCESS_PRINT && pd.getCount() <= 0) {
			printDataStore.db.remove(pd);
		} else {
			pd.setState(state);
			printDataStore.save(pd);
		}
	}

	private static String taskName(PrintData pd) {
		return pd.getTickerType() + " " + pd.getPid();
	}

	@Override
	public void addTask(PrintData pd, Print print) {
		ServerPrintThread t = getThread(print.getId());
		if (t == null || pd == null || pd.getData() == null) {
			return;
		}
		pd.setPrintId(print.getId());
		pd.setPrinterName(print.getName());
		pd.setTime(TimeTool.currentTimeMillis());
		pd.setState(PrintData.WAIT_PRINT);
		pd.setId((int) printDataStore.db.nextId());
		printDataStore.getDB().add(pd);
		t.addTask(new PrintTask(pd, taskName(pd)), true);
	}

	private Print findPrint(int printId) {
		for (Print p : listAllPrint()) {
			if (p.getId() == printId) {
				return p;
			}
		}
		return null;
	}

	// ---- printers ----

	@Override
	public Print[] listAllPrint() {
		Print[] ret = printStore.getDB().listAll();
		return ret == null ? new Print[0] : ret;
	}

	@Override
	public RecordStore3<Print> getPrintManager() {
		return printStore.getDB();
	}

	@Override
	public RecordStore3<PrintData> getPrintDataManager() {
		return printDataStore.getDB();
	}

	@Override
	public RecordStore3<PrintModel> getPrintModelManager() {
		return printModelManager.getDB();
	}

	/** The paper option of a detail for the print paper type (1: 58 mm, 2: 76 mm, else 80 mm). */
	private static void setPaper(PrintDetail[] details, int printPagerType) {
		if (details != null) {
			for (PrintDetail d : details) {
				if (d != null) {
					int option = d.getOption() & ~(PrintDetail.OPTION_58 | PrintDetail.OPTION_76);
					if (printPagerType == PrintDetail.PAGE_SIZE_58) {
						option |= PrintDetail.OPTION_58;
					} else if (printPagerType == PrintDetail.PAGE_SIZE_76) {
						option |= PrintDetail.OPTION_76;
					}
					d.setOption(option);
				}
			}
		}
	}

	private void setPrint(Print p, String name, String place, String ip, int port, int portType, int portIndex, int printPagerType, PrintDetail[] details, String remark) {
		p.setName(name);
		p.setPlaceName(place);
		p.setIp(ip);
		p.setDataPort(port);
		p.setCmdPort(portIndex);
		p.setPlace(portType);
		p.setMemo(remark);
		setPaper(details, printPagerType);
		p.setPrints(details);
	}

	@Override
	public int addPrint(String name, String place, String ip, int port, int portType, int portIndex, int printPagerType, PrintDetail[] details, String remark) {
		Print p = new Print();
		setPrint(p, name, place, ip, port, portType, portIndex, printPagerType, details, remark);
		p.setState(Print.STATE_ENABLE);
		p.setId((int) printStore.db.nextId());
		printStore.getDB().add(p);
		startThread(p);
		return 0;
	}

	@Override
	public int modifyPrint(int printId, String name, String place, String ip, int port, int portType, int portIndex, int printPagerType, PrintDetail[] details, String remark) {
		Print p = findPrint(printId);
		if (p == null) {
			return ERR_NOT_FOUND;
		}
		setPrint(p, name, place, ip, port, portType, portIndex, printPagerType, details, remark);
		return savePrintChange(p);
	}

	private int savePrintChange(Print p) {
		printStore.getDB().save(p);
		ServerPrintThread t = getThread(p.getId());
		if (t == null) {
			startThread(p);
		} else {
			t.printIpChanged();
		}
		return 0;
	}

	@Override
	public int newModifyPrint(int printId, Print print) {
		Print p = findPrint(printId);
		if (p == null) {
			return ERR_NOT_FOUND;
		}
		p.copyData(print);
		p.setId(printId);
		return savePrintChange(p);
	}

	@Override
	public int delPrint(int printId) {
		return delPrint(printId, 0);
	}

	/** With a setType other than 0 the printer also leaves the print settings (spare, out and H5 printers). */
	@Override
	public int delPrint(int printId, int setType) {
		Print p = findPrint(printId);
		if (p == null) {
			return ERR_NOT_FOUND;
		}
		stopThread(printId);
		printStore.db.remove(p);
		if (setType != 0) {
			PrintSet set = getAddPrintSet();
			PrintSpare[] spares = set.getSparePrints();
			List<PrintSpare> keep = new ArrayList<PrintSpare>();
			if (spares != null) {
				for (PrintSpare s : spares) {
					if (s != null && s.getPrintId() != printId) {
						s.removeSparePrint(printId);
						keep.add(s);
					}
				}
			}
			set.setSparePrints(keep.toArray(new PrintSpare[keep.size()]));
			set.setOutPrints(without(set.getOutPrints(), printId));
			set.setH5Prints(without(set.getH5Prints(), printId));
			savePrintSet(set);
		}
		return 0;
	}

	private static long[] without(long[] ids, long id) {
		if (ids == null) {
			return null;
		}
		long[] ret = new long[ids.length];
		int n = 0;
		for (long i : ids) {
			if (i != id) {
				ret[n++] = i;
			}
		}
		return java.util.Arrays.copyOf(ret, n);
	}

	@Override
	public int clearTask(int printId) {
		ServerPrintThread t = getThread(printId);
		if (t == null) {
			return ERR_NOT_FOUND;
		}
		t.clearTask();
		for (PrintData pd : printDataStore.getDB().listAll()) {
			if (pd.getPrintId() == printId) {
				printDataStore.db.remove(pd);
			}
		}
		return 0;
	}

	/** Prints the raw bytes as a ticket of type on the printer whose id is index, port copies (at least one). */
	@Override
	public int addClientPrintTask(int type, int index, int port, byte[] array) {
		Print p = findPrint(index);
		if (p == null) {
			return ERR_NOT_FOUND;
		}
		PrintData pd = new PrintData(0, type, "收银端打印", "");
		pd.setCount(Math.max(1, port));
		pd.setData(array);
		pd.setSpareData(array);
		pd.setTickerType(type >= 0 && type < PrintDetail.PRINT_TYPE_NAMES.length ? PrintDetail.PRINT_TYPE_NAMES[type] : "");
		addTask(pd, p);
		return 0;
	}

	@Override
	public int addCloudPrintTask(CloudPrintTask cloudPrintTask) {
		for (Print p : listAllPrint()) {
			if (p.getIp().equals(cloudPrintTask.getIp())) {
				PrintData pd = new PrintData(cloudPrintTask.getOption(), cloudPrintTask.getType(), "云打印", "");
				pd.setCount(Math.max(1, cloudPrintTask.getCount()));
				pd.setData(cloudPrintTask.getData());
				pd.setSpareData(cloudPrintTask.getData());
				pd.setTickerType("云打印");
				addTask(pd, p);
				return 0;
			}
		}
		return ERR_NOT_FOUND;
	}

	@Override
	public String[] listPrint(int type) {
		List<String> ret = new ArrayList<String>();
		for (Print p : listAllPrint()) {
			if (p.getPrints() != null && p.checkType(type)) {
				ret.add(p.getName());
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	@Override
	public PrintState[] listPrintState() {
		List<PrintState> ret = new ArrayList<PrintState>();
		for (Print p : listAllPrint()) {
			ServerPrintThread t = getThread(p.getId());
			if (t != null) {
				ret.add(t.getPs());
			}
		}
		return ret.toArray(new PrintState[ret.size()]);
	}

	@Override
	public int openBox(int printId, StringBuilder buffer) {
		ServerPrintThread t = getThread(printId);
		if (t == null) {
			buffer.append("打印机不存在");
			return ERR_NOT_FOUND;
		}
		return t.openBox();
	}

	@Override
	public void updatePrint(List<Print> prints) {
		synchronized (threads) {
			for (ServerPrintThread t : threads.values()) {
				t.stop();
			}
			threads.clear();
		}
		printStore.getDB().clear();
		if (prints != null) {
			printStore.getDB().add(prints.toArray(new Print[prints.size()]));
			printStore.db.initCurrentId();
			for (Print p : prints) {
				startThread(p);
			}
		}
	}

	@Override
	public void addOrModifyPrintDetail(final Print print1) {
		Print p = findPrint(print1.getId());
		if (p == null) {
			printStore.getDB().add(print1);
			startThread(print1);
		} else {
			p.copyData(print1);
			savePrintChange(p);
		}
	}

	/** Removes the detail from its printer; with hasModel a printer left without details goes too. */
	@Override
	public void delPrintDetail(long printId, boolean hasModel) {
		for (Print p : listAllPrint()) {
			PrintDetail[] details = p.getPrints();
			if (details == null) {
				continue;
			}
			for (PrintDetail d : details) {
				if (d != null && d.getId() == printId) {
					p.setPrints(PrintDetail.READER.del(details, d));
					if (hasModel && ArrayUtils3.sizeOfObjects(p.getPrints()) == 0) {
						delPrint(p.getId());
					} else {
						printStore.getDB().save(p);
					}
					return;
				}
			}
		}
	}

	// ---- print details by temporary-food printer id ----

	/** The ids of the details whose temporary-food id is one of the comma-separated tempIds. */
	@Override
	public String getPrintDetailsByTempId(String tempId) {
		StringBuilder sb = new StringBuilder();
		for (long id : unnamed.NumericUtils.splitToLongArray(tempId)) {
			PrintDetail d = findPrintDetailByTempId((int) id);
			if (d != null) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(d.getId());
			}
		}
		return sb.toString();
	}

	@Override
	public PrintDetail findPrintDetailByTempId(int printTempId) {
		for (Print p : listAllPrint()) {
			if (p.getPrints() != null) {
				for (PrintDetail d : p.getPrints()) {
					if (d != null && d.getTmpId() == printTempId) {
						return d;
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean isNoPrintTempId() {
		for (Print p : listAllPrint()) {
			if (p.getPrints() != null) {
				for (PrintDetail d : p.getPrints()) {
					if (d != null && d.getTmpId() >= 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public long[] getAllPrintDetailIds() {
		List<Long> ids = new ArrayList<Long>();
		for (Print p : listAllPrint()) {
			if (p.getPrints() != null) {
				for (PrintDetail d : p.getPrints()) {
					if (d != null) {
						ids.add(d.getId());
					}
				}
			}
		}
		long[] ret = new long[ids.size()];
		for (int i = 0; i < ret.length; ++i) {
			ret[i] = ids.get(i);
		}
		return ret;
	}

	@Override
	public String[] getPrintPlace() {
		Set<String> places = new LinkedHashSet<String>();
		for (Print p : listAllPrint()) {
			if (p.getPrints() != null) {
				for (PrintDetail d : p.getPrints()) {
					if (d != null && d.getPlaceName() != null && d.getPlaceName().length() > 0) {
						places.add(d.getPlaceName());
					}
				}
			}
		}
		return places.toArray(new String[places.size()]);
	}

	/** The brand and model a network printer at search (host) and kind (port) answers with. */
	@Override
	public String[] getInfo(String search, int kind) {
		return NewPrintTool.getNetPrinterInfo(search, kind);
	}

	/** Prints a test page on the printer at ip; null when printed, else why not. */
	@Override
	public String printTest(String ip, int port, String remark) {
		ByteBuffer2 buff = new ByteBuffer2(1024);
		boolean isDrv = Print.isPrintDrv(ip, true);
		VirtualPrinter pr = isDrv ? new DrvVirtualPrinter(buff) : new VirtualPrinter(buff);
		pr.setGravity(49);
		pr.setFontSize(0, 0);
		pr.print("打印测试小票");
		pr.printN();
		pr.printN();
		pr.print(getRestaurantName());
		pr.printN();
		if (remark != null && remark.length() > 0) {
			pr.print(remark);
			pr.printN();
		}
		pr.print(ip);
		pr.printN();
		pr.printN();
		if (!isDrv) {
			pr.printN();
			pr.printN();
			pr.printN();
		}
		int err = new NewPrintTool().printTest(buff.toByteArray(), ip, port, context.getAndroidContext());
		return err == 0 ? null : "打印失败 " + err;
	}

	// ---- print models ----

	private long lastModify(int pageSize) {
		long ret = 0;
		for (PrintModel m : printModelManager.getDB().getDatas()) {
			if (m.getPrintPageSize() == pageSize) {
				ret = Math.max(ret, m.getLastSaveTime());
			}
		}
		return ret;
	}

	@Override
	public long getLastModifyPrintModel() {
		return lastModify(PrintDetail.PAGE_SIZE_58);
	}

	@Override
	public long getLastModifyPrintModel76() {
		return lastModify(PrintDetail.PAGE_SIZE_76);
	}

	@Override
	public long getLastModifyPrintModel80() {
		return lastModify(PrintDetail.PAGE_SIZE_80);
	}

	@Override
	public int addPrintModel(PrintModel printModel) {
		printModel.setLastSaveTime(TimeTool.currentTimeMillis());
		printModelManager.add(printModel);
		return 0;
	}

	@Override
	public int delPrintModel(long printModelId) {
		return printModelManager.del(printModelId);
	}

	@Override
	public int modifyPrintModel(PrintModel printModel) {
		printModel.setLastSaveTime(TimeTool.currentTimeMillis());
		return printModelManager.modify(printModel);
	}

	@Override
	public void addOrModifyPrintModel(final PrintModel printModel) {
		printModelManager.addOrModify(printModel);
	}

	/** The model of type for 80 mm paper, the driver's when flag is set. */
	@Override
	public PrintModel getPrintModel(int type, boolean flag) {
		return printModelManager.getByType(type, PrintDetail.PAGE_SIZE_80, flag);
	}

	@Override
	public PrintModel getPrintModel(int ptype, int uiver, boolean zhprint) {
		return printModelManager.getByType(ptype, uiver, zhprint);
	}

	@Override
	public PrintModel[][][] listAllPrintModel() {
		return printModelManager.listAllPrintModel();
	}

	@Override
	public void updatePrintModule(List<PrintModel> printModels) {
		printModelManager.update(printModels);
	}

	@Override
	public int replacePrintModel(PrintModel printModel, PrintModel newPrintModel) {
		return printModelManager.replacePrintModel(printModel, newPrintModel);
	}

	// ---- categories and settings ----

	private DB db() {
		return context.getSetModule().getDB();
	}

	@Override
	public PrintCategory[] listAllPrintCategory() {
		String s = db().get("printCategory", (String) null);
		PrintCategory[] ret = s == null ? null : PrintCategory.READER.readArray(s, -1);
		return ret == null ? new PrintCategory[0] : ret;
	}

	@Override
	public void updatePrintCategory(PrintCategory[] categories) {
		db().put("printCategory", Saveable.saveableArrayToString(categories == null ? new PrintCategory[0] : categories));
		db().save();
	}

	@Override
	public PrintSet getAddPrintSet() {
		String s = db().get("printSet", (String) null);
		PrintSet ret = s == null ? null : PrintSet.READER.readObjectWithVersion(s);
		return ret == null ? new PrintSet() : ret;
	}

	private void savePrintSet(PrintSet set) {
		db().put("printSet", set.toBase64WithVersion(PrintSet.VERSION));
		db().save();
	}

	@Override
	public int modifyAddPrintSet(PrintSet printSet, int printTypeOld) {
		savePrintSet(printSet);
		return 0;
	}

	private PrintSpare findSpare(PrintSet set, long printerId, boolean create) {
		PrintSpare[] spares = set.getSparePrints();
		if (spares != null) {
			for (PrintSpare s : spares) {
				if (s != null && s.getPrintId() == printerId) {
					return s;
				}
			}
		}
		if (!create) {
			return null;
		}
		PrintSpare s = new PrintSpare();
		s.setPrintId(printerId);
		set.setSparePrints(PrintSpare.READER.add(spares, spares == null ? 0 : spares.length, s));
		return s;
	}

	@Override
	public int addSparePrint(long printerId, long sparePrinterId) {
		PrintSet set = getAddPrintSet();
		PrintSpare s = findSpare(set, printerId, true);
		if (!s.haveSparePrint(sparePrinterId)) {
			s.addSparePrint(sparePrinterId);
		}
		savePrintSet(set);
		return 0;
	}

	@Override
	public int removeSparePrint(long printerId, long sparePrinterId) {
		PrintSet set = getAddPrintSet();
		PrintSpare s = findSpare(set, printerId, false);
		if (s == null || !s.haveSparePrint(sparePrinterId)) {
			return ERR_NOT_FOUND;
		}
		s.removeSparePrint(sparePrinterId);
		savePrintSet(set);
		return 0;
	}

	@Override
	public int modifySparePrint(long printerId, long sparePrinterId, long newPrinterId, long newSparePrinterId) {
		int ret = removeSparePrint(printerId, sparePrinterId);
		return ret != 0 ? ret : addSparePrint(newPrinterId, newSparePrinterId);
	}

	@Override
	public void setPrintSleepTime(PrintTimeSet printTimeSet) {
		context.getSetModule().setPtintSleepTime(printTimeSet);
		PrintThread.setSleepTime(getPrintSleepTime());
	}

	@Override
	public PrintTimeSet getPrintSleepTime() {
		return context.getSetModule().getPtintSleepTime();
	}

	// ---- PrintSource: the shop and the printers as the print dispatcher reads them ----

	private SetModule set() {
		return context.getSetModule();
	}

	@Override
	public Settings2 getSet() {
		return set().getSet();
	}

	@Override
	public String getWeiXing() {
		return set().getWeiXing();
	}

	@Override
	public String getPhone() {
		return set().getPhone();
	}

	@Override
	public String getRestaurantName() {
		return set().getRestaurantName();
	}

	@Override
	public String getAddress() {
		return set().getAddress();
	}

	@Override
	public String getAd() {
		return set().getAd();
	}

	@Override
	public CachedImage getLogo() {
		CImage logo = set().getLogoImage();
		return logo == null ? null : logo.toCachedImage();
	}

	@Override
	public boolean isMergeSameFood() {
		return getAddPrintSet().isMergeSameFood();
	}

	@Override
	public String getTableQtTitle() {
		return set().getTableQtTitle();
	}

	@Override
	public int savePrint(Print p) {
		printStore.getDB().save(p);
		return 0;
	}

	/** Guest copies go out without the seal line, as the till prints them. */
	@Override
	public boolean isPrintGuest() {
		return true;
	}

	@Override
	public List<Category2> getFoodTypeByCloudSort() {
		List<Category2> ret = new ArrayList<Category2>();
		List<Dic> types = context.getDicModule().list(3);
		if (types != null) {
			for (Dic d : types) {
				ret.add(new Category2(d.getContent(), d.getMemo(), d.getRid()));
			}
		}
		return ret;
	}

	private static boolean in(Object[] list, Object value, boolean oppose) {
		boolean x = ArrayUtils3.indexOfObject(list, value) >= 0;
		return oppose ? !x : x;
	}

	/**
	 * The detail of print that takes the job: enabled, of the ticket's type and area, one of the
	 * details the food names (else of its food type or the food itself, when the detail filters
	 * foods), at one of the places the till prints to (a detail without place prints for every
	 * till), and the label printer a label job asks for.
	 */
	@Override
	public PrintDetail check(Print print, PrintData pd, PrintSession session, unnamed.ServerOrder od) {
		if (print == null || !print.isUsing() || print.getPrints() == null || pd == null) {
			return null;
		}
		Integer only = onlyPrintId.get();
		if (only != null && only > 0 && only != print.getId()) {
			return null;
		}
		String[] places = session == null ? null : session.getPrintPlaceNames();
		int type = pd.getType() == 39 ? 12 : pd.getType();
		long[] detailIds = pd.getPrintDetailIdValues();
		for (PrintDetail d : print.getPrints()) {
			if (d == null || !d.isEnable()) {
				continue;
			}
			boolean ok = ArrayUtils3.indexOfInt(d.getTypes(), type) >= 0;
			if (d.isTypeOppose()) {
				ok = !ok;
			}
			if (ok && pd.getAreaId() != null && pd.getAreaId().length() > 0) {
				ok = in(d.getAreaIds(), pd.getAreaId(), d.isAreaOppose());
			}
			if (ok && detailIds != null && detailIds.length > 0) {
				ok = ArrayUtils3.indexOfLong(detailIds, d.getId()) >= 0;
			} else if (ok && (ArrayUtils3.sizeOfObjects(d.getFoodTypes()) > 0 || ArrayUtils3.sizeOfObjects(d.getFoodIds()) > 0)
					&& (notEmpty(pd.getFoodTypeId()) || notEmpty(pd.getFoodId()))) {
				ok = in(d.getFoodTypes(), pd.getFoodTypeId(), d.isFoodTypeOppose()) || in(d.getFoodIds(), pd.getFoodId(), d.isFoodOppose());
			}
			if (ok && places != null && places.length > 0 && notEmpty(d.getPlaceName())) {
				ok = ArrayUtils3.indexOfObject(places, d.getPlaceName()) >= 0;
			}
			if (ok) {
				return d;
			}
		}
		return null;
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** Whether the food prints on print for the ticket type in that area. */
	@Override
	public boolean checkFood(Print print, String type, OrderDetail2 d, int idx) {
		PrintData pd = new PrintData(0, idx, "", type, d.getFoodCode(), d.getFoodId(), d.getPrintDetailIds());
		return check(print, pd, null, null) != null;
	}

	/** Lays out the ticket of the builder on every printer that takes it; the printers queued. */
	@Override
	public int addPrintTask(int sourceType, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, unnamed.ServerOrder serverOrder) {
		return addPrintTask(sourceType, printArgumentBuilder, printData, printSession, serverOrder, 0, false);
	}

	@Override
	public void addPrintTask(int printId, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, unnamed.ServerOrder serverOrder, final int copy) {
		addPrintTask(printId, printArgumentBuilder, printData, printSession, serverOrder, copy, true);
	}

	private int addPrintTask(int modelType, PrintArgumentBuilder builder, PrintData printData, PrintSession session, unnamed.ServerOrder order, int copy, boolean copies) {
		int ret = 0;
		for (Print print : listAllPrint()) {
			PrintDetail detail = check(print, printData, session, order);
			if (detail == null) {
				continue;
			}
			PrintModel model = getPrintModel(modelType, detail.getPrintPageSize(), print.isDrv());
			if (model == null) {
				Log.e(TAG, "%d %d %s 没有打印模板", modelType, detail.getPrintPageSize(), print.isDrv());
				continue;
			}
			int count = detail.getCount(printData.getType());
			PrintData pd = printData.copyInfo(detail.getOption(), copies ? count * Math.max(1, copy) : count);
			pd.setData(model.getPrintdata(detail.getOption(), builder.getPrintArgument(modelType), print.isDrv(), pd));
			pd.setAddString(printType.getLeakproofCodeStr(print));
			pd.setSpareData(pd.getData());
			pd.setTickerType(printData.getType() >= 0 && printData.getType() < PrintDetail.PRINT_TYPE_NAMES.length ? PrintDetail.PRINT_TYPE_NAMES[printData.getType()] : "");
			if (order != null) {
				pd.setBillId(order.getBillId());
				pd.setTableName(order.getTableName());
			}
			addTask(pd, print);
			ret++;
		}
		return ret;
	}

	// ---- the tickets ----

	@Override
	public void printOutOrder(OutOrderInfo outOrder, PrintSession data) {
		printType.printOutOrder(outOrder, data);
	}

	@Override
	public void printDeposit(Deposit deposit, Table table, int balanceType, PrintSession data) {
		printType.printDeposit(to(deposit, new unnamed.Deposit()), to(table, new unnamed.OrderInfo6()), balanceType, data);
	}

	@Override
	public void printMeiDaPre(PhoneOrder phoneOrder, PrintSession data) {
		printType.printMeiDaPre(to(phoneOrder, new unnamed.H5Order()), data);
	}

	@Override
	public void printVipCharge(VipCharge charge) {
		printType.printVipCharge(to(charge, new unnamed.VipChargeRecord()), "");
	}

	@Override
	public void printVipPay(Vip vip, double point, int pointType, String remark, PrintSession data) {
		printType.printVipPay(to(vip, new unnamed.MemberCard4()), point, pointType, remark, data);
	}

	@Override
	public void printVipWithdrawl(VipRecord order, String addPoint, String remark, PrintSession data) {
		printType.printVipWithdrawl(order, addPoint, remark, data, order.getCardNo());
	}

	@Override
	public void printFoodInfoLabel(int printId, Food[] food, ComboFood[] comboFoods, PrintSession data, int num) {
		onlyPrintId.set(printId);
		try {
			printType.printFoodInfoLabel(1, to(food, new unnamed.Dish()), to(comboFoods, new unnamed.DishInfo2()), data, num);
		} finally {
			onlyPrintId.remove();
		}
	}

	@Override
	public void printTableInfoLabel(int printId, Table[] table, PrintSession data, int num) {
		onlyPrintId.set(printId);
		try {
			for (Table t : table) {
				printType.printTableInfoLabel(to(t, new unnamed.OrderInfo6()), t.getArea() == null ? "" : t.getArea().getName(), data, num);
			}
		} finally {
			onlyPrintId.remove();
		}
	}

	@Override
	public void printDaySheet(NewDailySheet sheet, PrintSession data) {
		printType.printDaySheet(sheet, data);
	}

	@Override
	public void printTimeFoodSheet(LongTimeFoodSheet foodSheet, PrintSession data) {
		printType.printTimeFoodSheet(to(foodSheet, new unnamed.LongTimeFoodSheet()), data);
	}

	@Override
	public void printDutySheet(Duty duty, PrintSession session) {
		printType.printDutySheet(to(duty, new unnamed.Duty()), session);
	}

	@Override
	public void printCreditPay(Credit customerCredit, double point, String remark, PrintSession data) {
		printType.printCreditPay(to(customerCredit, new unnamed.Credit()), point, remark, data);
	}

	@Override
	public void printCreditPrintData(BillSummary data) {
		new CreditArgument(printType, data).print(null);
	}

	@Override
	public void printWakeTable(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		printType.printWakeTableFull(order(order), to(singleOrder, new OrderDetail2()), combos(comboOrder), area, print, data, flag);
	}

	@Override
	public void printFoodUrge(ServerOrder order, Print print, User worker, PrintSession data, SingleOrder[] singleOrder) {
		printType.printFoodUrge(order(order), print, worker, data, to(singleOrder, new OrderDetail2()));
	}

	@Override
	public void printOpFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		printType.printOpFoodFull(order(order), to(singleOrder, new OrderDetail2()), combos(comboOrder), area, print, data, flag);
	}

	@Override
	public void printGiftFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		printType.printGiftFood(order(order), combo(comboOrder), food(singleOrder), worker, data);
	}

	@Override
	public void printCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		printType.printCancelFood(order(order), combo(comboOrder), food(singleOrder), worker, data);
	}

	@Override
	public void printCancelCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		printType.printCancelCancelFood(order(order), combo(comboOrder), food(singleOrder), worker, data);
	}

	@Override
	public void printCancelWait(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, PrintSession data) {
		printType.printCancelWait(order(order), combo(comboOrder), food(singleOrder), data);
	}

	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods, Print print, PrintSession data, boolean isSeparate) {
		printType.printOrderList(true, order(order), to(singleFoods, new OrderDetail2()), combos(comboFoods), print, data, isSeparate);
	}

	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singleFoods, ComboOrder[] comboFoods, PrintSession data, boolean isSeparate) {
		printType.printOrderList(order(order), to(singleFoods, new OrderDetail2()), combos(comboFoods), data, isSeparate);
	}

	@Override
	public void printComboFoodUrge(ServerOrder order, ComboOrder comboOrders, User worker, PrintSession printSession) {
		printType.printComboFoodUrge(order(order), combo(comboOrders), worker, printSession);
	}

	@Override
	public void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		printType.printSingleFoodUrge(order(order), print, combo(comboOrder), food(singleOrder), worker, data);
	}

	@Override
	public void printSingleFoodUrge(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User worker, PrintSession data) {
		printType.printSingleFoodUrge(order(order), combo(comboOrder), food(singleOrder), worker, data);
	}

	@Override
	public void printOrderFoodFull(ServerOrder order, SingleOrder[] singleOrder, ComboOrder[] comboOrder, int area, Print print, PrintSession data, boolean flag) {
		printType.printOrderFoodFull(order(order), to(singleOrder, new OrderDetail2()), combos(comboOrder), area, print, data, flag);
	}

	/** One split ticket per food of the combo (or of the order without one), numbered in order. */
	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] singleOrder, PrintSession data, boolean userFlag, boolean singleFlag) {
		unnamed.ServerOrder o = order(order);
		unnamed.ComboFood c = combo(comboOrder);
		OrderDetail2[] foods = to(singleOrder, new OrderDetail2());
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				if (singleFlag) {
					printType.printSingleFoodSplit(o, c, foods[i], data, userFlag, null, foods.length, i);
				} else {
					printType.printFoodSplit(o, c, foods[i], data, userFlag, null, foods.length, i);
				}
			}
		}
	}

	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder[] comboOrder, PrintSession data, boolean flag, boolean needPrintRevisesToRowingPrint) {
		if (comboOrder != null) {
			for (ComboOrder c : comboOrder) {
				if (c != null) {
					printFoodSplit(order, c, c.getDetails(), data, flag, needPrintRevisesToRowingPrint);
				}
			}
		}
	}

	@Override
	public void printSwitchDuty(User client, Duty duty, float foodtotal, PrintSession data) {
		printType.printSwitchDuty(client, to(duty, new unnamed.Duty()), foodtotal, data, false);
	}

	@Override
	public void printSwitchFood(Table table1, Table table2, ServerOrder order, User worker, SingleOrder[] food, PrintSession data) {
		printType.printSwitchFood(to(table1, new unnamed.OrderInfo6()), to(table2, new unnamed.OrderInfo6()), order(order), worker, to(food, new OrderDetail2()), data);
	}

	@Override
	public void printSwitchTable(Table table1, Table table2, User worker, ServerOrder order, PrintSession data) {
		printType.printSwitchTable(to(table1, new unnamed.OrderInfo6()), to(table2, new unnamed.OrderInfo6()), worker, order(order), data);
	}

	@Override
	public void printMergeTable(Table table1, Table table2, User worker, ServerOrder order1, ServerOrder order2, PrintSession data) {
		printType.printMergeTable(to(table1, new unnamed.OrderInfo6()), to(table2, new unnamed.OrderInfo6()), worker, order(order1), order(order2), data);
	}

	@Override
	public void printFoodLable(ServerOrder order, PrintSession data) {
		printType.printFoodLable(order(order), data);
	}

	@Override
	public void printBill(ServerOrder order, PrintSession session, boolean printRevisesToRowingPrint, boolean isReverseBill) {
		printType.printBill(printRevisesToRowingPrint, order(order), session, isReverseBill, false);
	}

	@Override
	public void printBill(ServerOrder order, Print print, PrintSession session, boolean printRevisesToRowingPrint, boolean isReverseBill) {
		printType.printBill(printRevisesToRowingPrint, order(order), print, session, isReverseBill, false);
	}

	@Override
	public void printPreBill(ServerOrder preBillOrder, PrintSession printSession) {
		printType.printPreBill(true, order(preBillOrder), printSession);
	}

	/** The rowed split ticket of each food; num numbers it, splitNum is the share printed. */
	@Override
	public void printRowingFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] singleFoods, PrintSession data, String num, float splitNum) {
		unnamed.ServerOrder o = order(order);
		unnamed.ComboFood c = combo(comboOrder);
		OrderDetail2[] foods = to(singleFoods, new OrderDetail2());
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				if (splitNum > 0) {
					foods[i].setNum(splitNum);
				}
				printType.printRowingFoodSplit(o, c, foods[i], data, false, null, parseInt(num, foods.length), i);
			}
		}
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Throwable e) {
			return def;
		}
	}

	@Override
	public byte[] printPreBillImg(ServerOrder preBillOrder) {
		return printType.printPreBillImg(order(preBillOrder));
	}

	@Override
	public byte[] printBillImg(ServerOrder order) {
		return printType.printBillImg(order(order));
	}
}
