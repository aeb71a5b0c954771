/*
 * Uploads the queued records of one data type to the cloud in batches and removes from the local
 * Manager queue what the cloud accepted. uploadData pulls batches from the manager, sends them
 * through doUpload and reads the HTTP status line to decide whether to back off;
 * processUploadResult then deletes the uploaded records. Unfinished bills (type 9) go through
 * uploadUnfinishOrder instead, which does its own deletion. The cloudErr and cloudSlow flags and
 * their timestamps persist between calls and make later calls return early until the wait has
 * passed; reset clears them.
 */
package com.px.upload;

import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import unnamed.BillSerialInfo;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.NewCloudServerOrder;
import com.px.cloud.db.PrintCategory;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import unnamed.User;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadDataTask {
	private static final String TAG = "UploadDataTask";

	/**
	 * Indexed by type code, so a type outside 0 to 11 makes getTypeName, and with it the
	 * constructor, throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TYPE_NAMES = {
			"补打发票", "账单信息", "开台信息", "交班信息", "操作日志", "菜品信息",
			"实时桌态", "划菜", "估清", "未结账单", "设备信息", "加料沽清"};
	
	private final PxModuleManager context;

	//数据管理器
	private final Manager<?> manager;
	//数据类型
	private final int type;
	private final String name;
	
	//云端出现错误
	private boolean cloudErr;
	//云端网络速度过慢
	private boolean cloudSlow;
	//出现错误/过慢的时间
	private long errTime;
	/**
	 * Time of the latest slow reply. Together with slowWaitTime it sets the window in which
	 * uploadData returns false at once.
	 */
	private long slowTime;
	//等待时间
	private long slowWaitTime;
	
	private final boolean DEBUG = false;
	
	public UploadDataTask(PxModuleManager context, int type, Manager<?> manager) {
		slowTime = 0;
		slowWaitTime = 0;
		
		this.context = context;
		this.manager = manager;

		this.type = type;
		this.name = getTypeName(type);
	}
	
	public void reset(){
		cloudErr = false;
		cloudSlow = false;
		errTime = 0;
		slowTime = 0;
		slowWaitTime = 0;
	}
	
	/**
	 * Returns true only when progress was made but records remain. For example, 210 queued with
	 * four batches of 50 accepted leaves 10 and returns true, while 200 queued with all accepted
	 * leaves 0 and returns false. It also returns false during back-off, on shutdown, on an empty
	 * list and on any non-200 reply.
	 */
	public boolean uploadData(PxCloudClient pc) {
		Manager<? extends Saveable<?>> m = manager;
		
		if(m!=null) {
			if(cloudErr||cloudSlow) {
				//云端出现错误或者网络过慢，不进行频繁连接
				//每隔一小时尝试一次
				long t = TimeTool.localTime();
				if(cloudErr&&t-errTime<3600000L) {
					return false;
				}
				//等待时间从5秒开始逐次翻倍，最多10分钟
				if(cloudSlow&&t-slowTime<slowWaitTime) {
					return false;
				}
			}
			
			int su = 0;
			int capacity = 0;
			
			int oldSize = m.size();
			int totalSize = oldSize;
			int uploadSize;
			
			int version;
			// The pre-increment gives su the values 1 to 4, so at most four batches are sent per
			// call. The loop also ends as soon as the manager is empty.
			while(++su<5&&totalSize>0) {
				if(context.getRuntimeModule().isQuited()) {
					return false;
				}
				version = pc.getClient().getVersion();
				
				//补打发票、账单信息、未结账单每次最多上传3条，其余类型50条
				capacity = (type==1||
						type==0||
						type==9) ? 3 : 50;
				// Always reads from index 0 because accepted records are removed after each batch.
				// If nothing was removed, the same batch is sent again on the next pass.
				Saveable<?>[] objs = m.list(0, capacity);
					
				if(objs==null||objs.length<1) {
					Log.w(TAG, "%d list上传数据失败", type);
					return false;
				} else {
					uploadSize = objs.length;
					
					Log.d(TAG, "upload %s totalSize=%d uploadSize=%d ManagerVersion=%d conn version=%d", name, totalSize, uploadSize, m.getVersion(), version);
				}
				
				String[] uploadRet = doUpload(pc, objs);
				
				String httpResponse = pc.getHttpResponse();
				//根据HTTP响应判断接口状态
				int state = pc.getState();
				// An empty response leaves the back-off flags untouched, and the batch is still
				// processed by state.
				if(StringTool.isNotEmpty(httpResponse)) {
					if(httpResponse.startsWith("HTTP/1.1 403")||
							httpResponse.startsWith("HTTP/1.1 404")) {
						cloudErr = true;
						errTime = TimeTool.localTime();
						Log.w(TAG, "%s 出现接口错误", name);
						return false;
					}else if(!httpResponse.startsWith("HTTP/1.1 200")) {
						if(!cloudSlow) {
							cloudSlow = true;
							slowTime = TimeTool.localTime();
							slowWaitTime = 5000;
							Log.w(TAG, "%s 出现接口缓慢 等待时间=%d", name, slowWaitTime);
						}else {
							slowTime = TimeTool.localTime();
							// Doubling from 5000 gives 10000, 20000 and so on. After 320000, the
							// next value of 640000 is capped to 600000.
							slowWaitTime = Math.min(600000L, slowWaitTime*2);
							Log.w(TAG, "%s 接口依然缓慢 等待时间=%d", name, slowWaitTime);
						}
						return false;
					} else {
						//接口修复
						if(cloudSlow||cloudErr) {
							Log.d(TAG, "%s 接口恢复正常", name);
							//重置相关数据
							reset();
						}
					}
				}
				
				processUploadResult(state, uploadRet, version, objs);
				
				//当前大小
				totalSize = m.size();
			}
			
			return (totalSize>0&&oldSize!=totalSize);
		}
		return false;
	}
	
	private void processUploadResult(int state, String[] uploadRet, int version, Saveable[] objs) {
		// Type 9 is skipped because uploadUnfinishOrder has already removed its records.
		if(9!=type) {
			// Connections below version 10 remove the whole batch when state is 0. From version 10
			// on, types 0, 1, 2 and 6 remove only the records whose id came back in uploadRet, so
			// an empty or partial reply leaves the rest queued.
			if(version<10) {
				if(state==0) {
					manager.removeAll(objs);
				}
			} else {
				if(type==1||
						type==0||
						type==2||
						type==6) {
					//根据uploadRet返回的ID删除相应的数据
					if(uploadRet!=null&&uploadRet.length>0) {
						ArrayList<Saveable> finished = new ArrayList<Saveable>();
						String id;
						for(int j=0; j<uploadRet.length; j++) {
							id = uploadRet[j];				
							for(int k=0; k<objs.length; k++) {
								if(objs[k].idEqual(id)) {
									finished.add(objs[k]);
									break;
								}
							}
						}
						if(finished.size()>0) {
							manager.removeAll(finished.toArray(new Saveable[finished.size()]));
						}
					}
				}else {
					if(state==0) {
						manager.removeAll(objs);
					}
				}
			}
		}
	}
	
	/**未设置时填充NewCloudServerOrder.allHotelId*/
	private void setExtends(PxCloudClient pc, 
			Map<String, NewCloudExtends> cloudExtends, ServerOrder[] objs) {
		// Only the static field is touched. Once it is positive it keeps its value, and the map
		// and order arguments are left as they are.
		if(NewCloudServerOrder.allHotelId<=0) {
			NewCloudServerOrder.allHotelId = context.getSetModule().getSet().getHotelId();
		}
	}
	
	/**
	 * Type 9 always returns null because uploadUnfinishOrder reports no ids; processUploadResult
	 * skips that type anyway.
	 */
	protected String[] doUpload(PxCloudClient pc, Saveable[] objs) {
		String[] ss = null;
		
		//连接云端服务器 上传数据 
		switch(type) {
			case 0://补打发票
				ss = pc.getCloudUpdateClient().uploadData(type, objs, PayRealCalc.of(context.getSetModule().getSet().getRealCalc()));
				break;
				
			case 1://账单信息
			{
				// Re-encodes the bill arguments of member-paid orders before they are sent.
				checkOrder(objs);
				
				Map<String, NewCloudExtends> cloudExtends = new HashMap<String, NewCloudExtends>();
				setExtends(pc, cloudExtends, (ServerOrder[])objs);
				
				//上传打印类别信息
				PrintCategory[] printCategorys = context.getPrintModule().listAllPrintCategory();

				//上传所有用户信息
				List<User> userList = context.getUserModule().listUser();
				
				//上传所有菜品分类信息
				List<Dic> foodTypes = context.getDicModule().list(3);
				
				//上传所有支付方式信息
				PayMethod[] payMethods = context.getPayModule().listPayMethod(0, 9999);
				
				String version = context.getRuntimeModule().getVersion();
				
				ss = pc.getCloudUpdateClient().uploadData(type, null, objs, 
						PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), 
						cloudExtends, printCategorys, userList, foodTypes, payMethods, version);
			}
				break;
				
			case 9://未结账单
				uploadUnfinishOrder(pc, objs);
				break;
			default:
				ss = pc.getCloudUpdateClient().uploadData(type, objs, null);
				break;
		}

		return ss;
	}
	
	private void checkOrder(Saveable[] objs) {
		// The cast requires the manager for type 1 to return an array whose runtime type is
		// ServerOrder[].
		ServerOrder[] orders = (ServerOrder[])objs;
		Vip vip;
		BillArg billArg;
		int size = orders.length;
		for(int i=0; i<size; i++) {
			ServerOrder order = orders[i];
			if(order!=null&&order.getVipPayInfo()!=null) {
				vip = order.getVipPayInfo().getVip();
				billArg = order.getCalcBillArg();
				billArg.setVip(vip);
				// The argument is encoded at the order's own bill arg version and replaces the
				// stored string on the queued order.
				order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
			}
		}
	}
	
	private void uploadUnfinishOrder(PxCloudClient pc, Saveable[] objs) {
		//处理上传数据
		ServerOrder[] unfinishOrders = (ServerOrder[])objs; 
		int[] version;
		int v;
		int size = unfinishOrders.length;
		if(size>0) {
			version = new int[size];
			// A shallow copy of the array keeps the original orders, because the loop below
			// replaces each entry with the copy returned by updateVipNeedMoney.
			ServerOrder[] origins = unfinishOrders.clone();
			for(int i=0; i<size; i++) {
				ServerOrder order = unfinishOrders[i];
				if(order!=null) {
					//更新菜品分类信息并计算会员应付金额
					unfinishOrders[i] = updateVipNeedMoney(order, context);
					Log.d(TAG, "orderId=%s, vipNeedMoney=%f", unfinishOrders[i].getBillId(), unfinishOrders[i].getVipNeedMoney());
					// The change version is read from the original order before the upload, so
					// edits made while the request is running can be detected afterwards.
					version[i] = order.getChangeVersion();
				}
			}
			
			//上传未结账单，返回云端账单号映射；仅在连接正常时处理
			BillSerialInfo[] uuids = pc.getCloudUpdateClient().uploadUnFinishOrder(unfinishOrders);
			
			// Nothing is removed when the reply is null or state is not 0, so the whole batch
			// stays queued.
			if(uuids!=null&&pc.getState()==0) {
				updateOrderWebId(unfinishOrders, uuids);
				
				for(int i=0; i<size; i++) {
					ServerOrder order = origins[i];
					if(order!=null) {
						v = order.getChangeVersion();
						if(v!=version[i]) {
							Log.w(TAG, "unfinishOrder %s version change old=%d current=%d", order.getBillId(), version[i], v);
							// unfinishOrders is the same array object as objs, so a null here
							// takes the changed order out of the array passed to removeAll below,
							// and it stays queued for the next upload.
							unfinishOrders[i] = null;
						}
					}
				}

				//删除无变化的本地数据
				manager.removeAll(objs);
			}
		}
	}
	
	
	/**
	 * 	更新vip实时单json之前更新一下 vip实时单的菜品分类ID
	 */
	private static void updateFoodTypeId(ServerOrder order, PxModuleManager context) {
		SingleOrder food;
		String superIdStr;

		SingleOrder[] singleFoods = order.getFoods();
		ComboOrder[] comboFoods = order.getComboFoods();

		Dic dic;
		if(singleFoods!=null) {
			for(int i=0, il=singleFoods.length; i<il; i++) {
				food = singleFoods[i];
				updateSingleFoodTypeId(food, context);
			}
		}
		
		if(comboFoods!=null) {
			for(int i=0, il=comboFoods.length; i<il; i++) {
				ComboOrder combo = comboFoods[i];
				SingleOrder[] singleFoods2 = combo.getDetails();
				// Combo details are looped over without a null check, so each combo must have a
				// detail array.
				for(int j=0, jl=singleFoods2.length; j<jl; j++) {
					food = singleFoods2[j];
					updateSingleFoodTypeId(food, context);
				}
				
				// A cancelled combo keeps its old food type id, although its details are still
				// visited above.
				if(!combo.isCancel()) {
					Commodity f = combo.getFoodInfo();
					superIdStr = context.getDicModule().getId(3, combo.getComboInfo().getFoodType());
					dic = context.getDicModule().findDic(3, superIdStr);
					if(dic!=null) {
						f.setFoodTypeId(dic.getId());
					}
				}
			}
		}
	}
	
	private static void updateSingleFoodTypeId(SingleOrder food, PxModuleManager context) {
		if(!food.isCancel()) {
			Commodity f = food.getFoodInfo();
			// The food's type is turned into an id in dictionary category 3 and then looked up.
			// When no entry is found, the id is left as it was.
			String superIdStr = context.getDicModule().getId(3, f.getType());
			Dic dic = context.getDicModule().findDic(3, superIdStr);
			if(dic!=null) {
				f.setFoodTypeId(dic.getId());
			}
		}
	}
	
	private void updateOrderWebId(ServerOrder[] orders, BillSerialInfo[] maps) {
		if(maps!=null&&orders!=null&&maps.length>0&&orders.length>0) {
			OrderModule orderModule = context.getOrderModule();
			BillSerialInfo cm;
			ServerOrder so;
			String billId;
			
			for(int i=0; i<maps.length; i++) {
				cm = maps[i];
				if(cm!=null&&StringTool.isNotEmpty(cm.getOrderNo())) {
					billId = cm.getBillId();
					for(int j=0; j<orders.length; j++) {
						so = orders[j];
						// Only the first order in the batch with the same bill id is handled, and
						// only when it has no web order id yet.
						if(so!=null&&so.getBillId().equals(cm.getBillId())) {
							if(StringTool.isEmpty(so.getWebOrderId())) {
								// The stored order is fetched and checked again, so the web id and
								// time are saved on it rather than on the upload copy made by
								// updateVipNeedMoney.
								so = orderModule.findOrderByBillId(billId);
								if(so!=null&&StringTool.isEmpty(so.getWebOrderId())) {
									so.setWebOrderId(cm.getOrderNo());
									so.setWebTime(NumTool.atol(cm.getSerialNumber()));
									Log.d(TAG, "%s 更新云账单号 %s %s", billId, cm.getOrderNo(), cm.getSerialNumber());
									orderModule.save(so);
								}
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**根据type获取name*/
	private String getTypeName(int type) {
		return TYPE_NAMES[type] + "(" + type + ")";
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Food type ids are updated on a copy of the order. The price is calculated on the original
	 * with Vip.READER and only its wipe and pays, and getWipeEndMoney (0 when there is no result)
	 * is stored as vipNeedMoney on the copy. Combo member prices are copied onto the copy by
	 * index, but only when both orders have the same number of combos.
	 */
	public static ServerOrder updateVipNeedMoney(ServerOrder order, PxModuleManager context) {
		ServerOrder old = order.copy();
		updateFoodTypeId(old, context);
		
		BillArg arg = order.getCalcBillArg();
		ServerBillArg billArg = new ServerBillArg();
		
		if(arg!=null) {
			billArg.setWipe(arg.getWipe());
			billArg.setPays(arg.getPays());
		}
		billArg.setVip(Vip.READER);
		BillCalcResult result = BillService.calcPrice(order, billArg, context.getOrderServiceModule().getOrderCalcContext());
		old.setVipNeedMoney(result!=null?result.getWipeEndMoney():0);
		
		ComboOrder[] oldCombos = old.getComboFoods();
		ComboOrder[] newCombos = order.getComboFoods();
		if(oldCombos!=null&&newCombos!=null&&oldCombos.length==newCombos.length) {
			ComboOrder oldCombo;
			//套餐
			for(int i=0; i<oldCombos.length; i++) {
				oldCombo = oldCombos[i];
				oldCombo.setRealVipPrice(newCombos[i].getRealVipPrice());
			}
		}
		return old;
	}

}
