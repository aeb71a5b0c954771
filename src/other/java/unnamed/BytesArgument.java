/*
 * Settings wrapper that exposes the raw byte data of its config source through getBytes.
 */
package unnamed;

public class BytesArgument extends BaseSettings {
    private static final AbstractLogFacade log = AbstractLogFacade.getLogger(BytesArgument.class);

    public BytesArgument(ConfigHolder config) {
        super(config);
    }

    public byte[] getBytes() {
        return getSource().getData();
    }
}
