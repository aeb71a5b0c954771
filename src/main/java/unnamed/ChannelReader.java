/*
 * Reads from a socket channel, reports a size and is closed.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public interface ChannelReader {

     int read(SocketChannel channel) throws IOException;

     int size();

     void close();
}
