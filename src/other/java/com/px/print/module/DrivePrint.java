/*
 * Reads a byte stream of control codes and GBK text and replays it onto a PrintPageView, which
 * renders a BufferedImage. The static helpers pick width, height and border from the 0x10 option
 * bit and the image type, then build a PageView for a run. printData and printConstHeightData
 * reset the run state and call readLine again and again. readLine handles control sequences, sends
 * text fragments, images, split lines and fixed-width text straight to the view, and returns the
 * rest of the line, which the caller prints with println unless skip was set. Font size,
 * alignment, offset, font option and the loaded bitmap carry over from line to line within a run.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DrivePrint {

	private static final String TAG = "DrivePrint";
	private static final int FSIZE = 12;
	/**
	 * When this bit is set in the option, the smaller sizes below are chosen.
	 */
	private static final int OPTION_58 = 0x10;

	public static boolean isLabelType(int type) {
		switch (type) {
			case 31:
			case 52:
			case 53:
				return true;
		}
		return false;
	}

	public static int getImageWidth(int type, int imageType) {
		if (imageType == 53) {
			// Example: option 0x10 with type 53 gives 120 wide; without the bit, type 31 gives
			// 200, and any non-label type gives 192 or 290.
			return (type & OPTION_58) > 0 ? 120 : 160;
		} else if (isLabelType(imageType)) {
			return (type & OPTION_58) > 0 ? 160 : 200;
		}
		return (type & OPTION_58) > 0 ? 192 : 290;
	}

	public static int getImageHeight(int type, int imageType) {
		if (imageType == 53) {
			return (type & OPTION_58) > 0 ? 160 : 200;
		} else if (isLabelType(imageType)) {
			return (type & OPTION_58) > 0 ? 120 : 160;
		}
		// Non-label types get a height of 0.
		return 0;
	}

	public static int getImageBorder(int type, int imageType) {
		if (isLabelType(imageType)) {
			return (type&OPTION_58)>0?Print.LABEL_BORDER_40:Print.LABEL_BORDER_50;
		}
		return 0;
	}

	public static BufferedImage print(byte[] data, int option, boolean isDrv, int imageType) {
		int b=getImageBorder(option,imageType);
		// The view gets border b and the width left after taking b off both sides.
		return new DrivePrint(isDrv).printData(data, new PageView(0,b,getImageWidth(option,imageType)-b*2
		), 0);
	}

	public static BufferedImage printScale(byte[] data, int option, boolean isDrv, int imageType, int scale) {
		int b=getImageBorder(option,imageType);
		PageView pv = new PageView(0, b, getImageWidth(option, imageType) - b * 2);
		pv.setScale(scale);
		return new DrivePrint(isDrv).printData(data, pv, 0, FSIZE);
	}

	public static BufferedImage print(byte[] data, int option, boolean isDrv) {
		return print(data, option, isDrv, 0);
	}

	private final boolean isDrv;
	/**
	 * In driver mode this holds a point size; otherwise it holds a multiplier step (see
	 * getFontSize).
	 */
	private int increasedWSize;
	private int increasedHSize;
	private int alignment;
	/**
	 * Horizontal position set by ESC $. It is halved when passed to the view and cleared after
	 * each line.
	 */
	private int off = 0;
	private int fontOption = 0;
	/**
	 * Bitmap stored by GS * and drawn later by GS /; it stays across lines.
	 */
	private byte[] img;
	private int imgw;
	private int imgh;
	private int baseSize;

	public DrivePrint(boolean drv) {
		this.alignment = 0;
		this.increasedWSize = 0;
		this.increasedHSize = 0;
		isDrv = drv;
	}

	private float getFontSize() {
		// Driver mode with 24 gives 24; otherwise a step of 1 gives 12 + 12 = 24, and a step of 0
		// gives 12.
		return isDrv ? increasedWSize : FSIZE + increasedWSize*FSIZE;
	}

	public BufferedImage printData(byte[] data, PrintPageView out, int imgType) {
		return printData(data, out, imgType, FSIZE);
	}

	/**
	 * Works like printData, but with a fixed base size and rendering through toConstHeightImg.
	 */
	public BufferedImage printConstHeightData(byte[] data, PrintPageView out, int imgType) {
		BufferedImage bi = null;
		try {
			alignment = 0;
			baseSize = FSIZE;
			// Driver mode starts at the base point size; otherwise a step of 0 gives FSIZE.
			increasedWSize = increasedHSize = isDrv ? baseSize : 0;
			off = 0;
			out.clear();
			InputStream in = new ByteArrayInputStream(data);
			byte[] buf = new byte[1024];
			// A one-element array lets readLine report back whether the line was consumed by a
			// command.
			boolean[] skip = new boolean[1];
			while (true) {
				skip[0] = false;
				String str = readLine(in, buf, out, skip);
				// null comes only at end of data with no pending text.
				if (str == null) {
					return out.toConstHeightImg(imgType);
				}
				if (!skip[0]) {
					out.println(str, getFontSize(), off / 2, alignment, Color.BLACK, fontOption);
				}
				off = 0;
				// The last line has already been printed when the stream runs out.
				if (in.available() < 1) {
					break;
				}
			}
			bi = out.toConstHeightImg(imgType);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return bi;
	}

	public BufferedImage printData(byte[] data, PrintPageView out, int imgType, int baseSize) {
		BufferedImage bi = null;
		try {
			alignment = 0;
			// baseSize scales the ESC $ and ESC 1 positions and the driver font widths by baseSize
			// / FSIZE.
			this.baseSize = baseSize;
			increasedWSize = increasedHSize = isDrv ? baseSize : 0;
			off = 0;
			out.clear();
			InputStream in = new ByteArrayInputStream(data);
			byte[] buf = new byte[1024];
			boolean[] skip = new boolean[1];
			while (true) {
				skip[0] = false;
				String str = readLine(in, buf, out, skip);
				if (str == null) {
					return out.toImg(imgType);
				}
				if (!skip[0]) {
					out.println(str, getFontSize(), off / 2, alignment, Color.BLACK, fontOption);
				}
				off = 0;
				if (in.available() < 1) {
					break;
				}
			}
			bi = out.toImg(imgType);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return bi;
	}

	private int readUnsignedShort(InputStream in) throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		// If either read returned -1, the OR is negative.
		if ((ch1 | ch2) < 0) {
			throw new EOFException();
		}
		// Big-endian: bytes 0x01, 0x2C give 300.
		return (ch1 << 8) + ch2;
	}

	/**
	 * Reads up to LF, CR, end of data or a line-ending command, and keeps plain bytes in buf. Text
	 * pending before a change of font, position or const mode is flushed with out.print, so each
	 * fragment keeps the settings it was read under. The local off counts bytes in buf; this.off
	 * is the horizontal position.
	 */
	private String readLine(InputStream in, byte[] buf, PrintPageView out, boolean[] skip) {
		int off = 0;
		int c = -1;
		int y;
		int x;
		String s;
		String str;
		int end = buf.length;
		try {
			loop:
			while ((c = in.read()) != -1 && c != 0x0A) {
				switch (c) {
					case 0x0D: //回车
						// The byte after CR is also consumed, so a CR LF pair ends one line.
						in.read();
						break loop;
					case 28:
						in.read();
						in.read();
						break;
					case 29:
						switch (in.read()) {
							case 32:
								// GS space: five bytes describe a split line, and the line is then
								// marked skipped.
								int height = in.read() & 0xff;
								int lineHeight = in.read() & 0xff;
								int border = in.read() & 0xff;
								int blackWidth = in.read() & 0xff;
								int whiteWidth = in.read() & 0xff;
								SplitLine splitLine = new SplitLine(height, lineHeight, border, blackWidth, whiteWidth);
								out.printSplitLine(splitLine);
								skip[0] = true;
								break loop;
							case 42:
								imgw = in.read();
								imgh = in.read();
								// GS *: imgw * imgh * 8 bytes follow; width 2 and height 3 give
								// 48.
								int isize = imgw * imgh * 8;
								img = new byte[isize];
								IOTool.readFully(in, img);
								skip[0] = true;
								break loop;
							case 43:
								// GS +: x, y and a length as big-endian shorts, then that many
								// bytes for printDrvImage, in the layout that DrvVirtualPrinter
								// writes.
								x = readUnsignedShort(in);
								y = readUnsignedShort(in);
								int size = readUnsignedShort(in);
								byte[] data = new byte[size];
								in.read(data);
								out.printDrvImg(x, y, data);
								break;
							case 47:
								int mode = in.read();
								// GS /: draws the stored bitmap at the current alignment and
								// offset, then clears the offset.
								out.printImg(img, imgw, imgh, mode, alignment, this.off);
								this.off = 0;
								skip[0] = true;
								break loop;
							case 86:
								// GS V: one byte, plus one more when that byte is 66.
								int i = in.read();
								if (i == 66) {
									in.read();
								}
								skip[0] = true;
								break loop;
							case 33:
								// GS !: pending text is flushed at the old size before the size
								// changes.
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										if (this.off > 0) {
											out.print(str, getFontSize(), this.off / 2, Color.BLACK, fontOption);
											this.off = 0;
										} else {
											out.print(str, getFontSize(), Color.BLACK, fontOption);
										}
										off = 0;
									} catch (Exception e) {
									}
								}
								if (isDrv) {
									// Driver mode: a width of 24 stays 24 with baseSize 12 and
									// becomes 48 with baseSize 24. Otherwise byte 0x21 gives width
									// step 2 and height step 1.
									increasedWSize = (in.read() & 0xff) * baseSize / FSIZE;
									increasedHSize = in.read() & 0xff;
								} else {
									int fontSize = in.read();
									increasedWSize = (fontSize & 0xff) >> 4;
									increasedHSize = fontSize & 0x0f;
								}
								break;
							case 44:
								y = readUnsignedShort(in);
								out.setY(y);
								break;
						}
						break;
					case 27:
						switch (in.read()) {
							// ESC a: only ASCII '0', '1' and '2' change the alignment.
							case 97:
								x = in.read();
								switch (x) {
									case '0':
										alignment = 0;
										break;
									case '1':
										alignment = 1;
										break;
									case '2':
										alignment = 2;
										break;
								}
								break;
							case 36:
								// Little-endian and scaled: 0x40, 0x01 give 320 with baseSize 12.
								int position = (in.read() & 0xff | (in.read() & 0xff) << 8) * baseSize / FSIZE;
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										out.print(str, getFontSize(), this.off / 2, Color.BLACK, fontOption);
									} catch (Exception e) {
									}
								}
								this.off = position;
								off = 0;
								break;
							case 33:
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										out.print(str, getFontSize(), this.off / 2, Color.BLACK, fontOption);
									} catch (Exception e) {
									}
								}
								off = 0;
								fontOption = in.read() & 0xff;
								break;
							case 112:
								// ESC p: three bytes are discarded and the line ends.
								in.read();
								in.read();
								in.read();
								break loop;
							case 1://const start
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										out.print(str, getFontSize(), this.off / 2, Color.BLACK, fontOption);
									} catch (Exception e) {
									}
								}
								off = 0;
								// End position, read the same way as ESC $.
								int end1 = (in.read() & 0xff | (in.read() & 0xff) << 8) * baseSize / FSIZE;
								// the const text ends at ESC 2, at the end of the data or when the buffer is full
								while (true) {
									int tmp = in.read();
									if (tmp == -1) {
										break;
									}
									// ESC followed by anything but 2 drops both bytes.
									if (tmp == 0x1b) {
										if (in.read() == 2) {
											break;
										}
									} else if (off < end) {
										buf[off++] = (byte) tmp;
									} else {
										break;
									}
								}
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										// The start is this.off / 2 and the end is end1 / 2.
										out.printConst(str, getFontSize(), this.off / 2, Color.BLACK, fontOption, end1 / 2);
									} catch (Exception e) {
									}
									off = 0;
								}
								break;
							case 2:
								Log.d(TAG, "end const no const start");
								break;
							case 67:
								in.read();
								in.read();
								in.read();
								break;
							case 66:
								in.read();
								in.read();
								break;
							case 74:
								// ESC J: pending text goes out with println, then the page moves
								// by height / 8; 24 gives 3.
								int height = in.read() & 0xff;
								if (off > 0) {
									try {
										str = new String(buf, 0, off, "GBK");
										out.println(str, getFontSize(), this.off / 2, alignment, Color.BLACK, fontOption);
									} catch (Exception e) {
									}
								}
								this.off = 0;
								out.movePage(height / 8);
								off = 0;
								break;
						}
						break;
					default:
						// Bytes past the 1024-byte buffer are dropped.
						if (off < end) {
							buf[off++] = (byte) c;
						}
						break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		// A skipped line returns "" so the caller keeps looping; text that fails to decode as GBK
		// falls back to the platform charset.
		if (c == -1 && off == 0) {
			s = null;
		} else if (skip[0]) {
			s = "";
		} else {
			try {
				s = new String(buf, 0, off, "GBK");
			} catch (Exception e) {
				s = new String(buf, 0, off);
			}
		}
		return s;
	}
}
