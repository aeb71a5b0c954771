/*
 * Draws an ActionBarContainer's backgrounds as one Drawable, reading the container's fields on
 * every draw. In split mode only the split background is drawn. Otherwise the main background is
 * drawn, with the stacked background on top when the container is stacked.
 */
package loader;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActionBarContainer;

/**
 * Background drawable for the Action Bar.
 */
@TargetApi(9)
public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                // No bounds are set here, so each background draws at whatever bounds it already
                // has.
                container.mSplitBackground.draw(canvas);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.draw(canvas);
            }
            if (container.mStackedBackground != null && container.mIsStacked) {
                // Drawn after the main background, so it appears above it.
                container.mStackedBackground.draw(canvas);
            }
        }
    }

    /**
     * Left empty, so alpha changes do not affect the output.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Left empty, so a color filter does not affect the output.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // We don't know--could be anything
        return PixelFormat.UNKNOWN;
    }
}
