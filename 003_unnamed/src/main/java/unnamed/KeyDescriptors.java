package unnamed;

/**
 * Every entry is built once, when this class is first initialized. Static fields and static blocks
 * run in the order they appear, so moving a block changes when its object is built relative to its
 * neighbours. Entries are grouped by the shared second argument. In every group shown, PV and PD
 * have a null first argument, while MC and MV entries always have a non-null one. The numbering
 * skips the spots taken by unnamed objects; for example, the object built at the first static
 * block takes the place of descriptor37.
 */
public final class KeyDescriptors {
	
	/**
	 * "c_qhyvkdn5" group: PV, PD, then fourteen MC entries (descriptor3 to descriptor16).
	 */
	public static final PaymentType descriptor1 = new PaymentType(null, "c_qhyvkdn5", "PV");
	public static final PaymentType descriptor2 = new PaymentType(null, "c_qhyvkdn5", "PD");
	public static final PaymentType descriptor3 = new PaymentType("b_rjobctvs", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor4 = new PaymentType("b_yu67fcfs", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor5 = new PaymentType("b_t1z90xat", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor6 = new PaymentType("b_0wz7bdbd", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor7 = new PaymentType("b_ohz4ehbj", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor8 = new PaymentType("b_h2j5c2rb", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor9 = new PaymentType("b_o6bn70rq", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor10 = new PaymentType("b_hqk1gtzn", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor11 = new PaymentType("b_ucda5tkq", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor12 = new PaymentType("b_1y35hwgn", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor13 = new PaymentType("b_d7f5ostf", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor14 = new PaymentType("b_5dbs65ht", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor15 = new PaymentType("b_k12mia2z", "c_qhyvkdn5", "MC");
	public static final PaymentType descriptor16 = new PaymentType("b_7m8v7hbd", "c_qhyvkdn5", "MC");
	
	/**
	 * "c_1287xenr" group: PV, PD, one MV, then sixteen MC entries (descriptor20 to descriptor35).
	 */
	public static final PaymentType descriptor17 = new PaymentType(null, "c_1287xenr", "PV");
	public static final PaymentType descriptor18 = new PaymentType(null, "c_1287xenr", "PD");
	public static final PaymentType descriptor19 = new PaymentType("b_eco_26dlzzqv_mv", "c_1287xenr", "MV");
	public static final PaymentType descriptor20 = new PaymentType("b_rki3knin", "c_1287xenr", "MC");
	public static final PaymentType descriptor21 = new PaymentType("b_9j1iorwv", "c_1287xenr", "MC");
	public static final PaymentType descriptor22 = new PaymentType("b_euc47b9m", "c_1287xenr", "MC");
	public static final PaymentType descriptor23 = new PaymentType("b_df7o2jpd", "c_1287xenr", "MC");
	public static final PaymentType descriptor24 = new PaymentType("b_wstl5xsz", "c_1287xenr", "MC");
	public static final PaymentType descriptor25 = new PaymentType("b_y9twhkla", "c_1287xenr", "MC");
	public static final PaymentType descriptor26 = new PaymentType("b_lh9hx4ap", "c_1287xenr", "MC");
	public static final PaymentType descriptor27 = new PaymentType("b_mmfn94n4", "c_1287xenr", "MC");
	public static final PaymentType descriptor28 = new PaymentType("b_tsdpzxam", "c_1287xenr", "MC");
	public static final PaymentType descriptor29 = new PaymentType("b_sce5gf4v", "c_1287xenr", "MC");
	public static final PaymentType descriptor30 = new PaymentType("b_ndcipw01", "c_1287xenr", "MC");
	public static final PaymentType descriptor31 = new PaymentType("b_1hqu7i57", "c_1287xenr", "MC");
	public static final PaymentType descriptor32 = new PaymentType("b_2gb5t4z6", "c_1287xenr", "MC");
	public static final PaymentType descriptor33 = new PaymentType("b_jnkr7pr2", "c_1287xenr", "MC");
	public static final PaymentType descriptor34 = new PaymentType("b_lm45f3cg", "c_1287xenr", "MC");
	public static final PaymentType descriptor35 = new PaymentType("b_sbeb0fir", "c_1287xenr", "MC");
	
	/**
	 * "c_pbf5vvzm" group: only PV is kept in a field; PD and the fourth MC are built in static
	 * blocks with no reference kept.
	 */
	public static final PaymentType descriptor36 = new PaymentType(null, "c_pbf5vvzm", "PV");
	// Constructed without keeping a reference.
	static {
		new PaymentType(null, "c_pbf5vvzm", "PD");
	}
	public static final PaymentType descriptor38 = new PaymentType("b_8dzmkfh7", "c_pbf5vvzm", "MC");
	public static final PaymentType descriptor39 = new PaymentType("b_zvqtywpo", "c_pbf5vvzm", "MC");
	public static final PaymentType descriptor40 = new PaymentType("b_0ez99lh1", "c_pbf5vvzm", "MC");
	static {
		new PaymentType("b_cu69ti3u", "c_pbf5vvzm", "MC");
	}
	
	/**
	 * "c_r1ymk1vu" group: PV, PD, then seven MC entries (descriptor44 to descriptor50).
	 */
	public static final PaymentType descriptor42 = new PaymentType(null, "c_r1ymk1vu", "PV");
	public static final PaymentType descriptor43 = new PaymentType(null, "c_r1ymk1vu", "PD");
	public static final PaymentType descriptor44 = new PaymentType("b_l45ii1sp", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor45 = new PaymentType("b_7b3q8tpn", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor46 = new PaymentType("b_hblexbf0", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor47 = new PaymentType("b_vzi7m5jg", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor48 = new PaymentType("b_4engst9l", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor49 = new PaymentType("b_x80u7xe9", "c_r1ymk1vu", "MC");
	public static final PaymentType descriptor50 = new PaymentType("b_bpm6chm7", "c_r1ymk1vu", "MC");
	
	/**
	 * "c_2e4zmpbj" group: PV, PD, one MV, then nine MC entries (descriptor54 to descriptor62).
	 */
	public static final PaymentType descriptor51 = new PaymentType(null, "c_2e4zmpbj", "PV");
	public static final PaymentType descriptor52 = new PaymentType(null, "c_2e4zmpbj", "PD");
	public static final PaymentType descriptor53 = new PaymentType("b_eco_nf3fa472_mv", "c_2e4zmpbj", "MV");
	public static final PaymentType descriptor54 = new PaymentType("b_rmbjtl6d", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor55 = new PaymentType("b_ckksqbl4", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor56 = new PaymentType("b_19mwvsse", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor57 = new PaymentType("b_rkndjs8l", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor58 = new PaymentType("b_grp9eyx4", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor59 = new PaymentType("b_kz91r9yq", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor60 = new PaymentType("b_at4o57ah", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor61 = new PaymentType("b_u5wutrl7", "c_2e4zmpbj", "MC");
	public static final PaymentType descriptor62 = new PaymentType("b_oewf6mjc", "c_2e4zmpbj", "MC");
	
	/**
	 * "c_9mohcf2o" group: PV, PD, then three MC entries.
	 */
	public static final PaymentType descriptor63 = new PaymentType(null, "c_9mohcf2o", "PV");
	public static final PaymentType descriptor64 = new PaymentType(null, "c_9mohcf2o", "PD");
	public static final PaymentType descriptor65 = new PaymentType("b_vtz8aqdz", "c_9mohcf2o", "MC");
	public static final PaymentType descriptor66 = new PaymentType("b_k9wxs6fz", "c_9mohcf2o", "MC");
	public static final PaymentType descriptor67 = new PaymentType("b_p3430hwu", "c_9mohcf2o", "MC");
	
	/**
	 * "c_fhqt1vsd" group: PV, PD, then eight MC entries (descriptor70 to descriptor77).
	 */
	public static final PaymentType descriptor68 = new PaymentType(null, "c_fhqt1vsd", "PV");
	public static final PaymentType descriptor69 = new PaymentType(null, "c_fhqt1vsd", "PD");
	public static final PaymentType descriptor70 = new PaymentType("b_j2rxus3k", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor71 = new PaymentType("b_i890186b", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor72 = new PaymentType("b_sk3f9c7e", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor73 = new PaymentType("b_0942qha3", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor74 = new PaymentType("b_a4cqq1uc", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor75 = new PaymentType("b_2bib6kho", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor76 = new PaymentType("b_qmzb8vym", "c_fhqt1vsd", "MC");
	public static final PaymentType descriptor77 = new PaymentType("b_9pdo38jn", "c_fhqt1vsd", "MC");
	
	/**
	 * "c_bol2biji" group: PV, PD, then three MC entries.
	 */
	public static final PaymentType descriptor78 = new PaymentType(null, "c_bol2biji", "PV");
	public static final PaymentType descriptor79 = new PaymentType(null, "c_bol2biji", "PD");
	public static final PaymentType descriptor80 = new PaymentType("b_c0dw23ip", "c_bol2biji", "MC");
	public static final PaymentType descriptor81 = new PaymentType("b_ylaw3zt0", "c_bol2biji", "MC");
	public static final PaymentType descriptor82 = new PaymentType("b_wdp44mnr", "c_bol2biji", "MC");
	
	/**
	 * "c_q6zjfkck" group: PV, PD, then four MC entries.
	 */
	public static final PaymentType descriptor83 = new PaymentType(null, "c_q6zjfkck", "PV");
	public static final PaymentType descriptor84 = new PaymentType(null, "c_q6zjfkck", "PD");
	public static final PaymentType descriptor85 = new PaymentType("b_rvi6nk1h", "c_q6zjfkck", "MC");
	public static final PaymentType descriptor86 = new PaymentType("b_2rt555gg", "c_q6zjfkck", "MC");
	public static final PaymentType descriptor87 = new PaymentType("b_jnxxuw5e", "c_q6zjfkck", "MC");
	public static final PaymentType descriptor88 = new PaymentType("b_eklwkylw", "c_q6zjfkck", "MC");
	
	/**
	 * "c_ms9dhxds" group: PV, PD, then five MC entries.
	 */
	public static final PaymentType descriptor89 = new PaymentType(null, "c_ms9dhxds", "PV");
	public static final PaymentType descriptor90 = new PaymentType(null, "c_ms9dhxds", "PD");
	public static final PaymentType descriptor91 = new PaymentType("b_3qteiw6x", "c_ms9dhxds", "MC");
	public static final PaymentType descriptor92 = new PaymentType("b_ko9r1nte", "c_ms9dhxds", "MC");
	public static final PaymentType descriptor93 = new PaymentType("b_irj91hzf", "c_ms9dhxds", "MC");
	public static final PaymentType descriptor94 = new PaymentType("b_wah7da11", "c_ms9dhxds", "MC");
	public static final PaymentType descriptor95 = new PaymentType("b_hgjuj6c7", "c_ms9dhxds", "MC");
	
	/**
	 * "c_qxvmi60s" group: PV, PD, then five MC entries.
	 */
	public static final PaymentType descriptor96 = new PaymentType(null, "c_qxvmi60s", "PV");
	public static final PaymentType descriptor97 = new PaymentType(null, "c_qxvmi60s", "PD");
	public static final PaymentType descriptor98 = new PaymentType("b_thpbmueh", "c_qxvmi60s", "MC");
	public static final PaymentType descriptor99 = new PaymentType("b_tn7vroks", "c_qxvmi60s", "MC");
	public static final PaymentType descriptor100 = new PaymentType("b_ttrnardf", "c_qxvmi60s", "MC");
	public static final PaymentType descriptor101 = new PaymentType("b_9e194syi", "c_qxvmi60s", "MC");
	public static final PaymentType descriptor102 = new PaymentType("b_keh0tm2t", "c_qxvmi60s", "MC");
	
	/**
	 * "c_dg92dy5d" group: PV, PD, then two MC entries.
	 */
	public static final PaymentType descriptor103 = new PaymentType(null, "c_dg92dy5d", "PV");
	public static final PaymentType descriptor104 = new PaymentType(null, "c_dg92dy5d", "PD");
	public static final PaymentType descriptor105 = new PaymentType("b_3rx55lf4", "c_dg92dy5d", "MC");
	public static final PaymentType descriptor106 = new PaymentType("b_7t9zga4j", "c_dg92dy5d", "MC");

	/**
	 * "c_s5saxneq" group: PV, PD and nine MC entries. Two of the MC entries are built in the
	 * static block, in the descriptor110 and descriptor111 positions.
	 */
	public static final PaymentType descriptor107 = new PaymentType(null, "c_s5saxneq", "PV");
	public static final PaymentType descriptor108 = new PaymentType(null, "c_s5saxneq", "PD");
	public static final PaymentType descriptor109 = new PaymentType("b_sf1lwsg0", "c_s5saxneq", "MC");
	static {
		new PaymentType("b_5da7b89s", "c_s5saxneq", "MC");
		new PaymentType("b_i9f9r2bx", "c_s5saxneq", "MC");
	}
	public static final PaymentType descriptor112 = new PaymentType("b_4iag17o7", "c_s5saxneq", "MC");
	public static final PaymentType descriptor113 = new PaymentType("b_mkva8mh2", "c_s5saxneq", "MC");
	public static final PaymentType descriptor114 = new PaymentType("b_9rsvhtyv", "c_s5saxneq", "MC");
	public static final PaymentType descriptor115 = new PaymentType("b_zc71o4qq", "c_s5saxneq", "MC");
	public static final PaymentType descriptor116 = new PaymentType("b_unswn4gi", "c_s5saxneq", "MC");
	public static final PaymentType descriptor117 = new PaymentType("b_cawfe6s0", "c_s5saxneq", "MC");
	
	/**
	 * "c_7qypq9vr" group: PV, PD, then eight MC entries (descriptor120 to descriptor127).
	 */
	public static final PaymentType descriptor118 = new PaymentType(null, "c_7qypq9vr", "PV");
	public static final PaymentType descriptor119 = new PaymentType(null, "c_7qypq9vr", "PD");
	public static final PaymentType descriptor120 = new PaymentType("b_9s7tqpkh", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor121 = new PaymentType("b_ci1zl4ul", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor122 = new PaymentType("b_be53d9gb", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor123 = new PaymentType("b_hh8f1a5s", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor124 = new PaymentType("b_aqep5nkp", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor125 = new PaymentType("b_stbsh50f", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor126 = new PaymentType("b_kmob9jw3", "c_7qypq9vr", "MC");
	public static final PaymentType descriptor127 = new PaymentType("b_o79pwcoh", "c_7qypq9vr", "MC");
	
	/**
	 * "c_icirnfp9" group: PV, PD, then three MC entries.
	 */
	public static final PaymentType descriptor128 = new PaymentType(null, "c_icirnfp9", "PV");
	public static final PaymentType descriptor129 = new PaymentType(null, "c_icirnfp9", "PD");
	public static final PaymentType descriptor130 = new PaymentType("b_akxnslgf", "c_icirnfp9", "MC");
	public static final PaymentType descriptor131 = new PaymentType("b_ta94g6zr", "c_icirnfp9", "MC");
	public static final PaymentType descriptor132 = new PaymentType("b_9ijjhour", "c_icirnfp9", "MC");
	
	/**
	 * "c_vikxuike" group: PV, PD, one MV, one unnamed MC in the descriptor136 position, then
	 * fifteen named MC entries.
	 */
	public static final PaymentType descriptor133 = new PaymentType(null, "c_vikxuike", "PV");
	public static final PaymentType descriptor134 = new PaymentType(null, "c_vikxuike", "PD");
	public static final PaymentType descriptor135 = new PaymentType("b_eco_tvpe23l8_mv", "c_vikxuike", "MV");
	static {
		new PaymentType("b_eco_8tzk5420_mc", "c_vikxuike", "MC");
	}
	public static final PaymentType descriptor137 = new PaymentType("b_mxkzdesi", "c_vikxuike", "MC");
	public static final PaymentType descriptor138 = new PaymentType("b_gvu080d2", "c_vikxuike", "MC");
	public static final PaymentType descriptor139 = new PaymentType("b_6hrxj3r4", "c_vikxuike", "MC");
	/**
	 * Same arguments as the object built in the static block above; these are two separate
	 * instances.
	 */
	public static final PaymentType descriptor140 = new PaymentType("b_eco_8tzk5420_mc", "c_vikxuike", "MC");
	public static final PaymentType descriptor141 = new PaymentType("b_j613xo16", "c_vikxuike", "MC");
	public static final PaymentType descriptor142 = new PaymentType("b_hctl7v3y", "c_vikxuike", "MC");
	public static final PaymentType descriptor143 = new PaymentType("b_yizcixut", "c_vikxuike", "MC");
	public static final PaymentType descriptor144 = new PaymentType("b_xmhibfk7", "c_vikxuike", "MC");
	public static final PaymentType descriptor145 = new PaymentType("b_vc3xpijd", "c_vikxuike", "MC");
	public static final PaymentType descriptor146 = new PaymentType("b_wuqhjf6m", "c_vikxuike", "MC");
	public static final PaymentType descriptor147 = new PaymentType("b_ujlxf3h6", "c_vikxuike", "MC");
	public static final PaymentType descriptor148 = new PaymentType("b_jdrd97vs", "c_vikxuike", "MC");
	public static final PaymentType descriptor149 = new PaymentType("b_mabgdtum", "c_vikxuike", "MC");
	public static final PaymentType descriptor150 = new PaymentType("b_pqox6olz", "c_vikxuike", "MC");
	public static final PaymentType descriptor151 = new PaymentType("b_t74uafdh", "c_vikxuike", "MC");
	
	/**
	 * "c_c8gqakmi" group: PV, PD, then four MC entries.
	 */
	public static final PaymentType descriptor152 = new PaymentType(null, "c_c8gqakmi", "PV");
	public static final PaymentType descriptor153 = new PaymentType(null, "c_c8gqakmi", "PD");
	public static final PaymentType descriptor154 = new PaymentType("b_z5pwf9m2", "c_c8gqakmi", "MC");
	public static final PaymentType descriptor155 = new PaymentType("b_y665mzpe", "c_c8gqakmi", "MC");
	public static final PaymentType descriptor156 = new PaymentType("b_41niay52", "c_c8gqakmi", "MC");
	public static final PaymentType descriptor157 = new PaymentType("b_d9ajgk52", "c_c8gqakmi", "MC");
	
	/**
	 * "c_eco_zhg3btj8" group: PV, PD and a single MV, with no MC entries.
	 */
	public static final PaymentType descriptor158 = new PaymentType(null, "c_eco_zhg3btj8", "PV");
	public static final PaymentType descriptor159 = new PaymentType(null, "c_eco_zhg3btj8", "PD");
	public static final PaymentType descriptor160 = new PaymentType("b_eco_vv2ygp11_mv", "c_eco_zhg3btj8", "MV");

	/**
	 * "c_eco_nznyjrkw" group: PV, PD, then five MC entries.
	 */
	public static final PaymentType descriptor161 = new PaymentType(null, "c_eco_nznyjrkw", "PV");
	public static final PaymentType descriptor162 = new PaymentType(null, "c_eco_nznyjrkw", "PD");
	public static final PaymentType descriptor163 = new PaymentType("b_fi7wij6q", "c_eco_nznyjrkw", "MC");
	public static final PaymentType descriptor164 = new PaymentType("b_xnvyhbb9", "c_eco_nznyjrkw", "MC");
	public static final PaymentType descriptor165 = new PaymentType("b_ajbt0exy", "c_eco_nznyjrkw", "MC");
	public static final PaymentType descriptor166 = new PaymentType("b_6k2o5j1j", "c_eco_nznyjrkw", "MC");
	public static final PaymentType descriptor167 = new PaymentType("b_vg0ffy9m", "c_eco_nznyjrkw", "MC");
	
	/**
	 * "c_eco_nst6opqs" group: PV, PD, six named MC entries, then two MC entries built without a
	 * reference.
	 */
	public static final PaymentType descriptor168 = new PaymentType(null, "c_eco_nst6opqs", "PV");
	public static final PaymentType descriptor169 = new PaymentType(null, "c_eco_nst6opqs", "PD");
	public static final PaymentType descriptor170 = new PaymentType("b_wfs60g58", "c_eco_nst6opqs", "MC");
	public static final PaymentType descriptor171 = new PaymentType("b_8sq0h5zx", "c_eco_nst6opqs", "MC");
	public static final PaymentType descriptor172 = new PaymentType("b_636tv4sm", "c_eco_nst6opqs", "MC");
	public static final PaymentType descriptor173 = new PaymentType("b_staauhbh", "c_eco_nst6opqs", "MC");
	public static final PaymentType descriptor174 = new PaymentType("b_9sdqavsa", "c_eco_nst6opqs", "MC");
	public static final PaymentType descriptor175 = new PaymentType("b_g538dcos", "c_eco_nst6opqs", "MC");
	static {
		new PaymentType("b_pg61jhou", "c_eco_nst6opqs", "MC");
		new PaymentType("b_7abrv4hu", "c_eco_nst6opqs", "MC");
	}
}
