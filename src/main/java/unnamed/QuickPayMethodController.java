/*
 * Screen for the quick-pay setting, with open and close buttons, a list of all payment methods and
 * a row previewing the methods chosen for quick pay. Work happens on quickPaySettings, a copy of
 * the pay module's stored settings: toggleMethod, enableQuickPay and close edit it, and
 * layoutMethods redraws the preview from it. initData must run first, because it builds the
 * buttons and the list and then runs loadMethods, loadSettings and layoutMethods in that order.
 * The save button queues action 4, and doTask then stores the copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class QuickPayMethodController extends BaseViewController implements SelectChangeListener, ResultListener2, UpgradeTaskCallback {

    public final ViewFactory uiFactory;

    public final MoreView navigator;
    public SelectButton2 openButton;

    public SelectButton2 closeButton;

    public SelectButtonGroup buttonGroup;

    /**
     * All payment methods from the pay module shown in methodList; loadMethods replaces this list.
     */
    public List<PayItem2> methods = new ArrayList<PayItem2>();

    public DataListView2<PayMethodItemView, PayItem2> methodList;

    public PanelBuilder mainView;

    /**
     * Working copy of the settings. Method edits reach storage only through saveQuickPay, because
     * saveSettings stores its own copy.
     */
    public QuickPayMethod quickPaySettings;

    /**
     * Set true when the close dialog is cancelled and false when it is confirmed. While it is
     * true, enableQuickPay only flips the state instead of reloading the settings and showing the
     * tips page.
     */
    public boolean updating = false;

    /**
     * Row container rebuilt by every layoutMethods call and then placed inside mainView.
     */
    public PanelBuilder methodLayout;

    public QuickPayMethodController(ModuleRegistry2 context, MoreView navigator) {
        super(context);
        this.uiFactory = context.getHost();
        this.navigator = navigator;
    }

    /**
     * Called from initData once methodList has been looked up, because it dereferences the list
     * view.
     */
    public final void loadMethods() {
        methods = getContext().getPay().getPayList();
        methodList.setData(methods);
        refreshMethodList();
    }
    
    /**
     * The working state is set to false before the question is asked, and the dialog is shown
     * through runOnMain. If the user confirms, the panel is hidden and a state-false copy is saved
     * at once. If the user cancels, the open button is reselected while quickPaySettings keeps
     * state false until enableQuickPay sets it again.
     */
    public final void close() {
        EcoChannels2.ecoMcJw13.send();
        //弹出确认是否需要关闭界面
        quickPaySettings.setState(false);
        ModeView confirmClose = uiFactory.newModeView();
        ControllerView labelTitle = uiFactory.createLabel("您确认要关闭快速收银吗？", uiFactory.textStyle(24));
        ControllerView labelContent = uiFactory.createLabel("关闭后您将使用旧版收银方式", uiFactory.textStyle(24));
        confirmClose.insertChild(labelTitle, new LayoutParams(17));
        confirmClose.insertChild(labelContent, new LayoutParams(17));

        // Final alias so the anonymous Runnable can capture the dialog content.
        final ModeView finalView = confirmClose;
        context.getHost().runOnMain(new Runnable() {
            @Override
            public void run() {
                ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "提 示", finalView);
                int width = 600;
                int height = 320;
                dialog.showSized(width, height, new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean ok) {
                        // A cancel leaves updating true so that reselecting the open button does
                        // not reload the settings and reopen the tips page.
                        updating = !ok;
                        if (ok) {
                            EcoChannels2.ecoMcJw12.send();
                            refreshVisibility(quickPaySettings.getState());
                            saveSettings(false);
                        } else {
                            EcoChannels2.ecoMcJw11.send();
                            openButton.setSelected(true);
                        }
                        return true;
                    }
                });
            }
        });
    }
    
    /**
     * Clears mainView and then builds a fresh row with one weighted cell per configured method,
     * sized by the method count, and adds it to mainView. If mainView is still null, methodLayout
     * is replaced before the exception is thrown.
     */
    public final void layoutMethods() {
    	if(mainView != null) {
    		mainView.refresh4();
    	}
    	
    	methodLayout = uiFactory.newLayoutPanel();
    	PanelBuilder bottomPanel = uiFactory.newRow();
    	PayItem2[] methods = quickPaySettings.getPayMethods();
    	int count = 0;
    	if(methods != null) {
    		count = methods.length;
    	}
    	if(methods != null) {
            for(int i=0 ; i<count ; ++i) {
            	ViewFactory vf = uiFactory;
            	TextStyle textStyle = uiFactory.textStyle(18);
            	Color textColor = Color.WHITE;
            	PayItem2 method = methods[i];
            	// The last cell gets the money icon instead of the arrow and has its label lifted
            	// slightly.
            	boolean isLast = i == methods.length-1;
            	View2 cell = createMethodItem(vf, textStyle, textColor, method, isLast);
            	int marginLeft = 0;
            	// Each cell after the first gets a 40-unit left gap.
            	if(i != 0) {
            		marginLeft = 40;
            	}
            	LayoutParams lp = new LayoutParams(-2, -1);
            	lp.setMarginsFrom(uiFactory, marginLeft, 0, 0, 0);
            	lp.setWeight(1);
            	bottomPanel.insertChild(cell, lp);
            }
    	}
        
    	int height = 20+40;
    	height = uiFactory.scale(height);
    	PanelBuilder l = methodLayout;
    	// Row width shrinks with the number of methods: 155 for one, 340 for two, 525 for three,
    	// otherwise 700. Zero methods or a null array also get 700, and all of these go through
    	// scaleWidth.
    	int sizeRight = 700;
    	if(count == 3) {
    		sizeRight = 525;
    	} else if(count == 2) {
    		sizeRight = 340;
    	} else if(count == 1) {
    		sizeRight = 155;
    	}
    	
    	LayoutParams layoutParams = new LayoutParams(uiFactory.scaleWidth(sizeRight), height);
		layoutParams.setGravity(17);
		l.insertChild(bottomPanel, layoutParams);
    	
    	// Reached only after methodLayout is filled; from here on mainView is required.
    	l = mainView;
    	if(l == null) {
    		String msg = "loadSelectButton mainView is null!";
            AppLog.error("QuickPayMethodController", msg);
    		throw new NullPointerException(msg);
    	}
    	
    	bottomPanel = methodLayout;
    	layoutParams = new LayoutParams(-1, height);
    	// The outer row spans the full width with a 100-unit left and bottom margin and a 10-unit
    	// top margin.
    	layoutParams.setMarginsFrom(uiFactory, 100, 10, 0, 100);
    	
    	layoutParams.setGravity(17);
    	l.insertChild(bottomPanel, layoutParams);
    	
    	mainView.invalidateLayout();
    	mainView.repaint();
    }

    /**
     * Builds one preview cell: a background image chosen by rtype in the order zero, special A,
     * special B, then default, with the method name over it, plus an icon. The fullScreen setting,
     * which defaults to true, controls the order: when it is on, the image view is inserted before
     * the icon, and otherwise after it.
     */
    public final View2 createMethodItem(ViewFactory vf, TextStyle textStyle, Color textColor, PayItem2 method, boolean isLast) {
    	PanelBuilder panel = vf.newPanel();

	    ModeView modeView = vf.newModeView();
	 
	    modeView.setTitle(
	    		method.isRtypeZero() ? 
	    			"/img/order/quickpay1.png" : 
	    				method.isRtypeSpecialA() ?
	    					"/img/order/quickpay2.png" : 
	    					method.isRtypeSpecialB() ?
	    						"/img/order/quickpay4.png" :
	    						"/img/order/quickpay3.png");
	    
	 	modeView.setAlpha((byte)1);
	 	modeView.setVisible(false);
	 	ControllerView label = vf.createLabel(method.getName(), textStyle);
		label.setTextColor(textColor);
		label.setGravity(0);
		LayoutParams lp = LayoutParams.obtain();
		lp.setGravity(1);
		lp.setMarginsFrom(vf, 0, vf.scale(isLast ? -10 : 0), 0, 0);
        modeView.insertChild(label, lp);
        
        if(context.getSet().getSettingsStore().getBoolean("fullScreen", true)) {
        	modeView.pack();
	        panel.insertChild(modeView, LayoutParams.obtain());
        }
        
		if(!isLast) {	
			PanelBuilder pb = vf.newPanel();
			pb.setTitle("/img/order/quickIcon.png");
			pb.setAlpha((byte)1);
			pb.pack();
			lp = new LayoutParams(vf.scaleWidth(30), vf.scaleHeight(30));
			lp.setGravity(5);
			panel.insertChild(pb, lp);
		} else {
			PanelBuilder pb = vf.newPanel();
			pb.setTitle("/img/order/moneyIcon.png");
			pb.setAlpha((byte)1);
			int width = 20;
			// Landscape hosts get a 16-unit money icon instead of 20, and unlike the 30-unit arrow
			// these sizes are not scaled.
			if(context.getHost().isLandscape()) {
				width = 16;
			}
			pb.pack();
			lp = new LayoutParams(width, width);
			lp.setGravity(81);
			lp.setMarginsFrom(vf, 0, 0, 0, 7);
			panel.insertChild(pb, lp);
		}
		
		if(!context.getSet().getSettingsStore().getBoolean("fullScreen", true)) {
			modeView.pack();
			panel.insertChild(modeView, LayoutParams.obtain());
		}
	    
        return panel;
    }

    @Override
    public void deliver(LayoutHolder holder) {
        View2 v = getView();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setGravity(17);
        holder.addView(v, lp);
    }

    /**
     * 保存修改到配置
     *
     * @param open
     *            true为启动；false为禁用;
     */
    public final void saveSettings(final boolean open) {
        final QuickPayMethod settings = context.getPay().getQuickPaySettings().copy();
        settings.setState(open);
        context.getClientTask().runTask(new TaskHandler() {

            @Override
            public void doTask(ElementFactory modulefactory) {
                ServiceDataSource settingStore = modulefactory.getServiceDataSource();
                settingStore.insertEntity(settings);
            }
        });
    }

    @Override
    public void onSelectChange(int index, int state) {

        // Codes 1 and 2 are the same values the open and close buttons are constructed with in
        // initData.
        switch (state) {
        case 1:// 选择开启
            enableQuickPay();
            break;
        case 2:// 选择关闭
            close();
            break;
        default:
            break;
        }
    }

    @Override
    public String getKey() {
        return "快速收银设置";
    }

    @Override
    public String getUiPath() {
        return "/more/QuickPayMethod.ui";
    }

    @Override
    public void initData() {
        // Panel 10160 receives the two toggle buttons side by side, with 30 scaled units between
        // them.
        PanelBuilder panel = viewTool.findPanel(10160);

        int buttonWidth = uiFactory.scale(120);
        int buttonHeight = uiFactory.scale(40);

        buttonGroup = new SelectButtonGroup();
        openButton = new SelectButton2(uiFactory, new Color(0xFFED8D03), "开启",
                1);
        buttonGroup.addButton(openButton);
        View2 v = openButton.getView();
        LayoutParams lp = new LayoutParams(buttonWidth, buttonHeight);
        lp.setMarginsFrom(uiFactory, 0, 0, 0, 0);
        panel.insertChild(v, lp);

        closeButton = new SelectButton2(uiFactory, new Color(0xFFED8D03), "关闭",
                2);
        buttonGroup.addButton(closeButton);
        v = closeButton.getView();
        lp = new LayoutParams(buttonWidth, buttonHeight);
        lp.setMarginsFrom(uiFactory, 30, 0, 0, 0);
        panel.insertChild(v, lp);

        // 避免加载数据时设置选中状态触发onSelectChange进行保存
        buttonGroup.setSelectChangeListener(null);

        methodList = viewTool.findListView(10162);

        // The row factory gets this controller along with the scaled button and text sizes.
        if(methodList != null) {
	        methodList.setData(new ViewFactory3(context,
	                buttonWidth,
	                buttonHeight,
	        		
                	uiFactory.scale(23),
                	uiFactory.scale(20),
                	this));
        }

        // Must follow the methodList lookup, because the pager view binds to that list.
        addSearchBox();

        // 加载已配置的支付方式列表
        loadMethods();

        // loadSettings reattaches this listener after the toggles reflect the stored state, and it
        // must run before layoutMethods and refreshVisibility, which read quickPaySettings.
        loadSettings();

        mainView = viewTool.findPanel(10164);
        layoutMethods();
        
        refreshVisibility(quickPaySettings.getState());
    }

    /**
     * 刷新支付方式列表显示
     */
    public final void refreshMethodList() {
        methodList.invalidateLayout();
        methodList.repaint();
    }

    @Override
    public void onClick(int id) {
        switch (id) {
        case 10159:
            //帮助提示界面
            new QuickQuestionTipsPage(context).show();
          break;
        case 10165:// 返回
        	EcoChannels2.ecoMcJw2.send();
            navigator.back();
            break;
        case 10166:
            EcoChannels2.ecoMcJw1.send();
            //保存，启用快速收银
            context.getClientTask().insertItem(this, 4);
            break;
        default:
            break;
        }

    }

    @Override
    public void onClose() {
        EcoChannels2.ecoPdJw.report();
    }

    /**
     * 加载设置数据
     */
    public final void loadSettings() {
    	//加载快速收银设置数据
        quickPaySettings = context.getPay().getQuickPaySettings().copy();
        
        PayItem2[] methods = quickPaySettings.getPayMethods();
        if(methods != null) {
        	PayItem2[] newMethods = filterMethods(methods);
        	quickPaySettings.setPayMethods(newMethods);
        }
        
        onCancelUpgradePermission(3);

        refreshToggles();

        buttonGroup.setSelectChangeListener(this);
    }

    // 根据状态刷新开、关切换按钮的选中状态
    public final void refreshToggles() {
        boolean state = quickPaySettings.getState();
        openButton.setSelected(state);
        closeButton.setSelected(!state);
        refreshVisibility(quickPaySettings.getState());
    }

    /**
     * 启用快速收银 状态更新为【开启】
     */
    public final void enableQuickPay() {
        EcoChannels2.ecoMcJw14.send();
        quickPaySettings.setState(true);
        refreshVisibility(quickPaySettings.getState());

        if(!updating) {
	        //当原来设置为关闭时，开启后重新复制一份设置
	        QuickPayMethod originPayMethod = context.getPay().getQuickPaySettings();
	        QuickPayMethod quickPayWindow = originPayMethod.copy();
	        quickPayWindow.setState(true);//设置为开启状态
	        quickPaySettings = quickPayWindow;
	        AppLog.debugFormat("QuickPayMethodController", "quickPayMethods = %s", quickPaySettings);
	        
	        if(quickPaySettings.getPayMethods() != null) {
	        	quickPaySettings.setPayMethods(filterMethods(quickPaySettings.getPayMethods()));
	        }
	        
	        layoutMethods();
        	
        	QuickQuestionTipsPage qsWindow = new QuickQuestionTipsPage(context);
            qsWindow.show();
        }

        view.invalidateLayout();
        view.repaint();
    }

    /**
     * @param enabled
     *            true时显示支付方式面板, false时显示关闭快速收银的背景图
     */
    public final void refreshVisibility(boolean enabled) {
    	viewTool.setVisibilityOf(10161, enabled ? 0 : 8);
    	viewTool.setVisibilityOf(10011, enabled ? 8 : 0);
    	
    	if(!enabled) {
    		PanelBuilder pb = viewTool.findPanel(10011);
    		pb.refresh4();
    		PanelBuilder background = uiFactory.newPanel();
    		int width;
    		int height = 500;
    		if(uiFactory.isFullHd()) {
    			background.setTitle("/img/background/quickclose1920.png");
    			width = 1248;
    			height = 702;
    		} else if(uiFactory.isHd()) {
    			background.setTitle("/img/background/quickclose1366.png");
    			width = 890;
    		} else {
    			background.setTitle("/img/background/quickclose1024.png");
    			width = 668;
    		}
		 	background.setAlpha((byte)1);
    		background.pack();
    		LayoutParams lp = new LayoutParams(width, height);
	        lp.setGravity(17);
	        pb.insertChild(background, lp);
    	}
    	
        view.invalidateLayout();
        view.repaint();
    }

    /**
     * Fewer than two entries blocks the save with a toast, while a null settings object or method
     * list skips this check. A non-zero insert result shows no message.
     */
    public final void saveQuickPay(ElementFactory factory) {
    	if(quickPaySettings != null && quickPaySettings.getPayMethods() != null && quickPaySettings.getPayMethods().length<=1){ 
            context.getMainView().showToast("请至少添加一种支付方式");
            return;
    	}
        int ret = factory.getServiceDataSource().insertEntity(quickPaySettings);

        if (ret == 0) {
            context.getMainView().showToast("保存成功");
        }

    }

    @Override
    public int doTask(ElementFactory modulefactory, int action) {
        // Only action 4 does any work, and the return value is always 0.
        switch (action) {
        case 4:

            saveQuickPay(modulefactory);
            break;

        }
        return 0;
    }

    @Override
    public void show() {
        EcoChannels2.ecoPvJw.send();
    	this.navigator.pushPage(this);
    }
    
    /**
     * A single tap either removes or adds. removeMatching deletes the first match and reports it,
     * and if nothing was removed the method is appended, unless the array is null or already holds
     * more than three entries. Because the trailing 更多结账 entry is counted, three methods plus it
     * give length 4, and the next add is refused. The event is sent before the limit check.
     */
    public void toggleMethod(PayItem2 payItem) {
    	if(payItem == null) {
    		return;
    	}
    	
    	boolean removed = removeMatching(payItem.getId(), payItem.isRtypeSpecialA(), true);
    	doAnalyseMethod(payItem, removed);
    	
		if(!removed) {
			//新增
			if (quickPaySettings != null && quickPaySettings.getPayMethods() != null) {
				//新增支付方式<=三种
				if (quickPaySettings.getPayMethods().length>3) {
					context.getMainView().showToast("最多添加3种支付方式");
					return;
				} else {
					addMethod(payItem);
				}
			} else {
				return;
			}
		}

		refreshMethodList();
		layoutMethods();
    }

    public final void addSearchBox() {
        // Attaches a PageInfoView for methodList into panel 10163, pulled up by a -20 top margin;
        // each info update re-lays out that panel.
        final PanelBuilder searchPanel = viewTool.findPanel(10163);

        PageInfoView pagerView =
                new PageInfoView(uiFactory, methodList, false, false, null, uiFactory
                        .scale(50), uiFactory.scale(30), uiFactory.scale(30)) {

                    @Override
                    public void updateInfo(String info) {
                        searchPanel.invalidateLayout();
                    }
                };
        methodList.setInfoListener(pagerView);
        ModeView modeView = pagerView.getView();

        LayoutParams layoutParams = new LayoutParams(1);
        layoutParams.setMargins(0, -20, 0, 0);
        searchPanel.insertChild(modeView, layoutParams);
    }

    /**
     * Uses the same matching as toggleMethod but never removes anything.
     */
    public boolean containsMethod(PayItem2 payItem) {
    	if(payItem != null) {
    		return removeMatching(payItem.getId(), payItem.isRtypeSpecialA(), false);
    	}
    	return false;
    }
    
    /**
     * Special-A items match any stored special-A item whatever its id, and other items match by
     * null-safe id equality. With removeWhenExisted false, it only reports presence. With true,
     * the settings array is replaced from the list even when nothing matched.
     */
    public final boolean removeMatching(String id, boolean isRtypeSpecialA, boolean removeWhenExisted) {
        boolean existed = false;

        if (quickPaySettings != null && quickPaySettings.getPayMethods() != null) {
		    ArrayList<PayItem2> oldMethods = ArrayUtils3.toNonNullList(quickPaySettings.getPayMethods());
		
		    for (int i =0; i< oldMethods.size(); i++) {
		    	PayItem2 oldMethod = oldMethods.get(i);
		    	boolean matching = false;
		    	
		    	if (isRtypeSpecialA) {
		    		matching = oldMethod.isRtypeSpecialA();	
				} else {
					matching = TextUtils2.equalsNullSafe(oldMethod.getId(), id);
				}
		    	
		        if (matching) {//已包含，则删除
		        	existed = true;
		        }
		        // Entries before the first match are skipped, and the break after the match allows
		        // at most one removal, so the shifted indexes after remove never matter.
		        if (!existed) {
		        	continue;
				}
		        
		    	if(!removeWhenExisted) {
		    		break;
		    	}
				oldMethods.remove(i);
				break;
		    }
		    
		    if(removeWhenExisted) {
		    	quickPaySettings.setPayMethods(ArrayUtils3.toArray(oldMethods, PayItem2.EMPTY));
		    }
        }
        
        return existed;
    }

    /**
     * Sends one EcoChannels2 event chosen by the first matching rtype check (one, zero, special A,
     * eight) and by whether the tap removed the method (existed). Other types send nothing.
     */
    public final void doAnalyseMethod(PayItem2 payItem, boolean existed) {
    	if(payItem.isRtypeOne()) {
            if (existed) {
                EcoChannels2.ecoMcJw3.send();
            } else {
                EcoChannels2.ecoMcJw4.send();
            }
        } else if(payItem.isRtypeZero()) {
            if (existed) {
                EcoChannels2.ecoMcJw9.send();
            } else {
                EcoChannels2.ecoMcJw10.send();
            }
        } else if(payItem.isRtypeSpecialA()) {
            if (existed) {
                EcoChannels2.ecoMcJw7.send();
            } else {
                EcoChannels2.ecoMcJw8.send();
            }
        } else if(payItem.isRtypeEight()) {
            if (existed) {
                EcoChannels2.ecoMcJw5.send();
            } else {
                EcoChannels2.ecoMcJw6.send();
            }
        }
    }
    
    /**
     * Keeps the 更多结账 entry last: any existing entry with that name and type 19996 is removed, the
     * new method is appended, and then a fresh entry is added. For example, [A, more] plus B
     * becomes [A, B, more], while an entry with that name but another type stays.
     */
    public final void addMethod(PayItem2 payItem) {
    	List<PayItem2> newMethods = new ArrayList<PayItem2>();
        PayItem2[] oldMethods = quickPaySettings.getPayMethods();
        if(oldMethods != null && oldMethods.length >0){
        	newMethods = new ArrayList<PayItem2>(Arrays.asList(oldMethods));
            //"更多结账"需排到最后位置
            for (Iterator<PayItem2> it = newMethods.iterator(); it.hasNext();) {
                final PayItem2 method = it.next();
            	if ("更多结账".equals(method.getName())) {
            		if(method.getType()==19996){
                    	it.remove();
            		}
				}
            }
        }
           
        // 添加支付方式到各方式列表中
        newMethods.add(payItem);
        PayItem2 openMore = new PayItem2();
		openMore.setName("更多结账");
		openMore.setType(19996);
		newMethods.add(openMore);
        quickPaySettings.setPayMethods(ArrayUtils3.toArray(newMethods, PayItem2.EMPTY));
    }

    /**
     * Drops methods with state 1, and drops special-A methods while pay is not ready. Because &&
     * binds tighter than ||, state 1 removes a method whatever the readiness. Null input is
     * returned as is; otherwise a new array comes back.
     */
    public final PayItem2[] filterMethods(PayItem2[] payItems) {
        if(payItems != null) {
            List<PayItem2> methodList = new ArrayList<PayItem2>(Arrays.asList(payItems));
            for (Iterator<PayItem2> it = methodList.iterator(); it.hasNext();) {
                final PayItem2 method = it.next();
                if (!context.getPay().isPayReady() && method.isRtypeSpecialA()
                        || method.getState() == 1) {
                    it.remove();
                }

            }
            payItems = new PayItem2[methodList.size()];
            methodList.toArray(payItems);

        }
        
        return payItems;
    }
    
    @Override
    public void onCancelUpgradePermission(int type) {
    }
}
