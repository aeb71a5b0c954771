package loader;

/**
 * A unit of work with no argument and no result, run by a scheduler worker or on cancel.
 */
public interface Task {
    void run();
}
