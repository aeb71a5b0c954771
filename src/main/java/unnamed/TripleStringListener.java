/*
 * Callback interface that takes three strings in one call and returns nothing.
 */
package unnamed;

/**
 * 三个String字符串入参
 */
public interface TripleStringListener {

    void accept(String s, String s1, String s2);
}
