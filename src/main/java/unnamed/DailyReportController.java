/*
 * Runs the daily business report page: initData puts a guide label in the navigator header, wraps
 * a DailySheetInfoController view in a host scroll panel, wires the buttons and queues task code
 * 0, which doTask routes to queryReportRange. onRangeChanged builds the settlement-window picker
 * on first use and starts a query. The load button, run and onRangeChanged all call
 * reportPanel.startQuery with reportView and this controller. Printing is queued as task code 1
 * and prints the three records last stored by the setters. The arrow buttons move the panel host's
 * vertical offset, and the two guide views are rebuilt from GuideData lists on every press.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DailyReportController extends BaseReportController implements ClickCallback, StoppableTask,
        ResultListener2 {
    /**
     * The second argument to fillStatReport when printing. Only setDutyRecord assigns it, so it
     * stays null until that setter runs.
     */
    protected DailyStatReport dutyRecord;
    /**
     * The header label made in addGuideEntry. Both guide views receive it, and onClose removes it
     * from navigator.headerLayout, so it must be the same instance that was inserted.
     */
    protected ControllerView guideEntry;
    /**
     * The first print argument. Only setReportSource assigns it.
     */
    private CloudDailyFoodResult reportSource;
    /**
     * The third print argument. Only setSettlementRecord assigns it.
     */
    private CloudDailyVipResult settlementRecord;
    /**
     * Panel 10209 of the layout. onRangeChanged inserts the picker layout here, and onDataChanged
     * relays it out.
     */
    private PanelBuilder contentLayout;
    /**
     * The host scroll panel around reportPanel's view. All three startQuery calls in this class
     * pass this same object.
     */
    private DataSession reportView;
    /**
     * Built once per initData with reportConfig and navigator. Its host field is the view whose
     * offset scrollReport changes.
     */
    private DailySheetInfoController reportPanel;
    /**
     * Null until the first onRangeChanged callback has run on the host. The load button checks for
     * null, but run and the print task read it directly.
     */
    private TimeRangePicker timeRange;
    /**
     * Button 10214. Its title swaps between the UpSquare _0 and _1 images as the offset reaches or
     * leaves the top.
     */
    private PanelBuilder upButton;
    /**
     * Button 10215. Its title swaps between the DownSquare _0 and _1 images as the offset reaches
     * or leaves the bottom.
     */
    private PanelBuilder downButton;
    /**
     * Supplies headerLayout for the guide label and the page stack that show pushes onto. It is
     * also handed to the panel and to both guide views.
     */
    private MoreView navigator;
    /**
     * Used only as a constructor argument of DailySheetInfoController in initData.
     */
    private PermissionTask reportConfig;

    /**
     * Only the collaborators are stored here, along with the fixed "DailyReport" key for the base
     * class. No view is looked up until initData.
     */
    public DailyReportController(ModuleRegistry2 host, MoreView navigator, PermissionTask reportConfig) {
        super(host, "DailyReport");
        this.navigator = navigator;
        this.reportConfig = reportConfig;
    }

    /**
     * Queued task codes come back here. Code 0 starts the range query, code 1 prints, and any
     * other code does nothing and returns 0.
     */
    @Override
    public int doTask(ElementFactory executor, int what) {
        switch (what) {
            case 0:
                queryReportRange(executor);
                break;

            case 1:
                // The log line reads timeRange, so code 1 needs the picker to exist before it is
                // queued.
                AppLog.debugFormat("DailySheetController", "printDailySheet startTime=%s endTime=%s",
                        Clock.formatTime(timeRange.getStartTime()), Clock.formatTime(timeRange.getEndTime()));
                // This prints whatever the three setters last stored. Before any of them has run,
                // those fields are still null.
                int result = executor.getGraphicsFactory().fillStatReport(reportSource, dutyRecord, settlementRecord,
                        reportPanel.isAuthOk());
                // A toast appears only when the executor does not count the result as success. The
                // raw result is returned either way.
                if (!executor.isSupportedCode(result)) {
                    // Within the toast, result 0 picks the success wording, and any other code
                    // appends the text from ErrorMessages.getErrorMessage(result).
                    context.getMainView()
                            .showToast("打印营业日报表" + (result == 0 ? "成功！" : "失败, " + ErrorMessages.getErrorMessage(result)));
                }
                // Only this branch returns a value other than 0, and it is the printer's raw code.
                return result;

            default:
                break;
        }
        return 0;
    }

    @Override
    public void initData() {
        AppLog.debug("DailySheetController", "营业日报界面");
        // The guide label is placed in the navigator header before this page's own panels are
        // looked up.
        addGuideEntry();
        // The settlement-day guide button is wired only if the layout contains view 10585.
        attachListener(10585);
        // This panel stays empty until onRangeChanged inserts the picker into it.
        contentLayout = viewTool.findPanel(10209);
        ViewFactory host = context.getHost();
        // The panel must exist before createScrollPanel below, because its view is the content
        // being wrapped.
        reportPanel = new DailySheetInfoController(context, reportConfig, navigator);
        PanelBuilder holder = viewTool.findPanel(10212);

        // The panel view is wrapped in a view created by the host. This wrapper is what holder
        // hosts and what every load call receives.
        reportView = host.createScrollPanel(null, null, reportPanel.getView(), new LayoutParams(-1, -2));
        // Zero spacing keeps the report flush inside the wrapper.
        reportView.setSpacing(0);
        PanelBuilder view = reportView;
        // Packing happens before the insert so the wrapper is sized from its content when holder
        // lays it out.
        view.pack();
        holder.insertChild(view, new LayoutParams(-1, -1));
        // This queues task code 0, which doTask routes to queryReportRange.
        context.getClientTask().insertItem(this, 0);
        // Both arrow panels must be found after the layout loads and before scrollReport can run,
        // since it sets their titles.
        this.upButton = viewTool.findPanel(10214);
        this.downButton = viewTool.findPanel(10215);
        upButton.setClickListener(this);
        downButton.setClickListener(this);
        // The page starts at the top, so up shows the ended _0 image and down the active _1 image.
        downButton.setTitle("/img/upanddown/DownSquare_1.png");
        upButton.setTitle("/img/upanddown/UpSquare_0.png");
        // Holder already contains the new wrapper at this point. The relayout and repaint make it
        // appear at once.
        holder.invalidateLayout();
        holder.repaint();
    }

    /**
     * The ids come from the loaded layout. 10210 loads the chosen range, 10211 prints, 10214 and
     * 10215 scroll, and 10585 opens the settlement-day guide.
     */
    @Override
    public void onClick(int index) {
        // Each branch ends the click itself. Only the two early returns skip the shared break, and
        // the outcome is the same either way.
        switch (index) {
            case 10210:
                if (timeRange != null) {
                    // A non-empty message from checkTimeRange stops the load and is shown as a
                    // toast instead.
                    String message = SheetExporter.checkTimeRange(timeRange.getStartTime(),
                            timeRange.getEndTime());
                    if (TextUtils2.isNotEmpty(message)) {
                        context.getMainView().showToast(message);
                        return;
                    }
                    // The midnight flag is read from the picker together with the two times, so
                    // all three come from one state.
                    reportPanel.startQuery(timeRange.isEndAtMidnight(), timeRange.getStartTime(),
                            timeRange.getEndTime(), reportView, this);
                    return;
                }
                // without a chosen time range nothing happens
                break;
            case 10211:
                // The metric is sent on every press, even if the queued print later fails.
                MetricKeys.EIOWCHJM_MC_4.send();

                // Printing does not happen here. Task code 1 is queued, and doTask runs it with
                // the executor's printer.
                context.getClientTask().insertItem(this, 1);
                break;
            case 10214:
                // True scrolls up and false scrolls down. Both read and write reportPanel.host.
                scrollReport(true);
                break;
            case 10215:
                scrollReport(false);
                break;
            case 10585:
                // The settlement-day guide is rebuilt on every press. Its last entry is an image
                // path instead of text.
                GuideData guideData = new GuideData();
                guideData.setTitle("什么是结算日？如何设置结算日？");
                List<GuideData.ContentData> contentDataArrayList = new ArrayList();
                GuideData.ContentData contentData = new GuideData.ContentData();
                contentData.setType(1);
                contentData.setContent("什么是结算日？如何设置结算日？");
                contentData.setFontSize(20);
                contentData.setBottomMargin(20);
                // 4210777 is the colour given to every plain text piece of this guide except the
                // link.
                contentData.setColor(4210777);
                contentData.setRightMargin(20);
                contentData.setFontStyle(0);
                contentDataArrayList.add(contentData);

                GuideData.ContentData contentData1 = new GuideData.ContentData();
                contentData1.setType(1);
                contentData1.setContent("结算日：门店一天的营业时间。例如门店营业时间为10:00-23:00，设置结算时间为10:00，报表将汇总10:00:00到第二天09:59:59的数据");
                contentData1.setFontSize(18);
                contentData1.setBottomMargin(20);
                contentData1.setLeftMargin(20);
                contentData1.setRightMargin(14);
                contentData1.setColor(4210777);
                contentData1.setFontStyle(0);
                contentDataArrayList.add(contentData1);

                GuideData.ContentData contentData2 = new GuideData.ContentData();
                contentData2.setType(1);
                contentData2.setBottomMargin(20);
                contentData2.setLeftMargin(20);
                contentData2.setRightMargin(14);
                List<GuideData.ContentData> contentDataList = new ArrayList<>();

                GuideData.ContentData contentData21 = new GuideData.ContentData();
                contentData21.setType(1);
                contentData21.setContent("设置结算时间：请前往");
                contentData21.setFontSize(18);
                contentData21.setColor(4210777);
                contentData21.setFontStyle(0);
                contentDataList.add(contentData21);

                GuideData.ContentData contentData22 = new GuideData.ContentData();
                contentData22.setType(1);
                // Only this middle piece of the line is marked as a link.
                contentData22.setContent("【云端后台】");
                contentData22.setHref(true);
                contentData22.setFontSize(18);
                // This piece's colour, 26367, differs from the 4210777 of the pieces before and
                // after it.
                contentData22.setColor(26367);
                contentData22.setFontStyle(0);
                contentDataList.add(contentData22);

                GuideData.ContentData contentData23 = new GuideData.ContentData();
                contentData23.setType(1);
                contentData23.setContent("按照以下图示设置");
                contentData23.setFontSize(18);
                contentData23.setColor(4210777);
                contentData23.setFontStyle(0);
                contentDataList.add(contentData23);
                // The three pieces above form one line through setLineContentData rather than
                // separate list entries.
                contentData2.setLineContentData(contentDataList);
                contentDataArrayList.add(contentData2);

                GuideData.ContentData contentData3 = new GuideData.ContentData();
                // Type 2 entries carry only margins and a content path. No font size, colour or
                // style is set on them.
                contentData3.setType(2);
                contentData3.setBottomMargin(20);
                contentData3.setLeftMargin(20);
                contentData3.setRightMargin(16);
                contentData3.setContent("/guide/dutytime_guide.png");
                contentDataArrayList.add(contentData3);

                guideData.setDataList(contentDataArrayList);
                // Like the header guide, this view receives guideEntry and navigator. Only the
                // GuideData differs.
                SheetGuideView sheetGuideView = new SheetGuideView(context, navigator, guideData, guideEntry);
                sheetGuideView.show();
                return;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        // The close metric is sent before the base class closes the page.
        MetricKeys.EIOWCHJM_PD.send();
        super.onClose();
        // The guide label sits in the navigator's header, not in this page's layout, so it has to
        // be removed here. Each initData inserts a new one.
        navigator.headerLayout.removeChild(guideEntry);
    }

    /**
     * This reloads the report for the picker's current range. timeRange must already exist, and
     * only onRangeChanged assigns it. If this runs earlier, it throws NullPointerException.
     */
    @Override
    public void run() {
        AppLog.debugFormat("DailySheetController", "时间选择： startTime=%s endTime=%s",
                Clock.formatTime(timeRange.getStartTime()), Clock.formatTime(timeRange.getEndTime()));

        // This is the same query as the load button, but checkTimeRange is not applied first.
        reportPanel.startQuery(timeRange.isEndAtMidnight(), timeRange.getStartTime(), timeRange.getEndTime(), reportView, this);
    }

    @Override
    public void show() {
        // The page is pushed before the view metric is sent, so the metric counts only pages
        // actually pushed.
        navigator.pushPage(this);
        MetricKeys.EIOWCHJM_PV.send();
    }

    /**
     * This adds the clickable guide label to the navigator header, and onClose removes it again.
     */
    private void addGuideEntry() {
        // The label text matches the title that buildGuide gives its guide. The colour and size 12
        // are passed straight to the host's label factory.
        guideEntry = context.getHost().newScaleLabel("营业日报对账引导及常见问题",
                new Color(-16745729), 12);
        // The listener is an inner class, so each click reads context, navigator and guideEntry
        // from this controller.
        guideEntry.setListener(new GuideClickListener());
        PanelBuilder navHeader = navigator.headerLayout;
        ControllerView navEntry = guideEntry;
        LayoutParams params = new LayoutParams(21);
        params.setMarginsFrom(context.getHost(), 0, 0, 30, 0);
        // This insert runs on every initData. onClose undoes it with removeChild.
        navHeader.insertChild(navEntry, params);
    }

    private void attachListener(int buttonId) {
        // findView is used here, not findPanel, and a null result is allowed, so a layout without
        // 10585 leaves that guide out and does not fail.
        View2 button = viewTool.findView(buttonId);
        if (button != null) {
            button.setClickListener(this);
        }
    }

    @Override
    public String getKey() {
        // The key is fixed and independent of the "DailyReport" name given to the base
        // constructor.
        return "营业日报表";
    }

    @Override
    public String getUiPath() {
        // All view ids used in this class (10209 to 10215 and 10585) are looked up in this layout.
        return "/report/Daily.ui";
    }

    /**
     * This builds the reconciliation guide fresh for each click, shown in list order. Entries with
     * top margin 2 and no font settings pass an image path to setColor instead of text.
     */
    private GuideData buildGuide() {
        // The title matches the label text set in addGuideEntry.
        GuideData guideData = new GuideData();
        guideData.setTitle("营业日报对账引导及常见问题");
        List<GuideData.ContentData> contentDataArrayList = new ArrayList();

        // Section headings use font 20 with bottom margin 25. Questions, notes and body lines use
        // font 18 with bottom margin 20.
        GuideData.ContentData contentData = new GuideData.ContentData();
        contentData.setType(1);
        contentData.setContent("【对账引导】");
        contentData.setFontSize(20);
        contentData.setBottomMargin(25);
        contentData.setLeftMargin(20);
        contentData.setColor(4210777);
        contentData.setRightMargin(20);
        contentData.setFontStyle(0);
        contentDataArrayList.add(contentData);

        GuideData.ContentData contentData1 = new GuideData.ContentData();
        contentData1.setType(1);
        contentData1.setContent("1、【营业日报】如何与【堂食账单】核对？");
        contentData1.setFontSize(18);
        contentData1.setBottomMargin(20);
        contentData1.setLeftMargin(20);
        contentData1.setRightMargin(16);
        contentData1.setColor(4210777);
        contentData1.setFontStyle(0);
        contentDataArrayList.add(contentData1);

        GuideData.ContentData contentData2 = new GuideData.ContentData();
        // Two screenshots follow the first question directly. Their order in the list is their
        // order on screen.
        contentData2.setType(2);
        contentData2.setBottomMargin(20);
        contentData2.setLeftMargin(20);
        contentData2.setRightMargin(16);
        contentData2.setContent("/guide/daily_guide_1.png");
        contentDataArrayList.add(contentData2);

        GuideData.ContentData contentData3 = new GuideData.ContentData();
        contentData3.setType(2);
        contentData3.setBottomMargin(20);
        contentData3.setLeftMargin(20);
        contentData3.setRightMargin(16);
        contentData3.setContent("/guide/daily_guide_2.png");
        contentDataArrayList.add(contentData3);

        // This second heading has right margin 40, like the numbered questions further down, where
        // most body lines use 16.
        GuideData.ContentData contentData4 = new GuideData.ContentData();
        contentData4.setType(1);
        contentData4.setContent("【营业日报】中如何与【交班单】核对？");
        contentData4.setFontSize(20);
        contentData4.setBottomMargin(25);
        contentData4.setLeftMargin(20);
        contentData4.setRightMargin(40);
        contentData4.setColor(4210777);
        contentData4.setFontStyle(0);
        contentDataArrayList.add(contentData4);

        GuideData.ContentData contentData5 = new GuideData.ContentData();
        contentData5.setType(1);
        contentData5.setContent("注：交班只交收银员经手业务的金额，不交外卖业务数据。仅支持【营业日报】与【交班单】核对堂食业务数据");
        contentData5.setFontSize(18);
        contentData5.setBottomMargin(20);
        contentData5.setLeftMargin(20);
        contentData5.setRightMargin(16);
        // 13632027 is shared only by the two notes in this section. They are the two entries whose
        // colour differs from both the headings and the example lines.
        contentData5.setColor(13632027);
        contentData5.setFontStyle(0);
        contentDataArrayList.add(contentData5);

        GuideData.ContentData contentData6 = new GuideData.ContentData();
        contentData6.setType(2);
        contentData6.setBottomMargin(20);
        contentData6.setLeftMargin(20);
        contentData6.setRightMargin(16);
        contentData6.setContent("/guide/daily_guide_3.png");
        contentDataArrayList.add(contentData6);

        GuideData.ContentData contentData7 = new GuideData.ContentData();
        contentData7.setType(2);
        contentData7.setBottomMargin(20);
        contentData7.setLeftMargin(20);
        contentData7.setRightMargin(16);
        contentData7.setContent("/guide/daily_guide_4.png");
        contentDataArrayList.add(contentData7);

        GuideData.ContentData contentData8 = new GuideData.ContentData();
        contentData8.setType(2);
        contentData8.setBottomMargin(20);
        contentData8.setLeftMargin(20);
        contentData8.setRightMargin(16);
        contentData8.setContent("/guide/daily_guide_5.png");
        contentDataArrayList.add(contentData8);

        // This note is the rule for several shifts: the shift totals are added up before they are
        // compared.
        GuideData.ContentData contentData9 = new GuideData.ContentData();
        contentData9.setType(1);
        contentData9.setContent("特别注意：若是一天存在多个班次，需将多个交班单种的金额相加后与营业日报核对。");
        contentData9.setFontSize(18);
        contentData9.setBottomMargin(20);
        contentData9.setLeftMargin(20);
        contentData9.setRightMargin(16);
        contentData9.setColor(13632027);
        contentData9.setFontStyle(0);
        contentDataArrayList.add(contentData9);

        GuideData.ContentData contentData10 = new GuideData.ContentData();
        contentData10.setType(1);
        contentData10.setContent("例8月7日有三个班次，共3个交班单，现在核对”堂食应收金额“，需将3个【交班单】中的”堂食应收金额“相加后与【营业日报】中堂食业务的”应收金额“核对");
        contentData10.setFontSize(18);
        contentData10.setBottomMargin(20);
        contentData10.setLeftMargin(20);
        contentData10.setRightMargin(16);
        contentData10.setColor(4210777);
        contentData10.setFontStyle(0);
        contentDataArrayList.add(contentData10);

        // The common-questions section has seven numbered questions. Most have an example and a
        // solution line, and some are followed by an image.
        GuideData.ContentData contentData11 = new GuideData.ContentData();
        contentData11.setType(1);
        contentData11.setContent("【常见问题】");
        contentData11.setFontSize(20);
        contentData11.setBottomMargin(25);
        contentData11.setLeftMargin(20);
        contentData11.setRightMargin(40);
        contentData11.setColor(4210777);
        contentData11.setFontStyle(0);
        contentDataArrayList.add(contentData11);

        GuideData.ContentData contentData12 = new GuideData.ContentData();
        contentData12.setType(1);
        contentData12.setContent("1、营业日报和交班单对不上的场景有哪些？");
        contentData12.setFontSize(18);
        contentData12.setBottomMargin(20);
        contentData12.setLeftMargin(20);
        contentData12.setRightMargin(16);
        contentData12.setColor(4210777);
        contentData12.setFontStyle(0);
        contentDataArrayList.add(contentData12);

        GuideData.ContentData contentData13 = new GuideData.ContentData();
        contentData13.setType(1);
        contentData13.setContent("若存在以下7种情况，会造成【营业日报】和【交班单】对不上，请按照以下情况排查");
        contentData13.setFontSize(18);
        contentData13.setBottomMargin(20);
        contentData13.setLeftMargin(20);
        contentData13.setRightMargin(16);
        contentData13.setColor(4210777);
        contentData13.setFontStyle(0);
        contentDataArrayList.add(contentData13);

        GuideData.ContentData contentData14 = new GuideData.ContentData();
        contentData14.setType(1);
        contentData14.setContent("1）是否存在【交班单】的“当班时间”不在【营业日报】“结算日”查询范围内的情况？");
        contentData14.setFontSize(18);
        contentData14.setBottomMargin(20);
        contentData14.setLeftMargin(20);
        contentData14.setRightMargin(40);
        contentData14.setColor(4210777);
        contentData14.setFontStyle(0);
        contentDataArrayList.add(contentData14);

        GuideData.ContentData contentData15 = new GuideData.ContentData();
        contentData15.setType(1);
        // Example and solution lines all use colour 6513536 with right margin 16, which sets them
        // apart from the question lines at 4210777 and margin 40.
        contentData15.setContent("示例场景：【营业日报】选择的“结算日”是：2019-08-07 八点~2019-08-08 八点，【交班单】的“当班时间”是2019-08-07 08:30:00~2019-08-07  08:36:36");
        contentData15.setFontSize(18);
        contentData15.setBottomMargin(20);
        contentData15.setLeftMargin(20);
        contentData15.setRightMargin(16);
        contentData15.setColor(6513536);
        contentData15.setFontStyle(0);
        contentDataArrayList.add(contentData15);

        GuideData.ContentData contentData16 = new GuideData.ContentData();
        contentData16.setType(1);
        contentData16.setContent("解决方案：开班、交班的时间尽量在营业时间内。如果结算时间与门店营业时间不一致，请在【管理后台-组织机构-门店管理-基本信息】中修改。");
        contentData16.setFontSize(18);
        contentData16.setBottomMargin(20);
        contentData16.setLeftMargin(20);
        contentData16.setRightMargin(16);
        contentData16.setColor(6513536);
        contentData16.setFontStyle(0);
        contentDataArrayList.add(contentData16);

        GuideData.ContentData contentData17 = new GuideData.ContentData();
        contentData17.setType(1);
        contentData17.setContent("2） 是否存在多人当班，只拿一个人的交班单与营业日报核对的情况？");
        contentData17.setFontSize(18);
        contentData17.setBottomMargin(20);
        contentData17.setLeftMargin(20);
        contentData17.setRightMargin(40);
        contentData17.setColor(4210777);
        contentData17.setFontStyle(0);
        contentDataArrayList.add(contentData17);

        GuideData.ContentData contentData18 = new GuideData.ContentData();
        contentData18.setType(1);
        contentData18.setContent("示例场景：2019-08-07有收银员A和B当班，在营业结束后，只拿收银员A的【交班单】与【营业日报】核对。");
        contentData18.setFontSize(18);
        contentData18.setBottomMargin(20);
        contentData18.setLeftMargin(20);
        contentData18.setRightMargin(16);
        contentData18.setColor(6513536);
        contentData18.setFontStyle(0);
        contentDataArrayList.add(contentData18);

        GuideData.ContentData contentData19 = new GuideData.ContentData();
        contentData19.setType(1);
        contentData19.setContent("解决方案：将当天所有人员的【交班单】合计值与【营业日报】核对。");
        contentData19.setFontSize(18);
        contentData19.setBottomMargin(20);
        contentData19.setLeftMargin(20);
        contentData19.setRightMargin(16);
        contentData19.setColor(6513536);
        contentData19.setFontStyle(0);
        contentDataArrayList.add(contentData19);

        GuideData.ContentData contentData20 = new GuideData.ContentData();
        contentData20.setType(1);
        contentData20.setContent("3） 是否存在收银员或管理员登录系统结账但未交班的情况？");
        contentData20.setFontSize(18);
        contentData20.setBottomMargin(20);
        contentData20.setLeftMargin(20);
        contentData20.setRightMargin(40);
        contentData20.setColor(4210777);
        contentData20.setFontStyle(0);
        contentDataArrayList.add(contentData20);

        GuideData.ContentData contentData21 = new GuideData.ContentData();
        contentData21.setType(1);
        contentData21.setContent("示例场景：如在收银员A当班期间，管理员用自己的账号登录系统并结账2笔账单，退出系统时管理员未交班，此时有2笔账单未交班；营业结束后用收银员A的交班单与营业日报核对，会对不上。");
        contentData21.setFontSize(18);
        contentData21.setBottomMargin(20);
        contentData21.setLeftMargin(20);
        contentData21.setRightMargin(16);
        contentData21.setColor(6513536);
        contentData21.setFontStyle(0);
        contentDataArrayList.add(contentData21);

        GuideData.ContentData contentData22 = new GuideData.ContentData();
        contentData22.setType(1);
        contentData22.setContent("解决方案：在【报表-交班记录】查询“未交班”记录，让未交班的人员登录系统后交班。交班完成后将所有交班单合计值与营业日报核对。");
        contentData22.setFontSize(18);
        contentData22.setBottomMargin(20);
        contentData22.setLeftMargin(20);
        contentData22.setRightMargin(16);
        contentData22.setColor(6513536);
        contentData22.setFontStyle(0);
        contentDataArrayList.add(contentData22);

        GuideData.ContentData contentData23 = new GuideData.ContentData();
        // This image belongs to question 3. It is placed after that question's solution line.
        contentData23.setType(2);
        contentData23.setBottomMargin(20);
        contentData23.setLeftMargin(20);
        contentData23.setRightMargin(16);
        contentData23.setContent("/guide/daily_guide_6.png");
        contentDataArrayList.add(contentData23);

        GuideData.ContentData contentData24 = new GuideData.ContentData();
        contentData24.setType(1);
        contentData24.setContent("4）是否存收银员在交班后，在下一个班次反结上个班次账单的情况？（注：已交班的交班单数据不会变化，但【营业日报】会取反结后最新的账单数据进行重新计算）");
        contentData24.setFontSize(18);
        contentData24.setBottomMargin(20);
        contentData24.setLeftMargin(20);
        contentData24.setRightMargin(40);
        contentData24.setColor(4210777);
        contentData24.setFontStyle(0);
        contentDataArrayList.add(contentData24);

        GuideData.ContentData contentData25 = new GuideData.ContentData();
        contentData25.setType(1);
        contentData25.setContent("示例场景：收银员A在下午当班时发现上午的班次中有一笔账单需要退菜，然后对此账单进行退款，结账。在营业结束后，发现当天【营业日报】和【交班单】对不上。");
        contentData25.setFontSize(18);
        contentData25.setBottomMargin(20);
        contentData25.setLeftMargin(20);
        contentData25.setRightMargin(16);
        contentData25.setColor(6513536);
        contentData25.setFontStyle(0);
        contentDataArrayList.add(contentData25);

        GuideData.ContentData contentData26 = new GuideData.ContentData();
        contentData26.setType(1);
        contentData26.setContent("解决方案：在上午的【交班单】中查看被反结的账单，用上午【交班单】中的“实收金额”减去反结退款的金额后再与营业日报核对。");
        contentData26.setFontSize(18);
        contentData26.setBottomMargin(20);
        contentData26.setLeftMargin(20);
        contentData26.setRightMargin(16);
        contentData26.setColor(6513536);
        contentData26.setFontStyle(0);
        contentDataArrayList.add(contentData26);

        GuideData.ContentData contentData27 = new GuideData.ContentData();
        contentData27.setType(1);
        contentData27.setContent("5） 是否存在收银员在交班后，其他收银员或服务员用点菜宝结账？");
        contentData27.setFontSize(18);
        contentData27.setBottomMargin(20);
        contentData27.setLeftMargin(20);
        contentData27.setRightMargin(40);
        contentData27.setColor(4210777);
        contentData27.setFontStyle(0);
        contentDataArrayList.add(contentData27);

        GuideData.ContentData contentData28 = new GuideData.ContentData();
        contentData28.setType(1);
        contentData28.setContent("示例场景：8月7日的营业时间是08:00-08:00，23:00:00收银员A交最后一班，23:30:30服务员B用点菜宝结账100元，此时这100元统计在8月7日【营业日报】中。8月8日收银员A开班，此时这100元统计在收银员A8月8日的【交班单】中。");
        contentData28.setFontSize(18);
        contentData28.setBottomMargin(20);
        contentData28.setLeftMargin(20);
        contentData28.setRightMargin(16);
        contentData28.setColor(6513536);
        contentData28.setFontStyle(0);
        contentDataArrayList.add(contentData28);

        GuideData.ContentData contentData29 = new GuideData.ContentData();
        contentData29.setType(1);
        contentData29.setContent("解决方案：收银员在交班时确认每个账单都已完成结账，再交班。");
        contentData29.setFontSize(18);
        contentData29.setBottomMargin(20);
        contentData29.setLeftMargin(20);
        contentData29.setRightMargin(16);
        contentData29.setColor(6513536);
        contentData29.setFontStyle(0);
        contentDataArrayList.add(contentData29);

        GuideData.ContentData contentData30 = new GuideData.ContentData();
        contentData30.setType(1);
        // Question 6 has a solution line and an image but no example line.
        contentData30.setContent("6）是否存在在云端、公众号会员进行充值的交易？（注：【营业日报】计算在收银端、云端、微信公众号充值、开卡、退卡、撤销充值的金额；但【交班单】仅计算在收银端充值、开卡、退卡、撤销充值的金额，不计算通过云端、微信公众号端的金额。）");
        contentData30.setFontSize(18);
        contentData30.setBottomMargin(20);
        contentData30.setLeftMargin(20);
        contentData30.setRightMargin(40);
        contentData30.setColor(4210777);
        contentData30.setFontStyle(0);
        contentDataArrayList.add(contentData30);

        GuideData.ContentData contentData31 = new GuideData.ContentData();
        contentData31.setType(1);
        contentData31.setContent("解决方案：在【管理后台-会员营销-会员管理-交易明细】中“操作端”按“收银端”查询");
        contentData31.setFontSize(18);
        contentData31.setBottomMargin(20);
        contentData31.setLeftMargin(20);
        contentData31.setRightMargin(16);
        contentData31.setColor(6513536);
        contentData31.setFontStyle(0);
        contentDataArrayList.add(contentData31);

        GuideData.ContentData contentData32 = new GuideData.ContentData();
        contentData32.setType(2);
        contentData32.setBottomMargin(20);
        contentData32.setLeftMargin(20);
        contentData32.setRightMargin(16);
        contentData32.setContent("/guide/daily_guide_7.png");
        contentDataArrayList.add(contentData32);

        GuideData.ContentData contentData33 = new GuideData.ContentData();
        contentData33.setType(1);
        // The last question has no example, solution or image after it. The list ends here.
        contentData33.setContent("7）【交班单】不包含外卖业务数据，请在【营业日报】核对外卖业务数据。");
        contentData33.setFontSize(18);
        contentData33.setBottomMargin(20);
        contentData33.setLeftMargin(20);
        contentData33.setRightMargin(40);
        contentData33.setColor(4210777);
        contentData33.setFontStyle(0);
        contentDataArrayList.add(contentData33);

        // The list is attached only after all entries are added. A new GuideData is returned on
        // every call.
        guideData.setDataList(contentDataArrayList);
        return guideData;
    }

    /**
     * This adds the page view to the container with weight 1 and a height read from host dimension
     * 630.
     */
    @Override
    public void deliver(LayoutHolder container) {
        View2 content = getView();
        // Width -1 fills the container. The height comes from host dimension 630, not from the
        // content.
        LayoutParams params = new LayoutParams(-1, context.getHost().getDimension(630));
        params.setWeight(1);
        container.addView(content, params);
    }

    @Override
    public void attachThread(Thread thread) {
    }

    /**
     * The picker receives this controller as its last argument. Only the first callback's
     * startTime and endTime seed the picker. Every callback starts a query with the picker's
     * current values.
     */
    @Override
    public void onRangeChanged(long startTime, long endTime) {
        // Everything below runs later through the host's invokeLater, not inside this call.
        context.getHost().invokeLater(new Runnable() {
            @Override
            public void run() {
                // The picker is built only once. Later calls keep it and do not use their
                // startTime and endTime.
                if (timeRange == null) {
                    timeRange = SettlementUtil.createSettlementWindow(context, startTime, endTime,
                            DailyReportController.this);
                    // The metric key goes to the picker through setContainer.
                    timeRange.setContainer(MetricKeys.EIOWCHJM_MC_5);
                }
                // The picker layout is inserted into contentLayout again on every call, after
                // refresh4.
                contentLayout.refresh4();
                LayoutParams params = new LayoutParams(-2, -2);
                params.setGravity(16);
                // The 20-unit margin is scaled through getUiBuilder, while addGuideEntry scales
                // its margin through context.getHost().
                params.setMarginsFrom(getUiBuilder(), 20, 0, 0, 0);
                contentLayout.insertChild(timeRange.getLayout(), params);
                contentLayout.invalidateLayout();
                // The load reads its times back from the picker, so a picker kept from an earlier
                // call decides the range.
                long startTime2 = timeRange.getStartTime();
                long endTime2 = timeRange.getEndTime();
                boolean isEndAtMidnight = timeRange.isEndAtMidnight();
                // This query starts after the picker is inserted and laid out, inside the same
                // deferred Runnable.
                reportPanel.startQuery(isEndAtMidnight, startTime2, endTime2, reportView, DailyReportController.this);
            }
        });
    }

    @Override
    public void onDataChanged() {
        // Only contentLayout is relaid out here. No query starts, and reportView is not touched.
        contentLayout.invalidateLayout();
    }

    /**
     * Every click is reported as handled.
     */
    @Override
    public boolean onClicked(boolean clicked) {
        // The argument is ignored.
        return true;
    }

    @Override
    public String getTaskName() {
        // No task name is given, in contrast to the fixed strings from getKey and getUiPath.
        return null;
    }

    /**
     * Stopping has nothing to cancel here, and no state changes.
     */
    @Override
    public void stop() {
    }

    /**
     * Attached to guideEntry in addGuideEntry, so it fires only while the header label is present.
     */
    public class GuideClickListener implements ClickListener3 {
        @Override
        public void onClick(View2 view) {
            // The two metrics come one before the guide is built and one after it is shown. If
            // show throws, only the first is sent.
            EcoKeys.ecoKeyB.send();
            // A new guide is built on every click, not cached.
            GuideData guide = buildGuide();
            SheetGuideView guideView = new SheetGuideView(context, navigator, guide, guideEntry);
            guideView.show();
            MetricKeys.EIOWCHJM_MC_1.send();
        }
    }

    /**
     * This stores the record that the next print passes to the printer. Nothing is reloaded or
     * redrawn here.
     */
    public void setDutyRecord(DailyStatReport dutyRecord) {
        this.dutyRecord = dutyRecord;
    }

    /**
     * This stores the third print argument, which is used only when task code 1 runs.
     */
    public void setSettlementRecord(CloudDailyVipResult settlementRecord) {
        this.settlementRecord = settlementRecord;
    }

    /**
     * This stores the first print argument. As with the other two setters, nothing is redrawn.
     */
    public void setReportSource(CloudDailyFoodResult value) {
        reportSource = value;
    }

    /**
     * Scrolls the report by two thirds of capacity per press. The host status is a non-positive
     * offset: 0 is the top, and capacity minus slot is the lowest value it may reach.
     */
    private void scrollReport(boolean isUpScroll) {

        // Reads go through the annualView alias and writes go through reportPanel.host. Both refer
        // to the same object.
        DataSession annualView = reportPanel.host;
        // The offset is 0 or negative. For example, -700 means the content has moved 700 units up.
        int viewIndex = annualView.getYOff();
        // Moving up always leaves room below, so the down arrow goes back to its _1 image.
        if (isUpScroll) {
            downButton.setTitle("/img/upanddown/DownSquare_1.png");
            // At the top nothing moves. Only the up arrow switches to the ended _0 image.
            if (viewIndex == 0) {
                upButton.setTitle("/img/upanddown/UpSquare_0.png");
            } else if (viewIndex + annualView.getShowHeight() * 2 / 3 < 0) {
                // The step multiplies before it divides. With a height of 300, -700 moves to -500
                // because 300*2/3 is 200, while -150 would reach +50 and goes to the clamp branch
                // instead.
                reportPanel.host.setYOff(viewIndex + annualView.getShowHeight() * 2 / 3);
            } else {
                // This clamps to the top and marks the up arrow as ended.
                reportPanel.host.setYOff(0);
                upButton.setTitle("/img/upanddown/UpSquare_0.png");
            }

        } else {
            // Moving down always leaves room above, so the up arrow goes back to its _1 image.
            upButton.setTitle("/img/upanddown/UpSquare_1.png");
            // The bottom is reached when capacity plus the scrolled distance equals slot, for
            // example capacity 300, offset -700 and slot 1000.
            if (annualView.getShowHeight() + (-viewIndex) == annualView.getViewHeight()) {
                downButton.setTitle("/img/upanddown/DownSquare_0.png");
            } else if (-viewIndex + annualView.getShowHeight() * 5 / 3 < annualView.getViewHeight()) {
                // A step is taken only if a full view height still fits below afterwards. With
                // height 300 and total 1000, offset 0 goes to -200 (0+500<1000), then to -400 and
                // -600.
                reportPanel.host.setYOff(viewIndex - annualView.getShowHeight() * 2 / 3);
            } else {
                // At -600 the test gives 600+500=1100, which is not below 1000. The offset is set
                // to 300-1000=-700, the lowest it reaches, and the bottom check above matches it
                // on the next press.
                reportPanel.host.setYOff(annualView.getShowHeight() - annualView.getViewHeight());
                downButton.setTitle("/img/upanddown/DownSquare_0.png");
            }
        }

    }

}
