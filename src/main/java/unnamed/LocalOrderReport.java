/*
 * Report page loaded from /report/LocalOrder.ui and shown inside a MoreView dialog. initData
 * places a FoodSellController's view into a panel of that layout and inserts a clickable guide
 * label into the dialog's header; onClose removes the label again, so the two calls pair up.
 * Clicking the label builds a fixed guide of text and image entries and shows it in a
 * SheetGuideView. Metrics are tracked when the page is shown, when it closes and when the guide is
 * clicked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LocalOrderReport extends BaseReportController implements ResultListener2 {

    /**
     * Created in initData; its view fills the content panel.
     */
    public FoodSellController guideView;

    /**
     * Owns the page stack and header layout that show, initData and onClose change.
     */
    public MoreView dialogHost;

    /**
     * Only set after initData; onClose removes it from the header, and the guide sheet receives it
     * when shown.
     */
    public ControllerView headerView;

    /**
     * Same object as the context passed to the superclass.
     */
    public ModuleRegistry2 registry;

    public PanelBuilder contentPanel;

    public LocalOrderReport(ModuleRegistry2 context,
                            MoreView dp) {
        super(context, "LocalReport");
        this.registry = context;
        this.dialogHost = dp;
    }

    @Override
    public void initData() {
        guideView = new FoodSellController(context, dialogHost);
        // guide button shown in the dialog header
        headerView = context.getHost()
                .createLabel("菜品销售表对账教学", new Color(-16745729), 12);
        headerView.setOnClickListener(new GuideClickListener());
        LayoutParams headerParams = new LayoutParams(21);
        headerParams.setMarginsFrom(context.getHost(), 0, 0, 30, 0);
        // Inserted into a layout owned by the dialog, not this page, which is why onClose must
        // remove it.
        dialogHost.headerLayout.insertChild(headerView, headerParams);
        contentPanel = viewTool.findPanelById(10347);
        // The content panel is looked up by id in the loaded UI and filled with the controller's
        // view.
        contentPanel.addChild(guideView.getView(), new LayoutParams(-1, -1));
    }

    @Override
    public String getUiPath() {
        return "/report/LocalOrder.ui";
    }

    @Override
    public void onClose() {
        MetricKeys.LOCAL_REPORT_PD.track();
        // The close metric is tracked before the superclass closes the page, and the header label
        // is removed afterwards.
        super.onClose();
        this.dialogHost.headerLayout.removeChild( headerView);
    }

    @Override
    public void deliver(LayoutHolder linearLayout) {
        View2 view = getView();
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setWeight(1);
        linearLayout.addChild(view, layoutParams);
    }

    @Override
    public void show() {
        // The page is pushed onto the dialog before the view metric is recorded.
        this.dialogHost.pushPage(this);
        MetricKeys.LOCAL_REPORT_PV.track();
    }

    @Override
    public String getKey() {
        // The key is the report's title string itself.
        return "堂食菜品销售表";
    }

    public class GuideClickListener implements ClickListener3 {
        @Override
        public void onClick(View2 panel) {
            EcoKeys.reportGuide.track();
            // A new GuideData is built on every click, so nothing from a previous click is reused.
            GuideData guide = buildGuide();
            new SheetGuideView(registry, dialogHost, guide, headerView).show();
            MetricKeys.GUIDE_CLICK.track();
        }
    }

    /**
     * List order is display order. Text entries are type 1 with their text as content, image
     * entries type 2 with a resource path as content.
     */
    public final GuideData buildGuide(){
        // Entries run: heading, question, two images, heading, question, three images. Text
        // entries share color 0x404059 and font style 0; headings use size 20 and questions size
        // 18.
        GuideData guide = new GuideData();
        guide.setTitle("菜品销售表对账指南及常见问题");
        List<GuideData.ContentData> contentList = new ArrayList<GuideData.ContentData>();

        GuideData.ContentData data = new GuideData.ContentData();
        data.setType(1);
        data.setContent("【常见问题】");
        data.setFontSize(20);
        data.setBottomMargin(25);
        data.setLeftMargin(20);
        data.setColor(0x404059);
        data.setRightMargin(20);
        data.setFontStyle(0);
        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(1);
        data.setContent("1、【堂食菜品销售表】中的\"菜品应收\"、\"菜品实收\"与【营业日报】哪个金额核对？");
        data.setFontSize(18);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setColor(0x404059);
        data.setFontStyle(0);
        contentList.add(data);

        // Image entries set only type, margins and path, with no font size, color or style.
        data = new GuideData.ContentData();
        data.setType(2);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setContent("/guide/tangshi_guide_1.png");

        contentList.add(data);
        data = new GuideData.ContentData();
        data.setType(2);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setContent("/guide/tangshi_guide_2.png");
        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(1);
        data.setContent("【常见问题】");
        data.setFontSize(20);
        data.setBottomMargin(25);
        data.setLeftMargin(20);
        data.setColor(0x404059);
        // This heading uses a right margin of 40, where the first heading uses 20.
        data.setRightMargin(40);
        data.setFontStyle(0);
        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(1);
        data.setContent("1、【堂食菜品销售表】中按\"规格\"、\"做法\"如何查询？");
        data.setFontSize(18);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setColor(0x404059);
        data.setFontStyle(0);
        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(2);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setContent("/guide/tangshi_guide_3.png");

        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(2);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setContent("/guide/tangshi_guide_4.png");
        contentList.add(data);

        data = new GuideData.ContentData();
        data.setType(2);
        data.setBottomMargin(20);
        data.setLeftMargin(20);
        data.setRightMargin(16);
        data.setContent("/guide/tangshi_guide_5.png");
        contentList.add(data);

        guide.setDataList(contentList);
        return guide;
    }
}
