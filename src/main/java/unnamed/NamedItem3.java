package unnamed;

public class NamedItem3 {
    public String getLabel() {
        // Throwing null raises a NullPointerException on every call.
        throw null;
    }
}
