/*
 * Holds one takeout-platform order as public fields with accessors, and moves it through three
 * encodings. The first is a binary layout with no version. The second is a binary layout keyed by
 * a format number, where later fields appear only above set thresholds. The third is a JSON object
 * in which most money fields travel as whole-cent integers. Each reader fills fields in exactly
 * the order its matching writer emits them, so every read/write pair must change together. When it
 * reads an older format, the code derives the missing values (poiRecvMoney, daySeq, payAmount)
 * from fields it already has. All four read/write methods catch every Throwable and report failure
 * as false or null rather than throwing.
 */
package unnamed;

import java.io.IOException;

/**
 * The type parameter lets the inherited prototype helpers (newObject, newArray, readArray and the
 * like) build and return OutOrderInfo instances without casts.
 */
public class OutOrderInfo extends Saveable2<OutOrderInfo> {

	/**
	 * Old binary formats may carry a pickup-number line at the front of this value; splitPickupNo
	 * moves it out into daySeq.
	 */
	public String name = "";// 收件人
	public String recipientPhone = "";// 收件人联系方式
	public long orderTime = 0;// 下单时间
	public long deliveryTime = 0;// 送达时间
	public String recipientAddress = "";// 收件人地址
	public int distance = 0;// 距离
	public float shippingFee = 0;// 配送费
	public String invoiceTitle = "";// 发票抬头
	public String invoiceType = ""; // 发票类型
	public String orderId = "";// 訂單流水號
	public int state = 0;// 订单状态 pxOrderStatus
	public int onlinePaid = 0;// 支付方式
	public int type = 0;// 外卖平台 wmType
	public String typeName = "";// 外卖平台名称 wmTypeName
	public String sendRequest = "";// 期望送达时间
	public double originAmount = 0;// 餐品总额
	public double reduceFee = 0;// 折扣金额
	public double preSendMoney = 0;// 预计配送费
	public double packageFee = 0;// 包装费
	/**
	 * In JSON this travels under the key "comment". JSON read also splits off any activity text
	 * that follows the activity marker and stores it in activity.
	 */
	public String memo = "";
	public long orderConfirmTime = 0;// 確認訂單時間
	public long startSendTime = 0;// 開始配送時間
	public long finishTime = 0;// 完成訂單時間
	public long orderCancelTime = 0;
	public long requestSendTime = 0;
	public long utime = 0;
	public String cancelReason = "";

	public FoodItem6[] orderDetails;// 明细信息
	public DiscountItem[] orderExtras;// 优惠信息
	/**
	 * None of the four encodings writes this array. Numbered formats below 74 hold a pay-item
	 * list, but read keeps only its sum, in payAmount.
	 */
	public PayOrderItem[] pays;// 支付方式
	public String billId = "";

	public long pid = 0;
	public PaymentInfo2 sender;// 收款人信息
	public OrderInfo3 senderRecieve; // 收款到账信息
	public RechargeRecord sendMoneyChange;// 收款余额变更
	/**
	 * JSON key "erpRecieveMoney". Numbered formats up to 65 do not store it, so read sets it to
	 * originAmount minus reduceFee.
	 */
	public double poiRecvMoney = 0;
	/**
	 * Numbered formats up to 67 do not store this; read fills it by splitting the pickup number
	 * off name.
	 */
	public String daySeq = "";
	public int oldState = 0;
	/**
	 * For numbered formats 56 to 68, read sets this to the summed pay items. From 69 up it is read
	 * directly and replaces any sum.
	 */
	public double payAmount = 0;
	public boolean opByWaiter;// 是否是堂员接单
	public String wmOrderIdView = "";// 平台流水号
	public double serviceFee = 0;// 服务佣金
	public double reduceFeeWithGift = 0;// 折扣活动(优惠)
	public double foodTotalPrice = 0;// 商品总价

	public String taxPayerId = "";
	public String activity = "";
	public int shippingStatus = 0;// 配送状态
	/**
	 * JSON key "erpRecieveMoney2", in cents like the other amounts.
	 */
	public double takeOutSettlementAmount = 0;// 商家到账金额
	public String privatePhone = "";// 骑手电话号
	public String transferPhone = "";// 商家配送->骑手转单->转单电话
	public RefundRecord2[] orderRefundList;// 退款记录列表
	public boolean needSkipAutoOrder;
	/**
	 * Raised by incrementRePrintCount. Numbered formats store it only above
	 * DataVersionConstants.DATA_VERSION_23700_PREVIOUS.
	 */
	public int rePrintCount = 0;

	/**
	 * Lives in memory only. No read or write method stores it, so a decoded order always starts
	 * with false.
	 */
	public boolean ready;
	/**
	 * Whether the state change posted with this order should alert the till. Like ready, no read
	 * or write method stores it.
	 */
	public boolean needAlert;
	/**
	 * Transient, and skipped by every encoding. clearListener removes it only when the caller
	 * passes this same instance.
	 */
	public transient PrintContext2 listener;

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setRecipientAddress(String recipientAddress) {
		this.recipientAddress = recipientAddress;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setRecipientPhone(String recipientPhone) {
		this.recipientPhone = recipientPhone;
	}

	public void setPrivatePhone(String privatePhone) {
		this.privatePhone = privatePhone;
	}

	public String getBillId() {
		return billId;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public PayOrderItem[] getPays() {
		return pays;
	}

	public double getPoiRecvMoney() {
		return poiRecvMoney;
	}

	public int getState() {
		return state;
	}

	public double getTakeOutSettlementAmount() {
		return takeOutSettlementAmount;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setSendRequest(String sendRequest) {
		this.sendRequest = sendRequest;
	}

	public void setDaySeq(String daySeq) {
		this.daySeq = daySeq;
	}

	public void setTaxPayerId(String taxPayerId) {
		this.taxPayerId = taxPayerId;
	}

	public void setTransferPhone(String transferPhone) {
		this.transferPhone = transferPhone;
	}

	public void setWmTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setWmOrderIdView(String wmOrderIdView) {
		this.wmOrderIdView = wmOrderIdView;
	}

	public String getTransferPhone() {
		return transferPhone;
	}

	public String getWmOrderIdView() {
		return wmOrderIdView;
	}

	@Override
	public boolean read(DataReader dr) {
		// Field order must match write(DataWriter2) exactly. This layout has no version checks, so
		// a field added in one method and not the other shifts every later field. pays, ready and
		// listener are not part of it.
		try {
			name = dr.readUTF();
			recipientPhone = dr.readUTF();
			orderTime = dr.readLong();
			deliveryTime = dr.readLong();
			recipientAddress = dr.readUTF();
			distance = dr.readInt();
			shippingFee = dr.readFloat();
			invoiceTitle = dr.readUTF();
			invoiceType = dr.readUTF();
			orderId = dr.readUTF();
			state = dr.readInt();
			onlinePaid = dr.readInt();
			type = dr.readInt();
			typeName = dr.readUTF();
			sendRequest = dr.readUTF();
			originAmount = dr.readDouble();
			reduceFee = dr.readDouble();
			preSendMoney = dr.readDouble();
			packageFee = dr.readDouble();
			memo = dr.readUTF();
			orderConfirmTime = dr.readLong();
			startSendTime = dr.readLong();
			finishTime = dr.readLong();
			orderCancelTime = dr.readLong();
			requestSendTime = dr.readLong();
			cancelReason = dr.readUTF();
			// The shared DEFAULT/PROTOTYPE/EMPTY instances act as factories for the element types.
			// Each readArray or readCheckObject here must match the writeSaveableArray or
			// writeSaveable call at the same position in write.
			orderDetails = FoodItem6.DEFAULT.readArray(dr);
			orderExtras = DiscountItem.PROTOTYPE.readArray(dr);
			billId = dr.readUTF();
			pid = dr.readLong();
			sender = PaymentInfo2.PROTOTYPE.readCheckObject(dr);
			senderRecieve = OrderInfo3.EMPTY.readCheckObject(dr);
			sendMoneyChange = RechargeRecord.PROTOTYPE.readCheckObject(dr);
			poiRecvMoney = dr.readDouble();
			daySeq = dr.readUTF();
			oldState = dr.readInt();
			payAmount = dr.readDouble();
			opByWaiter = dr.readBoolean();
			wmOrderIdView = dr.readUTF();
			serviceFee = dr.readDouble();
			reduceFeeWithGift = dr.readDouble();
			foodTotalPrice = dr.readDouble();
			taxPayerId = dr.readUTF();
			this.activity = dr.readUTF();
			this.shippingStatus = dr.readInt();

			this.privatePhone = dr.readUTF();
			this.transferPhone = dr.readUTF();

			// Read at the same point where write emits orderRefundList, after transferPhone and
			// before utime.
			this.orderRefundList = RefundRecord2.EMPTY.readArray(dr);
			this.utime = dr.readLong();

			takeOutSettlementAmount = dr.readDouble();
			needSkipAutoOrder = dr.readBoolean();
			rePrintCount = dr.readInt();

			return true;
		} catch (Throwable e) {
		}
		// Reached after any failure. Fields assigned before the failing read keep their new
		// values, so a false result can leave the object half filled.
		return false;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public void setPays(PayOrderItem[] pays) {
		this.pays = pays;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Emits fields in the same sequence read consumes them. pays, ready, needAlert and listener
	 * are not written.
	 */
	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeUTF(name);
			dw.writeUTF(recipientPhone);
			dw.writeLong(orderTime);
			dw.writeLong(deliveryTime);
			dw.writeUTF(recipientAddress);
			dw.writeInt(distance);
			dw.writeFloat(shippingFee);
			dw.writeUTF(invoiceTitle);
			dw.writeUTF(invoiceType);
			dw.writeUTF(orderId);
			dw.writeInt(state);
			dw.writeInt(onlinePaid);
			dw.writeInt(type);
			dw.writeUTF(typeName);
			dw.writeUTF(sendRequest);
			dw.writeDouble(originAmount);
			dw.writeDouble(reduceFee);
			dw.writeDouble(preSendMoney);
			dw.writeDouble(packageFee);
			dw.writeUTF(memo);
			dw.writeLong(orderConfirmTime);
			dw.writeLong(startSendTime);
			dw.writeLong(finishTime);
			dw.writeLong(orderCancelTime);
			dw.writeLong(requestSendTime);
			dw.writeUTF(cancelReason);
			Saveable2.writeSaveableArray(dw, orderDetails);
			Saveable2.writeSaveableArray(dw, orderExtras);
			dw.writeUTF(billId);
			dw.writeLong(pid);
			Saveable2.writeSaveable(dw, sender);
			Saveable2.writeSaveable(dw, senderRecieve);
			Saveable2.writeSaveable(dw, sendMoneyChange);
			dw.writeDouble(poiRecvMoney);
			dw.writeUTF(daySeq);
			dw.writeInt(oldState);
			dw.writeDouble(payAmount);
			dw.writeBoolean(opByWaiter);
			dw.writeUTF(wmOrderIdView);
			dw.writeDouble(serviceFee);
			dw.writeDouble(reduceFeeWithGift);
			dw.writeDouble(foodTotalPrice);
			dw.writeUTF(taxPayerId);
			dw.writeUTF(activity);
			dw.writeInt(this.shippingStatus);

			dw.writeUTF(this.privatePhone);
			dw.writeUTF(this.transferPhone);
			// Written between transferPhone and utime, matching the read order.
			Saveable2.writeSaveableArray(dw, this.orderRefundList);
			dw.writeLong(utime);

			dw.writeDouble(takeOutSettlementAmount);
			dw.writeBoolean(needSkipAutoOrder);
			dw.writeInt(rePrintCount);

			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void setOrderCancelTime(long orderCancelTime) {
		this.orderCancelTime = orderCancelTime;
	}

	public void setOrderConfirmTime(long orderConfirmTime) {
		this.orderConfirmTime = orderConfirmTime;
	}

	public void setOriginAmount(double originAmount) {
		this.originAmount = originAmount;
	}

	public void setOnlinePaid(int onlinePaid) {
		this.onlinePaid = onlinePaid;
	}

	public void setStartSendTime(long startSendTime) {
		this.startSendTime = startSendTime;
	}

	public long getStartSendTime() {
		return startSendTime;
	}

	public long getDeliveryTime() {
		return deliveryTime;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	/**
	 * Builds a label from onlinePaid. With typeName "X", a value of 1 gives "X" plus the
	 * cash-on-delivery suffix, 2 gives "X" alone, and any other value, including 0, gives a fixed
	 * unknown-method text.
	 */
	public String getPayTypeName() {
		switch (onlinePaid) {
		case 1:
			return typeName + "货到付款";

		case 2:
			return typeName;

		default:
			return "未知外卖支付方式";
		}
	}

	public String getRecipientPhone() {
		return recipientPhone;
	}

	public String getPrivatePhone() {
		return privatePhone;
	}

	public String getSendRequest() {
		return sendRequest;
	}

	public String getDaySeq() {
		return daySeq;
	}

	public String getTaxPayerId() {
		return taxPayerId;
	}

	public void setOrderExtras(DiscountItem[] orderExtras) {
		this.orderExtras = orderExtras;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public void setPreSendMoney(double preSendMoney) {
		this.preSendMoney = preSendMoney;
	}

	public String getRecipientAddress() {
		return this.recipientAddress;
	}

	public int getOnlinePaid() {
		return onlinePaid;
	}

	public long getUtime() {
		return utime;
	}

	public void setOrderDetails(FoodItem6[] orderDetails) {
		this.orderDetails = orderDetails;
	}

	public void setListener(PrintContext2 listener) {
		this.listener = listener;
	}

	public void setOpByWaiter(boolean opByWaiter) {
		this.opByWaiter = opByWaiter;
	}

	public void setRequestSendTime(long requestSendTime) {
		this.requestSendTime = requestSendTime;
	}

	public long getRequestSendTime() {
		return requestSendTime;
	}

	public double getPreSendMoney() {
		return preSendMoney;
	}

	public boolean isOpByWaiter() {
		return opByWaiter;
	}

	public void setNeedSkipAutoOrder(boolean needSkipAutoOrder) {
		this.needSkipAutoOrder = needSkipAutoOrder;
	}

	public void setPackageFee(double packageFee) {
		this.packageFee = packageFee;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public int getDistance() {
		return distance;
	}

	public int getOldState() {
		return oldState;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public void setShippingFee(float shippingFee) {
		this.shippingFee = shippingFee;
	}

	public long getOrderCancelTime() {
		return orderCancelTime;
	}

	public double getPackageFee() {
		return packageFee;
	}

	public double getOriginAmount() {
		return originAmount;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public boolean isReady() {
		return ready;
	}

	public int getRePrintCount() {
		return rePrintCount;
	}

	public void setSendMoneyChange(RechargeRecord sendMoneyChange) {
		this.sendMoneyChange = sendMoneyChange;
	}

	public double getFoodTotalPrice() {
		return foodTotalPrice;
	}

	public long getOrderConfirmTime() {
		return orderConfirmTime;
	}

	public long getPid() {
		return pid;
	}

	public boolean isNeedSkipAutoOrder() {
		return needSkipAutoOrder;
	}

	public boolean isNeedAlert() {
		return needAlert;
	}

	public void setNeedAlert(boolean needAlert) {
		this.needAlert = needAlert;
	}

	public void setSender(PaymentInfo2 sender) {
		this.sender = sender;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * The count persists only through the encodings that store rePrintCount: the unversioned
	 * binary layout, JSON, and numbered formats above the named constant.
	 */
	public void incrementRePrintCount() {
		rePrintCount++;
	}

	public String getActivity() {
		return activity;
	}

	public void setSenderRecieve(OrderInfo3 senderRecieve) {
		this.senderRecieve = senderRecieve;
	}

	// 名称以取餐号开头时，拆出取餐号存入 daySeq
	public void splitPickupNo() {
		// The prefix is four characters, so the pickup number runs from index 4 to the first
		// newline. For name "取餐号:12\nAlice", daySeq becomes "12" and name becomes "Alice". Without
		// a newline, idx is -1 and both fields stay unchanged.
		if (name != null && name.startsWith("取餐号:")) {
			int idx = name.indexOf('\n');
			if (idx > 0 && idx < name.length()) {
				daySeq = name.substring(4, idx);
				name = name.substring(idx + 1);
			}
		}
	}

	public float getShippingFee() {
		return shippingFee;
	}

	public String getOrderId() {
		return orderId;
	}

	public double getReduceFee() {
		return reduceFee;
	}

	public FoodItem6[] getOrderDetails() {
		return orderDetails;
	}

	public DiscountItem[] getOrderExtras() {
		return orderExtras;
	}

	public PaymentInfo2 getSender() {
		return sender;
	}

	public OrderInfo3 getSenderRecieve() {
		return senderRecieve;
	}

	public RechargeRecord getSendMoneyChange() {
		return sendMoneyChange;
	}

	public PrintContext2 getListener() {
		return listener;
	}

	public RefundRecord2[] getOrderRefundList() {
		return orderRefundList;
	}

	public final static OutOrderInfo PROTOTYPE = new OutOrderInfo();

	@Override
	public OutOrderInfo newObject() {
		return new OutOrderInfo();
	}

	@Override
	public OutOrderInfo[] newArray(int length) {
		return new OutOrderInfo[length];
	}

	/**
	 * Sums getMoney over the non-null items. A null array or an empty one gives 0. The argument is
	 * used, not the pays field.
	 */
	public double computePayTotal(PayOrderItem[] pays) {
		double total = 0;
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				PayOrderItem pay = pays[i];
				if (pay != null)
					total += pay.getMoney();
			}
		}
		return total;
	}

	/**
	 * Compares references, not equals(). A caller holding an older listener therefore cannot clear
	 * one that was set later.
	 */
	public void clearListener(PrintContext2 listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	/**
	 * Works on the refund list of info, not of this object, and reorders that array in place. len
	 * is the count that ArrayUtils3.sizeOfObjects reports. A count of 0 returns the current clock
	 * time.
	 */
	public long getLatestRefundTime(OutOrderInfo info) {
		int len = ArrayUtils3.sizeOfObjects(info.getOrderRefundList());
		if (len == 0) {
			return Clock.now();
		}

		// A single record with a nonzero time returns that time. With a zero time the loop below
		// runs no steps, and the method returns that same zero.
		if (len == 1) {
			if (info.getOrderRefundList()[0].getUpdateTime() != 0) {
				return info.getOrderRefundList()[0].getUpdateTime();
			}
		}

		// One pass of adjacent swaps, skipping any pair that has a null. For update times [5, 9,
		// 3], step 0 leaves 5 and 9 in place, and step 1 swaps 9 and 3, giving [5, 3, 9]. The
		// method then returns 9.
		for (int i = 0; i < (len - 1); i++) {
			if (info.getOrderRefundList()[i] != null && info.getOrderRefundList()[i + 1] != null) {
				if (info.getOrderRefundList()[i].getUpdateTime() > info.getOrderRefundList()[i + 1]
						.getUpdateTime()) {
					// 交换相邻两项，使更新时间较晚的后移
					RefundRecord2 mo = info.getOrderRefundList()[i + 1];
					info.getOrderRefundList()[i + 1] = info.getOrderRefundList()[i];
					info.getOrderRefundList()[i] = mo;
				}
			}
		}

		// Takes whichever record the pass left in the last slot.
		return info.getOrderRefundList()[len - 1].getUpdateTime();
	}

	/**
	 * Matches when the server order's simple-info id equals orderId, with nulls compared by
	 * TextUtils2.equalsNullSafe. A null order or a null simple info counts as no match. Every
	 * mismatch is logged with both orders before false is returned.
	 */
	public boolean isAssociatedWith(ServerOrder order) {
		boolean result = (order != null && order.getOutOrderSimpleInfo() != null
				&& TextUtils2.equalsNullSafe(order.getOutOrderSimpleInfo().getId(), orderId));
		if (!result) {
			AppLog.error("OutOrderInfo", "not associateOrder outOrder=%s order=%s", this, toLogString(order));
		}
		return result;
	}

	/**
	 * Gives "null" for a missing order. Otherwise it returns the order's base64 form at the fixed
	 * version passed here.
	 */
	public final String toLogString(ServerOrder order) {
		return order == null ? "null" : order.toBase64WithVersion(24301);
	}

	/**
	 * Reads the layout that write(DataWriter2, int) produced for the same format number. The first
	 * eight fields are present in every format.
	 */
	@Override
	public boolean read(DataReader dr, int format) {
		try {
			name = dr.readUTF();
			recipientPhone = dr.readUTF();
			orderTime = dr.readLong();
			deliveryTime = dr.readLong();
			recipientAddress = dr.readUTF();
			distance = dr.readInt();
			shippingFee = dr.readFloat();
			invoiceTitle = dr.readUTF();

			// Each format threshold must match the one in write(DataWriter2, int) exactly. Fields
			// gated by a threshold keep the same order in both methods. A new field goes at the
			// end, under a new threshold, in both methods.
			if (format > 1) {
				invoiceType = dr.readUTF();
			}

			if (format > 55) {
				orderId = dr.readUTF();
				state = dr.readInt();
				onlinePaid = dr.readInt();
				type = dr.readInt();
				typeName = dr.readUTF();
				sendRequest = dr.readUTF();
				originAmount = dr.readDouble();
				reduceFee = dr.readDouble();
				preSendMoney = dr.readDouble();
				packageFee = dr.readDouble();
				memo = dr.readUTF();
				orderConfirmTime = dr.readLong();
				startSendTime = dr.readLong();
				finishTime = dr.readLong();
				orderCancelTime = dr.readLong();
				requestSendTime = dr.readLong();
				cancelReason = dr.readUTF();
				orderDetails = FoodItem6.DEFAULT.readArray(dr, format);
				orderExtras = DiscountItem.PROTOTYPE.readArray(dr, format);
				// Formats below 74 carry a pay-item array at this point. It is consumed so the
				// stream stays aligned, and only its total is kept. For formats 69 to 73,
				// payAmount is read again further down, which replaces this sum.
				if (format < 74) {
					payAmount = computePayTotal(PayOrderItem.EMPTY.readArray(dr, format));
				}
				billId = dr.readUTF();
				pid = dr.readLong();
				sender = PaymentInfo2.PROTOTYPE.readCheckObject(dr, format);
				senderRecieve = OrderInfo3.EMPTY.readCheckObject(dr, format);
				sendMoneyChange = RechargeRecord.PROTOTYPE.readCheckObject(dr, format);
			}

			// Example: a format-60 stream with originAmount 30.0 and reduceFee 5.0 yields
			// poiRecvMoney 25.0. For formats up to 55 neither input is read, so the two fields
			// keep whatever values the object already held.
			if (format > 65) {
				poiRecvMoney = dr.readDouble();
			} else {
				poiRecvMoney = originAmount - reduceFee;
			}

			if (format > 67) {
				daySeq = dr.readUTF();
			} else {
				// Older formats may hold the pickup number inside name, so splitting it here
				// recovers daySeq and cleans up name.
				this.splitPickupNo();
			}

			if (format > 68) {
				oldState = dr.readInt();
				payAmount = dr.readDouble();
				opByWaiter = dr.readBoolean();
				wmOrderIdView = dr.readUTF();
				serviceFee = dr.readDouble();
				reduceFeeWithGift = dr.readDouble();
				foodTotalPrice = dr.readDouble();
			}

			if (format > 74) {
				taxPayerId = dr.readUTF();
				activity = dr.readUTF();
			}

			if (format > 80) {
				this.shippingStatus = dr.readInt();

				// The loop always exits on its first pass. If the phone string cannot be read, the
				// reader returns to the saved position, skips eight bytes as one double, and reads
				// again. A second failure escapes to the outer catch, and read returns false.
				while (true) {
					int offset = dr.getPos();
					try {
						this.privatePhone = dr.readUTF();
						break;
					} catch (IOException ex) {
						// 读取失败时回到原位置，跳过一个 double 后重读
						AppLog.error("OutOrderInfo", "error in read outOrderInfo:%d,%s", format, ex.getMessage());
						dr.setPos(offset);
						dr.readDouble();
						this.privatePhone = dr.readUTF();
						break;
					}
				}

				this.transferPhone = dr.readUTF();

				this.orderRefundList = RefundRecord2.EMPTY.readArray(dr);
				this.utime = dr.readLong();
			}

			// Each later threshold adds fields only at the end. A stream with format 82, for
			// example, reads takeOutSettlementAmount but neither needSkipAutoOrder nor
			// rePrintCount.
			if (format > 81) {
				takeOutSettlementAmount = dr.readDouble();
			}

			if (format > 86) {
				needSkipAutoOrder = dr.readBoolean();
			}

			// rePrintCount is gated by a named constant rather than a number. write(DataWriter2,
			// int) must use the same constant.
			if (format > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
				rePrintCount = dr.readInt();
			}

			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Writes each field only when format is above the same threshold read checks. Fields outside
	 * the written range are simply absent, and the reader rebuilds them or leaves them untouched.
	 */
	@Override
	public boolean write(DataWriter2 dw, int format) {
		try {
			dw.writeUTF(name);
			dw.writeUTF(recipientPhone);
			dw.writeLong(orderTime);
			dw.writeLong(deliveryTime);
			dw.writeUTF(recipientAddress);
			dw.writeInt(distance);
			dw.writeFloat(shippingFee);
			dw.writeUTF(invoiceTitle);
			if (format > 1) {
				dw.writeUTF(invoiceType);
			}
			if (format > 55) {
				dw.writeUTF(orderId);
				dw.writeInt(state);
				dw.writeInt(onlinePaid);
				dw.writeInt(type);
				dw.writeUTF(typeName);
				dw.writeUTF(sendRequest);
				dw.writeDouble(originAmount);
				dw.writeDouble(reduceFee);
				dw.writeDouble(preSendMoney);
				dw.writeDouble(packageFee);
				dw.writeUTF(memo);
				dw.writeLong(orderConfirmTime);
				dw.writeLong(startSendTime);
				dw.writeLong(finishTime);
				dw.writeLong(orderCancelTime);
				dw.writeLong(requestSendTime);
				dw.writeUTF(cancelReason);
				Saveable2.writeSaveableArray(dw, orderDetails, format);
				Saveable2.writeSaveableArray(dw, orderExtras, format);

				// Writes an empty (null) pay array so that readers of formats below 74 find the
				// array they expect between orderExtras and billId.
				if (format < 74) {
					Saveable2.writeSaveableArray(dw, null, format);
				}

				dw.writeUTF(billId);
				dw.writeLong(pid);
				Saveable2.writeSaveable(dw, sender, format);
				Saveable2.writeSaveable(dw, senderRecieve, format);
				Saveable2.writeSaveable(dw, sendMoneyChange, format);
			}

			// No fallback value is written for older formats, since read derives poiRecvMoney from
			// originAmount and reduceFee.
			if (format > 65) {
				dw.writeDouble(poiRecvMoney);
			}

			if (format > 67) {
				dw.writeUTF(daySeq);
			}

			if (format > 68) {
				dw.writeInt(oldState);
				dw.writeDouble(payAmount);
				dw.writeBoolean(opByWaiter);
				dw.writeUTF(wmOrderIdView);
				dw.writeDouble(serviceFee);
				dw.writeDouble(reduceFeeWithGift);
				dw.writeDouble(foodTotalPrice);
			}
			if (format > 74) {
				dw.writeUTF(taxPayerId);
				dw.writeUTF(activity);
			}

			if (format > 80) {
				dw.writeInt(this.shippingStatus);

				dw.writeUTF(this.privatePhone);
				dw.writeUTF(this.transferPhone);
				Saveable2.writeSaveableArray(dw, this.orderRefundList, format);
				dw.writeLong(utime);
			}

			if (format > 81) {
				dw.writeDouble(takeOutSettlementAmount);
			}

			if (format > 86) {
				dw.writeBoolean(needSkipAutoOrder);
			}

			if (format > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
				dw.writeInt(rePrintCount);
			}

			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Several keys differ from the field names: name goes under "recipientName", orderId under
	 * "id", state under "pxOrderStatus", finishTime under "orderCompletedTime", memo under
	 * "comment", poiRecvMoney under "erpRecieveMoney" and takeOutSettlementAmount under
	 * "erpRecieveMoney2". Returns null after any failure.
	 */
	@Override
	public JsonObject2 write(JsonObject2 jo) {
		// Amounts go in whole cents, as the cloud sends them and read takes them.
		try {
			jo.putString("recipientName", name);
			jo.putString("recipientPhone", recipientPhone);
			jo.putLong("orderTime", orderTime);
			jo.putLong("deliveryTime", deliveryTime);
			jo.putString("recipientAddress", recipientAddress);
			jo.putInt("distance", distance);
			jo.putInt("shippingFee", NumericUtils.scaleFloatToInt(shippingFee));
			jo.putString("invoiceTitle", invoiceTitle);
			jo.putString("invoiceType", invoiceType);
			jo.putString("id", orderId);
			jo.putInt("pxOrderStatus", state);
			jo.putInt("onlinePaid", onlinePaid);
			jo.putInt("wmType", type);
			jo.putString("wmTypeName", typeName);
			jo.putString("sendRequest", sendRequest);
			jo.putInt("originAmount", NumericUtils.scaleDoubleToInt(originAmount));
			jo.putInt("reduceFee", NumericUtils.scaleDoubleToInt(reduceFee));
			// Unlike the other amounts, preSendMoney is put as a double, not as scaled cents.
			jo.putDouble("preSendMoney", preSendMoney);
			jo.putInt("packageFee", NumericUtils.scaleDoubleToInt(packageFee));
			jo.putLong("orderConfirmTime", orderConfirmTime);
			jo.putLong("startSendTime", startSendTime);
			jo.putLong("orderCompletedTime", finishTime);
			jo.putLong("orderCancelTime", orderCancelTime);
			jo.putLong("requestSendTime", requestSendTime);
			jo.putLong("utime", utime);
			jo.putString("cancelReason", cancelReason);
			jo.putObjectArray("orderDetails", orderDetails);
			jo.putObjectArray("orderExtras", orderExtras);
			jo.putString("billId", billId);
			jo.putLong("pid", pid);
			jo.putObject("sender", sender);
			jo.putObject("senderRecieve", senderRecieve);
			jo.putObject("sendMoneyChange", sendMoneyChange);
			jo.putInt("erpRecieveMoney", NumericUtils.scaleDoubleToInt(poiRecvMoney));
			jo.putString("daySeq", daySeq);
			jo.putInt("oldState", oldState);
			jo.putString("comment", memo);
			jo.putInt("payAmount", NumericUtils.scaleDoubleToInt(payAmount));
			jo.putBoolean("opByWaiter", opByWaiter);
			jo.putString("wmOrderIdView", wmOrderIdView);
			jo.putInt("serviceFee", NumericUtils.scaleDoubleToInt(serviceFee));
			jo.putInt("reduceFeeWithGift", NumericUtils.scaleDoubleToInt(reduceFeeWithGift));
			jo.putInt("foodTotalPrice", NumericUtils.scaleDoubleToInt(foodTotalPrice));
			jo.putString("taxPayerId", taxPayerId);
			jo.putString("activity", activity);
			jo.putInt("shippingStatus", shippingStatus);
			jo.putInt("erpRecieveMoney2", NumericUtils.scaleDoubleToInt(takeOutSettlementAmount));
			jo.putString("privatePhone", privatePhone);
			jo.putString("transferPhone", transferPhone);
			jo.putObjectArray("orderRefundList", orderRefundList);
			jo.putBoolean("needSkipAutoOrder", needSkipAutoOrder);
			jo.putInt("rePrintCount", rePrintCount);
			return jo;
		} catch (Throwable e) {
		}
		return null;
	}

	// 金额字段以整数读入后换算
	@Override
	public JsonObject2 read(JsonObject2 jo) {
		// Returns null after any failure, leaving the fields assigned so far in place. pays,
		// ready, needAlert and listener are not read.
		try {

			name = jo.getString("recipientName");
			recipientPhone = jo.getString("recipientPhone");
			orderTime = jo.getLong("orderTime");
			deliveryTime = jo.getLong("deliveryTime");
			recipientAddress = jo.getString("recipientAddress");
			distance = jo.getInt("distance");

			// Each cent amount is turned into a decimal string and parsed back into a float or
			// double. Parsing only the leading number ignores any trailing text.
			shippingFee = NumericUtils.parseLeadingFloat(NumericUtils.formatCentsAsString(jo.getInt("shippingFee")));
			invoiceTitle = jo.getString("invoiceTitle");
			invoiceType = jo.getString("invoiceType");
			// A missing or empty invoice type defaults to "1".
			invoiceType = TextUtils2.isNullOrEmpty(invoiceType) ? "1" : invoiceType;
			orderId = jo.getString("id");
			state = jo.getInt("pxOrderStatus");
			onlinePaid = jo.getInt("onlinePaid");
			type = jo.getInt("wmType");
			typeName = jo.getString("wmTypeName");
			sendRequest = jo.getString("sendRequest");
			// The value read from "sendRequest" is replaced by text built from deliveryTime. Zero
			// gives the immediate-delivery text; any other value gives its formatted date and time
			// followed by the delivery suffix.
			if (deliveryTime == 0) {
				sendRequest = "立即送达";
			} else {
				sendRequest = Clock.formatDate(deliveryTime) + " " + Clock.formatTime(deliveryTime) + " 送达";
			}
			originAmount = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("originAmount")));
			reduceFee = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("reduceFee")));
			// preSendMoney is filled from the "shippingFee" key, not from its own "preSendMoney"
			// key.
			preSendMoney = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("shippingFee")));
			packageFee = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("packageFee")));
			memo = jo.getString("comment");
			// The marker is three characters long. For memo "no onion活动：X", memo becomes "no
			// onion" and activity becomes "X". When the marker is absent, activity keeps its
			// previous value, because the "activity" key is never read.
			if (TextUtils2.isNotEmpty(memo)) {
				String s = memo;
				int k1 = s.indexOf("活动：");
				if (k1 > -1) {
					memo = memo.substring(0, k1);
					activity = s.substring(k1 + 3);
				}
			}
			orderConfirmTime = jo.getLong("orderConfirmTime");
			startSendTime = jo.getLong("startSendTime");
			finishTime = jo.getLong("orderCompletedTime");
			orderCancelTime = jo.getLong("orderCancelTime");
			requestSendTime = jo.getLong("requestSendTime");
			cancelReason = jo.getString("cancelReason");
			orderDetails = (FoodItem6[]) jo.readObjectArray("orderDetails", FoodItem6.DEFAULT);
			orderExtras = (DiscountItem[]) jo.readObjectArray("orderExtras", DiscountItem.PROTOTYPE);
			poiRecvMoney = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("erpRecieveMoney")));
			payAmount = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("payAmount")));
			billId = jo.getString("billId");
			pid = jo.getLong("pid");
			sender = (PaymentInfo2) jo.readObject("sender", PaymentInfo2.PROTOTYPE);
			senderRecieve = (OrderInfo3) jo.readObject("senderRecieve", OrderInfo3.EMPTY);
			sendMoneyChange = (RechargeRecord) jo.readObject("sendMoneyChange", RechargeRecord.PROTOTYPE);
			daySeq = jo.getString("daySeq");
			utime = jo.getLong("utime");
			oldState = jo.getInt("oldState");
			opByWaiter = jo.getBoolean("opByWaiter");
			wmOrderIdView = jo.getString("wmOrderIdView");
			serviceFee = NumericUtils.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("serviceFee")));
			reduceFeeWithGift = NumericUtils
					.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("reduceFeeWithGift")));
			foodTotalPrice = NumericUtils
					.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("foodTotalPrice")));
			taxPayerId = jo.getString("taxPayerId");
			shippingStatus = jo.getInt("shippingStatus");
			takeOutSettlementAmount = NumericUtils
					.parseLeadingDouble(NumericUtils.formatCentsAsString(jo.getInt("erpRecieveMoney2")));

			privatePhone = jo.getString("privatePhone");
			transferPhone = jo.getString("transferPhone");
			// When both numbers are non-blank they are joined: "A" and "B" become "A,B". A blank
			// transferPhone is replaced by the backup, which may itself be blank. A non-blank
			// transferPhone with a blank backup is kept unchanged.
			String bkTransferPhone = jo.getString("backupTransferPhone");
			if (TextUtils2.isNotBlank(transferPhone) && TextUtils2.isNotBlank(bkTransferPhone)) {
				transferPhone = transferPhone + "," + bkTransferPhone;// 转单电话追加备用电话
			} else if (!TextUtils2.isNotBlank(transferPhone)) {
				transferPhone = bkTransferPhone;
			}

			// Refund records are built through the EMPTY prototype, in the same way the binary
			// readers build them.
			orderRefundList = (RefundRecord2[]) jo.readObjectArray("orderRefundList", RefundRecord2.EMPTY);
			needSkipAutoOrder = jo.getBoolean("needSkipAutoOrder");
			rePrintCount = jo.getInt("rePrintCount");

			return jo;
		} catch (Throwable e) {
		}
		return null;
	}
}
