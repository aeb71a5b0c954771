/*
 * Serves client requests about finished orders: it builds reports, lists and counts history bills,
 * prints bills and sheets, and reopens ("反结") closed bills. subProcess sends each numbered action
 * to a handler; list, count, modify and del override BaseHandler hooks. Most report handlers read
 * a start and end time, swap them if they are reversed, log the query through opModule, walk the
 * history orders in that range with a traveller object, and reply with a base64 or gzip-encoded
 * sheet. Reopening takes the order and table write locks and looks for the bill among live orders
 * first, then in history. It clears cloud member and credit payments, then puts the order back on
 * its live table or on a new "-反结" table. The module references are fetched once in the
 * constructor and shared by every handler method.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.NewCloudCancelUseVipMoneyRet;
import com.px.db.CashierInfo;
import com.px.db.DataTravoler;
import unnamed.ReUploadOrder;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.VipDuty;
import com.px.module.CloudModule;
import com.px.module.HistoryDataModule;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.sheet.DailySheetTravoler;
import com.px.order.sheet.FoodCommissionInfoSheetTravoler;
import com.px.order.sheet.FoodCommissionSheetTravoler;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.order.sheet.LongNewDailySheetTravoler;
import com.px.order.sheet.LongTimeFoodSheet;
import com.px.order.sheet.LongTimeFoodSheetTravoler;
import com.px.order.sheet.SheetTool;
import com.px.order.sheet.TableCommissionInfoSheetTravoler;
import com.px.order.sheet.TableCommissionSheetTravoler;
import com.px.order.sheet.TimeBillSheetTravoler;
import com.px.pay.PayMethod;
import com.px.pay.TableCodePayInfo;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.session.BaseHandler;
import com.px.table.Area;
import unnamed.OpFoodDetail;
import unnamed.OutOrderInfo;
import unnamed.ReportFilter;
import com.px.table.OpenTable;
import com.px.table.Table;
import unnamed.User;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderHandler extends BaseHandler {
	private static final String TAG = "HistoryOrderHandler";

	public HistoryOrderHandler(PxModuleManager context) {
		// Registers with the base handler under the code "158", then caches the modules the
		// handler methods use, so later requests do not look them up again.
		super("158", context);
		opModule = context.getOpModule();
		printModule = context.getPrintModule();
		tableModule = context.getTableModule();
		orderModule = context.getOrderModule();
		historyDataModule = context.getHistoryDataModule();
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		int ret;
		switch (action) {
		case 11:
			ret = getDailySheet(session, message, list);
			break;
		case 13:
			ret = getFoodSellSheet(session, message, list);
			break;
		case 55:
		case 21:
		case 61:
		case 65:
		case 29:
			ret = getBillSheet(action, session, message, list);
			break;
		case 25:
			ret = printBill(session, message, list);
			break;
		case 27:
			ret = listReopt(session, message, list);
			break;
		case 15:
			ret = getOpFoodSheet(session, message, list);
			break;
		case 17:
			ret = getDutySheet(session, message, list);
			break;
		case 19:
			ret = getOpSheet(session, message, list);
			break;
		case 23:
			ret = getBillInfo(session, message, list);
			break;
		case 33:
			ret = getOpenTable(session, message, list);
			break;
		case 35:
			ret = printSheet(session, message, list);
			break;
		case 37:
			ret = getFoodCommissionSheet(session, message, list);
			break;
		case 39:
			ret = getTableCommissionSheet(session, message, list);
			break;
		case 41:
			ret = getNewDailySheet(session, message, list);
			break;
		case 43:
			ret = getFoodCommissionInfoSheet(session, message, list);
			break;
		case 45:
			ret = getTableCommissionInfoSheet(session, message, list);
			break;
		case 47:
			ret = delSameOrder(session, message, list);
			break;
		case 49:
			ret = getTimeBillSheet(session, message, list);
			break;
		case 51:
			ret = getTimeFoodSheet(session, message, list);
			break;
		case 53:
			ret = reUploadOrder(session, message, list);
			break;
		case 57:
			ret = printTimeFoodSheet(session, message, list);
			break;
		case 59:
			ret = modifyBillInvoiceInfo(session, message, list);
			break;
		case 67:
			ret = getOrderByOutOrderId(session, message, list);
			break;
		case 69:
			ret = listOrdersWithTableFree(session, message, list);
			break;
		case 71:
			ret = listTableCodePayInfo(session, message, list);
			break;
		case 73:
			ret = updateTableCodePayInfo(session, message, list);
			break;
		case 75:
			ret = callNum(session, message, list);
			break;
		default:
			ret = super.subProcess(session, message, list, action);
		}
		return ret;
	}

	@Override
	protected int del(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 1, list, 2)) {
			ret = session.getRet();
		} else {
			list.setReadIndex(1);
			int id = list.readInt();
			String billID = list.readString();
			// The operation is logged, and written to the error log, before the index is checked,
			// so rejected requests are recorded too.
			context.getOpModule().logOp(session, 62, "删除历史账单", String.valueOf(id), billID);
			Log.e("HistoryOrderHandler", "delOrder %d %s %s", Integer.valueOf(id), billID, session);
			// An index below 1 cannot be made zero-based, so it is answered with error 10008 and
			// nothing is deleted.
			if (id >= 1)
				id = historyDataModule.delHistoryOrder(id - 1, billID);
			else
				id = 10008;
			// A result of 0 from delHistoryOrder is turned into the success reply 4. Any other
			// value is sent back unchanged as the error code.
			ret = message.sendMsg(Integer.valueOf(id == 0 ? 4 : id));
		}
		return ret;
	}

	/**
	 * Prints the time-slot food sales sheet. The fields are read one after another with
	 * readInt/readLong/readString from position 1, so the order of the reads must match the order
	 * the client writes them in. The logOp call between them consumes no fields.
	 */
	private int printTimeFoodSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 100100, list, 3)) {
			ret = session.getRet();
		} else {
			list.setReadIndex(1);
			int type = list.readInt();
			long startTime = list.readLong();
			long endTime = list.readLong();
			// Swaps a reversed range so the traversal always gets start <= end. Example: start
			// 200, end 100 becomes 100..200.
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 43, (new StringBuilder()).append("打印报表").append(type).toString(), String.valueOf(startTime), String.valueOf(endTime));
			int spliteTime = list.readInt();
			String foodType = list.readString();
			int option = list.readInt();
			LongTimeFoodSheetTravoler tv = new LongTimeFoodSheetTravoler();
			tv.setStartTime(startTime);
			tv.setEndTime(endTime);
			tv.setSplitTime(spliteTime);
			tv.setOption(option);
			tv.setFoodType(foodType);
			// init receives the configured real-money rule and true, which is the same flag the
			// other print path passes. The query path getTimeFoodSheet passes false.
			tv.init(PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), true);
			// checkArg runs after all setters and init, so it sees the full configuration. An
			// invalid setup is answered with 10008, and no traversal or printing takes place.
			if (!tv.checkArg()) {
				ret = message.sendMsg(Integer.valueOf(10008));
			} else {
				historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
				printModule.printTimeFoodSheet(tv, session);
				// Reply 58 is sent once the print call returns; the travel and print steps do not
				// report failure here.
				ret = message.sendMsg(Integer.valueOf(58));
			}
		}
		return ret;
	}

	/**
	 * Prints one of three sheets chosen by type. Type 1 is the daily sheet, type 2 the duty sheet
	 * and type 3 the time-slot food sheet. Any other type returns 10020. Cases that fail return
	 * their own error code at once and so skip the shared success reply 36.
	 */
	private int printSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 501, list, 3)) {
			ret = session.getRet();
		} else {
			list.setReadIndex(1);
			int type = list.readInt();
			long startTime = list.readLong();
			long endTime = list.readLong();
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 43, (new StringBuilder()).append("打印报表").append(type).toString(), String.valueOf(startTime), String.valueOf(endTime));
			switch (type) {
			case 1:
				String numberId = list.readString();
				// An empty numberId means no staff filter (null); otherwise the sheet is limited
				// to that single staff id. The last argument, 3, is passed as the sheet type.
				LongNewDailySheetTravoler dst = new LongNewDailySheetTravoler(context, startTime, endTime, null, StringTool.isEmpty(numberId) ? null : ((new String[] { numberId })), 3);
				historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);
				// VIP totals for the same range are gathered into vipInfo through the VipDutyInfo
				// wrapper and attached before printing, so the printed daily sheet includes member
				// figures.
				VipDuty vipInfo = new VipDuty();
				VipDutyInfo vipDuty = new VipDutyInfo(vipInfo);
				context.getVipModule().getVipDuty(startTime, endTime, vipDuty);
				dst.setVipInfo(vipInfo);
				printModule.printDaySheet(dst.toDoubleSheet(), session);
				break;
			case 2:
				// No duty found for the range is answered with 10164 and nothing is printed.
				Duty duty = context.getDutyModule().getDuty(startTime, endTime);
				if (duty == null) {
					return message.sendMsg(Integer.valueOf(10164));
				}
				// A duty that has no DutyInfo is copied, and the copy is filled in. Its info is
				// computed from history orders since the duty start, its end time is set to now,
				// and its needed money is taken from that info. The duty held by the duty module
				// is not changed.
				if (duty.getDutyInfo() == null) {
					duty = duty.copy();
					String id = duty.getId();
					DutyInfo mdi = duty.getDutyInfo();
					DutyInfo info;
					if (mdi == null)
						info = new DutyInfo();
					else
						info = mdi.copy();
					historyDataModule.getHistoryOrderManager().getDuty(id, duty.getStartTime(), info);
					duty.setEndTime(TimeTool.currentTimeMillis());
					duty.setNeedMoney(info.getNeedMoney());
					info.setName(duty.getName());
					info.setStartTime(duty.getStartTime());
					info.setEndTime(duty.getEndTime());
					duty.setDutyInfo(info);
				}
				printModule.printDutySheet(duty, session);
				break;
			case 3:
				// The split time is the only extra field for type 3. The option is fixed at 3
				// here, while printTimeFoodSheet takes it from the client.
				int spliteTime = list.readInt();
				LongTimeFoodSheetTravoler tv = new LongTimeFoodSheetTravoler();
				tv.setStartTime(startTime);
				tv.setEndTime(endTime);
				tv.setSplitTime(spliteTime);
				tv.setOption(3);
				tv.init(PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), true);
				if (!tv.checkArg()) {
					return message.sendMsg(Integer.valueOf(10008));
				}
				historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
				printModule.printTimeFoodSheet(tv, session);
				break;
			default:
				return message.sendMsg(Integer.valueOf(10020));
			}
			ret = message.sendMsg(Integer.valueOf(36));
		}
		return ret;
	}

	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 2)) {
			ret = session.getRet();
		} else {
			int size;
			ServerOrder orders[];
			if (list.size() > 4) {
				long startTime = NumTool.atol(list.get(1));
				long endTime = NumTool.atol(list.get(2));
				// In this branch the times are logged before the swap below, so a reversed request
				// is logged in its raw order.
				context.getOpModule().logOp(session, 33, "历史账单查询", String.valueOf(startTime), String.valueOf(endTime));
				if (startTime > endTime) {
					long tmp = endTime;
					endTime = startTime;
					startTime = tmp;
				}
				int start = NumTool.atoi(list.get(3));
				size = NumTool.atoi(list.get(4));
				int option = -1;
				if (list.size() > 5) {
					option = NumTool.atoi(list.get(5));
					// Options below -1 are rejected with 10008. -1 is the default when no option
					// is given.
					if (option < -1) {
						return message.sendMsg(Integer.valueOf(10008));
					}
				}
				String checkId;
				if (list.size() > 6) {
					checkId = list.get(6);
				} else {
					checkId = "";
				}
				String s;
				if (list.size() > 7) {
					s = list.get(7);
				} else {
					s = "";
				}
				orders = historyDataModule.getHistoryOrderManager().list(startTime, endTime, start, size, option, checkId, s);
			} else {
				int start = NumTool.atoi(list.get(1));
				size = NumTool.atoi(list.get(2));
				orders = historyDataModule.getHistoryOrderManager().list(start, size);
				context.getOpModule().logOp(session, 33, "历史账单查询", (new StringBuilder()).append(start).append(",").append(size).toString());
			}
			// Each order is serialized with OrderHandler.writeBillInfo for the session's protocol
			// version into one growing buffer.
			AccessOut dout = new AccessOut(256);
			if (orders != null && orders.length > 0) {
				int i = 0;
				// size is reset here to the number of orders returned. When no orders come back,
				// it keeps the page size the client asked for.
				for (size = orders.length; i < size; i++) {
					ServerOrder order = orders[i];
					OrderHandler.writeBillInfo(context, dout, order, session.getVersion());
				}

			}
			int dataLen = dout.size();
			int gzipLen = 0;
			int encLen = 0;
			byte enc[] = null;
			// Only a non-empty buffer is gzipped and then encrypted. With no data, all three
			// lengths stay 0 and no payload follows the header.
			if (dataLen > 0) {
				byte gzip[] = dout.toGzip();
				enc = message.getCrypt().encrypt(gzip);
				gzipLen = gzip.length;
				encLen = enc.length;
			}
			// The header carries the data length, the gzip length and the encrypted length. This
			// lets the client read exactly encLen bytes, decrypt them, then gunzip them to dataLen
			// bytes. The encrypted bytes are written separately, right after the header.
			ret = message.sendMsg(Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(size), Integer.valueOf(dataLen), Integer.valueOf(gzipLen),
					Integer.valueOf(encLen));
			if (dataLen > 0) {
				ret = message.writeData(enc, 0, encLen);
			}
		}
		return ret;
	}

	/**
	 * Lists table-code payment records. The request must hold seven fields at indexes 1 to 7:
	 * start, end, offset, size, option, pay money and table number. The money and table number are
	 * passed on as strings.
	 */
	private int listTableCodePayInfo(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 7)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			context.getOpModule().logOp(session, 80, "吧台码支付信息查询", String.valueOf(startTime), String.valueOf(endTime));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			int start = NumTool.atoi(list.get(3));
			int size = NumTool.atoi(list.get(4));
			int option = NumTool.atoi(list.get(5));
			// As in list, an option below -1 is rejected with 10008 before any query runs.
			if (option < -1) {
				return message.sendMsg(Integer.valueOf(10008));
			}
			String payMoney = list.get(6);
			String tableNo = list.get(7);
			TableCodePayInfo[] tableCodePayInfos = historyDataModule.getTableCodePayManager().list(startTime, endTime, start, size, option, payMoney, tableNo);
			ret = message.sendMsgWithDataGzip(72, tableCodePayInfos, session.getVersion());
		}
		return ret;
	}

	/**
	 * Clears cloud member or credit payments before a bill is reopened. It returns a StringList
	 * whose first element is 0 on success or an error code, which the cloud may follow with a
	 * message. Orders with no member id and no credit payment pass at once with 0.
	 */
	private StringList checkVipOrCreditPay(ServerOrder order) {
		StringList ret = new StringList();
		boolean haveCreditPay = false;
		Pay pays[] = order.getPays();
		String txNo = "";
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				// A payment with rtype 5 marks the bill as credit-paid. A payment with rtype 4 or
				// 0 supplies the transaction number from its method memo; when several match, the
				// last one wins.
				PayMethod pm = context.getPayModule().getPayMethod(pays[i]);
				if (pm != null && pm.getRtype() == 5) {
					haveCreditPay = true;
				}
				if (pm != null && (pm.getRtype() == 4 || pm.getRtype() == 0)) {
					txNo = pm.getMemo();
				}
			}

		}
		// A vipId of "0" counts as no member. Example: vipId "0" with only cash payments goes to
		// the else branch and returns [0] without any cloud call.
		if ((StringTool.isNotEmpty(order.getVipId()) && !"0".equals(order.getVipId())) || haveCreditPay) {
			// Cloud clearing is done only when the cloud account uses JSON; otherwise the reopen
			// is refused with 10154. A failed connection gives 10069.
			if (!context.getSetModule().getCloudAccount().isUseJson()) {
				ret.add(10154);
			} else {
				PxCloudClient pc = context.getCloudModule().connCloud();
				if (pc == null) {
					ret.add(10069);
				} else {
					StringList err;
					try {
						long hotelId = context.getSetModule().getSet().getHotelId();
						// In CRM member mode the member consumption is cancelled by transaction
						// number, and the order-level reopt call below is skipped. A non-200 code
						// is returned together with the cloud message. With no transaction number
						// nothing is cancelled and the result is still [0].
						if (context.getSetModule().getSet().getVipCrm()) {
							if (StringTool.isNotEmpty(txNo)) {
								NewCloudCancelUseVipMoneyRet cancelUseVipMoneyRet = pc.getVipClient().cancelConsume(order, txNo, hotelId);
								if (cancelUseVipMoneyRet.getCode() != 200) {
									ret.add(cancelUseVipMoneyRet.getCode());
									ret.add(cancelUseVipMoneyRet.getMessage());
									return ret;
								}
							}
							ret.add(0);
							return ret;
						}
						// Outside CRM mode the cloud reopt call's own result list is returned as
						// is whenever its first element is non-zero.
						err = pc.getCloudUpdateClient().reoptOrder(order.getOpenTime(), order.getBillId());
						if (NumTool.atoi(err.get(0)) != 0)
							ret = err;
						else
							ret.add(0);
					} finally {
						// The cloud client is closed in finally, so every return inside the try,
						// including the CRM early returns, releases it.
						context.getCloudModule().closeCloudClient(pc);
					}
					return ret;
				}
			}
		} else {
			ret.add(0);
		}
		return ret;
	}

	/**
	 * Builds a detached Table from the table snapshot stored on the order. It is used when a
	 * history bill is reopened and has no live order. The commission is copied so that the new
	 * table does not share it with the stored order.
	 */
	private Table getTableFromOrder(ServerOrder order) {
		Table ret = new Table();
		TableInfo info = order.getTableInfo();
		ret.setSortId(info.getId());
		ret.setName(info.getName());
		ret.setCommission(info.getCommission() != null ? info.getCommission().copy() : null);
		ret.setDisplayName(info.getDisplayName());
		ret.setReal(info.getReal());
		ret.setNumber(info.getNumber());
		ret.setServiceChargeId(info.getServiceChargeId());
		return ret;
	}

	/**
	 * Builds the combined table for a join-table order. The name is the sub-tables' names joined
	 * with commas, and the display name is the main display name followed by the sub display names
	 * in brackets. Example: subs A1/A2 with displays "a1"/"a2" and main display "M" give name
	 * "A1,A2" and display "M(a1,a2)".
	 */
	private Table joinTableGetTableFromOrder(ServerOrder order) {
		Table ret = new Table();
		ArrayList<ServerOrder> subOrders = order.getJoinTableInfo().getOrders();
		StringBuilder nameSb = new StringBuilder();
		StringBuilder disNameSb = new StringBuilder();
		if (subOrders != null) {
			for (int i = 0; i < subOrders.size(); i++) {
				ServerOrder subOrder = subOrders.get(i);
				if (subOrder != null) {
					TableInfo tableInfo = subOrder.getTableInfo();
					nameSb.append(",").append(tableInfo.getName());
					disNameSb.append(",").append(tableInfo.getDisplayName());
				}
			}

		}
		// Each name was appended with a leading comma, so substring(1) drops the first one. An
		// empty builder gives "" instead.
		String tableName = nameSb.length() <= 0 ? "" : nameSb.substring(1);
		TableInfo info = order.getTableInfo();
		String tableDisName = (new StringBuilder()).append(info.getDisplayName()).append("(").append(disNameSb.length() <= 0 ? "" : disNameSb.substring(1)).append(")").toString();
		ret.setSortId(info.getId());
		ret.setName(tableName);
		ret.setCommission(info.getCommission() != null ? info.getCommission().copy() : null);
		ret.setDisplayName(tableDisName);
		ret.setReal(info.getReal());
		ret.setNumber(info.getNumber());
		ret.setServiceChargeId(info.getServiceChargeId());
		return ret;
	}

	/**
	 * Marks an order as reopened and records who did it. The current user is the operator, and the
	 * privilege user, when present, is stored as the authoriser. The reopener is also written onto
	 * the base order. Some payments are then removed from the stored bill argument, which is
	 * encoded again with the order's bill-arg version.
	 */
	public static void endReopt(Session session, ServerOrder order) {
		order.setReopt();
		User privilege = session.getPrivilege();
		User user = session.getUser();
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), "");
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}
		order.setReoptInfo(op);
		order.getBaseOrder().setReOpterId(user.getNumberId());
		order.getBaseOrder().setReOpterName(user.getDisplayName());
		BillArg billArg = order.getCalcBillArg();
		// isReopt is checked right after setReopt, so the payment clean-up depends only on the
		// order having a stored bill argument.
		if (order.isReopt() && billArg != null) {
			Pay[] pays = billArg.getPays();
			if (pays != null && pays.length > 0) {
				for (int i = 0; i < pays.length; i++) {
					Pay pay = pays[i];
					if (pay == null)
						continue;
					// Dropped payments are device coupons, WeChat or Alipay prepayments,
					// real-check coupons, and third-party payments whose method is named
					// "美团点评预点餐". All other payments stay on the reopened bill.
					if ((pay.isCoupon() && StringTool.isNotEmpty(pay.getDevId())) || ((pay.isWeiXin() || pay.isAliPay()) && pay.isPrePay()) || pay.isRealCheckCoupon() || (pay.isThirdPay() && "美团点评预点餐".equals(pay.getPm().getName()))) {
						pays[i] = null;
					}
				}

				// The slots set to null above are removed with delAll before the array is written
				// back. The bill argument is then stored again as base64.
				Pay[] newPays = Pay.READER.delAll(pays, null);
				billArg.setPays(newPays);
				order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
			}
		}
	}

	@Override
	protected int modify(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 704, list, 1)) {
			ret = session.getRet();
		} else {
			String billId = list.get(1);
			String reoptReason = "";
			if (list.size() > 2) {
				reoptReason = list.get(2);
			}
			orderModule.lockWrite();
			tableModule.lockWrite();
			try {
				ServerOrder order = orderModule.findOrderByBillIdNoLock(billId);
				if (order == null) {
					order = historyDataModule.getHistoryOrderManager().findByBillId(billId);
				}
				if (order != null) {
					if (!order.isJoinTable()) {
						Table table;
						// The order is looked up again among live orders. A live order is restored
						// on its existing table; otherwise the stored history copy is reopened
						// onto a new "-反结" table.
						order = orderModule.findOrderByBillIdNoLock(billId);
						if (order != null) {
							// Out orders cannot be reopened; they are answered with 10231 on every
							// path.
							if (order.isOut()) {
								return message.sendMsg(Integer.valueOf(10231));
							}
							table = order.getTable();
							if (table != null) {
								context.getOpModule().logOp(session, 34, "反结", table.getName(), billId);
								// Table state 2 or 3 is refused with 10091, and only state 4 goes
								// on to reopen. When it does, the table is set back to 3 for
								// pre-printed orders or 2 otherwise, which are the same values
								// reoptTable gives a new table.
								switch (table.getState()) {
								case 2:
								case 3:
									return message.sendMsg(Integer.valueOf(10091));

								case 4:
									StringList err = checkVipOrCreditPay(order);
									if (NumTool.atoi(err.get(0)) != 0)
										return message.sendMsg(err);
									// A copy taken before any change is passed to the change
									// listener as the old order, so that listeners see the before
									// and after states.
									ServerOrder old = order.copy();
									table.setState(order.isPrePrint() ? 3 : 2);
									historyDataModule.addReoptOrder(order);
									order.setReoptReason(reoptReason);
									order.clearVip();
									order.clearVipPrePay();
									order.setFinishTime(0L);
									order.setReopt();
									endReopt(session, order);
									order.setVipTxNo("");
									// The bill is removed from history and its table-code payment
									// link is cancelled. The live order is then saved, the tables
									// are marked for saving and a table-changed event (5) is
									// raised for the reused table.
									historyDataModule.delHistoryOrder(billId);
									historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
									orderModule.getOrderChangeListener().onOrderChange("反结", old, order);
									orderModule.save(order);
									tableModule.markSave();
									context.getEventModule().tableChanged(5, table);
									return message.sendMsg(Integer.valueOf(6), table.getName());

								default:
									Log.e(TAG, "reopt Table state = %d tableName=%s billId=%s", Integer.valueOf(table.getState()), table.getName(), billId);
									return message.sendMsg(Integer.valueOf(10129));
								}
							} else {
								Log.e(TAG, "reopt table == null  billId=%s", billId);
								return message.sendMsg(Integer.valueOf(10129));
							}
						} else {
							order = historyDataModule.getHistoryOrderManager().findByBillId(billId);
							if (order == null) {
								return message.sendMsg(Integer.valueOf(10097));
							}
							if (order.isOut()) {
								return message.sendMsg(Integer.valueOf(10231));
							}
							// A history bill with no live order gets a new "-反结" table. Any error
							// from reoptTable, such as a duplicate name or a cloud refusal, is
							// returned before any history data is changed.
							table = getTableFromOrder(order);
							StringList err = reoptTable(table, order);
							if (NumTool.atoi(err.get(0)) != 0)
								return message.sendMsg(err);
							historyDataModule.delHistoryOrder(billId);
							historyDataModule.addReoptOrder(order);
							order.setReoptReason(reoptReason);
							// CRM coupons used on the bill are returned to the cloud. This step
							// runs before clearVip, while the payments are still on the order.
							retUseCrmCoupon(order);
							order.clearVip();
							order.clearVipPrePay();
							endReopt(session, order);
							order.setFinishTime(0L);
							order.setVipTxNo("");
							orderModule.getOrderChangeListener().onAddOrder("反结", order);
							historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
							// The reopened order is added to the live orders. The change is
							// announced with onAddOrder and table event 1, whereas an order
							// restored in place uses onOrderChange and event 5.
							orderModule.addNotChange(order, false);
							tableModule.markSave();
							context.getEventModule().tableChanged(1, table);
							return message.sendMsg(Integer.valueOf(6), table.getName());
						}
					} else {
						// Join-table reopen. If any sub-table already has a "-反结" twin, the whole
						// request fails with 10130 before anything is changed.
						int tableIndex;
						ArrayList<ServerOrder> subOrders;
						subOrders = order.getJoinTableInfo().getOrders();
						if (subOrders != null) {
							for (int i = 0; i < subOrders.size(); i++) {
								ServerOrder subOrder = subOrders.get(i);
								if (subOrder != null) {
									TableInfo tableInfo = subOrder.getTableInfo();
									String tableName = (new StringBuilder()).append(tableInfo.getName()).append("-反结").toString();
									Table old = tableModule.findTableByNameNoLock(tableName);
									if (old != null) {
										return message.sendMsg(Integer.valueOf(10130));
									}
								}
							}
						}

						Table table = joinTableGetTableFromOrder(order);
						// joinTableReoptTable runs the cloud check and prepares the combined table
						// without adding it to any area; only the sub-tables are placed later.
						StringList err = joinTableReoptTable(table, order);
						if (NumTool.atoi(err.get(0)) != 0) {
							return message.sendMsg(err);
						}
						String[] tableNames = order.getJoinTableInfo().getTableNames();
						ArrayList<ServerOrder> serverOrders = order.getJoinTableInfo().getOrders();
						// The array is sized from the join's table-name list and filled once per
						// sub-order, so the two lists must be the same length.
						String[] newTableNames = new String[tableNames.length];
						tableIndex = 0;
						for (ServerOrder orderItem : serverOrders) {
							// Each sub-order is handled like a single bill. A live join sub-order
							// is restored on its table by state, and one that is not live gets its
							// own "-反结" table.
							ServerOrder tempOrder = orderModule.findJoinTableByBillIdNoLock(orderItem.getBillId());
							if (tempOrder != null) {
								if (orderItem.isOut()) {
									return message.sendMsg(Integer.valueOf(10231));
								}
								Table subTable = tempOrder.getTable();
								if (subTable == null) {
									Log.e(TAG, "reopt table == null  billId=%s", billId);
									return message.sendMsg(Integer.valueOf(10129));
								}
								newTableNames[tableIndex++] = subTable.getName();
								context.getOpModule().logOp(session, 34, "反结", subTable.getName(), billId);
								switch (subTable.getState()) {
								case 2:
								case 3:
									return message.sendMsg(Integer.valueOf(10091));

								case 4:
									StringList subErr = checkVipOrCreditPay(tempOrder);
									if (NumTool.atoi(subErr.get(0)) != 0) {
										return message.sendMsg(subErr);
									}
									ServerOrder old = tempOrder.copy();
									subTable.setState(tempOrder.isPrePrint() ? 3 : 2);
									historyDataModule.addReoptOrder(tempOrder);
									tempOrder.setReoptReason(reoptReason);
									tempOrder.clearVip();
									tempOrder.clearVipPrePay();
									tempOrder.setFinishTime(0L);
									tempOrder.setReopt();
									endReopt(session, tempOrder);
									historyDataModule.delHistoryOrder(billId);
									orderModule.getOrderChangeListener().onOrderChange("反结", old, tempOrder);
									historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
									orderModule.save(tempOrder);
									tableModule.markSave();
									context.getEventModule().tableChanged(5, subTable);
									break;

								default:
									Log.e(TAG, "reopt Table state = %d tableName=%s billId=%s", Integer.valueOf(subTable.getState()), subTable.getName(),
											billId);
									return message.sendMsg(Integer.valueOf(10129));
								}
							} else {
								Table subTable = getTableFromOrder(orderItem);
								StringList subErr = reoptTable(subTable, orderItem);
								if (NumTool.atoi(subErr.get(0)) != 0)
									return message.sendMsg(subErr);
								historyDataModule.delHistoryOrder(orderItem.getBillId());
								historyDataModule.addReoptOrder(orderItem);
								orderItem.setReoptReason(reoptReason);
								orderItem.clearVip();
								orderItem.clearVipPrePay();
								endReopt(session, orderItem);
								orderItem.setFinishTime(0L);
								orderModule.getOrderChangeListener().onAddOrder("反结", orderItem);
								historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
								orderModule.addNotChange(orderItem, false);
								tableModule.markSave();
								newTableNames[tableIndex++] = subTable.getName();
								context.getEventModule().tableChanged(1, subTable);
							}
						}
						order.getJoinTableInfo().setTableNames(newTableNames);
						// The first sub-table's new name becomes the main table name, which
						// requires at least one sub-order.
						order.getJoinTableInfo().setMianTableName(newTableNames[0]);
						// Any earlier "-反结" suffix is stripped before one is appended, so the join
						// name carries the suffix only once. Example: both "J1" and "J1-反结" become
						// "J1-反结".
						order.getJoinTableInfo().setName((new StringBuilder()).append(order.getJoinTableInfo().getName().replaceAll("-反结", "")).append("-反结").toString());

						historyDataModule.delHistoryOrder(billId);
						historyDataModule.addReoptOrder(order);
						order.setReoptReason(reoptReason);
						retUseCrmCoupon(order);
						order.clearVip();
						order.clearVipPrePay();
						endReopt(session, order);
						order.setFinishTime(0L);
						order.setVipTxNo("");
						orderModule.getOrderChangeListener().onAddOrder("反结", order);
						historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
						orderModule.addNotChange(order, false);
						tableModule.markSave();
						// A data-changed event with the join info is raised instead of a single
						// table event, and the success reply carries an empty table name.
						context.getEventModule().dataChanged(302, 1, order.getJoinTableInfo());
						return message.sendMsg(Integer.valueOf(6), "");
					}
				}
				// This is reached only when the bill was found in neither the live orders nor
				// history.
				ret = message.sendMsg(Integer.valueOf(10097));
			} finally {
				tableModule.unLockWrite();
				orderModule.unLockWrite();
			}
		}
		return ret;
	}

	/**
	 * Returns used CRM coupons to the cloud when CRM member mode is on. Payments whose method
	 * rtype is 2 and whose id is non-empty are collected, and all ids go to the cloud in a single
	 * call with the hotel id and the waiter id.
	 */
	private void retUseCrmCoupon(ServerOrder order) {
		if (context.getSetModule().getSet().getVipCrm()) {
			Pay pays[] = order.getPays();
			if (pays != null) {
				List<Long> couponIdList = new ArrayList<Long>();
				for (int j = 0; j < pays.length; j++) {
					Pay pay = pays[j];
					if (StringTool.isNotEmpty(pay.getId()) && pay.getPm() != null && pay.getPm().getRtype() == 2) {
						try {
							// A coupon id that is not numeric is skipped and a console message is
							// printed, so the remaining coupons are still returned.
							couponIdList.add(Long.valueOf(Long.parseLong(pay.getId())));
						} catch (Exception e) {
							System.out.print("couponIdList 错误");
						}
					}
				}
				if (couponIdList != null && couponIdList.size() > 0) {
					long couponIds[] = new long[couponIdList.size()];
					for (int j = 0; j < couponIdList.size(); j++) {
						couponIds[j] = couponIdList.get(j).longValue();
					}

					CloudModule cloudModule = context.getCloudModule();
					PxCloudClient pc = cloudModule.connCloud();
					// Without a cloud connection no coupons are returned and no error is reported.
					// When a client is obtained, it is closed in finally.
					if (pc != null) {
						try {
							long hotelId = context.getSetModule().getSet().getHotelId();
							pc.getCouponClient().retUseCrmCoupon(couponIds, hotelId, order.getWaiterId());
						} finally {
							cloudModule.closeCloudClient(pc);
						}
					}
				}
			}
		}
	}

	/**
	 * Places a reopened history order on a new table named "<table>-反结". An existing table with
	 * that name gives 10130, and a failed cloud check returns that check's error list. Example:
	 * table "A1" with sort id "5" becomes "A1-反结" with sort id "5-反结".
	 */
	private StringList reoptTable(Table table, ServerOrder order) {
		StringList ret = new StringList();
		String tableName = (new StringBuilder()).append(table.getName()).append("-反结").toString();
		Table old = tableModule.findTableByNameNoLock(tableName);
		if (old != null) {
			ret.add(10130);
		} else {
			StringList err = checkVipOrCreditPay(order);
			if (NumTool.atoi(err.get(0)) != 0) {
				ret = err;
			} else {
				// The "反结区" area is created on first use, and its id is then set to "反结", so later
				// tables are added under that id.
				Area area = tableModule.findByName("反结区", false);
				if (area == null) {
					tableModule.addArea("反结区", "0", "", 0, false);
					area = tableModule.findByName("反结区", false);
					area.setId("反结");
				}
				String newSortID = (new StringBuilder()).append(table.getSortId()).append("-反结").toString();
				table.setName(tableName);
				table.setSortId(newSortID);
				// The new table gets type 9999 and use state 0, is added to the reopen area, and
				// is bound to the order with the order's start time. The order's state decides the
				// table state: 3 if pre-printed, 2 otherwise.
				table.setType(9999);
				table.setUseState(0);
				tableModule.addTable(area.getId(), table, false);
				table.setOrder(order);
				table.setStartTime(order.getBaseOrder().getStartTime());
				table.setState(order.isPrePrint() ? 3 : 2);
				// The order's table id takes the "-反结" sort id. listOrdersWithTableFree relies on
				// this suffix to recognise reopen-area orders.
				order.setTableId(newSortID);
				ret.add(0);
			}
		}
		return ret;
	}

	/**
	 * The same as reoptTable, but for the combined join table, which is not added to any area.
	 * Only its name, sort id and state change, and the order's table id takes the suffixed sort
	 * id.
	 */
	private StringList joinTableReoptTable(Table table, ServerOrder order) {
		StringList ret = new StringList();
		String tableName = (new StringBuilder()).append(table.getName()).append("-反结").toString();
		Table old = tableModule.findTableByNameNoLock(tableName);
		if (old != null) {
			ret.add(10130);
		} else {
			StringList err = checkVipOrCreditPay(order);
			if (NumTool.atoi(err.get(0)) != 0) {
				ret = err;
			} else {
				Area area = tableModule.findByName("反结区", false);
				if (area == null) {
					tableModule.addArea("反结区", "0", "", 0, false);
					area = tableModule.findByName("反结区", false);
					area.setId("反结");
				}
				String newSortID = (new StringBuilder()).append(table.getSortId()).append("-反结").toString();
				table.setName(tableName);
				table.setSortId(newSortID);
				table.setType(9999);
				table.setUseState(0);
				table.setOrder(order);
				table.setStartTime(order.getBaseOrder().getStartTime());
				table.setState(order.isPrePrint() ? 3 : 2);
				order.setTableId(newSortID);
				ret.add(0);
			}
		}
		return ret;
	}

	@Override
	protected int count(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 0)) {
			ret = session.getRet();
		} else {
			int retSize;
			if (list.size() > 2) {
				long start = NumTool.atol(list.get(1));
				long end = NumTool.atol(list.get(2));
				if (start > end) {
					long tmp = end;
					end = start;
					start = tmp;
				}
				int option = -1;
				if (list.size() > 3) {
					option = NumTool.atoi(list.get(3));
					if (option < -1 || option > 12) {
						return message.sendMsg(Integer.valueOf(10008));
					}
				}
				retSize = historyDataModule.getHistoryOrderManager().count(start, end, option);
			} else {
				retSize = historyDataModule.getHistoryOrderManager().size();
			}
			ret = message.sendMsg(Integer.valueOf(10), Integer.valueOf(retSize));
		}
		return ret;
	}

	/**
	 * Returns the duties that fall in the time range as a base64 DutySheet, encoded for the
	 * session's protocol version, in reply 18.
	 */
	private int getDutySheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 505, list, 2)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 30, "交班查询", startTime, endTime);
			DutySheet dutySheet = new DutySheet();
			dutySheet.setStartTime(startTime);
			dutySheet.setEndTime(endTime);
			dutySheet.setDutys(context.getDutyModule().listDuty(startTime, endTime));
			ret = message.sendMsg(Integer.valueOf(18), dutySheet.toBase64(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Returns the logged operations in the time range. It uses the same gzip-then-encrypt framing
	 * as list: a header with the three lengths, followed by the encrypted bytes only when data is
	 * present.
	 */
	private int getOpSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 506, list, 2)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 31, "操作查询", String.valueOf(startTime), String.valueOf(endTime));
			OpSheet opSheet = new OpSheet();
			opSheet.setStartTime(startTime);
			opSheet.setEndTime(endTime);
			opSheet.setOps(opModule.list(startTime, endTime));
			AccessOut ao = opSheet.toAo(session.getVersion());
			int dataLen = ao.size();
			int gzipLen = 0;
			int encLen = 0;
			byte enc[] = null;
			if (dataLen > 0) {
				AccessOut gzip = Gzip.compress(ao.getBuf(), 0, ao.size());
				enc = message.getCrypt().encrypt(gzip.getBuf(), 0, gzip.size());
				gzipLen = gzip.size();
				encLen = enc.length;
			}
			ret = message.sendMsg(Integer.valueOf(20), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(dataLen), Integer.valueOf(gzipLen),
					Integer.valueOf(encLen));
			if (dataLen > 0) {
				ret = message.writeData(enc, 0, encLen);
			}
		}
		return ret;
	}

	/** A returned or gift food of an order, as the returned/gift food reports list it. */
	static OpFoodDetail newOpFoodDetail(ServerOrder o, SingleOrder so) {
		OpFoodDetail opFoodDetail = new OpFoodDetail();
		opFoodDetail.setBillId(o.getBillId());
		opFoodDetail.setFoodId(so.getFoodId());
		opFoodDetail.setFoodName(so.getName());
		opFoodDetail.setUnit(so.getFoodType());
		opFoodDetail.setMemo(so.getMemo());
		opFoodDetail.setWeight(so.getNum());
		opFoodDetail.setOperator(so.getOpName());
		// The unit price is the line total divided by the quantity. Example: need 30 over num 2
		// gives 15.
		opFoodDetail.setPrice(so.getNeed() / so.getNum());
		opFoodDetail.setReason(so.getReason());
		opFoodDetail.setRemark(o.getTableDisplayName());
		opFoodDetail.setSource(o.getTableName());
		opFoodDetail.setTime(so.getOpTime());
		return opFoodDetail;
	}

	/**
	 * Lists returned or gift foods in the range. type is a bit mask that is compared with each
	 * food's option bits, and a food is included when any bit matches. Plain foods and combo foods
	 * are both scanned.
	 */
	private int getOpFoodSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 504, list, 3)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			int type = NumTool.atoi(list.get(3));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			// The logged label follows the mask: bit 8 adds "退" and bit 4 adds "赠". Example: type
			// 12 logs "退赠菜查询".
			opModule.logOp(session, 31, (new StringBuilder()).append((type & 8) <= 0 ? "" : "退").append((type & 4) <= 0 ? "" : "赠").append("菜查询").toString(),
					String.valueOf(startTime), String.valueOf(endTime));
			ReportFilter opFoodSheet = new ReportFilter();
			ArrayList<OpFoodDetail> opFoodDetails = new ArrayList<OpFoodDetail>();
			opFoodSheet.setStartTime(startTime);
			opFoodSheet.setEndTime(endTime);
			opFoodSheet.setType(type);
			ServerOrder[] orders = historyDataModule.getHistoryOrderManager().list(startTime, endTime);
			for (int i = 0; i < orders.length; i++)
				try {
					ServerOrder o = orders[i];
					SingleOrder[] singleOrders = o.getFoods();
					if (singleOrders != null) {
						for (int j = 0; j < singleOrders.length; j++) {
							SingleOrder so = singleOrders[j];
							if ((so.getOption() & type) > 0) {
								opFoodDetails.add(newOpFoodDetail(o, so));
							}
						}

					}
					ComboOrder[] combos = o.getComboFoods();
					if (combos != null) {
						for (int j = 0; j < combos.length; j++) {
							ComboOrder so = combos[j];
							if ((so.getOption() & type) > 0) {
								OpFoodDetail opFoodDetail = new OpFoodDetail();
								opFoodDetail.setBillId(o.getBillId());
								opFoodDetail.setFoodId(so.getFoodId());
								opFoodDetail.setFoodName(so.getName());
								// For combos the unit comes from the combo info; otherwise the
								// fields match newOpFoodDetail.
								opFoodDetail.setUnit(so.getComboInfo().getFoodType());
								opFoodDetail.setMemo(so.getMemo());
								opFoodDetail.setWeight(so.getNum());
								opFoodDetail.setOperator(so.getOpName());
								opFoodDetail.setPrice(so.getNeed() / so.getNum());
								opFoodDetail.setReason(so.getReason());
								opFoodDetail.setRemark(o.getTableDisplayName());
								opFoodDetail.setSource(o.getTableName());
								opFoodDetail.setTime(so.getOpTime());
								opFoodDetails.add(opFoodDetail);
							}
						}

					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}

			opFoodSheet.setItems(opFoodDetails.toArray(new OpFoodDetail[opFoodDetails.size()]));
			// A fourth argument of "1" selects a gzip binary reply. Anything else, or no fourth
			// argument, gives a base64 reply.
			if (list.size() > 4 && list.get(4).equals("1")) {
				ret = message.sendMsgWithDataGzip(16, opFoodSheet.toAo(session.getVersion()));
			} else {
				ret = message.sendMsg(Integer.valueOf(16), opFoodSheet.toBase64(session.getVersion()));
			}
		}
		return ret;
	}

	/**
	 * Builds the newer daily sheet. Area ids are required at index 3. Staff ids and a type between
	 * 0 and 3 are read only when more than five arguments are present, and an out-of-range type is
	 * answered with 10008. VIP totals for the range are attached, and the sheet is returned as a
	 * double sheet in reply 42.
	 */
	private int getNewDailySheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 501, list, 3)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			String numberIds[] = null;
			int type = 0;
			if (list.size() > 5) {
				numberIds = IOTool.base64ToStringArray(list.get(4));
				type = NumTool.atoi(list.get(5));
				if (type < 0 || type > 3) {
					return message.sendMsg(Integer.valueOf(10008));
				}
			}
			// The area list must decode before the traversal, because it limits both the sheet and
			// the table count below.
			String areaIds[] = IOTool.base64ToStringArray(list.get(3));
			opModule.logOp(session, 27, "新日报表查询", String.valueOf(startTime), String.valueOf(endTime));
			LongNewDailySheetTravoler dst = new LongNewDailySheetTravoler(context, startTime, endTime, areaIds, numberIds, type);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);
			VipDuty vipInfo = new VipDuty();
			VipDutyInfo vipDuty = new VipDutyInfo(vipInfo);
			context.getVipModule().getVipDuty(startTime, endTime, vipDuty);
			dst.setVipInfo(vipInfo);
			int tableSize = 0;
			// The table count is the sum of the selected areas' sizes, and ids that match no area
			// are skipped. With no areas it is the total table count.
			if (areaIds != null && areaIds.length > 0) {
				for (int i = 0; i < areaIds.length; i++) {
					Area area = tableModule.findByID(areaIds[i]);
					if (area != null) {
						tableSize += area.size();
					}
				}

			} else {
				tableSize = tableModule.tableSize();
			}
			dst.setTableCount(tableSize);
			ret = message.sendMsg(Integer.valueOf(42), dst.toDoubleSheet().toBase64(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Builds the older daily sheet, with the same filters and table count as getNewDailySheet but
	 * without VIP data. Reply 12 carries it as base64.
	 */
	private int getDailySheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 501, list, 3)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			String numberIds[] = null;
			int type = 0;
			if (list.size() > 5) {
				numberIds = IOTool.base64ToStringArray(list.get(4));
				type = NumTool.atoi(list.get(5));
				if (type < 0 || type > 3) {
					return message.sendMsg(Integer.valueOf(10008));
				}
			}
			String areaIds[] = IOTool.base64ToStringArray(list.get(3));
			context.getOpModule().logOp(session, 27, "日报表查询", String.valueOf(startTime), String.valueOf(endTime));
			DailySheetTravoler dst = new DailySheetTravoler(context, startTime, endTime, areaIds, numberIds, type);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);
			// Credit money is taken out of the real total after the traversal. Example: a real
			// total of 1000 with 200 on credit is reported as 800.
			dst.setTotalReal(dst.getTotalReal() - dst.getCreditMoney());
			int tableSize = 0;
			if (areaIds != null && areaIds.length > 0) {
				for (int i = 0; i < areaIds.length; i++) {
					Area area = tableModule.findByID(areaIds[i]);
					if (area != null) {
						tableSize += area.size();
					}
				}

			} else {
				tableSize = tableModule.tableSize();
			}
			dst.tableCount = tableSize;
			ret = message.sendMsg(Integer.valueOf(12), dst.toBase64(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Builds the food sales sheet. Area ids, staff ids and type come together only when more than
	 * five arguments are present. An optional seventh argument sets the serialization version,
	 * which defaults to 1; it is used here in place of the session version.
	 */
	private int getFoodSellSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 502, list, 2)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			context.getOpModule().logOp(session, 28, "菜品销售查询", String.valueOf(startTime), String.valueOf(endTime));
			String numberIds[] = null;
			String areaIds[] = null;
			int type = 0;
			int version = 1;
			if (list.size() > 5) {
				areaIds = IOTool.base64ToStringArray(list.get(3));
				numberIds = IOTool.base64ToStringArray(list.get(4));
				type = NumTool.atoi(list.get(5));
				if (type < 0 || type > 3) {
					return message.sendMsg(Integer.valueOf(10008));
				}
			}
			if (list.size() > 6) {
				version = NumTool.atoi(list.get(6));
			}
			FoodSellSheetTravoler fst = new FoodSellSheetTravoler(startTime, endTime, areaIds, numberIds, type);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
			ret = message.sendMsg(Integer.valueOf(14), fst.toBase64(version));
		}
		return ret;
	}

	/**
	 * Builds the bill detail sheet. Action 29 reads reopen records and needs permission 507.
	 * Action 55 reads bills waiting in cloud upload queue 1. Every other action reads history
	 * bills and needs permission 503.
	 */
	private int getBillSheet(int action, Session session, MessageSender message, StringList list) {
		boolean reopt = action == 29;
		int ret;
		if (!checkPermission(session, message, reopt ? 507 : 503, list, 2)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			ServerOrder orders[];
			String actionStr;
			switch (action) {
			case 29:
				actionStr = "反结账单明细查询";
				orders = historyDataModule.getReoptOrderManager().list(startTime, endTime);
				break;
			case 55:
				actionStr = "待上传账单明细查询";
				orders = (ServerOrder[]) context.getCloudUploadModule().getManager(1).list(startTime, endTime);
				break;
			default:
				actionStr = "账单明细查询";
				orders = historyDataModule.getHistoryOrderManager().list(startTime, endTime);
				break;
			}
			opModule.logOp(session, 32, actionStr, String.valueOf(startTime), String.valueOf(endTime));
			BillSheet billSheet = new BillSheet();
			billSheet.setStartTime(startTime);
			billSheet.setEndTime(endTime);
			ArrayList<Bill> bList = new ArrayList<Bill>(512);
			PayRealCalc payRealCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
			// Each order is handled inside its own try, so an order that throws is logged and left
			// out of the sheet.
			for (int i = 0; i < orders.length; i++)
				try {
					ServerOrder order = orders[i];
					// Action 61 keeps only bills that have neither foods nor combo foods. All
					// other actions keep every bill at this step.
					if (action != 61 || order.getFoods() == null && order.getComboFoods() == null) {
						// Action 63 would keep only bills that have no payments; none of the
						// actions routed here equals 63.
						if (action != 63 || order.getPays() == null) {
							Bill bill = new Bill();
							bill.setStartTime(order.getOpenTime());
							bill.setEndTime(order.getFinishTime());
							TableInfo ti = order.getTableInfo();
							bill.setAreaId(ti.getAreaName());
							bill.setTableName(ti.getName());
							bill.setTableDisplayName(ti.getDisplayName());
							bill.setWipe(order.getWipeMony());
							// The discount column is the discount amount minus the amount due, as
							// the order reports them.
							bill.setDiscount(order.getDiscountMony() - order.getNeedMony());
							bill.setNeed(SheetTool.getOrderNeed(order));
							bill.setBillId(order.getBillId());
							bill.setPeople(order.getPeople());
							bill.setGift(order.getGiftMony());
							bill.setReal((float) order.getBillRealMoney(payRealCalc));
							bill.setServiceCharge(order.getServiceChargeValue());
							FoodDiscount discounts = new FoodDiscount();
							order.getDiscCounts(discounts);
							bill.setDiscounts(discounts);
							bill.setReoptReason(order.getReoptReason());
							bill.setFreeReason(order.getFreeReason());
							bill.setOverFlowGroupon(order.getOverFlowGroupon());
							bill.setVipId(order.getVipId());
							bill.setCreditId(order.getCreditId());
							if (order.isFree()) {
								bill.setFreeMoney(order.getOldRealMoney());
							}
							bill.setCheckerName(order.getCheckerName());
							bill.setWaiterId((new StringBuilder()).append(order.getWaiterId()).append("|").append(order.getWaiterName()).toString());
							// Cash starts at minus the change given, and cash payments are then
							// added to it. Example: a cash payment of 100 with 20 change gives 80.
							float crash = -order.getOddChange();
							float coupon = 0.0F;
							float card = 0.0F;
							float groupon = 0.0F;
							float vipCard = 0.0F;
							float credit = 0.0F;
							Pay[] pays = order.getPays();
							boolean flag = false;
							if (pays != null) {
								for (int j = 0; j < pays.length; j++) {
									Pay p = pays[j];
									PayMethod pm = context.getPayModule().getPayMethod(p);
									if (pm != null) {
										// rtype 0 is cash, 1 card, 2 coupon, 3 groupon, 4 member
										// card and 5 credit, and each adds to its own column.
										// Types 6 and 7 only set the flag, and 8, 10 and 11 are
										// ignored. Any other type is logged.
										switch (pm.getRtype()) {
										case 10:
										case 11:
											break;

										case 6:
											flag = true;
											break;

										case 7:
											flag = true;
											break;

										case 8:
											break;

										case 0:
											crash += p.getMoney();
											break;

										case 1:
											flag = true;
											card += p.getMoney();
											break;

										case 2:
											coupon += p.getMoney();
											break;

										case 3:
											groupon += p.getMoney();
											break;

										case 4:
											flag = true;
											vipCard += p.getMoney();
											break;

										case 5:
											credit += p.getMoney();
											break;

										default:
											Log.e(TAG, "invalid payMethodType %d", Integer.valueOf(pm.getRtype()));
											break;
										}
									}
								}

							}
							// Action 65 keeps only bills that contain a flagged payment (rtype 1,
							// 4, 6 or 7) and that gave change. Every other action keeps all bills
							// that reach this point.
							if (action != 65 || (flag && order.getOddChange() > 0)) {
								bill.setCard(card);
								bill.setCrash(crash);
								bill.setCoupon(coupon);
								bill.setGroupon(groupon);
								bill.setVipCard(vipCard);
								bill.setCreditMoney(credit);
								bList.add(bill);
							}
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}

			billSheet.setBills(bList.toArray(new Bill[bList.size()]));
			// The reply code is the request action plus one. Example: action 21 is answered with
			// 22 and action 29 with 30.
			int ok = action + 1;
			if (list.size() > 3 && list.get(3).equals("1")) {
				ret = message.sendMsgWithDataGzip(ok, billSheet.toAo(session.getVersion()));
			} else {
				ret = message.sendMsg(Integer.valueOf(ok), billSheet.toBase64(session.getVersion()));
			}
		}
		return ret;
	}

	/**
	 * Returns one history bill, gzip-encoded for the session version, in reply 24, or 10097 when
	 * the bill id is unknown.
	 */
	private int getBillInfo(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 1)) {
			ret = session.getRet();
		} else {
			ServerOrder order = historyDataModule.getHistoryOrderManager().findByBillId(list.get(1));
			if (order == null)
				ret = message.sendMsg(Integer.valueOf(10097));
			else
				ret = message.sendMsgWithDataGzip(24, order.toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Reprints a history bill. When the bill is not found, no reply message is sent here and 10097
	 * is returned as the result. A second argument of "1" asks for a PNG image of the bill, and a
	 * null image is answered with 10004.
	 */
	private int printBill(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 300004, list, 1)) {
			ret = session.getRet();
		} else {
			ServerOrder order = historyDataModule.getHistoryOrderManager().findByBillId(list.get(1));
			if (order == null) {
				ret = 10097;
			} else if (list.size() > 2 && list.get(2).equals("1")) {
				byte png[] = printModule.printBillImg(order);
				if (png == null) {
					ret = message.sendMsg(Integer.valueOf(10004));
				} else {
					ret = message.sendMsgWithDataGzip(26, png, 0, png.length);
				}
			} else {
				int printCount;
				Print[] prints;
				int printIndex;
				// A join-table bill is printed once per printer. Its foods and combos are merged
				// by that printer's areas, taken from the first PrintDetail. A printer is used
				// only when its types include 2 and the merge leaves something to print.
				if (order.isJoinTable()) {
					// printOrder is shared by all printers. Its foods and combos are replaced on
					// each pass from the full copies, so no printer's filtered list carries over
					// to the next.
					ServerOrder printOrder = order.copy();
					SingleOrder[] foods = order.copy().getFoods();
					if (foods == null) {
						foods = new SingleOrder[0];
					}
					ComboOrder[] combos = order.copy().getComboFoods();
					if (combos == null) {
						combos = new ComboOrder[0];
					}
					prints = context.getPrintModule().listAllPrint();
					printCount = prints == null ? 0 : prints.length;
					for (printIndex = 0; printIndex < printCount; printIndex++) {
						boolean sendNodePrint = false;
						PrintDetail p = prints[printIndex].getPrints()[0];
						SingleOrder[] printFoods = orderModule.mergeOrderByArea(printOrder, foods, p.getAreaIds());
						ComboOrder[] printCombos = null;
						if (combos.length > 0) {
							printCombos = (ComboOrder[]) orderModule.mergeOrderByArea(printOrder, combos, p.getAreaIds());
						}
						printOrder.setFoods(printFoods);
						printOrder.setComboFoods(printCombos);
						int i = ArrayTool.findInt(p.getTypes(), 2);
						if (i >= 0)
							sendNodePrint = true;
						if ((printFoods.length > 0 || (printCombos != null) && printCombos.length > 0) && sendNodePrint)
							printModule.printBill(printOrder, prints[printIndex], session, true, false);
					}
				} else {
					printModule.printBill(order, session, true, false);
				}
				ret = message.sendMsg(Integer.valueOf(26));
			}
		}
		return ret;
	}

	/**
	 * Marks a history bill for invoice printing. The bill's invoice bit is set, the bill is queued
	 * for cloud upload type 0, and the history store is updated. All of this happens while the
	 * order lock and a database transaction are held.
	 */
	private int modifyBillInvoiceInfo(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 3001, list, 1)) {
			return session.getRet();
		}
		ArrayList<ServerOrder> orders;
		orderModule.lockWrite();
		DBManager dm;
		dm = context.getDbManager();
		try {
			long startTime = TimeTool.currentTimeMillis();
			dm.beginTransaction("历史账单补打发票");
			orderModule.findOrderByBillIdNoLock(list.get(1));
			orders = new ArrayList<ServerOrder>();
			ServerOrder order = historyDataModule.getHistoryOrderManager().findByBillId(list.get(1));
			orders.add(order);
			if (order == null) {
				return message.sendMsg(Integer.valueOf(10097));
			}
			// The invoice bit is OR-ed into the existing options, so other flags on the bill are
			// kept.
			order.setOption(order.getOption() | ServerOrder.OPTION_PRINT_INVOICE);
			context.getCloudUploadModule().addUploadData(0, orders.toArray(new Saveable[orders.size()]));
			historyDataModule.getHistoryOrderManager().updateOrder("历史账单补打发票", order);
			opModule.logOp(session, 79, "历史账单补打发票", startTime, TimeTool.currentTimeMillis());
			return message.sendMsg(Integer.valueOf(60));
		} catch (Throwable e) {
			Log.e(TAG, e);
			return message.sendMsg(Integer.valueOf(10004));
		} finally {
			// The transaction is committed and the lock released in finally. This happens after
			// success, after the not-found return and after an error, which is answered with
			// 10004.
			dm.commitTransaction("历史账单补打发票");
			orderModule.unLockWrite();
		}
	}

	/**
	 * Returns every reopen record stored for the given bill id in reply 24, or 10097 when there is
	 * none.
	 */
	private int listReopt(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 507, list, 1)) {
			ret = session.getRet();
		} else {
			ServerOrder orders[] = historyDataModule.getReoptOrderManager().listOrder(list.get(1));
			if (orders == null || orders.length < 1) {
				ret = message.sendMsg(Integer.valueOf(10097));
			} else {
				ret = message.sendMsgWithDataGzip(24, orders, session.getVersion());
			}
		}
		return ret;
	}

	/**
	 * Rebuilds the open-table details of a history bill from its cashier info and base order. As
	 * in printBill, a missing bill returns 10097 without sending a message.
	 */
	private int getOpenTable(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 1)) {
			ret = session.getRet();
		} else {
			String billId = list.get(1);
			ServerOrder so = historyDataModule.getHistoryOrderManager().findByBillId(billId);
			if (so == null) {
				ret = 10097;
			} else {
				CashierInfo cash = so.getCashierInfo();
				BaseOrder bo = so.getBaseOrder();
				OpenTable ot = new OpenTable();
				ot.setOpenerId(so.getOpenId());
				ot.setBillId(so.getBillId());
				ot.setCheckTime(cash.getTime());
				ot.setStartTime(bo.getStartTime());
				// This second setOpenerId replaces the value set from the order two lines above,
				// so the base order's opener id is the one sent.
				ot.setOpenerId(bo.getOpenerId());
				ot.setOpenerName(bo.getOpenerName());
				// The cashier's duty id string is converted to an int with atoi for the reply.
				ot.setDutyId(NumTool.atoi(cash.getDutyId()));
				ot.setPeopleNum(so.getPeople());
				ot.setAreaName(so.getTableInfo().getAreaName());
				ret = message.sendMsgWithDataGzip(34, ot.toAo(session.getVersion()));
			}
		}
		return ret;
	}

	/**
	 * Food commission summary for the range with a client option, returned gzipped in reply 38.
	 */
	private int getFoodCommissionSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 502, list, 3)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			int option = NumTool.atoi(list.get(3));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 47, "菜品提成查询", String.valueOf(startTime), String.valueOf(endTime));
			FoodCommissionSheetTravoler fst = new FoodCommissionSheetTravoler(startTime, endTime, option);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
			ret = message.sendMsgWithDataGzip(38, fst.toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Food commission detail for one staff id, food type and food, returned gzipped in reply 44.
	 */
	private int getFoodCommissionInfoSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 502, list, 5)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			String numberId = list.get(3);
			String foodTypeId = list.get(4);
			String foodId = list.get(5);
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 47, "菜品提成详情查询", String.valueOf(startTime), String.valueOf(endTime));
			FoodCommissionInfoSheetTravoler fst = new FoodCommissionInfoSheetTravoler(startTime, endTime, numberId, foodTypeId, foodId);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
			ret = message.sendMsgWithDataGzip(44, fst.toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Table commission detail for one staff id, area and table name, returned gzipped in reply 46.
	 */
	private int getTableCommissionInfoSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 502, list, 5)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			String numberId = list.get(3);
			String areaId = list.get(4);
			String tableName = list.get(5);
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 47, "整桌提成详情查询", String.valueOf(startTime), String.valueOf(endTime));
			TableCommissionInfoSheetTravoler fst = new TableCommissionInfoSheetTravoler(startTime, endTime, numberId, areaId, tableName);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
			ret = message.sendMsgWithDataGzip(46, fst.toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Table commission summary for the range with a client option, returned gzipped in reply 40.
	 */
	private int getTableCommissionSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 502, list, 3)) {
			ret = session.getRet();
		} else {
			long startTime = NumTool.atol(list.get(1));
			long endTime = NumTool.atol(list.get(2));
			int option = NumTool.atoi(list.get(3));
			if (startTime > endTime) {
				long tmp = endTime;
				endTime = startTime;
				startTime = tmp;
			}
			opModule.logOp(session, 48, "整桌提成查询", String.valueOf(startTime), String.valueOf(endTime));
			TableCommissionSheetTravoler fst = new TableCommissionSheetTravoler(startTime, endTime, option);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
			ret = message.sendMsgWithDataGzip(40, fst.toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Removes duplicate history bills. A result of 0 is sent as the success code 48, and any other
	 * result is sent as the error code.
	 */
	private int delSameOrder(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 1, list, 0)) {
			ret = session.getRet();
		} else {
			Log.d(TAG, "delSameOrder %s", session);
			int err = historyDataModule.delSameHistoryOrder();
			Object os[] = new Object[1];
			if (err == 0)
				err = 48;
			os[0] = err;
			ret = message.sendMsg(os);
		}
		return ret;
	}

	/**
	 * Time-slot food sales query. The whole parameter set arrives as one base64 record that the
	 * traveller reads for the session version. A failed read or failed checkArg is answered with
	 * 10008, and the input stream is closed in finally either way.
	 */
	private int getTimeFoodSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 100100, list, 1)) {
			ret = session.getRet();
		} else {
			LongTimeFoodSheetTravoler tv = new LongTimeFoodSheetTravoler();
			AccessOut ao = IOTool.base64ToInput(list.get(1));
			try {
				if (!tv.read(ao, session.getVersion()) || !tv.checkArg()) {
					return message.sendMsg(Integer.valueOf(10008));
				}
			} finally {
				IOTool.safeClose(ao);
			}
			// init is passed false here, while the print paths pass true. The range comes from the
			// decoded record instead of separate arguments.
			tv.init(PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), false);
			long startTime = tv.getStartTime();
			long endTime = tv.getEndTime();
			opModule.logOp(session, 55, "时段菜品销售查询", (new StringBuilder()).append(startTime).append("->").append(endTime).toString(), String.valueOf(tv.getSplitTime()));
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
			ret = message.sendMsgWithDataGzip(52, LongTimeFoodSheet.toDoubleData(tv).toAo(session.getVersion()));
		}
		return ret;
	}

	/**
	 * Time-slot bill query, decoded and validated like getTimeFoodSheet but with no init step. The
	 * traveller itself is sent gzipped in reply 50.
	 */
	private int getTimeBillSheet(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 100101, list, 1)) {
			ret = session.getRet();
		} else {
			TimeBillSheetTravoler tv = new TimeBillSheetTravoler(context);
			AccessOut ao = IOTool.base64ToInput(list.get(1));
			try {
				if (!tv.read(ao, session.getVersion()) || !tv.checkArg()) {
					return message.sendMsg(Integer.valueOf(10008));
				}
			} finally {
				IOTool.safeClose(ao);
			}
			long startTime = tv.getStartTime();
			long endTime = tv.getEndTime();
			opModule.logOp(session, 56, "时段账单查询", (new StringBuilder()).append(startTime).append("->").append(endTime).toString(), String.valueOf(tv.getSplitTime()));
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
			ret = message.sendMsgWithDataGzip(50, tv, session.getVersion());
		}
		return ret;
	}

	/**
	 * Queues history bills for cloud upload again. The base64 argument must decode and pass
	 * isValid; otherwise 10008 is sent. The reply 54 carries the number of bills queued.
	 */
	private int reUploadOrder(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 1, list, 1)) {
			ret = session.getRet();
		} else {
			ReUploadOrder arg = ReUploadOrder.DEFAULT.readBase64(list.get(1), session.getVersion());
			if (arg == null || !arg.isValid()) {
				ret = message.sendMsg(Integer.valueOf(10008));
			} else {
				context.getOpModule().logOp(session, 60, "重新上传账单", arg.toBase64WithVersion(session.getVersion()));
				int num = reUploadOrder(arg);
				ret = message.sendMsg(Integer.valueOf(54), Integer.valueOf(num));
			}
		}
		return ret;
	}

	/**
	 * Updates a table-code payment record from a base64 record. A record that does not decode
	 * gives 10008, and success gives reply 74.
	 */
	private int updateTableCodePayInfo(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 3001, list, 1)) {
			ret = session.getRet();
		} else {
			TableCodePayInfo tableCodePayInfo = TableCodePayInfo.READER.readBase64(list.get(1), session.getVersion());
			if (tableCodePayInfo == null) {
				ret = message.sendMsg(Integer.valueOf(10008));
			} else {
				context.getOpModule().logOp(session, 81, "更新吧台码支付信息", tableCodePayInfo.toBase64WithVersion(session.getVersion()));
				historyDataModule.getTableCodePayManager().updateTableCodePayInfo("", tableCodePayInfo);
				ret = message.sendMsg(Integer.valueOf(74));
			}
		}
		return ret;
	}

	/**
	 * Chooses which history bills to upload again. Type 1 takes the listed bill ids. Type 2 takes
	 * every bill in the given time range. Type 3 takes bills whose numeric id lies in an inclusive
	 * id range. Any other type takes none. Only type 2 narrows the traversal, and the other types
	 * walk the full range 0..Long.MAX_VALUE.
	 */
	private int reUploadOrder(final ReUploadOrder arg) {
		final int type = arg.getType();
		final ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
		long startTime = 0L;
		long endTime = 0x7fffffffffffffffL;
		if (type == 2) {
			startTime = arg.getStartTime();
			endTime = arg.getEndTime();
		}
		DataTravoler<ServerOrder> travoler = new DataTravoler<ServerOrder>() {

			@Override
			public boolean processOrder(ServerOrder order) {
				switch (type) {
				case 1:
					if (ArrayTool.findObj(arg.getBillIds(), order.getBillId()) >= 0) {
						orders.add(order);
					}
					break;
				case 2:
					orders.add(order);
					break;
				case 3:
					// Example for type 3: with an id range 100..105, bill "103" is taken and bill
					// "106" is not.
					long id = NumTool.atol(order.getBillId());
					if (id >= arg.getStartBillId() && id <= arg.getEndBillId()) {
						orders.add(order);
					}
					break;
				default:
					break;
				}
				// Returning true keeps the traversal going, so every order in the range is
				// visited.
				return true;

			}

			@Override
			public void end() {
			}

		};
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, travoler);
		if (orders.size() > 0) {
			// The request type is also passed on as the upload kind, and the queue call is made
			// only when at least one bill matched.
			context.getCloudUploadModule().addUploadData(type, orders.toArray(new Saveable[orders.size()]));
		}
		return orders.size();
	}

	/**
	 * Finds the history bill behind an external order id. An unknown external id returns 10163
	 * without sending a message. A known id whose bill is missing from history gives 10227.
	 */
	private int getOrderByOutOrderId(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 1)) {
			ret = session.getRet();
		} else {
			OutOrderInfo outOrder = context.getOutOrderModule().findOutOrder(list.get(1));
			if (outOrder == null) {
				ret = 10163;
			} else {
				ServerOrder order = historyDataModule.getHistoryOrderManager().findByIdNoLock(outOrder.getBillId());
				if (order == null)
					ret = message.sendMsg(Integer.valueOf(10227));
				else
					ret = message.sendMsgWithDataGzip(68, order, session.getVersion());
			}
		}
		return ret;
	}

	/**
	 * Lists live orders together with history orders whose table is free, filtered by option bits
	 * and paged by start and size. A size below 1 is answered with 10008.
	 */
	private int listOrdersWithTableFree(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 900, list, 3)) {
			ret = session.getRet();
		} else {
			list.setReadIndex(1);
			int start = list.readInt();
			int size = list.readInt();
			int option = list.readInt();
			if (size < 1) {
				ret = message.sendMsg(Integer.valueOf(10008));
			} else {
				ServerOrder[] unFinishOrders = orderModule.listOrder();
				ServerOrder[] historyOrderWithTableFree = historyDataModule.getHistoryOrdersWithTableFree();
				// Live orders come first in the merged array, so paging walks them before the
				// history orders.
				ServerOrder orders[] = mergeArray(unFinishOrders, historyOrderWithTableFree);
				if (orders != null && orders.length > 0) {
					int end = orders.length;
					List<ServerOrder> orderList = new ArrayList<ServerOrder>();
					int off = 0;
					boolean haveNormal = (option & 1) > 0;
					boolean haveOut = (option & 2) > 0;
					boolean haveBilled = (option & 4) > 0;
					boolean haveReoptArea = (option & 8) > 0;
					// Bit 1 is normal, 2 out, 4 billed and 8 reopen area. With all four bits set
					// no filter is applied. Example: option 5 keeps normal and billed orders and
					// skips out orders and reopen-area orders.
					boolean all = haveNormal && haveOut && haveBilled && haveReoptArea;
					for (int i = 0; i < end; i++) {
						ServerOrder so = orders[i];
						if (so != null) {
							if (!all) {
								if (!haveOut && so.isOut()) {
									continue;
								}
								// A bill counts as billed when it has a finish time. Reopen clears
								// the finish time to 0, so reopened orders are not billed.
								boolean isFinish = so.getFinishTime() > 0L;
								if (!haveBilled && isFinish) {
									continue;
								}
								boolean reopt = so.getTableId().endsWith("-反结");
								if (!haveReoptArea && reopt) {
									continue;
								}
								// A normal order is one that is not out, not billed and not on a
								// "-反结" table. It is dropped when bit 1 is clear.
								if (!haveNormal && !so.isOut() && !isFinish && !reopt) {
									continue;
								}
							}
							// skip the first `start` matching orders
							if (off < start) {
								off++;
								continue;
							}
							orderList.add(so);
							// Collection stops as soon as size orders are gathered, so the reply
							// holds at most size entries.
							if (orderList.size() >= size) {
								break;
							}
						}
					}

					orders = orderList.toArray(new ServerOrder[orderList.size()]);
				}
				if (orders == null) {
					size = 0;
				} else {
					size = orders.length;
				}
				if (size > 0) {
					ret = message.sendMsgWithDataGzip(70, orders, session.getVersion());
				} else {
					// An empty result is answered with code 70 and four zeros, without any gzip
					// payload.
					ret = message.sendMsg(Integer.valueOf(70), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				}
			}
		}
		return ret;
	}

	/**
	 * Concatenates two order arrays, with src first. If either array is null the other is returned
	 * unchanged, and it may be null too. Example: 2 live orders and 3 history orders give 5, with
	 * the live ones at indexes 0 and 1.
	 */
	public ServerOrder[] mergeArray(ServerOrder src[], ServerOrder data[]) {
		if (src != null) {
			if (data == null) {
				data = src;
			} else {
				ServerOrder newData[] = new ServerOrder[data.length + src.length];
				System.arraycopy(src, 0, newData, 0, src.length);
				System.arraycopy(data, 0, newData, src.length, data.length);
				data = newData;
			}
		}
		return data;
	}

	/**
	 * Marks a history bill as called and notifies the customer. The bill's call flag is set and
	 * saved inside the order lock and a transaction before any notification is tried.
	 */
	private int callNum(Session session, MessageSender message, StringList list) {
		int ret;
		if (!checkPermission(session, message, 0, list, 1)) {
			ret = session.getRet();
		} else {
			orderModule.lockWrite();

			DBManager dm = context.getDbManager();
			try {
				dm.beginTransaction("叫号");

				ServerOrder order = historyDataModule.getHistoryOrderManager().findByBillId(list.get(1));
				if (order == null)
					return message.sendMsg(Integer.valueOf(10097));
				order.setOption(order.getOption() | ServerOrder.OPTION_CALL_NUM);
				historyDataModule.getHistoryOrderManager().updateOrder("叫号", order);
				CloudOpRet ret1 = new CloudOpRet();
				// Only orders placed with a WeChat open id can be called through
				// callSnackPhoneOrder. For other orders the reply carries a failure result with
				// code 10004 and a message.
				if (StringTool.isNotEmpty(order.getWctOpenId())) {
					ret1 = historyDataModule.callSnackPhoneOrder(context, order);
				} else {
					ret1.setSuccess(false);
					ret1.setErrorCode(10004);
					ret1.setErrorMsg("非公众号内点餐方式暂不支持叫号！");
				}
				return message.sendMsg(Integer.valueOf(76), ret1.toBase64(session.getVersion()));
			} catch (Throwable e) {
				Log.e(TAG, e);
				ret = message.sendMsg(Integer.valueOf(10004));
			} finally {
				// As in modifyBillInvoiceInfo, the transaction is committed and the lock released
				// in finally, including after the not-found return and after errors.
				dm.commitTransaction("叫号");
				orderModule.unLockWrite();
			}
		}
		return ret;
	}

	/**
	 * Module references cached once by the constructor and shared by every request handled by this
	 * instance.
	 */
	private final OpModule			opModule;
	private final TableModule		tableModule;
	private final OrderModule		orderModule;
	private final PrintModule		printModule;
	private final HistoryDataModule	historyDataModule;
}
