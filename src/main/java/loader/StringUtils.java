/*
 * Tests text for being non-null with at least one character.
 */
package loader;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
