/*
 * Callback pair notified when a BaseMetric is added or removed.
 */
package loader;

public interface ItemListener {

    void onAdded(BaseMetric metric);

    void onRemoved(BaseMetric metric);
}
