/*
 * Runs on a BaseRunTask thread to cycle through a list of image files. At a fixed interval it
 * decodes the next file and pushes it as the background image to every registered layout. subRun
 * starts loopImage once. On each tick nextImage reads the next file under the images lock and
 * drops unreadable files, and updateImage hands the refresh to ui.invokeLater only when the image
 * changed. The refresh sets either the decoded image or defaultImage on each layout, then runs the
 * optional callback.
 */
package com.chen.ui;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePlayer extends BaseRunTask {

	/**
	 * Files of 10 MiB or more are not decoded, so they count as failed reads and are removed from
	 * the list.
	 */
	private static final long MAX_IMAGE_SIZE = 10 * 1024 * 1024;
	private static final String TAG = "ImagePlayer";

	private final List<File> images;
	private final List<ILayout> layouts;
	private CImage currentImage = null;
	/**
	 * Index of the next file to read; it wraps to 0 when it reaches the list size.
	 */
	private int current;
	private long speed;

	private boolean first = true;
	private Runnable updateImageCallBack;
	private final UiBuilder ui;
	private final String defaultImage;

	private final Runnable updateImageTask;

	public ImagePlayer(UiBuilder ui, String defaultImage) {
		this.ui = ui;
		this.defaultImage = defaultImage;
		this.images = new ArrayList<File>();
		this.layouts = new ArrayList<ILayout>();
		this.current = 0;

		// 生成runnable确保重复调用的时候不用每次都创建一个新的
		updateImageTask = new Runnable() {

			@Override
			public void run() {
				doUpdateImage();
			}
		};
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void clearImage() {
		synchronized (images) {
			images.clear();
		}
	}

	/**
	 * 添加图片文件
	 */
	public void addFiles(List<File> files) {
		if (files != null) {
			synchronized (images) {
				images.addAll(files);
			}
		}
	}

	@Override
	public void subRun() {
		// A later subRun call does nothing, so the loop starts only once.
		if (first) {
			first = false;
			loopImage();
		}
	}

	public CImage nextImage() {
		while (true) {
			CImage image;
			synchronized (images) {
				if (images.isEmpty()) {
					image = null;
				} else {
					File imageFile;
					if (current < images.size()) {
						imageFile = images.get(current);
						current++;
					} else {
						// Wrap-around: with 3 files and current at 3, file 0 is read and current
						// becomes 1.
						imageFile = images.get(0);
						current = 1;
					}

					// 解析图片
					BufferedImage img = null;
					try {
						if (imageFile.length() < MAX_IMAGE_SIZE) {
							FileInputStream in = new FileInputStream(imageFile);
							try {
								img = AndroidWrapTool.read(in);
							} finally {
								in.close();
							}
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					// 如果读取失败移除图片文件和对应的引用 重新读取下一张
					if (img == null) {
						images.remove(imageFile);
						// Undoing the increment points current at the slot the next file moved
						// into; a failed read at index 1 leaves current at 1, which now holds the
						// former index 2.
						current--;
						continue;
					}

					// A new CImage is built on every read, so even a one-file list gives a new
					// reference each tick.
					image = new CImage("", img);
				}
				return image;
			}
		}
	}

	/**
	 * 刷新图片
	 */
	private void doUpdateImage() {
		synchronized (layouts) {
			for (int i = 0; i < layouts.size(); i++) {
				final ILayout layout = layouts.get(i);
				if (layout != null) {
					if (currentImage != null) {
						layout.setBackGroundImage(currentImage);
					} else {
						// A String path is used when the list gave no image.
						layout.setBackGroundImage(defaultImage);
					}
				}
			}
		}
		if (updateImageCallBack != null) {
			updateImageCallBack.run();
		}
	}

	/**
	 * 更新下一帧图片
	 */
	private void updateImage() {
		try {
			final CImage old = this.currentImage;
			this.currentImage = nextImage();
			// Because nextImage returns a fresh object for each read, the refresh is skipped only
			// when old and new are both null, as with an empty list.
			if (old != this.currentImage) {
				ui.invokeLater(updateImageTask);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * 循环播放
	 */
	private void loopImage() {
		updateImage();
		long startTime = TimeTool.currentTimeMillis();
		while (true) {
			// The loop wakes once per second and checks stoped each time, so the interval is
			// effectively rounded up to whole seconds: a speed of 2500 fires on the third wake.
			IOTool.safeSleep(1000);
			if (this.stoped) {
				break;
			}
			// Comparing with speed-1 means a speed of 3000 still fires when only 2999 ms have
			// passed since the last update.
			if (TimeTool.currentTimeMillis() - startTime >= speed-1) {
				startTime = TimeTool.currentTimeMillis();
				updateImage();
			}
		}
	}

	public void add(ILayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	public void remove(ILayout layout) {
		if (layout != null) {
			layouts.remove(layout);
		}
	}
	
	public void setUpdateImageCallBack(Runnable updateImageCallBack) {
		this.updateImageCallBack = updateImageCallBack;
	}

	@Override
	public String getThreadName() {
		return "图片切换线程";
	}
}
