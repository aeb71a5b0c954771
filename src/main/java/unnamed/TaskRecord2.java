/*
 * Describes a record with a status, start and end times, a settable key, and an active flag,
 * together with its configuration, row and column arrays, and setters for its owner and rule.
 */
package unnamed;

public interface TaskRecord2
{
    int getStatus();
    
    long getStartTime();
    
    ValueRecord getConfig();
    
    String getName();
    
    void setStatus(final int p0);
    
    void setStartTime(final long p0);
    
    void setOwner(final NumberedNamedItem p0);
    
    void setRule(final DiscountRule p0);
    
    boolean isActive();
    
    ReaderDevice[] getRows();
    
    FoodItem4[] getColumns();
    
    int getType();
    
    long getEndTime();
    
    String getDescription();
    
    void setEndTime(final long p0);
    
    long getKey();
    
    void setKey(final long p0);
}
