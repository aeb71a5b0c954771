/*
 * Maps view names to fixed integer ids and holds the paths of UI layout files and one image, each
 * group in its own nested interface. The ids run without gaps from 10000 to 10127 in declaration
 * order, so all 128 values are distinct. Each layout constant is named folder_File for the path
 * /folder/File.ui. These numbers overlap those in R.id, whose mini and close are 10000 and 10001,
 * while here they are 10001 and 10002.
 */
package com.px.view;

public interface Rc {
	/**
	 * Plain int constants with no enum behind them, so only an intact sequence keeps two ids from
	 * sharing a value.
	 */
	public interface id {
		/**
		 * Same value as R.id.mini, so a lookup that mixes up Rc.id and R.id would turn mini into
		 * loginMain.
		 */
		public final static int loginMain = 10000;
		/**
		 * Shares its name with R.id.mini, and close below shares its name with R.id.close, but
		 * each is one greater here: 10001 and 10002 against 10000 and 10001.
		 */
		public final static int mini = 10001;
		public final static int close = 10002;
		public final static int centerLogo = 10003;
		public final static int userName = 10004;
		public final static int password = 10005;
		public final static int ipCombo = 10006;
		public final static int ipInput = 10007;
		public final static int savePassword = 10008;
		public final static int reg = 10009;
		public final static int login = 10010;
		public final static int bottomLogo = 10011;
		public final static int localIp = 10012;
		public final static int devName = 10013;
		public final static int adminName = 10014;
		public final static int customerPhone = 10015;
		public final static int version = 10016;
		public final static int keyboard = 10017;
		public final static int mainLeft = 10018;
		public final static int wifiState = 10019;
		public final static int time = 10020;
		public final static int date = 10021;
		public final static int week = 10022;
		/**
		 * tabOrderFood through tabMore are eight consecutive ids, 10023 to 10030.
		 */
		public final static int tabOrderFood = 10023;
		public final static int tabPhoneOrder = 10024;
		public final static int tabOrderList = 10025;
		public final static int tabSoldOut = 10026;
		public final static int tabSwitchDuty = 10027;
		public final static int tabVip = 10028;
		public final static int tabPrint = 10029;
		public final static int tabMore = 10030;
		public final static int mainRightTop = 10031;
		public final static int hotelName = 10032;
		public final static int userInfo = 10033;
		public final static int rightBottom = 10034;
		public final static int foodName = 10035;
		public final static int foodPrice = 10036;
		public final static int foodSoldOut = 10037;
		public final static int optionImage = 10038;
		public final static int foodTypeName = 10039;
		public final static int snackSerial = 10040;
		public final static int serialTime = 10041;
		public final static int singleOrders = 10042;
		public final static int infos = 10043;
		public final static int clearSingleOrder = 10044;
		public final static int orderFoodTotal = 10045;
		public final static int orderMemoFrame = 10046;
		public final static int orderMemo = 10047;
		public final static int priceTotal = 10048;
		public final static int discountMoney = 10049;
		public final static int saveTempOrder = 10050;
		public final static int openMoneyBox = 10051;
		public final static int foodTypes = 10052;
		public final static int foodSearch = 10053;
		public final static int foods = 10054;
		public final static int orderTakeOut = 10055;
		public final static int orderFood = 10056;
		public final static int editFood = 10057;
		public final static int foodSpecification = 10058;
		public final static int foodPractice = 10059;
		public final static int methodLeft = 10060;
		public final static int foodMethod = 10061;
		public final static int methodRight = 10062;
		public final static int foodNum = 10063;
		public final static int waiterName = 10064;
		public final static int picLogin = 10065;
		public final static int selectLabel = 10066;
		public final static int selectSplitLine = 10067;
		public final static int userNameLogin = 10068;
		public final static int userInputLayout = 10069;
		public final static int prePage = 10070;
		public final static int nextPage = 10071;
		public final static int waiterLogo = 10072;
		public final static int waiterUserName = 10073;
		public final static int waiterPage = 10074;
		public final static int messageView = 10075;
		public final static int phoneNumPanel = 10076;
		public final static int phoneNumLabel = 10077;
		public final static int msgNumPanel = 10078;
		public final static int msgNumLabel = 10079;
		public final static int printLayout = 10080;
		public final static int printName = 10081;
		public final static int printConnType = 10082;
		public final static int printState = 10083;
		/**
		 * Distinct from taskUnfinishNum (10087) despite the near-identical name; check which one a
		 * view actually uses.
		 */
		public final static int taskNumUnfinish = 10084;
		public final static int taskFinishNum = 10085;
		public final static int printPlace = 10086;
		public final static int taskUnfinishNum = 10087;
		public final static int managePrint = 10088;
		public final static int tableLayout = 10089;
		public final static int tableId = 10090;
		public final static int joinTableName = 10091;
		public final static int tablePeople = 10092;
		public final static int serviceChargeTime = 10093;
		public final static int tableName = 10094;
		public final static int deposit = 10095;
		public final static int tableMoney = 10096;
		public final static int openTime = 10097;
		public final static int joinTableLayout = 10098;
		public final static int tableNames = 10099;
		public final static int joinTableIcon = 10100;
		public final static int removeTable = 10101;
		public final static int addTable = 10102;
		public final static int joinTableAction = 10103;
		public final static int upLayout = 10104;
		/**
		 * phone and name are separate ids from phoneInput (10114) and nameInput (10120); pick an
		 * id by its exact name.
		 */
		public final static int phone = 10105;
		public final static int nameLayout = 10106;
		public final static int name = 10107;
		/**
		 * A generic name, distinct from phoneInput, cardInput, nameInput and the other ids ending
		 * in Input.
		 */
		public final static int input = 10108;
		public final static int cardTypeLayout = 10109;
		public final static int downLayout = 10110;
		public final static int oldCard = 10111;
		public final static int cardPageView = 10112;
		public final static int newCard = 10113;
		public final static int phoneInput = 10114;
		public final static int cardLayout = 10115;
		public final static int phoneCodeLayout = 10116;
		public final static int phoneCodeInput = 10117;
		public final static int cardInput = 10118;
		public final static int cardLevelLayout = 10119;
		public final static int nameInput = 10120;
		public final static int birthInput = 10121;
		public final static int pwdInput = 10122;
		public final static int pwdConfirmInput = 10123;
		public final static int memoInput = 10124;
		public final static int getCode = 10125;
		public final static int realCard = 10126;
		/**
		 * The last id. A new id added after it as 10128 keeps the run gapless and every value
		 * distinct, while inserting one earlier would mean renumbering all those below it.
		 */
		public final static int virtualCard = 10127;
	}

	/**
	 * Each value is an absolute path that starts with '/' and ends in .ui.
	 */
	public interface layout {
		String login_Login = "/login/Login.ui";
		String login_QuickLogin = "/login/QuickLogin.ui";
		String login_UserNameInput = "/login/UserNameInput.ui";
		String login_SelectPicUser = "/login/SelectPicUser.ui";
		String login_Waiter = "/login/Waiter.ui";
		String print_PrintState = "/print/PrintState.ui";
		String order_Food = "/order/Food.ui";
		String order_FoodType = "/order/FoodType.ui";
		String order_SingleOrderFood = "/order/SingleOrderFood.ui";
		String order_OrderFood = "/order/OrderFood.ui";
		String table_Table = "/table/Table.ui";
		String table_JoinTable = "/table/JoinTable.ui";
		String main_Main = "/main/Main.ui";
		String vip_AddVip = "/vip/AddVip.ui";
		String vip_CrmAddVip = "/vip/CrmAddVip.ui";
		/**
		 * Declared last, but it lies in the login folder alongside login_Login and the other login
		 * layouts.
		 */
		String login_Lock = "/login/Lock.ui";

	}

	/**
	 * Holds only one image path, which lies under /img/ rather than beside the .ui files.
	 */
	public interface image {
		String double_back_ground = "/img/double_back_ground.png";
	}
}
