/*
 * Image button that tints its background through BackgroundTintHelper and sends image loading and
 * overlap checks to ImageHelper. The constructor wraps the context with ContextHelper and lets
 * both helpers read the XML attributes. Background setters call the platform first and then notify
 * the helper, and each drawable-state change reapplies the background tint.
 */
package loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton which supports background tinting.
 */
public class TintImageButton extends ImageButton implements TintableView {

    public BackgroundTintHelper backgroundHelper;
    public ImageHelper imageHelper;

    public TintImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(ContextHelper.wrap(context), attrs, defStyle);

        backgroundHelper = new BackgroundTintHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyle);

        imageHelper = new ImageHelper(this);
        imageHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The platform constructor can call this and the background setters before the helpers are
        // assigned, hence the null checks.
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        // Returns null while the helper has not been created.
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintList() : null;
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintMode() : null;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping rendering only when both the image helper and the platform view
        // report it.
        return imageHelper.hasOverlappingRendering() && super.hasOverlappingRendering();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Image resources go entirely through the helper; the platform setter is not called here.
        imageHelper.setImageResource(resId);
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundHelper != null) {
            // Tint changes made before the helper exists are ignored.
            backgroundHelper.setSupportBackgroundTintList(tint);
        }
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(tintMode);
        }
    }
}
