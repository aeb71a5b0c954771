/*
 * Tests an int against a bit mask, matching by default when any mask bit is set and, when
 * inverted, when none is.
 */
package unnamed;

public class MaskFilter {



    public int mask;


    public boolean invert;


    public MaskFilter(int mask, boolean invert)
    {
        this.mask = mask;
        this.invert = invert;
    }

    public boolean matches(int val) {

        // Example: mask 4 and value 6 share a bit, so this is false and matches returns true
        // unless inverted.
        boolean result = (val & mask) == 0;

        if (!invert) result = !result;

        return result;

    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }
}
