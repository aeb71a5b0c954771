/*
 * Contract for consuming byte chunks, flushing, and reporting completion.
 */
package unnamed;

public interface StreamHandler {
    boolean processChunk(byte[] dataChunk, int chunkSize);

    void flush();

    boolean isDone();
}
