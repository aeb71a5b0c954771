/*
 * Hands its fixed width and height to the request callback in getSize, and throws
 * IllegalArgumentException when Utils.areValidSizes rejects them. The no-argument constructor uses
 * Integer.MIN_VALUE for both.
 */
package unnamed;

/**
 * Target with a fixed width and height.
 */
@Deprecated
public abstract class SizedTarget<Z> extends RequestTarget<Z> {
    public final int width;
    public final int height;

    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(Request3 cb) {
        if(!Utils.areValidSizes(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
        } else {
            cb.setSize(width, height);
        }
    }

    @Override
    public void removeSizeCallback(Request3 cb) {
    }
}
