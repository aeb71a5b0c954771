package unnamed;

/**
 * Declares no members of its own beyond those inherited from Module.
 */
public interface Selectable2 extends Module {
}
