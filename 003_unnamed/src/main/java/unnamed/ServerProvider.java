package unnamed;

public final class ServerProvider implements zy2<NetworkSession> {
   public final ProvidesModule locator;

   public ServerProvider(ProvidesModule locator) {
      this.locator = locator;
   }

   @Override
   public NetworkSession get() {
      NetworkSession session = locator.getDeviceInfo();
      // The check carries the message that this provider must not return null.
      bz2.a(session, "Cannot return null from a non-@Nullable @Provides method");
      return session;
   }

   public static zy2<NetworkSession> create(ProvidesModule locator) {
      return new ServerProvider(locator);
   }
}
