/*
 * Settles open restaurant orders and records how each one was paid. Every entry point (autoBill,
 * teBill, teVipInfoBill, teBillZCMD, clientBill, cloudAutoBill) finds the order and checks its
 * state. Most then build or validate a ServerBillArg, recompute prices with calcPrice, and
 * reconcile the pays against the amount due in calcBill. The fuller paths also charge member
 * balances and coupons through the cloud client (checkUseCloudMoney) and deduct local balances
 * (calcVipCredit). They all finish in bill, which writes the amounts, persists the order, queues
 * uploads and prints, and hands off to endBill for operator and member details. Table-name and
 * bill-id entry points take the table module's write lock and open a database transaction,
 * releasing both in finally even on early returns. The static PrintType.PRINT_LABEL_BILL flag is
 * shared state assigned before printing.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import unnamed.JsonArray2;
import unnamed.BooleanValue2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.cloud.client.PxCloudClient;
import unnamed.CloudUseCouponResult;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudUseVipMoneyArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyRet;
import com.px.credit.Credit;
import com.px.db.CashierInfo;
import com.px.db.CloudNetInfo;
import com.px.dic.Dic;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.CloudModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.calc.OrderCalcTool;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.VipPayInfo;
import com.px.order.WebOrderTool;
import com.px.pay.ClientServiceCharge;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.pay.ServiceCharge;
import com.px.pay.TableCodePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.PrintType;
import com.px.service.ServiceTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.session.FakeSession;
import com.px.table.Table;
import com.px.user.DevUser;
import unnamed.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;
import com.px.vip.VipSimpleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ServiceBillTable {
	final private static String TAG = "ServiceBillTable";

	/**
	 * Fetches the calculation context from the order service module on every call and delegates to
	 * BillService, so each recalculation uses whatever context that module holds at the time.
	 */
	private static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg,
			PxModuleManager context) {
		OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
		return BillService.calcPrice(order, billArg, calcContext);
	}

	/**
	 * Public pass-through to calcPrice; teBillZCMD and teVipInfoBill call it.
	 */
	public static BillCalcResult calcPriceTe(ServerOrder order, ServerBillArg billArg,
			PxModuleManager context) {
		return calcPrice(order, billArg, context);
	}

	/**
	 * Settles a table with the pays and coupons stored in a preordain record and returns 0 or an
	 * error code. It takes no lock itself. preordain.setState(1) runs before the member lookup and
	 * validation, so the state is already 1 when a later check returns an error.
	 */
	public static int autoBill(PxModuleManager context, Session session, Table table,
			PreordainInfo preordain) {
		int err = 0;
		final String tableName = table.getName();
		ServerOrder order = table.getOrder();
		if (order == null) {
			err = 10089; // 此台号已结帐
		} else if (!order.isOrdered()) {
			err = 10090; // 账单尚未生效
		} else {
			context.getOpModule().logOp(session, 13, "预订自动结账", tableName,
					order.getBillId());
			err = BillService.checkBill(order);
			if (err != 0) {
				return err;
			}
			// The snapshot is taken before any field of the order changes, so the change listener
			// gets the state from before settlement.
			ServerOrder old = order.copy();
			// Overflow is cleared before recalculation; calcBill sets it again from the pays.
			order.setOverFlowGroupon(0);
			ServerBillArg billArg = new ServerBillArg();
			billArg.setPays(
					preordain.getPays().toArray(new Pay[preordain.getPays().size()]));
			billArg.setCoupons(preordain.getCoupons()
					.toArray(new Coupon[preordain.getCoupons().size()]));
			preordain.setState(1);

			Vip vip = null;
			String vipId = preordain.getVipid();
			if (StringTool.isNotEmpty(vipId)) {
				// The member source depends on settings: CRM mode looks up by pid, chain mode asks
				// the cloud, otherwise the local store is searched. The id string is parsed with
				// NumTool.atol.
				if (context.getSetModule().getSet().isVipCrm()) {
					// 中餐专版新版会员
					vip = context.getVipModule().getVipInfoByPid(NumTool.atol(vipId));
				} else if (context.getSetModule().getSet().getChain()) {
					vip = context.getVipModule().getVipByCloud(NumTool.atol(vipId));
				} else {
					vip = context.getVipModule().findByPid(NumTool.atol(vipId));
				}
				if (vip != null) {
					billArg.setVip(vip);
					billArg.setVipId(vip.getId());
					billArg.setVipPwd(vip.getPwd());
				}
			}
			// 会员信息
			order.setVipId(vipId);
			err = billArg.checkValid(context.getOrderServiceModule().getOrderCalcContext(), session, true);
			if (err != 0) {
				return err;
			}
			// 重算金额
			BillCalcResult prices = BillService.calcPrice(order, billArg,
					context.getOrderServiceModule().getOrderCalcContext());
			// calcBill checks that the preordain pays cover the wiped total and stores the summed
			// amount in billArg; its messages go into a throwaway list. getRecieve below is only
			// meaningful after this call.
			err = calcBill(context, billArg, order, prices, new StringList(), false);
			if (err != 0) {
				return err;
			}

			float recieve = billArg.getRecieve();
			bill(context, session, order, prices.getNeed(), prices.getDiscountEndMoney(),
					prices.getWipeEndMoney(), prices.getGift(), recieve, billArg, null);
			context.getOrderModule().getOrderChangeListener().onOrderChange("自动结账", old, order);
		}
		return err;
	}

	/**
	 * Settles a table with one pay of the method found by findPayMethod(0). No calcBill or
	 * permission check runs, and no lock is taken here. The pay is the larger of recieveMoney and
	 * the wiped total: a wiped total of 88.0 with recieveMoney 100 pays 100, and with recieveMoney
	 * 50 pays 88.
	 */
	public static int autoBill(PxModuleManager context, Session session, Table table,
			float recieveMoney) {
		int err = 0;
		final String tableName = table.getName();
		ServerOrder order = table.getOrder();
		if (order == null) {
			err = 10089; // 此台号已结帐
		} else if (!order.isOrdered()) {
			err = 10090; // 账单尚未生效
		} else {
			context.getOpModule().logOp(session, 13, "自动结账", tableName,
					order.getBillId());
			err = BillService.checkBill(order);
			if (err != 0) {
				return err;
			}
			PayMethod pm = context.getPayModule().findPayMethod(0);
			if (pm == null) {
				err = 10133; // 无此支付方式,可能数据库无此支付方式.
			} else {
				ServerOrder old = order.copy();
				// Prices come from an empty bill argument, so no discounts, member or coupons from
				// a client are applied.
				BillCalcResult prices = calcPrice(order, new ServerBillArg(), context);
				order.setOverFlowGroupon(0);
				float recieve = prices.getWipeEndMoney();
				if (recieveMoney >= recieve)
					recieve = recieveMoney;
				ServerBillArg billArg = new ServerBillArg();
				billArg.setPays(new Pay[] { new Pay(pm, recieve) });
				bill(context, session, order, prices, recieve, billArg);
				context.getOrderModule().getOrderChangeListener().onOrderChange("自动结账", old, order);
			}
		}
		return err;
	}

	/**
	 * Finishes the order record after bill has written the amounts. It stores the bill argument
	 * encoded for the session's protocol version and attaches a member payment summary. It also
	 * records who billed and who authorised it, and updates the device flag and cashier device.
	 */
	public static void endBill(Session session, ServerOrder order, ServerBillArg billArg, long time) {
		int version = session.getVersion();
		order.setBillArg(billArg.toBase64(version));
		order.setBillArgVersion(version);
		Vip vip = billArg.getVip();
		if (vip != null) {
			VipPayInfo info = new VipPayInfo();
			info.setVip(vip);
			// The score uses getVipScore(true), while calcVipCredit deducts with
			// getVipScore(false).
			info.setScore(billArg.getVipScore(true));
			info.setMoney(billArg.getVipPayWithPrePay());
			order.setVipPayInfo(info);
		}

		// With an authorising user on the session, both the acting user and the authoriser are
		// stored; otherwise bill info is cleared so a re-settled order does not keep an earlier
		// authoriser.
		User privilege = session.getPrivilege();
		if (privilege != null) {
			// 记录实际用户
			User user = session.getUser();
			FoodOpInfo op = new FoodOpInfo(time, user.getNumberId(), user.getDisplayName(), "");
			// 记录授权者
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
			order.setBillInfo(op);
		} else {
			order.setBillInfo(null);
		}
		DevUser devUser = session.getDevUser();
		if (devUser != null) {
			// A device of type 2 sets bit 0x100. A session with no device clears it, and a device
			// of any other type leaves it as it was.
			if (devUser.getType() == 2) {
				order.setOption(order.getOption() | 0x100);
			}
			// Re-settled orders keep the cashier device recorded at their first settlement.
			if (!order.isReopt()) {
				order.getCashierInfo().setCashier(devUser.getDevId());
			}
		} else {
			order.setOption(order.getOption() & (~0x100));
		}
	}

	/**
	 * Same as the four-argument endBill, with two differences. The cloud balance is first written
	 * into the Vip held by billArg, so later readers of billArg see the cloud balance. The cashier
	 * device is also overwritten even for re-settled orders.
	 */
	public static void endBill(Session session, ServerOrder order, ServerBillArg billArg, long time,
			CloudUseVipMoneyRet cloudRet) {
		int version = session.getVersion();
		order.setBillArg(billArg.toBase64(version));
		order.setBillArgVersion(version);
		Vip vip = billArg.getVip();
		if (vip != null) {
			if (cloudRet != null) {
				vip.setRemain(cloudRet.getBalance());
			}
			VipPayInfo info = new VipPayInfo();
			info.setVip(vip);
			info.setScore(billArg.getVipScore(true));
			info.setMoney(billArg.getVipPayWithPrePay());
			order.setVipPayInfo(info);
		}

		User privilege = session.getPrivilege();
		if (privilege != null) {
			// 记录实际用户
			User user = session.getUser();
			FoodOpInfo op = new FoodOpInfo(time, user.getNumberId(), user.getDisplayName(), "");
			// 记录授权者
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
			order.setBillInfo(op);
		} else {
			order.setBillInfo(null);
		}
		DevUser devUser = session.getDevUser();
		if (devUser != null) {
			if (devUser.getType() == 2) {
				order.setOption(order.getOption() | 0x100);
			}
			order.getCashierInfo().setCashier(devUser.getDevId());
		} else {
			order.setOption(order.getOption() & (~0x100));
		}
	}

	/**
	 * Unpacks a BillCalcResult into the positional overload, with no duty and no cloud result.
	 */
	public static void bill(PxModuleManager context, Session session, ServerOrder order,
			BillCalcResult calcResult, float recieve, ServerBillArg billArg) {
		bill(context, session, order, calcResult.getNeed(), calcResult.getDiscountEndMoney(),
				calcResult.getWipeEndMoney(), calcResult.getGift(), recieve, billArg, null);
	}

	/**
	 * Positional overload without a cloud member result; endBill then uses the variant that leaves
	 * the member balance alone.
	 */
	public static void bill(PxModuleManager context, Session session, ServerOrder order, float need,
			float discount, float wipe, float gift, float recieve, ServerBillArg billArg,
			Duty duty) {
		bill(context, session, order, need, discount, wipe, gift, recieve, billArg, duty, null);
	}

	/**
	 * Final settlement step shared by every entry point. Callers must already have validated the
	 * pays and computed the amounts. It writes amounts, pays, times and duty, then persists,
	 * records history, binds scan-code payments, notifies listeners and queues uploads. After that
	 * it prints, detaches the table from a joined group, cancels phone orders and cleans or
	 * uploads the table. An order with no table is only logged and nothing is saved.
	 */
	public static void bill(PxModuleManager context, Session session, ServerOrder order, float need,
			float discount, float wipe, float gift, float recieve, ServerBillArg billArg,
			Duty duty, CloudUseVipMoneyRet cloudRet) {
		Pay[] pays = billArg.getPays();
		boolean printBill = billArg.isPrintBill();
		User user = session.getUser();
		String devid = session.getDevid();
		String[] placeName = session.getPrintPlaceNames();
		Log.v(TAG, "%s %s bill order %s placeNames='%s'", user.getName(), devid,
				order.getBillId(), NumTool.stringArrayToString(placeName));
		long time = TimeTool.currentTimeMillis();
		String tid = order.getTableId();
		Table table = order.getTable();

		// Everything below needs the table, so an order whose table is gone is neither saved nor
		// printed.
		if (table != null) {
			// In snack mode, orders that are not takeout are printed again at settlement; tables
			// of type 9999 skip this.
			if (table.getType() != 9999) {
				if (context.getSetModule().getSet().getSnack() && !order.isOut()) {
					ServiceOrderFood.printOrder(context, order, order.getFoods(),
							order.getComboFoods(), session, false, true);
				}
			}

			// The table state is set to 4 and the table module is marked for saving before the
			// order is persisted.
			table.setState(4);
			context.getTableModule().markSave();

			context.getOpModule().logOp(session, 13,
					order.isFree() ? "免单结账" : "结账", table.getName(),
					order.getBillId());

			// The settlement time is refreshed on every call, but the cashier number and name are
			// only written on a first settlement.
			CashierInfo ot = order.getCashierInfo();
			ot.setTime(time);
			if (!order.isReopt()) {
				ot.setNumberId(user.getNumberId());
				ot.setName(user.getDisplayName());
			}
			order.setNeedMony(need);
			order.setDiscountMony(discount);
			order.setRecieveMony(recieve);
			order.setGiftMony(gift);
			order.setPays(pays);
			order.checkVipName();
			// A first bill time under 1000 ms counts as unset. On a re-settlement the finish time
			// is reset to the first bill time: billed at T1, reopened and billed again at T2, the
			// finish time stays T1.
			if (order.getFirstBillTime() < 1000L) {
				order.setFinishTime(time);
				order.setFirstBillTime(time);
			} else {
				order.setFinishTime(order.getFirstBillTime());
			}
			// The cloud result decides which endBill runs, and so whether the member balance is
			// refreshed from the cloud.
			if (cloudRet != null) {
				endBill(session, order, billArg, time, cloudRet);
			} else {
				endBill(session, order, billArg, time);
			}
			// A new settlement uses the passed duty only while it is still open (end time <= 0),
			// otherwise the user's automatic duty. Re-settled orders keep their duty and are added
			// to the reopt history instead.
			if (!order.isReopt()) {
				order.setDutyId(duty != null && duty.getEndTime() <= 0 ? duty.getId()
						: context.getDutyModule().getAutoDutyId(user));
			} else {
				context.getHistoryDataModule().addReoptOrder(order);
			}
			// The save happens after every order field above is written and before history and
			// uploads read the order.
			context.getOrderModule().save(order);
			context.getHistoryDataModule().addHistoryOrder(order);
			tableCodePayAutoBindOrder(context, order, time);

			// 修改美大预约单的状态
			if (order.isMeiDaPre()) {
				WebOrderTool.changeMDPreOrderStatus(context, order, null);
			}

			if (table.isNeedSendEvent()) {
				context.getEventModule().tableChanged(5, table);
			}
			// Upload type 3 is only queued here; doUpload near the end sends the queue, including
			// the type-1 upload added below.
			context.getCloudUploadModule().addUploadData(3, order);
			context.getOrderServiceModule().getOrderServiceListener().onBill(session, order);

			// 预订结账完成
			if (order.isPreOrdain()) {
				context.getPreOrderModule().finishPreordain(session, order.getWebOrderId(), true);
			}
			// Print failures are caught and logged so a printer error cannot stop the join-table,
			// phone-order and cleanup steps that follow.
			if (printBill) {
				try {
					// The points from a successful cloud result are copied onto the order's member
					// only on the receipt path, just before printing.
					if (cloudRet != null && order.getVipPayInfo() != null
							&& order.getVipPayInfo().getVip() != null && cloudRet.isSuccess()) {
						order.getVipPayInfo().getVip().setScore(cloudRet.getPoints());
					}
					context.getPrintModule().printBill(order, session, false, order.needOpenBox());
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			} else {
				try {
					context.getPrintModule().printFoodLable(order, session);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}

			ServiceJoinTable.removeTableFormJoinTable(context, session, order.getTable());

			// Pending phone orders for the table name are cancelled only outside snack mode and
			// only on first settlement.
			if (!context.getSetModule().getSet().getSnack() && !order.isReopt()) {
				try {
					context.getPhoneOrderModule()
							.cancelBilledTablePhoneOrder(order.getTableName());
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}

			// The table is cleaned automatically when the auto-clean setting is 1 or the table
			// type is 9999; otherwise the order is queued as upload type 1. A failed clean logs
			// only the table id.
			if (context.getSetModule().getSet().getAutoClean() == 1
					|| table.getType() == 9999) {
				try {
					context.getOrderServiceModule().autoCleanTable(session, table);
				} catch (Throwable e) {
					Log.e(TAG, tid);
				}
			} else {
				try {
					context.getCloudUploadModule().addUploadData(1, order);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
			context.getCloudUploadModule().doUpload();
			context.getShoutModule().onBill(table, user);
		} else {
			Log.e(TAG, "bill ServerOrder %s not found Table %s", order.getBillId(), tid);
		}
	}

	/**
	 * Quick settlement for a table name with one pay of the method from findPayMethod(0), covering
	 * the larger of deposit and wiped total. moneyRet must have at least one slot; it receives the
	 * amount billed. It returns 10237 when the disk is full, before any lock is taken.
	 */
	public static int teBill(PxModuleManager context, Session session, String tableName,
			float[] moneyRet) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}

		TableModule tableModule = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "点菜宝结账";

		// The write lock is taken before the transaction starts; finally releases the lock and
		// then commits, so early returns such as 10080 still commit an empty transaction.
		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);

			Table table = tableModule.findTableByNameNoLock(tableName);

			if (table == null) {
				return 10080; // 此台号不存在
			}
			// The table must not be locked by a different session.
			if (!table.checkLock(session)) {
				return 10182; // 此台号已被其他用户占用
			}
			ServerOrder order = table.getOrder();
			int err = 0;
			if (order == null) {
				err = 10089; // 此台号已结帐
			} else if (!order.isOrdered()) {
				err = 10090; // 账单尚未生效
			} else {
				context.getOpModule().logOp(session, 13, "点菜宝结账", tableName,
						order.getBillId());
				err = BillService.checkBill(order);
				if (err != 0) {
					return err;
				}
				PayMethod pm = context.getPayModule().findPayMethod(0);
				if (pm == null) {
					err = 10133; // 无此支付方式,可能数据库无此支付方式.
				} else {
					ServerOrder old = order.copy();
					BillCalcResult prices = calcPrice(order, new ServerBillArg(), context);
					order.setOverFlowGroupon(0);
					// Example: a deposit of 200 on a wiped total of 150 records a pay of 200; a
					// deposit of 0 records 150.
					float recieve = Math.max(order.getDepositMoney(), prices.getWipeEndMoney());
					moneyRet[0] = recieve;
					ServerBillArg billArg = new ServerBillArg();
					billArg.setPays(new Pay[] { new Pay(pm, recieve) });
					bill(context, session, order, prices, recieve, billArg);
					context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账",
							old, order);
					// The table is cleaned here unconditionally, in addition to any cleaning bill
					// did under the auto-clean setting.
					context.getOrderServiceModule().autoCleanTable(session, table);
				}
			}
			return err;
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * Settles a table with a member pay. A blank card number falls back to the plain single-pay
	 * path. Otherwise the first member returned by findVips is attached and one pay of method type
	 * 4 is recorded. No password, balance or cloud charge check runs here.
	 */
	public static int teVipInfoBill(PxModuleManager context, Session session, String tableName,
			String vipCardNo, float money, IntRef errCode) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}

		TableModule tableModule = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "点菜宝结账";

		int err = 0;
		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);
			Table table = tableModule.findTableByNameNoLock(tableName);

			if (table == null) {
				return 10080; // 此台号不存在
			}
			if (!table.checkLock(session)) {
				return 10182; // 此台号已被其他用户占用
			}
			ServerOrder order = table.getOrder();
			if (order == null) {
				err = 10089; // 此台号已结帐
			} else if (!order.isOrdered()) {
				err = 10090; // 账单尚未生效
			} else {
				// Null, empty or whitespace-only card numbers all take the path without a member.
				if (null == vipCardNo || vipCardNo.trim().length() <= 0) {
					return billTeBillWithOutVipSub(context, session, table, order, errCode);
				} else {
					ArrayList<Vip> vips = new ArrayList<Vip>();
					try {
						int rlt = context.getVipModule().findVips(vipCardNo, vips);

						// When no member matches, errCode is set to 0 and findVips' own result is
						// returned unchanged.
						if (vips == null || vips.isEmpty()) {
							errCode.value = 0;
							return rlt;
						}
						context.getOpModule().logOp(session, 20,
								"查会员账单", tableName, order.getBillId());
						// If method type 4 does not exist, nothing is billed and err, still 0, is
						// returned.
						PayMethod pm = context.getPayModule().findPayMethod(4);
						if (pm != null) {
							ServerOrder old = order.copy();
							ServerBillArg billArg = new ServerBillArg();
							// 将会员注入billArg
							billArg.setVip(vips.get(0));
							// Prices are computed on the snapshot copy with the member attached,
							// while the live order is the one billed below.
							BillCalcResult prices = calcPriceTe(old, billArg, context);
							order.setOverFlowGroupon(0);
							float recieve = Math.max(order.getDepositMoney(), prices.getWipeEndMoney());
							billArg.setPays(new Pay[] { new Pay(pm, recieve) });
							bill(context, session, order, prices, recieve, billArg);
							context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账",
									old, order);
							context.getOrderServiceModule().autoCleanTable(session, table);
						}
					} catch (Exception e) {
						// 记录异常并返回错误
						Log.e(TAG, e);
						return -1;
					}
				}
			}
			return err;
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * Re-prices an ordered food at a market price without settling the table. Every order line
	 * whose food id equals foodID gets a single price discount built from the price string. The
	 * order's discount list is replaced with one generic item discount, and the amounts are
	 * recalculated and saved. Lines are processed one by one, each overwriting the order discounts
	 * again. A price that does not parse throws and returns -1.
	 */
	public static int teOrderFoodModifyPrice(PxModuleManager context, Session session, String tableName,
	        String foodID, String price, IntRef errCode) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}

		TableModule tableModule = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "点菜宝结账修改时价菜的菜价格";

		tableModule.lockWrite();
		try {
			dm.beginTransaction(action);

			Table table = tableModule.findTableByNameNoLock(tableName);

			if (table == null) {
				return 10080; // 此台号不存在
			}
			if (!table.checkLock(session)) {
				return 10182; // 此台号已被其他用户占用
			}
			ServerOrder order = table.getOrder();
			if (order == null) {
				return 10089; // 此台号已结帐
			} else if (!order.isOrdered()) {
				return 10090; // 账单尚未生效
			} else {
				SingleOrder[] singleOrders = order.getFoods();
				// An order with no food lines returns 0 without changes.
				if (singleOrders == null || singleOrders.length <=0) {
					return 0 ;
				}

				for (SingleOrder singleOrder : singleOrders) {
					if (singleOrder.getFoodId().equals(foodID)) {
						FoodDiscount foodDiscount = singleOrder.getDiscounts();
						singleOrder.setDiscounts(foodDiscount);

						//修改时价折扣
						ServerBillArg billArg = new ServerBillArg();
						// The price is kept in integer hundredths: "12.5" becomes 1250 after the
						// float is multiplied by 100 and truncated.
						SingleDiscount singleDiscount = new SingleDiscount();
						singleDiscount.setIsPrice(true);
						singleDiscount.setDetailId(singleOrder.getDetailId());
						singleDiscount.setPrice((int) (Float.valueOf(price) * 100));

						// The pay is built from the raw price string and attached to billArg
						// before it is encoded into the order.
						PayMethod pm = context.getPayModule().findPayMethod(0);
						billArg.setPays(new Pay[] { new Pay(pm, Float.valueOf(price)) });
						billArg.setSingleDiscounts(new SingleDiscount[] {singleDiscount});
						//记录菜品修改前的账单状态
						ServerOrder oldOrder = order.copy();

						//生成一个单点折扣就使订单属于被折扣状态的单点折扣
						DisCount singelDiscount = new DisCount();
						DisCountDetail disCountDetail = new DisCountDetail();
						disCountDetail.setType(0);
						singelDiscount.setName("菜品折");
						singelDiscount.setType(0);
						singelDiscount.setDetails(new DisCountDetail[] { disCountDetail });

						// The order's discount list is replaced, not appended to, so any earlier
						// order discounts are dropped.
						order.setDiscounds(new DisCount[] {singelDiscount});

						// The argument is encoded with the order's existing version, since no
						// session version is used on this path.
						order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
						OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
						BillCalcResult prices = BillService.calcPrice(order, billArg, calcContext);

						// Floats are compared exactly; the four stored amounts are rewritten only
						// when one differs from the new result.
						if (order.getNeedMony() != prices.getNeed()
								|| order.getDiscountMony() != prices.getDiscountEndMoney()
								|| order.getGiftMony() != prices.getGift()
								|| order.getRecieveMony() != billArg.getRecieve()) {
							order.setNeedMony(prices.getNeed());
							order.setDiscountMony(prices.getDiscountEndMoney());
							order.setGiftMony(prices.getGift());
							order.setRecieveMony(billArg.getRecieve());
							Log.v(TAG, "calcBill %s orderInfor changed",
									order.getBillId());
						}
						ServiceTool.updateServerRealMoney(context, order);
						context.getOrderModule().getOrderChangeListener()
								.onOrderChange("修改数量", oldOrder, order);

						// Any pre-printed bill is cancelled because its amounts no longer match;
						// the order is then saved and a table-changed event of type 5 is fired.
						OrderTool.cancelPrePrint(context, order);
						context.getOrderModule().save(order);
						context.getEventModule().tableChanged(5, order.getTable());

					}
				}
			}
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * Builds a market-price single discount with no percentage reduction (discount 100) and the
	 * price converted by NumTool.floatStringToInt.
	 */
	private static SingleDiscount newSingleDiscount(String price) {
		SingleDiscount ret = new SingleDiscount();
		ret.setDiscount(100);
		ret.setIsPrice(true); // 设置为时价菜
		ret.setPrice(NumTool.floatStringToInt(price));
		return ret;
	}

	/**
	 * Full settlement for a table name with a caller-built bill argument. It runs the same steps
	 * as clientBill: permission checks, service charge, single discounts, prepay merge, calcBill,
	 * cloud member and coupon charge, local deductions, invoice rule and bill. Any exception
	 * returns -2. Unlike teBill, finally commits before releasing the table lock.
	 */
	public static int teBillZCMD(PxModuleManager context, Session session, String tableName,
			ServerBillArg billArg, IntRef errCode) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}

		// Permissions and discount limits are checked before any lock is taken.
		StringList ret = new StringList();
		int err = checkBillArg(context, session, billArg, ret);
		if (err != 0) {
			return err;
		}
		TableModule tableModule = context.getTableModule();
		DBManager dm = context.getDbManager();
		String action = "点菜宝结账";

		tableModule.lockWrite();
		try {
			try {
				dm.beginTransaction(action);

				Table table = tableModule.findTableByNameNoLock(tableName);

				if (table == null) {
					return 10080; // 此台号不存在
				}
				if (!table.checkLock(session)) {
					return 10182; // 此台号已被其他用户占用
				}
				ServerOrder order = table.getOrder();

				// A service charge is attached only when the table has a charge id and an open
				// order. If the configured charge is not found, an empty ServiceCharge is still
				// set.
				if (table.getServiceChargeId() > 0 && order != null) {
					ClientServiceCharge clientServiceCharge = context.getPayModule()
							.findServiceCharge(table.getServiceChargeId());
					ServiceCharge sc = new ServiceCharge();
					if (clientServiceCharge != null) {
						sc.setId("" + clientServiceCharge.getId());
						sc.setType(clientServiceCharge.getType());
						sc.setDiscount(clientServiceCharge.getDiscount() / 100);
						switch (clientServiceCharge.getType()) {
						case 0:
						case 1:
							sc.setValue(clientServiceCharge.getValue());
							break;
						case 2:
							sc.setValue(clientServiceCharge.getMinMoney());
							break;
						// Time-based charge: elapsed time since the order started is clamped to at
						// least 1 ms and at most 59940000 ms, and a period of 0 or less becomes
						// 60000 ms. Partial periods count as whole ones. Example: 125 minutes with
						// a 60-minute period gives 2 full periods plus a remainder, so 3 times the
						// rate value. This replaces the value set just above.
						case 3: {
							// 按时长计费,不足一个计费周期按一个周期计算
							sc.setValue(clientServiceCharge.getValue());
							long diffTime = TimeTool.currentTimeMillis()
									- order.getBaseOrder().getStartTime();
							if (diffTime <= 0) {
								diffTime = 1;
							} else {
								diffTime = Math.min(diffTime, 59940000L);
							}
							long time = clientServiceCharge.getTime();
							if (time <= 0) {
								time = 60000L;
							}
							long count = diffTime / time;
							if ((diffTime - (time * count)) > 0) {
								count += 1;
							}
							sc.setValue((((int) count) * clientServiceCharge.getRValue()));
						}
							break;
						default:
							break;
						}
					}
					billArg.setSc(sc);
				}

				if (order == null) {
					err = 10089; // 此台号已结帐
				} else if (!order.isOrdered()) {
					err = 10090; // 账单尚未生效
				} else {
					context.getOpModule().logOp(session, 13, "点菜宝结账", tableName,
							order.getBillId());
					err = BillService.checkBill(order);
					if (err != 0) {
						return err;
					}

					ServerOrder old = order.copy();

					// The order's stored single discounts replace any sent by the caller.
					if (order.getCalcSingleDiscounts() != null) {
						billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
					}
					// A free bill sets bit 0x1 and clears 0x2; otherwise both bits are cleared,
					// and calcBill sets 0x2 again when a credit account is used.
					if (billArg.isFree()) {
						order.setOption((order.getOption() & (~2)) | 1);
					} else {
						order.setOption(order.getOption() & (~3));
					}
					order.setFreeReason(billArg.getFreeReason());

					// 取消打印小票的标记
					if ((order.getOption() & 8) == 8) {
						if ((order.getOption() & 0x400) == 0x400) {
							order.setOption(order.getOption() - 0x400);
						}
					}

					// A non-null id means a single discount does not fit the order, and the bill
					// is refused with 10122.
					String id = BillService.checkSingleDiscount(order,
							billArg.getSingleDiscounts());
					if (id != null) {
						return 10122;
					}

					// Caller pays are first marked as current payments; getPrePays then converts
					// the order's prepayments, folds platform prepays into matching caller pays,
					// and the rest are merged into the array.
					clearPrePayFlags(billArg.getPays());
					billArg.setPays(Pay.READER.mergeArray(billArg.getPays(),
							getPrePays(context, order, billArg.getPays())));
					BillCalcResult prices = calcPriceTe(order, billArg, context);
					err = calcBill(context, billArg, order, prices, ret, false);
					if (err != 0) {
						return err;
					}
					// When nothing is owed, pays of rtype 2 are dropped and the bill is
					// recalculated and rechecked without them.
					if (prices.getNeed() <= 0 && billArg.getPays() != null) {
						ArrayList<Pay> payList = new ArrayList<Pay>(Arrays.asList(billArg.getPays()));
						Iterator<Pay> payIterator = payList.iterator();
						while (payIterator.hasNext()) {
							if (payIterator.next().getPm().getRtype() == 2) {
								payIterator.remove();
							}
						}
						billArg.setPays(payList.toArray(new Pay[payList.size()]));
						prices = calcPrice(order, billArg, context);
						err = calcBill(context, billArg, order, prices, ret, false);
						if (err != 0) {
							return err;
						}
					}

					// calcBill has just stored the sum of the pays in billArg; the cloud step
					// below may add a gift pay without changing this amount.
					float recieve = billArg.getRecieve();
					// 云端会员消费
					BooleanValue2 needSave = new BooleanValue2(false);
					// needSave becomes true only when the member was charged offline, and tells
					// calcVipCredit to persist the local balance change.
					CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();
					err = checkUseCloudMoney(context, session, order, billArg, ret, prices,
							needSave, useRet);

					if (err != 0) {
						return err;
					}
					calcVipCredit(context, billArg, order, session, needSave.getValue());

					// Static flag read by the printing code: labels are printed only in snack mode
					// on first settlement.
					PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().getSnack()
							&& !order.isReopt();

					// The real paid amount is computed on a copy so the check does not change the
					// order's pays.
					PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
					ServerOrder billOrder = order.copy();
					billOrder.setPays(billArg.getPays());
					// Invoices are refused (10272) for free bills, a wiped total of 0 or less, or
					// a real paid amount of 0 or less; otherwise bit 0x400 records the invoice
					// request.
					if (billArg.isFree() || prices.getWipeEndMoney() <= 0
							|| billOrder.getBillRealMoney(realCalc) <= 0) {
						if (billArg.isPrintInvoice()) {
							return 10272; // 免单或金额为零时不能打印发票
						}
					}
					order.setOption(
							billArg.isPrintInvoice() ? order.getOption() | 0x400
									: order.getOption());

					// 结账
					bill(context, session, order, prices.getNeed(), prices.getDiscountEndMoney(),
							prices.getWipeEndMoney(), prices.getGift(), recieve, billArg, null);

					// The member usage slip is printed without cloud balances on this path.
					if (billArg.getVip() != null) {
						printUseVip(context, billArg, session);
					}

					context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账", old,
							order);

					// The table is cleaned after billing regardless of the auto-clean setting.
					context.getOrderServiceModule().autoCleanTable(session, table);
				}

				return err;
			} catch (Exception e) {
				// Logs the cause's message when there is one, else the exception's own message.
				Log.e(TAG, " 点菜宝多组合支付结账异常"
						+ (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
				return -2;
			}
		} finally {
			dm.commitTransaction(action);
			tableModule.unLockWrite();
		}
	}

	/**
	 * Single-pay settlement used by teVipInfoBill when no card number is given. It follows teBill,
	 * with the caller already holding the lock and transaction, and it does not report the amount
	 * back.
	 */
	private static int billTeBillWithOutVipSub(PxModuleManager context, Session session, Table table,
			ServerOrder order, IntRef errCode) {
		int calcErr;

		final String tableName = table.getName();
		int err = 0;
		context.getOpModule().logOp(session, 13, "点菜宝会员结账", tableName,
				order.getBillId());
		calcErr = BillService.checkBill(order);
		if (calcErr != 0) {
			return calcErr;
		}
		PayMethod pm = context.getPayModule().findPayMethod(0);
		if (pm == null) {
			err = 10133; // 无此支付方式,可能数据库无此支付方式.
		} else {
			ServerOrder old = order.copy();
			BillCalcResult prices = calcPrice(order, new ServerBillArg(), context);
			order.setOverFlowGroupon(0);
			// The pay covers the larger of the order deposit and the wiped total.
			float recieve = Math.max(order.getDepositMoney(), prices.getWipeEndMoney());
			ServerBillArg billArg = new ServerBillArg();
			billArg.setPays(new Pay[] { new Pay(pm, recieve) });
			bill(context, session, order, prices, recieve, billArg);
			context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账", old, order);
			context.getOrderServiceModule().autoCleanTable(session, table);
		}
		return err;
	}

	// 检查权限
	public static User checkPermission(Session session, int permission) {
		// Returns the session user when it has the permission, else the additional authorising
		// user when that one has it, else null; callers treat null as a refusal.
		User user = session.getUser();
		if (user == null || !BaseHandler.checkPemission(user, permission)) {
			User puser = session.getPuser();
			if (puser != null && BaseHandler.checkPemission(puser, permission)) {
				user = puser;
			} else {
				user = null;
			}
		}
		return user;
	}

	/**
	 * Validates a bill argument and its permissions before any lock is taken. The first failure is
	 * added to ret and its code returned; 0 means all checks passed. A missing session user gives
	 * 10007 and a user without the right gives 10030.
	 */
	public static int checkBillArg(PxModuleManager context, Session session, ServerBillArg billArg,
			StringList ret) {
		int err = billArg.checkValid(context.getOrderServiceModule().getOrderCalcContext(), session);
		if (err != 0) {
			return ret.add(err);
		}
		// For a discount failure both the code and billArg's error text go into ret.
		err = BillService.checkDiscount(context.getOrderServiceModule().getOrderCalcContext(), billArg);
		if (err != 0) {
			ret.add(err);
			ret.add(billArg.getErr());
			return err;
		}
		User user = session.getUser();
		// Free bills need permission 713 and a positive wipe needs 711. These are exclusive
		// branches, so a free bill does not also go through the discount checks below.
		if (billArg.isFree() && checkPermission(session, 713) == null) {
			return ret.add(user == null ? 10007 : 10030);
		} else if (billArg.getWipe() > 0 && checkPermission(session, 711) == null) {
			return ret.add(user == null ? 10007 : 10030);
		} else {
			// Discounts need permission 705 plus each discount's own permission. Ids that no
			// longer resolve are skipped.
			String[] dis = billArg.getDiscountIds();
			if (dis != null && dis.length > 0) {
				{
					if (checkPermission(session, 705) == null) {
						return ret.add(user == null ? 10007 : 10030);
					}
				}
				for (int i = 0; i < dis.length; i++) {
					DisCount discount = context.getPayModule().findDiscountById(dis[i]);
					if (discount == null) {
						continue;
					}
					if (checkPermission(session, discount.getPermission()) == null) {
						return ret.add(user == null ? 10007 : 10030); // 无操作权限
					}
					// The lowest detail value must be within a group limit of the session user or,
					// failing that, the additional user; otherwise 10202.
					if (!checkDiscount(context, discount, user)) {
						// 检查附加用户
						if (!checkDiscount(context, discount, session.getPuser())) {
							return ret.add(10202); // 帐单折扣太低
						}
					}
				}
			}
			SingleDiscount[] singleDiscounts = billArg.getSingleDiscounts();
			if (singleDiscounts != null && singleDiscounts.length > 0) {
				{
					if (checkPermission(session, 712) == null) {
						return ret.add(user == null ? 10007 : 10030);
					}
				}
				// The limit check uses the lowest single discount, starting from 100: discounts of
				// 90 and 85 are checked as 85.
				int discount = 100;
				for (int i = 0; i < singleDiscounts.length; i++) {
					if (discount > singleDiscounts[i].getDiscount()) {
						discount = singleDiscounts[i].getDiscount();
					}
				}

				if (!checkDiscount(context, discount, user)) {
					// 检查附加用户
					if (!checkDiscount(context, discount, session.getPuser())) {
						return ret.add(10202); // 帐单折扣太低
					}
				}
			}
			Pay[] pays = billArg.getPays();
			if (pays != null) {
				for (int i = 0; i < pays.length; i++) {
					Pay pay = pays[i];

					// Credit pays (rtype 5) need permission 714; the loop stops at the first one,
					// since one check covers all.
					if (pay.getPm().getRtype() == 5) {
						if (checkPermission(session, 714) == null) {
							return ret.add(user == null ? 10007 : 10030);
						}
						break;
					}
				}

			}
		}
		return 0;
	}

	// 客户端传入的支付均为本次支付,预付款由账单中的预付信息生成
	private static void clearPrePayFlags(Pay[] pays) {
		// Null arrays and null entries are skipped.
		if (pays != null) {
			for (Pay p : pays) {
				if (p != null) {
					p.setPrePay(false);
				}
			}
		}
	}

	/**
	 * Orders without a table pass the lock check.
	 */
	private static boolean checkTableLock(ServerOrder order, Session session) {
		Table table = order.getTable();
		if (table != null) {
			return table.checkLock(session);
		}
		return true;
	}

	/**
	 * Adds a platform prepayment (pay types 9, 6, 7) to the first pay in the list with the same
	 * rtype and returns true. Example: an rtype 9 pay of 30 plus a prepay of 20 becomes 50. Other
	 * types are never merged.
	 */
	private static boolean mergePays(List<Pay> pays, PrePayInfo pi) {
		int type = pi.getPayType();
		if (type == 9 || type == 6 || type == 7) { // 同类平台支付合并
			for (int i = 0; i < pays.size(); i++) {
				Pay p = pays.get(i);
				if (p.getPm().getRtype() == type) {
					p.setMoney(p.getMoney() + pi.getMoney());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Array variant used on the caller's pays. It changes that Pay's amount in place, so the
	 * caller's array carries the merged sum.
	 */
	private static boolean mergePays(Pay[] pays, PrePayInfo pi) {
		int type = pi.getPayType();
		if (pays == null)
			return false;
		if (type == 9 || type == 6 || type == 7) { // 同类平台支付合并
			for (int i = 0; i < pays.length; i++) {
				Pay p = pays[i];
				if (p.getPm().getRtype() == type) {
					p.setMoney(p.getMoney() + pi.getMoney());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Turns the order's prepayment records into Pay entries flagged as prepaid. Platform prepays
	 * are first merged into entries already built here, then into clientPays; only unmerged
	 * records become new entries. Returns null when the order has no prepayment list.
	 */
	public static Pay[] getPrePays(PxModuleManager context, ServerOrder order, Pay[] clientPays) {
		PrePayInfo[] pres = order.getPrePays();
		Pay[] pays = null;
		if (pres != null) {
			ArrayList<Pay> pays1 = new ArrayList<Pay>();
			for (int i = 0; i < pres.length; i++) {
				PrePayInfo pi = pres[i];
				if (pi == null) {
					continue;
				}
				if (mergePays(pays1, pi)) {
					continue;
				}
				if (mergePays(clientPays, pi)) {
					continue;
				}

				// A prepay that carries its own Pay with a method is copied; otherwise a method is
				// resolved from the pay type.
				Pay pay = pi.getPayInfo();
				if (pay == null || pay.getPm() == null) {
					PayMethod pm = null;
					// Pay type 8 is resolved by sub-type: 5 and 6 map to methods found by fixed
					// names, and any other sub-type leaves the method unresolved.
					if (pi.getPayType() == 8) {
						// 云支付的特殊处理
						switch (pi.getType()) {
						case 5:
							pm = context.getPayModule().findPayMethodByName("空间付款");
							break;
						case 6:
							pm = context.getPayModule().findPayMethodByName("美团点评预点餐");
							break;
						default:
							break;
						}
					} else {
						pm = context.getPayModule().findPayMethod(pi.getPayType());
					}
					// When no method resolves, a placeholder is made with type payType shifted
					// left one bit and a memo marking it as generated.
					if (pm == null) {
						pm = new PayMethod();
						pm.setType(pi.getPayType() << 1);
						pm.setName(PayMethod.getTypeName(pi.getPayType()));
						pm.setMemo("自动生成");
					}
					Pay mpay = new Pay(pm, pi.getMoney());
					mpay.setPrePay(true);
					pays1.add(mpay);
				} else {
					Pay mpay = pay.copy();
					mpay.setPrePay(true);
					pays1.add(mpay);
				}
			}
			pays = pays1.toArray(new Pay[pays1.size()]);
		}
		return pays;
	}

	/**
	 * Cashier settlement of an order found by bill id. ret is cleared first. On success ret
	 * receives the code 48, the bill id, need, discount end, wiped total, amount received, change
	 * and member discount, and 48 is returned. Any Throwable inside the lock adds 10004.
	 */
	public static int clientBill(PxModuleManager context, Session session, String orderId,
			ServerBillArg billArg, StringList ret) {
		ret.clear();
		if (context.getRuntimeModule().isDiskFull()) {
			return ret.add(10237);
		}
		Log.d(TAG, "bill session=\n%s", session);
		Duty duty;
		// 判断是否是手机
		if ("androidPhoneFoodPos".equals(session.getClientInfo().getDevType())) {
			// Phone clients bill under the last main duty that logged in; others need a duty for
			// their own user, else 10094.
			duty = context.getDutyModule().getLastLoginMainDuty();
			if (duty == null) {
				return ret.add(10263);
			}
		} else {
			duty = context.getDutyModule().getDuty(session.getUser());
			if (duty == null) {
				return ret.add(10094); // 没有找到班次
			}
		}
		int calcErr = checkBillArg(context, session, billArg, ret);
		if (calcErr != 0) {
			return calcErr;
		}

		OrderModule orderModule = context.getOrderModule();
		DBManager dm = context.getDbManager();
		String action = "收银端结账";
		// The table lock is taken before the order lock and released after it in finally,
		// following the transaction commit.
		context.getTableModule().lockWrite();
		orderModule.lockWrite();
		try {
			dm.beginTransaction(action);

			ServerOrder order = orderModule.findOrderByBillIdNoLock(orderId);

			if (order == null) {
				return ret.add(10097); // 此订单不存在
			}
			int err = BillService.checkBill(order);
			if (err != 0) {
				return ret.add(err);
			}

			// The order's table must not be locked by a different session.
			if (!checkTableLock(order, session)) {
				return ret.add(10182); // 此台号已被其他用户占用
			}

			ServerOrder old = order.copy();

			if (billArg.isFree()) {
				order.setOption((order.getOption() & (~2)) | 1);
			} else {
				order.setOption(order.getOption() & (~3));
			}
			order.setFreeReason(billArg.getFreeReason());

			// 取消打印小票的标记
			if ((order.getOption() & 8) == 8) {
				// The same 0x8 / 0x400 handling as teBillZCMD; here bit 0x2000 is also set when
				// the queue number has not been called yet.
				if ((order.getOption() & 0x400) == 0x400) {
					order.setOption(order.getOption() - 0x400);
				}

				// 修单标记排队已叫号状态
				if (!order.isAlreadyCallNum()) {
					order.setOption(order.getOption() | 0x2000);
				}
			}
			// 将客户端传入的标记位添加到账单option中
			if ((billArg.getOption() & 0x40000) == 0x40000) {
				// Bits 0x40000 and 0x80000 are only copied in from the client; this code never
				// clears them.
				order.setOption(order.getOption() | 0x40000);
			}
			if ((billArg.getOption() & 0x80000) == 0x80000) {
				order.setOption(order.getOption() | 0x80000);
			}

			// Both the code and the offending id are returned in ret.
			String id = BillService.checkSingleDiscount(order, billArg.getSingleDiscounts());
			if (id != null) {
				ret.add(10122);
				ret.add(id);
				return 10122;
			}
			clearPrePayFlags(billArg.getPays());
			billArg.setPays(Pay.READER.mergeArray(billArg.getPays(),
					getPrePays(context, order, billArg.getPays())));
			// The non-test calcPrice is used here, recomputing from the merged pays.
			BillCalcResult prices = calcPrice(order, billArg, context);

			calcErr = calcBill(context, billArg, order, prices, ret, false);
			if (calcErr != 0) {
				return calcErr;
			}
			// With nothing owed, rtype 2 pays are removed and the bill is recalculated and checked
			// again.
			if (prices.getNeed() <= 0 && billArg.getPays() != null) {
				ArrayList<Pay> payList = new ArrayList<Pay>(Arrays.asList(billArg.getPays()));
				Iterator<Pay> payIterator = payList.iterator();
				while (payIterator.hasNext()) {
					if (payIterator.next().getPm().getRtype() == 2) {
						payIterator.remove();
					}
				}
				billArg.setPays(payList.toArray(new Pay[payList.size()]));
				prices = calcPrice(order, billArg, context);
				calcErr = calcBill(context, billArg, order, prices, ret, false);
				if (calcErr != 0) {
					return calcErr;
				}
			}

			float recieve = billArg.getRecieve();
			// 云端会员消费
			BooleanValue2 needSave = new BooleanValue2(false);
			// useRet is filled by the cloud member call and later decides which endBill and which
			// member slip are used.
			CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();
			calcErr = checkUseCloudMoney(context, session, order, billArg, ret, prices, needSave,
					useRet);

			if (calcErr != 0) {
				return calcErr;
			}
			// Local member and credit balances are deducted after the cloud charge succeeded;
			// needSave persists the change only when the member was charged offline.
			calcVipCredit(context, billArg, order, session, needSave.getValue());
			PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().getSnack()
					&& !order.isReopt();

			PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
			ServerOrder billOrder = order.copy();
			billOrder.setPays(billArg.getPays());
			// Invoice rule as in teBillZCMD: free, a zero wiped total or a zero real paid amount
			// cannot carry an invoice.
			if (billArg.isFree() || prices.getWipeEndMoney() <= 0
					|| billOrder.getBillRealMoney(realCalc) <= 0) {
				if (billArg.isPrintInvoice()) {
					err = 10272; // 免单或金额为零时不能打印发票
					return ret.add(err);
				}
			}
			order.setOption(billArg.isPrintInvoice() ? order.getOption() | 0x400
					: order.getOption());

			// 结账
			if (!order.isReopt()) {
				// On first settlement, rtype 9 pays are recorded as prepayments before bill saves
				// the order.
				onClientBillSuccess(order, billArg);
			}

			bill(context, session, order, prices.getNeed(), prices.getDiscountEndMoney(),
					prices.getWipeEndMoney(), prices.getGift(), recieve, billArg, duty, useRet);

			// 会员消费打印
			if (useRet.isSuccess()) {
				// With a successful cloud result the slip shows the cloud balance and points;
				// otherwise the member data held by billArg.
				printUseVip(context, billArg, session, useRet);
			} else {
				printUseVip(context, billArg, session);
			}

			// The additional authorising user is cleared so the authorisation does not carry over
			// to the next operation.
			session.setPuser(null);

			ret.add(48);
			ret.add(orderId);
			ret.add(prices.getNeed());
			ret.add(prices.getDiscountEndMoney());
			ret.add(prices.getWipeEndMoney());
			ret.add(recieve); // 实收
			// Change is received minus wiped total: 100 paid on 88 gives 12.
			ret.add(recieve - prices.getWipeEndMoney()); // 找零
			ret.add(prices.getVipDiscount());
			orderModule.getOrderChangeListener().onOrderChange("收银端结账", old, order);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return ret.add(10004);
		} finally {
			dm.commitTransaction(action);
			orderModule.unLockWrite();
			context.getTableModule().unLockWrite();
		}

		return 48;
	}

	/**
	 * Returns true when any pay's method name equals the fixed name string; null pays and methods
	 * are skipped.
	 */
	private static boolean haveSpacePayInfo(ServerOrder order) {
		Pay[] pays = order.getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						if (StringTool.equals(pm.getName(), "空间付款")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keeps cloud payments on an order when automatic cloud settlement fails, so they are not
	 * lost. Pays with rtype 4, 6, 7, 10 or 11 become prepayment records of type 3. Coupons from
	 * the JSON are converted too, and a non-empty vipid is copied. The order is saved and uploaded
	 * as type 6 only if something changed.
	 */
	private static void onCloudAutoBillFail(PxModuleManager context, ServerOrder order,
			ServerBillArg billArg, JsonObject json) {
		Log.d(TAG, "CloudAutoBillFail billId=%s billArg=%s json=%s", order.getBillId(),
				billArg, json);
		Pay[] pays = billArg.getPays();
		boolean changed = false;
		if (pays != null) {
			List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
			long time = TimeTool.currentTimeMillis();
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						switch (pm.getRtype()) {
						case 4:
						case 6:
						case 7:
						case 10:
						case 11: {
							PrePayInfo prePay = new PrePayInfo();
							prePay.setMoney(pay.getMoney());
							prePay.setPayInfo(pay);
							prePay.setPayType(pm.getRtype());
							prePay.setType(3);
							prePay.setPayTime(time);
							prePays.add(prePay);
							break;
						}
						default:
							break;
						}
					}
				}
			}
			// Coupons are converted only when pays is non-null, since this block sits inside that
			// check.
			if (json != null) {
				Coupon[] coupons = (Coupon[]) json.readSaveableArray("coupons", Coupon.READER);
				if (coupons != null) {
					// 将支付的优惠券转换为预付款
					ServiceOrderFood.couponToPrePay(prePays, Arrays.asList(coupons), time);
				}
			}
			// New records are merged into any prepayments the order already has.
			if (!prePays.isEmpty()) {
				order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(),
						prePays.toArray(new PrePayInfo[prePays.size()])));
				changed = true;
			}
		}
		if (json != null) {
			JsonValue value = json.getValue("vipid");
			if (value != null && StringTool.isNotEmpty(value.asString())) {
				String vipId = value.asString();
				order.setVipId(vipId);
				changed = true;
			}
		}
		if (changed) {
			context.getOrderModule().save(order);
			context.getCloudUploadModule().addUploadData(6, order);
			context.getCloudUploadModule().doUpload();
		}
	}

	/**
	 * Settles an order from a cloud payment notification without a cashier session. It returns
	 * true only after bill ran. Already finished orders that are not being re-settled return
	 * false. Validation failures go through onCloudAutoBillFail and return false. Only the table
	 * write lock is taken, not the order module lock.
	 */
	public static boolean cloudAutoBill(PxModuleManager context, ServerOrder order, BillArg billArg,
			String numberId, String displayName, JsonObject json) {
		if (order.getFinishTime() > 0 && !order.isReopt()) {
			// 账单已结账
			Log.w(TAG, "cloudAutoBill 账单已结账 %s", order.getBillId());
			return false;
		}
		DBManager dm = context.getDbManager();
		String action = "云支付自动结账";
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);

			// The operator is found by number id, then by display name, or else built as an
			// unsaved User from the given values.
			User user = context.getUserModule().findByNumberId(numberId);
			if (user == null) {
				user = context.getUserModule().findByDisplaName(displayName);
				if (user == null) {
					user = new User();
					user.setNumberId(numberId);
					user.setDisplayName(displayName);
				}
			}

			// Prints from this session go to the default place and, when one exists, the main
			// device.
			Session session = new FakeSession(user, "");
			DevUser mainDev = context.getDevUserModule().getMainDevUser();
			if (mainDev == null) {
				session.setPrintPlaceNames(new String[] { "" });
			} else {
				session.setPrintPlaceNames(new String[] { "", mainDev.getDevId() });
			}
			ServerBillArg sbillArg = new ServerBillArg();
			// The client BillArg is copied into a ServerBillArg through its serialised form, so
			// later changes do not touch the original.
			sbillArg.read(billArg.toAo());
			Pay[] pays = sbillArg.getPays();
			Pay[] dstPays = order.getPays();

			boolean isHaveCash = false; // false 没有现金支付方式，true 有现金支付方式
			boolean isHaveVip = false;  // false 没有使用会员支付，true 有会员支付

			// 云端支付都标记为预付,并合并账单中已有的预付
			if (pays != null) {
				// Every incoming pay is marked prepaid, and the loop notes whether any is cash
				// (rtype 0) or a member method.
				for (int i = 0; i < pays.length; i++) {
					Pay p = pays[i];
					if (p != null) {
						p.setPrePay(true);
						if (p.getPm().getRtype() == 0) {
							isHaveCash = true;
						}
						if (p.getPm().isVip()) {
							isHaveVip = true;
						}
					}
				}
				// payList takes all incoming pays, because the loop above marked each non-null one
				// prepaid.
				List<Pay> payList = new ArrayList<>();
				for (Pay pay : pays) {
					if (pay.isPrePay()) {
						payList.add(pay);
					}
				}
				// Existing prepaid pays on the order are added, except cash when the notification
				// has cash and member pays when it has a member pay, so the same kind is not
				// counted twice.
				if (dstPays != null) {
					for (Pay pay : dstPays) {
						if (pay.isPrePay()
								// 传入参数中已有现金支付时排除账单中的现金支付
								&& !(pay.getPm().getRtype() == 0 && isHaveCash)
								// 传入参数中已有会员支付时排除账单中的会员支付
								&& !(pay.getPm().isVip() && isHaveVip)
								&& !(pay.getPm().isVip() && isHaveVip)) {
							payList.add(pay);
						}
					}
				}

				sbillArg.setPays(payList.toArray(new Pay[payList.size()]));
			}
			String vipId = null;
			if (json != null) {
				JsonValue value = json.getValue("vipid");
				if (value != null && StringTool.isNotEmpty(value.asString())) {
					vipId = value.asString();
					// The same JSON value is read as a long pid for the lookup and kept as a
					// string for the order.
					long pid = value.asLong();
					Vip vip;
					if (context.getSetModule().getSet().isVipCrm()) {
						// 中餐专版
						vip = context.getVipModule().getVipInfoByPid(pid);
						JsonObject obj = json.getJSONObject("memberCard");
						if (obj != null && vip != null) {
							vip.readMemberCard(obj);
						}
					} else if (context.getSetModule().getSet().getChain()) {
						vip = context.getVipModule().getVipByCloud(pid);
					} else {
						vip = context.getVipModule().findByPid(pid);
					}

					// The member is copied so changes made while billing do not alter the cached
					// record; when none is found, a placeholder with only the pid lets billing go
					// on.
					Vip vip1;
					if (vip != null) {
						vip1 = vip.copy();
					} else {
						Log.e(TAG, "cloud Pay not found vipid %s", vipId);
						vip1 = new Vip();
						vip1.setPid(NumTool.atol(vipId));
					}

					sbillArg.setVipId(vip1.getId());
					sbillArg.setVipPwd(vip1.getPwd());
					sbillArg.setVip(vip1);
				}
			}
			OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
			int err = sbillArg.checkValid(calcContext, session, true);
			if (err != 0) {
				Log.e(TAG, "cloudAutoBill billArg checkValid fail");
				onCloudAutoBillFail(context, order, sbillArg, json);
				return false;
			}
			err = BillService.checkDiscount(calcContext, sbillArg);
			if (err != 0) {
				Log.e(TAG, "cloudAutoBill billArg checkDiscount fail");
				onCloudAutoBillFail(context, order, sbillArg, json);
				return false;
			}
			BillCalcResult billCalcResult = calcPrice(order, sbillArg, context);
			// With cloudPay true, calcBill skips local balance checks, because the cloud has
			// already taken the money.
			err = calcBill(context, sbillArg, order, billCalcResult, new StringList(), false,
					true);
			if (err != 0) {
				Log.d(TAG, "calcBillFail %s", ErrorMessages.getErrorMessage(err));
				// The failure handler gets a fresh copy of the notification pays, since sbillArg
				// now also holds the order's earlier prepays.
				ServerBillArg oldSbillArg = new ServerBillArg();
				oldSbillArg.read(billArg.toAo());
				if (oldSbillArg.getPays() != null) {
					for (int i = 0; i < oldSbillArg.getPays().length; i++) {
						Pay p = oldSbillArg.getPays()[i];
						if (p != null) {
							p.setPrePay(true);
						}
					}
				}
				onCloudAutoBillFail(context, order, oldSbillArg, json);

				// 支付金额不足时保存云端支付信息
				if (err == 10109) {
					// When the pays fall short (10109), the cloud pays are kept on the open order.
					// Order pays of type 9 are marked prepaid and the member summary is stored.
					// The bill argument is saved without pays, the order's pays become a copy of
					// the merged array, and a table-changed event is fired.
					final int type = 9;
					int version = session.getVersion();
					// clone copies only the array; the Pay objects are shared with sbillArg.
					Pay[] cloudPays = sbillArg.getPays().clone();
					for (Pay pay : cloudPays) {
						if (pay.getPm().getRtype() == type) {
							Pay[] oldPays = order.getPays();
							if (oldPays == null) {
								continue;
							}
							for (Pay oldPay : oldPays) {
								if (oldPay.getPm().getRtype() == type) {
									oldPay.setPrePay(true);
								}
							}
						}
					}
					Vip vip = sbillArg.getVip();
					if (vip != null) {
						VipPayInfo info = new VipPayInfo();
						info.setVip(vip);
						info.setScore(sbillArg.getVipScore(true));
						info.setMoney(sbillArg.getVipPayWithPrePay());
						order.setVipPayInfo(info);
					}
					sbillArg.setPays(null);
					order.setBillArg(sbillArg.toBase64(version));
					order.setBillArgVersion(version);
					order.setPays(cloudPays);
					context.getOrderModule().save(order);
					context.getEventModule().tableChanged(5, order.getTable());
				}
				return false;
			}

			// Read after calcBill stored the sum of all merged pays.
			float recieve = sbillArg.getRecieve();

			// The client option bits are copied after validation and calculation, which run with
			// the parsed argument's own option.
			sbillArg.setOption(billArg.getOption());
			CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();
			if (vipId != null) {
				order.setVipId(vipId);
			} else {
				// With no vipid, no earlier pays on the order and some member money in the
				// notification, member pays are unmarked as prepaid. That lets checkUseCloudMoney
				// charge them, and its errors are only logged.
				if (dstPays == null
						&& pays != null) {
					if (sbillArg.getVipPayWithPrePay() > 0) {
						for (Pay p : pays) {
							if (p != null) {
								PayMethod pm = p.getPm();
								if (pm != null && pm.isVip()) {
									p.setPrePay(false);
								}
							}
						}
						sbillArg.setPays(pays);
						BillCalcResult prices = calcPrice(order, sbillArg, context);
						BooleanValue2 needSave = new BooleanValue2(false);
						// 重新计算vipPay金额
						sbillArg.setVipPay(sbillArg.getVipPayWithPrePay());
						// The recalculated prices and a throwaway message list are passed; useRet
						// is filled for the slip printed after billing.
						int cloudMoneyErr = checkUseCloudMoney(context, session, order, sbillArg,
								new StringList(), prices, needSave, useRet);
						if (cloudMoneyErr != 0) {
							Log.d(TAG, "calcBillFail %s", ErrorMessages.getErrorMessage(cloudMoneyErr));
						}
					}
				}
			}
			// Bit 0x800 is set on every successful cloud settlement.
			order.setOption(order.getOption() | 0x800);

			// Platform pays become prepayment records before bill saves the order.
			onCloudAutoBillSuccess(context, order, sbillArg);
			bill(context, session, order, billCalcResult, recieve, sbillArg);
			// The member slip is printed only on the path that charged member money after billing,
			// and only when such money exists.
			if (vipId == null
					&& dstPays == null
					&& pays != null) {
				if (sbillArg.getVipPayWithPrePay() > 0) {
					if (useRet.isSuccess()) {
						// 打印包含赠送余额消费的信息
						printUseVip(context, sbillArg, session, useRet);
					} else {
						printUseVip(context, sbillArg, session);
					}
				}
			}
			return true;
		} finally {
			// The lock is released before the commit, the same order as teBill.
			context.getTableModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * Prints a member usage slip on a copy of the member, with the cloud balance and points, so
	 * billArg's member is left unchanged. Free bills and bills using neither money nor points
	 * print nothing.
	 */
	private static void printUseVip(PxModuleManager context, ServerBillArg billArg, Session session,
			CloudUseVipMoneyRet useRet) {
		Vip vip = billArg.getVip();
		if (vip != null && !billArg.isFree()) {
			float vipPay = billArg.getVipPayWithPrePay();
			int score = billArg.getVipScore(true);
			if (vipPay > 0 || score > 0) {
				vip = vip.copy();
				vip.setRemain(useRet.getBalance());
				vip.setScore(useRet.getPoints());
				context.getPrintModule().printVipPay(vip, vipPay, score, "", session);
			}
		}
	}

	/**
	 * Same slip with the balances held by billArg's member.
	 */
	private static void printUseVip(PxModuleManager context, ServerBillArg billArg, Session session) {
		Vip vip = billArg.getVip();
		if (vip != null && !billArg.isFree()) {
			float vipPay = billArg.getVipPayWithPrePay();
			int score = billArg.getVipScore(true);
			if (vipPay > 0 || score > 0) {
				context.getPrintModule().printVipPay(vip, vipPay, score, "", session);
			}
		}
	}

	/**
	 * Deducts local member and credit balances after payment was checked. Member money uses
	 * vipPay, which counts only non-prepaid rtype 4 pays, with the order's real amount and the
	 * score from getVipScore(false). Free bills are skipped.
	 */
	private static void calcVipCredit(PxModuleManager context, ServerBillArg billArg,
			ServerOrder order, Session session, boolean save) {
		Vip vip = billArg.getVip();
		if (vip != null && !billArg.isFree()) {
			float vipPay = billArg.getVipPay();
			int score = billArg.getVipScore(false);
			context.getVipModule().vipUseMoney(vip, vipPay, order.getRealMoney(), score, save);
		}

		Credit credit = billArg.getCredit();
		if (credit != null && !billArg.isFree()) {
			float creditPay = billArg.getCreditPay();
			if (creditPay > 0) {
				context.getCreditModule().UseMoney(credit, creditPay);
				Credit realCredit = billArg.getRealCredit();
				// calcBill sets realCredit to the same object as credit, so the second deduction
				// only runs if realCredit was replaced after calcBill.
				if (realCredit != credit) {
					context.getCreditModule().UseMoney(realCredit, creditPay);
				}
			}
		}
	}

	/**
	 * Returns 0, so calcBill's coupon offset terms add nothing.
	 */
	public static float calcOverFloatCoupon(ServerBillArg billArg, ServerOrder order) {
		// 优惠券抵消的超收金额
		return 0;
	}

	/**
	 * 10140 means no member was given. The password must match billArg's member password unless
	 * the pay is a prepayment that was checked earlier, else 10138.
	 */
	private static int checkVip(ServerBillArg billArg, Pay pay, Vip vip, StringList ret) {
		if (vip == null) {
			return ret.add(10140);
		}
		if (!vip.getPwd().equals(billArg.getVipPwd())
		// 允许使用已经验证过的预付款
				&& !pay.isPrePay()) {
			return ret.add(10138);
		}
		return 0;
	}

	/**
	 * Overload for local pays, leaving local balance checks on (cloudPay false).
	 */
	public static int calcBill(PxModuleManager context, ServerBillArg billArg, ServerOrder order,
			BillCalcResult prices, StringList ret, boolean prePrint) {
		return calcBill(context, billArg, order, prices, ret, prePrint, false);
	}

	/**
	 * Checks the pays against the computed prices and writes the result into the order and
	 * billArg; returns 0 or an error also added to ret. It sums every pay into recieve and
	 * validates credit and member pays. It then rejects payments that are too low, and card
	 * payments above the total when no cash or prepay can absorb them. On success it stores
	 * overflow, discounts, member and credit ids, and the received, member and credit amounts.
	 */
	public static int calcBill(PxModuleManager context, ServerBillArg billArg, ServerOrder order,
			BillCalcResult prices, StringList ret, boolean prePrint, boolean cloudPay) {
		Vip vip = billArg.getVip();
		Credit credit = billArg.getCredit();
		// realCredit starts as the same object as credit and is handed to calcVipCredit through
		// billArg.
		Credit realCredit = credit;
		billArg.setRealCredit(realCredit);

		float recieve = 0;
		// overFlow stays true only when every pay has rtype 2, 3 or 9, and then the excess is kept
		// as overflow. canOverFlow turns false for pays that may not exceed the bill.
		boolean overFlow = true;// 是否可以全部超收
		boolean canOverFlow = true;// 是否有其他支付方式导致不能超收.
		float vipPay = 0;
		float vipPayWithPrePay = 0;
		float creditPay = 0;
		float crash = 0;
		Pay[] pays = billArg.getPays();

		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				Pay p = pays[i];
				// A null entry stops the check with 10008.
				if (p == null) {
					return ret.add(10008);
				} else {
					String payMethodId = p.getPayMethodId();
					float money = p.getMoney();
					PayMethod pm = p.getPm();
					Log.i(TAG, "payMethod=%s %s money = %f", payMethodId, pm.getName(),
							money);
					recieve += money;
					int payType = pm.getRtype();
					if (payType != 2 && payType != 3 && payType != 9) {
						overFlow = false;
					}
					switch (payType) {
					// Credit pays need a credit account (10171) and its password (10170).
					// Available credit is maxValue minus remain: max 1000, remain 950 and a pay of
					// 60 leave 50 - 60 = -10, which is below the -0.0001 tolerance and returns
					// 10172.
					case 5: {
						if (credit == null) {
							return ret.add(10171);
						} else if (!credit.getPwd().equals(billArg.getCreditPwd())) {
							return ret.add(10170); // 密码错误
						}
						creditPay += money;
						double remain = realCredit.getMaxValue() - realCredit.getRemain();
						if (remain - creditPay < -0.0001) {
							Log.w(TAG, "bill credit pay not enough remain=%f creditPay=%f",
									remain, creditPay);
							return ret.add(10172);
						}
						canOverFlow = false;
						break;
					}
					case 10: {
						int err = checkVip(billArg, p, vip, ret);
						if (err != 0) {
							return err;
						}

						// Point pays that are not prepaid and not from the cloud compare the
						// member's points with the method price. Outside chain mode a shortfall is
						// checked again against the cloud.
						if (!cloudPay && !p.isPrePay()) {
							float end = vip.getScore() - pm.getPrice();// 储值积分余额
							if (end < -0.001 && !context.getSetModule().getSet().getChain()) {
								PxCloudClient pc = context.getCloudModule().connCloud();
								VipSimpleInfo vipSimpleInfo = null;
								if (pc != null) {
									try {
										vipSimpleInfo = pc.getVipClient().getRealBalanceById(
												order.getBillId(), order.getStartTime(), vip.getPid());
									} finally {
										context.getCloudModule().closeCloudClient(pc);
									}
								}
								// 云端积分也不足时返回错误
								boolean isVipMoneyEnough = vipSimpleInfo == null
										|| (vipSimpleInfo.getPoint() * vip.getScoreRate()
												/ vip.getScoreBase()) / 100.0 <= (pm.getPrice()
														/ 10f);
								// 10232 is returned when no cloud info came back, or when cloud
								// points times scoreRate / scoreBase / 100 are at most price / 10.
								// Example: 500 points, rate 1, base 1 give 5.0; a price of 80
								// gives 8.0, so 10232.
								if (isVipMoneyEnough) {
									Log.w(TAG,
											"bill vip score pay not enough remain=%f vipScorePay=%f",
											vip.getScore(), pm.getPrice());
									return ret.add(10232);
								}
							}
						}

						break;
					}
					// Member pays (rtype 4 and 11) always count toward vipPayWithPrePay. Only
					// non-prepaid rtype 4 counts toward vipPay, the amount charged now.
					case 4:
					case 11: {
						int err = checkVip(billArg, p, vip, ret);
						if (err != 0) {
							return err;
						}
						vipPayWithPrePay += money;
						if (!cloudPay) {
							if (4 == payType) {
								if (!p.isPrePay()) {
									vipPay += money;
									// When the local balance is short outside chain mode, the
									// cloud balance is fetched. 10141 is returned when it cannot
									// be fetched or is not above vipPay; the client is closed in
									// finally.
									if (vip.getRemain() - vipPay < -0.0001
											&& !context.getSetModule().getSet().getChain()) {
										PxCloudClient pc = context.getCloudModule()
												.connCloud();
										VipSimpleInfo vipSimpleInfo = null;
										if (pc != null) {
											try {
												vipSimpleInfo = pc.getVipClient()
														.getRealBalanceById(order.getBillId(),
																order.getStartTime(), vip.getPid());
											} finally {
												context.getCloudModule().closeCloudClient(pc);
											}
										}
										// 云端余额也不足时返回错误
										boolean isVipMoneyEnough = vipSimpleInfo == null
												|| vipSimpleInfo.getBalance() <= vipPay;
										if (isVipMoneyEnough) {
											Log.w(TAG,
													"bill vip pay not enough remain=%f vipPay=%f",
													vip.getRemain(), vipPay);
											return ret.add(10141);
										}
									}
									canOverFlow = false;
								}
							}
						} else {
							// For cloud payments every member pay blocks overpayment.
							canOverFlow = false;
						}
						break;
					}
					// Cash is tracked apart so it can be left out of the overpayment check below.
					case 0: {
						crash += money;
						break;
					}
					case 1: {
						canOverFlow = false;
						break;
					}
					// Pay types 6 and 7 record their type as the cloud pay type, which lets
					// prePrint mode still check overpayment.
					case 6:
					case 7: {
						canOverFlow = false;
						billArg.setCloudPayType(payType);
						break;
					}
					default:
						break;
					}
				}
			}
		}

		// 优惠券抵消的超收金额
		float overFloatCoupon = calcOverFloatCoupon(billArg, order);

		float wipeEndMoney = prices.getWipeEndMoney();
		// Free bills skip both checks. In prePrint mode the shortage check is skipped, and the
		// overpayment check runs only when a cloud pay type was recorded.
		if (!billArg.isFree() && (!prePrint || billArg.getCloudPayType() > 0)) {
			if (!prePrint) {
				// Shortage uses a 0.0099 tolerance: a wiped total of 88.00 paid with 87.99 gives
				// -0.01 and fails with 10109; 87.995 passes.
				double diffPay = (recieve - overFloatCoupon - wipeEndMoney);
				Log.d(TAG, "pay=%s  need=%s diffPay=%s",
						recieve - overFloatCoupon, wipeEndMoney, diffPay);
				if (diffPay < -0.0099) {
					Log.w(TAG, "bill pay not enough need=%f recieve=%f",
							wipeEndMoney, recieve);
					// On shortage the member is still written to the order, so a caller that saves
					// the order after 10109 keeps the member.
					order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
					order.setVipName(vip == null ? "" : vip.getName());
					return ret.add(10109);
				}
			}
			// Overpayment check for orders that are not preordained and have no prepaid money.
			// Non-cash pays may not exceed the total when canOverFlow is false: a card pay of 100
			// on 88 fails with 10156, while 88 by card plus 12 in cash passes.
			if (!order.isPreOrdain() && order.getPrePayMoney() <= 0 &&
					!canOverFlow && recieve - crash - overFloatCoupon > wipeEndMoney + 0.0099) {
				Log.w(TAG, "bill pay with card too match need=%f recieve=%f overFloatCoupon=%f",
						wipeEndMoney, recieve, overFloatCoupon);
				return ret.add(10156);
			}
		}

		// Example: an rtype 2 pay of 100 on 88 stores an overflow of 12; free orders only store
		// the coupon offset.
		if (overFlow && !order.isFree()) {
			order.setOverFlowGroupon(recieve - wipeEndMoney + overFloatCoupon);
		} else {
			order.setOverFlowGroupon(overFloatCoupon);
		}
		// Member and credit ids become "" when none is used, clearing values from an earlier
		// attempt.
		order.setDiscounts(billArg.getTotalDiscounts());
		order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
		order.setVipName(vip == null ? "" : vip.getName());
		order.setCreditId(credit == null ? "" : String.valueOf(credit.getPid()));
		order.setCreditName(credit == null ? "" : credit.getName());

		// 有修单信息时,收银员名称使用修单信息中的操作员名称
		if (order.getReoptInfo() != null) {
			order.getCashierInfo().setName(order.getReoptInfo().getOpName());
		}

		// Bit 0x2 is set whenever a credit account is attached, even if the credit amount is 0.
		if (credit != null) {
			order.setOption(order.getOption() | 2);
		}

		// These outputs are read later by bill, checkUseCloudMoney, calcVipCredit and the print
		// helpers.
		billArg.setRecieve(recieve);
		billArg.setVipPay(vipPay);
		billArg.setVipPayWithPrePay(vipPayWithPrePay);
		billArg.setCreditPay(creditPay);
		return 0;
	}

	/**
	 * The user named root and the user matching the cloud account pass every limit. Otherwise any
	 * group whose discount limit is at or below the value passes: a limit of 80 allows 85 but not
	 * 75. A null user or one with no groups fails.
	 */
	private static boolean checkDiscount(PxModuleManager context, double discountValue, User user) {
		if (user != null) {
			if (user.getName().equals("root")
					|| user.getName().equals(context.getSetModule().getCloudAccount().getUser())) {
				return true;
			}
			long[] groups = user.getGroups();
			if (groups != null) {
				for (int i = 0; i < groups.length; i++) {
					UserGroup group = context.getUserGroupModule().find(groups[i]);
					if (group != null && group.getDiscountLimit() <= discountValue) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean checkDiscount(PxModuleManager context, DisCount discount, User user) {
		if (user != null) {
			// The strictest detail decides, starting at 100; a discount with no details is checked
			// as 100.
			double discountValue = 100;
			DisCountDetail[] dds = discount.getDetails();
			if (dds != null) {
				for (int i = 0; i < dds.length; i++) {
					double dd = dds[i].getDiscount();
					if (dd < discountValue) {
						discountValue = dd;
					}
				}
			}
			return checkDiscount(context, discountValue, user);
		}
		return false;
	}

	/**
	 * Redeems coupons through the cloud for the billed amount. That amount is discount end minus
	 * gifts plus service charge, minus the order wipe, plus the wipe-method wipe and overflow. A
	 * null reply gives 10203, a code other than 1000 gives 10204 with the server message, and only
	 * success stores the coupons on the order.
	 */
	private static int checkUseCoupon(PxCloudClient client, ServerOrder order, Coupon[] coupons,
			StringList ret, BillCalcResult prices) {

		int err = 10204;
		CloudUseCouponResult useRet = client.getCouponClient().useCoupon(order,
				prices.getDiscountEndMoney() - prices.getGift() + prices.getServiceCharge()
						- order.getWipeMony() + order.getWipeMethodwipe()
						+ order.getOverFlowGroupon(),
				coupons);

		if (useRet == null) {
			err = ret.add(10203);
		} else if (useRet.getCode() != 1000) {
			ret.add(10204); // 服务器校验失败
			ret.add(useRet.getMsg());
		} else {
			order.setCoupons(coupons);
			err = 0;
		}
		return err;
	}

	/**
	 * CRM variant of coupon use; the request comes from getUseCrmCouponArg and the success code is
	 * 200.
	 */
	private static int checkCrmUseCoupon(PxModuleManager context, PxCloudClient client,
			ServerOrder order, ServerBillArg billArg, Coupon[] coupons, StringList ret,
			BillCalcResult prices) {

		int err = 10204;

		JsonObject arg = getUseCrmCouponArg(context, order, billArg, coupons);

		CloudUseCouponResult useRet = client.getCouponClient().useCrmCoupon(arg);

		if (useRet == null) {
			err = ret.add(10203);
		} else if (useRet.getCode() != 200) {
			ret.add(10204); // 服务器校验失败
			ret.add(useRet.getMsg());
		} else {
			order.setCoupons(coupons);
			err = 0;
		}
		return err;
	}

	/**
	 * Builds the CRM coupon request. Coupon ids must parse as longs or parsing throws. Each
	 * coupon's certified price is its value capped by the discount still left, in hundredths. With
	 * order discount 30 and two coupons of 20 the prices are 2000 and 1000.
	 */
	private static JsonObject getUseCrmCouponArg(PxModuleManager context, ServerOrder order,
			ServerBillArg billArg, Coupon[] coupons) {
		String memberId = "";
		long[] couponIds = new long[coupons.length];
		long[] certifyPrice = new long[coupons.length];
		double discountMoney = order.getDiscountMony();
		for (int i = 0; i < coupons.length; i++) {
			Coupon coupon = coupons[i];
			couponIds[i] = Long.parseLong(coupon.getCoupon_id());
			double deductionMoney = coupon.getPayMethod().getValue();
			certifyPrice[i] = NumTool.INT_100(
					deductionMoney > discountMoney ? discountMoney : deductionMoney);
			discountMoney = Math.max(0, discountMoney - deductionMoney);

			// Each coupon whose method memo is set overwrites the member id, so the last such
			// coupon wins, with "CRM" removed.
			if (coupon.getPayMethod().getMemo() != null) {
				memberId = coupon.getPayMethod().getMemo().replace("CRM", "");
			}
		}
		JsonObject arg = new JsonObject();
		// The waiter id is sent when it is numeric, else the fixed value "998".
		arg.put("cid", NumTool.checkNum(order.getWaiterId(), 0) ? order.getWaiterId() : "998");
		arg.put("ctime", TimeTool.currentTimeMillis());
		arg.put("couponId", couponIds);
		arg.put("certifyPrice", certifyPrice);
		reqParam(context, arg, order, billArg);

		arg.put("hotelId", context.getSetModule().getSet().getHotelId());
		arg.put("hotelName", context.getSetModule().getRestaurantName());
		arg.put("memberId", memberId);

		arg.put("orderCode", order.getBillId());
		arg.put("channelType", 1);

		return arg;
	}

	/**
	 * Adds the CRM goods and amount fields to a coupon request. Each cancelled line is skipped.
	 * Weighed items become one entry, and counted items one entry per unit with the discount split
	 * evenly. Category ids are the dictionary entries found for each line's food type. amount and
	 * couponSill are both the order's CRM amount in hundredths.
	 */
	private static void reqParam(PxModuleManager context, JsonObject param,
			ServerOrder serverOrder, ServerBillArg billArg) {
		JsonArray2 goodsIds = new JsonArray2();
		SingleOrder[] foods = serverOrder.getFoods();
		ComboOrder[] comboFoods = serverOrder.getComboFoods();
		// The raw set holds Long ids, later turned into a long array through their string form.
		Set set = new HashSet();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food.isCancel()) {
					continue;
				}
				String superIdStr = context.getDicModule().getId(3,
						food.getFoodInfo().getType());
				Dic dic = context.getDicModule().findDic(3, superIdStr);
				if (dic != null) {
					long superId = dic.getId();
					set.add(superId);
				}
				FoodPractice[] practices = food.getPractices();
				FoodSpecification specification = food.getSpecification();
				if (null != food.getFoodInfo() && food.getFoodInfo().isWeight()) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.put("id", food.getFoodInfo().getUuid());
					jsonObject.put("norms", specification == null ? "" : specification.getName());
					jsonObject.put("methods", getMethods(practices));
					jsonObject.put("givetag", food.isGift() ? 1 : 0);
					jsonObject.put("price", food.getRealPrice()
							- NumTool.INT_100(food.getAllRealDiscount()));
					goodsIds.add(jsonObject);
				} else {
					// The count is truncated to int: 3 units at 1000 with a discount of 3.00 give
					// three entries priced 1000 - 100 = 900.
					int num = (int) food.getNum();
					int foodPrice = food.getRealPrice()
							- NumTool.INT_100(food.getAllRealDiscount() / num);
					for (int j = 0; j < num; j++) {
						JsonObject jsonObject = new JsonObject();
						jsonObject.put("id", food.getFoodInfo().getUuid());
						jsonObject.put("norms",
								specification == null ? "" : specification.getName());
						jsonObject.put("methods", getMethods(practices));
						jsonObject.put("givetag", food.isGift() ? 1 : 0);
						jsonObject.put("price", foodPrice);
						goodsIds.add(jsonObject);
					}
				}
			}
		}

		if (comboFoods != null) {
			for (int i = 0; i < comboFoods.length; i++) {
				ComboOrder comboFood = comboFoods[i];
				if (comboFood.isCancel())
					continue;
				// Combo lines whose combo food no longer exists are skipped entirely.
				String foodId = comboFood.getFoodId();
				ComboFood foodById = context.getFoodModule().findComboFoodById(foodId);
				if (null == foodById)
					continue;
				Dic dic = context.getDicModule().findDic(3,
						String.valueOf(foodById.getFoodType()));
				if (dic != null) {
					long superId = dic.getId();
					set.add(superId);
				}
				FoodPractice[] practices = comboFood.getPractices();
				FoodSpecification specification = comboFood.getSpecification();
				if (null != comboFood.getFoodInfo() && comboFood.getFoodInfo().isWeight()) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.put("id", comboFood.getFoodInfo().getUuid());
					jsonObject.put("norms", specification == null ? "" : specification.getName());
					jsonObject.put("methods", getMethods(practices));
					jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
					jsonObject.put("price", comboFood.getRealPrice()
							- NumTool.INT_100(comboFood.getAllRealDiscount()));
					goodsIds.add(jsonObject);
				} else {
					int num = (int) comboFood.getNum();
					int foodPrice = comboFood.getRealPrice()
							- NumTool.INT_100(comboFood.getAllRealDiscount() / num);
					for (int j = 0; j < num; j++) {
						JsonObject jsonObject = new JsonObject();
						// Counted combo entries use the combo's uuid, while weighed ones use the
						// food info uuid.
						jsonObject.put("id", comboFood.getComboInfo().getUuid());
						jsonObject.put("norms",
								specification == null ? "" : specification.getName());
						jsonObject.put("methods", getMethods(practices));
						jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
						jsonObject.put("price", foodPrice);
						goodsIds.add(jsonObject);
					}
				}
			}
		}

		Object[] objects = set.toArray();
		long[] typeIds = new long[objects.length];
		for (int i = 0; i < objects.length; i++) {
			Long typeId = Long.valueOf(objects[i].toString());
			typeIds[i] = typeId;
		}

		PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
		Pay[] pays = billArg.getPays();
		float couponMoney = 0;
		float vipGiftMoney = 0;
		for (Pay pay : pays) {
			if (2 == pay.getPm().getRtype() && null != pay.getPm().getMemo()
					&& pay.getPm().getMemo().contains("CRM")) {
				couponMoney += Math.min(
						Math.min(serverOrder.getNeedMony(), serverOrder.getRealMoney()),
						pay.getMoney());
			}
			if (11 == pay.getPm().getRtype()) {
				vipGiftMoney += pay.getMoney();
			}
		}
		double realMoney = realCalc.getRealPayMoney(pays);
		int amount = NumTool.INT_100(realMoney) + NumTool.INT_100(couponMoney)
				+ NumTool.INT_100(vipGiftMoney);
		if (billArg.getRecieve() - serverOrder.getRealMoney() > 0) {
			int recieve = NumTool.INT_100(billArg.getRecieve() - serverOrder.getRealMoney());
			amount = amount - recieve;
		}

		param.put("amount", NumTool.INT_100(serverOrder.getCrmAmount()));
		param.put("couponSill", NumTool.INT_100(serverOrder.getCrmAmount()));
		param.put("goodsIds", goodsIds);
		param.put("typeIds", typeIds);
	}

	/**
	 * Joins practice names with commas: names a and b give "a,b"; null gives "".
	 */
	private static String getMethods(FoodPractice[] practices) {
		String methods = "";
		if (null != practices) {
			for (int i = 0; i < practices.length; i++) {
				FoodPractice practice = practices[i];
				if (i == 0) {
					methods += practice.getName();
				} else {
					methods += "," + practice.getName();
				}
			}
		}
		return methods;
	}

	/**
	 * Charges member money through the cloud, or offline when client is null, and splits off the
	 * gift part. Offline, success is assumed and the gift share is the pay above the non-gift
	 * balance: pay 120 with 100 non-gift gives 20. Non-prepaid rtype 4 and 10 methods get the
	 * transaction number as memo. A gift share adds a type-23 pay and lowers the type-4 amount by
	 * it.
	 */
	private static int checkUseVipMoney(PxCloudClient client, ServerOrder order,
			ServerBillArg billArg, StringList ret) {
		CloudUseVipMoneyRet useRet;
		if (client != null) {
			CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
			arg.setBillId(order.getBillId());
			arg.setOpenTime(order.getOpenTime());
			arg.setCardId(String.valueOf(billArg.getVip().getPid()));
			arg.setPassword(billArg.getVipPwd());
			arg.setMoney(billArg.getVipPay());
			arg.setScore(billArg.getVipScore(false));
			arg.setScoreMoney(billArg.getVipScoreMoney());
			// A transaction number is sent only when the order has one, prefixed with the hotel id
			// and bill id.
			if (!order.getVipTxNo().isEmpty()) {
				HotelInfo hotelInfo = client.getInfoClient().getHotelInfo();
				arg.setTxNo(
						hotelInfo.getId() + "_" + order.getBillId() + "_" + order.getVipTxNo());
			}
			useRet = client.getVipClient().useVipMoney(arg);
		} else {
			useRet = new CloudUseVipMoneyRet();
			useRet.setSuccess(true);
			useRet.setTxNo("");
			// 店内使用
			useRet.setGiftConsume(
					Math.max(0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
		}
		if (useRet == null) {
			return ret.add(10203);
		} else if (!useRet.isSuccess()) {
			ret.add(10216);
			ret.add(useRet.getErrorMsg());
			return 10216;
		} else {
			Pay[] pays = billArg.getPays();
			Pay vipGiftMoney = null;
			double vipGift = useRet.getGiftConsume();
			if (pays != null) {
				for (int i = 0; i < pays.length; i++) {
					Pay p = pays[i];
					if (p != null) {
						if (p.isPrePay()) {
							continue;
						}
						PayMethod pm = p.getPm();
						if (pm != null && (pm.getRtype() == 4
								|| pm.getRtype() == 10)) {
							pm.setMemo(useRet.getTxNo());

							if (pm.getRtype() == 4 && (vipGiftMoney == null)
									&& (vipGift > 0)) {
								vipGiftMoney = p.copy();
								vipGiftMoney.setMoney((float) vipGift);
							}
						}
					}
				}
			}
			// 设置会员赠送金额的txNo
			if (vipGift > 0) {
				PayMethod pm;
				if (vipGiftMoney == null) {
					pm = new PayMethod();
					vipGiftMoney = new Pay(pm, (float) vipGift);
				} else {
					pm = vipGiftMoney.getPm();
				}
				pm.setMemo(useRet.getTxNo());
				pm.setName("会员赠送账户消费");
				pm.setType(23);
				// The gift pay is added through Pay.add with index Integer.MAX_VALUE, and the
				// member pay money becomes 120 - 20 = 100 in the example above.
				billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
				billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
			}
		}
		return 0;
	}

	/**
	 * Same as the four-argument version, but the request also carries the hotel id from settings,
	 * the operator id and all pays. The cloud reply is copied into cloudRet, so callers that print
	 * or finish the bill can read balance and points.
	 */
	private static int checkUseVipMoney(PxModuleManager context, Session session,
			PxCloudClient client, ServerOrder order, ServerBillArg billArg, StringList ret,
			CloudUseVipMoneyRet cloudRet) {
		CloudUseVipMoneyRet useRet;
		if (client != null) {
			CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();

			arg.setBillId(order.getBillId());
			arg.setOpenTime(order.getOpenTime());
			arg.setCardId(String.valueOf(billArg.getVip().getPid()));
			arg.setPassword(billArg.getVipPwd());
			arg.setMoney(billArg.getVipPay());
			arg.setScore(billArg.getVipScore(false));

			arg.setScoreMoney(billArg.getVipScoreMoney());
			arg.setHotelInfoId(context.getSetModule().getSet().getHotelId());
			// 记录操作人员
			arg.setDutyOpId(session.getUser().getId());
			arg.setPays(billArg.getPays());
			if (!order.getVipTxNo().isEmpty()) {
				long hotelId = context.getSetModule().getSet().getHotelId();
				arg.setTxNo(hotelId + "_" + order.getBillId() + "_" + order.getVipTxNo());
			}
			useRet = client.getVipClient().useVipMoney(arg);
			// Only the online branch fills cloudRet; offline it stays as the caller created it.
			cloudRet.setObject(useRet);
		} else {
			useRet = new CloudUseVipMoneyRet();
			useRet.setSuccess(true);
			useRet.setTxNo("");
			// 店内使用
			useRet.setGiftConsume(
					Math.max(0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
		}
		if (useRet == null) {
			return ret.add(10203);
		} else if (!useRet.isSuccess()) {
			ret.add(10216);
			ret.add(useRet.getErrorMsg());
			return 10216;
		} else {
			Pay[] pays = billArg.getPays();
			Pay vipGiftMoney = null;
			double vipGift = useRet.getGiftConsume();
			if (pays != null) {
				for (int i = 0; i < pays.length; i++) {
					Pay p = pays[i];
					if (p != null) {
						if (p.isPrePay()) {
							continue;
						}
						PayMethod pm = p.getPm();
						if (pm != null && (pm.getRtype() == 4
								|| pm.getRtype() == 10)) {
							pm.setMemo(useRet.getTxNo());

							if (pm.getRtype() == 4 && (vipGiftMoney == null)
									&& (vipGift > 0)) {
								vipGiftMoney = p.copy();
								vipGiftMoney.setMoney((float) vipGift);
							}
						}
					}
				}
			}
			// 设置会员赠送金额的txNo
			if (vipGift > 0) {
				PayMethod pm;
				if (vipGiftMoney == null) {
					pm = new PayMethod();
					vipGiftMoney = new Pay(pm, (float) vipGift);
				} else {
					pm = vipGiftMoney.getPm();
				}
				pm.setMemo(useRet.getTxNo());
				pm.setName("会员赠送账户消费");
				pm.setType(23);
				billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
				billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
			}
		}
		return 0;
	}

	/**
	 * CRM member consumption. The transaction number adds a timestamp to the hotel, bill and order
	 * numbers. Non-prepaid type-21 pays count as points and type-8 pays as stored value. The cloud
	 * consume call runs when a client exists and the order is not preordained, or has stored value
	 * or points. Otherwise success is assumed and, when a client exists, current card info goes
	 * into cloudRet.
	 */
	private static int checkCrmUseVipMoney(PxModuleManager context, Session session,
			PxCloudClient client, ServerOrder order, ServerBillArg billArg, StringList ret,
			CloudUseVipMoneyRet cloudRet) {
		NewCloudUseVipMoneyRet useRet;
		int usePointsNum = 0;
		float vipNeedPay = 0;
		int pointsActMoney = 0;
		HotelInfo hotelInfo = client == null ? null : client.getInfoClient().getHotelInfo();
		String txNo = "";
		if (!order.getVipTxNo().isEmpty() && null != hotelInfo) {
			txNo = hotelInfo.getId() + "_" + order.getBillId() + "_" + order.getVipTxNo() + "_"
					+ TimeTool.currentTimeMillis();
		}
		// When the member password is empty, it is filled from the CRM member record.
		if (null != billArg.getVip() && null != billArg.getVipId()
				&& !billArg.getVip().equals("") && billArg.getVipPwd().equals("")) {
			Vip vip = context.getVipModule().getVipInfoByPid(billArg.getVip().getPid());
			billArg.setVipPwd(vip.getPwd());
			billArg.getVip().setPwd(vip.getPwd());
		}
		if (null != billArg.getPays() && billArg.getPays().length > 0) {
			// 计算积分使用数量
			Pay[] pays = billArg.getPays();
			for (int i = 0; i < pays.length; i++) {
				if (!pays[i].isPrePay()) {
					if (pays[i].getPm().getType() == 21) {
						usePointsNum += pays[i].getPm().getPrice();
						pointsActMoney += pays[i].getMoney();
					} else if (pays[i].getPm().getType() == 8) {
						// 会员储值
						vipNeedPay += pays[i].getMoney();
					}
				}
			}
		}
		if (null != client && (!order.isPreOrdain() || vipNeedPay > 0 || (pointsActMoney > 0))) {
			NewCloudUseVipMoneyArg arg = new NewCloudUseVipMoneyArg();
			arg.setBeginTime(order.getOpenTime());
			arg.setBillId(order.getBillId());
			arg.setCardId(String.valueOf(billArg.getVip().getPid()));
			// Amounts are sent in hundredths; the stored-value sum is used when positive, else
			// billArg's member pay.
			arg.setConsumeMoney(NumTool.INT_100(vipNeedPay > 0 ? vipNeedPay : billArg.getVipPay()));
			arg.setHotelId(context.getSetModule().getSet().getHotelId());
			arg.setOption(order.isPreOrdain());
			arg.setOpSource(2);
			arg.setOperatorId(session.getUser().getId());
			arg.setOperatorName(session.getUser().getDisplayName());
			arg.setPassword(billArg.getVipPwd());
			arg.setUsePointsNum(NumTool.INT_100(usePointsNum));
			arg.setPointsActMoney(NumTool.INT_100(pointsActMoney));

			Pay[] crmPays = billArg.getPays();
			arg.setPays(crmPays);
			arg.setReceiveMoney(NumTool.INT_100(order.getCrmAmount()));
			arg.setFullGiftSill(NumTool.INT_100(order.getCrmAmount()));
			arg.setReceivableMoney(NumTool.INT_100(order.getNeedMony()));

			// These two calls override the points values set a few lines above with billArg's own
			// score and score money.
			arg.setUsePointsNum(billArg.getVipScore(false));
			arg.setPointsActMoney(NumTool.INT_100(billArg.getVipScoreMoney()));

			if (StringTool.isNotEmpty(txNo)) {
				arg.setTxNo(txNo);
			}
			useRet = client.getVipClient().consume(arg);
			cloudRet.setObject(useRet, txNo);
		} else {
			useRet = new NewCloudUseVipMoneyRet();
			useRet.setSuccess(true);
			double max = Math.max(0d, billArg.getVipPay() - billArg.getVip().getRemainNoGift());
			useRet.setGiftConsumeMoney(NumTool.INT_100(max));

			if (client != null) {
				CloudCardInfoRet cardInfo = client.getCrmCardClient().getCardInfo(
						billArg.getVip().getPid(), context.getSetModule().getSet().getHotelId());
				cloudRet.setObject(cardInfo, txNo);
			}
		}
		if (useRet == null) {
			return ret.add(10203);
		} else if (!useRet.isSuccess()) {
			ret.add(10216);
			ret.add(useRet.getMessage());
			return 10216;
		} else {
			Pay[] pays = billArg.getPays();
			Pay vipGiftMoney = null;
			// 注意单位
			double vipGift = useRet.getGiftConsumeMoney() / 100.0;
			// The gift amount comes back in hundredths and was divided by 100 above: 2000 becomes
			// 20.0.
			if (pays != null) {
				for (int i = 0; i < pays.length; i++) {
					Pay p = pays[i];
					if (p != null) {
						if (p.isPrePay()) {
							continue;
						}
						PayMethod pm = p.getPm();
						// Unlike the non-CRM version, cash pays (rtype 0) also get the transaction
						// number as memo.
						if (pm != null && (pm.getRtype() == 4
								|| pm.getRtype() == 10
								|| pm.getRtype() == 0)) {
							pm.setMemo(txNo);

							if (pm.getRtype() == 4 && (vipGiftMoney == null)
									&& (vipGift > 0)) {
								vipGiftMoney = p.copy();
								vipGiftMoney.setMoney((float) vipGift);
							}
						}
					}
				}
			}
			// 设置会员赠送金额的txNo
			if (vipGift > 0) {
				PayMethod pm;
				if (vipGiftMoney == null) {
					pm = new PayMethod();
					vipGiftMoney = new Pay(pm, (float) vipGift);
				} else {
					pm = vipGiftMoney.getPm();
				}
				pm.setMemo(txNo);
				pm.setName("会员赠送账户消费");
				pm.setType(23);
				billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
				billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
			}
		}
		return 0;
	}

	// 结账出错取消
	private static void cancelVipMoney(PxModuleManager context, ServerOrder order,
			ServerBillArg billArg) {
		// Reverses a cloud member charge after a later failure, such as a rejected coupon. It acts
		// only when the order has a member or a credit pay and cloud JSON is enabled. CRM mode
		// cancels using the memo of the last rtype 4 or 0 method; otherwise the order is reopened
		// in the cloud.
		Pay[] pays = billArg.getPays();
		boolean haveCreditPay = false;
		String txNo = "";

		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				PayMethod pm = context.getPayModule().getPayMethod(pays[i]);
				if (pm != null && pm.getRtype() == 5) {
					haveCreditPay = true;
				}
				if (pm != null && (pm.getRtype() == 4 || pm.getRtype() == 0)) {
					txNo = pm.getMemo();
				}
			}
		}

		if ((StringTool.isNotEmpty(order.getVipId()) || haveCreditPay)
				&& context.getSetModule().getCloudAccount().isUseJson()) {
			PxCloudClient pc = context.getCloudModule().connCloud();
			if (pc != null) {
				try {
					long hotelId = context.getSetModule().getSet().getHotelId();
					if (context.getSetModule().getSet().isVipCrm()) {
						// With no transaction number nothing is cancelled in CRM mode.
						if (StringTool.isNotEmpty(txNo)) {
							pc.getVipClient().cancelConsume(order, txNo, hotelId);
						}
					} else {
						pc.getCloudUpdateClient().reoptOrder(order.getOpenTime(),
								order.getBillId());
					}
				} finally {
					context.getCloudModule().closeCloudClient(pc);
				}
			}
		}
	}

	/**
	 * Cloud charge without a result holder. Members count only with positive member money or
	 * points. When the cloud is unreachable, coupons or chain mode give 10071, offline member use
	 * is allowed if billArg permits it, and otherwise 10235 is returned.
	 */
	private static int checkUseCloudMoney(PxModuleManager context, Session session,
			ServerOrder order, ServerBillArg billArg, StringList ret, BillCalcResult prices,
			BooleanValue2 needSave) {
		Coupon[] coupons = billArg.getCoupons();
		needSave.setValue(false);
		boolean haveCoupon = coupons != null && coupons.length > 0;

		boolean haveVip = billArg.getVip() != null && ((billArg.getVipPay() > 0) || (billArg.getVipScore(false) > 0));
		if ((haveCoupon || haveVip) && context.getSetModule().getCloudAccount().isUseJson()) {
			CloudModule cloudModule = context.getCloudModule();
			PxCloudClient pc = cloudModule.connCloud();
			if (pc == null) {
				if (haveCoupon || context.getSetModule().getSet().getChain()) {
					return ret.add(10071);
				} else if (billArg.isUseVipNoCloud()) {
					// needSave tells calcVipCredit to persist the local balance change made while
					// offline.
					needSave.setValue(true); // 标记为需要保存原始信息
					pc = null;
					CloudUseVipMoneyRet useRet = null;
					return checkUseVipMoney(context, session, pc, order, billArg, ret, useRet);
				} else {
					return ret.add(10235);
				}
			}
			try {

				if (haveVip) {
					if (!context.getSetModule().getSet().getChain()) {
						// Outside chain mode the member is copied first so the cloud charge does
						// not alter the cached record.
						billArg.setVip(billArg.getVip().copy());
					}
					int err = checkUseVipMoney(context, session, pc, order, billArg, ret, null);
					if (err != 0) {
						return err;
					}
				}
				if (haveCoupon) {
					int err = checkUseCoupon(pc, order, coupons, ret, prices);
					if (err != 0) {
						return err;
					}
				}

			} finally {
				cloudModule.closeCloudClient(pc);
			}
		}
		return 0;
	}

	/**
	 * Cloud charge used by the billing paths. A member counts when it has member money, points or
	 * prepaid member money. In CRM mode any selected member counts. Coupons are redeemed after the
	 * member charge, and a failed redemption reverses that charge through cancelVipMoney. The
	 * client is closed in finally.
	 */
	private static int checkUseCloudMoney(PxModuleManager context, Session session,
			ServerOrder order, ServerBillArg billArg, StringList ret, BillCalcResult prices,
			BooleanValue2 needSave, CloudUseVipMoneyRet useRet) {
		Coupon[] coupons = billArg.getCoupons();
		needSave.setValue(false);
		boolean haveCoupon = coupons != null && coupons.length > 0;

		boolean haveVip = billArg.getVip() != null && (billArg.getVipPay() > 0
				|| (billArg.getVipScore(false) > 0)
				|| billArg.getVipPayWithPrePay() > 0);
		boolean vipCrm = context.getSetModule().getSet().isVipCrm();
		if (vipCrm) {
			// 中餐专业版，只要有选中会员。
			if (billArg.getVip() != null) {
				haveVip = true;
			} else {
				haveVip = false;
			}
		}

		if ((haveCoupon || haveVip) && context.getSetModule().getCloudAccount().isUseJson()) {
			CloudModule cloudModule = context.getCloudModule();
			PxCloudClient pc = null;
			// The cloud is contacted only when the network state is unknown or 0; any other state
			// goes straight to the offline rules below.
			CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
			// 网络不通时不连接云端
			if (cloudNetInfo == null || cloudNetInfo.getState() == 0) {
				pc = cloudModule.connCloud();
			}
			if (pc == null) {
				if (haveCoupon || context.getSetModule().getSet().getChain()) {
					return ret.add(10071);
				} else if (billArg.isUseVipNoCloud()) {
					needSave.setValue(true); // 标记为需要保存原始信息
					pc = null;
					// Offline CRM members still go through checkCrmUseVipMoney, which assumes
					// success without a client.
					if (vipCrm) {
						return checkCrmUseVipMoney(context, session, pc, order, billArg, ret,
								useRet);
					}
					return checkUseVipMoney(context, session, pc, order, billArg, ret, useRet);
				} else {
					return ret.add(10235);
				}
			}
			try {
				if (haveVip) {
					if (!context.getSetModule().getSet().getChain()) {
						billArg.setVip(billArg.getVip().copy());
					}
					int err;
					if (vipCrm) {
						err = checkCrmUseVipMoney(context, session, pc, order, billArg, ret,
								useRet);
					} else {
						err = checkUseVipMoney(context, session, pc, order, billArg, ret, useRet);
					}

					if (err != 0) {
						return err;
					}
				}
				if (haveCoupon) {
					int err = 0;
					if (vipCrm) {
						err = checkCrmUseCoupon(context, pc, order, billArg, coupons, ret, prices);
					} else {
						err = checkUseCoupon(pc, order, coupons, ret, prices);
					}
					if (err != 0) {
						// 取消消费
						cancelVipMoney(context, order, billArg);
						// The member charge is reversed before returning the coupon error, so
						// money is not kept for an unsettled bill.
						return err;
					}
				}
			} finally {
				cloudModule.closeCloudClient(pc);
			}
		}
		return 0;
	}

	/**
	 * Applies per-line discounts returned by the cloud to matching open, non-gift lines. When any
	 * line changed, it recomputes the order's discount totals into the result.
	 */
	private static void reCalcCloudPayOrder(JsonArray2 detailList, ServerOrder order,
			BillCalcResult billCalcResult) {
		// 根据云端返回的明细折扣重算账单折扣
		boolean changed = false;
		// One scratch object is filled per line; once it is stored on a line, it is replaced by
		// OrderCalcTool.initDiscount(old) so that stored object is not overwritten next time.
		FoodDiscount tmp = new FoodDiscount();
		ArrayList<JsonValue> datas = detailList.getItems();
		for (int i = 0; i < datas.size(); i++) {
			JsonObject obj = JsonObject.of(datas.get(i).asObject());
			if (obj != null) {
				SingleOrder so = order.findSingleOrderDetail(obj.getString("detailId"));
				if (so != null && !so.isCancel() && !so.isGift()) {
					JsonObject in = obj.getJSONObject("discounts");
					if (in != null) {
						FoodDiscount old = so.getDiscounts();
						tmp.setSingleDiscount(in.readFloat("singleDiscount"));
						tmp.setFullDiscount(in.readFloat("fullDiscount"));
						tmp.setPartDiscount(in.readFloat("partDiscount"));
						tmp.setComboDiscount(in.readFloat("comboDiscount"));
						tmp.setTimeDiscount(in.readFloat("timeDiscount"));
						tmp.setVipPriceDiscount(in.readFloat("vipPriceDiscount"));
						tmp.setVipDiscountDiscount(in.readFloat("vipDiscount"));
						// The member discount is stored as the sum of the member price and member
						// percentage parts.
						tmp.setVipDiscount(tmp.getVipDiscountDiscount() + tmp.getVipPriceDiscount());
						if (!tmp.equals(old)) {
							changed = true;
							if (tmp.haveDiscount()) {
								so.setDiscounts(tmp);
								tmp = OrderCalcTool.initDiscount(old);
							} else {
								// A line left with no discount is cleared and the scratch object
								// is reset for reuse.
								so.setDiscounts(null);
								tmp.reset();
							}
						}
					}
				}
			}
		}
		if (changed) {
			Log.d(TAG, "cloud pay %s calc discount change", order.getBillId());
			// After getDiscCounts(tmp), the totals are read from tmp.
			order.getDiscCounts(tmp);
			// 刷新最终结果
			float wipe = billCalcResult.getWipeEndMoney() - billCalcResult.getDiscountEndMoney();
			// Discount end is need minus all discounts; the wiped total is derived from it and the
			// difference between the old wiped total and old discount end.
			billCalcResult.setDiscountEndMoney(
					billCalcResult.getNeed() - (tmp.getAllDiscount()));
			billCalcResult.setWipeEndMoney(billCalcResult.getDiscountEndMoney() - wipe);
			billCalcResult.setTimeDiscountMoney(tmp.getTimeDiscount());
			billCalcResult.setSingleDiscount(tmp.getSingleDiscount());
			billCalcResult.setPartDiscount(tmp.getPartDiscount());
			billCalcResult.setFullDiscount(tmp.getFullDiscount());
			billCalcResult.setComboDiscount(tmp.getComboDiscount());
		}
	}

	/**
	 * 结账后自动关联前后10分钟内金额相同且未关联账单的扫码支付记录
	 */
	public static void tableCodePayAutoBindOrder(PxModuleManager context, ServerOrder order,
			long time) {
		// Cloud auto-settled, pre-ordered, preordained and re-settled orders are not bound.
		if (order.isCloudAutoBill()
				|| order.isPreOrder()
				|| order.isPreOrdain()
				|| order.isReopt()) {
			return;
		}
		TableCodePayInfo[] tableCodePayInfos;
		// Records are matched on the order's real amount as a string, over the whole window and
		// with no count limit.
		tableCodePayInfos =
				context.getHistoryDataModule().getTableCodePayManager()
						.list(time - 600000L, (time + 600000L), 0,
								Integer.MAX_VALUE, -1, NumTool.floatString(order.getRealMoney()),
								"");

		if (tableCodePayInfos == null || tableCodePayInfos.length <= 0) {
			return;
		}

		// Only the first record that is not refunded and has no order is bound; the method returns
		// after one update.
		for (TableCodePayInfo tableCodePayInfo : tableCodePayInfos) {
			if (tableCodePayInfo != null
					&& !tableCodePayInfo.isRefund()
					&& tableCodePayInfo.getServerOrder() == null) {
				tableCodePayInfo.setServerOrder(order);
				context.getHistoryDataModule().getTableCodePayManager()
						.updateTableCodePayInfo("结账自动关联账单", tableCodePayInfo);
				return;
			}
		}
	}

	/**
	 * Records platform pays (rtype 6, 7, 9) from a cloud settlement as type-3 prepayment records
	 * merged into the order's list. bill then saves them with the order.
	 */
	public static void onCloudAutoBillSuccess(PxModuleManager context, ServerOrder order,
			ServerBillArg billArg) {
		Log.d(TAG, "onCloudAutoBillSuccess billId=%s billArg=%s", order.getBillId(), billArg);
		Pay[] pays = billArg.getPays();
		if (pays != null) {
			List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
			long time = TimeTool.currentTimeMillis();
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						switch (pm.getRtype()) {
						case 6:
						case 7:
						case 9: {
							PrePayInfo prePay = new PrePayInfo();
							prePay.setMoney(pay.getMoney());
							prePay.setPayInfo(pay);
							prePay.setPayType(pm.getRtype());
							prePay.setType(3);
							prePay.setPayTime(time);
							prePays.add(prePay);
							break;
						}
						default:
							break;
						}
					}
				}
			}
			if (!prePays.isEmpty()) {
				order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(),
						prePays.toArray(new PrePayInfo[prePays.size()])));
			}
		}
	}

	/**
	 * Variant of endBill for pre-orders: the member summary uses a copy whose balance and points
	 * are refreshed from the cloud when it is reachable. It also leaves the cashier device
	 * unchanged for re-settled orders.
	 */
	public static void endBillForPreOrder(PxModuleManager context, Session session,
			ServerOrder order, ServerBillArg billArg, long time) {
		int version = session.getVersion();
		order.setBillArg(billArg.toBase64(version));
		order.setBillArgVersion(version);
		Vip vip = billArg.getVip();
		if (vip != null) {
			vip = vip.copy();
			// 从云端刷新会员余额和积分
			PxCloudClient pc = context.getCloudModule().connCloud();
			if (pc != null) {
				try {
					long pid = vip.getPid();
					VipSimpleInfo vipSimpleInfo = pc.getVipClient().getVipInfoById(pid);
					Log.d(TAG, "%s getVipInfo %d ret=%s", session.getUser().getName(), pid,
							vipSimpleInfo);
					if (vipSimpleInfo != null) {
						vip.setRemain(vipSimpleInfo.getBalance());
						vip.setScore(vipSimpleInfo.getPoint());
					}
				} finally {
					context.getCloudModule().closeCloudClient(pc);
				}

			}
			// If the cloud cannot be reached or returns nothing, the copy keeps billArg's
			// balances.
			VipPayInfo info = new VipPayInfo();
			info.setVip(vip);
			info.setScore(billArg.getVipScore(true));
			info.setMoney(billArg.getVipPayWithPrePay());
			order.setVipPayInfo(info);
		}
		User privilege = session.getPrivilege();
		if (privilege != null) {
			// 记录实际用户
			User user = session.getUser();
			FoodOpInfo op = new FoodOpInfo(time, user.getNumberId(), user.getDisplayName(), "");
			// 记录授权者
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
			order.setBillInfo(op);
		} else {
			order.setBillInfo(null);
		}
		DevUser devUser = session.getDevUser();
		if (devUser != null) {
			if (devUser.getType() == 2) {
				order.setOption(order.getOption() | 0x100);
			}
			if (!order.isReopt()) {
				order.getCashierInfo().setCashier(devUser.getDevId());
			}
		} else {
			order.setOption(order.getOption() & (~0x100));
		}
	}

	/**
	 * Records rtype 9 pays from a cashier settlement as type-3 prepayment records; clientBill
	 * calls it only on first settlement, before bill saves the order.
	 */
	public static void onClientBillSuccess(ServerOrder order, ServerBillArg billArg) {
		Pay[] pays = billArg.getPays();
		if (pays != null) {
			List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
			long time = TimeTool.currentTimeMillis();
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						switch (pm.getRtype()) {
						case 9: {
							PrePayInfo prePay = new PrePayInfo();
							prePay.setMoney(pay.getMoney());
							prePay.setPayInfo(pay);
							prePay.setPayType(pm.getRtype());
							prePay.setType(3);
							prePay.setPayTime(time);
							prePays.add(prePay);
							break;
						}
						default:
							break;
						}
					}
				}
			}
			if (!prePays.isEmpty()) {
				order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(),
						prePays.toArray(new PrePayInfo[prePays.size()])));
			}
		}
	}
}
