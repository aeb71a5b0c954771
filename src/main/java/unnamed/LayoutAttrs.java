package unnamed;

/**
 * The layout attributes of a layout file (the older com.chen LayoutAttr): each code sets one field
 * of the view's LayoutParams, sizes and margins scaled through the view factory.
 */
public class LayoutAttrs {

    /**
     * Applies the attribute when its code is a layout one (1 to 5, 7 to 16); other codes return
     * false and leave the params untouched. Width and height also take the size keywords
     * (match_parent ...), weight is a plain number and gravity a word list such as "left|top".
     */
    public static boolean applyAttribute(ViewFactory factory, LayoutParams layoutParams, short type, String value) {
        switch (type) {
            case 1:
                layoutParams.width = BaseReader.parseSizeOrKeyword(factory, value);
                break;
            case 2:
                layoutParams.height = BaseReader.parseSizeOrKeyword(factory, value);
                break;
            case 3:
                layoutParams.weight = NumericUtils.parseLeadingInt(value);
                break;
            case 4:
                layoutParams.weightAdd = BaseReader.parseSizeStrict(factory, value);
                break;
            case 5:
                layoutParams.gravity = parseGravity(value);
                break;
            case 7:
                layoutParams.leftMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 8:
                layoutParams.topMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 9:
                layoutParams.rightMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 10:
                layoutParams.bottomMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 11:
                layoutParams.startMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 12:
                layoutParams.endMargin = BaseReader.parseSizeStrict(factory, value);
                break;
            case 13:
                layoutParams.minWidth = BaseReader.parseSizeStrict(factory, value);
                break;
            case 14:
                layoutParams.minHeight = BaseReader.parseSizeStrict(factory, value);
                break;
            case 15:
                layoutParams.maxWidth = BaseReader.parseSizeStrict(factory, value);
                break;
            case 16:
                layoutParams.maxHeight = BaseReader.parseSizeStrict(factory, value);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Parts joined by '|' are OR-ed: "left|top" gives 3 | 48 = 51.
     */
    public static int parseGravity(String value) {
        int gravity = 0;
        for (String part : value.split("\\|")) {
            gravity |= parseSingleGravity(part.trim());
        }
        return gravity;
    }

    /** left 3, right 5, center_horizontal 1, top 48, bottom 80, center_vertical 16, center 17; a number as given. */
    public static int parseSingleGravity(String value) {
        switch (value) {
            case "top":
                return 48;
            case "left":
                return 3;
            case "right":
                return 5;
            case "center":
                return 17;
            case "bottom":
                return 80;
            case "center_horizontal":
                return 1;
            case "center_vertical":
                return 16;
            default:
                if (value.isEmpty() || !Character.isDigit(value.charAt(0))) {
                    AppLog.errorFormat("LayoutAttrs", "unknown gravity %s", value);
                }
                return NumericUtils.parseLeadingInt(value);
        }
    }
}
