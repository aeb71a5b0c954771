package com.px.bill.view.right.dialog;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.ui.ViewItem;

import unnamed.PayItem2;

/**
 * A third-party pay method on the pay screen's choice page: its text, state and picked state, the
 * pay method it stands for and the amount entered for it (cleared with clear).
 */
public interface ThirdPayData {

	IView getView();

	boolean isSelected();

	String getContent();

	void onClicked(ViewItem<ThirdPayData> item);

	String getState();

	boolean isEnable();

	PayItem2 getPayMethod();

	void setMoney(double money);

	double getMoney();

	CImage getDisableImage();

	void clear();
}
