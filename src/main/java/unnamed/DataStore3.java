package unnamed;

import java.util.Map;

/**
 * Key-based access to amounts, counts, maps and byte values, plus logging hooks.
 */
public interface DataStore3 {
    double getAmount();
    
    double getAmountByKey(String key);
    
    int getCount(String key);
    
    long getTimestamp();
    
    Map<String, String> getMapByType(int type);
    
    Map<String, Object> getMap(String key);
    
    void setAmount(double amount);
    
    void log(String tag, String format, Object... args);
    
    void logError(String message, Throwable throwable);
    
    byte[] getBytes(String key);
    
    byte[] putBytes(String key, byte[] value);
}
