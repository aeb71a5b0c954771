/*
 * Shows a paged table of member cards with a title strip, an add-card button and a search field,
 * and keeps it in step with the current filters. The constructor reads the chain and CRM settings,
 * builds the columns and layout, then starts loading rows, card types and pay methods. When chain
 * is on and CRM is off, loads go to CloudVipDataModel as search arguments. Otherwise the client's
 * local Vip array is filtered by checkVip, sorted newest registration first, numbered and handed
 * to the table. Search edits reach loadDatas through lazyLoading and run; header popups and client
 * events call loadDatas directly.
 */
package com.px.vip.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.PressButton;
import com.chen.ui.RightViewGeter;
import com.chen.ui.TableTitleListener;
import com.chen.ui.TableView;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.ui.ViewComboBox;
import com.px.view.LazyLoading;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;
import com.px.vip.view.dialog.VipAddView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VipMainView extends SimpleViewFactory<VipView>
		implements RightViewGeter, TaskHandler, ClickListener, ClientEventListener, Runnable {
    /**
     * Used as the add button's id; onClick passes the id to onAction, which dispatches on it.
     */
    private static final int CMD_ADD_VIP = 1;
    public static final int CMD_QUERY = 5;
    private static final String TAG = "VipMainView";
    /**
     * Assigned inside a task given to the client task module and read through the getter; volatile
     * lets a write from another thread be seen by readers.
     */
    protected volatile CloudVipCrmPayMethodRet[] cloudVipCrmPayMethodRets;
    protected PageViewListener listener;
    protected TableView<VipView, VipData> table;
    /**
     * Null until the task from loadVipTypes stores the result; the type popup and getCardTypeId
     * both allow for null.
     */
    protected CloudVipType[] vipTypes;
    /**
     * An empty string means no name filter; outside chain mode it holds lower case, matching how
     * checkVip lowers the fields it compares.
     */
    protected String nameFilter = "";
    /**
     * A card type name compared exactly; empty means every type.
     */
    protected String typeFilter = "";
    /**
     * -1 means all states, 4 means expired cards, and any other value must equal Vip.getState; the
     * state popup's index is always this value plus one.
     */
    protected int vipState = 0;
    protected final List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
    /**
     * Set by the first permission-upgrade load, so later loadDatas calls skip that background
     * refresh and read local data directly.
     */
    protected boolean dataLoaded = false;
    protected final LazyLoading lazyLoading = new LazyLoading(300L, this);
    /**
     * Stays -1 until updateSMSFlag stores a result id.
     */
    protected volatile int sendSMSFlag = -1;
    protected final PxClientModuleManager context;
    protected final SimplePreCheckTask task;
    private final boolean isVipCrm;
    protected final boolean chain;
    protected final ILineLayout view;
    protected final TextStyle labelFont;
    protected final Comparator<VipData> vipSorter;
    protected final List<VipData> datas;
    /**
     * One 16-slot buffer shared by every VipData built in loadLocalDatas.
     */
    protected final StringArrayWriter dataWriter;
    /**
     * Non-null only when chain is on and CRM is off; each paging handler tests it to choose
     * between server paging and the table's own paging.
     */
    protected final CloudVipDataModel cloudVipDataModel;
    
    
    /**
     * Order matters: labelFont must exist before initColumns measures labels. addDown creates
     * table and listener before the cloud model takes them, and the three loads run last, once the
     * table exists.
     */
    public VipMainView(final PxClientModuleManager context, final SimplePreCheckTask task) {
        super(0, 50, 0, 0);
        this.context = context;
        this.task = task;
        isVipCrm = context.getClientSetModule().getRSet().getVipCrm();
        chain = context.getClientSetModule().getRSet().getChain();
        final UiBuilder ui = context.getUiBuilder();
        view = ui.newVerticalLineLayout();
        labelFont = ui.newScaleFont(14);
        initColumns();
        vipSorter = new Comparator<VipData>() {
            @Override
            public int compare(final VipData o1, final VipData o2) {
                // Sorts descending by registration time. The long difference is mapped to its sign
                // instead of being cast to int, which could overflow. Example: o1 at 1000 and o2
                // at 2000 give diff 1000 and result 1, so o2, the newer card, comes first.
                final long diff = o2.getVip().getRegTime() - o1.getVip().getRegTime();
                return (diff == 0 ? 0 : (diff > 0 ? 1 : -1));
            }
        };
        datas = new ArrayList<VipData>(256);
        dataWriter = new StringArrayWriter(new String[16]);
        addUp(ui);
        addDown(ui);
        if (chain && !isVipCrm) {
            cloudVipDataModel = new CloudVipDataModel(context, this, table.getPageView().getPageView(), listener);
        } else {
            cloudVipDataModel = null;
        }
        loadDatas();
        loadVipTypes();
        initVipPayMethod();
    }

    protected ColumnInfo getVipStateColumn() {
        // Width is the measured width of a four-character sample label plus 20.
        final ColumnInfo ret = new ColumnInfo("状态", 0, context.getUiBuilder()
                .newLabel("管理管理", labelFont).getExpectedSize().width + 20);
        // Only outside chain mode does a click on this header open the state filter popup.
        if (!isChain()) {
            ret.setTableTitleListener(new TableTitleListener() {
                @Override
                public void onTitleClicked(final String itemTitle, final ILayout title) {
                    showStateSelectView(title);
                }
            });
        }
        return ret;
    }

    protected ColumnInfo getVipTypeColumn() {
        final ColumnInfo ret = new ColumnInfo("卡类型", 1, 120);
        // Only outside chain mode does a click on this header open the card type popup.
        if (!isChain()) {
            ret.setTableTitleListener(new TableTitleListener() {
                @Override
                public void onTitleClicked(final String itemTitle, final ILayout title) {
                    showTypeSelectView(title);
                }
            });
        }
        return ret;
    }

    /**
     * Fixed-width columns are sized by measuring a sample label plus padding: five digits for the
     * row number, eleven digits for the phone and today's full date for the issue time. Chain mode
     * adds one more column, so the list holds 10 or 11 entries, and newView depends on that count.
     */
    protected void initColumns() {
        final UiBuilder ui = context.getUiBuilder();
        columnInfos.add(new ColumnInfo("序号", 0,
                ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("姓名", 1, 0));
        columnInfos.add(new ColumnInfo("手机号", 0,
                ui.newLabel("88888888888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("卡号", 1, 0));
        columnInfos.add(getVipTypeColumn());
        columnInfos.add(new ColumnInfo("余额", 1, 0));
        columnInfos.add(new ColumnInfo("积分", 1, 0));
        columnInfos.add(getVipStateColumn());

        if (chain) {
            columnInfos.add(new ColumnInfo("发卡机构", 1, 120));
        }
        columnInfos.add(new ColumnInfo("发卡时间", 1, 0, ui.newLabel(TimeTool
                .fullDate(TimeTool.currentTimeMillis()), labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("操作", 1, ui.newLabel("管理", labelFont).getExpectedSize().width
                + 40));
    }

    /**
     * Posts loadLocalDatas through invokeLater so the table is refilled on the UI thread even when
     * the call comes from a background task.
     */
    private void loadLocalDatasInUiThread() {
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                loadLocalDatas();
            }
        });
    }

    /**
     * Chooses one of three paths. Cloud mode sends the current filters to the server. If a
     * permission upgrade is needed and nothing is loaded yet, a client task upgrades, refreshes
     * local member data and then loads. Otherwise the local list is rebuilt at once.
     */
    public void loadDatas() {
        if (isChain() && !isVipCrm) {
            final CloudSearchVipArg arg = new CloudSearchVipArg();
            arg.setState(vipState);
            // Resolves to -1 when no type filter is set or the name matches no loaded type.
            arg.setCardTypeId(getCardTypeId(typeFilter));
            arg.setFilter(nameFilter);
            arg.setFilterOption(7);
            // Every reload starts again from the first row.
            arg.setStart(0);
            arg.setPassword("");
            cloudVipDataModel.loadCloudDatas(arg);
        } else if (task.isUpgradePermission() && !dataLoaded) {
            context.getClientTaskModule().addClientTask(new TaskHandler() {
                @Override
                public void doTask(final ElementFactory pc) {
                    task.upgradePermission(pc);
                    context.getClientVipModule().updateVipData(pc, 1);
                    // Set before the UI reload is posted, so any load that runs after this skips
                    // the refresh.
                    dataLoaded = true;
                    loadLocalDatasInUiThread();
                }
            });
        } else {
            loadLocalDatasInUiThread();
        }
    }

    /**
     * Header strip scaled to 60 units high, with the title text placed over a padded empty inner
     * layout.
     */
    private void addUp(final UiBuilder ui) {
        final IFrameLayout title = ui.newFrameLayout();
        title.setBackGroundColor(-1723776423);
        final ILineLayout center = ui.newVerticalLineLayout();
        title.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 20, 0, 20));
        title.add(ui.newScaleBoldLabel("会　员", Color.WHITE, 24), new LayoutParams(17));
        view.add(title.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
    }

    /**
     * Lower area: the add button and search field in a top row, then the table and page info from
     * addPage. Weight 1 lets this area fill the height left under the header.
     */
    protected void addDown(final UiBuilder ui) {
        final IFrameLayout down = ui.newFrameLayout();
        down.setBackGroundColor(-1711276033);
        final ILineLayout center = ui.newVerticalLineLayout();
        down.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 10, 20, 10));
        final IFrameLayout top = ui.newFrameLayout();
        final int height = ui.scaleFont(40);
        final PressButton pressButton = new PressButton(ui, new Color(-1209085), " +添加会员卡 ", CMD_ADD_VIP);
        pressButton.setClickListener(this);
        top.add(pressButton.getView(), new LayoutParams(-2, height));
        final ITextField searchInput = ui.newTextField("", "会员名/卡号/手机号");
        // Search text is limited to 16 characters.
        searchInput.setEditFilter(new LengthEditFilter(16));
        searchInput.setEmptyColor(Color.GRAY);
        searchInput.setFont(ui.newScaleFont(16));
        searchInput.setEmptyBackGround(true);
        searchInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(final ITextField textField) {
                // Each edit goes through updateFilter, which starts a reload only when the text
                // really changed.
                updateFilter(searchInput.getText());
            }
        });
        final IView input = new ImageInput(ui, "/img/Search_ico.png", searchInput, height).getView();
        top.add(input, new LayoutParams(ui.scaleFont(300), height).setGravity(5));

        center.add(top, new LayoutParams(-1, -2));
        addPage(ui, center);
        view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
    }

    /**
     * Subscribes to client event type 160 so dataChanged can reload while the view is shown;
     * onClose removes the subscription and closes lazyLoading.
     */
    @Override
    public void onShow() {
        context.getClientEventModule().addListener(160, this);
    }

    @Override
    public void onClose() {
        context.getClientEventModule().removeListener(160, this);
        lazyLoading.close();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Left empty; the real background work uses anonymous TaskHandler instances.
     */
    @Override
    public void doTask(final ElementFactory pc) {
    }

    @Override
    public void onClick(final IView view) {
        onAction(view.getId());
    }

    /**
     * Creates the table and, when it is paged, a page info bar. The wheel and the page buttons
     * both route paging to the cloud model when one exists, so server pages replace local ones.
     * This method also sets listener, which the constructor passes on to the cloud model; listener
     * stays null when the table is not paged.
     */
    protected void addPage(final UiBuilder ui, final ILineLayout center) {
        table = new TableView<VipView, VipData>(ui, this, ui.newScaleFont(16), columnInfos, -1717986919, -1426063361,
                new MouseWheelListener() {
                    @Override
                    public void mouseWheelMoved(final MouseWheelEvent e) {
                        // A positive rotation moves one page forward and any other value moves one
                        // page back.
                        if (e.getWheelRotation() > 0) {
                        	if(cloudVipDataModel == null){
                        		table.getPageView().nextPage();
                        	}else{
                        		cloudVipDataModel.nextPage();
                        	}
                        } else {
                        	if(cloudVipDataModel == null){
                        		table.getPageView().prePage();
                            }else{
                            	cloudVipDataModel.prePage();
                            }
                        }
                    }
                }, chain);
        center.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
        final IFrameLayout frame = ui.newFrameLayout();
        if (table.isPageView()) {
            final IPageView<VipView, VipData> pv = table.getPageView().getPageView();
            final PageInfoView info = new PageInfoView(ui, pv, true, true, frame, ui.scaleFont(100), ui.scaleFont(50)) {
                // Starts at -1, so the first info change always counts as a page-size change.
                private int pageSize = -1;

                @Override
                public void onInfoChange() {
                    // Tells the cloud model only when the rows-per-page count actually changes,
                    // for example after a resize.
                    if (pageSize != pv.getViewPrePage()) {
                        pageSize = pv.getViewPrePage();
                        if (cloudVipDataModel != null) {
                            cloudVipDataModel.onViewPrePageChanged();
                        }
                    }
                    super.onInfoChange();
                }

                @Override
                public void updateInfo(final String info) {
                    // Adds the total item count to the page text.
                    super.updateInfo(info + "　共" + pv.getItemCount() + "条");
                }

                @Override
                public void nextPage() {
                	if(cloudVipDataModel == null){
                		super.nextPage();
                	}else{
                		cloudVipDataModel.nextPage();
                	}
                }

                @Override
                public void prePage() {
                	if(cloudVipDataModel == null){
                		super.prePage();
                	}else{
                		cloudVipDataModel.prePage();
                	}
                }
            };
            info.setShowInfoAllTime(true);
            info.setFont(ui.newScaleFont(16));
            PageViewData<VipView,VipData> pageView = table.getPageView();
            listener = info;
            pageView.setPageViewListener(info);
            frame.add(info.getView(), new LayoutParams(1));
        }
        center.add(frame, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));
    }

    @Override
    public VipView newView() {
        // Passes one less than the column count, so the count depends on whether chain mode added
        // its column.
        return new VipView(context.getUiBuilder(), labelFont, columnInfos.size() - 1, columnInfos);
    }

    @Override
    public int getItemWidth(final int width, final int height) {
        return width;
    }

    @Override
    public int getItemHeight(final int width, final int height) {
        return context.getUiBuilder().scaleFont(50);
    }

    /**
     * Rebuilds the table from the local Vip array: keeps entries that pass checkVip against
     * today's cutoff, sorts them newest first and numbers them from 1. A null array gives an empty
     * table instead of keeping stale rows.
     */
    private void loadLocalDatas() {
        final Vip[] vips = context.getClientVipModule().getVips();
        datas.clear();
        VipData[] sortVips;
        if (vips != null) {
            // Cutoff from TimeTool.getTimesMorning; cards whose finish time is earlier count as
            // expired.
            final long time = TimeTool.getTimesMorning();
            for (int i = 0; i < vips.length; i++) {
                final Vip vip = vips[i];
                if (checkVip(vip, time)) {
                    datas.add(new VipData(context, false, this, vip, 0, dataWriter));
                }
            }
            sortVips = datas.toArray(new VipData[datas.size()]);
            Arrays.sort(sortVips, vipSorter);
            for (int i = 0; i < sortVips.length; i++) {
                sortVips[i].setIndex(i + 1);
            }
        } else {
            sortVips = new VipData[0];
        }
        table.setDatas(sortVips);
    }

    /**
     * Maps null to empty and lower-cases the text only outside chain mode, where checkVip matches
     * it against lowered fields. It reads the chain setting again instead of the field. Unchanged
     * text does nothing; a change goes to lazyLoading, which ends in run and then loadDatas.
     */
    private void updateFilter(final String text) {
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        if (!context.getClientSetModule().getRSet().getChain()) {
            s = s.toLowerCase();
        }
        if (!StringTool.equals(s, nameFilter)) {
            nameFilter = s;
            lazyLoading.onChange();
        }
    }

    /**
     * A card passes when it is non-null, its id, name or phone contains the name filter, and its
     * level equals the type filter. Only the phone is compared without lowering. Then the state
     * check applies. Example: with vipState 4 an expired card passes whatever its state, while
     * with vipState 1 it must have state 1 and must not be expired.
     */
    private boolean checkVip(final Vip vip, final long time) {
        final boolean ok = vip != null
                && (!StringTool.isNotEmpty(nameFilter) || vip.getId().toLowerCase().contains(nameFilter)
                        || vip.getName().toLowerCase().contains(nameFilter) || vip.getPhone().contains(nameFilter))
                && (!StringTool.isNotEmpty(typeFilter) || typeFilter.equals(vip.getLevel()));
        if (ok) {
            switch (vipState) {
            // -1: all states
            case -1:
                return true;
            // 4: expired cards
            case 4:
                return vip != null && vip.getFinishTime() < time;
            default:
                return vip != null && vip.getState() == vipState && vip.getFinishTime() >= time;
            }
        } else {
            return false;
        }
    }

    /**
     * Item 0 is the "all" entry, so index i maps to state i minus 1, and the order of Vip.STATES
     * must follow the state codes. Data reloads only when the chosen index differs from the
     * current one.
     */
    protected void showStateSelectView(final ILayout title) {
        final UiBuilder ui = context.getUiBuilder();
        final TextStyle font = ui.newScaleFont(14);
        final ViewComboBox<ObjLabel<String>, String> stateInput = new ViewComboBox<ObjLabel<String>, String>(
                context.getMainViewModule(), new StringComboViewFactory(ui, font), title, 10);
        stateInput.add("全部");
        stateInput.add(Vip.STATES);
        stateInput.setSelectedIndex(vipState + 1);
        stateInput.setMaxHeight(ui.scaleFont(500));
        stateInput.setSelectItemChangeListener(new SelectItemChangeListener() {
            @Override
            public void onSelectItemChanged(final Object box) {
                final int index = stateInput.getSelectedIndex();
                if (index != vipState + 1) {
                    vipState = index - 1;
                    loadDatas();
                }
            }
        });
        stateInput.showPopUp();
    }

    protected void showTypeSelectView(final ILayout title) {
        final UiBuilder ui = context.getUiBuilder();
        final TextStyle font = ui.newScaleFont(14);
        final ViewComboBox<ObjLabel<String>, String> typeInput = new ViewComboBox<ObjLabel<String>, String>(
                context.getMainViewModule(), new StringComboViewFactory(ui, font), title, 10);
        typeInput.add("全部");
        // Uses the loaded card type names when present, otherwise the local client's type list.
        if (vipTypes != null && vipTypes.length > 0) {
            for (int i = 0; i < vipTypes.length; i++) {
                final CloudVipType type = vipTypes[i];
                if (type != null) {
                    typeInput.add(type.getCardtypename());
                }
            }
        } else {
            typeInput.add(context.getClientVipModule().getVipTypes());
        }
        typeInput.setSelectedItem(typeFilter);
        typeInput.setMaxHeight(ui.scaleFont(500));
        typeInput.setSelectItemChangeListener(new SelectItemChangeListener() {
            @Override
            public void onSelectItemChanged(final Object box) {
                final int index = typeInput.getSelectedIndex();
                final String text;
                // Index 0 is the "all" entry and becomes an empty filter.
                if (index != 0) {
                    text = (String) typeInput.getSelectedItem();
                } else {
                    text = "";
                }
                updateTypeFilter(text);
            }
        });
        typeInput.showPopUp();
    }

    /**
     * Ignores null and unchanged text so a repeat pick causes no reload.
     */
    private void updateTypeFilter(final String text) {
        if (text != null && !text.equals(typeFilter)) {
            typeFilter = text;
            loadDatas();
        }
    }

    protected void showAddVipView() {
        new VipAddView(context, this).show();
    }

    /**
     * CMD_QUERY calls doQuery, which is empty here so a subclass can supply the query.
     */
    private void onAction(final int id) {
        switch (id) {
        case CMD_ADD_VIP:
            Log.d(TAG, "点击 添加会员");
            showAddVipView();
            break;
        case CMD_QUERY:
            Log.d(TAG, "点击 查询会员");
            doQuery(CMD_QUERY);
            break;
        }
    }

    /**
     * Any event with non-null data causes a full reload.
     */
    @Override
    public void dataChanged(final int type, final int action, final int cid, final Saveable data) {
        if (data != null) {
            loadDatas();
        }
    }

    /**
     * Runnable given to lazyLoading; a debounced filter change ends up reloading here.
     */
    @Override
    public void run() {
        loadDatas();
    }

    /**
     * Upgrades permission before listing the types; the result is stored once the task runs.
     */
    private void loadVipTypes() {
        context.getClientTaskModule().addClientTask(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory pc) {
                task.upgradePermission(pc);
                vipTypes = pc.getVipClient().listVipType();
            }
        });
    }

    /**
     * Returns the id of the first loaded type whose name equals the filter, or -1 when the filter
     * is empty, the types are not loaded yet or no name matches.
     */
    private long getCardTypeId(final String typeFilter) {
        if (StringTool.isNotEmpty(typeFilter) && vipTypes != null) {
            for (int i = 0; i < vipTypes.length; i++) {
                final CloudVipType type = vipTypes[i];
                if (type != null && typeFilter.equals(type.getCardtypename())) {
                    return type.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Reloads only in chain mode.
     */
    public void onVipOpOK() {
        if (isChain()) {
            loadDatas();
        }
    }

    public boolean isChain() {
        return chain;
    }

    /**
     * Outside chain mode it returns pc.getCount() after checkVip. In chain mode it searches by
     * card id plus password and returns 0 when at least one card comes back, 1 otherwise. vip must
     * be non-null.
     */
    public int checkVipPassword(final ElementFactory pc, final Vip vip, final String pwd) {
        if (!isChain()) {
            pc.getVipClient().checkVip(vip.getId(), pwd);
            return pc.getCount();
        } else {
            final CloudSearchVipArg arg = new CloudSearchVipArg();
            arg.setFilter(vip.getId());
            arg.setPassword(pwd);
            arg.setFilterOption(27);
            arg.setSize(10);
            final CloudSearchVipRet searchResult = pc.getVipClient().searchVip(arg);
            return (searchResult == null || searchResult.getVips() == null || searchResult.getVips().length <= 0 ? 1
                    : 0);
        }
    }

    /**
     * Searches by card text, asking for at most 10 results, and returns the first, or null when
     * the result or its array is missing or empty.
     */
    public Vip findVipByCard(final ElementFactory pc, final String card) {
        final CloudSearchVipArg arg = new CloudSearchVipArg();
        arg.setFilter(card);
        arg.setFilterOption(11);
        arg.setSize(10);
        final CloudSearchVipRet searchResult = pc.getVipClient().searchVip(arg);
        return searchResult == null || searchResult.getVips() == null || searchResult.getVips().length <= 0 ? null
                : searchResult.getVips()[0];
    }

    /**
     * Builds a fresh view, which repeats every load the constructor starts.
     */
    @Override
    public RightViewGeter reLoad() {
        return new VipMainView(context, task);
    }

    public void upgradePermission(final ElementFactory pc) {
        task.upgradePermission(pc);
    }

    /**
     * Empty hook for CMD_QUERY.
     */
    protected void doQuery(final int action) {
    }

    public int getSendSMSFlag() {
        return sendSMSFlag;
    }

    public CloudVipCrmPayMethodRet[] getCloudVipCrmPayMethodRets() {
        return cloudVipCrmPayMethodRets;
    }

    /**
     * Fetches pay methods for the configured hotel id; unlike loadVipTypes it does not upgrade
     * permission first.
     */
    private void initVipPayMethod() {
        context.getClientTaskModule().addClientTask(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory pc) {
                cloudVipCrmPayMethodRets = pc.getVipClient().getCardPayMethod(
                        context.getClientSetModule().getRSet().getHotelId());
            }
        });
    }

    /**
     * Writes under the view's lock; the getter reads without it and relies on the field being
     * volatile.
     */
    public synchronized void updateSMSFlag(final int resultId) {
        sendSMSFlag = resultId;
    }

    public int getVipState() {
        return vipState;
    }
}
