/*
 * Resource holder for a GifDrawable: recycling stops the animation and then calls the drawable's
 * c_2, the size comes from its c(), and preparing to draw prepares the first frame.
 */
package unnamed;

public class GifDrawableResource extends v7<GifDrawable> implements Recyclable {

    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.c_2();
    }

    @Override
    public int getSize() {
        return drawable.c();
    }

    @Override
    public void prepareToDraw2() {
        drawable.getFirstFrame().prepareToDraw();
    }
}
