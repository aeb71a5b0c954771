/*
 * Declares only abstract methods, with no shared state or default behaviour, so each
 * implementation decides how every call works. Several methods report their outcome through an int
 * or boolean return. query and uploadRedUrl also take a StringBuilder argument alongside their
 * return value. The declaration sets no required order among the calls, so any ordering rule lives
 * in implementations.
 */
package unnamed;

/**
 * Operations on orders, records, byte files, tasks, configuration and duty permissions, gathered
 * behind one interface.
 */
public interface OrderService2 {
    
    H5Message[] query(long id, StringBuilder out);
    
    byte[] load(String path);
    
    int getBindState(long id);

    boolean save(String path, byte[] data, int offset, int length);
    
    Request2 buildRequest(JsonObject2 json);
    
    int bind(long id, String name, Entity entity);

    int checkCrm(String account, String credential);

    int resolveEntity(Entity entity, boolean flag);

    String getBindInfo(long id);

    
    boolean isEnabled();
    
    String uploadRedUrl(ServerOrder order, int index, PayCalculator calculator, StringBuilder out);

    OrderOptions uploadPayInfo(ServerOrder order, int index, boolean flag, String first, String second, byte mode);

    
    ApiResult3 createCloudRecord(String name, String key, long id, int type);

    ApiResult3 createCloudEntry(String name, long id, String first, String second, int type, boolean flag, int count);
    
    EventConfig fetchEvents(long id, long start, long end);

    CallNumberResult queryCallNumber(Duty duty, String text);

    Config getConfig();

    boolean uploadStartDuty(Duty duty, String permission);
    
    State getState();
}
