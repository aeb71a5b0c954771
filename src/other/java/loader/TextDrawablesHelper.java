/*
 * Extends TextViewHelper so that a TextView's start and end compound drawables also get tint info.
 * loadFromAttributes reads them from the AppCompatTextHelper attributes, and
 * applyCompoundDrawablesTints applies them after the base class's tinting.
 */
package loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

@TargetApi(17)
public class TextDrawablesHelper extends TextViewHelper {
    public TintInfo startDrawable;
    public TintInfo endDrawable;

    public TextDrawablesHelper(TextView view) {
        super(view);
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        final Context context = textView.getContext();
        final DrawableManager drawableManager = DrawableManager.get();

        // A drawable attribute gets a TintInfo only when it is present. The array must be recycled
        // once read, which happens after both lookups.
        final TypedArray array = context.obtainStyledAttributes(
                attrs, StyleableIds.AppCompatTextHelper, defStyleAttr, 0);
        if (array.hasValue(StyleableIds.AppCompatTextHelper_android_drawableStart)) {
            startDrawable = createTintInfo(context, drawableManager,
                    array.getResourceId(StyleableIds.AppCompatTextHelper_android_drawableStart, 0));
        }
        if (array.hasValue(StyleableIds.AppCompatTextHelper_android_drawableEnd)) {
            endDrawable = createTintInfo(context, drawableManager,
                    array.getResourceId(StyleableIds.AppCompatTextHelper_android_drawableEnd, 0));
        }
        array.recycle();
    }

    @Override
    public void applyCompoundDrawablesTints() {
        super.applyCompoundDrawablesTints();

        if (startDrawable != null || endDrawable != null) {
            // getCompoundDrawablesRelative returns start, top, end and bottom, so indices 0 and 2
            // are start and end. This relative API is why the class targets API 17.
            Drawable[] compoundDrawables = textView.getCompoundDrawablesRelative();

            applyDrawableTint(compoundDrawables[0], startDrawable);
            applyDrawableTint(compoundDrawables[2], endDrawable);
        }
    }
}
