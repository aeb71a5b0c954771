/*
 * Bridges online phone and web orders with the local menu and the cloud order service. The
 * status-update methods hand their work to the runtime module's task executor, open one cloud
 * client per task and close it in a finally block. The two CloudOpRet methods instead run on the
 * caller's thread and return a result preset to failure. The conversion methods walk the
 * downloaded detail lists and look up each dish or combo in the food module, first by code and
 * then by real id. They build SingleOrder or ComboOrder lines that share one start time per call:
 * the strict checks return null on the first unknown item, while the lenient ones keep or drop
 * such items.
 */
package com.px.order;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.NewCloudServerOrder;
import com.px.cloud.db.PhoneComboOrder;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PhoneSingleOrder;
import com.px.cloud.db.food.FoodAddition;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;

/**
 * 线上订单工具
 */
public class WebOrderTool {
	private static final String TAG = "WebOrderTool";

	/**
	 * Delegates with an empty error message.
	 */
	public static void changePhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status){
		changePhoneOrderStatus(context, phoneOrder, status, "");
	}

	/**
	 * A null order is ignored; otherwise its order number is sent as a one-element id array.
	 */
	public static void changePhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status, final String errMsg){
		if (phoneOrder!=null) {
			changePhoneOrderStatus(context, new String[]{phoneOrder.getOrderNo()}, status, errMsg);
		}
	}
	/**
	 * Returns at once and the uploads run later on a task from the runtime module, so the caller
	 * gets no result; a null array queues nothing.
	 */
	public static void changePhoneOrderStatus(final PxModuleManager context, final String[] phoneOrderIds,final int status,final String errMsg){
		if (phoneOrderIds!=null) {
			context.getRuntimeModule().excute(new BaseRunTask() {
				@Override
				public void subRun() {
					CloudModule cloudModule = context.getCloudModule();
					// connCloud may return null, in which case the whole batch is skipped and not
					// retried.
					PxCloudClient pc = cloudModule.connCloud();
					if (pc != null) {
						try {
							// All ids share the one connection and null entries are skipped; an
							// exception from one upload ends the loop, while the finally block
							// still closes the client.
							for (int i=0;i<phoneOrderIds.length;i++) {
								String id = phoneOrderIds[i];
								if (id!=null) {
									Log.d(TAG, "do changePhoneOrderStatus %s %d %s", id, status, errMsg);
									pc.getCloudOrderClient().uploadPhoneOrderState(id, status, errMsg);
								}
							}
						} finally {
							cloudModule.closeCloudClient(pc);
						}
					}
				}

				@Override
				public String getThreadName() {
					return "更改手机点餐状态线程";
				}
			});
		}
	}

	/**
	 * Same asynchronous pattern as the batch status update, but for one order, with the serial id
	 * passed along to the upload.
	 */
	public static void changeSnackPhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status, final String errMsg, final int serialId){
		if (phoneOrder!=null) {
			context.getRuntimeModule().excute(new BaseRunTask() {
				@Override
				public void subRun() {
					CloudModule cloudModule = context.getCloudModule();
					PxCloudClient pc = cloudModule.connCloud();
					if (pc != null) {
						try {
							pc.getCloudOrderClient().uploadSnackPhoneOrderState(phoneOrder.getOrderNo(),status, errMsg, serialId);
						} finally {
							cloudModule.closeCloudClient(pc);
						}
					}
				}

				@Override
				public String getThreadName() {
					return "更改手机点餐状态线程";
				}
			});
		}
	}

	/**
	 * Runs synchronously on the caller's thread with its own connection. The result starts as
	 * failure code 10004, so a null order or a failed connection returns that preset failure;
	 * otherwise ret is handed to the client call to be updated.
	 */
	public static CloudOpRet uploadSnackPhoneOrderCall(final PxModuleManager context, final ServerOrder order){
		CloudOpRet ret = new CloudOpRet();
		ret.setSuccess(false);
		ret.setErrorCode(10004);
		ret.setErrorMsg("云服务器响应错误");
		if (order != null) {
			CloudModule cloudModule = context.getCloudModule();
			PxCloudClient pc = cloudModule.connCloud();
			if (pc != null) {
				try {
					// The hotel id from settings identifies the store, while the order supplies
					// the open id and the call number string.
					long hotelId = context.getSetModule().getSet().getHotelId();
					pc.getCloudOrderClient().uploadSnackPhoneOrderCall(hotelId, order.getWctOpenId(), order.getCallNumStr(), ret);
				} finally {
					cloudModule.closeCloudClient(pc);
				}
			}
		}
		return ret;
	}

	/**
	 * Same preset-failure pattern as uploadSnackPhoneOrderCall, but it sends a state for the whole
	 * hotel rather than for one order.
	 */
	public static CloudOpRet updateWctOrderState(PxModuleManager context,int state){
		CloudOpRet ret = new CloudOpRet();
		ret.setSuccess(false);
		ret.setErrorCode(10004);
		ret.setErrorMsg("云服务器响应错误");
		CloudModule cloudModule = context.getCloudModule();
		PxCloudClient pc = cloudModule.connCloud();
		if (pc != null) {
			try {
				long hotelId = context.getSetModule().getSet().getHotelId();
				pc.getCloudOrderClient().updateWctOrderState(hotelId, state, ret);
			} finally {
				cloudModule.closeCloudClient(pc);
			}
		}
		return ret;
	}


	/**
	 * 按下发价格生成美大预定菜品，与本地不匹配的菜品标记为找不到
	 * @param context
	 * @param order
	 * @param checkPrice 未使用
	 * @param errMsg
	 * @return
	 */
	public static ArrayList<SingleOrder> getMdPreFoods(PxModuleManager context, PhoneOrder order, boolean checkPrice, StringBuilder errMsg) {
		// Unlike checkFoods, every non-null line yields an entry: matched dishes take the
		// downloaded price, and unmatched ones are kept with option 1024. A null detail list
		// returns an empty list with a message in errMsg.
		ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
		PhoneSingleOrder[] foods = order.getDetailList();
		if (foods!=null) {
			// One timestamp is taken for the whole call, so all lines share the same start time.
			long time = TimeTool.currentTimeMillis();
			for (int i=0; i<foods.length;i++){
				PhoneSingleOrder singleOrder = foods[i];
				if (singleOrder==null) {
					continue;
				}
				// Looks up by food code first and falls back to the real food id.
				Food f = context.getFoodModule().findFoodById(singleOrder.getFoodCode());
				if (f==null) {
					f = context.getFoodModule().findFoodByRealId(singleOrder.getFoodId());
				}
				if (f!=null) {
					// phonePrice is treated as hundredths, as need below divides it by 100f.
					int phonePrice = NumTool.floatStringToInt(String.valueOf(singleOrder.getPrice()));
					FoodPractice[] practices = f.findPracticeForMDPre(singleOrder.getPractice());
					FoodSpecification specification = f.findSpecification(singleOrder.getSpecification());

					// localPrice is read before the specification's price is overwritten below, so
					// the match check compares against the price it held before this call.
					int localPrice;
					if (specification!=null) {
						localPrice = specification.getPrice();
					}else {
						localPrice = f.getPrice();
					}

					//规格价格赋值
					if(specification!=null){//有规格 赋值规格价格
						specification.setPrice(phonePrice);
					} else if (StringTool.isNotEmpty(singleOrder.getSpecification())) {//未找到规格且规格名不为空，生成一个
						specification = new FoodSpecification();
						specification.setPrice(phonePrice);
						specification.setVipPrice(phonePrice);
						specification.setOption(1);
						specification.setName(singleOrder.getSpecification());
						specification.setDefault(true);
						specification.setId(0);//带规格的默认为0
					}

					SingleOrder so = new SingleOrder();
					so.setNum(singleOrder.getQty());
					so.setCount(0);
					so.setMethod(singleOrder.getRemark());
					so.setName(singleOrder.getFoodName());
					so.setFoodId(f.getId());
					// Example: qty 2 and phonePrice 1250 give need 2 * 1250 / 100 = 25.0.
					so.setNeed(so.getNum() * phonePrice / 100f);
					so.setStartTime(time);
					so.setPrintState(0);
					so.setSpecification(specification);
					so.setPractices(practices);
					so.getFoodInfo().setPrice(phonePrice);
					so.getFoodInfo().setVipPrice(phonePrice);

					// A line is flagged when the name differs or the downloaded price is more than
					// 0.001 away from localPrice times 0.01 (12.5 against 1250 passes). It is also
					// flagged when the spec does not line up: a named spec missing locally, or no
					// spec sent for a food that has specs.
					if(!singleOrder.getFoodName().equals(f.getName())
							|| !(Math.abs(singleOrder.getPrice()-localPrice*0.01d)<=0.001)
							|| (StringTool.isNotEmpty(singleOrder.getSpecification())?f.findSpecification(singleOrder.getSpecification())==null:(f.getSpecifications()!=null && f.getSpecifications().length!=0))){
						//菜品名称、价格或规格与本地不匹配时，标记为找不到菜品
						so.setOption(1024);
					}
					sos.add(so);
				}else {//本地找不到菜品
					int phonePrice = NumTool.floatStringToInt(String.valueOf(singleOrder.getPrice()));
					FoodSpecification specification = null;

					if (StringTool.isNotEmpty(singleOrder.getSpecification())) {
						// 规格名不为空时补一个规格
						specification = new FoodSpecification();
						specification.setPrice(phonePrice);
						specification.setVipPrice(phonePrice);
						specification.setOption(1);
						specification.setName(singleOrder.getSpecification());
						specification.setDefault(true);
						specification.setId(0);//带规格的默认为0
					}

					SingleOrder so = new SingleOrder();
					so.setNum(singleOrder.getQty());
					so.setCount(0);
					so.setMethod(singleOrder.getRemark());
					so.setName(singleOrder.getFoodName());
					// With no local food, the downloaded food code stands in as the food id.
					so.setFoodId(singleOrder.getFoodCode());
					so.setNeed(so.getNum() * phonePrice / 100f);
					so.setStartTime(time);
					so.setPrintState(0);
					so.setSpecification(specification);
					so.setOption(1024);
					// Here the food info price comes from NumTool.INT_100 on the raw price rather
					// than from phonePrice, and no vip price or practices are set.
					so.getFoodInfo().setPrice(NumTool.INT_100(singleOrder.getPrice()));
					sos.add(so);
				}
			}
		}else {
			errMsg.append("下单菜品为空");
		}
		return sos;
	}

	/**
	 * 检查下发订单菜与本地是否匹配
	 * @param context
	 * @param order
	 * @param checkPrice 是否检查下发价格
	 * @param errMsg
	 * @return
	 */
	public static ArrayList<SingleOrder> checkFoods(PxModuleManager context, PhoneOrder order, boolean checkPrice, StringBuilder errMsg) {
		// Strict conversion: the first unknown dish, or with checkPrice the first price mismatch,
		// makes the result null with the reason in errMsg, so callers must test for null. A null
		// detail list instead returns an empty list plus a message.
		ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
		PhoneSingleOrder[] foods = order.getDetailList();
		if (foods!=null) {
			long time = TimeTool.currentTimeMillis();
			for (int i=0; i<foods.length;i++){
				PhoneSingleOrder singleOrder = foods[i];
				if (singleOrder==null) {
					continue;
				}
				Food f = context.getFoodModule().findFoodById(singleOrder.getFoodCode());
				if (f==null) {
					f = context.getFoodModule().findFoodByRealId(singleOrder.getFoodId());
				}
				if (f!=null) {
					FoodSpecification specification = f.findSpecification(singleOrder.getSpecification());
					FoodPractice[] practices = f.findPractice(singleOrder.getPractice());
					FoodAddition[] additions = f.findAddition(singleOrder.getMaterials());

					//菜品总价格
					int price = f.getPrice();

					if(!f.isRealTime()) {
						if (specification != null) {
							price = specification.getPrice();
						}
						// With practices or additions, the price is rebuilt from the practice
						// price plus the addition price, and the additions are multiplied by
						// quantity only for weighed foods.
						if (practices != null || additions != null) {
							price = SingleOrder.getPrice(practices, price, f.isWeight(), singleOrder.getQty(), null) + SingleOrder.getAdditionPriceWithNum(additions, f.isWeight() ? singleOrder.getQty() : 1f);
						}
					}

					int phonePrice = NumTool.floatStringToInt(String.valueOf(singleOrder.getPrice()));
					// Example: a local price of 1200 against a downloaded price that converts to
					// 1100 fails and rejects the whole order.
					if (checkPrice && !f.isRealTime() && price != phonePrice) {
						//价格不对
						Log.d(TAG, "H5 fail price err, need=%d real=%d Food = %s", price, phonePrice,singleOrder);
						errMsg.append("菜品 ").append(singleOrder.getFoodName()).append("(").append(singleOrder.getFoodCode()).append(")").append(" 价格不匹配,下发价格=").append(singleOrder.getPrice()).append(" 本地价格=").append(price / 100f);
						return null;
					}

					SingleOrder so = new SingleOrder();
					so.setNum(singleOrder.getQty());
					so.setCount(0);
					so.setMethod(singleOrder.getRemark());
					// Unlike getMdPreFoods, the local name and the computed price are used, not
					// the downloaded ones.
					so.setName(f.getName());
					so.setFoodId(f.getId());
					so.setNeed(so.getNum() * price / 100f);
					so.setStartTime(time);
					so.setPrintState(0);
					so.setSpecification(specification);
					so.setPractices(practices);
					so.setFoodAdditions(additions);
					sos.add(so);
				}else {
					//菜品不在
					Log.d(TAG, "H5 fail not found Food = %s", singleOrder);
					errMsg.append("找不到code为").append(singleOrder.getFoodCode()).append("的菜品");
					return null;
				}
			}
		}else {
			errMsg.append("下单菜品为空");
		}
		return sos;
	}
	//检查下发套餐
	public static ArrayList<ComboOrder> checkComboFoods(PxModuleManager context, PhoneOrder order, boolean checkPrice, StringBuilder errMsg){
		// Strict like checkFoods: an unknown combo, or an unknown dish inside one, returns null. A
		// combo with a null detail list only appends a message and is left out while the loop goes
		// on.
		ArrayList<ComboOrder> sos = new ArrayList<ComboOrder>();
		PhoneComboOrder[] combos = order.getComboFoods();
		if (combos!=null) {
			long time = TimeTool.currentTimeMillis();
			for (int i=0; i<combos.length;i++){
				PhoneComboOrder comboOrder = combos[i];
				if (comboOrder ==null) {
					continue;
				}
				ComboFood f = context.getFoodModule().findComboFoodById(comboOrder.getComboCode());
				if (f == null) {
					// Falls back to a lookup by real id, parsed from the combo's id string with
					// NewCloudServerOrder.strToLong.
					f = context.getFoodModule().findComboFoodByRealId(NewCloudServerOrder.strToLong(comboOrder.getId()));
				}
				if (f!=null) {//找到匹配套餐
					ComboOrder so = new ComboOrder();
					ComboFood comboFood = so.getComboInfo();
					float num = comboOrder.getNum();
					so.setNum(num);
					so.setCount(0);
					so.setName(f.getName());
					comboFood.setName(so.getName());
					// Combo prices are kept from the download and stored as hundredths via
					// INT_100, while need stays in the downloaded unit times the count.
					comboFood.setPrice(NumTool.INT_100(comboOrder.getPrice()));
					comboFood.setVipPrice(NumTool.INT_100(comboOrder.getVipPrice()));
					so.setFoodId(f.getId());
					so.setNeed(comboOrder.getPrice() * num);
					so.setStartTime(time);
					so.setPrintState(0);
					so.getComboInfo().setType(f.getType());
					so.getComboInfo().setItems(f.getItems());
					PhoneSingleOrder[] details = comboOrder.getDetails();
					ArrayList<SingleOrder> mDetails = new ArrayList<SingleOrder>();
					if (details!=null) {
						long detailTime = TimeTool.currentTimeMillis();
						for(int j=0; j<details.length;j++){//遍历内部
							PhoneSingleOrder singleOrder = details[j];
							if (singleOrder != null) {
								Food singleFood = context.getFoodModule().findFoodById(singleOrder.getFoodCode());
								if (singleFood == null) {
									singleFood = context.getFoodModule().findFoodByRealId(singleOrder.getFoodId());
								}
								if (singleFood!=null) {
									SingleOrder mSingleOrder = new SingleOrder();
									// For source H5_MQ the detail quantity is taken as the total
									// already; otherwise it is per combo, so a combo count of 2
									// with detail qty 1 gives 2.
									mSingleOrder.setNum(StringTool.equals(order.getSource(), "H5_MQ")?singleOrder.getQty():singleOrder.getQty()*num);
									mSingleOrder.setCount(0);
									mSingleOrder.setMethod(singleOrder.getRemark());
									mSingleOrder.setName(singleFood.getName());
									mSingleOrder.setFoodId(singleFood.getId());
									// Detail need is the downloaded detail price times the total
									// quantity computed above.
									mSingleOrder.setNeed(singleOrder.getPrice() * mSingleOrder.getNum());
									mSingleOrder.setStartTime(detailTime);
									mSingleOrder.setPrintState(0);
									mSingleOrder.setSpecification(singleFood.findSpecification(singleOrder.getSpecification()));
									mSingleOrder.setPractices(singleFood.findPractice(singleOrder.getPractice()));
									mSingleOrder.setFoodAdditions(singleFood.findAddition(singleOrder.getMaterials()));
									mSingleOrder.setItemid(singleOrder.getItemId());
									mDetails.add(mSingleOrder);
								}else{//套餐找不到对应菜品
									Log.d(TAG, "H5 fail not found Food = %s", singleOrder);
									errMsg.append("找不到code为").append(singleOrder.getFoodCode()).append("的套餐单菜");
									return null;
								}
							}
						}
						// Details are attached only once every inner dish has resolved, since any
						// miss returns above.
						so.setDetails(mDetails.toArray(new SingleOrder[mDetails.size()]));
						sos.add(so);
					}else {
						errMsg.append("套餐内菜品为空");
					}
				}else {//套餐找不到
					Log.d(TAG, "H5 fail not found comboFood = %s", comboOrder);
					errMsg.append("找不到code为").append(comboOrder.getComboCode()).append("的套餐");
					return null;
				}
			}
		}else {
			errMsg.append("下单套餐为空");
		}

		return sos;
	}
	//检查下发菜品，只保留本地存在的菜品
	public static ArrayList<SingleOrder> checkFoods(PxModuleManager context, ServerOrder order){
		// Lenient conversion for server orders: dishes not found by food id are dropped with no
		// message. need is priced from the local food price, so num 3 at 800 gives 24.0.
		ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
		SingleOrder[] foods = order.getFoods();
		if (foods!=null) {
			long time = TimeTool.currentTimeMillis();
			for (int i=0; i<foods.length;i++){
				SingleOrder food = foods[i];
				if (food==null) {
					continue;
				}
				Food f = context.getFoodModule().findFoodById(food.getFoodId());
				if (f!=null) {
					SingleOrder so = new SingleOrder();
					so.setNum(food.getNum());
					// Count and method carry over from the server line, unlike the phone paths,
					// which reset count to 0.
					so.setCount(food.getCount());
					so.setMethod(food.getMethod());
					so.setName(f.getName());
					so.setFoodId(f.getId());
					so.setNeed(so.getNum() * f.getPrice() / 100f);
					so.setStartTime(time);
					so.setPrintState(0);
					sos.add(so);
				}
			}
		}
		return sos;
	}
	//检查下发套餐
	public static ArrayList<ComboOrder> checkComboFoods(PxModuleManager context, ServerOrder order){
		// Same lenient rule for combos; only the header fields are copied and no inner details are
		// set.
		ArrayList<ComboOrder> sos = new ArrayList<ComboOrder>();
		ComboOrder[] comboFoods = order.getComboFoods();
		if (comboFoods!=null) {
			long time = TimeTool.currentTimeMillis();
			for (int i=0; i<comboFoods.length;i++){
				ComboOrder food = comboFoods[i];
				if (food==null) {
					continue;
				}
				ComboFood f = context.getFoodModule().findComboFoodById(food.getFoodId());
				if (f!=null) {
					ComboOrder so = new ComboOrder();
					so.setNum(food.getNum());
					so.setCount(food.getCount());
					so.setMethod(food.getMethod());
					so.setName(f.getName());
					so.setFoodId(f.getId());
					so.setNeed(so.getNum() * f.getPrice() / 100f);
					so.setStartTime(time);
					so.setPrintState(0);
					sos.add(so);
				}
			}
		}
		return sos;
	}

	/**
	 * 上传美大预定点餐状态及金额
	 */
	public static void changeMDPreOrderStatus(final PxModuleManager context, final ServerOrder order, final PreordainInfo preordainInfo) {
		// Runs asynchronously; when order is given it takes precedence over preordainInfo.
		context.getRuntimeModule().excute(new BaseRunTask() {
			@Override
			public void subRun() {
				CloudModule cloudModule = context.getCloudModule();
				PxCloudClient pc = cloudModule.connCloud();
				if (pc != null) {
					try {
						long hotelId = context.getSetModule().getSet().getHotelId();
						int operationType = 0;
						String orderNo = "";
						String tableId = "";
						String tableName = "";
						int needMoney = 0;
						int receiveMoney = 0;
						// Checkout path: operation type 3, with amounts converted to hundredths
						// and received money taken from the bill's real money under the configured
						// PayRealCalc mode.
						if (order!=null) {//结账
							operationType = 3;
							orderNo = order.getWebOrderId();
							tableId = order.getTableName();
							tableName = order.getTableDisplayName();
							needMoney = NumTool.INT_100(order.getMoney());
							receiveMoney = NumTool.INT_100(order.getBillRealMoney(PayRealCalc.of(context.getSetModule().getSet().getRealCalc())));
						}else if (preordainInfo!=null) {//订桌
							operationType = preordainInfo.getState();
							orderNo = preordainInfo.getPhoneOrder().getOrderNo();
							needMoney = NumTool.INT_100(preordainInfo.getOrder().getMoney());
							receiveMoney = preordainInfo.getPhoneOrder().getMeiDaPreReceiveMoneyINT100();
						}
						// If both arguments are null, type 0, empty strings and zero amounts are
						// still uploaded.
						pc.getCloudOrderClient().uploadMDPreOrderState(getUrlPre(context),hotelId, operationType, orderNo, tableId, tableName, needMoney, receiveMoney);
					} finally {
						cloudModule.closeCloudClient(pc);
					}
				}
			}

			@Override
			public String getThreadName() {
				return "更改美大预定点餐状态线程";
			}
		});
	}
	/**
	 * 根据当前环境获取前缀
	 * @param context
	 * @return
	 */
	public static String getUrlPre(PxModuleManager context) {
		// Starts from the default prefix; a server address that starts with one of three known
		// environment prefixes selects the matching host, and a null server keeps the default. The
		// result always carries an http scheme.
		String urlPre = "dc.orderhost.example";
		String server = context.getSetModule().getCloudAccount().getServer();
		if ( server!= null ) {
			if (server.startsWith("pre.irs.cloudhost.example")) {
				urlPre = "pre.dc.orderhost.example";
			}else if (server.startsWith("test.cloudhost.example")) {
				urlPre = "test.dc.orderhost.example";
			}else if (server.startsWith("dev.devhost.example")) {
				urlPre = "dev.dc.orderhost.example";
			}
		}
		return "http://"+urlPre;
	}

}
