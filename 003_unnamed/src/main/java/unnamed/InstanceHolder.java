package unnamed;

public final class InstanceHolder {
    private static InstanceHolder primary;
    private static InstanceHolder secondary;

    static {
        // Both instances are created once, when the class is initialized.
        primary = new InstanceHolder();
        secondary = new InstanceHolder();
    }
}
