/*
 * Holds the tracking events as public constants built once at class load. Each pairs an element
 * id, which is null for page-level events, with a page id and an action type. Groups share a page
 * id: twenty MC events on the first page and ten events on the second page. Two pages hold just a
 * few events each. The named groups cover data update, the "more" menu and client update.
 */
package unnamed;

/**
 * Static table of {@link TrackingEvent} constants.
 *
 * <p>Each constant wraps an element id, a page id and an action type (PV/PD/MC/MV).
 */
public final class ViewIdTable {
	/**
	 * A null element id marks a page-level event rather than an event for one element.
	 */
	public static final TrackingEvent rootEcoPv = new TrackingEvent(null, "c_eco_t60hlzid", "PV");

	static {
		// This PD event is constructed but not stored in any field, so no constant refers to it.
		new TrackingEvent(null, "c_eco_t60hlzid", "PD");
	}

	/**
	 * The twenty constants from ecoMcB to ecoMcU all share the first page id and the MC type, and
	 * differ only in element id.
	 */
	public static final TrackingEvent ecoMcB = new TrackingEvent("b_eco_32nxrjfz_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcC = new TrackingEvent("b_eco_znb6kry2_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcD = new TrackingEvent("b_eco_i1bt6924_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcE = new TrackingEvent("b_eco_k0e2bwxz_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcF = new TrackingEvent("b_eco_xbfd2av3_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcG = new TrackingEvent("b_eco_6w49ze8s_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcH = new TrackingEvent("b_eco_r12bh4jf_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcI = new TrackingEvent("b_eco_way1ey25_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcJ = new TrackingEvent("b_eco_neaohqk4_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcK = new TrackingEvent("b_eco_r9v6lp6h_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcL = new TrackingEvent("b_eco_clxwbz9f_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcM = new TrackingEvent("b_eco_kee83xa2_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcN = new TrackingEvent("b_eco_bf779g5n_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcO = new TrackingEvent("b_eco_axg2e2ir_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcP = new TrackingEvent("b_eco_40cr3r2p_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcQ = new TrackingEvent("b_eco_ea9fh4y9_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcR = new TrackingEvent("b_eco_wyv4hhdy_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcS = new TrackingEvent("b_eco_6zc1glby_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcT = new TrackingEvent("b_eco_wxldveh6_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent ecoMcU = new TrackingEvent("b_eco_vudcytvq_mc", "c_eco_t60hlzid", "MC");
	public static final TrackingEvent valsRootPv = new TrackingEvent(null, "c_vals7nr3", "PV");

	static {
		// As on the first page, the PD event is created here but not kept in any field.
		new TrackingEvent(null, "c_vals7nr3", "PD");
	}

	public static final TrackingEvent valsMcW = new TrackingEvent("b_eco_8j1ijlzo_mc", "c_vals7nr3", "MC");
	/**
	 * valsMcX, valsMcA and valsMcD use element ids without the "b_eco_" prefix and "_mc" suffix
	 * that the other ids on this page have.
	 */
	public static final TrackingEvent valsMcX = new TrackingEvent("b_3n9i0vic", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcY = new TrackingEvent("b_eco_pbw86ajc_mc", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcZ = new TrackingEvent("b_eco_y7712e1u_mc", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcA = new TrackingEvent("b_vb59ve5g", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcB = new TrackingEvent("b_eco_5pmikxj0_mc", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcC = new TrackingEvent("b_eco_bnozy1rf_mc", "c_vals7nr3", "MC");
	public static final TrackingEvent valsMcD = new TrackingEvent("b_4r3asyec", "c_vals7nr3", "MC");
	/**
	 * This is the only constant in the table with the MV type.
	 */
	public static final TrackingEvent valsMv = new TrackingEvent("b_eco_mczmb2cz_mv", "c_vals7nr3", "MV");
	public static final TrackingEvent valsMcF = new TrackingEvent("b_eco_pdelt564_mc", "c_vals7nr3", "MC");
	/**
	 * Only ecoQyMcG and ecoQyMcH use this page id, both as MC events.
	 */
	public static final TrackingEvent ecoQyMcG = new TrackingEvent("b_eco_n41pwm3c_mc", "c_eco_qy01dmxh", "MC");
	public static final TrackingEvent ecoQyMcH = new TrackingEvent("b_eco_9b9chwkx_mc", "c_eco_qy01dmxh", "MC");
	public static final TrackingEvent ecoHqPv = new TrackingEvent(null, "c_eco_hq3ha33n", "PV");
	/**
	 * Unlike the PD events in the static blocks, this page's PD event is kept in a field.
	 */
	public static final TrackingEvent ecoHqPd = new TrackingEvent(null, "c_eco_hq3ha33n", "PD");
	public static final TrackingEvent ecoHqMcK = new TrackingEvent("b_eco_ygx21ugc_mc", "c_eco_hq3ha33n", "MC");

	/** The data update screen's cancel click (DataUpdateTask), named after its field. */
	public static final TrackingEvent CANCEL_UPDATE = new TrackingEvent("CANCEL_UPDATE", "eco_data_update", "MC");

    /**
     * The "more" menu's events, named after their fields (as EcoRegistry's): the menu shown and its
     * entries clicked.
     */
    public static final TrackingEvent moreMenu = new TrackingEvent("moreMenu", "eco_more", "MC");
    /**
     * All the "eco_more" events share that page id and the MC type, except moreMessageCenter.
     */
    public static final TrackingEvent moreUpdate = new TrackingEvent("moreUpdate", "eco_more", "MC");
    public static final TrackingEvent moreDeviceManagement = new TrackingEvent("moreDeviceManagement", "eco_more", "MC");
    public static final TrackingEvent moreConfigInfo = new TrackingEvent("moreConfigInfo", "eco_more", "MC");
    public static final TrackingEvent moreShortcutKeys = new TrackingEvent("moreShortcutKeys", "eco_more", "MC");
    public static final TrackingEvent moreBackOffice = new TrackingEvent("moreBackOffice", "eco_more", "MC");
    /**
     * The only "eco_more" event recorded as PV rather than MC.
     */
    public static final TrackingEvent moreMessageCenter = new TrackingEvent("moreMessageCenter", "eco_more", "PV");

    /** The client update screen's online and forced update clicks (ClientUpdateView2), named after their fields. */
    public static final TrackingEvent onlineUpdateStat = new TrackingEvent("onlineUpdateStat", "eco_client_update", "MC");
    /**
     * Shares the "eco_client_update" page id with onlineUpdateStat, and both are MC events.
     */
    public static final TrackingEvent forceUpdateStat = new TrackingEvent("forceUpdateStat", "eco_client_update", "MC");
}
