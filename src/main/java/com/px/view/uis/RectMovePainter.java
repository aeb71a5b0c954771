package com.px.view.uis;

import android.view.animation.BounceInterpolator;

import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.util.IOTool;
import com.chen.util.thread.ThreadTool;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * The switch of an OptionButton, painted over its view: a block in the true colour with the true
 * text on the right when the switch is on, in the false colour with the false text on the left
 * when it is off; switching slides the block across in 400 ms with a bounce. Text holding "/n" is
 * drawn on two lines. unnamed.RectMovePainter is the same painter in the program's version.
 */
public class RectMovePainter implements Painter, Runnable {
	private final IView view;
	private final TextStyle font;
	private final Color trueColor;
	private final Color falseColor;
	private final String trueStr;
	private final String falseStr;
	private boolean isTrue;
	/** The block is at least this wide, or as wide as its text, unless averageSplite is set. */
	private int minHalfWidth = 80;
	/** Each side takes exactly half the width. */
	private boolean averageSplite;
	private volatile boolean running;
	private volatile int offset;
	private int splitX;

	public RectMovePainter(UiBuilder ui, IView view, TextStyle font, Color trueColor, Color falseColor, String trueStr,
			String falseStr, boolean isTrue) {
		this.view = view;
		this.font = font;
		this.trueColor = trueColor;
		this.falseColor = falseColor;
		this.trueStr = trueStr;
		this.falseStr = falseStr;
		this.isTrue = isTrue;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		String text = isTrue ? trueStr : falseStr;
		gl.setColor(isTrue ? trueColor : falseColor);
		gl.setAntiAlias(true);
		gl.setFont(font);
		FontMetrics fm = gl.getFontMetrics();
		int textWidth = (int) fm.getStringBounds(text, gl).getWidth();
		int w = averageSplite ? width / 2 : Math.max(width / 2, Math.max(minHalfWidth, textWidth));
		splitX = width - w;
		int left = isTrue ? width - w : 0;
		if (running) {
			// The block slides from the other side: the offset runs from splitX down to 0.
			left += isTrue ? -offset : offset;
		}
		gl.fillRect(left, 0, w, height);
		gl.setColor(Color.WHITE);
		String[] lines = text.contains("/n") ? text.split("/n") : null;
		if (lines != null && lines.length >= 2) {
			// A two-character line gets a w/3 margin, any other line w/4.
			gl.drawString(lines[0], left + (lines[0].length() == 2 ? w / 3 : w / 4), (height - fm.getHeight() * 2) / 2);
			gl.drawString(lines[1], left + (lines[1].length() == 2 ? w / 3 : w / 4), height / 2);
		} else {
			gl.drawString(text, left + (w - textWidth) / 2, (height - fm.getHeight()) / 2);
		}
	}

	/** The slide: the offset follows a bounce from splitX to 0 over 400 ms, repainting as it moves. */
	@Override
	public void run() {
		running = true;
		BounceInterpolator bounce = new BounceInterpolator();
		int from = splitX;
		long start = System.currentTimeMillis();
		offset = from;
		while (running) {
			float done = (System.currentTimeMillis() - start) / 400f;
			if (done >= 1f) {
				break;
			}
			int current = (int) (from * (1f - bounce.getInterpolation(done)));
			if (current != offset) {
				offset = current;
				view.repaint();
			}
			IOTool.safeSleep(2);
		}
		running = false;
		view.repaint();
	}

	/** Turns the switch over and slides the block; a call during a slide only ends the slide. */
	public boolean switchTrue() {
		isTrue = !isTrue;
		if (running) {
			running = false;
		} else {
			ThreadTool.excute(this);
		}
		return isTrue;
	}

	public boolean isIsTrue() {
		return isTrue;
	}

	public void setIsTrue(boolean isTrue) {
		this.isTrue = isTrue;
		view.repaint();
	}

	public void setWidth(int width) {
		this.minHalfWidth = width;
	}

	public void setAverageSplite(boolean averageSplite) {
		this.averageSplite = averageSplite;
	}

	public String getTrueStr() {
		return trueStr;
	}

	public String getFalseStr() {
		return falseStr;
	}
}
