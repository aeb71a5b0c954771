/*
 * Callbacks for reporting busy state, per-index enablement, count, level, mode and title.
 */
package unnamed;

public interface StateListener {
    boolean isBusy();

    boolean isEnabledAt(int i);

    void setCount(int i);

    void setLevel(int i);

    void setMode(int i);

    void setTitle(String str);
}
