package unnamed;

public class ReportHub {
   /**
    * Reports are dropped silently while no handler is set.
    */
   public static EventLogger handler = null;

   public static void report(String module, String script, String kind, JsonObject2 data) {
      // Read once into a local, so the null check and the call use the same handler even if
      // setHandler runs in between.
      EventLogger current = handler;
      if (current != null) {
         current.recordEntry(module, script, kind, data);
      }

   }

   public static void reportWithTime(String module, String script, String kind, JsonObject2 data, long elapsed) {
      EventLogger current = handler;
      if (current != null) {
         current.recordEntryWithDuration(module, script, kind, data, elapsed);
      }

   }

   public static void setHandler(EventLogger handler) {
      ReportHub.handler = handler;
   }

   public static void reportValues(String kind, int v0, int v1, int v2, int v3) {
      EventLogger current = handler;
      if (current != null) {
         current.recordCounts(kind, v0, v1, v2, v3);
      }

   }

   public static void reportError(String module, String script, Throwable error) {
      EventLogger current = handler;
      if (current != null) {
         current.recordError(module, script, error, "");
      }

   }
}
