/*
 * Sends amounts to a customer display over a serial port. add hands each total to the executor,
 * whose task runs showTotal. showTotal opens the port if needed, sends one escape command, then a
 * second command carrying the amount as text. ensureOpen reopens the port whenever it is missing
 * or not done. checkWrite closes the port on any failed write, so the next call opens it again.
 * showTotal and reset are synchronized because both refill the one shared buffer before writing
 * it.
 */
package unnamed;

public class CustomerDisplay implements DoubleAccumulator {

    public boolean disabled = false;
    public ArchiveReader serialPort;
    public String portName;
    public int baudRate;
    public final ThreadPool executor = new ThreadPool(1, 1000 * 60 * 60);
    /**
     * Scratch buffer reused by every command; each command starts with reset() so stale bytes from
     * the previous command are not resent.
     */
    public final ByteBuffer2 buffer = new ByteBuffer2(32, false);

    public CustomerDisplay(int baudRate, String portName) {
        this.baudRate = baudRate;
        this.portName = portName;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public synchronized void showTotal(final double totalMoney) {
        AppLog.debugFormat("CustomerDisplay", "doShowTotoalMoney totalMoney = %f", totalMoney);
        if (!ensureOpen())
            return;

        try {
            buffer.reset();
            buffer.write(27);
            buffer.write('s');
            buffer.write('2');
            // The first command goes out on its own, followed by a sleepQuietly(50) pause, before
            // the buffer is refilled with the amount command.
            checkWrite();
            IoUtils.sleepQuietly(50);
            buffer.reset();
            buffer.write('\033'); // ESC
            buffer.write('Q');
            buffer.write('A');
            // The formatted amount is written one character per buffer write, after ESC Q A and
            // before a closing carriage return.
            final String strMoney = NumericUtils.formatTwoDecimalsNoNegZero(totalMoney);
            AppLog.debugFormat("CustomerDisplay", "sendMoneyToDisplay %s",
                    totalMoney);
            for (int i = 0, size = strMoney.length(); i < size; i++) {
                buffer.write(strMoney.charAt(i));
            }
            buffer.write('\r');
            checkWrite();
            IoUtils.sleepQuietly(50);
            // The buffer is not reset between these two writes, so the same amount command is
            // written a second time.
            checkWrite();
            IoUtils.sleepQuietly(50);
        } catch (Throwable ex) {
            AppLog.error("CustomerDisplay", ex);
        }
    }

    public final void checkWrite() {
        try {
            // Only the first getLimit() bytes of the buffer are sent; a false result or an
            // exception closes the port, so the next ensureOpen reopens it.
            if (!serialPort.write(buffer.getBytes(), buffer.getLimit())) {
                closePort();
            }
        } catch (Throwable ex) {
            AppLog.error("CustomerDisplay", ex);
            closePort();
        }
    }

    @Override
    public synchronized void reset() {
        if (!ensureOpen())
            return;
        try {
            buffer.reset();
            // ESC @ is the whole command; any failure in reset is swallowed without logging.
            buffer.write(27); //初始化
            buffer.write('@');
            checkWrite();
        } catch (Throwable ex) {

        }
    }


    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public final boolean ensureOpen() {
        // A disabled display returns false at once and leaves any already-open port as it is.
        if (disabled)
            return false;
        if (serialPort == null || !serialPort.isDone()) {
            closePort();
            this.serialPort = openPort();
        }
        // openPort can return null when no port is found, so the result is checked again after
        // reopening.
        return serialPort != null && serialPort.isDone();
    }

    public ArchiveReader openPort() {
        final ArchiveReader serialPort = new SerialPortFinder().openPort(portName);
        if (serialPort != null) {
            // Applies the current baudRate at open time; a later setBaudRate takes effect only
            // after the port is closed and reopened.
            serialPort.configure(this.baudRate, 8, 1, 0, 0);
        }
        return serialPort;
    }

    @Override
    public void add(final double amount) {
        // Clears the queue first, so totals that have not started yet give way to the newest
        // amount.
        executor.clearQueue();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                showTotal(amount);
            }
        });
    }

    public void closePort() {
        try {
            if (serialPort != null) {
                serialPort.close();
                // The field is cleared only when close() returns normally; if close throws, the
                // old reference stays and ensureOpen retries on the next call.
                serialPort = null;
            }
        } catch (Throwable ex) {
            AppLog.error("CustomerDisplay", ex);
        }
    }

    public void shutdown() {
        executor.setShutdown(true);
        executor.clearQueue();
        executor.stopWorkers();
    }
}
