/*
 * Binds one print job's data into a row. The header shows the job's index and formatted creation
 * time, four text fields fall back to TWO_LINE when blank, and a reprint button calls back into
 * the owning PrintTaskManageView. The owner's stateFilterType, not the job itself, chooses which
 * of three layouts the row takes. The row background alternates by index parity.
 */
package com.px.print.widget;

import com.px.print.util.UiHelper;

import com.px.print.PrintConstant;
import com.px.print.fragment.PrintTaskManageView;
import com.px.print.vo.PrintJobItemData;

import unnamed.ClickListener3;
import unnamed.ColorPanel;
import unnamed.DataView;
import unnamed.Clock;
import unnamed.ControllerView;
import unnamed.ModuleRegistry2;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.BaseViewController;

public class PrintJobItemView extends BaseViewController implements DataView<PrintJobItemData> {

	public PrintTaskManageView printTaskManageView;
	/**
	 * Placeholder for a blank ticket type, table, bill id, printer name or failure reason, and the
	 * button text when reprinting is not offered.
	 */
	public static final String TWO_LINE = "--";

	public PrintJobItemView(ModuleRegistry2 context, PrintTaskManageView printTaskManageView) {
		super( context);
		this.printTaskManageView = printTaskManageView;
	}

	@Override
	public PrintJobItemData getViewData() {
		return null;
	}

	@Override
	public void bindViewData(final PrintJobItemData viewData) {
		if (viewData != null) {
			// getView runs before any viewTool lookup so that the layout from getUiPath is loaded
			// first.
			getView();
			//序号和创建时间
			viewTool.setText(R.id.item_job_index_create_time_tv, viewData.getIndex() + "  " + Clock.format(viewData.getCreateTime()));
			//票据类型
			viewTool.setText(R.id.item_job_type_tv, TextUtils2.isNotBlank(viewData.getTicketType()) ? viewData.getTicketType() : TWO_LINE);
			//台位
			viewTool.setText(R.id.item_job_table_name_tv, TextUtils2.isNotBlank(viewData.getTableName()) ? viewData.getTableName() : TWO_LINE);
			//账单号
			viewTool.setText(R.id.item_job_bill_id_tv, TextUtils2.isNotBlank(viewData.getBillId()) ? viewData.getBillId() : TWO_LINE);
			viewTool.setText(R.id.item_print_job_name_tv, TextUtils2.isNotBlank(viewData.getPrinterName()) ? viewData.getPrinterName() : TWO_LINE);
			ControllerView item_job_hitch_reason_tv = viewTool.asLayout(R.id.item_job_hitch_reason_tv);
			View2 item_reprint_all_ll = viewTool.getContentView(R.id.item_reprint_all_ll);
			ColorPanel item_job_reprint_btn = viewTool.getTagColorPanel(R.id.item_job_reprint_btn);
			// The listener captures this bind's viewData, so a click reprints the job last bound
			// here through printTaskManageView.doPrint.
			item_job_reprint_btn.setClickListener(new ClickListener3() {
				@Override
				public void onClick(View2 v) {
					printTaskManageView.doPrint(viewData);
				}
			});
			// Enabled is reset on each bind, so only the fallback branch below leaves the button
			// disabled.
			item_job_reprint_btn.setEnabled(true);
			// SUCCESS hides the reason, gives the reprint row visibility 0 and labels the button
			// 补打. FAIL also sets the reason (or TWO_LINE) with visibility 0 and labels the button
			// 重打. Any other filter sets 8 on both and disables the button.
			if (printTaskManageView.stateFilterType == PrintConstant.JobStatus.SUCCESS) {
				item_job_hitch_reason_tv.setVisibility(8);
				item_reprint_all_ll.setVisibility(0);
				item_job_reprint_btn.setText("补打");
			} else if (printTaskManageView.stateFilterType == PrintConstant.JobStatus.FAIL) {
				item_job_hitch_reason_tv.setVisibility(0);
				item_job_hitch_reason_tv.setText(TextUtils2.isNotBlank(viewData.getHitchReason()) ? viewData.getHitchReason() : TWO_LINE);
				item_reprint_all_ll.setVisibility(0);
				item_job_reprint_btn.setText("重打");
			} else {
				item_job_hitch_reason_tv.setVisibility(8);
				item_reprint_all_ll.setVisibility(8);
				item_job_reprint_btn.setText(TWO_LINE);
				item_job_reprint_btn.setEnabled(false);
			}
			// Even indexes get 0x22000000 and odd ones 0x44FFFFFF, so the rows at index 4 and
			// index 5 differ.
			View2 colorBgLayout = viewTool.getContentView(R.id.al_item_bg);
			colorBgLayout.setBackgroundColor(UiHelper.color(viewData.getIndex() % 2 == 0 ?
					0x22000000 : 0x44FFFFFF));
		}
		// layout and repaint run even when viewData is null.
		view.layout();
		view.repaint();
	}

	@Override
	public String getUiPath() {
		return "/print/PrintTaskItemView.ui";
	}
}
