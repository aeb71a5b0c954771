/*
 * Exposes five dependencies, each through a no-argument getter.
 */
package unnamed;

public interface ServiceComponent {
    ItemStore getItemStore();

    PayMethodHandler getPayMethodHandler();

    RecordStore6 getButtonBindingProvider();

    RemoteCommandHandler getField();

    NetworkSession getSubscriber();
}
