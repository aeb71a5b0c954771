/*
 * Builds a popup with a title header, a close button and one content label, and closes the main
 * view's popup on click. getView builds the view tree once and caches it, so setTitle and
 * setContent take effect only when called before the first getView. The popup controller is taken
 * from the registry's main view at construction time.
 */
package unnamed;

/**
 * @description 提示弹框
 */

public class PopupDialogView implements ClickListener3, ViewProvider2 {

    public String title = "";
    public String content = "";
    /**
     * Values above 1 make buildRow create a multi-line label spanning this count instead of a
     * plain label.
     */
    public int spanCount = 1;

    public final ModuleRegistry2 context;
    public final AutoClosePopup dialogController;

    public View2 view;

    public PopupDialogView(ModuleRegistry2 context) {
        this.context = context;
        this.dialogController = context.getMainView().getPopup();
    }

    public PopupDialogView(ModuleRegistry2 context, int spanCount) {
        this.context = context;
        this.dialogController = context.getMainView().getPopup();
        this.spanCount = spanCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The label gets this object as its click listener, so clicks on the content also reach
     * onClick. The caller sets the line count.
     */
    public ControllerView buildRow(ViewFactory factory, TextStyle ts, Color fontColor, String text, int realLineCount) {

        ControllerView labView = null;
        if (spanCount > 1) {
            labView = factory.createMultiLineLabel(spanCount);
            labView.setText(text);
            labView.setTextStyle(ts);
        } else {
            labView = factory.createLabel(text, ts);
        }
        labView.setLines(realLineCount);
        labView.setTextSize(12);
        labView.setListener(this);
        labView.setTextColor(fontColor);

        return labView;
    }

    @Override
    public View2 getView() {
        if (view == null) {
            ViewFactory factory = context.getHost();

            PanelBuilder gamePanel = factory.createRootPanel();
            gamePanel.pack();
            view = gamePanel;

            PanelBuilder header = factory.createPanelBuilder();
            header.setSpacing(-2894874);
            PanelBuilder bodyView = factory.createPanelBuilder();
            header.pack();

            // The header has a fixed height of 50 dp, while the body has zero base height and
            // weight 1, so its size comes from the weight.
            final int headTopBottomHeight = factory.dpToPx(50);
            gamePanel.insertChild(header, new LayoutParams(-1, headTopBottomHeight));
            LayoutParams midParam = new LayoutParams(-1, 0);
            midParam.setWeight(1);
            gamePanel.insertChild(bodyView, midParam);

            int titleColor = -12040614;
            Color fontColorObj = new Color(titleColor);

            ControllerView labTitle = factory.createText(title, fontColorObj, 22);
            header.insertChild(labTitle, new LayoutParams(17));

            SelectableView btnClose = ConfirmDialogView2.createCloseButton(factory);
            View2 btnCloseBtn = btnClose.getView();
            LayoutParams btnCloseBtnParam = ConfirmDialogView2.closeButtonParams(factory);
            btnCloseBtnParam.setMarginsFrom(factory, 0, 8, 8, 0);
            header.insertChild(btnCloseBtn, btnCloseBtnParam);
            // The close button routes its clicks to onClick, which acts on the clicked view's id.
            btnClose.setClickListener(this);
            btnClose.setState(1);


            PanelBuilder labContentContainer = factory.createRootPanel();
            int realLineCount = 2;
            final int contentFontSize = 18;
            // The content is drawn with text style 1 at size 18 and a line count of 2.
            ControllerView labContent = buildRow(factory, factory.createTextStyle(1, contentFontSize), fontColorObj, content, realLineCount);

            LayoutParams labParams = new LayoutParams();
            labParams.setMarginsFrom(factory, 0, 0, 0, 20);
            labContentContainer.insertChild(labContent, labParams);
            bodyView.insertChild(labContentContainer, new LayoutParams(17));

        }
        return view;
    }

    @Override
    public void onClick(View2 view) {
        // Id 1 only closes the popup, and id 2 also calls dismiss, which does nothing; any other
        // id is ignored.
        int id = view.getId();
        switch (id) {
            case 1:
                dialogController.close();
                break;
            case 2:
                dialogController.close();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        //do nothing now
    }
}
