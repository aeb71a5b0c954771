package com.px.order.view.combo.dialog.practice;

import java.util.List;

import com.px.food.FoodPractice;

/**
 * Told by the practice pickers of a combo item when the picked practices change; gets the list of
 * the practices picked now.
 */
public interface PracticeChangeListener {

	void onPracticeChanged(List<FoodPractice> foodPractices);
}
