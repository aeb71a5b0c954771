package unnamed;

/**
 * An electronic scale driver: its name and type, whether it matches a device name, and the weight it reads.
 */
public interface ElectronicScale {
    void close();

    String describe();

    String getName();

    int getType();

    boolean matches(String name);

    boolean readWeight(StringBuilder out);
}
