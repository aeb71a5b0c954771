/*
 * Holds a named image and derives scaled, rotated and mirrored copies of it. The copies read
 * pixels into an int array with scan width w, so pixel (x, y) sits at y*w+x. They rearrange that
 * array into a new BufferedImage, which goes into a new CImage with the same path. A null image
 * yields a CImage with no image.
 */
package com.chen.iui;

import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;

public class CImage {
	private static final String TAG = "CImage";
	private final BufferedImage img;
	private final String path;
	/**
	 * Size of the image in last, starting at the image's own size, so getScaledInstance at that
	 * size returns the original without scaling.
	 */
	private int width;
	private int height;
	private Image last;

	public CImage(String url, BufferedImage image) {
		this.img = image;
		this.path = url;
		if (img != null) {
			this.width = image.getWidth();
			this.height = image.getHeight();
		}
		this.last = image;
	}

	public int getWidth() {
		return img == null ? 0 : img.getWidth();
	}

	public int getHeight() {
		return img == null ? 0 : img.getHeight();
	}

	public BufferedImage getImg() {
		return img;
	}

	public Image getScaledInstance(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			// hint 4: smooth scaling
			this.last = img == null ? null : img.getScaledInstance(width, height, 4);
		}
		return last;
	}

	@Override
	public String toString() {
		// Appends the identity hash code after the brace, so two wrappers of one path print
		// differently.
		return "CImage{" +
				"path=" + path +
				'}' + super.hashCode();
	}

	/** The same image, path and bitmap, as the program's print models keep it (unnamed.CachedImage). */
	public unnamed.CachedImage toCachedImage() {
		return new unnamed.CachedImage(path, img == null ? null : new unnamed.BitmapWrapper(img.getBmp()));
	}

	public CImage rotate180() {
		return new CImage(path,rotate180(img));
	}
	public CImage rotate90() {
		return new CImage(path,rotate90(img));
	}
	public CImage mirror() {
		return new CImage(path,mirror(img));
	}
	public static BufferedImage rotate90(BufferedImage src) {
		BufferedImage output = null;
		if (src != null) {
			final int w = src.getWidth(), h = src.getHeight();
			final int[] rgb = new int[w * h];
			src.getRGB(0, 0, w, h, rgb, 0, w);
			final int[] mArray = new int[rgb.length];
			int j = 0, v;
			// c starts at the last row, and output row i walks source column i from bottom to top,
			// a clockwise turn: a 2x3 image a b / c d / e f becomes e c a / f d b.
			for (int i = 0, c = rgb.length - w; i < w; i++, c++) {
				v = c;
				for (j = 0; j < h; j++, v -= w) {
					mArray[i * h + j] = rgb[v];
				}
			}
			output = new BufferedImage(h, w, 1);
			output.setRGB(0, 0, h, w, mArray, 0, h);
		}
		return output;
	}

	public static BufferedImage rotate180(BufferedImage src) {
		BufferedImage output = null;
		if (src != null) {
			final int w = src.getWidth(), h = src.getHeight();
			output = new BufferedImage(w, h, 1);
			final int[] rgb = new int[w * h];
			src.getRGB(0, 0, w, h, rgb, 0, w);
			int c, end, i;
			// Reversing the whole array flips both axes; with an odd pixel count the middle pixel
			// stays.
			for (i = 0, c = 0, end = rgb.length - 1; i < end; end--, i++) {
				c = rgb[i];
				rgb[i] = rgb[end];
				rgb[end] = c;
			}
			output.setRGB(0, 0, w, h, rgb, 0, w);
		}
		return output;
	}

	public static BufferedImage mirror(BufferedImage src) {
		BufferedImage output = null;
		if (src != null) {
			final int w = src.getWidth(), h = src.getHeight();
			output = new BufferedImage(w, h, 1);
			final int[] data = new int[w * h];
			src.getRGB(0, 0, w, h, data, 0, w);
			int k, off, rgb, mx = w / 2;
			for (int i = 0, s = 0; i < h; i++, s += w) {
				off = s;
				// Swaps column j with w-1-j in each row; for w=5, mx=2 swaps 0 with 4 and 1 with
				// 3, leaving column 2.
				for (int j = 0; j < mx; j++) {
					rgb = data[off + j];
					k = off + w - j - 1;
					data[off + j] = data[k];
					data[k] = rgb;
				}
			}
			output.setRGB(0, 0, w, h, data, 0, w);
		}
		return output;
	}
}
