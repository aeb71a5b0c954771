/*
 * Defines tracking constants. NavPages holds one JSON object per top-level page and records which
 * one is current. The outer class holds TrackingEvent constants for two page ids, each with a
 * page-view point and several click points. The navigation methods log and switch the shared
 * current page. The event constants are created once at class load, and the top-bar aliases at the
 * end refer to the same instances.
 */
package unnamed;

import android.util.Log;

public final class TrackingPoints {
	/**
	 * Each page object holds only its name, under the "TOP_NAV_IN_PAGE" key, and callers read the
	 * current one through getCurrent.
	 */
	public static final class NavPages {
		static {
			new JsonObject2();
		}
		/** 桌台页面 */
		public static final JsonObject2 page1 = createPage("桌台页");
		/** 订单页面 */
		public static final JsonObject2 page2 = createPage("订单页");
		/** 账单页面 */
		public static final JsonObject2 page3 = createPage("账单页");
		/** 沽清页面 */
		public static final JsonObject2 page4 = createPage("沽清页");
		/** 交班页面 */
		public static final JsonObject2 page5 = createPage("交班页");
		/** 会员页面 */
		public static final JsonObject2 page6 = createPage("会员页");
		/** 打印页面 */
		public static final JsonObject2 page7 = createPage("打印页");
		/** 报表页面 */
		public static final JsonObject2 page8 = createPage("报表页");
		/** 更多页面 */
		public static final JsonObject2 page9 = createPage("更多页");

		/**
		 * Static and shared by every caller; it starts on the table page until a nav method
		 * changes it.
		 */
		public static JsonObject2 current = page1;

		/**
		 * Each nav method writes a debug line to the Android log and then points current at its
		 * page object; the page objects themselves are never rebuilt.
		 */
		public static void navDuty() {
			Log.d("[导航埋点]：", "navDuty - 交班页");
			current = page5;
		}

		public static void navMore() {
			Log.d("[导航埋点]：", "navMore - 更多页");
			current = page9;
		}

		public static void navOrder() {
			Log.d("[导航埋点]：", "navOrder - 订单页");
			current = page2;
		}

		public static void navPrint() {
			Log.d("[导航埋点]：", "navPrint - 打印页");
			current = page7;
		}

		public static void navReport() {
			Log.d("[导航埋点]：", "navReport - 报表页");
			current = page8;
		}

		public static void navStock() {
			Log.d("[导航埋点]：", "navStock - 沽清页");
			current = page4;
		}

		public static void navTable() {
			Log.d("[导航埋点]：", "navTable - 桌台页");
			current = page1;
		}

		public static void navVip() {
			Log.d("[导航埋点]：", "navVip - 会员页");
			current = page6;
		}

		public static void navBill() {
			Log.d("[导航埋点]：", "navBill - 账单页");
			current = page3;
		}

		/**
		 * Returns the shared object itself, so a caller that changes it also changes what later
		 * readers see.
		 */
		public static JsonObject2 getCurrent() {
			return current;
		}

		/**
		 * Builds a fresh object with one key; it is used only by the static page fields above.
		 */
		public static JsonObject2 createPage(String name) {
			JsonObject2 page = new JsonObject2();
			page.putString("TOP_NAV_IN_PAGE", name);
			return page;
		}
	}

	// c_fqnmj4dq 的 PV、PD 与 MC
	public static final TrackingEvent pageTab = new TrackingEvent(null,
			"c_fqnmj4dq", "PV");
	static {
		new TrackingEvent(null, "c_fqnmj4dq", "PD");
	}
	/**
	 * Click points pass their own event id first, while the page-view point above passes null; all
	 * of these share the same page id.
	 */
	public static final TrackingEvent ecoMcPoint = new TrackingEvent(
			"b_eco_qljdytvw_mc", "c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint1 = new TrackingEvent("b_6plh0vrt",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint2 = new TrackingEvent("b_drcunrhp",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint3 = new TrackingEvent("b_0lx9zh3w",
			"c_fqnmj4dq", "MC");
	static {
		new TrackingEvent("b_wc3d1hmt", "c_fqnmj4dq", "MC");
	}
	public static final TrackingEvent mcPoint4 = new TrackingEvent("b_4he9s4sd",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint5 = new TrackingEvent("b_y7ji116d",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint6 = new TrackingEvent("b_htqqx4rm",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint7 = new TrackingEvent("b_3s1ituk3",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint8 = new TrackingEvent("b_b69pfpgc",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint9 = new TrackingEvent("b_kk028krg",
			"c_fqnmj4dq", "MC");
	public static final TrackingEvent mcPoint10 = new TrackingEvent("b_3apsww3q",
			"c_fqnmj4dq", "MC");
	// c_98zrkhl9 的 PV、PD 与 MC
	public static final TrackingEvent tablePvPoint = new TrackingEvent(null,
			"c_98zrkhl9", "PV");
	static {
		new TrackingEvent(null, "c_98zrkhl9", "PD");
	}
	/**
	 * Same layout for the second page id. altPoint0 to altPoint8 back the named aliases below, so
	 * each alias and its field are the same object.
	 */
	public static final TrackingEvent altPoint0 = new TrackingEvent("b_eco_l9kwyzzv_mc",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint1 = new TrackingEvent("b_eco_63g9j9da_mc",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint2 = new TrackingEvent("b_w2avrift",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint3 = new TrackingEvent("b_phiut15k",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint4 = new TrackingEvent("b_u9pq9bre",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint5 = new TrackingEvent("b_2swj5008",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint6 = new TrackingEvent("b_z66m23in",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint7 = new TrackingEvent("b_incp4w01",
			"c_98zrkhl9", "MC");
	public static final TrackingEvent altPoint8 = new TrackingEvent("b_50yqdcg2",
			"c_98zrkhl9", "MC");

	/**
	 * The top bar's clicks (page c_98zrkhl9): the two eco points are its service and help centre
	 * icons, the others the user name and the user menu's items in their action order.
	 */
	public static final TrackingEvent servicePoint = altPoint0;
	/**
	 * Plain aliases, so comparing an alias with its altPoint field by identity gives true.
	 */
	public static final TrackingEvent helpCenterPoint = altPoint1;
	public static final TrackingEvent userNamePoint = altPoint2;
	public static final TrackingEvent changePassword = altPoint3;
	public static final TrackingEvent lockScreen = altPoint4;
	public static final TrackingEvent switchAccount = altPoint5;
	public static final TrackingEvent minimize = altPoint6;
	public static final TrackingEvent exit = altPoint7;
	public static final TrackingEvent changeSkin = altPoint8;
}
