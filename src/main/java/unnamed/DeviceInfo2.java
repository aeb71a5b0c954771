package unnamed;

/**
 * Only signatures are fixed here. Units, ranges and the meaning of int results belong to
 * implementations.
 */
public interface DeviceInfo2 {
    int setTimeouts(int frameWaitTime, int waitTime, int firstTimeout, int secondTimeout, int retryTimeout, int reTeTimeout, int chunkSize);
    int parse(MessageData ad);
    void startDownload(byte[] data);
    int[] getTimeouts();
    String[] getApInfo();
    String[] setApInfo(int modeCode, int channelCode);
    ClientSession2[] getItems();
    int stopDownload();
    int openPort();
    int closePort();
    int stopStation();
    int startStation();
    /** The name of the serial port the base station is on, null before it was found. */
    String getDeviceName();
}
