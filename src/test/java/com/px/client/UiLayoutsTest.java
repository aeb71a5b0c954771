package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.px.print.PrintType;
import com.px.print.argument.OutOrderArgument;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.PrinterInfoData;
import com.px.print.widget.PrinterInfoView;
import com.px.print.widget.PrinterItemView;
import com.quavedex.pos.R;

import unnamed.AnonymousVipMainView;
import unnamed.ApInfoRow;
import unnamed.BackendSettingsPage;
import unnamed.BaseJoinView;
import unnamed.CallUpDishTask;
import unnamed.CancelReasonView;
import unnamed.ClearDataView;
import unnamed.Clock;
import unnamed.DeviceInfo;
import unnamed.DiningTask;
import unnamed.ElectronicScaleSettingPage;
import unnamed.ElementFactory;
import unnamed.FoodItem5;
import unnamed.H5Order;
import unnamed.JsonObject2;
import unnamed.LayoutHolder;
import unnamed.LayoutSpec;
import unnamed.LocalParamSetView;
import unnamed.MemberCard4;
import unnamed.MemberCard5;
import unnamed.MainTopView;
import unnamed.ModuleRegistry2;
import unnamed.ModuleWrapper;
import unnamed.MoreView;
import unnamed.OnlineServiceView;
import unnamed.OrderDetail2;
import unnamed.OrderDetailView;
import unnamed.OrderItemData;
import unnamed.OrderPopupMenu;
import unnamed.OrderReminderView;
import unnamed.OutOrderFoodSellInfoView;
import unnamed.OutOrderInfo;
import unnamed.OutOrderPresenter;
import unnamed.OutOrderReportView;
import unnamed.Page;
import unnamed.PanelBuilder;
import unnamed.PhoneOrderModule;
import unnamed.PopupReminderSettings;
import unnamed.PreOrder;
import unnamed.PreferenceStore;
import unnamed.Preordain;
import unnamed.PreordainDetailView2;
import unnamed.PriceInfo;
import unnamed.RechargeGiftRet;
import unnamed.RechargeParams;
import unnamed.ReaderDevice2;
import unnamed.RechargeView;
import unnamed.ReservationView;
import unnamed.RowKey;
import unnamed.RowSource;
import unnamed.SelectableListView;
import unnamed.ServerOrder;
import unnamed.SettlementRecord;
import unnamed.SignConfig;
import unnamed.SoldOutFoodMainView;
import unnamed.TableOrderInfo;
import unnamed.TimeSelectItem;
import unnamed.UiReaderArg;
import unnamed.UpgradePreCheckTask;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.VipLossView;
import unnamed.VipAddView;
import unnamed.VipMemberListView;
import unnamed.VipRemoteClient;

@RunWith(RobolectricTestRunner.class)
public class UiLayoutsTest {

    @Test
    public void theOnlineServicePageOpensFromItsLayoutAndItsButtonClosesIt() throws Exception {
        ModuleRegistry2 context = startClient();

        // The page the top bar's 联系客服 opens: its view is /main/OnlineService.ui from /uisInt.db,
        // inflated through the main view; the QR code goes on panel 10484, close is 10485.
        OnlineServiceView page = new OnlineServiceView(context);
        page.show();
        shadowOf(Looper.getMainLooper()).idle();
        View2 view = page.getView();
        assertTrue(view.getChildById(10484) instanceof PanelBuilder);
        // the code, made without its blank border, is drawn once in the middle of its frame (tiled, it did not decode)
        assertEquals(2, ((unnamed.LayoutWrapper) view.getChildById(10484)).background.tileMode);
        android.view.View close = view.getChildById(10485).getRootView();
        assertTrue(close.isAttachedToWindow());
        tap(close);
        assertTrue(!view.getRootView().isAttachedToWindow());

        // Every layout of the source inflates with each view of the id it names.
        Path source = Paths.get(System.getProperty("basedir", "."), "src/main/ui");
        List<Path> layouts;
        try (Stream<Path> files = Files.walk(source)) {
            layouts = files.filter(p -> p.toString().endsWith(".ui")).collect(Collectors.toList());
        }
        Pattern id = Pattern.compile("id=\"(@id/)?(\\w+)\"");
        UiReaderArg arg = new UiReaderArg();
        arg.setPageStack(context.getMainView());
        for (Path layout : layouts) {
            View2 root = context.getMainView().inflate(arg, "/" + source.relativize(layout));
            assertNotNull(layout.toString(), root);
            for (Matcher m = id.matcher(new String(Files.readAllBytes(layout), "UTF-8")); m.find(); ) {
                int value = m.group(1) == null ? Integer.parseInt(m.group(2)) : R.id.class.getField(m.group(2)).getInt(null);
                assertNotNull(layout + " " + m.group(2), root.getChildById(value));
            }
        }
    }

    @Test
    public void theSettingsTreeOpensFromTheTopBarAndKeepsAChangedSetting() throws Exception {
        ModuleRegistry2 context = startClient();
        PreferenceStore store = context.getSet().getSettingsStore();

        // The till's settings store turns the top bar's actions on; its 设置 (id 1) opens the tree
        // on its first page, 收银端设置, whose switches stand in two columns, 是 beside 否.
        store.putBoolean("showTopAction", true);
        MainTopView top = new MainTopView(context, false);
        tap(top.getView().getChildById(1).getRootView());
        Page page = ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow.dialogView;
        assertTrue(page instanceof BackendSettingsPage);
        android.view.ViewGroup row = (android.view.ViewGroup) next(find(page.getView().getRootView(), "显示待支付手机点餐："));
        android.view.View yes = row.getChildAt(0);
        assertTrue(yes.isShown() && yes.getWidth() > 0 && row.getChildAt(1).getLeft() >= yes.getRight());
        tap(yes);
        tap((android.view.View) find(page.getView().getRootView(), "保存设置").getParent());
        assertTrue(store.getBoolean("showWaitPayPhone", false));
    }

    @Test
    public void theCloudOrdersDetailsAndAlertsShowWhatTheyHold() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory host = context.getHost();

        // A third-party pre-order's detail: its guest beside the time, its table, its dishes.
        PreOrder bundle = new PreOrder();
        bundle.getPreOrdain().setName("孙先生");
        bundle.getPreOrdain().setPhone("13800000005");
        H5Order phoneOrder = new H5Order();
        phoneOrder.setTableNo("A2");
        phoneOrder.preferential = new PriceInfo();
        bundle.setPhoneOrder(phoneOrder);
        OrderDetail2 dish = new OrderDetail2();
        dish.setName("宫保鸡丁");
        bundle.getOrder().setFoods(new OrderDetail2[] {dish});
        LayoutHolder page = host.newPanel();
        new PreordainDetailView2(host, new Preordain(context, bundle, null)).addTo(page);
        android.view.View guest = find(laidOut(page), "订餐人：孙先生");
        assertTrue(guest.getHeight() > 0 && guest.getLeft() > 0);
        assertTrue(find(page.getRootView(), "台   号：A2").getHeight() > 0);
        assertTrue(find(page.getRootView(), "宫保鸡丁").getWidth() > 0);

        // A take-out order's detail: the guest's phone, or the private and transfer numbers.
        OutOrderInfo takeOut = new OutOrderInfo();
        takeOut.setDaySeq("7");
        takeOut.setRecipientPhone("13900000003");
        takeOut.setWmOrderIdView("MT7");
        OrderDetailView detail = new OrderDetailView(host, new OutOrderPresenter(context, takeOut, null, null));
        assertNotNull(find(detail.contentPanel.getRootView(), "电  话：13900000003"));
        // its platform number's row, whose labels fill its height, takes their height
        assertTrue(find(laidOut(detail.contentPanel), "平台单号：MT7").getHeight() > 0);
        takeOut.setPrivatePhone("13900000009");
        takeOut.setTransferPhone("4001234567_1234");
        detail = new OrderDetailView(host, new OutOrderPresenter(context, takeOut, null, null));
        assertNotNull(find(detail.contentPanel.getRootView(), "电  话：13900000009,4001234567转1234"));
        // a 美团 refund refused with a reason: its fees (餐盒费 its packageFee), its type with its
        // time and the reason once below under the dishes, each section within its parent
        // (filling a column of no height, they took its last height and grew)
        takeOut.setPackageFee(3);
        takeOut.setType(2);
        unnamed.RefundRecord2 refused = new unnamed.RefundRecord2();
        refused.refundType = "商户拒绝退款";
        refused.reason = "餐品已由骑手取走";
        refused.updateTime = Clock.currentMillis();
        takeOut.orderRefundList = new unnamed.RefundRecord2[] {refused};
        detail = new OrderDetailView(host, new OutOrderPresenter(context, takeOut, null, null));
        detail.refresh(page = host.newPanel());
        laidOut(page);
        android.view.View dishes = next((android.view.View) find(detail.contentPanel.getRootView(), "菜品").getParent());
        android.view.View refund = (android.view.View) find(detail.contentPanel.getRootView(), "商户拒绝退款").getParent().getParent().getParent();
        assertEquals(Clock.formatTime(refused.updateTime), ((android.widget.TextView) next(find(refund, "商户拒绝退款"))).getText().toString());
        assertEquals(refund, find(refund, "餐品已由骑手取走").getParent().getParent());
        assertTrue(dishes.getBottom() <= ((android.view.View) dishes.getParent()).getHeight() && find(page.getRootView(), "餐盒费：").getHeight() > 0);
        assertEquals("3 元", ((android.widget.TextView) next(find(page.getRootView(), "餐盒费："))).getText().toString());
        assertTrue(refund.getBottom() <= detail.contentPanel.getRootView().getHeight());
        // paid on delivery (onlinePaid 1), as the list reads it, in its receipt preview
        takeOut.setOnlinePaid(1);
        takeOut.setMemo("");
        Object[] receipt = ((ArrayPrintArgument) new OutOrderArgument(new PrintType(new ClientPrintSource(context)), takeOut).buildArgument(384)).getArray();
        assertEquals("货到付款", receipt[11]);
        // refusing it while it waits offers its platform's refusal reasons, cancelling it once accepted the cancel reasons
        SignConfig platform = new SignConfig();
        platform.type = 2;
        platform.cancelReasons = new String[] {"用户要求取消"};
        platform.rejectReasons = new String[] {"店铺太忙"};
        ((PhoneOrderModule) ((ModuleWrapper) context.getPhoneOrder()).getDelegate()).tableInfos = new SignConfig[] {platform};
        takeOut.setType(2);
        takeOut.setState(1);
        assertEquals("店铺太忙", new CancelReasonView(context, takeOut).buildReasonItems().get(0).getContent());
        takeOut.setState(2);
        assertEquals("用户要求取消", new CancelReasonView(context, takeOut).buildReasonItems().get(0).getContent());

        // The reservation alerts' lines stand under their title bars.
        android.view.View line = find(laidOut(new OrderReminderView(context, null, bundle).getView()), "您有1个新的预订单!");
        assertTrue(line.getHeight() > 0 && line.getTop() + ((android.view.View) line.getParent()).getTop() > 0);
        bundle.setState(0);
        line = find(laidOut(new ReservationView(context, null, bundle, false, false).getView()), "新预点餐订单");
        assertTrue(line.getHeight() > 0);
    }

    @Test
    public void aNewTablePageShowsTheTablesTheTillHolds() throws Exception {
        ModuleRegistry2 context = startClient();
        // the till holds a table (as its table list loads them); the left bar's 餐台 shows a new page,
        // which reads it with no table event after
        unnamed.TableOrderInfo table = new unnamed.TableOrderInfo();
        table.setName("A1");
        // open half a minute ago: its tile's timer badge reads 1分 over the badge's colour
        table.setState(1);
        table.setFirstStartTime(Clock.currentMillis() - 30000);
        ((unnamed.ClientTableModule) ((unnamed.ModuleWrapper2) context.getTable()).getDelegate()).setTables(new unnamed.TableOrderInfo[] {table}, 0);
        context.getTableView().show();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow.currentView.getRootView();
        assertNotNull(find(page, "全部(1)"));
        android.widget.TextView timer = (android.widget.TextView) find(page, "1分");
        assertTrue(timer.getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) timer.getBackground()).getColor());
        // the area bar's anchor stands under the selected area, 全部: at its left, as wide as it is
        unnamed.AreaPicker area = ((unnamed.ClientCommonModule) ((unnamed.DelegatingModuleWrapper) context.getTableView()).getDelegate()).page.area;
        assertEquals(0, area.areaAnchor.indicator.getOffset());
        assertEquals(area.selectedView.getView().getWidth(), area.areaAnchor.indicator.getMaxSize());
        assertTrue(area.areaAnchor.indicator.getMaxSize() > 0);
    }

    @Test
    public void theConfigurationPagesShowTheirSwitchesStaffAndOptions() throws Exception {
        ModuleRegistry2 context = startClient();
        MoreView more = new MoreView(context, 0);

        // 弹窗提醒: a row per switch, 开启 and 关闭 beside its caption; a change is kept.
        new PopupReminderSettings(more).detach();
        android.view.View caption = find(laidOut(more.getView()), "呼叫弹窗：");
        android.view.ViewGroup row = (android.view.ViewGroup) caption.getParent().getParent();
        android.view.ViewGroup buttons = (android.view.ViewGroup) row.getChildAt(1);
        assertTrue(caption.getHeight() > 0 && buttons.getChildAt(1).getLeft() > buttons.getChildAt(0).getRight());
        tap(buttons.getChildAt(1));
        assertTrue(!context.getSet().getSettingsStore().getBoolean("showCallWaiterMessage", true));

        // 员工查询's row: each cell beside the one before it.
        ApInfoRow staff = new ApInfoRow(context.getHost(), context.getHost().createStyle(16), 2,
                Arrays.asList(new LayoutSpec("用户名"), new LayoutSpec("姓名")));
        staff.bindViewData(new RowSource() {
            public String[] getRowValues() {
                return new String[] {"zhangsan", "张三"};
            }

            public int getTypeId() {
                return 0;
            }
        });
        laidOut(staff.getView());
        android.view.View name = find(staff.getView().getRootView(), "张三");
        assertTrue(name.getWidth() > 0 && ((android.view.View) name.getParent()).getLeft() > 0);

        // 本机参数 (of the device the login bound): the second option of a row stands beside the
        // first, with its caption.
        context.getSet().setCurrentDev(new DeviceInfo());
        more.pushPage(new LocalParamSetView(more));
        android.view.View second = find(laidOut(more.getView()), "不锁屏");
        android.view.View first = (android.view.View) find(more.getView().getRootView(), "落单锁屏").getParent();
        assertTrue(second.getWidth() > 0 && first.getRight() <= ((android.view.View) second.getParent()).getLeft());
    }

    @Test
    public void theLeftBarsReportOpensTheReportsAndItsMoreTheMenu() throws Exception {
        ModuleRegistry2 context = startClient();
        unnamed.ClientMainView window = ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow;
        // 报表 (MainLeftView: showMoreView(2)) shows 统计分析 over the menu; 更多 (showMoreView(0)) the menu
        context.getMoreView().showMoreView(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(window.currentView.getRootView(), "统计分析"));
        context.getMoreView().showMoreView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(window.currentView.getRootView(), "统计分析") == null);
    }

    @Test
    public void aTakeOutSettingChangedOnTheServerEventThreadReachesTheSwitchOnTheUiThread() throws Exception {
        ModuleRegistry2 context = startClient();
        // Calls > 手机外卖 (startDeskAction(2)), its 自动接单 off
        context.getWebOrderView().startDeskAction(2);
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.MealTabsView page = (unnamed.MealTabsView) ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow.dialogView;
        // the server's event brings 自动接单 on (type 163/12) on its own thread; the view took it there
        // and threw CalledFromWrongThreadException, after which no page laid out again
        unnamed.AutoOrderConfig on = new unnamed.AutoOrderConfig();
        on.setAutoOrder(1);
        Throwable[] thrown = new Throwable[1];
        Thread event = new Thread(() -> {
            try {
                context.getSet().setPayloadData(on);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        event.start();
        event.join();
        assertEquals(null, thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.fourthPopup.autoAcceptSwitch.isChecked());
    }

    @Test
    public void aSnackShopsCloudOrdersOpenedForAPreOrderShowTheirFirstTab() throws Exception {
        ModuleRegistry2 context = startClient();
        // a snack shop has no 预点餐 tab: the page a pre-order goes back to (startDeskAction(6))
        // opens on 手机点餐
        context.getSet().getShopConfig().setSnack(true);
        context.getWebOrderView().startDeskAction(6);
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.MealTabsView page = (unnamed.MealTabsView) ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow.dialogView;
        assertTrue(page.defaultTab == page.tabs[0]);
    }

    @Test
    public void aLabelKeepsItsTextUnderItsTitleAndTheTableMenusRowsShowTheirWords() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory host = context.getHost();
        // the 团购券 tile's name: its text, then its title (the price line), as GrouponView sets them
        unnamed.ControllerView name = host.createLabel("", host.textStyle(14));
        name.setText("美团团购券");
        name.setTitle("面值：0.00  价格：0.00");
        assertNotNull(find(name.getRootView(), "美团团购券"));
        // a row of the table map's 餐台操作 menu
        unnamed.ViewBinder2 row = new unnamed.TableMenuAdapter(host, host.textStyle(14)).newView();
        row.bindViewData("批量开台");
        assertNotNull(find(row.getView().getRootView(), "批量开台"));
    }

    @Test
    public void theDishSalesHeadingsAndTotalsStandOverAndUnderTheirColumns() throws Exception {
        ModuleRegistry2 context = startClient();
        // the page as its controller shows it (规格 and 做法 hidden) and a row of a dish
        View2 page = new unnamed.FoodSellController(context, new MoreView(context, 0)).getView();
        laidOut(page);
        unnamed.FoodSellInfoView row = new unnamed.FoodSellInfoView(context);
        unnamed.OptionRecord dish = new unnamed.OptionRecord();
        dish.setName("宫保鸡丁");
        row.bindViewData(dish);
        int width = page.getChildById(10324).getRootView().getWidth();
        row.getView().getRootView().measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(32, android.view.View.MeasureSpec.EXACTLY));
        row.getView().getRootView().layout(0, 0, width, 32);
        // 菜品, 销量 (with its sort box) and 实收金额 over a row's name, count and received money; the totals under the last two
        int name = ((android.view.View) find(row.getView().getRootView(), "宫保鸡丁").getParent()).getLeft();
        int count = row.getView().getChildById(R.id.fsi_tv_num).getRootView().getLeft();
        int received = row.getView().getChildById(R.id.fsi_tv_top_sell_money).getRootView().getLeft();
        assertEquals(name, find(page.getRootView(), "菜品").getLeft());
        assertEquals(count, ((android.view.View) find(page.getRootView(), "销量").getParent()).getLeft());
        assertEquals(received, ((android.view.View) find(page.getRootView(), "实收金额").getParent()).getLeft());
        assertEquals(count, page.getChildById(10328).getRootView().getLeft());
        assertEquals(received, page.getChildById(10330).getRootView().getLeft());
    }

    @Test
    public void theDishSalesPagesStopAtTheLastFullPage() throws Exception {
        ModuleRegistry2 context = startClient();
        unnamed.FoodSellController sales = new unnamed.FoodSellController(context, new MoreView(context, 0));
        laidOut(sales.getView());
        shadowOf(Looper.getMainLooper()).idle();
        // 20 dishes sold: two full pages of 10
        unnamed.OptionRecord[] firstPage = new unnamed.OptionRecord[10];
        for (int i = 0; i < firstPage.length; i++) {
            firstPage[i] = new unnamed.OptionRecord();
            firstPage[i].setName("菜" + i);
        }
        unnamed.FoodSellReport report = new unnamed.FoodSellReport();
        report.setFoods(firstPage);
        report.setReportType(20);
        sales.applyReport(report, 1);
        // page-down shows dishes 11 to 20, the last page; a roll on the table towards the next page stays there
        sales.onClick(10332);
        assertEquals(10, sales.pageOffset);
        sales.roll(false);
        assertEquals(10, sales.pageOffset);
    }

    @Test
    public void theDishSalesGuideShowsAllItsPictures() throws Exception {
        ModuleRegistry2 context = startClient();
        // 菜品销售表对账指南: the five pictures of its answers, the fifth too
        long pictures = new unnamed.LocalOrderReport(context, new MoreView(context, 0)).buildGuide().getDataList().stream()
                .filter(data -> data.getType() == 2).count();
        assertEquals(5, pictures);
    }

    @Test
    public void theCreditSuggestionsStayOpenWithTheirRowWhenShownAgainForTheNextKey() throws Exception {
        ModuleRegistry2 context = startClient();
        unnamed.ClientMainView window = ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow;
        final unnamed.ViewFactory factory = context.getHost();
        // 挂账's phone field shows its suggestions after each key (CreditInputView.showSuggestions),
        // in rows made as CreditInputView makes them
        unnamed.ViewListBinder<unnamed.CreditLineView, unnamed.MemberInfo5> suggestions = new unnamed.ViewListBinder<>(
                context.getMainView(), new unnamed.BaseButtonView<unnamed.CreditLineView>(factory, 0, 50, 0, 0) {
                    @Override
                    public unnamed.CreditLineView newView() {
                        return new unnamed.CreditLineView(factory);
                    }
                });
        for (int key = 0; key < 2; key++) {
            suggestions.setData(Arrays.asList(new unnamed.MemberInfo5(null, new unnamed.Credit(), "13900000001", "手机号")));
            suggestions.show(new unnamed.LayoutParams(200, 55));
            suggestions.release();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(window.containsPopup(suggestions.container.getView()));
        assertTrue(suggestions.views.get(0).textView.getRootView().isShown());
    }

    @Test
    public void aTextFieldsWatcherHearsItsFocus() throws Exception {
        ModuleRegistry2 context = startClient();
        // 挂账's fields give their focus observer as the watcher (CreditInputView.styleInputView):
        // a focus taken looks the account up, a focus lost closes the suggestions
        unnamed.InputField phone = context.getHost().createInput("", "");
        final StringBuilder heard = new StringBuilder();
        phone.addTextWatcher(new unnamed.ObserverRegistry() {
            @Override
            public void addObserver(View2 view) {
                heard.append("lost ");
            }

            @Override
            public void removeObserver(View2 view) {
                heard.append("taken ");
            }
        });
        android.view.View field = phone.getRootView();
        field.getOnFocusChangeListener().onFocusChange(field, true);
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("taken lost ", heard.toString());
    }

    @Test
    public void clearingDataTakesOneTickedItemAndAWholeGroup() throws Exception {
        ModuleRegistry2 context = startClient();
        ClearDataView page = new ClearDataView(new MoreView(context, 0), null);
        // 日志数据: 操作记录 (bit 0) alone, then the group's box ticks 云操作记录 (13) and 系统运行日志 (8)
        SelectableListView logs = page.categories.get(4);
        logs.model.getItems().get(0).getExtra().setSelected(true);
        assertEquals(1, page.collectClearType());
        logs.selectAllBox.setSelected(true);
        assertEquals(1 | 1 << 13 | 1 << 8, page.collectClearType());
    }

    @Test
    public void theDailyReportNamesEachFigure() throws Exception {
        ModuleRegistry2 context = startClient();
        UiReaderArg arg = new UiReaderArg();
        arg.setPageStack(context.getMainView());
        View2 report = context.getMainView().inflate(arg, "/report/DailyInfo.ui");
        // each figure that DailySheetInfoController writes stands after its caption, as the
        // printed daily sheet (CloudDaySheetModel) names it
        int[] figures = {R.id.receive_money, R.id.t_receive_money, 10228, R.id.wipe_t, R.id.money_reverse_num,
                R.id.person_num, R.id.outsource_other_callok, R.id.free_points};
        String[] names = {"实收金额：", "堂食实收：", "优惠金额：", "手动抹零：", "反结单数：", "消费人数：", "饿了么有效订单数：",
                "会员充值赠送积分："};
        for (int i = 0; i < figures.length; i++) {
            android.view.View figure = report.getChildById(figures[i]).getRootView();
            android.view.ViewGroup row = (android.view.ViewGroup) figure.getParent();
            assertNotNull(names[i], find(row.getChildAt(row.indexOfChild(figure) - 1), names[i]));
        }
    }

    @Test
    public void anOfflinePrintersRowAndTheSoldOutTabsReadOnTheirBackgrounds() throws Exception {
        ModuleRegistry2 context = startClient();
        // a printer not in order: its white texts stand on the row's red, which their column lets through
        PrinterItemView row = new PrinterItemView(context, null);
        row.bindViewData(new PrinterVO());
        assertEquals(0, ((unnamed.LayoutWrapper) row.getView().getChildById(R.id.print_state_control_ll)).background.color >>> 24);
        // 沽清's channel tabs: a caption in another colour than its tab
        android.widget.TextView tab = (android.widget.TextView) find(new SoldOutFoodMainView(context).getView().getRootView(), "美团外卖");
        assertTrue(tab.getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) tab.getBackground()).getColor());
    }

    @Test
    public void aPlatformDishTileShowsTheMarkTheMenuHolds() throws Exception {
        ModuleRegistry2 context = startClient();
        // 沽清's 美团 tab: a tile keeps its dish while the page rebuilds its list, so it reads the
        // menu's mark (enabled is sold out) as 确定 and 取消 set it
        SoldOutFoodMainView page = new SoldOutFoodMainView(context);
        page.option = 2;
        unnamed.DishCategory menu = new unnamed.DishCategory();
        menu.dishList = new unnamed.DishInfo[] {new unnamed.DishInfo()};
        menu.dishList[0].setId(210001);
        unnamed.ElementGroups.getInstance().setHeaderItems(new unnamed.DishCategory[] {menu});
        unnamed.FoodLabelView tile = new unnamed.FoodLabelView(new unnamed.MenuItemPanel(context, true, page), page);
        tile.bindViewData(new unnamed.TaskItem(context, page.foodPanel.getFoodList().convertCategories(new unnamed.DishCategory[] {menu})[0], page));
        assertFalse(tile.syncSoldOutState());
        menu.dishList[0].setEnabled(true);
        assertTrue(tile.syncSoldOutState());
        menu.dishList[0].setEnabled(false);
        assertFalse(tile.syncSoldOutState());
        unnamed.ElementGroups.getInstance().setHeaderItems(null);
    }

    @Test
    public void aTakeOutPeriodRowShowsItsMoneyInYuanAsTheTotalsDo() throws Exception {
        ModuleRegistry2 context = startClient();
        // the cloud's take-out period rows carry fen, which the page's totals show as yuan
        SettlementRecord period = new SettlementRecord();
        period.setTurnover(4600);
        period.setCleanMoney(4300);
        OutOrderReportView row = new OutOrderReportView(context);
        row.bindViewData(period);
        assertNotNull(find(row.getView().getRootView(), "46.00"));
        assertNotNull(find(row.getView().getRootView(), "43.00"));
    }

    @Test
    public void aTakeOutDishRowShowsItsUnitPriceAndItsAmountInYuan() throws Exception {
        ModuleRegistry2 context = startClient();
        // the cloud's take-out dish row (unit price in yuan, amount in fen), as the server hands it to the till
        FoodItem5 dish = new FoodItem5();
        dish.read(JsonObject2.parse("{\"foodName\":\"宫保鸡丁\",\"saleNum\":3,\"price\":38,\"amount\":11400}"));
        OutOrderFoodSellInfoView row = new OutOrderFoodSellInfoView(context);
        row.bindViewData(FoodItem5.PROTOTYPE.readBase64(dish.toBase64(ServerOrder.VERSION), ServerOrder.VERSION));
        assertNotNull(find(row.getView().getRootView(), "38"));
        assertNotNull(find(row.getView().getRootView(), "114.00"));
    }

    @Test
    public void theRechargeOfACardBeingOpenedAsksTheRuleOfTheCardsType() throws Exception {
        ModuleRegistry2 context = startClient();
        MemberCard5 request = new MemberCard5();
        request.setCardTypeId(11);
        RechargeParams[] asked = new RechargeParams[1];
        VipRemoteClient client = new VipRemoteClient(null) {
            @Override
            public RechargeGiftRet getRechargeRule(RechargeParams arg) {
                asked[0] = arg;
                return null;
            }
        };
        ElementFactory task = (ElementFactory) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ElementFactory.class}, (proxy, method, args) ->
                        method.getName().equals("getVipRemoteClient") ? client : method.getReturnType() == int.class ? 0 : null);
        new RechargeView(context, MemberCard4.fromRecordSource(request, -1L), null).queryRechargeRule(task, 100);
        assertEquals(11, asked[0].cardTypeId);
    }

    /** The view laid out at the size of a popup's page, its root returned. */
    static android.view.View laidOut(View2 view) {
        android.view.View root = view.getRootView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1200, 700);
        return root;
    }

    @Test
    public void theMembersToolbarsButtonsAndTheBirthdayPickersFieldsStandSideBySide() throws Exception {
        ModuleRegistry2 context = startClient();

        // A CRM shop's members page (DutyModule): + 会员卡 and + 匿名卡 each take their own place
        context.getMainView().setPage(new AnonymousVipMainView(context, new UpgradePreCheckTask(context, 1001)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = ((Activity) context.getHost().getContext()).getWindow().getDecorView();
        android.view.View member = find(root, " + 会员卡 "), anonymous = find(root, " + 匿名卡 ");
        int[] at = new int[2], at2 = new int[2];
        member.getLocationOnScreen(at);
        anonymous.getLocationOnScreen(at2);
        assertTrue(member.getWidth() > 0 && at2[0] >= at[0] + member.getWidth());

        // the add-member form's 会员生日: its year, month and day fields stand in a row, and the
        // date typed is the item's
        TimeSelectItem birthday = new TimeSelectItem(context.getMainView(), context.getHost().createStyle(16),
                context.getHost().createLabel("", context.getHost().createStyle(16)), 30, 30, 0L, "会员生日");
        birthday.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView year = (android.widget.TextView) find(root, "1970");
        assertTrue(year.isShown() && year.getWidth() > 0 && year.getCurrentTextColor() >>> 24 == 0xff);
        year.setText("1990");
        tap((android.view.View) find(root, "确定").getParent());
        assertTrue(Clock.formatDate(birthday.getTimestamp()).startsWith("1990-01-01"));
    }

    @Test
    public void aCashierWhomAManagerLetOntoTheMembersPageAddsAMemberCard() throws Exception {
        ModuleRegistry2 context = startClient();
        // no one here holds 1400002: the members page was opened on root's authorisation
        UpgradePreCheckTask opened = new UpgradePreCheckTask(context, 1400002) {
            @Override
            public unnamed.CallbackHost getUpgradePermissionInfo() {
                return new unnamed.CallbackHost("root", "1234");
            }
        };
        AnonymousVipMainView page = new AnonymousVipMainView(context, opened);
        page.selectedIndex = 0;
        page.verifyMode = 0;
        context.getMainView().setPage(page, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = ((Activity) context.getHost().getContext()).getWindow().getDecorView();
        tap((android.view.View) find(root, " + 会员卡 ").getParent());
        assertNotNull(find(root, "添加会员"));
    }

    @Test
    public void anAddMembersSmsCodeIsTakenOnlyAsTheCodeSent() throws Exception {
        ModuleRegistry2 context = startClient();
        AnonymousVipMainView page = new AnonymousVipMainView(context, new UpgradePreCheckTask(context, 1001));
        page.verifyMode = 1;
        VipAddView add = new VipAddView(context, page);
        add.initInputViews();
        add.buildCreateCardPage();
        // no code asked for: the 0 the form starts with is not taken
        add.verifyCodeField.setText("0");
        assertNull(add.getVerifyCode());
        add.verifyCode = 4821;
        add.verifyCodeField.setText("4821");
        assertEquals("4821", add.getVerifyCode());
    }

    @Test
    public void aCountFieldStandsBetweenItsButtonsAndADateTypedShowsInItsRange() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory host = context.getHost();
        int[] at = new int[2], at2 = new int[2];

        // the count of 沽清, 退菜, 赠菜 and a voucher: its field between its two buttons
        unnamed.NumberStepper count = new unnamed.NumberStepper(host, host.createInputField("5"), new unnamed.LayoutParams(150, 50), true, 40, 0);
        android.view.ViewGroup row = (android.view.ViewGroup) laidOut(count.getContainer());
        android.view.View field = row.getChildAt(1);
        assertTrue(find(field, "5").getWidth() > 0 && field.getLeft() >= row.getChildAt(0).getRight()
                && row.getChildAt(2).getLeft() >= field.getRight());
        // 临时菜's 价格 field beside its caption
        unnamed.TempFoodView temp = new unnamed.TempFoodView(context, new unnamed.ChannelCallback() {
            public int getCount() {
                return 1;
            }

            public unnamed.Canvas2 getCanvas() {
                return null;
            }

            public void reset() {
            }

            public void render(unnamed.OrderSession node, boolean isContinue) {
            }
        });
        assertTrue(next(find(laidOut(temp.getView()), "价　　格")).getWidth() > 0);

        // a date range's picker: its fields in a row, in a colour that shows; the date typed shows in the range
        unnamed.TimeRangePicker range = new unnamed.TimeRangePicker(context.getMainView(), host.createStyle(16), 0L, 86399999L);
        unnamed.DateTimeInput input = new unnamed.DateTimeInput(range.getStartTimeField(), range);
        input.setupPickers();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView year = (android.widget.TextView) input.yearPicker.getInput().getRootView();
        android.widget.TextView month = (android.widget.TextView) input.monthPicker.getInput().getRootView();
        year.getLocationOnScreen(at);
        month.getLocationOnScreen(at2);
        assertTrue(month.isShown() && at2[0] >= at[0] + year.getWidth() && month.getCurrentTextColor() >>> 24 == 0xff);
        month.setText("2");
        tap((android.view.View) find(((Activity) host.getContext()).getWindow().getDecorView(), "确定").getParent());
        assertNotNull(find(laidOut(range.getLayout()), "1970-02-01 08:00:00"));
    }

    @Test
    public void theMemberListsHeaderAndTheReissuePickersCardListShow() throws Exception {
        ModuleRegistry2 context = startClient();
        // a shop without CRM: the member list's header, with its 状态 filter, stands above the rows
        VipMemberListView list = new VipMemberListView(context, new UpgradePreCheckTask(context, 1001));
        context.getMainView().setPage(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = ((Activity) context.getHost().getContext()).getWindow().getDecorView();
        assertTrue(find(root, "状态").isShown() && find(root, "状态").getHeight() > 0);
        // 挂失/补卡 > 已有会员卡: the search row above the box of unused cards, whose list takes the
        // box's height under its header (卡号, 押金, 卡类型)
        MemberCard4 card = new MemberCard4();
        card.setCardNum("100001");
        VipLossView loss = new VipLossView(context, list, card);
        loss.show();
        shadowOf(Looper.getMainLooper()).idle();
        // 仅挂失 then 已有会员卡: the holder keeps only the section chosen last
        tap(find(root, "仅挂失"));
        tap(find(root, "已有会员卡"));
        assertEquals(1, ((android.view.ViewGroup) loss.contentLayout.getRootView()).getChildCount());
        android.view.View header = (android.view.View) find(root, "押金").getParent();
        android.view.ViewGroup box = (android.view.ViewGroup) header.getParent();
        int[] search = new int[2], at = new int[2];
        find(root, "搜索").getLocationOnScreen(search);
        box.getLocationOnScreen(at);
        assertTrue(search[1] < at[1] && box.getChildAt(1).getHeight() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscountReasonsInputStandsAtItsCellsSizeBesideTheReasonsAndTheChosenShowsItsTick() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory host = context.getHost();
        // 全单折扣's 折扣原因 (DiscountReasonController): the input for another reason and 老顾客 (chosen), each a 200 x 50 cell
        unnamed.NameValuePair[] items = {new unnamed.NameValuePair("303", "老顾客")};
        unnamed.ComboInputView reasons = unnamed.ComboInputView.create(host, items, "老顾客", "输入其他折扣原因", 200, 50, 8, 8, false);
        reasons.setItems(items);
        android.view.View root = laidOut(reasons.getView());
        android.view.View input = reasons.getInputView().getRootView();
        assertTrue(input.getWidth() >= host.getDimenPixels(150) && find(root, "老顾客") != null);
        // its box shows the tick, the green of /img/select_check.png
        android.view.View box = (android.view.View) find(root, "老顾客").getParent();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(box.getWidth(), box.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        box.draw(new android.graphics.Canvas(shown));
        boolean tick = false;
        for (int i = 0; i < shown.getWidth() * shown.getHeight(); i++) {
            int c = shown.getPixel(i % shown.getWidth(), i / shown.getWidth());
            tick |= android.graphics.Color.green(c) > android.graphics.Color.red(c) + 40 && android.graphics.Color.green(c) > android.graphics.Color.blue(c) + 40;
        }
        assertTrue(tick);
    }

    @Test
    public void theHelpCentresBarAndABatchOpeningsDepositStandSideBySide() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory host = context.getHost();
        // 帮助中心's top bar: back, the title beside it, then 联系客服 after the spacer
        unnamed.HelpCenterView help = new unnamed.HelpCenterView(context, new MainTopView(context, false), "about:blank", true);
        android.view.View title = find(laidOut(help.getView()), "帮助中心");
        android.view.ViewGroup bar = (android.view.ViewGroup) title.getParent();
        assertTrue(title.getLeft() >= bar.getChildAt(0).getRight() && bar.getChildAt(3).getLeft() > title.getRight());
        // 批量开台's 押金 field beside its caption, with a width to type in
        PanelBuilder form = host.createColumn();
        new unnamed.BatchOpenTableInputDialog(context, null, 2, null, 0).buildDepositFields(form, new unnamed.LayoutParams(10, -2), 50);
        assertTrue(next(find(laidOut(form), "\u62bc\u3000\u3000\u91d1")).getWidth() > 0);
        // the on-screen keyboard: q beside w, its rows one under another
        unnamed.KeyboardPanel keys = new unnamed.KeyboardPanel(host);
        keys.setVisible(true);
        android.view.View root = laidOut(keys.getView());
        android.view.View q = (android.view.View) find(root, "q").getParent(), a = (android.view.View) find(root, "a").getParent();
        assertTrue(q.getHeight() > 0 && ((android.view.View) find(root, "w").getParent()).getLeft() >= q.getRight()
                && ((android.view.View) a.getParent()).getTop() >= ((android.view.View) q.getParent()).getBottom());
    }

    @Test
    public void theHelpCentresBackShowsThePageItWasOpenedOver() throws Exception {
        ModuleRegistry2 context = startClient();
        unnamed.ClientMainView window = ((unnamed.MainViewModule) context.getModule("MainView")).mainWindow;
        SoldOutFoodMainView shown = new SoldOutFoodMainView(context);
        context.getMainView().showView(shown);
        // the top bar's 帮助中心 opens over the window; its back gives the page shown before back
        tap(new MainTopView(context, false).getView().getChildById(6).getRootView());
        assertTrue(window.overlayView instanceof unnamed.HelpCenterView);
        tap(((android.view.ViewGroup) find(window.overlayView.getView().getRootView(), "帮助中心").getParent()).getChildAt(0));
        assertTrue(window.overlayView == null && window.dialogView == shown && shown.getView().getRootView().isAttachedToWindow());
    }

    @Test
    public void thePayAreaLetsTheScreenThroughAndItsPanelsTitlesReadOnIt() throws Exception {
        ModuleRegistry2 context = startClient();
        BaseJoinView page = new BaseJoinView(context, null, null, false) {
            @Override
            public void setupViews() {
            }

            @Override
            public Page reLoad() {
                return this;
            }

            @Override
            public void loadOrder() {
            }
        };
        unnamed.PayInputView pay = new unnamed.PayInputView(context, page);
        // the pay area's panel: 0x662D2A3F, 40 % see-through
        assertEquals(0x662D2A3F, ((unnamed.LayoutWrapper) pay.contentPanel).background.color);
        // 全单折's panel: its title white on that panel
        pay.showDialogPanel(null, context.getHost().createVerticalPanel(), "全单折", null);
        android.widget.TextView title = (android.widget.TextView) find(pay.contentPanel.getRootView(), "全单折");
        assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void aBillWithEveryDishReturnedDropsItsCouponPayByTheIdItsLineCarries() throws Exception {
        ModuleRegistry2 context = startClient();
        unnamed.PayInputView pay = new unnamed.PayInputView(context, new BaseJoinView(context, null, null, false) {
            @Override
            public void setupViews() {
            }

            @Override
            public Page reLoad() {
                return this;
            }

            @Override
            public void loadOrder() {
            }
        });
        // the till knows cash (id 1, rtype 0) and a coupon (id 9, rtype 2)
        unnamed.PayItem2[] known = {new unnamed.PayItem2(), new unnamed.PayItem2()};
        known[0].setId("1");
        known[1].setId("9");
        known[1].setType(4);
        ((unnamed.ClientPayModule) ((unnamed.DelegatingModule) context.getPayRepository()).getWrapped()).payMethods = known;
        // every dish returned: a calculation past the first consumed nothing; the items' lines carry their method's id only
        pay.payState.updateResult(new unnamed.BillCalcResult(), 0, false);
        pay.payState.setNeedsInitialCalc(false);
        unnamed.OrderBuilder lines = new unnamed.OrderBuilder();
        lines.addPayment("1", 114);
        lines.addPayment("9", 50);
        lines.applyToOrder();
        pay.applyPayments(new ServerOrder(), lines.getOrder(), false, true, 0);
        assertEquals(1, lines.getOrder().getPays().length);
        assertEquals("1", lines.getOrder().getPays()[0].getPayMethodId());
    }

    @Test
    public void theFolderChoosersRowTakesATapAndItsConfirmHandsTheFolderBack() throws Exception {
        ModuleRegistry2 context = startClient();
        // 双屏设置's 选择文件夹 on a till that is its own host: 内部存储 tapped, then 确定
        File[] chosen = new File[1];
        new unnamed.FileChooserPopup(context).show(true, false, file -> chosen[0] = file);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = ((Activity) context.getHost().getContext()).getWindow().getDecorView();
        tap((android.view.View) find(root, "内部存储").getParent());
        tap((android.view.View) find(root, "确定").getParent());
        assertEquals(android.os.Environment.getExternalStorageDirectory(), chosen[0]);
    }

    /** The view that shows this text, under root. */
    @Test
    public void aDishCalledUpAndANewGuestCountShowOnTheOpenPayPageAtOnce() throws Exception {
        ModuleRegistry2 context = startClient();
        int[] loads = {0};
        BaseJoinView page = new BaseJoinView(context, null, null, false) {
            @Override
            public void setupViews() {
            }

            @Override
            public Page reLoad() {
                return this;
            }

            @Override
            public void loadOrder() {
                loads[0]++;
            }
        };
        TableOrderInfo table = new TableOrderInfo();
        table.setName("A1");
        table.setUseNum(4);
        // the server takes each request (code 0)
        ReaderDevice2 device = (ReaderDevice2) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ReaderDevice2.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        ElementFactory server = (ElementFactory) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ElementFactory.class}, (proxy, method, args) -> method.getReturnType() == ReaderDevice2.class
                        ? device : method.getReturnType() == boolean.class ? false : null);
        // 整单叫起: the page reads the table's order again
        new CallUpDishTask(context, null, null, table, false, false, page).doTask(server, 0);
        assertEquals(1, loads[0]);
        // 改抬头 to 5 guests: the page's table holds them and the page reads its order again
        context.getSet().setUserName("root");
        DiningTask title = new DiningTask(context, table, new UpgradePreCheckTask(context, 1019), page);
        title.buildView();
        title.button.getTextField().setText("5");
        title.doTask(server, 0);
        assertEquals("5 2", table.getUseNum() + " " + loads[0]);
    }

    @Test
    public void aReturnedDishsMenuShowsItsCancelReturnButton() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory ui = context.getHost();
        LayoutHolder line = ui.createPanel();
        lay(line.getRootView(), 300, 60);
        OrderDetail2 returned = new OrderDetail2();
        returned.setOption(8);
        // the bill page's menu of a returned line: its one action, 取消退菜, a third of the row wide
        OrderPopupMenu menu = new OrderPopupMenu(context, ui.createPanel(), line, new ServerOrder(),
                new OrderItemData(null, returned, false), new TableOrderInfo(), false, null);
        android.view.View panel = menu.initView().getRootView();
        lay(panel, 300, 100);
        assertEquals(100, ((android.view.View) find(panel, "取消退菜").getParent()).getWidth(), 12);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberFlowLinesTimeAPrintersValuesAndTheScalesWeightShowWhole() throws Exception {
        ModuleRegistry2 context = startClient();
        ViewFactory ui = context.getHost();
        // 会员流水's line (its columns as the page has them, narrow as this test's small font asks): the time
        // stands in its cell, date over time
        List<LayoutSpec> columns = new java.util.ArrayList<>();
        for (String name : new String[] {"交易时间", "交易类型", "单号", "充值金额", "消费金额", "会员账户支付", "账户余额", "收银员", "交易门店"}) {
            columns.add(new LayoutSpec(name, 2, 0));
        }
        RowKey line = new RowKey(ui, ui.textStyle(14), columns.size(), columns);
        line.showValues(null, new String[] {"2026-12-16       21:24:04", "充值"});
        lay(line.getView().getRootView(), 300, ui.dp(33));
        android.widget.TextView time = (android.widget.TextView) line.labels[0].getRootView();
        assertTrue(time.getMeasuredWidth() <= ((android.view.View) time.getParent()).getWidth());
        assertEquals(2, time.getLineCount());
        // the printer detail's cell: its value (网络) stands under its title (设备接口)
        PrinterInfoView cell = new PrinterInfoView(ui, ui.textStyle(14));
        cell.bindViewData(new PrinterInfoData("设备接口", "网络"));
        lay(cell.getView().getRootView(), 100, ui.scale(30));
        assertEquals(cell.left.getRootView().getLeft(), cell.right.getRootView().getLeft());
        // 电子秤设置's weight card: the weight stands inside it
        View2 card = new ElectronicScaleSettingPage(null).buildWeightPanel(ui);
        lay(card.getRootView(), ui.toPixels(530), ui.toPixels(240));
        int bottom = 0;
        for (android.view.View v = find(card.getRootView(), "0.000"); v != card.getRootView(); v = (android.view.View) v.getParent()) {
            bottom += v.getTop();
        }
        assertTrue(bottom + find(card.getRootView(), "0.000").getHeight() <= ui.toPixels(240));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPanelNotOpaqueShowsItsPictureOnceFittedAsTheCustomerDisplaysPhoto() {
        // a picture of 20x10, its left half red and its right half blue, on a panel of 100x50
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(android.graphics.Color.RED);
        new android.graphics.Canvas(picture).drawRect(0, 0, 10, 10, red);
        unnamed.LayoutHolder panel = new unnamed.AndroidFrameLayoutView(org.robolectric.RuntimeEnvironment.getApplication(), null);
        panel.setOpaque(false);
        panel.setImage(new unnamed.CachedImage("", new unnamed.BitmapHolder(picture)));
        lay(panel.getRootView(), 100, 50);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(100, 50, android.graphics.Bitmap.Config.ARGB_8888);
        panel.getRootView().draw(new android.graphics.Canvas(shown));
        // fitted, its left half red and its right half blue; tiled, blue would stand at 30 too
        assertEquals(android.graphics.Color.RED, shown.getPixel(30, 25));
        assertEquals(android.graphics.Color.BLUE, shown.getPixel(70, 25));
    }

    static void lay(android.view.View view, int width, int height) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view after this one in its parent (a form's input after its label). */
    static android.view.View next(android.view.View view) {
        android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
        return parent.getChildAt(parent.indexOfChild(view) + 1);
    }

    static void tap(android.view.View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the client as AndroidMainTest does and waits for its main view. */
    static ModuleRegistry2 startClient() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        Message start = new Message();
        start.what = AndroidMain.CMD_START;
        start.obj = new Object[] {new File("target/client-start-" + System.nanoTime()).getPath(),
                new Handler(Looper.getMainLooper()), activity, frame, Looper.getMainLooper().getThread(), null};
        AndroidMain main = new AndroidMain();
        Thread client = new Thread(() -> main.handleMessage(start), "client");
        client.setDaemon(true);
        client.start();
        for (long end = System.currentTimeMillis() + 60000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            ModuleRegistry2 context = main.getContext();
            unnamed.MainViewModule view = context == null ? null : (unnamed.MainViewModule) context.getModule("MainView");
            if (view != null && view.uiData != null && view.mainWindow != null && view.mainWindow.overlayView != null) {
                // the pages below are a logged-in till's: the login page leaves the window, as a login takes it off
                view.setOverlayView(null);
                return context;
            }
        }
        throw new AssertionError("the client did not start");
    }
}
