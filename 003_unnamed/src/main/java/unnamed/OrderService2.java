package unnamed;

/**
 * Operations on orders, records, byte files, tasks, configuration and duty permissions, gathered
 * behind one interface.
 */
public interface OrderService2 {
    
    ListItem[] listItems(long id, StringBuilder out);
    
    byte[] readBytes(String path);
    
    int queryCount(long id);

    boolean writeBytes(String path, byte[] data, int offset, int length);
    
    Request2 buildRequest(JsonObject2 json);
    
    int insertRecord(long id, String name, Entity entity);

    int verifyCredential(String account, String credential);

    int saveRecord(Entity entity, boolean flag);

    String getNameById(long id);

    
    boolean isReady();
    
    String formatLine(ServerOrder order, int index, PayCalculator calculator, StringBuilder out);

    OrderOptions createWriter(ServerOrder order, int index, boolean flag, String first, String second, byte mode);

    
    ApiResult3 createTaskWithKey(String name, String key, long id, int type);

    ApiResult3 createTask(String name, long id, String first, String second, int type, boolean flag, int count);
    
    EventConfig findRange(long id, long start, long end);

    CallNumberResult sendRequest(Duty duty, String text);

    Config getConfig();

    boolean hasPermission(Duty duty, String permission);
    
    State getState();
}
