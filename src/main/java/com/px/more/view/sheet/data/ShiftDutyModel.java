package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.px.duty.Duty;
import com.px.order.DutySheet;

/**
 * The shift handover report's table: one row per handed-over duty (cashier, handover time, the
 * shift's name, the reprint action), in the sheet's order; the column after the last holds the
 * Duty itself.
 */
public class ShiftDutyModel extends BaseTableModel {

	private DutySheet dutySheet;

	public ShiftDutyModel(String[] columns) {
		super(columns);
	}

	public void setDutySheet(DutySheet dutySheet) {
		this.dutySheet = dutySheet;
		rows.clear();
		Duty[] dutys = dutySheet == null ? null : dutySheet.getDutys();
		if (dutys != null) {
			for (int i = 0; i < dutys.length; i++) {
				Duty duty = dutys[i];
				if (duty != null) {
					String shift = duty.getDutyInfo() == null ? "" : duty.getDutyInfo().getName();
					rows.add(new ShiftDutyItemData(duty.getUserId(), duty.getName(), duty.getEndTime(),
							shift == null ? "" : shift, duty));
				}
			}
		}
		fireTableDataChanged();
	}

	public DutySheet getDutySheet() {
		return dutySheet;
	}
}
