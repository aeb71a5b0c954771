/*
 * Wraps one VipConsumeSheetItem, together with its group and the row it follows, as a table row.
 * getValue maps columns 0 to 11 straight onto item getters. getDoubleValue gives numbers only for
 * the six money and score columns. setValue ignores its input, and the item must be non-null
 * because every column reads it.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.px.order.sheet.VipConsumeSheetGroup;
import com.px.order.sheet.VipConsumeSheetItem;

public class VipConsumeItemData implements TableRowModel {
	private static final String TAG = "TimeFoodItemData";
	
	/**
	 * Each constant is the previous plus one, so reordering them changes the column a getter fills
	 * in both getValue and getDoubleValue.
	 */
	private static final int COLUMN_INDEX = 0;
	private static final int COLUMN_TRADE_TIME = COLUMN_INDEX+1;
	private static final int COLUMN_TRADE_TYPE = COLUMN_TRADE_TIME+1;
	private static final int COLUMN_TRADE_STATU = COLUMN_TRADE_TYPE+1;
	private static final int COLUMN_BIILD_NO = COLUMN_TRADE_STATU+1;
	private static final int COLUMN_RECHARGE_MONEY = COLUMN_BIILD_NO+1;
	private static final int COLUMN_GIFT_MONEY = COLUMN_RECHARGE_MONEY+1;
	private static final int COLUMN_GIFT_SCORE = COLUMN_GIFT_MONEY+1;
	private static final int COLUMN_CONUSME_TOTAL = COLUMN_GIFT_SCORE+1;
	private static final int COLUMN_REAL_MOENY = COLUMN_CONUSME_TOTAL+1;
	private static final int COLUMN_ACCOUNT_BLANACE = COLUMN_REAL_MOENY+1;
	private static final int COLUMN_CASHIER = COLUMN_ACCOUNT_BLANACE+1;

	final private VipConsumeSheetGroup group;
	final private VipConsumeSheetItem item;
	/**
	 * The row this one was placed after by the table model. It is null for the first row of an
	 * empty table.
	 */
	final private VipConsumeItemData preData;
	
	
	public VipConsumeItemData(VipConsumeSheetGroup group,VipConsumeSheetItem item,VipConsumeItemData preData) {
		this.group = group;
		this.item = item;
		this.preData = preData;
	}
	
	public VipConsumeSheetGroup getGroup() {
		return group;
	}

	public VipConsumeSheetItem getItem() {
		return item;
	}
	
	public String getTradingTypeName(){
		return item.getTradingType();
	}
	@Override
	public Object getValue(int columnIndex) {
		Object v = null;
		switch(columnIndex) {
		case COLUMN_INDEX:
			v = item.getIndex();
			break;
		case COLUMN_BIILD_NO: 
			v = item.getBildId();
			break;
		case COLUMN_TRADE_TIME: 
			v = item.getTradingTime();
			break;
		case COLUMN_TRADE_TYPE: 
			v = item.getTradingType();
			break;
		case COLUMN_TRADE_STATU: 
			v = item.getTradingStatu();
			break;
		case COLUMN_RECHARGE_MONEY:
			v = item.getRechargeMoney();
			break;
		case COLUMN_GIFT_MONEY:
			v = item.getGiftMoney();
			break;
		case COLUMN_GIFT_SCORE:
			v = item.getGiftScore();
			break;
		case COLUMN_CONUSME_TOTAL:
			v = item.getConsumeTotal();
			break;
		case COLUMN_REAL_MOENY:
			v = item.getRealMoney();
			break;
		case COLUMN_ACCOUNT_BLANACE:
			v = item.getAccountBalance();
			break;
		case COLUMN_CASHIER:
			v = item.getCashier();
			break;
		// Columns past the cashier column show an empty string.
		default:
			v = "";
		}
		return v;
	}
	
	@Override
	public void setValue(Object value, int columnIndex) {
		
	}
	
	/**
	 * Returns true for any arguments. As a result, the model's addItem places each new row after
	 * the newest row at or beyond its start index.
	 */
	public boolean isSameGroup(VipConsumeSheetGroup group,VipConsumeSheetItem item) {
		
		return true;
	}

	@Override
	public double getDoubleValue(int columnIndex) {
		// Non-numeric columns such as index, time, type, status, bill number and cashier give 0.
		double v = 0;
		switch(columnIndex) {
		case COLUMN_RECHARGE_MONEY:
			v = item.getRechargeMoney();
			break;
		case COLUMN_GIFT_MONEY:
			v = item.getGiftMoney();
			break;
		case COLUMN_GIFT_SCORE:
			v = item.getGiftScore();
			break;
		case COLUMN_CONUSME_TOTAL:
			v = item.getConsumeTotal();
			break;
		case COLUMN_REAL_MOENY:
			v = item.getRealMoney();
			break;
		case COLUMN_ACCOUNT_BLANACE:
			v = item.getAccountBalance();
			break;
		}
		return v;
	}
	

}
