/*
 * Routes incoming events to callbacks registered per integer message id, with a CmPosConnector
 * built from the given config as its transport. start hands this object to the connector as the
 * listener under the given name, and the connector then delivers events to onEventJson. stop and
 * connect forward to the connector, and getChannel and getConfig read through it.
 */
package unnamed;

import java.util.HashMap;

public class EventProcessor2 extends CmEventListenerImpl {
   public final String name;
   public final CmPosConnector transport;
   /**
    * Every access synchronizes on the map itself; the initial capacity of 64 only sizes the table.
    */
   public final HashMap<Integer, ResultCallback4> handlers = new HashMap<>(64);

   public EventProcessor2(String context, HotelInfo2 config) {
      this.name = context;
      this.transport = new CmPosConnector(config);
   }

   /**
    * A null callback is ignored; registering again for the same id replaces the earlier callback.
    */
   public void registerHandler(int msgId, ResultCallback4 h) {
      if(h != null) {
         synchronized(this.handlers) {
            this.handlers.put(Integer.valueOf(msgId), h);
         }
      }

   }

   public void start() {
      this.transport.startListener(this.name, this);
   }

   public void stop() {
      this.transport.stop();
   }

   public void connect() {
      this.transport.reportStatus();
   }

   public void onEventJson(int event, JsonObject2 json) {
      ResultCallback4 h;
      // Only the lookup holds the lock; the callback runs after it is released, so a slow callback
      // does not block registrations. Events with no callback are only logged.
      synchronized(this.handlers) {
         h = (ResultCallback4)this.handlers.get(Integer.valueOf(event));
      }

      if(h != null) {
         h.onResult(event, json);
      } else {
         AppLog.warnFormat("CmProcess", "event no process type=%d", new Object[]{Integer.valueOf(event)});
      }

   }

   public CmClient getChannel(String tableId) {
      return this.transport.login(tableId);
   }

   public HotelInfo2 getConfig() {
      return this.transport.getConfig();
   }
}
