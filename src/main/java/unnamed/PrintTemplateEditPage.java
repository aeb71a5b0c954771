/*
 * Page that shows a print template's name and type for editing. The constructor builds the layout
 * and then copies the model's values into it, so buildLayout must run before bindData, which uses
 * the fields buildLayout creates. deliver clears the given holder and mounts rootLayout with
 * ten-unit margins on every side. unregisterListener pushes the page onto the parent's host.
 */
package unnamed;

import com.px.print.module.PrintModel;

public class PrintTemplateEditPage implements ResultListener2{

	public final PrintModel printModel;
	public WrapperView templateNameField;
	public WrapperView templateTypeField;

	public final PrintTemplateView parentPage;
	public final ViewFactory context;
	public final PanelBuilder rootLayout;
	public PrintTemplateEditPage(PrintTemplateView parentPage, PrintModel pm) {
		this.parentPage = parentPage;
		this.printModel=pm;
		// All views are created through the host of the parent page's context.
		this.context = parentPage.getContext().getHost();
		this.rootLayout = context.createVerticalPanel();
		buildLayout();
		bindData();
	}
	@Override
	public void deliver(LayoutHolder layoutHolder) {
		// Removes whatever the holder showed before, so only this page remains.
		layoutHolder.clearChildren();
		LayoutParams likeLP = new LayoutParams(-1, -1);
		likeLP.setMarginsFrom(context, 10, 10, 10, 10);
		layoutHolder.addChild(rootLayout, likeLP);
		layoutHolder.refreshLayout();
	}

	public final void buildLayout() {
		// 第一行
		final PanelBuilder panelBuilder = context.createHorizontalPanel();
		TextStyle style = context.createTextStyle(16);
		// 模版名称TextField
		templateNameField = new WrapperView(context, style, 10,
				WrapperView.create(context, style));
		ControllerView textView = context.createLabel("模版名称", context.createTextStyle(18));
		LayoutParams lp = new LayoutParams();
		lp.setMarginsFrom(context, 0, 0, 20, 0);
		lp.setGravity(16);
		panelBuilder.insertChild(textView, lp);
		View2 textField = templateNameField.getView();
		LayoutParams lp1 = new LayoutParams(0, -1);
		lp1.setWeight(1);
		panelBuilder.insertChild(textField, lp1);
		templateTypeField = new WrapperView(context, style, 10,
				WrapperView.create(context, style));
		ControllerView passtextView =context.createLabel("模版类型", context.createTextStyle(18));
		lp = new LayoutParams();
		lp.setMarginsFrom(context, 40, 0, 20, 0);
		lp.setGravity(16);
		panelBuilder.insertChild(passtextView, lp);
		textField = templateTypeField.getView();
		lp1 = new LayoutParams(0, -1);
		lp1.setWeight(1);
		panelBuilder.insertChild(textField, lp1);
		// Only the name field accepts input; the type field is display-only.
		templateTypeField.getEditor().setEditable(false);
		lp1 = new LayoutParams(context, -1, 40);
		lp1.setMarginsFrom(context, 0, 0, 0, 10);
		rootLayout.insertChild(panelBuilder, lp1);

		// This panel gets weight 1 in the root but no children.
		final ModeView contentPanel = context.createHorizontalPanel();
		lp1 = new LayoutParams(-1, 0);
		lp1.setWeight(1);
		rootLayout.insertChild(contentPanel, lp1);

	}

	public void unregisterListener() {
		// Opens this page on top of the host's pages.
		parentPage.getHost().pushPage(this);
	}

	@Override
	public String getKey() {
		return "打印模版编辑";
	}

	@Override
	public void onClose() {
	}

	public final void bindData() {
		// Reads both values from printModel on each call, so calling it again refreshes the fields
		// from the model.
		templateTypeField.setText(printModel.getRtypeName());
		templateNameField.setText(printModel.getName());
	}
}
