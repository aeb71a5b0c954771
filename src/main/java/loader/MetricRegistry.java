package loader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each metric that is let through for reporting to the listeners.
 */
public class MetricRegistry {
    public final CopyOnWriteArrayList<ItemListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ItemListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void record(BaseMetric metric) {
        for (ItemListener listener : listeners) {
            listener.onAdded(metric);
        }
    }
}
