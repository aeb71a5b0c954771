/*
 * Places fifteen dots evenly on a ring around the view centre. In each cycle of duration
 * milliseconds, the dots move one after another across the centre to the opposite point while the
 * ring turns 36 degrees. onMeasure must run before drawing because it fills the dots array. onDraw
 * keeps invalidating itself while running, and start resumes from the stored elapsed time.
 */
package quavedex;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Loading indicator: a rotating ring of coloured dots that move through the centre.
 */

public class SpinnerView extends View {

    private static final int DOT_COUNT = 15;
    private int size;
    private int radius;
    private final double radiansPerStep = Math.PI / 180;
    private Dot dots[];
    private Paint paint;
    private boolean running = false;
    private final Point center = new Point();
    private long animationStart;
    private long elapsed;
    private long duration = 3600;
    private int colors[];

    /**
     * While stopped, elapsed is frozen and the frame stays still; the fraction wraps at 1.
     * Example: 5400 ms elapsed over 3600 gives 0.5.
     */
    private float getProgress() {
        if (running) {
            elapsed = AnimationUtils.currentAnimationTimeMillis() - animationStart;
        }
        return ((float) elapsed / duration) % 1;
    }

    private float dotAlpha(int index, float progress) {
        // Dot i starts moving at progress 0.044·i and arrives a third of a cycle later; dot 14
        // moves from 0.616 to about 0.949, so every dot arrives before the cycle wraps.
        float value = (progress - (float) index * 0.044000003F) * 3.0F;
        if (value < 0.0F) {
            progress = 0.0F;
        } else {
            progress = value;
            if (value > 1.0F) {
                progress = 1.0F;
            }
        }

        return interpolator.getInterpolation(progress);
    }

    public SpinnerView(Context context) {
        super(context);
        init();
    }

    private void layoutDots(float scale) {
        // The ring radius is a third of the view size and the dot radius a twelfth of the ring
        // radius; a 90 px view gives a ring of 30 and dots of radius 2.
        int ringRadius = (int) ((float) (this.size / 3) * scale);
        this.radius = ringRadius / 12;

        for (int i = 0; i < DOT_COUNT; ++i) {
            // The step is 2π/15, so the dots are spaced evenly; dot 0 sits directly above the
            // centre, and colours repeat every three dots.
            float x = -ringRadius * (float) Math.sin(i * 0.4188790204786391);
            float y = -ringRadius * (float) Math.cos(i * 0.4188790204786391);
            this.dots[i] = new Dot(x, y, this.colors[i % 3]);
        }

    }

    private void init() {
        dots = new Dot[DOT_COUNT];
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        colors = new int[]{0xFFE5282C, 0xFF1F909A, 0xFFFC9E12};
    }

    public void start() {
        elapsed %= duration;
        // Backdates animationStart by the stored elapsed time, so the animation continues from
        // where stop left it.
        this.animationStart = AnimationUtils.currentAnimationTimeMillis() - elapsed;
        running = true;
        postInvalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(center.x, center.y);
        float progress = getProgress();
        canvas.rotate(36.0F * progress);
        float alpha;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(dots[i].color);
            alpha = dotAlpha(i, progress);
            canvas.drawCircle(
                    dots[i].x - dots[i].x * 2 * alpha,
                    dots[i].y - dots[i].y * 2 * alpha,
                    radius, paint);
        }
        canvas.restore();
        if (running) {
            postInvalidate();
        }
    }

    private TimeInterpolator interpolator = new EaseInOutInterpolator();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is a square of the smaller dimension; 30 is used only for a dimension that is
        // unspecified.
        this.size = Math.min(getDefaultSize(30, widthMeasureSpec), getDefaultSize(30, heightMeasureSpec));
        this.setMeasuredDimension(this.size, this.size);
        this.center.set(this.size / 2, this.size / 2);
        this.layoutDots((float) 1);
    }
}
