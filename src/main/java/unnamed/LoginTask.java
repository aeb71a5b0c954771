/*
 * Logs a till user into the server and then loads the session's data. doTask sends the request
 * built by createLoginRequest, polls while the server reports code 10196, and hands failures to
 * handleLoginError, handlePermissionError or handleServerStarting. On success, onLoginSuccess
 * stores the role and permissions, binds the device through bindServerDevice and bindDevice, and
 * loads base and login data. It then starts this object as a Runnable whose run looks for a newer
 * client. Each request's error code is read afterwards from the session's getCount. The listener
 * is cleared once the login dialog is shown, and loggedSession is set before run is started.
 */
package unnamed;

import com.px.exception.report.ExceptionReportAction;
import com.px.exception.report.ExceptionReportErrorCode;

import java.io.File;
import java.util.UUID;

/**
 * TaskHandler gives the login entry point doTask, Runnable gives the update check started after a
 * successful login, and ClickCallback answers the server-start dialog.
 */
public class LoginTask implements TaskHandler, Runnable, ClickCallback {

	/**
	 * When true, checkNewClient returns false at once, without syncing versions.
	 */
	public static boolean clientUpdating = false;
	public static boolean offlineMode = false;// 是否单机模式
	/**
	 * The app registry from listener.getApp(). Methods whose ElementFactory parameter is also
	 * named context reach this field as this.context.
	 */
	public final ModuleRegistry2 context;
	/**
	 * Set to null by onLoginSuccess once the login dialog is shown, so code posted to run later
	 * checks it for null first.
	 */
	public UiHost listener;
	public final boolean rememberLogin;
	public final String userName;
	public final String appVersion;
	public final String serverIp;
	public final int loginType;
	/**
	 * The session of a successful login. onLoginSuccess sets it just before starting run, which
	 * forks it.
	 */
	public ElementFactory loggedSession;

	/**
	 * listener must not be null, because the registry is taken from it here.
	 */
	public LoginTask(UiHost listener, boolean remember, String userName, String appVersion, String serverIp, int loginType) {
		this.listener = listener;
		context = listener.getApp();
		this.rememberLogin = remember;
		this.userName = userName;
		this.appVersion = appVersion;
		this.serverIp = serverIp;
		this.loginType = loginType;
	}

	/**
	 * A null session only clears the client-task active flag. The finally block clears that flag
	 * on every other path too, including the early returns.
	 */
	@Override
	public void doTask(ElementFactory context) {
		Runnable dismissAction = listener.getRunnable();
		if (context == null) {
			this.context.getClientTask().setActive(false);
			return;
		}
		try {
			// 登录
			TimeCounter tp = new TimeCounter();
			tp.start();
			// The till's uuid goes into the request's image-url field.
			String remark = this.context.getSet().getUuid();
			// Clears the device on the file index; bindDevice sets it again once the device is
			// bound.
			context.getFileIndex().setStore(null);

			this.context.getClientTask().setActive(true);
			ItemRecord item = createLoginRequest(remark);
			// Sends the login request. The returned strings (role, then permissions) go to
			// onLoginSuccess, and the result code is read from the session's count.
			String[] strs = context.getFileIndex().listNames(item);
			int errCode = context.getCount();
			tp.logElapsed("登录 ip=" + serverIp + "  name=" + userName + " errCode=" + errCode);
			// A true result means the error has already been shown or handled, so the login stops
			// here.
			if (handleLoginError(errCode)) {
				return;
			}

			// While the count stays 10196, the request is sent again every 500 ms with the price
			// field (the login type) set to 2. strs keeps the last reply.
			if (errCode == 10196) {
				listener.post(this.context.getMainView().showLoading(null,"餐厅数据获取中...", 0));
				while (context.getCount() == 10196) {
					IoUtils.sleepQuietly(500);
					item.setPrice(2);
					strs = context.getFileIndex().listNames(item);
				}
				listener.post(this.context.getMainView().showLoading(null,"登录中...", 0));
			}
			// The permission codes are checked only after any polling, against the count of the
			// last request. Only this path calls setBusy(false).
			if (handlePermissionError(dismissAction, context.getCount())) {
				listener.setBusy(false);
				return;
			}
			// Taken before onLoginSuccess, so the duration covers the login request and any
			// polling, but not the data loading.
			long duration = tp.elapsedMillis();
			onLoginSuccess(strs, tp, dismissAction, context, duration);
			AppLog.info("LoginTask", "onLoginOk()");
			enterMainScreen();
		} catch (Throwable t) {
			AppLog.error("LoginTask", t);
			if (listener != null) {
				listener.setClosable(false);
			}
			dismissAction.run();
			ExceptionReport.Builder builder = ExceptionReport.Builder.create();
			builder.withAction(ExceptionReportAction.CLIENT_LOGIN_EXCEPTION.getAction());
			builder.withDesc("登录异常");
			builder.withErrMsg(CommonUtils2.stackTraceToString(t));
			builder.withCostTime(System.currentTimeMillis());
			builder.withResult(ExceptionReportErrorCode.CODE_500.getCode());
			ExceptionReporter.report(builder.build());
		} finally {
			this.context.getClientTask().setActive(false);
		}
	}

	/**
	 * Runs on the thread that onLoginSuccess starts. It reports the serial info, waits 2.1 s, and
	 * works on a fork of loggedSession, which it closes in finally.
	 */
	@Override
	public void run() {
		reportSn();

		IoUtils.sleepQuietly(2100);

		ElementFactory session = loggedSession.fork();
		try {
			// Holds whether the host is Android; the patch check at the end runs only when it is
			// not.
			boolean isServerActive = this.context.getHost().isAndroid();
			int versionCode = context.getUpdate().getVersion();
			String versionName = context.getUpdate().getRootPath();
			FileEntry update = session.getPrintDataService().queryPrintJob(versionCode, 1, versionName);
			// A count of 0 means the query succeeded. Only a strictly newer version is acted on.
			if (session.getCount() == 0 && update != null) {
				String newVersion = update.getVersion();
				String desc = update.getDesc();
				String version = context.getRuntime().getTag();
				int option = update.getOption();
				AppLog.debugFormat("LoginTask", "currentVersion=%s newVersion=%s option=%d desc=%s", version, newVersion, option, desc);
				if (FileEntry.compareVersions(newVersion, version) > 0) {
					// With flag 8 set in the option, the update is recorded as silent. Otherwise
					// flag two is set and the update view is shown. loadLoginData cleared that
					// flag before this thread started.
					if (FileEntry.hasFlag8(option)) {
						context.getUpdate().setStatus(option, "静默升级");
					} else {
						context.getSet().setFlagTwo(true);
						context.getMoreView().showUpdateView(newVersion, desc, option);
					}
				}
			}
			if (!isServerActive) {
				new CheckPatchUpdate(context, session).run();
			}
		} catch (Throwable tt) {
			AppLog.error("LoginTask", tt);
		} finally {
		    if (session != null) {
                session.close();
            }
		}
	}

	/**
	 * The machine id is the current device's id, or the till uuid when no device is set.
	 */
	public final void reportSn() {
		long serverDate = Clock.now();
		DeviceInfo item = context.getSet().getCurrentDev();
		String machineId = item == null? context.getSet().getUuid(): item.getDevId();
		SnReporter.reportSn(serverDate, userName, machineId, context.getHost().isAndroid());
	}

	/**
	 * Reads sections 10–14 and 19–25 in one accessor. Most values fall back to a direct session
	 * query when the accessor, or its field, is null.
	 */
	public final void loadLoginData(ModuleRegistry2 caller, ElementFactory context, TimeCounter tp) {

		DataAccessor va = context.getReaderDevice().getAccessor(new int[] { 10, 11, 12, 13, 14, 19, 20, 21, 22, 23, 24, 25 });

		CloudNetInfo printNet = va == null? null: va.getPrintJob();
		if (printNet == null) {
			printNet = context.getProfileInfo().getSettings();
		}
		AppLog.debugFormat("LoginTask", "netInfo=%s", printNet);
		caller.getEvent().registerTaskWithParams(153, printNet);

		String shopName = va == null? null: va.getShopName();
		// The rate is parsed from the accessor's shop-name text; without that text it is the data
		// service's amount.
		double rate = shopName != null ? NumericUtils.parseLeadingDouble(shopName) : context.getDataService().getAmount();
		caller.getSet().setRatio(rate);

		caller.getPrint().printTable(context, va);
		tp.logElapsed("获取打印机信息");

		caller.getVip().applyUpdate(context, va);
		tp.logElapsed("获取会员信息");

		AutoOrderConfig cfg = va == null? null: va.getSupplier();
		if (cfg == null) {
			cfg = context.getDataSource().getOrderInfo();
		}
		caller.getSet().setPayloadData(cfg);

		caller.getPhoneOrder().handle(context, va);
		tp.logElapsed("获取手机点餐信息");

		// The first id becomes the host and the third the serial number. With two ids, only the
		// host is set.
		String[] ids = va == null ? null : va.getRemarks();
		if (ids == null) {
			ids = context.getRecordStore().getNames();
		}
		if (ids != null && ids.length > 0) {
			caller.getSet().setHost(ids[0]);
		}
		if (ids != null && ids.length > 2) {
			caller.getSet().setSerialNo(ids[2]);
		}
		caller.getSet().setFlagTwo(false);

		caller.getGroupTakeMeal().onOrderUpdated(context, va);

		caller.getClientManageModule().onInfoChange();
		caller.getDevice().execute(context);
	}

	public final void syncOfflineFlag() {
		boolean offline = (context.getSet().getSettingsBean().isLoginKeyBoard());
		context.getMainView().setDisplayEnabled(offline);
	}

	/**
	 * Returns null when the device is bound and logged in, otherwise a message to show. Without a
	 * key, it reads one from the dev.key file, then from .pxdev.key on external storage, and
	 * registers the device. It then logs the device in with its id, key and password, and may call
	 * itself again after some error codes.
	 */
	public final String bindDevice(ElementFactory context, SettingsStore m, DeviceInfo dev) {
		AppLog.debugFormat("LoginTask", "dev=%s", dev);
		CloudApi api = context.getCloudApi();
		// Recorded before a key is loaded below, so the 10253 case can tell whether the key came
		// from this call.
		boolean startedWithoutKey = TextUtils2.isNullOrEmpty(dev.getDevKey());
		if (TextUtils2.isNullOrEmpty(dev.getDevKey())) {
			File file = new File(this.context.getStorage().resolvePath("dev.key"));
			String key = FileTool.readTextUtf8(file);
			AppLog.debugFormat("LoginTask", "read server devKey=%s", TextUtils2.isNullOrEmpty(key) ? "" : "***");
			if (TextUtils2.isNullOrEmpty(key)) {
				File root = AndroidWrapTool.getExternalStorageDir();
				if (root != null) {
					file = new File(root, ".pxdev.key");
					key = FileTool.readTextUtf8(file);
				}
			}
			if (TextUtils2.isNotEmpty(key)) {
				dev.setDevKey(key);
			}
			DeviceInfo mm = api.applyOffset(dev, 1);
			AppLog.debugFormat("LoginTask", "mmdev=%s", dev);
			if (mm == null) {
				this.context.getHost().post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.post(LoginTask.this.context.getMainView().showLoading(null,"设备编号："+dev.getDevId()+"\n等待主收银端确认设备连接中...", 0));
						}
					}
				});
				int timeout = context.getRow().getConnection().getReadTimeout();
				// 6 * 6000 gives a 36 000 ms read timeout while the main till confirms the device.
				// The previous timeout is restored after the call.
				context.getRow().setReadTimeout(6 * 6000);
				mm = api.applyOffset(dev, 0);
				context.getRow().setReadTimeout(timeout);
			}
			if (mm == null) {
				dev.setDevKey("");
				int err = context.getCount();
				switch (err) {
				case 10240: // 移动收银，副POS，改pos号
				{
					// Code 10240 gives the device a new random id. The key is already empty, so
					// the recursive call registers it again.
					dev.setDevId(UUID.randomUUID().toString());
					return bindDevice(context, m, dev);
				}
				case 10251: // 副POS，达到上限
				{
					EcoRegistry.xpMv03.send();
					boolean active = this.context.getHost().isAndroid();
					return "副收银点位已达上限，如果存在换绑，请在主收银上点击\n 更多-》设备管理-》" + (active ? "收银端" : "PC端收银")
							+ "中删除被退换的副收银点位。" + "\n 如需新增请联系4001234567购买。";
				}
				case 10003: {
					context.close();
					return "请求超时";
				}
				default:
					return ErrorMessages.getErrorMessage(err);
				}
			} else {
				// The later setDevSerial(mm.getDevSerial()) replaces the value taken from
				// getDevName.
				dev.setDevSerial(mm.getDevName());
				dev.setDevKey(mm.getDevKey());
				dev.setState(mm.getState());
				dev.setAlias(mm.getAlias());
				dev.setDevSerial(mm.getDevSerial());
				dev.setType(mm.getType());
				dev.setId(mm.getId());
				dev.setDevId(mm.getDevId());
				m.saveDevInfo(dev);
			}
		}
		// Runs for devices that already had a key as well as for ones just registered.
		DeviceInfo mdev = api.buildRecord(dev.getDevId(), dev.getDevKey(), dev.getDevPassword());
		AppLog.debugFormat("LoginTask", "mdev=%s", mdev);
		if (mdev != null) {
			dev.setDevSerial(mdev.getDevName());
			dev.setAlias(mdev.getAlias());
			dev.setType(mdev.getType());
			dev.setId(mdev.getId());
			dev.setState(mdev.getState());
			// the main till, as the server keeps it (its menus show the main till's settings)
			dev.setMain(mdev.isMainPos());
			m.saveDevInfo(dev);
			m.setCurrentDev(dev);
			context.getFileIndex().setStore(dev);
			// Reads back the device just made current at setCurrentDev.
			context.getFileIndex().insertAll(new String[] { this.context.getSet().getCurrentDev().getDevId(), "" });
			this.context.getSet().getSettingsStore().putString("printDevId", dev.getDevId());
			this.context.getSet().notifyListeners(5);
			return null;
		} else {
			int err = context.getCount();
			switch (err) {
			// Both codes clear the key and retry from registration. Code 10239 always retries;
			// 10253 stops with its message when this call began without a key, because the freshly
			// obtained key was refused.
			case 10239:
			case 10253: {
				dev.setDevKey("");
				AppLog.debugFormat("LoginTask", "dev err=%s", err == 10239? "找不到指定标识的移动收银设备": "设备登录密码错误");
				if (err == 10253 && startedWithoutKey) {
					return ErrorMessages.getErrorMessage(err);
				}
				return bindDevice(context, m, dev);
			}
			case 10003: {
				context.close();
				return "请求超时";
			}
			default:
				return ErrorMessages.getErrorMessage(err);
			}
		}
	}

	public final boolean handleLoginError(int errCode) {
		switch (errCode) {
		case 9997:
			logLoginState("启动中", errCode);
			listener.showToast2("餐饮管家服务端启动中，请稍后再次重试登录");
			return true;
		case 10001:
			// 不能连接到服务器
			logLoginState("无法连接", errCode);
			if (!"127.0.0.1".equals(serverIp)) {
				listener.dismiss();
				return true;
			}
			return false;
		case 10287:
			logLoginState("运行中", errCode);
			listener.hideDialog();
			return true;
		default:
			logLoginState("运行中", errCode);
			return false;
		}
	}

	public final void enterMainScreen() {
		context.getPrint().reload();
	}

	/**
	 * In offline mode the till gets an offline device and no server binding. A null cloud token
	 * also returns null, which onLoginSuccess treats as success.
	 */
	public final String bindServerDevice(ElementFactory originalContext, SettingsStore m) {
		if (offlineMode) {
			DeviceInfo dev = new DeviceInfo();
			dev.setOffline(true);
			m.saveDevInfo(dev);
			m.setCurrentDev(dev);
			return null;
		}
		String serverUuid = originalContext.getCloudApi().getToken();
		AppLog.debugFormat("LoginTask", "serverUuid=%s", serverUuid);
		if (serverUuid != null) {
			DeviceInfo dev = m.getDevInfo(serverUuid);
			return bindDevice(originalContext, m, dev);
		}
		return null;
	}

	/**
	 * Reads sections 1–9, 15–18, 26, 28 and 29, then feeds them to each module in turn, logging
	 * the time after each. onLoginSuccess catches its failures and carries on.
	 */
	public final void loadBaseInfo(ModuleRegistry2 caller, ElementFactory context, TimeCounter tp) {
		AppLog.info("LoginTask", "start loadBaseInfo");
		DataAccessor BaseInfoConllect = context.getReaderDevice().getAccessor(
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 26, 29, 15, 28, 16, 17, 18 });
		AppLog.info("LoginTask", "get BaseInfo data end");
		caller.getFood().bind(context, BaseInfoConllect);
		tp.logElapsed("获取菜品信息");
		caller.getUser().process(context, BaseInfoConllect);
		tp.logElapsed("获取用户信息");
		caller.getDic().bindDutyTask(context, BaseInfoConllect);
		tp.logElapsed("获取字典信息");
		caller.getClientFoodCategory().applyConfig(context, BaseInfoConllect);
		tp.logElapsed("获取菜品二级分类信息");
		caller.getSet().load(context, BaseInfoConllect);
		tp.logElapsed("获取配置信息");
		caller.getTable().bindDetails(context, BaseInfoConllect);
		tp.logElapsed("获取桌台信息");
		caller.getPay().applyPayChange(context, BaseInfoConllect);
		tp.logElapsed("获取付款信息");

	}

	/**
	 * The request LoginClient connects and logs in with (request 135/134): the server address with
	 * its fixed port and backup port, then the till's uuid, user name, password, platform, client
	 * version, and the login type in the price field.
	 */
	public final ItemRecord createLoginRequest(String remark) {
		ItemRecord request = new ItemRecord();
		request.setCategoryCode(serverIp);
		request.setSortOrder(6404);
		request.setCount(6808);
		request.setImageUrl(remark);
		request.setName(userName);
		request.setDescription(appVersion);
		request.setUnit(this.context.getRuntime().getTag());
		request.setRemark("Java");
		request.setPrice(loginType);
		return request;
	}

	/**
	 * Sends the state, server address, user name and code as a JSON event.
	 */
	public final void logLoginState(String state, int errCode) {
		JsonObject2 json = new JsonObject2();
		json.putString("ls_state", state);
		json.putString("ls_ip", serverIp);
		json.putString("user_name", userName);
		json.putInt("err_code", errCode);
		EcoRegistry.xpMv05.sendWithParams(json);
	}

    /**
     * Each handled code logs the failure, dismisses the loading view and posts its popup to the
     * host. True tells doTask to stop.
     */
    public final boolean handlePermissionError(Runnable dismissAction, int errCode) {
        if (errCode == 10297) {
            showLoginFail("需要登陆管理员账号授权");
            dismissAction.run();
            context.getHost().post(new AuthPopupTask());
            return true;
        }
        if (errCode == 10304) {
            showLoginFail("管理员账号单机运行");
            dismissAction.run();
            context.getHost().post(new RebindPopupTask());
            return true;
        }
        if (errCode == 10305) {
            showLoginFail("员工账号单机运行");
            dismissAction.run();
            context.getHost().post(new StaffPopupTask());
            return true;
        }
        return false;
    }

    public final void showLoginFail(String message) {
        AppLog.debugFormat("LoginTask", "%s loginFail %s", LoginTask.class.getName(), message);
        JsonObject2 json = new JsonObject2();
        json.putString("errMessage", message);
        EcoRegistry.xpMv01.sendWithParams(json);
    }

    /**
     * A single string is a message to toast. More strings give the role in strs[0] and permission
     * numbers after it: {"admin","3","7"} gives role admin and permissions [3, 7]. No strings goes
     * to handleServerStarting.
     */
    public final void onLoginSuccess(String[] strs, TimeCounter tp, Runnable dismissAction, final ElementFactory context, long duration) {
        int i;
        if (strs != null && strs.length > 0) {
            if (strs.length == 1) {
                listener.showToast2(strs[0]);

                return;
            }
            int[] result = new int[strs.length - 1];
            for (i = 1; i < strs.length; i++) {
                result[i - 1] = NumericUtils.parseLeadingInt(strs[i]);
            }
            SettingsStore m = this.context.getSet();
            m.setPermissions(result);
            String name = context.getFileIndex().getName();
            m.setUserName(name);
            m.setUserRole(strs[0]);
            // appVersion is the value sent in the request's password slot, so it is saved as the
            // password.
            m.setPassword(appVersion);
            m.setServerIp(serverIp);
            m.clearAttrs();
            // A non-null result is a binding error; it is shown and the login stops.
            String err = bindServerDevice(context, m);
            if (err != null) {
                listener.showToast2(err);
                return;
            }
            this.context.getEvent().dispatchTask(context);
            this.context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.post(LoginTask.this.context.getMainView().showLoading(null,"登录中...", 0));
                    }
                }
            });

            // A positive server time resynchronises Clock against System.nanoTime.
            long nettime = context.getFileIndex().getLength();
            if (nettime > 0) {
                Clock.sync(nettime, System.nanoTime());
                AppLog.infoFormat("LoginTask", "updatePermissions-->nettime:%s,nanotime:%s", Clock.getNetTime(), Clock.getNanoTime());
            }

            // When a new client takes over, or a full update is forced, the login ends here and
            // the view cannot be closed.
            if (checkNewClient(context)) {
                dismissAction.run();
                listener.setClosable(false);
                return;
            }
            try {
                this.loadBaseInfo(this.context, context, tp);
            } catch (Throwable t) {
                AppLog.error("LoginTask", t);
            }
            // A duty must be opened only when setting 709 is on, loadDuty returns null and the
            // count is 10094.
            boolean needOpenDuty = this.context.getSet().hasIndex(709) && (context.getReaderDevice().loadDuty("", false, true, false) == null && context
                    .getCount() == 10094);
            AppLog.infoFormat("LoginTask", "login ok needOpenDuty=%s", needOpenDuty);
            dismissAction.run();
            listener.setRefreshing(needOpenDuty);
            JsonObject2 json = new JsonObject2();
            json.putLong("duration", duration);
            json.putString("name", userName);
            EcoRegistry.xpMv02.sendWithParams(json);
            listener.showDialog(userName, appVersion, serverIp, rememberLogin);
            // Cleared after the dialog is shown, so code below and later posted runnables can no
            // longer use the view.
            listener = null;
            EcoRegistry.xpPdRoot.send();
            // 登录时处理数据
            this.loadLoginData(this.context, context, tp);
            // Must be set before the thread below starts, because run forks it.
            this.loggedSession = context;
            AppLog.info("LoginTask-excute", "updatePermissions - 检查是否有新版本线程");
            Thread s = ThreadTool.executeRunnable(this);
            s.setName("检查是否有新版本线程");

            AppLog.info("LoginTask-excute", "updatePermissions - ShowCesMsgTask-检查餐饮大世界是否有新公告");
            s = ThreadTool.executeRunnable(new ShowMessageTask(this.context, context));
            s.setName("检查餐饮大世界是否有新公告");
        } else {
            handleServerStarting(dismissAction, context);
        }
    }

    /**
     * True when the version sync forces a full update or a new client was launched. When
     * clientUpdating is set, it returns false without syncing.
     */
    public final boolean checkNewClient(ElementFactory c) {
        if (clientUpdating) {
            return false;
        }
        VersionSyncTask task = new VersionSyncTask();
        task.startSync(this.context, c, listener);
        boolean runNewClient = false;
        if (task.isSyncSkipped()) {
            AppLog.info("LoginTask", "version not same, runNewClient");
            runNewClient = task.runNewClient(serverIp, userName, appVersion, rememberLogin);
        }
        return task.getForceFullUpdate().get() || runNewClient;

    }

    /**
     * Code 10001 starts the local server in the background and posts a notice; other codes only
     * toast their message. listener is still set here, because this runs before onLoginSuccess
     * clears it.
     */
    public final void handleServerStarting(Runnable dismissAction, ElementFactory context) {
        int errCode = context.getCount();
        syncOfflineFlag();
        switch (errCode) {
            case 10001: {
                dismissAction.run();

                ViewFactory hostView = this.context.getHost();
                ServerLauncher.startLsAsync(hostView.getContext());
                hostView.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = null;

                        if (listener instanceof LoginView2) {
                            LoginView2 loginView = (LoginView2) listener;

                            // The first try records the login time. A retry over 30 000 ms later,
                            // for example at 31 s, shows the start-failed message instead.
                            if (loginView.getLoginTime() == 0) {
                                loginView.setLoginTime(Clock.now());
                            }
                            if (Clock.now() - loginView.getLoginTime() > 30000) {
                                msg = "餐饮管家服务端启动失败，请重启收银设备";
                            } else {
                                msg = "餐饮管家服务端启动中，请稍后再次重试登录";
                            }
                        } else {
                            msg = "餐饮管家服务端启动中，请稍后再次重试登录";
                        }
                        PanelBuilder container = hostView.createPanel();

                        View2 txt = hostView.createLabel(msg, hostView.createTextStyle(18));
                        container.insertChild(txt, new LayoutParams(17));

                        container.pack();
                        ConfirmDialogView2 dialog = new ConfirmDialogView2(LoginTask.this.context.getMainView(), "提示", container);
                        dialog.setPositiveText("好的");
                        dialog.setShowCloseButton(false);
                        dialog.setNegativeText("");
                        dialog.setSpacing(40);
                        dialog.showWithHeight(300, LoginTask.this);
                    }
                });

                // Runs at once on the login thread, before the posted dialog is shown.
                listener.setClosable(false);
                break;
            }
            default:
                String errMsg = ErrorMessages.getErrorMessage(errCode);

                listener.showToast2(errMsg);
                break;
        }
    }

	/**
	 * Always returns true, whatever close is.
	 */
	@Override
	public boolean onClicked(boolean close) {
		return true;
	}

	/**
	 * Posted for code 10304. It opens the rebind dialog with this task's login values and lets the
	 * view close.
	 */
	public class RebindPopupTask implements Runnable {
		@Override
		public void run() {
			AppLog.debug("LoginTask", "弹出 重新绑定");
			UntyingTipsDialogController dialog = new UntyingTipsDialogController(context, listener, rememberLogin, userName, appVersion, serverIp);
			listener.setClosable(true);
			dialog.show();
		}
	}

	/**
	 * Posted for code 10305. It opens the offline tips dialog, passing true, and lets the view
	 * close.
	 */
	public class StaffPopupTask implements Runnable {
		@Override
		public void run() {
			AppLog.debug("LoginTask", "单机运行 员工弹窗");
			OfflineLoginTipsDialog dialog = new OfflineLoginTipsDialog(context, true, listener, rememberLogin, userName, appVersion, serverIp);
			listener.setClosable(true);
			dialog.show();
		}
	}

	/**
	 * Posted for code 10297. It opens the authorisation dialog with this task's login values and
	 * lets the view close.
	 */
	public class AuthPopupTask implements Runnable {
		@Override
		public void run() {
			AppLog.debug("LoginTask", "弹出 登陆授权框");
			LoginAccreditDialog dialog = new LoginAccreditDialog(context, listener, rememberLogin, userName, appVersion, serverIp);
			listener.setClosable(true);
			dialog.show();
		}
	}
}
