/*
 * Shows a dialog for choosing or typing a reason for cancelling a whole order, then sends that
 * reason in one row request and reports the result in a toast. On Android a DicInfoInputView
 * supplies the reason. Elsewhere a paged list of dictionary reasons is shown, ending with an
 * "other" entry whose click enables a free-text box. The fields selected and other are shared
 * between the list items and getReason, so getReasons must build the list before any click or
 * reason lookup. checkArg blocks empty reasons before doTask runs.
 */
package com.px.bill.view.left.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全单退菜
 */
public class CancelAllFoodAction extends PreCheckPermissionFoodAction {
	private static final String TAG = CancelAllFoodAction.class.getSimpleName();
	private ValidateInput reasonInput;
	// Android
	private DicInfoInputView opReasonInput;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
	// 当前选中的
	private NameValuePair selected;
	private NameValuePair other;
	private final int type;

	/**
	 * @param type 4表示赠菜，决定所需权限和原因字典
	 */
	public CancelAllFoodAction(PxClientModuleManager context, ServerOrder serverOrder,
							   SingleOrderItemData singleOrder, ClientTable clientTable, int type) {
		// Type 4 picks permission 610, any other type picks 611; the same test later picks reason
		// dictionary 6 or 5.
		super(context, (type == 4) ? 610 : 611, serverOrder,
				singleOrder, clientTable);
		this.type = type;
	}

	private String getTitle() {
		return "全单退菜";
	}

	protected String getAction() {
		return getTitle();
	}

	@Override
	protected void showDialogView() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		if (ui.isAndroid()) {
			opReasonInput = new DicInfoInputView(ui, null, "", "输入其他" + getAction() + "原因");
			opReasonInput.setSingleInput(true);
			NameValuePair[] mReasons = context.getClientDicModule()
					.getReasons((type == 4) ? 6 : 5);
			opReasonInput.initData(mReasons);
			view.add(opReasonInput.getView(), new LayoutParams(-1, 0)
					.setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
		} else {
			TextStyle font = ui.newScaleFont(18);
			PaintDicViewFactory factory = new PaintDicViewFactory(ui);
			factory.setScaleDefaultSize(140, 50);

			// 输入框
			ITextField reasnText = ui.newTextField("", "输入其他原因，选中其他原因后输入");
			reasonInput = new ValidateInput(ui, font, 10, reasnText);
			reasnText.setEmptyBackGround(true);
			reasnText.setFont(ui.newScaleFont(18));
			reasonInput.setEditFilter(new LengthEditFilter(64));
			// 默认不可编辑，选中其他原因后才可编辑
			reasonInput.setEnable(false);

			ILineLayout bottom = ui.newLineLayout();
			bottom.add(ui.newLabel("其他原因：", ui.newScaleFont(18)),
					new LayoutParams().setGravity(16));
			bottom.add(reasonInput.getView(), new LayoutParams(0, -1)
					.setScaleMargins(ui, 20, 0, 0, 0).setWeight(1));

			// 放置数据
			view.add(
					(reasons = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory)).getView(),
					new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));

			view.add(bottom, new LayoutParams(-1, ui.scaleFont(42)));

			// 数据
			List<SelectItemData> reasonDatas = getReasons();
			reasons.setDatas(reasonDatas);
			// Selects the first entry so that selected is non-null before getReason is called; the
			// list always has at least the "other" entry, so index 0 exists.
			reasonDatas.get(0).onClicked(null);
		}
		IFrameLayout main = ui.newFrameLayout();
		int margin = 30;
		main.add(view, new LayoutParams(-1, -1)
				.setScaleMargins(ui, margin, 10, margin, 5));
		new ConfirmDialogView(context.getMainViewModule(), getTitle(), main).showScale(
				ui.isAndroid() ? 615 : 600,
				500, this);
	}

	private SelectItemData newSelectItemData(final NameValuePair reason) {
		return new BaseSelectItemData() {

			@Override
			public boolean isSelected() {
				return selected == reason;
			}

			@Override
			public String getContent() {
				return reason.getValue();
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Clicking the already selected entry does nothing, so the page is not redrawn
				// needlessly; the item argument is ignored, which is why null can be passed.
				if (selected != reason) {
					selected = reason;
					reasonInput.setEnable(selected == other);
					reasons.updatePageView();
				}
			}
		};
	}

	private List<SelectItemData> getReasons() {
		ArrayList<SelectItemData> datas = new ArrayList<SelectItemData>();
		NameValuePair[] mReasons = context.getClientDicModule()
				.getReasons((type == 4) ? 6 : 5);
		if (mReasons != null)
			for (int i = 0; i < mReasons.length; i++) {
				NameValuePair reason = mReasons[i];
				if (reason != null)
					datas.add(newSelectItemData(reason));
			}
		// A new "other" pair is created on each call and appended last, after dictionary reasons,
		// skipping null entries from a null-safe dictionary array.
		other = new NameValuePair("", "其他原因");
		SelectItemData edit = newSelectItemData(other);
		datas.add(edit);
		return datas;
	}

	@Override
	protected boolean checkArg() {
		boolean result = true;
		// A blank typed "other" reason or a blank dictionary value stops the action here with a
		// message instead of sending the request.
		if (StringTool.isEmptyOrBlank(getReason())) {
			result = false;
			context.getMainViewModule().showMessage(getAction() + "原因不能为空");
		}
		return result;
	}

	protected String getReason() {
		// Android input wins whenever it was created; otherwise the typed text is used only when
		// "other" is selected, else the selected dictionary value.
		return (opReasonInput != null) ? opReasonInput.getSingleValue() : (selected == other) ? reasonInput.getText() : selected.getValue();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		// 原因
		String reason = getReason();
		int err = pc.getRow().requestErrorCode(32, 155, 31, clientTable.getName(),//
				"all", 1.0F, reason, "1", "1");
		// When pc.isSupportedCode rejects err, the outcome is shown here and 0 is returned; for
		// example err 0 toasts "全单退菜成功！". Otherwise err is returned unchanged for the caller to
		// handle.
		if (!pc.isSupportedCode(err))
		{
			if (err == 0)
				context.getMainViewModule().showToast(getAction() + "成功！");
			else
				context.getMainViewModule().showToast(getAction() + "失败，" + ErrorMessages.getErrorMessage(err) + "！");
			err = 0;
		}
		return err;
	}

}
