/*
 * Keyed byte storage: reads bytes by key, lists keys and reports a count.
 */
package unnamed;

public interface ByteSource3 {
    byte[] readBytes(String key);

    String[] getKeys();

    int size();
}
