package unnamed;

/**
 * Immutable pair of strings, set once by the constructor and read back through the two getters.
 */
public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
