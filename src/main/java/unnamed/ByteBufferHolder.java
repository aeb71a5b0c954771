/*
 * Construction creates an inner holder, whose constructor makes an okio Buffer, then allocates a
 * heap ByteBuffer only when the flag is true.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferHolder {

    public class BufferHolder {
        public BufferHolder() {
            new okio.Buffer();
        }
    }

    public ByteBufferHolder(boolean isCond) {

        new BufferHolder();

        // 16 * 1024 = 16384 bytes, allocated only when isCond is true.
        if( isCond )
            ByteBuffer.allocate(16 * 1024);
    }
}
