/*
 * Builds and refreshes an on-screen preview of a print template. The preview can have marketing
 * areas above and below the printed page, and these hold image or text entries ordered by
 * position. bindData stores the preview info, sizes the page column through setPageSize, then
 * calls updateModelView. updateModelView rebuilds the ViewPrintModel with ViewPrintBuilder and
 * renders its layout into pageView, which sits inside frame. Most methods share mutable state:
 * index, current, the cached caption and text labels, pageLayoutParams, printModelInfo,
 * preViewInfo, model and arg. getModel, getNoVipModel and getPrintData turn the built model into a
 * PrintModel or print bytes, so they depend on an earlier bindData.
 */
package com.px.print.view.model;

import com.px.print.util.UiHelper;

import com.px.print.module.ModelEditData;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.print.view.model.dialog.TableQtTitleInputView;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.DataProvider;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintModel;
import com.px.print.view.model.impl.ViewPrintSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.ClickListener;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.DataSession;
import unnamed.LayoutContainer;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

/**
 * Description: 打印模板预览模块
 * 
 */
@Deprecated
public class PrintModelPreView {
    public static final String TAG = "PrintModelPreView";

    /**
     * ARGB value used as the grey placeholder background for empty marketing areas and default
     * image captions; it is also passed to setSpacing on placeholder containers.
     */
    public static final int BG_COLOR = new Color(0xc0c0c0).getArgb();
    public static final String[] MODEL_NAME = new String[] {"结账单", "预结单", "客单"};
    /**
     * Id given to the placeholder title view in newTextMarArea, so that updateTextInfo can find
     * that view again through getChild.
     */
    public static final int CMD_DEFAULT_LABEL_ID = 1024;

    /**
     * Shared print set built with (36, 24, 12); it supplies fonts, labels, text areas, click
     * listeners and font scaling, and it is re-initialised by set.init before each render.
     */
    public final ViewPrintSet set;
    public final ClientPrintSource clientPrintSource;

    /**
     * Outer row: the weighted scroll container first, then the scroll control view in the narrow
     * layout.
     */
    public final PanelBuilder view; // 显示控制预览和按钮的外层布局
    public final PanelBuilder frame; // 预览部分总布局
    public final PanelBuilder pageView; // 预览的打印单据布局
    public final LayoutParams pageLayoutParams; // 预览打印单据布局参数
    public final LayoutParams dataLayoutParams; // 打印单据占据的布局参数,可能有边距存在
    public final FontOptionView fontOptionView; // 修改字体控制界面
    public final DataSession scroll; // 滚动条信息，负责滚动界面
    public final ScrollControlView scrollControlView; // 滚动条的上等控制按钮
    public final ViewFactory ui; // UI界面处理工具
    public final ModuleRegistry2 context;
    public LayoutContainer mscroll; // 宽布局下的滚动容器

    // UI控件缓存数据
    public PanelBuilder curTextFrame; // 当前选择的文本楼快所在布局
    public ControllerView curTextLabel; // 选择打印文字区域文本显示控件
    public ControllerView curImgTopLabel; // 选择打印图片区域顶部文字提示控件
    public ControllerView curBottomLabel; // 选择打印图片区域底部文字提示控件
    public View2 topMarArea; // 营销区（上部）布局
    public View2 bottomMartArea; // 营销区(底部)布局
    public View2 preView; // 上一页控制按钮
    public View2 nextView; // 下一页控制按钮

    public DataProvider dataProvider; // 数据处理模块
    /**
     * Orders marketing entries by position, then by index when positions tie; showPageView depends
     * on this order to decide which entries go above the page.
     */
    public final Comparator<ModelEditData> dataSorter; // 中间的数据排序辅助方法类
    public PrintModelInfo printModelInfo; // 打印模板数据信息
    public PrintModelPreViewInfo preViewInfo; // 传递进来的预览参数信息
    public ViewPrintModel model; // 预览的模板数据
    public PrintArgument arg; // 打印参数

    /**
     * When true, empty image or text areas still get placeholder views; when false, newImgMarArea
     * and newTextMarArea return null for them and addView inserts nothing.
     */
    public boolean showNullView = true; // 是否显示空区域的标志位
    /**
     * Last size applied through setPageSize; it starts empty, so the first bindData with a
     * non-empty size always applies it.
     */
    public String pageSize = ""; // 页面大小设置
    /**
     * Paper width in mm passed to ViewPrintBuilder.getModel; setPageSize maps the pocket size
     * 40x30mm to 58 and 50x40mm to 80.
     */
    public int currentPageSize = 80; // 当前页面大小
    public final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
    /**
     * Split point for marketing entries: an entry with position below index is laid out above
     * pageView, any other below it.
     */
    public int index = 1; // 多页情况下当前页码，下标从1开始
    /**
     * Passed to dataProvider.getArguments and copied onto the PrintModel built by getModel.
     */
    public int pocketFontSize; // 口袋打印字体数据
    public String selectModelName;
    /**
     * Entry being edited; newImgMarArea and newTextMarArea compare its index to decide which
     * labels to cache for later updates.
     */
    public ModelEditData current;


    /**
     * Builds the view tree: view holds containerMscroll, which holds containerP, which holds the
     * scroller; the scroller wraps frame, and frame holds pageView. Each final field, including
     * scroll and scrollControlView, is assigned in both layout branches.
     */
    public PrintModelPreView(ModuleRegistry2 context){
        this.context = context;
        ui = context.getHost();
        set = new ViewPrintSet(36, 24, 12);
        clientPrintSource = new ClientPrintSource(context);

        dataProvider = new DataProvider(context, clientPrintSource);

        frame = ui.createPanel();

        fontOptionView = new FontOptionView(context, ui, set, this);

        view = ui.createView();
        pageView = ui.createPanel();

        // When this event setting is true, frame gets a pink spacing colour so that its bounds are
        // visible.
        if (context.getSet().getEvent().getBoolean("showPrintModelBorder", false)){
            frame.setSpacing(Color.PINK.getArgb());
        }

        // The scroller is inserted into containerP with these params, so setPageSize and
        // checkTableLableInfo resize the visible page column by changing their width and height.
        pageLayoutParams = new LayoutParams(ui, 200, -1);
        pageLayoutParams.setMarginsFrom(ui, 0, 0, 0, 20);
        pageLayoutParams.setGravity(1);
        pageView.pack();

        // Used every time pageView is inserted into frame; weight 1 gives it the remaining space,
        // and setPageSize changes its margins.
        dataLayoutParams = new LayoutParams(-1, 0);
        dataLayoutParams.setWeight(1);
        dataLayoutParams.setMarginsFrom(ui, 10, 10, 10, 10);
        frame.insertChild(pageView, dataLayoutParams);

        // 如果时宽屏的话, 使用带滚动条的切片布局管理器, 否则使用自给的滚动会话对象
        PanelBuilder containerMscroll = ui.createPanel();
        PanelBuilder containerP = ui.createContainer();
        // The wide layout wraps frame in mscroll and leaves scroll null; the narrow layout wraps
        // it in a scroll session. Later methods test scroll or mscroll for null to tell the
        // layouts apart.
        if (ui.isWideLayout()){
            frame.pack();
            mscroll = ui.createScrollView(frame, new LayoutParams(-1, -2));
            containerP.insertChild(mscroll, pageLayoutParams);
            scroll = null;
        } else{
            frame.pack();
            scroll = ui.createScrollSession(null, null, frame, new LayoutParams(-1, -2));
            scroll.pack();
            containerP.insertChild(scroll, pageLayoutParams);
        }

        // 将滚动条容器和外层包裹容器关联
        LayoutParams jlp = new LayoutParams(-1, 0);
        jlp.setWeight(1);
        containerMscroll.insertChild(containerP, jlp);
        containerMscroll.setSpacing(0x55eeeeee);
        containerMscroll.pack();

        // 将外部容器放到最下方，上部为控制容器
        jlp = new LayoutParams(0, -1);
        jlp.setWeight(1);
        view.insertChild(containerMscroll, jlp);

        // Only the narrow layout gets scroll controls; the previous and next page views are kept
        // so that moveView can click them.
        if (!ui.isWideLayout()){
            scrollControlView = new ScrollControlView(ui, scroll, ui.dpToPx(50), ui.dpToPx(30));
            View2 tmpView = scrollControlView.getView();
            View2 p;
            p = scrollControlView.getPrePage().getView();
            preView = p;
            p = scrollControlView.getNextPage().getView();
            nextView = p;
            LayoutParams a = new LayoutParams(16);
            a.setMarginsFrom(ui, 0, 0, 10, 0);
            view.insertChild(tmpView, a);
        } else{
            scrollControlView = null;
        }

        // Registers the table-title input dialog as the set's click handler for table titles.
        set.setTableQtTitleClickListener(new TableQtTitleInputView(context, clientPrintSource, set));

        set.initSize(ui);

        dataSorter = new Comparator<ModelEditData>(){

            @Override
            public int compare(ModelEditData o1, ModelEditData o2){

                // Example: positions 0 and 1 give -1, so position 0 sorts first; with equal
                // positions, indexes 3 and 5 give -2, so index 3 comes first.
                if (o1.getPosition() != o2.getPosition()){
                    return o1.getPosition() - o2.getPosition();
                } else{
                    return o1.getIndex() - o2.getIndex();
                }
            }
        };
    }


    /**
     * 添加一个营销区的显示区域, 有图片添加图片, 有文字添加文字说明
     * 
     * @param data 需要显示的营销区的数据
     */
    private void addView(ModelEditData data, boolean isBottom){
        // Entries that are null, or flagged neither for real nor for temporary display, get no
        // view.
        if (data == null || (!data.isRealShow() && !data.isTempShow())){
            return;
        }
        final boolean flag = data.isImg();
        // Either builder may return null when showNullView is false and the entry has nothing to
        // show; in that case nothing is inserted or linked.
        final PanelBuilder marLayout = flag ? newImgMarArea(data) : newTextMarArea(data);
        if (marLayout != null){
            marLayout.pack();
            LayoutParams a = new LayoutParams(-1, -2);
            // Top-area entries get a top margin of 10 and no bottom margin; bottom-area entries
            // get the reverse, so the gap falls on the side away from the page.
            a.setMarginsFrom(ui, 10, isBottom ? 0 : 10, 10, isBottom ? 10 : 0);
            frame.insertChild(marLayout, a);
            // The stored layout is what updateFonts reads later to copy caption font sizes back
            // into the entry.
            data.setLayout(marLayout);
        }
        // An empty entry stops here, leaving only its placeholder layout.
        if (data.isNull()){
            return;
        }

        // 如果是图片类型
        if (flag){
            // 设置图片顶部提示文字
            String topTotle = data.getTopTitle();
            if (TextUtils2.isNotEmpty(topTotle)){
                if (marLayout == null){
                    AppLog.error(TAG, "addView layout is null!");
                    throw new NullPointerException("addView layout is null!");
                }
                // Looks up the view given id 1 in newImgMarArea, which is the top caption; id 2
                // below is the bottom caption.
                View2 u = marLayout.getChild(1);
                if (u != null){
                    // A non-empty text switches the caption from placeholder styling to real text
                    // with click listeners.
                    updataImgTextInfo((ControllerView)u, topTotle, 1);
                }

            }

            // 设置图片底部提示文字
            String bottomText = data.getBottomTotle();
            if (TextUtils2.isNotEmpty(bottomText)){
                if (marLayout == null){
                    AppLog.error(TAG, "addView layout position2 is null!");
                    throw new NullPointerException("addView layout position2 is null!");
                }
                View2 u = marLayout.getChild(2);
                if (u != null){
                    updataImgTextInfo((ControllerView)u, bottomText, 2);
                }

            }
        } else{
            // 设置文字营销区的文字
            String text = data.getText();
            if (TextUtils2.isNotEmpty(text)){
                // The text label is cached only once; newTextMarArea may already have cached it
                // for current, and otherwise the first text entry with text fills it.
                if (curTextLabel == null){
                    if (marLayout == null){
                        AppLog.error(TAG, "addView layout position3 is null!");
                        throw new NullPointerException("addView layout position3 is null!");
                    }
                    View2 u = marLayout.getChild(3);
                    if (u != null){
                        curTextLabel = (ControllerView)u;
                    }
                    curTextFrame = marLayout;
                }

                if (curTextLabel == null){
                    AppLog.error(TAG, "addView curTextLabel  is null!");
                    throw new NullPointerException("addView curTextLabel is null!");
                } else{
                    // The label's tag is the ViewPrintElement whose id newTextMarArea set to the
                    // entry's index; the text is written only when that id matches this entry.
                    if (((ViewPrintElement)curTextLabel.getTag()).getId() == data.getIndex()){
                        updataPreInfo(text, 3);
                    }
                }

            }
        }

    }

    /**
     * 校验查询是否隐藏, 如果有隐藏的设置为白色集
     * 
     * @param view 需要校验的控件
     */
    private void checkParent(View2 view){

        // Walks up the parent chain recursively until it finds a parent whose tag is the Integer
        // marker compared below, then calls set.setWhite(); reaching a view with no parent ends
        // the walk without a change.
        if (view != null){
            final View2 parent = view.getParentView();
            if (parent != null){
                final Object tag = parent.getTag();
                boolean isWhite = false;
                if (tag != null){
                    if (tag instanceof Integer && ((Integer)tag).intValue() == -1013484){
                        isWhite = true;
                    }
                }
                if (isWhite){
                    set.setWhite();
                } else{
                    checkParent(parent);
                }
            }
        }
    }

    /**
     * For pocket model types 53 and 52 only, sets the page column height, and for type 53
     * sometimes the width, from which options are selected. This runs after setPageSize, so it
     * overrides the heights set there.
     */
    private void checkTableLableInfo(){
        int size = 0;
        // 口袋打印, 根据提示信息和桌台名称的选中情况调整页面大小
        if (printModelInfo.getType() == 53){
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null && options.size() > 0){
                boolean isPrompt = true; // 提示信息
                boolean isTable = true; // 餐台名称
                for (int i = 0, size1 = options.size(); i < size1; i++){
                    PrintModelOption option = options.get(i);
                    if (TextUtils2.equalsNullSafe(option.getOptionName(), "提示信息")){
                        if (!option.isSelected()){
                            isPrompt = false;
                        }
                    }
                    if (TextUtils2.equalsNullSafe(option.getOptionName(), "桌台名称")){
                        if (!option.isSelected()){
                            isTable = false;
                        }
                    }
                }

                // Reads the pageSize field, which bindData has just set from info.getSize(); the
                // type 52 branch reads the info directly.
                boolean is40x30mm = pageSize.equals("40x30mm");
                if (!isPrompt && isTable){
                    pageLayoutParams.height = set.scaleFont(200);
                    pageLayoutParams.width = set.scaleFont(is40x30mm ? 210 : 200);
                } else if (isPrompt && !isTable){
                    pageLayoutParams.height = set.scaleFont(235);
                    pageLayoutParams.width = set.scaleFont(is40x30mm ? 210 : 200);
                } else if (!isPrompt && !isTable){
                    pageLayoutParams.height = set.scaleFont(180);
                    pageLayoutParams.width = set.scaleFont(is40x30mm ? 210 : 200);
                } else{
                    pageLayoutParams.height = set.scaleFont(250);
                }
            }

        } else if (printModelInfo.getType() == 52){
            // 大板口袋打印页面调整
            boolean is40x30mm = TextUtils2.equalsNullSafe(preViewInfo.getSize(), "40x30mm");
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null && options.size() > 0){
                boolean isShopName = false;
                int count = 0;
                // Counts every selected option and notes whether the shop-name option is among
                // them; the height is then chosen by count.
                for (PrintModelOption option : options){
                    if (option.isSelected()){
                        if (!isShopName){
                            boolean equalsNullSafe2 = TextUtils2.equalsNullSafe(option.getOptionName(), "店名");
                            if (equalsNullSafe2){
                                isShopName = true;
                            }
                        }
                        count++;
                    }
                }
                // Example: three selected including the shop name gives 170; four without it on
                // 40x30mm gives 170, and on other sizes 175.
                if (count == 0){
                    size = 90;
                } else if (count == 1){
                    size = isShopName ? 135 : 120;
                } else if (count == 2){
                    size = isShopName ? 145 : 135;
                } else if (count == 3){
                    size = isShopName ? 170 : 160;
                } else if (count == 4){
                    size = isShopName ? (is40x30mm ? 185 : 200) : (is40x30mm ? 170 : 175);
                } else if (count == 5){
                    size = is40x30mm ? 215 : (220);
                }
                pageLayoutParams.height = set.scaleFont(size);
            }
        }
    }

    /**
     * 创建一个营销区的图片空间布局, 用于添加指定类型的营销区的空间 (不包括文本类型的数据) 主要包括图片, 文字描述内容
     * 
     * @return 创建的布局
     */
    private PanelBuilder newImgMarArea(ModelEditData data){
        // True when this entry is the one being edited; only then are its captions cached in
        // curImgTopLabel and curBottomLabel for updataPreInfo.
        final ModelEditData data2 = current;
        final boolean flag = data2 != null && data2.getIndex() == data.getIndex();
        // 创建布局, 并且布局内包含三个部分---图片的顶部文字提示, 中间的图片显示区域, 图片底部的文字提示
        final PanelBuilder frame3 = ui.createPanel();

        // 上部标题文字
        ViewPrintElement e = newViewPrintElement();
        TextStyle font = ui.getTextStyle(14);
        String topTotle;
        // A two-entry font array holds the top caption size at [0] and the bottom caption size at
        // [1], the same slots updateFonts writes.
        int fonts[] = data.getFonts();
        if (TextUtils2.isNotEmpty(data.getTopTitle())){
            topTotle = data.getTopTitle();
            if (fonts != null && fonts.length == 2){
                int size = fonts[0];
                font = set.getFont(size);
                e.setFontSize(size);
            }
        } else{
            topTotle = "图片顶部描述";
        }
        final String string = topTotle;
        final ControllerView label = set.newLabel(string, font, e);
        label.setGravity(0);
        // Both listener types are cleared, so the caption has no click handling until
        // updataImgTextInfo installs listeners for real text.
        label.setClickListener((ClickListener3) null);
        label.setClickListener((ClickListener) null);
        if (flag){
            curImgTopLabel = label;
        }
        label.setBackgroundColor(new Color(BG_COLOR));
        label.setTextColor(Color.WHITE);
        label.setGravity(0);
        // Ids 1 and 2 are how addView and updateFonts find the top and bottom captions through
        // getChild.
        label.setId(1);

        // isEmpty becomes true as soon as any part is inserted into frame3; the method returns
        // frame3 only then, and null otherwise.
        boolean isEmpty = false;
        if (showNullView || TextUtils2.isNotEmpty(data.getTopTitle())){
            isEmpty = true;
            LayoutParams a = new LayoutParams(-1, -2);
            a.setMarginsFrom(ui, 0, 0, 0, 3);
            frame3.insertChild(label, a);
        }

        // 图片框
        final PanelBuilder scroll = ui.createContainer();
        final LayoutHolder imgeHolder = ui.createBox();
        byte[] imgBuf = data.getImgData();
        CachedImage cImg = data.getcImg();
        // With image bytes and no cached image, the bytes are decoded here; a decode failure is
        // logged and wrapped as a CachedImage holding null.
        boolean hasBuf = ArrayUtils3.sizeOfBytes(imgBuf) > 0;
        if (hasBuf){
            if (cImg == null){
                BitmapHolder holder;
                InputStream input;
                try{
                    input = new ByteArrayInputStream(imgBuf);
                    holder = AndroidWrapTool.decodeStream(input);
                } catch (Exception ex){
                    AppLog.debug(TAG, "读取图片数据失败");
                    holder = null;
                }
                cImg = new CachedImage("", holder);
            }

            imgeHolder.setLayoutParams(cImg);
            imgeHolder.setVisible(false);
        } else{
            // Without image bytes, the box shows a placeholder: a hidden icon container and a
            // white hint label on the grey background.
            imgeHolder.setBackgroundColor(UiHelper.color(BG_COLOR));
            imgeHolder.setGravity(12);

            final PanelBuilder d1 = ui.createContainer();
            d1.setTitle("/img/icon.png");
            d1.setVisible(false);
            d1.pack();

            LayoutParams tmpParams = new LayoutParams(ui.dpToPx(46), ui.dpToPx(46), 17);
            tmpParams.setEndMargin(ui.dpToPx(-10));
            imgeHolder.insertChild(d1, tmpParams);

            final ControllerView label3 = ui.createLabel("二维码、logo、营销图片等", Color.WHITE, ui.dpToPx(14));
            tmpParams = new LayoutParams(17);
            tmpParams.setEndMargin(ui.dpToPx(25));
            imgeHolder.insertChild(label3, tmpParams);
        }
        imgeHolder.pack();
        imgeHolder.setClickListener(set.getLogoClickListener());
        // With an image, the box is 120dp wide and data.getScaleHeight(120) dp tall; without one,
        // it uses width -1 and a fixed height of 80dp.
        imgeHolder.setLayoutParams(new LayoutParams(hasBuf ? ui.dpToPx(120) : -1,
                hasBuf ? ui.dpToPx(data.getScaleHeight(120)) : ui.dpToPx(80), 17));

        scroll.insertChild(imgeHolder, imgeHolder.getLayoutParams());
        if (showNullView || hasBuf){
            isEmpty = true;
            // 将图片部分放到图片提示下面显示
            frame3.insertChild(scroll, new LayoutParams(-1, -2));
        }

        // Links the entry and its box both ways; the entry's tag holds the box and the outer
        // frame, not frame3.
        data.setTag(new Object[] {imgeHolder, frame});
        imgeHolder.setTag(data);

        // 下部文字提示
        e = newViewPrintElement();
        font = ui.getTextStyle(14);
        if (TextUtils2.isNotEmpty(data.getBottomTotle())){
            topTotle = data.getBottomTotle();
            if (fonts != null && fonts.length == 2){
                int size = fonts[1];
                font = set.getFont(size);
                e.setFontSize(size);
            }
        } else{
            topTotle = "图片底部描述";
        }
        final ControllerView label2 = set.newLabel(topTotle, font, e);
        label2.setGravity(0);
        label2.setClickListener((ClickListener3) null);
        label2.setClickListener((ClickListener) null);
        if (flag){
            curBottomLabel = label2;
        }
        label2.setBackgroundColor(new Color(BG_COLOR));
        label2.setTextColor(Color.WHITE);
        label2.setGravity(0);
        label2.setId(2);
        if (showNullView || TextUtils2.isNotEmpty(data.getBottomTotle())){
            isEmpty = true;
            LayoutParams a = new LayoutParams(-1, -2);
            a.setMarginsFrom(ui, 0, 3, 0, 0);
            frame3.insertChild(label2, a);
        }

        frame3.setSpacing(0xffffff);
        // A null result means the top title, the image and the bottom title were all skipped
        // because showNullView is false and each was empty.
        return isEmpty ? frame3 : null;
    }

    /**
     * 创建一个营销区初始化展示的布局
     * 
     * @return 创建布局
     */
    private View2 newMarArea(){
        // Generic marketing placeholder with two centred text lines on BG_COLOR; showView and
        // updateMarArea create one each for top and bottom, then reuse them through topMarArea and
        // bottomMartArea.
        final PanelBuilder d = ui.createContainer();
        d.setSpacing(BG_COLOR);
        PanelBuilder tmp2 = ui.createPanel();
        // 创建两个文字标签 营销区, 支持添加图片、文案描述
        final PanelBuilder wrap = ui.createContainer();
        wrap.insertChild(ui.createText("营销区", Color.WHITE, 22), new LayoutParams(17));
        LayoutParams tmp = new LayoutParams(-1, -2);
        tmp.setMarginsFrom(ui, 0, 0, 0, 8);
        tmp2.insertChild(wrap, tmp);
        tmp2.addChild(ui.createText("支持添加图片、文案描述", Color.WHITE, 14));
        LayoutParams layoutParams = new LayoutParams(17);
        layoutParams.setMarginsFrom(ui, 0, 25, 0, 25);
        d.insertChild(tmp2, layoutParams);
        d.pack();
        return d;
    }

    /**
     * 创建一个营销区的文字空间布局, 用于添加指定类型的营销区的空间 (不包括图片类型的数据) 主要包括文字描述内容
     * 
     * @return 创建的布局
     */
    private PanelBuilder newTextMarArea(ModelEditData data){

        // The result holds a placeholder title view (id CMD_DEFAULT_LABEL_ID) and a text area (id
        // 3). With null data, isNull stays true, so the result is an empty container when
        // showNullView is true and null otherwise.
        PanelBuilder frame2 = ui.createContainer();
        boolean isNull = true;
        if (data != null){
            final int index = data.getIndex();
            final ModelEditData u = current;
            final boolean flag = u != null && u.getIndex() == index;
            isNull = data.isNull();
            if (isNull){
                frame2.setSpacing(BG_COLOR);
            }

            ViewPrintElement e = newViewPrintElement();
            // String concatenation appends index minus 2 after the literal 0; for example, index 3
            // gives the suffix 01 and index 5 gives 03.
            String title = "文案展示区0" + (index - 2);
            TextStyle font = ui.getTextStyle(14);
            int fonts[] = data.getFonts();
            // A one-entry font array is applied only when the entry has text.
            if (!isNull && fonts != null && fonts.length == 1){
                int size = fonts[0];
                font = set.getFont(size);
                e.setFontSize(size);
            }

            // The title shows only for an empty entry; with text it is blank and the text area
            // shows instead.
            View2 tmpView = ui.createText(isNull ? title : "", ui.getTextStyle(14));
            tmpView.setId(CMD_DEFAULT_LABEL_ID);
            tmpView.setTextColor(Color.WHITE);
            frame2.insertChild(tmpView, new LayoutParams(17));

            final ControllerView label2 = set.newTextArea(isNull ? "" : data.getText(), font, e);
            label2.setVisible(isNull ? false : true);
            // The element id is the entry index, which addView compares before writing text into
            // the cached label.
            e.setId(data.getIndex());
            label2.setId(3);
            label2.setGravity(0);
            label2.setTextColor(isNull ? Color.WHITE : ui.getTextColor());
            label2.setGravity(isNull ? 0 : 12);
            // Two listener types are set; an empty entry gets neither.
            label2.setClickListener(isNull ? null : set.getLabelClickListener());
            label2.setClickListener(isNull ? null : set.getMouseClickListener());
            LayoutParams tmpParams;
            tmpParams = new LayoutParams(-1, -2, 17);
            // An empty entry gets 10 top and bottom margins; updateTextInfo switches between these
            // same values when the text appears or is cleared.
            tmpParams.setMarginsFrom(ui, 0, isNull ? 10 : 0, 0, isNull ? 10 : 0);
            label2.setLayoutParams(tmpParams);

            frame2.insertChild(label2, tmpParams);
            if (flag){
                curTextLabel = label2;
                curTextFrame = frame2;
                // The title is kept in the frame tag so that updateTextInfo can restore it when
                // the text is cleared.
                curTextFrame.setTag(title);
            }
        }

        return !showNullView && isNull ? null : frame2;
    }

    /**
     * Default element for captions and text areas; its font size is the same value updateFonts
     * writes into an unfilled caption slot.
     */
    private ViewPrintElement newViewPrintElement(){
        ViewPrintElement e = new ViewPrintElement();
        e.setType((byte)1);
        e.setFontSize(3598);
        e.setShowDel(false);
        return e;
    }


    /**
     * 设置预览的选择数据
     * 
     * @param size 需要选择的打印大小数据
     */
    private void setPageSize(String size){
        // Maps a size name to currentPageSize and the page column size. Roll sizes keep height -1,
        // get side margins and show scroll controls; the two pocket sizes fix the height from the
        // model type, drop margins and hide scroll controls. A size matching none of these only
        // loses margins and scroll controls.
        int margin = 8;

        // Example: 58mm sets margin 10, so the final width is scaleFont(190) + dpToPx(20); 80mm
        // keeps margin 8 and ends at scaleFont(290) + dpToPx(16).
        if (size.equals("58mm")){
            margin = 10;
            currentPageSize = 58;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(190);
        } else if (size.equals("80mm")){
            currentPageSize = 80;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(290);
        } else if (size.equals("76mm")){
            currentPageSize = 76;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(286);
        } else if (size.equals("120mm")){
            currentPageSize = 120;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(480);
        } else{
            // 口袋打印等尺寸: 不留边距, 不显示滚动控制
            if (size.equals("40x30mm")){
                currentPageSize = 58; // 按58mm算
                // Reads printModelInfo, so bindData must assign it before calling setPageSize.
                final int type = printModelInfo.getRealType();
                pageLayoutParams.height = set.scaleFont(type == 52 ? 200 : (type == 53 ? 250 : 150));
                pageLayoutParams.width = set.scaleFont(printModelInfo.getRealType() == 52 ? 180 : 160);
            } else if (size.equals("50x40mm")){ // 口袋50*40打印
                final int type = printModelInfo.getRealType();
                currentPageSize = 80; // 按80mm算
                pageLayoutParams.height = set.scaleFont(type == 52 ? 210 : (type == 53 ? 250 : 156));
                pageLayoutParams.width = set.scaleFont(200);
            }
            dataLayoutParams.setMargins(0, 0, 0, 0);
            setShowScrollControl(false);
            return;
        }
        final boolean is58 = size.equals("58mm");
        fontOptionView.setIs58(is58);
        dataLayoutParams.setMarginsFrom(ui, margin, 10, margin, 10);
        setShowScrollControl(true); // 设置滚动条
        // Widens the column by both side margins, so the margins on dataLayoutParams do not reduce
        // the scaled page width.
        pageLayoutParams.width += ui.dpToPx(margin * 2);
    }

    /**
     * Does nothing in the wide layout, where scrollControlView is null.
     */
    private void setShowScrollControl(boolean isScrollControl){
        if (scrollControlView != null){
            scrollControlView.setShow(isScrollControl);
        }
    }

    /**
     * 在界面上显示预览界面
     * 
     * @param datas 需要进行预览显示的数据
     */
    private void showPageView(ArrayList<ModelEditData> datas, boolean hava){
        // flag switches from top to bottom placement at the first sorted entry whose position is
        // at least index; pageView is inserted exactly once, at that switch or after the loop.
        boolean flag = false;
        if (datas == null){
            PanelBuilder frame2 = frame;
            PanelBuilder container3 = pageView;
            container3.pack();
            frame2.insertChild(container3, dataLayoutParams);
        } else{
            // If current is shown at position 0, current and every other entry with position above
            // 0 get addPostion, and index rises by one. The index comparison below uses these
            // updated values.
            if (hava && current != null && (current.isRealShow() || current.isTempShow()) && current.getPosition() == 0){
                current.addPostion();
                index++;
                for (ModelEditData data : datas){
                    if (data != null && data.getIndex() != current.getIndex() && data.getPosition() > 0){
                        data.addPostion();
                    }
                }
            }

            // Sorts a copy, so the order of the caller's list is left unchanged.
            ModelEditData marDatas[] = datas.toArray(new ModelEditData[datas.size()]);
            Arrays.sort(marDatas, dataSorter);
            for (ModelEditData data : marDatas){
                if (data.getPosition() < index){
                    addView(data, flag);
                } else{
                    if (!flag){
                        flag = true;
                        PanelBuilder svc = frame;
                        PanelBuilder container2 = pageView;
                        container2.pack();
                        svc.insertChild(container2, dataLayoutParams);
                    }
                    addView(data, flag);
                }
            }

            if (!flag){
                PanelBuilder svc = frame;
                PanelBuilder container2 = pageView;
                container2.pack();
                svc.insertChild(container2, dataLayoutParams);
            }

        }
    }

    /**
     * Renders a model layout into container and adds it to frame. With flag set, the top
     * placeholder, the page and the bottom placeholder are inserted in that order, which fixes
     * their vertical order. A null argument set shows a message and inserts nothing.
     */
    private void showView(ViewFactory ui2, PanelBuilder container, ViewPrintData model, boolean flag){

        set.init(ui2);

        // The second argument is 0 here; getPrintData passes the built model's type instead.
        arg = dataProvider.getArguments(printModelInfo.getType(), 0, pocketFontSize);
        if (arg == null){
            context.getMainView().showMessage("生成模板参数失败");
            return;
        }

        if (flag){
            PanelBuilder frame2 = frame;
            View2 namePre = topMarArea == null ? (topMarArea = newMarArea()) : topMarArea;
            LayoutParams topAreaParams = new LayoutParams(-1, -2);
            topAreaParams.setMarginsFrom(ui2, 10, 10, 10, 0);
            frame2.insertChild(namePre, topAreaParams);

            View2 view2 = model.getView(set, arg, false);
            LayoutParams lp1 = model.getLayoutParams().toLayoutParams(set);
            container.insertChild(view2, lp1);

            PanelBuilder frame3 = frame;
            container.pack();
            frame3.insertChild(container, dataLayoutParams);

            PanelBuilder frame4 = frame;
            View2 namePre2 = bottomMartArea == null ? (bottomMartArea = newMarArea()) : bottomMartArea;
            LayoutParams topAreaParams2 = new LayoutParams(-1, -2);
            topAreaParams2.setMarginsFrom(ui2, 10, 0, 10, 10);
            frame4.insertChild(namePre2, topAreaParams2);

        } else{
            View2 view2 = model.getView(set, arg, false);
            LayoutParams lp1 = model.getLayoutParams().toLayoutParams(set);
            container.insertChild(view2, lp1);

            PanelBuilder frame2 = frame;
            container.pack();
            frame2.insertChild(container, dataLayoutParams);
        }

    }

    /**
     * type 1 is the top caption and type 2 the bottom. Empty text restores the placeholder only if
     * the label is not already showing it; non-empty text applies the real styling and listeners.
     */
    private void updataImgTextInfo(ControllerView label, String topTotle, int type){
        if (label == null){
            return;
        }
        if (!TextUtils2.isNotEmpty(topTotle)){
            final String text = label.getText();
            String message = type == 1 ? "图片顶部描述" : "图片底部描述";
            if (!TextUtils2.equalsNullSafe(text, message)){
                label.setText(message);
                label.setBackgroundColor(new Color(BG_COLOR));
                label.setTextColor(Color.WHITE);
                label.setGravity(0);
                label.setClickListener((ClickListener3) null);
                label.setClickListener((ClickListener) null);
            }
        } else{
            label.setText(topTotle);
            label.setBackgroundColor(Color.WHITE);
            label.setTextColor(ui.getTextColor());
            label.setGravity(12);
            label.setClickListener(set.getLabelClickListener());
            label.setClickListener(set.getMouseClickListener());
        }

    }

    /**
     * Needs both the cached text label and its frame; the frame's tag is the default title stored
     * by newTextMarArea.
     */
    private void updateTextInfo(String text){
        if (curTextLabel != null){
            if (curTextFrame == null){
                return;
            }

            final String defaultTitle = (String)curTextFrame.getTag();
            final ControllerView label2 = (ControllerView)curTextFrame.getChild(CMD_DEFAULT_LABEL_ID);
            if (TextUtils2.isNotEmpty(text)){
                // Replaces the BG_COLOR spacing with the same value newImgMarArea uses, and clears
                // the placeholder title so only the text shows.
                curTextFrame.setSpacing(0xffffff);
                curTextLabel.setVisible(true);
                curTextLabel.setText(text);
                curTextLabel.setTextColor(ui.getTextColor());
                curTextLabel.setGravity(12);
                curTextLabel.setClickListener(set.getLabelClickListener());
                curTextLabel.setClickListener(set.getMouseClickListener());
                curTextLabel.getLayoutParams().setMarginsFrom(ui, 0, 0, 0, 0);
                if (label2 != null){
                    label2.setText("");
                    label2.setTextColor(Color.WHITE);
                }

                frame.refresh();
                return;
            }
            // Clearing reverts to the placeholder only when the label is not already showing the
            // default title, which avoids redundant refreshes.
            if (!TextUtils2.equalsNullSafe(curTextLabel.getText(), defaultTitle)){
                curTextFrame.setSpacing(BG_COLOR);
                curTextLabel.setVisible(false);
                curTextLabel.setText("");
                curTextLabel.setTextColor(Color.WHITE);
                curTextLabel.setGravity(0);
                curTextLabel.setClickListener((ClickListener3) null);
                curTextLabel.setClickListener((ClickListener) null);
                curTextLabel.getLayoutParams().setMarginsFrom(ui, 0, 10, 0, 10);
                if (label2 != null){
                    label2.setText(defaultTitle);
                    label2.setTextColor(Color.WHITE);
                }

                frame.refresh();
            }
        }
    }

    /**
     * 将索引加一
     */
    public void addIndex(){
        this.index++;
    }

    /**
     * 指定章ModelPreViewInfo显示数据显示预览界面
     * 
     * @param info 需要预览的数据
     */
    public void bindData(PrintModelPreViewInfo info){
        // printModelInfo is replaced only when the reference differs, which also refreshes the
        // font options. It must be set before setPageSize, which reads its real type.
        index = info.getModelIndex();
        preViewInfo = info;
        if (printModelInfo != info.getPrintModelInfo()){
            printModelInfo = info.getPrintModelInfo();
            fontOptionView.updateView();
        }

        // Pocket sizes are reapplied on every bind because their dimensions depend on the model
        // type; roll sizes are reapplied only when they change.
        if (!TextUtils2.equalsNullSafe(pageSize, info.getSize())
                    || TextUtils2.equalsNullSafe(info.getSize(), "40x30mm")
                    || TextUtils2.equalsNullSafe(info.getSize(), "50x40mm")
                    ){
            pageSize = info.getSize();
            setPageSize(pageSize);
        }

        printModelBuildOption.copyInfo(info.getPrintModelBuildOption());
        if (mscroll != null){
            mscroll.clearChildren();
        }
        // && binds tighter than ||, so margins are added for a special model when curOption is 1,
        // or when curOption is 2 and the marketing model is on.
        updateModelView(
                info.getChangedOptionValue(),
                info.getPrintModelInfo().isSpecial() && (info.getCurOption() == 2 && info.isMarModel() || info.getCurOption() == 1));

    }

    public ClientPrintSource getClientPrintSource(){
        return clientPrintSource;
    }

    public long[] getFonts(){
        return printModelBuildOption.getFonts();
    }

    public int getIndex(){
        return index;
    }

    /**
     * Returns null until updateModelView has built a model. Otherwise it converts the model,
     * copies the build options, the index and the entries onto it, and writes the marketing flag
     * back to preViewInfo. It then syncs entry fonts from their labels.
     */
    public PrintModel getModel(boolean isImageModel, PrintModelBuildOption info){
        if (model != null){
            PrintModel updataImgModel = model.toPrintModel(isImageModel, true, info.getBlankSize());
            ViewPrintBuilder.mergeElement(updataImgModel);
            AppLog.debugFormat(TAG, "model=%s", updataImgModel.toBlankString());
            updataImgModel.setOption(info.getOption());
            updataImgModel.setBlankSize(info.getBlankSize());
            updataImgModel.setViwModel(info.getFonts());
            updataImgModel.setIndex(index);
            updataImgModel.setInfos(preViewInfo.getDatas());
            // Same rule as in bindData but without the isSpecial check: curOption 1, or curOption
            // 2 with the marketing model on.
            final boolean flag = preViewInfo.getCurOption() == 1 || (preViewInfo.isMarModel() && preViewInfo.getCurOption() == 2);

            AppLog.debugFormat(TAG, "isMar = %s", flag);

            // 设置营销区展示状态
            updataImgModel.setMarModel(flag);
            updataImgModel.setPocketFontSize(pocketFontSize);
            preViewInfo.setMarModel(updataImgModel.isMarModel()); // 设置preViewInfo营销区展示状态
            updateFonts(preViewInfo.getDatas());
            return updataImgModel;
        }
        return null;
    }

    /**
     * 获取vip功能打印模板对应数据
     * 
     * @param isImageModel 是否为图片模式
     * @param info 模板构建参数
     */
    public PrintModel getNoVipModel(boolean isImageModel, PrintModelBuildOption info){
        // Only real types 15, 17 and 77 produce a model, built with template types 2, 3 and 76
        // from the field build option and no changed option; every other type returns null.
        ViewPrintModel viewPrintModel = null;
        final int type = printModelInfo.getRealType();
        if (type == 15
                    || type == 17
                    || type == 77
                    ){
            if (type == 15){
                viewPrintModel = ViewPrintBuilder.getModel(2, currentPageSize, printModelBuildOption, 0L);
            } else if (type == 17){
                viewPrintModel = ViewPrintBuilder.getModel(3, currentPageSize, printModelBuildOption, 0L);
            } else if (type == 77){
                viewPrintModel = ViewPrintBuilder.getModel(76, currentPageSize, printModelBuildOption, 0L);
            }
        }

        if (viewPrintModel != null){
            PrintModel model = viewPrintModel.toPrintModel(isImageModel, true, info.getBlankSize());
            ViewPrintBuilder.mergeElement(model);
            model.setOption(info.getOption());
            model.setBlankSize(info.getBlankSize());
            model.setViwModel(info.getFonts());
            model.setIndex(index);
            model.setInfos(preViewInfo.getDatas());
            // 设置营销区展示状态
            model.setMarModel(preViewInfo.getCurOption() == 1 || (preViewInfo.isMarModel() && preViewInfo.getCurOption() == 2));
            // 设置preViewInfo营销区展示状态
            preViewInfo.setMarModel(model.isMarModel());
            updateFonts(preViewInfo.getDatas());
            return model;
        }
        return null;
    }

    public int getPocketFontSize(){
        return pocketFontSize;
    }

    /**
     * Builds a special print model from the field blank size, the preview entries and index. The
     * argument set is refetched only when the set changed or the type is 39; otherwise the arg
     * from the last render is reused.
     */
    public byte[] getPrintData(boolean isImageModel, int type){

        if (model != null){
            PrintModel model2 = model.toSpecialPrintModel(isImageModel, true, printModelBuildOption.getBlankSize(), preViewInfo.getDatas(), index);
            if (set.isChanged() || printModelInfo.getType() == 39){
                arg = dataProvider.getArguments(printModelInfo.getType(), model2.getType(), pocketFontSize);
            }

            return model2.getPrintdata(type, arg, isImageModel, null);
        }
        return null;
    }

    public String getSelectModelName(){
        return selectModelName;
    }

    public ViewPrintSet getSet(){
        return set;
    }

    /**
     * Real type 32 maps to 31, types 52 and 53 are kept, and any other type gives 8888.
     */
    public int getType(){
        int type = 8888;
        switch (printModelInfo.getRealType()){
        case 32:
            type = 31;
            break;
        default:
            if (printModelInfo.getRealType() == 52){
                type = 52;
            } else if (printModelInfo.getRealType() == 53){
                type = 53;
            }
            break;
        }
        return type;

    }

    public PanelBuilder getView(){
        return view;
    }

    /**
     * 口袋打印是否有修改
     */
    public boolean isHaveChange(){
        return fontOptionView.isHaveChange();
    }

    /**
     * 判断是否是vip功能
     */
    public boolean isVip(){
        // Matches exactly the types for which getNoVipModel builds a model.
        int type = printModelInfo.getRealType();
        return type == 15
                    || type == 17
                    || type == 77
                    ;
    }

    /**
     * true steps the previous-page control and false the next-page one, five steps each. preView
     * and nextView are set only in the narrow layout; in the wide layout this does nothing.
     */
    public void moveView(boolean move){
        View2 view2 = move ? preView : nextView;
        if (view2 == null){
            return;
        }
        final int STEP = 5;
        for (int i = 0; i < STEP; i++){
            view2.performClick();
        }
    }

    /**
     * 关闭时需要调用
     */
    public void onClose(){
        // Forwards closing to the font option view.
        fontOptionView.onClose();
    }

    /**
     * 字体发生变化时, 刷新界面
     */
    public void onFontChange(){
        // Only the narrow layout has a scroll session to refresh.
        if (scroll != null){
            scroll.refresh();
        }
    }

    public void repaint(){
        frame.repaint();
        pageView.repaint();
        view.repaint();
    }

    public void setDataProvider(DataProvider dataProvider){
        this.dataProvider = dataProvider;
    }

    public void setEditView(PrintModelEditView view){
        fontOptionView.setModelEditView(view);
    }

    /**
     * 设置口袋打印是否有修改
     */
    public void setHaveChange(boolean change){
        fontOptionView.setHaveChange(change);
    }

    /**
     * 设置预览的索引数据
     * 
     * @param index 预览的索引
     */
    public void setIndex(int index){
        this.index = index;
    }

    public void setPocketFontSize(int fontSize){
        pocketFontSize = fontSize;
    }

    public void setSelectModelName(String name){
        selectModelName = name;
    }

    public void setShowNullView(boolean flag){
        showNullView = flag;
    }

    /**
     * 将索引减一
     */
    public void subIndex(){
        // Like addIndex, this has no bounds check; index values of 0 or below skip the marketing
        // pass in updateModelView(long, boolean).
        this.index--;
    }

    /**
     * 更新预览数据
     * 
     * @param str 需要更新的字符串内容
     */
    public void updataPreInfo(String str, int type){
        // Types 1 and 2 use the cached image caption labels, which may be null, in which case
        // nothing happens; type 3 updates the cached text area.
        switch (type){
        case 1: // 顶部提示
            updataImgTextInfo(curImgTopLabel, str, type);
            break;
        case 2: // 底部提示
            updataImgTextInfo(curBottomLabel, str, type);
            break;
        case 3: // 文字描述
            updateTextInfo(str);
            break;
        default:
            break;
        }
    }

    /**
     * Recomputes the build option's fonts from the current model and returns the shared option
     * object.
     */
    public PrintModelBuildOption updateFonts(){
        printModelBuildOption.setFonts(PrintModelBuildOption.getFonts(model));
        return printModelBuildOption;
    }

    /**
     * Sets current first so that the area builders cache the labels of the edited entry. A true
     * flag shows only the two 100dp-high placeholders around the page; otherwise the entries are
     * laid out by position.
     */
    public void updateMarArea(boolean flag, ArrayList<ModelEditData> marDatas, boolean hava, ModelEditData current){
        this.current = current;
        frame.refresh();
        if (flag){
            PanelBuilder frame2 = frame;
            View2 namePre = topMarArea == null ? (topMarArea = newMarArea()) : topMarArea;
            LayoutParams topAreaParams = new LayoutParams(-1, ui.dpToPx(100));
            topAreaParams.setMarginsFrom(ui, 10, 10, 10, 0);
            frame2.insertChild(namePre, topAreaParams);

            PanelBuilder frame3 = frame;
            PanelBuilder container = pageView;
            container.pack();
            frame3.insertChild(container, dataLayoutParams);

            PanelBuilder frame4 = frame;
            View2 namePre2 = bottomMartArea == null ? (bottomMartArea = newMarArea()) : bottomMartArea;
            LayoutParams topAreaParams2 = new LayoutParams(-1, ui.dpToPx(100));
            topAreaParams2.setMarginsFrom(ui, 10, 0, 10, 10);
            frame4.insertChild(namePre2, topAreaParams2);

        } else{
            showPageView(marDatas, hava);
        }

        if (this.current != null){
            // An edited entry above the page presses previous page five times and one below
            // presses next page five times; without one, the scroll session is just refreshed.
            moveView(this.current.getPosition() < index);
        } else{
            if (scroll != null){
                scroll.refresh();
            }
        }

    }

    public void updateModelView(){
        updateModelView(0L, false);
    }

    /**
     * Lighter rebuild: renders the model straight into pageView without marketing areas or pocket
     * resizing, and fetches arguments by type alone.
     */
    public void updateModelView(long changedOptionValue){
        pageView.refresh();

        model = ViewPrintBuilder.getModel(printModelInfo.getType(), currentPageSize, printModelBuildOption, changedOptionValue);
        if (model != null){
            ViewPrintData layout = model.getLayout();
            set.init(ui);
            arg = dataProvider.getArguments(printModelInfo.getType());
            if (arg == null){
                context.getMainView().showMessage("生成模板参数失败");
                return;
            }

            View2 view2 = layout.getView(set, arg, false);
            LayoutParams lp1 = layout.getLayoutParams().toLayoutParams(set);
            pageView.insertChild(view2, lp1);
        }
        view.refresh();
    }

    /**
     * 更新营销区的字体
     */
    public void updateFonts(ArrayList<ModelEditData> datas){
        // Copies each caption's font size from its label's ViewPrintElement back into the entry's
        // font array; entries with no stored layout are skipped.
        if (datas == null){
            return;
        }
        for (ModelEditData preViewData : datas){
            if (preViewData == null){
                continue;
            }
            View2 layout = preViewData.getLayout();
            if (layout == null){
                continue;
            }
            // Image entries use slot 0 for the top caption and slot 1 for the bottom. Example: top
            // size 20 and no array gives [20, 3598], then the bottom pass overwrites slot 1.
            if (preViewData.isImg()){
                View2 u = layout.getChild(1);
                if (u != null){
                    ControllerView label = (ControllerView)u;
                    ViewPrintElement e = (ViewPrintElement)label.getTag();
                    if (e != null){
                        int[] fonts = preViewData.getFonts();
                        if (fonts == null){
                            fonts = new int[2];
                        }
                        fonts[0] = e.getFontSize();
                        fonts[1] = 3598;
                        preViewData.setFonts(fonts);
                    }
                }
                u = layout.getChild(2);
                if (u != null){
                    ControllerView label = (ControllerView)u;
                    ViewPrintElement e = (ViewPrintElement)label.getTag();
                    if (e != null){
                        int[] fonts = preViewData.getFonts();
                        if (fonts == null){
                            fonts = new int[2];
                            fonts[0] = 3598;
                        }
                        fonts[1] = e.getFontSize();
                        preViewData.setFonts(fonts);
                    }
                }
            } else{
                // Text entries keep a single slot, read from the text area with id 3.
                ViewPrintElement e = (ViewPrintElement)((ControllerView)layout.getChild(3)).getTag();
                if (e != null){
                    int[] fonts = preViewData.getFonts();
                    if (fonts == null){
                        fonts = new int[1];
                    }
                    fonts[0] = e.getFontSize();
                    preViewData.setFonts(fonts);
                }
            }
        }

    }

    /**
     * Main rebuild path: refresh, build the model, render with optional placeholders, apply pocket
     * resizing, then lay out marketing entries when index is above 0 and curOption is 2. That last
     * step passes a null current, which clears the edited entry.
     */
    public void updateModelView(long changedOptionValue, boolean addMar){
        frame.refresh();
        pageView.refresh();
        model = ViewPrintBuilder.getModel(printModelInfo.getType(), currentPageSize, printModelBuildOption, changedOptionValue);
        if (model != null){
            ViewPrintData layout = model.getLayout();
            showView(ui, pageView, layout, addMar);
            checkTableLableInfo();
            if (index > 0 && preViewInfo.getCurOption() == 2){
                updateMarArea(false, preViewInfo.getDatas(), false, null);
            }
        }
        view.refresh();
        view.repaint();
    }

}
