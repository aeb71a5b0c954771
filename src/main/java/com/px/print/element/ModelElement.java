/*
 * Embeds a whole PrintModel inside an element. write emits the byte 4, the condition, and a
 * presence flag of 1 or 0, followed by the nested model when the flag is 1. read starts at the
 * condition byte, not at the 4. The version-aware overloads use the same layout and pass the
 * version down to the nested model. The JSON form puts pm under the key "pm" before the parent
 * adds its fields.
 */
package com.px.print.element;

import com.px.print.module.PrintModel;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;

/**
 * 内嵌模板元素
 * 
 * @see PrintElement
 */
public class ModelElement extends PrintElement {
	public static final String TAG = "ModelElement";

	public PrintModel pm = null;

	@Override
	public boolean read(DataReader in) {
		try {
			// 读取读取条件
			super.setCondition(in.readUnsignedByte());
			final int c = in.readUnsignedByte();
			// Any flag other than 1, including 0, leaves pm as it was.
			if (c == 1) {
				pm = new PrintModel();
				pm.read(in);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(final DataReader in, final int version) {
		try {
			// 读取读取条件
			super.setCondition(in.readUnsignedByte());
			final int c = in.readUnsignedByte();
			// Same as read, but the version is passed on so the nested model is parsed with the
			// same format version.
			if (c == 1) {
				pm = new PrintModel();
				pm.read(in, version);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.write(4);
			out.write(getCondition());
			if (pm == null) {
				out.write(0);
			} else {
				out.write(1);
				// 写入内嵌模板数据
				pm.write(out);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.write(4);
			out.write(getCondition());
			if (pm == null) {
				out.write(0);
			} else {
				out.write(1);
				// 写入内嵌模板数据
				pm.write(out, version);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public int getType() {
		return 4;
	}

	public ModelElement() {
		pm = null;
	}

	public ModelElement(final PrintModel pm) {
		this.pm = pm;
	}

	public PrintModel getPm() {
		return pm;
	}

	/**
	 * pm is stored before the parent's write, so the returned object holds both.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
		json.put("pm", this.pm);
		return super.write(json);
	}

	public void setPm(final PrintModel pm) {
		this.pm = pm;
	}
}
