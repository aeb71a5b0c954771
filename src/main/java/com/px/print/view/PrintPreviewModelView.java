/*
 * Builds and refreshes a print-preview screen: a row whose scrollable column stacks optional
 * marketing areas (image blocks with a top and a bottom caption, or text blocks) above and below a
 * page panel that shows the presenter's view tree. The constructor assembles the fixed layout
 * once. updateMarArea and refreshUI then rebuild the column's contents. The presenter supplies the
 * data items and the page index that splits them into above-page and below-page groups. The fields
 * current, curTextLabel, curTextFrame, curImgTopLabel and curBottomLabel remember the widgets of
 * the item being edited, so that later updataPreInfo calls can restyle them in place without a
 * rebuild. On small screens a ScrollControlView with previous and next controls sits beside the
 * column, and moveView scrolls toward the edited item by clicking those controls.
 */
package com.px.print.view;

import com.px.print.util.UiHelper;

import com.px.print.common.constant.PrinterEnum;
import com.px.print.dialog.PrintModelEditView;
import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintPreviewContract;
import com.px.print.presenter.PrintPreviewPresenter;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.PrintModelViewEditHelper;
import com.px.print.view.model.ScrollControlView;
import com.px.print.view.model.dialog.UploadLogoView;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.BasePresenterView;
import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.Clock;
import unnamed.Color;
import unnamed.ClickListener;
import unnamed.ClickListener3;
import unnamed.ArrayUtils3;
import unnamed.DataSession;
import unnamed.LayoutContainer;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

public class PrintPreviewModelView extends BasePresenterView<PrintPreviewContract.Presenter> implements PrintPreviewContract.PreView {
    public static final String TAG = "PrintPreviewModelView";
    public final ClientPrintSource clientPrintSource;
    public PanelBuilder view;

    public PanelBuilder pageView;
    public PanelBuilder curTextFrame;
    public ControllerView curTextLabel;
    public ControllerView curImgTopLabel;
    public ControllerView curBottomLabel;
    public View2 topMarArea;
    public View2 bottomMartArea;
    public final ViewPrintSet set;
    public PanelBuilder frame;
    /**
     * When true, image captions, image boxes and text areas with no content are still laid out as
     * grey placeholders. When false they are left out, and a block with nothing left to show is
     * not added at all.
     */
    public boolean showNullView = true;
    public LayoutParams pageLayoutParams;
    public LayoutParams dataLayoutParams;
    /**
     * Only one of mscroll and scroll is non-null, chosen by isLargeScreen in the constructor.
     * mscroll is a scroll layout on large screens and scroll is a data scroll on other screens.
     */
    public LayoutContainer mscroll;
    public final DataSession scroll;
    public ViewFactory mUiBuilder;
    public final ScrollControlView scrollControlView;

    /**
     * preView and nextView stay null on large screens, because only the small-screen branch of the
     * constructor assigns them.
     */
    public View2 nextView;
    public View2 preView;
    public ModuleRegistry2 mContext;
    public PrintModelEditView mPrintModelEditView;
    /**
     * Page index taken from the presenter. Items whose position is below it are placed above
     * pageView and the rest below it, so it also decides the scroll direction in updateMarArea.
     */
    public int index = 1;
    /**
     * The item being edited, passed to updateMarArea. Builders compare its getIndex with each
     * item's index to decide which labels become the cur* fields.
     */
    public ModelEditData current;
    public ModelEditData curModelEdit;
    public static final int BG_COLOR = new Color(0xc0c0c0).getArgb();
    /**
     * Shared with updateTextInfo, which looks up the placeholder text under this key.
     */
    public static final int CMD_DEFAULT_LABEL_ID = 1024;
    /**
     * kind codes for updataPreInfo. IMG_TOP and IMG_BOTTOM match the ids 1 and 2 that
     * newImgMarArea gives to the caption labels.
     */
    public static final int IMG_TOP = 1;
    public static final int IMG_BOTTOM = 2;
    public static final int TEXT = 3;
    /**
     * Orders items by position, then by index when positions tie. For example (position 1, index
     * 3), (position 0, index 5), (position 1, index 2) sort to (0,5), (1,2), (1,3).
     */
    public final Comparator<ModelEditData> dataSorter = new Comparator<ModelEditData>() {
        @Override
        public int compare(ModelEditData o1, ModelEditData o2) {
            return o1.getPosition() != o2.getPosition() ? o1.getPosition() - o2.getPosition() : o1.getIndex() - o2.getIndex();
        }
    };

    /**
     * The constructor must run the steps in this order. frame is created and receives pageView
     * before frame is wrapped in a scroll container. That container is placed in a box with
     * pageLayoutParams, so later edits to pageLayoutParams in onWidthChange resize the whole page
     * area.
     */
    public PrintPreviewModelView(ModuleRegistry2 kernel) {
        super(kernel);
        this.mContext = kernel;
        this.mUiBuilder = mContext.getHost();
        // The three numbers are passed to ViewPrintSet unchanged and are not read anywhere else in
        // this class.
        this.set = new ViewPrintSet(36, 24, 12);
        this.clientPrintSource = new ClientPrintSource(mContext);
        frame = mUiBuilder.createColumn();
        // The same edit view is registered with the helper singleton so that other code reaches
        // this instance.
        this.mPrintModelEditView = new PrintModelEditView(kernel, mUiBuilder, mPresenter);
        PrintModelViewEditHelper.getIns().setPrintModelEditView(mPrintModelEditView);
        this.view = mUiBuilder.createRow();
        this.pageView = mUiBuilder.createPanel();
        // Starting size is width 200 and height -1. onWidthChange overwrites both values before a
        // real paper width is shown.
        pageLayoutParams = new LayoutParams(mUiBuilder,200, -1);
        pageLayoutParams.setMarginsFrom(mUiBuilder,0, 0, 0, 20);
        pageLayoutParams.setGravity(1);
        PanelBuilder panelBuilder = frame;
        PanelBuilder panelBuilder2 = pageView;
        panelBuilder2.pack();
        // The weight of 1 lets pageView take the space left in frame after the marketing blocks.
        // The same params object is reused every time pageView is re-added, so margin changes made
        // in onWidthChange apply on the next insert.
        dataLayoutParams = new LayoutParams(-1, -2);
        dataLayoutParams.setWeight(1);
        dataLayoutParams.setMarginsFrom(mUiBuilder,10, 10, 10, 10);
        panelBuilder.insertChild(panelBuilder2, dataLayoutParams);
        PanelBuilder panelBuilder5 = mUiBuilder.createColumn();
        PanelBuilder panelBuilder6 = mUiBuilder.createBox();
        // frame is wrapped either by a plain scroll layout on large screens or by a data scroll on
        // other screens. scroll is final, so each branch must assign it, with null in the
        // large-screen branch.
        if (mUiBuilder.isLargeScreen()) {
            ViewFactory mUiBuilder = this.mUiBuilder;
            PanelBuilder panelBuilder3 = frame;

            panelBuilder3.pack();
            this.mscroll = mUiBuilder.createScrollLayout(panelBuilder3, new LayoutParams(-1, -2));
            panelBuilder6.insertChild(mscroll, pageLayoutParams);
            scroll = null;
        } else {
            ViewFactory mUiBuilder2 = this.mUiBuilder;
            PanelBuilder panelBuilder4 = frame;

            panelBuilder4.pack();
            this.scroll = mUiBuilder2.createDataScroll(null, null, panelBuilder4, new LayoutParams(-1, -2));
            PanelBuilder scroll = this.scroll;
            scroll.pack();
            panelBuilder6.insertChild(scroll, pageLayoutParams);
        }
        // Height 0 with weight 1 makes the box fill the column's remaining height.
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        panelBuilder5.insertChild(panelBuilder6, layoutParams);
        panelBuilder5.setBackgroundColor(UiHelper.color(0x55EEEEEE));
        PanelBuilder panelBuilder7 = view;
        panelBuilder5.pack();
        LayoutParams layoutParams2 = new LayoutParams(0, -1);
        layoutParams2.setWeight(1);
        panelBuilder7.insertChild(panelBuilder5, layoutParams2);
        // The page controls exist only when a data scroll exists, because ScrollControlView is
        // bound to this.scroll.
        if (!mUiBuilder.isLargeScreen()) {
            PanelBuilder panelBuilder8 = view;
            ScrollControlView mScrollControl = new ScrollControlView(mUiBuilder,this.scroll, mUiBuilder.dp(50), mUiBuilder.dp(30));
            scrollControlView = mScrollControl;
            View2 it = mScrollControl.getView();
            LayoutParams layoutParams3 = new LayoutParams(16);
            layoutParams3.setMarginsFrom(mUiBuilder,0, 0, 10, 0);
            panelBuilder8.insertChild(it, layoutParams3);
            preView = mScrollControl.getPrePage().getView();
            nextView = mScrollControl.getNextPage().getView();
        } else {
            scrollControlView = null;
        }
        ViewPrintSet printSet = set;
        // Clicking an image box opens the logo upload view. newImgMarArea attaches this listener
        // to every image box it builds.
        printSet.setLogoClickListener(new UploadLogoView(mPresenter, kernel, clientPrintSource, set));
        set.init(mUiBuilder);
    }

    /**
     * Adds one data item's block to frame, then pushes the item's current text into the matching
     * labels. pageViewAdded tells whether pageView is already in frame: blocks above it get a top
     * margin of 10 and a bottom margin of 0, blocks below get 0 and 10. Items that are neither
     * really shown nor temporarily shown are skipped.
     */
    private void addView(final ModelEditData data, boolean pageViewAdded) {
        if (data != null && (data.isRealShow() || data.isTempShow())) {
            curModelEdit = data;
            PanelBuilder view2;
            boolean isImg = data.isImg();
            if (isImg) {
                view2 = newImgMarArea(data);
            } else {
                view2 = newTextMarArea(data);
            }
            // The builders return null when showNullView is false and nothing in the block has
            // content. In that case nothing is inserted and the item gets no layout.
            if (view2 != null) {
                PanelBuilder panelBuilder = frame;
                view2.pack();
                LayoutParams layoutParams = new LayoutParams(-1, -2);
                layoutParams.setMarginsFrom(mUiBuilder,10, pageViewAdded ? 0 : 10, 10, pageViewAdded ? 10 : 0);
                panelBuilder.insertChild(view2, layoutParams);
                data.setLayout(view2);
            }
            // An empty item keeps its placeholder block and needs no text update.
            if (data.isNull()) {
                return;
            }

            if (isImg) {
                String topTitle = data.getTopTitle();
                if (TextUtils2.isNotEmpty(topTitle)) {
                    if (view2 == null) {
                        AppLog.error(TAG, "addView layout is null!");
                        throw new NullPointerException("addView layout is null!");
                    }
                    // Key 1 matches the id given to the top caption label in newImgMarArea.
                    View2 child = view2.getChildren().get(1);
                    if (child != null) {
                        updataImgTextInfo((ControllerView) child, topTitle, 1);
                    }
                }
                String bottomTotle = data.getBottomTotle();
                if (!TextUtils2.isNotEmpty(bottomTotle)) {
                    return;
                }
                if (view2 == null) {
                    AppLog.error(TAG, "addView layout position2 is null!");
                    throw new NullPointerException("addView layout position2 is null!");
                }
                // Key 2 matches the id given to the bottom caption label.
                View2 child2 = view2.getChildren().get(2);
                if (child2 != null) {
                    updataImgTextInfo((ControllerView) child2, bottomTotle, 2);
                    return;
                }
                return;
            }
            String text = data.getText();
            if (!TextUtils2.isNotEmpty(text)) {
                return;
            }
            // Only the first text block seen, when no current label was chosen by newTextMarArea,
            // becomes the target of text updates. Later items reuse that label.
            if (curTextLabel == null) {
                if (view2 == null) {
                    AppLog.error(TAG, "addView layout position3 is null!");
                    throw new NullPointerException("addView layout position3 is null!");
                }
                // Key 3 matches the id given to the text area in newTextMarArea.
                View2 child3 = view2.getChildren().get(3);
                if (child3 != null) {
                    curTextLabel = (ControllerView) child3;
                }
                curTextFrame = view2;
            }
            if (curTextLabel == null) {
                AppLog.error(TAG, "addView curTextLabel  is null!");
                throw new NullPointerException("addView curTextLabel is null!");
            }
            // The update runs only when the target label belongs to this item. Its
            // ViewPrintElement id was set to the item's index in newTextMarArea.
            if (((ViewPrintElement) curTextLabel.getTag()).getId() == data.getIndex()) {
                updataPreInfo(text, 3);
            }

        }
    }

    /**
     * Maps a stored font code to a text style. Any code not listed falls back to
     * createTextStyle(16), the same default the builders use when an item has no usable font
     * codes.
     */
    private TextStyle getImgTextFont(int fontIndex) {
        switch (fontIndex) {
            case 134221326:
                return mUiBuilder.createTextStyle(1, 16);

            case 1053202:
                return mUiBuilder.createTextStyle(21);

            case 135270930:
                return mUiBuilder.createTextStyle(1, 21);

            case 1120280:
                return mUiBuilder.createTextStyle(28);

            case 135338008:
                return mUiBuilder.createTextStyle(1, 28);

            default:
                return mUiBuilder.createTextStyle(16);
        }
    }

    /**
     * Returns a click handler that opens the shared edit view for this label and item. The edit
     * view's refresh callback repaints this view, so edits show without a rebuild.
     */
    private ClickListener3 getListener(final ControllerView label, final ModelEditData data) {
        return new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                mPrintModelEditView.setNoGraphic(false);
                mPrintModelEditView.setCanDelete(false);
                mPrintModelEditView.setCurLabel(label);
                mPrintModelEditView.setCurModelEdit(data);
                mPrintModelEditView.setRefreshSelfListener(new PrintModelEditView.RefreshSelfListener() {
                    @Override
                    public void refresh() {
                        PrintPreviewModelView.this.repaint();
                    }
                });
                mPrintModelEditView.show(view);
            }
        };
    }


    /**
     * Builds a panel with up to three children: the top caption, the image box and the bottom
     * caption. Each child is added only if showNullView is true or it has content. shownCount
     * counts the added children, and the panel is returned only when that count is non-zero, so a
     * fully empty item yields null when placeholders are hidden.
     */
    private PanelBuilder newImgMarArea(ModelEditData data) {
        String child;
        int i = 1;
        int shownCount = 0;
        // A current item's captions become curImgTopLabel and curBottomLabel, so that
        // updataPreInfo can later restyle them.
        boolean isCurrent = this.current != null && this.current.getIndex() == data.getIndex();
        // This local frame shadows the field of the same name, which is the outer column. The tag
        // written further down uses this.frame to reach that column.
        PanelBuilder frame = mUiBuilder.createPanel();
        ViewPrintElement newViewPrintElement = newViewPrintElement();
        TextStyle createTextStyle = mUiBuilder.createTextStyle(16);
        int[] fonts = data.getFonts();
        if (TextUtils2.isNotEmpty(data.getTopTitle())) {
            String topTitle = data.getTopTitle();
            // Font codes are applied only when exactly two are present: fonts[0] for the top
            // caption and fonts[1] for the bottom one. Otherwise both captions use the default
            // style.
            if (fonts != null && fonts.length == 2) {
                createTextStyle = getImgTextFont(fonts[0]);
                newViewPrintElement.setFontSize(fonts[0]);
            }
            child = topTitle;
        } else {
            child = "图片顶部描述";
        }
        ControllerView newLabel = set.newLabel(child, createTextStyle, newViewPrintElement);
        newLabel.setGravity(0);
        newLabel.setClickListener(getListener(newLabel, data));
        newLabel.setClickListener((ClickListener) null);
        if (isCurrent) {
            curImgTopLabel = newLabel;
        }
        newLabel.setBackgroundColor(new Color(BG_COLOR));
        newLabel.setTextColor(Color.WHITE);
        newLabel.setGravity(0);
        newLabel.setId(1);
        if (showNullView || TextUtils2.isNotEmpty(data.getTopTitle())) {
            LayoutParams layoutParams2 = new LayoutParams(-1, -2);
            layoutParams2.setMarginsFrom(mUiBuilder,0, 0, 0, 3);
            frame.insertChild(newLabel, layoutParams2);
            shownCount = 1;
        }
        PanelBuilder panelBuilder = mUiBuilder.createBox();
        LayoutHolder createBox = mUiBuilder.createBox();
        byte[] imgData = data.getImgData();
        CachedImage cImg = data.getcImg();
        // An image exists when the byte array has at least one byte. A stored cached image is
        // reused, and only otherwise are the bytes decoded.
        boolean hasImage = ArrayUtils3.sizeOfBytes(imgData) > 0;
        CachedImage cachedImage = cImg;
        if (hasImage) {
            if (cachedImage == null) {
                BitmapHolder decodeStream = null;
                try {
                    // If decoding throws, the failure is only logged and a CachedImage is still
                    // built around a null bitmap. The width and height below then become 0 and the
                    // box falls back to a square size.
                    decodeStream = AndroidWrapTool.decodeStream(new ByteArrayInputStream(imgData));
                } catch (Exception e) {
                    AppLog.debug(TAG, "读取图片数据失败");
                }
                cachedImage = new CachedImage("", decodeStream);
            }

            createBox.setLayoutParams(cachedImage);
            createBox.setVisible(false);
        } else {
            // placeholder shown while no image has been uploaded
            createBox.setBackgroundColor(UiHelper.color(BG_COLOR));
            createBox.setPadding(12);
            PanelBuilder createBox2 = mUiBuilder.createBox();

            createBox2.setTitle("/img/icon.png");
            createBox2.setVisible(false);
            createBox2.pack();
            LayoutParams layoutParams3 = new LayoutParams(mUiBuilder.dp(46), mUiBuilder.dp(46), 17);
            layoutParams3.setEndMargin( mUiBuilder.dp(-10));
            createBox.insertChild(createBox2, layoutParams3);
            ControllerView createLabel = mUiBuilder.createLabel("二维码、logo、营销图片等", Color.WHITE, mUiBuilder.dp(14));
            LayoutParams layoutParams4 = new LayoutParams(17);
            layoutParams4.setEndMargin( mUiBuilder.dp(25));
            createBox.insertChild(createLabel, layoutParams4);
        }
        // The width and height are read from the decoded bitmap and feed the height scaling below.
        // They are 0 when there is no image or decoding failed.
        int width = (cachedImage == null || cachedImage.getImage() == null) ? 0 : cachedImage.getImage().getWidth();
        int height = (cachedImage == null || cachedImage.getImage() == null) ? 0 : cachedImage.getImage().getHeight();
        PanelBuilder panelBuilder3 = createBox;
        panelBuilder3.pack();
        createBox.setClickListener(this.set.getLogoClickListener());
        // With an image, the box is 120 dp wide and its height is scaled to keep the aspect ratio,
        // so a 600x300 bitmap gives getScaleImageHeight(120, 600, 300) = 60 dp. Without an image
        // the box fills the width and is 80 dp high.
        LayoutParams layoutParams5 = new LayoutParams(hasImage ? mUiBuilder.dp(120) : -1, hasImage ? mUiBuilder.dp(getScaleImageHeight(120, width, height)) : mUiBuilder.dp(80), 17);
        createBox.setLayoutParams(layoutParams5);
        panelBuilder.insertChild(panelBuilder3, createBox.getLayoutParams());
        if (showNullView || hasImage) {
            frame.insertChild(panelBuilder, new LayoutParams(-1, -2));
            shownCount++;
        }


        // The item stores both its image box and the outer column. The box stores the item back,
        // so the logo click listener can find the data that was clicked.
        data.setTag(new Object[]{createBox, this.frame});
        createBox.setTag(data);


        ViewPrintElement newViewPrintElement2 = newViewPrintElement();
        TextStyle createTextStyle2 = mUiBuilder.createTextStyle(16);
        if (TextUtils2.isNotEmpty(data.getBottomTotle())) {
            String bottomTotle = data.getBottomTotle();
            if (fonts != null && fonts.length == 2) {
                createTextStyle2 = getImgTextFont(fonts[1]);
                newViewPrintElement2.setFontSize(fonts[1]);
            }
            child = bottomTotle;
        } else {
            child = "图片底部描述";
        }
        ControllerView newLabel2 = set.newLabel(child, createTextStyle2, newViewPrintElement2);
        newLabel2.setGravity(0);
        newLabel2.setClickListener(getListener(newLabel2, data));
        newLabel2.setClickListener((ClickListener) null);
        // The local i starts at 1 and is cleared when the item is not current, so curBottomLabel
        // is set exactly when isCurrent is true.
        if (!isCurrent) {
            i = 0;
        }
        if (i != 0) {
            curBottomLabel = newLabel2;
        }
        newLabel2.setBackgroundColor(new Color(BG_COLOR));
        newLabel2.setTextColor(Color.WHITE);
        newLabel2.setGravity(0);
        newLabel2.setId(2);
        if (showNullView || TextUtils2.isNotEmpty(data.getBottomTotle())) {
            LayoutParams layoutParams6 = new LayoutParams(-1, -2);
            layoutParams6.setMarginsFrom(mUiBuilder,0, 3, 0, 0);
            frame.insertChild(newLabel2, layoutParams6);
            shownCount++;
        }
        frame.setBackgroundColor(UiHelper.color(0x00FFFFFF));

        return shownCount != 0 ? frame : null;
    }

    /**
     * Returns the height that keeps the aspect ratio at a target width, using integer division.
     * For example width 600, height 250 and imgWidth 120 give 50. A width of 0 returns imgWidth,
     * which avoids division by zero and makes the box square.
     */
    public int getScaleImageHeight(int imgWidth, int width, int height) {
        if (width == 0) {
            return imgWidth;
        }
        return (height * imgWidth) / width;
    }


    /**
     * Builds a grey box with two centred white lines of text. updateMarArea uses it for the top
     * and bottom marketing placeholders, creates each one once and reuses it afterwards.
     */
    private View2 newMarArea() {
        PanelBuilder createBox = mUiBuilder.createBox();
        createBox.setBackgroundColor(UiHelper.color(BG_COLOR));
        PanelBuilder createPanel = mUiBuilder.createPanel();
        PanelBuilder createBox2 = mUiBuilder.createBox();
        View2 createText = mUiBuilder.createText("营销区", Color.WHITE, 22);
        createBox2.insertChild(createText, new LayoutParams(17));
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(mUiBuilder,0, 0, 0, 8);
        createPanel.insertChild(createBox2, layoutParams);
        createPanel.addChild(mUiBuilder.createText("支持添加图片、文案描述", Color.WHITE, 14));
        LayoutParams layoutParams2 = new LayoutParams(17);
        layoutParams2.setMarginsFrom(mUiBuilder,0, 25, 0, 25);
        createBox.insertChild(createPanel, layoutParams2);
        createBox.pack();
        return createBox;
    }

    /**
     * Builds a box that holds a placeholder label and a text area. When the item is empty the box
     * is grey, the placeholder shows and the text area is hidden. Otherwise the placeholder text
     * is empty and the text area shows the item's text. A null data or an empty item returns null
     * when showNullView is false.
     */
    private PanelBuilder newTextMarArea(ModelEditData data) {
        boolean isEmpty;
        boolean keep = true;
        PanelBuilder createBox = mUiBuilder.createBox();
        if (data != null) {
            int index = data.getIndex();
            boolean isCurrent = this.current != null && this.current.getIndex() == index;
            isEmpty = data.isNull();
            if (isEmpty) {
                createBox.setBackgroundColor(UiHelper.color(BG_COLOR));
            }

            ViewPrintElement newViewPrintElement = newViewPrintElement();
            // The placeholder suffix is the item index minus 2, joined to the text after a literal
            // 0, so index 3 gives ...01 and index 12 gives ...010.
            int i = index - 2;
            String str = "文案展示区0" + i;
            TextStyle createTextStyle = mUiBuilder.createTextStyle(16);
            int[] fonts = data.getFonts();
            // Font codes apply only when the item has content and exactly one code is present.
            if (!isEmpty && fonts != null && fonts.length == 1) {
                createTextStyle = getImgTextFont(fonts[0]);
                newViewPrintElement.setFontSize(fonts[0]);
            }

            View2 createView2 = mUiBuilder.createText(isEmpty ? str : "", mUiBuilder.createTextStyle(14));
            // updateTextInfo finds the placeholder through this id.
            createView2.setId(CMD_DEFAULT_LABEL_ID);
            createView2.setTextColor(Color.WHITE);

            createBox.insertChild(createView2, new LayoutParams(17));
            ControllerView newTextArea = this.set.newTextArea(isEmpty ? "" : data.getText(), createTextStyle, newViewPrintElement);
            newTextArea.setVisible(!isEmpty);
            // The element id links the text area to its item. addView compares this id with
            // data.getIndex before pushing text into curTextLabel.
            newViewPrintElement.setId(data.getIndex());
            newTextArea.setId(3);
            newTextArea.setGravity(0);
            newTextArea.setTextColor(isEmpty ? Color.WHITE : mUiBuilder.getTextColor());
            newTextArea.setGravity(isEmpty ? 0 : 12);
            newTextArea.setClickListener(getListener(newTextArea, data));
            newTextArea.setClickListener(isEmpty ? null : this.set.getMouseClickListener());
            LayoutParams layoutParams = new LayoutParams(-1, -2, 17);
            // An empty text area gets vertical margins of 10. updateTextInfo switches these
            // margins between 0 and 10 as the text becomes non-empty or empty.
            layoutParams.setMarginsFrom(mUiBuilder,0, isEmpty ? 10 : 0, 0, isEmpty ? 10 : 0);
            newTextArea.setLayoutParams(layoutParams);
            createBox.insertChild(newTextArea, layoutParams);


            // The placeholder string is stored as the frame's tag. updateTextInfo reads the tag
            // back to restore the placeholder when the text is cleared.
            if (isCurrent) {
                curTextLabel = newTextArea;
                curTextFrame = createBox;
                curTextFrame.setTag(str);
            }
        } else {
            isEmpty = true;
        }
        if (!showNullView && isEmpty) {
            keep = false;
        }

        return keep ? createBox : null;
    }

    /**
     * Default element for labels and text areas, with type 1, a fixed font size code and no delete
     * control. The builders overwrite the font size when the item supplies font codes.
     */
    private ViewPrintElement newViewPrintElement() {
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 1);
        element.setFontSize(3598);
        element.setShowDel(false);
        return element;
    }

    /**
     * A no-op on large screens, where no scroll control exists.
     */
    private void setShowScrollControl(boolean show) {
        if (scrollControlView != null) {
            scrollControlView.setShow(show);
        }
    }

    /**
     * Sizes the page for the chosen paper. Roll widths 58, 80 and 76 use the controller's paper
     * width in dp; any other roll-width name not handled separately falls to the label branch. 58
     * uses side margins of 10 and the others 8. 120mm is fixed at 480 dp. Label sizes keep their
     * width but get a fixed height that depends on the screen class. Label papers hide the scroll
     * control, drop the page margins and only refresh, without marketing areas.
     */
    @Override
    public void onWidthChange(String paperWidth) {
        AppLog.info("time cut", "refresh right start time = " + Clock.now());
        index = mPresenter.getGraphicIndex();
        int leftRightOffSet = 8;
        pageLayoutParams.height = -1;
        pageLayoutParams.width = mUiBuilder.dp(PrintDataController.getInstance().getPaperWidth());
        // The 76 branch is intentionally empty: it keeps the default width and the default offset
        // of 8.
        if (paperWidth.equals(PrinterEnum.Width.WIDTH58.getName())) {
            pageLayoutParams.width = mUiBuilder.dp(PrintDataController.getInstance().getPaperWidth());
            leftRightOffSet = 10;
        } else if (paperWidth.equals(PrinterEnum.Width.WIDTH80.getName())) {
            pageLayoutParams.width = mUiBuilder.dp(PrintDataController.getInstance().getPaperWidth());
        } else if (paperWidth.equals(PrinterEnum.Width.WIDTH76.getName())) {
        } else {
            if (paperWidth.equals("120mm")) {
                pageLayoutParams.height = -1;
                pageLayoutParams.width = mUiBuilder.dp(480);
            } else {
                if (mUiBuilder.isLargeScreen()) {
                    if (paperWidth.equals(PrinterEnum.Width.WIDTH40_30.getName())) {
                        pageLayoutParams.height = mUiBuilder.dp(240);
                    } else if (paperWidth.equals(PrinterEnum.Width.WIDTH50_40.getName())) {
                        pageLayoutParams.height = mUiBuilder.dp(280);
                    }
                } else if (paperWidth.equals(PrinterEnum.Width.WIDTH40_30.getName())) {
                    pageLayoutParams.height = mUiBuilder.dp(220);
                } else if (paperWidth.equals(PrinterEnum.Width.WIDTH50_40.getName())) {
                    pageLayoutParams.height = mUiBuilder.dp(260);
                }
                // Label papers return here, so they skip the widening and the market check below.
                dataLayoutParams.setMargins(0, 0, 0, 0);
                setShowScrollControl(false);
                refreshUI();
                return;
            }
        }
        dataLayoutParams.setMarginsFrom(mUiBuilder,leftRightOffSet, 10, leftRightOffSet, 10);
        setShowScrollControl(true);
        // Adds both side margins to the width. With the 58 offset of 10, the width grows by
        // dp(20).
        pageLayoutParams.width += mUiBuilder.dp(leftRightOffSet * 2);
        if (mscroll != null) {
            mscroll.clearChildren();
        }
        // In market mode empty blocks are hidden and the whole column is rebuilt from the
        // presenter's data, with no current item and index shifting allowed.
        if (mPresenter.isMarket()) {
            setShowNull(false);
            updateMarArea(false, true, null);
        } else {
            refreshUI();
        }
        AppLog.info("time cut", "refresh right done time = " + Clock.now());
    }

    /**
     * Places the presenter's view tree in a vertical layout inside pageView. The layout is created
     * anew on every call, so this relies on pageView having gone through refresh4 first.
     */
    private void showModelView() {
        ModeView createModeView = mUiBuilder.newVerticalLineLayout();
        List<View2> viewTree = mPresenter.getViewTree();
        int size = viewTree.size();
        for (int i = 0; i < size; i++) {
            createModeView.insertChild(viewTree.get(i), new LayoutParams(-1, -2));
        }
        createModeView.invalidate();
        PanelBuilder panelBuilder = pageView;
        createModeView.pack();
        panelBuilder.insertChild(createModeView, new LayoutParams(-1, -2));
    }

    /**
     * Lays out the data items around pageView. Items whose position is below index go above the
     * page and the rest go below it. pageView is inserted exactly once: before the first item at
     * or past index, or at the end when no item reaches index. A null list shows only the page.
     */
    private void showPageView(final ArrayList<ModelEditData> datas, boolean updateIndex) {
        if (datas == null) {
            this.pageView.pack();
            this.frame.insertChild(this.pageView, this.dataLayoutParams);
            return;
        }
        boolean added = false;
        // When asked, a shown current item at position 0 is moved forward. index and the
        // presenter's index grow by one, and every other item with a positive position is shifted
        // too, so the relative order is kept.
        if (updateIndex && current != null && (current.isRealShow() || current.isTempShow())) {
            if (current.getPosition() == 0) {
                current.addPostion();
                index = index + 1;
                mPresenter.setIndex(index);
                for (ModelEditData sdata : datas) {
                    if (sdata != null && sdata.getIndex() != current.getIndex() && sdata.getPosition() > 0) {
                        sdata.addPostion();
                    }
                }
            }
        }

        // The sort works on a copy in an array, so the presenter's list keeps its order. For
        // example, with index 2 and positions 0, 1 and 3, the first two items go above the page
        // and the third goes below it.
        ModelEditData[] dataArray = datas.toArray(new ModelEditData[datas.size()]);
        Arrays.sort(dataArray, dataSorter);


        for (ModelEditData data : dataArray) {
            if (data.getPosition() < index) {
                addView(data, added);
            } else {
                if (!added) {
                    this.pageView.pack();
                    this.frame.insertChild(this.pageView, this.dataLayoutParams);
                    added = true;
                }
                addView(data, added);
            }
        }
        if (!added) {
            this.pageView.pack();
            this.frame.insertChild(this.pageView, this.dataLayoutParams);
        }
    }


    /**
     * Rebuilds the column with only the page and no marketing blocks, then repaints the row.
     * onWidthChange uses it for label papers and for non-market mode.
     */
    @Override
    public void refreshUI() {
        this.frame.refresh4();
        this.pageView.refresh4();
        showModelView();
        PanelBuilder panelBuilder3 = frame;
        PanelBuilder panelBuilder4 = pageView;
        panelBuilder4.pack();
        panelBuilder3.insertChild(panelBuilder4, this.dataLayoutParams);
        View2 view2 = this.view;

        view2.repaint();
    }

    @Override
    public void repaint() {
        if (this.view != null) {
            View2 view2 = this.view;

            view2.repaint();
            this.view.repaint();
        }

    }

    @Override
    public void setShowNull(boolean show) {
        showNullView = show;

    }

    /**
     * Routes live edit text to the widgets remembered in the cur* fields. Unknown kinds are
     * ignored, and a null target label makes updataImgTextInfo return without doing anything.
     */
    @Override
    public void updataPreInfo(String content, int kind) {
        // kind is IMG_TOP, IMG_BOTTOM or TEXT.
        switch (kind) {
            case IMG_TOP:
                updataImgTextInfo(curImgTopLabel, content, 1);
                break;
            case IMG_BOTTOM:
                updataImgTextInfo(curBottomLabel, content, 2);
                break;
            case TEXT:
                updateTextInfo(content);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the column. With showMarket, the two shared marketing placeholders frame the page.
     * Otherwise the presenter's items are laid out around it. The index is re-read first, because
     * showPageView and the scroll direction below depend on it.
     */
    @Override
    public void updateMarArea(boolean showMarket, boolean updateIndex, ModelEditData current) {
        index = mPresenter.getGraphicIndex();
        this.current = current;
        this.frame.refresh4();
        this.pageView.refresh4();
        showModelView();
        if (showMarket) {
            PanelBuilder panelBuilder3 = frame;
            View2 view2 = topMarArea;
            if (view2 == null) {
                view2 = newMarArea();
                topMarArea = view2;
            }
            LayoutParams layoutParams = new LayoutParams(-1, mUiBuilder.dp(100));
            layoutParams.setMarginsFrom(mUiBuilder,10, 10, 10, 0);
            panelBuilder3.insertChild(view2, layoutParams);
            PanelBuilder panelBuilder4 = frame;
            PanelBuilder panelBuilder5 = pageView;
            panelBuilder5.pack();
            panelBuilder4.insertChild(panelBuilder5, this.dataLayoutParams);
            PanelBuilder panelBuilder6 = frame;
            View2 view3 = bottomMartArea;
            if (view3 == null) {
                view3 = newMarArea();
                bottomMartArea = view3;
            }
            LayoutParams layoutParams2 = new LayoutParams(-1, mUiBuilder.dp(100));
            layoutParams2.setMarginsFrom(mUiBuilder,10, 0, 10, 10);
            panelBuilder6.insertChild(view3, layoutParams2);
        } else {
            showPageView(mPresenter.getGraphicData(), updateIndex);
        }

        View2 view4 = view;

        view4.repaint();
        // Scrolls toward the edited item. An item placed above the page uses the previous control
        // and one placed below uses the next control. On large screens both controls are null and
        // moveView returns at once.
        if (this.current != null) {
            moveView(this.current.getPosition() < index);
        } else if (scroll != null) {
            View2 view5 = scroll;

            view5.repaint();
        }
    }

    /**
     * Clicks the previous or next page control five times.
     */
    public void moveView(boolean isLeft) {
        int i = 0;
        final View2 view2 = isLeft ? preView : nextView;
        // Null on large screens, where no page controls exist.
        if (view2 == null) {
            return;
        }
        while (i < 5) {
            view2.performClick();
            i++;
        }
    }

    /**
     * Shows info in an image caption with white background, the normal text colour and the mouse
     * click listener. Empty info restores the grey placeholder chosen by position: 1 for top and
     * anything else for bottom. The restore is skipped when the label already shows that
     * placeholder, so it is not repeated.
     */
    private void updataImgTextInfo(ControllerView label, String info, int position) {
        if (label == null) {
            return;
        }

        if (!TextUtils2.isNotEmpty(info)) {
            String placeholder;
            String text = label.getText();
            if (position == 1) {
                placeholder = "图片顶部描述";
            } else {
                placeholder = "图片底部描述";
            }

            if (!TextUtils2.equalsNullSafe(text, placeholder)) {
                label.setText(placeholder);
                label.setBackgroundColor(new Color(BG_COLOR));
                label.setTextColor(Color.WHITE);
                label.setGravity(0);
                label.setClickListener((ClickListener3) null);
                label.setClickListener((ClickListener) null);
            }
        } else {
            label.setText(info);
            label.setBackgroundColor(Color.WHITE);
            label.setTextColor(mUiBuilder.getTextColor());
            label.setGravity(12);
            label.setClickListener(this.set.getMouseClickListener());
        }
    }


    /**
     * Applies text to the remembered text area and does nothing until both curTextLabel and
     * curTextFrame are set. Non-empty text shows the area, removes its margins and blanks the
     * placeholder label. Empty text hides the area, restores the margins of 10 and puts the tagged
     * placeholder string back.
     */
    private void updateTextInfo(String str) {
        if (curTextLabel != null && curTextFrame != null) {
            //默认显示的内容
            String defaultInfo = (String) curTextFrame.getTag();
            // The key is the value of CMD_DEFAULT_LABEL_ID, the id set on the placeholder in
            // newTextMarArea. label is null-checked below before it is used.
            ControllerView label = (ControllerView) curTextFrame.getChildren().get(1024);
            if (TextUtils2.isNotEmpty(str)) {
                curTextFrame.setBackgroundColor(UiHelper.color(0x00FFFFFF));
                curTextLabel.setVisible(true);
                curTextLabel.setText(str);
                curTextLabel.setTextColor(mUiBuilder.getTextColor());
                curTextLabel.setGravity(12);
                curTextLabel.setClickListener(set.getMouseClickListener());

                curTextLabel.getLayoutParams().setMarginsFrom(mUiBuilder,0, 0, 0, 0);
                if (label != null) {
                    label.setText("");
                    label.setTextColor(Color.WHITE);
                }

                frame.repaint();
            } else {
                // The reset runs only when the label's text differs from the tagged placeholder.
                if (!TextUtils2.equalsNullSafe(curTextLabel.getText(), defaultInfo)) {
                    curTextFrame.setBackgroundColor(UiHelper.color(BG_COLOR));
                    curTextLabel.setVisible(false);
                    curTextLabel.setText("");
                    curTextLabel.setTextColor(Color.WHITE);
                    curTextLabel.setGravity(0);
                    curTextLabel.setClickListener((ClickListener3) null);
                    curTextLabel.setClickListener((ClickListener) null);

                    curTextLabel.getLayoutParams().setMarginsFrom(mUiBuilder,0, 10, 0, 10);
                    if (label != null) {
                        label.setText(defaultInfo);
                        label.setTextColor(Color.WHITE);
                    }

                    frame.repaint();
                }
            }
        }
    }

    /**
     * Root row for the host to embed. It holds the scrolling column and, on small screens, the
     * page controls.
     */
    public View2 getView() {
        return view;
    }

    @Override
    public PrintPreviewContract.Presenter createPresenter() {
        return new PrintPreviewPresenter(this);
    }

    /**
     * Also closes the shared edit view, which the constructor registered with
     * PrintModelViewEditHelper.
     */
    @Override
    public void close() {
        super.close();
        this.mPrintModelEditView.onClose();
    }
}
