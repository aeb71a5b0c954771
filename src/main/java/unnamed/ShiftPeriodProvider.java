/*
 * Contract for a refreshable source that exposes its data model as an okio Sink.
 */
package unnamed;

import okio.Sink;

public interface ShiftPeriodProvider {
    void refresh();
    Sink getDataModel();
}
