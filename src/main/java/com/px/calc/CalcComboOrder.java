/*
 * Adapts a ComboOrder to the IComboOrder interface used by the calculators, inheriting the
 * single-order adaptation from CalcSingleOrder. The constructor builds, once, an IComboFood view
 * of the combo info and a tree of IComboFoodItem views mirroring its items and their switch
 * alternatives. Scalar getters read the underlying objects live, while the item arrays are fixed
 * at construction. Money getters convert through MoneyTool.toMoney.
 */
package com.px.calc;

import com.px.calc.data.IComboFood;
import com.px.calc.data.IComboFoodItem;
import com.px.calc.data.IComboOrder;
import com.px.calc.data.ISingleOrder;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;

public class CalcComboOrder extends CalcSingleOrder implements IComboOrder {
	
	private static final String TAG = "CalcComboOrder";
	
	private final boolean isPreOrdianComboOrder ;
	
	private final ComboOrder combo ;
	
	private final IComboFood comboFood ;
	
	/**
	 * combo.getComboInfo() must be non-null, since its items are read here.
	 */
	public CalcComboOrder(ComboOrder combo, boolean isPreOrdianComboOrder) {
		super(combo) ;
		this.isPreOrdianComboOrder = isPreOrdianComboOrder ;
		this.combo = combo ;
		final ComboFood info = combo.getComboInfo() ;
		final IComboFoodItem[] items = getItems(info.getItems()) ;
		this.comboFood = new IComboFood() {
			@Override
			public String getId() {
				return info.getId() ;
			}
			@Override
			public String getName() {
				return info.getName() ;
			}
			@Override
			public int getPrice() {
				return info.getPrice() ;
			}
			@Override
			public int getVipPrice() {
				return info.getVipPrice() ;
			}
			@Override
			public int getType() {
				return info.getType() ;
			}
			@Override
			public IComboFoodItem[] getItems() {
				return items;
			}
			@Override
			public int getPriceType() {
				return info.getPriceType() ;
			}
			@Override
			public IComboFoodItem findItem(int itemid) {
				return CalcComboOrder.findItem(items, itemid) ;
			}
		} ;
	}

	@Override
	public IComboFood getComboInfo() {
		return this.comboFood;
	}

	@Override
	public ISingleOrder[] getDetails() {
		// Builds new single-order views on every call.
		return AccuracyBillCalc.newSingleOrders(combo.getDetails());
	}

	@Override
	public void setRealVipPrice(int vipPrice) {
		this.combo.setRealVipPrice(vipPrice);
	}
	
	
	/**
	 * Returns null for a null or empty array; null entries stay null in the result.
	 */
	private static IComboFoodItem[] getItems(ComboFoodItem[] items){
		if (null != items){
			int size = items.length ;
			if (size > 0){
				IComboFoodItem[] res = new IComboFoodItem[size] ;
				for (int index = 0 ; index < size ; index ++){
					res[index] = newItem(items[index]);
				}
				return res;
			}
		}
		return null ;
	}

	/**
	 * Checks every direct item first, then searches each item's switch alternatives recursively in
	 * array order, so a direct match wins over one nested in a switch; a null array or an id below
	 * 1 returns null.
	 */
	private static IComboFoodItem findItem(IComboFoodItem[] mitems , int itemid){
		if (null != mitems && itemid >= 1){
			int size = mitems.length ;
			for (int index = 0 ; index < size ; index ++){
				IComboFoodItem item = mitems[index] ;
				if (null != item && item.getItemid() == itemid){
					return item ;
				}
			}

			// 在可替换项中递归查找
			for (int index = 0 ; index < size ; index ++){
				IComboFoodItem item = mitems[index] ;
				if (null != item){
					item = CalcComboOrder.findItem(item.getSwitchs(), itemid) ;
					if (null != item){
						return item ;
					}
				}
			}
		}
		return null ;
	}
	
	/**
	 * Switch views are built recursively here, so the whole alternative tree is fixed when the
	 * combo is constructed.
	 */
	private static IComboFoodItem newItem(final ComboFoodItem item){
		if (null == item) return null ;
		final IComboFoodItem[] switchs = getItems(item.getSwitchs());
		return new IComboFoodItem() {
			@Override
			public boolean isMulti() {
				return item.isMulti() ;
			}
			@Override
			public int getNum() {
				return item.getNum() ;
			}
			@Override
			public int getItemid() {
				return item.getItemid() ;
			}
			@Override
			public int getAddPrice() {
				return item.getAddPrice() ;
			}
			@Override
			public IComboFoodItem[] getSwitchs() {
				return switchs ;
			}
			@Override
			public IComboFoodItem findItem(int itemid) {
				// Matches the item itself first, then searches its switches.
				return itemid != item.getItemid() ? CalcComboOrder.findItem(switchs, itemid) : this ;
			}
		};
	}

	@Override
	public boolean isMeiDaPreFood() {
		return combo.isMeiDaPreFood();
	}

	@Override
	public long getReal() {
		return MoneyTool.toMoney(combo.getReal());
	}

	@Override
	public long getOldPrice() {
		return MoneyTool.toMoney(combo.getOldPrice());
	}

	@Override
	public boolean isPreOrdianComboOrder() {
		return isPreOrdianComboOrder ;
	}
	
}
