package unnamed;

/**
 * Exposes five shared dependencies through a single interface.
 */
public interface ServiceComponent {
    ItemStore getSession();

    PayMethodHandler getRepository();

    RecordStore6 getClock();

    RemoteCommandHandler getNavigator();

    NetworkSession getPreferences();
}
