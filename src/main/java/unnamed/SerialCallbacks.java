package unnamed;

/**
 * Line-state callbacks of a USB serial port (UsbSerialPort's status poll thread reports through
 * them): CTS and DSR/ring changes with their new state, and the break, carrier, DSR and error
 * events of the port's communication status.
 */
public interface SerialCallbacks {
    interface CtsListener {
        void onCtsChanged(boolean state);
    }

    interface RingListener {
        void onRingChanged(boolean state);
    }

    interface DsrListener {
        void onDsr();
    }

    interface CarrierListener {
        void onCarrier();
    }

    interface ErrorListener {
        void onError();
    }

    interface BreakListener {
        void onBreak();
    }
}
