/*
 * Builds a dialog for picking a discount of one type and a reason for it, then writes both back to
 * the discount input item. Discounts are filtered to enabled ones of the matching type whose time
 * window contains the moment the list is built. Reasons come from the dictionary, followed by a
 * synthetic "other" entry tied to a free-text field. Selection lives in currentDiscountId and
 * selectedReasonIDic, and every item's isSelected compares itself against those shared fields, so
 * a click only has to change a field and refresh the grid. onClicked(ok) checks that a reason is
 * present before saving.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.right.DiscountItemView;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.DiscountInputItemView;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import unnamed.Promotion;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class DiscountSelectView implements ConfirmListener {

	private static final String TAG = "DiscountSelectView";
	private PageViewWithButton discountView;
	private PageViewWithButton discountReasonView;
	private final DiscountInputItemView inputItemView;
	private ValidateInput reasonInput;
	private final int type;
	private final String title;
	private final PayInputView payInputView;
	/**
	 * Synthetic free-text reason created in getDiscountReasonDatas; it is always compared by
	 * identity.
	 */
	private NameValuePair other;
	/**
	 * Currently chosen reason, compared by identity; after getDiscountReasonDatas it is never
	 * null.
	 */
	private NameValuePair selectedReasonIDic;
	private final boolean haveReason;
	/**
	 * Unique id of the chosen discount; it may stay null when no discount qualifies.
	 */
	private String currentDiscountId = null;

	public DiscountSelectView(DiscountInputItemView inputItemView, int type, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.type = type;
		this.title = title;
		haveReason = payInputView.getContext().getClientDicModule().isDutyDay(9);
	}

	public void showDiscountView() {

		UiBuilder ui = payInputView.getContext().getUiBuilder();
		// One factory supplies the item views for both the discount grid and the reason grid.
		DiscountViewFactory factory = new DiscountViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
		factory.setScaleDefaultSize(150, 30).setScaleMargin(10, 10);

		discountView = new PageViewWithButton<DiscountItemView, SelectItemData>(ui, "", factory, false, 18, new LayoutParams(0, 0));
		// Besides building the list, this call sets currentDiscountId.
		List<SelectItemData> datas = getDisCounts(discountView.getPageView(), type);
		discountView.setDatas(datas);
		ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout line = ui.newLineLayout();
		ILabel discountTitleLabel = ui.newLabel("选择折扣：", Color.WHITE, 18);
		line.add(discountTitleLabel);
		line.add(discountView.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(line, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));

		ILineLayout discountReason = ui.newLineLayout();
		ILabel discountReasonLabel = ui.newLabel("折扣原因：", Color.WHITE, 18);
		discountReason.add(discountReasonLabel);

		discountReasonView = new PageViewWithButton<DiscountItemView, SelectItemData>(ui, "", factory, false, 18, new LayoutParams(0, 0));
		// Must run before the reason field below is built, because it assigns selectedReasonIDic
		// and other.
		List<SelectItemData> discountResonDatas = getDiscountReasonDatas(discountReasonView.getPageView());
		discountReasonView.setDatas(discountResonDatas);

		discountReason.add(discountReasonView.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(discountReason, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));

		// 其他原因
		ITextField reasnText = ui.newTextField("", "输入其他原因，选中其他原因后输入");
		this.reasonInput = new ValidateInput(ui, ui.newScaleFont(18), 10, reasnText);
		reasnText.setEmptyBackGround(true);
		reasnText.setFont(ui.newScaleFont(18));
		reasonInput.setEditFilter(new LengthEditFilter(64));
		// The free-text field is editable only while "other" is selected. A saved reason that
		// matched no dictionary entry ends up as "other" and is refilled here.
		reasonInput.setEnable(selectedReasonIDic == other);
		reasnText.setText(selectedReasonIDic == other ? inputItemView.getDiscountReason() : "");
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("其他原因：", Color.WHITE, 18), new LayoutParams().setGravity(16));
		bottom.add(reasonInput.getView(), new LayoutParams(0, -1).setGravity(16).setWeight(1));
		view.add(bottom, new LayoutParams(-1, ui.scaleFont(42)).setScaleMargins(ui, 0, 0, 0, 10));

		// Passing this as the confirm listener routes the dialog's buttons to onClicked.
		payInputView.showDialog(this, view, title);
	}

	private List<SelectItemData> getDisCounts(final PageViewData view, int type) {
		PxClientModuleManager context = payInputView.getContext();
		// Starts from the saved discount; if none is saved, the first usable one is chosen below.
		currentDiscountId = inputItemView.getDiscountId();
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		final Promotion[] discounts = context.getClientPayModule().getDiscounts();
		if (discounts != null) {
			// One timestamp filters the whole list, but each item's isEnable reads the clock
			// again. A discount ending a second after the dialog opens therefore stays listed but
			// then ignores clicks.
			long t = TimeTool.currentTimeMillis();
			for (int i = 0; i < discounts.length; i++) {
				final Promotion discount = discounts[i];
				if (discount == null) {
					continue;
				}
				if (!discount.isEnable()) {
					continue;
				}
				if (discount.getType() != type) { // 判断类型
					continue;
				}
				// The window is inclusive: t equal to endTime or startTime is kept.
				if (t > discount.getEndTime()) { // 结束了
					continue;
				}
				if (t < discount.getStartTime()) {// 还没开始
					continue;
				}
				BaseSelectItemData data = new BaseSelectItemData() {

					@Override
					public boolean isSelected() {
						// Selection is shared state, so after a click only items whose id equals
						// the new currentDiscountId report selected.
						return discount.getUniqueId().equals(currentDiscountId);
					}

					@Override
					public String getContent() {
						return discount.getName();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						if (isEnable()) {
							currentDiscountId = discount.getUniqueId();
							// Only the look changes, so a repaint is enough and no data reload is
							// needed.
							view.repaint();
						}
					}

					@Override
					public String getState() {
						// Listed discounts were enabled when filtered; this label appears only if
						// one is disabled afterwards.
						return discount.isEnable() ? "" : "已停用";
					}

					@Override
					public boolean isEnable() {
						if (discount.isEnable()) {
							long t = TimeTool.currentTimeMillis();
							return t >= discount.getStartTime() && t <= discount.getEndTime();
						} else {
							return false;
						}
					}

				};
				// Example: with no saved id and usable discounts A then B, currentDiscountId
				// becomes A's id, and B does not replace it.
				if (data.isEnable() && currentDiscountId == null) {
					currentDiscountId = discount.getUniqueId();
				}
				datas.add(data);

			}
		}
		return datas;
	}

	// 确认折扣
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {// 点确认
			// 去保存折扣和折扣原因
			String reason = null;
			if (selectedReasonIDic == other) {
				reason = reasonInput.getText();
			} else {
				// selectedReasonIDic cannot be null here because getDiscountReasonDatas falls back
				// to other.
				reason = selectedReasonIDic.getValue();
			}
			// A blank reason, such as "other" with only spaces typed, blocks saving; returning
			// false keeps the dialog open.
			if (StringTool.isEmptyOrBlank(reason)) {
				inputItemView.getContext().getMainViewModule().showMessage("折扣原因不能为空");
				return false;
			} else {
				// currentDiscountId is passed as is and may be null when no discount matched.
				inputItemView.setDiscountIdAndReason(currentDiscountId, reason);
			}
		}
		// Cancel, or a successful save, lets the dialog close.
		return true;
	}

	private List<SelectItemData> getDiscountReasonDatas(final PageViewData view) {
		PxClientModuleManager context = payInputView.getContext();
		String reasonStr = inputItemView.getDiscountReason();
		String mReasonStr = reasonStr;
		List<SelectItemData> datas = new ArrayList<SelectItemData>();

		NameValuePair[] mReasons = context.getClientDicModule().getDutyShifts(9);
		if (mReasons != null) {
			for (int i = 0; i < mReasons.length; i++) {
				NameValuePair reson = mReasons[i];
				if (reson == null) {
					continue;
				}
				// With no saved reason, the first non-null entry is selected and its value becomes
				// the value to match. Otherwise the entry whose value equals the saved reason is
				// chosen, and a later equal entry wins. Example: saved "VIP" with entries "Staff"
				// and "VIP" selects "VIP"; a saved text not in the list leaves this null.
				if (StringTool.isEmpty(mReasonStr) || StringTool.isNotEmpty(mReasonStr) && mReasonStr.equals(reson.getValue())) {
					selectedReasonIDic = reson;
					mReasonStr = selectedReasonIDic.getValue();
				}
				datas.add(newSelectItemData(reson, view));
			}
		}
		// Created fresh on each call, so only identity distinguishes it from a dictionary entry
		// showing the same text.
		other = new NameValuePair("", "其他原因");
		if (selectedReasonIDic == null) {
			selectedReasonIDic = other;
		}
		// "other" is always the last button.
		datas.add(newSelectItemData(other, view));
		return datas;
	}

	private SelectItemData newSelectItemData(final NameValuePair reason, final PageViewData view) {
		return new BaseSelectItemData() {

			@Override
			public boolean isSelected() {
				return selectedReasonIDic == reason;
			}

			@Override
			public String getContent() {
				return reason.getValue();
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Clicking the already selected reason does nothing, which keeps any typed text.
				if (selectedReasonIDic == reason) {
					return;
				}
				selectedReasonIDic = reason;
				boolean isOtherClicked = selectedReasonIDic == other;
				if (!isOtherClicked) {
					// Moving to a dictionary reason discards the typed text before the field is
					// disabled.
					reasonInput.setText("");
				}
				reasonInput.setEnable(isOtherClicked);
				// Refreshes the grid so the highlight moves to the new selection.
				view.notifyDataSetChanged();
			}
		};
	}

}
