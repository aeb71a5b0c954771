/*
 * Paints a two-state toggle as a colored block with white text. When selected, the block sits on
 * the right and uses leftText and leftStyle; otherwise it sits on the left and uses rightText and
 * rightStyle. toggleSelected flips the state and starts a bounce TranslateAnimation, which run()
 * drives on a worker thread: it writes the animated x translation into offset and repaints the
 * target view until the animation ends or running is cleared. While running, paintChildren shifts
 * the block by offset. startAnimation and the end of run lock on this so that at most one worker
 * runs.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class RectMovePainter implements ChildPainter, Runnable {
    public final View2 targetView;
    public final Color leftStyle;
    public final Color rightStyle;
    public final TextStyle font;
    public final String leftText;
    public final String rightText;
    public Animation animation;
    public boolean running = false;
    /**
     * Left edge of a right-hand block from the latest paint; also the start distance of the next
     * animation.
     */
    public int splitX;
    /**
     * Current animated translation, written by the worker thread and read during painting.
     */
    public int offset = 0;
    public int minHalfWidth = 80;
    public boolean fullWidth;
    public boolean selected;
    /**
     * True from the moment startAnimation launches a worker until that worker's run finishes.
     */
    private boolean workerActive;

    public RectMovePainter(ViewFactory viewFactory, View2 target, final TextStyle style, final Color leftFormat, final Color rightFormat, final String leftText, final String rightText, boolean selected) {
        this.targetView = target;
        this.leftText = leftText;
        this.rightText = rightText;
        leftStyle = leftFormat;
        rightStyle = rightFormat;
        font = style;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public String getLeftText() {
        return leftText;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        final String text;
        final Color format;
        final boolean isLeft;
        if (selected) {
            text = leftText;
            format = leftStyle;
            isLeft = true;
        } else {
            text = rightText;
            format = rightStyle;
            isLeft = false;
        }

        // "/n" in the text splits it into two lines
        String upText = null;
        String downText = null;
        if (null != text && text.contains("/n")) {
            String[] tt = text.split("/n");
            // Text such as "A/n" splits into a single part, so it falls through to the one-line
            // path and draws the whole string.
            if (tt.length >= 2) {
                upText = tt[0];
                downText = tt[1];
            }
        }

        canvas.setColor(format);
        canvas.setAntiAlias(true);
        canvas.setTextStyle(font);
        TextMeasurer2 fontHelper = canvas.currentTextMetrics();
        // The width is measured on the full text, even when it is drawn as two lines.
        Dimension rectInfo = fontHelper.measureText2(text, canvas);
        int textWidth = (int) rectInfo.getWidth();
        final int w;
        if (fullWidth) {
            w = width / 2;
        } else {
            // For example, with width 120, minHalfWidth 80 and a 50-pixel text, w is 80, so the
            // block crosses the middle.
            w = Math.max(width / 2, Math.max(minHalfWidth, textWidth));
        }

        int recLeft = isLeft ? width - w : 0;
        splitX = width - w;
        if (running) {
            // With width 400 and w 200, splitX is 200, and offset runs from 200 to 0. A selected
            // block therefore slides from x 0 to 200, and an unselected one slides from 200 to 0.
            recLeft += isLeft ? -offset : offset;
        }
        canvas.fillRect(recLeft, 0, w, height);

        canvas.setColor(Color.WHITE);
        if (null != upText && null != downText) {
            // Lines of exactly two characters are indented w/3, others w/4. The upper line is
            // centred as half of a two-line block, and the lower line starts at mid-height.
            int marginLeft = upText.length() == 2 ? w / 3 : w / 4;
            canvas.drawText(upText, recLeft + marginLeft, (height - fontHelper.getLineHeight() * 2) / 2 + fontHelper.getAscentOffset());
            marginLeft = downText.length() == 2 ? w / 3 : w / 4;
            canvas.drawText(downText, recLeft + marginLeft, height / 2 + fontHelper.getAscentOffset());
        } else {
            canvas.drawText(text, recLeft + (w - textWidth) / 2,
                    (height - fontHelper.getLineHeight()) / 2 + fontHelper.getAscentOffset());
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("动画线程");
        int width = targetView.getWidth();
        animation.initialize(width, width, width, targetView.getHeight());
        Transformation transformation = new Transformation();
        Matrix m = transformation.getMatrix();
        animation.startNow();
        offset = 0;
        while (true) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            // Checked on every pass, about every 2 ms, so clearing running stops the loop early.
            if (!running || animation.hasEnded()) {
                break;
            }

            int current = (int) (AndroidWrapTool.getTranslateX(m) + 0);
            // Repaints only when the whole-pixel offset changes.
            if (offset != current) {
                offset = current;
                targetView.repaint();
            }
            IoUtils.sleepQuietly(2);
        }
        synchronized (this) {
            // Clearing both flags under the lock lets startAnimation launch a new worker. The
            // repaint that follows draws the resting position without any offset.
            running = false;
            workerActive = false;
        }
        targetView.repaint();
    }

    public void setMinWidth(int w) {
        minHalfWidth = w;
    }

    public boolean toggleSelected() {
        selected = !selected;
        startAnimation();
        return selected;
    }

    /**
     * If an animation is running, this call only asks it to stop, so the next paint shows the new
     * state with no animation. If a worker is still finishing, the call does nothing. Otherwise it
     * starts a worker.
     */
    public synchronized void startAnimation() {
        if (running) {
            running = false;
        } else if (!workerActive) {
            workerActive = true;
            running = true;
            // Moves from x = splitX to 0 over 400 ms with a bouncing interpolator.
            animation = new TranslateAnimation(splitX, 0, 0, 0.0f);
            animation.setDuration(400);
            animation.setInterpolator(new BounceInterpolator());
            AppLog.info("RectMovePainter-excute", "showAnimate - this");
            ThreadTool.executeRunnable(this);
        }
    }

    public String getRightText() {
        return rightText;
    }

    public void setFullWidth(boolean b) {
        fullWidth = b;
    }
}
