/*
 * Builds an order page: a header row of three or four tabs above a content area where the selected
 * tab's popup appears, and each popup is created lazily and then reused. onShow registers for four
 * event codes and two listeners before selecting the default tab, and onClose removes those same
 * registrations. Event, counter and value callbacks reach only popups that already exist.
 */
package unnamed;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MealTabsView implements Page, DataChangeListener, ResultCallback8, ValueCallback2 {

	/**
	 * The mode given at construction; it picks the default tab and is passed to two popups and to
	 * reLoad.
	 */
	public final int index;
	public final ModuleRegistry2 context;

	public LayoutHolder rootLayout;
	public final ModeView modeView;
	public final PanelBuilder view;
	public CloudOrderTypeView selectedTab;
	public CloudOrderTypeView[] tabs;
	public AnimatedDividerView indicator;
	public LayoutHolder contentLayout;
	public CloudOrderTypeView defaultTab;
	/**
	 * Each popup stays null until its tab is first selected and is reused after that.
	 */
	public PhoneOrderView secondPopup;
	public ThirdPreOrderView thirdPopup;
	public OutOrderView2 fourthPopup;
	public PreOrderView firstPopup;
	
	public final void showThirdPopup() {
		if (secondPopup == null) {
			secondPopup = new PhoneOrderView(this.context);
		}
		secondPopup.show(rootLayout);
	}
	
	public final void showFirstPopup() {
		if (firstPopup == null) {
			firstPopup = new PreOrderView(this.context);
		}
		firstPopup.show(rootLayout);
	}
	
	public final void showSecondPopup() {
		if (thirdPopup == null) {
			thirdPopup = new ThirdPreOrderView(this.context, this.index);
		}
		thirdPopup.show(rootLayout);
	}
	
	public void showFourthPopup() {
		if (fourthPopup == null) {
			fourthPopup = new OutOrderView2(this.context, this.index);
		}
		fourthPopup.show(rootLayout);
	}

	public final void showPopup(int id) {
		// one popup at a time: the one shown before is taken off (as 2.28's CloudOrderMainView does)
		rootLayout.refresh4();
		// Tab ids are position plus one, so the first tab (id 1) opens secondPopup and the fourth
		// (id 4) opens thirdPopup; any other id only lays out again.
		switch (id) {
			case 1:
				showThirdPopup();
				break;
			case 2:
				showFourthPopup();
				break;
			case 3:
				showFirstPopup();
				break;
			case 4:
				showSecondPopup();
				break;

		}
		rootLayout.layout();
		rootLayout.repaint();
	}

	public MealTabsView(ModuleRegistry2 context, int mode) {
		this.modeView = context.getHost().createModeView();
		this.view = this.modeView;
		this.index = mode;
		this.context = context;
		// Must come before onResult, which writes into the tabs array that initTabs creates.
		initTabs(mode);
		onResult(context.getPhoneOrder().getCurrent());
	}
	
	@Override
	public void dataChanged(int action, int result, int vipPassword, Saveable2 currentTab) {
	    if (currentTab == null) {
			return;
		}
		switch (action) {
			case 159:
			    if (secondPopup != null) {
					secondPopup.refresh();
				}
			    break;
			case 132:
				if(firstPopup != null)
				firstPopup.onDataChanged(result);
				break;
			case 163:
				// Only these four result codes refresh the fourth popup; other results of action
				// 163 are dropped.
				if(fourthPopup != null && (result == 30101 || result == 30106 || result == 30114 || result == 30115)) {
					fourthPopup.refresh();
				}
				break;
			case 307:
				if (thirdPopup != null) {
					thirdPopup.onRefreshEvent(result);
				}
			default:
		}
	}

	@Override
	public View2 getView() {
		return view;
	}

	@Override
	public void onClose() {
		context.getEvent().unregister(159, this);
		context.getEvent().unregister(132, this);
		context.getEvent().unregister(163, this);
		context.getEvent().unregister(307, this);
		context.getPhoneOrder().removeListener(this);
		context.getSet().removeListener(this);
	}


	@Override
	public void onShow() {
		context.getMainView().loadImage("/img/di_small.jpg");
		context.getEvent().register(159, this);
		context.getEvent().register(132, this);
		context.getEvent().register(163, this);
		context.getEvent().register(307, this);
		context.getPhoneOrder().addListener(this);
		context.getSet().addListener(this);
		// defaultTab is always set, because buildLayout clamps its index into the tab range.
		selectTab(defaultTab);
	}

	@Override
	public Page reLoad() {
		// Popups already created are not carried over to the new page.
		return new MealTabsView(this.context, this.index);
	}

	public final void initTabs(int mode) {
		ViewFactory host = this.context.getHost();
		buildLayout(host, mode);
		rootLayout = host.createLayoutHolder();
		rootLayout.setBackgroundColor(new Color(0x99FFFFFF, true));
		
		PanelBuilder panelBuilder = modeView;
		rootLayout.removeFromParent();
		// Zero height with weight 1 lets the content area take the space left below the 60 dp
		// header.
		LayoutParams params = new LayoutParams(-1, 0);
		params.setWeight(1);
		panelBuilder.insertChild(rootLayout, params);
	}

	public final void buildLayout(ViewFactory host, int mode) {
		LayoutHolder rootView = host.createLayoutHolder();
		rootView.setBackgroundColor(new Color(0x99414259, true));
		indicator = new AnimatedDividerView(new Color(0xFFEDEDED), new Color(0xFFFD8B19), host.dpToPx(5), rootView);
		rootView.setTheme(indicator);
		// contentLayout refers to this header holder, which selectTab searches for the chosen
		// tab's position.
		contentLayout = rootView;

		PanelBuilder panelBuilder = host.newLineLayout();
		rootView.insertChild(panelBuilder, new LayoutParams(-1, -1));

		// Snack mode has no fourth tab, so tabs has length 3 there.
		String[] strings = this.context.getSet().getShopConfig().getSnack() ? new String[] { "手机点餐", "手机外卖", "网络预订" } :
			new String[] { "手机点餐", "手机外卖", "网络预订", "预点餐" };
		TextStyle textStyle = host.textStyle(18);
		// tabIndexFor can return 3, which is out of range with three tabs, so mode 7 in snack mode
		// falls back to the first tab.
		int index = tabIndexFor(mode);
		if (index >= strings.length) {
			index = 0;
		}
		tabs = new CloudOrderTypeView[strings.length];
		for (int i = 0; i < strings.length; i++) {
			// Tab ids start at 1, matching the cases in showPopup and selectTab.
			CloudOrderTypeView tab = new CloudOrderTypeView(host, textStyle, strings[i], i + 1, this);
			tabs[i] = tab;
			panelBuilder.insertChild(tab.getView(), new LayoutParams(host, 120, -1));
			if (i == index) {
				defaultTab = tab;
			}
		}

		rootView.removeFromParent();
		modeView.insertChild(rootView, new LayoutParams(-1, host.dpToPx(60)));
	}
	
	public void animateTo(int offset, int width) {
		int currentOffset = indicator.getOffset();
	
		int currentMaxSize = indicator.getMaxSize();
		if (currentOffset != offset) {
			// Starts displaced by the gap between the old and new offsets and slides to 0: from
			// offset 1 to 3 it starts at -2.
			TranslateAnimation translateAnimation = new TranslateAnimation(-(offset - currentOffset), 0, 0, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			// Horizontal scale runs from old size over new width, e.g. 80/160 = 0.5, up to 1; a
			// width of 0 counts as 1 to avoid dividing by zero.
			ScaleAnimation scaleAnimation = new ScaleAnimation((currentMaxSize / (float) (width == 0 ? 1 : width)), 1, 1, 1);
			// false gives each animation its own interpolator, so only the slide overshoots.
			AnimationSet aniSet = new AnimationSet(false);
			scaleAnimation.setDuration(400);
			translateAnimation.setDuration(400);
			aniSet.addAnimation(translateAnimation);
			aniSet.addAnimation(scaleAnimation);
			indicator.start(context, offset, width, aniSet);
		} else {
		    indicator.setMaxSize(width);
		    indicator.setOffset(offset);
		}
	}
	


	public void selectTab(CloudOrderTypeView cloudOrderTypeView) {
		int id = cloudOrderTypeView.getViewId();
		// Tabs 1 and 2 are tracked on every selection, including reselecting the current tab.
		switch (id) {
			case 0x01:
				PayChannels.PV_CHANNEL.send();
				break;
			case 0x02:
				TrackingKeys.chatuzPvKey.track();
				break;
		}
		// Colors and popup change only when the tab differs, but the indicator is realigned every
		// time.
		if (selectedTab != cloudOrderTypeView) {
			if (selectedTab != null) {
				selectedTab.setLabelColor(Color.WHITE);
			}
			cloudOrderTypeView.setLabelColor(context.getHost().getSelectedColor());
			selectedTab = cloudOrderTypeView;
			showPopup(cloudOrderTypeView.getViewId());
		}
		animateTo(contentLayout.indexOfChild(cloudOrderTypeView.getView()), cloudOrderTypeView.getView().getWidth());
	}

	public final int tabIndexFor(int mode) {
		switch (mode) {
		case 1:
			return 2;
		case 2:
		case 3:
		case 4:
			return 1;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return  3;
		default:
			return 0;
		
		}
	}
	
	public void showOrderPopup(PreOrder preOrder) {
		if (thirdPopup == null) {
			thirdPopup = new ThirdPreOrderView(this.context, this.index);
		}
		// Unlike showPopup, this does not call refresh4 before showing.
		thirdPopup.showDetail(new Preordain(context, preOrder, thirdPopup), rootLayout);
	}

	@Override
	public final void onResult(OrderCounter counter) {
		if (counter != null) {
			// Counts go to tabs by position: paid to the third, pending to the first, refund to
			// the second; completed needs the fourth tab, which exists only outside snack mode.
			tabs[2].setCount(counter.getPaidCount());
			tabs[0].setCount(counter.getPendingCount());
			tabs[1].setCount(counter.getRefundCount());
			if (!context.getSet().getShopConfig().getSnack()) {
				tabs[3].setCount(counter.getCompletedCount());
			}
		}
	}
	
	@Override
	public void onValue(int request) {
		switch (request) {
			// Request 4 pushes the current payload data to the fourth popup if it exists; all
			// other requests are ignored.
			case 4:
				if (fourthPopup != null)
				    fourthPopup.setConfig(context.getSet().getPayloadData());
				break;

			default:
				break;
		}
	}
}
