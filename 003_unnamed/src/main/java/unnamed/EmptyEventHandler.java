package unnamed;

/**
 * Final class with no members, so all of its behavior comes from EventHandler's default methods.
 */
public final class EmptyEventHandler implements EventHandler {}
