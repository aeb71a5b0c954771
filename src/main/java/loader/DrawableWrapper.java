/*
 * Drawable that forwards drawing, sizing, state, level, bounds, alpha, filters and tint to one
 * wrapped drawable, and registers itself as that drawable's callback so its invalidate and
 * schedule requests are re-issued from the wrapper to the wrapper's own callback. Most forwarding
 * methods dereference wrapped directly, so a non-null drawable must be set before they are called;
 * auto-mirroring, hotspot and tint calls go through DrawableHelper instead of straight to the
 * drawable.
 */
package loader;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable implements Drawable.Callback, WrappedDrawable {
	public Drawable wrapped;

	public DrawableWrapper(Drawable who) {
		setWrapped(who);
	}

	public Drawable getWrapped() {
		return wrapped;
	}

	/**
	 * Detaching the old drawable's callback first stops it from invalidating this wrapper after it
	 * is replaced; attaching the new one lets its redraw requests reach this wrapper.
	 */
	public void setWrapped(Drawable wrapped) {
		if (this.wrapped != null) {
			this.wrapped.setCallback(null);
		}
		this.wrapped = wrapped;
		if (this.wrapped != null) {
			this.wrapped.setCallback(this);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		wrapped.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return wrapped.getChangingConfigurations();
	}

	@Override
	public Drawable getCurrent() {
		return wrapped.getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapped.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return wrapped.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return wrapped.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return wrapped.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return wrapped.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return wrapped.getPadding(padding);
	}

	@Override
	public int[] getState() {
		return wrapped.getState();
	}

	@Override
	public Region getTransparentRegion() {
		return wrapped.getTransparentRegion();
	}

	/**
	 * Invalidation from the wrapped drawable is redrawn as this wrapper, whichever drawable asked.
	 */
	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public boolean isAutoMirrored() {
		return DrawableHelper.isAutoMirrored(wrapped);
	}

	@Override
	public boolean isStateful() {
		return wrapped.isStateful();
	}

	@Override
	public void jumpToCurrentState() {
		DrawableHelper.jumpToCurrentState(wrapped);
	}

	/**
	 * Keeps the wrapped drawable at the same size and position as the wrapper whenever setBounds
	 * is called on the wrapper.
	 */
	@Override
	public void onBoundsChange(Rect bounds) {
		wrapped.setBounds(bounds);
	}

	@Override
	public boolean onLevelChange(int level) {
		return wrapped.setLevel(level);
	}

	/**
	 * Animation frames are posted under the wrapper, so its own callback owns the timing;
	 * unscheduleDrawable mirrors this.
	 */
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		wrapped.setAlpha(alpha);
	}

	@Override
	public void setAutoMirrored(boolean mirrored) {
		DrawableHelper.setAutoMirrored(wrapped, mirrored);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		wrapped.setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		wrapped.setColorFilter(cf);
	}

	@Override
	public void setDither(boolean dither) {
		wrapped.setDither(dither);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		wrapped.setFilterBitmap(filter);
	}

	@Override
	public void setHotspot(float x, float y) {
		DrawableHelper.setHotspot(wrapped, x, y);
	}

	@Override
	public void setHotspotBounds(int left, int top, int right, int bottom) {
		DrawableHelper.setHotspotBounds(wrapped, left, top, right, bottom);
	}

	@Override
	public boolean setState(int[] stateSet) {
		return wrapped.setState(stateSet);
	}

	@Override
	public void setTint(int tintColor) {
		DrawableHelper.setTint(wrapped, tintColor);
	}

	@Override
	public void setTintList(ColorStateList tint) {
		DrawableHelper.setTintList(wrapped, tint);
	}

	@Override
	public void setTintMode(PorterDuff.Mode tintMode) {
		DrawableHelper.setTintMode(wrapped, tintMode);
	}

	/**
	 * The non-short-circuit | calls both setVisible methods and reports a change if either the
	 * wrapper or the wrapped drawable changed.
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return super.setVisible(visible, restart) | wrapped.setVisible(visible, restart);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
