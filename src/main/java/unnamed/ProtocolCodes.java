/*
 * Holds a fixed table of tracking events as static constants. Most are ReoptOrderTask objects
 * built from a first id, a group id and a kind. PV and PD entries take a null first id, while MC
 * and MV entries carry their own id. Static blocks between the fields build further events that no
 * field keeps. Java runs field initializers and static blocks in textual order when the class is
 * first initialized, so each event is built once, at that time, in source order.
 */
package unnamed;

/**
 * Final, with only static constants, so the class is used through its fields alone.
 */
public final class ProtocolCodes
{
    /**
     * The c_e75tfhqc group opens with its PV and PD entries. The null first id is cast to String
     * so it has a definite parameter type.
     */
    public static final TrackingEvent metricKey01 = new ReoptOrderTask((String) null, "c_e75tfhqc", "PV");
    public static final TrackingEvent metricKey02 = new ReoptOrderTask((String) null, "c_e75tfhqc", "PD");
    /**
     * From here to metricKey28, every field in this group is an MC event. There are 26 such
     * fields, interleaved with 31 more events that the static blocks build without keeping.
     */
    public static final TrackingEvent metricKey03 = new ReoptOrderTask("b_gy05lgj7", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey04 = new ReoptOrderTask("b_r1cslpr9", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey05 = new ReoptOrderTask("b_q4f4802t", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey06 = new ReoptOrderTask("b_pikof2je", "c_e75tfhqc", "MC");
    // Some events are created in order without being kept in a field.
    static {
        // The result is thrown away, so any effect comes from the ReoptOrderTask constructor
        // alone. Moving the block only changes when it runs relative to the fields around it.
        new ReoptOrderTask("b_u9r2ecim", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey07 = new ReoptOrderTask("b_uoaehx7o", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_dxbelvs0", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey08 = new ReoptOrderTask("b_guw9lc7r", "c_e75tfhqc", "MC");
    static {
        // This id has the b_eco_..._mc form used by the later eco groups, although the rest of
        // this group uses plain b_ ids.
        new ReoptOrderTask("b_eco_z6yp3ev9_mc", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_pudxqjp5", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey09 = new ReoptOrderTask("b_4dznut5z", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_dmlnvz7w", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey10 = new ReoptOrderTask("b_et8a842q", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey11 = new ReoptOrderTask("b_jcfypefk", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey12 = new ReoptOrderTask("b_0ivouzca", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey13 = new ReoptOrderTask("b_kcea0wlz", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey14 = new ReoptOrderTask("b_lfrjmf1e", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey15 = new ReoptOrderTask("b_ctrvjmvc", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey16 = new ReoptOrderTask("b_bvkzt17n", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey17 = new ReoptOrderTask("b_oet03hbo", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey18 = new ReoptOrderTask("b_j40yqxwe", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey19 = new ReoptOrderTask("b_cilfbjss", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey20 = new ReoptOrderTask("b_6641anmx", "c_e75tfhqc", "MC");
    public static final TrackingEvent metricKey21 = new ReoptOrderTask("b_2z9hjk72", "c_e75tfhqc", "MC");
    static {
        // These four events are built after metricKey21 and before metricKey22. Reordering them
        // against the fields changes their construction order.
        new ReoptOrderTask("b_x37wcjzs", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_t1g7ie5v", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_bhpbspr9", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_pguosqzr", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey22 = new ReoptOrderTask("b_hsv0ed73", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_21opwct5", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_tnxyhdeh", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_z0g9f58s", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_0dncnw3b", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_y2wfaghd", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey23 = new ReoptOrderTask("b_twtm6z20", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_82969ttr", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_u0q2s89f", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey24 = new ReoptOrderTask("b_nztg006r", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_45v1yptn", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_miajvs5f", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey25 = new ReoptOrderTask("b_j346p3du", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_wtgxacuk", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_c63700xk", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_7i14v72t", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey26 = new ReoptOrderTask("b_6tbn3v1c", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_f9v5y5mf", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_ywyyjff2", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey27 = new ReoptOrderTask("b_gf0sum2i", "c_e75tfhqc", "MC");
    static {
        new ReoptOrderTask("b_j6atwa6o", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_byvvev67", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_hduq7yxo", "c_e75tfhqc", "MC");
    }
    public static final TrackingEvent metricKey28 = new ReoptOrderTask("b_ztcrzedo", "c_e75tfhqc", "MC");
    static {
        // These five are the group's last unkept events. A new group begins right after
        // metricKey28.
        new ReoptOrderTask("b_dsv57ta3", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_553wrzky", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_6w5n8vov", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_8w9puemo", "c_e75tfhqc", "MC");
        new ReoptOrderTask("b_8yypupj3", "c_e75tfhqc", "MC");
    }
    /**
     * The c_eco_06ioh7ht group has three entries, its PV, its PD and one MC, and all of them are
     * kept.
     */
    public static final TrackingEvent metricKey29 = new ReoptOrderTask((String) null, "c_eco_06ioh7ht", "PV");
    public static final TrackingEvent metricKey30 = new ReoptOrderTask((String) null, "c_eco_06ioh7ht", "PD");
    public static final TrackingEvent metricKey31 = new ReoptOrderTask("b_eco_czwwr1ct_mc", "c_eco_06ioh7ht", "MC");
    /**
     * The c_eco_nk4lfxz0 group: its PV event is metricKey32 (FoodSelectView logs the ordering
     * time with it); the PD event is built but not kept.
     */
    public static final TrackingEvent metricKey32 = new ReoptOrderTask((String) null, "c_eco_nk4lfxz0", "PV");
    static {
        // The field numbers skip 33, and later 35 and 36. These gaps fall exactly where this PD
        // and the c_eco_4ykw6ivc PV and PD are built without fields.
        new ReoptOrderTask((String) null, "c_eco_nk4lfxz0", "PD");
    }
    /**
     * MV appears only here and in metricKey37. Both groups with an MV event also have events that
     * no field keeps.
     */
    public static final TrackingEvent metricKey34 = new ReoptOrderTask("b_eco_5jya69s1_mv", "c_eco_nk4lfxz0", "MV");
    static {
        // No field keeps this group's PV or PD, so its MV in metricKey37 is the only one of its
        // three entries reachable by name.
        new ReoptOrderTask((String) null, "c_eco_4ykw6ivc", "PV");
        new ReoptOrderTask((String) null, "c_eco_4ykw6ivc", "PD");
    }
    public static final TrackingEvent metricKey37 = new ReoptOrderTask("b_eco_6b9og9a5_mv", "c_eco_4ykw6ivc", "MV");
    /**
     * c_px2xhs2c is kept in full: PV, PD and 19 MC fields from metricKey40 to metricKey58, with no
     * unkept events among them.
     */
    public static final TrackingEvent metricKey38 = new ReoptOrderTask((String) null, "c_px2xhs2c", "PV");
    public static final TrackingEvent metricKey39 = new ReoptOrderTask((String) null, "c_px2xhs2c", "PD");
    public static final TrackingEvent metricKey40 = new ReoptOrderTask("b_5rm2q8sd", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey41 = new ReoptOrderTask("b_07uzz48n", "c_px2xhs2c", "MC");
    /**
     * This id and the next use the b_eco_..._mc form, while the rest of this group uses plain b_
     * ids.
     */
    public static final TrackingEvent metricKey42 = new ReoptOrderTask("b_eco_p5thbq2r_mc", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey43 = new ReoptOrderTask("b_eco_psmhymcj_mc", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey44 = new ReoptOrderTask("b_okuqzd7p", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey45 = new ReoptOrderTask("b_6vx58mwa", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey46 = new ReoptOrderTask("b_eu7ldqti", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey47 = new ReoptOrderTask("b_bkmvhw49", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey48 = new ReoptOrderTask("b_tv0gap50", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey49 = new ReoptOrderTask("b_44a4mveq", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey50 = new ReoptOrderTask("b_t7qfscaw", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey51 = new ReoptOrderTask("b_asw32ams", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey52 = new ReoptOrderTask("b_bnihrh68", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey53 = new ReoptOrderTask("b_l0ovarb8", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey54 = new ReoptOrderTask("b_jcsjd0rb", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey55 = new ReoptOrderTask("b_eq00eqn7", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey56 = new ReoptOrderTask("b_p0b1m8ac", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey57 = new ReoptOrderTask("b_vrztz0gv", "c_px2xhs2c", "MC");
    public static final TrackingEvent metricKey58 = new ReoptOrderTask("b_hw5hzj32", "c_px2xhs2c", "MC");
    /**
     * c_eco_hxx3ygyh follows the same fully kept pattern, with 8 MC fields that all use the
     * b_eco_..._mc form.
     */
    public static final TrackingEvent metricKey59 = new ReoptOrderTask((String) null, "c_eco_hxx3ygyh", "PV");
    public static final TrackingEvent metricKey60 = new ReoptOrderTask((String) null, "c_eco_hxx3ygyh", "PD");
    public static final TrackingEvent metricKey61 = new ReoptOrderTask("b_eco_ifpx05s0_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey62 = new ReoptOrderTask("b_eco_cv10edi8_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey63 = new ReoptOrderTask("b_eco_wd4qmrs6_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey64 = new ReoptOrderTask("b_eco_hit2qe5t_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey65 = new ReoptOrderTask("b_eco_tzoftunm_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey66 = new ReoptOrderTask("b_eco_n86t74ho_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey67 = new ReoptOrderTask("b_eco_2kp3tb68_mc", "c_eco_hxx3ygyh", "MC");
    public static final TrackingEvent metricKey68 = new ReoptOrderTask("b_eco_02oi7i3d_mc", "c_eco_hxx3ygyh", "MC");

    /**
     * The temporary dish form's clicks (TempFoodView), named after their fields as EcoRegistry's
     * events are: a printer picked or unpicked, the count stepped up or down.
     */
    public static final TrackingEvent PRINTER_SELECT_CHANGE = new TrackingEvent("PRINTER_SELECT_CHANGE", "eco_temp_food", "MC");
    /**
     * From here on, the first id copies the field's own name letter for letter, and the group id
     * has no c_ prefix. Renaming a field does not change its id string, so the two must be kept
     * equal by hand.
     */
    public static final TrackingEvent QUANTITY_INCREASE_CLICK = new TrackingEvent("QUANTITY_INCREASE_CLICK", "eco_temp_food", "MC");
    public static final TrackingEvent QUANTITY_DECREASE_CLICK = new TrackingEvent("QUANTITY_DECREASE_CLICK", "eco_temp_food", "MC");

    /**
     * The ordering screen's clicks (FoodSelectView, FoodLabelView), named after their fields as
     * the temporary dish form's are: the kitchen-print switch, the card-number dialog and its
     * input and confirm, a dish or a marked dish clicked.
     */
    public static final TrackingEvent printKitchenToggle = new TrackingEvent("printKitchenToggle", "eco_food_select", "MC");
    /**
     * These card dialog events share one group and kind, so open, close, focus and confirm differ
     * only in their first id.
     */
    public static final TrackingEvent cardDialogOpen = new TrackingEvent("cardDialogOpen", "eco_food_select", "MC");
    public static final TrackingEvent cardDialogClose = new TrackingEvent("cardDialogClose", "eco_food_select", "MC");
    public static final TrackingEvent cardInputFocus = new TrackingEvent("cardInputFocus", "eco_food_select", "MC");
    public static final TrackingEvent cardConfirm = new TrackingEvent("cardConfirm", "eco_food_select", "MC");
    /**
     * Field names switch to upper case here while the ids still copy them exactly, so this group's
     * ids mix upper-case and camel-case forms.
     */
    public static final TrackingEvent FOOD_CLICK = new TrackingEvent("FOOD_CLICK", "eco_food_select", "MC");
    public static final TrackingEvent MARKED_FOOD_CLICK = new TrackingEvent("MARKED_FOOD_CLICK", "eco_food_select", "MC");
    // The quick pay scan dialog's "scan again" (ReverseSweepController).
    public static final TrackingEvent reenterClick = new TrackingEvent("reenterClick", "eco_food_select", "MC");
}
