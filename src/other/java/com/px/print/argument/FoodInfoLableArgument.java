/*
 * Builds the print argument for a food label, taking id, name, price and VIP price from the combo
 * when isCombo is set and from the single food otherwise. buildData names the job after the combo
 * flag and the chosen name, and getModelType returns the same model number that buildData passes.
 */
package com.px.print.argument;

import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

public class FoodInfoLableArgument extends BaseArgument{

	private final static String TAG = "FoodInfoLableArgument";

	private final Food food;
	private final ComboFood comboFood;
	private final boolean isCombo;

	public FoodInfoLableArgument(PrintType printType,Food food,ComboFood comboFood,boolean isCombo) {
		super(printType);
		this.food = food;
		this.comboFood = comboFood;
		this.isCombo = isCombo;
	}

	@Override
	protected PrintArgument buildArgument(int type) {
		// Ids shorter than three characters get "&&&" appended for the second field, while the
		// third field keeps the raw id, so "7" prints as "7&&&" and "7".
		String foodId = isCombo ? comboFood.getId() : food.getId();
		String id = foodId;
		if (foodId.length()<3){
			foodId += "&&&";
		}

		String foodName = isCombo ? comboFood.getName() : food.getName();
		// Prices are ints divided by 100F for display, so 1250 prints as "￥12.5".
		int price = isCombo ? comboFood.getPrice() : food.getPrice();
		int vipPrice = isCombo ? comboFood.getVipPrice() : food.getVipPrice();

		return new ArrayPrintArgument(
				new Object[]{printType.getPrintSource().getRestaurantName(),foodId,id
						,foodName,"￥"+price/100F, "VIP￥"+vipPrice/100F}
				,0
				,null
				,new boolean[]{isCombo}
		);
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0,52
				,"菜品码 "+isCombo+"_"+(isCombo?comboFood.getName():food.getName()),"");
	}

	@Override
	protected int getModelType() {
		return 52;
	}

}
