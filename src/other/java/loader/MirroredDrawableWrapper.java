package loader;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable and passes auto-mirroring queries and settings straight to it, for API level
 * 19. Its constant state rebuilds the same wrapper type from shared state, so copies made through
 * newDrawable keep this pass-through behaviour.
 */
@TargetApi(19)
public class MirroredDrawableWrapper extends BaseDrawableWrapper {
    public MirroredDrawableWrapper(Drawable dr) {
        super(dr);
    }

    public MirroredDrawableWrapper(DrawableWrapper2.DrawableWrapperState state, Resources res) {
        super(state, res);
    }

    @Override
    public DrawableWrapper2.DrawableWrapperState createConstantState2() {
        // Null resources are passed here; newDrawable supplies resources when the state is turned
        // back into a drawable.
        return new MirroredDrawableWrapperState(state, null);
    }

    @Override
    public boolean isAutoMirrored() {
        return drawable.isAutoMirrored();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static class MirroredDrawableWrapperState extends DrawableWrapper2.DrawableWrapperState {
        public MirroredDrawableWrapperState(DrawableWrapper2.DrawableWrapperState state, Resources res) {
            super(state, res);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new MirroredDrawableWrapper(this, res);
        }
    }
}
