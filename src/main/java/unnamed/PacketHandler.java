/*
 * Takes each incoming packet, finds the router's node for its source, and either refreshes that
 * node's link, time and error count or passes source and sender to the router.
 */
package unnamed;

public class PacketHandler implements ResponseCallback3 {

   public PacketHandler() {
   }

   @Override
   public void onMessage(MessageData packet, final MessageRouter router) {
      int src = packet.getSrcUnsigned();
      int from = packet.getFromUnsigned();
      ClientSession2 session = router.findNode(src);
      // refresh a known node, otherwise register it
      if (session != null) {
         session.setRe(from);
         session.setLastTime(Clock.now());
         session.setErrCount(0);
      } else {
         router.findNodeAt(src, from);
      }
   }
}
