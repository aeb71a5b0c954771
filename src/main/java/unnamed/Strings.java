package unnamed;

/**
 * String and numeric conversion helpers.
 */
public class Strings {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean notEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Converts a raw object into long; null gives 0.
     */
    public static long toLong(Object val) {
        if (val == null) {
            return 0;
        } else if (val instanceof Number) {
            // Numbers are truncated toward zero, so 2.9 gives 2.
            return ((Number) val).longValue();
        }
        // Any other object is parsed from its toString() form.
        return NumericUtils.parseLeadingLong(val.toString());
    }

    /**
     * Converts a raw object into double; null gives 0.
     */
    public static double toDouble(Object val) {
        if (val == null) {
            return 0;
        } else if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        // Any other object is parsed from its toString() form.
        return NumericUtils.parseLeadingDouble(val.toString());
    }

    public static String toStr(Object val) {
        return val != null ? val.toString() : "";
    }

    /**
     * A position at or past the end gives 0 instead of throwing; pos must not be negative.
     */
    public static long toLongAt(Object[] values, int pos) {
        return pos < values.length ? toLong(values[pos]) : 0;
    }

    public static double toDoubleAt(Object[] values, int pos) {
        return pos < values.length ? toDouble(values[pos]) : 0;
    }

    /**
     * Past the end gives an empty string, the same as toStr on null.
     */
    public static String toStrAt(Object[] values, int pos) {
        return pos < values.length ? toStr(values[pos]) : "";
    }

    /**
     * Format printf-like a template, taking the arguments one by one from the
     * 'cursor' object.<br/> <br/> The template format suitable for normal
     * printf-styled with following additional extending:<br/>
     * <ol>
     * <li>%S format as string</li>
     * <li>%ld format as long integer</li>
     * <li>%lld format as long integer</li>
     * <li>%.2f or %.2F format as float with special decimal length; %.2f drops
     * trailing zeros.</li>
     * </ol>
     * 
     * @param format template string
     * @param cursor supplies the arguments in order
     * @return formated string
     */
    public static String formatWith(String format, Cursor2 cursor) {
        // A null or empty template, or a null cursor, returns the template unchanged, specifiers
        // included. Each recognised specifier takes exactly one cursor.next(); plain text takes
        // none.
        if (Strings.notEmpty(format) && cursor != null) {
            final StringBuilder buf = new StringBuilder(64);
            final int sz = format.length();
            final char[] cs = new char[sz];
            format.getChars(0, sz, cs, 0);
            for (int i = 0; i < sz; ++i) {
                char ch = cs[i];
                if (ch != '%') {
                    buf.append(ch);
                    continue;
                }
                // read % specifier.
                ++i;
                // A lone '%' at the very end of the template is kept as is.
                if (i >= cs.length) {
                    buf.append('%');
                    break;
                }
                ch = cs[i];
                switch (ch) {
                // ok is format as string
                case 's':
                    buf.append(Strings.toStr(cursor.next()));
                    break;
                case 'S':
                    buf.append(Strings.toStr(cursor.next()));
                    break;
                case 'u':
                    buf.append(Long.toUnsignedString(Strings.toLong(cursor.next())));
                    break;
                case 'i':
                case 'd':
                    buf.append(Strings.toLong(cursor.next()));
                    break;
                case 'x':
                    buf.append(Long.toHexString(Strings.toLong(cursor.next())));
                    break;
                case 'X':
                    buf.append(Long.toHexString(Strings.toLong(cursor.next())).toUpperCase());
                    break;
                case 'o':
                    buf.append(Long.toOctalString(Strings.toLong(cursor.next())));
                    break;
                case 'p':
                    buf.append(Long.toHexString(Strings.toLong(cursor.next())));
                    break;
                // Both append Double.toString of the value, so 1.5 gives "1.5"; no precision or
                // exponent form is applied.
                case 'e':
                case 'f':
                    buf.append(Strings.toDouble(cursor.next()));
                    break;
                case 'l': {
                    // to check is long int format
                    if (i + 1 >= cs.length) {
                        // A template ending in "%l" keeps "%l" and consumes no argument.
                        buf.append("%l");
                        break;
                    }
                    if (cs[i + 1] == 'd') {
                        buf.append(Strings.toLong(cursor.next()));
                        ++i; // skip d
                        break;
                    }
                    if (cs[i + 1] == 'l') {
                        // ok over first two chars, to check next
                        final int offset = i + 2;
                        if (offset < cs.length && cs[offset] == 'd') {
                            buf.append(Strings.toLong(cursor.next()));
                            i = offset; // skip 'd'
                            break;
                        }
                    }
                    // Neither "%ld" nor "%lld": emit '%' and step back so the 'l' and what follows
                    // are copied as plain text; no argument is consumed.
                    buf.append('%');
                    --i;
                    break;
                }
                // Only "%.Nf" and "%.NF" are recognised, where the precision N is one single
                // character, as in "%.2f".
                case '.': {
                    final int offset = i + 2;
                    if ((offset < cs.length) && (cs[offset] == 'f')) {
                        // ok is format as double, the N char is float length
                        ++i;
                        final String dfmt = String.format("%." + cs[i] + "f", Strings.toDouble(cursor.next()));
                        // Trailing zeros are trimmed, and the dot too when nothing is left after
                        // it: 1.50 gives "1.5", 2.00 gives "2". The dot check keeps "%.0f" output
                        // such as "100" from losing its zeros. String.format uses the default
                        // locale, so where the decimal separator is not '.', nothing is trimmed.
                        final int dot = dfmt.indexOf('.');
                        if (dot > 0) {
                            int endpos = dfmt.length() - 1;
                            while (dfmt.charAt(endpos) == '0') {
                                --endpos;
                            }
                            if (dfmt.charAt(endpos) != '.') {
                                ++endpos;
                            }
                            buf.append(dfmt, 0, endpos);
                        } else {
                            buf.append(dfmt);
                        }
                        i = offset; // skip 'f'
                        break;
                    }
                    if ((offset < cs.length) && (cs[offset] == 'F')) {
                        // ok is format as double, the N char is float length
                        ++i;
                        // The zeros are kept here: 2 with "%.2F" gives "2.00".
                        buf.append(String.format("%." + cs[i] + "f", Strings.toDouble(cursor.next())));
                        i = offset; // skip 'F'
                        break;
                    }
                    buf.append('%');
                    --i;
                    break;
                }
                default:
                    // unknown specifier, output it unchanged
                    buf.append('%');
                    // Stepping back makes the next pass re-read this character as text; a second
                    // '%' therefore starts a new specifier, so "%%d" prints '%' followed by a
                    // number.
                    --i;
                    break;
                }
            }
            format = buf.toString();
        }
        return format;
    }

    /**
     * format the main part of varible
     * 
     * @param format printf-style single style format with only few token:
     *            <ul>
     *            <li>%d</li> <li>%u</li> <li>%i</li> <li>%.2f, also could be
     *            various declaration like %.3f, %.4F</li>
     *            </ul>
     *            A leading '-' negates the value for %i, %d, %f and %.Nf.
     * @param val the value which wants formated
     * @return formter stringg
     */
    public static String formatSingle(String format, Object val) {
        // The result is only the formatted value; text around the specifier is dropped, so "%d
        // items" with 42 gives "42". A single character decides the conversion.
        if (Strings.notEmpty(format) && format.length() > 1) {
            // special check negative value
            final boolean negative = format.startsWith("-");
            // With a leading '-' the conversion character sits at index 2, as in "-%d".
            final char ch = format.charAt(negative ? 2 : 1);
            switch (ch) {
                case 's':
                case 'S':
                    format = Strings.toStr(val);
                    break;
                case 'u':
                    format = Long.toUnsignedString(Strings.toLong(val));
                    break;
                case 'i':
                case 'd':
                    final long longPart = Strings.toLong(val);
                    format = String.valueOf(negative ? -longPart :longPart);
                    break;
                case 'x':
                    format = Long.toHexString(Strings.toLong(val));
                    break;
                case 'X':
                    format = Long.toHexString(Strings.toLong(val)).toUpperCase();
                    break;
                case 'o':
                    format = Long.toOctalString(Strings.toLong(val));
                    break;
                case 'p':
                    format = Long.toHexString(Strings.toLong(val));
                    break;
                case 'e':
                    format = String.valueOf(Strings.toDouble(val));
                    break;
                case 'f':
                    format = String.valueOf(negative ? -Strings.toDouble(val) : Strings.toDouble(val));
                    break;
                case 'l':
                    format = String.valueOf(Strings.toLong(val));
                    break;
                case '.': {
                    // to check is float format with length
                    if (format.endsWith("f")) {
                        // The whole template goes to String.format, so a precision of several
                        // digits such as "%.10f" works here. For example, "-%.2f" with 1.5 becomes
                        // "-1.50", which the trimming below turns into "-1.5".
                        format = String.format(negative ? format.substring(1) : format, negative ? -Strings.toDouble(val) : Strings.toDouble(val));
                        final int dot = format.indexOf('.');
                        if (dot > 0) {
                            int endpos = format.length() - 1;
                            while (format.charAt(endpos) == '0') {
                                --endpos;
                            }
                            if (format.charAt(endpos) != '.') {
                                ++endpos;
                            }
                            format = format.substring(0, endpos);
                        }
                    } else if (format.endsWith("F")) {
                        // ok is format as double, the N char is float length
                        if (negative) {
                            format = format.substring(1);
                        }
                        // Every 'F' becomes 'f' for String.format, and the zeros are kept: "%.3F"
                        // with 2 gives "2.000".
                        format = String.format(format.replace('F', 'f'), negative ? -Strings.toDouble(val) : Strings.toDouble(val));
                    }
                    break;
                }
                default:
                    // unknown specifier, the format is returned unchanged
                    break;
            }
        }
        return format;
    }

    /**
     * Format printf-like a template by sprintf-like which follow the argument
     * array
     * 
     * @param format template string
     * @param values the first argument will be replaced with first % token,
     *            next also.
     * @return formated string
     */
    public static String formatArgs(String format, Object... values) {
        // With no arguments the template is returned unchanged, specifiers included.
        if (notEmpty(format) && values != null && values.length > 0) {
            final StringBuilder buf = new StringBuilder(64);
            final int sz = format.length();
            final char[] cs = new char[sz];
            format.getChars(0, sz, cs, 0);
            // pos advances once per consumed specifier. Positions past the array read as 0 or "",
            // and extra arguments are ignored, so "%d/%d" with 5 gives "5/0".
            int pos = 0;
            for (int i = 0; i < sz; ++i) {
                char ch = cs[i];
                if (ch != '%') {
                    buf.append(ch);
                    continue;
                }
                // read % specifier.
                ++i;
                if (i >= cs.length) {
                    buf.append('%');
                    break;
                }
                ch = cs[i];
                switch (ch) {
                // ok is format as string
                case 's':
                    buf.append(Strings.toStrAt(values, pos++));
                    break;
                case 'S':
                    buf.append(Strings.toStrAt(values, pos++));
                    break;
                case 'u':
                    buf.append(Long.toUnsignedString(Strings.toLongAt(values, pos++)));
                    break;
                case 'i':
                case 'd':
                    buf.append(Strings.toLongAt(values, pos++));
                    break;
                case 'x':
                    buf.append(Long.toHexString(Strings.toLongAt(values, pos++)));
                    break;
                case 'X':
                    buf.append(Long.toHexString(Strings.toLongAt(values, pos++)).toUpperCase());
                    break;
                case 'o':
                    buf.append(Long.toOctalString(Strings.toLongAt(values, pos++)));
                    break;
                case 'p':
                    buf.append(Long.toHexString(Strings.toLongAt(values, pos++)));
                    break;
                case 'e':
                case 'f':
                    buf.append(Strings.toDoubleAt(values, pos++));
                    break;
                case 'l': {
                    // to check is long int format
                    if (i + 1 >= cs.length) {
                        buf.append("%l");
                        break;
                    }
                    if (cs[i + 1] == 'd') {
                        buf.append(Strings.toLongAt(values, pos++));
                        ++i; // skip d
                        break;
                    }
                    if (cs[i + 1] == 'l') {
                        // ok over first two chars, to check next
                        final int offset = i + 2;
                        if (offset < cs.length && cs[offset] == 'd') {
                            buf.append(Strings.toLongAt(values, pos++));
                            i = offset; // skip 'd'
                            break;
                        }
                    }
                    // This is the same fallback as formatWith: '%' is emitted, pos does not
                    // advance, and the 'l' is copied as text.
                    buf.append('%');
                    --i;
                    break;
                }
                case '.': {
                    final int offset = i + 2;
                    if ((offset < cs.length) && (cs[offset] == 'f')) {
                        // ok is format as double, the N char is float length
                        ++i;
                        // This uses the same trimming as formatWith, so 3.10 with "%.2f" gives
                        // "3.1".
                        final String dfmt = String.format("%." + cs[i] + "f", Strings.toDoubleAt(values, pos++));
                        final int dot = dfmt.indexOf('.');
                        if (dot > 0) {
                            int endpos = dfmt.length() - 1;
                            while (dfmt.charAt(endpos) == '0') {
                                --endpos;
                            }
                            if (dfmt.charAt(endpos) != '.') {
                                ++endpos;
                            }
                            buf.append(dfmt, 0, endpos);
                        } else {
                            buf.append(dfmt);
                        }
                        i = offset; // skip 'f'
                        break;
                    }
                    if ((offset < cs.length) && (cs[offset] == 'F')) {
                        // ok is format as double, the N char is float length
                        ++i;
                        buf.append(String.format("%." + cs[i] + "f", Strings.toDoubleAt(values, pos++)));
                        i = offset; // skip 'F'
                        break;
                    }
                    buf.append('%');
                    --i;
                    break;                    
                }
                default:
                    // unknown specifier, output it unchanged
                    buf.append('%');
                    --i;
                    break;
                }
            }
            format = buf.toString();
        }
        return format;
    }
}
