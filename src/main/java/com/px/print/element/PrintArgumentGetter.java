/*
 * A Cursor2 that yields print arguments in the order given by argTypes. Each call to next() looks
 * up the next type code in args and returns null once the codes run out. Because off is kept
 * between calls, one getter serves one pass.
 */
package com.px.print.element;

import com.px.print.module.PrintArgument;

import unnamed.Cursor2;

/**
 * 打印参数获取类
 */
public class PrintArgumentGetter implements Cursor2 {
	public static final String TAG = "PrintArgumentGetter";

	public final PrintArgument args;
	public final byte[] argTypes;
	public int off = 0;

	public PrintArgumentGetter(final PrintArgument args, final byte[] argTypes) {
		super();
		this.args = args;
		this.argTypes = argTypes;
		this.off = 0;
	}

	@Override
	public Object next() {
		int index = 0;
		// off advances on every call, even past the end. The 0xff mask maps negative bytes to
		// 128..255, so -1 looks up argument 255.
		if ((index = off++) < argTypes.length) {
			return args.get(argTypes[index] & 0xff);
		}
		return null;
	}

}
