/*
 * Keeps one static SourceHolder built with a SerialPortFinder; post installs the given
 * SerialManager as that holder's factory.
 */
package unnamed;

public class EventBusHolder {
    public static final SourceHolder bus = new SourceHolder(new SerialPortFinder());

    public static SourceHolder getBus() {
        return bus;
    }

    public static void post(SerialManager object) {
        bus.setFactory(object);
    }
}
