/*
 * Implements DataSource2 by turning each call into a session request whose arguments start with
 * 163 and a sub-call number, usually one less than the request id. Beans go out as Base64 strings
 * for the session's version. Replies come back as string arrays, decoded with the same version
 * into result objects, arrays or error codes. callWithBean and callWithStrings share this pattern
 * for calls that return CallNumberResult.
 */
package unnamed;

public class RemoteServiceProxy extends AbstractServiceClient implements DataSource2 {
   public RemoteServiceProxy(ClientSession session) {
      super(session);
   }

   /**
    * Parses the leading integer of the first reply string; an empty reply gives 0.
    */
   @Override
   public int countByQuery(PageListArg arg) {
      String[] result = this.session.requestArray(
         32, new Object[]{163, 31, arg.toBase64(this.session.getVersion())}
      );
      return result.length > 0 ? NumericUtils.parseLeadingInt(result[0]) : 0;
   }

   @Override
   public CallNumberResult lookupCallNumber(String name) {
      return this.callWithStrings(27, name, "");
   }

   @Override
   public int countByFilter(TimeRange2 filter) {
      String[] result = this.session.requestArray(
         10, new Object[]{163, 9, filter.toBase64(this.session.getVersion())}
      );
      return result != null && result.length > 0 ? NumericUtils.parseLeadingInt(result[0]) : 0;
   }

   @Override
   public CallNumberResult bindCallNumber(String name, String type) {
      return this.callWithStrings(29, name, type);
   }

   @Override
   public CallNumberResult removeCallNumber(String code) {
      return this.callWithStrings(11, code, "");
   }

   /**
    * Uses request id 34 with sub-call 32, not the one-apart pair most calls use. The reply is
    * turned into a buffer by decodeBuffer and read as an array at the session version.
    */
   @Override
   public OutOrderInfo[] listOrdersByQuery(PageListArg arg) {
      String[] result = this.session.requestArray(
         34, new Object[]{163, 32, arg.toBase64(this.session.getVersion())}
      );
      return OutOrderInfo.PROTOTYPE.readArray(this.decodeBuffer(result), this.session.getVersion());
   }

   @Override
   public OutOrderInfo[] listOrders(OrderInfo4 filter) {
      String[] result = this.session.requestArray(
         36, new Object[]{163, 35, filter.toBase64(this.session.getVersion())}
      );
      return OutOrderInfo.PROTOTYPE.readArray(this.decodeBuffer(result), this.session.getVersion());
   }

   /**
    * The call id is the index plus 1. For example, cancelOrder uses index 17 and call 18. A
    * null or empty reply returns null.
    */
   public final CallNumberResult callWithBean(int index, Saveable2<?> bean) {
      String[] result = this.session
         .requestArray(index + 1, new Object[]{163, index, bean.toBase64(this.session.getVersion())});
      return result != null && result.length > 0 ? CallNumberResult.INSTANCE.readBase64(result[0], this.session.getVersion()) : null;
   }

   /**
    * Same call id rule as callWithBean, with two strings sent as is. lookupCallNumber and removeCallNumber
    * pass "" as the second string.
    */
   public final CallNumberResult callWithStrings(int index, String first, String second) {
      String[] result = this.session.requestArray(index + 1, new Object[]{163, index, first, second});
      return result != null && result.length > 0 ? CallNumberResult.INSTANCE.readBase64(result[0], this.session.getVersion()) : null;
   }

   @Override
   public CallNumberResult updateCallNumber(String first, String second) {
      return this.callWithStrings(13, first, second);
   }

   /**
    * Uses the same request shape as callWithBean with index 15, but reads the reply as a
    * SendMoneyResult. A null or empty reply returns null.
    */
   @Override
   public SendMoneyResult sendMoney(OrderInfo2 info) {
      String[] result = this.session
         .requestArray(16, new Object[]{163, 15, info.toBase64(this.session.getVersion())});
      return result != null && result.length > 0 ? SendMoneyResult.EMPTY.readBase64(result[0], this.session.getVersion()) : null;
   }

   @Override
   public CallNumberResult cancelOrder(OrderCancelInfo info) {
      return this.callWithBean(17, info);
   }

   @Override
   public SignConfig[] listMenus() {
      String[] result = this.session.requestArray(20, new Object[]{163, 19});
      return SignConfig.DEFAULT.readArray(this.decodeBuffer(result), this.session.getVersion());
   }

   @Override
   public AutoOrderConfig getOrderInfo() {
      String[] result = this.session.requestArray(22, new Object[]{163, 21});
      return result != null && result.length > 0 ? AutoOrderConfig.DEFAULT.readBase64(result[0], this.session.getVersion()) : null;
   }

   /**
    * Returns the error code the session reports for request 24, sub-call 23, rather than a decoded
    * object.
    */
   @Override
   public int countByOrder(AutoOrderConfig info) {
      return this.session.requestErrorCode(24, 163, 23, info.toBase64(this.session.getVersion()));
   }

   /**
    * Decodes the reply array to raw bytes and wraps them in a ByteBuffer2 for reading. A null
    * decode returns null.
    */
   @Override
   public ResultResponse getPayItem(int id) {
      Object[] args = new Object[]{163, 247, id};
      byte[] data = this.decodeBytes(this.session.requestArray(248, args));
      return data != null ? ResultResponse.INSTANCE.readObject(new ByteBuffer2(data), this.session.getVersion()) : null;
   }

   /**
    * Sends the string, edit flag and editor name unchanged after sub-call 251, and decodes the
    * first reply string as a DishOrderResponse.
    */
   @Override
   public DishOrderResponse placeDishOrder(String arg, int isEdit, String editorName) {
      String[] result = this.session
         .requestArray(252, new Object[]{163, 251, arg, isEdit, editorName});
      return result != null && result.length > 0 ? DishOrderResponse.DEFAULT.readBase64(result[0], this.session.getVersion()) : null;
   }

   /**
    * Works like placeDishOrder with an added status argument, using request 254 and sub-call 253.
    */
   @Override
   public CallNumberResult callNumber(String arg, int isEdit, int status, String editorName) {
      String[] result = this.session
         .requestArray(254, new Object[]{163, 253, arg, isEdit, status, editorName});
      return result != null && result.length > 0 ? CallNumberResult.INSTANCE.readBase64(result[0], this.session.getVersion()) : null;
   }

   @Override
   public ApiResponse2 getSettleItem(int id) {
      String[] result = this.session.requestArray(258, new Object[]{163, 257, id});
      return result != null && result.length > 0 ? ApiResponse2.prototype.readBase64(result[0], this.session.getVersion()) : null;
   }

   /**
    * Sends the order id as is and returns the session's error code for request 106.
    */
   @Override
   public int printOutOrderAgain(String orderId) {
      return this.session.requestErrorCode(106, 163, 105, orderId);
   }
}
