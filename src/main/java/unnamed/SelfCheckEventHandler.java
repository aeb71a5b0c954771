/*
 * Handles a self-check event by parsing its JSON into a VipOptionArg and logging it; a null parse
 * result is ignored.
 */
package unnamed;

/**
 * 自检事件回调，读取事件并记录日志
 */
public class SelfCheckEventHandler implements ResultCallback4 {
  @Override
  public void onResult(int entry, JsonObject2 object) {
    VipOptionArg eventData = VipOptionArg.instance.readObject(object);
    if (eventData != null) {
      onSelfCheck(eventData);
    }
  }

  public void onSelfCheck(VipOptionArg eventData) {
    AppLog.debugFormat("SelfCheckProcess", "doSelfCheck event=%s", eventData);
  }
}
