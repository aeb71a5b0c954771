/*
 * Holds constant TrackingEvent values, each built from an id (or null), a group string and a type
 * string of "PV", "PD" or "MC". Each field is created once when the class initializes and is
 * shared by all users. Entries are grouped by their second argument, and within most groups a
 * PV/PD pair comes before any MC entries. The eco_out_order block at the end follows a different
 * scheme, which its own comment describes.
 */
package unnamed;

/**
 * Constant TrackingEvent instances grouped by their second argument. PV and PD entries pass null as
 * the first argument, and MC entries pass an id string. The number at the end of a field name is
 * only its position in its group.
 */
public final class TrackingKeys {
    // CHATUZ PV 和 PD
    public static final TrackingEvent chatuzPvKey = new TrackingEvent(null, "c_16chatuz", "PV");
    static {
        new TrackingEvent(null, "c_16chatuz", "PD");
    }
    /**
     * Every chatuz MC entry shares the group "c_16chatuz" and the type "MC" and differs only in
     * its id. Ids 1 to 4 use the longer "b_eco_..._mc" form, and later ids use the shorter "b_..."
     * form, so both forms occur in one group.
     */
    public static final TrackingEvent chatuzMetricKey1 = new TrackingEvent("b_eco_nsbk49db_mc", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey2 = new TrackingEvent("b_eco_06np4sfr_mc", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey3 = new TrackingEvent("b_eco_wgokdrs5_mc", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey4 = new TrackingEvent("b_eco_5p37bo2n_mc", "c_16chatuz", "MC");
    /**
     * From here on, each MC id has the short form: "b_" followed by eight characters.
     */
    public static final TrackingEvent chatuzMetricKey5 = new TrackingEvent("b_bbziat2x", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey6 = new TrackingEvent("b_8sxidhp2", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey7 = new TrackingEvent("b_rc777a28", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey8 = new TrackingEvent("b_qp26k8yt", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey9 = new TrackingEvent("b_rkgpk8o0", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey10 = new TrackingEvent("b_twct13ce", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey11 = new TrackingEvent("b_gis0jha5", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey12 = new TrackingEvent("b_nt2a8lic", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey13 = new TrackingEvent("b_fwscl7mz", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey14 = new TrackingEvent("b_85ffx2mo", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey15 = new TrackingEvent("b_orwjbs6f", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey16 = new TrackingEvent("b_d51lkm2m", "c_16chatuz", "MC");
    public static final TrackingEvent chatuzMetricKey17 = new TrackingEvent("b_nayipqi3", "c_16chatuz", "MC");
    static {
        new TrackingEvent("b_rba86918", "c_16chatuz", "MC");
    }
    /**
     * The event built in the block above has no field, so the numbering skips it: this is the 18th
     * chatuz MC field but the 19th MC event built for the group.
     */
    public static final TrackingEvent chatuzMetricKey18 = new TrackingEvent("b_vcuy2hhg", "c_16chatuz", "MC");

    // IA3QFNUF PV 和 PD
    public static final TrackingEvent ia3qfnufPvKey = new TrackingEvent(null, "c_ia3qfnuf", "PV");
    /**
     * Unlike chatuz, this group keeps its PD event in a field; the group's one MC event is built
     * below without a field.
     */
    public static final TrackingEvent ia3qfnufPdKey = new TrackingEvent(null, "c_ia3qfnuf", "PD");
    static {
        new TrackingEvent("b_2pbgeuny", "c_ia3qfnuf", "MC");
    }

    // P7HSO6GS PV 和 PD
    public static final TrackingEvent p7hso6gsPvKey = new TrackingEvent(null, "c_p7hso6gs", "PV");
    /**
     * This group has only its PV/PD pair and no MC entries.
     */
    public static final TrackingEvent p7hso6gsPdKey = new TrackingEvent(null, "c_p7hso6gs", "PD");

    // rt7o649 PV 和 PD
    public static final TrackingEvent rt7o649PvKey = new TrackingEvent(null, "c_9rt7o649", "PV");
    /**
     * The field prefix rt7o649 leaves out the leading "9" of the group string "c_9rt7o649", so
     * search by the group string, not by the field name.
     */
    public static final TrackingEvent rt7o649PdKey = new TrackingEvent(null, "c_9rt7o649", "PD");

    // m9jb91s7 PV 和 PD
    public static final TrackingEvent m9jb91s7PvKey = new TrackingEvent(null, "c_m9jb91s7", "PV");
    /**
     * Like the pairs around it, this uses a null id and the type strings "PV" and "PD"; only the
     * group string differs.
     */
    public static final TrackingEvent m9jb91s7PdKey = new TrackingEvent(null, "c_m9jb91s7", "PD");

    // aucbmobi PV 和 PD
    public static final TrackingEvent aucbmobiPvKey = new TrackingEvent(null, "c_aucbmobi", "PV");
    /**
     * This is a PV/PD pair with no MC entries.
     */
    public static final TrackingEvent aucbmobiPdKey = new TrackingEvent(null, "c_aucbmobi", "PD");

    // qjn7co3t PV 和 PD
    public static final TrackingEvent qjn7co3tPvKey = new TrackingEvent(null, "c_qjn7co3t", "PV");
    /**
     * This is the last group whose field prefix is the group string without "c_".
     */
    public static final TrackingEvent qjn7co3tPdKey = new TrackingEvent(null, "c_qjn7co3t", "PD");

    // ECO_F3 PV 和 PD
    public static final TrackingEvent ecoF3PvKey = new TrackingEvent(null, "c_eco_f3vqsgse", "PV");
    /**
     * The field prefix ecoF3 takes only part of the group string "c_eco_f3vqsgse".
     */
    public static final TrackingEvent ecoF3PdKey = new TrackingEvent(null, "c_eco_f3vqsgse", "PD");
    /**
     * These three MC ids keep the long "b_eco_..._mc" form, like chatuz entries 1 to 4.
     */
    public static final TrackingEvent ecoF3MetricKey1 = new TrackingEvent("b_eco_0n5gsqyd_mc", "c_eco_f3vqsgse", "MC");
    public static final TrackingEvent ecoF3MetricKey2 = new TrackingEvent("b_eco_krv9vwxt_mc", "c_eco_f3vqsgse", "MC");
    public static final TrackingEvent ecoF3MetricKey3 = new TrackingEvent("b_eco_lsanrtqa_mc", "c_eco_f3vqsgse", "MC");

    // ECO_GLJ PV 和 PD
    public static final TrackingEvent ecoGljPvKey = new TrackingEvent(null, "c_eco_gljmj62q", "PV");
    public static final TrackingEvent ecoGljPdKey = new TrackingEvent(null, "c_eco_gljmj62q", "PD");
    /**
     * This group has exactly one MC entry.
     */
    public static final TrackingEvent ecoGljMetricKey1 = new TrackingEvent("b_eco_9tnzm5pp_mc", "c_eco_gljmj62q", "MC");

    // ECO_UGC PV 和 PD
    public static final TrackingEvent ecoUgcPvKey = new TrackingEvent(null, "c_eco_ugcm6xt1", "PV");
    /**
     * This is the last null-id group; every entry after it passes a non-null id, including its PV
     * and PD entries.
     */
    public static final TrackingEvent ecoUgcPdKey = new TrackingEvent(null, "c_eco_ugcm6xt1", "PD");

    /**
     * The take-out order screen's events, named after their fields (as EcoRegistry's): a tab's Enter
     * is its page shown (PV), its Leave the page left (PD), the rest clicks and changes (MC).
     */
    public static final TrackingEvent allTabEnter = new TrackingEvent("allTabEnter", "eco_out_order", "PV");
    /**
     * The seven tabs are all, pending, accepted, delivering, completed, cancelled and delivered.
     * Each has one Enter (PV) and one Leave (PD) entry, which makes 14 entries that all share the
     * single group "eco_out_order".
     */
    public static final TrackingEvent pendingTabEnter = new TrackingEvent("pendingTabEnter", "eco_out_order", "PV");
    public static final TrackingEvent acceptedTabEnter = new TrackingEvent("acceptedTabEnter", "eco_out_order", "PV");
    public static final TrackingEvent deliveringTabEnter = new TrackingEvent("deliveringTabEnter", "eco_out_order", "PV");
    public static final TrackingEvent completedTabEnter = new TrackingEvent("completedTabEnter", "eco_out_order", "PV");
    public static final TrackingEvent cancelledTabEnter = new TrackingEvent("cancelledTabEnter", "eco_out_order", "PV");
    public static final TrackingEvent deliveredTabEnter = new TrackingEvent("deliveredTabEnter", "eco_out_order", "PV");
    /**
     * The Leave entries list the tabs in the same order as the Enter entries above, which helps
     * keep the pairs matched when a tab is added.
     */
    public static final TrackingEvent allTabLeave = new TrackingEvent("allTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent pendingTabLeave = new TrackingEvent("pendingTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent acceptedTabLeave = new TrackingEvent("acceptedTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent deliveringTabLeave = new TrackingEvent("deliveringTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent completedTabLeave = new TrackingEvent("completedTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent cancelledTabLeave = new TrackingEvent("cancelledTabLeave", "eco_out_order", "PD");
    public static final TrackingEvent deliveredTabLeave = new TrackingEvent("deliveredTabLeave", "eco_out_order", "PD");
    /**
     * This is a PV event in the same group that is not tied to a tab.
     */
    public static final TrackingEvent outOrderShow = new TrackingEvent("outOrderShow", "eco_out_order", "PV");
    /**
     * From searchChange through AUTO_PROCESS there are nine MC entries in a row.
     */
    public static final TrackingEvent searchChange = new TrackingEvent("searchChange", "eco_out_order", "MC");
    public static final TrackingEvent queryClick = new TrackingEvent("queryClick", "eco_out_order", "MC");
    public static final TrackingEvent dateRangeClick = new TrackingEvent("dateRangeClick", "eco_out_order", "MC");
    /**
     * The four platform entries cover the spinner itself and three choices in it: All, Type2 and
     * Other.
     */
    public static final TrackingEvent platformSpinnerClick = new TrackingEvent("platformSpinnerClick", "eco_out_order", "MC");
    public static final TrackingEvent platformAllClick = new TrackingEvent("platformAllClick", "eco_out_order", "MC");
    public static final TrackingEvent platformType2Click = new TrackingEvent("platformType2Click", "eco_out_order", "MC");
    public static final TrackingEvent platformOtherClick = new TrackingEvent("platformOtherClick", "eco_out_order", "MC");
    public static final TrackingEvent autoAcceptToggle = new TrackingEvent("autoAcceptToggle", "eco_out_order", "MC");
    /**
     * Because the id repeats the field name, this entry's id is the upper-case string
     * "AUTO_PROCESS", unlike the camel-case ids around it.
     */
    public static final TrackingEvent AUTO_PROCESS = new TrackingEvent("AUTO_PROCESS", "eco_out_order", "MC");
    /**
     * The three entries here are typed PV, although they come after the MC block, so the order in
     * the file does not follow the type.
     */
    public static final TrackingEvent outOrderAccepted = new TrackingEvent("outOrderAccepted", "eco_out_order", "PV");
    public static final TrackingEvent outOrderPopup = new TrackingEvent("outOrderPopup", "eco_out_order", "PV");
    public static final TrackingEvent outOrderRefunded = new TrackingEvent("outOrderRefunded", "eco_out_order", "PV");
}
