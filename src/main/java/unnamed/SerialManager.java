package unnamed;

/**
 * Finds and opens the serial port of a device: the matcher tells the device's port apart by name
 * or by a probe. Null when none answers.
 */
public interface SerialManager {
    ArchiveReader create(NameMatcher matcher);
}
