package unnamed;

/**
 * An entry that carries a count (an addon's chosen number).
 */
public interface Countable {
    int getNum();
}
