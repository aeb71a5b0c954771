package unnamed;

/**
 * Only signatures are fixed here. Units, ranges and the meaning of int results belong to
 * implementations.
 */
public interface DeviceInfo2 {
    int configure(int x, int y, int range, int duration, int radius, int abpol, int maxOutput);
    int parse(MessageData ad);
    void setKey(byte[] sgnKeys);
    int[] getSizes();
    String[] getNames();
    String[] getRange(int start, int end);
    ClientSession2[] getItems();
    int getWidth();
    int getHeight();
    int getDepth();
    int getFlags();
    int getStatus();
    /** The name of the serial port the base station is on, null before it was found. */
    String getDeviceName();
}
