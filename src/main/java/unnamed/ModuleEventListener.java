package unnamed;

/**
 * Marks a module that listens to module events.
 */
public interface ModuleEventListener {
}
