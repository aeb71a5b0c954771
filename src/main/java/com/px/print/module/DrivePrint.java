/*
 * Renders a stream of ESC, FS and GS printer command bytes onto a PrintPageView and returns the
 * resulting bitmap. printData resets the rendering state and then calls readLine repeatedly.
 * readLine gathers text bytes in a 1024-byte buffer until a line ends, decoding them as GBK.
 * Before any command that changes font, offset or size takes effect, readLine flushes the pending
 * text with the old settings. Images, split lines and cuts are drawn directly by readLine, which
 * then sets isDrvImg so the caller skips its own println. The fields off, alignment, fontOption
 * and the size values carry state from one line to the next.
 */
package com.px.print.module;

import com.px.print.Print;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.Color;
import unnamed.IoUtils;

public class DrivePrint {
	public static final String TAG = "DrivePrint";
	public static final int FSIZE = 12; // 标准
	public int baseSize;
	public int increasedWSize = 0;
	public int increasedHSize = 0;
	public int alignment = 0;
	public int off = 0;
	public int imgw;
	public int imgh;

	public final boolean isDrv;

	public byte[] img;
	public int fontOption = 0;
	public static final int OPTION_58 = 0x10;

	/**
	 * In driver mode increasedWSize already holds a scaled point size. Otherwise it is a
	 * multiplier, so a value of 1 gives 12 + 12 = 24.
	 */
	private float getFontSize(){
		if(isDrv){
			return increasedWSize;
		}else{
			return FSIZE + FSIZE * increasedWSize;
		}
	}

	/**
	 * Returns null only at end of data with nothing buffered. Returns "" when a graphic command
	 * ended the line. Otherwise returns the buffered text.
	 */
	private String readLine(InputStream is, byte[] buffer, PrintPageView pg, boolean[] isDrvImg) {
		final int max = buffer.length;
		int cur = 0;
		int c = -1;
		int cmd;
		try{
			loop:
			while((c = is.read()) != -1){
				if(c == '\n'){
					break;
				}
				if(c == '\r'){
					// Mark and reset let a CR followed by LF count as one line end, while a bare
					// CR leaves the next byte unread.
					is.mark(1);
					if(is.read() != '\n'){
						is.reset();
					}
					break;
				}
	
				switch(c){
				case 27:
					cmd = is.read();
					switch(cmd){
					case 1: {
						if(cur > 0){
							try{
								String s;
								s = new String(buffer, 0, cur, "GBK");
								pg.print(s, getFontSize(), off / 2, Color.BLACK, fontOption);
							}catch(Exception e){}
							cur = 0;
						}
						// The end column is a little-endian 16-bit value scaled by baseSize /
						// FSIZE. The bytes 0x40 0x01 give 320, which stays 320 at baseSize 12.
						int endx = ((is.read() & 0xff) | ((is.read() & 0xff) << 8)) * baseSize / FSIZE;
						// collect constant text until ESC 2, end of data or a full buffer
						int ch;
						while((ch = is.read()) != -1){
							// An ESC that is not followed by 2 is dropped together with the byte
							// after it.
							if(ch == 27){
								if(is.read() == 2){
									break;
								}
								continue;
							}
							if(cur >= max){
								break;
							}
							buffer[cur++] = (byte)ch;
						}
						if(cur > 0){
							String s;
							try {
								s = new String(buffer, 0, cur, "GBK");
								// Both the offset and the end column are halved before they reach
								// the page.
								pg.printConst(s, getFontSize(), off / 2, Color.BLACK, fontOption, endx / 2);
							} catch (Exception e) {}
						}
						cur = 0;
						break;
					}
					case 2:
						AppLog.debug(TAG, "end const no const start");
						break;
					case 33:
						if(cur >0){
							try{
								String s;
								s = new String(buffer, 0, cur, "GBK");
								pg.print(s, getFontSize(), off / 2, Color.BLACK, fontOption);
							}catch(Exception e){
							}
						}
						cur = 0;
						fontOption = is.read() & 0xff;
						break;
					case 36: {
						// The new offset is read first, but the pending text is flushed with the
						// old offset before the new one is stored.
						int newOff = ((is.read() & 0xff) | ((is.read()&0xff) << 8)) * baseSize / FSIZE;
						if(cur > 0){
							String s;
							try {
								s = new String(buffer, 0, cur, "GBK");
								pg.print(s, getFontSize(), this.off / 2, Color.BLACK, fontOption);
							} catch (Exception e) {}
						}
						off = newOff;
						cur = 0;
						break;
					}
					case 74:
						// The feed amount is in eighths of a page unit, so a feed of 24 moves the
						// page by 3. The offset resets for the next line.
						int feed = is.read() & 0xff;
						if(cur > 0){
							String s;
							try {
								s = new String(buffer, 0, cur, "GBK");
								pg.println(s, getFontSize(), off / 2, alignment, Color.BLACK, fontOption);
							} catch (Exception e) {
							}
						}
						cur = 0;
						off = 0;
						pg.movePage(feed / 8);
						break;
					case 97:
						// Accepts both raw values 0 to 2 and their ASCII digits. Any other byte
						// leaves the alignment unchanged.
						switch(is.read()){
							case 0:
							case 48:
								this.alignment = 0;
								break;
							case 1:
							case 49:
								this.alignment = 1;
								break;
							case 2:
							case 50:
								this.alignment = 2;
								break;
						}
						break;
					case 66:
						// These commands are skipped by consuming their argument bytes.
						is.read();
						is.read();
						break;
					case 67:
						is.read();
						is.read();
						is.read();
						break;
					case 112:
						is.read();
						is.read();
						is.read();
						// Consumes the three argument bytes and ends the line at once.
						break loop;
					}
					break;
				case 28:
					is.read();
					is.read();
					break;
				case 29:
					cmd = is.read();
					switch(cmd){
						case 42:
							// Stores a bitmap of imgw * imgh * 8 bytes for a later GS 47, which
							// prints it with the current alignment and offset.
							imgw = is.read();
							imgh = is.read();
							img = new byte[imgw * imgh * 8];
							IoUtils.readFully(is, img);
							isDrvImg[0] = true;
							break loop;
						case 47: { // img print
							int imgMode = is.read();
							pg.printImg(img, imgw, imgh, imgMode, alignment, off);
							off = 0;
							isDrvImg[0] = true;
							break loop;
						}
						case 32:
							pg.printSplitLine(new SplitLine(is.read() & 0xff, is.read() & 0xff, is.read() & 0xff,
									is.read() & 0xff, is.read() & 0xff));
							isDrvImg[0] = true;
							break loop;
						case 43: {
							// Width, height and length are big-endian shorts, followed by length
							// bytes of image data.
							int dw = readUnsignedShort(is);
							int dh = readUnsignedShort(is);
							int dlen = readUnsignedShort(is);
							byte[] dd = new byte[dlen];
							is.read(dd);
							pg.printDrvImg(dw, dh, dd);
							break;
						}
						case 33:
							if(cur > 0){
								try {
									String s = new String(buffer, 0, cur, "GBK");
									// A positive offset is used once and then cleared.
									if(off > 0){
										pg.print(s, getFontSize(), off / 2, Color.BLACK, fontOption);
										off = 0;
									}else{
										pg.print(s, getFontSize(), Color.BLACK, fontOption);
									}
									cur = 0;
								} catch (Exception e) {
								}
							}
							if(isDrv){
								increasedWSize = (is.read() & 0xff) * baseSize / FSIZE;
								increasedHSize = (is.read() & 0xff);
							}else{
								// The high nibble is the width multiplier and the low nibble the
								// height multiplier. So 0x11 gives 1 and 1, which is a font size
								// of 24.
								int sizeByte = is.read();
								increasedWSize = ((sizeByte & 0xff) >> 4);
								increasedHSize = (sizeByte & 0x0f);
							}
							break;
						case 86:
							// When the mode byte is 66, one more argument byte follows it.
							if(is.read() == 66){
								is.read();
							}
							isDrvImg[0] = true;
							break loop;
						case 44:
							// Sets the page's vertical position directly from a big-endian short.
							pg.setY(readUnsignedShort(is));
							break;
					}
					break;
				default:
					// Text bytes beyond the buffer capacity are dropped.
					if(cur < max){
						buffer[cur++] = (byte)c;
					}
					break;
				}
			}
		}catch(Exception e){
			AppLog.error(TAG, e);
		}
		if(c == -1 && cur == 0){
			return null;
		}
		if(isDrvImg[0]){
			return "";
		}
		try{
			return new String(buffer, 0, cur, "GBK");
		}catch(Exception e){
			// Falls back to the platform default charset if GBK decoding fails.
			return new String(buffer, 0, cur);
		}
	}
	
	public static BitmapHolder print(byte[] data, int w, boolean isDrv){
		return print(data, w, isDrv, 0);
	}

	public static boolean isLabelType(int width){
		return width == 31 || width == 52 || width == 53;
	}

	public static int getImageBorder(int w, int type1){
		if(isLabelType(type1)){
			// Only label types get a border, and the OPTION_58 bit in w picks the smaller one.
			return (w & OPTION_58) > 0 ? Print.LABEL_BORDER_40 : Print.LABEL_BORDER_50;
		}
		return 0;
	}

	public static int getImageWidth(int w, int type2){
		if(type2 == 53){
			return (w & OPTION_58) > 0 ? 120 : 160;
		}
		if(isLabelType(type2)){
			return (w & OPTION_58) > 0 ? 160 : 200;
		}
		return (w & OPTION_58) > 0 ? 190 : 290;
	}

	public static int getImageHeight(int w, int type3){
		if(type3 == 53){
			return (w & OPTION_58) > 0 ? 160 : 200;
		}
		if(isLabelType(type3)){
			return (w & OPTION_58) > 0 ? 120 : 160;
		}
		return 0;
	}

	public static BitmapHolder print(byte[] data, int w, boolean isDrv, int type){
		final int border = getImageBorder(w, type);
		// The usable page width is the image width minus a border on each side.
		return new DrivePrint(isDrv).printData(data, new PageView(0, border, getImageWidth(w, type) - border * 2), 0);
	}

	/**
	 * Same as print but applies a scale factor to the page and always uses the standard base size.
	 */
	public static BitmapHolder printScale(byte[] data, int w, boolean isDrv, int type, int scale){
		final int border = getImageBorder(w, type);
		PageView pv = new PageView(0, border, getImageWidth(w, type) - border * 2);
		pv.setScale(scale);
		return new DrivePrint(isDrv).printData(data, pv, 0, FSIZE);
	}
	
	public BitmapHolder printData(byte[] data, PrintPageView pg, int h){
		return printData(data, pg, h, FSIZE);
	}
	
	public BitmapHolder printData(byte[] data, PrintPageView pg, int h, int fsize){
		try{
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			alignment = 0;
			baseSize = fsize;
			// In driver mode the width starts at the base size, so the first font size equals
			// fsize. Otherwise it starts at multiplier 0, which is 12.
			increasedWSize = increasedHSize = isDrv ? baseSize : 0;
			off = 0;
			pg.clear();
			byte[] buffer = new byte[1024];
			boolean[] drvf = new boolean[1];
			while(true){
				drvf[0] = false;
				String text = readLine(is, buffer, pg, drvf);
				if(text == null){
					break;
				}
				if(!drvf[0]){
					pg.println(text, getFontSize(), off / 2, alignment, Color.BLACK, fontOption);
				}
				off = 0;
				// Stops once every byte has been consumed instead of making one more readLine
				// call.
				if(is.available() < 1){
					break;
				}
			}
			return pg.toImg(h);
		}catch(Throwable e){
			AppLog.error(TAG, e);
		}
	
		return null;
	}
	
	/**
	 * Identical to printData, except it always uses FSIZE as the base size and produces a
	 * fixed-height image.
	 */
	public BitmapHolder printConstHeightData(byte[] data, PrintPageView pg, int h){
		try{
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			alignment = 0;
			baseSize = FSIZE;
			increasedWSize = increasedHSize = isDrv ? baseSize : 0;
			off = 0;
			pg.clear();
			byte[] buffer = new byte[1024];
			boolean[] drvf = new boolean[1];
			while(true){
				drvf[0] = false;
				String text = readLine(is, buffer, pg, drvf);
				if(text == null){
					break;
				}
				if(!drvf[0]){
					pg.println(text, getFontSize(), off / 2, alignment, Color.BLACK, fontOption);
				}
				off = 0;
				if(is.available() < 1){
					break;
				}
			}
			return pg.toConstHeightImg(h);
		}catch(Throwable e){
			AppLog.error(TAG, e);
		}
	
		return null;
	}

	private int readUnsignedShort(InputStream is) throws IOException {
		int ch1 = is.read();
		int ch2 = is.read();
		// Throws EOFException if either byte is missing. The first byte read is the high byte.
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch1 << 8) + (ch2);
	}

	public DrivePrint(boolean isDrv){
		this.isDrv = isDrv;
	}
}
