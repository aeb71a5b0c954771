package com.px.bill.view.right.input;

/**
 * Told when the money of a pay screen item changes (the older form of unnamed.PointSink): the
 * pay-code task of a WeChat or Alipay item listens, to fetch a new code for the new amount. It is
 * closed when another listener replaces it.
 */
public interface PayMoneyChangedListener {

	void onPayMoneyChanged(double oldMoney, double newMoney);

	void close();
}
