/*
 * Parses decimal integers with a fallback: null, or text Integer.parseInt rejects, yields def,
 * e.g. "12" gives 12 and "1.5" gives def. The static block only calls valueOf for 0, 1 and -1 of
 * each boxed numeric type and discards the results.
 */
package unnamed;

public class NumberUtil {

    static {
        Long.valueOf(0L);
        Long.valueOf(1L);
        Long.valueOf(-1L);
        Integer.valueOf(0);
        Integer.valueOf(1);
        Integer.valueOf(-1);
        Short.valueOf((short) 0);
        Short.valueOf((short) 1);
        Short.valueOf((short) -1);
        Byte.valueOf((byte) 0);
        Byte.valueOf((byte) 1);
        Byte.valueOf((byte) -1);
        Double.valueOf(0.0);
        Double.valueOf(1.0);
        Double.valueOf(-1.0);
        Float.valueOf(0.0F);
        Float.valueOf(1.0F);
        Float.valueOf(-1.0F);
    }

    public static int parseIntOrDefault(String data, int def) {
        if (data == null) {
            return def;
        }
        try {
            return Integer.parseInt(data);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
