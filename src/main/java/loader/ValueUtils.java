/*
 * Converts loosely typed values to double, long or text and fills a printf-like template from
 * them. Numbers convert directly; other objects go through toString and a prefix parser that reads
 * only the leading numeric characters. Null values, indexes past the end and unparsable text give
 * 0 or an empty string, so a missing or malformed argument does not stop format.
 */
package loader;

public class ValueUtils {
    public static double toDouble(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                Number number = (Number) value;
                return number.doubleValue();
            }
            return ValueUtils.parseDoublePrefix(value.toString());
        } else {
            return 0.0D;
        }
    }

    public static double parseDoublePrefix(String text) {
        if (text != null && text.length() > 0) {
            int length = text.length();
            int index = 0;
            while (index < length) {
                char c = text.charAt(index);
                // Digits, '.' and '-' are accepted anywhere in the run: "12.5kg" reads "12.5",
                // giving 12.5, while "1-2" fails to parse and gives 0.0, as does "abc".
                if (c != '.' && c != '-' && (c < '0' || c > '9')) {
                    break;
                }
                ++index;
            }

            String str = index != length ? text.substring(0, index) : text;
            try {
                return Double.parseDouble(str);
            } catch (Exception ex) {
            }
        }
        return 0.0;
    }

    public static double toDouble(Object[] fargs, int index) {
        if (index < fargs.length) {
            return toDouble(fargs[index]);
        }
        return 0.0;
    }

    public static long toLong(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                Number number = (Number) value;
                return number.longValue();
            }
            return ValueUtils.parseLongPrefix(value.toString());
        } else {
            return 0L;
        }
    }

    public static long parseLongPrefix(String text) {
        if (text != null && text.length() > 0) {
            int length = text.length();
            int index = 0;
            while (index < length) {
                char c = text.charAt(index);
                // '-' counts only at index 0, so "-42px" gives -42 and "4-2" gives 4; a prefix
                // beyond the long range fails to parse and gives 0.
                if ((c < '0' || c > '9') && (index != 0 || c != '-')) {
                    break;
                }
                ++index;
            }
            String str = index != length ? text.substring(0, index) : text;
            try {
                return Long.parseLong(str);
            } catch (Exception ex) {
            }
        }
        return 0L;
    }

    public static long toLong(Object[] fargs, int index) {
        return index < fargs.length ? toLong(fargs[index]) : 0L;
    }

    public static String toText(Object value) {
        return value != null ? value.toString() : "";
    }

    public static String format(String text, Object... fargs) {
        // Empty text, null fargs or empty fargs return text unchanged, and a '%' in the last
        // position is copied as-is. Each recognized specifier consumes the next argument in order;
        // an argument past the end reads as 0 or empty text.
        if (StringUtils.isNotEmpty(text) && fargs != null && fargs.length > 0) {
            StringBuilder result = new StringBuilder(64);
            int length = text.length();
            char[] chars = new char[length];
            text.getChars(0, length, chars, 0);
            int argIndex = 0;
            for (int i = 0; i < length; ++i) {
                char c = chars[i];
                if (c == '%' && i + 1 < length) {
                    ++i;
                    c = chars[i];
                    switch (c) {
                        case '.':
                            // "%.Nf": precision digit follows the dot, trailing zeros are trimmed
                            if (i + 2 < length && chars[i + 2] == 'f') {
                                ++i;
                                String format = "%." + chars[i] + "f";
                                String tmp = String.format(format, toDouble(fargs, argIndex));
                                ++argIndex;
                                ++i;
                                // String.format uses the default locale, so if that locale's
                                // decimal separator is not '.', no trimming happens.
                                if (tmp.indexOf('.') > 0) {
                                    int endIndex = tmp.length() - 1;
                                    while (tmp.charAt(endIndex) == '0') {
                                        --endIndex;
                                    }
                                    if (tmp.charAt(endIndex) != '.') {
                                        ++endIndex;
                                    }
                                    result.append(tmp, 0, endIndex);
                                } else {
                                    result.append(tmp);
                                }
                            } else if (i + 2 < length && chars[i + 2] == 'F') {
                                ++i;
                                String format = "%." + chars[i] + "f";
                                String tmp = String.format(format, toDouble(fargs, argIndex));
                                ++argIndex;
                                ++i;
                                result.append(tmp);
                            } else {
                                // Not a precision form: emit '%' and step back so the '.' is
                                // copied as ordinary text.
                                result.append('%');
                                --i;
                            }
                            break;
                        case 'd':
                        case 'i':
                        case 'u':
                            result.append(toLong(fargs, argIndex));
                            ++argIndex;
                            break;
                        case 'X':
                            // The hex of a negative long is its two's-complement form, e.g. -1
                            // gives "ffffffffffffffff" (upper-cased here).
                            result.append(Long.toHexString(toLong(fargs, argIndex)).toUpperCase());
                            ++argIndex;
                            break;
                        case 'x':
                        case 'p':
                            result.append(Long.toHexString(toLong(fargs, argIndex)));
                            ++argIndex;
                            break;
                        case 'o':
                            result.append(Long.toOctalString(toLong(fargs, argIndex)));
                            ++argIndex;
                            break;
                        case 'f':
                        case 'e':
                            // Appends Double's own text rather than printf output, for 'e' as
                            // well: 1.5 gives "1.5".
                            result.append(toDouble(fargs, argIndex));
                            ++argIndex;
                            break;
                        case 's':
                        case 'S':
                            result.append(toText(fargs, argIndex));
                            ++argIndex;
                            break;
                        case 'l':
                            int index = i + 1;
                            // Only "%ld" and "%lld" consume a long, and i ends on the 'd'; any
                            // other 'l' form falls through to default.
                            if (chars[index] == 'd' || (chars[index] == 'l' && chars[i + 2] == 'd')) {
                                result.append(toLong(fargs, argIndex));
                                ++argIndex;
                                i = chars[index] == 'd' ? index : i + 2;
                                break;
                            }
                        default:// 默认按照%来输出
                            // Unknown specifiers are copied literally, and the character after '%'
                            // is processed again as text, e.g. "%z" stays "%z".
                            result.append('%');
                            --i;
                            break;
                    }
                } else {
                    result.append(c);
                }
            }
            text = result.toString();
        }
        return text;
    }

    public static String toText(Object[] fargs, int index) {
        return index < fargs.length ? toText(fargs[index]) : "";
    }
}
