package com.px.comm.android;

import com.px.comm.CommDev;

import unnamed.SerialDevice2;
import unnamed.UsbDeviceDriver;

/**
 * An opened USB serial adapter as the older device tools use it (the CommDev of
 * AndroidUsbSerialManager): the program's SerialDevice2 over the adapter's driver, on the USB
 * device's name.
 */
public class UsbSerialDev extends SerialDevice2 implements CommDev {

	public UsbSerialDev(UsbDeviceDriver driver) {
		super(driver, driver.device.getDeviceName());
	}

	@Override
	public String getPortName() {
		return getName();
	}

	@Override
	public boolean isOpened() {
		return isDone();
	}

	@Override
	public void setConfig(int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
		configure(baudRate, dataBits, stopBits, parity, flowControl);
	}

	@Override
	public boolean write(byte[] data, int len) {
		return write(data, len);
	}
}
