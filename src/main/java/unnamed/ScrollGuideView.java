/*
 * Guide screen that lays out a title bar and a scrolling list of text and image blocks taken from
 * GuideData. initData runs the base setup and then initView. initView places the header, with a
 * return button and title, into panel 10587, wraps buildContent's column in a scroll pane inside
 * panel 10588, and relays out the scroll panel. A click with id 0 clears the scroll panel and
 * resumes the host's duty; other ids are only logged.
 */
package unnamed;

import java.util.List;

/**
 * 滑动切换的引导界面
 * */
public class ScrollGuideView extends BaseViewController {

  public ModuleRegistry2 host;

  public PanelBuilder bodyView;

  public GuideData guideData;

  public PanelBuilder scrollView;

  public ViewFactory factory;

  public ScrollGuideView(ModuleRegistry2 ctx, GuideData data) {
    super(ctx);
    host = ctx;
    guideData = data;
    factory = ctx.getHost();
  }

  @Override
  public String getUiPath() {
    return "/duty/ScrollGuideViewBg.ui";
  }

  /**
   * Entries of type 1 become styled labels with their own color and margins; every other type is
   * treated as an image path. A null or empty list yields a column holding only the trailing
   * spacer.
   */
  public final PanelBuilder buildContent(){
    ModeView panel = factory.createColumn();
    List<GuideData.ContentData> contentDatas = guideData.getDataList();
    if(contentDatas != null && contentDatas.size() > 0){
      for (GuideData.ContentData contentData : contentDatas) {
        if(contentData.getType() == 1){
          PanelBuilder linePanel = factory.createColumn();
          String content = contentData.getContent();
          TextStyle style = factory.getFont(contentData.getFontStyle(), contentData.getFontSize());
          View2 textLabel = factory.createLabel(content, style);
          textLabel.setTextColor(new Color(contentData.getColor()));
          LayoutParams layoutParams = new LayoutParams();
          layoutParams.setMarginsFrom(factory, contentData.getLeftMargin(), contentData.getTopMargin(), contentData.getRightMargin(), contentData.getBottomMargin());
          linePanel.insertChild(textLabel, layoutParams);
          panel.addChild(linePanel);
        }else {
          PanelBuilder linePanel = factory.createFrame();
          CachedImage image = factory.loadImage(contentData.getContent());
          linePanel.setLayoutParams(image);
          linePanel.setAlpha((byte)1);
          linePanel.pack();

          // The image frame's layout is built from the image height less the bottom margin,
          // followed by the image width.
          LayoutParams layoutParams = new LayoutParams(
              image.getImageHeight() - contentData.getBottomMargin(), image.getImageWidth()
            );
          layoutParams.setMarginsFrom(factory, contentData.getLeftMargin(), contentData.getTopMargin(), contentData.getRightMargin(), contentData.getBottomMargin());
          panel.insertChild(linePanel, layoutParams);
        }
      }
    }
    LayoutHolder contentHolder = factory.createFrame();
    contentHolder.setBackground(Color.TRANSPARENT);
    contentHolder.pack();
    // A transparent spacer 120 tall closes the column after the last entry.
    panel.insertChild(contentHolder, new LayoutParams(-1, 120));
    panel.setBackground(Color.TRANSPARENT);
    return panel;
  }

  @Override
  public void initData() {
    super.initData();
    initView();
  }

  public final void initView(){
    //获取page header展示信息
    SelectableView closeButton = factory.createImageButton("/img/more/return.png", (String) null, (String) null);
    closeButton.getItem(0).setClickListener(this);
    PanelBuilder headerPanel = factory.createFrame();
    LayoutParams layoutParams = new LayoutParams(factory, 100, 41);
    layoutParams.setMarginsFrom(factory, 20, 10, 0, 10);
    headerPanel.insertChild(closeButton.getView(), layoutParams);

    TextStyle textStyle = factory.getFont(1, 24);
    View2 title = factory.createLabel(guideData.getTitle(), textStyle);
    title.setTextColor(Color.WHITE);
    headerPanel.insertChild(title, new LayoutParams(17));
    headerPanel.setSpacing(0x55555577);
    // Panels 10587 and 10588 are looked up by id through viewTool, so the loaded UI layout has to
    // contain both.
    PanelBuilder headerContainer = viewTool.findPanel(10587);
    headerPanel.pack();
    headerContainer.insertChild(headerPanel, new LayoutParams(-1, factory.scale(70)));
    //获取page 内容 展示信息
    scrollView = viewTool.findPanel(10588);
    LayoutContainer view = factory.createScrollPane();
    view.addChildWithLayout(buildContent(), new LayoutParams(-1, -2));
    scrollView.insertChild(view, new LayoutParams(-1, -1));
    PanelBuilder panel = scrollView;
    panel.relayout();
    registerListener();
  }

  /*
  * 监听事件
  * */
  public final void registerListener(){
    // Nothing is attached while bodyView is null.
    if(bodyView != null){
      bodyView.setClickListener(this);
    }
  }

  @Override
  public void onClose(){
    // scrollView is set in initView, so closing relies on the view having been initialized.
    scrollView.clear();
  }

  @Override
  public void onClick(int btnId) {
    switch (btnId) {
      case (0):
        // Close runs before resume, so the content is cleared before the host's duty continues.
        onClose();
        host.getDuty().resume();
        return;
      default:
        AppLog.debug("ScrollGuideView", "default click");
    }
  }

}
