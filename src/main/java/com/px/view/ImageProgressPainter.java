package com.px.view;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;

/**
 * The wait spinner: the image turned by one of segments steps every 100 ms and the target view
 * repainted, until the task is stopped; after each step the added task, if any, runs (the wait
 * view checks its time limit there). As unnamed.ImageProgressPainter in the newer version.
 */
public class ImageProgressPainter extends BaseRunTask implements Painter {

	private static final String TAG = "ImageProgressPainter";

	private final BufferedImage image;
	private final IView repaintTarget;
	private final int segments;
	private volatile int angle;
	private volatile Runnable addTask;

	public ImageProgressPainter(UiBuilder ui, IView repaintTarget, BufferedImage image, int segments) {
		this.image = image;
		this.repaintTarget = repaintTarget;
		this.segments = segments;
	}

	public void setAddTask(Runnable addTask) {
		this.addTask = addTask;
	}

	@Override
	protected void subRun() {
		Log.d(TAG, "imageProgress Thread started");
		angle = segments;
		while (!stoped) {
			angle = angle <= 0 ? segments : angle - 1;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
			repaintTarget.repaint();
			Runnable task = addTask;
			if (task != null) {
				task.run();
			}
		}
		Log.d(TAG, "imageProgress Thread ended");
	}

	@Override
	public void paintChildren(Graphics g, int width, int height) {
		if (image == null) {
			return;
		}
		g.rotate(angle * 360 / segments, width / 2, height / 2);
		g.drawImage(image, (width - image.getWidth()) / 2, (height - image.getHeight()) / 2, null);
	}

	@Override
	public String getThreadName() {
		return "滚动进度条更新线程";
	}
}
