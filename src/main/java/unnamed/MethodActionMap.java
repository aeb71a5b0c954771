/*
 * Builds a table of command groups, each keyed by an integer id and holding numbered actions, and
 * uses it to log incoming requests. registerAll registers the groups for ids 136 through 171. Some
 * come from the register methods here, which all go through createHandler and then addHandler.
 * Others are registered by passing this map to static registrars in other classes. createHandler
 * gives every group five fixed actions at odd codes 1 to 9 and numbers the supplied actions from
 * 11 upward by twos. handleMethodAction and findMethodAction resolve a group id and action code
 * through handlersByType, so they only find groups registered before they run.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MethodActionMap {

	/**
	 * Groups in the order addHandler received them; a second group with an id already present is
	 * still appended here.
	 */
	public final List<ItemGroup> handlers = new ArrayList<ItemGroup>();

	/**
	 * Lookup by group id, filled by addHandler. SparseArray.put replaces an existing key, so after
	 * a duplicate id this map holds only the later group while handlers holds both.
	 */
	public final SparseArray<ItemGroup> handlersByType = new SparseArray<ItemGroup>();

	/**
	 * The three actions receive codes 11, 13 and 15 after the built-in codes 1 to 9.
	 */
	public final void registerUserGroup(int n) {
		// 138
		createHandler(n, "USERGROUP", "用户组", new MethodAction[] {
				MethodAction.of("LIST_USER_GROUP", "获取用户组列表"),
				MethodAction.of("ADD_USER_GROUP", "添加用户组"),
				MethodAction.of("MODIFY_USER_GROUP", "修改用户组信息") });
	}

	/**
	 * Ten actions, numbered 11 to 29 in array order, so inserting an entry in the middle shifts
	 * the code of every entry after it.
	 */
	public final void registerPhoneOrder(int n) {
		// 159
		createHandler(n, "WEB_SERVICE", "手机点菜", new MethodAction[] {
				MethodAction.of("URGE_FOOD", "催菜"),
				MethodAction.of("ORDER", "下单"),
				MethodAction.of("SEARCH_FOOD", "搜索菜品"),
				MethodAction.of("ORDER_DETAIL", "获取手机点餐信息"),
				MethodAction.of("LIST_ORDER", "获取手机点餐账单号列表"),
				MethodAction.of("DEL_ORDER", "删除手机点餐"),
				MethodAction.of("DEL_FOOD", "删菜"),
				MethodAction.of("BILL_INFO", "获取账单信息"),
				MethodAction.of("CONFIRM_ORDER", "确认手机点餐"),
				MethodAction.of("LIST_PHONE_ORDER", "获取手机点餐列表") });
	}

	/**
	 * No id check is made; both collections are updated unconditionally, which keeps handlers and
	 * handlersByType in step for distinct ids.
	 */
	public final void addHandler(ItemGroup handler2) {
		handlersByType.put(handler2.getId(), handler2);
		handlers.add(handler2);
	}

	/**
	 * An empty array leaves the group with only the five built-in actions from createHandler.
	 */
	public final void registerBillDetail(int n) {
		// 149
		createHandler(n, "BILL_DETAIL", "账单明细", new MethodAction[0]);
	}

	/**
	 * Fifteen actions, numbered 11 to 39; GET_SERVER_IP is 11 and SET_CLIENT_TABLE_QT_TITLE_DATA
	 * is 39.
	 */
	public final void registerClient(int n) {
		// 136
		createHandler(n, "CLIENT", "客户端", new MethodAction[] {
				MethodAction.of("GET_SERVER_IP", "获取服务器IP"),
				MethodAction.of("GET_TIME", "获取服务器时间"),
				MethodAction.of("BEAT", "心跳"),
				MethodAction.of("GET_INFO", "获取客户端信息"),
				MethodAction.of("SET_INFO", "修改客户端信息"),
				MethodAction.of("GET_IMAGE_CRC", "获取图片校验码"),
				MethodAction.of("GET_IMAGE", "获取图片"),
				MethodAction.of("SET_IMAGE", "设置图片"),
				MethodAction.of("SHOW_MSG", "显示信息"),
				MethodAction.of("GET_LOGO", "设置Logo"),
				MethodAction.of("SET_LOGO", "获取Logo"),
				MethodAction.of("GET_CLIENT_APP_INFO", "获取客户端App信息"),
				MethodAction.of("GET_CLIENT_APP_DATA", "获取客户端App数据"),
				MethodAction.of("GET_CLIENT_TABLE_QT_TITLE_DATA",
						"获取桌台二维码标题数据"),
				MethodAction.of("SET_CLIENT_TABLE_QT_TITLE_DATA",
						"设置桌台二维码标题数据") });
	}

	/**
	 * Codes 11 to 17, from LIST_DETAIL to MODIFY_DETAIL.
	 */
	public final void registerSetmeal(int n) {

		// 146
		createHandler(n, "SETMEAL", "套餐", new MethodAction[] {
				MethodAction.of("LIST_DETAIL", "获取套餐明细"),
				MethodAction.of("ADD_DETAIL", "添加套餐明细"),
				MethodAction.of("REMOVE_DETAIL", "删除套餐明细"),
				MethodAction.of("MODIFY_DETAIL", "修改套餐明细") });
	}

	/**
	 * SEARCH gets 11 and CHECK_CREDIT gets 13, so findMethodAction(166, "13") looks up
	 * CHECK_CREDIT.
	 */
	public final void registerCredit(int n) {
		// 166
		createHandler(n, "CREDIT", "挂账", new MethodAction[] {
				MethodAction.of("SEARCH", "搜索挂账信息"),
				MethodAction.of("CHECK_CREDIT", "检查挂账参数") });

	}

	public final void registerCustomerDisplay(int n) {
		// 165
		createHandler(n, "CUSTOMER_DISPLAY", "客显", new MethodAction[] {
				MethodAction.of("SHOW_MESSAGE", "显示信息"),
				MethodAction.of("GET_LIGHT_TIME_OUT", "获取灯亮时间"),
				MethodAction.of("SET_LIGHT_TIME_OUT", "设置灯亮时间") });

	}

	/**
	 * Five actions, codes 11 to 19.
	 */
	public final void registerCxt(int n) {
		// 170
		createHandler(n, "CXT", "厨信通", new MethodAction[] {
				MethodAction.of("RECON", "重新连接厨信通"),
				MethodAction.of("DESTORY", "关闭厨信通"),
				MethodAction.of("MODIFY_SET", "修改厨信通设置"),
				MethodAction.of("GET_SET", "获取厨信通设置"),
				MethodAction.of("TIPINFO_SET", "厨信通提示信息设置") });
	}

	/**
	 * Eight actions, codes 11 to 25; DEV_MODIFY_NAME is the last at 25.
	 */
	public final void registerDevUser(int n) {
		// 168
		createHandler(n, "DEV_USER", "设备用户", new MethodAction[] {
				MethodAction.of("REQUEST_CONFIRM", "请求连接"),
				MethodAction.of("CHANGE_STATE", "更改状态"),
				MethodAction.of("PROCESS_CONFIRM_REQUEST", "处理连接请求"),
				MethodAction.of("CHECK_DEV_PAY", "检查并添加设备支付信息"),
				MethodAction.of("GET_SERVER_UUID", "获取服务器uuid"),
				MethodAction.of("DEV_REG", "注册设备"),
				MethodAction.of("DEV_LOGIN", "登录设备"),
				MethodAction.of("DEV_MODIFY_NAME", "修改设备名称") });
	}

	public final void registerDic(int n) {
		// 147
		createHandler(n, "DIC", "字典", new MethodAction[0]);

	}

	/**
	 * These five actions get codes 11 to 19. They are separate from the built-in ADD, REMOVE,
	 * MODIFY, LIST and SIZE at 1 to 9.
	 */
	public final void registerDiscount(int n) {
		// 145
		createHandler(n, "DISCOUNT", "折扣方案", new MethodAction[] {
				MethodAction.of("COUNT_SERVICE_CHARGE", "获取服务费数量"),
				MethodAction.of("LIST_SERVICE_CHARGE", "获取服务费列表"),
				MethodAction.of("ADD_SERVICE_CHARGE", "添加服务费"),
				MethodAction.of("REMOVE_SERVICE_CHARGE", "删除服务费"),
				MethodAction.of("MODIFY_SERVICE_CHARGE", "修改服务费") });
	}

	public final void registerDuty(int n) {
		// 139
		createHandler(n, "DUTY", "交班信息", new MethodAction[0]);

	}

	/**
	 * Codes 11 to 17, with GET_TREE last.
	 */
	public final void registerFile(int n) {
		// 154
		createHandler(n, "FILE", "文件", new MethodAction[] {
				MethodAction.of("INFO", "获取文件信息"),
				MethodAction.of("GET_DATA", "获取文件数据"),
				MethodAction.of("PKG_DOWNLOAD", "获取目录打包"),
				MethodAction.of("GET_TREE", "获取文件目录树") });
	}

	/**
	 * This group's own "ADD" gets code 11, distinct from the built-in ADD at code 1; lookups go by
	 * code, so both entries coexist.
	 */
	public final void registerGroupTakeMeal(int n) {
		// 167
		createHandler(n, "GROUP_TAKE_MEAL", "团餐取餐", new MethodAction[] {
				MethodAction.of("ADD", "取餐"),
				MethodAction.of("LISTALL", "获取团餐取餐结果列表") });

	}

	public final void registerLocalSet(int n) {
		// 169
		createHandler(n, "LOCAL_SET", "本地设置", new MethodAction[] {
				MethodAction.of("DOWN_FOOD_PIC", "下载菜品图片"),
				MethodAction.of("GET_STATE", "获取下载菜品图片状态"),
				MethodAction.of("GET_FOOD_PIC_BYTE", "获取菜品图片数据") });
	}

	public final void registerOpenTable(int n) {
		// 143
		createHandler(n, "OPEN_TABLE", "开台信息", new MethodAction[0]);

	}

	/**
	 * Eighteen actions, codes 11 to 45. UPDATE_SERIALID_TO_CUSTOM is 45, so appending a new one
	 * would give 47.
	 */
	public final void registerOrder(int n) {
		// 161
		createHandler(n, "ORDER", "未清台账单", new MethodAction[] {
				MethodAction.of("DAILY_SHEET", "获取日报表"),
				MethodAction.of("FOOD_SELL_SHEET", "获取菜品销售报表"),
				MethodAction.of("OPFOOD_SHEET", "获取退赠菜报表"),
				MethodAction.of("BILL_SHEET", "获取账单报表"),
				MethodAction.of("BILL_INFO", "获取账单信息"),
				MethodAction.of("OPEN_TABLE_INFO", "获取开台信息"),
				MethodAction.of("GEN_SERIAL", "获取流水号"),
				MethodAction.of("ADD_TEMP_ORDER", "存单"),
				MethodAction.of("LIST_TEMP_ORDER", "获取存单列表"),
				MethodAction.of("SIZE_TEMP_ORDER", "获取存单数量"),
				MethodAction.of("REMOVE_TEMP_ORDER", "删除存单"),
				MethodAction.of("LIST_ORDER", "获取指定餐台的账单号列表"),
				MethodAction.of("LIST_TABLE_ORDER", "获取餐台账单信息"),
				MethodAction.of("GET_OUT_ORDER_INFO", "获取外卖账单信息"),
				MethodAction.of("GET_BILL_ORDER", "获取指定餐台账单相关信息"),
				MethodAction.of("SET_CUSTOM_SERIALID", "保存户自定义的快餐流水号"),
				MethodAction.of("UPDATE_TEMP_SERIALID_TO_CUSTOM",
						"更新快餐暂存单的流水号信息为用户自定义流水号"),
				MethodAction.of("UPDATE_SERIALID_TO_CUSTOM",
						"更新快餐流水号信息为用户自定义流水号") });
	}

	/**
	 * Eleven actions, codes 11 to 31.
	 */
	public final void registerOtherWx(int n) {
		// 164
		createHandler(n, "OTHER_WX", "其他基站", new MethodAction[] {
				MethodAction.of("ADD_LISTENER", "添加监听器"),
				MethodAction.of("AP_MSG", "点菜宝消息"),
				MethodAction.of("LOGIN_MSG", "登录消息"),
				MethodAction.of("DOWNLOAD_MSG", "下载消息"),
				MethodAction.of("SET_WX_TYPE", "设置第三方基站类型"),
				MethodAction.of("GET_WX_TYPE", "获取第三方基站类型"),
				MethodAction.of("GET_WX_SET", "获取基站配置"),
				MethodAction.of("SET_WX_SET", "修改基站配置"),
				MethodAction.of("GET_EASY_ORDER_SET", "获取易点点配置"),
				MethodAction.of("SET_EASY_ORDER_SET", "修改易点点配置"),
				MethodAction.of("UPLOAD_EASY_ORDER_DATA", "易点点数据同步") });
	}

	public final void registerOutOrder(int n) {
		// 163
		createHandler(n, "OUT_ORDER", "外卖", new MethodAction[] {
				MethodAction.of("CONFIRM", "外卖接单"),
				MethodAction.of("CANCEL", "取消外卖单"),
				MethodAction.of("REQUEST_SEND", "请求配送"),
				MethodAction.of("CONFIRM_SEND", "确认配送"),
				MethodAction.of("GET_TYPES", "获取外卖类型列表"),
				MethodAction.of("GET_SET", "获取外卖配置"),
				MethodAction.of("MODIFY_SET", "修改外卖配置"),
				MethodAction.of("BILL", "外卖结账") });

	}

	/**
	 * Thirteen actions, codes 11 to 35. The trailing comma inside the initializer adds no element.
	 */
	public final void registerPayMethod(int n) {
		// 156
		createHandler(n, "PAYMETHOD", "付款方式", new MethodAction[] {
				MethodAction.of("CLOUD_PAY_COUNT", "获取云支付数量"),
				MethodAction.of("LIST_CLOUD_PAY", "获取云支付列表"),
				MethodAction.of("GET_CLOUD_PAY", "获取云支付信息"),
				MethodAction.of("WAIT_PAY_COUNT", "获取等待支付数量"),
				MethodAction.of("LIST_WAIT_PAY", "获取等待支付列表"),
				MethodAction.of("COUNT_CLOUD_EVENT", "获取云事件数量"),
				MethodAction.of("LIST_CLOUD_EVENT", "获取云事件列表"),
				MethodAction.of("LIST_COUPON", "获取优惠券列表"),
				MethodAction.of("KICKBACK_PAY", "反扫支付"),
				MethodAction.of("ADD_PRE_PAY", "添加预支付"),
				MethodAction.of("GET_GROUPON_CHECKER", "获取外卖参数"),
				MethodAction.of("GET_PAY_URL", "获取支付二维码"),
				MethodAction.of("QUERY_PAY_RESULT", "查询支付结果"), });
	}

	/**
	 * CONFIRM is 11 here and FIND_PREORDAIN is 25.
	 */
	public final void registerPreOrder(int n) {
		// 162
		createHandler(n, "PRE_ORDER", "预订", new MethodAction[] {
				MethodAction.of("CONFIRM", "预定接单"),
				MethodAction.of("SIZE_PREORDAIN", "获取预定单数量"),
				MethodAction.of("LIST_PREORDAIN", "获取预定单列表"),
				MethodAction.of("CANCEL_PREORDAIN", "撤消预定单"),
				MethodAction.of("CONFIRM_PREORDAIN", "预定单下单"),
				MethodAction.of("FINISH_PREORDAIN", "客人到店"),
				MethodAction.of("MODIFY_PREORDAIN", "修改预定单"),
				MethodAction.of("FIND_PREORDAIN", "查找预定单") });
	}

	public final void registerRestaurant(int n) {
		// 140
		createHandler(n, "RESTAURANT", "餐厅信息", new MethodAction[] {
				MethodAction.of("GET_INFO", "获取餐厅信息"),
				MethodAction.of("SET_INFO", "修改餐厅信息") });
	}

	/**
	 * Fifteen actions, codes 11 to 39.
	 */
	public final void registerServerInfo(int n) {
		// 153
		createHandler(n, "SERVER_INFO", "服务器信息", new MethodAction[] {
				MethodAction.of("GET_SERVER_INFO", "获取服务器运行信息"),
				MethodAction.of("GET_USER_INFO", "获取用户信息"),
				MethodAction.of("GET_TV_INFO", "获取电视信息"),
				MethodAction.of("GET_RCU_INFO", "获取Rcu信息"),
				MethodAction.of("GET_THREAD_INFO", "获取线程信息"),
				MethodAction.of("TEST_PRINT", "打印测试"),
				MethodAction.of("SCREEN_SHOT", "截屏"),
				MethodAction.of("SEND_EVENT", "发送控制指令"),
				MethodAction.of("GET_NET_INFO", "获取网卡信息"),
				MethodAction.of("ADD_LOG_LISTENER", "添加日志监听"),
				MethodAction.of("GET_LOG", "获取运行日志"),
				MethodAction.of("GET_CLIENT_INFO", "获取连接的客户端信息"),
				MethodAction.of("SEND_INFO", "发送客户端信息"),
				MethodAction.of("GET_CLOUD_NET_INFO", "获取服务器与云端的通信状态"),
				MethodAction.of("GET_METHOD_INVOKE_INFO", "获取接口调用信息") });
	}

	public final void registerSuggestion(int n) {
		// 151
		createHandler(n, "SUGGESTION", "建议", new MethodAction[] { MethodAction.of(
				"READ_SUGGESTION", "读取建议") });
	}

	/**
	 * Codes 11 to 19, from GET_SNACK_TABLE_NAME to UNLOCK_TABLE.
	 */
	public final void registerTable(int n) {
		// 142
		createHandler(n, "TABLE", "桌台", new MethodAction[] {
				MethodAction.of("GET_SNACK_TABLE_NAME", "获取快餐桌台名称"),
				MethodAction.of("ADD_TABLE", "添加桌台"),
				MethodAction.of("MODIFY_TABLE", "修改桌台"),
				MethodAction.of("LOCK_TABLE", "锁定桌台"),
				MethodAction.of("UNLOCK_TABLE", "解锁桌台") });
	}

	/**
	 * Nine actions, codes 11 to 27.
	 */
	public final void registerUpdate(int n) {
		// 150
		createHandler(n, "UPDATE", "更新", new MethodAction[] {
				MethodAction.of("LOCAL_UPDATE_VERSION", "本地更新"),
				MethodAction.of("NET_UPDATE_VERSION", "在线更新"),
				MethodAction.of("GET_VERSION_INFO", "获取当前版本信息"),
				MethodAction.of("GET_NET_VERSION_INFO", "获取云端版本信息"),
				MethodAction.of("GET_UPDATE_STATE", "获取更新状态"),
				MethodAction.of("GET_VERSION_DATA", "获取更新包数据"),
				MethodAction.of("GET_SET_UPDATE_INFO", "获取数据更新信息"),
				MethodAction.of("COMFIRM_SET_UPDATE", "确认数据更新"),
				MethodAction.of("GET_PATCH_INFO", "获取补丁版本信息") });

	}

	/**
	 * Six actions, codes 11 to 21.
	 */
	public final void registerUser(int n) {
		// 137
		createHandler(n, "USER", "用户", new MethodAction[] {
				MethodAction.of("UPDATE_PWD", "修改当前用户密码"),
				MethodAction.of("INFO", "获取用户信息"),
				MethodAction.of("LOGIN", "用户登录"),
				MethodAction.of("LIST_USER", "获取用户列表"),
				MethodAction.of("GET_MAX_WIPE", "获取最大抹零金额"),
				MethodAction.of("GET_MAX_DISCOUNT", "获取最大折扣金额") });
	}

	public void registerAll() {

		// Ids run consecutively from 136 to 171, and each is used once, which keeps handlersByType
		// free of replaced entries. Ids 144, 148, 152, 155, 157, 158 and 160 are handed to other
		// classes together with this map rather than built here.
		registerClient(136);
		registerUser(137);
		registerUserGroup(138);
		registerDuty(139);
		registerRestaurant(140);
		registerArea(141);
		registerTable(142);
		registerOpenTable(143);
		FoodPermissionRegistry.registerFoodPermissions(144, this);
		registerDiscount(145);
		registerSetmeal(146);
		registerDic(147);
		StationCommandRegistry.registerCommands(148, this);
		registerBillDetail(149);
		registerUpdate(150);
		registerSuggestion(151);
		AdminMenuRegistrar.registerAdminMenu(152, this);
		registerServerInfo(153);
		registerFile(154);
		ServiceCommands.registerServiceCommands(155, this);
		registerPayMethod(156);
		PrintCommands.registerPrintCommands(157, this);
		HistoryOrderMenu.register(158, this);
		registerPhoneOrder(159);
		VipCommands.registerVipCommands(160, this);
		registerOrder(161);
		registerPreOrder(162);
		registerOutOrder(163);
		registerOtherWx(164);
		registerCustomerDisplay(165);
		registerCredit(166);
		registerGroupTakeMeal(167);
		registerDevUser(168);
		registerLocalSet(169);
		registerCxt(170);
		registerJoinTable(171);

	}

	/**
	 * The description is put into the labels of the five built-in actions, and the supplied
	 * actions are renumbered in place before being added to a new group.
	 */
	public final void createHandler(int id, String name, String description,
			MethodAction[] actions) {
		final ItemGroup handler = new ItemGroup(id, name, description);
		// The built-in codes are the odd numbers 1 to 9, so they never overlap the supplied
		// actions, which start at 11.
		handler.addItem(new MethodAction("ADD", "添加" + description, 1));
		handler.addItem(new MethodAction("REMOVE", "删除" + description, 3));
		handler.addItem(new MethodAction("MODIFY", "修改" + description, 5));
		handler.addItem(new MethodAction("LIST", "获取" + description + "列表", 7));
		handler.addItem(new MethodAction("SIZE", "获取" + description + "数量", 9));
		// With a null array the group keeps only the five built-in actions.
		if (actions != null) {
			// Each supplied action is given the next odd code by setAction on the caller's own
			// objects; for an array of three the codes become 11, 13 and 15, whatever code they
			// carried before.
			int type = 11;
			for (int i = 0; i < actions.length; i++) {
				actions[i].setAction(type);
				type = type + 2;
			}

			handler.addItems(actions);
		}
		// Registration happens only after all items are added, so lookups never see a partly
		// filled group.
		addHandler(handler);
	}

	public final void registerJoinTable(int n) {
		// 171, the join-table handler; its sub-commands are logged under the built-in names only.
		createHandler(n, "JOIN_TABLE", "联台", new MethodAction[0]);
	}

	/**
	 * Only the five built-in actions are registered for this area group.
	 */
	public final void registerArea(int n) {
		// 141
		createHandler(n, "AREA", "餐厅分区", new MethodAction[0]);
	}

	/**
	 * 记录 args 对应的操作; 除已知的握手操作外, 之后等待 slow
	 */
	public void handleMethodAction(final int id, final StringList args,
			final int slow) {
		// The first argument is read as the group id and the second as the action code, and slow
		// is the sleep applied afterwards.
		AppLog.debugFormat("PxMethodActionMap",
				"%d slow test sleep %d args=%s", id, slow, args);
		// With no arguments nothing is parsed, and the call goes straight to the sleep.
		if (args.getSize() > 0) {
			int n = NumericUtils.parseLeadingInt(args.get(0));
			// Codes below 136 are never looked up in handlersByType, because every id registered
			// by registerAll is 136 or higher.
			if (n < 136) {
				// Code 134 is logged and then falls through to the sleep, unlike the listed codes
				// that return early.
				if (n == 134) {
					AppLog.debugFormat("PxMethodActionMap", "%d 用户登录", id);
				} else if (n == 136) {
					AppLog.debugFormat("PxMethodActionMap", "%d 获取服务器时间", id);
					return;
				} else if (n == 128) {
					// Codes 128, 120, 118, 130 and 132 each log a fixed message and return without
					// sleeping.
					AppLog.debugFormat("PxMethodActionMap", "%d 获取服务器时间", id);
					return;
				} else if (n == 120) {
					AppLog.debugFormat("PxMethodActionMap",
							"%d 获取服务器最大通信版本号", id);
					return;
				} else if (n == 118) {
					AppLog.debugFormat("PxMethodActionMap", "%d 设置通信版本号", id);
					return;
				} else if (n == 130) {
					AppLog.debugFormat("PxMethodActionMap", "%d 获取RSA密码", id);
					return;
				} else if (n == 132) {
					AppLog.debugFormat("PxMethodActionMap", "%d 获取AES密码", id);
					return;
				} else {
					// Other codes below 136 are logged with their number and still reach the
					// sleep.
					AppLog.debugFormat("PxMethodActionMap", "%d 未知操作类型 %d",
							id, n);
				}
			} else {
				// Codes from 136 upward, registered or not, go to the group lookup and then to the
				// sleep.
				handleHandlerAction(id, n, args);
			}
		}
		IoUtils.sleepQuietly(slow);
	}

	public final void handleHandlerAction(int id2, int type, StringList args) {
		// A type with no registered group only logs that no handler was found.
		final ItemGroup handler = handlersByType.get(type);
		if (handler != null) {
			// A found group with just one argument logs nothing, since there is no action code to
			// resolve.
			if (args.getSize() > 1) {
				final int action = NumericUtils.parseLeadingInt(args.get(1));
				MethodAction methodAction = handler.getItem(action);
				// When the group has no item for the code, a placeholder with an empty name
				// carries the code into the log. For example, group 166 with code 15 falls here,
				// because it holds only 1 to 9, 11 and 13.
				if (methodAction == null) {
					methodAction = new MethodAction("", "未知", action);
				}

				AppLog.debugFormat("PxMethodActionMap", "%d %s(%s) -> %s", id2,
						handler.getDescription(), handler.getTitle(),
						methodAction);
			}
		} else {
			AppLog.debugFormat("PxMethodActionMap", "%d type %d notFoundHandler",
					id2, type);
		}
	}

	/**
	 * 获取对应操作定义
	 * 
	 * @param type
	 *            操作分类
	 * @param action
	 *            操作
	 */
	public MethodAction findMethodAction(int type, String action) {
		// The action string is parsed to its leading integer and matched against the codes
		// createHandler assigned.
		AppLog.debugFormat("PxMethodActionMap", "findMethodAction %d %s", type,
				action);
		ItemGroup itemGroup = handlersByType.get(type);
		if (itemGroup != null) {
			return itemGroup
					.getItem(NumericUtils.parseLeadingInt(action));
		}
		// Null is returned only when no group is registered for the type; for a known group the
		// result is whatever getItem gives for the parsed code.
		return null;
	}
}
