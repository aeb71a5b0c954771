/*
 * Holds bitmap data for printing, with its width and height stored in units of 8. setImage takes
 * the dimensions before division, checks them against the limits below and stores each divided by
 * 8. read and write exchange the divided width and height as one byte each, then the mode, then
 * the data length as a short, followed by the bytes.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 打印处理图片元素
 */
public class ImageElement extends PrintElement {
	public static final String TAG = "ImageElement";
	/**
	 * The limits are in units of 8 and are enforced only by setImage. read accepts whatever the
	 * stream holds.
	 */
	public static final int MAX_WIDTH = 255;
	public static final int MAX_HEIGHT = 48;
	public static final int MAX_SIZE = 912;

	public int width = 0;
	public int height = 0;
	public byte[] img = null;
	public int mode = 0;

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * 获取图片数据
	 * 
	 * @return 生成图片的指令数据
	 */
	public byte[] getImg() {
		return img;
	}

	/**
	 * 获取图片输出模式
	 * 
	 * @return 图片模式
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * 获取图片宽度
	 * 
	 * @return 单位是8位
	 */
	public int getWidth() {
		return width;
	}

	@Override
	public boolean read(DataReader in) {
		if (!super.read(in)) {
			return false;
		}
		try {
			// 读取图片宽度
			this.width = in.readUnsignedByte();
			// 读取图片高度
			this.height = in.readUnsignedByte();
			// 读取图片输出模式
			this.mode = in.readUnsignedByte();
			final int size = in.readUnsignedShort();
			// A length of 0 leaves img unchanged, which is null on a new element, and write then
			// emits 0 again.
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
	 * 设置图片宽高与数据
	 * 
	 * 需要注意以下限制：
	 * 
	 * 1. 宽度和高度必须是8的倍数
	 * 
	 * 2. 图片的最大宽度为255个8位
	 * 
	 * 3. 图片的最大高度为48个8位
	 * 
	 * 4. 图片的总大小不能超过912个8位
	 * 
	 * @param width 宽度必须是8的倍数。
	 * @param height 高度必须是8的倍数。
	 * @param img 图片数据。
	 */
	public void setImage(final int width, final int height, final byte[] img) {
		// Example: width 2040 and height 24 give 255, 3 and 765, all within the limits, so the
		// call is accepted. Width 400 and height 384 give 50 and 48, but 2400 exceeds 912, so the
		// call is rejected.
		final boolean size = (width / 8 <= MAX_WIDTH) && (height / 8 <= MAX_HEIGHT) &&
				((width / 8) * (height / 8) <= MAX_SIZE);
		// Every check runs before any field is assigned, so a rejected call leaves the previous
		// image intact.
		if (width % 8 != 0 || height % 8 != 0 || img == null || !size) {
			throw new RuntimeException("invalid argument");
		}
		this.width = width / 8;
		this.height = height / 8;
		this.img = img;
	}

	/**
	 * 设置图片输出模式
	 * 
	 * @param mode 新图片模式
	 */
	public void setMode(final int mode) {
		this.mode = mode;
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			//写入图片宽度
			out.write(this.width);
			//写入图片高度
			out.write(this.height);
			//写入图片模式
			out.write(this.mode);
			if (img != null) {
				// 写入图片数据长度
				out.writeShort(img.length);
				// 写入图片数据
				out.write(img);
			} else {
				out.writeShort(0);
			}
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public int getType() {
		return 5;
	}
}
