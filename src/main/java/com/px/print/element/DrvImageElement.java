package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 驱动图片元素
 * 
 * @see PrintElement
 */
public class DrvImageElement extends PrintElement {
	public static final String TAG = "DrvImageElement";

	public int x = 0; //横坐标
	public int y = 0; //纵坐标
	public byte[] img = null;

	/**
	 * 获取图片数据
	 * 
	 * @return 生成图片的指令数据
	 */
	public byte[] getImg() {
		return img;
	}

	/**
	 * 获取图片的x偏移
	 * 
	 * @return x偏移
	 */
	public int getX() {
		return x;
	}

	/**
	 * 获取图片的y偏移
	 * 
	 * @return y偏移
	 */
	public int getY() {
		return y;
	}

	@Override
	public boolean read(DataReader in) {
		if (!super.read(in)) {
			return false;
		}
		try {
			//读取x坐标
			x = in.readUnsignedShort();
			//读取y坐标
			y = in.readUnsignedShort();
			// Length is a 16-bit prefix. A zero length leaves img untouched, which is null on a
			// fresh element, not an empty array.
			final int size = in.readUnsignedShort();
			if (size > 0) {
				img = new byte[size];
				in.readFully(img);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	/**
	 * 设置图片坐标和图片数据
	 * 
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param img 图片数据
	 */
	public void setImage(final int x, final int y, final byte[] img) {
		this.x = x;
		this.y = y;
		// The array is stored as given, so later changes to the caller's array show up here.
		this.img = img;
	}

	/**
	 * 设置x偏移
	 * 
	 * @param x 新偏移距离
	 */
	public void setX(final int x) {
		this.x = x;
	}

	/**
	 * 设置y偏移
	 * 
	 * @param y 新偏移距离
	 */
	public void setY(final int y) {
		this.y = y;
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			//写入x坐标
			out.writeShort(x);
			//写入y坐标
			out.writeShort(y);

			// A null image writes length 0, which read turns back into no array. read accepts at
			// most 65535 bytes.
			if (img != null) {
				// 写入图片数据长度
				out.writeShort(img.length);
				// 写入图片数据
				out.write(img);
			} else {
				out.writeShort(0);
			}
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public int getType() {
		return 15;
	}
}
