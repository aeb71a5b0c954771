/*
 * Adds a list of argument type codes to a driver string so its content can be filled in at print
 * time. The codes follow the parent's fields as a one-byte count and then the raw bytes.
 * getContent(args) walks the codes through a PrintArgumentGetter and hands it to
 * Strings.formatWith. Any failure there returns the content unchanged.
 */
package com.px.print.element;

import com.px.print.module.PrintArgument;

import java.util.Arrays;

import unnamed.Strings;
import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 驱动可变数据字符串元素
 * 
 * @see DrvStringElement
 */
public class DrvVarStringElement extends DrvStringElement {
	public static final String TAG = "DrvVarStringElement";

	public byte[] argTypes = null;

	@Override
	public boolean read(DataReader in) {
		if (!super.read(in)) {
			return false;
		}
		try {
			// The count is one unsigned byte, so at most 255 codes are read. A count of 0 leaves
			// argTypes as it was, which is null on a newly built element.
			final int size = in.readUnsignedByte();
			if (size > 0) {
				argTypes = new byte[size];
				in.readFully(argTypes);
			}
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			if (argTypes != null) {
				out.write(argTypes.length);
				out.write(argTypes);
			} else {
				out.write(0);
			}
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	public DrvVarStringElement() {
		argTypes = null;
	}

	/**
	 * The implicit parent constructor has already run init(""), so the font is 12 by 12 before the
	 * content is set. For example, new DrvVarStringElement("x", 1, 3, 5) gives condition 1 and
	 * argTypes {3, 5}.
	 */
	public DrvVarStringElement(final String content,
                               final int condition, final int... argTypes) {
		super.setCondition(condition);
		super.setContent(content);
		setArgTypes(argTypes);
	}

	@Override
	public int getType() {
		return 14;
	}

	/**
	 * Each int is narrowed to a byte. 300 becomes 44, and -1 becomes the byte -1, which
	 * PrintArgumentGetter later reads back as 255 through its 0xff mask.
	 */
	@Override
	public final void setArgTypes(final int[] types) {
		if (types != null) {
			final byte[] ary = new byte[types.length];
			for (int i = 0; i < types.length; i++) {
				ary[i] = (byte) types[i];
			}
			argTypes = ary;
		} else {
			argTypes = null;
		}
	}

	/**
	 * Keeps the given array itself, so later changes to that array show up in this element.
	 */
	public void setArgTypes(final byte[] types) {
		argTypes = types;
	}

	public String getContent(final PrintArgument args) {
		String content = super.getContent();
		// When there are no type codes, the raw content is returned without formatting.
		if (argTypes != null && argTypes.length > 0) {
			try {
				final PrintArgumentGetter getter = new PrintArgumentGetter(args, argTypes);
				content = Strings.formatWith(content, getter);
			} catch (final Throwable e) {
				// 格式化失败时返回原始内容
			}
		}
		return content;
	}

	public byte[] getArgTypes() {
		return argTypes;
	}

	@Override
	public String toString() {
		return "DrvVarStringElement{" +
				"argTypes=" + Arrays.toString(argTypes) +
				'}';
	}
}
