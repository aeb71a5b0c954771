package com.px.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

import com.px.TillLink;
import com.px.client.AndroidMain;
import com.px.print.PrintInit;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.common.adapter.PrintServerModuleImpl;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.constant.JobEnum;
import com.px.print.dao.PrinterSpareDao;
import com.px.print.dao.SettingDao;
import com.px.print.dialog.ChoiceBrandPop;
import com.px.print.domain.Job;
import com.px.print.domain.Printer;
import com.px.print.domain.Setting;
import com.px.print.dialog.OpSparePrintView;
import com.px.print.dialog.PrinterConfigView;
import com.px.print.dialog.SelectPrinterDialog;
import com.px.print.fragment.PrintModuleMainView;
import com.px.print.fragment.SparePrinterSetView;
import com.px.print.printmodel.view.TdTagView;
import com.px.print.manager.impl.PrintManagerImpl;
import com.px.print.module.PageView;
import com.px.print.module.PrintServerModule;
import com.px.print.module.PrintText;
import com.px.print.module.VirtualPrinter;
import com.px.print.model.LsPrintClientImpl;
import com.px.print.model.PrintModelApiImpl;
import com.px.print.model.PrintStateMainClientImpl;
import com.px.print.service.JobService;
import com.px.print.service.impl.PrinterServiceImpl;
import com.px.print.template.TestTemplate;
import com.px.print.template.bo.Restaurant;
import com.px.print.to.PrintTestTO;
import com.px.print.util.PrintHelper;
import com.px.print.util.UiHelper;
import com.px.print.vo.AreaVO;
import com.px.print.vo.ModelVO;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterTicketInfo;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.SearchIpItemData;
import com.px.print.widget.ChoiceBrandLayout;
import com.px.print.widget.NetPrinterSetLayout;
import com.px.print.widget.SearchPrinterIpLayout;
import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.network.NetworkChannel;
import com.sankuai.erp.core.driver.network.SNBCDetectorNetworkChannel;
import com.sankuai.erp.core.driver.network.SNBCNetworkTransmitter;
import com.sankuai.erp.core.parser.calculate.calculator.FlexLayoutCalculator;
import com.sankuai.erp.core.parser.generator.EscDataConverter;
import com.sankuai.erp.core.parser.instruction.CommonEscInstrutionSet;
import com.sankuai.erp.core.parser.parser.element.FlexLayoutXmlLabelParser;
import com.sankuai.sjst.print.receipt.ReceiptManager;

import printer.NetworkPrinter;
import unnamed.Area;
import unnamed.ClientSession;
import unnamed.Color;
import unnamed.Dish;
import unnamed.FileMapStore;
import unnamed.FoodType;
import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry;
import unnamed.ModuleRegistry2;
import unnamed.NetBindInit;
import unnamed.OrderDetail2;
import unnamed.ResultCallback;
import unnamed.ServerOrder;
import unnamed.ServiceClientImpl;
import unnamed.SetUpdater;

/**
 * The till's print jobs reach network printers (the printer stand-in) through the program's own
 * print path: the server's print module makes the job, pushes it to the till's device (event
 * 400), and the till's print SDK turns it into ESC/POS or TSPL bytes on the printer's port. The
 * server and the logged-in till run in one JVM, as the README's start runs them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TillPrintTest {

    static NetworkPrinter receipts;
    static NetworkPrinter labels;
    static ModuleRegistry2 till;
    static final Dish NOODLES = dish("Noodles", "N1", 3800);
    static final Dish TEA = dish("Tea", "N2", 1200);
    static final FoodType HOT = new FoodType();

    /** Runs the UI thread's messages for a while, its clock going with the real one (posted delays come due). */
    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The printers, the server and the till, once; root logged in on the login screen. */
    static synchronized ModuleRegistry2 till() throws Exception {
        if (till != null) {
            return till;
        }
        File root = TillLink.startServer();
        receipts = new NetworkPrinter("127.0.0.1", 9100, 4000, new File(root, "printer")).start();
        labels = new NetworkPrinter("127.0.0.2", 9100, 4000, new File(root, "printer")).start();
        ModuleRegistry server = TillLink.serverModules();
        // root's password, set through the server's own change-password store
        server.getEventFilter().setItemValue(server.getEventFilter().findItem("root"), "1234");

        // the shop's data, before the till logs in: a table and two dishes through the server's
        // handlers, the hot dish's print category as its data update takes it
        ClientSession session = TillLink.session(NetBindInit.SERVER_PORT, "root", "1234");
        session.requestErrorCode(2, 141, 1, "Hall", "1", "", 0);
        session.requestErrorCode(2, 142, 1, "Hall", "T1", "T1", 4, 0, "", "", 0, "T1", 0L);
        session.requestErrorCode(30, 144, 29, NOODLES.toBase64(session.getVersion()));
        session.requestErrorCode(30, 144, 29, TEA.toBase64(session.getVersion()));
        HOT.id = 1;
        HOT.name = "热菜";
        HOT.foodIds = new String[] {"N1"};
        SetUpdater.recoverPrintCategories(server, new FoodType[] {HOT});

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AndroidMain client = new AndroidMain();
        Message start = new Message();
        start.what = AndroidMain.CMD_START;
        start.obj = new Object[] {new File(root, "till").getPath(), new Handler(Looper.getMainLooper()), activity, frame,
                Looper.getMainLooper().getThread(), null};
        Thread thread = new Thread(() -> client.handleMessage(start), "client");
        thread.setDaemon(true);
        thread.start();
        MainViewModule mainView = null;
        for (long end = System.currentTimeMillis() + 60000L; System.currentTimeMillis() < end; idle(100)) {
            mainView = client.getContext() == null ? null : (MainViewModule) client.getContext().getModule("MainView");
            if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.overlayView instanceof LoginView2) {
                break;
            }
        }
        LoginView2 login = (LoginView2) mainView.mainWindow.overlayView;
        login.usernameField.setText("root");
        login.passwordField.setText("1234");
        login.ipField.setText("127.0.0.1");
        login.performLogin();
        // logged in when the till's change listener (155/53, on a session of its device) is attached
        for (long end = System.currentTimeMillis() + 60000L; server.getEventModule().getState() == 0
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue(server.getEventModule().getState() > 0);
        till = client.getContext();
        return till;
    }

    /** A network printer as the print centre's printer dialogs fill it: all areas and its default receipts. */
    static PrinterConfigData printer(String name, int type, String address, String width, DriverModel model,
            FoodType[] categories) {
        PrinterConfigData printer = PrinterConfigData.newData();
        printer.setPrinterName(name);
        printer.setPrinterType(type);
        SearchIpItemData ip = new SearchIpItemData();
        ip.setIp(address);
        ip.setPort(9100);
        PrintHelper.fillNetPrinter(printer, ip);
        PrintHelper.fillDefaultDeviceConfig(printer);
        printer.setPrintWidth(width);
        PrintHelper.fillBrandModel(printer, new ModelVO(false, model));
        printer.setPrintCategory(categories);
        List<AreaVO> areas = new ArrayList<>();
        for (Area area : PrintHelper.filterAreas(till.getTable().getAllGroups())) {
            areas.add(AreaVO.create(area.getId(), area.getName(), area.getUuid()));
        }
        printer.setAreaVOs(areas.toArray(new AreaVO[0]));
        List<PrinterTicketInfo> tickets = printer.getFormatTickets(false);
        printer.setTickets(tickets.toArray(new PrinterTicketInfo[0]));
        return printer;
    }

    static <T> T await(Answer<T> answer) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 90000L; !answer.done && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        assertTrue(answer.done);
        assertEquals(null, answer.error);
        return answer.value;
    }

    static final class Answer<T> implements PosCallback<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        public void onError(ApiException e) {
            error = e.getErrorCode() + " " + e.getErrorMsg();
            done = true;
        }

        public void onCancel() {
            done = true;
        }
    }

    /** The jobs the printer holds, its text as GBK, once it holds the given number. */
    static List<String> jobs(NetworkPrinter printer, int count) throws Exception {
        for (long end = System.currentTimeMillis() + 90000L; printer.jobFiles().length < count
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        idle(500);
        List<String> jobs = new ArrayList<>();
        for (File file : printer.jobFiles()) {
            jobs.add(new String(Files.readAllBytes(file.toPath()), "GBK"));
        }
        assertEquals(count, jobs.size());
        return jobs;
    }

    /** Adds the printer unless the server holds one of its name; the printer as the server lists it. */
    static PrinterTO add(PrinterConfigData printer) throws Exception {
        for (int tries = 0; tries < 2; tries++) {
            Answer<List<PrinterVO>> list = new Answer<>();
            // the first list asked for soon after the login is at times not answered: it is asked again
            for (int asked = 0; asked < 4 && !list.done; asked++) {
                new PrintStateMainClientImpl().loadPrinterList(list);
                for (long end = System.currentTimeMillis() + 20000L; !list.done && System.currentTimeMillis() < end; ) {
                    idle(50);
                }
            }
            for (PrinterVO listed : await(list)) {
                if (listed.getPrinterTO().getName().equals(printer.getPrinterName())) {
                    return listed.getPrinterTO();
                }
            }
            Answer<String> added = new Answer<>();
            new PrintStateMainClientImpl().addPrinter(printer, added);
            assertEquals("添加打印机成功！", await(added));
        }
        throw new AssertionError(printer.getPrinterName() + " not listed");
    }

    @Test
    public void aPrinterAddedOnTheTillPrintsItsTestPage() throws Exception {
        till();
        PrinterTO added = add(printer("收银台", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null));
        int before = receipts.jobFiles().length;
        Answer<String> test = new Answer<>();
        new LsPrintClientImpl().printTest(added, test);
        await(test);
        assertTrue(jobs(receipts, before + 1).get(before).contains("打印机测试单：打印正常"));
    }

    @Test
    public void twoJobsArrivingBeforeTheirPrintersDriverIsMadeBothPrint() throws Exception {
        till();
        PrinterTO added = add(printer("收银台", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null));
        PrintServerModuleImpl module = (PrintServerModuleImpl) ((PrintServerModule.Wrapper) TillLink.serverModules()
            .getPrintServerModule()).wrap;
        Printer printer = ((PrinterServiceImpl) module.printerService).printerDao.queryById(added.getId());
        // two test pages as the print manager makes them, reaching the till after it dropped the
        // printer's driver: both wait for the driver made again
        TestTemplate page = new TestTemplate();
        page.setTitle("收银端打印测试小票");
        page.setRestaurant(new Restaurant("示例餐厅", "", "", ""));
        String text = ReceiptManager.getInstance().fillTemplate(ReceiptType.TEST_ESC.toString(), page, printer.getWidth(), false);
        int before = receipts.jobFiles().length;
        PrintInit.getInstance().getPrintSdkProxy().removePrinterDriver(printer.getPuid());
        for (int i = 0; i < 2; i++) {
            PrintInit.getInstance().getPrintSdkProxy().printJob(
                (EventJobSchedule) TOHelper.toScheduleJob(Job.generateJobId(), text, null, printer).getData());
        }
        jobs(receipts, before + 2);
    }

    @Test
    public void aNetworkPrinterOfEachBrandTheAddDialogOffersPrintsItsTestPageOnce() throws Exception {
        till();
        // one model of each driver that the brands 佳博, 新北洋, 思普瑞特, 容大 and 其他 take (美团's MT80-LAN above),
        // each on its own stand-in address: their drivers ask its status (DLE EOT, GS r) before and after the job
        DriverModel[] models = {DriverModel.S_L253, DriverModel.BTP_U60, DriverModel.POS88VE, DriverModel.RP325_L,
            DriverModel.OTHER, DriverModel.PROFESSION_OTHER};
        for (int i = 0; i < models.length; i++) {
            NetworkPrinter stand = new NetworkPrinter("127.0.0." + (3 + i), 9100, 4000, receipts.folder).start();
            PrinterTO added = add(printer(models[i].name(), 1, stand.address, "80mm", models[i], new FoodType[] {HOT}));
            Answer<String> test = new Answer<>();
            new LsPrintClientImpl().printTest(added, test);
            await(test);
            assertTrue(models[i].name(), jobs(stand, 1).get(0).contains("打印机测试单：打印正常"));
            idle(3000);
            assertEquals(models[i].name(), 1, stand.jobFiles().length);
        }
    }

    @Test
    public void aStatusReportReachingTheServerLateHoldsTheDriversLatestStatus() throws Exception {
        till();
        PrinterTO added = add(printer("收银台", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null));
        for (long end = System.currentTimeMillis() + 30000L; PrintInit.getInstance().getPrintSdkProxy()
                .getDriverStatus(added.getPuid()) != DriverStatus.OK && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        // the CONNECTING that the driver reported just before its OK, its task run after the OK's
        Answer<Integer> sent = new Answer<>();
        PrintInit.getInstance().lsModel.updateStatus(added.getPuid(), DriverStatus.CONNECTING.getCode(), sent);
        await(sent);
        PrinterServiceImpl printers = (PrinterServiceImpl) ((PrintServerModuleImpl) ((PrintServerModule.Wrapper)
            TillLink.serverModules().getPrintServerModule()).wrap).printerService;
        for (long end = System.currentTimeMillis() + 10000L; (!printers.updateStatusQueue.queue.isEmpty()
                || printers.updateStatusQueue.current != null) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(DriverStatus.OK.getCode(), printers.printerDao.queryById(added.getId()).status);
    }

    @Test
    public void aReceiptTemplatesTestPrintShowsItsExampleBill() throws Exception {
        till();
        PrintTestTO test = new PrintTestTO();
        test.setPrinterId(add(printer("收银台", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null)).getId());
        PrintReceiptSettingTO setting = new PrintReceiptSettingTO();
        setting.setType(2);
        setting.setWidth(80);
        setting.setData("{\"restaurant\":{\"font\":\"H\"}}".getBytes("UTF-8"));
        test.setPrintReceiptSettingTO(setting);
        int before = receipts.jobFiles().length;
        Answer<Integer> sent = new Answer<>();
        new PrintModelApiImpl().printTest(test, new ResultCallback<Integer>() {
            public void onSuccess(Integer result) {
                sent.onSuccess(result);
            }

            public void onError(int code, String message) {
                sent.error = code + " " + message;
                sent.done = true;
            }
        }, null);
        await(sent);
        String printed = jobs(receipts, before + 1).get(before);
        assertTrue(printed, printed.matches("(?s).*宫保鸡丁 +1份 +38.*现金：38.*") && !printed.contains("$!"));
        // the setting's font for the restaurant name (GS ! 1, double height), the bill's title
        assertTrue(printed, printed.contains("\u001d!\u0001\u001bE\u0000示例餐厅") && printed.contains("结账单"));

        // a kitchen ticket's (点菜分单) example: a dish with its remark
        setting.setType(6);
        setting.setData("{}".getBytes("UTF-8"));
        Answer<Integer> kitchen = new Answer<>();
        new PrintModelApiImpl().printTest(test, new ResultCallback<Integer>() {
            public void onSuccess(Integer result) {
                kitchen.onSuccess(result);
            }

            public void onError(int code, String message) {
                kitchen.error = code + " " + message;
                kitchen.done = true;
            }
        }, null);
        await(kitchen);
        printed = jobs(receipts, before + 2).get(before + 1);
        assertTrue(printed, printed.matches("(?s).*点菜.*宫保鸡丁.*1份\\s+少辣.*") && !printed.contains("$!"));
    }

    @Test
    public void anOrderPrintsItsReceiptEachDishsKitchenTicketByCategoryAndItsDishLabels() throws Exception {
        till();
        add(printer("收银台", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null));
        add(printer("厨房", 1, "127.0.0.1", "58mm", DriverModel.OTHER, new FoodType[] {HOT}));
        add(printer("标签", 2, "127.0.0.2", "40*30mm", DriverModel.GP_2120TF, new FoodType[] {HOT}));
        idle(6000);
        int receiptsBefore = receipts.jobFiles().length;
        int labelsBefore = labels.jobFiles().length;
        // the server, started again in this process (a new cloud account), makes its print manager
        // again: the jobs' results (打印成功) go to the new one's job store
        PrintServerModuleImpl module = (PrintServerModuleImpl) ((PrintServerModule.Wrapper) TillLink.serverModules()
            .getPrintServerModule()).wrap;
        List<Object> done = new ArrayList<>();
        JobService stored = (JobService) Proxy.newProxyInstance(JobService.class.getClassLoader(),
            new Class<?>[] {JobService.class}, (proxy, method, args) -> {
                if (method.getName().equals("updateStatus") && args[1].equals(JobEnum.Status.SUCCESS.getValue())) {
                    done.add(args[0]);
                }
                return method.invoke(module.jobService, args);
            });
        new PrintManagerImpl(module.printerService, module.printerSpareService, module.printerBindService,
            module.categoryService, module.receiptService, module.settingService, stored, module.pxModuleManager.getSetModule());

        // T1 opens and orders two noodles, one with a remark, and a tea, sent to the kitchen (155/27)
        ServiceClientImpl service = new ServiceClientImpl(TillLink.session(NetBindInit.SERVER_PORT, "root", "1234"));
        service.buildKey("T1", 2, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T1");
        OrderDetail2 noodles = line(NOODLES, 2);
        noodles.setMethod("少辣");
        order.setFoods(new OrderDetail2[] {noodles, line(TEA, 1)});
        service.listServerItems(order, true);

        List<String> printed = jobs(receipts, receiptsBefore + 3).subList(receiptsBefore, receiptsBefore + 3);
        assertTrue(printed.get(0), printed.get(0).matches("(?s).*客单.*Noodles +2bowl +76.*Tea +1bowl +12.*合计：88.*"));
        for (String ticket : printed.subList(1, 3)) {
            assertTrue(ticket, ticket.matches("(?s).*点菜.*Noodles.*少辣.*") && !ticket.contains("Tea"));
        }
        for (String label : jobs(labels, labelsBefore + 2).subList(labelsBefore, labelsBefore + 2)) {
            assertTrue(label, label.startsWith("SIZE 40 mm,30 mm") && label.contains("BITMAP") && label.contains("PRINT 1"));
        }
        for (long end = System.currentTimeMillis() + 30000L; done.size() < 5 && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue(done.toString(), done.size() >= 5);

        // 预打 (155/51, printing) prints the pre-bill through the print server module
        String billId = TillLink.serverModules().getTableModule().lookup("T1").getTable().getBillId();
        TillLink.session(NetBindInit.SERVER_PORT, "root", "1234").requestStrings(52, new Object[] {155, 51, billId, "", 0});
        String preBill = jobs(receipts, receiptsBefore + 4).get(receiptsBefore + 3);
        assertTrue(preBill, preBill.matches("(?s).*预结单.*Noodles +2bowl +76.*Tea +1bowl +12.*应收：88.*"));
    }

    @Test
    public void theGoodStatusAnswerOfAnSnbcPrinterReadsAsWorking() {
        byte[] good = {0x14, 0x00, 0x00, 0x0f};
        assertEquals(DriverStatus.OK, new SNBCDetectorNetworkChannel("127.0.0.1:9100",
                ConnectionParameter.newBuilder().build()).parseDriverStatus(good));
    }

    @Test
    public void anSnbcPrinterInGoodOrderButNotYetIdleIsLetPrint() throws Exception {
        // a 新北洋 printer finishing its last job: its status (GS a) in good order but busy (4th byte
        // bit 7), idle once told to leave the print-disabled state (ESC A)
        NetworkChannel channel = new NetworkChannel("127.0.0.1:9100", ConnectionParameter.newBuilder().build()) {
            @Override
            public int detector(byte[] instruction, byte[] result) {
                byte[] answer = {0x14, 0x00, 0x00, (byte) (instruction[0] == 0x1b ? 0x0f : 0x4f)};
                System.arraycopy(answer, 0, result, 0, answer.length);
                return answer.length;
            }
        };
        SNBCNetworkTransmitter transmitter = new SNBCNetworkTransmitter("127.0.0.1:9100", null,
                new DriverParameter(ConnectionParameter.newBuilder().build(), null, null), null, null, channel, null, null);
        assertEquals(DriverStatus.OK, transmitter.detectorDriver(channel, 1000));
    }

    @Test
    public void aSpareAddedToStoredSettingsWithoutSparesKeepsTheOtherSettings() throws Exception {
        FileMapStore store = new FileMapStore(File.createTempFile("spare", ".db").getPath());
        Setting stored = Setting.defaultSet();
        stored.setOutPrints(new long[] {7});
        new SettingDao(store).updateSetting(stored);
        new PrinterSpareDao(store).insert(1, 2);
        Setting read = new SettingDao(store).querySetting();
        assertArrayEquals(new long[] {7}, read.getOutPrints());
        assertEquals(1, read.getSparePrints().length);
    }

    @Test
    public void thePrinterDialogsChangeTheirPrinterTypeAndShowTheSpareForm() throws Exception {
        till();
        // the brand list of the add and edit dialogs follows the printer type picked (标签)
        ChoiceBrandPop brands = new ChoiceBrandPop(till, 0, 1, null);
        brands.updateLogicPrinterType(2);
        assertEquals(2, ((ChoiceBrandLayout) brands.getView().getTag()).logicPrintType);
        // +添加备用打印机 builds its form of the source and the spare printer
        OpSparePrintView spare = new OpSparePrintView(new SparePrinterSetView(till), null);
        spare.showSetSparePrinterDialog();
        assertTrue(spare.dialog != null && spare.sparePrintSpinner != null);
        // the config step (打印配置) shows the areas' boxes and each ticket's copies
        PrinterConfigView config = new PrinterConfigView(till, new SelectPrinterDialog(till, null, null),
                printer("配置", 0, "127.0.0.1", "80mm", DriverModel.MT80_LAN, null), false, null);
        config.show();
        idle(1000);
        assertTrue(((View) config.areaItemBoxs.get(0).getRootView().getParent().getParent()).getWidth() > 0);
        assertTrue(config.ticketItemViews.get(0).numComboBox.getView().getRootView().getHeight() > 0);
        till.getMainView().removeView(config.getView());
        // 修改配置 of a 佳博 253 takes the model of its brand (美团 has a 253 too)
        assertEquals(DriverModel.S_L253, PrintHelper.getModelEnum("佳博", "253"));
        // the task list's alternate rows keep their translucent colours
        assertEquals(0x22000000, UiHelper.color(0x22000000).getArgb());
        // 打印机管理 shown again (back from another tab) still holds the printer list's views
        PrintModuleMainView centre = new PrintModuleMainView(till, 0);
        centre.onShow();
        centre.pre = null;
        centre.onClick(centre.first);
        assertTrue(((ViewGroup) centre.printSateView.getView().getRootView()).getChildCount() > 0);
        centre.mainView.removeChild(centre.topFrame);
        centre.mainView.removeChild(centre.down);
    }

    @Test
    public void aTemplateCellTakesTheTextSetOnIt() throws Exception {
        TdTagView cell = new TdTagView(till());
        cell.setText("合计");
        assertEquals("合计", cell.getView().getText());
    }

    @Test
    public void anIpTypedAfterTheIpSearchsTipIsTappedWithNoPickIsTheNetPrintersIp() throws Exception {
        NetPrinterSetLayout net = new SelectPrinterDialog(till(), null, null).netLayout;
        net.onChoiceModel(new ModelVO(false, DriverModel.MT80_LAN));
        ((SearchPrinterIpLayout) net.searchPrinterIpPop.getView().getTag()).onClick(0);
        net.printerIpTV.setText("127.0.0.9");
        assertEquals("127.0.0.9", net.getUiData().ipItemData.getIp());
    }

    @Test
    public void twoConstantTextsEachWrappingOnceBothPrintTheirSecondLineAtTheNewline() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VirtualPrinter printer = new VirtualPrinter(out);
        // a 48-dot column holds 8 of these characters: each text's second line waits for the newline
        printer.printConst(0, 96, "AAAAAAAABBBB");
        printer.printConst(0, 96, "CCCCCCCCDDDD");
        Thread newline = new Thread(() -> printer.print("\n"), "newline");
        newline.setDaemon(true);
        newline.start();
        newline.join(5000);
        assertFalse(newline.isAlive());
        String printed = out.toString("GBK");
        assertTrue(printed, printed.contains("BBBB") && printed.contains("DDDD"));
    }

    @Test
    public void theTextsAfterOneSplitAtThePageEdgeGoOnTheNewRow() {
        PageView page = new PageView();
        page.print("Total", 12, Color.BLACK, 0);
        page.print("Noodles with a remark far too long for one row of the page, so it goes on", 12, Color.BLACK, 0);
        page.print("Tail", 12, Color.BLACK, 0);
        page.println();
        PrintText total = (PrintText) page.prints.get(0);
        PrintText rest = (PrintText) page.prints.get(page.prints.size() - 2);
        PrintText tail = (PrintText) page.prints.get(page.prints.size() - 1);
        assertEquals("Tail", tail.str);
        assertTrue(rest.getY() > total.getY());
        assertEquals(rest.getY(), tail.getY());
    }

    @Test
    public void aFlexItemWrappingWhereHalfAFontIsLeftKeepsAllItsText() throws Exception {
        // 47 chars of 12 px leave 12 of the 80 mm receipt's 576 px, half the font: BBBB goes whole to the new line
        PrintReceiptParams escOn80 = new PrintReceiptParams(new Paper(80), JobType.ESC_XML, ReceiptRenderType.INSTRUCTION, null);
        String first = "a".repeat(47);
        Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<flex-layout><flex-item>" + first + "</flex-item><flex-item>BBBB</flex-item></flex-layout>").getBytes("UTF-8")))
                .getDocumentElement();
        PrintElement flex = new FlexLayoutXmlLabelParser().parseLabel(xml, escOn80);
        StringBuilder printed = new StringBuilder();
        for (CalculateElement line : new FlexLayoutCalculator().calculate(flex, escOn80).getElements()) {
            for (CalculateElement item : line.childElements) {
                printed.append(item.receiptText.content).append('|');
            }
        }
        assertEquals(first + "|BBBB|", printed.toString());
    }

    @Test
    public void aBoldTotalAfterAPlainLineOfTheSameSizeIsSentBold() throws Exception {
        EscDataConverter converter = new EscDataConverter(new CommonEscInstrutionSet());
        ReceiptLayout layout = new ReceiptLayout();
        layout.feedLine = true;
        converter.appendText(escText("Tea", false), layout);
        converter.appendText(escText("Total", true), layout);
        String sent = new String(converter.toData(), "ISO-8859-1");
        // GS ! 0 (size 1x1) and ESC E 1 (bold) before the total
        assertTrue(sent, sent.endsWith("Tea\n\u001d!\u0000\u001bE\u0001Total\n"));
    }

    static ReceiptText escText(String content, boolean bold) {
        ReceiptText text = new ReceiptText();
        text.content = content;
        text.align = Align.LEFT;
        text.printFont = new PrintFont();
        text.printFont.xFontScale = 1;
        text.printFont.yFontScale = 1;
        text.printFont.bold = bold;
        return text;
    }

    static Dish dish(String name, String id, int cents) {
        Dish dish = new Dish();
        dish.setName(name);
        dish.setCommodityCode(id);
        dish.setCommodityCount(cents);
        dish.setUnit("bowl");
        dish.setSalablePeriodDay(127);
        return dish;
    }

    static OrderDetail2 line(Dish dish, float num) {
        OrderDetail2 line = new OrderDetail2();
        line.getFoodInfo().copyData(dish.getCommodity());
        line.setNum(num);
        return line;
    }
}
