package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableResource extends BaseResource<Drawable> {
  public DrawableResource(Drawable drawable) {
    super(drawable);
  }

  /**
   * Returns a DrawableResource wrapping the given Drawable or null if the given Drawable is null.
   */
  public static Resource<Drawable> wrap(Drawable drawable) {
    return drawable != null ? new DrawableResource(drawable) : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<Drawable> getResourceClass() {
    // Returns the wrapped drawable's runtime class, not Drawable.class.
    return (Class<Drawable>) drawable.getClass();
  }

  @Override
  public int getSize() {
    // Estimated at 4 bytes per pixel, never less than 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
