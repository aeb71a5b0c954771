/*
 * Declares tracking event descriptors, each built from three strings: an optional id, a group
 * string, and a kind such as "PV", "PD" or "MC". The static block builds four groups in the same
 * pattern. Each group starts with a "PV" and a "PD" entry whose first argument is null, followed
 * by "MC" entries. Only one "MC" entry per group is kept in a field (ecoKeyA to ecoKeyD). The
 * other objects are constructed and not stored anywhere in this class.
 */
package unnamed;

public final class EcoKeys {
    /** The report guide entries' clicks, named after their fields (as EcoRegistry's). */
    public static final TrackingEvent GUIDE_CLICK = new TrackingEvent("GUIDE_CLICK", "eco_report_guide", "MC");
    public static final TrackingEvent reportGuide = new TrackingEvent("reportGuide", "eco_report_guide", "MC");

    /**
     * These four are final without initializers, so the static block must assign each one exactly
     * once before the class is usable.
     */
    public static final TrackingEvent ecoKeyA;
    public static final TrackingEvent ecoKeyB;
    public static final TrackingEvent ecoKeyC;
    public static final TrackingEvent ecoKeyD;

    static {
        // The group shared by the entries up to ecoKeyB's group; ecoKeyA is the only one of them
        // held in a field.
        new TrackingEvent(null, "c_24cslofx", "PV");
        new TrackingEvent(null, "c_24cslofx", "PD");
        ecoKeyA = new TrackingEvent("b_eco_4js2bq9i_mc", "c_24cslofx", "MC");
        new TrackingEvent("b_dqqclyag", "c_24cslofx", "MC");
        new TrackingEvent("b_cckbssuz", "c_24cslofx", "MC");
        new TrackingEvent("b_zgx4su2v", "c_24cslofx", "MC");
        new TrackingEvent("b_9s0qa5bg", "c_24cslofx", "MC");
        new TrackingEvent("b_uraoivjp", "c_24cslofx", "MC");
        new TrackingEvent("b_r756gv5b", "c_24cslofx", "MC");
        new TrackingEvent("b_4isnxhw7", "c_24cslofx", "MC");
        new TrackingEvent("b_b5u5n11w", "c_24cslofx", "MC");
        new TrackingEvent("b_xexsvbp4", "c_24cslofx", "MC");
        // The second group follows the same layout, with ecoKeyB as its retained entry.
        new TrackingEvent(null, "c_eiowchjm", "PV");
        new TrackingEvent(null, "c_eiowchjm", "PD");
        ecoKeyB = new TrackingEvent("b_eco_6v947r7g_mc", "c_eiowchjm", "MC");
        new TrackingEvent("b_vhq5w33o", "c_eiowchjm", "MC");
        new TrackingEvent("b_1dmrrwq7", "c_eiowchjm", "MC");
        new TrackingEvent("b_s9hcrp6r", "c_eiowchjm", "MC");
        new TrackingEvent("b_uvvm2bag", "c_eiowchjm", "MC");
        new TrackingEvent("b_4hz2kgv6", "c_eiowchjm", "MC");
        new TrackingEvent("b_v5en4w0x", "c_eiowchjm", "MC");
        new TrackingEvent("b_biglv7bi", "c_eiowchjm", "MC");
        new TrackingEvent("b_i1cg6ka2", "c_eiowchjm", "MC");
        new TrackingEvent("b_vdrgzfqd", "c_eiowchjm", "MC");
        // The third group has seven unretained "MC" entries after ecoKeyC, and the fourth group
        // below has seven after ecoKeyD.
        new TrackingEvent(null, "c_u5srhuge", "PV");
        new TrackingEvent(null, "c_u5srhuge", "PD");
        ecoKeyC = new TrackingEvent("b_eco_rhdn8e5x_mc", "c_u5srhuge", "MC");
        new TrackingEvent("b_0wzgea50", "c_u5srhuge", "MC");
        new TrackingEvent("b_j8hjxp7v", "c_u5srhuge", "MC");
        new TrackingEvent("b_phtzrwbf", "c_u5srhuge", "MC");
        new TrackingEvent("b_2dvmpkdl", "c_u5srhuge", "MC");
        new TrackingEvent("b_ajlc4j46", "c_u5srhuge", "MC");
        new TrackingEvent("b_jz0uzjob", "c_u5srhuge", "MC");
        new TrackingEvent("b_u40rs470", "c_u5srhuge", "MC");
        new TrackingEvent(null, "c_inj3loma", "PV");
        new TrackingEvent(null, "c_inj3loma", "PD");
        ecoKeyD = new TrackingEvent("b_eco_0tzzqdh2_mc", "c_inj3loma", "MC");
        new TrackingEvent("b_u5hfem7s", "c_inj3loma", "MC");
        new TrackingEvent("b_ecz6km83", "c_inj3loma", "MC");
        new TrackingEvent("b_k5mjditw", "c_inj3loma", "MC");
        new TrackingEvent("b_mem6c20k", "c_inj3loma", "MC");
        new TrackingEvent("b_1ba5tve9", "c_inj3loma", "MC");
        new TrackingEvent("b_1csm2kky", "c_inj3loma", "MC");
        new TrackingEvent("b_ed0afljv", "c_inj3loma", "MC");
    }
}
