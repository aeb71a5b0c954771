// Stand-in for the program's Windows raw-print library (RawUsbPrint over the print spooler, a
// native library not in the repository): a job goes to the spooler printer of that name, as the
// desktop print SDK's stand-in WinSpoolerApi lists them, by appending it to the file its port
// names; a printer that is not listed gives 512 (printer address wrong), a failed write 1.
package com.px.print;

import com.sankuai.erp.pc.driver.pcdriver.windows.DriverPrinterInfo;
import com.sankuai.erp.pc.driver.pcdriver.windows.WinSpoolerApi;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class RawUsbPrint {

	public static int printData(String printName, byte[] data) {
		return printData(printName, data, 0, data == null ? 0 : data.length);
	}

	static int printData(String printName, byte[] data, int off, int len) {
		DriverPrinterInfo info = null;
		for (DriverPrinterInfo i : WinSpoolerApi.findPrinterInfos().values()) {
			if (i.printerName != null && i.printerName.equals(printName)) {
				info = i;
				break;
			}
		}
		if (info == null || info.port == null || info.port.isEmpty()) {
			return 512;
		}
		try (OutputStream out = new FileOutputStream(info.port, true)) {
			if (data != null) {
				out.write(data, off, len);
			}
			return 0;
		} catch (Throwable e) {
			return 1;
		}
	}
}
