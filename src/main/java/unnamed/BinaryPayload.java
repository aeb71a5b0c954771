/*
 * Bundles a name, a byte array and an int of flags in public final fields with getters; the array
 * reference is stored and returned as given, not copied.
 */
package unnamed;

public class BinaryPayload {
    public final String name;
    public final byte[] payload;
    public final int flags;

    public BinaryPayload(String name, byte[] payload, int flags) {
        this.name = name;
        this.payload = payload;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getFlags() {
        return flags;
    }
}
