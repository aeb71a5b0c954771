/*
 * Binds one OrderItemInfo to a list row, using getTotal() as the row kind. Totals 1 and 3 show the
 * flag layout and get a toggle that flips one of two flags, swaps that flag's image, and reloads
 * the list from the presenter. Totals 2 and 4 get a " ·" prefix on the name. Every row shows a
 * ticket count, and every row except totals 1 and 3 shows a record count.
 */
package unnamed;

import java.util.List;

public class DutyTickerItemView extends BaseViewController implements DataView<OrderItemInfo> {

	public PanelBuilder toggleButton; //显示与不显示按钮
	public PanelBuilder firstFlagView; //第一个显示标志
	public PanelBuilder secondFlagView; //第二个显示标志

	public DutyDataSource dutyPresenter;
	public DataListView2<DutyTickerItemView, OrderItemInfo> dutyCallback;

	public DutyTickerItemView(ModuleRegistry2 moduleRegistry,DutyDataSource dutyPresenter,
							  DataListView2<DutyTickerItemView, OrderItemInfo> dutyCallback) {
		super(moduleRegistry);
		this.dutyPresenter = dutyPresenter;
		this.dutyCallback = dutyCallback;
	}
	


	
	private PanelBuilder getFirstFlagView() {
		return firstFlagView;
	}
	
	private PanelBuilder getSecondFlagView() {
		return secondFlagView;
	}

	private DutyDataSource getDutyPresenter() {
		return dutyPresenter;
	}

	private DataListView2<DutyTickerItemView, OrderItemInfo> getDutyCallback() {
		return dutyCallback;
	}

	@Override
	public void bindViewData(final OrderItemInfo item) {
		// The layout is reset to 4 before the total check, so any total other than 1 or 3 leaves
		// it at 4, and both flag fields then refer to this same layout.
		viewTool.findPanel(R.id.show_flag_layout).setVisibility(4);
		if(item.getTotal() == 1){
			firstFlagView = viewTool.findPanel(R.id.show_flag_layout);
			firstFlagView.setVisibility(0);
		}else if(item.getTotal() == 3){
			secondFlagView = viewTool.findPanel(R.id.show_flag_layout);
			secondFlagView.setVisibility(0);
		}


		toggleButton = viewTool.findPanel(R.id.show_or_not_layout);
		if(item.getTotal() == 1 || item.getTotal() == 3){
			toggleButton.setOnClickListener(new ClickListener3() {
				@Override
				public void onClick(View2 view) {
					// Both flags start from the item's current values on each click and only the
					// one for this row's total is flipped. The pair goes to getUnsettledOrders
					// with a third argument of false, and the result, passed through
					// toNonNullList, replaces the list's data.
					boolean firstFlag = item.isEnabled();
					boolean secondFlag = item.isActive();

					if(item.getTotal() == 1){
						firstFlag = !firstFlag;
						getFirstFlagView().setTitle(firstFlag ? "/img/duty/show.png" : "/img/duty/noshow.png");
					} else if(item.getTotal() == 3){
						secondFlag = !secondFlag;
						getSecondFlagView().setTitle(secondFlag ? "/img/duty/show.png" : "/img/duty/noshow.png");
					}else{
						return;
					}

					OrderItemInfo[] orderItemInfoArrayList = getDutyPresenter().getUnsettledOrders(firstFlag, secondFlag, false);
					getDutyCallback().setData(ArrayUtils3.toNonNullList(orderItemInfoArrayList));
				}
			});
		}

		// Totals 2 and 4 are set off with a leading " ·" before the name.
		if(item.getTotal() == 2 || item.getTotal() == 4 ){
			viewTool.setText(R.id.item_name, " ·" + item.getName());
		}else{
			viewTool.setText(R.id.item_name, item.getName());
		}


		viewTool.setText(R.id.ticket_count, item.getPosition() + "张");
		View2 countView = viewTool.findView(R.id.count_info);
		if(item.getTotal() == 1 || item.getTotal() == 3){
			countView.setVisibility(4);
		}else{
			countView.setVisibility(0);
		}
		viewTool.setText(R.id.count_info, "("+DutyMainController.formatCount(item.getCount())+"笔)");
		
	}


	
	@Override
	public OrderItemInfo getViewData() {
		return null;
	}

	@Override
	public String getUiPath() {
		return "/duty/DutyTickerItemView.ui";
	}

}
