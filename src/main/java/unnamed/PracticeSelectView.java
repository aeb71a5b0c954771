/*
 * Builds a panel for picking cooking practices for a dish: a title bar with a tip label, and a
 * scroll view whose content panel gets one titled option list per practice group. bind either
 * hides the scroll area when the dish has no practices, or empties the content and calls
 * bindGroups. bindGroups splits the options by remark and builds each group through
 * buildOptionList. buildOptionList chooses the default practice, keeps it in the presenter's
 * practice list, merges that list into selectedOptions and adds a list whose height
 * SizeChangeListener corrects after it is resized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 加料选择视图
 * 
 */
public class PracticeSelectView implements ViewCallback {

	/**
	 * 滚动面板
	 */
	public DataSession scrollView;
	/**
	 * 面板
	 */
	public PanelBuilder contentLayout;
	/**
	 * 面板
	 */
	public PanelBuilder rootLayout;
	/**
	 * 选项列表
	 */
	public DataListView2<BaseItemView, ViewData> optionList;
	/**
	 * UI环境
	 */
	public ViewFactory ctx;
	/**
	 * 回调
	 */
	public PortionSplitter changeListener;
	/**
	 * 选择回调
	 */
	public ItemsListener selectListener;
	/**
	 * 是否多选
	 */
	public boolean multiChoice;
	/**
	 * 已选择的选项
	 */
	public final List<MarkupOption> selectedOptions;
	/**
	 * 图表
	 */
	public PickerAdapter chart;
	/**
	 * 标题视图
	 */
	public ControllerView titleView;
	/**
	 * 提示视图
	 */
	public final ControllerView tipLabel;
	/**
	 * 选择的项
	 */
	public ComboEditPresenter selection;

	/**
	 * 创建实例
	 * 
	 * @param ui
	 */
	public PracticeSelectView(ViewFactory ui, Color tipColor, int w, int h,
			ItemViewBinder chartRenderer) {
		this.ctx = ui;
		this.selectedOptions = new ArrayList<MarkupOption>();
		// 根布局
		rootLayout = ui.createPanel();
		// 窗体
		PanelBuilder titleLayout = ui.createTitlePanel();
		// 根节点窗体
		rootLayout.insertChild(titleLayout, new LayoutParams(ui, -1, 30));
		// 提示
		tipLabel = ui.createLabel(" ", ui.createStyledFont(1, 16));
		// 内容面板
		contentLayout = ui.createPanel();
		// 滚动视图
		scrollView = ui.createScrollView(null, null, contentLayout,
				new LayoutParams(-1, -2));
		// The scroll view is disabled and its wheel events are consumed.
		scrollView.setEnabled(false);
		scrollView.pack().setMouseWheelListener(new MouseWheelHandler() {

			@Override
			public void mouseWheelMoved(WheelEvent e) {
				e.consume();
			}
		});
		tipLabel.setTextColor(tipColor);
		LayoutParams tipLayout = new LayoutParams(0,
				-2);
		tipLayout.setGravity(80);
		// 向下填充
		tipLayout.setWeight(1);
		titleLayout.insertChild(tipLabel, tipLayout);
		contentLayout.setSpacing(0);
		scrollView.setSpacing(0);
		LayoutParams scrollPannelLayout = new LayoutParams(
				-1, 0);
		scrollPannelLayout.setWeight(1);
		scrollPannelLayout.setMarginsFrom(ui, 0, 20, 0, 0);
		scrollView.pack();
		rootLayout.insertChild(scrollView,

		scrollPannelLayout);
		// This list serves only until the first buildOptionList call, which replaces optionList
		// with a new list.
		BorderedView chart = new BorderedView(ui, 120, 50, 14);
		chart.setScaleMargin(8, 10);
		this.optionList = ui.createDataListView(chart);
	}

	/**
	 * 重置视图
	 */
	public void reset() {
		// Same steps that bind takes for a dish without practices.
		this.selectedOptions.clear();
		this.optionList.setArrayData(new ViewData[0], false);
		this.tipLabel.setText(" ");
		this.scrollView.setVisibility(4);
	}

	/**
	 * 返回根视图
	 * 
	 * @return
	 */
	public PanelBuilder getRootLayout() {
		return this.rootLayout;
	}

	/**
	 * 提示为指定菜品选择做法
	 */
	public void showTip(String name, int price) {
		this.tipLabel.setText("为 \"" + name + "\" x"
				+ NumericUtils.formatCentsTrimmed(price) + " 选择做法");
	}

	/**
	 * 绑定数据
	 * 
	 * @param parent
	 * @param selection
	 */
	public void bind(ComboFoodItemWithNum parent, ComboEditPresenter selection) {
		this.selection = selection;
		Dish food = parent.getComboFood();
		MarkupOption[] options = food
				.getPractices();
		// With no practices, selections are cleared and the area hidden. Otherwise it is shown,
		// the content panel is emptied with refresh4 and every group is rebuilt.
		if (options == null || options.length < 1) {
			// 重置
			this.selectedOptions.clear();
			this.optionList.setArrayData(new ViewData[0], false);
			this.tipLabel.setText(" ");
			this.scrollView.setVisibility(4);// 非显示
		} else {
			this.scrollView.setVisibility(0);// 显示
			this.contentLayout.refresh4(); // 重置
			// 显示做法
			if (options != null) {
				// The combo item's price tiers are passed on as the options already selected.
				bindGroups(Arrays.asList(options), parent.getPriceTiers(),
						food,parent.getPriceLevel());// 加料组
			}
		}
	}

	/**
	 * 加料
	 */
	public final void bindGroups(List<MarkupOption> option, MarkupOption[] selectedOptions, Dish food, PriceOption action) {


		// Takes the first option's remark, gathers every option with an equal remark (null-safe)
		// into one group, binds that group, then recurses on the rest. For example, remarks [A, B,
		// A, null] bind [A, A], then [B], then [null]. The recursion depth equals the number of
		// distinct remarks, and an empty list ends it.
		if (option != null && option.size() > 0) {
			List<MarkupOption> samegroup = new ArrayList<MarkupOption>();
			List<MarkupOption> otheroption = new ArrayList<MarkupOption>();
		    for(int i=0; i<option.size(); i++) {
		    	if(TextUtils2.equalsNullSafe(option.get(0).getRemark(), option.get(i).getRemark())){
		    		samegroup.add(option.get(i));
		    	}else{
		    		otheroption.add(option.get(i));
		    	}
		    }
			bindOptions(samegroup.toArray(new MarkupOption[0]), selectedOptions,
					food,action,option.get(0).getRemark());
			bindGroups(otheroption, selectedOptions, food, action);
		}

	}

	/**
	 * 绑定选项
	 * 
	 * @param options
	 * @param selectedOptions
	 * @param food
	 * @param action
	 * @param remark
	 */
	public void bindOptions(MarkupOption[] options,
			MarkupOption[] selectedOptions, Dish food, PriceOption action,String remark) {
		// 构建选项列表
		buildOptionList(options, food, action, remark, selectedOptions);
	}

	/**
	 * 构建选项
	 * 
	 * @param options
	 * @param food
	 * @param action
	 * @param remark
	 * @param selecteds
	 */
	public final void buildOptionList(MarkupOption[] options, Dish food,PriceOption action,String remark,
			MarkupOption[] selecteds) {
		// Drops old selections and refreshes the previous list before the new one is built.
		clearOptions();
		if (options != null) {
			// 加入标题
			PanelBuilder titleLayout = ctx.createTitlePanel();
			// 单选/多选

			remark = (remark == null ? "" : remark) + (options[0].isEnabled() ? "(多选)" : "(单选)");
			titleView = ctx.createLabel(remark, ctx
					.createFont(16));
			titleView.setTextColor(new Color(0xffffff));
			LayoutParams titleLayout2 = new LayoutParams(
					0, -2);
			titleLayout2.setGravity(80);
			// 向下填充
			titleLayout2.setWeight(1);
			titleLayout.insertChild(titleView, titleLayout2);
			LayoutParams titleParams = new LayoutParams(ctx, -1, 20);
			titleParams.setMarginsFrom(ctx, 0, 10, 0, 0);
			this.contentLayout
					.insertChild(titleLayout, titleParams);
			this.chart = new PickerAdapter(ctx, 120, 50, 14);
			this.chart.setScaleMargin(8, 10);
			// 列表
			this.optionList = ctx.createDataListView(chart);
			this.optionList.setSpacing(0);
			// 选项数据
			ViewData[] optionGroup = new NewPracticeData[options.length];
			MarkupOption selectOption = null;
			for (int i = 0; i < optionGroup.length; ++i) {
				// Every row shares this view's selectedOptions list, so rows see later changes to
				// it.
				optionGroup[i] = new NewPracticeData(this, this.optionList,
						options[i], this.selectedOptions, food,action , this.selectListener);
				// 确定默认加料
				this.selectedOptions.clear();
				if (selecteds != null) {
					this.selectedOptions.addAll(Arrays.asList(selecteds));
				} else if (options[i].hasOptionFlag()) {
					// 默认加料
					selectOption = options[i];
				}
			}
			if (selectOption == null) {
				// 重新选择第一项
				selectOption = options[0];
			}
			// The default counts as chosen when any selected option has the same update time. Then
			// it is removed from the presenter's practices; otherwise it is added if absent. For
			// example, with selecteds null the list is empty, so the default is added.
			boolean addDefaultOption = true;
			for (MarkupOption o : this.selectedOptions) {
				if (o != null
						&& o.getUpdateTime() == selectOption.getUpdateTime()) {
					addDefaultOption = false;
					break;
				}
			}

			// 总是保证默认加料不丢失
			if (addDefaultOption
					&& !selection.getPractices().contains(selectOption)) {
				selection.getPractices().add(selectOption);
			}
			if(!addDefaultOption
					&& selection.getPractices().contains(selectOption)){
				selection.getPractices().remove(selectOption);
			}
			// 合并已经勾选好的加料
			this.selectedOptions.addAll(selection.getPractices());
			// 设置数据
			this.optionList.setArrayData(optionGroup, false);
			// Only the first row is notified, once the data is set.
			if (optionGroup.length > 0) {
				((NewPracticeData) optionGroup[0]).notifyCallback();
			}
			// The height of 300 is only a starting value; SizeChangeListener replaces it with the
			// measured height plus 10 dp.
			LayoutParams ll = new LayoutParams(ctx, -1, 300);

			// 设置边界
			ll.setMarginsFrom(ctx, 0, 10, 0, 0);
			optionList.setBorder(new SizeChangeListener(ll,
					this.optionList));
			this.contentLayout.insertChild((PanelBuilder) this.optionList
					.pack(), ll);
			this.contentLayout.invalidateLayout();
		}
	}

	/**
	 * 清空选项
	 */
	public void clearOptions() {
		this.selectedOptions.clear();
		this.optionList.invalidateLayout();
		this.optionList.repaint();
	}

	/**
	 * 设置回调
	 * 
	 * @param changeListener
	 */
	public void setChangeListener(PortionSplitter changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 选中时回调
	 * 
	 * @param selectListener
	 */
	public void setSelectListener(ItemsListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * @return the multiChoice
	 */
	public boolean isMultiChoice() {
		return multiChoice;
	}

	/**
	 * @param multiChoice
	 *            the multiChoice to set
	 */
	public void setMultiChoice(boolean multiChoice) {
		this.multiChoice = multiChoice;
	}

	/**
	 * 内容变动时调整容器高度
	 * 
	 */
	public class SizeChangeListener implements Listener {

		public final LayoutParams params;
		public final DataListView2<BaseItemView, ViewData> optionList;

		public SizeChangeListener(LayoutParams params,
				DataListView2<BaseItemView, ViewData> optionList) {
			this.params = params;
			this.optionList = optionList;
		}

		@Override
		public void onEvent() {
		}

		@Override
		public void onResize(int w0, int h0, int w, int h) {
			AppLog.infoFormat("PracticeSelectView",
					"%s onSizeChange %d_%d <- %d_%d", optionList, w, h, w0, h0);
			// Only a change to a positive width triggers re-measuring. For example, 0x0 to 480x300
			// triggers it, while 480x300 to 480x520 does not, so the height this sets does not
			// retrigger it by itself.
			if (w > 0 && w != w0) {
				// 设置高度
				ctx.post(new Runnable() {
					@Override
					public void run() {
						// params is the object passed with this list to insertChild; the scroll
						// view is then asked to lay out again.
						params.height = optionList.getMeasuredSize().height
								+ ctx.dp(10);
						scrollView.invalidateLayout();
					}
				});
			}
		}
	}

	@Override
	public void onResult(InputField sender) {
	}
}
