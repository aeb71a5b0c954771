/*
 * Page listing print templates in a grid with a search box and an add button. Registered with the
 * client task, doTask fetches all models from the print service and posts this object, whose run
 * rebuilds the rows from the cached models by the current filter and hands them to the grid.
 * Typing in the search box sets the filter and reruns the same filtering without refetching.
 */
package unnamed;

import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

public class PrintTemplateView extends BaseButtonView<DeleteEditListView> implements ResultListener2, UpgradeTaskCallback,
        ClickListener3, Runnable {

    /**
     * Created by buildTable during initView, so set before the constructor registers for doTask.
     */
    public ItemGridView<DeleteEditListView, DeletePrintTemplateAction> listView;
    /**
     * Seven column specs; the first is the serial number.
     */
    public final List<LayoutSpec> columns = new ArrayList<LayoutSpec>();
    public final TextStyle font;
    public final MoreView host;
    public final PanelBuilder layout;
    public final UpgradePreCheckTask permissionListener;
    /**
     * Reused on every run: cleared, then refilled with matching rows.
     */
    public final List<DeletePrintTemplateAction> rows;
    /**
     * One eight-slot writer shared by every row.
     */
    public final StringArrayWriter rowBuffer;
    /**
     * Null until doTask has run; run treats null as no models.
     */
    public PrintModel[] models;

    /**
     * Null or empty means every model matches.
     */
    public String filterText=null;

    public PrintTemplateView(MoreView host, UpgradePreCheckTask permissionListener) {
        super(0, 50, 0, 0);
        this.permissionListener = permissionListener;
        this.rows = new ArrayList<DeletePrintTemplateAction>(64);
        ViewFactory factory = host.getApp().getHost();
        this.layout = factory.newContainer();
        this.font = factory.textStyle(14);
        this.host = host;
        this.rowBuffer = new StringArrayWriter(new String[8]);
        // initView must come first so listView exists before registerListener lets doTask post
        // run.
        initView();
        registerListener();

    }

    /**
     * Runs the permission step first, then asks for models 0 to Integer.MAX_VALUE to get them all,
     * and posts this Runnable to the view factory; it returns 0 whatever happens.
     */
    @Override
    public int doTask(ElementFactory host, int flag) {
        if (permissionListener != null) {
            permissionListener.upgradePermission(host);
        }
        PrintService modelSource = host.getPrintService();
        models = modelSource.listModels(0, Integer.MAX_VALUE);
        this.host.getApp().getHost().post(this);
        return 0;

    }

    public ModuleRegistry2 getContext() {
        return host.getApp();
    }

    @Override
    public int getItemHeight(int position, int width) {
        // Every row has the same scaled height of 50, whatever its position.
        return host.getApp().getHost().scale(50);
    }

    public final void initView() {
        ViewFactory factory = host.getApp().getHost();
        final PanelBuilder panel = factory.newPanel();
        int height =factory.scale(40);
            // The button's id 1 is what onClick checks to open the add dialog.
            SelectableButton add = new SelectableButton(factory, new Color(-1209085), "　添加模版　", 1);
            add.setListener(this);
            panel.insertChild(add.getPanel(), new LayoutParams(-2, height));


        final InputField search = factory.newInputField("", "模版名称/模版类型");
        // Search text is limited to 16 characters, and each change refilters at once.
        search.setValidator(new MaxLengthValidator(16));
        search.setTextColor(Color.GRAY);
        search.setFont(factory.textStyle(20));
        search.setSingleLine(true);

        search.setTextChangeListener(new ViewCallback() {
            @Override
            public void onResult(InputField inputField) {
                applyFilter(PrintTemplateView.this, search.getText());
            }


        });
        ImageInput searchBox = new ImageInput(factory, "/img/Search_ico.png", search, height);
        View2 searchView = searchBox.getView();
        LayoutParams searchParams = new LayoutParams(factory.scale(300), height);
        searchParams.setGravity(5);
        panel.insertChild(searchView, searchParams);
        layout.insertChild(panel, new LayoutParams(-1, -2));
        buildTable(factory, layout);
    }



    @Override
    public void onCancelUpgradePermission(int i) {
    }

    /**
     * Only the add button's id 1 is handled.
     */
    @Override
    public void onClick(View2 V) {
        if (V.getId() == 1) {
            (new AddPrintTemplateDialog(this)).showDialog();
        }


    }

    @Override
    public void onClose() {
    }
    /**
     * Serial numbers come from rows.size() + 1, so they count only matching models from 1: with
     * models A, B, C and B filtered out, A gets 1 and C gets 2.
     */
    @Override
    public void run() {
        PrintModel[] values = this.models;
        rows.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                PrintModel record = values[i];
                if (matches(record)) {
                    rows.add(new DeletePrintTemplateAction(this, record, rows.size() + 1, rowBuffer));
                }
            }
        }
        listView.setItems(rows);
    }

    public void show() {
        host.pushPage(this);
    }


    public final void buildTable(ViewFactory factory, PanelBuilder content) {
        // The serial column is as wide as five measured digits plus 2.
        ControllerView box = factory.measureText("88888", font);
        columns.add(new LayoutSpec("序号", 0, box.getBounds().width + 2));
        columns.add(new LayoutSpec("模版名称", 2, 0));
        columns.add(new LayoutSpec("模版类型", 2, 0));
        columns.add(new LayoutSpec("模版尺寸", 1, 0));
        columns.add(new LayoutSpec("打印机类型", 1, 0));
        columns.add(new LayoutSpec("元素个数", 1, 0));
        columns.add(new LayoutSpec("操作", 2, 200));
        listView = new ItemGridView<DeleteEditListView, DeletePrintTemplateAction>(factory, this, factory.textStyle(16), columns, -1717986919, -1426063361);
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        layoutParams.setMarginsFrom(factory, 0, 10, 0, 0);
        content.insertChild(listView.getHeader(), layoutParams);
        PanelBuilder panelBuilder = factory.newPanel();
        // The page-info footer is built only when the grid has items.
        if (listView.hasGridItems()) {
            final DataListView2 list = listView.getGrid().getPrimaryView();
            PageInfoView pageInfo = new PageInfoView(factory, list, true, true, panelBuilder, factory.scale(100), factory.scale(50)) {
                public int lastIndex = -1;

                @Override
                public void onInfoChange() {
                    if (lastIndex != list.getLastVisible()) {
                        lastIndex = list.getLastVisible();
                    }
                    super.onInfoChange();
                }

                @Override
                public void updateInfo(String message) {
                    // Appends the grid's total row count to the page info text.
                    super.updateInfo(message + "　共" + listView.getGrid().getCount() + "条");
                }
            };
            pageInfo.setShowInfoAllTime(true);
            pageInfo.setFont(factory.textStyle(16));
            listView.getGrid().setInfoListener(pageInfo);
            panelBuilder.add(pageInfo.getView());
        }
        LayoutParams pannelParams = new LayoutParams(1);
        pannelParams.setMarginsFrom(factory, 0, 10, 0, 0);
        content.insertChild(panelBuilder, pannelParams);
    }

    /**
     * Lays this page's layout into the reused holder with scaled margins of 10 on each side.
     */
    @Override
    public void deliver(LayoutHolder reuse) {
        reuse.beginLayout();
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMarginsFrom(host.getApp().getHost(), 10, 10, 10, 10);
        reuse.addChild(layout, layoutParams);
        reuse.endLayout();
    }

    @Override
    public String getKey() {
        return "打印模版设置";
    }

    @Override
    public int getItemWidth(int index, int width) {
        return width;
    }

    /**
     * Reruns filtering on the caller's thread with the cached models.
     */
    public final void setFilterText(String text) {
        this.filterText = text;
        run();
    }

    /**
     * 输入框过滤方法
     */
    public static void applyFilter(PrintTemplateView printTemplateView, String s) {
        printTemplateView.setFilterText(s);
    }


    @Override
    public DeleteEditListView newView() {
        // columns.size() - 1 is 6 with the seven specs from buildTable.
        return new DeleteEditListView(host.getApp().getHost(), font, columns.size() - 1, columns);
    }

    /**
     * Null models never match; otherwise an empty filter matches all, else the filter must occur
     * case-sensitively in the name or type name.
     */
    public final boolean matches(PrintModel model) {
        return model != null && (TextUtils2.isNullOrEmpty(filterText)
                || model.getName().contains(filterText)
                ||model.getRtypeName().contains(filterText));
    }
    public final void registerListener() {
        // Adds this page as a client task item, which is how doTask gets called.
        host.getApp().getClientTask().addItem(this);
    }

    public MoreView getHost() {
        return host;
    }
}
