/*
 * A box container fixed to the default sync frame type.
 */
package unnamed;

public class DefaultSyncStore extends BoxContainer {
   public DefaultSyncStore() {
      super(FrameType.DEFAULT_SYNC);
   }
}
