/*
 * An image button that hands its drawing to a Handler2 painter: the constructor and
 * applyBackground pass it the current image, and applyBackground then repaints. A painter that is
 * also a ChildPlacer receives the layout params and padding bounds.
 */
package unnamed;

import android.graphics.Rect;

public class PaintImageButton extends ImageButton2 {
	public ChildPlacer imagePainter;
	public Handler2 painter;
	public PaintImageButton(ViewFactory viewFactory, CachedImage img, CachedImage imgSelected, CachedImage imgHighlight, CachedImage imgDisabled, Handler2 painter) {
		super(viewFactory, img, imgSelected, imgHighlight, imgDisabled);
		setPainter(painter);
		view.setBackgroundColor(new Color(0, true));
		if (painter == null) {
			AppLog.debugFormat("PaintImageButton", "PaintImageButton painter is null!");
			throw new NullPointerException("PaintImageButton painter is null!");
		}
		painter.handle(img == null ? null : img.getImage());
	}
	public final void setPainter(Handler2 painter) {
		this.painter = painter;
		if(painter != null && painter instanceof ChildPlacer) {
			this.imagePainter = (ChildPlacer)painter;
		}
		view.setTheme(painter);
	}
	public void setLayoutParams(LayoutParams layoutParams) {
		// imagePainter is set only when the painter is a ChildPlacer; otherwise this call throws
		// NullPointerException.
		imagePainter.setLayoutParams(layoutParams);
	}
	@Override
	public void init() {}
	@Override
	public void applyBackground(CachedImage img) {
		painter.handle(img == null ? null : img.getImage());
		view.repaint();
	}
	public void setPadding(Rect rect) {
		imagePainter.setBounds(rect);
	}
}
