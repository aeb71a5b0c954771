/*
 * Decodes a status block whose first four bytes hold two unsigned 16-bit codes: the type from
 * bytes 0–1 and the flag from bytes 2–3. Predicates test each code against fixed values, and the
 * data must hold at least four bytes or the constructor throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class DeviceStatusPacket extends BaseNode {
    
    public int typeCode;
    public int flagCode;

    static {
        AbstractLogFacade.getLogger(DeviceStatusPacket.class);
    }
    
    public DeviceStatusPacket(ByteBlock source) {
        super(source);
        byte[] bytes = this.getSource().getData();
        this.typeCode = ByteConverter.bytesToUnsignedShort(bytes[0], bytes[1]);
        this.flagCode = ByteConverter.bytesToUnsignedShort(bytes[2], bytes[3]);
    }
    public boolean isTypeOne() {
        return this.typeCode == 0x0500;
    }
    public boolean isTypeTwo() {
        return this.typeCode == 0x0600;
    }
    public boolean hasFlagA() {
        // Flags are matched by equality, not by bit test, so a code with both bits set matches
        // neither check.
        return this.flagCode == 0x20;
    }
    public boolean hasFlagB() {
        return this.flagCode == 0x10;
    }
}
