/*
 * Decoder that accepts any Drawable and returns w7.a applied to it as the Resource. Size and
 * options are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(Drawable source, CacheOptions options) {
        return true;
    }

    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, CacheOptions options) {
        return w7.a(source);
    }
}
