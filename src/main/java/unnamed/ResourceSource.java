/*
 * Generic source of items of type T, exposing a file, current item, window and child lists,
 * process and header maps, per-item processing and state checks.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ResourceSource<T> {
    File getFile();

    T getCurrentView();

    List<T> getWindows();

    List<T> listChildren( T item);

    Map<String, Integer> getProcessMap();

    void process(T item, PropertySetter setter, BitFlags2 flags);

    boolean isReady();

    Map<String, String> getHeaders();

    boolean restart();

    boolean getRootView();

    boolean getTopView();
}
