/*
 * Builds a page for the takeout dish sales report: once initialised, it shows a report view inside
 * a panel looked up by id and puts a clickable tutorial label in the parent screen's header.
 * initData must run before attachMainLayout or onClose, because it sets mainLayout and titleBar.
 * Clicking the label builds a fresh guide document and opens it in a sheet bound to the same
 * context, parent screen and label. show pushes the page onto the parent screen, and onClose takes
 * the label added in initData back out of the header.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖菜品销售表
 */
public class OutReportPage extends BaseReportController implements ResultListener2 {

    // 报表内容
    public FoodSellReportController guidePanel;
    // 对账教学按钮
    public ControllerView            titleBar;
    // 主容器
    public PanelBuilder mainLayout;
    // 父页面
    public MoreView           parentScreen;
    // 页面上下文
    public ModuleRegistry2 pageContext;

    /**
     * The context goes both to the base class and to pageContext, which the click listener uses to
     * build the guide sheet.
     */
    public OutReportPage(ModuleRegistry2 context, MoreView parentScreen) {
        super(context, "OutReport");
        this.pageContext = context;
        this.parentScreen = parentScreen;
    }

    @Override
    public void initData() {
        // Created first because the last step of this method attaches its view to the main panel.
        guidePanel = new FoodSellReportController(context);
        titleBar = context.getHost().createLabel("菜品销售表对账教学", new Color(0xFF007AFF),
                12);
        // The listener is an inner class, so each click reads this page's pageContext,
        // parentScreen and titleBar as they are at click time.
        titleBar.setListener(new ReportClickListener());
        LayoutParams titleParams = new LayoutParams(21);
        titleParams.setMarginsFrom(context.getHost(), 0, 0, 30, 0);
        // The label sits in the parent screen's header, not in this page's own layout, which is
        // why onClose must remove it explicitly.
        parentScreen.headerLayout.insertChild(titleBar, titleParams);
        mainLayout = viewTool.findPanel(10360);
        // Depends on mainLayout from the lookup above; swapping these two lines would make
        // attachMainLayout dereference a null field.
        attachMainLayout(guidePanel.getView());
    }

    @Override
    public void onClose() {
        // The close metric is reported before the base class closes the page, and the header label
        // is removed only afterwards.
        MetricKeys.OUT_REPORT_CLOSE.report();
        super.onClose();
        parentScreen.headerLayout.removeChild(titleBar);
    }

    @Override
    public void show() {
        parentScreen.pushPage(this);
        MetricKeys.OUT_REPORT_SHOW.report();
    }

    @Override
    public void deliver(LayoutHolder holder) {
        // Adds this page's whole view to the given holder with the same layout parameters used for
        // the report view.
        holder.addChild(getView(), new LayoutParams(-1, -1));
    }

    @Override
    public String getUiPath() {
        return "/report/OutOrder.ui";
    }

    @Override
    public String getKey() {
        return "外卖菜品销售表";
    }

    /**
     * Valid only after initData has set mainLayout; being final, subclasses cannot change where
     * the report view is placed.
     */
    public final void attachMainLayout(View2 view2) {
        mainLayout.insertChild(view2, new LayoutParams(-1, -1));
    }

    // 生成外卖菜品销售表对账指南文档数据
    public final GuideData buildGuideDocument() {
        // The entries are added in display order: common-problems heading, question, three images,
        // guide heading, question, one image. The content is the text of a text entry and the
        // image path of a picture entry; only text entries have a colour.
        GuideData guideData = new GuideData();
        guideData.setTitle("菜品销售表对账指南及常见问题");
        List<GuideData.ContentData> contentList = new ArrayList<>();
        // 常见问题标题
        GuideData.ContentData commonProblemTip = new GuideData.ContentData();
        commonProblemTip.setType(1);
        commonProblemTip.setContent("【常见问题】");
        commonProblemTip.setFontSize(20);
        commonProblemTip.setBottomMargin(25);
        commonProblemTip.setLeftMargin(20);
        // Every text entry uses this same colour value and font style 0.
        commonProblemTip.setColor(4210777);
        commonProblemTip.setRightMargin(20);
        commonProblemTip.setFontStyle(0);
        contentList.add(commonProblemTip);
        // 问题1
        GuideData.ContentData problemA = new GuideData.ContentData();
        problemA.setType(1);
        problemA.setContent("1、【外卖菜品销售表】中的\"菜品应收\"与【营业日报】哪个金额核对？");
        problemA.setFontSize(18);
        problemA.setBottomMargin(20);
        problemA.setLeftMargin(20);
        problemA.setRightMargin(16);
        problemA.setColor(4210777);
        problemA.setFontStyle(0);
        contentList.add(problemA);
        // 引导图片1
        GuideData.ContentData pic1 = new GuideData.ContentData();
        pic1.setType(2);
        pic1.setBottomMargin(20);
        pic1.setLeftMargin(20);
        pic1.setRightMargin(16);
        pic1.setContent("/guide/waimai_guide_1.png");
        contentList.add(pic1);
        // 引导图片2
        GuideData.ContentData pic2 = new GuideData.ContentData();
        pic2.setType(2);
        pic2.setBottomMargin(20);
        pic2.setLeftMargin(20);
        pic2.setRightMargin(16);
        pic2.setContent("/guide/waimai_guide_2.png");
        contentList.add(pic2);
        // 引导图片3
        GuideData.ContentData pic3 = new GuideData.ContentData();
        pic3.setType(2);
        pic3.setBottomMargin(20);
        pic3.setLeftMargin(20);
        pic3.setRightMargin(16);
        pic3.setContent("/guide/waimai_guide_3.png");
        contentList.add(pic3);
        // “对账引导”标题
        GuideData.ContentData billCheckTip = new GuideData.ContentData();
        billCheckTip.setType(1);
        billCheckTip.setContent("【对账引导】");
        billCheckTip.setFontSize(20);
        billCheckTip.setBottomMargin(25);
        billCheckTip.setLeftMargin(20);
        billCheckTip.setColor(4210777);
        // This heading's right margin is 40, while the first heading uses 20 and the questions and
        // pictures use 16.
        billCheckTip.setRightMargin(40);
        billCheckTip.setFontStyle(0);
        contentList.add(billCheckTip);
        // 问题1
        GuideData.ContentData problemB = new GuideData.ContentData();
        problemB.setType(1);
        problemB.setContent("1、【外卖菜品销售表】中按\"规格\"如何查询？");
        problemB.setFontSize(18);
        problemB.setBottomMargin(20);
        problemB.setLeftMargin(20);
        problemB.setRightMargin(16);
        problemB.setColor(4210777);
        problemB.setFontStyle(0);
        contentList.add(problemB);
        // 引导图片1
        GuideData.ContentData pic4 = new GuideData.ContentData();
        pic4.setType(2);
        pic4.setBottomMargin(20);
        pic4.setLeftMargin(20);
        pic4.setRightMargin(16);
        pic4.setContent("/guide/waimai_guide_4.png");
        contentList.add(pic4);
        // 引导图片2（未加入列表）
        GuideData.ContentData pic5 = new GuideData.ContentData();
        pic5.setType(2);
        pic5.setBottomMargin(20);
        pic5.setLeftMargin(20);
        pic5.setRightMargin(16);
        pic5.setContent("/guide/waimai_guide_5.png");
        // The list is attached once, after all entries are added; each call creates new objects,
        // so every click gets its own document.
        guideData.setDataList(contentList);
        return guideData;
    }

    /*
     * 对账教学按钮点击监听器
     */
    public class ReportClickListener implements ClickListener3 {

        @Override
        public void onClick(View2 v) {
            // Each click reports one metric before building the guide and another after the sheet
            // is shown.
            EcoKeys.GUIDE_CLICK.report();
            GuideData guideData = buildGuideDocument();
            new SheetGuideView(pageContext, parentScreen, guideData, titleBar).show();
            MetricKeys.SHEET_CLICK.report();
        }

    }

}
