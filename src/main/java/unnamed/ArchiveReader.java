package unnamed;

/**
 * An opened communication device (serial port, USB serial or HID adapter, TCP serial server) that
 * the scale, card reader, customer display and AP drivers talk to.
 */
public interface ArchiveReader {

    /** Line settings: baud rate, data bits, stop bits, parity and flow control. */
    void configure(int baudRate, int dataBits, int stopBits, int parity, int flowControl);

    /** Drops what is pending on the line. */
    void reset();

    void setFlag(boolean flag);

    /** Reads what is available into data; the number of bytes read, or a negative value on error. */
    int read(byte[] data);

    /** Writes the first length bytes of data; false when they could not all be written. */
    boolean write(byte[] data, int length);

    /** Sends a command and collects the reply. */
    ByteBuffer2 sendAndReceive(byte[] data);

    void close();

    /** Whether the device is open. */
    boolean isDone();

    /** The port the device is on. */
    String getName();

    /**
     * Forwards every call to another device; subclasses override the calls they watch.
     */
    class DelegatingReader implements ArchiveReader {
        public ArchiveReader delegate;

        public void setDelegate(ArchiveReader delegate) {
            this.delegate = delegate;
        }

        public ArchiveReader getDelegate() {
            return delegate;
        }

        @Override
        public void configure(int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
            delegate.configure(baudRate, dataBits, stopBits, parity, flowControl);
        }

        @Override
        public void reset() {
            delegate.reset();
        }

        @Override
        public void setFlag(boolean flag) {
            delegate.setFlag(flag);
        }

        @Override
        public int read(byte[] data) {
            return delegate.read(data);
        }

        @Override
        public boolean write(byte[] data, int length) {
            return delegate.write(data, length);
        }

        @Override
        public ByteBuffer2 sendAndReceive(byte[] data) {
            return delegate.sendAndReceive(data);
        }

        @Override
        public void close() {
            delegate.close();
        }

        @Override
        public boolean isDone() {
            return delegate.isDone();
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public String toString() {
            return String.valueOf(delegate);
        }
    }
}
