package unnamed;

public class FlagRecord2 extends ChunkedMessage {
    public boolean enabled;

    public FlagRecord2(boolean enabled) {
        super(ProtocolCode.CODE_132);
        this.enabled = enabled;
        data = new byte[2];
        if(this.enabled){
            data[0]=1;
        }
    }

    public byte[] data;

    @Override
    public byte[] buildBody() {
        return data;
    }

}
