/*
 * Tracking event constants for printers: all three events share the C_ECO_0LAH3SVF value, and only
 * the MC event also carries a B_ECO value. Monitor.printer sends that MC event.
 */
package com.px.print.common.monitor;

import unnamed.TrackingEvent;

public final class PrinterBurying {

    public static final String B_ECO_5VRXTHBB_MC = "b_eco_5vrxthbb_mc";
    public static final String C_ECO_0LAH3SVF = "c_eco_0lah3svf";

    public static final TrackingEvent C_ECO_0LAH3SVF_PV_EVENT = new TrackingEvent(null, C_ECO_0LAH3SVF, "PV");
    public static final TrackingEvent C_ECO_0LAH3SVF_PD_EVENT = new TrackingEvent(null, C_ECO_0LAH3SVF, "PD");
    public static final TrackingEvent B_ECO_5VRXTHBB_MC_EVENT = new TrackingEvent(B_ECO_5VRXTHBB_MC, C_ECO_0LAH3SVF, "MC");
}
