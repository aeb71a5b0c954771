/*
 * Holds a driver text string with a font width, a font height and a bit set of style options.
 * Every constructor runs init, which resets the font to 12 by 12 and clears the options. Condition
 * and gravity come from the parent's setters. read and write handle the parent first, then option,
 * width and height as single bytes, and then the content as UTF.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.NumericUtils;

/**
 * 驱动字符串元素
 * 
 * @see PrintElement
 */
public class DrvStringElement extends PrintElement {
	public static final String TAG = "DrvStringElement";

	/**
	 * Bit flags combined into option. For example, OPTION_BOLD | OPTION_UNDERLINE is 8 + 128 =
	 * 136.
	 */
	public static final int OPTION_ASCII_SMALL = 1 << 0;
	public static final int OPTION_BOLD = 1 << 3;
	public static final int OPTION_DOUBLE_HEIGHT = 1 << 4;
	public static final int OPTION_DOUBLE_WIDTH = 1 << 5;
	public static final int OPTION_UNDERLINE = 1 << 7;

	public int fontWidth = 12;
	public int fontHeight = 12;
	public int option = 0;
	public String mcontent = "";

	public DrvStringElement() {
		init("");
	}

	public DrvStringElement(final String content) {
		init(content);
	}

	public DrvStringElement(final String content, final int gravity) {
		init(content);
		setGravity(gravity);
	}

	public DrvStringElement(final String content, final int gravity, final int condition) {
		init(content);
		setCondition(condition);
		setGravity(gravity);
	}

	@Override
	public String getContent() {
		return mcontent;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	@Override
	public String getFontSize() {
		return "(" + fontWidth + "," + fontHeight + ")";
	}

	public int getFontWidth() {
		return fontWidth;
	}

	@Override
	public String getOffsetString() {
		// getType is overridable, so the newline special case applies only while the type is 13.
		// DrvVarStringElement returns 14 and therefore falls through to the parent even when its
		// content is a newline.
		if (getType() == 13 && mcontent.equals("\n")) {
			return "";
		} else {
			return super.getOffsetString();
		}
	}

	@Override
	public int getOption() {
		return option;
	}

	@Override
	public String getTypeName() {
		if (getType() == 13 && mcontent.equals("\n")) {
			return "驱动换行";
		} else {
			return super.getTypeName();
		}
	}

	/**
	 * Called by every constructor. Constructors that take a gravity or condition apply it after
	 * this reset.
	 */
	private void init(final String content) {
		mcontent = content;
		fontWidth = 12;
		fontHeight = 12;
		option = 0;
	}

	@Override
	public boolean read(DataReader in) {
		if (!super.read(in)) {
			return false;
		}
		try {
		    // 读取配置信息
			option = in.readUnsignedByte();
			// 读取字符宽度
			fontWidth = in.readUnsignedByte();
			// 读取字符高度
			fontHeight = in.readUnsignedByte();
			// 读取字符串内容
			mcontent = in.readUTF();
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public void setContent(final String value) {
		mcontent = value;
	}

	/**
	 * Clamps to 0..255 to match the single byte written for the height. For example, 300 becomes
	 * 255 and -1 becomes 0.
	 */
	public void setFontHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		height = height > 0xff ? 0xff : height;
		this.fontHeight = height;
	}

	/**
	 * Unlike setFontWidth and setFontHeight, this setter and the two-argument setFontSize store
	 * values without clamping.
	 */
	public void setFontSize(final int value) {
		this.fontHeight = value;
		this.fontWidth = value;
	}

	@Override
	public void setFontSize(int width, int height) {
		this.fontWidth = width;
		this.fontHeight = height;
	}

	/**
	 * Parses text of the form "(w,h)". For "(24,32)" the comma is at index 3, "24" is the text
	 * between the parentheses and the comma, and "32" runs up to the closing parenthesis. Both
	 * parts go through the clamping setters. Text such as "24,32" or "(,5)", where the comma is at
	 * index 1, fails the check and leaves the size unchanged.
	 */
	@Override
	public void setFontSize(final String str) {
		final int point = str.indexOf(",");
		if (point > 1 && str.startsWith("(") && str.endsWith(")")) {
			int width, height;
			width = NumericUtils.parseLeadingInt(str.substring(1, point));
			height = NumericUtils.parseLeadingInt(str.substring(point + 1, str.length() - 1));
			setFontWidth(width);
			setFontHeight(height);
		}
	}

	/**
	 * Same 0..255 clamp as the height, for the width byte.
	 */
	public void setFontWidth(int width) {
		if (width < 0) {
			width = 0;
		}
		width = width > 0xff ? 0xff : width;
		this.fontWidth = width;
	}

	@Override
	public void setOption(final int value) {
		this.option = value;
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			// 写入文本样式配置信息
			out.write(option);
			// 写入字符宽度
			out.write(fontWidth);
			// 写入字符高度
			out.write(fontHeight);
			// 写入字符串内容
			out.writeUTF(mcontent);
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public int getType() {
		return 13;
	}

	@Override
	public String toString() {
		return "DrvStringElement{" +
				"fontWidth=" + fontWidth +
				", fontHeight=" + fontHeight +
				", option=" + option +
				", mcontent=" + mcontent +
				'}';
	}
}
