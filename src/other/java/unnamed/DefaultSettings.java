/*
 * BoxContainer subclass built either with FrameType.DEFAULT or with a caller-supplied PacketFrame
 * storage tag.
 */
package unnamed;

public class DefaultSettings extends BoxContainer {
    static {
        AbstractLogFacade.getLogger(DefaultSettings.class);
    }

    public DefaultSettings() {
        super(FrameType.DEFAULT);
    }

    public DefaultSettings(PacketFrame storageTag) {
        super(storageTag);
    }

}
