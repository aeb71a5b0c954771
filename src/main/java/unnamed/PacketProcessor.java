/*
 * Contract for handling a coded packet from a DataChannel; implementations are Closeable.
 */
package unnamed;

import java.io.Closeable;

public interface PacketProcessor
  extends Closeable {
    int process(int code, DataChannel channel, StringList list);
}
