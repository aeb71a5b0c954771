/*
 * Paints a filled square as wide as the layout at a vertical offset, and can slide it there with
 * an Android Animation run as a background task. moveTo stores the target offset and hands this
 * task to the client runtime. subRun adds the animation's Y translation to that target, repaints
 * whenever the whole-pixel position changes and polls every 2 ms until the animation ends or the
 * task is stopped. Outside an animation the square sits at the view's top if a view is set, and
 * otherwise at yMargin.
 */
package com.px.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.module.PxClientModuleManager;

public class RectPainter extends BaseRunTask implements Painter {
	private static final String TAG = "RectPainter";
	private int yMargin;
	private int y;
	private boolean animate = false;
	private final Color color;
	private final ILayout layout;
	private IView view;
	private Animation animation;

	public RectPainter(Color color, ILayout layout) {
		super();
		this.color = color;
		this.layout = layout;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		gl.setColor(color);
		gl.fillRect(0, animate ? y : (view == null ? yMargin : view.getTop()), width, width);
	}

	public int getyMargin() {
		return yMargin;
	}

	public void setyMargin(int yMargin) {
		this.yMargin = yMargin;
		layout.repaint();
	}

	public void moveTo(PxClientModuleManager context, int endY, Animation animation) {
		// Set before the animation starts, so the translation is relative to the end point: with
		// endY 200 and a translation from -100 to 0, y moves from 100 to 200.
		this.yMargin = endY;
		this.animation = animation;
		context.getClientRuntimeModule().excute(this);
	}

	@Override
	public String getThreadName() {
		return "动画线程";
	}

	@Override
	public void subRun() {
		y = yMargin;
		animate = true;
		int size = layout.getWidth();
		animation.initialize(size, size, size, layout.getHeight());
		Transformation outTransformation = new Transformation();
		Matrix matrix = outTransformation.getMatrix();
		animation.startNow();
		int oldy = yMargin;
		while (true) {
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), outTransformation);
			// The frame computed on the pass that ends the loop is never drawn; the repaint after
			// the loop uses the resting position instead.
			if (animation.hasEnded() || stoped) {
				break;
			}
			int ty = (int) (yMargin + AndroidWrapTool.getTranslateY(matrix));
			if (oldy != ty) {
				oldy = ty;
				y = ty;
				layout.repaint();
			}
			IOTool.safeSleep(2);
		}
		animate = false;
		layout.repaint();
	}

	public void setView(IView view) {
		this.view = view;
		if (view != null) {
			yMargin = view.getTop();
		}
	}
}
