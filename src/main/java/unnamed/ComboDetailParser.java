package unnamed;

/**
 * Text helpers of the Cxt link: the fields it sends are joined with commas, so values drop the
 * separator, and combo detail ids ("combo" + detail id) are cut back to the single item's id.
 */
public final class ComboDetailParser {
    public static final String COMBO_PREFIX = "combo";

    private ComboDetailParser() {
    }

    /** Drops the field separator (commas) and surrounding blanks; null gives "". */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return replace(text, ",", "").trim();
    }

    /** The token key sent first in a record: normalized, without separators or blanks. */
    public static String encodeToken(String token) {
        return replaceAll(normalize(token), "\\s+", "");
    }

    public static String replace(String text, String target, String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    public static String replaceAll(String text, String regex, String replacement) {
        return text == null ? null : text.replaceAll(regex, replacement);
    }

    /** A combo food's detail code to the single item's detail id. */
    public static String parseSingleDetail(String detailCode) {
        return extractFoodId(detailCode);
    }

    /** Strips the "combo" prefix of a detail id; other ids are returned normalized. */
    public static String extractFoodId(String detailId) {
        String id = normalize(detailId);
        if (id.startsWith(COMBO_PREFIX)) {
            id = id.substring(COMBO_PREFIX.length());
        }
        return id;
    }
}
