/*
 * A request whose execute purges expired data in the getWxModule module, then deletes phone orders
 * from time zero up to seven days ago.
 */
package unnamed;

public class ExpiredDataCleaner extends RequestWrapper {
    public ExpiredDataCleaner(ModuleRegistry req) {
        super(req, 1200000L);
    }

    @Override
    public void execute() {
        request.getWxModule().cleanExpired();
        request.getPhoneOrderModule().deleteOrdersBetween(0L, Clock.currentTimeMillis() - 604800000L);
    }
}
