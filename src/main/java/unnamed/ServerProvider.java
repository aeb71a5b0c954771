/*
 * A Dagger factory that asks the held module's getDeviceInfo for a NetworkSession on each get
 * call, and throws rather than hand back null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerProvider implements Factory<NetworkSession> {
   public final ProvidesModule locator;

   public ServerProvider(ProvidesModule locator) {
      this.locator = locator;
   }

   @Override
   public NetworkSession get() {
      NetworkSession session = locator.getDeviceInfo();
      // The check carries the message that this provider must not return null.
      Preconditions.checkNotNull(session, "Cannot return null from a non-@Nullable @Provides method");
      return session;
   }

   public static Factory<NetworkSession> create(ProvidesModule locator) {
      return new ServerProvider(locator);
   }
}
