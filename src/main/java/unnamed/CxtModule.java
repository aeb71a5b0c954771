/*
 * Connects the order system to an external program launched from a configured directory, and
 * forwards order events to it through a background task. init stores the module registry and event
 * module; onAllModuleAdded loads the saved settings, builds the paths and starts when enabled;
 * refresh restarts only when not running; clear and destroy stop it. Starting creates a
 * CxtTaskRunnable on one thread, and on a second thread run() launches the executable and a window
 * message loop. Each order-event method except addItems returns early unless isServiceEnabled() is
 * true, then hands the order to a helper built with the current cxtTask, which may be null while
 * stopped.
 */
package unnamed;

import com.chen.hwnd.Hwnd;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CxtModule
  implements ForwardingModule2, RestartableModule, Runnable
{
  /**
   * Starts as a fixed relative name; initPaths overwrites it with the directory from the
   * configuration.
   */
  public String cxtDirectory = "CxtDirectory";
  /**
   * Static, so shared by all instances; postQuit posts a message to this window id.
   */
  public static long cxtWindowId = 0L;
  /**
   * Static handle created in run() for each launch; postQuit calls its postQuit whenever it is
   * set.
   */
  public static Hwnd cxtHwnd;
  public int cxtStatus = 0;
  /**
   * Built at construction from the cxtDirectory initializer above it, so it first holds the
   * relative path CxtDirectory + separator + CXT.exe; initPaths replaces it with an absolute path.
   */
  public String cxtExePath = this.cxtDirectory + File.separatorChar + "CXT.exe";
  /**
   * Despite the name, initPaths stores the absolute path of the txt directory here, not a file.
   */
  public String acceptFilePath;
  /**
   * Absolute path of the file inside the txt directory, passed to each new CxtPollTask.
   */
  public String pollPath;
  public ModuleRegistry mc;
  public OrderModule2 moduleManager;
  /**
   * Handed to every helper at construction, so a helper built while stopped receives null; clear
   * stops it and sets it to null.
   */
  public CxtTaskRunnable cxtTask;
  public Thread cxtExeThread;
  public Thread cxtTaskThread;
  public CxtSet cxtConfig;
  public boolean paused = false;

  /**
   * Read and written only through the synchronized isStarted/setStarted, which refresh, startRun
   * and clear use.
   */
  public boolean started = false;
  /**
   * Final and passed by reference to the food converter and the switch handler, so the same set
   * survives clear() and refresh().
   */
  public final Set<String> handledDetailIds = new HashSet();

  public CxtModule() {
    this.cxtConfig = new CxtSet();
  }

  @Override
  public void refresh() {
    // The quit is posted before the started check, so a refresh on a running module sends quit and
    // then returns without starting anything.
    postQuit();
    if (isStarted()) {
      AppLog.infoFormat("CxtModuleImpl", "reCon start=%s return", new Object[] { Boolean.valueOf(isStarted()) });
      return;
    }
    AppLog.infoFormat("CxtModuleImpl", "reCon start=%s  cxtTask thread reStart", new Object[] { Boolean.valueOf(isStarted()) });

    // Paths are recomputed so a changed configured directory takes effect on this restart.
    initPaths();
    // The flag is set before the threads start, so a second refresh arriving meanwhile returns
    // early at the check above.
    setStarted(true);
    AppLog.info("CxtModuleImpl", "reCon setStart true");

    this.cxtTask = null;
    this.cxtTask = new CxtTaskRunnable(this);
    new CxtPollTask(this.pollPath, this.mc, this);

    // Dropping the old Thread references does not stop those threads; they continue until their
    // run methods end.
    if (this.cxtTaskThread != null) {
      this.cxtTaskThread = null;
    }
    if (this.cxtExeThread != null) {
      this.cxtExeThread = null;
    }

    AppLog.info("CxtModuleImpl-new Thread", "reCon - cxtTaskThread");
    this.cxtTaskThread = new Thread(this.cxtTask);
    this.cxtTaskThread.setName("---------cxtTask thread reStart--------");
    this.cxtTaskThread.start();
    AppLog.info("CxtModuleImpl-new Thread", "reCon - cxtExeThread");
    // This thread executes run() below, which launches the executable and its message loop.
    this.cxtExeThread = new Thread(this);
    this.cxtExeThread.setName("---------cxtExeTask thread reStart--------");
    this.cxtExeThread.start();
    try {
      AppLog.info("CxtModuleImpl", "reCon Cxt Thread Sleep 2000");
      // Blocks the caller for 2 s after both threads start; an interrupt is only logged, and
      // catching it leaves the thread's interrupt flag cleared.
      Thread.sleep(2000L);
    } catch (InterruptedException e) {
      AppLog.error("CxtModuleImpl", "reCon Cxt Thread Sleep Exception");
    }
  }

  public void postQuit()
  {
    AppLog.debug("CxtModuleImpl", "post quit hwnd");
    // cxtHwnd is assigned only in run(), so before the first launch only the window-id message
    // below is posted.
    if (cxtHwnd != null) {
      cxtHwnd.postQuit();
    }

    AppLog.debug("CxtModuleImpl", "post quit cxt");
    Hwnd.postMessage(cxtWindowId, 1280, 0, 16);
  }

  public final void initPaths() {
    // Example: with a configured path D:\cxt, the exe path becomes D:\cxt\CXT.exe, pollPath
    // D:\cxt\txt\接收.txt and acceptFilePath D:\cxt\txt; a relative path is resolved against the
    // working directory by getAbsolutePath.
    this.cxtDirectory = this.cxtConfig.getExePath();
    File cxtExe = new File(this.cxtDirectory + File.separatorChar + "CXT.exe");
    File pollFile = new File(this.cxtDirectory + File.separatorChar + "txt" + File.separatorChar + "接收.txt");
    File dirFile = new File(this.cxtDirectory + File.separatorChar + "txt");
    this.cxtExePath = cxtExe.getAbsolutePath();
    String pollFilePath = pollFile.getAbsolutePath();
    String dirPath = dirFile.getAbsolutePath();
    setCxtExePath(this.cxtExePath);
    setPollPath(pollFilePath);
    setAcceptFilePath(dirPath);
    AppLog.debugFormat("CxtModuleImpl", "Cxt initPath cxt.exe Path:%s", new Object[] { this.cxtExePath });
    AppLog.debugFormat("CxtModuleImpl", "Cxt initPath accept.txt Path:%s", new Object[] { pollFilePath });
    AppLog.debugFormat("CxtModuleImpl", "Cxt initPath txt path Dir:%s", new Object[] { dirPath });
  }

  public String getAcceptFilePath() {
    return this.acceptFilePath;
  }

  public void saveConfig() {
    // Stores the configuration as Base64 under the key cxtSet, the same key loadConfig reads; mc
    // must already be set by init.
    PreferenceStore store = this.mc.getSetModule().getPreferences();
    store.putString("cxtSet", this.cxtConfig.toBase64());
    store.apply();
  }

  @Override
  public void destroy(ModuleContext gm)
  {
    clear();
  }

  /**
   * Unlike refresh, this posts no quit and does not check the started flag first.
   */
  public void startRun() {
    // Unlike refresh, started is set to true only after both threads have been started.
    AppLog.infoFormat("CxtModuleImpl", "startRun start=%s", new Object[] { Boolean.valueOf(isStarted()) });
    this.cxtTask = new CxtTaskRunnable(this);
    new CxtPollTask(this.pollPath, this.mc, this);
    AppLog.info("CxtModuleImpl-new Thread", "startRun - cxtTaskThread");
    this.cxtTaskThread = new Thread(this.cxtTask);
    this.cxtTaskThread.setName("-----------cxtTask thread---------");
    this.cxtTaskThread.start();
    AppLog.info("CxtModuleImpl-new Thread", "startRun - cxtExeThread");
    this.cxtExeThread = new Thread(this);
    this.cxtExeThread.setName("---------cxtExeTask thread--------");
    this.cxtExeThread.start();
    try {
      setStarted(true);
      AppLog.debugFormat("CxtModuleImpl", "Cureent Thread = %s Sleep 2000. start=%s", new Object[] { Thread.currentThread().getName(), Boolean.valueOf(isStarted()) });
      Thread.sleep(2000L);
    } catch (InterruptedException e) {
      AppLog.error("CxtModuleImpl", "startRun cxt Thread Sleep Exception");
    }
  }

  @Override
  public void removeItem(ServerOrder sorder)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try {
      if (sorder == null) {
        AppLog.debug("CxtModuleImpl", "整单备注 ServerOrder null)");
        return;
      }
      // Exceptions from the memo update are logged and not rethrown, as in the other event
      // methods.
      OrderMemoUpdater updater = new OrderMemoUpdater(sorder, this.cxtTask, this);
      updater.updateMemo();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "整单备注失败 异常");
    }
  }

  @Override
  public int init(ModuleContext gm)
  {
    // The cast throws ClassCastException unless the context is a ModuleRegistry; loadConfig,
    // saveConfig, isSnackMode and the helpers all read mc, so init must run before
    // onAllModuleAdded.
    this.mc = ((ModuleRegistry)gm);
    this.mc.getServerModule().setChannel(new Command170Handler(this.mc));
    // Kept for setSnapshotAt, which forwards snapshots to it.
    this.moduleManager = this.mc.getEventModule();
    return 0;
  }

  @Override
  public void onAllModuleAdded()
  {
    // Order matters: loadConfig replaces cxtConfig, which initPaths then reads for the directory.
    loadConfig();
    initPaths();
    boolean enable = this.cxtConfig.isEnable();
    AppLog.infoFormat("CxtModuleImpl", "onAllModuleAdded cxt enable=%s", new Object[] { Boolean.valueOf(enable) });
    if (enable)
      startRun();
    else if (this.cxtTask != null)
      this.cxtTask.stop();
  }

  @Override
  public void clear()
  {
    try
    {
      AppLog.infoFormat("CxtModuleImpl", "destory start=%s,cxtTask is notNull= %s", new Object[] { Boolean.valueOf(isStarted()), Boolean.valueOf(this.cxtTask != null) });
      // Does nothing when not started, so a second clear, or a clear before any start, only logs.
      if (isStarted()) {
        postQuit();
        AppLog.info("CxtModuleImpl", "destory cxtTask requestStop");
        setStarted(false);
        AppLog.info("CxtModuleImpl", "destory setStart false");
        // Only the exe thread reference is dropped; cxtTaskThread keeps its reference until the
        // next refresh or startRun replaces it.
        if (this.cxtExeThread != null) {
          this.cxtExeThread = null;
        }
        if (this.cxtTask != null)
        {
          this.cxtTask.stop();
          this.cxtTask = null;
        }
      }
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "destroy Exception");
    }
  }

  @Override
  public void run() {
    File file = new File(getCxtExePath());
    // When the executable is missing the thread ends without creating a window handle, so postQuit
    // then posts only the window-id message.
    if (!file.exists()) {
      AppLog.debugFormat("CxtModuleImpl", "run Cxt.exe = %s 文件不存在。", new Object[] { getCxtExePath() });
      return;
    }

    cxtHwnd = new Hwnd();
    AppLog.debugFormat("CxtModuleImpl", "Cxt.exe Path = %s,run Cxt Pos hwnd = %s", new Object[] { getCxtExePath(), cxtHwnd });
    // Messages arriving at the new handle are delivered to this module.
    cxtHwnd.setMessageListener(this);
    try {
      // Ends any running process of this executable path before launching a new one.
      Hwnd.killExe(getCxtExePath());

      // The handle's string form is appended as the last command-line argument after the quoted
      // path; the empty quoted title keeps start from taking the quoted path as a window title.
      String cmd = "cmd.exe /c start \"\" \"" + getCxtExePath() + "\" " + cxtHwnd;

      AppLog.debugFormat("CxtModuleImpl", "cmd=%s", new Object[] { cmd });
      try {
        // A failed launch is logged here, and the message loop below still starts.
        Runtime.getRuntime().exec(cmd);
      } catch (Throwable e) {
        AppLog.error("CxtModuleImpl", e);
      }
      cxtHwnd.startMessageLoop();
    } catch (Throwable e) {
      AppLog.error("CxtModuleImpl", e);
    }
  }

  public void setAcceptFilePath(String acceptFilePath) {
    this.acceptFilePath = acceptFilePath;
  }

  public final void loadConfig()
  {
    PreferenceStore store = this.mc.getSetModule().getPreferences();
    String pio = store.getString("cxtSet", null);
    // Reads the stored Base64 text back through the DEFAULT instance; the store returns the given
    // null default when the key is absent.
    CxtSet qfs = CxtSet.DEFAULT.readBase64(pio);

    if (qfs != null) {
      this.cxtConfig = qfs;
    } else {
      // a disabled set is built here but not stored; the current config is kept
      CxtSet defaults = new CxtSet();
      defaults.setEnable(false);
      defaults.setExePath("");
      defaults.setStateInfo("");
    }
  }

  public final boolean isServiceEnabled() {
    // Snack mode disables forwarding regardless of the saved enable flag; a null configuration
    // also counts as disabled.
    if (isSnackMode()) {
      return false;
    }
    if (this.cxtConfig != null) {
      return this.cxtConfig.isEnable();
    }
    return false;
  }

  @Override
  public void addItemWithCount(ServerOrder serverOrder, int weigh)
  {
    if (!isServiceEnabled()) {
      return;
    }
    if (serverOrder == null) {
      AppLog.debug("CxtModuleImpl", "改量 all food, ServerOrder isEmpty");
      return;
    }
    AppLog.debugFormat("CxtModuleImpl", "改量 all food, serialId=%s, count=%s,", new Object[] { Integer.valueOf(serverOrder.getSerialId()), Integer.valueOf(weigh) });
    try {
      // The new count is passed as the modifier's weigh argument and applied to every food of the
      // order by opAllFoods.
      FoodOrderModifier modifier = new FoodOrderModifier(this.mc, serverOrder, weigh, this.cxtTask, this);
      modifier.opAllFoods();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "改量 all food失败   异常");
    }
  }

  public synchronized boolean isStarted() {
    return this.started;
  }

  @Override
  public void setItemFlag(ServerOrder order, boolean flag)
  {
    if (!isServiceEnabled()) {
      return;
    }

    // Counts tables and diners over all orders, skipping joined tables. Example: orders with 4, 2
    // and 3 people where the 2-person one is joined give tableCount 2 and totalPeople 7.
    ServerOrder[] lips = this.mc.getOrderModule().getAllOrders();
    DiningTableRequest dtr = new DiningTableRequest();
    int numTable = 0;
    int numPeople = 0;
    for (ServerOrder lip : lips) {
      if (!lip.isJoinTable()) {
        numPeople += lip.getPeople();
        numTable++; }
    }
    dtr.setTableCount(numTable);
    // order is not null-checked and this method has no try block, so exceptions here reach the
    // caller.
    dtr.setBillId(order.getBillId());
    // Inverted: flag true sends joinFlag 0, flag false sends 1.
    dtr.setJoinFlag(!flag ? 1 : 0);
    dtr.setTotalPeople(numPeople);

    SendFileTask task = new SendFileTask(this);
    task.queueOpenOrders(new DiningTableRequest[] { dtr });
    // With no running task the request is built and then dropped.
    if (this.cxtTask != null)
      this.cxtTask.submit(task);
  }

  @Override
  public void addItemDetailed(ServerOrder serverOrder, int cookingBills, String siteOrGroupId, int changeTableNo)
  {
    if (!isServiceEnabled()) {
      return;
    }
    if (serverOrder == null) {
      AppLog.debug("CxtModuleImpl", "改起菜方式 ServerOrder null");
      return;
    }
    try {
      AppLog.debugFormat("CxtModuleImpl", "改起菜方式 callFoodState = %s ,urgeId = %s ,type = %s", new Object[] { Integer.valueOf(cookingBills), siteOrGroupId, Integer.valueOf(changeTableNo) });
      // Argument order differs from this method's parameters: changeTableNo goes first and
      // cookingBills last.
      UrgeFoodHelper helper = new UrgeFoodHelper(changeTableNo, siteOrGroupId, serverOrder, this.cxtTask, this, cookingBills);
      helper.urge();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "改起菜方式失败 异常");
    }
  }

  @Override
  public void swapItem(ServerOrder sorder, ServerOrder dorder)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try
    {
      if (sorder == null) {
        AppLog.debug("CxtModuleImpl", "switchTabe sorder null");
        return;
      }

      if (dorder == null) {
        AppLog.debug("CxtModuleImpl", "switchTabe dorder null");
        return;
      }

      TableSwitcher opTable = new TableSwitcher(sorder, dorder, this.cxtTask, this);
      opTable.switchTable();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "switchTabe失败  异常");
    }
  }

  @Override
  public void addItemTags(ServerOrder serverOrder, String[] pos, int itemType)
  {
    if (!isServiceEnabled()) {
      return;
    }
    if (serverOrder == null) {
      AppLog.debug("CxtModuleImpl", "改起菜方式 ServerOrder is null");
      return;
    }
    try {
      // pos and itemType are passed on unchecked; only the order is null-checked.
      FoodStateChanger changer = new FoodStateChanger(serverOrder, pos, itemType, this.cxtTask, this);
      changer.apply();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "改起菜方式失败  异常");
    }
  }

  public synchronized void setStarted(boolean b) {
    this.started = b;
  }

  public boolean isSnackMode()
  {
    // Reads through mc, so this method and every gated event method need init to have run first.
    return this.mc.getSetModule().getSet().getSnack();
  }

  public String getCxtExePath() {
    return this.cxtExePath;
  }

  public void setCxtExePath(String cxtExePath) {
    this.cxtExePath = cxtExePath;
  }

  @Override
  public void replaceItem(ServerOrder sorder, ServerOrder dorder)
  {
    if (!isServiceEnabled()) {
      return;
    }

    // Unlike swapItem, the null checks here sit outside the try block; only failures from merge()
    // are caught.
    if (sorder == null) {
      AppLog.debug("CxtModuleImpl", "mergeTable sorder null");
      return;
    }

    if (dorder == null) {
      AppLog.debug("CxtModuleImpl", "mergeTable dorder null");
      return;
    }
    try {
      TableMerger2 addTabe = new TableMerger2(sorder, dorder, this.cxtTask, this);
      addTabe.merge();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.debug("CxtModuleImpl", "mergeTable失败 异常");
    }
  }

  @Override
  public void addItem(ServerOrder serverOrder)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try {
      if (serverOrder == null) {
        AppLog.debug("CxtModuleImpl", "新点 ServerOrder is null)");
        return;
      }
      // A new converter per call shares handledDetailIds with the FoodSwitchHandler built in
      // applyChange, so detail ids added by one are seen by the other.
      CxtOrderFoodConverter converter = new CxtOrderFoodConverter(this.cxtTask, this, this.mc, this.handledDetailIds);

      NewDishItem[] foods = converter.buildFoodArray(serverOrder);
      // A null array means nothing is sent.
      if (foods != null)
        converter.sendFoods(foods);
    }
    catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.error("CxtModuleImpl", "新点失败，异常");
    }
  }

  public boolean isPaused()
  {
    return this.paused;
  }

  public synchronized void setPaused(boolean b)
  {
    this.paused = b;
  }

  @Override
  public void setScale(String detailId, float weigh)
  {
    if (!isServiceEnabled()) {
      return;
    }

    try
    {
      if (TextUtils2.isNullOrEmpty(detailId)) {
        AppLog.error("CxtModuleImpl", "计量 detailId isEmpty");
        return;
      }

      AppLog.debugFormat("CxtModuleImpl", "计量 detailId = %s,weigh = %s", new Object[] { detailId, Float.valueOf(weigh) });
      ChangeFoodAmountTasker tasker = new ChangeFoodAmountTasker(this.cxtTask, this);
      // The detail id and weight become the argument records that addChangeTask queues.
      CommaSeparatedValue[] arguments = tasker.buildChangeArguments(detailId, weigh);
      tasker.addChangeTask(arguments);
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", "计量失败 异常");
    }
  }

  public int getCxtStatus()
  {
    return this.cxtStatus;
  }

  public void setPollPath(String pollPath) {
    this.pollPath = pollPath;
  }

  @Override
  public void addItemFlagged(ServerOrder serverOrder, boolean isByDetailId, String detailId, float count)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try {
      if (TextUtils2.isNullOrEmpty(detailId)) {
        AppLog.debug("CxtModuleImpl", "改量 detailId isEmpty");
        return;
      }

      if (serverOrder == null) {
        AppLog.debug("CxtModuleImpl", "改量 serverOrder isEmpty");
        return;
      }

      AppLog.debugFormat("CxtModuleImpl", "改量 byDetail= %s, serverOrder serialId=%s detailId = %s,(float)count = %s", new Object[] { Boolean.valueOf(isByDetailId), Integer.valueOf(serverOrder.getSerialId()), detailId, Float.valueOf(count) });
      // The float count is truncated for the constructor, e.g. 2.7 becomes 2, while the
      // untruncated 2.7 goes to the modify call.
      if (isByDetailId) {
        new FoodOrderModifier(this.mc, serverOrder, (int)count, this.cxtTask, this).modifyFoodByDetailId(detailId, count);
      }
      else
        new FoodOrderModifier(this.mc, serverOrder, (int)count, this.cxtTask, this).modifyFoodByFoodId(detailId, count);
    }
    catch (Exception e)
    {
      AppLog.error("CxtModuleImpl", e);
      AppLog.error("CxtModuleImpl", "改量失败 异常");
    }
  }

  @Override
  public void addItemOptions(ServerOrder serverOrder, boolean isByDetail, boolean comb, boolean thanTotal, String detailId, float count)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try {
      if (TextUtils2.isNullOrEmpty(detailId)) {
        AppLog.debug("CxtModuleImpl", "改量 detailId isEmpty");
        return;
      }

      if (serverOrder == null) {
        AppLog.debug("CxtModuleImpl", "改量 serverOrder isEmpty");
        return;
      }

      AppLog.debugFormat("CxtModuleImpl", "改量 serverOrder byDetail = %s,comb = %s,thanTotal = %s, serialId=%s detailId = %s,(float)count = %s", new Object[] { Boolean.valueOf(isByDetail), Boolean.valueOf(comb), 
        Boolean.valueOf(thanTotal), Integer.valueOf(serverOrder.getSerialId()), detailId, Float.valueOf(count) });
      // Only the by-detail case does anything; with isByDetail false the call ends after logging.
      if (isByDetail) {
        // comb selects the combo path, which also receives thanTotal; otherwise the item list is
        // built with the truncated count, e.g. 1.5 becomes 1.
        if (comb)
          new FoodOrderModifier(this.mc, serverOrder, (int)count, this.cxtTask, this).modifyComboSingleItem(detailId, count, thanTotal);
        else {
          FoodOrderModifier m = new FoodOrderModifier(this.mc, serverOrder, (int)count, this.cxtTask, this);
          m.sendItems(m.buildItemList(detailId, (int)count));
        }
      }
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.error("CxtModuleImpl", "改量失败 异常");
    }
  }

  @Override
  public void applyChange(boolean isByDetailId, String specialFoodId, float weigh, ServerOrder srcServerOrder, ServerOrder dorServerOrder, OrderDetail2[] detailId)
  {
    if (!isServiceEnabled()) {
      return;
    }
    try {
      if (srcServerOrder == null) {
        AppLog.debug("CxtModuleImpl", "转菜 srcServerOrder isEmpty");
        return;
      }

      if (dorServerOrder == null) {
        AppLog.debug("CxtModuleImpl", "转菜 dorServerOrder isEmpty");
        return;
      }

      if (TextUtils2.isNullOrEmpty(specialFoodId)) {
        AppLog.debug("CxtModuleImpl", "转菜 foodId isEmpty");
        return;
      }

      AppLog.debugFormat("CxtModuleImpl", "转菜 isByDetailId=%s,foodId=%s,num=%s", new Object[] { Boolean.valueOf(isByDetailId), specialFoodId, Float.valueOf(weigh) });
      // Receives the same handledDetailIds set as addItem's converter, plus the detail array as
      // given, which is not null-checked here.
      FoodSwitchHandler foodSwitchHandler = new FoodSwitchHandler(isByDetailId, specialFoodId, weigh, srcServerOrder, dorServerOrder, detailId, this.cxtTask, this, this.mc, this.handledDetailIds);
      foodSwitchHandler.switchOrder();
    } catch (Exception e) {
      AppLog.error("CxtModuleImpl", e);
      AppLog.error("CxtModuleImpl", "转菜失败  异常.");
    }
  }

  @Override
  public CxtSet getSnapshot()
  {
    // Returns the live configuration object, so a caller's changes apply to this module at once
    // but are persisted only when saveConfig runs, as setSnapshot does.
    return this.cxtConfig;
  }

  @Override
  public void setSnapshot(CxtSet ccSet)
  {
    // null is ignored; otherwise the new configuration is saved at once, but paths and threads are
    // not rebuilt until initPaths or a restart runs.
    if (ccSet != null) {
      this.cxtConfig = ccSet;
      saveConfig();
    }
  }

  @Override
  public void setSnapshotAt(int position, CxtSet snapshot)
  {
    // Needs moduleManager from init; null snapshots are dropped.
    if (snapshot != null)
      this.moduleManager.onItemRemoved(170, position, snapshot);
  }

  @Override
  public void addItems(ServerOrder sorder, List<ServerOrder> dorders)
  {
    // Unlike the other event methods, there is no isServiceEnabled check. peopleCount sums the
    // non-joined destination orders, e.g. 3 and 5 plus a joined 2 gives 8, while people comes from
    // sorder alone.
    int collectPeople = 0;
    for (ServerOrder lip : dorders) {
      if (!lip.isJoinTable()) {
        collectPeople += lip.getPeople();
      }
    }
    CheckoutRequest cc = new CheckoutRequest();
    cc.setBillId(sorder.getBillId());
    cc.setPeopleCount(collectPeople);
    cc.setPeople(sorder.getPeople());

    SendFileTask task = new SendFileTask(this);
    task.queueHeadCounts(new CheckoutRequest[] { cc });
    if (this.cxtTask != null)
      this.cxtTask.submit(task);
  }

  @Override
  public String getName()
  {
    return "厨信通";
  }

  @Override
  public String getType()
  {
    return "Cxt";
  }

  @Override
  public void setWrapModule(PluginModule wm)
  {
  }
}
