/*
 * Holds one printable template: an ordered list of PrintElement items plus type flags, fonts and
 * edit metadata, saved and loaded through paired Saveable2 binary read/write methods and a partial
 * JSON form. Printing walks the elements in order, filters each one through the PrintArgument's
 * condition check, and drives a VirtualPrinter that writes into a ByteBuffer2. getPrintdata picks
 * the printer variant and, on the command path, first writes header bytes decoded from a packed
 * size word. Nested ModelElement items recurse into their own PrintModel. The versioned read and
 * write must stay field-for-field in the same order, because no field names are stored.
 */
package com.px.print.module;

import com.px.print.PrintData;
import com.px.print.element.BarCodeElement;
import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvImageElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ImageElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.PrintImageData;
import com.px.print.element.QRCodeElement;
import com.px.print.element.SplitLineElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;

import java.io.EOFException;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.ByteBuffer2;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.QrCodeUtil;
import unnamed.Saveable2;

public class PrintModel extends Saveable2<PrintModel> {
	public static final String TAG = "PrintModel";
	/**
	 * type packs flags: its low byte is the model kind returned by getRtype, and TYPE_58, TYPE_DRV
	 * and TYPE_76 are single bits above it. VERSION is the newest layout the versioned read and
	 * write handle; at 81 every gated field is present.
	 */
	public static final int TYPE_58 = 0x400, TYPE_DRV = 0x800, TYPE_76 = 0x1000, VERSION = 81;
	public static final PrintModel READER = new PrintModel();

	public long[] fonts;
	public long id, option;
	/**
	 * index is the position after which processPrintModel inserts this model's own elements among
	 * the edit entries; blankSize and pocketFontSize are only stored, exposed and serialized here.
	 */
	public int type = 0, blankSize = 4, index=0,pocketFontSize;
	public String name = "";
	public ArrayList<PrintElement> elements = new ArrayList<>();
	/**
	 * changed is raised by add and del but not by setElements or the other setters; marModel makes
	 * infos count in getMarImgNum and processPrintModel.
	 */
	public boolean changed = false, marModel = false;
	public long lastSaveTime = 0;
	public ArrayList<ModelEditData> infos = new ArrayList<>();

	public PrintModel() {}

	public PrintModel(String name, int type) {
		super();
		this.name = name;
		this.type = type;
	}

	/**
	 * The flags are tested in order, so a value with both the 58 and 76 bits returns 1, and one
	 * with neither returns 3; the rule matches the instance overload but applies to a
	 * caller-supplied option.
	 */
	public static int getPrintPageSize(int option) {
		if ((option & TYPE_58) > 0) {
			return 1;
		} else if ((option & TYPE_76) > 0) {
			return 2;
		}
		return 3;
	}
	   public int getPrintPageSize() {
			if(is58()) {
				return 1;
			}else if(is76()) {
				return 2;
			}
			return 3;
	
	   }
	

	public void add(PrintElement item) {
		elements.add(item);
		changed = true;
	}

	public void add(int index, PrintElement item) {
		elements.add(index, item);
		changed = true;
	}

	public void del(int index) {
		elements.remove(index);
		changed = true;
	}

	public PrintElement get(int index) {
		return elements.get(index);
	}

	public int getBlankSize() {
		return blankSize;
	}

	public ArrayList<PrintElement> getElements() {
		return elements;
	}

	public long getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList<ModelEditData> getInfos() {
		return infos;
	}

	public long getLastSaveTime() {
		return lastSaveTime;
	}

	/**
	 * Counts only when marModel is set, adding one for each entry that is an image and is actually
	 * shown, so a non-mar model gives 0.
	 */
	public int getMarImgNum() {
		int rtv = 0;
		if (marModel && infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				ModelEditData data = infos.get(i);
				if (data.isImg() && data.isRealShow()) {
					rtv++;
				}
			}
		}
		return rtv;
	}

	public String getName() {
		return name;
	}

	public long getOption() {
		return option;
	}

	public int getPocketFontSize() {
		return pocketFontSize;
	}

	/**
	 * The driver path ignores size and pd; only the command path decodes size and records the data
	 * offset.
	 */
	public byte[] getPrintdata(int size, PrintArgument argument, boolean drv, PrintData pd) {
		byte[] rtv = null;
		if(drv) {
			rtv = getDrvPrintdata(size, argument);
		}else {
			rtv = getPrintdata(size, argument, pd);
		}
		return rtv;
	}
	/**
	 * Uses DrvVirtualPrinter and writes no header bytes before the elements.
	 */
	private byte[] getDrvPrintdata(int size, PrintArgument argument){
		ByteBuffer2 bb = new ByteBuffer2(512);
		VirtualPrinter vp = new DrvVirtualPrinter(bb);
	    print(vp, argument);
	    return bb.toByteArray();
	}
	private byte[] getPrintdata(int size, PrintArgument argument, PrintData pd) { //生成打印数据
		ByteBuffer2 bb = new ByteBuffer2(512);
		VirtualPrinter vp = null;
		// size packs options: bits 16-23 hold a compress byte split into width (high nibble) and
		// height (low nibble). Bit 0x8000 selects SunmiVirtualPrinter and suppresses the header,
		// while 0x40, 0x800 and 0x20000 choose the header form and SPRT mode. Example: size
		// 0x00230040 gives cw 2 and ch 3, and because 0x40 is set it writes 1B 42 02 03.
		int compress = (size >> 16) & 0xff;
		int cw = (compress >> 4) & 0x0f;
		int ch = compress & 0x0f;
		// A header is written only when both nibbles are non-zero. The 0x40 and 0x800 forms can
		// both be written, and the five-byte 1B 43 form appears only when neither bit is set.
		if (cw > 0 && ch > 0 && (size & 0x8000) == 0) {
			int optionSRPT = size & 0x40, optionDRV = size & 0x800;
			if (optionSRPT > 0) {
				bb.write(0x1b);
				bb.write(0x42);
				bb.write(cw);
				bb.write(ch);
			}
			if (optionDRV > 0) {
				bb.write(0x1b);
				bb.write(0x08);
				bb.write(0);
				bb.write(0x1b);
				bb.write(0x08);
				bb.write(ch);
			}
			if (optionSRPT == 0 && optionDRV == 0) {
				bb.write(0x1b);
				bb.write(0x43);
				bb.write(cw);
				bb.write(ch);
				bb.write(0x01);
			}
		}
		if ((size & 0x8000) > 0) {
			vp = new SunmiVirtualPrinter(bb);
		}else {
			vp = new VirtualPrinter(bb);
			if ((size & 0x20000) > 0) {
				vp.setSPRT(true);
			}
		}

		// Records where element output begins, which is the length of the header just written, or
		// 0 when there is none.
		if (pd != null) {
			pd.setDataIndex(bb.size());
		}
		print(vp, argument);
		return bb.toByteArray();
	}
	/**
	 * Low byte of type, with the flag bits above it masked off.
	 */
	public int getRtype() {
		return (type & 0x000000ff);
	}

	public String getRtypeName() {
		String[] array = PrintVar.MODEL_TYPE_NANES;
		// Kind numbers start at 1, so rtype 0 maps to index -1 and falls through to the fallback
		// label, which shows that index.
		int index = getRtype() - 1;
		String rtv = null;
		if (index >= 0 && index < array.length) {
			rtv = array[index];
		} else {
			rtv = "未知[" + index + "]";
		}

		return rtv;
	}

	public int getType() {
		return type;
	}

	public long[] getViwModel() {
		return fonts;
	}

	public boolean is58() {
		return (type & TYPE_58) > 0;
	}

	public boolean is76() {
		return (type & TYPE_76) > 0;
	}
	
	public boolean isChanged() {
		return changed;
	}

	public boolean isDrv() {
		return (type & TYPE_DRV) > 0;
	}

	public boolean isMarModel() {
		return marModel;
	}

	/**
	 * Returns a flat array of eight strings per element: type, offset, gravity, content, height,
	 * font size, mode and vars. The end is clamped to size(); with 10 elements, st 8 and size 5,
	 * length is 10 and the array has 16 slots.
	 */
	public String[] list(int st, int size) {
		int length = Math.min(size(), size + st);
		String[] list = new String[(length - st) * 8];
		PrintElement item = null;
		for (int i = st, j = 0; i < length; i++) {
			item = elements.get(i);
			list[j++] = item.getTypeName();
			list[j++] = item.getOffsetString();
			list[j++] = item.getGravityName();
			list[j++] = item.getContent();
			list[j++] = item.getHeightString();
			list[j++] = item.getFontSize();
			list[j++] = item.getModeString();
			list[j++] = item.getVarList();
		}
		return list;
	}

	@Override
	public PrintModel[] newArray(int size) {
		return new PrintModel[size];
	}

	@Override
	public PrintModel newObject() {
		return new PrintModel();
	}

	/**
	 * A null argument prints nothing. Each element must pass argument.checkCondition. Gravity is
	 * reset for every element, but the position only moves when the offset is positive, so a zero
	 * offset keeps the printer's current position.
	 */
	public void print(VirtualPrinter vp, PrintArgument argument) {
		if (argument == null) {
			return;
		}
		ArrayList<PrintElement> list = getElements();
		PrintElement item = null;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			if(!argument.checkCondition(item.getCondition())) {
				continue;
			}
			vp.setGravity(item.getGravity());
			if(item.getOffset()>0) {
				vp.setPosition(item.getOffset());
			}
			// Dispatches on the numeric element type, and each case casts to the matching element
			// class; unknown types are skipped. A continue inside a case moves on to the next
			// element.
			switch (item.getType()) {
					case 7: {
						BarCodeElement bce = (BarCodeElement) item;
						String content = bce.getContent(argument);
						if (content.isEmpty()) {
							continue;
						}
						// The bar dimensions are scaled by 8, so a bar width of 3 gives a barcode
						// 24 pixels wide.
						int w = bce.getBarWidth() * 4 * 2;
						int h = bce.getBarHeight() * 4 * 2;
						vp.printImageLarge(QrCodeUtil.encodeBarcode128Pixels(content, w, h), w, h, bce.getMode(),
						        7);
					}
						break;
					case 3:
						vp.movePaper(item.getHeight());
						break;
					case 8:
						vp.openBox();
						break;
					// Types 17 and 18 both print the content between the element's offset and its
					// end offset.
					case 18: {
						ConstDrvVarStringElement sd = (ConstDrvVarStringElement) item;
						vp.setModeAndFont(sd.getOption(), sd.getFontWidth(), sd.getFontHeight());
						vp.printConst(sd.getOffset(), sd.getEndOff(), sd.getContent(argument));
						sd = null;
					}
						break;
					case 17: {
						ConstVarStringElement sc = (ConstVarStringElement) item;
						vp.setModeAndFont(sc.getOption(), sc.getFontWidth(), sc.getFontHeight());
						vp.printConst(sc.getOffset(), sc.getEndOff(), sc.getContent(argument));
						sc = null;
					}
						break;
					case 16:
						// Cases wrapped in try log any Throwable and carry on, so one failing
						// element does not stop the rest of the page.
						try {
							DrvDivElement dde = (DrvDivElement)item;
							vp.setY(dde.getY());
						} catch (Throwable e) {
							AppLog.error(TAG, e);
						}
						break;
					case 15:
						try {
							DrvImageElement dpe = (DrvImageElement) item;
							vp.printDrvImage(dpe.getX(), dpe.getY(), dpe.getImg());
							dpe = null;
						} catch (Throwable e) {
							AppLog.error(TAG, e);
						}
						break;
					case 13: {
						DrvStringElement dse = (DrvStringElement) item;
						vp.setModeAndFont(dse.getOption(), dse.getFontWidth(), dse.getFontHeight());
						vp.print(dse.getContent());
						dse = null;
					}
						break;
					case 14: {
						DrvVarStringElement dvse = (DrvVarStringElement) item;
						vp.setModeAndFont(dvse.getOption(), dvse.getFontWidth(), dvse.getFontHeight());
						vp.print(dvse.getContent(argument));
						dvse = null;

					}
						break;
					case 5:
						try {
							ImageElement ie = (ImageElement) item;
							// The raw header 1D 2A is followed by the width and height cast to
							// byte, so values above 255 keep only their low 8 bits; the image
							// bytes follow, and then printBmp is called.
							vp.write(new byte[] { 0x1d, 0x2a, (byte) ie.getWidth(), (byte) ie.getHeight() });
							vp.write(ie.getImg());
							vp.printBmp(ie.getMode());
							ie = null;
						} catch (Throwable e) {
							AppLog.error(TAG, e);
						}
						break;
					case 4: {
						ModelElement me = (ModelElement) item;
						// Recurses: the nested model is printed once per argument returned for its
						// type. A null or empty argument array prints nothing, and each argument
						// gets its own pass through the nested elements.
						PrintModel pm = me.getPm();
						if (pm != null) {
							PrintArgument args[] = argument.getArguments(pm.getType());
							if (args != null && args.length > 0) {
								for (int j = 0; j < args.length; j++) {
									pm.print(vp, args[j]);
								}
							}
						}
						me = null;
					}
						break;
					case 6: {
						QRCodeElement qce = (QRCodeElement) item;
						// An empty content string skips the element without printing anything.
						String content = qce.getContent(argument);
						if (content.isEmpty()) {
							continue;
						}
						int size = qce.getQrSize() * 4 * 2; // 二维码大小
						vp.printImageLarge(QrCodeUtil.encodeQrPixels(content, size), size, size, qce.getMode(),
						        6);
					}
						break;
					case 20:
						vp.addSplitLine((SplitLineElement)item);
						break;
					case 1: {
						StringElement se = (StringElement) item;
						vp.setModeAndFont(se.getOption(), se.getFontWidth(), se.getFontHeight());
						vp.print(se.getContent());
						se = null;
					}
						break;
					case 2: {
						VarStringElement vse = (VarStringElement) item;
						vp.setModeAndFont(vse.getOption(), vse.getFontWidth(), vse.getFontHeight());
						vp.print(vse.getContent(argument));
						vse = null;
					}
						break;
					case 19:
						try {
							VarImageElement vie = (VarImageElement) item;
							// A null image result skips the element without an error.
							PrintImageData cds = vie.getImageData(argument);
							if (cds != null) {
								vp.printImageLarge(cds.getRGB(), cds.getWidth(), cds.getHeight(), vie.getMode(),
								        19);
							}
						} catch (Throwable e) {
							AppLog.error(TAG, e);
						}
						break;
					default:
						break;
			}
		}
	}

	/**
	 * Clears the list before reading, so a read always replaces the existing elements. Reading
	 * stops at the first element that fails to decode, keeping those read so far; VarImageElement
	 * entries are read but discarded.
	 */
	private void readElements(DataReader rd, int version) throws EOFException {
		int size = rd.readInt();
		PrintElement element = null;
		elements.clear();
		for (int i = 0; i < size; i++) {
			element = PrintElement.readStatic(rd, version);
			if (element == null) {
				AppLog.warnFormat(TAG, "readElements fail size=%d i=%d", size, i);
				break;
			}
			if(element instanceof VarImageElement) {
				continue;
			}
			elements.add(element);
		}

	}

	@Override
	public boolean read(DataReader rd) {
		try {
			type = rd.readInt();
			name = rd.readUTF();
			readElements(rd, -1);
			id = rd.readLong();
			fonts = IoUtils.readLongArray(rd);
			option = rd.readLong();
			blankSize = rd.readInt();
			index=rd.readInt();
			ModelEditData.READER.readList(infos, rd);
			marModel = rd.readBoolean();
			lastSaveTime = rd.readLong();
			pocketFontSize=rd.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataReader rd, int version) {
		try {
			type = rd.readInt();
			name = rd.readUTF();
			readElements(rd, version);
			if (version > 28) {
				id = rd.readLong();
			}
			if (version > 61) {
				fonts = IoUtils.readLongArray(rd);
				option = rd.readLong();
				if (version > 70) {
					blankSize = rd.readInt();
				}
			}
			if (version > 75) {
				index=rd.readInt();
				ModelEditData.READER.readList(infos, rd);
				marModel = rd.readBoolean();
				lastSaveTime = rd.readLong();
			}
			if(version>80)
			{
				pocketFontSize=rd.readInt();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void setBlankSize(int blankSize) {
		this.blankSize = blankSize;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Replaces the list reference without setting changed.
	 */
	public void setElements(ArrayList<PrintElement> elements) {
		this.elements = elements;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setInfos(ArrayList<ModelEditData> infos) {
		this.infos = infos;
	}

	public void setLastSaveTime(long lastSaveTime) {
		this.lastSaveTime = lastSaveTime;
	}

	public void setMarModel(boolean marModel) {
		this.marModel = marModel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOption(long option) {
		this.option = option;
	}

	public void setPocketFontSize(int pocketFontSize) {
		this.pocketFontSize = pocketFontSize;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViwModel(long[] fonts) {
		this.fonts = fonts;
	}

	public int size() {
		return elements.size();
	}

	@Override
	public boolean write(DataWriter2 wt) {
		try {
			wt.writeInt(type);
			wt.writeUTF(name);
			Saveable2.writeSaveableArray(wt, elements.toArray(new PrintElement[elements.size()]));
			wt.writeLong(id);
			IoUtils.writeLongArray(wt, fonts);
			wt.writeLong(option);
			wt.writeInt(blankSize);
			wt.writeInt(index);
			Saveable2.writeSaveableList(wt, infos);
			wt.writeBoolean(marModel);
			wt.writeLong(lastSaveTime);
			wt.writeInt(pocketFontSize);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 wt, int version) {
		try {
			wt.writeInt(type);
			wt.writeUTF(name);
			Saveable2.writeSaveableArray(wt, elements.toArray(new PrintElement[elements.size()]));
			if (version > 28) {
				wt.writeLong(id);
			}
			if (version > 61) {
				IoUtils.writeLongArray(wt, fonts);
				wt.writeLong(option);
				if (version > 70) {
					wt.writeInt(blankSize);
				}
			}
			if (version > 75) {
				wt.writeInt(index);
				Saveable2.writeSaveableList(wt, infos);
				wt.writeBoolean(marModel);
				wt.writeLong(lastSaveTime);
			}
			if(version>80) {
				wt.writeInt(pocketFontSize);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		json.putInt("type", type);
		json.putString("name", name);
		json.putLong("id", id);
		json.putObjectList("elements", elements);
		return json;
	}

}
