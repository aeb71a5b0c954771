/*
 * Static table of TrackingEvent constants. Each PV entry has a null first identifier, and each MC
 * entry carries a b_ identifier under one of four c_ identifiers. Each of those four also has a PV
 * entry. c_c151xk9p has the most, with six MC entries, including one whose identifier follows a
 * longer pattern.
 */
package unnamed;

public final class PayChannels {
    public static final TrackingEvent PV_CHANNEL = new TrackingEvent(null, "c_c151xk9p", "PV");
    public static final TrackingEvent MC_CHANNEL_B = new TrackingEvent("b_4ssxg4sn", "c_c151xk9p", "MC");
    public static final TrackingEvent MC_CHANNEL_C = new TrackingEvent("b_llfwtbeg", "c_c151xk9p", "MC");
    public static final TrackingEvent MC_CHANNEL_D = new TrackingEvent("b_gfzlet2q", "c_c151xk9p", "MC");
    public static final TrackingEvent MC_CHANNEL_E = new TrackingEvent("b_ket3q9kw", "c_c151xk9p", "MC");
    public static final TrackingEvent MC_CHANNEL_F = new TrackingEvent("b_bm3j87kw", "c_c151xk9p", "MC");
    public static final TrackingEvent PV_CHANNEL_G = new TrackingEvent(null, "c_hf6rcb5q", "PV");
    public static final TrackingEvent MC_CHANNEL_H = new TrackingEvent("b_alelixkt", "c_hf6rcb5q", "MC");
    public static final TrackingEvent MC_CHANNEL_I = new TrackingEvent("b_8p4famva", "c_hf6rcb5q", "MC");
    public static final TrackingEvent PV_CHANNEL_J = new TrackingEvent(null, "c_6jfqarqy", "PV");
    public static final TrackingEvent PV_CHANNEL_K = new TrackingEvent(null, "c_yiegrza1", "PV");
    public static final TrackingEvent MC_CHANNEL_L = new TrackingEvent("b_eco_v24s50cz_mc", "c_c151xk9p", "MC");
}
