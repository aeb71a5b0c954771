/*
 * Declares fixed names for int values from 10000 to 10654 so that other code can use each number
 * by name. As interface fields they are implicitly public, static and final compile-time
 * constants. The compiler copies each value into every class that reads it, so a changed value
 * reaches a user only after that user is recompiled. The constants can also serve as switch case
 * labels, and two names with the same value could not both label cases in one switch. Values are
 * not declared in numeric order, so the next free number can only be found by searching the whole
 * list.
 */
package unnamed;

public interface ViewIds {

    /**
     * This run uses values from 10523 to 10581 in no fixed order: root_tab holds 10523 and
     * title_tv 10524 further down, while bottom_line here holds 10525. Other numbers in this span,
     * such as brand_content_fl (10547) and ip_tv (10556), are declared in the last, name-ordered
     * run.
     */
    int bottom_line = 10525;
    int cancel_btn = 10535;
    int check_box = 10538;
    int check_brand_tip_iv = 10530;
    int check_brand_tip_tv = 10531;
    int check_ip_tip_iv = 10551;
    int check_ip_tip_tv = 10552;
    int choose_printer_brand_arrow_iv = 10559;
    int choose_printer_brand_model = 10529;
    int choose_printer_input = 10528;
    int choose_printer_spinner = 10540;
    int choose_win_driver_input = 10557;
    int close_btn = 10533;
    int comm_type_tv = 10562;
    int confirm_btn = 10536;
    int content_fl = 10544;
    int interface_group_ll = 10543;
    int model_tv = 10561;
    int name_tv = 10537;
    /**
     * Names that share a stem do not get neighbouring numbers: next_btn is 10545 but next_btn_tv
     * is 10578, and print_test_btn is 10563 but print_test_btn_tv is 10581. No id can be worked
     * out from another by arithmetic.
     */
    int next_btn = 10545;
    int next_btn_tv = 10578;
    int pos_page_view = 10534;
    int pre_btn = 10572;
    int pre_btn_tv = 10577;
    int printer_brand_model_tv = 10539;
    int printer_ip_arrow_iv = 10558;
    int printer_ip_input = 10550;
    int printer_ip_tv = 10553;
    int printer_name_ll = 10576;
    int print_job_type_content_ll = 10566;
    int print_job_type_tv = 10565;
    int print_test_btn = 10563;
    int print_test_btn_tv = 10581;
    int printer_name_et = 10564;
    int recommend_tag = 10526;
    int root_ll = 10549;
    int root_tab = 10523;
    int search_ip_page_view = 10555;
    int select_page_view = 10527;
    int tip_tv = 10554;
    int title_tab = 10546;
    int title_tv = 10524;
    int type_group_ll = 10542;
    int unspecified_brand_tip = 10541;
    int unspecified_printer_tip = 10532;

    /**
     * Together with the seven entries inserted below, this run uses every value from 10035 to
     * 10084. Values 10042 to 10080 run one per line in declaration order up to
     * duty_receive_total_list_view, and 10081 to 10084 follow after the insert.
     */
    int duty_main_view = 10042;
    int reoptView = 10043;
    int jumpUrl = 10044;
    int duty_total_recive = 10045;
    int duty_kb_fj_count = 10046;
    int duty_zd_account = 10047;
    int duty_repot_billcode = 10048;
    int duty_ticker_item_layout = 10049;
    int duty_ticker_image = 10050;
    int duty_ticker_item_title = 10051;
    int duty_ticker__item_page = 10052;
    int duty_ticker_item_count = 10053;
    int duty_top = 10054;
    int duty_name = 10055;
    int duty_top_bc = 10056;
    int duty_time = 10057;
    int duty_second = 10058;
    int duty_no_bill_num = 10059;
    int duty_no_bill_money = 10060;
    int duty_inv_input_impress = 10061;
    int duty_input_impress = 10062;
    int duty_bottom = 10063;
    int urlDaily = 10064;
    int duty_total_recive_num = 10065;
    int duty_total_real_recive = 10066;
    int duty_total_real_recive_num = 10067;
    int duty_bill_count = 10068;
    int duty_repot_account = 10069;
    int duty_reopt_count = 10070;
    int duty_gz_account = 10071;
    int duty_credit_count = 10072;
    int duty_gz_money = 10073;
    int duty_credit_money = 10074;
    int duty_middle = 10075;
    int duty_middle_son = 10076;
    int duty_food_money = 10077;
    int duty_vip_money = 10078;
    int duty_receive_nodata = 10079;
    int duty_receive_total_list_view = 10080;
    /**
     * These seven take 10035 to 10041, just below duty_main_view's 10042, and are listed out of
     * numeric order: duty_receivetotal_item, the lowest at 10035, comes third.
     */
    int duty_receivetotal_count = 10038;
    int duty_receivetotal_food = 10040;
    int duty_receivetotal_item = 10035;
    int duty_receivetotal_method = 10037;
    int duty_receivetotal_money = 10039;
    int duty_receivetotal_vip = 10041;
    int duty_receive_image = 10036;
    /**
     * Numbering picks up at 10081, one past duty_receive_total_list_view's 10080.
     */
    int duty_ticker_nodata = 10081;
    int duty_coupon_total = 10082;
    int duty_coupon_recive_num = 10083;
    int duty_coupon_item_listview =10084;

    /**
     * Values 10216 to 10222 run in order here. The numbers just before and after are declared
     * elsewhere: timeLayout through dailyDownLayout take 10209 to 10215 in the mixed run further
     * down. Then totalMessageLayout (10223), dailyOrderLayout (10224), dailyHj (10225),
     * daily_receive_total_list_view (10226) and giftLayout (10227) close the span up to dailyYmHj.
     */
    int dailyItem = 10216;
    int dailyImage = 10217;
    int dailyPayMethod = 10218;
    int dailyMoney = 10219;
    int dailyTitleSsje = 10220 ;
    int dailyTitleYsje = 10221 ;
    int dailyTitleYmje = 10222 ;
    /**
     * The seventeen dailyYm names take 10228 to 10244 with no gaps, one per line in declaration
     * order.
     */
    int dailyYmHj = 10228;
    int dailyYmMd = 10229;
    int dailyYmZscp = 10230;
    int dailyYmTcyh = 10231;
    int dailyYmHyjzk = 10232;
    int dailyYmHbdx = 10233;
    int dailyYmYhqym = 10234;
    int dailyYmTgqym = 10235;
    int dailyYmHykzk = 10236;
    int dailyYmFazk = 10237;
    int dailyYmCpzk = 10238;
    int dailyYmQdzk = 10239;
    int dailyYmHyjfdx = 10240;
    int dailyYmHyZszhxf = 10241;
    int dailyYmXtml = 10242;
    int dailyYmSdml = 10243;
    int dailyYmYdcym = 10244;
    /**
     * dailyYsHj (10246) is declared after dailyYsCpys (10247). 10245 belongs to needMoneyLayout
     * further down, so no number in this span goes unused.
     */
    int dailyYsCpys = 10247;
    int dailyYsHj = 10246;
    int dailyYsFwf = 10248;
    /**
     * The four dailyTs counts (10249 to 10252) and the four dailyYs entries after them (10253 to
     * 10256) list the suffixes Tc, Zc, Md and Fj in the same order, so matching names sit four
     * apart. Nothing in the interface enforces that spacing.
     */
    int dailyTsTcCout = 10249;
    int dailyTsZcCout = 10250;
    int dailyTsMdCout = 10251;
    int dailyTsFjCout = 10252;
    int dailyYsTc = 10253;
    int dailyYsZc = 10254;
    int dailyYsMd = 10255;
    int dailyYsFj = 10256;
    /**
     * Starts at 10258. 10257 belongs to zhLayout, the last constant in the interface.
     */
    int dailyZhtjZds = 10258;
    int dailyUnDutyOrderCount = 10259;
    int dailyDutyOrderCount = 10260;
    int dailyZhtjDjxf = 10261;
    int dailyZhtjXfrs = 10262;
    int dailyZhtjRjxf = 10263;
    /**
     * From here values rise by one per line, from 10264 to elmSingleMoney's 10282.
     */
    int dailyOutOrderLayout = 10264;
    int dailySoldMessage = 10265;
    int outOrderTotalRealMoney = 10266;
    int mtRealMoney = 10267;
    int elmRealMoney = 10268;
    int outOrderTotalPayment = 10269;
    int meituanPayment = 10270;
    int elemePayment = 10271;
    int outOrderTotalSalesAmount = 10272;
    int meituanNeedMoney = 10273;
    int mtFoodContainerMoney = 10274;
    int mtDistributionMoney = 10275;
    int elmNeedMoney = 10276;
    int elmFoodContainerMoney = 10277;
    int elmFDistributionMoney = 10278;
    int mtBillCount = 10279;
    int mtSingleMoney = 10280;
    int elmBillCount = 10281;
    int elmSingleMoney = 10282;
    /**
     * This run uses every value from 10283 to 10307. The four Sum names for 10288 to 10291 are
     * declared last, after vipRefundDeposit (10307).
     */
    int dailyVipMainLayout = 10283;
    int vipTips = 10284;
    int dailyVipLayout = 10285;
    int dailyVipMessage = 10286;
    int dailyVipReceiveDetailView = 10287;
    /**
     * Jumps to 10292 because 10288 to 10291 are held by the Sum names at the end of this run.
     */
    int totalMoneySum = 10292;
    int dailyVipAdd = 10293;
    int dailyVipAddCrd = 10294;
    int dailyVipRechagreRecive = 10295;
    int dailyVipRecharge = 10296;
    int dailyVipRefund = 10297;
    int dailyVipDespoistRecive = 10298;
    int dailyVipAddCardDepos = 10299;
    int dailyVipRefundCardDeposit = 10300;
    int dailyVipGiftMoney = 10301;
    int dailyVipGiftScore = 10302;
    int dailyVipMethod = 10303;
    int rechargeMoney = 10304;
    int refundMoney = 10305;
    int vipAddCardDeposit = 10306;
    int vipRefundDeposit = 10307;
    int rechargeMoneySum = 10288;
    int refundMoneySum = 10289;
    int vipAddCardDepositSum = 10290;
    int vipRefundDepositSum = 10291;

    /**
     * Opens in descending order from getCode (10466) to input (10456). It skips 10463, which is
     * phoneInput in the last run, and the order is mixed after that.
     */
    int getCode = 10466;
    int phoneCodeInput = 10465;
    int phoneCodeLayout = 10464;
    int virtualCard = 10462;
    int realCard = 10461;
    int newCard = 10460;
    int cardPageView = 10459;
    int oldCard = 10458;
    int cardTypeLayout = 10457;
    int input = 10456;
    int nameInput = 10470;
    int nameLayout = 10455;
    int cardInput = 10468;
    int cardLayout = 10467;
    int cardLevelLayout = 10469;
    int deposit = 10451;
    int openTime = 10453;
    int phone = 10454;
    int pwdConfirmInput = 10473;
    int pwdInput = 10472;
    int onlineServer = 10475;
    int onlineServerQrCode = 10476;
    int closeQrCode = 10477;
    int QrCodeView = 10478;
    int closeOnlineServiceQrCode = 10482;
    int onlineServerLayout = 10481;
    int onlineServerCode = 10479;
    int zzz = 10480;
    int closeOnlineService = 10485;
    int serviceLogo = 10483;
    int onlineServiceQrCode = 10484;
    /**
     * Names ending in 1 are separate constants with values of their own. QrCodeView is 10478 and
     * QrCodeView1 is 10486, serviceLogo is 10483 and serviceLogo1 is 10488, and closeOnlineService
     * is 10485 and closeOnlineService1 is 10489.
     */
    int QrCodeView1 = 10486;
    int closeOnlineService1 = 10489;
    int serviceLogo1 = 10488;
    int onlineServiceQrCode1 = 10487;
    /**
     * Differs from QrCodeView (10478) only in the case of its first letter. Java treats the two as
     * distinct constants with different values, as it does qrCode (10622) in the last run.
     */
    int qrCodeView = 10490;
    int processLayout = 10491;
    int processText = 10492;
    /**
     * Values 10493 to 10496 run in order here.
     */
    int writeCard_phoneLabel = 10493;
    int writeCard_cardNo = 10494;
    int writeCard_name = 10495;
    int writeCard_phoneNumber = 10496;
    int birthInput = 10471;
    /**
     * Values 10502 to 10522 follow one per line up to takeCodeText. The five values just below,
     * 10497 to 10501, are declared after them in descending order, from printOperating down to
     * printTaskMain.
     */
    int noPrintTask = 10502;
    int noPrintTaskImg = 10503;
    int noPrintTaskLable = 10504;
    int printTaskList = 10505;
    int printTaskBottom = 10506;
    int printTaskItemLayout = 10507;
    int creatTime = 10508;
    int ticketType = 10509;
    int printerName = 10510;
    int doprint = 10511;
    int doPrintTicker = 10512;
    int updateText = 10513;
    int offlineUse = 10514;
    int cancelButtonText = 10515;
    int rebinding = 10516;
    int confirmButtonText = 10517;
    int phoneNumber = 10518;
    int jumpCloud = 10519;
    int codeInput = 10520;
    int takeCode = 10521;
    int takeCodeText = 10522;
    int printOperating = 10501;
    int printHitchReason = 10500;
    int printTaskTop = 10499;
    int printTaskTopView = 10498;
    int printTaskMain = 10497;
    /**
     * The rest of this run leaves the 104xx and 105xx range. daily_receive_total_list_view (10226)
     * and needMoneyLayout (10245) fill gaps in the daily numbers above, and timeLayout through
     * dailyDownLayout fill 10209 to 10215, just below dailyItem's 10216.
     */
    int daily_receive_total_list_view = 10226;
    int needMoneyLayout = 10245;
    int printDailyReport = 10211;
    int dailyQuery = 10210;
    int dailyUpLayout = 10214;
    int dailyDownLayout = 10215;
    int layoutSeat = 10212;
    int pageChangeLayout = 10213;
    int timeLayout = 10209;
    /**
     * These five sit among values mostly declared in the last run. orderFoodTotal (10177) and
     * priceTotal (10180) lie around orderMemo (10179), and methodLeft (10197) and methodRight
     * (10199) lie on either side of foodMethod (10198).
     */
    int orderFoodTotal = 10177;
    int priceTotal = 10180;
    int methodLeft = 10197;
    int methodRight = 10199;
    int foodNum = 10200;

    /**
     * This group and the next use values from 10013 to 10183 in no shared order. Numeric
     * neighbours end up far apart: mini (10104) here and waiterName (10105) in the last run.
     */
    int waiterPage = 10131;
    int password = 10106;
    int mini = 10104;
    int reg = 10114;

    int ipInput = 10112;
    int openMoneyBox = 10183;
    int image = 10019;
    int orderMemoFrame = 10178;
    int payedMoney = 10013;
    int userName = 10110;

    /**
     * The longest run is listed in ascending name order by character code. Capitalized names such
     * as FoodNotSellButton come before every lowercase one. An underscore sorts after capital
     * letters but before lowercase ones, which places food_merge_cb between foodTypes and foods,
     * and wxState before wx_channelInput. The values in this run follow no order, so a new name
     * can go in by this rule but still needs a number checked against the whole interface.
     */
    int FoodNotSellButton = 10096;
    int FoodSellButton = 10095;
    int TangshiBackgroundLayout = 10361;
    int addTable = 10445;
    int adminName = 10118;
    int affirmOrderButton = 10192;
    int barCodeText = 10025;
    int bee_count_arrow_iv = 10583;
    int bee_level_arrow_iv = 10582;
    int bee_level_content_fl = 10567;
    int bee_level_tip_tv = 10579;
    int bee_level_tv = 10574;
    int bee_set_ll = 10569;
    int bee_time_content_fl = 10568;
    int bee_time_tip_tv = 10580;
    int bee_time_tv = 10575;
    int billCount = 10355;
    int billId = 10100;
    int blMealOrderHelp = 10601;
    int bottomLogo = 10115;
    int brand_content_fl = 10547;
    int brand_fl = 10599;
    int brand_select_view = 10548;
    int brand_tv = 10560;
    int btn_cancel = 10620;
    int btn_sure = 10621;
    int cancel = 10122;
    int cancelButton = 10165;
    int cancelMoney = 10022;
    int cancelNetPay = 10008;
    int cancelNetPayLabel = 10009;
    int cancelOrderButton = 10193;
    int cancelPayMoney = 10018;
    int cancelState = 10023;
    int cancelSuccessTips = 10596;
    int cashierComboBox = 10348;
    int centerLogo = 10109;
    int checkLocalSpecification = 10311;
    int checkPractice = 10312;
    int checkSpecification = 10317;
    int checkoutSpecification = 10375;
    int circle = 10005;
    int cleanMoney = 10367;
    int cleanMoneyRatio = 10366;
    int clearSingleOrder = 10176;
    int click_disable = 10613;
    int click_enable = 10611;
    int close = 10011;
    int comState = 10602;
    int companyName = 10097;
    int confirm = 10028;
    int confirmBtn = 10004;
    int confirmText = 10029;
    /**
     * confrim is its own constant, 10123, separate from confirm's 10028 two lines up.
     */
    int confrim = 10123;
    int copy = 10653;
    int copywriting = 10002;
    int couponData = 10031;
    int coupon_layout = 10032;
    int coupon_money = 10034;
    int coupon_name = 10033;
    int customerPhone = 10119;
    int dailyHj = 10225;
    int dailyMainLayout = 10158;
    int dailyOrderLayout = 10224;
    int dailyOutOrderTipLayout = 10597;
    int date = 10138;
    int devName = 10117;
    int discountMoney = 10181;
    int downLayout = 10332;
    int downloadState = 10604;
    int download_food = 10618;
    int dutyId = 10354;
    int dutyLayout = 10413;
    int dutyPeople = 10352;
    int dutyText = 10414;
    int dutyTime = 10353;
    int duty_des = 10589;
    int duty_guide_view = 10586;
    int editFood = 10194;
    int errText = 10021;
    int excellentFreeMoney = 10422;
    int foodMethod = 10198;
    int foodName = 10167;
    int foodNameInput = 10310;
    int foodNameLable = 10336;
    int foodNeedMoney = 10341;
    int foodNeedMoneyPro = 10382;
    int foodPractice = 10196;
    int foodPrice = 10168;
    int foodRealMoney = 10342;
    int foodSearch = 10185;
    int foodSellDay = 10093;
    int foodSellInfoPractice = 10339;
    int foodSellInfoSpecification = 10337;
    int foodSellLayout = 10343;
    int foodSellPageView = 10324;
    int foodSellPlaceholderOne = 10326;
    int foodSellPlaceholderTwo = 10327;
    int foodSellPracticeTable = 10318;
    int foodSellQuery = 10313;
    int foodSellSpecificationTable = 10316;
    int foodSellText = 10344;
    int foodSellTime = 10094;
    int foodSellTimeClose = 10090;
    int foodSellTimeCloseButton = 10091;
    int foodSellTimeName = 10092;
    int foodSoldOut = 10169;
    int foodSort = 10322;
    int foodSortText = 10321;
    int foodSpecification = 10195;
    int foodType = 10309;
    int foodTypeLayout = 10641;
    int foodTypeName = 10171;
    int foodTypes = 10184;
    int food_merge_cb = 10571;
    int foods = 10186;
    int foodsellInfoPracticeItem = 10340;
    int foodsellInfoSpecificatioItem = 10338;
    int giftLayout = 10227;
    int goodName = 10098;
    int gridLayout = 10405;
    int hotelName = 10153;
    int hotelPay = 10365;
    int iconLayout = 10087;
    int idNum = 10335;
    int id_info = 10608;
    int infos = 10175;
    int install = 10654;
    int invoiceMoney = 10102;
    int invoiceTypePv = 10651;
    int ipCombo = 10111;
    int ipContent = 10634;
    int ip_tv = 10556;
    int joinTableAction = 10443;
    int joinTableIcon = 10442;
    int joinTableLayout = 10439;
    int joinTableName = 10440;
    int keyboard = 10108;
    int leak_proof_switch = 10619;
    int lineNumber = 10362;
    int localIp = 10116;
    int login = 10107;
    int loginMain = 10103;
    int mainLayout = 10347;
    int mainLeft = 10135;
    int mainOutLayout = 10360;
    int mainRightTop = 10152;
    int mainView = 10027;
    int managePrint = 10202;
    /**
     * Its value, 10474, sits between pwdConfirmInput (10473) and onlineServer (10475) from the
     * mixed run above, although its name places it here.
     */
    int memoInput = 10474;
    int message = 10014;
    int messageView = 10124;
    int modification_channel = 10607;
    int morePayMoney = 10017;
    int msgNumLabel = 10150;
    int msgNumPanel = 10149;
    int mtMealOrderHelp = 10600;
    int name = 10121;
    int needMoney = 10012;
    int needMoneyRatio = 10423;
    /**
     * needMonry (10421) is separate from needMoney (10012), and its value lies next to
     * excellentFreeMoney (10422) and needMoneyRatio (10423).
     */
    int needMonry = 10421;
    int netErr = 10024;
    int nextPage = 10132;
    int noDutyLayout = 10415;
    int noDutyText = 10416;
    int noInput = 10625;
    int noRepot = 10419;
    int numLabel = 10089;
    int onclickLayout = 10086;
    int onlineService = 10334;
    int onlineServiceLayout = 10333;
    int open = 10161;
    int optionImage = 10170;
    int orderCount = 10368;
    int orderCountRatio = 10371;
    int orderCountSort = 10404;
    int orderFood = 10188;
    int orderFoodClose = 10189;
    int orderFoodCloseButton = 10190;
    int orderMemo = 10179;
    int orderTakeOut = 10187;
    int outCleanMoneyRatio = 10370;
    int outOrderCountLabel = 10403;
    int outOrderDownLayout = 10412;
    int outOrderFoodName = 10389;
    int outOrderFoodNameQuery = 10374;
    int outOrderFoodNameSelect = 10373;
    int outOrderFoodNeedMoney = 10394;
    int outOrderFoodSellLayout = 10356;
    int outOrderFoodSellPageView = 10385;
    int outOrderFoodSellPlaceholder = 10387;
    int outOrderFoodSellQuery = 10376;
    int outOrderFoodSellText = 10357;
    int outOrderFoodSoldNum = 10393;
    int outOrderFoodType = 10390;
    int outOrderFoodspecification = 10392;
    int outOrderLayout = 10384;
    int outOrderPayMoneyLabel = 10401;
    int outOrderPayMoneySort = 10402;
    int outOrderPeriodLabel = 10400;
    int outOrderPeriodLabelView = 10399;
    int outOrderTimeData = 10406;
    int outOrderTimeFrameLayout = 10358;
    int outOrderTimeFrameText = 10359;
    int outOrderTotalLayout = 10386;
    int outOrderTypeSelect = 10372;
    int outOrderUpLayout = 10411;
    int outSellFoodInfo = 10191;
    int outSpecificationItem = 10391;
    int outTimeBox = 10397;
    int outTimeLayout = 10395;
    int outTimeQuerry = 10398;
    int outTop = 10378;
    int outTypeBox = 10396;
    int outspecificationLable = 10379;
    int pageBtn = 10351;
    int pageInfoView = 10163;
    int pageViewParent = 10323;
    int payCanced = 10010;
    int payCanceldLabel = 10592;
    int payMethodLabel = 10157;
    int payMethodLayout = 10156;
    int payMethodPageView = 10162;
    int payMoney = 10007;
    int payName = 10006;
    int pay_money_wrap_input = 10593;
    int payed_money_text = 10595;
    int pays = 10015;
    int paysButton = 10016;
    int periodBox = 10427;
    /**
     * Fills 10463, the number skipped in the descending run that starts at getCode.
     */
    int phoneInput = 10463;
    int phoneNumLabel = 10142;
    int phoneNumPanel = 10141;
    int picLogin = 10125;
    int prePage = 10130;
    int printConnType = 10204;
    int printDuty = 10420;
    int printLayout = 10201;
    int printName = 10203;
    int printOutOrderTimeFrameLabel = 10377;
    int printPlace = 10208;
    int printState = 10205;
    int printTangshiFoodSellLabel = 10314;
    int qrCode = 10622;
    int qrCodeLayout = 10629;
    int query = 10428;
    int question = 10159;
    int quickPayMethodView = 10164;
    int quickPaySetButtonGroup = 10160;
    int receiveMoney = 10101;
    int receiveMoneyRatio = 10424;
    int receiveMoneySort = 10432;
    int recommend_tag_fl = 10590;
    int refund_money_text_field = 10594;
    int removeTable = 10444;
    int reoptCount = 10417;
    int reoptTime = 10418;
    int reportToCloudHelf = 10598;
    int rightBottom = 10155;
    int saleNumPro = 10380;
    int salesAmount = 10364;
    int salesAmountRatio = 10369;
    int saveButton = 10166;
    int savePassword = 10113;
    int saveTempOrder = 10182;
    int scroll_guide_content_layout = 10588;
    int scroll_guide_top = 10587;
    int searchBtn = 10349;
    int secondCategoryItemIcon = 10639;
    int secondCategoryItemLabel = 10640;
    int secondCategoryItemLayout = 10636;
    int secondCategoryItemTotalLayout = 10638;
    int secondCategoryLabel = 10637;
    int secondCategoryPageView = 10650;
    int secondCategoryTopItem = 10647;
    int secondCategoryTopItemLayout = 10646;
    int secondCategoryTotalLayout = 10642;
    int secondCategoryWrapLayout = 10649;
    int secondFoodTypeButton = 10645;
    int secondFoodTypeLabel = 10644;
    int secondFoodTypeLayout = 10643;
    int secondTypePlaceholder = 10648;
    int selectLabel = 10126;
    int selectSplitLine = 10127;
    int seondTitle = 10426;
    int serialNum = 10388;
    int serialTime = 10173;
    int serviceChargeTime = 10449;
    int serviceState = 10603;
    int setDealTime = 10585;
    int setText = 10003;
    int sheet_guide_content_layout = 10584;
    int shiftDutyPageView = 10350;
    int showIdInfo = 10591;
    int singleOrders = 10174;
    int snackSerial = 10172;
    int sortFoodNeedMoney = 10383;
    int sortLayout = 10320;
    int sortSaleNum = 10381;
    int sortText = 10319;
    int tabMore = 10151;
    int tabOrderFood = 10140;
    int tabOrderList = 10144;
    int tabPhoneOrder = 10143;
    int tabPrint = 10148;
    int tabSoldOut = 10145;
    int tabSwitchDuty = 10146;
    int tabVip = 10147;
    int tableId = 10447;
    int tableLayout = 10446;
    int tableMoney = 10452;
    int tableName = 10450;
    int tableNames = 10441;
    int tablePeople = 10448;
    int tangshiData = 10434;
    int tangshiDownLayout = 10438;
    int tangshiOrderCountLabel = 10433;
    int tangshiPeriodLabel = 10430;
    int tangshiPrintLabel = 10429;
    int tangshiReceive = 10431;
    int tangshiUpLayout = 10437;
    int taskFinishNum = 10207;
    int taskUnfinishNum = 10206;
    int taxRate = 10099;
    int testOne = 10626;
    int testTwo = 10627;
    int text = 10020;
    int textContent = 10632;
    int textLabel = 10088;
    int textLayout = 10001;
    int textOne = 10630;
    int textTwo = 10631;
    int time = 10137;
    int timeFrameLayout = 10345;
    int timeFrameText = 10346;
    int timePeriod = 10363;
    int timeSwitchLayout = 10425;
    int titalLayout = 10026;
    /**
     * title holds 10000, the lowest value in the interface. The highest is install at 10654.
     */
    int title = 10000;
    int top = 10315;
    int totalCleanMoney = 10409;
    int totalExcellentFreeMoney = 10435;
    int totalHotelPay = 10408;
    int totalLayout = 10325;
    int totalMessageLayout = 10223;
    int totalMoney = 10308;
    int totalNeedMoney = 10329;
    int totalNum = 10328;
    int totalOrder = 10410;
    int totalRealMoney = 10330;
    int totalReceiveMoney = 10436;
    int totalSalesAmount = 10407;
    int upLayout = 10331;
    int url = 10652;
    int userInfo = 10154;
    int userInputLayout = 10129;
    int userNameLogin = 10128;
    int version = 10120;
    int viewLegend = 10623;
    int viewLegendLayout = 10628;
    int viewNotes = 10624;
    int vipTotalPageView = 10085;
    int waitLabel = 10030;
    int waiterLogo = 10133;
    int waiterName = 10105;
    int waiterUserName = 10134;
    int week = 10139;
    int width_set_content_ll = 10573;
    int width_set_ll = 10570;
    int wifiName = 10633;
    int wifiState = 10136;
    int windows_driver_bmp_cb = 10635;
    int wxState = 10605;
    int wx_channelInput = 10606;
    int wx_disable = 10612;
    int wx_download_data = 10616;
    int wx_enable = 10610;
    int wx_idInput = 10609;
    int wx_load_set = 10615;
    int wx_save_set = 10614;
    int wx_stop_download_data = 10617;
    /**
     * Closes the name-ordered run with 10257, the number between dailyYsFj (10256) and
     * dailyZhtjZds (10258) in the daily values.
     */
    int zhLayout = 10257;
}
