/*
 * Sends a user audit record as JSON to a text-audit endpoint, waits up to the given timeout, and
 * parses the reply into a TextAuditConfig.
 */
package unnamed;

public class AuditClient extends HttpAdaptClientWrapper implements Resolver2 {

   public AuditClient(PxHttpClient execute) {
      super(execute);
   }

   @Override
   public TextAuditConfig create(UserAuditRecord input, Integer timeout) {
      JsonObject2 paramInput = new JsonObject2();
      input.write(paramInput);
      JsonObject2 ret = super.send("/hq-bridging/audit/text/zip", paramInput, timeout.intValue());
      AppLog.debugFormat("HttpPorscheClientImpl", "audit Ret = %s", ret);
      // A reply without verifyFlag counts as a failed call and throws.
      if (ret.getValue("verifyFlag") == null) {
         throw new RuntimeException("调用云端送审出现异常");
      }
      return TextAuditConfig.DEFAULT.readObject(ret);
   }

}
