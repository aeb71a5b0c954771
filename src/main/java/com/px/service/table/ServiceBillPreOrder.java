/*
 * Settles orders that arrive already priced from outside the till. The first billPreOrder takes a
 * phone pre-order and finds or builds its operator and table. It opens the order as a live order,
 * turns its pays into prepays, resolves the vip and prices it through BillService and
 * ServiceBillTable. It then hands the totals to the second billPreOrder, which stamps cashier and
 * money fields, ends the bill and prints; the caller then archives the order and queues a cloud
 * upload, all inside one DBManager transaction. billOutOrder settles an existing open takeaway
 * order by bill id, matching the platform's received money against the pay total before ending and
 * archiving it.
 */
package com.px.service.table;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.BillPreOrderArg;
import com.px.db.CashierInfo;
import com.px.module.PxModuleManager;
import unnamed.OutOrderInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import unnamed.DiscountItem;
import unnamed.PayOrderItem;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.FakeSession;
import com.px.table.Area;
import com.px.table.Table;
import unnamed.User;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class ServiceBillPreOrder
{
	private static final String TAG = "ServiceBillPreOrder";
	
	/**
	 * Order matters: the serial, bill id and foods are set up before pricing, and the order leaves
	 * the live list for history only after the inner billPreOrder has ended the bill. The finally
	 * commits the transaction whether or not a step threw.
	 */
	public static void billPreOrder(PxModuleManager mgr, BillPreOrderArg ba)
	{
		// The operator is the user with number id "998"; when none exists, a User with that id and
		// the cloud account's user as display name is built in memory and not added to the user
		// module.
		User opuser = mgr.getUserModule().findByNumberId("998");
		if (opuser == null)
		{
			opuser = new User();
			opuser.setNumberId("998");
			opuser.setDisplayName(mgr.getSetModule().getCloudAccount().getUser());
		}
		
		long ct = TimeTool.currentTimeMillis();
		FakeSession session = new FakeSession(opuser, "自动下单");
		ServerOrder order = ba.getPhoneOrder();
		DBManager dm = mgr.getDbManager();
		// The order's table id is looked up as a table name; an unknown name gets an in-memory
		// Table in an Area named "自动生成", with name and sort id both set to that table id.
		Table table = mgr.getTableModule().findTableByName(order.getTableId());
		if (table == null)
		{
			table = new Table();
			Area area = new Area();
			area.setName("自动生成");
			table.setName(order.getTableId());
			table.setSortId(order.getTableId());
			table.setArea(area);
		}
		String action = "预下单结账";
		try
		{
			dm.beginTransaction(action);
			
			// genSerial yields a string; atoi turns it into the int serial id.
			order.setSerialId(NumTool.atoi(mgr.getTempOrderModule().genSerial()));
			
			// The pending pre-order is deleted before the same order object is added as a live
			// order below.
			mgr.getPhoneOrderModule().delPreOrder(order);
			ServiceOpenTable.fillOpenTableInfo(table, order, opuser, opuser, order.getPeople(), ct);
			
			// 这些善后工作
			order.getBaseOrder().setWaiterId(opuser.getNumberId());
			order.getBaseOrder().setWaiterName(opuser.getDisplayName());
			
			mgr.getOrderModule().addOrder(order);
			mgr.getOrderModule().genBillId(order);
			mgr.getOrderModule().addFoods(order.getFoods());
			
			// Start and clear time are both ct, since the order is opened and settled in one call.
			order.setStartTime(ct);
			order.setClearTime(ct);
			order.setOverFlowGroupon(0);
			
			String vipid = ba.getVipId();
			order.setVipId(vipid);
			// Sets bit 0x40 in the option flags and keeps the other bits.
			order.setOption(order.getOption() | 0x40);
			{
				DB db = mgr.getSetModule().getDB();
				// When foodTakingMode_old is absent (-1), it is seeded once from
				// foodTakingMode_new and saved. Later calls then read the stored old value and
				// ignore later changes to the new key. Example: neither key is set, so mode 2 is
				// stored as old and used.
				int mode = db.get("foodTakingMode_old", -1);
				if (mode == -1)
				{
					mode = db.get("foodTakingMode_new", 2);
					db.put("foodTakingMode_old", mode);
					db.save();
				}
						
				order.setfoodTakingMode(mode);
			}
			
			ServerBillArg billArg = new ServerBillArg();
			billArg.setPays(ba.getPays());
			billArg.setCoupons(ba.getCoupons());
			
			loadPrePays(order, ba.getPays());
			// An empty id and "0" both mean no vip. Otherwise the id is parsed as a long pid and
			// looked up by CRM, then chain cloud, then the local module, in that order of
			// settings.
			if (StringTool.isNotEmpty(vipid) && !StringTool.equals(vipid, "0"))
			{
				long pid = NumTool.atol(vipid);
				Vip vip;
				if (mgr.getSetModule().getSet().isVipCrm())
				{
					vip = mgr.getVipModule().getVipInfoByPid(pid);
				}
				else if (mgr.getSetModule().getSet().getChain())
				{
					vip = mgr.getVipModule().getVipByCloud(pid);
				}
				else
				{
					vip = mgr.getVipModule().findByPid(pid);
				}
				
				Vip v;
				if (vip != null)
				{
					v = vip.copy();
				}
				else
				{
					// With no vip found, an error is logged and a bare Vip carrying only the
					// parsed pid is billed; setVipId takes the Vip's id, not the pid.
					Log.e(TAG, "cloud Pay not found vipid %s", vipid);
					v = new Vip();
					v.setPid(NumTool.atol(vipid));
				}
				
				billArg.setVip(v);
				billArg.setVipId(v.getId());
			}
			
			// checkValid and calcPrice share one calc context, and recieve is read from billArg
			// only after calcBill has run.
			billArg.checkValid(mgr.getOrderServiceModule().getOrderCalcContext(), session, true);
			BillCalcResult result = BillService.calcPrice(order, billArg, mgr.getOrderServiceModule().getOrderCalcContext());
			
			ServiceBillTable.calcBill(mgr, billArg, order, result, new StringList(), false);
			float recieve = billArg.getRecieve();
			
			billPreOrder(mgr,
					session, 
					order, 
					result.getNeed(),
					result.getDiscountEndMoney(),
					result.getWipeEndMoney(), 
					result.getGift(),
					recieve,
					billArg,
					ct);
			
			// Clear time is set again after the inner call, which sets finish and first-bill times
			// to the same ct.
			order.setClearTime(ct);
			
			mgr.getOrderModule().removeOrder(order, false);
			mgr.getHistoryDataModule().addHistoryOrder(order);
			
			// The archived order is queued with upload type 1 and an upload is started at once,
			// still inside the transaction.
			mgr.getCloudUploadModule().addUploadData(1, order);
			mgr.getCloudUploadModule().doUpload();
		}
		finally
		{
			dm.commitTransaction(action);
		}
	}

	/**
	 * Prepays are set only when at least one pay has a pay method; otherwise the order's prepays
	 * are left as they were.
	 */
	private static void loadPrePays(ServerOrder order, Pay[] pays)
	{
		if (pays != null && pays.length > 0)
		{
			List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
			payToPrePay(prePays, pays, TimeTool.currentTimeMillis());
			
			if (!prePays.isEmpty())
			{
				order.setPrePays(prePays.toArray(new PrePayInfo[prePays.size()]));
			}
		}
	}

	/**
	 * Each usable pay becomes a PrePayInfo of type 3 carrying the pay, its money, its method's
	 * rtype and the shared receive time ct. Null pays and pays without a method are skipped, so
	 * the list can be shorter than the array.
	 */
	private static void payToPrePay(List<PrePayInfo> prePays, Pay[] pays, long ct)
	{
		if (pays != null)
		{
			for (int i = 0; i < pays.length; i++)
			{
				Pay pay = pays[i];
				if (pay == null || pay.getPm() == null)
					continue;
				
				PrePayInfo pi = new PrePayInfo();
				pi.setPayInfo(pay);
				pi.setType(3);
				pi.setRecvTime(ct);
				pi.setMoney(pay.getMoney());
				pi.setPayType(pay.getPm().getRtype());
				prePays.add(pi);
			}
		}
	}
	
	/**
	 * Prints the kitchen order and logs op 13. It then writes cashier and money fields before
	 * endBillForPreOrder is called. A non-reopened order gets the operator's auto duty id; a
	 * reopened one is added as a reopt order.
	 */
	public static void billPreOrder(PxModuleManager mgr, Session session, ServerOrder order, float need, float discount, float wipe, float present,
			float recieve, ServerBillArg billArg, long ct)
	{
		Pay pays[] = billArg.getPays();
		User opUser = session.getUser();
		String devid = session.getDevid();
		String[] placeName = session.getPrintPlaceNames();
		Log.v(TAG, "%s %s bill pre order %s placeNames='%s' recieve=%s", opUser.getName(), devid, order.getBillId(),
				NumTool.stringArrayToString(placeName), recieve);
		
		ServiceOrderFood.printOrder(mgr, order, order.getFoods(), order.getComboFoods(), session, false, true);
		
		mgr.getTableModule().markSave();
		mgr.getOpModule().logOp(session, 13, "结账", order.getTableId(), order.getBillId());
		
		CashierInfo ot = order.getCashierInfo();
		ot.setTime(ct);
		ot.setNumberId(opUser.getNumberId());
		ot.setName(opUser.getDisplayName());
		
		order.setNeedMony(need);
		order.setDiscountMony(discount);
		order.setRecieveMony(recieve);
		order.setGiftMony(present);
		order.setPays(pays);
		order.checkVipName();
		order.setFinishTime(ct);
		order.setFirstBillTime(ct);
		ServiceBillTable.endBillForPreOrder(mgr, session, order, billArg, ct);
		
		if (!order.isReopt())
		{
			order.setDutyId(mgr.getDutyModule().getAutoDutyId(opUser));
		}
		else
		{
			mgr.getHistoryDataModule().addReoptOrder(order);
		}
		
		try
		{
			// Any Throwable from bill printing is only logged, so the caller's archive and upload
			// steps still run.
			mgr.getPrintModule().printBill(order, session, false, false);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}
	
	/**
	 * Returns without change when no live order has the bill id or the order already has a finish
	 * time, so a second call for one bill does not bill it again. The finish time comes from the
	 * platform info, not the clock.
	 */
	public static void billOutOrder(PxModuleManager mgr, Session session, OutOrderInfo info, boolean needPrint)
	{
		// With no platform pay items, one pay of type 17, named after the platform's pay type name
		// and holding the pay amount, is used instead.
		Pay[] pays = toPays(mgr, info.getPays());
		if (pays == null)
		{
			PayMethod pm = new PayMethod();
			pm.setType(17);
			pm.setName(info.getPayTypeName());
			
			pays = new Pay[1];
			pays[0] = new Pay(pm, (float) info.getPayAmount());
		}
		
		User opUser = session.getUser();
		String devid = session.getDevid();
		String[] placeName = session.getPrintPlaceNames();
		ServerOrder order = mgr.getOrderModule().findOrderByBillIdNoLock(info.getBillId());
		if (order == null)
		{
			Log.e(TAG, "billOutOrder notFound order id=%s billId=%s", info.getOrderId(), info.getBillId());
			return;
		}
		
		if (order.getFinishTime() > 0)
		{
			Log.e(TAG, "billOutOrder order billed id=%s billId=%s", info.getOrderId(), info.getBillId());
			return;
		}
		
		Log.v(TAG, "%s %s bill out order %s placeNames='%s'", opUser.getName(), devid, order.getBillId(),
				NumTool.stringArrayToString(placeName));
		mgr.getOpModule().logOp(session, 13, "外卖结账", order.getTableId(), order.getBillId());
		order.setPoiRecvMoney(info.getPoiRecvMoney());
		long ct = info.getFinishTime();
		
		ServerBillArg billArg = new ServerBillArg();
		billArg.setPays(pays);
		float recieve = (float) info.getPoiRecvMoney();
		float findRecieve = billArg.getPayMoney(-1);
		
		// 实收与支付合计的差额超出容差时调整支付金额
		{
			// Pays are adjusted only when the gap exceeds 0.001. A received amount under 0.001,
			// including a negative one, drops all pays. A single pay is replaced by the full
			// received amount. With several pays, the first absorbs the gap: received 50 with pays
			// 30 and 15 gives dt 5, so the first becomes 35 and the total is 50.
			float dt = recieve - findRecieve;
			if (dt > 0.001 || dt < -0.001)
			{
				if (recieve < 0.001 || pays == null)
				{
					pays = null;
					billArg.setPays(pays);
				}
				else
				{
					// The first entry is a new Pay, so the caller's array is not written to; the
					// other entries are copied by reference.
					Pay[] mPays = new Pay[pays.length];
					if (mPays.length == 1)
					{
						Pay pay = pays[0];
						mPays[0] = new Pay(pay.getPm(), recieve);
					}
					else
					{
						Pay pay = pays[0];
						mPays[0] = new Pay(pay.getPm(), pay.getMoney() + dt);
						System.arraycopy(pays, 1, mPays, 1, pays.length - 1);
					}
					pays = mPays;
					
					billArg.setPays(pays);
				}
			}
		}
		
		float outDisMoney = 0;
		
		DiscountItem[] outDis = info.getOrderExtras();
		int disLen = outDis == null ? 0 : outDis.length;
		for (int i = 0; i < disLen; i++)
		{
			outDisMoney += outDis[i].getAmount();
		}
		
		BillCalcResult result = BillService.calcPrice(order, billArg, mgr.getOrderServiceModule().getOrderCalcContext(), 0);
		
		// !!! 这里接收的可能跟外卖的不一致
		float need, discount, present = 0;
		// need and discount both take result.getNeed(); wipe and gift are set to 0 and the
		// received money is the platform's figure.
		need = discount = result.getNeed();
		
		CashierInfo ot = order.getCashierInfo();
		
		ot.setTime(ct);
		ot.setNumberId(opUser.getNumberId());
		ot.setName(opUser.getDisplayName());
		
		order.setNeedMony(need);
		order.setDiscountMony(discount);
		order.setWipeMethodwipe(0);
		order.setRecieveMony(recieve);
		order.setGiftMony(present);
		order.setPays(pays);
		order.checkVipName();
		order.setFinishTime(ct);
		order.setFirstBillTime(ct);
		order.setFinishTime(ct);
		order.setClearTime(ct);
		
		// Uses endBill rather than endBillForPreOrder. Printing is optional here and, unlike in
		// billPreOrder, not wrapped in a catch.
		ServiceBillTable.endBill(session, order, billArg, ct);
		
		if (!order.isReopt())
		{
			order.setDutyId(mgr.getDutyModule().getAutoDutyId(opUser));
		}
		else
		{
			mgr.getHistoryDataModule().addReoptOrder(order);
		}
		
		mgr.getOrderModule().removeOrder(order, false);
		mgr.getHistoryDataModule().addHistoryOrder(order);
		
		if (needPrint)
		{
			mgr.getPrintModule().printBill(order, session, false, false);
		}
	}

	/**
	 * The out order's pays as pays of this till: the till's pay method of the pay's id (a bill
	 * with a pay method the till chose), else one of type 17 named as the platform's (like the one
	 * built from the platform's pay name), with its money; null when it has none.
	 */
	private static Pay[] toPays(PxModuleManager mgr, PayOrderItem[] outPays)
	{
		if (outPays == null)
		{
			return null;
		}
		Pay[] pays = new Pay[outPays.length];
		for (int i = 0; i < outPays.length; i++)
		{
			PayMethod pm = mgr.getPayModule().findPayMethodById(outPays[i].payMethodId);
			if (pm == null)
			{
				pm = new PayMethod();
				pm.setType(17);
				pm.setId(outPays[i].payMethodId);
				pm.setName(outPays[i].payMethod != null ? outPays[i].payMethod.getName() : outPays[i].getName());
			}
			pays[i] = new Pay(pm, (float) outPays[i].money);
		}
		return pays;
	}
}
