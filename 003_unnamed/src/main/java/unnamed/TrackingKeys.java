package unnamed;

/**
 * Constant PaymentType instances grouped by their second argument. PV and PD entries pass null as
 * the first argument, and MC entries pass an id string. The number at the end of a field name is
 * only its position in its group.
 */
public final class TrackingKeys {
    // CHATUZ PV 和 PD
    public static final PaymentType chatuzPvKey = new PaymentType(null, "c_16chatuz", "PV");
    static {
        // Static blocks and field initializers run in the order they appear, once, at class
        // initialization. Any constructor side effect happens between its neighboring fields. This
        // group's PD instance is built here and no field holds it.
        new PaymentType(null, "c_16chatuz", "PD");
    }
    public static final PaymentType chatuzMetricKey1 = new PaymentType("b_eco_nsbk49db_mc", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey2 = new PaymentType("b_eco_06np4sfr_mc", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey3 = new PaymentType("b_eco_wgokdrs5_mc", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey4 = new PaymentType("b_eco_5p37bo2n_mc", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey5 = new PaymentType("b_bbziat2x", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey6 = new PaymentType("b_8sxidhp2", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey7 = new PaymentType("b_rc777a28", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey8 = new PaymentType("b_qp26k8yt", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey9 = new PaymentType("b_rkgpk8o0", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey10 = new PaymentType("b_twct13ce", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey11 = new PaymentType("b_gis0jha5", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey12 = new PaymentType("b_nt2a8lic", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey13 = new PaymentType("b_fwscl7mz", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey14 = new PaymentType("b_85ffx2mo", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey15 = new PaymentType("b_orwjbs6f", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey16 = new PaymentType("b_d51lkm2m", "c_16chatuz", "MC");
    public static final PaymentType chatuzMetricKey17 = new PaymentType("b_nayipqi3", "c_16chatuz", "MC");
    static {
        // Built in the middle of this group's MC fields without being stored. Moving it changes
        // when it is constructed relative to its neighbors.
        new PaymentType("b_rba86918", "c_16chatuz", "MC");
    }
    public static final PaymentType chatuzMetricKey18 = new PaymentType("b_vcuy2hhg", "c_16chatuz", "MC");

    // IA3QFNUF PV 和 PD
    public static final PaymentType ia3qfnufPvKey = new PaymentType(null, "c_ia3qfnuf", "PV");
    public static final PaymentType ia3qfnufPdKey = new PaymentType(null, "c_ia3qfnuf", "PD");
    static {
        // This group's only MC instance is built here, not stored in a field.
        new PaymentType("b_2pbgeuny", "c_ia3qfnuf", "MC");
    }

    // P7HSO6GS PV 和 PD
    public static final PaymentType p7hso6gsPvKey = new PaymentType(null, "c_p7hso6gs", "PV");
    public static final PaymentType p7hso6gsPdKey = new PaymentType(null, "c_p7hso6gs", "PD");

    // rt7o649 PV 和 PD
    public static final PaymentType rt7o649PvKey = new PaymentType(null, "c_9rt7o649", "PV");
    public static final PaymentType rt7o649PdKey = new PaymentType(null, "c_9rt7o649", "PD");

    // m9jb91s7 PV 和 PD
    public static final PaymentType m9jb91s7PvKey = new PaymentType(null, "c_m9jb91s7", "PV");
    public static final PaymentType m9jb91s7PdKey = new PaymentType(null, "c_m9jb91s7", "PD");

    // aucbmobi PV 和 PD
    public static final PaymentType aucbmobiPvKey = new PaymentType(null, "c_aucbmobi", "PV");
    public static final PaymentType aucbmobiPdKey = new PaymentType(null, "c_aucbmobi", "PD");

    // qjn7co3t PV 和 PD
    public static final PaymentType qjn7co3tPvKey = new PaymentType(null, "c_qjn7co3t", "PV");
    public static final PaymentType qjn7co3tPdKey = new PaymentType(null, "c_qjn7co3t", "PD");

    // ECO_F3 PV 和 PD
    public static final PaymentType ecoF3PvKey = new PaymentType(null, "c_eco_f3vqsgse", "PV");
    public static final PaymentType ecoF3PdKey = new PaymentType(null, "c_eco_f3vqsgse", "PD");
    /**
     * MC entries share their group's second argument with the PV and PD entries above.
     */
    public static final PaymentType ecoF3MetricKey1 = new PaymentType("b_eco_0n5gsqyd_mc", "c_eco_f3vqsgse", "MC");
    public static final PaymentType ecoF3MetricKey2 = new PaymentType("b_eco_krv9vwxt_mc", "c_eco_f3vqsgse", "MC");
    public static final PaymentType ecoF3MetricKey3 = new PaymentType("b_eco_lsanrtqa_mc", "c_eco_f3vqsgse", "MC");

    // ECO_GLJ PV 和 PD
    public static final PaymentType ecoGljPvKey = new PaymentType(null, "c_eco_gljmj62q", "PV");
    public static final PaymentType ecoGljPdKey = new PaymentType(null, "c_eco_gljmj62q", "PD");
    public static final PaymentType ecoGljMetricKey1 = new PaymentType("b_eco_9tnzm5pp_mc", "c_eco_gljmj62q", "MC");

    // ECO_UGC PV 和 PD
    public static final PaymentType ecoUgcPvKey = new PaymentType(null, "c_eco_ugcm6xt1", "PV");
    public static final PaymentType ecoUgcPdKey = new PaymentType(null, "c_eco_ugcm6xt1", "PD");
}
