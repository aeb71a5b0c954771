/*
 * A page that renders a guide sheet from GuideData as text runs, wrapped paragraphs and images
 * inside a panel from the page's UI file. initData builds no content itself; the panel's resize
 * listener builds it once the panel reports a non-zero width, and reattaches it when that width
 * changes. show adds the sheet's control to the more-view header and pushes this page, and onClose
 * puts the control back into the header with its own placement. The paragraph wrap width,
 * progress, is derived from the panel width, so labels are only built after layout has run.
 */
package unnamed;

import java.util.List;

public class SheetGuideView extends BaseViewController implements ResultListener2 {
    public ControllerView sheetNode;
    public GuideData sheetData;
    public MoreView sheetInfo;
    public PanelBuilder panel;
    /**
     * Despite its name, this stores the last non-zero width seen by the resize listener; it is 0
     * until the first resize.
     */
    public int lastHeight;
    public LayoutContainer contentContainer;
    public PanelBuilder imageLayout;
    /**
     * Wrap width for large labels; it stays 0 until the first resize sets it.
     */
    public int progress;
    public ViewFactory viewFactory;

    public SheetGuideView(ModuleRegistry2 context, MoreView sheetInfo, GuideData guideData, ControllerView controlItem) {
        super(context);
        viewFactory = context.getHost();
        this.sheetInfo = sheetInfo;
        this.sheetData = guideData;
        this.sheetNode = controlItem;
    }

    @Override
    public void initData() {
        panel = viewTool.findPanel(10584);
        contentContainer = viewFactory.createLayoutContainer();
        panel.setBorder(new Listener() {
            @Override
            public void onEvent() {
                AppLog.info("SheetGuideView","onReLayout");
            }

            @Override
            public void onResize(int x, int y, int width, int height) {
                AppLog.infoFormat("SheetGuideView","onSizeChange(%d,%d, %d,%d)",  x, y, width, height);
                if(width != 0) {
                    // Only a change of width rebuilds; a resize that keeps the width, or reports
                    // 0, is ignored.
                    if(lastHeight != width) {
                        lastHeight = width;
                        // Wide panels leave a larger gap: a width of 800 gives progress 735, and a
                        // width of 1200 gives 1110.
                        if(lastHeight < 1000) {
                            progress =  lastHeight - 65;
                        }else {
                            progress = lastHeight - 90;
                        }

                        panel.refresh4();
                        // The layout is built on the first rebuild and then reused, so its labels
                        // keep the wrap width computed at that first build. Later rebuilds only
                        // clear the container and re-add the same layout.
                        if (imageLayout != null) {
                            contentContainer.clearChildren();
                            contentContainer.addChildWithLayout(imageLayout, new LayoutParams(-1, -2));
                        } else {
                            imageLayout = getImageLayout();
                            contentContainer.addChildWithLayout(imageLayout, new LayoutParams(-1, -2));
                        }
                        panel.insertChild(contentContainer, new LayoutParams(-1, -1));
                        panel.relayout();
                    }
                }
            }
        });
    }

    @Override
    public void onClose() {
        // Returns the control to the header with LayoutParams(21) and a right margin of 30, then
        // refreshes the panel.
        PanelBuilder pad = sheetInfo.headerLayout;
        ControllerView sheetBtn = sheetNode;
        LayoutParams layoutParams = new LayoutParams(21);
        layoutParams.setMarginsFrom(context.getHost(), 0, 0, 30, 0);
        pad.insertChild(sheetBtn, layoutParams);
        panel.refresh4();
    }

    @Override
    public void show() {
        // The control is added to the header before the page is pushed.
        sheetInfo.headerLayout.addView(sheetNode);
        sheetInfo.pushPage(this);
    }

    @Override
    public String getKey() {
        return sheetData.getTitle();
    }

    /**
     * Builds one child per content item in list order, then adds a transparent placeholder of
     * height 60 at the end; a null or empty list yields only the placeholder. Type 1 items become
     * text: those with line sub-items become a nested row of small labels, and the others a single
     * wrapped label in its own container. Every other type becomes an image loaded from the item's
     * content string. Each item's four margins are applied through setMarginsFrom.
     */
    public final PanelBuilder getImageLayout() {
        AppLog.info("SheetGuideView","getImageLayout");
        ModeView rootFlowLayout = viewFactory.createModeView();
        List<GuideData.ContentData> list = sheetData.getDataList();
        if (!ArrayUtils3.isEmptyCollection(list)) {
            for (GuideData.ContentData dataItem : list) {
                if (dataItem.getType() == 1) {
                    if (dataItem.getLineContentData() != null && dataItem.getLineContentData().size() > 0) {
                        ModeView contentLinearLayout = viewFactory.createNestedModeView();
                        addLineItems(contentLinearLayout, dataItem);

                        LayoutParams layoutParams = new LayoutParams(-2, -2);
                        layoutParams.setMarginsFrom(viewFactory, dataItem.getLeftMargin(), dataItem.getTopMargin(), dataItem.getRightMargin(), dataItem.getBottomMargin());
                        rootFlowLayout.insertChild(contentLinearLayout, layoutParams);
                    } else {
                        PanelBuilder simplePadLayout = viewFactory.createModeView();
                        ControllerView contentLabel = createContentLabel(dataItem, true);

                        LayoutParams contentLayoutParams = new LayoutParams(-2, -2);
                        contentLayoutParams.setMarginsFrom(viewFactory, dataItem.getLeftMargin(), dataItem.getTopMargin(), dataItem.getRightMargin(), dataItem.getBottomMargin());
                        simplePadLayout.insertChild(contentLabel, contentLayoutParams);

                        rootFlowLayout.addChild(simplePadLayout);
                    }
                } else {
                    PanelBuilder imagePad = this.viewFactory.newPanel();
                    CachedImage uiImage = this.viewFactory.loadImage(dataItem.getContent());
                    imagePad.setLayoutParams(uiImage);
                    imagePad.setAlpha((byte) 1);
                    imagePad.pack();

                    // The image's params are built from its height less 24 and then its width, in
                    // that order.
                    LayoutParams imageLp = new LayoutParams(uiImage.getImageHeight() - 24, uiImage.getImageWidth());
                    imageLp.setMarginsFrom(viewFactory, dataItem.getLeftMargin(), dataItem.getTopMargin(), dataItem.getRightMargin(), dataItem.getBottomMargin());
                    rootFlowLayout.insertChild(imagePad, imageLp);
                }
            }
        }

        LayoutHolder placeholderView = viewFactory.newPanel();
        placeholderView.setBackground(Color.TRANSPARENT);
        placeholderView.pack();

        rootFlowLayout.insertChild(placeholderView, new LayoutParams(-1, 60));

        rootFlowLayout.setBackground(Color.TRANSPARENT);
        return rootFlowLayout;
    }

    /**
     * Sub-items are added in list order with no margins of their own; the row's margins come from
     * the parent item in getImageLayout. Sub-labels never get a wrap width.
     */
    public final void addLineItems(PanelBuilder parentLayout, GuideData.ContentData dataItem) {
        List<GuideData.ContentData> sublist = dataItem.getLineContentData();

        for (GuideData.ContentData subItem : sublist) {
            ControllerView lineLabel = createContentLabel(subItem, false);

            LayoutParams itemLayoutParams = new LayoutParams(-2, -2);
            parentLayout.insertChild(lineLabel, itemLayoutParams);
        }
    }

    /**
     * isLarge selects label kind 6 and a wrap width of progress; otherwise kind 1 is used with no
     * wrap. The font style, size and colour all come from the item.
     */
    public final ControllerView createContentLabel(GuideData.ContentData dataItem, boolean isLarge) {
        ControllerView contentLabel;
        if (isLarge) {
            contentLabel = viewFactory.createLabel(6);
        } else {
            contentLabel = viewFactory.createLabel(1);
        }

        contentLabel.setText(dataItem.getContent());

        TextStyle textStyle = viewFactory.createTextStyle(dataItem.getFontStyle(), dataItem.getFontSize());
        contentLabel.setFont(textStyle);
        contentLabel.setTextColor(new Color(dataItem.getColor()));

        // A link item's click only calls release on the context's more view; the item's content
        // plays no part in the click.
        if (dataItem.isHref()) {
            contentLabel.setClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 v) {
                    context.getMoreView().release();
                }
            });
        }

        if (isLarge){
            // progress is still 0 if this runs before the first resize.
            contentLabel.setWrapWidth(progress);
        }
        return contentLabel;
    }

    @Override
    public void deliver(LayoutHolder layout) {
        // Adds this page's view to the given layout with weight 1.
        View2 viewFromPanel = getView();
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setWeight(1);
        layout.insertChild(viewFromPanel, layoutParams);
    }

    @Override
    public String getUiPath() {
        return "/bill/SheetGuideViewBg.ui";
    }
}
