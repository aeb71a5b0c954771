/*
 * Serves one sub-command family of an order protocol: subProcess routes each function code to a
 * handler, and list and count override base-class hooks. Every handler first calls
 * SubCommandHandler.checkPermission and returns operatorContext.getLineCount() if it fails;
 * otherwise it reads its arguments from the StringList and replies over the DataChannel. Stored
 * orders are read or changed through orderStore, temporary orders through tempOrderStore, and
 * report queries are recorded in opLog. Each handler that subProcess dispatches answers success
 * with its function code plus one (11 gets 12, 294 gets 295), and codes of 10000 and up report
 * errors. addPay is the only path that changes an order; it holds orderStore's write lock and uses
 * serialGuard so that a repeated serial id is not applied twice.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceType;

import java.util.ArrayList;
import java.util.List;

public class OrderHandler extends SubCommandHandler {
	/**
	 * Checked and answered by addPay: acquire hands back a waiter for a serial id, a ready waiter
	 * makes addPay skip the payment, and respond sends the reply with that waiter either way.
	 */
	public final TaskRunner serialGuard;
	public final ExtendedModule opLog;// 操作日志
	public final FileTableModule orderStore;// 现有账单model
	public final RecordStore5 tempOrderStore;// 临时账单model

	/**
	 * Registers under sub-command "161" and takes the three modules once from the registry, so
	 * every request shares the same store objects.
	 */
	public OrderHandler(ModuleRegistry appContext) {
		super("161", appContext);
		this.serialGuard = new TaskRunner("OrderHandler");
		this.opLog = appContext.getOpModule();
		this.orderStore = appContext.getOrderModule();
		this.tempOrderStore = appContext.getTempOrderModule();
		// Runs the serial guard as a periodic task (its timeout is 600000 ms, 10 minutes).
		appContext.getRuntimeModule().post(this.serialGuard);
	}

	/**
	 * Joins the bounds as "from->to" for operation-log details and trace output; for example 100
	 * and 200 give "100->200".
	 */
	public static String formatRange(long from, long to) {
		return new StringBuilder(32).append(from).append("->").append(to).toString();
	}

	/**
	 * Same layout for int pairs, which list uses to log page and page size, for example "2->50".
	 */
	public static String formatRange(int from, int to) {
		return new StringBuilder(32).append(from).append("->").append(to).toString();
	}

	/**
	 * Fills a BillInfo from one order and writes it to dataWriter in the layout for the client's
	 * protocol version. Any Throwable is logged and swallowed, so the caller's loop carries on
	 * with the next order.
	 */
	public static void writeBillRecord(ModuleRegistry appContext, DataWriter2 dataWriter, ServerOrder order, int version) {
		try {
			BillInfo billInfo = new BillInfo();
			billInfo.setBillNo(order.getBillId());
			billInfo.setTableNo(order.getTableName());
			// The settings module's PayCalculator decides how the real bill amount is derived;
			// both amounts are then formatted to two decimals without a negative zero.
			PayCalculator digits = appContext.getSetModule().getSet().getRealCalc();
			billInfo.setTotalBill(NumericUtils.formatTwoDecimalsNoNegZero(order.getBillRealMoney(digits)));
			billInfo.setOpenTime(order.getOpenTime());
			billInfo.setEndTime(order.getFinishTime());
			billInfo.setPersonNum(order.getPeople());
			billInfo.setPayMethods(appContext.getPayModule().getPayMethodNames(order));
			billInfo.setNeedBill(NumericUtils.formatTwoDecimalsNoNegZero(order.getMoney()));
			billInfo.setSerialId(order.getSerialId());
			billInfo.setRemark(order.getCheckerName());
			billInfo.setTableName(order.getTableInfo().getDisplayName());
			billInfo.setCardId(order.getCardId());
			// Bit set built below: 1 for a take-out order, 2 for a pre-order with a non-empty
			// getWctOpenId(), 4 when isReopt() is true. A take-out order with isReopt() true gives
			// 1 | 4 = 5.
			int option = 0;
			// Both fields carry flag values rather than counts: 128 when isAlreadyCallNum() is
			// true, and 64 when bit 1024 of the order option is set, otherwise 0.
			billInfo.setDiscountCount(order.isAlreadyCallNum() ? 128 : 0);
			billInfo.setItemCount((order.getOption() & 1024) == 1024 ? 64 : 0);
			billInfo.setDutyId(order.getCashierInfo().getDutyId());

			// Only invoiced orders get an invoice type; with no invoice info the paper-invoice
			// type is used.
			if (order.invoicedStatus()) {
				if (order.getInvoiceInfoBO() != null) {
					billInfo.setInvoiceType(order.getInvoiceInfoBO().getInvoiceType());
				} else {
					billInfo.setInvoiceType(InvoiceType.PAPERINVOICE.getType());
				}
			}

			if (order.isOut()) {
				// Plain assignment works because option is still 0 here; the later bits are OR-ed
				// onto it.
				option = 1;
				OrderRecord7 outOrderInfo = order.getOutOrderSimpleInfo();
				if (outOrderInfo != null) {
					billInfo.setOutOrderId(outOrderInfo.getId());
				}
			}
			if (order.isPreOrder() && StringUtils.isNotEmpty(order.getWctOpenId())) {
				option |= 2;
			}
			if (order.isReopt()) {
				option |= 4;
			}
			billInfo.setOption(option);
			billInfo.setJoinTable(order.isJoinTable());
			// Written last so that every field set above is part of the record.
			billInfo.write(dataWriter, version);
		} catch (Throwable throwable) {
			AppLog.error("OrderHandler", throwable);
		}
	}

	@Override
	public int list(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 2)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		int page = 0;
		int pageSize = 0;
		String encodedRange = "";
		ServerOrder[] orders;
		// More than four entries means the time-range form: start, end, page and page size.
		// Otherwise only page and page size follow.
		if (audioBuilder.getSize() > 4) {
			long startTime = audioBuilder.readLong();
			long endTime = audioBuilder.readLong();
			page = audioBuilder.readInt();
			pageSize = audioBuilder.readInt();
			encodedRange = formatRange(startTime, endTime);
			orders = this.orderStore.queryOrders(startTime, endTime, page, pageSize);
		} else {
			page = audioBuilder.readInt();
			pageSize = audioBuilder.readInt();
			orders = this.orderStore.listOrdersPage(page, pageSize);
		}
		// The log detail is always "page->pageSize"; encodedRange stays empty in the page-only
		// form.
		String range = formatRange(page, pageSize);
		this.opLog.recordFullDetail(operatorContext, 33, "未结账单查询", range, encodedRange);
		DebugTool.trace(range);
		DebugTool.trace(encodedRange);
		ByteBuffer2 byteBuffer = new ByteBuffer2(256);
		// When nothing is found, pageSize keeps the requested value, no bytes are written, and the
		// header reports lengths of 0.
		if (orders != null && orders.length > 0) {
			// the reply reports the number of orders actually found
			pageSize = orders.length;
			int version = operatorContext.getVersion();
			for (int i = 0; i < pageSize; i++) {
				ServerOrder order = orders[i];
				writeBillRecord(this.context, byteBuffer, order, version);
			}
		}
		// oriLength and rawLength both measure the same written bytes; for example 300 written
		// bytes give 300 for both, and zipLength is whatever length encrypt returns.
		int oriLength = byteBuffer.getLength();
		int rawLength;
		int zipLength;
		byte[] zipped = null;
		if (oriLength > 0) {
			byte[] buffer = byteBuffer.toByteArray();
			zipped = decoder.getKey().encrypt(buffer);
			rawLength = buffer.length;
			zipLength = zipped.length;
			DebugTool.noop(buffer);
		} else {
			rawLength = 0;
			zipLength = 0;
		}
		int response = decoder.sendMsg(Integer.valueOf(8), "10", Integer.valueOf(pageSize), Integer.valueOf(oriLength), Integer.valueOf(rawLength), Integer.valueOf(zipLength));
		// The body is sent only after the header and only when it is non-empty, so an empty page
		// is answered by the header alone.
		if (oriLength > 0) {
			response = decoder.sendBytes(zipped, 0, zipLength);
			DebugTool.noop(zipped);
		}

		return response;
	}

	/**
	 * Builds one TableBillRecord per stored order in [start, end] and replies 18. The list is sent
	 * in binary form when the entry after the two times is 1, and as a string otherwise.
	 */
	public final int queryDailyBills(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 2)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		long startTime = audioBuilder.readLong();
		long endTime = audioBuilder.readLong();
		String range = formatRange(startTime, endTime);
		this.opLog.recordDetail(operatorContext, 32, "账单明细查询", range);
		ServerOrder[] orders = this.orderStore.listOrders(startTime, endTime);
		SortableBillList billList = new SortableBillList();
		billList.setStartTime(startTime);
		billList.setEndTime(endTime);
		ArrayList<TableBillRecord> result = new ArrayList<>(512);
		for (int i = 0; i < orders.length; i++) {
			// Each order has its own try block, so one order that throws is logged and left out
			// while the rest are still reported.
			try {
				ServerOrder order = orders[i];
				TableBillRecord item = new TableBillRecord();
				item.setStartTime(order.getOpenTime());
				item.setEndTime(order.getFinishTime());
				ProductInfo tableData = order.getTableInfo();
				item.setAreaId(tableData.getAreaName());
				item.setTableName(tableData.getName());
				item.setTableDisplayName(tableData.getDisplayName());
				item.setWipe(order.getWipeMony());
				// The fields are paired as written here: receivable is getDiscountMony() minus
				// getNeedMony(), and discount is getNeedMony(). With 120 and 20 the receivable is
				// 100.
				item.setReceivable(order.getDiscountMony() - order.getNeedMony());
				item.setDiscount(order.getNeedMony());
				item.setBillId(order.getBillId());
				item.setPeople(order.getPeople());
				item.setTotalAmount(order.getGiftMony());
				item.setTipAmount(order.getRealMoney());
				item.setCheckerName(order.getCashierInfo().getName());
				// Starts from the negated odd change, so change given back is taken off the type-0
				// total. A type-0 payment of 100 with odd change 20 gives 80.
				double payAmount = -order.getOddChange();
				float cardAmount = 0.0f;
				float creditCardAmount = 0.0f;
				PayOrderItem[] payItems = order.getPays();
				if (payItems != null) {
					for (int j = 0; j < payItems.length; j++) {
						PayOrderItem payItem = payItems[j];
						PayItem2 payMethod = this.context.getPayModule().findPayMethodByRecord(payItem);
						// Payments whose method is not found are skipped and count toward no
						// total.
						if (payMethod == null) {
							continue;
						}
						// Method rtype picks the bucket: 0 goes to payAmount, 1 to the card total
						// and 2 to the credit total. Types 3 and 6 to 10 are left out on purpose,
						// and any other type is logged as a warning and left out.
						switch (payMethod.getRtype()) {
							case 0:
								payAmount += payItem.getMoney();
								break;
							case 1:
								cardAmount = (float) (cardAmount + payItem.getMoney());
								break;
							case 2:
								creditCardAmount = (float) (creditCardAmount + payItem.getMoney());
								break;
							case 3:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
								break;
							default:
								AppLog.warnFormat("OrderHandler", "invalid payMethodType %d", payMethod.getRtype());
						}

					}
				}
				item.setCardAmount(cardAmount);
				item.setPayAmount(payAmount);
				item.setCreditAmount(creditCardAmount);
				// The order fills a fresh DiscountInfo with its discount counts, and the record
				// stores it as its position.
				DiscountInfo discountInfo = new DiscountInfo();
				order.getDiscCounts(discountInfo);
				item.setPosition(discountInfo);
				result.add(item);
			} catch (Throwable e) {
				AppLog.error("OrderHandler", e);
			}
		}
		billList.setItems(result.toArray(new TableBillRecord[result.size()]));
		int response;
		// This final int is read after the two times, so it must come third among the arguments.
		if (audioBuilder.readInt() == 1) {
			response = decoder.sendSaveable(18, billList, operatorContext.getVersion());
		} else {
			String s = Saveable2.saveableToString(operatorContext.getVersion(), billList);
			response = decoder.sendMsg(Integer.valueOf(18), s);

		}
		return response;
	}

	/**
	 * Builds the daily report. It reads start, end, an encoded list of optional ids, an encoded
	 * list of required ids and a mode from 0 to 3. A mode outside that range gets 10008 before
	 * anything is logged. DailySheetTotaler is fed every order in the range and is then sent as
	 * reply 12.
	 */
	public final int queryBillDetails(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 100103, audioBuilder, 3)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		long startTime = audioBuilder.readLong();
		long endTime = audioBuilder.readLong();
		String operatorIds = audioBuilder.readString();
		String requiredperatorIds = audioBuilder.readString();
		int pageNumber = audioBuilder.readInt();
		if (pageNumber >= 0 && pageNumber <= 3) {
			String[] requiredIds = IoUtils.decodeStringArray(requiredperatorIds);
			String[] optionalIds = IoUtils.decodeStringArray(operatorIds);
			String range = formatRange(startTime, endTime);
			this.opLog.recordDetail(operatorContext, 27, "日报表查询", range);
			DebugTool.trace(range);
			DailySheetTotaler totaler = new DailySheetTotaler(this.context, startTime, endTime, optionalIds, requiredIds, pageNumber);
			this.orderStore.forEachOrder(startTime, endTime, totaler);
			int totalTableCount;
			// With no optional ids the table count covers the whole table module. Otherwise it is
			// the sum of the sizes of the areas those ids name, and unknown ids add 0. Ids A (8
			// tables) and an unknown B give 8.
			if (optionalIds == null || optionalIds.length <= 0) {
				totalTableCount = this.context.getTableModule().count();
			} else {
				totalTableCount = 0;
				for (int i = 0; i < optionalIds.length; i++) {
					Area area = this.context.getTableModule().getRecord(optionalIds[i]);
					if (area != null) {
						totalTableCount += area.size();
					}
				}
			}
			// Set after the traversal and before serializing, so the count is included in the
			// reply.
			totaler.tableCount = totalTableCount;
			String s = Saveable2.saveableToString(operatorContext.getVersion(), totaler);
			return decoder.sendMsg(Integer.valueOf(12), s);
		}
		return decoder.sendMsg(Integer.valueOf(10008));
	}

	/**
	 * Food-sales report. Filters are read only when more than five entries arrive: optional ids,
	 * required ids, then a mode that must be 0 to 3, otherwise the reply is 10008. Without filters
	 * the mode is 0 and both id lists are null. The traveler visits each order in range and is
	 * sent as reply 14.
	 */
	public final int queryFoodSales(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 2)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		long startTime = audioBuilder.readLong();
		long endTime = audioBuilder.readLong();
		String range = formatRange(startTime, endTime);
		this.opLog.recordDetail(operatorContext, 28, "菜品销售查询", range);
		int mode = 0;
		String[] required = null;
		String[] optional = null;
		if (audioBuilder.getSize() > 5) {
			optional = IoUtils.decodeStringArray(audioBuilder.readString());
			required = IoUtils.decodeStringArray(audioBuilder.readString());
			mode = audioBuilder.readInt();
			if (mode < 0 || mode > 3) {
				return decoder.sendMsg(Integer.valueOf(10008));
			}
		}
		FoodSellSheetTraveler traveler = new FoodSellSheetTraveler(startTime, endTime, optional, required, mode);
		this.orderStore.forEachOrder(startTime, endTime, traveler);
		String serialized = Saveable2.saveableToString(operatorContext.getVersion(), traveler);
		return decoder.sendMsg(Integer.valueOf(14), serialized);
	}

	/**
	 * Lists refunded or gifted dishes. mode bit 8 adds the refund character and bit 4 the gift
	 * character to the log title. A dish is included when its option shares any bit with mode, so
	 * mode 12 picks dishes that have bit 8 or bit 4.
	 */
	public final int queryRefundGiftFoods(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 504, audioBuilder, 3)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		long startTime = audioBuilder.readLong();
		long endTime = audioBuilder.readLong();
		int mode = audioBuilder.readInt();
		StringBuilder b = new StringBuilder();
		if ((mode & 8) > 0) {
			b.append("退");
		}
		if ((mode & 4) > 0) {
			b.append("赠");
		}
		b.append("菜查询");
		String title = b.toString();
		String range = formatRange(startTime, endTime);
		this.opLog.recordDetail(operatorContext, 31, title, range);
		DebugTool.trace(title);
		DebugTool.trace(range);
		ReportFilter detail = new ReportFilter();
		ArrayList<OpFoodDetail> detailList = new ArrayList<>();
		detail.setStartTime(startTime);
		detail.setEndTime(endTime);
		detail.setType(mode);
		ServerOrder[] orders = this.orderStore.listOrders(startTime, endTime);
		for (int i = 0; i < orders.length; i++) {
			try {
				ServerOrder order = orders[i];
				OrderDetail2[] foods = order.getFoods();
				if (foods != null) {
					for (int j = 0; j < foods.length; j++) {
						OrderDetail2 food = foods[j];
						if ((food.getOption() & mode) > 0) {
							// Fields are mapped as written: unit gets the food code, weight the
							// quantity, price the price ratio, remark the table display name and
							// source the table name.
							OpFoodDetail opFoodDetail = new OpFoodDetail();
							opFoodDetail.setBillId(order.getBillId());
							opFoodDetail.setFoodId(food.getFoodId());
							opFoodDetail.setFoodName(food.getName());
							opFoodDetail.setUnit(food.getFoodCode());
							opFoodDetail.setMemo(food.getMemo());
							opFoodDetail.setWeight(food.getNum());
							opFoodDetail.setOperator(food.getOpOperatorId());
							opFoodDetail.setPrice(food.getPriceRatio());
							opFoodDetail.setReason(food.getReason());
							opFoodDetail.setRemark(order.getTableDisplayName());
							opFoodDetail.setSource(order.getTableName());
							opFoodDetail.setTime(food.getOpTime());
							detailList.add(opFoodDetail);
						}
					}
				}
			} catch (Throwable e) {
				AppLog.error("OrderHandler", e);
			}
		}
		detail.setItems(detailList.toArray(new OpFoodDetail[detailList.size()]));
		int response;
		// The reply-form flag follows mode; 1 selects the binary form and anything else the string
		// form, both as reply 16.
		if (audioBuilder.readInt() == 1) {
			response = decoder.sendSaveable(16, detail, operatorContext.getVersion());
		} else {
			String s = Saveable2.saveableToString(operatorContext.getVersion(), detail);
			response = decoder.sendMsg(Integer.valueOf(16), s);
			DebugTool.logObject(s);
		}
		DebugTool.noop(detail);
		return response;
	}

	/**
	 * Reads bill id, encoded pay lines and serial id, adds the payments to the order's pre-pays
	 * and replies 295 with the order in base64. There is no setReadIndex call here, so the three
	 * strings are read from the list's current read index.
	 */
	public final int addPay(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 702, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		String billId = audioBuilder.readString();
		String payLines = audioBuilder.readString();
		String serialId = audioBuilder.readString();
		PayOrderItem[] payItems = PayOrderItem.EMPTY.readArray(payLines, operatorContext.getVersion());
		ServerOrder order = this.context.getOrderModule().findByBillId(billId);
		// A joined-table order is swapped for the order found by its join-table id, so the payment
		// lands on the joined order.
		if (order != null && order.getJoinTableInfo() != null) {
			order = this.orderStore.findById(order.getJoinTableInfo().getId());
		}
		if (order == null) {
			return decoder.sendMsg(Integer.valueOf(10097));
		}
		AppLog.debugFormat("OrderHandler", "updateOrder billId=%s serialId=%s hash=%d pays=%d %s", billId, serialId, order.hashCode(), operatorContext.getVersion(), payLines);
		// A finish time above 0 marks a settled order, which gets 10110 and is left unchanged.
		if (order.getFinishTime() > 0L) {
			return decoder.sendMsg(Integer.valueOf(10110));
		}
		PollingWaiter serialWaiter = this.serialGuard.acquire(serialId);
		if (serialWaiter == null || !serialWaiter.isReady()) {
			// An empty pay list changes nothing, but the current order is still returned through
			// respond.
			if (ArrayUtils3.sizeOfObjects(payItems) > 0) {
				// The lock spans validation, mutation and save. The finally block releases it,
				// including on the early 10008 return.
				this.orderStore.lockWrite();
				try {
					PayModule payModule = this.context.getPayModule();
					// Every pay method id is checked before any change, so one unknown id rejects
					// the whole request with 10008 and leaves the order as it was.
					for (int i = 0; i < payItems.length; i++) {
						if (payModule.findPayMethodById(payItems[i].getPayMethodId()) == null) {
							return decoder.sendMsg(Integer.valueOf(10008));
						}
					}
					PayOrder3[] payOrders = new PayOrder3[payItems.length];
					for (int i = 0; i < payItems.length; i++) {
						PayItem2 payMethod = payModule.findPayMethodById(payItems[i].getPayMethodId());
						PayOrder3 payOrder = new PayOrder3();
						// Each payment gets its own PayOrder3 stamped with the current time, tag
						// 2, the item's money as deposit and the method's rtype. The session's
						// rule is applied per payment, before the merge.
						payOrder.setRequestTime(Clock.now());
						payItems[i].setPayMethod(payMethod);
						payItems[i].setPayTag((short) 2);
						payOrder.onDeposit(payItems[i].getMoney());
						payOrder.setPayInfo(payItems[i]);
						payOrder.setPayType(payItems[i].getPayMethod().getRtype());
						payOrders[i] = payOrder;
						this.context.getSession().applyRule(order, PayOrder4.fromOrder(payOrder, (short) 2));
					}
					// New payments are merged onto the existing pre-pays, so earlier ones are
					// kept.
					order.setPrePays(PayOrder3.EMPTY.mergeArray(order.getPrePays(), payOrders));
					ProductInfo2 joinTableInfo = order.getJoinTableInfo();
					// Joined orders mark the join info as having a net pay and raise a removal
					// event for it; other orders send pay data for their table. Both cases save
					// first.
					if (joinTableInfo != null) {
						joinTableInfo.setHaveNetPay(true);
						this.orderStore.saveOrder(order);
						this.context.getEventModule().onItemRemoved(302, 14, order.getJoinTableInfo());
					} else {
						this.orderStore.saveOrder(order);
						this.context.getEventModule().setPayData(14, order.getTable());
					}
				} finally {
					this.orderStore.unLockWrite();
				}
			}
		} else {
			AppLog.infoFormat("OrderHandler", "same serialId %s skip addPay", serialId);
		}
		// Reached after a duplicate serial id as well, so the client always gets the order's
		// current state.
		return this.serialGuard.respond(decoder, serialWaiter, Integer.valueOf(295), order.toBase64(operatorContext.getVersion()));
	}

	/**
	 * Reads a slot index and replies with the temporary store's state for that slot, where 0 is
	 * turned into the success code 32.
	 */
	public final int deleteTempOrder(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		int index = audioBuilder.readInt();
		AppLog.debugFormat("OrderHandler", "%s delTempOrder %d", operatorContext.getRootNode().getName(), index);
		int state = this.tempOrderStore.getSlotState(index);
		if (state == 0) {
			state = 32;
		}
		return decoder.sendMsg(Integer.valueOf(state));
	}

	/**
	 * Reads one boolean from index 1 and always replies 48.
	 */
	public final int clearOrders(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		boolean tempFlag = audioBuilder.readBoolean();
		// The order module's setReadOnly saves the merge-print setting (the client's sendMergePrint).
		this.orderStore.setReadOnly(tempFlag);
		return decoder.sendMsg(Integer.valueOf(48));
	}

	/**
	 * A non-empty page is sent as a saveable array under 28. An empty page gets 28 followed by
	 * four zeros.
	 */
	public final int queryTempOrders(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 2)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		int page = audioBuilder.readInt();
		int pageSize = audioBuilder.readInt();
		ServerOrder[] orders = this.tempOrderStore.getRecords(page, pageSize);
		if ((orders == null ? 0 : orders.length) > 0) {
			return decoder.sendSaveableArray(28, orders, operatorContext.getVersion());
		}
		return decoder.sendMsg(Integer.valueOf(28), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	}

	/**
	 * Pages through all stored orders using filter bits: 1 local, 2 take-out, 4 finished, 8
	 * returned (table id ending in "-反结"). Orders matching every set bit are counted, and those
	 * from fromIndex on are returned, at most pageSize of them. A pageSize below 1 gets 10008.
	 */
	public final int queryOrdersPage(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 3)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		int fromIndex = audioBuilder.readInt();
		int pageSize = audioBuilder.readInt();
		int queryFilter = audioBuilder.readInt();
		if (pageSize < 1) {
			return decoder.sendMsg(Integer.valueOf(10008));
		}
		ServerOrder[] allOrders = this.orderStore.getAllOrders();
		if (allOrders != null && allOrders.length > 0) {
			int totalCount = allOrders.length;
			List<ServerOrder> list = new ArrayList<>();
			boolean includeLocal = (queryFilter & 0x1) > 0;
			boolean includeOut = (queryFilter & 0x2) > 0;
			boolean includeFinished = (queryFilter & 0x4) > 0;
			boolean includeReturned = (queryFilter & 0x8) > 0;
			// With all four bits set, the per-order checks are skipped and every non-null order
			// matches.
			boolean fastPath = includeLocal && includeOut && includeFinished && includeReturned;
			int skipped = 0;
			for (int i = 0; i < totalCount; i++) {
				ServerOrder current = allOrders[i];
				if (current == null) {
					continue;
				}
				if (!fastPath) {
					if (!includeOut && current.isOut()) {
						continue;
					}
					boolean finished = current.getFinishTime() > 0L;
					if (!includeFinished && finished) {
						continue;
					}
					boolean returned = current.getTableId().endsWith("-反结");
					// An order has to pass each check that applies to it. For example, a finished
					// take-out order is dropped if either bit 2 or bit 4 is clear. An order counts
					// as local only when it is not take-out, not finished and not returned.
					if (!includeReturned && returned || !includeLocal && !current.isOut() && !finished && !returned) {
						continue;
					}
				}
				// skipped counts matching orders only, and null entries are never counted.
				// fromIndex 10 with pageSize 5 returns matches 10 to 14 (0-based). A negative
				// fromIndex behaves like 0.
				if (skipped >= fromIndex) {
					AppLog.infoFormat("OrderHandler", "billId = %s", current.getBillId());
					list.add(current);
					if (list.size() >= pageSize) {
						break;
					}
				}
				skipped++;
			}
			// allOrders now holds just the page, so an empty page falls through to the four-zero
			// reply.
			allOrders = list.toArray(new ServerOrder[list.size()]);
		}
		int size = allOrders == null ? 0 : allOrders.length;
		if (size > 0) {
			return decoder.sendSaveableArray(34, allOrders, operatorContext.getVersion());
		}
		return decoder.sendMsg(Integer.valueOf(34), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	}

	/**
	 * A true flag passes 0 to getCallNumber and false passes 1. The result is returned
	 * base64-encoded as reply 50.
	 */
	public final int getSyncStatus(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 101001, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		boolean traceLog = audioBuilder.readBoolean();
		CallNumberResult configInfo = this.orderStore.getCallNumber(this.context, traceLog ? 0 : 1);
		// A null lookup still yields a body: a failed CallNumberResult with error code 10004.
		if (configInfo == null) {
			configInfo = new CallNumberResult();
			configInfo.setSuccess(false);
			configInfo.setErrorCode(10004);
			configInfo.setMessage("云服务器响应错误！");
		}
		return decoder.sendMsg(Integer.valueOf(50), configInfo.toBase64(operatorContext.getVersion()));
	}

	public final int updateTempOrderRange(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 2)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		int fromIndex = audioBuilder.readInt();
		int toIndex = audioBuilder.readInt();
		// The request is accepted only when fromIndex is at least 1 and toIndex is not below it:
		// (2, 2) is moved, (3, 2) and (0, 4) get 10008.
		if (fromIndex >= 1 && toIndex >= fromIndex) {
			this.tempOrderStore.moveRecord(fromIndex, toIndex);
			return decoder.sendMsg(Integer.valueOf(42));
		}
		return decoder.sendMsg(Integer.valueOf(10008));
	}

	/**
	 * Sets the temporary store's read-only flag from index 1 and replies 44.
	 */
	public final int setTempOrderEnabled(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		boolean readOnly = audioBuilder.readBoolean();
		this.tempOrderStore.setReadOnly(readOnly);
		return decoder.sendMsg(Integer.valueOf(44));
	}

	/**
	 * Reads no arguments and replies 30 with the number of temporary orders.
	 */
	public final int countTempOrders(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 0)) {
			return operatorContext.getLineCount();
		}
		int count = this.tempOrderStore.size();
		return decoder.sendMsg(Integer.valueOf(30), Integer.valueOf(count));
	}

	/**
	 * Looks up the serial id stored for the operator's account and replies 24 with it and the
	 * current server time.
	 */
	public final int genSerial(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 0)) {
			return operatorContext.getLineCount();
		}
		String operatorId = AppRuntime.resolveAccount(operatorContext);
		String serialId = this.tempOrderStore.lookupValue(operatorId);
		long requestTime = Clock.now();
		AppLog.debugFormat("OrderHandler", "%s %s genSerial = %s %d", operatorId, operatorContext, serialId, requestTime);
		return decoder.sendMsg(Integer.valueOf(24), serialId, Long.valueOf(requestTime));
	}

	/**
	 * Sends a BillSummary2 for the bill id in entry 1 as reply 22. If no order is found it returns
	 * 10097 to the caller and sends no message.
	 */
	public final int getOrderSummary(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		String billId = audioBuilder.get(1);
		ServerOrder order = this.orderStore.findByBillId(billId);
		if (order == null) {
			return 10097;
		}
		DutyRecord cashierInfo = order.getCashierInfo();
		OrderRecord6 baseOrder = order.getBaseOrder();
		BillSummary2 billSummary = new BillSummary2();
		billSummary.setOpenId(order.getOpenId());
		billSummary.setBillId(order.getBillId());
		billSummary.setTime(cashierInfo.getTime());
		billSummary.setStartTime(baseOrder.getStartTime());
		billSummary.setOpenerId(baseOrder.getOpenerId());
		billSummary.setOpenerName(baseOrder.getOpenerName());
		// The duty id's leading integer is turned into a Chinese numeral to form the duty name.
		billSummary.setDutyName(NumericUtils.intToChineseNumeral(NumericUtils.parseLeadingInt(cashierInfo.getDutyId())));
		billSummary.setPersonNum(order.getPeople());
		billSummary.setAreaName(order.getTableInfo().getAreaName());
		int response = decoder.sendSaveable(22, billSummary, operatorContext.getVersion());
		DebugTool.noop(billSummary);
		return response;
	}

	/**
	 * Resolves the ticket id to an out order and then to its stored bill. An unknown ticket
	 * returns 10163 without a message, a missing bill sends 10227, and otherwise the order is sent
	 * as 38.
	 */
	public final int getOrderByTicket(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		String ticketId = audioBuilder.get(1);
		OutOrderInfo outInfo = this.context.getOutOrderModule().getOrderByName(ticketId);
		if (outInfo == null) {
			return 10163;
		}
		ServerOrder order = this.orderStore.findByBillId(outInfo.getBillId());
		if (order == null) {
			return decoder.sendMsg(Integer.valueOf(10227));
		}
		return decoder.sendSaveable(38, order, operatorContext.getVersion());
	}

	/**
	 * Sends the order for the bill id in entry 1 as reply 20, or 10097 if there is none.
	 */
	public final int getOrder(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		ServerOrder order = this.orderStore.findByBillId(audioBuilder.get(1));
		if (order == null) {
			return decoder.sendMsg(Integer.valueOf(10097));
		}
		return decoder.sendSaveable(20, order, operatorContext.getVersion());
	}

	/**
	 * Decodes a base64 order in the client's version. An undecodable order gets 10008, and an
	 * order with neither foods nor combo foods gets 10096.
	 */
	public final int addTempOrder(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 607, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		AppLog.debugFormat("OrderHandler", "%s addTempOrder %d %s", operatorContext.getRootNode().getName(), operatorContext.getVersion(), audioBuilder.get(1));
		ServerOrder order = ServerOrder.READER.readBase64(audioBuilder.get(1), operatorContext.getVersion());
		if (order == null) {
			return decoder.sendMsg(Integer.valueOf(10008));
		}
		if ((order.getFoods() == null || order.getFoods().length < 1) && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return decoder.sendMsg(Integer.valueOf(10096));
		}
		// An index of 0 is the accepted case. It marks the order's serial id as used for the
		// operator's account, so genSerial hands out a new one, and replies 26. A non-zero index is
		// sent back as the reply code.
		int index = this.tempOrderStore.indexOfRecord(order);
		if (index == 0) {
			String operatorId = AppRuntime.resolveAccount(operatorContext);
			this.context.getTempOrderModule().setRecord(operatorId, order.getSerialId());
		}
		int state = index == 0 ? 26 : index;
		return decoder.sendMsg(Integer.valueOf(state));
	}

	@Override
	public int count(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 0)) {
			return operatorContext.getLineCount();
		}
		int count;
		if (audioBuilder.getSize() > 2) {
			audioBuilder.setReadIndex(1);
			long from = audioBuilder.readLong();
			long to = audioBuilder.readLong();
			count = this.orderStore.countInRange(from, to);
		} else {
			count = this.orderStore.getSize();
		}
		return decoder.sendMsg(Integer.valueOf(10), Integer.valueOf(count));
	}

	/**
	 * Sends the order held by a table as a one-element array under 36. An unknown table gets
	 * 10080, and a table state other than 2, 3 or 4 gets 10090.
	 */
	public final int getTableOrder(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder) {
		if (!SubCommandHandler.checkPermission(operatorContext, decoder, 900, audioBuilder, 1)) {
			return operatorContext.getLineCount();
		}
		audioBuilder.setReadIndex(1);
		String tableId = audioBuilder.readString();
		OrderInfo6 orderInfo = this.context.getTableModule().lookup(tableId);
		int state = 0;
		if (orderInfo == null) {
			state = 10080;
		} else {
			int tableState = orderInfo.getState();
			if (tableState != 2 && tableState != 3 && tableState != 4) {
				state = 10090;
			}
		}
		// A null orderInfo already set state to 10080, so this one test covers both error cases.
		if (orderInfo == null || state != 0) {
			return decoder.sendMsg(Integer.valueOf(state));
		}
		return decoder.sendSaveableArray(36, new ServerOrder[]{orderInfo.getTable()}, operatorContext.getVersion());
	}

	@Override
	public int subProcess(PrintContext2 operatorContext, DataChannel decoder, StringList audioBuilder, int funcCode) {
		switch (funcCode) {
			case 11:
				return queryBillDetails(operatorContext, decoder, audioBuilder);
			case 13:
				return queryFoodSales(operatorContext, decoder, audioBuilder);
			case 15:
				return queryRefundGiftFoods(operatorContext, decoder, audioBuilder);
			case 17:
				return queryDailyBills(operatorContext, decoder, audioBuilder);
			case 19:
				return getOrder(operatorContext, decoder, audioBuilder);
			case 21:
				return getOrderSummary(operatorContext, decoder, audioBuilder);
			case 23:
				return genSerial(operatorContext, decoder, audioBuilder);
			case 25:
				return addTempOrder(operatorContext, decoder, audioBuilder);
			case 27:
				return queryTempOrders(operatorContext, decoder, audioBuilder);
			case 29:
				return countTempOrders(operatorContext, decoder, audioBuilder);
			case 31:
				return deleteTempOrder(operatorContext, decoder, audioBuilder);
			case 33:
				return queryOrdersPage(operatorContext, decoder, audioBuilder);
			case 35:
				return getTableOrder(operatorContext, decoder, audioBuilder);
			case 37:
				return getOrderByTicket(operatorContext, decoder, audioBuilder);
			case 41:
				return updateTempOrderRange(operatorContext, decoder, audioBuilder);
			case 43:
				return setTempOrderEnabled(operatorContext, decoder, audioBuilder);
			case 47:
				return clearOrders(operatorContext, decoder, audioBuilder);
			case 49:
				return getSyncStatus(operatorContext, decoder, audioBuilder);
			case 294:
				return addPay(operatorContext, decoder, audioBuilder);
		}
		return super.subProcess(operatorContext, decoder, audioBuilder, funcCode);
	}
}
