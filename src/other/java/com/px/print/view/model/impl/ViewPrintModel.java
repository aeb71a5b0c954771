/*
 * Holds a named, typed print template whose whole content is one root ViewPrintData layout. It can
 * be saved and loaded in binary or JSON form and turned into a PrintModel, either for driver
 * output or for command output, as chosen by drv. toSpecialPrintModel also inserts user-edited
 * text and image blocks (ModelEditData), sorted by position, and places the main layout before the
 * first shown block past printN. Both conversions add up to ten trailing newlines for command
 * output.
 */
package com.px.print.view.model.impl;

import com.chen.awt.image.BufferedImage;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.json.JsonObject;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.print.element.BlankElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewPrintModel extends Saveable<ViewPrintModel> {
	public static final ViewPrintModel READER = new ViewPrintModel();
	private String name = "";
	private int type = 0;
	/**
	 * Because this field is final, setLayout loads the given layout's data into this object
	 * instead of swapping the reference, so getLayout keeps returning the same instance.
	 */
	private final ViewPrintData layout = new ViewPrintData();

	@Override
	public ViewPrintModel newObject() {
		return new ViewPrintModel();
	}

	@Override
	public ViewPrintModel[] newArray(int length) {
		return new ViewPrintModel[length];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeUTF(name);
			dout.writeInt(type);
			layout.write(dout);
			result = true;
		} catch (Throwable e) {

		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			name = din.readUTF();

			type = din.readInt();

			// Success depends on the layout loading; name and type alone are not enough.
			if (layout.read(din)) {
				result = true;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			name = din.readUTF("name");
			type = din.readInt("type");
			if (!din.readSaveableNotNull("layout", layout)) {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("name", name);
			dout.put("type", type);
			dout.put("layout", layout);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ViewPrintData getLayout() {
		return layout;
	}

	public void setLayout(ViewPrintData layout) {
		if (layout != null) {
			this.layout.read(layout.toAo());
		}
	}

	public PrintModel toPrintModel(boolean drv, boolean sub, int blankSize) {
		final PrintModel printModel = new PrintModel();
		// The name gets a suffix that differs between driver and command output.
		printModel.setName(name + (drv ? "驱动" : "命令"));
		// For a sub model with driver output, bit 2048 is added, e.g. type 3 becomes 2051.
		printModel.setType(sub ? type | (drv ? 2048 : 0) : type);
		printModel.setBlankSize(blankSize);
		layout.toPrintModel(printModel, drv, false, false, 0, null);
		// blankSize picks how many of the ten newlines are kept, e.g. 3 gives "\n\n\n". A value
		// above 10 makes substring throw.
		if (!drv&&blankSize>=0) {
			final String LINE_SEPARATOR="\n\n\n\n\n\n\n\n\n\n";
			final String newLines=LINE_SEPARATOR.substring(0, blankSize);
			printModel.add(drv ? new DrvStringElement(newLines) : new StringElement(newLines));
		}
		return printModel;
	}

	public PrintModel toSpecialPrintModel(boolean drv, boolean chageType,
			int blankSize, ArrayList<ModelEditData> infos, final int printN) {
		final PrintModel printModel = new PrintModel();
		printModel.setName(name + (drv ? "驱动" : "命令") + "-营销版");

		printModel.setType(chageType ? type
				| (drv ? 2048 : 0) : type);
		printModel.setBlankSize(blankSize);
		printModel.setInfos(infos);
		if (infos != null) {
			ModelEditData[] datas = infos.toArray(new ModelEditData[infos
					.size()]);
			// Nulls sort last, then blocks sort by position and then by index. For example,
			// (position 2, index 1) sorts after (position 1, index 3).
			Arrays.sort(datas, new Comparator<ModelEditData>() {
				@Override
				public int compare(ModelEditData o1, ModelEditData o2) {
					if (o1 == null || o2 == null)
						return (o1 == null ? 1 : 0) - (o2 == null ? 1 : 0);
					if (o1.getPosition() != o2.getPosition()) {
						return o1.getPosition() - o2.getPosition();
					} else {
						return o1.getIndex() - o2.getIndex();
					}
				}
			});
			boolean has=false;
			for (ModelEditData d : datas) {
				if (d == null || d.isNull() || !d.isRealShow()) {
					continue;
				}
				// The main layout is emitted once, just before the first shown block whose
				// position exceeds printN, followed by a newline and a 25-high blank. For example,
				// with printN 2 and positions 1 and 3, the order is block 1, layout, spacer, block
				// 3.
				if (!has && (d.getPosition() > printN)) {
					layout.toPrintModel(printModel, drv, false, false, 0, null);
					has = true;
					final PrintElement blankElement;
					if (drv) {
						blankElement = new DrvStringElement("\n");
					} else {
						blankElement = new StringElement("\n");
					}
					blankElement.setGravity(49);
					blankElement.setCondition(0);
					printModel.add(blankElement);
					BlankElement element = new BlankElement(25,
							49);
					element.setCondition(0);
					printModel.add(element);
				}
				// Image blocks fill the template views with ids 1 and 2 for the top and bottom
				// titles, while text blocks use id 3. setValue changes those template elements in
				// place.
				if (d.isImg()) {
					// add top title
					String info = d.getTopTitle();
					if (StringTool.isNotEmpty(info)) {
						final ViewPrintElement ele = (ViewPrintElement) d
								.getLayout().findViewByID(1)
								.getTag();
						ele.setValue(info);
						toPrintModel(ele, printModel, drv);
					}
					// add bottom title
					info = d.getBottomTotle();
					boolean hasBottom = StringTool.isNotEmpty(info);
					// add img
					byte[] imgData = d.getImgData();
					// If decoding fails, img stays null and the image element gets a max width and
					// height of 0. The spacer after the image is 0 for driver output or 16 for
					// command output when a bottom title follows, and 50 when none does.
					if (ArrayTool.arrayLength(imgData) > 0) {
						CImage img = null;
						try {
							final BufferedImage img2 = AndroidWrapTool
									.read(new ByteArrayInputStream(imgData));
							img = new CImage("", img2);
						} catch (IOException e) {
						}
						VarImageElement element = new VarImageElement();
						element.setImg(img);
						element.setMode(0);
						element.setMaxWidth(img != null ? img.getWidth() : 0);
						element.setMaxHeight(img != null ? img.getHeight() : 0);

						element.setGravity(49);
						printModel.add(element);
						// add a new line
						BlankElement blankElement = new BlankElement(
								hasBottom ? drv ? 0 : 16 : 50,
								49);
						blankElement.setCondition(0);
						printModel.add(blankElement);
					}
					if (hasBottom) {
						final ViewPrintElement ele = (ViewPrintElement) d
								.getLayout().findViewByID(2)
								.getTag();
						ele.setValue(info);
						toPrintModel(ele, printModel, drv);
					}
				} else {
					final ViewPrintElement ele = (ViewPrintElement) d
							.getLayout().findViewByID(3)
							.getTag();
					ele.setValue(d.getText());
					toPrintModel(ele, printModel, drv);
				}
			}
			// If no shown block had a position past printN, the layout goes after all blocks.
			if(!has){
				layout.toPrintModel(printModel, drv, false, false, 0, null);
			}
		} else {
			layout.toPrintModel(printModel, drv, false, false, 0, null);
		}
		if (!drv&&blankSize>=0) {
			final String LINE_SEPARATOR="\n\n\n\n\n\n\n\n\n\n";
			final String newLines=LINE_SEPARATOR.substring(0, blankSize);
			printModel.add(drv ? new DrvStringElement(newLines) : new StringElement(newLines));
		}
		return printModel;
	}

	private void toPrintModel(ViewPrintElement ele, PrintModel printModel,
			boolean drv) {
		// An element with font size 0 is given ViewPrintFont(0, 14, 0) before conversion.
		if (ele.getFontSize() == 0) {
			ele.setFont(new ViewPrintFont(0, 14, 0));
		}
		// The spacing is added only when the element is shown and produced output: a newline with
		// font size 20, then a 20-high blank, both at gravity 49.
		if (ele.isShow()
				&& ele.toPrintModel(printModel, drv, PrintLayoutParams.READER,
						true, false, 0, null)) {
			PrintElement blankElement;
			if (drv) {
				blankElement = new DrvStringElement("\n");
			} else {
				blankElement = new StringElement("\n");
			}
			blankElement.setFontSize(20, 20);
			blankElement.setGravity(49);
			blankElement.setCondition(0);
			printModel.add(blankElement);
			BlankElement element = new BlankElement(20,
					49);
			element.setCondition(0);
			printModel.add(element);
		}
	}

	/**
	 * Ids are numbered only through the root layout.
	 */
	public int calcId(int idStart) {
		return layout.calcId(idStart);
	}
}
