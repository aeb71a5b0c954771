/*
 * Shows a popup listing the coupons from a DutyDataSource, followed by one subtotal row. initData
 * builds the rows, show opens the popup at a fixed size, and the close button goes through
 * onClose, which takes the popup off the main view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CouponDialog extends BaseViewController implements ClickListener3, ClickedListener, ClickCallback {
	public ModuleRegistry2 uiContext;
	public DataListView2<DutyCouponItemView, OrderItemInfo> couponPageView;
	public DutyDataSource couponDataSource;
	public CouponDialog(ModuleRegistry2 uiContext, DutyDataSource couponDataSource) {
		super(uiContext);
		this.uiContext = uiContext;
		this.couponDataSource = couponDataSource;
	}

	@Override
	public void initData() {
		couponPageView = viewTool.findDataListView(R.id.coupon_data_page_view);
		if(null!=couponPageView){
			couponPageView.setData(new CouponEntityHandler(uiContext, 0, getUiBuilder().toPx(26), 0, 0));
		}


		OrderItemInfo[] itemInfoArr = couponDataSource.queryCoupons(true, true, true);

		double couponTotalPrice = 0;
		// Copied into an ArrayList because Arrays.asList has a fixed size and the subtotal row is
		// appended below.
		List<OrderItemInfo> couponList = new ArrayList<>(Arrays.asList(itemInfoArr));
		if (couponList.size() > 0) {
			for (OrderItemInfo couponItemInfo : couponList) {
				// Each coupon adds price times position. For example, coupons at 10 with position
				// 2 and at 5 with position 1 give 25; with no coupons the sum stays 0 and the list
				// holds only the subtotal row.
				couponTotalPrice += couponItemInfo.getPrice() * couponItemInfo.getPosition();
			}
		}
		OrderItemInfo totalCoupon = new OrderItemInfo();
		totalCoupon.setName("小计");
		totalCoupon.setPrice(couponTotalPrice);
		// Position 1 makes the subtotal row's own price times position equal the sum.
		totalCoupon.setPosition(1);
		couponList.add(totalCoupon);
		// A missing list view is logged and then thrown, only after the rows have been built.
		if(null==couponPageView){
			AppLog.error("CouponDialogView", "initData couponDataPageView is null!");
			throw new NullPointerException("initData couponDataPageView is null!");
		}
		couponPageView.setData(couponList);
	}


	@Override
	public void onClick(View2 view) {
		if (view.getId() == R.id.close) {
			onClose();
		}
	}

	@Override
	public void onClose() {
		uiContext.getMainView().closePopup(view);
	}

	@Override
	public void setTitle(String paramString) {

	}

	@Override
	public void show() {
		// The size is given in dp, 550 by 360, and the host converts it to pixels.
		uiContext.getMainView().showView(getView(), uiContext.getHost().dpToPx(550), uiContext.getHost().dpToPx(360));
	}

	@Override
	public boolean onClicked(boolean paramBoolean) {
		return true;
	}

	@Override
	public String getUiPath() {
		return "/duty/CouponDialog.ui";
	}
}
