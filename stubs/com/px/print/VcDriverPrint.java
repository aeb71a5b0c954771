// Stand-in for the program's Windows driver-print library (VcDriverPrint, a native library not in
// the repository that renders text or an image through a printer driver): the job goes to the
// spooler printer of that name as RawUsbPrint's stand-in sends it (the text in the given bytes,
// the image as its PNG bytes); the return codes are RawUsbPrint's.
package com.px.print;

public class VcDriverPrint {

	public static int printData(String printName, String fontName, byte[] data, int option, boolean cut, int type) {
		return RawUsbPrint.printData(printName, data);
	}

	public static int printImage(String printName, byte[] png, int size) {
		return RawUsbPrint.printData(printName, png, 0, size);
	}
}
