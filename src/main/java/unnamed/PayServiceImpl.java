/*
 * Runs online payments and refunds against table bills. It gets pay QR codes and scan-code
 * payments from cloudPayClient, records prepaid amounts and net-pay records on a ServerOrder, and
 * carries out full or partial refunds that move a prepay into the bill's cancel-pay list. Most
 * bill changes are made under orderStore's write lock and saved. They are logged through the store
 * callback with a copy taken before the change, and tableNotifier announces them. When storeStatus
 * reports pending changes or no connection, cloud operations return an 80002 "result unknown"
 * reply instead. Uncertain scan-pay results are cached in kickbackResults by trade number, and a
 * repeating task started in the constructor drops entries older than kickbackTimeout.
 */
package unnamed;

import com.px.exception.PxException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayServiceImpl implements RecordStore6 {

	/**
	 * Age limit in milliseconds (3,600,000 = one hour) for cached scan-pay results. It is static,
	 * so every instance shares it.
	 */
	public static long kickbackTimeout = 3600000L;

	/**
	 * Cache keyed by out-trade number. Each access synchronizes on the map itself.
	 * handleScanPayResult stamps each value with the time it was stored, fillKickbackResult reads
	 * values back, and clearExpiredKickbackResults removes them.
	 */
	public final Map<String, KickbackPayResult> kickbackResults = new HashMap<>(256);

	/**
	 * The collaborator fields are public and the constructor does not set them, so they must be
	 * assigned before any method that uses them is called.
	 */
	public FileTableModule orderStore;
	public BillStore cloudOrderClient;
	public RestaurantInfo2 shopContext;
	public TableManager tableManager;
	public OrderModule2 tableNotifier;
	public PayModule payTypeConfig;
	public PxCloudPayClient cloudPayClient;
	public ModuleInterface storeStatus;

	public PayServiceImpl(AppModule appModule) {
		// Posts a repeating job with a 60,000 ms interval value that purges expired entries from
		// kickbackResults.
		appModule.post(new IntervalRunnable(new Runnable() {
			@Override
			public void run() {
				clearExpiredKickbackResults();
			}
		}, 1 * 60L * 1000L));
	}

	/** The bill by the id the till sends (its bill id); for a joined table, the joined tables' bill. */
	public final ServerOrder findOrder(String tableId) {
		// A bill that belongs to a joined table is swapped for the bill found by the join-table
		// id. Error 10097 is thrown when either lookup yields null.
		ServerOrder tableOrder = orderStore.findByBillId(tableId);
		if (tableOrder != null && tableOrder.getJoinTableInfo() != null) {
			tableOrder = orderStore.findById(tableOrder.getJoinTableInfo().getId());
		}
		if (tableOrder == null) {
			throw new PxException(10097);
		}
		return tableOrder;
	}

	/**
	 * Manual confirmation of a full refund, with no cloud call. Under the write lock it rejects
	 * finished bills and requires the prepay. It then books the refund with the suffix form of the
	 * serial as refund id, an empty bill number, cancel state 5 and tag 3.
	 */
	@Override
	public void storeEntry(String tableId, String payOrderId) {
		orderStore.lockWrite();
		try {
			ServerOrder tableOrder = findOrder(tableId);
			checkNotFinished(tableOrder);
			PayOrder3 mPrePay = requirePrePay(tableOrder, payOrderId);
			// The copy is taken before any mutation, so the callback receives both the before and
			// after states of the bill.
			ServerOrder oldTableOrder = tableOrder.copy();
			long now = Clock.now();
			movePrePayToCancelPay(tableOrder, mPrePay, mPrePay.getPayInfo().getPaySerialWithSuffix(), "",
					(short) 5, (short) 3, now);
			orderStore.saveOrder(tableOrder);
			orderStore.getCallback().displayWithExtra("手动确认在线支付退款", oldTableOrder, tableOrder);

			// Joined tables are notified twice: once for the table's pay data and once for the
			// whole order.
			tableNotifier.setPayData(5, tableOrder.getTable());
			if (tableOrder.isJoinTable())
				tableNotifier.setOrderData(5, tableOrder);
		} finally {
			// Releasing the lock in finally also frees it when findOrder, checkNotFinished or
			// requirePrePay throws PxException.
			orderStore.unLockWrite();
		}
	}

	/**
	 * Asks the cloud for the status of a refund without touching the bill. It uses the same suffix
	 * refund id that queryPair uses, so it reports on the refund queryPair started.
	 */
	@Override
	public KickbackPayResult fetchPair(String tableId, String payOrderId) {
		if (isOffline())
			return unknownPayResult();

		ServerOrder tableOrder = findOrder(tableId);
		checkNotFinished(tableOrder);
		PayOrderItem pay = requirePrePay(tableOrder, payOrderId).getPayInfo();
		return cloudPayClient.queryRefund(shopContext.getSet().getHotelId(), pay.getPaySerial(),
				pay.getPaySerialWithSuffix());
	}

	public final boolean isOffline() {
		// Counts as offline either when unsynced changes are pending or when there is no
		// connection.
		return storeStatus.hasChanges() || !storeStatus.isConnected();
	}

	/**
	 * Builds a type-1 prepay. The request time comes from the caller; receive and pay time are
	 * now. The method records a matching net-pay record first (tag 1), then appends the prepay. It
	 * neither locks nor saves, so the caller does both.
	 */
	@Override
	public void recordEvent(ServerOrder tableOrder, double amount,
		long recvTime, int payType, String data, String payOrderId, String payState, String payOrderSerial)
	{
		PayOrder3 pay = new PayOrder3();
		pay.onDeposit(amount);
		pay.setType(1);
		pay.setRequestTime(recvTime);
		long time = Clock.now();
		pay.setRecvTime(time);
		pay.setPayTime(time);
		pay.setPayType(payType);
		pay.setPayData(data);

		PayOrderItem payInfo = new PayOrderItem(payOrderId, payState, payOrderSerial, (short) 1);
		pay.setPayInfo(payInfo);

		applyRule(tableOrder, PayOrder4.fromOrder(pay, (short) 1));
		tableOrder.setPrePays(pay.add(tableOrder.getPrePays(), Integer.MAX_VALUE, pay));
	}

	/**
	 * Gets a pay QR code for a table found through tableManager, not findOrder, so a joined
	 * table's bill is not followed. It requests source 8.
	 */
	@Override
	public ApiResult3 fetchBlock(String tableId, int payType, int money) {
		AppLog.debugFormat("PayServiceImpl", "teRequestGetPayUrl tableName=%s payType=%d money=%d", tableId,
				Integer.valueOf(payType), Integer.valueOf(money));

		OrderInfo6 mTable = tableManager.findItem(tableId);
		if (mTable == null)
			throw new PxException(10081);

		ServerOrder tableOrder = mTable.getTable();
		if (tableOrder == null)
			throw new PxException(10097);

		if (tableOrder.getFinishTime() > 0L) {
			throw new PxException(10110);
		}

		// An unknown pay type produces a message rather than an error. The message tells "not
		// configured" apart from "disabled" by asking whether an enabled method exists for the
		// type.
		PayItem2 mPayType = getPayType(payType);
		if (mPayType == null) {
			ApiResult3 mGetPayUrlResult = new ApiResult3();
			if (payTypeConfig.findEnabledPayMethod(payType) == null) {
				mGetPayUrlResult.setMsg("未配置" + PayItem2.getTypeName(payType) + "支付，请选择其他支付方式");
			} else {
				mGetPayUrlResult.setMsg(PayItem2.getTypeName(payType) + "支付已停用，请选择其他支付方式");
			}
			return mGetPayUrlResult;
		} else if (isOffline()) {
			ApiResult3 mGetPayUrlResult = new ApiResult3();
			mGetPayUrlResult.setMsg("当前为离线状态");
			return mGetPayUrlResult;
		}
		return createPayQrCode(tableOrder, payType, money, 8);
	}

	/**
	 * Same flow as fetchBlock, except that the bill is looked up directly by bill id and the QR
	 * code is requested with source 4.
	 */
	@Override
	public ApiResult3 queryTable(String billId, int payType, int money) {
		AppLog.debugFormat("PayServiceImpl", "getPayUrl %s %d %d", billId, Integer.valueOf(payType),
				Integer.valueOf(money));

		ServerOrder order = orderStore.findByBillId(billId);
		if (order == null)
			throw new PxException(10097);

		if (order.getFinishTime() > 0L) {
			throw new PxException(10110);
		}

		PayItem2 mPayType = getPayType(payType);
		if (mPayType == null) {
			ApiResult3 mGetPayUrlResult = new ApiResult3();
			if (payTypeConfig.findEnabledPayMethod(payType) == null) {
				mGetPayUrlResult.setMsg("未配置" + PayItem2.getTypeName(payType) + "支付，请选择其他支付方式");
			} else {
				mGetPayUrlResult.setMsg(PayItem2.getTypeName(payType) + "支付已停用，请选择其他支付方式");
			}
			return mGetPayUrlResult;
		} else if (isOffline()) {
			ApiResult3 mGetPayUrlResult = new ApiResult3();
			mGetPayUrlResult.setMsg("当前为离线状态");
			return mGetPayUrlResult;
		}
		return createPayQrCode(order, payType, money, 4);
	}

	/**
	 * Queries the cloud for a partial refund and books it when it succeeded. Any other result goes
	 * to handleRevokeResult.
	 */
	@Override
	public KickbackPayResult queryByName(String tableId, String payOrderId, String outTradeNo) {
		if (isOffline()) {
			return unknownPayResult();
		}
		ServerOrder tableOrder = findOrder(tableId);
		checkNotFinished(tableOrder);
		PayOrder3 mPrePay = findPrePayOrThrow(tableOrder, payOrderId);
		PayOrderItem pay = mPrePay.getPayInfo();
		String paySerial = pay.getPaySerial();
		String payTradeNo = "";
		// The trade number is the order id of the first net-pay record whose pay order id equals
		// the prepay serial. If there is none, it stays empty.
		if (tableOrder.getNetPayRecords() != null) {
			for (PayOrder4 record : tableOrder.getNetPayRecords()) {
				if (record.getPayOrderId().equals(paySerial)) {
					payTradeNo = record.getOrderId();
					break;
				}
			}
		}
		// The time is captured before the cloud call, so the booking uses the moment of the query,
		// not of the reply.
		long now = Clock.now();
		KickbackPayResult ret = cloudPayClient.queryPartialRefund(shopContext.getSet().getHotelId(), paySerial,
				payTradeNo, outTradeNo);
		// Two replies count as success: code 1000 with refund status TRADE_SUCCESS, or code 1022
		// carrying a positive refund fee. The six-argument refundOnline then books it once, keyed
		// by payOrderId.
		if ((ret.getCode() == 1000 && "TRADE_SUCCESS".equals(ret.getRefundStatus()))
				|| (ret.getCode() == 1022 && ret.getRefundFee() > 0)) {
			refundOnline(tableOrder, ret, now, mPrePay, payTradeNo, payOrderId);
		} else {
			handleRevokeResult(ret, pay, tableOrder, payTradeNo, now, mPrePay.getPayType());
		}
		return ret;
	}

	public final void checkNotFinished(ServerOrder tableOrder) {
		if (tableOrder.getFinishTime() > 0L)
			throw new PxException(10110);
	}

	/** 必须存在 */
	public final PayOrder3 findPrePayOrThrow(ServerOrder tableOrder, String payOrderId) {
		// The cancel list is checked before the prepay, so a serial present in both lists yields
		// 10289. A serial in neither list yields 10288.
		PayOrder3 mPrePay = findPrePay(tableOrder, payOrderId);
		PayOrderItem mCancelPay = findCancelPay(tableOrder, payOrderId);
		if (mCancelPay != null)
			throw new PxException(10289);
		if (mPrePay == null)
			throw new PxException(10288);
		return mPrePay;
	}

	/** 找不到预付款时，按是否已退款给出不同错误 */
	public final PayOrder3 requirePrePay(ServerOrder tableOrder, String payOrderId) {
		// The cancel list is consulted only when no prepay matches. For example, a serial already
		// moved to cancel pays gives 10289, and a serial in neither list gives 10288.
		PayOrder3 mPrePay = findPrePay(tableOrder, payOrderId);
		if (mPrePay == null) {
			int errorCode = findCancelPay(tableOrder, payOrderId) == null ? 10288 : 10289;
			throw new PxException(errorCode);
		}
		return mPrePay;
	}

	/**
	 * A net-pay record (tag 1) is added only for non-null prepays of a prepaid pay type that have
	 * pay info with a non-empty serial. All others are skipped silently.
	 */
	@Override
	public void applyRules(ServerOrder tableOrder, PayOrder3... advancePays) {
		for (PayOrder3 pay : advancePays) {
			if (pay != null && pay.getPayInfo() != null &&
					PayItem2.isPrepaidRtype(pay.getPayType()) &&
					TextUtils2.isNotEmpty(pay.getPayInfo().getPaySerial())) {
				applyRule(tableOrder, PayOrder4.fromOrder(pay, (short) 1));
			}
		}
	}

	public final PayOrder3 findPrePay(ServerOrder tableOrder, String payOrderId) {
		// Returns the first prepay whose pay-info serial equals payOrderId. payOrderId must not be
		// null, because equals is called on it.
		PayOrder3[] prePays = tableOrder.getPrePays();
		if (prePays != null) {
			for(PayOrder3 pay : prePays) {
				if (pay != null && pay.getPayInfo() != null) {
					if (payOrderId.equals(pay.getPayInfo().getPaySerial())) {
						return pay;
					}
				}
			}
		}
		return null;
	}

	public final PayOrderItem findCancelPay(ServerOrder tableOrder, String refundId) {
		// Returns the first cancel entry whose serial equals refundId, or null when the list is
		// absent or has no match.
		PayOrderItem[] cancelPays = tableOrder.getCancelPays();
		if (cancelPays != null) {
			for (PayOrderItem item : cancelPays) {
				if (item != null && refundId.equals(item.getPaySerial())){
					return item;
				}
			}
		}
		return null;
	}

	/** 更新同一退款流水前缀下的全部退款项，返回其中的负金额项 */
	public final PayOrderItem findCancelPayBySerial(ServerOrder tableOrder, String refundId,
			short cancelState, short cancelType) {
		// Every cancel entry whose serial starts with the refund id's prefix gets the new state
		// and tag. The prefix is the text before the last underscore: for "B_99_x7" it is "B_99".
		// The last matching entry with negative money is returned.
		PayOrderItem[] cancelPays = tableOrder.getCancelPays();
		PayOrderItem realPayItem = null;
		if (cancelPays != null) {
			// A refundId without an underscore makes lastIndexOf return -1, and substring then
			// throws. This happens only when cancel pays exist.
			String cancelSerial = refundId.substring(0, refundId.lastIndexOf("_"));
			for (PayOrderItem item : cancelPays) {
				if (item != null && item.getPaySerial().startsWith(cancelSerial)){
					item.setCancelState(cancelState);
					item.setPayTag(cancelType);
					if (item.getMoney() < 0.0) {
						realPayItem = item;
					}
				}
			}
		}
		return realPayItem;
	}

	public final PayOrder3 findPrePayByType(ServerOrder tableOrder, String refundId, int orderType) {
		// Like findPrePay, but a prepay matches only if its type equals orderType.
		PayOrder3[] prePays = tableOrder.getPrePays();
		if (prePays != null) {
			for(PayOrder3 pay : prePays) {
				if (pay != null && pay.getType() == orderType) {
					PayOrderItem payItem = pay.getPayInfo();
					if (payItem != null) {
						if (refundId.equals(payItem.getPaySerial())) {
							return pay;
						}
					}
				}
			}
		}
		return null;
	}

	public final PayOrder4 findNetPayRecord(ServerOrder tableOrder, String payOrderId, int fee) {
		PayOrder4[] netPayRecords = tableOrder.getNetPayRecords();
		if (netPayRecords != null) {
			for (PayOrder4 record : netPayRecords) {
				// Both tests require the order id to match, so the first record with a matching
				// order id is returned whatever its fee.
				if (record != null && fee == record.getMoney() && payOrderId.equals(record.getOrderId())) {
					return record;
				}
				if (record != null && payOrderId.equals(record.getOrderId())) {
					return record;
				}
			}
		}
		return null;
	}

	public final PayOrderItem copyCancelPay(PayOrderItem cp, String refundId, String billNo) {
		// Clones the pay item and gives onDeposit the negated original amount. It stamps the
		// current operators and sets the refund serial and settlement bill number, giving the
		// negative half of a refund pair.
		OperationLogEntry opInfo = buildOperationLogEntry();
		PayOrderItem cancelPay = cp.copy();
		cancelPay.onDeposit(-cp.getMoney());
		cancelPay.setOpInfo(opInfo);
		cancelPay.setPaySerial(refundId);
		cancelPay.setTradeSerialNo(billNo);
		return cancelPay;
	}

	public final PayOrderItem copyCancelPay(PayOrderItem cp, String refundId, String billNo, double amount) {
		// Same as the three-argument form, but the negative side is the given amount rather than
		// the item's full money.
		OperationLogEntry opInfo = buildOperationLogEntry();
		PayOrderItem cancelPay = cp.copy();
		cancelPay.onDeposit(-amount);
		cancelPay.setOpInfo(opInfo);
		cancelPay.setPaySerial(refundId);
		cancelPay.setTradeSerialNo(billNo);
		return cancelPay;
	}

	/** 关闭支付成功后处理账簿 */
	public final void movePrePayToCancelPay(ServerOrder tableOrder, PayOrder3 mPrePay,
		String refundId, String billNo, short cancelState, short cancelType, long kickbackTime)
	{
		// Books a completed full refund. It returns early when the prepay has no pay info.
		// Otherwise it either makes the first booking or corrects an earlier one, and it appends a
		// negative net-pay record for the full money unless it returned early.
		PayOrderItem pay = mPrePay.getPayInfo();
		if (pay == null) {
			AppLog.debugFormat("PayServiceImpl", "movePrePayToCancelPay pay==null");
			return;
		}

		// The lookup result only triggers a warning; booking continues even when the prepay is no
		// longer in the list.
		PayOrder3 findPrePay = findPrePay(tableOrder, pay.getPaySerial());
		if (findPrePay == null) {
			AppLog.warnFormat("PayServiceImpl", "movePrePayToCancelPay mPrePay==null cancelState = %d",
					pay.getCancelState());
		}
		// A cancel state of 3 or less means no refund has been booked yet. The prepay is removed,
		// and the original item plus its negative copy are appended together to cancelPays.
		if (pay.getCancelState() <= 3) {
			pay.setCancelState(cancelState);
			PayOrderItem mCancelPay = copyCancelPay(pay, refundId, billNo);
			mCancelPay.setPayTag(cancelType);
			tableOrder.setPrePays(PayOrder3.EMPTY.del(tableOrder.getPrePays(), mPrePay));
			tableOrder.setCancelPays(PayOrderItem.EMPTY.mergeArray(tableOrder.getCancelPays(), new PayOrderItem[] { pay, mCancelPay }));
		} else {
			AppLog.infoFormat("PayServiceImpl", "movePrePayToCancelPay skip pay=%s oldState=%d newState=%d",
					mPrePay, Short.valueOf(pay.getCancelState()), Short.valueOf(cancelState));
			if (cancelState != 4 || pay.getCancelState() == cancelState) {
				AppLog.infoFormat("PayServiceImpl", "%s netPay have sys cancel skip addPayRecord", mPrePay);
				return;
			}
			pay.setCancelState(cancelState);
			PayOrderItem payCancel = findCancelPay(tableOrder, refundId);
			if (payCancel == null) {
				AppLog.error("PayServiceImpl", "not find cancelPay cancelSerial = %s", refundId);
			} else {
				payCancel.setPayTag(cancelType); // 修正支付类型标签
				payCancel.setTradeSerialNo(billNo); // 修正结算流水号
			}
		}
		PayOrder4 kickbackRecord = new PayOrder4(kickbackTime, -pay.getMoney(),
				(short) mPrePay.getPayType(), cancelType, refundId, billNo);
		kickbackRecord.withPayOrderId(pay.getPaySerial());
		applyRule(tableOrder, kickbackRecord);
	}

	/** 部分退款成功后处理账簿，预付款保留剩余金额 */
	public final void movePrePayToCancelPay(ServerOrder tableOrder, PayOrder3 mPrePay,
		String refundId, String billNo, short cancelState, short cancelType, long kickbackTime, double amount)
	{
		// Books a completed partial refund. The prepay stays in the list with reduced money, and a
		// negative net-pay record for exactly the refunded amount is appended unless the method
		// returned early.
		PayOrderItem pay = mPrePay.getPayInfo();
		if (pay == null) {
			AppLog.debugFormat("PayServiceImpl", "movePrePayToCancelPay pay==null");
			return;
		}

		PayOrder3 findPrePay = findPrePay(tableOrder, pay.getPaySerial());
		if (findPrePay == null) {
			AppLog.warnFormat("PayServiceImpl", "movePrePayToCancelPay mPrePay==null cancelState = %d",
					pay.getCancelState());
		}
		// The state and tag go on the original pay item, which is archived in cancelPays. The
		// prepay itself gets a fresh copy.
		if (pay.getCancelState() <= 3) {
			pay.setCancelState(cancelState);
			pay.setPayTag(cancelType);
			PayOrderItem mCancelPay = copyCancelPay(pay, refundId, billNo, amount);
			PayOrder3[] prePays = tableOrder.getPrePays();
			if (prePays != null) {
				for (PayOrder3 item : prePays) {
					// Matching is by object identity, so only the very prepay object passed in is
					// reduced.
					if (item == mPrePay) {
						// Remaining money is prepay money minus amount: a 50.00 prepay refunded
						// 20.00 keeps 30.00. Outside manual confirmation (state 5), the copy goes
						// back to state 0, so the remainder can be refunded again.
						item.onDeposit(mPrePay.getMoney() - amount);
						PayOrderItem remainPay = pay.copy();
						remainPay.onDeposit(item.getMoney());
						if (cancelState != 5) {
							remainPay.setCancelState((short) 0);
						}
						item.setPayInfo(remainPay);
					}
				}
			}
			tableOrder.setCancelPays(PayOrderItem.EMPTY.mergeArray(tableOrder.getCancelPays(), new PayOrderItem[] { pay, mCancelPay }));
		} else {
			AppLog.infoFormat("PayServiceImpl", "movePrePayToCancelPay skip pay=%s oldState=%d newState=%d",
					mPrePay, Short.valueOf(pay.getCancelState()), Short.valueOf(cancelState));
			// On a repeated booking to state 4, the original item is reset to 0 and every cancel
			// entry in the same serial series is updated. The negative entry found then takes the
			// final refund id and bill number.
			if (cancelState != 4 || pay.getCancelState() == cancelState) {
				AppLog.infoFormat("PayServiceImpl", "%s netPay have sys cancel skip addPayRecord", mPrePay);
				return;
			}
			pay.setCancelState((short) 0);
			pay.setPayTag(cancelType);
			PayOrderItem payCancel = findCancelPayBySerial(tableOrder, refundId, cancelState, cancelType);
			if (payCancel == null) {
				AppLog.error("PayServiceImpl", "not find cancelPay cancelSerial = %s", refundId);
			} else {
				payCancel.setPaySerial(refundId);
				payCancel.setTradeSerialNo(billNo);
			}
		}
		PayOrder4 kickbackRecord = new PayOrder4(kickbackTime, -amount,
				(short) mPrePay.getPayType(), cancelType, refundId, billNo);
		kickbackRecord.withPayOrderId(pay.getPaySerial());
		applyRule(tableOrder, kickbackRecord);
	}

	/** 在线退款成功后处理账簿 */
	public final void refundOnline(ServerOrder tableOrder, KickbackPayResult result, long kickbackTime, PayOrder3 mPrePay,
			String refundId)
	{
		// Books a successful full refund under the write lock, with state 4, tag 1 and the cloud's
		// trade serial as bill number. A bill finished meanwhile is logged and rejected with
		// 10110, after the cloud has already refunded.
		orderStore.lockWrite();
		try {
			if (tableOrder.getFinishTime() > 0L) {
				AppLog.error("PayServiceImpl", "%s 退款成功，账单已结账 ret=%s", tableOrder.getBillId(), result);
				throw new PxException(10110);
			}

			ServerOrder oldTableOrder = tableOrder.copy();
			movePrePayToCancelPay(tableOrder, mPrePay, refundId,
					result.getTradeSerialNo(), (short) 4, (short) 1, kickbackTime);
			orderStore.saveOrder(tableOrder);
			orderStore.getCallback().displayWithExtra("在线支付退款", oldTableOrder, tableOrder);

			tableNotifier.setPayData(5, tableOrder.getTable());
			if (tableOrder.isJoinTable())
				tableNotifier.setOrderData(5, tableOrder);
		} finally {
			orderStore.unLockWrite();
		}
	}

	/** 部分退款成功后处理账簿，已记录过的退款不再重复处理 */
	public final void refundOnline(ServerOrder tableOrder, KickbackPayResult result, long kickbackTime, PayOrder3 mPrePay,
			String refundId, String payOrderId)
	{
		// Books a successful partial refund under the write lock. It does nothing when any cancel
		// entry already carries serial payOrderId, so repeated success replies for the same refund
		// are not booked twice.
		orderStore.lockWrite();
		try {
			if (tableOrder.getFinishTime() > 0L) {
				AppLog.error("PayServiceImpl", "%s 退款成功，账单已结账 ret=%s", tableOrder.getBillId(), result);
				throw new PxException(10110);
			}

			PayOrderItem[] cancelPays = tableOrder.getCancelPays();
			boolean refunded = false;
			if (ArrayUtils3.isNotEmptyArray(cancelPays)) {
				for (PayOrderItem cancelPay : cancelPays) {
					if (payOrderId.equals(cancelPay.getPaySerial())) {
						refunded = true;
						break;
					}
				}
			}
			if (!refunded) {
				// The cloud reports the fee in cents: 1999 becomes 19.99.
				double amount = centsToYuan((long) result.getRefundFee());
				ServerOrder oldTableOrder = tableOrder.copy();
				movePrePayToCancelPay(tableOrder, mPrePay, refundId,
						result.getTradeSerialNo(), (short) 4, (short) 1, kickbackTime, amount);
				orderStore.saveOrder(tableOrder);
				orderStore.getCallback().displayWithExtra("在线支付退款", oldTableOrder, tableOrder);

				tableNotifier.setPayData(5, tableOrder.getTable());
				if (tableOrder.isJoinTable())
					tableNotifier.setOrderData(5, tableOrder);
			}
		} finally {
			orderStore.unLockWrite();
		}
	}

	/**
	 * Manual confirmation of a partial refund. refundFee is in cents. The refund id is the nonce
	 * form of the serial, and the booking uses state 5 and tag 3 under the write lock.
	 * findPrePayOrThrow refuses serials already in cancel pays.
	 */
	@Override
	public void storeTimedEntry(String tableId, String payOrderId, long refundFee) {
		orderStore.lockWrite();
		try {
			ServerOrder tableOrder = findOrder(tableId);
			checkNotFinished(tableOrder);
			PayOrder3 mPrePay = findPrePayOrThrow(tableOrder, payOrderId);
			ServerOrder oldTableOrder = tableOrder.copy();
			double amount = centsToYuan(refundFee);
			movePrePayToCancelPay(tableOrder, mPrePay, mPrePay.getPayInfo().getPaySerialWithNonce(), "",
					(short) 5, (short) 3, Clock.now(), amount);
			orderStore.saveOrder(tableOrder);
			orderStore.getCallback().displayWithExtra("手动确认在线支付退款", oldTableOrder, tableOrder);

			tableNotifier.setPayData(5, tableOrder.getTable());
			if (tableOrder.isJoinTable())
				tableNotifier.setOrderData(5, tableOrder);
		} finally {
			orderStore.unLockWrite();
		}
	}

	/**
	 * Requests a full refund from the cloud and books or records the outcome.
	 */
	@Override
	public KickbackPayResult queryPair(String tableId, String payOrderId) {
		if (isOffline()) {
			return unknownPayResult();
		}
		ServerOrder tableOrder = findOrder(tableId);
		checkNotFinished(tableOrder);
		PayOrder3 mPrePay = requirePrePay(tableOrder, payOrderId);
		PayOrderItem pay = mPrePay.getPayInfo();
		String refundId = pay.getPaySerialWithSuffix();
		long time = Clock.now();
		// The state is raised to 1 before the call unless already higher. It is not saved here,
		// and it returns to 0 when the call fails without the error flag.
		if (pay.getCancelState() < 1) {
			pay.setCancelState((short) 1);
		}
		KickbackPayResult ret = cloudPayClient.refund(shopContext.getSet().getHotelId(), pay.getPaySerial(), refundId);
		// The error flag is read from the first reply, before a possible replacement by the query
		// result below.
		boolean hasError = ret.isEnabled();
		// A 1022 reply without a trade serial is re-queried, and the query reply is used only if
		// it carries a serial.
		if (ret.getCode() == 1022 && TextUtils2.isNullOrEmpty(ret.getTradeSerialNo())) {
			KickbackPayResult queryRet = cloudPayClient.queryRefund(shopContext.getSet().getHotelId(),
					pay.getPaySerial(), refundId);
			if (TextUtils2.isNotEmpty(queryRet.getTradeSerialNo())) {
				ret = queryRet;
			}
		}
		// Both 1000 and 1022 are treated as success and booked. Other codes go to
		// handleCancelPayResult only when the error flag was set.
		if (ret.getCode() != 1000 && ret.getCode() != 1022) {
			if (hasError) {
				handleCancelPayResult(ret, pay, tableOrder, refundId, time, mPrePay.getPayType());
			} else if (pay.getCancelState() == 1) {
				pay.setCancelState((short) 0);
			}
		} else {
			refundOnline(tableOrder, ret, time, mPrePay, refundId);
		}
		return ret;
	}

	@Override
	public KickbackPayResult queryTimed(String tableId, String payOrderId, long kickbackTime,
										 boolean isQueryResult, String outTradeNo) {
		if (isOffline()) {
			return unknownPayResult();
		}
		ServerOrder tableOrder = findOrder(tableId);
		checkNotFinished(tableOrder);
		PayOrder3 mPrePay = findPrePayOrThrow(tableOrder, payOrderId);
		PayOrderItem pay = mPrePay.getPayInfo();
		OperationLogEntry operatorInfo = pay.getOpInfo();
		String operatorId = operatorInfo == null ? "" : operatorInfo.getPrivilegeId();
		String refundId = pay.getPaySerialWithNonce();
		long time = Clock.now();
		if (pay.getCancelState() < 1) {
			pay.setCancelState((short) 1);
		}
		KickbackPayResult ret = cloudPayClient.refundAll(shopContext.getSet().getHotelId(), pay.getPaySerial(),
				refundId, kickbackTime, isQueryResult, operatorId, outTradeNo);
		boolean hasError = ret.isEnabled();

		// 部分退款未返回退款金额时，查询实际退款结果
		if (ret.getCode() == 1022 && ret.getRefundFee() < 1) {
			KickbackPayResult partRet = cloudPayClient.queryPartialRefund(shopContext.getSet().getHotelId(),
					pay.getPaySerial(), refundId, outTradeNo);
			if (partRet.getRefundFee() > 0) {
				ret = partRet;
			}
		}
		if (ret.getCode() != 1000 && ret.getCode() != 1022) {
			if (hasError) {
				handleRevokeResult(ret, pay, tableOrder, refundId, time, mPrePay.getPayType());
			} else if (pay.getCancelState() == 1) {
				pay.setCancelState((short) 0);
			}
		} else {
			// Passing payOrderId lets refundOnline skip a refund already in cancel pays.
			refundOnline(tableOrder, ret, time, mPrePay, refundId, payOrderId);
		}
		return ret;
	}

	/** 退款失败后的处理账簿 */
	public final void handleCancelPayResult(KickbackPayResult ret, PayOrderItem pay, ServerOrder tableOrder,
		String refundId, long kickbackTime, int payType) {
		// Updates the bill after a failed full refund. Codes 1000, 80000 and 80002 change nothing.
		// Codes 1076 and 80001 set state 2 and add a negative net-pay record with tag 4; this
		// happens only when the state is below 2 or equals 3. Any other code sets state 3 unless
		// it is already 3, 4 or 5. Example: state 1 with an unlisted code becomes 3; a later 1076
		// turns it into 2 with the record.
		int code = ret.getCode();
		if (code != 1000) {
			if (code != 1076) {
				switch (code) {
					case 80000:
					case 80002:
						return;
					case 80001:
						break;
					default:
						orderStore.lockWrite();
						try {
							if (pay.getCancelState() != 3 && pay.getCancelState() != 4 && pay.getCancelState() != 5) {
								pay.setCancelState((short) 3);
								orderStore.saveOrder(tableOrder);
							}
						} finally {
							orderStore.unLockWrite();
						}
						return;
				}
			}
			orderStore.lockWrite();
			try {
				if (pay.getCancelState() < 2 || pay.getCancelState() == 3) {
					pay.setCancelState((short) 2);
					PayOrder4 record = new PayOrder4(kickbackTime, -pay.getMoney(), (short) payType, (short) 4, refundId, "");
					record.withPayOrderId(pay.getPaySerial());
					applyRule(tableOrder, record);
					orderStore.saveOrder(tableOrder);
				}
			} finally {
				orderStore.unLockWrite();
			}
		}
	}

	/** 部分退款或退款查询失败后的处理账簿 */
	public final void handleRevokeResult(KickbackPayResult ret, PayOrderItem pay, ServerOrder tableOrder,
		String refundId, long kickbackTime, int payType) {
		// Same rules as handleCancelPayResult, with two differences: code 5000 joins 1076 and
		// 80001, and the net-pay record carries amount 0 instead of the negated money.
		int code = ret.getCode();
		if (code != 1000) {
			if (code != 1076 && code != 5000) {
				switch (code) {
					case 80000:
					case 80002:
						return;
					case 80001:
						break;
					default:
						orderStore.lockWrite();
						try {
							if (pay.getCancelState() != 3 && pay.getCancelState() != 4 && pay.getCancelState() != 5) {
								pay.setCancelState((short) 3);
								orderStore.saveOrder(tableOrder);
							}
						} finally {
							orderStore.unLockWrite();
						}
						return;
				}
			}
			orderStore.lockWrite();
			try {
				if (pay.getCancelState() < 2 || pay.getCancelState() == 3) {
					pay.setCancelState((short) 2);
					PayOrder4 record = new PayOrder4(kickbackTime, 0, (short) payType, (short) 4, refundId, "");
					record.withPayOrderId(pay.getPaySerial());
					applyRule(tableOrder, record);
					orderStore.saveOrder(tableOrder);
				}
			} finally {
				orderStore.unLockWrite();
			}
		}
	}

	/**
	 * Scan pay that is not tied to a table bill. The caller's order id is the out-trade number,
	 * and '+' in the restaurant name becomes a full-width plus. Sending with isAndroid false and a
	 * null serial means that, when the shop's getKickbackTest setting is on, the synthesized
	 * result has no trade serial unless the cache provides one.
	 */
	public final KickbackPayResult queryPair(String orderId, String payCode, int totalFee, int source) {
		PosPayRequest request = new PosPayRequest();
		request.setAuthCode(payCode);
		request.setBody(shopContext.getRestaurantName().replace('+', '＋'));
		request.setOutTradeNo(orderId);
		request.setTotalFee(totalFee);
		request.setHotelId(shopContext.getSet().getHotelId());
		request.setSource(source);
		return sendPayRequest(false, request, null, null);
	}

	public final void fillKickbackResult(KickbackPayResult ret, String outTradeNo) {
		// Copies the cached sub type onto the result. The cached trade serial is used only when
		// the result lacks one.
		synchronized (kickbackResults) {
			KickbackPayResult quickResult = kickbackResults.get(outTradeNo);
			if (quickResult != null) {
				ret.setSubType(quickResult.getSubType());
				if (TextUtils2.isNullOrEmpty(ret.getTradeSerialNo())) {
					ret.setTradeSerialNo(quickResult.getTradeSerialNo());
				}
			}
		}
	}

	/**
	 * Drops cache entries whose timestamp is older than now minus kickbackTimeout.
	 */
	public void clearExpiredKickbackResults() {
		synchronized (kickbackResults) {
			if (kickbackResults.isEmpty()) return;
			AppLog.debugFormat("PayServiceImpl", "pre clear timeOut KickbackPayResult size=%d",
					Integer.valueOf(kickbackResults.size()));
			// Keys are collected first and removed after the loop, so the map is not changed while
			// its iterator is running.
			StringList timeoutKeys = new StringList();
			Iterator<Map.Entry<String, KickbackPayResult>> iterator = kickbackResults.entrySet().iterator();
			// With nowMillis 10,000,000 the cutoff is 6,400,000, and entries stamped before it are
			// removed.
			long now = Clock.nowMillis() - kickbackTimeout;
			while (iterator.hasNext()) {
				Map.Entry<String, KickbackPayResult> item = iterator.next();
				if (item.getValue().getTimestamp() < now) {
					timeoutKeys.add(item.getKey());
				}
			}
			for (int i = 0; i < timeoutKeys.getSize(); i++) {
				kickbackResults.remove(timeoutKeys.get(i));
			}
			AppLog.debugFormat("PayServiceImpl", "end clear timeOut KickbackPayResult size=%d",
					Integer.valueOf(kickbackResults.size()));
		}
	}

	/**
	 * Charges a customer's pay code against a bill and records the outcome on the bill.
	 */
	public final KickbackPayResult doScanPay(ServerOrder tableOrder, String payCode, int payType,
										int totalFee, boolean isAndroid, String realOutTradeNo, String tradeSerialNo, int source) {
		long time = Clock.now();
		PosPayRequest request = new PosPayRequest();
		request.setAuthCode(payCode);
		// Snack mode uses the restaurant name as the description. Otherwise it names either the
		// joined bill or the table with its bill id.
		request.setBody((shopContext.getSet().getSnack() ? shopContext.getRestaurantName()
				: tableOrder.isJoinTable() ? "联台账单结账" + tableOrder.getBillId()
				: "餐台" + tableOrder.getTableName() + "结账" + tableOrder.getBillId()).replace('+', '＋'));
		String timeText = String.valueOf(time);
		// The out-trade number is billId_openTime_plus the last four digits of the current time:
		// time 1234567 gives suffix "4567". createPayQrCode uses the same format, and queryBlock
		// splits it.
		request.setOutTradeNo(tableOrder.getBillId() + "_" + tableOrder.getOpenTime() + "_" + timeText.substring(timeText.length() - 4));
		request.setTotalFee(totalFee);
		request.setHotelId(shopContext.getSet().getHotelId());
		request.setSource(source);
		KickbackPayResult ret = sendPayRequest(isAndroid, request, tradeSerialNo, realOutTradeNo);
		if (ret.getCode() == 1000) {
			handleScanPaySuccess(tableOrder, request, ret, time, payType);
		} else {
			// A reply without a message gets the default "payment result unknown" text before it
			// is handled.
			if (TextUtils2.isNullOrEmpty(ret.getMsg())) {
				ret.setMsg("支付结果未知 ：请到易点单移动支付账单核对。若无对应账单，请再次扫码支付一次，上次支付金额会自动退回给顾客。");
			}
			handleScanPayResult(tableOrder, request, ret, time, payType);
		}
		return ret;
	}

	public final void handleScanPaySuccess(ServerOrder tableOrder, PosPayRequest request, KickbackPayResult quickPayResult,
									  long time, int payType) {
		// A finished bill is only logged, so the payment is not recorded on it.
		if (tableOrder.getFinishTime() > 0L) {
			AppLog.debugFormat("PayServiceImpl", "扫码支付成功，账单已结账");
		} else {
			ServerOrder oldTableOrder = tableOrder.copy();
			double totalFee = request.getTotalFee();
			// The fee is passed in yuan (totalFee / 100.0). The out-trade number becomes the pay
			// serial, and the cloud's trade serial and sub type fill the other pay-info fields.
			recordEvent(tableOrder, totalFee / 100.0, time, payType, request.toString(), request.getOutTradeNo(),
					quickPayResult.getTradeSerialNo(), quickPayResult.getSubType());
			ProductInfo2 joinTableInfo = tableOrder.getJoinTableInfo();
			// For a joined table, the join info is flagged as having an online payment and a
			// 302/14 notice is sent. Plain tables get a code-14 pay-data update.
			if (joinTableInfo != null) {
				joinTableInfo.setHaveNetPay(true);
				orderStore.saveOrder(tableOrder);
				tableNotifier.onItemRemoved(302, 14, tableOrder.getJoinTableInfo());
			} else {
				orderStore.saveOrder(tableOrder);
				tableNotifier.setPayData(14, tableOrder.getTable());
			}
			orderStore.getCallback().displayWithExtra("扫码支付成功", oldTableOrder, tableOrder);
		}
	}

	public final void handleScanPayResult(ServerOrder tableOrder, PosPayRequest request, KickbackPayResult quickPayResult,
									 long time, int payType) {
		if (tableOrder.getFinishTime() > 0L) {
			AppLog.debugFormat("PayServiceImpl", "扫码支付失败，账单已结账");
		} else if (quickPayResult.isEnabled()) {
			String outTradeNo = request.getOutTradeNo();
			quickPayResult.setTimestamp(Clock.nowMillis());
			synchronized (kickbackResults) {
				kickbackResults.put(request.getOutTradeNo(), quickPayResult);
			}
			String paySerial = quickPayResult.getTradeSerialNo();
			ServerOrder oldTableOrder = tableOrder.copy();
			PayOrder4 payRecord = new PayOrder4(time, request.getTotalFee(),
					(short) payType, (short) 4, outTradeNo, paySerial);
			applyRule(tableOrder, payRecord);
			orderStore.saveOrder(tableOrder);
			orderStore.getCallback().displayWithExtra("扫码支付未知结果", oldTableOrder, tableOrder);
		}
	}

	@Override
	public KickbackPayResult queryItem(String billId, int totalFee, String payCode, int source) {
		if (isOffline())
			return unknownPayResult();

		int rtype = PayAuthCodeRule.detectChannel(payCode);
		KickbackPayResult result;
		if (rtype == 0) { // 条码不合法
			result = new KickbackPayResult();
			result.setMsg("支付失败：付款码格式不正确,请顾客出示正确的付款码。");
		} else if (payTypeConfig.findPayMethodByType(rtype) == null) {
			result = new KickbackPayResult();
			if (payTypeConfig.findEnabledPayMethod(rtype) == null) {
				result.setMsg("支付失败：未开通在线支付方式，请选择其他支付方式。");
			} else {
				result.setMsg("支付失败：在线支付方式已停用，请选择其他支付方式。");
			}
		} else {
			result = queryPair(billId, payCode, totalFee, source);
		}
		return result;
	}

	@Override
	public KickbackPayResult queryItemDetail(String tableId, int totalFee, String payCode,
											 boolean isAndroid, String realOutTradeNo,
											 String tradeSerialNo, int source) {
		ServerOrder tableOrder = findOrder(tableId);
		// The finished-bill check comes before the offline check, so a finished bill throws even
		// while offline.
		if (tableOrder.getFinishTime() > 0L) {
			throw new PxException(10110);
		}
		if (isOffline())
			return unknownPayResult();

		int rtype = PayAuthCodeRule.detectChannel(payCode);
		KickbackPayResult result;
		if (rtype == 0) { // 条码不合法
			result = new KickbackPayResult();
			result.setMsg("支付失败：付款码格式不正确，请顾客出示正确的付款码。");
		} else if (getPayType(rtype) == null) {
			result = new KickbackPayResult();
			if (payTypeConfig.findEnabledPayMethod(rtype) == null) {
				result.setMsg("支付失败：未开通在线支付方式，请选择其他支付方式。");
			} else {
				result.setMsg("支付失败：在线支付方式已停用，请选择其他支付方式。");
			}
		} else {
			result = doScanPay(tableOrder, payCode, rtype, totalFee, isAndroid, realOutTradeNo, tradeSerialNo, source);
		}
		return result;
	}

	@Override
	public IntTriple queryBlock(String payOrderId, int totalFee, int payType) {
		// first: pay state (1 paid), second: pay type, third: amount in cents
		IntTriple result = new IntTriple();
		result.setFirstValue(0);
		// Expects an id such as "B1_1700_4567": the bill id comes first, and the open time is
		// parsed from the leading digits of the second part. Ids with fewer than three parts
		// return with state 0 and nothing else set.
		String[] parts = payOrderId.split("_");
		if (parts.length > 2) {
			String billId = parts[0];
			long openTime = NumericUtils.parseLeadingLong(parts[1]);
			ServerOrder tableOrder = orderStore.findByBillId(billId);
			// A bill not in the live store is looked up in history by bill id and open time.
			if (tableOrder == null) {
				tableOrder = cloudOrderClient.getHistoryOrderManager().findOrderByBillAndTime(billId, openTime);
			}
			if (tableOrder != null) {
				// A matching type-8 prepay means paid. Its pay type is reported first and then
				// overwritten in memory with the pay method's rtype; this change is not saved.
				PayOrder3 pay = findPrePayByType(tableOrder, payOrderId, 8);
				if (pay != null) {
					result.setFirstValue(1);
					result.setThirdValue((int) MoneyUtils.toCents(pay.getMoney()));
					result.setSecondValue(pay.getPayType());
					PayOrderItem payInfo = pay.getPayInfo();
					if (payInfo != null && payInfo.getPayMethod() != null) {
						pay.setPayType(payInfo.getPayMethod().getRtype());
					}
				} else {
					// Without a prepay, a net-pay record still gives the amount and type, while
					// the state stays 0.
					PayOrder4 record = findNetPayRecord(tableOrder, payOrderId, totalFee);
					if (record != null) {
						result.setThirdValue(record.getMoney());
						result.setSecondValue(record.getPayType());
					} else {
						AppLog.warnFormat("PayServiceImpl", "teQueryPayResult not found payRecord payOrderId=%s", payOrderId);
					}
				}
			} else {
				AppLog.error("PayServiceImpl", "not found order billId=%s", billId);
			}
		}
		return result;
	}

	public final double centsToYuan(long price) {
		// Exact decimal division rounded half-up to two places: 1999 gives 19.99, and -5 gives
		// -0.05.
		return new BigDecimal(String.valueOf(price)).divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public final KickbackPayResult sendPayRequest(boolean isAndroid, PosPayRequest request, String tradeSerialNo, String realOutTradeNo) {
		KickbackPayResult result;
		// On Android or with the shop's getKickbackTest setting, no cloud call is made. A 1000
		// result is synthesized with a fixed sub type and the given serial, and the cache may then
		// override the sub type. A non-empty realOutTradeNo replaces the request's trade number.
		if (isAndroid || shopContext.getSet().getKickbackTest()) {
			result = new KickbackPayResult();
			result.setTradeSerialNo(tradeSerialNo);
			result.setSubType("MEITUAN");
			if (TextUtils2.isNotEmpty(realOutTradeNo)) {
				request.setOutTradeNo(realOutTradeNo);
			}
			fillKickbackResult(result, realOutTradeNo);
			result.setCode(1000);
		} else {
			result = cloudPayClient.quickPay(request);
			// The result's data carries the out-trade number the cloud was called with.
			result.setData(request.getOutTradeNo());
		}
		return result;
	}

	public final KickbackPayResult unknownPayResult() {
		KickbackPayResult ret = new KickbackPayResult();
		// Code 80002 is one that the failure handlers ignore, so an offline reply never changes a
		// bill.
		ret.setCode(80002);
		ret.setMsg("支付结果未知：请到易点单移动支付账单核对。若无对应账单，请再次扫码支付一次，上次支付金额会自动退回给顾客。");
		return ret;
	}

	/**
	 * The root user fills the operator id and name. The current user, when present, fills the
	 * privilege id and name, which queryTimed later sends as the operator id.
	 */
	public static OperationLogEntry buildOperationLogEntry() {
		OperationLogEntry opInfo = new OperationLogEntry();
		PrintContext2 runtime = AppRuntime.getContext();
		User rootUser = runtime.getRootNode();
		User normalUser = runtime.getCurrentNode();

		opInfo.setOpTime(Clock.now());
		opInfo.setOpId(rootUser.getNumberId());
		opInfo.setOpName(rootUser.getDisplayName());
		if (normalUser != null) {
			opInfo.setPrivilegeId(normalUser.getNumberId());
			opInfo.setPrivilegeName(normalUser.getDisplayName());
		}
		return opInfo;
	}

	public final ApiResult3 createPayQrCode(ServerOrder tableOrder, int payType, int totalFee, int source) {
		final long hotelId = shopContext.getSet().getHotelId();
		final long now = Clock.now();
		// The trade number follows the same billId_openTime_last-four-digits format as doScanPay,
		// so queryBlock can split it.
		final String outTradeNo = tableOrder.getBillId() + "_" + tableOrder.getOpenTime()
				+ "_" + String.valueOf(now).substring(String.valueOf(now).length() - 4);
		// Label: in snack mode, "serial number" plus the serial id padded to four digits;
		// otherwise the table name, followed by the bill id.
		String tableName = (shopContext.getSet().getSnack() ? "流水号" + NumericUtils.padLeftZeros(tableOrder.getSerialId(), 4) : "餐台" + tableOrder.getTableName())
				+ "结账 " + tableOrder.getBillId();
		// The device id is empty when the runtime has no device settings.
		DevUser pad = AppRuntime.getContext().getSettings();
		ApiResult3 result = cloudPayClient.getPayUrl(hotelId, payType, outTradeNo, tableOrder.getOpenTime(), totalFee, tableName,
				pad == null ? "" : pad.getDevId(), source);
		// The trade number is what a later pay query (queryBlock) looks the payment up by.
		result.setRequestId(outTradeNo);
		// A success on a finished bill is only logged. A failure without a message gets a generic
		// "cloud response error" text.
		if (result.isSuccess()) {
			if (tableOrder.getFinishTime() > 0L) {
				AppLog.debugFormat("PayServiceImpl", "获取支付二维码成功，账单已结账");
			}
		} else if (TextUtils2.isNullOrEmpty(result.getMsg())) {
			result.setMsg("云端响应错误");
		}

		// A retryable reply on an open bill is recorded as a tag-4 net-pay record with the
		// requested fee and saved, keyed by the trade number.
		if (result.isRetryable() && tableOrder.getFinishTime() <= 0L) {
			PayOrder4 payRecord = new PayOrder4(now, totalFee, (short) payType,
					(short) 4, outTradeNo, "");
			applyRule(tableOrder, payRecord);
			orderStore.saveOrder(tableOrder);
		}
		return result;
	}

	public PayItem2 getPayType(int payType) {
		// Falls back to findPayMethod with true when the primary lookup finds nothing.
		PayItem2 paySetting = payTypeConfig.findPayMethodByType(payType);
		if (paySetting == null) {
			return payTypeConfig.findPayMethod(payType, true);
		}
		return paySetting;
	}

	@Override
	public void applyRule(ServerOrder tableOrder, PayOrder4 rule) {
		// A null rule is ignored. A rule without a pay name gets one from its pay type before it
		// is appended to the net-pay records.
		if (rule == null) return ;

		if (TextUtils2.isNullOrEmpty(rule.getPayName())) {
			rule.setPayName(getPayTypeName(rule.getPayType()));
		}
		tableOrder.setNetPayRecords(rule.add(tableOrder.getNetPayRecords(), Integer.MAX_VALUE, rule));
	}

	public final String getPayTypeName(int payType) {
		// Prefers the configured method's name and falls back to the generic type name.
		PayItem2 newPayType = findPayTypeByRtype(payType);
		if (newPayType == null) {
			return PayItem2.getTypeName(payType);
		}
		return newPayType.getName();
	}

	public final PayItem2 findPayTypeByRtype(int rtype) {
		// Linear scan of the configured pay methods, returning the first with the given rtype.
		for (PayItem2 item : payTypeConfig.getPayMethodDB().getDatas()) {
			if (item != null && item.getRtype() == rtype) {
				return item;
			}
		}
		return null;
	}
}
