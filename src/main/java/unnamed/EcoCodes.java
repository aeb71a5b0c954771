package unnamed;

/**
 * 数据统计点
 */
public final class EcoCodes {

    /**
     * Holds only static tracking events, created together when the class is first loaded.
     */
    public EcoCodes() {
    }

    /**
     * In each group the second argument is the page id shared by all its events; page-level "PV"
     * and "PD" events pass null as the first argument.
     */
    public static final TrackingEvent ecoZn44Pv = new TrackingEvent(null, "c_eco_zn44i0am", "PV");
    public static final TrackingEvent ecoZn44Pd = new TrackingEvent(null, "c_eco_zn44i0am", "PD");

    /**
     * Button events pass a button id first; an "MV" and "MC" pair for the same button share the id
     * apart from its suffix.
     */
    public static final TrackingEvent ecoZn44Mv1 = new TrackingEvent("b_eco_t4ohe328_mv", "c_eco_zn44i0am", "MV");
    public static final TrackingEvent ecoZn44Mc1 = new TrackingEvent("b_eco_t4ohe328_mc", "c_eco_zn44i0am", "MC");

    /**
     * Declaration order within a pair has no effect, since each field is set independently.
     */
    public static final TrackingEvent ecoZn44Mc2 = new TrackingEvent("b_eco_txcfni3y_mc", "c_eco_zn44i0am", "MC");
    public static final TrackingEvent ecoZn44Mv2 = new TrackingEvent("b_eco_txcfni3y_mv", "c_eco_zn44i0am", "MV");

    /**
     * Three events on one page can share a button id, as here with "MV" and "MC", while the next
     * two use their own ids.
     */
    public static final TrackingEvent ecoZn44Mv3 = new TrackingEvent("b_eco_b1axn142_mv", "c_eco_zn44i0am", "MV");
    public static final TrackingEvent ecoZn44Mc3 = new TrackingEvent("b_eco_b1axn142_mc", "c_eco_zn44i0am", "MC");
    public static final TrackingEvent ecoZn44Mc4 = new TrackingEvent("b_eco_52hfkmbw_mc", "c_eco_zn44i0am", "MC");
    public static final TrackingEvent ecoZn44Mc5 = new TrackingEvent("b_eco_vwpf4xou_mc", "c_eco_zn44i0am", "MC");

    /**
     * The trailing numbers in field names follow declaration order and are not taken from the ids.
     */
    public static final TrackingEvent n04Pv = new TrackingEvent(null, "c_n04weis4", "PV");
    public static final TrackingEvent n04Pd = new TrackingEvent(null, "c_n04weis4", "PD");
    public static final TrackingEvent n04Mc1 = new TrackingEvent("b_00paro48", "c_n04weis4", "MC");
    public static final TrackingEvent n04Mc2 = new TrackingEvent("b_nymqaycg", "c_n04weis4", "MC");
    public static final TrackingEvent n04Mc3 = new TrackingEvent("b_npblxg84", "c_n04weis4", "MC");
    public static final TrackingEvent n04Mc4 = new TrackingEvent("b_03ma5e22", "c_n04weis4", "MC");
    public static final TrackingEvent n04Mc5 = new TrackingEvent("b_dbdze5o0", "c_n04weis4", "MC");
    /**
     * Same page as its group even though its button id follows a different naming pattern.
     */
    public static final TrackingEvent n04Mc6 = new TrackingEvent("b_eco_jwe5hlpy_mc", "c_n04weis4", "MC");

    /**
     * Every event in this group is an "MC" click apart from the two page-level ones.
     */
    public static final TrackingEvent ds7dPv = new TrackingEvent(null, "c_ds7d3kxv", "PV");
    public static final TrackingEvent ds7dPd = new TrackingEvent(null, "c_ds7d3kxv", "PD");
    public static final TrackingEvent ds7dMc1 = new TrackingEvent("b_03re1ogn", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc2 = new TrackingEvent("b_9z4ipz9z", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc3 = new TrackingEvent("b_2y45s1ww", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc4 = new TrackingEvent("b_7jwz2zrf", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc5 = new TrackingEvent("b_8oy2d9a0", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc6 = new TrackingEvent("b_7vy3umd4", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc7 = new TrackingEvent("b_09lk8kzr", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc8 = new TrackingEvent("b_iaidhp90", "c_ds7d3kxv", "MC");
    public static final TrackingEvent ds7dMc9 = new TrackingEvent("b_hjdiff53", "c_ds7d3kxv", "MC");

    /**
     * The largest group; all 34 numbered fields share this page id and kind "MC".
     */
    public static final TrackingEvent fbpjPv = new TrackingEvent(null, "c_fbpj4twr", "PV");
    public static final TrackingEvent fbpjPd = new TrackingEvent(null, "c_fbpj4twr", "PD");

    public static final TrackingEvent fbpjMc1 = new TrackingEvent("b_ttnj0e5p", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc2 = new TrackingEvent("b_iwuao3r2", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc3 = new TrackingEvent("b_3uvt4pfk", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc4 = new TrackingEvent("b_0a48r1mq", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc5 = new TrackingEvent("b_92uf2e9e", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc6 = new TrackingEvent("b_j9xlc3dz", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc7 = new TrackingEvent("b_ze29z1aq", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc8 = new TrackingEvent("b_jatn8ivs", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc9 = new TrackingEvent("b_oi2zgkfi", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc10 = new TrackingEvent("b_a4vff1jp", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc11 = new TrackingEvent("b_c2rrh6of", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc12 = new TrackingEvent("b_kpltpb6o", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc13 = new TrackingEvent("b_4catrgj3", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc14 = new TrackingEvent("b_cjs8vovb", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc15 = new TrackingEvent("b_ug5ijpwj", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc16 = new TrackingEvent("b_9da0tea8", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc17 = new TrackingEvent("b_luxoqbht", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc18 = new TrackingEvent("b_sj8m12gj", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc19 = new TrackingEvent("b_2frhhfe6", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc20 = new TrackingEvent("b_qth6hl9o", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc21 = new TrackingEvent("b_627f5g5v", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc22 = new TrackingEvent("b_xcer444a", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc23 = new TrackingEvent("b_z6b1z74c", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc24 = new TrackingEvent("b_54jklx6x", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc25 = new TrackingEvent("b_usdx6ht3", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc26 = new TrackingEvent("b_cz9ug0bh", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc27 = new TrackingEvent("b_knxnnlfd", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc28 = new TrackingEvent("b_we0dqw0v", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc29 = new TrackingEvent("b_mihivis3", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc30 = new TrackingEvent("b_3xzvka2e", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc31 = new TrackingEvent("b_qwn4g2ze", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc32 = new TrackingEvent("b_57cjvc2i", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc33 = new TrackingEvent("b_p5a25bsd", "c_fbpj4twr", "MC");
    public static final TrackingEvent fbpjMc34 = new TrackingEvent("b_6sdc81qm", "c_fbpj4twr", "MC");

    /**
     * This group has a single button event.
     */
    public static final TrackingEvent  mhc6Pv = new TrackingEvent(null, "c_4bn7mhc6", "PV");
    public static final TrackingEvent  mhc6Pd = new TrackingEvent(null, "c_4bn7mhc6", "PD");

    public static final TrackingEvent  mhc6Mc1 = new TrackingEvent("b_hx4unfp0", "c_4bn7mhc6", "MC");

    /**
     * Events that the print screens name. The code gives only their names, so each button id is
     * its name; the printer pages (adding and configuring a printer) share the page id above, the
     * print settings and template pages have their own.
     */
    public static final TrackingEvent brandChoiceCode = new TrackingEvent("b_brand_choice_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent printerChoiceCode = new TrackingEvent("b_printer_choice_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent KITCHEN_BEEP_COUNT_CLICK = new TrackingEvent("b_kitchen_beep_count_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent LABEL_BEEP_COUNT_CLICK = new TrackingEvent("b_label_beep_count_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent WIDTH80_SELECT = new TrackingEvent("b_width80_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent WIDTH50_40_SELECT = new TrackingEvent("b_width50_40_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent WIDTH40_30_SELECT = new TrackingEvent("b_width40_30_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent CASHIER_SEPARATE_SELECT = new TrackingEvent("b_cashier_separate_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent KITCHEN_SEPARATE_SELECT = new TrackingEvent("b_kitchen_separate_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent CASHIER_AGREEMENT_SELECT = new TrackingEvent("b_cashier_agreement_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent KITCHEN_AGREEMENT_SELECT = new TrackingEvent("b_kitchen_agreement_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent CASHIER_MERGE_SELECT = new TrackingEvent("b_cashier_merge_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent KITCHEN_MERGE_SELECT = new TrackingEvent("b_kitchen_merge_select_mc", "c_fbpj4twr", "MC");
    public static final TrackingEvent TEST_PRINT_CLICK = new TrackingEvent("b_test_print_mc", "c_fbpj4twr", "MC");

    public static final TrackingEvent PRINT_SET_SHOWN = new TrackingEvent(null, "c_print_set", "PV");
    public static final TrackingEvent PRINT_SET_CLOSED = new TrackingEvent(null, "c_print_set", "PD");
    public static final TrackingEvent ADD_MERGE_TYPE_CLICKED = new TrackingEvent("b_add_merge_type_mc", "c_print_set", "MC");
    public static final TrackingEvent ADD_SPLIT_TYPE_CLICKED = new TrackingEvent("b_add_split_type_mc", "c_print_set", "MC");
    public static final TrackingEvent PAY_TYPE_CLICKED = new TrackingEvent("b_pay_type_mc", "c_print_set", "MC");
    public static final TrackingEvent LABEL_TYPE_CLICKED = new TrackingEvent("b_label_type_mc", "c_print_set", "MC");
    public static final TrackingEvent REFUND_MERGE_TYPE_CLICKED = new TrackingEvent("b_refund_merge_type_mc", "c_print_set", "MC");
    public static final TrackingEvent TAKEOUT_TYPE_CLICKED = new TrackingEvent("b_takeout_type_mc", "c_print_set", "MC");

    public static final TrackingEvent printModelShow = new TrackingEvent(null, "c_print_model", "PV");
    public static final TrackingEvent printModelClose = new TrackingEvent(null, "c_print_model", "PD");
    /**
     * Clicks on the print template page, each named after its control: the "print by category"
     * toggle of a template, the "print dish info" option, the split by dish category or by dish
     * type, and the "show dish detail" button.
     */
    public static final TrackingEvent categoryPrint = new TrackingEvent("b_category_print_mc", "c_print_model", "MC");
    public static final TrackingEvent PRINT_FOOD_INFO = new TrackingEvent("b_print_food_info_mc", "c_print_model", "MC");
    public static final TrackingEvent PRINT_BY_CATEGORY = new TrackingEvent("b_print_by_category_mc", "c_print_model", "MC");
    public static final TrackingEvent PRINT_BY_TYPE = new TrackingEvent("b_print_by_type_mc", "c_print_model", "MC");
    public static final TrackingEvent SHOW_FOOD_DETAIL = new TrackingEvent("b_show_food_detail_mc", "c_print_model", "MC");
}
