package unnamed;

/**
 * The serial port that the local base station (the server's LocalWx) uses, asked of the server
 * after login (148/37), so that the till's own serial devices leave that port alone.
 */
public interface DataParam {
    /** The port's name, "" when the server has no base station on a serial port. */
    String getValue();
}
