/*
 * Contract for argument nodes whose values and child arguments are read and written by integer
 * position.
 */
package unnamed;

public interface Argument {

    Object get(int position);

    String getName();

    void setChild(int position, Argument arg);
    void setValue(int position, Object value);

    void setName(String name);
    void setLabel(String label);
}
