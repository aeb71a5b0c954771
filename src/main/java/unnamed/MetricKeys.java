/*
 * Defines the tracking events as shared constants, each a TrackingEvent of an element id, a page
 * id and a type, where the type is one of PV, PD or MC. Nothing here reads or sends them; the
 * class only builds them. Every constant is built once, in the order written, when the class is
 * first initialized, and the static blocks run at their places in that order. The pages with c_
 * ids share one layout, while the report pages use each constant's own name as its element id. A
 * page's events belong together only because they repeat the same page-id literal.
 */
package unnamed;

/**
 * Tracking events grouped by page id. Each page has a PV and a PD event with no element id, plus
 * MC events that each carry their own element id. The ids are kept exactly as given.
 */
public final class MetricKeys {
    /**
     * Constant names follow the page id: the c_ prefix is dropped and the rest is upper-cased, so
     * c_eiowchjm gives EIOWCHJM. The suffix is the type, and MC events are numbered from 1 upward
     * in the order written.
     */
    public static final TrackingEvent EIOWCHJM_PV = new TrackingEvent(null, "c_eiowchjm", "PV");
    public static final TrackingEvent EIOWCHJM_PD = new TrackingEvent(null, "c_eiowchjm", "PD");
    /**
     * On this page, on INJ3LOMA and on U5SRHUGE, the first MC event's element id has a b_eco_
     * prefix and an _mc suffix, while the other MC ids on those pages are plain b_ ids.
     */
    public static final TrackingEvent EIOWCHJM_MC_1 = new TrackingEvent("b_eco_6v947r7g_mc", "c_eiowchjm", "MC");
    public static final TrackingEvent EIOWCHJM_MC_2 = new TrackingEvent("b_vhq5w33o", "c_eiowchjm", "MC");
    public static final TrackingEvent EIOWCHJM_MC_3 = new TrackingEvent("b_1dmrrwq7", "c_eiowchjm", "MC");
    public static final TrackingEvent EIOWCHJM_MC_4 = new TrackingEvent("b_s9hcrp6r", "c_eiowchjm", "MC");
    public static final TrackingEvent EIOWCHJM_MC_5 = new TrackingEvent("b_uvvm2bag", "c_eiowchjm", "MC");

    static {
        new TrackingEvent("b_4hz2kgv6", "c_eiowchjm", "MC");
        new TrackingEvent("b_v5en4w0x", "c_eiowchjm", "MC");
        new TrackingEvent("b_biglv7bi", "c_eiowchjm", "MC");
        new TrackingEvent("b_i1cg6ka2", "c_eiowchjm", "MC");
        new TrackingEvent("b_vdrgzfqd", "c_eiowchjm", "MC");
    }

    /**
     * The following pages use the same pattern: a PV and a PD event, then numbered MC events.
     */
    public static final TrackingEvent C1Y2JEKPS_PV = new TrackingEvent(null, "c_1y2jekps", "PV");
    public static final TrackingEvent C1Y2JEKPS_PD = new TrackingEvent(null, "c_1y2jekps", "PD");
    public static final TrackingEvent C1Y2JEKPS_MC_1 = new TrackingEvent("b_6g2hxhhb", "c_1y2jekps", "MC");
    public static final TrackingEvent C1Y2JEKPS_MC_2 = new TrackingEvent("b_ww4ar2o5", "c_1y2jekps", "MC");
    public static final TrackingEvent C1Y2JEKPS_MC_3 = new TrackingEvent("b_hb5esax1", "c_1y2jekps", "MC");
    public static final TrackingEvent C1Y2JEKPS_MC_4 = new TrackingEvent("b_63mgxt67", "c_1y2jekps", "MC");
    public static final TrackingEvent C1Y2JEKPS_MC_5 = new TrackingEvent("b_ey5qet53", "c_1y2jekps", "MC");
    /**
     * As on each c_ page, PV and PD pass null as the element id, and only MC events carry a b_
     * element id. This page has the most named MC constants, eight, numbered MC_1 to MC_8.
     */
    public static final TrackingEvent INJ3LOMA_PV = new TrackingEvent(null, "c_inj3loma", "PV");
    public static final TrackingEvent INJ3LOMA_PD = new TrackingEvent(null, "c_inj3loma", "PD");
    public static final TrackingEvent INJ3LOMA_MC_1 = new TrackingEvent("b_eco_0tzzqdh2_mc", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_2 = new TrackingEvent("b_u5hfem7s", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_3 = new TrackingEvent("b_ecz6km83", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_4 = new TrackingEvent("b_k5mjditw", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_5 = new TrackingEvent("b_mem6c20k", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_6 = new TrackingEvent("b_1ba5tve9", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_7 = new TrackingEvent("b_1csm2kky", "c_inj3loma", "MC");
    public static final TrackingEvent INJ3LOMA_MC_8 = new TrackingEvent("b_ed0afljv", "c_inj3loma", "MC");
    /**
     * Where the page id begins with a digit, the constant name starts with an added C. For
     * example, c_6zapjc3v gives C6ZAPJC3V, and c_1y2jekps gives C1Y2JEKPS.
     */
    public static final TrackingEvent C6ZAPJC3V_PV = new TrackingEvent(null, "c_6zapjc3v", "PV");
    public static final TrackingEvent C6ZAPJC3V_PD = new TrackingEvent(null, "c_6zapjc3v", "PD");
    public static final TrackingEvent C6ZAPJC3V_MC_1 = new TrackingEvent("b_ajlejnmy", "c_6zapjc3v", "MC");
    public static final TrackingEvent C6ZAPJC3V_MC_2 = new TrackingEvent("b_gmacrrmz", "c_6zapjc3v", "MC");
    public static final TrackingEvent C6ZAPJC3V_MC_3 = new TrackingEvent("b_ce2z7m6b", "c_6zapjc3v", "MC");
    public static final TrackingEvent C6ZAPJC3V_MC_4 = new TrackingEvent("b_sgxf935w", "c_6zapjc3v", "MC");
    public static final TrackingEvent C6ZAPJC3V_MC_5 = new TrackingEvent("b_la60u9st", "c_6zapjc3v", "MC");
    public static final TrackingEvent C6ZAPJC3V_MC_6 = new TrackingEvent("b_y3l6bcjz", "c_6zapjc3v", "MC");
    public static final TrackingEvent U5SRHUGE_PV = new TrackingEvent(null, "c_u5srhuge", "PV");
    public static final TrackingEvent U5SRHUGE_PD = new TrackingEvent(null, "c_u5srhuge", "PD");
    public static final TrackingEvent U5SRHUGE_MC_1 = new TrackingEvent("b_eco_rhdn8e5x_mc", "c_u5srhuge", "MC");
    public static final TrackingEvent U5SRHUGE_MC_2 = new TrackingEvent("b_0wzgea50", "c_u5srhuge", "MC");
    public static final TrackingEvent U5SRHUGE_MC_3 = new TrackingEvent("b_j8hjxp7v", "c_u5srhuge", "MC");
    public static final TrackingEvent U5SRHUGE_MC_4 = new TrackingEvent("b_phtzrwbf", "c_u5srhuge", "MC");
    public static final TrackingEvent U5SRHUGE_MC_5 = new TrackingEvent("b_2dvmpkdl", "c_u5srhuge", "MC");
    public static final TrackingEvent U5SRHUGE_MC_6 = new TrackingEvent("b_ajlc4j46", "c_u5srhuge", "MC");

    static {
        new TrackingEvent("b_jz0uzjob", "c_u5srhuge", "MC");
    }

    public static final TrackingEvent U5SRHUGE_MC_8 = new TrackingEvent("b_u40rs470", "c_u5srhuge", "MC");

    /**
     * The report pages' events, named after their fields (as EcoRegistry's), by report: PV a page
     * shown, PD a page left, MC a click or a changed choice.
     */
    public static final TrackingEvent ADVANCED_QUERY = new TrackingEvent("ADVANCED_QUERY", "eco_report_food_sell", "MC");
    /**
     * From here on, each element id is exactly the constant's own name, so renaming a constant
     * does not change the id it sends. All thirteen events with page id eco_report_food_sell are
     * MC, whether or not the name starts with FOOD_SELL_.
     */
    public static final TrackingEvent CATEGORY_SELECTED = new TrackingEvent("CATEGORY_SELECTED", "eco_report_food_sell", "MC");
    public static final TrackingEvent QUERY_CLICKED = new TrackingEvent("QUERY_CLICKED", "eco_report_food_sell", "MC");
    public static final TrackingEvent RANGE_CHANGED = new TrackingEvent("RANGE_CHANGED", "eco_report_food_sell", "MC");
    public static final TrackingEvent REFRESH_CLICKED = new TrackingEvent("REFRESH_CLICKED", "eco_report_food_sell", "MC");
    public static final TrackingEvent SHOW_DETAIL_CHANGED = new TrackingEvent("SHOW_DETAIL_CHANGED", "eco_report_food_sell", "MC");
    public static final TrackingEvent WM_TYPE_SELECTED = new TrackingEvent("WM_TYPE_SELECTED", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_CATEGORY = new TrackingEvent("FOOD_SELL_CATEGORY", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_PRINT = new TrackingEvent("FOOD_SELL_PRINT", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_QUERY = new TrackingEvent("FOOD_SELL_QUERY", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_SHOW_METHOD = new TrackingEvent("FOOD_SELL_SHOW_METHOD", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_SHOW_NORMS = new TrackingEvent("FOOD_SELL_SHOW_NORMS", "eco_report_food_sell", "MC");
    public static final TrackingEvent FOOD_SELL_TIME_RANGE = new TrackingEvent("FOOD_SELL_TIME_RANGE", "eco_report_food_sell", "MC");
    public static final TrackingEvent GUIDE_CLICK = new TrackingEvent("GUIDE_CLICK", "eco_report_local", "MC");
    /**
     * Unlike on the c_ pages, PV and PD events here carry a non-null element id. eco_report_local
     * has two of each: LOCAL_REPORT_PV and localOrderTimeShow are PV, and LOCAL_REPORT_PD and
     * localOrderTimeClose are PD.
     */
    public static final TrackingEvent LOCAL_REPORT_PD = new TrackingEvent("LOCAL_REPORT_PD", "eco_report_local", "PD");
    public static final TrackingEvent LOCAL_REPORT_PV = new TrackingEvent("LOCAL_REPORT_PV", "eco_report_local", "PV");
    public static final TrackingEvent localOrderTimeClose = new TrackingEvent("localOrderTimeClose", "eco_report_local", "PD");
    public static final TrackingEvent localOrderTimeShow = new TrackingEvent("localOrderTimeShow", "eco_report_local", "PV");
    /**
     * eco_report_daily has only these two MC events, with no PV or PD constant.
     */
    public static final TrackingEvent MEMBER_TIP_CLICK = new TrackingEvent("MEMBER_TIP_CLICK", "eco_report_daily", "MC");
    public static final TrackingEvent RECEIVE_TIP_CLICK = new TrackingEvent("RECEIVE_TIP_CLICK", "eco_report_daily", "MC");
    /**
     * Within each report page, constants are listed in ASCII order of name, so eco_report_out's PD
     * and PV fall between its MC events. The type comes only from the third argument, never from
     * the position or the name.
     */
    public static final TrackingEvent METRIC_MODE = new TrackingEvent("METRIC_MODE", "eco_report_out", "MC");
    public static final TrackingEvent METRIC_PLATFORM = new TrackingEvent("METRIC_PLATFORM", "eco_report_out", "MC");
    public static final TrackingEvent METRIC_PRINT = new TrackingEvent("METRIC_PRINT", "eco_report_out", "MC");
    public static final TrackingEvent METRIC_SEARCH = new TrackingEvent("METRIC_SEARCH", "eco_report_out", "MC");
    public static final TrackingEvent METRIC_TIME_RANGE = new TrackingEvent("METRIC_TIME_RANGE", "eco_report_out", "MC");
    public static final TrackingEvent OUT_REPORT_CLOSE = new TrackingEvent("OUT_REPORT_CLOSE", "eco_report_out", "PD");
    public static final TrackingEvent OUT_REPORT_SHOW = new TrackingEvent("OUT_REPORT_SHOW", "eco_report_out", "PV");
    public static final TrackingEvent SHEET_CLICK = new TrackingEvent("SHEET_CLICK", "eco_report_out", "MC");
    /**
     * The six eco_report events are all MC, with no PV or PD constant. eco_report is its own
     * page-id string: the longer ids that begin with it are separate pages.
     */
    public static final TrackingEvent PRINT_REPORT = new TrackingEvent("PRINT_REPORT", "eco_report", "MC");
    public static final TrackingEvent QUERY = new TrackingEvent("QUERY", "eco_report", "MC");
    public static final TrackingEvent SORT_BY_COUNT = new TrackingEvent("SORT_BY_COUNT", "eco_report", "MC");
    public static final TrackingEvent SORT_BY_MONEY = new TrackingEvent("SORT_BY_MONEY", "eco_report", "MC");
    public static final TrackingEvent STAT_BY_TIME = new TrackingEvent("STAT_BY_TIME", "eco_report", "MC");
    public static final TrackingEvent TIME_RANGE = new TrackingEvent("TIME_RANGE", "eco_report", "MC");
}
