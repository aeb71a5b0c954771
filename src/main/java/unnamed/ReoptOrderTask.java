/*
 * A tracking event that adds an isReoptOrder flag to every parameter set it sends, and send with
 * no arguments sends an otherwise empty set. The flag is a static field shared by all instances,
 * and updateReoptOrder sets it from the current order.
 */
package unnamed;

public class ReoptOrderTask  extends TrackingEvent {

  public ReoptOrderTask(String category, String action, String label) {
    super(category, action, label);
  }

  @Override
  public TrackingEvent send() {
    JsonObject2 param = new JsonObject2();
    sendWithParams(param);
    return this;
  }

  @Override
  public synchronized TrackingEvent sendWithParams(JsonObject2 params) {
    params.putBoolean("isReoptOrder", reoptOrder2);
    super.sendWithParams(params);
    return this;
  }
  public static boolean reoptOrder2;

  public static void updateReoptOrder(TableOrderInfo orderInfo){
    if ( orderInfo != null && orderInfo.getName() != null ){
      // True only when the name contains 反结, the area id equals 反结, and the state is 2; a null
      // order or null name sets it to false.
      reoptOrder2 =  orderInfo.getName().contains("反结") && orderInfo.getAreaId().equals("反结") && orderInfo.getState() == 2 ;
    }else {reoptOrder2 = false; }
  }
}
