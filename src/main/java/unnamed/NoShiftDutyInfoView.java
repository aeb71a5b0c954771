/*
 * Fills the NoShiftDutyInfo layout with one Duty's name, formatted start time, id and people
 * count, and keeps that Duty for getViewData.
 */
package unnamed;

public class NoShiftDutyInfoView extends BaseViewController implements DataView<Duty> {

	public Duty viewData;

	public NoShiftDutyInfoView(ModuleRegistry2 context) {
		super(context);
	}

	@Override
	public String getUiPath() {
		return "/report/NoShiftDutyInfo.ui";
	}

	@Override
	public void bindViewData(Duty viewData) {
		// A null Duty is ignored, so the earlier binding and field texts stay.
		if(viewData != null) {
			getView();
			this.viewData = viewData;
			this.viewTool.setText(10352, viewData.getName());
			this.viewTool.setText(10353, Clock.formatTime(viewData.getStartTime()));
			this.viewTool.setText(10354, viewData.getDutyId());
			this.viewTool.setLongText(10355, viewData.getDutyInfo().getPeopleCount());
		}
	}

	@Override
	public Duty getViewData() {
		return viewData;
	}

}
