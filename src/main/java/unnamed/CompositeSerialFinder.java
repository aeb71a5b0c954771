package unnamed;

/**
 * Looks for the AP's serial link through several finders in the given order (USB, serial ports,
 * TCP) and hands on the first link that one of them opens.
 */
public class CompositeSerialFinder implements SerialManager {
    public final SerialManager[] finders;

    public CompositeSerialFinder(SerialManager... finders) {
        this.finders = finders;
    }

    @Override
    public ArchiveReader create(NameMatcher matcher) {
        for (SerialManager finder : finders) {
            if (finder == null) {
                continue;
            }
            try {
                ArchiveReader device = finder.create(matcher);
                if (device != null) {
                    return device;
                }
            } catch (Throwable e) {
                AppLog.error("CompositeSerialFinder", e);
            }
        }
        return null;
    }
}
