/*
 * Builds a fixed table of TrackingEvent objects during class initialization, each from three
 * strings: a first argument that is null or an id, a group key shared by a run of consecutive
 * entries, and a short type tag. The first read of any field here starts initialization, which
 * runs every field initializer and static block once, top to bottom, while the JVM makes other
 * threads wait until it finishes. If any constructor call throws, initialization fails with
 * ExceptionInInitializerError and later uses of the class fail too. Objects made in the static
 * blocks are held by no field, so they count only through whatever the TrackingEvent constructor
 * itself does. The last groups switch to first arguments spelled exactly like their own field
 * names.
 */
package unnamed;

/**
 * Every entry is built once, when this class is first initialized. Static fields and static blocks
 * run in the order they appear, so moving a block changes when its object is built relative to its
 * neighbours. Entries are grouped by the shared second argument. In every group shown, PV and PD
 * have a null first argument, while MC and MV entries always have a non-null one. The numbering
 * skips the spots taken by unnamed objects; the first of them, the "c_pbf5vvzm" PD entry, is
 * named descriptor37, as the CRM member page (CrmVipMainView) reports it.
 */
public final class KeyDescriptors {
	
	/**
	 * "c_qhyvkdn5" group: PV, PD, then fourteen MC entries (descriptor3 to descriptor16).
	 */
	public static final TrackingEvent descriptor1 = new TrackingEvent(null, "c_qhyvkdn5", "PV");
	/**
	 * Within each group here, PD comes right after PV and has the same null first argument, so the
	 * two entries of the pair differ only in the tag; descriptor1 and descriptor2 are the first
	 * such pair.
	 */
	public static final TrackingEvent descriptor2 = new TrackingEvent(null, "c_qhyvkdn5", "PD");
	/**
	 * A static final field of a class type is not a compile-time constant, so other classes read
	 * it at run time and a change to the arguments here takes effect without recompiling them.
	 */
	public static final TrackingEvent descriptor3 = new TrackingEvent("b_rjobctvs", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor4 = new TrackingEvent("b_yu67fcfs", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor5 = new TrackingEvent("b_t1z90xat", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor6 = new TrackingEvent("b_0wz7bdbd", "c_qhyvkdn5", "MC");
	/**
	 * A TrackingEvent constructor that read a field of this class while initialization is still
	 * running would see null for every field not yet assigned, because the assignments happen in
	 * textual order.
	 */
	public static final TrackingEvent descriptor7 = new TrackingEvent("b_ohz4ehbj", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor8 = new TrackingEvent("b_h2j5c2rb", "c_qhyvkdn5", "MC");
	/**
	 * To find an entry, search for its first-argument string; the number in a field's name only
	 * reflects its place in the file.
	 */
	public static final TrackingEvent descriptor9 = new TrackingEvent("b_o6bn70rq", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor10 = new TrackingEvent("b_hqk1gtzn", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor11 = new TrackingEvent("b_ucda5tkq", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor12 = new TrackingEvent("b_1y35hwgn", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor13 = new TrackingEvent("b_d7f5ostf", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor14 = new TrackingEvent("b_5dbs65ht", "c_qhyvkdn5", "MC");
	public static final TrackingEvent descriptor15 = new TrackingEvent("b_k12mia2z", "c_qhyvkdn5", "MC");
	/**
	 * descriptor16 closes the "c_qhyvkdn5" run, and the next field starts a new group key, so a
	 * new "c_qhyvkdn5" entry belongs above this point to keep each group's entries together.
	 */
	public static final TrackingEvent descriptor16 = new TrackingEvent("b_7m8v7hbd", "c_qhyvkdn5", "MC");
	
	/**
	 * "c_1287xenr" group: PV, PD, one MV, then sixteen MC entries (descriptor20 to descriptor35).
	 */
	public static final TrackingEvent descriptor17 = new TrackingEvent(null, "c_1287xenr", "PV");
	public static final TrackingEvent descriptor18 = new TrackingEvent(null, "c_1287xenr", "PD");
	/**
	 * In each group that has an MV entry, it sits third, between PD and the first MC. Its first
	 * argument has the b_eco_ prefix and _mv ending, unlike the plain b_ ids of the MC entries
	 * around it.
	 */
	public static final TrackingEvent descriptor19 = new TrackingEvent("b_eco_26dlzzqv_mv", "c_1287xenr", "MV");
	public static final TrackingEvent descriptor20 = new TrackingEvent("b_rki3knin", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor21 = new TrackingEvent("b_9j1iorwv", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor22 = new TrackingEvent("b_euc47b9m", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor23 = new TrackingEvent("b_df7o2jpd", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor24 = new TrackingEvent("b_wstl5xsz", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor25 = new TrackingEvent("b_y9twhkla", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor26 = new TrackingEvent("b_lh9hx4ap", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor27 = new TrackingEvent("b_mmfn94n4", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor28 = new TrackingEvent("b_tsdpzxam", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor29 = new TrackingEvent("b_sce5gf4v", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor30 = new TrackingEvent("b_ndcipw01", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor31 = new TrackingEvent("b_1hqu7i57", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor32 = new TrackingEvent("b_2gb5t4z6", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor33 = new TrackingEvent("b_jnkr7pr2", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor34 = new TrackingEvent("b_lm45f3cg", "c_1287xenr", "MC");
	public static final TrackingEvent descriptor35 = new TrackingEvent("b_sbeb0fir", "c_1287xenr", "MC");
	
	/**
	 * "c_pbf5vvzm" group: only PV is kept in a field; PD and the fourth MC are built in static
	 * blocks with no reference kept.
	 */
	public static final TrackingEvent descriptor36 = new TrackingEvent(null, "c_pbf5vvzm", "PV");
	// Constructed without keeping a reference.
	public static final TrackingEvent descriptor37 = new TrackingEvent(null, "c_pbf5vvzm", "PD");
	/**
	 * The three MC fields of "c_pbf5vvzm" follow its PV and PD fields, descriptor36 and
	 * descriptor37, and the static block below adds one more MC object after them.
	 */
	public static final TrackingEvent descriptor38 = new TrackingEvent("b_8dzmkfh7", "c_pbf5vvzm", "MC");
	public static final TrackingEvent descriptor39 = new TrackingEvent("b_zvqtywpo", "c_pbf5vvzm", "MC");
	public static final TrackingEvent descriptor40 = new TrackingEvent("b_0ez99lh1", "c_pbf5vvzm", "MC");
	static {
		// Runs once, after the initializer of descriptor40 and before that of descriptor42,
		// because static blocks and field initializers run in textual order. The object it creates
		// takes the descriptor41 spot in the numbering and is stored nowhere, so nothing can reach
		// it through this class.
		new TrackingEvent("b_cu69ti3u", "c_pbf5vvzm", "MC");
	}
	
	/**
	 * "c_r1ymk1vu" group: PV, PD, then seven MC entries (descriptor44 to descriptor50).
	 */
	public static final TrackingEvent descriptor42 = new TrackingEvent(null, "c_r1ymk1vu", "PV");
	public static final TrackingEvent descriptor43 = new TrackingEvent(null, "c_r1ymk1vu", "PD");
	public static final TrackingEvent descriptor44 = new TrackingEvent("b_l45ii1sp", "c_r1ymk1vu", "MC");
	public static final TrackingEvent descriptor45 = new TrackingEvent("b_7b3q8tpn", "c_r1ymk1vu", "MC");
	public static final TrackingEvent descriptor46 = new TrackingEvent("b_hblexbf0", "c_r1ymk1vu", "MC");
	public static final TrackingEvent descriptor47 = new TrackingEvent("b_vzi7m5jg", "c_r1ymk1vu", "MC");
	public static final TrackingEvent descriptor48 = new TrackingEvent("b_4engst9l", "c_r1ymk1vu", "MC");
	public static final TrackingEvent descriptor49 = new TrackingEvent("b_x80u7xe9", "c_r1ymk1vu", "MC");
	/**
	 * descriptor50 ends "c_r1ymk1vu" and descriptor51 begins the next group with no static block
	 * in between, so the numbering has no gap here, unlike the gap at descriptor41.
	 */
	public static final TrackingEvent descriptor50 = new TrackingEvent("b_bpm6chm7", "c_r1ymk1vu", "MC");
	
	/**
	 * "c_2e4zmpbj" group: PV, PD, one MV, then nine MC entries (descriptor54 to descriptor62).
	 */
	public static final TrackingEvent descriptor51 = new TrackingEvent(null, "c_2e4zmpbj", "PV");
	public static final TrackingEvent descriptor52 = new TrackingEvent(null, "c_2e4zmpbj", "PD");
	/**
	 * Like descriptor19, this MV entry sits between the group's PD and its first MC.
	 */
	public static final TrackingEvent descriptor53 = new TrackingEvent("b_eco_nf3fa472_mv", "c_2e4zmpbj", "MV");
	public static final TrackingEvent descriptor54 = new TrackingEvent("b_rmbjtl6d", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor55 = new TrackingEvent("b_ckksqbl4", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor56 = new TrackingEvent("b_19mwvsse", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor57 = new TrackingEvent("b_rkndjs8l", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor58 = new TrackingEvent("b_grp9eyx4", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor59 = new TrackingEvent("b_kz91r9yq", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor60 = new TrackingEvent("b_at4o57ah", "c_2e4zmpbj", "MC");
	public static final TrackingEvent descriptor61 = new TrackingEvent("b_u5wutrl7", "c_2e4zmpbj", "MC");
	/**
	 * descriptor62 ends "c_2e4zmpbj"; with its PV, PD and MV, the group spans descriptor51 to
	 * descriptor62, which is 62 - 51 + 1 = 12 fields.
	 */
	public static final TrackingEvent descriptor62 = new TrackingEvent("b_oewf6mjc", "c_2e4zmpbj", "MC");
	
	/**
	 * "c_9mohcf2o" group: PV, PD, then three MC entries.
	 */
	public static final TrackingEvent descriptor63 = new TrackingEvent(null, "c_9mohcf2o", "PV");
	public static final TrackingEvent descriptor64 = new TrackingEvent(null, "c_9mohcf2o", "PD");
	public static final TrackingEvent descriptor65 = new TrackingEvent("b_vtz8aqdz", "c_9mohcf2o", "MC");
	public static final TrackingEvent descriptor66 = new TrackingEvent("b_k9wxs6fz", "c_9mohcf2o", "MC");
	/**
	 * descriptor67 ends a five-entry group: PV and PD, descriptor63 and descriptor64, plus the
	 * three MC fields descriptor65 to descriptor67.
	 */
	public static final TrackingEvent descriptor67 = new TrackingEvent("b_p3430hwu", "c_9mohcf2o", "MC");
	
	/**
	 * "c_fhqt1vsd" group: PV, PD, then eight MC entries (descriptor70 to descriptor77).
	 */
	public static final TrackingEvent descriptor68 = new TrackingEvent(null, "c_fhqt1vsd", "PV");
	/**
	 * As in every c_-keyed group, PV and PD come first; a group added in this part of the file
	 * keeps that pair ahead of its MC entries to match the layout.
	 */
	public static final TrackingEvent descriptor69 = new TrackingEvent(null, "c_fhqt1vsd", "PD");
	public static final TrackingEvent descriptor70 = new TrackingEvent("b_j2rxus3k", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor71 = new TrackingEvent("b_i890186b", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor72 = new TrackingEvent("b_sk3f9c7e", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor73 = new TrackingEvent("b_0942qha3", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor74 = new TrackingEvent("b_a4cqq1uc", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor75 = new TrackingEvent("b_2bib6kho", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor76 = new TrackingEvent("b_qmzb8vym", "c_fhqt1vsd", "MC");
	public static final TrackingEvent descriptor77 = new TrackingEvent("b_9pdo38jn", "c_fhqt1vsd", "MC");
	
	/**
	 * "c_bol2biji" group: PV, PD, then three MC entries.
	 */
	public static final TrackingEvent descriptor78 = new TrackingEvent(null, "c_bol2biji", "PV");
	public static final TrackingEvent descriptor79 = new TrackingEvent(null, "c_bol2biji", "PD");
	public static final TrackingEvent descriptor80 = new TrackingEvent("b_c0dw23ip", "c_bol2biji", "MC");
	public static final TrackingEvent descriptor81 = new TrackingEvent("b_ylaw3zt0", "c_bol2biji", "MC");
	/**
	 * descriptor82 ends "c_bol2biji", which has the same five-entry shape as "c_9mohcf2o" above.
	 */
	public static final TrackingEvent descriptor82 = new TrackingEvent("b_wdp44mnr", "c_bol2biji", "MC");
	
	/**
	 * "c_q6zjfkck" group: PV, PD, then four MC entries.
	 */
	public static final TrackingEvent descriptor83 = new TrackingEvent(null, "c_q6zjfkck", "PV");
	public static final TrackingEvent descriptor84 = new TrackingEvent(null, "c_q6zjfkck", "PD");
	public static final TrackingEvent descriptor85 = new TrackingEvent("b_rvi6nk1h", "c_q6zjfkck", "MC");
	public static final TrackingEvent descriptor86 = new TrackingEvent("b_2rt555gg", "c_q6zjfkck", "MC");
	public static final TrackingEvent descriptor87 = new TrackingEvent("b_jnxxuw5e", "c_q6zjfkck", "MC");
	/**
	 * descriptor88 ends "c_q6zjfkck": descriptor83 to descriptor88 is six fields, namely PV, PD
	 * and four MC.
	 */
	public static final TrackingEvent descriptor88 = new TrackingEvent("b_eklwkylw", "c_q6zjfkck", "MC");
	
	/**
	 * "c_ms9dhxds" group: PV, PD, then five MC entries.
	 */
	public static final TrackingEvent descriptor89 = new TrackingEvent(null, "c_ms9dhxds", "PV");
	public static final TrackingEvent descriptor90 = new TrackingEvent(null, "c_ms9dhxds", "PD");
	public static final TrackingEvent descriptor91 = new TrackingEvent("b_3qteiw6x", "c_ms9dhxds", "MC");
	public static final TrackingEvent descriptor92 = new TrackingEvent("b_ko9r1nte", "c_ms9dhxds", "MC");
	public static final TrackingEvent descriptor93 = new TrackingEvent("b_irj91hzf", "c_ms9dhxds", "MC");
	public static final TrackingEvent descriptor94 = new TrackingEvent("b_wah7da11", "c_ms9dhxds", "MC");
	public static final TrackingEvent descriptor95 = new TrackingEvent("b_hgjuj6c7", "c_ms9dhxds", "MC");
	
	/**
	 * "c_qxvmi60s" group: PV, PD, then five MC entries.
	 */
	public static final TrackingEvent descriptor96 = new TrackingEvent(null, "c_qxvmi60s", "PV");
	public static final TrackingEvent descriptor97 = new TrackingEvent(null, "c_qxvmi60s", "PD");
	public static final TrackingEvent descriptor98 = new TrackingEvent("b_thpbmueh", "c_qxvmi60s", "MC");
	public static final TrackingEvent descriptor99 = new TrackingEvent("b_tn7vroks", "c_qxvmi60s", "MC");
	public static final TrackingEvent descriptor100 = new TrackingEvent("b_ttrnardf", "c_qxvmi60s", "MC");
	public static final TrackingEvent descriptor101 = new TrackingEvent("b_9e194syi", "c_qxvmi60s", "MC");
	/**
	 * descriptor102 ends the second five-MC group in a row; "c_ms9dhxds" and "c_qxvmi60s" have the
	 * same shape but no first argument in common.
	 */
	public static final TrackingEvent descriptor102 = new TrackingEvent("b_keh0tm2t", "c_qxvmi60s", "MC");
	
	/**
	 * "c_dg92dy5d" group: PV, PD, then two MC entries.
	 */
	public static final TrackingEvent descriptor103 = new TrackingEvent(null, "c_dg92dy5d", "PV");
	public static final TrackingEvent descriptor104 = new TrackingEvent(null, "c_dg92dy5d", "PD");
	public static final TrackingEvent descriptor105 = new TrackingEvent("b_3rx55lf4", "c_dg92dy5d", "MC");
	/**
	 * "c_dg92dy5d" is the smallest group here that has any MC entries: four fields, descriptor103
	 * to descriptor106.
	 */
	public static final TrackingEvent descriptor106 = new TrackingEvent("b_7t9zga4j", "c_dg92dy5d", "MC");

	/**
	 * "c_s5saxneq" group: PV, PD and nine MC entries. Two of the MC entries are built in the
	 * static block, in the descriptor110 and descriptor111 positions.
	 */
	public static final TrackingEvent descriptor107 = new TrackingEvent(null, "c_s5saxneq", "PV");
	public static final TrackingEvent descriptor108 = new TrackingEvent(null, "c_s5saxneq", "PD");
	/**
	 * descriptor109 is the only MC field of "c_s5saxneq" built before the static block; the next
	 * MC field, descriptor112, is built after it.
	 */
	public static final TrackingEvent descriptor109 = new TrackingEvent("b_sf1lwsg0", "c_s5saxneq", "MC");
	static {
		// Both objects are built in this order, after descriptor109 and before descriptor112, and
		// then dropped, so the group has nine MC objects but only seven of them are reachable
		// through fields.
		new TrackingEvent("b_5da7b89s", "c_s5saxneq", "MC");
		new TrackingEvent("b_i9f9r2bx", "c_s5saxneq", "MC");
	}
	public static final TrackingEvent descriptor112 = new TrackingEvent("b_4iag17o7", "c_s5saxneq", "MC");
	public static final TrackingEvent descriptor113 = new TrackingEvent("b_mkva8mh2", "c_s5saxneq", "MC");
	public static final TrackingEvent descriptor114 = new TrackingEvent("b_9rsvhtyv", "c_s5saxneq", "MC");
	public static final TrackingEvent descriptor115 = new TrackingEvent("b_zc71o4qq", "c_s5saxneq", "MC");
	public static final TrackingEvent descriptor116 = new TrackingEvent("b_unswn4gi", "c_s5saxneq", "MC");
	/**
	 * descriptor117 ends "c_s5saxneq"; descriptor107 to descriptor117 spans eleven numbers but
	 * only nine fields, since 110 and 111 name no field.
	 */
	public static final TrackingEvent descriptor117 = new TrackingEvent("b_cawfe6s0", "c_s5saxneq", "MC");
	
	/**
	 * "c_7qypq9vr" group: PV, PD, then eight MC entries (descriptor120 to descriptor127).
	 */
	public static final TrackingEvent descriptor118 = new TrackingEvent(null, "c_7qypq9vr", "PV");
	public static final TrackingEvent descriptor119 = new TrackingEvent(null, "c_7qypq9vr", "PD");
	public static final TrackingEvent descriptor120 = new TrackingEvent("b_9s7tqpkh", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor121 = new TrackingEvent("b_ci1zl4ul", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor122 = new TrackingEvent("b_be53d9gb", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor123 = new TrackingEvent("b_hh8f1a5s", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor124 = new TrackingEvent("b_aqep5nkp", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor125 = new TrackingEvent("b_stbsh50f", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor126 = new TrackingEvent("b_kmob9jw3", "c_7qypq9vr", "MC");
	public static final TrackingEvent descriptor127 = new TrackingEvent("b_o79pwcoh", "c_7qypq9vr", "MC");
	
	/**
	 * "c_icirnfp9" group: PV, PD, then three MC entries.
	 */
	public static final TrackingEvent descriptor128 = new TrackingEvent(null, "c_icirnfp9", "PV");
	public static final TrackingEvent descriptor129 = new TrackingEvent(null, "c_icirnfp9", "PD");
	public static final TrackingEvent descriptor130 = new TrackingEvent("b_akxnslgf", "c_icirnfp9", "MC");
	public static final TrackingEvent descriptor131 = new TrackingEvent("b_ta94g6zr", "c_icirnfp9", "MC");
	public static final TrackingEvent descriptor132 = new TrackingEvent("b_9ijjhour", "c_icirnfp9", "MC");
	
	/**
	 * "c_vikxuike" group: PV, PD, one MV, one unnamed MC in the descriptor136 position, then
	 * fifteen named MC entries.
	 */
	public static final TrackingEvent descriptor133 = new TrackingEvent(null, "c_vikxuike", "PV");
	public static final TrackingEvent descriptor134 = new TrackingEvent(null, "c_vikxuike", "PD");
	/**
	 * This is the group's MV; the unnamed MC object after it is the only unnamed object that comes
	 * before every named MC field of its group.
	 */
	public static final TrackingEvent descriptor135 = new TrackingEvent("b_eco_tvpe23l8_mv", "c_vikxuike", "MV");
	static {
		// Built before descriptor137 and again, with identical arguments, for descriptor140, so
		// the TrackingEvent constructor runs twice with this argument set during initialization.
		new TrackingEvent("b_eco_8tzk5420_mc", "c_vikxuike", "MC");
	}
	public static final TrackingEvent descriptor137 = new TrackingEvent("b_mxkzdesi", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor138 = new TrackingEvent("b_gvu080d2", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor139 = new TrackingEvent("b_6hrxj3r4", "c_vikxuike", "MC");
	/**
	 * Same arguments as the object built in the static block above; these are two separate
	 * instances.
	 */
	public static final TrackingEvent descriptor140 = new TrackingEvent("b_eco_8tzk5420_mc", "c_vikxuike", "MC");
	/**
	 * descriptor141 returns to plain b_ ids after the b_eco_ id repeated in descriptor140.
	 */
	public static final TrackingEvent descriptor141 = new TrackingEvent("b_j613xo16", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor142 = new TrackingEvent("b_hctl7v3y", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor143 = new TrackingEvent("b_yizcixut", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor144 = new TrackingEvent("b_xmhibfk7", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor145 = new TrackingEvent("b_vc3xpijd", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor146 = new TrackingEvent("b_wuqhjf6m", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor147 = new TrackingEvent("b_ujlxf3h6", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor148 = new TrackingEvent("b_jdrd97vs", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor149 = new TrackingEvent("b_mabgdtum", "c_vikxuike", "MC");
	public static final TrackingEvent descriptor150 = new TrackingEvent("b_pqox6olz", "c_vikxuike", "MC");
	/**
	 * descriptor151 is the last of the named MC fields, descriptor137 to descriptor151. Together
	 * with the unnamed object, the group holds sixteen MC objects but only fifteen distinct first
	 * arguments, because descriptor140 repeats the unnamed one's id.
	 */
	public static final TrackingEvent descriptor151 = new TrackingEvent("b_t74uafdh", "c_vikxuike", "MC");
	
	/**
	 * "c_c8gqakmi" group: PV, PD, then four MC entries.
	 */
	public static final TrackingEvent descriptor152 = new TrackingEvent(null, "c_c8gqakmi", "PV");
	public static final TrackingEvent descriptor153 = new TrackingEvent(null, "c_c8gqakmi", "PD");
	public static final TrackingEvent descriptor154 = new TrackingEvent("b_z5pwf9m2", "c_c8gqakmi", "MC");
	public static final TrackingEvent descriptor155 = new TrackingEvent("b_y665mzpe", "c_c8gqakmi", "MC");
	public static final TrackingEvent descriptor156 = new TrackingEvent("b_41niay52", "c_c8gqakmi", "MC");
	public static final TrackingEvent descriptor157 = new TrackingEvent("b_d9ajgk52", "c_c8gqakmi", "MC");
	
	/**
	 * "c_eco_zhg3btj8" group: PV, PD and a single MV, with no MC entries.
	 */
	public static final TrackingEvent descriptor158 = new TrackingEvent(null, "c_eco_zhg3btj8", "PV");
	public static final TrackingEvent descriptor159 = new TrackingEvent(null, "c_eco_zhg3btj8", "PD");
	/**
	 * descriptor160 is the last entry of "c_eco_zhg3btj8", so a lookup for an MC entry under that
	 * group key finds none in this class.
	 */
	public static final TrackingEvent descriptor160 = new TrackingEvent("b_eco_vv2ygp11_mv", "c_eco_zhg3btj8", "MV");

	/**
	 * "c_eco_nznyjrkw" group: PV, PD, then five MC entries.
	 */
	public static final TrackingEvent descriptor161 = new TrackingEvent(null, "c_eco_nznyjrkw", "PV");
	/**
	 * From "c_eco_zhg3btj8" on, group keys carry a c_eco_ prefix, while the MC first arguments
	 * keep the plain b_ form.
	 */
	public static final TrackingEvent descriptor162 = new TrackingEvent(null, "c_eco_nznyjrkw", "PD");
	public static final TrackingEvent descriptor163 = new TrackingEvent("b_fi7wij6q", "c_eco_nznyjrkw", "MC");
	public static final TrackingEvent descriptor164 = new TrackingEvent("b_xnvyhbb9", "c_eco_nznyjrkw", "MC");
	public static final TrackingEvent descriptor165 = new TrackingEvent("b_ajbt0exy", "c_eco_nznyjrkw", "MC");
	public static final TrackingEvent descriptor166 = new TrackingEvent("b_6k2o5j1j", "c_eco_nznyjrkw", "MC");
	public static final TrackingEvent descriptor167 = new TrackingEvent("b_vg0ffy9m", "c_eco_nznyjrkw", "MC");
	
	/**
	 * "c_eco_nst6opqs" group: PV, PD, six named MC entries, then two MC entries built without a
	 * reference.
	 */
	public static final TrackingEvent descriptor168 = new TrackingEvent(null, "c_eco_nst6opqs", "PV");
	public static final TrackingEvent descriptor169 = new TrackingEvent(null, "c_eco_nst6opqs", "PD");
	public static final TrackingEvent descriptor170 = new TrackingEvent("b_wfs60g58", "c_eco_nst6opqs", "MC");
	public static final TrackingEvent descriptor171 = new TrackingEvent("b_8sq0h5zx", "c_eco_nst6opqs", "MC");
	public static final TrackingEvent descriptor172 = new TrackingEvent("b_636tv4sm", "c_eco_nst6opqs", "MC");
	public static final TrackingEvent descriptor173 = new TrackingEvent("b_staauhbh", "c_eco_nst6opqs", "MC");
	public static final TrackingEvent descriptor174 = new TrackingEvent("b_9sdqavsa", "c_eco_nst6opqs", "MC");
	/**
	 * descriptor175 is the last descriptor-numbered field; no numbered field follows, so the two
	 * objects in the block below leave no gap in the numbering.
	 */
	public static final TrackingEvent descriptor175 = new TrackingEvent("b_g538dcos", "c_eco_nst6opqs", "MC");
	static {
		// Runs after descriptor175 and before the BddO2 initializer; both objects are dropped at
		// once, so "c_eco_nst6opqs" has eight MC objects, of which six are fields.
		new TrackingEvent("b_pg61jhou", "c_eco_nst6opqs", "MC");
		new TrackingEvent("b_7abrv4hu", "c_eco_nst6opqs", "MC");
	}

	/**
	 * Events of the member card action grid's menu clicks (VipActionView), named after their
	 * fields as the other screens' events added in this version are.
	 */
	public static final TrackingEvent BddO2 = new TrackingEvent("BddO2", "eco_vip_action", "MC");
	/**
	 * From BddO2 on, the first argument repeats the field name exactly; for DR1 it is "DR1".
	 * Renaming a field with a refactoring tool does not change the string, so a renamed field
	 * would still carry its old name as data.
	 */
	public static final TrackingEvent DR1 = new TrackingEvent("DR1", "eco_vip_action", "MC");
	public static final TrackingEvent DR7 = new TrackingEvent("DR7", "eco_vip_action", "MC");
	public static final TrackingEvent IC1 = new TrackingEvent("IC1", "eco_vip_action", "MC");
	public static final TrackingEvent PLUGIN_VIP_0 = new TrackingEvent("PLUGIN_VIP_0", "eco_vip_action", "MC");
	public static final TrackingEvent PLUGIN_VIP_1 = new TrackingEvent("PLUGIN_VIP_1", "eco_vip_action", "MC");
	public static final TrackingEvent PLUGIN_VIP_2 = new TrackingEvent("PLUGIN_VIP_2", "eco_vip_action", "MC");
	public static final TrackingEvent SC_Related9 = new TrackingEvent("SC_Related9", "eco_vip_action", "MC");
	public static final TrackingEvent SO14 = new TrackingEvent("SO14", "eco_vip_action", "MC");
	public static final TrackingEvent WMYVB2RX = new TrackingEvent("WMYVB2RX", "eco_vip_action", "MC");
	/**
	 * WV11A1 ends the "eco_vip_action" entries; these group keys drop the c_ prefix that every
	 * descriptor-numbered group has.
	 */
	public static final TrackingEvent WV11A1 = new TrackingEvent("WV11A1", "eco_vip_action", "MC");

	/**
	 * Events of the card withdrawal dialog (VipWithdrawalView), named after their
	 * fields as the other screens' events added in this version are.
	 */
	public static final TrackingEvent vipBalanceSwitch = new TrackingEvent("vipBalanceSwitch", "eco_vip_withdrawal", "MC");
	/**
	 * Like every entry from BddO2 on, these are MC only: none of the groups with field-named
	 * arguments has a PV, PD or MV entry.
	 */
	public static final TrackingEvent vipDepositSwitch = new TrackingEvent("vipDepositSwitch", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipPasswordEntered = new TrackingEvent("vipPasswordEntered", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipQuitCancel = new TrackingEvent("vipQuitCancel", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipQuitConfirm = new TrackingEvent("vipQuitConfirm", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipQuitFailed = new TrackingEvent("vipQuitFailed", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipQuitSuccess = new TrackingEvent("vipQuitSuccess", "eco_vip_withdrawal", "MC");
	public static final TrackingEvent vipRemarkEntered = new TrackingEvent("vipRemarkEntered", "eco_vip_withdrawal", "MC");

	/**
	 * Events of the member pay dialog (VipUseMoneyView), named after their
	 * fields as the other screens' events added in this version are.
	 */
	public static final TrackingEvent confirmCancel = new TrackingEvent("confirmCancel", "eco_vip_use_money", "MC");
	public static final TrackingEvent confirmOk = new TrackingEvent("confirmOk", "eco_vip_use_money", "MC");
	public static final TrackingEvent confirmPassed = new TrackingEvent("confirmPassed", "eco_vip_use_money", "MC");
	public static final TrackingEvent couponsShown = new TrackingEvent("couponsShown", "eco_vip_use_money", "MC");
	public static final TrackingEvent rechargeClick = new TrackingEvent("rechargeClick", "eco_vip_use_money", "MC");
	public static final TrackingEvent rechargeEntry = new TrackingEvent("rechargeEntry", "eco_vip_use_money", "MC");
	/**
	 * switchCard ends the seven "eco_vip_use_money" entries, confirmCancel to switchCard.
	 */
	public static final TrackingEvent switchCard = new TrackingEvent("switchCard", "eco_vip_use_money", "MC");

	/**
	 * Events of the anonymous-card member page (AnonymousVipMainView): search and add an
	 * anonymous card, named after their fields as the other screens' events added in this version are.
	 */
	public static final TrackingEvent vipSearch = new TrackingEvent("vipSearch", "eco_vip_anonymous", "MC");
	/**
	 * "eco_vip_anonymous" holds just two entries; vipSearch is built before addAnonymousCard
	 * because it comes first in the file.
	 */
	public static final TrackingEvent addAnonymousCard = new TrackingEvent("addAnonymousCard", "eco_vip_anonymous", "MC");

	/**
	 * Events of the member recharge dialog (RechargeView), named after their fields as the other
	 * screens' events added in this version are.
	 */
	public static final TrackingEvent INVOICE_SWITCH_CLICK = new TrackingEvent("INVOICE_SWITCH_CLICK", "eco_vip_recharge", "MC");
	/**
	 * This group writes its field names, and so its first arguments, in upper snake case, unlike
	 * the camel-case names of the groups just above.
	 */
	public static final TrackingEvent CHANNEL_PAY_SELECTED = new TrackingEvent("CHANNEL_PAY_SELECTED", "eco_vip_recharge", "MC");
	public static final TrackingEvent SCAN_PAY_SELECTED = new TrackingEvent("SCAN_PAY_SELECTED", "eco_vip_recharge", "MC");
	public static final TrackingEvent DIALOG_CONFIRM = new TrackingEvent("DIALOG_CONFIRM", "eco_vip_recharge", "MC");
	public static final TrackingEvent DIALOG_CANCEL = new TrackingEvent("DIALOG_CANCEL", "eco_vip_recharge", "MC");
	public static final TrackingEvent REMARK_CONFIRMED = new TrackingEvent("REMARK_CONFIRMED", "eco_vip_recharge", "MC");
	public static final TrackingEvent AMOUNT_FILLED = new TrackingEvent("AMOUNT_FILLED", "eco_vip_recharge", "MC");
	public static final TrackingEvent PAY_TYPE_UNSET = new TrackingEvent("PAY_TYPE_UNSET", "eco_vip_recharge", "MC");
	/**
	 * PAY_TYPE_UNSET and PAY_TYPE_SET share group key and tag and differ only in the first
	 * argument, which is all that tells apart any two entries of one group here.
	 */
	public static final TrackingEvent PAY_TYPE_SET = new TrackingEvent("PAY_TYPE_SET", "eco_vip_recharge", "MC");
	public static final TrackingEvent RECHARGE_FAILED = new TrackingEvent("RECHARGE_FAILED", "eco_vip_recharge", "MC");
	public static final TrackingEvent PAYMENT_DOWNGRADE = new TrackingEvent("PAYMENT_DOWNGRADE", "eco_vip_recharge", "MC");
	public static final TrackingEvent RECHARGE_SUCCESS = new TrackingEvent("RECHARGE_SUCCESS", "eco_vip_recharge", "MC");
	/**
	 * RECHARGE_ORDER_TIMING is the last static initializer of the class. Once it has run,
	 * initialization is complete and every field above holds a non-null object, since a new
	 * expression never yields null.
	 */
	public static final TrackingEvent RECHARGE_ORDER_TIMING = new TrackingEvent("RECHARGE_ORDER_TIMING", "eco_vip_recharge", "MC");
}
