package unnamed;

/**
 * Marks an ordered dish record kept in binary form.
 */
public interface BinaryStorable {
}
