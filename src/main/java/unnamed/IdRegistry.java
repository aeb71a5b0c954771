/*
 * Builds a fixed list of TrackingEvent objects from string triples when the class is initialized.
 * Each triple is an id, a group code and a type code (PV, PD, MC, MV or ME), and some of the
 * objects are exposed as public static final fields. Field initializers and static blocks run in
 * the order written, so every constructor call, kept or dropped, happens in exactly the sequence
 * shown. The first access to any field triggers all of these calls. The numbered fields and blocks
 * are laid out group by group: a group's null-id PV and PD come first, then its entries with ids.
 * From clickFeedback on, the fields use word groups and take their own field name as the id,
 * except N0 and M0; the class has no methods, so callers only read fields.
 */
package unnamed;

/**
 * Predefined tracking event constants.
 */
public final class IdRegistry {
    /**
     * registryEntry001 and registryEntry002 are the first two objects built when the class
     * initializes, so they exist before any other entry here. Both pass null as the id. In this
     * class null appears only with PV and PD, and every PV and PD entry passes it. A final static
     * field is assigned once, so callers comparing these fields by reference get the same instance
     * each time.
     */
    public static final TrackingEvent registryEntry001 = new TrackingEvent(null, "c_6gzy6r0v", "PV");
    /**
     * Class initialization runs once per class loader under the JVM's initialization lock. A
     * thread that reads this or any other field after initialization sees the fully built object,
     * and no entry is constructed a second time.
     */
    public static final TrackingEvent registryEntry002 = new TrackingEvent(null, "c_6gzy6r0v", "PD");
    /**
     * This is the first entry with an id. Its id ends in _mc and its type is MC. The b_eco_ ids in
     * this class carry a lowercase suffix made of the same letters as their type: for example _mv
     * with MV at registryEntry102 and _me with ME a few lines below.
     */
    public static final TrackingEvent registryEntry003 = new TrackingEvent("b_eco_t30dmhg7_mc", "c_6gzy6r0v", "MC");

    // Events created in sequence with the fields but not kept in a field.
    static {
        // This object is the fourth one built, between registryEntry003 and registryEntry004.
        // Since no reference to it survives, any lasting effect it has comes from the
        // TrackingEvent constructor alone. Deleting or moving this line changes which constructor
        // calls happen and in what order.
        new TrackingEvent("b_eco_4f4cwieh_mc", "c_6gzy6r0v", "MC");
    }

    /**
     * Field numbers count only kept entries, not constructions. registryEntry004 is the fifth
     * object built, because the dropped event above came fourth. The gap grows with every static
     * block, so the number in a field name does not give its place in the build order.
     */
    public static final TrackingEvent registryEntry004 = new TrackingEvent("b_eco_ivixfa3c_mc", "c_6gzy6r0v", "MC");

    static {
        // These are seven dropped events, constructions 6 through 12. The first two share the
        // middle part of their id and differ only in suffix and type (_mv with MV, _mc with MC).
        // They are therefore two distinct ids, not a duplicate.
        new TrackingEvent("b_eco_k1k6lch9_mv", "c_6gzy6r0v", "MV");
        new TrackingEvent("b_eco_k1k6lch9_mc", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_eco_bw2mfrc3_mc", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_eco_ybxqkxda_mc", "c_6gzy6r0v", "MC");
        // This is the only ME entry in the class. Every other entry that has an id is MC or MV.
        new TrackingEvent("b_eco_kfvw8pbt_me", "c_6gzy6r0v", "ME");
        new TrackingEvent("b_eco_ql2evzhv_mc", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_eco_c3chkc8u_mc", "c_6gzy6r0v", "MC");
    }

    /**
     * From here to the end of the c_6gzy6r0v group, the ids take the shorter form b_ plus eight
     * characters, with no eco part and no type suffix, while the type stays MC. registryEntry005
     * is construction 13, coming after the seven dropped events above.
     */
    public static final TrackingEvent registryEntry005 = new TrackingEvent("b_s3s2fedl", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry006 = new TrackingEvent("b_trdhrqxf", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry007 = new TrackingEvent("b_dz9o60c3", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry008 = new TrackingEvent("b_qxsp9qmk", "c_6gzy6r0v", "MC");

    static {
        // These are constructions 17 and 18; registryEntry009, which follows, is construction 19.
        // Inserting or removing a dropped line shifts the position of every later object by one.
        new TrackingEvent("b_m7zh76vx", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_wt4l2cl0", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry009 = new TrackingEvent("b_cpjsh2nz", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_y0sr8h66", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry010 = new TrackingEvent("b_jle5l2ul", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry011 = new TrackingEvent("b_4na81xvh", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry012 = new TrackingEvent("b_6vs5swku", "c_6gzy6r0v", "MC");

    static {
        // This is a single dropped event between registryEntry012 and registryEntry013. One-line
        // blocks like it recur through this group, and every one of them adds a construction that
        // has no field.
        new TrackingEvent("b_kj2eja2k", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry013 = new TrackingEvent("b_6ngd6zur", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_rknkx517", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_85h6yzcy", "c_6gzy6r0v", "MC");
    }

    /**
     * These are nine consecutive kept entries, registryEntry014 through registryEntry022, built as
     * constructions 28 through 36 with no dropped event between them.
     */
    public static final TrackingEvent registryEntry014 = new TrackingEvent("b_e5kq0kzr", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry015 = new TrackingEvent("b_s31cne20", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry016 = new TrackingEvent("b_07b5d1s2", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry017 = new TrackingEvent("b_1q7kzk9o", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry018 = new TrackingEvent("b_82ost3le", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry019 = new TrackingEvent("b_0ryli5xc", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry020 = new TrackingEvent("b_lngji86p", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry021 = new TrackingEvent("b_dld4fuzj", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry022 = new TrackingEvent("b_zo8mn8kr", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_vagx6nl4", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry023 = new TrackingEvent("b_thhs9dk6", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry024 = new TrackingEvent("b_frdy0iki", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry025 = new TrackingEvent("b_359g0wb2", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_12azcibg", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry026 = new TrackingEvent("b_u55uc6k3", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry027 = new TrackingEvent("b_zn41ni0m", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry028 = new TrackingEvent("b_4q44fm1e", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_54tnmh3e", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry029 = new TrackingEvent("b_k8rfsoqv", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_tfr2igxk", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry030 = new TrackingEvent("b_f5horbo8", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_g30l9unx", "c_6gzy6r0v", "MC");
    }

    /**
     * registryEntry031 to registryEntry036 are six kept entries in a row. The four dropped events
     * right after them, constructions 56 to 59, are the second-longest run without a field in this
     * group, after the seven at the top.
     */
    public static final TrackingEvent registryEntry031 = new TrackingEvent("b_gbkl52vo", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry032 = new TrackingEvent("b_9em0nq6c", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry033 = new TrackingEvent("b_oi8r5t8a", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry034 = new TrackingEvent("b_7pjfwq40", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry035 = new TrackingEvent("b_g1c60tuc", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry036 = new TrackingEvent("b_imfr2rbe", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_w8wts4qs", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_ax5o7mux", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_zego501j", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_eje2saj0", "c_6gzy6r0v", "MC");
    }

    /**
     * registryEntry037 is construction 60. The 36 kept entries and 23 dropped events before it add
     * up to 59.
     */
    public static final TrackingEvent registryEntry037 = new TrackingEvent("b_gm35qtt1", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry038 = new TrackingEvent("b_3bcdxoke", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry039 = new TrackingEvent("b_n68qkvgq", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry040 = new TrackingEvent("b_ycy9s657", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_100dvdbk", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry041 = new TrackingEvent("b_nim7zt4d", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry042 = new TrackingEvent("b_ty9hkk95", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry043 = new TrackingEvent("b_2qpo214f", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry044 = new TrackingEvent("b_bh7p5kby", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_1k6ijygv", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry045 = new TrackingEvent("b_r4ffnfqh", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_4owl5877", "c_6gzy6r0v", "MC");
        new TrackingEvent("b_yfwpkre5", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry046 = new TrackingEvent("b_whs4z3hl", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry047 = new TrackingEvent("b_2cb77m3f", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry048 = new TrackingEvent("b_yejlmwq2", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_l6gx6beo", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry049 = new TrackingEvent("b_vhcror78", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry050 = new TrackingEvent("b_wruq44rv", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_c457caw2", "c_6gzy6r0v", "MC");
    }

    /**
     * registryEntry051 to registryEntry057 are seven kept entries in a row, built as constructions
     * 80 to 86.
     */
    public static final TrackingEvent registryEntry051 = new TrackingEvent("b_nmekmjor", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry052 = new TrackingEvent("b_8ezyb82j", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry053 = new TrackingEvent("b_jdoa01yz", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry054 = new TrackingEvent("b_0fbl7ic2", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry055 = new TrackingEvent("b_gds7war2", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry056 = new TrackingEvent("b_wf36y2m7", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry057 = new TrackingEvent("b_8e56t0cv", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_fc5zdy7w", "c_6gzy6r0v", "MC");
    }

    /**
     * registryEntry058 to registryEntry061 are constructions 88 to 91. The single dropped events
     * around them each take one slot in the order.
     */
    public static final TrackingEvent registryEntry058 = new TrackingEvent("b_l7rwrg0n", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry059 = new TrackingEvent("b_xtvd0te2", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry060 = new TrackingEvent("b_czrwyxqj", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry061 = new TrackingEvent("b_6nrrzp34", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_j5s4euyd", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry062 = new TrackingEvent("b_msk5q45p", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_gy0e63vd", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry063 = new TrackingEvent("b_4lgnu2f6", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_09d5iwwc", "c_6gzy6r0v", "MC");
    }

    public static final TrackingEvent registryEntry064 = new TrackingEvent("b_tv2ntu90", "c_6gzy6r0v", "MC");
    public static final TrackingEvent registryEntry065 = new TrackingEvent("b_w37ambli", "c_6gzy6r0v", "MC");

    static {
        new TrackingEvent("b_s9lor1cz", "c_6gzy6r0v", "MC");
    }

    /**
     * registryEntry066 is the last kept entry of the c_6gzy6r0v group and its 100th construction:
     * 66 objects land in fields and 34 are built and dropped. The group has one MV entry and one
     * ME entry, and both are among the dropped ones.
     */
    public static final TrackingEvent registryEntry066 = new TrackingEvent("b_zyxc7nbq", "c_6gzy6r0v", "MC");

    static {
        // This block builds the whole c_e75tfhqc group, 59 objects, as constructions 101 to 159,
        // and keeps none of them. No field in the class refers to that group. Its PV and PD come
        // first with a null id, like the fields above, followed by 57 MC entries.
        new TrackingEvent(null, "c_e75tfhqc", "PV");
        new TrackingEvent(null, "c_e75tfhqc", "PD");
        new TrackingEvent("b_gy05lgj7", "c_e75tfhqc", "MC");
        new TrackingEvent("b_r1cslpr9", "c_e75tfhqc", "MC");
        new TrackingEvent("b_q4f4802t", "c_e75tfhqc", "MC");
        new TrackingEvent("b_pikof2je", "c_e75tfhqc", "MC");
        new TrackingEvent("b_u9r2ecim", "c_e75tfhqc", "MC");
        new TrackingEvent("b_uoaehx7o", "c_e75tfhqc", "MC");
        new TrackingEvent("b_dxbelvs0", "c_e75tfhqc", "MC");
        new TrackingEvent("b_guw9lc7r", "c_e75tfhqc", "MC");
        // This is the only id in the c_e75tfhqc group in the longer b_eco_..._mc form; all the
        // others in the block use the short b_ form.
        new TrackingEvent("b_eco_z6yp3ev9_mc", "c_e75tfhqc", "MC");
        new TrackingEvent("b_pudxqjp5", "c_e75tfhqc", "MC");
        new TrackingEvent("b_4dznut5z", "c_e75tfhqc", "MC");
        new TrackingEvent("b_dmlnvz7w", "c_e75tfhqc", "MC");
        new TrackingEvent("b_et8a842q", "c_e75tfhqc", "MC");
        new TrackingEvent("b_jcfypefk", "c_e75tfhqc", "MC");
        new TrackingEvent("b_0ivouzca", "c_e75tfhqc", "MC");
        new TrackingEvent("b_kcea0wlz", "c_e75tfhqc", "MC");
        new TrackingEvent("b_lfrjmf1e", "c_e75tfhqc", "MC");
        new TrackingEvent("b_ctrvjmvc", "c_e75tfhqc", "MC");
        new TrackingEvent("b_bvkzt17n", "c_e75tfhqc", "MC");
        new TrackingEvent("b_oet03hbo", "c_e75tfhqc", "MC");
        new TrackingEvent("b_j40yqxwe", "c_e75tfhqc", "MC");
        new TrackingEvent("b_cilfbjss", "c_e75tfhqc", "MC");
        new TrackingEvent("b_6641anmx", "c_e75tfhqc", "MC");
        new TrackingEvent("b_2z9hjk72", "c_e75tfhqc", "MC");
        new TrackingEvent("b_x37wcjzs", "c_e75tfhqc", "MC");
        new TrackingEvent("b_t1g7ie5v", "c_e75tfhqc", "MC");
        new TrackingEvent("b_bhpbspr9", "c_e75tfhqc", "MC");
        new TrackingEvent("b_pguosqzr", "c_e75tfhqc", "MC");
        new TrackingEvent("b_hsv0ed73", "c_e75tfhqc", "MC");
        new TrackingEvent("b_21opwct5", "c_e75tfhqc", "MC");
        new TrackingEvent("b_tnxyhdeh", "c_e75tfhqc", "MC");
        new TrackingEvent("b_z0g9f58s", "c_e75tfhqc", "MC");
        new TrackingEvent("b_0dncnw3b", "c_e75tfhqc", "MC");
        new TrackingEvent("b_y2wfaghd", "c_e75tfhqc", "MC");
        new TrackingEvent("b_twtm6z20", "c_e75tfhqc", "MC");
        new TrackingEvent("b_82969ttr", "c_e75tfhqc", "MC");
        new TrackingEvent("b_u0q2s89f", "c_e75tfhqc", "MC");
        new TrackingEvent("b_nztg006r", "c_e75tfhqc", "MC");
        new TrackingEvent("b_45v1yptn", "c_e75tfhqc", "MC");
        new TrackingEvent("b_miajvs5f", "c_e75tfhqc", "MC");
        new TrackingEvent("b_j346p3du", "c_e75tfhqc", "MC");
        new TrackingEvent("b_wtgxacuk", "c_e75tfhqc", "MC");
        new TrackingEvent("b_c63700xk", "c_e75tfhqc", "MC");
        new TrackingEvent("b_7i14v72t", "c_e75tfhqc", "MC");
        new TrackingEvent("b_6tbn3v1c", "c_e75tfhqc", "MC");
        new TrackingEvent("b_f9v5y5mf", "c_e75tfhqc", "MC");
        new TrackingEvent("b_ywyyjff2", "c_e75tfhqc", "MC");
        new TrackingEvent("b_gf0sum2i", "c_e75tfhqc", "MC");
        new TrackingEvent("b_j6atwa6o", "c_e75tfhqc", "MC");
        new TrackingEvent("b_byvvev67", "c_e75tfhqc", "MC");
        new TrackingEvent("b_hduq7yxo", "c_e75tfhqc", "MC");
        new TrackingEvent("b_ztcrzedo", "c_e75tfhqc", "MC");
        new TrackingEvent("b_dsv57ta3", "c_e75tfhqc", "MC");
        new TrackingEvent("b_553wrzky", "c_e75tfhqc", "MC");
        new TrackingEvent("b_6w5n8vov", "c_e75tfhqc", "MC");
        new TrackingEvent("b_8w9puemo", "c_e75tfhqc", "MC");
        // This is the last line of the block, construction 159. All 59 dropped events of
        // c_e75tfhqc sit between registryEntry066 and registryEntry067, which is construction 160.
        new TrackingEvent("b_8yypupj3", "c_e75tfhqc", "MC");
    }

    /**
     * registryEntry067 opens the c_eco_h6c2y3b6 group. Its PV is kept, but its PD, built just
     * after it, is not. This split of PV in a field and PD dropped recurs in many of the following
     * groups, so for those groups only the PV can be reached through this class.
     */
    public static final TrackingEvent registryEntry067 = new TrackingEvent(null, "c_eco_h6c2y3b6", "PV");

    static {
        new TrackingEvent(null, "c_eco_h6c2y3b6", "PD");
    }

    /**
     * These are seven MC entries, registryEntry068 to registryEntry074, all kept. From here on, a
     * group's ids use either the b_eco_..._mc form or the short b_ form, and some groups mix both.
     */
    public static final TrackingEvent registryEntry068 = new TrackingEvent("b_eco_hhdddp6w_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry069 = new TrackingEvent("b_eco_axv2qlk1_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry070 = new TrackingEvent("b_eco_2lsgbgd0_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry071 = new TrackingEvent("b_eco_6mpyat4e_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry072 = new TrackingEvent("b_eco_ajqurj3m_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry073 = new TrackingEvent("b_eco_rtmr49us_mc", "c_eco_h6c2y3b6", "MC");
    public static final TrackingEvent registryEntry074 = new TrackingEvent("b_eco_sv8lh773_mc", "c_eco_h6c2y3b6", "MC");
    /**
     * The c_eco_i0e95388 group is built entirely from fields: its PV, its PD and five MC entries
     * become registryEntry075 to registryEntry081. Every object in it is therefore reachable from
     * this class.
     */
    public static final TrackingEvent registryEntry075 = new TrackingEvent(null, "c_eco_i0e95388", "PV");
    public static final TrackingEvent registryEntry076 = new TrackingEvent(null, "c_eco_i0e95388", "PD");
    public static final TrackingEvent registryEntry077 = new TrackingEvent("b_eco_xb5bywtl_mc", "c_eco_i0e95388", "MC");
    public static final TrackingEvent registryEntry078 = new TrackingEvent("b_eco_l2qq4lc8_mc", "c_eco_i0e95388", "MC");
    public static final TrackingEvent registryEntry079 = new TrackingEvent("b_eco_vwmohx63_mc", "c_eco_i0e95388", "MC");
    public static final TrackingEvent registryEntry080 = new TrackingEvent("b_eco_zqm4j1zv_mc", "c_eco_i0e95388", "MC");
    public static final TrackingEvent registryEntry081 = new TrackingEvent("b_eco_u8mb9maz_mc", "c_eco_i0e95388", "MC");
    /**
     * c_eco_8fcwf7n4 has the same fully kept shape as the group above: a PV, a PD and five MC
     * entries, as registryEntry082 to registryEntry088.
     */
    public static final TrackingEvent registryEntry082 = new TrackingEvent(null, "c_eco_8fcwf7n4", "PV");
    public static final TrackingEvent registryEntry083 = new TrackingEvent(null, "c_eco_8fcwf7n4", "PD");
    public static final TrackingEvent registryEntry084 = new TrackingEvent("b_eco_jo7pgsj3_mc", "c_eco_8fcwf7n4", "MC");
    public static final TrackingEvent registryEntry085 = new TrackingEvent("b_eco_8eosryxa_mc", "c_eco_8fcwf7n4", "MC");
    public static final TrackingEvent registryEntry086 = new TrackingEvent("b_eco_l74qe0t4_mc", "c_eco_8fcwf7n4", "MC");
    public static final TrackingEvent registryEntry087 = new TrackingEvent("b_eco_l1gkmfpp_mc", "c_eco_8fcwf7n4", "MC");
    public static final TrackingEvent registryEntry088 = new TrackingEvent("b_eco_658cbz9j_mc", "c_eco_8fcwf7n4", "MC");
    /**
     * c_eco_8jgbr1ob keeps its PV here and drops its PD in the next block. Six of its seven MC
     * entries are fields, registryEntry090 to registryEntry095, with one dropped event between
     * them.
     */
    public static final TrackingEvent registryEntry089 = new TrackingEvent(null, "c_eco_8jgbr1ob", "PV");

    static {
        new TrackingEvent(null, "c_eco_8jgbr1ob", "PD");
    }

    public static final TrackingEvent registryEntry090 = new TrackingEvent("b_rugnehlo", "c_eco_8jgbr1ob", "MC");
    public static final TrackingEvent registryEntry091 = new TrackingEvent("b_0v11rb2s", "c_eco_8jgbr1ob", "MC");
    public static final TrackingEvent registryEntry092 = new TrackingEvent("b_dyrmo0ut", "c_eco_8jgbr1ob", "MC");

    static {
        new TrackingEvent("b_bfz45ypr", "c_eco_8jgbr1ob", "MC");
    }

    public static final TrackingEvent registryEntry093 = new TrackingEvent("b_0h5ny6jk", "c_eco_8jgbr1ob", "MC");
    public static final TrackingEvent registryEntry094 = new TrackingEvent("b_n07zdm6u", "c_eco_8jgbr1ob", "MC");
    public static final TrackingEvent registryEntry095 = new TrackingEvent("b_itynxr06", "c_eco_8jgbr1ob", "MC");
    /**
     * This is a four-entry group with short b_ ids, all kept as registryEntry096 to
     * registryEntry099.
     */
    public static final TrackingEvent registryEntry096 = new TrackingEvent(null, "c_eco_ai8eq9kq", "PV");
    public static final TrackingEvent registryEntry097 = new TrackingEvent(null, "c_eco_ai8eq9kq", "PD");
    public static final TrackingEvent registryEntry098 = new TrackingEvent("b_hu70icqg", "c_eco_ai8eq9kq", "MC");
    public static final TrackingEvent registryEntry099 = new TrackingEvent("b_hy2dxbt8", "c_eco_ai8eq9kq", "MC");
    /**
     * c_eco_6t239rp1 is kept whole as registryEntry100 to registryEntry107, and it mixes id forms.
     * Its two MV entries use b_eco_..._mv and its four MC entries use the short b_ form.
     */
    public static final TrackingEvent registryEntry100 = new TrackingEvent(null, "c_eco_6t239rp1", "PV");
    public static final TrackingEvent registryEntry101 = new TrackingEvent(null, "c_eco_6t239rp1", "PD");
    public static final TrackingEvent registryEntry102 = new TrackingEvent("b_eco_w39mmypt_mv", "c_eco_6t239rp1", "MV");
    public static final TrackingEvent registryEntry103 = new TrackingEvent("b_eco_pamzftzb_mv", "c_eco_6t239rp1", "MV");
    public static final TrackingEvent registryEntry104 = new TrackingEvent("b_164wa06j", "c_eco_6t239rp1", "MC");
    public static final TrackingEvent registryEntry105 = new TrackingEvent("b_but4i31p", "c_eco_6t239rp1", "MC");
    public static final TrackingEvent registryEntry106 = new TrackingEvent("b_0vluzvfz", "c_eco_6t239rp1", "MC");
    public static final TrackingEvent registryEntry107 = new TrackingEvent("b_25bjpb8c", "c_eco_6t239rp1", "MC");

    static {
        // Here the group's PV and PD are dropped and only its MV entry is kept, as
        // registryEntry108. The same shape follows for c_eco_gx6m359z (registryEntry109),
        // c_eco_aw8w4ci8 (registryEntry118) and c_eco_8dqcpx3a (registryEntry147).
        new TrackingEvent(null, "c_eco_4utmklfv", "PV");
        new TrackingEvent(null, "c_eco_4utmklfv", "PD");
    }

    public static final TrackingEvent registryEntry108 = new TrackingEvent("b_eco_ar99nnuq_mv", "c_eco_4utmklfv", "MV");

    static {
        new TrackingEvent(null, "c_eco_gx6m359z", "PV");
        new TrackingEvent(null, "c_eco_gx6m359z", "PD");
    }

    public static final TrackingEvent registryEntry109 = new TrackingEvent("b_eco_pxccp5n4_mv", "c_eco_gx6m359z", "MV");
    /**
     * c_eco_nznyjrkw keeps its PV as registryEntry110 but only two of its five MC entries,
     * registryEntry111 and registryEntry112. Its PD and the other three MC entries are built in
     * the surrounding blocks.
     */
    public static final TrackingEvent registryEntry110 = new TrackingEvent(null, "c_eco_nznyjrkw", "PV");

    static {
        new TrackingEvent(null, "c_eco_nznyjrkw", "PD");
        new TrackingEvent("b_fi7wij6q", "c_eco_nznyjrkw", "MC");
        new TrackingEvent("b_xnvyhbb9", "c_eco_nznyjrkw", "MC");
    }

    public static final TrackingEvent registryEntry111 = new TrackingEvent("b_ajbt0exy", "c_eco_nznyjrkw", "MC");

    static {
        new TrackingEvent("b_6k2o5j1j", "c_eco_nznyjrkw", "MC");
    }

    public static final TrackingEvent registryEntry112 = new TrackingEvent("b_vg0ffy9m", "c_eco_nznyjrkw", "MC");
    /**
     * c_eco_nst6opqs keeps its PV as registryEntry113 and drops its PD. Four of its eight MC
     * entries are kept, registryEntry114 and registryEntry115 to 117; the four in the block
     * between them are dropped.
     */
    public static final TrackingEvent registryEntry113 = new TrackingEvent(null, "c_eco_nst6opqs", "PV");

    static {
        new TrackingEvent(null, "c_eco_nst6opqs", "PD");
    }

    public static final TrackingEvent registryEntry114 = new TrackingEvent("b_wfs60g58", "c_eco_nst6opqs", "MC");

    static {
        new TrackingEvent("b_8sq0h5zx", "c_eco_nst6opqs", "MC");
        new TrackingEvent("b_636tv4sm", "c_eco_nst6opqs", "MC");
        new TrackingEvent("b_staauhbh", "c_eco_nst6opqs", "MC");
        new TrackingEvent("b_9sdqavsa", "c_eco_nst6opqs", "MC");
    }

    public static final TrackingEvent registryEntry115 = new TrackingEvent("b_g538dcos", "c_eco_nst6opqs", "MC");
    public static final TrackingEvent registryEntry116 = new TrackingEvent("b_pg61jhou", "c_eco_nst6opqs", "MC");
    public static final TrackingEvent registryEntry117 = new TrackingEvent("b_7abrv4hu", "c_eco_nst6opqs", "MC");

    static {
        new TrackingEvent(null, "c_eco_aw8w4ci8", "PV");
        new TrackingEvent(null, "c_eco_aw8w4ci8", "PD");
    }

    public static final TrackingEvent registryEntry118 = new TrackingEvent("b_eco_uluegmxz_mv", "c_eco_aw8w4ci8", "MV");
    /**
     * c_eco_ipomc3tz keeps its PV as registryEntry119 and drops its PD. Four of its five MC
     * entries are kept, as registryEntry120 to registryEntry123.
     */
    public static final TrackingEvent registryEntry119 = new TrackingEvent(null, "c_eco_ipomc3tz", "PV");

    static {
        new TrackingEvent(null, "c_eco_ipomc3tz", "PD");
    }

    public static final TrackingEvent registryEntry120 = new TrackingEvent("b_vuovczpb", "c_eco_ipomc3tz", "MC");

    static {
        new TrackingEvent("b_i9mshwkf", "c_eco_ipomc3tz", "MC");
    }

    public static final TrackingEvent registryEntry121 = new TrackingEvent("b_r4xu490r", "c_eco_ipomc3tz", "MC");
    public static final TrackingEvent registryEntry122 = new TrackingEvent("b_gchjs22g", "c_eco_ipomc3tz", "MC");
    public static final TrackingEvent registryEntry123 = new TrackingEvent("b_ita9ekfs", "c_eco_ipomc3tz", "MC");
    /**
     * c_eco_r633qq90 starts with short b_ ids for its MC entries: registryEntry125 to 128, plus
     * one dropped. It switches to b_eco_ ids near its end, where its one MV entry is dropped and
     * registryEntry129 is kept.
     */
    public static final TrackingEvent registryEntry124 = new TrackingEvent(null, "c_eco_r633qq90", "PV");

    static {
        new TrackingEvent(null, "c_eco_r633qq90", "PD");
    }

    public static final TrackingEvent registryEntry125 = new TrackingEvent("b_yvd7951b", "c_eco_r633qq90", "MC");
    public static final TrackingEvent registryEntry126 = new TrackingEvent("b_vsnjskpp", "c_eco_r633qq90", "MC");
    public static final TrackingEvent registryEntry127 = new TrackingEvent("b_6dqdlrgk", "c_eco_r633qq90", "MC");

    static {
        new TrackingEvent("b_pvu0jmke", "c_eco_r633qq90", "MC");
    }

    public static final TrackingEvent registryEntry128 = new TrackingEvent("b_1d5uy7lr", "c_eco_r633qq90", "MC");

    static {
        new TrackingEvent("b_eco_pzt8vh3c_mv", "c_eco_r633qq90", "MV");
    }

    public static final TrackingEvent registryEntry129 = new TrackingEvent("b_eco_1culby4g_mc", "c_eco_r633qq90", "MC");

    static {
        // This block spans two groups. Its first line is the last entry of c_eco_r633qq90, and the
        // next two open c_eco_vaymqotr, so that group's PV and PD are both dropped.
        new TrackingEvent("b_eco_9eiftnhn_mc", "c_eco_r633qq90", "MC");
        new TrackingEvent(null, "c_eco_vaymqotr", "PV");
        new TrackingEvent(null, "c_eco_vaymqotr", "PD");
    }

    /**
     * c_eco_vaymqotr keeps nine entries, registryEntry130 to registryEntry138, two of them MV
     * (registryEntry134 and 135). It drops three MC entries in the blocks between them.
     */
    public static final TrackingEvent registryEntry130 = new TrackingEvent("b_eco_zh2gyajl_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent registryEntry131 = new TrackingEvent("b_eco_gdcxg5bc_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent registryEntry132 = new TrackingEvent("b_eco_2en4425n_mc", "c_eco_vaymqotr", "MC");

    static {
        new TrackingEvent("b_eco_etekeuae_mc", "c_eco_vaymqotr", "MC");
        new TrackingEvent("b_eco_0efqyl84_mc", "c_eco_vaymqotr", "MC");
    }

    public static final TrackingEvent registryEntry133 = new TrackingEvent("b_eco_hs01a25l_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent registryEntry134 = new TrackingEvent("b_eco_p8i6ko3u_mv", "c_eco_vaymqotr", "MV");
    public static final TrackingEvent registryEntry135 = new TrackingEvent("b_eco_k9mjbgvj_mv", "c_eco_vaymqotr", "MV");

    static {
        new TrackingEvent("b_eco_wg8gf9cm_mc", "c_eco_vaymqotr", "MC");
    }

    public static final TrackingEvent registryEntry136 = new TrackingEvent("b_eco_k9vd93yh_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent registryEntry137 = new TrackingEvent("b_eco_fvjqpqjn_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent registryEntry138 = new TrackingEvent("b_eco_54wn79he_mc", "c_eco_vaymqotr", "MC");
    /**
     * c_eco_n7ri5ir5 keeps its PV as registryEntry139, drops its PD, and keeps both of its MC
     * entries.
     */
    public static final TrackingEvent registryEntry139 = new TrackingEvent(null, "c_eco_n7ri5ir5", "PV");

    static {
        new TrackingEvent(null, "c_eco_n7ri5ir5", "PD");
    }

    public static final TrackingEvent registryEntry140 = new TrackingEvent("b_eco_r7e05a5b_mc", "c_eco_n7ri5ir5", "MC");
    public static final TrackingEvent registryEntry141 = new TrackingEvent("b_eco_cdr3y8vm_mc", "c_eco_n7ri5ir5", "MC");

    static {
        // All three entries of c_eco_x1fhhan1 are built here and none is kept. Like c_e75tfhqc,
        // this group has no field anywhere in the class.
        new TrackingEvent(null, "c_eco_x1fhhan1", "PV");
        new TrackingEvent(null, "c_eco_x1fhhan1", "PD");
        new TrackingEvent("b_eco_5qxvcys9_mc", "c_eco_x1fhhan1", "MC");
    }

    /**
     * c_eco_pgrzpo89 keeps its PV as registryEntry142, drops its PD, and keeps four MC entries as
     * registryEntry143 to 146.
     */
    public static final TrackingEvent registryEntry142 = new TrackingEvent(null, "c_eco_pgrzpo89", "PV");

    static {
        new TrackingEvent(null, "c_eco_pgrzpo89", "PD");
    }

    public static final TrackingEvent registryEntry143 = new TrackingEvent("b_pz0hpox7", "c_eco_pgrzpo89", "MC");
    public static final TrackingEvent registryEntry144 = new TrackingEvent("b_0nmwqf21", "c_eco_pgrzpo89", "MC");
    public static final TrackingEvent registryEntry145 = new TrackingEvent("b_20ojp9oe", "c_eco_pgrzpo89", "MC");
    public static final TrackingEvent registryEntry146 = new TrackingEvent("b_0otynll0", "c_eco_pgrzpo89", "MC");

    static {
        new TrackingEvent(null, "c_eco_8dqcpx3a", "PV");
        new TrackingEvent(null, "c_eco_8dqcpx3a", "PD");
    }

    public static final TrackingEvent registryEntry147 = new TrackingEvent("b_eco_urboimyv_mv", "c_eco_8dqcpx3a", "MV");
    /**
     * c_eco_z7y2zf0v keeps its PV as registryEntry148, drops its PD, and keeps three MC entries as
     * registryEntry149 to 151.
     */
    public static final TrackingEvent registryEntry148 = new TrackingEvent(null, "c_eco_z7y2zf0v", "PV");

    static {
        new TrackingEvent(null, "c_eco_z7y2zf0v", "PD");
    }

    public static final TrackingEvent registryEntry149 = new TrackingEvent("b_5vldtnaj", "c_eco_z7y2zf0v", "MC");
    public static final TrackingEvent registryEntry150 = new TrackingEvent("b_hbe2c36u", "c_eco_z7y2zf0v", "MC");
    public static final TrackingEvent registryEntry151 = new TrackingEvent("b_ans7nvsq", "c_eco_z7y2zf0v", "MC");
    /**
     * c_eco_abf0t747 keeps its PV as registryEntry152 and drops its PD. Its six MC fields mix
     * forms: three b_eco_..._mc ids (registryEntry153 to 155), then three short b_ ids (156 to
     * 158).
     */
    public static final TrackingEvent registryEntry152 = new TrackingEvent(null, "c_eco_abf0t747", "PV");

    static {
        new TrackingEvent(null, "c_eco_abf0t747", "PD");
    }

    public static final TrackingEvent registryEntry153 = new TrackingEvent("b_eco_1qdb1119_mc", "c_eco_abf0t747", "MC");
    public static final TrackingEvent registryEntry154 = new TrackingEvent("b_eco_nnkzx95u_mc", "c_eco_abf0t747", "MC");
    public static final TrackingEvent registryEntry155 = new TrackingEvent("b_eco_ax3kfcwa_mc", "c_eco_abf0t747", "MC");
    public static final TrackingEvent registryEntry156 = new TrackingEvent("b_n9shse88", "c_eco_abf0t747", "MC");
    public static final TrackingEvent registryEntry157 = new TrackingEvent("b_o8x1b5lb", "c_eco_abf0t747", "MC");
    public static final TrackingEvent registryEntry158 = new TrackingEvent("b_3dtkrxqb", "c_eco_abf0t747", "MC");
    /**
     * c_eco_0lfcoadm and c_eco_5plr58a0 below both keep their PV, drop their PD, and keep all
     * their MC entries: registryEntry159 to 161 and registryEntry162 to 166.
     */
    public static final TrackingEvent registryEntry159 = new TrackingEvent(null, "c_eco_0lfcoadm", "PV");

    static {
        new TrackingEvent(null, "c_eco_0lfcoadm", "PD");
    }

    public static final TrackingEvent registryEntry160 = new TrackingEvent("b_eco_oeh657ee_mc", "c_eco_0lfcoadm", "MC");
    public static final TrackingEvent registryEntry161 = new TrackingEvent("b_eco_4fbitu3v_mc", "c_eco_0lfcoadm", "MC");
    public static final TrackingEvent registryEntry162 = new TrackingEvent(null, "c_eco_5plr58a0", "PV");

    static {
        new TrackingEvent(null, "c_eco_5plr58a0", "PD");
    }

    public static final TrackingEvent registryEntry163 = new TrackingEvent("b_eco_78s5ej36_mc", "c_eco_5plr58a0", "MC");
    public static final TrackingEvent registryEntry164 = new TrackingEvent("b_eco_0lglguct_mc", "c_eco_5plr58a0", "MC");
    public static final TrackingEvent registryEntry165 = new TrackingEvent("b_eco_1zsao5r0_mc", "c_eco_5plr58a0", "MC");
    public static final TrackingEvent registryEntry166 = new TrackingEvent("b_eco_ttnjsksq_mc", "c_eco_5plr58a0", "MC");
    /**
     * c_eco_nz8pykgl keeps its PV as registryEntry167 and drops its PD. It then has five kept
     * entries whose types interleave as MV, MC, MC, MV, MV (registryEntry168 to 172).
     */
    public static final TrackingEvent registryEntry167 = new TrackingEvent(null, "c_eco_nz8pykgl", "PV");

    static {
        new TrackingEvent(null, "c_eco_nz8pykgl", "PD");
    }

    public static final TrackingEvent registryEntry168 = new TrackingEvent("b_eco_mn5v2o8s_mv", "c_eco_nz8pykgl", "MV");
    public static final TrackingEvent registryEntry169 = new TrackingEvent("b_eco_td1krqnj_mc", "c_eco_nz8pykgl", "MC");
    public static final TrackingEvent registryEntry170 = new TrackingEvent("b_eco_25l7p9qd_mc", "c_eco_nz8pykgl", "MC");
    public static final TrackingEvent registryEntry171 = new TrackingEvent("b_eco_5jmt15cq_mv", "c_eco_nz8pykgl", "MV");
    public static final TrackingEvent registryEntry172 = new TrackingEvent("b_eco_5ugd9t3e_mv", "c_eco_nz8pykgl", "MV");
    /**
     * c_eco_iioy9gb0 keeps its PV as registryEntry173, drops its PD, and keeps four MC entries
     * with short b_ ids as registryEntry174 to 177.
     */
    public static final TrackingEvent registryEntry173 = new TrackingEvent(null, "c_eco_iioy9gb0", "PV");

    static {
        new TrackingEvent(null, "c_eco_iioy9gb0", "PD");
    }

    public static final TrackingEvent registryEntry174 = new TrackingEvent("b_top161dg", "c_eco_iioy9gb0", "MC");
    public static final TrackingEvent registryEntry175 = new TrackingEvent("b_pi7jp8la", "c_eco_iioy9gb0", "MC");
    public static final TrackingEvent registryEntry176 = new TrackingEvent("b_eopb2mo7", "c_eco_iioy9gb0", "MC");
    public static final TrackingEvent registryEntry177 = new TrackingEvent("b_fxc3k8lv", "c_eco_iioy9gb0", "MC");
    /**
     * From here to registryEntry209, eight groups follow the same four-line shape with nothing
     * dropped: a PV and a PD with a null id, then two b_eco_..._mc entries. Fields
     * registryEntry178 to registryEntry209 are these 32 objects, four per group.
     */
    public static final TrackingEvent registryEntry178 = new TrackingEvent(null, "c_eco_0hpcz2fy", "PV");
    public static final TrackingEvent registryEntry179 = new TrackingEvent(null, "c_eco_0hpcz2fy", "PD");
    public static final TrackingEvent registryEntry180 = new TrackingEvent("b_eco_x2207kx8_mc", "c_eco_0hpcz2fy", "MC");
    public static final TrackingEvent registryEntry181 = new TrackingEvent("b_eco_vu6wf1d8_mc", "c_eco_0hpcz2fy", "MC");
    public static final TrackingEvent registryEntry182 = new TrackingEvent(null, "c_eco_d6pszup9", "PV");
    public static final TrackingEvent registryEntry183 = new TrackingEvent(null, "c_eco_d6pszup9", "PD");
    public static final TrackingEvent registryEntry184 = new TrackingEvent("b_eco_txddy2vl_mc", "c_eco_d6pszup9", "MC");
    public static final TrackingEvent registryEntry185 = new TrackingEvent("b_eco_hpdq1lck_mc", "c_eco_d6pszup9", "MC");
    public static final TrackingEvent registryEntry186 = new TrackingEvent(null, "c_eco_gjhu36fi", "PV");
    public static final TrackingEvent registryEntry187 = new TrackingEvent(null, "c_eco_gjhu36fi", "PD");
    public static final TrackingEvent registryEntry188 = new TrackingEvent("b_eco_who0slw8_mc", "c_eco_gjhu36fi", "MC");
    public static final TrackingEvent registryEntry189 = new TrackingEvent("b_eco_gquz5geq_mc", "c_eco_gjhu36fi", "MC");
    public static final TrackingEvent registryEntry190 = new TrackingEvent(null, "c_eco_zj1e5urs", "PV");
    public static final TrackingEvent registryEntry191 = new TrackingEvent(null, "c_eco_zj1e5urs", "PD");
    public static final TrackingEvent registryEntry192 = new TrackingEvent("b_eco_i35wrakp_mc", "c_eco_zj1e5urs", "MC");
    public static final TrackingEvent registryEntry193 = new TrackingEvent("b_eco_8j63a35e_mc", "c_eco_zj1e5urs", "MC");
    public static final TrackingEvent registryEntry194 = new TrackingEvent(null, "c_eco_4z165ye0", "PV");
    public static final TrackingEvent registryEntry195 = new TrackingEvent(null, "c_eco_4z165ye0", "PD");
    public static final TrackingEvent registryEntry196 = new TrackingEvent("b_eco_vz5b0lqq_mc", "c_eco_4z165ye0", "MC");
    public static final TrackingEvent registryEntry197 = new TrackingEvent("b_eco_fjvafa8u_mc", "c_eco_4z165ye0", "MC");
    public static final TrackingEvent registryEntry198 = new TrackingEvent(null, "c_eco_0q0yi0sc", "PV");
    public static final TrackingEvent registryEntry199 = new TrackingEvent(null, "c_eco_0q0yi0sc", "PD");
    public static final TrackingEvent registryEntry200 = new TrackingEvent("b_eco_djpy207c_mc", "c_eco_0q0yi0sc", "MC");
    public static final TrackingEvent registryEntry201 = new TrackingEvent("b_eco_kie8ehgu_mc", "c_eco_0q0yi0sc", "MC");
    public static final TrackingEvent registryEntry202 = new TrackingEvent(null, "c_eco_irekkb29", "PV");
    public static final TrackingEvent registryEntry203 = new TrackingEvent(null, "c_eco_irekkb29", "PD");
    public static final TrackingEvent registryEntry204 = new TrackingEvent("b_eco_lhk5evnl_mc", "c_eco_irekkb29", "MC");
    public static final TrackingEvent registryEntry205 = new TrackingEvent("b_eco_ql7d2ecs_mc", "c_eco_irekkb29", "MC");
    public static final TrackingEvent registryEntry206 = new TrackingEvent(null, "c_eco_kpoo2e9t", "PV");
    public static final TrackingEvent registryEntry207 = new TrackingEvent(null, "c_eco_kpoo2e9t", "PD");
    public static final TrackingEvent registryEntry208 = new TrackingEvent("b_eco_dv2qvxk8_mc", "c_eco_kpoo2e9t", "MC");
    /**
     * registryEntry209 is the last numbered field and construction 344. After it the class has no
     * static blocks, so every later construction is kept in a field.
     */
    public static final TrackingEvent registryEntry209 = new TrackingEvent("b_eco_ubp2mopp_mc", "c_eco_kpoo2e9t", "MC");

    /**
     * Events the groupon, discount-reason and dish-discount screens name (GrouponView,
     * GrouponQueryView, DiscountReasonDialog, DiscountFoodAction2), added after registryEntry209
     * and named after their fields as ProtocolCodes' temporary dish events are. The reason
     * dialog's events come in pairs, one per discount type (0 whole bill, 1 plan).
     */
    public static final TrackingEvent clickFeedback = new TrackingEvent("clickFeedback", "eco_groupon", "MC");
    /**
     * Unlike the numbered fields, the groups here are plain words without a c_ prefix. Four
     * entries share eco_groupon_query, and only clickFeedback, just above, uses eco_groupon.
     */
    public static final TrackingEvent INPUT_OBSERVER_REMOVED = new TrackingEvent("INPUT_OBSERVER_REMOVED", "eco_groupon_query", "MC");
    public static final TrackingEvent INVALID_CODE_LENGTH = new TrackingEvent("INVALID_CODE_LENGTH", "eco_groupon_query", "MC");
    public static final TrackingEvent QUERY_FAILED = new TrackingEvent("QUERY_FAILED", "eco_groupon_query", "MC");
    public static final TrackingEvent COUPON_NOT_APPLICABLE = new TrackingEvent("COUPON_NOT_APPLICABLE", "eco_groupon_query", "MC");
    /**
     * These are fourteen eco_discount_reason entries: seven actions, each built twice with
     * TypeZero and TypeOne endings. Every action and ending gets its own object, so the two can be
     * told apart by reference as well as by id.
     */
    public static final TrackingEvent showDialogTypeZero = new TrackingEvent("showDialogTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent showDialogTypeOne = new TrackingEvent("showDialogTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent confirmTypeZero = new TrackingEvent("confirmTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent confirmTypeOne = new TrackingEvent("confirmTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent cancelTypeZero = new TrackingEvent("cancelTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent cancelTypeOne = new TrackingEvent("cancelTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent dismissTypeZero = new TrackingEvent("dismissTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent dismissTypeOne = new TrackingEvent("dismissTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent otherReasonInputTypeZero = new TrackingEvent("otherReasonInputTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent otherReasonInputTypeOne = new TrackingEvent("otherReasonInputTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent discountItemTypeZero = new TrackingEvent("discountItemTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent discountItemTypeOne = new TrackingEvent("discountItemTypeOne", "eco_discount_reason", "MC");
    public static final TrackingEvent reasonItemTypeZero = new TrackingEvent("reasonItemTypeZero", "eco_discount_reason", "MC");
    public static final TrackingEvent reasonItemTypeOne = new TrackingEvent("reasonItemTypeOne", "eco_discount_reason", "MC");
    /**
     * These are eight eco_discount_food entries, all MC. DISCOUNT_FOOD_ is the common prefix of
     * both the field names and the ids.
     */
    public static final TrackingEvent DISCOUNT_FOOD_SHOW = new TrackingEvent("DISCOUNT_FOOD_SHOW", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_SUBMIT = new TrackingEvent("DISCOUNT_FOOD_SUBMIT", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_CANCEL = new TrackingEvent("DISCOUNT_FOOD_CANCEL", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_SET_DISCOUNT = new TrackingEvent("DISCOUNT_FOOD_SET_DISCOUNT", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_SELECT_REASON = new TrackingEvent("DISCOUNT_FOOD_SELECT_REASON", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_CLICK_PRESET_REASON = new TrackingEvent("DISCOUNT_FOOD_CLICK_PRESET_REASON", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_INPUT_PRICE = new TrackingEvent("DISCOUNT_FOOD_INPUT_PRICE", "eco_discount_food", "MC");
    public static final TrackingEvent DISCOUNT_FOOD_INPUT_DISCOUNT = new TrackingEvent("DISCOUNT_FOOD_INPUT_DISCOUNT", "eco_discount_food", "MC");

    /**
     * The pay screen's events, named after their fields (as EcoRegistry's): clicks and the bill's
     * outcomes.
     */
    public static final TrackingEvent applyPayInput = new TrackingEvent("applyPayInput", "eco_pay", "MC");
    /**
     * eco_pay is shared by this block, the click block below, N0, M0 and the credit fields, 28
     * entries in all. Within that group, only the id tells these entries apart.
     */
    public static final TrackingEvent clearPayment = new TrackingEvent("clearPayment", "eco_pay", "MC");
    public static final TrackingEvent payInputClick = new TrackingEvent("payInputClick", "eco_pay", "MC");
    public static final TrackingEvent billFailEvent = new TrackingEvent("billFailEvent", "eco_pay", "MC");
    public static final TrackingEvent groupBuyingEvent = new TrackingEvent("groupBuyingEvent", "eco_pay", "MC");
    public static final TrackingEvent mixPayEvent = new TrackingEvent("mixPayEvent", "eco_pay", "MC");

    /**
     * Events of the member pay dialog (VipUseMoneyView: shown, the stored-value and points fields
     * focused), named after their fields as the other screens' events added in this version are.
     */
    public static final TrackingEvent useMoneyShown = new TrackingEvent("useMoneyShown", "eco_vip_use_money", "MC");
    /**
     * All three eco_vip_use_money entries are MC, including useMoneyShown. In contrast,
     * CREDIT_INPUT_SHOW and EDIT_DIALOG_OPEN below are MV.
     */
    public static final TrackingEvent storedValueFocus = new TrackingEvent("storedValueFocus", "eco_vip_use_money", "MC");
    public static final TrackingEvent scoreFocus = new TrackingEvent("scoreFocus", "eco_vip_use_money", "MC");

    /**
     * Clicks on the pay screen's pay items (PayOptionItem.onClick, by the item's name) and the
     * payment panel's pay event, named after their fields.
     */
    public static final TrackingEvent CLICK_CASH = new TrackingEvent("CLICK_CASH", "eco_pay", "MC");
    /**
     * CLICK_CASH to CLICK_ROUND_OFF are fourteen CLICK_ entries in eco_pay, all MC. They are built
     * in the order written here, after the eco_vip_use_money fields.
     */
    public static final TrackingEvent CLICK_WECHAT = new TrackingEvent("CLICK_WECHAT", "eco_pay", "MC");
    public static final TrackingEvent CLICK_ALIPAY = new TrackingEvent("CLICK_ALIPAY", "eco_pay", "MC");
    public static final TrackingEvent CLICK_SCANNER_PAY = new TrackingEvent("CLICK_SCANNER_PAY", "eco_pay", "MC");
    public static final TrackingEvent CLICK_MEMBER_CARD = new TrackingEvent("CLICK_MEMBER_CARD", "eco_pay", "MC");
    public static final TrackingEvent CLICK_COUPON = new TrackingEvent("CLICK_COUPON", "eco_pay", "MC");
    public static final TrackingEvent CLICK_GROUP_BUY = new TrackingEvent("CLICK_GROUP_BUY", "eco_pay", "MC");
    public static final TrackingEvent CLICK_ON_ACCOUNT = new TrackingEvent("CLICK_ON_ACCOUNT", "eco_pay", "MC");
    public static final TrackingEvent CLICK_BANK_CARD = new TrackingEvent("CLICK_BANK_CARD", "eco_pay", "MC");
    public static final TrackingEvent CLICK_THIRD_PARTY = new TrackingEvent("CLICK_THIRD_PARTY", "eco_pay", "MC");
    public static final TrackingEvent CLICK_PLAN_DISCOUNT = new TrackingEvent("CLICK_PLAN_DISCOUNT", "eco_pay", "MC");
    public static final TrackingEvent CLICK_ORDER_DISCOUNT = new TrackingEvent("CLICK_ORDER_DISCOUNT", "eco_pay", "MC");
    public static final TrackingEvent CLICK_SERVICE_FEE = new TrackingEvent("CLICK_SERVICE_FEE", "eco_pay", "MC");
    public static final TrackingEvent CLICK_ROUND_OFF = new TrackingEvent("CLICK_ROUND_OFF", "eco_pay", "MC");
    /**
     * payEvent shares eco_pay and MC with the click entries, but its name follows the lower-case
     * style of the block that starts with applyPayInput.
     */
    public static final TrackingEvent payEvent = new TrackingEvent("payEvent", "eco_pay", "MC");
    // A table's service charge taken on the pay screen: N0 by minimum consumption (type 2), M0 by time (type 3).
    public static final TrackingEvent N0 = new TrackingEvent("SERVICE_FEE_MIN_CONSUME", "eco_pay", "MC");
    public static final TrackingEvent M0 = new TrackingEvent("SERVICE_FEE_BY_TIME", "eco_pay", "MC");
    // The credit (挂账) input: shown, its two fields focused, confirm and cancel.
    public static final TrackingEvent CREDIT_INPUT_SHOW = new TrackingEvent("CREDIT_INPUT_SHOW", "eco_pay", "MV");
    public static final TrackingEvent CREDIT_PHONE_FOCUS = new TrackingEvent("CREDIT_PHONE_FOCUS", "eco_pay", "MC");
    public static final TrackingEvent CREDIT_PASSWORD_FOCUS = new TrackingEvent("CREDIT_PASSWORD_FOCUS", "eco_pay", "MC");
    public static final TrackingEvent CREDIT_CONFIRM = new TrackingEvent("CREDIT_CONFIRM", "eco_pay", "MC");
    public static final TrackingEvent CREDIT_CANCEL = new TrackingEvent("CREDIT_CANCEL", "eco_pay", "MC");
    // A payment's refund asked for from the refund list (CancelPayController2).
    public static final TrackingEvent refundEvent = new TrackingEvent("refundEvent", "eco_refund", "MC");
    // The dish edit dialog's events (EditOrderView), named after their fields.
    public static final TrackingEvent COUNT_INPUT_FOCUS = new TrackingEvent("COUNT_INPUT_FOCUS", "eco_edit_order", "MC");
    /**
     * These are the fourteen eco_edit_order entries, from COUNT_INPUT_FOCUS above to
     * EDIT_DIALOG_CLOSE. Four of them end in _TAB and four in _FOCUS.
     */
    public static final TrackingEvent CLEAR_ALL_CLICK = new TrackingEvent("CLEAR_ALL_CLICK", "eco_edit_order", "MC");
    public static final TrackingEvent NOTE_INPUT_FOCUS = new TrackingEvent("NOTE_INPUT_FOCUS", "eco_edit_order", "MC");
    public static final TrackingEvent SPEC_CLICK = new TrackingEvent("SPEC_CLICK", "eco_edit_order", "MC");
    public static final TrackingEvent DISCOUNT_TAB = new TrackingEvent("DISCOUNT_TAB", "eco_edit_order", "MC");
    public static final TrackingEvent SPEC_TAB = new TrackingEvent("SPEC_TAB", "eco_edit_order", "MC");
    public static final TrackingEvent PRACTICE_TAB = new TrackingEvent("PRACTICE_TAB", "eco_edit_order", "MC");
    public static final TrackingEvent ADDON_TAB = new TrackingEvent("ADDON_TAB", "eco_edit_order", "MC");
    public static final TrackingEvent REASON_CLICK = new TrackingEvent("REASON_CLICK", "eco_edit_order", "MC");
    public static final TrackingEvent OTHER_REASON_FOCUS = new TrackingEvent("OTHER_REASON_FOCUS", "eco_edit_order", "MC");
    public static final TrackingEvent PERCENT_CLICK = new TrackingEvent("PERCENT_CLICK", "eco_edit_order", "MC");
    public static final TrackingEvent PERCENT_INPUT_FOCUS = new TrackingEvent("PERCENT_INPUT_FOCUS", "eco_edit_order", "MC");
    /**
     * EDIT_DIALOG_OPEN is MV and EDIT_DIALOG_CLOSE is MC, so the open and close events also differ
     * in type, not just in id.
     */
    public static final TrackingEvent EDIT_DIALOG_OPEN = new TrackingEvent("EDIT_DIALOG_OPEN", "eco_edit_order", "MV");
    /**
     * EDIT_DIALOG_CLOSE is the last object built. The class constructs 417 TrackingEvents, 282
     * held in fields and 135 dropped, and initialization completes only after all of them. If any
     * constructor call throws, the first access fails with ExceptionInInitializerError and later
     * accesses with NoClassDefFoundError, so no field becomes usable.
     */
    public static final TrackingEvent EDIT_DIALOG_CLOSE = new TrackingEvent("EDIT_DIALOG_CLOSE", "eco_edit_order", "MC");
}
