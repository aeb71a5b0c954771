/*
 * Declares order lookups that return ServerOrder results: counts, finds by string key, a
 * many-filter range query, clearing, verification and existence checks.
 */
package unnamed;

public interface OrderQuery {

    int size3();

    int countInRange(long orderNum, long goodsCount, int serverPlatformType);

    ServerOrder findOne(String username);

    void clear2();

    boolean verify(int serverPlatformType, String tableId);

    boolean exists(String dayEnd);

    ServerOrder[] queryRange(long start, long end, int serverPlatformType, int sceneType, int tableId, String dayStart, String remark, boolean includeAll, int payState, int index);

    ServerOrder[] findAll(String tableId);

    ServerOrder findFirst(String dayStart);
}
