package loader;

import java.util.List;

/**
 * Keeps log entries, each a piece of text, in the order they come, until they are cleared.
 */
public interface LogStore {
    void append(String entry);

    List<String> readAll();

    void clear();
}
