/*
 * Status message whose 10-byte body holds five shorts: primary, secondary, secondary again if
 * positive, primary again if positive, then a state code. Example: primary 3 and secondary 0 give
 * 3, 0, 0, 3, 1.
 */
package unnamed;

/**
 * 通知状态报文。
 */
public class StatusPacket extends ChunkedMessage {

    public int primary;

    public int secondary;

    /**
     * 构造对象
     */
    public StatusPacket(int primary, int secondary) {
        super(ProtocolCode.STATUS);
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * 末尾的状态值：仅 secondary 大于 0 为 2，仅 primary 大于 0 为 1，两者都大于 0 为 0，其余为 3。
     */
    @Override
    public byte[] buildBody() {
        byte[] bytes = new byte[10];
        ByteConverter.writeShort(primary, bytes, 0);
        ByteConverter.writeShort(secondary, bytes, 2);
        // The slots at offsets 4 and 6 stay zero unless their value is positive.
        if(secondary > 0)
            ByteConverter.writeShort(secondary, bytes, 4);
        if(primary > 0)
            ByteConverter.writeShort(primary, bytes, 6);
        int state = 0;
        if(secondary > 0 && primary == 0){
            state = 2;
        } else if(secondary == 0 && primary > 0){
            state = 1;
        } else if(secondary > 0 && primary > 0){
            // 两者都有值时保持 0
        } else {
            state = 3;
        }

        ByteConverter.writeShort(state, bytes, 8);
        return bytes;
    }

}
