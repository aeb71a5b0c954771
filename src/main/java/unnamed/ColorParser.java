/*
 * Converts a hex color string, with or without a leading '#', to a packed ARGB int, giving 0 for
 * empty or unparseable input.
 */
package unnamed;

public  class ColorParser {
    public static int parseColor(String val) {
        try {
            if (val.startsWith("#")) val = val.substring(1);
            if (val.length() < 1) return 0;
            long n = Long.parseLong(val, 16);
            // Two to six digits get full alpha added, so "#ff0000" gives 0xffff0000, while eight
            // digits such as "80ff0000" keep their own alpha 0x80.
            if (val.length() <= 6 && val.length() >= 2) {
                n |= 0xff000000; //add alpha, if missed
            }
            return (int) n;
        } catch (Exception ex) {
            AppLog.error("ColorAttr", "invalid color " + val, ex);
        }
        return 0;
    }
}
