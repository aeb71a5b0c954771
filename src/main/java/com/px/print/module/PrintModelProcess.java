/*
 * Rebuilds a mar model for printing: the saved edit entries are sorted and turned into text and
 * image elements, and the model's own elements are spliced in at its index, giving a new
 * PrintModel. Static helpers decode a packed font int into driver or command sizes and a bold
 * flag, and writeSize applies these to each generated element.
 */
package com.px.print.module;

import com.px.print.element.BlankElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.TextUtils2;

public class PrintModelProcess {

	public static final int DEFAULT_IMG_INFO_FONTS[] = { 3598, 3598,};
	public static final int DEFAULT_TEXT_INFO_FONTS[] = { 3598,};
	public static final String TAG = "PrintModelProcess";
	
	/**
	 * Orders entries by position, and by index when positions are equal.
	 */
	public static final Comparator<ModelEditData> dataComparator=new Comparator<ModelEditData>() {

		@Override
		public int compare(ModelEditData d1, ModelEditData d2) {
			return (d1.getPosition()!=d2.getPosition())?(d1.getPosition()-d2.getPosition()):(d1.getIndex()-d2.getIndex());
		}
	};
	
	/**
	 * Emits three elements per text: the text with its decoded size and bold flag, a newline at
	 * 20x20, and a blank 20 high; the last two carry condition 0.
	 */
	public static void addElement(ArrayList<PrintElement> list, String text, int option, boolean drv) {
		PrintElement item = drv ? new DrvStringElement(text, 49, 0)
		        : new StringElement(text, 49, 0);
		writeSize(item, option, drv);
		list.add(item);
		item = drv ? new DrvStringElement("\n") : new StringElement("\n");
		item.setFontSize(20, 20);
		item.setGravity(49);
		item.setCondition(0);
		list.add(item);
		item = new BlankElement(20, 49);
		item.setCondition(0);
		list.add(item);
	}

	/**
	 * Packed font layout: bits 0-7 driver width, 8-15 driver height, 16-19 command width, 20-23
	 * command height, and 24-31 an option byte whose bit 3 means bold. Example: 0x08210000 gives
	 * command width 1, height 2, and bold.
	 */
	public static int getCmdHeight(int cmdOption) {
		return (cmdOption >> 20) & 0xf;
	}

	public static int getCmdOption(int fontSize) {
		return (fontSize >> 24) & 0xff;
	}

	public static int getCmdWidth(int cmdOption) {
		return (cmdOption >> 16) & 0xf;
	}

	public static int getDrvHeight(int cmdOption) {
		return (cmdOption >> 8) & 0xff;
	}

	public static int getDrvWidth(int cmdOption) {
		return cmdOption & 0xff;
	}

	/**
	 * Images need two sizes (top and bottom title) and text needs one. A fonts array of any other
	 * length, or none, is replaced by the shared default array, which callers must not modify.
	 * Returns null only for null data.
	 */
	public static int[] initFontSize(ModelEditData data) { //1 or 2
		if (data == null) {
			return null;
		}
		int[] rtv = data.getFonts();
		int length = rtv == null ? 0 : rtv.length;
		if (data.isImg()) {
			if (length != DEFAULT_IMG_INFO_FONTS.length) {
				rtv = DEFAULT_IMG_INFO_FONTS;
			}
		} else {
			if (length != DEFAULT_TEXT_INFO_FONTS.length) {
				rtv = DEFAULT_TEXT_INFO_FONTS;
			}
		}
		return rtv;
	}

	public static boolean isBold(int fontSize) {
		return (getCmdOption(fontSize) & 0x8) > 0;
	}

	/**
	 * Non-mar models, and mar models with null infos, yield a fresh empty model. Only marModel,
	 * infos (shared, not copied), name, lastSaveTime and elements are carried over.
	 */
	public static PrintModel processPrintModel(PrintModel pm) {
		if (pm == null) {
			return null;
		}
		PrintModel pmCopy = new PrintModel();
		if (pm.isMarModel()) {
			ArrayList<ModelEditData> infos = pm.getInfos();
			if (infos == null) {
				return pmCopy;
			}
			pmCopy.setMarModel(true);
			pmCopy.setInfos(infos);
			pmCopy.setName(pm.getName());
			pmCopy.setLastSaveTime(pm.getLastSaveTime());
			List<PrintElement> copyElements = pm.getElements();
			PrintElement blankE = null; //最后一行
			int size = copyElements.size();
			// For non-driver models the last element is held back and appended after everything
			// else.
			if (!pm.isDrv() && size > 0) {
				blankE = copyElements.get(size - 1);
				copyElements = copyElements.subList(0, size - 1);
			}
			ModelEditData[] datas = infos.toArray(new ModelEditData[infos.size()]);
			Arrays.sort(datas, dataComparator);
			boolean isDrv = pm.isDrv();
			ArrayList<PrintElement> list = new ArrayList<PrintElement>(copyElements.size() + 8);
			boolean isInsert = false;
			int startPosition = pm.getIndex();
			for (ModelEditData data : datas) {
				if (data == null || data.isNull() || !data.isRealShow()) {
					continue;
				}
				// The original elements, followed by a newline and a blank 25 high, go in before
				// the first shown entry whose position exceeds the model index. Example: index 2
				// with entries at positions 1 and 3 yields entry 1, the original elements, entry
				// 3, then the held-back last element.
				if (!isInsert && data.getPosition() > startPosition) {
					list.addAll(copyElements);

					PrintElement item = isDrv ? new DrvStringElement("\n") : new StringElement("\n");
					item.setGravity(49);
					item.setCondition(0);
					list.add(item);
					item = new BlankElement(25, 49);
					item.setCondition(0);
					list.add(item);
					isInsert = true;
				}
				int fonts[] = initFontSize(data);
				String text = null;
				if (data.isImg()) {
					text = data.getTopTitle();
					if (TextUtils2.isNotEmpty(text)) {
						if (fonts == null) {
							AppLog.error(TAG, "processPrintModel fonts is null!");
							throw new NullPointerException("processPrintModel fonts is null!");
						}
						addElement(list, text, fonts[0], isDrv);
					}
					text = data.getBottomTotle();
					boolean isAddBottom = TextUtils2.isNotEmpty(text);
					byte[] tempImgData=data.getImgData();	
					int tmpl=ArrayUtils3.sizeOfBytes(tempImgData);
					if(tmpl>0) {
						// A RuntimeException while decoding leaves image null; the element is
						// still added, with zero max sizes.
						CachedImage image = null;		        
				        try {				          
				            BitmapHolder img=AndroidWrapTool.decodeStream(new ByteArrayInputStream(tempImgData));
				            image = new CachedImage("", img);		            		          
				        } catch (RuntimeException e) {
				        	AppLog.debug(TAG, "toImg ok = false");
				        }
						VarImageElement iConst = new VarImageElement();
						iConst.setImg(image);
						iConst.setMode(0);
						iConst.setMaxWidth(image==null?0:image.getImageHeight());
						iConst.setMaxHeight(image==null?0:image.getImageWidth());
						iConst.setGravity(49);
						list.add(iConst);
						// The blank after the image is 50 high when no bottom title follows,
						// otherwise 16, or 0 for driver models.
						PrintElement item = new BlankElement(isAddBottom ? (isDrv?0:16) : 50, 49);
						item.setCondition(0);
						list.add(item);
					}

					if (isAddBottom) {
						if (fonts == null) {
							AppLog.error(TAG, "processPrintModel fonts position2 is null!");
							throw new NullPointerException("processPrintModel fonts position2 is null!");
						}
						addElement(list, text, fonts[1], isDrv);
					}
				} else { // text
					text = data.getText();
					if (TextUtils2.isNotEmpty(text)) {
						if (fonts == null) {
							AppLog.error(TAG, "processPrintModel fonts position3 is null!");
							throw new NullPointerException("processPrintModel fonts position3 is null!");
						}
						addElement(list, text, fonts[0], isDrv);
					}
				}
			}
			// If no shown entry lies past the index, the original elements end up after all the
			// entries.
			if (!isInsert) {
				list.addAll(copyElements);
			}
			if (blankE != null) {
				list.add(blankE);
			}
			pmCopy.setElements(list);
		}
		return pmCopy;
	}

	/**
	 * Driver models take their sizes from the low two bytes and other models from the two nibbles
	 * of the third byte; option 8 marks bold.
	 */
	public static void writeSize(PrintElement item, int fontSize, boolean isDrv) {
		if (isDrv) {
			item.setFontSize(getDrvWidth(fontSize), getDrvHeight(fontSize));
		} else {
			item.setFontSize(getCmdWidth(fontSize), getCmdHeight(fontSize));
		}
		item.setOption(isBold(fontSize) ? 8 : 0);
	}
	
}
