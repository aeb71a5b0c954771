/*
 * Setters for the enabled, selected and checked states; none of the methods use the type
 * parameters V and D.
 */
package unnamed;

public interface Stateful<V extends DataView<D>, D> {
    public void setEnabled(boolean enable);

    public void setSelected(boolean select);

    public void setChecked(boolean state);
}
