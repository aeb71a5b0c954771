package unnamed;

/**
 * The server's join-table service: tables billed together under one joined order.
 */
public class JoinTableService {

    /**
     * A billed table leaves the joined order it belonged to: 10237 while the disk is full, else the
     * order module's answer; any failure there reports 10265.
     */
    public static int onTableBilled(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 table) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        int err = 10265;
        try {
            err = registry.getOrderModule().insertInfo(table);
        } catch (Throwable e) {
            AppLog.error("JoinTableService", e);
        }
        return err;
    }
}
