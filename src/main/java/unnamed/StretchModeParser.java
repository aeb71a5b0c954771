/*
 * Maps a stretch-mode name to a byte: tiling 0, scale 1, center 2, 9patch 3; null or any other
 * name gives 0, the same as tiling.
 */
package unnamed;

public class StretchModeParser {
    public static byte parse(final String src) {
        if ("tiling".equals(src)) {
            return 0;
        }
        if ("scale".equals(src)) {
            return 1;
        }
        if ("center".equals(src)) {
            return 2;
        }
        if ("9patch".equals(src)) {
            return 3;
        }
        return 0;
    }
}
