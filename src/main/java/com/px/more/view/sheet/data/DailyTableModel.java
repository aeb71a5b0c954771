/*
 * Turns a NewDailySheet into an ordered list of DailyItemData rows. setDialySheetSheet clears the
 * rows and appends totals, a payment breakdown with percentages of the real total, discount
 * details and optional member statistics, with blank rows between sections. Each addData overload
 * maps onto one DailyItemData constructor and uses the current row count as the new row's index.
 * The rounded percentages of most payment rows are summed, and after the change event the cash
 * row's rate becomes 100 minus that sum.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.util.NumTool;
import unnamed.MoneyStat;
import unnamed.VipInfo;
import unnamed.MoneyTotals;
import unnamed.NewDailySheet;
import unnamed.SettlementAmounts;
import unnamed.SheetPayInfo;
import unnamed.PayItem2;
public class DailyTableModel extends BaseTableModel {
	private static final String TAG = "DailyTableModel";
	
	private NewDailySheet dailySheet;
	/**
	 * Row index of the cash row, whose rate is overwritten at the end of setDialySheetSheet.
	 */
	private int payStart = 0;
	/**
	 * Row index of the free-order row in the payment section.
	 */
	private int payFree = 0;
	/**
	 * Row count just after the last payment row, so rows from payStart up to this index form the
	 * payment section.
	 */
	private int payEnd = 0;
	
	public DailyTableModel(String[] columns) {
		super(columns);
	}
	
	/**
	 * Appends a "-name" row for each non-null pay whose PayItem2 rtype equals type, as a
	 * percentage of realMoney. Called right after the bank card row with type 1, so its entries
	 * follow that row. Null arrays, pays and extras are skipped.
	 */
	private void addSubPays(NewDailySheet sheet,int type,double realMoney) {
		SheetPayInfo[] pays = sheet.getPays();
		if(pays!=null) {
			for(int i=0;i<pays.length;i++) {
				SheetPayInfo pi = pays[i];
				if(pi!=null) {
					PayItem2 pm = pi.extra;
					if(pm!=null && pm.getRtype()==type) {
						addData("-"+pm.getName(),pi.amount,realMoney);
					}
				}
			}
		}
	}
	
	/**
	 * 设置订单总表
	 */
	public void setDialySheetSheet(NewDailySheet dailySheet) {
		// dailySheet and its getDiscounts result must be non-null, since both are dereferenced
		// below.
		this.dailySheet = dailySheet;
		rows.clear();
		
		int orderCount = dailySheet.getOrderCount();
		int people = dailySheet.getPeople();
		double redMoney = dailySheet.getPayMoney(9);
		double vipScore = dailySheet.getPayMoney(10);
		double vipGift = dailySheet.getPayMoney(11);
		double totalReal = dailySheet.getTotalReal();
		
		SettlementAmounts sd = dailySheet.getOrderSheetData();
		MoneyTotals discounts = dailySheet.getDiscounts();
		
		// The trailing off argument selects the pair a split row shows: 0 here for the need
		// totals, 2 for the real totals below, and 4 for the order counts. Unused slots are filled
		// with zeros.
		addData("应收合计（堂食、外卖）",dailySheet.getTotalNeed(),false,true,dailySheet.getInTotalNeed(),dailySheet.getOutTotalNeed(),0,0,0,0,0);
		addData("实收合计（堂食、外卖）",totalReal,false,true,0,0,dailySheet.getInTotalReal(),dailySheet.getOutTotalReal(),0,0,2);
		addData("挂账合计",dailySheet.getPayMoney(5));
		addData("免单合计",dailySheet.getFreeMoney());
		addData("退菜合计",dailySheet.getCancelMoney());
		// Derived rather than read. For example, need 1000, real 850 and free 50 give 1000-850-50
		// = 100.
		addData("优惠合计",dailySheet.getTotalNeed()-totalReal-dailySheet.getFreeMoney());
		addData("服务费",dailySheet.getServiceCharge());
		addData("总人数",people);
		addData("总单数（堂食、外卖）",orderCount,true,true,0,0,0,0,dailySheet.getInOrderCount(),dailySheet.getOutOrderCount(),4);
		// A zero divisor falls back to the real total instead of dividing.
		addData("单均消费",orderCount==0?totalReal:totalReal/orderCount);
		addData("人均消费",people==0?totalReal:totalReal/people);
		addString("");
		payStart = rows.size();
		// The cash rate is left out of sum because it is replaced by the remainder. The free row
		// and the sub-pay rows are also not added.
		addData("现金",dailySheet.getPayMoney(0),totalReal);
		float sum = 0.f;
		// Each rate is rounded through its display string before it is added. For example, bank 25
		// and WeChat 30.5 make sum 55.5, so the cash row later shows 100-55.5 = 44.5.
		sum+= addData("银行卡",dailySheet.getPayMoney(1),totalReal,sum);
		addSubPays(dailySheet,1,totalReal);
		payFree = rows.size();
		addData("免单",dailySheet.getFreeMoney(),totalReal);
		sum+= addData("挂账",dailySheet.getPayMoney(5),totalReal,sum);
		// When settlement data exists, the coupon and groupon figures come from it instead of the
		// pay-money entries.
		if(sd==null) {
			sum+= addData("优惠券",dailySheet.getPayMoney(2),totalReal,sum);
			sum+= addData("团购券",dailySheet.getPayMoney(3),totalReal,sum);
		}else {
			sum+= addData("优惠券",sd.getCouponReal(),totalReal,sum);
			sum+= addData("团购券",sd.getGrouponReal(),totalReal,sum);
		}
		
		sum+= addData("微信",dailySheet.getPayMoney(6),totalReal,sum);
		sum+= addData("支付宝",dailySheet.getPayMoney(7),totalReal,sum);
		sum+= addData("第三方支付(美团点评预点餐)",dailySheet.getMeiDaPrePayMoney(),totalReal,sum);
		sum+= addData("第三方支付(其他支付方式)",dailySheet.getNetPayMoneyWithOutMeiDaPrePay(),totalReal,sum);
		sum+= addData("会员主账户消费",dailySheet.getPayMoney(4),totalReal,sum);
		payEnd = rows.size();
		addString("");
		addData("会员赠送账户消费",vipGift);
		addData("会员积分抵现",vipScore);
		addData("红包",redMoney);
		addData("折扣",discounts.getTotal());
		// The detailed discount rows need settlement data. Without it, only one row built from the
		// discounts object is added.
		if(sd !=null){
			addData("全单折",sd.getFullDiscount());
			addData("方案折",sd.getPartDiscount());
			addData("菜品折",sd.getSingleDiscount());
			addData("套餐折",sd.getComboDiscount());
			addData("会员价折扣",sd.getVipPriceDiscount());
			addData("会员卡折扣方案折扣",sd.getVipDiscountDiscount());
		}else{
			addData("套餐折",discounts.getMemberAmount());
		}
		addData("赠送",dailySheet.getGiftMoney());
		
		addData("系统抹零",dailySheet.getSystemWipe());
		addData("手动抹零",dailySheet.getWipe());
		if(sd !=null){
			addData("优惠券让利",sd.getCouponDiscount());
			addData("团购券让利",sd.getGrouponDiscount());
		}
		addString("");
		VipInfo vip = dailySheet.getVipInfo();
		// The member block and its trailing separator are added only when VIP info is present.
		if(vip !=null){
			addData("会员开卡数",vip.getAddCount());
			addData("会员充值金额",vip.getRechargeCount());
			addData("会员充值金额(现金)",getRechargeMoney(vip, 0));
			addData("会员充值金额(刷卡)",getRechargeMoney(vip, 1));
			addData("会员充值金额(支付宝)",getRechargeMoney(vip, 7));
			addData("会员充值金额(微信)",getRechargeMoney(vip, 6));
			addData("会员充值金额(第三方)",getRechargeMoney(vip, 8));
			addData("会员卡押金",vip.getDeposit());
			addData("会员充值赠送金额",vip.getRechargeGiftMoney());
			addData("会员充值赠送积分",vip.getRechargeGiftScore());
			addData("会员退卡金额",vip.getWithdrawal());
			addString("");
		}
		
		super.fireTableDataChanged();
		
		// 现金占比取其余支付方式占比之外的剩余部分
		DailyItemData item = (DailyItemData)rows.get(payStart);
		// Runs after the change event, so the cash row keeps its constructor rate until this line
		// sets it. The row at payStart is always the cash row added above.
		item.setRateValue(NumTool.floatString(100.f - sum));
	}
	
	/** The member recharges paid by the pay type, 0 when there were none. */
	private static double getRechargeMoney(VipInfo vip, int payType) {
		// Returns the money of the first non-null entry with the matching type and ignores any
		// later duplicates.
		MoneyStat[] pays = vip.getRechargePays();
		if (pays != null) {
			for (MoneyStat pay : pays) {
				if (pay != null && pay.getType() == payType) {
					return pay.getMoney();
				}
			}
		}
		return 0.0;
	}

	public NewDailySheet getDailySheet() {
		return dailySheet;
	}
	
	private void addData(String name,double value,double realMoney) {
		rows.add(new DailyItemData(rows.size(),name,value,realMoney,false,true));
	}
	
	/**
	 * Adds a rate row and returns the same rounded percentage the row displays, so the caller's
	 * sum matches the visible figures. A zero realMoney returns 0.
	 */
	private float addData(String name,double value,double realMoney,Float float1) {
		rows.add(new DailyItemData(rows.size(),name,value,realMoney,false,true));
		double rate = (realMoney==0?0:100*value/realMoney);
		return NumTool.atof(NumTool.floatString(rate));
	}
	
	private void addData(String name,double value) {
		rows.add(new DailyItemData(rows.size(),name,value,0,false,false));
	}
	
	/**
	 * Shown as an integer. An int argument such as people or orderCount resolves here, because
	 * long is a more specific widening than double.
	 */
	private void addData(String name,long value) {
		rows.add(new DailyItemData(rows.size(),name,value,0,true,false));
	}
	
	/**
	 * Adds a row with only a name, which is blank when called with "".
	 */
	private void addString(String value) {
		rows.add(new DailyItemData(rows.size(),value));
	}
	
	private void addData(String name,double value,boolean isInt,boolean splitInOut,double inTotalNeed,double outTotalNeed,double inTotalReal,double outTotalReal,int inOrderCount,int outOrderCount,int off) {
		rows.add(new DailyItemData(rows.size(),name,
				value,0,isInt,false,splitInOut,inTotalNeed,outTotalNeed,inTotalReal,outTotalReal,inOrderCount,outOrderCount,off));
	}
	
	private void addData(String name,boolean isVipRecharge,boolean isFirst,double value1,double value2) {
		rows.add(new DailyItemData(rows.size(),name,isVipRecharge,isFirst,value1,value2));
	}
}
