package com.px.print;

/**
 * One job in a PrintThread's queue: the PrintData to print (its count is the copies still to
 * print) under a name for the log, whether the cash box was already opened for it, and the line
 * and image counts of its data that the tools wait for after sending it.
 */
public class PrintTask {
	private final PrintData pd;
	private final String name;
	private boolean boxOpen = false;
	private int splitCount = -1;
	private int imgHeight = -1;

	public PrintTask(PrintData pd, String name) {
		this.pd = pd;
		this.name = name;
	}

	public PrintData getPd() {
		return pd;
	}

	public String getName() {
		return name;
	}

	public byte[] getData() {
		return pd.getData();
	}

	public boolean isBoxOpen() {
		return boxOpen;
	}

	public void setBoxOpen(boolean boxOpen) {
		this.boxOpen = boxOpen;
	}

	/** The line feeds (0x0A) in the data: the lines the printer feeds. */
	public int splitCount() {
		if (splitCount < 0) {
			count();
		}
		return splitCount;
	}

	/**
	 * The dot rows of the raster images in the data: GS v 0 (height in its 7th and 8th bytes) and
	 * GS * (height in 8-dot units in its 4th byte).
	 */
	public int getImgHeight() {
		if (imgHeight < 0) {
			count();
		}
		return imgHeight;
	}

	private void count() {
		byte[] data = getData();
		int lines = 0, height = 0;
		int size = data == null ? 0 : data.length;
		for (int i = 0; i < size; ++i) {
			int b = data[i] & 0xFF;
			if (b == 0x0A) {
				lines++;
			} else if (b == 0x1D && i + 1 < size) {
				int c = data[i + 1] & 0xFF;
				if (c == 0x76 && i + 7 < size) {
					int w = (data[i + 4] & 0xFF) + ((data[i + 5] & 0xFF) << 8);
					int h = (data[i + 6] & 0xFF) + ((data[i + 7] & 0xFF) << 8);
					height += h;
					i += 7 + w * h;
				} else if (c == 0x2A && i + 3 < size) {
					int w = data[i + 2] & 0xFF;
					int h = data[i + 3] & 0xFF;
					height += h * 8;
					i += 3 + w * h * 8;
				}
			}
		}
		splitCount = lines;
		imgHeight = height;
	}
}
