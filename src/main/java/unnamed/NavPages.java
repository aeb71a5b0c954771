package unnamed;

/**
 * The left menu's tracking events (MainLeftView), named after their fields as the other screens'
 * events are: the menu's points (clicks), mcFirst the first snack-mode click on the table entry.
 * Events sends the page-switch event of each menu target.
 */
public final class NavPages {
    public static final TrackingEvent mcFirst = new TrackingEvent("mcFirst", "eco_left_menu", "MC");
    public static final TrackingEvent pointA = new TrackingEvent("pointA", "eco_left_menu", "MC");
    public static final TrackingEvent pointB = new TrackingEvent("pointB", "eco_left_menu", "MC");
    public static final TrackingEvent pointC = new TrackingEvent("pointC", "eco_left_menu", "MC");
    public static final TrackingEvent pointE = new TrackingEvent("pointE", "eco_left_menu", "MC");
    public static final TrackingEvent pointF = new TrackingEvent("pointF", "eco_left_menu", "MC");
    public static final TrackingEvent pointG = new TrackingEvent("pointG", "eco_left_menu", "MC");
    public static final TrackingEvent pointH = new TrackingEvent("pointH", "eco_left_menu", "MC");
    public static final TrackingEvent pointI = new TrackingEvent("pointI", "eco_left_menu", "MC");
    public static final TrackingEvent pointJ = new TrackingEvent("pointJ", "eco_left_menu", "MC");
    public static final TrackingEvent pointK = new TrackingEvent("pointK", "eco_left_menu", "MC");
    public static final TrackingEvent pointL = new TrackingEvent("pointL", "eco_left_menu", "MC");

    private NavPages() {
    }

    /**
     * The page the left menu switches to, one event per target (PV), named after its method.
     */
    public static final class Events {
        public static final TrackingEvent BILL = new TrackingEvent("onBill", "eco_left_menu", "PV");
        public static final TrackingEvent CALL = new TrackingEvent("onCall", "eco_left_menu", "PV");
        public static final TrackingEvent MEMBER = new TrackingEvent("onMember", "eco_left_menu", "PV");
        public static final TrackingEvent PRINT = new TrackingEvent("onPrint", "eco_left_menu", "PV");
        public static final TrackingEvent SHIFT = new TrackingEvent("onShift", "eco_left_menu", "PV");
        public static final TrackingEvent TABLE = new TrackingEvent("onTable", "eco_left_menu", "PV");
        public static final TrackingEvent SOLD_OUT = new TrackingEvent("onSoldOut", "eco_left_menu", "PV");
        public static final TrackingEvent REPORT = new TrackingEvent("onReport", "eco_left_menu", "PV");
        public static final TrackingEvent MORE = new TrackingEvent("onMore", "eco_left_menu", "PV");

        private Events() {
        }

        public static void onBill() {
            BILL.send();
        }

        public static void onCall() {
            CALL.send();
        }

        public static void onMember() {
            MEMBER.send();
        }

        public static void onPrint() {
            PRINT.send();
        }

        public static void onShift() {
            SHIFT.send();
        }

        public static void onTable() {
            TABLE.send();
        }

        public static void onSoldOut() {
            SOLD_OUT.send();
        }

        public static void onReport() {
            REPORT.send();
        }

        public static void onMore() {
            MORE.send();
        }
    }
}
