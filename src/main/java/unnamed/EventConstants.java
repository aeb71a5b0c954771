/*
 * Holds fixed tracking event descriptors as shared static constants, grouped into two pages by the
 * second constructor argument that every event of a page repeats. Each page has one event built
 * with a null first argument and "PV" as the third, plus click events that each carry their own
 * first argument and "MC". Field initializers and the static block run in textual order when the
 * class loads. So the inline click constants exist first, the block then assigns every blank
 * final, and the alias fields copy the finished references last.
 */
package unnamed;

public final class EventConstants {
    /**
     * The view event leaves the first argument null; only the click events carry one.
     */
    public static final TrackingEvent FIRST_PAGE_VIEW = new TrackingEvent(null, "c_p2rhkn0g", "PV");
    public static final TrackingEvent FIRST_PAGE_CLICK_1 = new TrackingEvent("b_mfcebv9k", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_2 = new TrackingEvent("b_zx6g2yd3", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_3 = new TrackingEvent("b_5xj9qc4n", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_4 = new TrackingEvent("b_qh5i89bu", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_5 = new TrackingEvent("b_bbbgi9gw", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_6 = new TrackingEvent("b_as5i3fzd", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_7 = new TrackingEvent("b_nv1y81l9", "c_p2rhkn0g", "MC");
    public static final TrackingEvent FIRST_PAGE_CLICK_8 = new TrackingEvent("b_wmryeaf2", "c_p2rhkn0g", "MC");
    /**
     * Blank finals: the static block below must assign each of these exactly once, or the class
     * does not compile.
     */
    public static final TrackingEvent FIRST_PAGE_CLICK_9;
    public static final TrackingEvent FIRST_PAGE_CLICK_10;
    public static final TrackingEvent SECOND_PAGE_VIEW;
    public static final TrackingEvent SECOND_PAGE_CLICK_1;
    public static final TrackingEvent SECOND_PAGE_CLICK_2;
    public static final TrackingEvent SECOND_PAGE_CLICK_3;
    public static final TrackingEvent SECOND_PAGE_CLICK_4;
    public static final TrackingEvent SECOND_PAGE_CLICK_5;
    public static final TrackingEvent SECOND_PAGE_CLICK_6;
    public static final TrackingEvent SECOND_PAGE_CLICK_7;
    public static final TrackingEvent SECOND_PAGE_CLICK_8;
    public static final TrackingEvent SECOND_PAGE_CLICK_9;

    static {
        new TrackingEvent("b_7wr6ze65", "c_p2rhkn0g", "MC");
        new TrackingEvent("b_vd8s3tk5", "c_p2rhkn0g", "MC");
        FIRST_PAGE_CLICK_9 = new TrackingEvent("b_fl5n79vr", "c_p2rhkn0g", "MC");
        FIRST_PAGE_CLICK_10 = new TrackingEvent("b_9trp7nin", "c_p2rhkn0g", "MC");
        new TrackingEvent("b_isro466x", "c_p2rhkn0g", "MC");
        // Events from here on use the second page's shared second argument.
        SECOND_PAGE_VIEW = new TrackingEvent(null, "c_pzn5dc78", "PV");
        SECOND_PAGE_CLICK_1 = new TrackingEvent("b_v0aqvd89", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_2 = new TrackingEvent("b_56hgktxh", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_3 = new TrackingEvent("b_0o2jo5p4", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_4 = new TrackingEvent("b_rfg39gxq", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_5 = new TrackingEvent("b_u7isn22g", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_6 = new TrackingEvent("b_ofbib7ep", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_7 = new TrackingEvent("b_2sqpmehe", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_8 = new TrackingEvent("b_t64zwv14", "c_pzn5dc78", "MC");
        SECOND_PAGE_CLICK_9 = new TrackingEvent("b_8i6epi73", "c_pzn5dc78", "MC");
    }

    // The click events under the names the views use: mcX is the first page's X-th click,
    // mcSecondaryX the second page's. Declared after the static block, which sets the later ones.
    public static final TrackingEvent mcFirst = FIRST_PAGE_CLICK_1;
    /**
     * Each alias holds the same instance as the constant it copies, so an identity comparison
     * under either name matches.
     */
    public static final TrackingEvent mcSeventh = FIRST_PAGE_CLICK_7;
    public static final TrackingEvent mcSecondaryFirst = SECOND_PAGE_CLICK_1;
    public static final TrackingEvent mcSecondarySecond = SECOND_PAGE_CLICK_2;
    public static final TrackingEvent mcSecondaryThird = SECOND_PAGE_CLICK_3;
    public static final TrackingEvent mcSecondaryFourth = SECOND_PAGE_CLICK_4;
    public static final TrackingEvent mcSecondarySixth = SECOND_PAGE_CLICK_6;
    public static final TrackingEvent mcSecondarySeventh = SECOND_PAGE_CLICK_7;
    public static final TrackingEvent mcSecondaryEighth = SECOND_PAGE_CLICK_8;
    public static final TrackingEvent mcSecondaryNinth = SECOND_PAGE_CLICK_9;
}
