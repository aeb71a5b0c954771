/*
 * Peripheral contract covering the customer display, card readers and electronic scales with their
 * settings, number input from a device, and a single AIDL-direct cash box setting.
 */
package com.px.client.module;

import com.chen.module.Module;
import unnamed.ServiceConfig;
import unnamed.CashBoxSet;
import unnamed.ScaleSettings;
import com.px.client.set.ICardReader;
import unnamed.DoubleAccumulator;
import com.px.client.set.IElectronicScales;

public interface DeviceModule extends Module
{
	DoubleAccumulator getCustomerDisplay();

	ICardReader[] getSupportCardRaders();

	IElectronicScales[] getSupportElectronicScales();

	void setElectronicScalesType(int type);

	void setCardReaderSet(ServiceConfig set);

	ServiceConfig getCardReaderSet();

	void setElectronicScalesSet(ScaleSettings electronicScalesSet);

	ScaleSettings getElectronicScalesSet();

	/**
	 * 尝试通过设备读取数字到sb
	 */
	boolean readNum(StringBuilder sb, boolean clear);

	/**
	 * This setter, the getter and delAIDLDirectCashBoxSet below it manage one CashBoxSet together.
	 */
	void setAIDLDirectCashBox(CashBoxSet cashBoxSet);
	CashBoxSet getAIDLDirectCashBoxSet();
	void delAIDLDirectCashBoxSet();
}
