package unnamed;

/**
 * Standard definitions for communicating with a serial device.
 */
public interface SerialTransport {
    /**
     * A notice of resetting the device transport connection
     */
    void reset();

    /**
     * Gets an identification for this transport
     */
    String getDescription();

    /**
     * Send a control command from the codec to the device instance directly.
     */
    public void sendControl(int requestCode, int cmd, byte[] buff);
}
