/*
 * Holds one row of the daily summary table. Column 0 is a label, column 1 a formatted figure and
 * column 2 a percentage string. The constructor used picks the kind of row: a plain figure with an
 * optional rate, a blank separator, a row with a dine-in/takeout split, or a member-recharge row
 * with two amounts. The rate is computed once in the constructor, but setRateValue can replace it
 * later. setValue ignores its input, so rows only change through setRateValue.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;

import java.util.ArrayList;

public class DailyItemData implements TableRowModel {
	private static final String TAG = "DailyItemData";
	
	/**
	 * These two labels prefix the first and second figure of the pair that a split row shows in
	 * parentheses.
	 */
	private static final String[] typeNames = {"堂食","外卖"};
	
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_VALUE = COLUMN_NAME+1;
	private static final int COLUMN_RATE = COLUMN_VALUE+1;
	final private int index;
	final private String name;
	final private double value;
	final private double realMoney;
	final private boolean isInt;
	final private boolean isEmpty;
	final private boolean isRate;
	/**
	 * Not final, so the owning model can overwrite it after all the rows exist. It stays "" for
	 * rows that are not rate rows.
	 */
	private String rateValue;
	
	private boolean splitInOut;
	/**
	 * Selects which pair in inOutArgument a split row shows. 0 selects the need totals, 2 the real
	 * totals and 4 the order counts.
	 */
	private int offSet;
	private ArrayList<Object> inOutArgument;
	
	private static final String[] VIPRECHARGETYPES = {"现金","刷卡","支付宝","微信"}; 
	
	private boolean isVipRecharge;
	private boolean isFirst;
	private ArrayList<Double> vipRechargeMoneys;
	
	/**
	 * 
	 * @param index
	 * @param name
	 * @param value
	 * @param isInt true表示该字段显示的是整数
	 */
	public DailyItemData(int index,String name,double value,double realMoney,boolean isInt,boolean isRate) {
		this.index = index;
		this.name = name;
		this.value = value;
		this.realMoney = realMoney;
		this.isInt = isInt;
		this.isRate = isRate;
		
		this.isEmpty = false;
		
		// The rate is a percentage of realMoney. For example, value 30 and realMoney 120 give
		// 100*30/120 = 25, which goes to NumTool.floatString. A zero realMoney yields 0 instead of
		// a division by zero.
		this.rateValue = (isRate?NumTool.floatString(realMoney==0?0:100*value/realMoney):"");
	}
	
	/**
	 * Builds a separator or label-only row. Because isEmpty is set, getValue returns "" for every
	 * column except the name.
	 */
	public DailyItemData(int index,String name) {
		this.index = index;
		this.name = name;
		this.value = 0;
		this.realMoney = 0;
		this.isInt = true;
		this.isEmpty = true;
		this.isRate = false;
		
		this.rateValue = "";
	}
	
	public DailyItemData(int index,String name,double value,double realMoney,boolean isInt,boolean isRate,boolean splitInOut,
			double inTotalNeed,double outTotalNeed,double inTotalReal,double outTotalReal,int inOrderCount,int outOrderCount,int off) {
		this.index = index;
		this.name = name;
		this.value = value;
		this.realMoney = realMoney;
		this.isInt = isInt;
		this.isRate = isRate;
		
		this.isEmpty = false;
		
		this.rateValue = (isRate?NumTool.floatString(realMoney==0?0:100*value/realMoney):"");
		this.splitInOut = splitInOut;
		this.offSet = off;
		
		// The fixed order is need pair at 0-1, real pair at 2-3 and count pair at 4-5. getValue
		// reads offSet and offSet+1 and casts them to Double when isInt is false, so such rows
		// must point at a Double pair.
		inOutArgument = new ArrayList<Object>(6);
		inOutArgument.add(Double.valueOf(inTotalNeed));
		inOutArgument.add(Double.valueOf(outTotalNeed));
		inOutArgument.add(Double.valueOf(inTotalReal));
		inOutArgument.add(Double.valueOf(outTotalReal));
		inOutArgument.add(Integer.valueOf(inOrderCount));
		inOutArgument.add(Integer.valueOf(outOrderCount));
	}
	/**
	 * value and realMoney stay 0, so getDoubleValue returns 0 for recharge rows. The two amounts
	 * are kept in the order given.
	 */
	public DailyItemData(int index,String name,boolean isVipRecharge,boolean isFirst,double value1,double value2) {
		this.index = index;
		this.name = name;
		this.value = 0;
		this.realMoney = 0;
		this.isInt = false;
		this.isEmpty = false;
		this.isRate = false;
		
		this.rateValue = "";
		
		this.isVipRecharge = isVipRecharge;
		this.isFirst = isFirst;
		
		vipRechargeMoneys = new ArrayList<Double>(2);
		vipRechargeMoneys.add(Double.valueOf(value1));
		vipRechargeMoneys.add(Double.valueOf(value2));
	}
	
	@Override
	public Object getValue(int columnIndex) {
		Object v = null;
		// Blank rows answer only the name column.
		if(!isEmpty || columnIndex == COLUMN_NAME) {
			switch(columnIndex) {
			case COLUMN_NAME:
				v = name;
				break;
			// Integer rows truncate value with an int cast. Other rows add 0.0001 before
			// NumTool.floatString. A split row appends the pair at offSet, for example value 500
			// with in 300 and out 200 shown as 500（堂食 300，外卖 200）.
			case COLUMN_VALUE: 
				// isFirst picks type labels 0 and 1, otherwise 2 and 3. The text has the form
				// label：amount，label：amount. Fewer than two stored amounts fall through to the
				// plain value text.
				if(isVipRecharge && vipRechargeMoneys != null && vipRechargeMoneys.size() >= 2){
					v = (isFirst?VIPRECHARGETYPES[0]:VIPRECHARGETYPES[2]) + "：" + NumTool.floatString(vipRechargeMoneys.get(0).doubleValue()) 
					+ "，" + (isFirst?VIPRECHARGETYPES[1]:VIPRECHARGETYPES[3]) + "：" + NumTool.floatString(vipRechargeMoneys.get(1).doubleValue());
					
				}else
					 v = (isInt?String.valueOf((int)value):
					 NumTool.floatString(value+0.0001))
					 +(splitInOut?("（"+typeNames[0]+" "+(isInt?inOutArgument.get(offSet):NumTool.floatString(((Double)inOutArgument.get(offSet)).doubleValue()))+"，"
					 		     +typeNames[1]+" "+(isInt?inOutArgument.get(offSet+1):NumTool.floatString(((Double)inOutArgument.get(offSet+1)).doubleValue()))+"）"):"");
				break;
			case COLUMN_RATE: 
				v = rateValue;
				break;
			default:
				v = "";
				break;
			}
		}else{
			v = "";
		}
		
		return v;
	}
	@Override
	public void setValue(Object value, int columnIndex) {
		
	}
	@Override
	public double getDoubleValue(int columnIndex) {
		double v = 0;
		switch(columnIndex) {
			case COLUMN_VALUE: 
				v = value;
				break;
		}
		return v;
	}
	
	/**
	 * Replaces the rate computed by the constructor. The table model uses it to give the cash row
	 * the remainder percentage.
	 */
	public void setRateValue(String value) {
		this.rateValue = value;
	}
	public String getRateValue() {
		return this.rateValue;
	}
	
	public String getName() {
		return name;
	}
	public int getIndex() {
		return index;
	}
}
