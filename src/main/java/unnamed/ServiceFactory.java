/*
 * Each call to create returns a new ServiceContainer.
 */
package unnamed;

public class ServiceFactory {
    public static ElementFactory create() {
        return new ServiceContainer();
    }
}
