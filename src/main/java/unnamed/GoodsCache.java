/*
 * Keeps Duty records in the db inherited from BaseDataManager, set up with the registry, two
 * strings and Duty.PROTOTYPE. Records are added one at a time or as a whole array.
 */
package unnamed;

public class GoodsCache extends BaseDataManager<Duty>
{
    public GoodsCache(final ModuleRegistry moduleRegistry, final String s, final String s2) {
        super();
        super.init(moduleRegistry, s, s2, Duty.PROTOTYPE);
        // initMap has an empty body here, so this call adds no setup.
        this.initMap();
    }
    
    public void addGoods(final Duty duty) {
        this.db.add(duty);
    }
    
    @Override
    public long getId(final Duty duty) {
        long longValue;
        // A null duty gets key 0; any other duty is keyed by NumericUtils.parseLeadingLong of its
        // duty id.
        if (duty == null) {
            longValue = 0L;
        }
        else {
            longValue = NumericUtils.parseLeadingLong(duty.getDutyId());
        }
        return longValue;
    }
    
    @Override
    public int getVersion() {
        return 24200;
    }
    
    @Override
    public final void initMap() {
    }
    
    public void addAllGoods(final Duty[] array) {
        this.db.add(array);
    }
}
