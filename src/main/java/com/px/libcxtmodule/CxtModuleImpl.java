package com.px.libcxtmodule;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.module.CxtModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CheckoutRequest;
import unnamed.CxtSet;
import unnamed.Describable;
import unnamed.DiningTableRequest;
import unnamed.DishRushState;
import unnamed.QuantityEntry;

/**
 * The kitchen display link (厨信通, type "Cxt"): the order changes are written, one batch at a time
 * and in the order they came, into the file txt/发送.txt of the kitchen program's folder (a header
 * line naming the change, then one line a dish or bill), and its reply, txt/接收.txt, is read back
 * into the link's state. The link's settings are the settings store's "cxtSet"; nothing is sent
 * while they are off or the shop runs in snack mode. As in the program's version (unnamed.CxtModule).
 */
public class CxtModuleImpl implements CxtModule {
	private static final String TAG = "CxtModuleImpl";
	private PxModuleManager context;
	private CxtSet cxtSet = new CxtSet();
	private String txtPath;
	private ExecutorService sender;

	private boolean isServiceEnabled() {
		return !context.getSetModule().getSet().getSnack() && cxtSet.isEnable();
	}

	/** Queues one batch; it is written after the batches before it. */
	private void send(final String head, final List<? extends Describable> lines) {
		if (lines.isEmpty() || sender == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				write(head, lines);
			}
		});
	}

	private void write(String head, List<? extends Describable> lines) {
		String separator = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder(head).append(separator);
		for (Describable line : lines) {
			String text = line.describe();
			if (StringTool.isNotEmpty(text)) {
				sb.append(text).append(separator);
			}
		}
		File dir = new File(txtPath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.e(TAG, "mkdir %s fail", dir);
		}
		byte[] bytes = sb.toString().getBytes();
		Log.d(TAG, "write 发送.txt Message { %s }", sb);
		if (!FileTool.writeFile(new File(dir, "发送.txt"), bytes, 0, bytes.length)) {
			Log.e(TAG, "write %s fail", dir);
		}
		readReply();
	}

	/** The kitchen program's reply, kept as the link's state and removed so it is read once. */
	private void readReply() {
		File reply = new File(txtPath, "接收.txt");
		if (reply.isFile()) {
			byte[] bytes = FileTool.readFile(reply);
			if (!reply.delete()) {
				Log.w(TAG, "delete %s fail", reply);
			}
			if (bytes != null && bytes.length > 0) {
				cxtSet.setStateInfo(new String(bytes).trim());
			}
		}
	}

	private static QuantityEntry quantity(String detailId, int count) {
		QuantityEntry entry = new QuantityEntry();
		entry.setCode(detailId);
		entry.setCount(count);
		return entry;
	}

	private static DishRushState rushState(String detailId, int state) {
		DishRushState item = new DishRushState();
		item.setDishName(detailId);
		item.setState(state);
		return item;
	}

	/** A dish that can't change its count: given, or returned. */
	private static boolean isFixed(SingleOrder food) {
		return food.isGift() || food.isCancel();
	}

	/**
	 * Dishes returned: by detail id ("combo" and the detail id for a combo, each of its dishes
	 * sent by the same share), or by food id (each line of that dish in turn); the dishes' new
	 * counts are sent.
	 */
	@Override
	public void changeFoodAmount(ServerOrder order, boolean add, String foodId, float num) {
		if (!isServiceEnabled() || order == null || StringTool.isEmpty(foodId)) {
			return;
		}
		Log.d(TAG, "改量 byDetail=%s billId=%s id=%s num=%s", add, order.getBillId(), foodId, num);
		List<QuantityEntry> lines = new ArrayList<QuantityEntry>();
		if (add && foodId.startsWith("combo")) {
			ComboOrder combo = order.findComboOrderDetail(foodId.substring(5));
			if (combo == null || isFixed(combo) || combo.getNum() < num || combo.getDetails() == null) {
				return;
			}
			float ratio = num / combo.getNum();
			for (SingleOrder food : combo.getDetails()) {
				if (food != null && StringTool.isNotEmpty(food.getDetailId())) {
					lines.add(quantity(food.getDetailId(), (int) (food.getNum() - food.getNum() * ratio)));
				}
			}
		} else if (add) {
			SingleOrder food = order.findSingleOrderDetail(foodId);
			if (food == null || isFixed(food) || food.getNum() < num) {
				return;
			}
			lines.add(quantity(foodId, Float.compare(food.getNum(), num) == 0 ? 0 : (int) (food.getNum() - num)));
		} else if (order.getFoods() != null) {
			float left = num;
			for (SingleOrder food : order.getFoods()) {
				if (left > 0 && food != null && foodId.equals(food.getFoodId()) && !isFixed(food)
						&& StringTool.isNotEmpty(food.getDetailId())) {
					float taken = Math.min(left, food.getNum());
					left -= taken;
					lines.add(quantity(food.getDetailId(), (int) (food.getNum() - taken)));
				}
			}
		}
		send("改量", lines);
	}

	/** All dishes of the order (a combo's dishes, not the combo) are sent with the count type. */
	@Override
	public void changeFoodAmount(ServerOrder order, int type) {
		if (!isServiceEnabled() || order == null) {
			return;
		}
		List<QuantityEntry> lines = new ArrayList<QuantityEntry>();
		SingleOrder[] foods = order.getAllFoods();
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null && !food.isGift() && StringTool.isNotEmpty(food.getDetailId())) {
					lines.add(quantity(food.getDetailId(), type));
				}
			}
		}
		send("改量", lines);
	}

	/**
	 * Dishes urged (state 3): type 1 the whole order, 3 the dishes of a food id, 4 one line by
	 * detail id ("combo" and the detail id for all dishes of a combo). A dish already waiting is
	 * sent as called (2). Returned or finished dishes are left out.
	 */
	@Override
	public void changeFoodState(ServerOrder order, int state, String detailId, int type) {
		if (!isServiceEnabled() || order == null) {
			return;
		}
		Log.d(TAG, "改起菜方式 state=%d id=%s type=%d", state, detailId, type);
		List<DishRushState> lines = new ArrayList<DishRushState>();
		boolean combo = detailId != null && detailId.startsWith("combo");
		String id = combo ? detailId.substring(5) : detailId;
		SingleOrder[] foods = order.getAllFoods();
		if (foods != null && (type == 1 || StringTool.isNotEmpty(id))) {
			for (SingleOrder food : foods) {
				if (food == null || food.isCancel() || food.isFinished() || StringTool.isEmpty(food.getDetailId())) {
					continue;
				}
				boolean match = type == 1 || (type == 3 && id.equals(food.getFoodId()))
						|| (type == 4 && id.equals(food.getDetailId()));
				if (match) {
					lines.add(rushState(food.getDetailId(), state == 3 && food.isWait() ? 2 : state));
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null && StringTool.isNotEmpty(id) && type != 1) {
			for (ComboOrder c : combos) {
				if (c == null || c.getDetails() == null) {
					continue;
				}
				if ((type == 4 && combo && id.equals(c.getDetailId())) || (type == 3 && id.equals(c.getFoodId()))) {
					for (SingleOrder food : c.getDetails()) {
						if (food != null && !food.isCancel() && StringTool.isNotEmpty(food.getDetailId())) {
							lines.add(rushState(food.getDetailId(), state == 3 && food.isWait() ? 2 : state));
						}
					}
				}
			}
		}
		send("改起菜方式", lines);
	}

	/** The lines' state (1 waiting, 2 called); a combo's id ("combo" + detail id) sends its dishes too. */
	@Override
	public void changeFoodState(ServerOrder order, String[] detailIds, int state) {
		if (!isServiceEnabled() || order == null || detailIds == null) {
			return;
		}
		List<DishRushState> lines = new ArrayList<DishRushState>();
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			for (ComboOrder combo : combos) {
				if (combo != null && combo.getDetails() != null) {
					for (String detailId : detailIds) {
						if (("combo" + combo.getDetailId()).equals(detailId)) {
							for (SingleOrder food : combo.getDetails()) {
								if (food != null && StringTool.isNotEmpty(food.getDetailId())) {
									lines.add(rushState(food.getDetailId(), state));
								}
							}
						}
					}
				}
			}
		}
		for (String detailId : detailIds) {
			if (StringTool.isNotEmpty(detailId)) {
				lines.add(rushState(detailId, state));
			}
		}
		send("改起菜方式", lines);
	}

	/** The order's guests, and the guests of all open orders (joined orders left out). */
	@Override
	public void changePeopleAmount(ServerOrder order, List<ServerOrder> orders) {
		if (!isServiceEnabled() || order == null) {
			return;
		}
		int people = 0;
		for (ServerOrder o : orders) {
			if (o != null && !o.isJoinTable()) {
				people += o.getPeople();
			}
		}
		CheckoutRequest request = new CheckoutRequest();
		request.setBillId(order.getBillId());
		request.setPeopleCount(people);
		request.setPeople(order.getPeople());
		List<CheckoutRequest> lines = new ArrayList<CheckoutRequest>();
		lines.add(request);
		send("改人数", lines);
	}

	/** A bill opened (add) or closed, with the count of open tables and their guests. */
	@Override
	public void opOrder(ServerOrder order, boolean add, List<ServerOrder> orders) {
		if (!isServiceEnabled() || order == null) {
			return;
		}
		int tables = 0;
		int people = 0;
		for (ServerOrder o : orders) {
			if (o != null && !o.isJoinTable()) {
				people += o.getPeople();
				tables++;
			}
		}
		DiningTableRequest request = new DiningTableRequest();
		request.setBillId(order.getBillId());
		request.setJoinFlag(add ? 0 : 1);
		request.setTableCount(tables);
		request.setTotalPeople(people);
		List<DiningTableRequest> lines = new ArrayList<DiningTableRequest>();
		lines.add(request);
		send("开结单", lines);
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		return 0;
	}

	/** The settings are read once all modules are in; the sender runs only while the link is on. */
	@Override
	public void onAllModuleAdded() {
		CxtSet set = CxtSet.DEFAULT.readBase64(context.getSetModule().getDB().get("cxtSet", null));
		if (set != null) {
			cxtSet = set;
		}
		String dir = cxtSet.getExePath() == null ? "" : cxtSet.getExePath();
		txtPath = new File(dir + File.separatorChar + "txt").getAbsolutePath();
		Log.i(TAG, "onAllModuleAdded cxt enable=%s txt=%s", cxtSet.isEnable(), txtPath);
		if (cxtSet.isEnable()) {
			sender = Executors.newSingleThreadExecutor();
		}
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		if (sender != null) {
			sender.shutdown();
			sender = null;
		}
	}

	@Override
	public String getType() {
		return "Cxt";
	}

	@Override
	public String getName() {
		return "厨信通";
	}
}
