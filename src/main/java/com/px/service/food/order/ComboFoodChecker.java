package com.px.service.food.order;

import com.px.food.ComboFood;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.service.order.bill.SComboOrder;

/**
 * Checks each ordered combo against the menu and turns it into the server's combo (SComboOrder)
 * that prices its foods from the menu combo. A combo that is not on the menu, has no foods, or has
 * a food the menu combo doesn't hold fails with null. The time and the take-out flag of the order
 * are kept with the checker. unnamed.ComboFoodConverter is the same in the program's version.
 */
public class ComboFoodChecker {
	private final PxModuleManager context;
	private final long time;
	private final boolean te;

	public ComboFoodChecker(PxModuleManager context, long time, boolean te) {
		this.context = context;
		this.time = time;
		this.te = te;
	}

	public SComboOrder checkComboOrder(ComboOrder co) {
		if (co == null) {
			return null;
		}
		if (co instanceof SComboOrder) {
			return (SComboOrder) co;
		}
		ComboFood combo = context.getFoodModule().findComboFoodById(co.getFoodId());
		SingleOrder[] details = co.getDetails();
		if (combo == null || details == null) {
			return null;
		}
		for (SingleOrder detail : details) {
			if (detail == null || combo.findItem(detail.getItemid()) == null) {
				return null;
			}
		}
		// The line takes the menu combo's info (its type as the dictionary text), and its foods'
		// prices are read from it.
		SComboOrder sco = new SComboOrder();
		sco.readComboInfo(combo);
		sco.getComboInfo().setFoodType(context.getDicModule().getValue(3, combo.getFoodType()));
		sco.setFoodActivityDetail(combo.getFoodActivityDetail());
		sco.setFoodId(co.getFoodId());
		sco.setNum(co.getNum());
		sco.setName(co.getFoodInfo().getName());
		sco.setDetails(details);
		sco.setMergeId(co.getMergeId());
		sco.setOrderSingleDiscount(co.getOrderSingleDiscount());
		sco.setOption(co.getOption());
		sco.setFood(sco.getComboInfo());
		return sco;
	}
}
