/*
 * Creates a fixed set of TrackingEvent values once, when the class is first initialized, and
 * exposes 33 of them as constants for other code to reference. Every event built here shares the
 * same second key. The first key differs per event and the third argument is a short tag. The
 * block builds events in one fixed order, stores some of them, and numbers the stored ones
 * consecutively.
 */
package unnamed;

/**
 * Holds only static state, so callers read the constants directly. Final prevents subclassing,
 * while the implicit public constructor still exists.
 */
public final class EcoCardRegistry {
   /**
    * Each constant is assigned exactly once in the static block below. Because the fields are
    * final, adding a field without an assignment there, or assigning one twice, fails to compile.
    */
   public static final TrackingEvent ecoCard01;
   public static final TrackingEvent ecoCard02;
   public static final TrackingEvent ecoCard03;
   public static final TrackingEvent ecoCard04;
   public static final TrackingEvent ecoCard05;
   public static final TrackingEvent ecoCard06;
   public static final TrackingEvent ecoCard07;
   public static final TrackingEvent ecoCard08;
   public static final TrackingEvent ecoCard09;
   public static final TrackingEvent ecoCard10;
   public static final TrackingEvent ecoCard11;
   public static final TrackingEvent ecoCard12;
   public static final TrackingEvent ecoCard13;
   public static final TrackingEvent ecoCard14;
   public static final TrackingEvent ecoCard15;
   public static final TrackingEvent ecoCard16;
   public static final TrackingEvent ecoCard17;
   public static final TrackingEvent ecoCard18;
   public static final TrackingEvent ecoCard19;
   public static final TrackingEvent ecoCard20;
   public static final TrackingEvent ecoCard21;
   public static final TrackingEvent ecoCard22;
   public static final TrackingEvent ecoCard23;
   public static final TrackingEvent ecoCard24;
   public static final TrackingEvent ecoCard25;
   public static final TrackingEvent ecoCard26;
   public static final TrackingEvent ecoCard27;
   public static final TrackingEvent ecoCard28;
   public static final TrackingEvent ecoCard29;
   public static final TrackingEvent ecoCard30;
   public static final TrackingEvent ecoCard31;
   public static final TrackingEvent ecoCard32;
   public static final TrackingEvent ecoCard33;

   static {
      // The JVM runs this block once, the first time any field is read, and constructs the events
      // in source order. If a TrackingEvent constructor throws, initialization fails with
      // ExceptionInInitializerError, and later accesses to the class raise NoClassDefFoundError.
      // These first two calls pass null as the first key and use the tags PV and PD rather than
      // MC.
      new TrackingEvent(null, "c_eco_qooscj9s", "PV");
      new TrackingEvent(null, "c_eco_qooscj9s", "PD");
      // From here every call passes a distinct first key ending in _mc, the shared second key and
      // the tag MC.
      ecoCard01 = new TrackingEvent("b_eco_0t5wjwf1_mc", "c_eco_qooscj9s", "MC");
      ecoCard02 = new TrackingEvent("b_eco_ecjg2m2f_mc", "c_eco_qooscj9s", "MC");
      ecoCard03 = new TrackingEvent("b_eco_92z3w5st_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_06op4v3z_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_ax62pd1t_mc", "c_eco_qooscj9s", "MC");
      // Field numbers follow the order of assignment only. ecoCard04 is the fourth stored event
      // even though other constructions sit between it and ecoCard03, so any renumbering or
      // reordering must keep each field paired with its own key.
      ecoCard04 = new TrackingEvent("b_eco_eonljca4_mc", "c_eco_qooscj9s", "MC");
      ecoCard05 = new TrackingEvent("b_eco_3bf8843z_mc", "c_eco_qooscj9s", "MC");
      ecoCard06 = new TrackingEvent("b_eco_bn2wv1qe_mc", "c_eco_qooscj9s", "MC");
      ecoCard07 = new TrackingEvent("b_eco_coetrz6y_mc", "c_eco_qooscj9s", "MC");
      ecoCard08 = new TrackingEvent("b_eco_n4c88r6q_mc", "c_eco_qooscj9s", "MC");
      ecoCard09 = new TrackingEvent("b_eco_06oy0me5_mc", "c_eco_qooscj9s", "MC");
      ecoCard10 = new TrackingEvent("b_eco_uvmm93la_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_zcj2oumi_mc", "c_eco_qooscj9s", "MC");
      ecoCard11 = new TrackingEvent("b_eco_pjrh7nei_mc", "c_eco_qooscj9s", "MC");
      ecoCard12 = new TrackingEvent("b_eco_tyapg900_mc", "c_eco_qooscj9s", "MC");
      ecoCard13 = new TrackingEvent("b_eco_r0aiykbx_mc", "c_eco_qooscj9s", "MC");
      ecoCard14 = new TrackingEvent("b_eco_fz94nwql_mc", "c_eco_qooscj9s", "MC");
      ecoCard15 = new TrackingEvent("b_eco_t865uv05_mc", "c_eco_qooscj9s", "MC");
      ecoCard16 = new TrackingEvent("b_eco_wtheycpg_mc", "c_eco_qooscj9s", "MC");
      ecoCard17 = new TrackingEvent("b_eco_rshm0a2g_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_azr17vj2_mc", "c_eco_qooscj9s", "MC");
      ecoCard18 = new TrackingEvent("b_eco_s23niwpu_mc", "c_eco_qooscj9s", "MC");
      ecoCard19 = new TrackingEvent("b_eco_plco2asy_mc", "c_eco_qooscj9s", "MC");
      ecoCard20 = new TrackingEvent("b_eco_0u8tb6z5_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_ixryasga_mc", "c_eco_qooscj9s", "MC");
      ecoCard21 = new TrackingEvent("b_eco_tagr6ozo_mc", "c_eco_qooscj9s", "MC");
      ecoCard22 = new TrackingEvent("b_eco_2o9c9ohc_mc", "c_eco_qooscj9s", "MC");
      ecoCard23 = new TrackingEvent("b_eco_1pzb774k_mc", "c_eco_qooscj9s", "MC");
      ecoCard24 = new TrackingEvent("b_eco_szxtghcs_mc", "c_eco_qooscj9s", "MC");
      ecoCard25 = new TrackingEvent("b_eco_6tlj0a4l_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_1apv3xm8_mc", "c_eco_qooscj9s", "MC");
      ecoCard26 = new TrackingEvent("b_eco_5kvbzb2r_mc", "c_eco_qooscj9s", "MC");
      ecoCard27 = new TrackingEvent("b_eco_o5vn5bw1_mc", "c_eco_qooscj9s", "MC");
      ecoCard28 = new TrackingEvent("b_eco_xt1kx2n7_mc", "c_eco_qooscj9s", "MC");
      ecoCard29 = new TrackingEvent("b_eco_8txd4ljg_mc", "c_eco_qooscj9s", "MC");
      ecoCard30 = new TrackingEvent("b_eco_tegs9hq3_mc", "c_eco_qooscj9s", "MC");
      ecoCard31 = new TrackingEvent("b_eco_dvtatqgc_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_0sg5wlfh_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_da8ej93r_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_k87crfdw_mc", "c_eco_qooscj9s", "MC");
      ecoCard32 = new TrackingEvent("b_eco_yf99n4v6_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_ejypxpkl_mc", "c_eco_qooscj9s", "MC");
      ecoCard33 = new TrackingEvent("b_eco_hr25ctyy_mc", "c_eco_qooscj9s", "MC");
      new TrackingEvent("b_eco_tdzqh9r3_mc", "c_eco_qooscj9s", "MC");
   }
}
