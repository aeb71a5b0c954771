package com.px.view.uis;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.chen.awt.Graphics;
import com.chen.iui.ILayout;
import com.chen.iui.Painter;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.module.PxClientModuleManager;
import unnamed.Color;

/**
 * The selection mark of a row of tabs, set as the row's border painter: over the selected tab
 * (from xMargin, width wide) it fills the tab in the first colour and a strip of dividerSize
 * pixels at its bottom in the second. moveTo slides and stretches the mark to a new tab on a
 * background task (the same painting as unnamed.AnimatedDividerView does for 003's views).
 */
public class TopRectPainter extends BaseRunTask implements Painter {

    private final Color color;
    private final Color dividerColor;
    private final int dividerSize;
    private final ILayout layout;
    private int xMargin;
    private int width = 200;
    private volatile boolean animate;
    private volatile int drawX;
    private volatile int drawWidth;
    private Animation animation;

    public TopRectPainter(Color color, Color dividerColor, int dividerSize, ILayout layout) {
        this.color = color;
        this.dividerColor = dividerColor;
        this.dividerSize = dividerSize;
        this.layout = layout;
    }

    @Override
    public void paintChildren(Graphics gl, int w, int h) {
        int x = animate ? drawX : xMargin;
        int pw = animate ? drawWidth : width;
        int top = h - dividerSize;
        if (top > 0) {
            gl.setColor(color);
            gl.fillRect(x, 0, pw, top);
        }
        gl.setColor(dividerColor);
        gl.fillRect(x, Math.max(0, top), pw, dividerSize);
    }

    public int getxMargin() {
        return xMargin;
    }

    public void setxMargin(int xMargin) {
        this.xMargin = xMargin;
        layout.repaint();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Puts the mark at x, width wide, and plays the animation (its x translation and x scale are
     * applied to that place and width) on the runtime module's task thread.
     */
    public void moveTo(PxClientModuleManager context, int x, int width, Animation animation) {
        this.xMargin = x;
        this.width = width;
        this.animation = animation;
        context.getClientRuntimeModule().excute(this);
    }

    @Override
    public String getThreadName() {
        return "动画线程";
    }

    @Override
    public void subRun() {
        Animation anim = this.animation;
        if (anim == null) {
            return;
        }
        int size = layout.getWidth();
        anim.initialize(size, size, size, layout.getHeight());
        Transformation t = new Transformation();
        Matrix matrix = t.getMatrix();
        anim.startNow();
        drawX = xMargin;
        drawWidth = width;
        animate = true;
        int oldX = Integer.MIN_VALUE;
        float oldScale = Float.NaN;
        while (true) {
            anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            if (anim.hasEnded() || stoped) {
                break;
            }
            int x = (int) (AndroidWrapTool.getTranslateX(matrix) + xMargin);
            float scale = AndroidWrapTool.getScaleX(matrix);
            if (x != oldX || scale != oldScale) {
                oldX = x;
                oldScale = scale;
                drawX = x;
                drawWidth = (int) (width * scale);
                layout.repaint();
            }
            IOTool.safeSleep(2);
        }
        animate = false;
        layout.repaint();
    }
}
