/*
 * Declares a closable sink that writes a byte buffer with a thread pool and reports success.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteChannelSink  {

    void close();

    boolean isOpen();

    boolean write(ThreadPool pool, ByteBuffer buffer);
}
