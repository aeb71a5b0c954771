/*
 * Registers image format codes, with each constructor call appending the new instance to the
 * static all array. The static block registers ten formats in order. fromCode searches linearly
 * and falls back to UNKNOWN.
 */
package unnamed;

public final class ImageFormat {
    public final static ImageFormat UNKNOWN, PNG;

    public static ImageFormat[] all;

    public int code;

    public ImageFormat(int code, String name) {
        this.code = code;
        // Grows the array by copying into one that is a slot larger, so all must already be
        // non-null, which is why the static block assigns it first.
        ImageFormat[] newArray = new ImageFormat[all.length + 1];
        System.arraycopy(all, 0, newArray, 0, all.length);
        newArray[all.length] = this;
        all = newArray;
    }

    public int getCode() {
        return code;
    }

    static {
        all = new ImageFormat[0];
        new ImageFormat(0, "Error");
        UNKNOWN = new ImageFormat(1, "Unknown");
        new ImageFormat(2, "EMF");
        new ImageFormat(3, "WMF");
        new ImageFormat(4, "PICT");
        new ImageFormat(5, "JPEG");
        PNG = new ImageFormat(6, "PNG");
        new ImageFormat(7, "DIB");
        new ImageFormat(32, "FIRST");
        new ImageFormat(255, "LAST");
    }

    public static ImageFormat fromCode(int code) {
        for (int i = 0; i < all.length; i++) {
            if (all[i].code == code) {
                return all[i];
            }
        }
        // An unmatched code such as 8 returns UNKNOWN (code 1) rather than null.
        return UNKNOWN;
    }
}
