/*
 * Callback receiving each encoded log record and its valid byte count.
 */
package quavedex;

public interface DataListener {
    void onData(byte d[],int size);
}
