package unnamed;

/**
 * Marks the server order module.
 */
public interface OrderModuleApi {
}
