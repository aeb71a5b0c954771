/*
 * In every call, the request code is the method number plus one: 12 with 11, 16 with 15, 26 with
 * 25, 50 with 49, 34 with 33 and 46 with 45. Array replies pass through decodeBuffer and are read
 * by the matching type's reader with the session's version.
 */
package unnamed;

/**
 * 通过客户端会话发出请求，实现 OrderDataSource 接口。
 * 每个请求都带服务号 144 与方法号。
 */
public class RemoteStationGateway extends AbstractServiceClient
        implements OrderDataSource {

    /**
     * 构造函数
     * @param aSession 客户端会话
     */
    public RemoteStationGateway(ClientSession aSession) {
        super(aSession);
    }

    @Override
    public int saveOrder(String aRecord, boolean aTableSpec, int aPadId, boolean aIsTakeout, boolean aNeedAmount, String aItemState) {
        // The three flags are sent differently: aTableSpec as the string "1" or "0", aIsTakeout as
        // the int 1 or 0, and aNeedAmount as the boolean itself.
        return session.requestErrorCode(12, 144, 11, aRecord, aTableSpec ? "1" : "0", aPadId, aIsTakeout ? 1 : 0, aNeedAmount, aItemState);
    }

    @Override
    public int getMode() {
        return session.requestErrorCode(16, 144, 15);
    }

    @Override
    public DishInfo2[] queryOrders(int aA, int aB) {
        String[] ss = session.requestArray(26, new Object[]{144, 25, aA, aB});
        return DishInfo2.PROTOTYPE.readArray(decodeBuffer(ss), session.getVersion());
    }

    @Override
    public SecondaryCategory[] getTables() {
        String[] ss = session.requestArray(50, new Object[]{144, 49});
        return SecondaryCategory.READER.readArray(decodeBuffer(ss), session.getVersion());
    }

    @Override
    public Dish[] queryDetails(int aA, int aB, int aC) {
        String[] ss = session.requestArray(34, new Object[]{144, 33, aA, aB, aC});
        return Dish.PROTOTYPE.readArray(decodeBuffer(ss), session.getVersion());
    }

    @Override
    public SoldOutFood[] getFoodItems() {
        String[] ss = session.requestArray(46, new Object[]{144, 45});
        return SoldOutFood.PROTOTYPE.readArray(decodeBuffer(ss), session.getVersion());
    }


}
