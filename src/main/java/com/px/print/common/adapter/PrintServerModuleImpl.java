/*
 * Wires the print server together and then serves it. init casts the module context to a
 * ModuleRegistry, builds the DAOs and registers seven of their tables with the SQLite manager. It
 * then builds services over the DAOs, a PrintManagerImpl over the services and API objects over
 * both, and installs two channel handlers on the server module. onAllModuleAdded runs the upgrade
 * and the receipt document load, then starts a thread that reprints undone jobs and starts printer
 * monitoring. The other methods delegate to fields that only init assigns, so init must run before
 * any of them.
 */
package com.px.print.common.adapter;

import com.px.print.PrintSession;
import com.px.print.api.CategoryApi;
import com.px.print.api.JobApi;
import com.px.print.api.MoneyBoxApi;
import com.px.print.api.PrinterApi;
import com.px.print.api.PrinterBindApi;
import com.px.print.api.PrinterSpareApi;
import com.px.print.api.ReceiptApi;
import com.px.print.api.SettingApi;
import com.px.print.api.to.PrintBackUpTO;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.device.EventUtil;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.common.monitor.Monitor;
import com.px.print.dao.CategoryDao;
import com.px.print.dao.JobDao;
import com.px.print.dao.MoneyBoxDao;
import com.px.print.dao.PrinterBindDao;
import com.px.print.dao.PrinterDao;
import com.px.print.dao.PrinterSpareDao;
import com.px.print.dao.ReceiptImageDao;
import com.px.print.dao.ReceiptSettingDao;
import com.px.print.dao.SettingDao;
import com.px.print.domain.Category;
import com.px.print.domain.Printer;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.manager.PrintManager;
import com.px.print.manager.impl.PrintManagerImpl;
import com.px.print.module.PrintServerModule;
import com.px.print.service.CategoryService;
import com.px.print.service.JobService;
import com.px.print.service.MoneyBoxService;
import com.px.print.service.PrinterBindService;
import com.px.print.service.PrinterService;
import com.px.print.service.PrinterSpareService;
import com.px.print.service.ReceiptService;
import com.px.print.service.SettingService;
import com.px.print.service.impl.CategoryServiceImpl;
import com.px.print.service.impl.JobServiceImpl;
import com.px.print.service.impl.MoneyBoxServiceImpl;
import com.px.print.service.impl.PrinterBindServiceImpl;
import com.px.print.service.impl.PrinterServiceImpl;
import com.px.print.service.impl.PrinterSpareServiceImpl;
import com.px.print.service.impl.ReceiptServiceImpl;
import com.px.print.service.impl.SettingServiceImpl;
import com.px.print.template.Template;
import com.px.print.upgrade.Upgrade;
import com.px.print.upgrade.dao.PrintDao;
import com.px.print.upgrade.dao.PrintModelDao;
import com.sankuai.sjst.print.receipt.ReceiptManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.ModuleContext;
import unnamed.ModuleRegistry;
import unnamed.PluginModule;
import unnamed.PrintModule;
import unnamed.PrintOrderBuilder;
import unnamed.ServerOrder;
import unnamed.AppLog;
import unnamed.DbTable;
import unnamed.Saveable2;
import unnamed.SqliteDbManager;

/**
 * PrintServerModule实现
 *
 */
/**
 * Also the registry's print module (预打 calls printPreBill there); its other print calls stay
 * dropped, as with no module.
 */
public class PrintServerModuleImpl extends PrintModule.PrintModuleWrapper implements PrintServerModule {

    /**
     * 模块管理器
     */
    public ModuleRegistry pxModuleManager;

    /**
     * 打印管理器
     */
    public PrintManager printManager;

    /**
     * Every service field, like the two managers above, is assigned only in init and is null until
     * then. The API objects, the print manager, the handlers and the delegating methods below all
     * share these same instances.
     */
    public PrinterService printerService;

    public PrinterSpareService printerSpareService;

    public PrinterBindService printerBindService;

    public CategoryService categoryService;

    public SettingService settingService;

    public ReceiptService receiptService;

    public MoneyBoxService moneyBoxService;

    public JobService jobService;

    /**
     * Built in init over the set module's menu info and six DAOs, and run later from
     * onAllModuleAdded.
     */
    public Upgrade printUpgrade;

    @Override
    public String getType() {
        return "PrintServer";
    }

    @Override
    public String getName() {
        return "打印服务";
    }

    @Override
    public void setWrapModule(PluginModule pluginModule) {

    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The cast requires the context to be a ModuleRegistry; any other ModuleContext throws
        // ClassCastException here, before anything is wired.
        this.pxModuleManager = (ModuleRegistry) moduleContext;
        // One server id string, the decimal text of 178, goes to every API object and to
        // BasePrintHandler; OldHandler below gets its own id, built the same way from 157.
        String serverId = String.valueOf(178);
        // DeviceUtil and EventUtil hold these modules as static state, and they are set before any
        // DAO, service or handler is built.
        DeviceUtil.setDevUserModule(pxModuleManager.getDevUserModule());
        EventUtil.setEventModule(pxModuleManager.getEventModule(),pxModuleManager.getDevUserModule());
        // 初始化DAO
        SqliteDbManager sqliteDb = pxModuleManager.getDbManager();

        PrinterDao printerDao = new PrinterDao(pxModuleManager);
        // The spare-printer DAO and the print SettingDao are built over the set module's menu info
        // rather than the registry. Like PrintDao and PrintModelDao, neither is registered as a
        // table observer below.
        PrinterSpareDao printerSpareDao = new PrinterSpareDao(pxModuleManager.getSetModule().getMenuInfo());
        PrinterBindDao printerBindDao = new PrinterBindDao(pxModuleManager);
        CategoryDao categoryDao = new CategoryDao(pxModuleManager);
        ReceiptSettingDao settingDao = new ReceiptSettingDao(pxModuleManager);
        ReceiptImageDao imageDao = new ReceiptImageDao(pxModuleManager);
        MoneyBoxDao moneyBoxDao = new MoneyBoxDao(pxModuleManager);
        // JobDao is the only DAO that takes the raw database from the DB manager instead of the
        // registry.
        JobDao jobDao = new JobDao(pxModuleManager.getDbManager().getDb());
        SettingDao printSettingDao = new SettingDao(pxModuleManager.getSetModule().getMenuInfo());
        PrintDao printDao = new PrintDao(pxModuleManager);
        PrintModelDao printModelDao = new PrintModelDao(pxModuleManager);
        // Seven tables are registered with the SQLite manager as DbTable entries. Six pass the
        // DAO's getDB() result, while the job table passes jobDao itself together with
        // getTableName().
        sqliteDb.addObserver(new DbTable(printerDao.table(), printerDao.getDB()));
        sqliteDb.addObserver(new DbTable(printerBindDao.table(), printerBindDao.getDB()));
        sqliteDb.addObserver(new DbTable(categoryDao.table(), categoryDao.getDB()));
        sqliteDb.addObserver(new DbTable(moneyBoxDao.table(), moneyBoxDao.getDB()));
        sqliteDb.addObserver(new DbTable(settingDao.table(), settingDao.getDB()));
        sqliteDb.addObserver(new DbTable(imageDao.table(), imageDao.getDB()));
        sqliteDb.addObserver(new DbTable(jobDao.getTableName(), jobDao));
        PrintLog.init("print dao injected");
        // 初始化Service
        printerService = new PrinterServiceImpl(printerDao, printerSpareDao, printerBindDao, moneyBoxDao, jobDao);
        printerSpareService = new PrinterSpareServiceImpl(printerSpareDao);
        printerBindService = new PrinterBindServiceImpl(printerBindDao, printerDao);
        jobService = new JobServiceImpl(jobDao, printerDao,printerSpareDao);
        receiptService = new ReceiptServiceImpl(settingDao, imageDao, printerDao);
        categoryService = new CategoryServiceImpl(categoryDao);
        moneyBoxService = new MoneyBoxServiceImpl(moneyBoxDao, printerDao);
        settingService = new SettingServiceImpl(printSettingDao);
        printUpgrade = new Upgrade(pxModuleManager.getSetModule().getMenuInfo(), printDao, printModelDao, printerDao, moneyBoxDao, settingDao, imageDao);
        PrintLog.init("print service injected");
        // The print manager receives seven services plus the set module. moneyBoxService is not
        // among them and reaches callers through PrinterApi, MoneyBoxApi and openMoneyBox.
        printManager = new PrintManagerImpl(printerService, printerSpareService, printerBindService, categoryService, receiptService, settingService, jobService,
                pxModuleManager.getSetModule());
        PrintLog.init("print manager injected");
        PrinterApi printerApi =
                new PrinterApi(serverId, pxModuleManager, printerService, moneyBoxService, printManager);
        PrinterSpareApi printerSpareApi = new PrinterSpareApi(serverId, pxModuleManager, printerSpareService);
        PrinterBindApi printerBindApi =
                new PrinterBindApi(serverId, pxModuleManager, printerBindService, printerService, printManager);
        ReceiptApi receiptApi = new ReceiptApi(serverId, pxModuleManager, receiptService, printerService, printManager,
                jobService);
        JobApi jobApi = new JobApi(serverId, pxModuleManager, jobService, printerService);
        CategoryApi categoryApi = new CategoryApi(serverId, pxModuleManager, categoryService);
        MoneyBoxApi moneyBoxApi = new MoneyBoxApi(serverId, pxModuleManager, moneyBoxService, printerService);
        SettingApi settingApi = new SettingApi(serverId, pxModuleManager, settingService);
        PrintLog.init("print api injected");
        // BasePrintHandler receives the shared server id and all eight API objects. OldHandler is
        // installed by a second setChannel call with a separate id and only the printer and
        // category services.
        pxModuleManager.getServerModule()
                .setChannel(new BasePrintHandler(serverId, pxModuleManager, printerApi, printerSpareApi,
                        printerBindApi, receiptApi, jobApi, categoryApi, settingApi,moneyBoxApi));
        // 添加旧协议处理器
        pxModuleManager.getServerModule()
                .setChannel(new OldHandler(String.valueOf(157), pxModuleManager,
                        printerService, categoryService));
        PrintLog.init("print module complete");
        // Reached only after every step above finishes. Nothing here is caught, so a failure in
        // any constructor or registration propagates out of init rather than producing a non-zero
        // code.
        return 0;
    }

    /**
     * Upgrade and receipt document loading run on the caller's thread in that order. The
     * background thread starts only after both have returned.
     */
    @Override
    public void onAllModuleAdded() {
        // 应用升级
        printUpgrade.upgrade();
        // 单据初始
        receiptService.loadDocument();
        // 重打
        onAllModuleAddedAsyn();
    }

    /**
     * Each call starts a new thread with a single try block, so an exception while logging
     * templates or reprinting skips the later steps. Any exception is only logged through
     * PrintLog.init and never reaches the caller.
     */
    private void onAllModuleAddedAsyn() {
        AppLog.info("PrintServerModuleImpl-new Thread", "onAllModuleAddedAsyn");
        new Thread() {
            @Override
            public void run() {
                try {
                    // Logs every receipt and template pair the ReceiptManager singleton reports,
                    // before any reprint.
                    for (Map.Entry<?, ?> entry : ReceiptManager.getInstance().queryTemplate().entrySet()) {
                        PrintLog.receipt("receipt={}, template={}", entry.getKey(), entry.getValue());
                    }
                    // Undone jobs are reprinted before monitoring starts; if reprinting throws,
                    // Monitor.printer is never called for this run.
                    jobService.reprintUndone();
                    // 添加监控
                    Monitor.printer(printerService.queryList());
                } catch (Exception e) {
                    PrintLog.init("asyn error", e);
                }
            }
        }.start();
    }

    @Override
    public void destroy(ModuleContext pxModuleContext) {

    }

    /**
     * 获取打印分类
     */
    @Override
    public List<PrintCategoryTO> qurayPrintCategory() {
        // Maps every category categoryService lists into a transfer object; the boolean is
        // forwarded to TOHelper as is.
        return TOHelper.toPrintCategoryTOList(categoryService.queryList(),true);
    }

    /**
     * 恢复打印分类
     */
    @Override
    public void recoveryPrintCategory(PrintBackUpTO backUpTO) {
        // Decodes the backup string into a Category array, which is logged in full before the
        // service receives it.
        Category[] backUpCategorys = Category.READER.readArray(backUpTO.getBackUpData());
        PrintLog.category("cloud pull, categorys={}", Arrays.toString(backUpCategorys));
        categoryService.replaceAllCategory(backUpCategorys);
    }

    /**
     * 备份打印分类
     */
    @Override
    public PrintBackUpTO backupPrintCategory() {
        // The list is copied into an array of exactly its size for Saveable2, and that size is
        // passed as the backup count; an empty list passes 0.
        List<Category> categorys = categoryService.queryList();
        PrintLog.category("cloud read old, categorys={}", categorys);
        return TOHelper.toBackUpTO(Saveable2
                .saveableArrayToString(categorys.toArray(new Category[categorys.size()]),
                        24307),
                categorys.size());
    }

    /**
     * 打印机查询
     */
    @Override
    public List<PrinterTO> queryList() {
        return TOHelper.toPrinterTOList(printerService.queryList());
    }

    /**
     * 根据已绑定的类型进行恢复打印机
     */
    @Override
    public void recoveryPrinter(PrintBackUpTO backUpTO, String[] bundDeviceIds) {
        // Printer backups are read with the same 24307 argument that backupPrinter writes with,
        // and the bound device ids go to the service unchanged.
        Printer[] backUpPrinters = Printer.READER.readArray(backUpTO.getBackUpData(), 24307);
        PrintLog.printerManage("recover printers={}", Arrays.toString(backUpPrinters));
        printerService.recovery(backUpPrinters, bundDeviceIds);
    }

    @Override
    public PrintBackUpTO backupPrinter() {
        // The printer array comes from printerService.backup rather than queryList, and its length
        // is recorded as the backup count.
        Printer[] printers = printerService.backup();
        PrintLog.printerManage("backup printers={}", Arrays.toString(printers));
        return TOHelper.toBackUpTO(Saveable2.saveableArrayToString(printers, 24307), printers.length);
    }

    @Override
    public void deletePrinterBind(String deviceId) {
        PrintLog.printerManage("printer bind delete deviceId={}", deviceId);
        printerBindService.deletePosDevice(deviceId);
    }

    @Override
    public void recoveryReceiptImage(PrintBackUpTO backUpModel) {
        // Reverse of backupReceiptImage: the stored string is read back into ReceiptImage objects
        // and handed to the receipt service as one array.
        ReceiptImage[] backUpReceiptImages =
                ReceiptImage.READER.readArray(backUpModel.getBackUpData(), 24307);
        PrintLog.receipt("recover receiptImages={}", Arrays.toString(backUpReceiptImages));
        receiptService.recoveryImage(backUpReceiptImages);
    }

    @Override
    public PrintBackUpTO backupReceiptImage() {
        // Follows the printer backup pattern: the service returns an array, it is logged and
        // encoded with Saveable2, and its length becomes the count.
        ReceiptImage[] receiptImages = receiptService.backupImage();
        PrintLog.receipt("backup receiptImages={}", Arrays.toString(receiptImages));
        return TOHelper.toBackUpTO(Saveable2.saveableArrayToString(receiptImages, 24307),
                receiptImages.length);
    }

    @Override
    public void recoveryReceiptSetting(PrintBackUpTO backUpModel) {
        // Reads the backup string back into ReceiptSetting objects, the reverse of
        // backupReceiptSetting.
        ReceiptSetting[] backUpReceiptCategory =
                ReceiptSetting.READER.readArray(backUpModel.getBackUpData(), 24307);
        PrintLog.receipt("recover receiptSettings={}", Arrays.toString(backUpReceiptCategory));
        receiptService.recoverySetting(backUpReceiptCategory);
    }

    @Override
    public PrintBackUpTO backupReceiptSetting() {
        ReceiptSetting[] receiptSettings = receiptService.backupSetting();
        PrintLog.receipt("backup receiptSettings={}", Arrays.toString(receiptSettings));
        return TOHelper.toBackUpTO(Saveable2.saveableArrayToString(receiptSettings, 24307),
                receiptSettings.length);
    }

    /**
     * Both print overloads forward to the print manager with the template moved ahead of the
     * receipt types, and return its result unchanged.
     */
    @Override
    public int print(PrintContext printContext, ReceiptType[] receiptTypes, Template template) {
        return printManager.print(printContext, template, receiptTypes);
    }

    @Override
    public int print(PrintContext printContext, ReceiptType receiptType, Template template) {
        return printManager.print(printContext, template, receiptType);
    }

    /** 预结单: printed as the bill is (PrintOrderBuilder.printBill), with its pre-bill money and time. */
    @Override
    public void printPreBill(ServerOrder order, PrintSession session) {
        // order must be non-null because its bill id becomes the print id. A null session, or a
        // session without settings, gives device id "0": for example, printPreBill(order, null)
        // prints with deviceId "0" and type OREDER. The int result of print is dropped.
        PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(session, order),
                session == null || session.getSettings() == null ? "0" : session.getSettings().getDevId(), PrintType.OREDER, order.getBillId());
        print(context, ReceiptType.ORDER_PREPAY, PrintOrderBuilder.convertBillOrder(pxModuleManager, order, true, session));
    }

    @Override
    public int openMoneyBox(int moneyBoxPrinterId, String handlerId) {
        // The printer id and handler id are logged first, then moneyBoxService.open's result is
        // returned as is.
        PrintLog.moneyBox("module.open, deviceType={}, deviceId={}", moneyBoxPrinterId, handlerId);
        return moneyBoxService.open(moneyBoxPrinterId, handlerId);
    }

}
