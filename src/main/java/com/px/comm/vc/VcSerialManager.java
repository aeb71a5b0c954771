package com.px.comm.vc;

import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

import unnamed.AccountRegistry;
import unnamed.AppLog;
import unnamed.ArchiveReader;
import unnamed.VcSerialDevice;

/**
 * Finds and opens the machine's serial ports (VcSerialPort) for the older device tools (card
 * reader, scales): the CommFactory of serial ports, as AndroidUsbSerialManager is of USB serial
 * devices. It searches as unnamed.SerialPortFinder does: the listed ports (all of the system's
 * ports with scanAll), ports in use skipped, each port that the checker accepts by name opened
 * and kept if the checker accepts the device.
 */
public class VcSerialManager implements CommFactory {
	private static final String TAG = "VcSerialManager";

	private final boolean scanAll;

	public VcSerialManager() {
		this(false);
	}

	public VcSerialManager(boolean scanAll) {
		this.scanAll = scanAll;
	}

	@Override
	public CommDev openCom(String portName) {
		VcSerialPort port = VcSerialPort.open(portName);
		return port == null ? null : new VcCommDev(new VcSerialDevice(port));
	}

	@Override
	public CommDev findComm(CommChecker checker) {
		AppLog.debugFormat(TAG, "findComm %s ....", checker.getDevTypeName());
		String[] ports;
		try {
			ports = scanAll ? VcSerialPort.listLinuxPorts() : VcSerialPort.listPorts();
		} catch (Throwable t) {
			AppLog.error(TAG, t);
			return null;
		}
		if (ports == null) {
			return null;
		}
		for (int i = 0; i < ports.length; i++) {
			String portName = ports[i];
			if (AccountRegistry.containsAccount(portName) || !checker.checkOk(portName)) {
				continue;
			}
			try {
				CommDev dev = openCom(portName);
				if (dev == null) {
					continue;
				}
				if (checker.checkOk(dev, dev.getPortName())) {
					return dev;
				}
				dev.close();
			} catch (Throwable t) {
				AppLog.error(TAG, t);
			}
		}
		return null;
	}

	/** An opened serial port as the older tools use it. */
	private static class VcCommDev implements CommDev {
		private final ArchiveReader dev;

		VcCommDev(ArchiveReader dev) {
			this.dev = dev;
		}

		@Override
		public String getPortName() {
			return dev.getName();
		}

		@Override
		public boolean isOpened() {
			return dev.isDone();
		}

		@Override
		public void setConfig(int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
			dev.configure(baudRate, dataBits, stopBits, parity, flowControl);
		}

		@Override
		public boolean write(byte[] data, int len) {
			return dev.write(data, len);
		}

		@Override
		public int read(byte[] buf) {
			return dev.read(buf);
		}

		@Override
		public void close() {
			dev.close();
		}
	}
}
