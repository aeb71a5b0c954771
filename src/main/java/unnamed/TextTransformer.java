/*
 * Contract with two calls: transform maps a text to its replacement, and matches answers yes or no
 * for a display string and a URL.
 */
package unnamed;

/**
 * 可根据内容可定制的替换工具。
 */
public interface TextTransformer {

	String transform(String text);

	boolean matches(String display, String url);
}
