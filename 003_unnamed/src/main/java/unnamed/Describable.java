package unnamed;

/**
 * A record that describes itself as one line of text, as the kitchen display files are written.
 */
public interface Describable {

    String describe();
}
