package unnamed;

/**
 * Picks the port a device is on: a first check on the port name, then a check that talks to the
 * opened device.
 */
public interface NameMatcher {
    /** Whether a port of this name is worth opening. */
    boolean matches(String portName);

    /** Whether the opened device on the port answers as the expected device. */
    boolean matchesWith(ArchiveReader device, String portName);

    /** The device looked for, for the log. */
    String describe();
}
