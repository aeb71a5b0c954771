package unnamed;

/**
 * A record that describes itself as one line of text, as the kitchen display files are written.
 * A record with no content of its own (a bare query such as the sold-out query) describes as an
 * empty line, which the file writer leaves out, so only the request's header is written.
 */
public interface Describable {

    default String describe() {
        return "";
    }
}
