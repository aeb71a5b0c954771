/*
 * Collects the printed lines of one food type and keeps running totals of count and money.
 * getPrintArgument then renders the type header with those lines nested at subStart. Lines come in
 * through addFood, for order dishes, or addItem, for sheet items. Call the add methods before
 * rendering, since rendering reads the totals as they stand.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.px.calc.MoneyTool;
import com.px.order.SingleOrder;
import com.px.order.sheet.LongTimeFoodSheetItem;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.List;

public class LongFoodTypeArgument {
	
	private static final String TAG = "LongFoodTypeArgument";
	
	private final String foodType;
	private final List<PrintArgument> foods = new ArrayList<PrintArgument>();
	/**
	 * Only addFood clears this. A group filled only through addItem keeps it true, so the rendered
	 * flags are {true, false}.
	 */
	private boolean allCancel = true;
	private long needMoney = 0;
	private long num = 0;
	
	private final int subStart;
	
	public LongFoodTypeArgument(String foodType,int subStart) {
		this.foodType = foodType;
		this.subStart = subStart;
	}
	
	public LongFoodTypeArgument(String foodType) {
		// With no start given, nested lines begin at 18.
		this(foodType,18);
	}
	
	public void addFood(SingleOrder food,PrintArgument foodArgument){
		if (!food.isCancel()){
			allCancel = false;
		}
		foods.add(foodArgument);
		num += MoneyTool.toNum(food.getNum());
		// Cancelled and gift dishes are still listed and counted in num, but they add nothing to
		// needMoney.
		if (!(food.isCancel()||food.isGift())){
			needMoney += food.getNeedLong();
		}
	}
	
	public void addItem(LongTimeFoodSheetItem item,PrintArgument foodArgument){
		num += item.getNum();
		needMoney += item.getNeedMony();
		foods.add(foodArgument);
	}

	public PrintArgument getPrintArgument(){
		String money = NumTool.floatString(MoneyTool.toDouble(needMoney));
		// The money string fills both the second and third fields. The two flags are complements,
		// so exactly one is true.
		ArrayPrintArgument foodTypeArg = new ArrayPrintArgument(new Object[]{foodType
				,money,money,0
				,num}
				,subStart,new PrintArgument[][]{getFoodArgument()}
				,new boolean[]{allCancel,!allCancel});
		return foodTypeArg;
	}
	
	private PrintArgument[] getFoodArgument(){
		return foods.toArray(new PrintArgument[foods.size()]);
	}
	
}
