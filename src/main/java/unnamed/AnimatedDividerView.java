/*
 * Draws a two-colour bar over a host view and animates its x position and width from a worker
 * task. start stores the offset, full width and Android Animation, then passes this task to the
 * runtime's newThread. While animating is true, paintChildren uses the drawOffset and animSize
 * that execute derives from the animation matrix. Otherwise it uses the indicator's left edge, or
 * offset, with the full maxSize width.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.math.BigDecimal;

public class AnimatedDividerView extends BaseRunTask implements
        ChildPainter {

    public final View2 host;
    public final Color startDrawable;
    public final Color endDrawable;
    public Animation animation;
    public int animSize = 30;
    public final int dividerSize;
    public boolean animating = false;
    public int offset;
    public View2 indicator;
    public int maxSize = 200;
    public int drawOffset;

    public AnimatedDividerView(Color start, Color end, int size,
                        View2 v) {
        this.startDrawable = start;
        this.endDrawable = end;
        this.host = v;
        this.dividerSize = size;
    }

    public void start(
            ModuleRegistry2 handler,
            int offset,
            int maxSize, Animation animation) {
        this.offset = offset;
        this.maxSize = maxSize;
        this.animation = animation;
        handler.getRuntime().newThread(this);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        host.repaint();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void paintChildren(CanvasPainter g, int w, int h) {
        int px;
        if (animating) {
            px = drawOffset;
        } else if (this.indicator == null) {
            px = offset;
        } else {
            px = this.indicator.getLeft();
        }
        int pw = (animating) ? animSize : maxSize;
        // This is the upper part's height: e.g. h=50 with dividerSize=4 fills 46 pixels in
        // startDrawable above a 4-pixel endDrawable strip. If h is at most dividerSize, only the
        // strip is drawn.
        int oh = h - dividerSize;
        if (oh > 0) {
            g.setColor(startDrawable);
            g.fillRect(px, 0, pw, oh);
        }
        g.setColor(endDrawable);
        g.fillRect(px, oh, pw, dividerSize);
    }

    public void execute() {
        this.animating = true;
        final View2 host = this.host;
        int size = host.getWidth();
        int offset = this.offset;
        // Width serves as both the animation's own width and its parent width, and height as the
        // parent height, so relative translate values follow the host size.
        this.animation.initialize(size, size, size, host.getHeight());

        Transformation trans = new Transformation();
        Matrix matrix = trans.getMatrix();
        Animation startAnim = this.animation;
        startAnim.startNow();
        float vx, old_vx = 0;
        int vy;
        while (true) {
            startAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
            if (startAnim.hasEnded() || this.stopped) {
                break;
            }
            // For example, offset 10 with translate-x 40 gives x=50; the local offset only
            // remembers the last drawn x.
            vy = (int) (AndroidWrapTool.getTranslateX(matrix) + this.offset);
            vx = AndroidWrapTool.getScaleX(matrix);
            // Repaints only when x or scale has changed since the last frame; e.g. maxSize 200 at
            // scale 0.5 makes animSize 100.
            if ((BigDecimal.valueOf(offset).compareTo(BigDecimal
                    .valueOf(vy))
                    != 0)
                    || (BigDecimal.valueOf(vx).compareTo(
                    BigDecimal.valueOf(old_vx)) != 0)) {
                this.drawOffset = vy;
                this.animSize = (int) (maxSize * vx);
                host.repaint();
                offset = vy;
                old_vx = vx;
            }
            // Sleeps 2 ms between polls until the animation ends or the inherited stopped flag is
            // set.
            IoUtils.sleepQuietly(2);
        }
        this.animating = false;
        this.host.repaint();
    }

    public String getTaskName() {
        return "动画线程";
    }

}
