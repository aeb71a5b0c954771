/*
 * Wraps Kotlin's Pair constructor in a static generic factory callable from Java.
 */
package unnamed;

import kotlin.Pair;

public final class PairsKt {
    public static final <A, B> Pair<A, B> pairOf(A first, B last) {
        return new Pair<>(first, last);
    }
}
