/*
 * Formats a message in one pass over its characters, copying plain text and replacing each
 * recognised '%' specifier with the next argument, fetched by an arg helper and converted by the
 * matching to helper. Each argument is read at argIndex, which is advanced by one per consumed
 * specifier. Arguments that are not Numbers are converted from their toString() text by parseLong
 * or parseDouble, which keep only a leading numeric prefix. The '.' and 'l' cases read ahead in
 * the char array to take a precision digit or length modifiers and move i past them.
 */
package quavedex;

/**
 * A printf-like formatter for a small set of C specifiers. Arguments are used in order; a missing
 * or null one gives 0 or "".
 */
public class StringFormatter {
    /**
     * A Number is widened through doubleValue; any other object is parsed from its toString()
     * text, so "2.5x" gives 2.5 and Boolean.TRUE gives 0 because 't' ends the scan at index 0.
     */
    private static double toDouble(Object obj) {
        double ret;


        if (obj != null) {
            if (obj instanceof Number) {
                ret = ((Number) obj).doubleValue();
            } else {
                ret = parseDouble(obj.toString());
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Keeps the leading run of digits, '.' and '-'. "3.5kg" gives 3.5; "1.2.3", "" or null give 0.
     */
    public static double parseDouble(String text) {
        double result;
        if (text != null && text.length() > 0) {
            int length = text.length();

            int end;
            // '-' and '.' are accepted anywhere, not only first, so "1-2" is kept whole and then
            // rejected by Double.parseDouble, giving 0; "1e5" stops at 'e' and gives 1.0.
            for (end = 0; end < length; ++end) {
                char ch = text.charAt(end);
                if (ch != '.' && ch != '-' && (ch < '0' || ch > '9')) {
                    break;
                }
            }

            if (end != length) {
                text = text.substring(0, end);
            }

            // A leading space also ends the scan at index 0, so " 5" becomes "" and parsing it
            // throws, giving 0.
            try {
                result = Double.parseDouble(text);
            } catch (Exception e) {
                result = 0.0D;
            }
        } else {
            result = 0.0D;
        }

        return result;
    }

    /**
     * Returns 0 when the text has more specifiers than arguments, since argIndex then reaches
     * args.length.
     */
    private static double argDouble(Object[] args, int index) {
        double result;
        if (index < args.length) {
            Object o = args[index];
            result = toDouble(o);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * longValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    private static long toLong(Object obj) {
        long ret;


        if (obj != null) {
            if (obj instanceof Number) {
                ret = ((Number) obj).longValue();
            } else {
                ret = parseLong(obj.toString());
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Same leading-digit rule as DexPluginLoader.toInt, for long.
     */
    public static long parseLong(String text) {
        long result;
        if (text != null && text.length() > 0) {
            int length = text.length();

            int end;
            for (end = 0; end < length; ++end) {
                char ch = text.charAt(end);
                // '-' is accepted only at index 0, so "-12" gives -12 while "1-2" is cut to "1". A
                // lone "-" or a value outside long's range makes Long.parseLong throw, giving 0.
                if ((ch < '0' || ch > '9') && (end != 0 || ch != '-')) {
                    break;
                }
            }

            if (end != length) {
                text = text.substring(0, end);
            }

            try {
                result = Long.parseLong(text);
            } catch (Exception e) {
                result = 0L;
            }
        } else {
            result = 0L;
        }

        return result;
    }

    /**
     * Same bound rule as argDouble: an index at or past the end gives 0.
     */
    private static long argLong(Object[] args, int index) {
        long result;
        if (index < args.length) {
            Object o = args[index];
            result = toLong(o);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Null becomes "" here, not the text "null".
     */
    private static String toText(Object obj) {
        String ret;


        if (obj != null) {
            ret = obj.toString();
        } else {
            ret = "";
        }

        return ret;
    }

    /**
     * Text is returned unchanged when empty or when there are no arguments, so "%d" with no args
     * stays "%d".
     */
    public static String format(String text, Object... args) {
        if (StringUtils.isNotEmpty(text) && args != null && args.length > 0) {
            StringBuilder builder = new StringBuilder(64);
            int count = text.length();
            char aChar;
            char[] array = new char[count];

            // The text is copied to an array so the look-ahead cases can index positions beyond i.
            text.getChars(0, count, array, 0);

            int argIndex = 0;
            // The inner cases advance i themselves, so one iteration consumes from one char up to
            // a whole specifier such as "%lld" or "%.2f".
            for (int i = 0; i < count; i++) {
                aChar = array[i];
                switch (aChar) {
                    case '%':
                        // A '%' that is the last char has no specifier to read and is copied as
                        // is.
                        if (i + 1 >= count) {
                            builder.append('%');
                            break;
                        }
                        switch (array[++i]) {
                            case 'd':
                            case 'i':
                                // "%d" of 3.7 gives 3 and of "42abc" gives 42.
                                builder.append(argLong(args, argIndex++));
                                break;
                            case 'u':
                                // Keeps the low 32 bits: -1 prints as 4294967295.
                                builder.append(4294967295L & argLong(args, argIndex++));
                                break;
                            case 'x':
                            case 'p':
                                // Negative values print as 16 hex digits of two's complement.
                                builder.append(Long.toHexString(argLong(args, argIndex++)));
                                break;
                            case 'X':
                                // Upper-case hex: 255 gives "FF".
                                builder.append(Long.toHexString(argLong(args, argIndex++)).toUpperCase());
                                break;
                            case 'S':
                            case 's':
                                // Uses the argument's toString(); a null argument gives "".
                                builder.append(argText(args, argIndex++));
                                break;
                            case 'f':
                            case 'e':
                                // Both append Java's own double text with no padding or fixed
                                // precision, so "%f" of 2 gives "2.0".
                                builder.append(argDouble(args, argIndex++));
                                break;
                            case 'o':
                                // 8 gives "10".
                                builder.append(Long.toOctalString(argLong(args, argIndex++)));
                                break;
                            case '.':
                                // Precision is a single digit. With 'f' trailing zeros are
                                // trimmed: "%.2f" of 1.50 gives "1.5" and of 2.00 gives "2". 'F'
                                // keeps them.
                                if (array[i + 2] == 'f') {
                                    // Fixed precision with trailing zeros removed
                                    String precisionFormat = "%." + array[i + 1] + "f";
                                    // The digit after '.' goes straight into a java.util.Formatter
                                    // pattern; "%.3f" of 1.23456 formats to "1.235".
                                    String formatted = String.format(precisionFormat, argDouble(args, argIndex++));
                                    // String.format uses the default locale. With a comma
                                    // separator no '.' is found, so the text is appended
                                    // untrimmed.
                                    if (formatted.indexOf('.') > 0) {
                                        // Walks back over trailing zeros: "1.200" stops at index 2
                                        // ('2'), end becomes 3 and "1.2" is appended; "2.000"
                                        // stops at the '.', end stays 1 and "2" is appended.
                                        int end = formatted.length() - 1;
                                        while (formatted.charAt(end) == '0') {
                                            end -= 1;
                                        }
                                        if (formatted.charAt(end) != '.') {
                                            end++;
                                        }
                                        builder.append(formatted, 0, end);
                                    } else {
                                        builder.append(formatted);
                                    }
                                    // Skips the precision digit and the 'f' so the loop's i++
                                    // lands after the specifier.
                                    i += 2;
                                } else if (array[i + 2] == 'F') {
                                    // The upper-case form keeps the zeros, so "%.2F" of 1.5 gives
                                    // "1.50".
                                    builder.append(String.format("%." + array[i + 1] + "f", Double.valueOf(argDouble(args, argIndex++))));
                                    i += 2;
                                }
                                break;
                            // Accepts "%ld" and "%lld" as integers.
                            case 'l':
                                // "%ld" moves i past the 'd'; "%lld" below moves it past both 'l'
                                // and 'd'.
                                if (array[i + 1] == 'd') {
                                    builder.append(argLong(args, argIndex++));
                                    i += 1;
                                } else if (array[i + 1] == 'l' && array[i + 2] == 'd') {
                                    builder.append(argLong(args, argIndex++));
                                    i += 2;
                                } else {
                                    // Not a known form: '%' is emitted and the next char is read
                                    // again as plain text.
                                    builder.append('%');
                                    i--;
                                }
                                break;
                            default:
                                // Unknown specifier: "%q" comes out as "%q" and uses no argument.
                                builder.append('%');
                                i--;
                        }
                        break;
                    default:
                        builder.append(aChar);
                        break;
                }
            }

            // Only the built text replaces the input; in the other branch the original text is
            // returned as given.
            text = builder.toString();
        }

        return text;
    }

    /**
     * Past the end of args this gives "", matching how toText treats null.
     */
    private static String argText(Object[] args, int index) {
        String result;
        if (index < args.length) {
            result = toText(args[index]);
        } else {
            result = "";
        }
        return result;
    }
}
