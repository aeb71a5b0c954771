package com.px.order.data;

/**
 * Told when the data of a dish label changes (its ordered amount), so the
 * label that shows it repaints (FoodLabelView).
 */
public interface FoodChangeListener {

	void foodInfoChanged(FoodLabelData data);
}
