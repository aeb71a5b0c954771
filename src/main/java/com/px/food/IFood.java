package com.px.food;

import com.px.db.ICommodity;

/**
 * A food of the menu as Food.copy reads it: its commodity, code, style, memo, picture, spicy and
 * recommend marks, state, its group and its sold-out state.
 */
public interface IFood {

	ICommodity getCommodity();

	String getCode();

	String getFoodStyle();

	String getMemo();

	int getState();

	int getImg();

	int getSpicy();

	int getRecommend();

	String getSuperId();

	String getSuperName();

	String getSoldOutName();

	long getSoldOutTime();

	int getSoldOutCount();

	int getSoldOutState();

	int getSoldOutRemain();
}
