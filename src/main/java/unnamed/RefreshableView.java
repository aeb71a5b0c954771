/*
 * A DataView2 that can also be told to show or hide a refreshing state.
 */
package unnamed;

public interface RefreshableView<V extends DataView<D>, D> extends DataView2<V, D> {
    void setRefreshing(boolean z);
}
