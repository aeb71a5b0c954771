/*
 * Keeps finished orders in a SQLite-backed store and builds shift and daily sales reports from
 * them. The constructor checks once whether the database is open; if it is, the same SQLite
 * manager becomes both `db` (from the base class) and `sqlDao`, and if not, both stay null. Reads
 * go through the base class's read lock and writes through its write lock. When a listener is set,
 * it hears about added, replaced and hidden orders. `loadDailyStatistics` drives
 * `loadDutyOrderInfo`, which streams the matching orders into a `GroupDataSource` and a
 * `DailySheetAggregator`; their totals, along with counters kept in the loop, are then copied into
 * a `DutyInfo`.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryOrderManager extends BaseDataManager<ServerOrder> {
	/**
	 * May be null; every method that notifies checks it first and otherwise skips the callback.
	 */
	public final ItemCallback listener;
	public final ModuleRegistry context;
	/**
	 * When false, `addOrder` runs `existsBill` on the order's bill id before inserting.
	 */
	public final boolean skipBillIdCheck;
	public final OrderQuery sqlDao;

	public HistoryOrderManager(ModuleRegistry context, boolean skipBillIdCheck, ItemCallback listener, final String name) {
		this.listener = listener;
		this.context = context;
		this.skipBillIdCheck = skipBillIdCheck;
		SqliteDbManager dbManager = context.getDbManager();
		// The open state is read once here; `isSql()` returns it later, and it decides whether any
		// store object is created.
		setSql(dbManager.isOpened());
		if (isSql()) {
			SqlLiteOrderManager manager = new SqlLiteOrderManager(dbManager.getDb(), name);
			sqlDao = manager;
			// Both fields reference one object, so rows written through `db` are the rows that
			// `sqlDao` queries.
			db = manager;
			return;
		}
		sqlDao = null;
		db = null;
	}

	/**
	 * Returns the result of `db.add`, or -1 if any step throws. Pass `isLocked` as false only when
	 * the caller already holds the write lock, as `updateOrder` does.
	 */
	public int addOrder(String tableId, ServerOrder order, boolean isLocked) {
		if (isLocked) {
			lockWrite();
		}
		try {
			if (!skipBillIdCheck) {
				existsBill(order.getBillId());
			}
			ItemCallback callback = listener;
			if (callback != null) {
				// The listener is told before the insert, so it is notified even when `db.add`
				// then throws.
				callback.displayOptional(tableId, order, false);
			}
			return db.add(order);
		} catch (Exception e) {
			AppLog.error("HistoryOrderManager", " addNotChange Exception", e);
			return -1;
		} finally {
			if (isLocked) {
				unLockWrite();
			}
		}
	}

	public int countOrders() {
		return this.sqlDao.size3();
	}

	/**
	 * Takes a snapshot of the range under the read lock and releases the lock before calling the
	 * listener, so callbacks never run while the lock is held. Takeout orders (`isOut`) are
	 * dropped. The loop stops at the first `processOrder` that returns false, and `end()` is still
	 * called when the list is null or empty.
	 */
	public void processNonOutOrders(long startTime, long endTime, OrderListener orderListener) {
		ServerOrder[] orders;
		this.lockRead();
		try {
			orders = this.db.list(startTime, endTime);
		} finally {
			this.unLockRead();
		}
		if (orders != null) {
			List<ServerOrder> nonOutOrders = new ArrayList();
			for (int i = 0; i < orders.length; i++) {
				ServerOrder order = orders[i];
				if (!order.isOut()) {
					nonOutOrders.add(order);
				}
			}
			orders = nonOutOrders.toArray(new ServerOrder[nonOutOrders.size()]);
			for (ServerOrder order : orders) {
				if (order != null && !orderListener.processOrder(order)) {
					break;
				}
			}
		}
		orderListener.end();
	}

	/**
	 * Walks at most `queryLimit` orders in the time range. Orders whose duty id equals `dutyId`
	 * are recorded and counted. Orders of any other duty are only checked as possible cross-shift
	 * reopens and then skipped. Every total is written to `dutyInfo` at the end, even when
	 * `dutyId` is empty or the query throws; in that case the totals are zeros and empty arrays.
	 */
	public final void loadDutyOrderInfo(long startTime, long endTime, String dutyId, DutyInfo dutyInfo, GroupDataSource groupSource, DailySheetAggregator sheetAggregator, boolean isFillerOutOrder) {
		long serviceChargeSum = 0, onaccountMoney = 0, vipConsumeMoney = 0;
		int crossDutyCount = 0, reoptCount = 0, vipConsumeCount = 0, creditCount = 0, discountCount = 0, discountPeople = 0;
		double depositTotal = 0.0, vipMainConsume = 0.0, vipGiftConsume = 0.0, vipScoreConsume = 0.0;
		AppLog.infoFormat("HistoryOrderManager", "loadDutyOrderInfo--> duty startTime:%s,endTime=%s,dutyId=%s,isFillerOutOrder=%s", startTime, endTime, dutyId, isFillerOutOrder);
		List<ReversedBillRecord> reversedRecords = new ArrayList<>();
		List<BillFinishRecord> finishRecords = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean hasDutyId = TextUtils2.isNotEmpty(dutyId);
		if (hasDutyId) {
			lockRead();
			try {
				int queryLimit = context.getSetModule().getSet().getQueryLimit();
				// A null iterator leaves every accumulator at its initial value.
				CloseableIterator<ServerOrder> orderIterator = db.iterator(startTime, endTime, queryLimit);
				if (orderIterator != null) {
					StringBuilder orderIdList = new StringBuilder("");
					try {
						DiscountInfo discountInfo = new DiscountInfo();
						int orderCount = 0;
						while (orderIterator.hasNext()) {
							ServerOrder order = (ServerOrder) orderIterator.next();
							if (order == null) {
								continue;
							}
							orderCount++;
							try {
								// A missing bill id is only logged and the order is still
								// processed. Later, `Long.parseLong` throws on a non-numeric id;
								// the per-order catch logs it and the loop moves on to the next
								// order.
								if (order.getBillId() == null || "".equals(order.getBillId())) {
									AppLog.infoFormat("HistoryOrderManager", "loadDutyOrderInfo--> duty order:%s", order);
								} else {
									orderIdList.append(order.getBillId());
									orderIdList.append("|");
								}
								if (dutyId.equals(order.getDutyId())) {
									// Takeout orders of this duty are left out only when
									// `isFillerOutOrder` is set; otherwise they are counted like
									// dine-in orders.
									if (isFillerOutOrder && order.isOut()) {
										AppLog.error("HistoryOrderManager", "order ==外卖,order is Out:%s", order.isOut());
										continue;
									} else {
										BillFinishRecord finishRecord = new BillFinishRecord();
										finishRecord.setBillId(Long.parseLong(order.getBillId()));
										finishRecord.setTsFinish(order.getFirstBillTime());
										finishRecords.add(finishRecord);
										depositTotal += order.getDepositMoney();
									}
								} else {
									// A missing reopen duty id counts as matching. Only a
									// different, non-empty reopen duty id excludes the order.
									boolean sameReoptDuty = true;
									if (order.getReoptInfo() == null || !TextUtils2.isNotEmpty(order.getReoptInfo().getDutyId())) {
										sameReoptDuty = true;
									} else {
										sameReoptDuty = dutyId.equals(order.getReoptInfo().getDutyId());
									}
									// An order counts as a cross-shift reopen only if it is
									// reopened, its reopen info is present, the reopen duty
									// matches, and the reopen time is more than one day
									// (86,400,000 ms) after `startTime`. With `startTime` 0, an op
									// time of 90,000,000 is counted and 80,000,000 is skipped.
									if (!order.isReopt() || null == order.getReoptInfo() || order.getReoptInfo().getOpTime() <= startTime + 86400000L || !sameReoptDuty) {
										AppLog.infoFormat("HistoryOrderManager", "跨班次反结单被跳过 订单号:{}", order.getBillId());
									} else {
										crossDutyCount++;
										ReversedBillRecord reversedBillRecord = new ReversedBillRecord();
										reversedBillRecord.setTsFinish(order.getFirstBillTime());
										reversedBillRecord.setTsReversed(order.getReoptTime());
										reversedBillRecord.setBillId(Long.parseLong(order.getBillId()));
										// `crossDutyCount` has already been increased, so it can
										// exceed the number of records when the cashier's duty is
										// missing or not found.
										if (order.getCashierInfo() == null || TextUtils2.isNullOrBlank(order.getCashierInfo().getDutyId())) {
											AppLog.error("HistoryOrderManager", "loadDutyOrderInfo-->orderBillId:%s,order.getCashierInfo():%s", order.getBillId(), order.getCashierInfo());
										} else {
											Duty duty = context.getDutyModule().findEntry(order.getCashierInfo().getDutyId());
											if (duty != null) {
												reversedBillRecord.setStartTime(duty.getStartTime());
												reversedBillRecord.setDutyNo(order.getCashierInfo().getDutyId());
												reversedRecords.add(reversedBillRecord);
												if (sb.length() > 0) {
													sb.append(",");
												}
												sb.append(order.getBillId());
											} else {
												AppLog.error("HistoryOrderManager", "loadDutyOrderInfo-->orderBillId:%s,order.getCashierInfo():%s,duty:%s", order.getBillId(), order.getCashierInfo(), duty);
											}
										}
									}
									// orders of other duties are only counted as cross-duty reopts
									continue;
								}
								// Only orders of this duty that were not filtered out above reach
								// the two aggregators.
								groupSource.processOrder(order);
								sheetAggregator.processOrder(order);
								if (order.isReopt()) {
									reoptCount++;
								}

								// Free orders feed the aggregators and the reopen count, but none
								// of the credit, service-charge, member-payment or discount
								// counters.
								if (!order.isFree()) {
									// Old-style credit orders add their rtype 5 payments and then
									// `continue`, which skips the service-charge, member and
									// discount steps. Newer credit orders fall through to those
									// steps.
									if (order.isOldCredit()) {
										creditCount++;
										onaccountMoney += sumPayByType(order.getPays(), 5);
										continue;
									} else if (order.isCredit()) {
										creditCount++;
										onaccountMoney += sumPayByType(order.getPays(), 5);
									}

									// 服务费 // 总记录单据的服务费
									DiscountRule serviceCharge = order.getServiceCharge();
									if (serviceCharge != null) {
										// The service-charge value is cast to long, so any
										// fractional part is dropped.
										serviceChargeSum += (long) serviceCharge.getValue();
									}
									if (order.haveVipPay()) {
										vipConsumeCount++;
										vipMainConsume += sumPayByType(order.getPays(), 4);
										vipGiftConsume += sumPayByType(order.getPays(), 11);
										vipScoreConsume += sumPayByType(order.getPays(), 10);
										// Every member total is in cents, because `sumPayByType`
										// converts each payment through `toCents`.
										vipConsumeMoney += sumPayByType(order.getPays(), 4) + sumPayByType(order.getPays(), 11);
									}

									// One `DiscountInfo` is reused for every order, so it must be
									// reset before each fill or earlier orders' discounts would
									// carry over.
									discountInfo.reset();
									order.getDiscCounts(discountInfo);
									if (discountInfo.hasDiscount()) {
										discountCount++;
										discountPeople += order.getPeople();
									}
								}
							} catch (Exception exception2) {
								AppLog.error("HistoryOrderManager", "处理订单出现异常, 订单号:{}", order.getBillId());
							}
						}
						AppLog.infoFormat("HistoryOrderManager", "loadDutyOrderInfo--> duty orderlist billNoList:%s,size:%s", orderIdList.toString(), orderCount);
					} finally {
						// The iterator is closed before the outer `finally` releases the read
						// lock.
						orderIterator.close();
					}
				}
			} catch (Exception exception) {
				AppLog.error("HistoryOrderManager", exception);
			} finally {
				unLockRead();
			}
		}
		dutyInfo.setCreditCount(creditCount);
		dutyInfo.setOnaccountMoney(onaccountMoney);
		dutyInfo.setDiscountCount(discountCount);
		dutyInfo.setDiscountPeople(discountPeople);
		dutyInfo.setBillReoptOrderCount(reoptCount);
		dutyInfo.setVipConsumeCount(vipConsumeCount);
		dutyInfo.setVipConsumeMoney(vipConsumeMoney);
		dutyInfo.setVipMainConsumeMoney(vipMainConsume);
		dutyInfo.setVipGiftConsumeMoney(vipGiftConsume);
		dutyInfo.setVipScoreConsumeMoney(vipScoreConsume);
		dutyInfo.setBillDeposit(depositTotal);
		dutyInfo.setRepotBillNo(sb.toString());
		dutyInfo.setServiceCharge(serviceChargeSum);
		dutyInfo.setDutyRepots((ReversedBillRecord[]) reversedRecords.toArray(new ReversedBillRecord[reversedRecords.size()]));
		dutyInfo.setCrossDutyOrderCount(crossDutyCount);
		dutyInfo.setDutyBills((BillFinishRecord[]) finishRecords.toArray(new BillFinishRecord[finishRecords.size()]));
	}

	/**
	 * Adds, in cents, the money of the payments whose pay method has the given rtype. Payments
	 * with no pay method are skipped, and a null array gives 0. For example, payments of 12.50
	 * (rtype 4), 3.00 (rtype 5) and 7.25 (rtype 4) with `type` 4 give 1975.
	 */
	public final long sumPayByType(PayOrderItem[] payInfos, int type) {
		if (payInfos == null) {
			return 0;
		}
		long sum = 0;
		for (int i = 0; i < payInfos.length; i++) {
			if (payInfos[i].getPayMethod() != null && payInfos[i].getPayMethod().getRtype() == type) {
				sum += toCents(payInfos[i].getMoney());
			}
		}
		return sum;
	}

	/**
	 * Truncates toward zero, but rounds up when the fractional part is above 0.99, to absorb
	 * floating-point error. 0.29 × 100 evaluates to 28.999999999999996, which becomes 29. 1.005 ×
	 * 100 gives 100.49999999999999, which becomes 100. Negative amounts always truncate toward
	 * zero.
	 */
	public final long toCents(double amount) {
		double cents = 100.0;
		cents *= amount;
		long wholeCents = (long) cents;
		if (cents - wholeCents > 0.99) {
			return wholeCents + 1;
		}
		return wholeCents;
	}

	/**
	 * Returns the dishes in iteration order, followed by one extra totals row that has empty id
	 * and type and `dishListName` as its name. An empty collection yields only the totals row.
	 */
	public final FoodItem2[] buildDishSummary(Collection<FoodItem11> dishes, String dishListName) {
		FoodItem11 summaryItem = new FoodItem11();
		summaryItem.setFoodId("");
		summaryItem.setFoodName(dishListName);
		summaryItem.setFoodType("");

		List<FoodItem11> allItems = new ArrayList<FoodItem11>(dishes.size() + 1);
		for (FoodItem11 dish : dishes) {
			summaryItem.addNum(dish.getNum(), false);
			summaryItem.addReal(dish.getReal(), false);
			summaryItem.addNeed(dish.getNeed(), false);
			summaryItem.addDiscount(dish.getDiscount());
			summaryItem.addGift(dish.getGift());
			summaryItem.addFree(dish.getFree());
			summaryItem.addCredit(dish.getCredit());
			allItems.add(dish);
		}
		allItems.add(summaryItem);

		return FoodItem11.convertAll(allItems);
	}

	public int countOrdersInRange(long startTime, long endTime, int type) {
		return sqlDao.countInRange(startTime, endTime, type);
	}

	public ServerOrder[] listOrders(long startTime, long endTime) {
		return db.list(startTime, endTime);
	}

	/**
	 * The existing row is looked up before the write lock is taken. If one exists, the order is
	 * saved over it and the listener receives both the old and new versions. Otherwise the order
	 * is added without locking again, because the write lock is already held.
	 */
	public void updateOrder(String tableId, ServerOrder order) {
		ServerOrder existing = sqlDao.findOne(order.getBillId());
		lockWrite();
		try {
			if (existing != null) {
				db.save(order);
				ItemCallback callback = listener;
				if (callback != null) {
					callback.displayWithExtra(tableId, existing, order);
					return;
				}
				return;
			}
			addOrder(tableId, order, false);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Returns null for a null or empty id, without querying and without taking a lock.
	 */
	@Override
	public ServerOrder findByIdNoLock(String billId) {
		if (billId == null || billId.length() <= 0) {
			return null;
		}
		return sqlDao.findOne(billId);
	}

	/**
	 * The store also receives the shop's snack setting and its query limit, so the result never
	 * holds more than that limit.
	 */
	public ServerOrder[] queryOrders(long startTime, long endTime, int minAmount, int maxAmount, int orderType, String search1, String search2, int sortColumn) {
		Settings2 shopConfig = this.context.getSetModule().getSet();
		return this.sqlDao.queryRange(startTime, endTime, minAmount, maxAmount, orderType, search1, search2, shopConfig.getSnack(), sortColumn, shopConfig.getQueryLimit());
	}

	/**
	 * Works like `processNonOutOrders` but does not filter out takeout orders.
	 */
	public void forEachOrder(long startTime, long endTime, OrderListener orderListener) {
		ServerOrder[] orders;
		this.lockRead();
		try {
			orders = this.db.list(startTime, endTime);
		} finally {
			this.unLockRead();
		}

		if (orders != null) {
			for (ServerOrder o : orders) {
				if (o != null && !orderListener.processOrder(o)) {
					break;
				}
			}
		}
		orderListener.end();
	}

	/**
	 * The window runs from one day before `businessDate` to one day after the current time, so it
	 * also catches orders just outside the business date. `loadDutyOrderInfo` must run first
	 * because it fills `groups` and `aggregator`, which every later line reads. Returns the
	 * aggregator's order count, which is also stored as the table count.
	 */
	public int loadDailyStatistics(String cashierNo, long businessDate, DutyInfo dutyInfo, boolean includeOutOrders) {
		long end = Clock.now() + 86400000L;
		long start = businessDate - 86400000L;
		GroupDataSource groups = new FoodSheetTraveller(context, null);
		DailySheetAggregator aggregator = new DailySheetAggregator(context, start, end, null, null, 0);
		this.loadDutyOrderInfo(start, end, cashierNo, dutyInfo, groups, aggregator, includeOutOrders);
		int count = aggregator.getOrderCount();
		OrderMoney money = aggregator.getOrderSheet();
		dutyInfo.setFreeCount(aggregator.getFreeCount());
		dutyInfo.setCreditMoney((double) aggregator.getSumByRtype(5));
		dutyInfo.setPeopleCount(aggregator.getPeople());
		dutyInfo.setTableCount(count);
		dutyInfo.setOutOrderCount(aggregator.getOutOrderCount());

		DiscountMoney discountMoney = new DiscountMoney();
		discountMoney.setFreeMoney(money.getFree());
		discountMoney.setComboDiscountMoney(money.getComboDiscount());
		discountMoney.setCouponMoney(money.getCouponDiscount());
		discountMoney.setFoodDiscountMoney(money.getSingleDiscount());
		discountMoney.setGiveMoney(money.getGift());
		discountMoney.setGroupBuyMoney(money.getGrouponDiscount());
		discountMoney.setMemberDiscountMoney(money.getVipDiscountDiscount());
		discountMoney.setMtReserveDiscountMoney(aggregator.getMdPreDiscountMoney());
		// The takeout discount is the takeout amount due minus the takeout amount actually
		// received.
		discountMoney.setOutOrderDiscountMoney(aggregator.getTakeOutNeedMoney() - aggregator.getTakeOutMoney());
		discountMoney.setRedPacketMoney(money.getRed());
		discountMoney.setSingleDiscountMoney(money.getPartDiscount());
		discountMoney.setTotalDiscountMoney(money.getFullDiscount());
		discountMoney.setVipGiftMoney(money.getVipGift());
		discountMoney.setVipPointsMoney(money.getVipScore());
		discountMoney.setVipPriceMoney(money.getVipPriceDiscount());
		discountMoney.setWipeAtMoney(money.getSystemWipe());
		discountMoney.setWipeMtMoney(money.getWipe());

		dutyInfo.setGiftInfo(discountMoney);

		dutyInfo.setFreeSingle(discountMoney.getTotalMoney());

		dutyInfo.setFreeMoney(MoneyUtils.toDouble(money.getFree()));
		dutyInfo.setDiscountMoney(MoneyUtils.toDouble(money.getDiscount()));
		dutyInfo.setNeedMoney(MoneyUtils.toDouble(money.getReal()));
		dutyInfo.setGiftMoney(MoneyUtils.toDouble(aggregator.getGiftMoney()));
		dutyInfo.setOldNeedMoney(MoneyUtils.toDouble(money.getNeedMoney()));
		dutyInfo.setWipeMethodWipe(MoneyUtils.toDouble(aggregator.getSystemWipe()));
		dutyInfo.setOverFlowMoney(MoneyUtils.toDouble(aggregator.getOverFlowGroupon()));
		dutyInfo.setWipeMoney(MoneyUtils.toDouble(aggregator.getWipe()));

		dutyInfo.setFoodRealMoney(MoneyUtils.toDouble(money.getFoodReal()));

		dutyInfo.setCouponDiscount(MoneyUtils.toDouble(money.getCouponDiscount()));
		dutyInfo.setGrouponDiscount(MoneyUtils.toDouble(money.getGrouponDiscount()));
		dutyInfo.setCouponReal(MoneyUtils.toDouble(money.getCouponReal()));
		dutyInfo.setGrouponReal(MoneyUtils.toDouble(money.getGrouponReal()));

		int tableCount = this.context.getTableModule().count();
		// An empty table list is treated as one table to avoid dividing by zero. With 12 orders
		// and 30 tables the use rate is 40.0; with 0 tables it would be 1200.0.
		if (tableCount == 0) tableCount = 1;
		dutyInfo.setUseRate(count * 100.0F / tableCount);
		dutyInfo.setNotBillCount(this.context.getOrderModule().countByTable(cashierNo));
		dutyInfo.setNotBillMoney(this.context.getOrderModule().sumByName(cashierNo));

		List<TradeStats> payAggregates = aggregator.getEntries();
		PayInfo[] payInfos = new PayInfo[payAggregates.size()];
		Settings2 config = this.context.getSetModule().getSet();
		PayCalculator payCal = config.getRealCalc();
		for (int i = 0; i < payAggregates.size(); i++) {
			TradeStats ps = payAggregates.get(i);
			PayItem2 pm = ps.getBreakdown();

			PayInfo pf = new PayInfo();
			pf.setPayMethod(pm);
			pf.setCount(ps.getCount());

			pf.setNum(ps.getTotalItems());

			// For nonzero rtypes, the real count and real money are filled only when the
			// calculator's flag for the method is not 2. For rtype 0, `getTotalTime` is subtracted
			// from the amount, and the whole result is reported as real money.
			if (pm.getRtype() != 0) {
				pf.setMoney(MoneyUtils.toDouble(ps.getTotalAmount()));
				if (payCal.getRtypeFlag(pm) != 2) {
					pf.setRealCount(ps.getCount());
					pf.setRealMoney(MoneyUtils.toDouble(ps.getTotalFee()));
				}
			} else {
				long found = ps.getTotalAmount() - ps.getTotalTime();
				pf.setMoney(MoneyUtils.toDouble(found));
				pf.setRealCount(ps.getCount());
				pf.setRealMoney(pf.getMoney());
			}

			payInfos[i] = pf;
		}
		dutyInfo.setPays(payInfos);

		// Each of the five summaries ends with a totals row labelled with the given caption.
		dutyInfo.setFoodTypeSell(buildDishSummary(groups.getGroupA(), "菜类合计："));
		dutyInfo.setFoodCategorySell(buildDishSummary(groups.getGroupE(), "打印大类合计："));
		dutyInfo.setFoodSell(buildDishSummary(groups.getGroupB(), "菜品合计："));
		dutyInfo.setFoodGift(buildDishSummary(groups.getGroupC(), "赠菜合计："));
		dutyInfo.setFoodCancel(buildDishSummary(groups.getGroupD(), "退菜合计："));

		dutyInfo.setInNeedMoney(MoneyUtils.toDouble(aggregator.getInNeedMoney()));
		dutyInfo.setOutNeedMoney(MoneyUtils.toDouble(aggregator.getTakeOutNeedMoney()));
		dutyInfo.setInRealMoney(MoneyUtils.toDouble(aggregator.getInTotalReal()));
		dutyInfo.setOutRealMoney(MoneyUtils.toDouble(aggregator.getTakeOutMoney()));
		dutyInfo.setMdPreDiscountMoney(MoneyUtils.toDouble(aggregator.getMdPreDiscountMoney()));
		dutyInfo.setMtSettlementAmount(MoneyUtils.toDouble(aggregator.getMtSettlementAmount()));
		dutyInfo.setElmSettlementAmount(MoneyUtils.toDouble(aggregator.getElmSettlementAmount()));
		dutyInfo.setTakeOutSettlementAmount(MoneyUtils.toDouble(aggregator.getTakeOutSettlementAmount()));
		dutyInfo.setNotBillReoptOrderCount(context.getOrderModule().countByKey(cashierNo));
		return count;
	}

	public ServerOrder findByBillId(String billId) {
		return sqlDao.findOne(billId);
	}

	/**
	 * Looks the order up through `findFirst` under the write lock. `hide` is called after the lock
	 * is released, and only when an order was found; otherwise a warning is logged.
	 */
	public void deleteOrder(String tableId, String delOrderId) {
		ServerOrder delOrder;
		lockWrite();
		try {
			delOrder = sqlDao.findFirst(delOrderId);
		} finally {
			unLockWrite();
		}
		if (delOrder != null) {
			ItemCallback callback = listener;
			if (callback != null) {
				callback.hide(tableId, delOrder);
			}
		} else {
			AppLog.warnFormat("HistoryOrderManager", "del old order not found, billId = %s", new Object[]{delOrderId});
		}
	}

	public boolean existsBill(String billId) {
		return sqlDao.exists(billId);
	}

	/**
	 * Returns null rather than an empty array for a null or empty key.
	 */
	public ServerOrder[] listOrdersByTableId(String tableNo) {
		if (tableNo == null || tableNo.length() <= 0) {
			return null;
		}
		lockRead();
		try {
			return sqlDao.findAll(tableNo);
		} finally {
			unLockRead();
		}
	}

	/**
	 * Works on a copy, so the caller's order keeps its table id. Everything from the last '-'
	 * onward is cut off, so "A12-反结" becomes "A12". The copy is then added under the write lock.
	 */
	public void reoptOrder(String tableId, ServerOrder order) {
		ServerOrder reoptOrder = order.copy();
		String reoptTableId = reoptOrder.getTableId();
		if (reoptTableId.endsWith("-反结")) {
			reoptOrder.setTableId(reoptTableId.substring(0, reoptTableId.lastIndexOf(45)));
		}
		addOrder(tableId, reoptOrder, true);
	}

	@Override
	public boolean isCheckTime(ServerOrder order, long startTime, long endTime) {
		long finishTime = order.getFinishTime();
		return finishTime >= startTime && finishTime <= endTime;
	}

	/**
	 * Returns 0 when `verify` succeeds and 10105 when it does not.
	 */
	public int setBillState(int state, String billId) {
		lockWrite();
		try {
			return !sqlDao.verify(state, billId) ? 10105 : 0;
		} finally {
			unLockWrite();
		}
	}

	public int clearOrders() {
		lockWrite();
		try {
			sqlDao.clear2();
			return 0;
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Gets candidates from `listOrdersByTableId` using the bill id as the key. It then returns the
	 * first order whose bill id and open time both match exactly, or null.
	 */
	public ServerOrder findOrderByBillAndTime(String billId, long openTime) {
		if (billId == null || billId.length() <= 0) {
			return null;
		}
		ServerOrder[] orders = listOrdersByTableId(billId);
		if (orders != null) {
			for (int i = 0; i < orders.length; i++) {
				ServerOrder order = orders[i];
				if (order != null && order.getBillId().equals(billId)) {
					if (order.getOpenTime() == openTime) {
						return order;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getId(ServerOrder order) {
		return order == null ? 0 : order.getId();
	}

	@Override
	public int getVersion() {
		return 24301;
	}

	/**
	 * Queries the whole duty window with no amount or type filter. It keeps reopened orders that
	 * belong to the cashier's duty but whose reopen time falls outside that window. The count is
	 * always set; the latest reopen time and the comma-separated bill numbers are set only when at
	 * least one order was kept.
	 */
	public void fillReoptInfo(DutyInfo dutyInfo, String cashierNo) {
		ServerOrder[] queriedOrders = queryOrders(dutyInfo.getStartTime(), dutyInfo.getEndTime(), 0, Integer.MAX_VALUE, -1, "", "", -1);
		if (queriedOrders == null) {
			return;
		}
		final List<ServerOrder> backList = new ArrayList<>();
		for (ServerOrder order : queriedOrders) {
			if (order.isReopt() && TextUtils2.equalsNullSafe(cashierNo, order.getCashierInfo().getDutyId())) {
				OperationLogEntry reoptInfo = order.getReoptInfo();
				if (reoptInfo.getOpTime() < dutyInfo.getStartTime() || reoptInfo.getOpTime() > dutyInfo.getEndTime()) {
					backList.add(order);
				}
			}
		}
		dutyInfo.setBeTurnedBackCount(backList.size());
		// Sorts newest reopen first, so element 0 holds the latest reopen time.
		Collections.sort(backList, new Comparator<ServerOrder>() {
			@Override
			public int compare(ServerOrder o1, ServerOrder o2) {
				return NumericUtils.compareLongs(o2.getReoptTime(), o1.getReoptTime());
			}
		});
		if (backList.isEmpty()) {
			return;
		}
		dutyInfo.setBeTurnedBackTime(Clock.formatTime(backList.get(0).getReoptTime()));
		StringBuilder backBillNos = new StringBuilder();
		for (ServerOrder order : backList) {
			if (backBillNos.length() > 0) {
				backBillNos.append(",");
			}
			backBillNos.append(order.getBillId());
		}
		dutyInfo.setBeTurnedBackBillNo(backBillNos.toString());
	}

	/**
	 * For each duty, counts the orders from the duty's start until now whose cashier duty id
	 * equals the duty's id, and stores that count as its table count. A null map changes nothing,
	 * and the method always returns 0.
	 */
	public int fillCashierOrderCount(Map<String, Duty> map) {
		if (map != null) {
			Iterator<Map.Entry<String, Duty>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Duty> entry = iterator.next();
				Duty duty = entry.getValue();
				ServerOrder[] orders = queryOrders(duty.getStartTime(), Clock.now(), 0, Integer.MAX_VALUE, -1, "", "", -1);
				int orderCount = 0;
				for (ServerOrder order : orders) {
					if (!TextUtils2.equalsNullSafe(duty.getDutyId(), order.getCashierInfo().getDutyId())) {
					} else {
						orderCount++;
					}
				}
				duty.getDutyInfo().setTableCount(orderCount);
			}
		}
		return 0;
	}

}
