package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A base {@link Resource} wrapping an {@link android.graphics.drawable.Drawable}.
 *
 * @param <T> The type of {@link android.graphics.drawable.Drawable} wrapped by this resource.
 */
public abstract class BaseResource<T extends Drawable> implements Resource<T>, Recyclable {
  public final T drawable;

  public BaseResource(T drawable) {
    // Rejecting null here lets get and prepareToDraw2 use the drawable without checks.
    Preconditions2.checkNotNull(drawable);
    this.drawable = drawable;
  }

  /**
   * Returns a new {@link android.graphics.drawable.Drawable} created from the wrapped drawable's
   * {@link android.graphics.drawable.Drawable.ConstantState}, or the wrapped drawable itself if it has none.
   *
   * @see android.graphics.drawable.Drawable.ConstantState#newDrawable()
   */
  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // With a constant state every call yields a new drawable, so one caller's bounds or alpha do
    // not leak to another. Without one, the same instance is shared.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  // Prepares the underlying bitmap for drawing.
  @Override
  public void prepareToDraw2() {
    // Only bitmap and GIF drawables are prepared. Others are left as they are.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
