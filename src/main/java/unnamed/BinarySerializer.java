/*
 * Contract for objects that write their own binary form to an EndianOutputStream.
 */
package unnamed;

import java.io.IOException;

public interface BinarySerializer {
    void serialize(EndianOutputStream endianOutputStream) throws IOException;
}
