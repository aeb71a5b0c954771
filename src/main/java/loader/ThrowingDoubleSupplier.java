package loader;

import java.io.IOException;

/**
 * Supplies a double from a read that may fail with IOException.
 */
public interface ThrowingDoubleSupplier {
    double read() throws IOException;
}
