/*
 * Tracking event constants for print jobs: all three events share the C_ECO_HA7Z6D8P value, and
 * only the MC event also carries a B_ECO value. Monitor.jobStatus sends that MC event.
 */
package com.px.print.common.monitor;

import unnamed.TrackingEvent;

public final class PrintJobBurying {

    public static final String B_ECO_BXM6GLG0_MC = "b_eco_bxm6glg0_mc";
    public static final String C_ECO_HA7Z6D8P = "c_eco_ha7z6d8p";

    public static final TrackingEvent C_ECO_HA7Z6D8P_PV_EVENT = new TrackingEvent(null, C_ECO_HA7Z6D8P, "PV");
    public static final TrackingEvent C_ECO_HA7Z6D8P_PD_EVENT = new TrackingEvent(null, C_ECO_HA7Z6D8P, "PD");
    public static final TrackingEvent B_ECO_BXM6GLG0_MC_EVENT = new TrackingEvent(B_ECO_BXM6GLG0_MC, C_ECO_HA7Z6D8P, "MC");
}
