/*
 * Builds a daily settlement sheet from server orders: processOrder runs once per order, drops
 * orders outside the chosen areas or staff, and adds the rest to the inherited totals, to
 * per-payment-method rows in payList and to per-food rows in ftList. Each order's odd change is
 * credited to a payment row whose method has rtype 0. end must run after the last order, since it
 * copies both lists into the inherited pays and foodTypeSells arrays.
 */
package com.px.print.view.model.impl;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.ComboFood;
import unnamed.DiscountInfo;
import unnamed.MoneyTotals;
import unnamed.NewDailySheet;
import unnamed.OrderDetail2;
import unnamed.OrderFoodItem;
import unnamed.OrderListener;
import unnamed.PayCalculator;
import unnamed.PayItem2;
import unnamed.PayOrderItem;
import unnamed.ServerOrder;
import unnamed.SettlementAmounts;
import unnamed.SheetPayInfo;

public class NewDailySheetTravoler extends NewDailySheet implements OrderListener<ServerOrder> {

	public static final String TAG = "NewDailySheetTravoler";
	
	/**
	 * Values of the inherited type field when checkUser is set: TYPE_ALL keeps an order whose
	 * checker, opener or any food's waiter is in numberIds, while the other three check only the
	 * opener, only the waiters or only the checker. Any other value filters nothing.
	 */
	public static final int TYPE_ALL   = 0;
	public static final int TYPE_OPEN  = 1;
	public static final int TYPE_ORDER = 2;
	public static final int TYPE_BILL  = 3;
	
	public final PayCalculator payRealCalc;
	
	public final DiscountInfo fd;
	
	public final ArrayList<SheetPayInfo> payList = new ArrayList<>();
	/**
	 * Maps both food ids and food codes to sell rows, so several keys can share one row; ftList
	 * holds each row once, in first-seen order.
	 */
	public final HashMap<String, OrderFoodItem> foodTypeMap = new HashMap<>(1024);
	public final ArrayList<OrderFoodItem> ftList = new ArrayList<>(64);
	
	public boolean checkArea;
	public boolean checkUser;
	
	public NewDailySheetTravoler(){
		payRealCalc = null;
		fd = null;
	}
	
	public NewDailySheetTravoler(PayCalculator payRealCalc) {
		super();
		this.payRealCalc = payRealCalc;
		checkArea = false;
		checkUser = false;
		discounts = new MoneyTotals();
		orderSheetData = new SettlementAmounts();
		fd = new DiscountInfo();
	}
	/**
	 * Always returns true, even for skipped orders; an exception is logged and leaves the totals
	 * updated up to the step that failed.
	 */
	@Override
	public boolean processOrder(ServerOrder so) {
		try {
			if(checkArea && ArrayUtils3.indexOfObject(areaIds, so.getAreaName()) < 0) {
				return true;
			}
			if(checkUser) {
				switch(type) {
				case TYPE_ALL:
					if((ArrayUtils3.indexOfObject(numberIds, so.getCheckerId()) < 0) 
							&&  (ArrayUtils3.indexOfObject(numberIds, so.getOpenerId()) < 0)
							&& !checkFood(so.getFoods())) return true;
					break;
				case TYPE_OPEN:
					if(ArrayUtils3.indexOfObject(numberIds, so.getOpenerId()) < 0) return true;
					break;
				case TYPE_ORDER:
					if(!checkFood(so.getFoods())) return true;
					break;
				case TYPE_BILL:
					if(ArrayUtils3.indexOfObject(numberIds, so.getCheckerId()) < 0) return true;
					break;
				}
			}
			
			if(so.isFree()) {
				freeCount++;
				freeMoney += so.getFoodNeedMoney();
			} else {
				systemWipe -= so.getWipeMethodwipe();
			}
			if(so.isReopt()) {
				reoptCount++;
				reoptMoney += so.getFoodNeedMoney();
			}
			
			orderCount++;
			oddChange += so.getOddChange();
			people += so.getPeople();
			wipe += so.getWipeMony();
			totalNeed += so.getFoodNeedMoney() + so.getServiceChargeValue();
			totalReal += so.getBillRealMoney(payRealCalc);
			so.addOrderSheet(payRealCalc, orderSheetData, fd);
			overFlowGroupon += so.getOverFlowGroupon();
			serviceCharge += so.getServiceChargeValue();
			
			ComboFood cfs_2[] = so.getComboFoods();
			
			processFoods(so.getFoods(), so.isFree());
			processFoods(cfs_2, so.isFree());
			
			// Combo entries themselves make no sell row; only their sub-foods do, flagged with
			// combo true.
			processFoodTypeSell(so, so.getFoods(), false);
			if(cfs_2 != null) {
				for(int i = 0; i < cfs_2.length; i++) {
					ComboFood cf = cfs_2[i];
					if(cf == null) continue;
					processFoodTypeSell(so, cf.getSubFoods(), true);
				}
			}
			PayOrderItem pays_2[] = so.getPays();
			if(pays_2 != null) {
				int pc = pays_2.length;
				// oc goes whole to the first pay whose method has rtype 0 and then drops to 0, so
				// processOddChange returns at once; otherwise processOddChange places it. Orders
				// without pays place no odd change.
				double oc = so.getOddChange();
				for(int i = 0; i < pc; i++) {
					SheetPayInfo spi = processPay(pays_2[i]);
					if(oc > 0.0 && spi != null) {
						if(spi.getExtra().getRtype() == 0) {
							spi.addOddChange(oc);
							oc = 0.0;
						}
					}
				}
				processOddChange(oc);
			}
		} catch (Throwable e) {
			AppLog.error(TAG, e);
		}
		return true;
	}

	private boolean checkFood(OrderDetail2 fs_2[]) {
		if(fs_2 != null) {
			for(OrderDetail2 ft : fs_2) {
				int index = ArrayUtils3.indexOfObject(numberIds, ft.getWaiterId());
				if(index >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds the row whose method is sameAs this pay's method by linear scan, or appends a new one,
	 * then adds the money, the real amount from payRealCalc and the count. Returns null, after
	 * logging, for a null pay or a null method.
	 */
	private SheetPayInfo processPay(PayOrderItem pay) {
		if(pay != null) {
			PayItem2 pm = pay.getPayMethod();
			if(pm != null) {
				SheetPayInfo spi = null;
				for(int i = 0, c = payList.size(); i < c; i++) {
					if(payList.get(i).getExtra().sameAs(pm)) {
						spi = payList.get(i);
						break;
					}
				}
				if(spi == null) {
					spi = new SheetPayInfo();
					spi.setExtra(pm);
					payList.add(spi);
				}
				spi.accumulate(pay.getMoney(), payRealCalc.calcRealPayItem(pay), pay.getNum());
				return spi;
			} else AppLog.error(TAG, "pm == null");
		} else AppLog.error(TAG, "pay == null");
		return null;
	}

	/**
	 * Refunded lines are skipped. Lookup is by food id, then by food code; a new row is keyed and
	 * named by the code, and the id is then mapped to it too, so later lines with that id hit at
	 * once and lines with other ids but the same code share the row.
	 */
	private void processFoodTypeSell(ServerOrder so, OrderDetail2 fs_2[], boolean combo) {
		if(fs_2 != null) {
			for(int i = 0; i < fs_2.length; i++) {
				OrderDetail2 ft = fs_2[i];
				if(ft.isRefund()) continue;
				
				String key = ft.getFoodId();
				OrderFoodItem fti = foodTypeMap.get(key);
				if(fti == null) {
					key = ft.getFoodCode();
					
					fti = foodTypeMap.get(key);
					if(fti == null) {
						fti = new OrderFoodItem();
						fti.setDetail(new DiscountInfo());
						ftList.add(fti);
						fti.setFoodTypeId(key);
						foodTypeMap.put(key, fti);
						fti.setName(key);
					}
					foodTypeMap.put(ft.getFoodId(), fti);
				}
				fti.addAmount(ft.getNum(), combo);
				
				// Gift lines add their need as discount, lines of free orders add it as tax, and
				// other lines add need minus discount base as paid: need 30 and base 5 give paid
				// 25, while the total still gets 30.
				float total = ft.getNeed();
				float extraMoney = ft.getDiscountBase();
				if(ft.isGift()) {
					fti.addDiscount(total);
				} else if(so.isFree()) {
					fti.addTax(total);
				} else {
					DiscountInfo disc = ft.getDiscounts();
					fti.getDetail().add2(disc);
					fti.addPaid(total - extraMoney, combo);
				}
				fti.addTotal(total, combo);
			}
		}
	}

	/**
	 * Refunds are counted whatever the order's state; gift lines and ordinary lines of free orders
	 * are skipped.
	 */
	private void processFoods(OrderDetail2[] foods, boolean free) {
		if(foods == null) return;
		
		for(int i = 0; i < foods.length; i++) {
			OrderDetail2 f = foods[i];
			if(f.isGift()) {
				if(free) continue;
				giftCount++;
				giftMoney += f.calcTotalNeed();
			}
			else if(f.isRefund()) {
				cancelCount++;
				cancelMoney += f.calcTotalNeed();
			}
			else {
				if(free) continue;
				DiscountInfo dis = f.getDiscounts();
				discounts.accumulate(dis);
			}
		}
	}

	/**
	 * Amounts up to 0.0001 count as none; otherwise the change goes to the first row whose method
	 * has rtype 0, or to a new row of type 1 appended to payList.
	 */
	private void processOddChange(double oddChange) {
		if(oddChange <= 0.0001) return;
		ArrayList<SheetPayInfo> pis = payList;
		for(int i = 0, c = pis.size(); i < c; i++) {
			if(pis.get(i).getExtra().getRtype() == 0) {
				pis.get(i).addOddChange(oddChange);
				return;
			}
		}
		// not found cash
		SheetPayInfo spi = new SheetPayInfo();
		PayItem2 pm = new PayItem2();
		pm.setName("现金");
		pm.setType(1);
		spi.setExtra(pm);
		pis.add(spi);
		spi.addOddChange(oddChange);
	}

	/**
	 * Snapshots both lists; orders processed after this call reach pays and foodTypeSells only if
	 * end is called again.
	 */
	@Override
	public void end() {
		pays = payList.toArray(new SheetPayInfo[payList.size()]);
		foodTypeSells = ftList.toArray(new OrderFoodItem[ftList.size()]);
	}

	public ArrayList<SheetPayInfo> getPayList() {
		return payList;
	}

	@Override
	public NewDailySheetTravoler[] newArray(int length) {
		return new NewDailySheetTravoler[length];
	}

	@Override
	public NewDailySheetTravoler newObject() {
		return new NewDailySheetTravoler();
	}
}
