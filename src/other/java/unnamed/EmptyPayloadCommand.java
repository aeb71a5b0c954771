package unnamed;

/**
 * Serializes as a record with an empty body. The static block only fetches a logger.
 */
public class EmptyPayloadCommand extends EscherRecord {
    public byte[] bytes;

    @Override
    public byte[] serialize() {
        this.bytes = new byte[0];
        return encode(this.bytes);
    }

    public EmptyPayloadCommand() {
        super(FrameType.DEFAULT);
    }

    public EmptyPayloadCommand(PacketFrame frame) {
        super(frame);
    }

    static {
        AbstractLogFacade.getLogger(EmptyPayloadCommand.class);
    }
}
