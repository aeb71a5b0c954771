/*
 * Runs an Android Animation on a worker thread and turns its vertical translation into the y
 * offset of a rectangle filled with the background color. start stores the base offset and
 * animation, then hands this task to the runtime's newThread. execute samples the transformation
 * about every 2 ms and stores and repaints only when the whole-pixel offset changes. paintChildren
 * reads running and offset as that thread writes them, and while idle it falls back to the target
 * view's top or to baseOffset.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * 播放动画
 *
 */
public class AnimationRunner extends BaseRunTask implements ChildPainter {

    public Animation animation;
    public int baseOffset;
    public int offset;
    public final PanelBuilder host;
    public final Color backgroundColor;
    public boolean running = false;

    public View2 targetView;

    public AnimationRunner(Color bgColor, PanelBuilder host) {

        this.backgroundColor = bgColor;
        this.host = host;
    }

    public void start(ModuleRegistry2 uiApp, int baseOffset, Animation animation) {
        this.baseOffset = baseOffset;
        this.animation = animation;

        // 开始
        uiApp.getRuntime().newThread(this);
    }


    @Override
    public String getTaskName() {

        return "动画线程";
    }

    public int getBaseOffset() {
        return baseOffset;
    }

    @Override
    public void paintChildren(CanvasPainter g, int width, int height) {
        g.setColor(backgroundColor);

        int y;
        if (running) {
            y = offset;
        } else {
            y = targetView == null ? baseOffset : targetView.getTop();
        }

        g.fillRect(0, y, width, width

        );
    }

    @Override
    public void execute() {
        running = true;
        int w = host.getWidth();
        // The host width serves as the animation's own width, height and parent width, and the
        // host height as its parent height.
        animation.initialize(w, w, w, host.getHeight());
        Transformation t = new Transformation();
        Matrix matrix = t.getMatrix();
        animation.startNow();
        int prevTransY = baseOffset;
        while (true) {

            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);

            if (animation.hasEnded() || stopped) {
                break;
            }
            float ty = AndroidWrapTool.getTranslateY(matrix);
            // Example: baseOffset 100 and translateY 37.8 give 137, because the cast truncates.
            int currOffset = (int) (baseOffset + ty);
            if (prevTransY != currOffset) {
                // 偏移变化时记录新偏移并重绘
                offset = currOffset;
                host.repaint();
                prevTransY = currOffset;
            }

            //两毫秒后继续移动
            IoUtils.sleepQuietly(2L);

        }
        // Cleared before the last repaint so that paintChildren draws at the rest position instead
        // of the last animated offset.
        running = false;
        host.repaint();
    }

    public void setTargetView(View2 targetView) {
        this.targetView = targetView;
        if (targetView != null) {
            baseOffset = targetView.getTop();
        }
    }
}
