/*
 * Sliding bar shown over a packed row. The container draws its background and the
 * AnimatedDividerView, and moveTo shifts and stretches the bar to a new offset and width, animated
 * when the offset changes.
 */
package unnamed;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class SlideIndicator {
    public final LayoutHolder container;
    public final AnimatedDividerView indicator;
    //默认0，手动写入
    public long duration = 0;

    public final ModuleRegistry2 host;

    public SlideIndicator(ModuleRegistry2 um, ModeView base) {
        host = um;
        ViewFactory vf = host.getHost();
        container = vf.createLayout();
        container.setBackgroundColor(new Color(-1723776423));

        indicator = new AnimatedDividerView(new Color(-1184275),
            new Color(-160999), vf.dpToPx(5), container);
        container.setTheme(indicator);

        // A clear row (colour 0): pack fills only a row with no colour white, which hid the bar's dark
        // colour under the white area names.
        base.setSpacing(0);
        base.pack();
        container.insertChild(base, new LayoutParams(-1, -1));
    }

    public void moveTo(int offset, int maxSize) {
        int old = indicator.getOffset();
        int oldMaxWidth = indicator.getMaxSize();
        if (old != offset) {
            // The move starts at the old offset, shifted back by the distance covered, and ends at
            // 0 with an overshoot: going from offset 100 to 300 starts at -200.
            TranslateAnimation ta = new TranslateAnimation(-(offset - old),// from x
                0, // to X
                0,
                0);
            ta.setInterpolator(new OvershootInterpolator());
            // Width grows from the old size to the new one: old 80 and new 160 give a start scale
            // of 0.5; a maxSize of 0 is treated as 1.
            float scaleX = (float) oldMaxWidth / (maxSize == 0 ? 1 : maxSize);
            ScaleAnimation scale = new ScaleAnimation(scaleX, 1, 1, 1);
            AnimationSet animationSet = new AnimationSet(false);
            scale.setDuration(duration);
            ta.setDuration(duration);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(scale);
            indicator.start(host, offset, maxSize, animationSet);
        } else {
            indicator.setMaxSize(maxSize);
            indicator.setOffset(offset);
        }
        // duration is set to 400 after every move, so only the first move, or one right after
        // setDuration, uses another value; the default 0 makes the first move instant.
        duration = 400;
        container.repaint();
    }

    public View2 getView() {
        container.pack();
        return container;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
