/*
 * Static string helpers: a replace built from split-and-join, a regionMatches that switches
 * overloads on case sensitivity, and a default-argument replace overload.
 */
package unnamed;

import kotlin.text.StringsKt__StringsKt;

public class StringUtilsKt extends StringUtilsBase
{
    /**
     * Each parameter is checked by NullCheckKt.checkParameter under its name. The receiver is then
     * split on oldValue, honouring ignoreCase, and the pieces are passed to JoinHelper.join with
     * newValue.
     */
    public static final String replace(final String receiver, final String oldValue, final String newValue, final boolean ignoreCase) {
        NullCheckKt.checkParameter(receiver, "$receiver");
        NullCheckKt.checkParameter(oldValue, "oldValue");
        NullCheckKt.checkParameter(newValue, "newValue");
        return JoinHelper.join(StringsKt__StringsKt.split$default(receiver, new String[] { oldValue }, ignoreCase, 0, 4, null), newValue, null, null, 0, null, null, 62, null);
    }
    
    public static final boolean regionMatches(final String receiver, final int thisOffset, final String other, final int otherOffset, final int length, final boolean ignoreCase) {
        NullCheckKt.checkParameter(receiver, "$receiver");
        NullCheckKt.checkParameter(other, "other");
        // A false ignoreCase uses the case-sensitive String.regionMatches overload, and a true one
        // uses the overload that takes the flag.
        return !ignoreCase ? receiver.regionMatches(thisOffset, other, otherOffset, length) : receiver.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
    
    // default-argument variant: bit 4 of the mask means ignoreCase was omitted
    public static String replace(final String receiver, final String oldValue, final String newValue, final boolean ignoreCase, final int mask, final Object marker) {
        // When the mask bit is set, ignoreCase is treated as false whatever value was passed.
        return replace(receiver, oldValue, newValue, (mask & 0x4) == 0x0 && ignoreCase);
    }
}
