/*
 * Packs boolean flags into one int, with bit n standing for flag n, and serializes the whole int
 * as one value.
 */
package unnamed;

import java.io.IOException;

public class BitFlags implements BinarySerializer {
    public int mFlags;

    public BitFlags(final int flags) {
        this.mFlags = flags;
    }

    public boolean isFlagSet(final int n) {
        return (this.mFlags & (1 << n)) != 0x0;
    }

    public void setFlag(final int n) {
        // Clearing bit n and then OR-ing it back gives the same result as mFlags | (1 << n); for
        // example 0b0101 with n = 1 becomes 0b0111.
        this.mFlags = ((1 << n) | (this.mFlags & ~(1 << n)));
    }

    public void clearFlag(final int n) {
        this.mFlags &= ~(1 << n);
    }

    @Override
    public void serialize(EndianOutputStream writer) throws IOException {
        writer.writeInt(mFlags);
    }
}
