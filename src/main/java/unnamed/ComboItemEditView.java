/*
 * Edits an order item's remark with two inputs in one panel: a multi-select list of dictionary
 * reasons of type 4 and a free-text field. The constructor copies the host's attachments into
 * selectedItems, then builds the layout and loads the reason list. A confirmed click (onClicked
 * with true) stores the pending task and registers this view on the client task. doTask then
 * either dispatches the free text together with pendingTask, or runs pendingTask and onPass
 * directly. onPass writes the remark and the selection into the host's MethodData and closes the
 * dialog given through setCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComboItemEditView implements ClickListener3, OptionSource<NameValuePair>, ClickCallback, TaskHandler, PassListener {
	
	/**
	 * The order item being edited; onPass writes the result into its status and then refreshes its
	 * parent.
	 */
	public final OrderItemNode host;
	
	public final PanelBuilder rootContainer;
	
	
	/** 备注按钮 */
	public DataListView remarkButton;
	
	/**
	 * Task taken from context.getPorsche() in onClicked. It stays null until a confirmed click,
	 * and both branches of doTask use it.
	 */
	public Runnable pendingTask;
	
	/** 其他备注设置 */
	public WrapperView inputField;
	
	/**
	 * Working copy of the chosen reasons; getItems hands out this list itself, so onPass saves
	 * whatever it holds at that moment.
	 */
	public final ArrayList<NameValuePair> selectedItems;
	
	public ConfirmDialogView2 callback;

	public LayoutParams remarkLayoutParams;

	public ModuleRegistry2 context;
	public final ViewFactory layout;

	public ComboItemEditView(OrderItemNode host, ModuleRegistry2 parentView) {
		this.host = host;
		this.context = parentView;
		// The view factory is reached through the host's order info chain and is reused for every
		// panel built here.
		this.layout = host.getContext().getOrderInfo().getContext().getHost();
		this.rootContainer = layout.createContainer();
		selectedItems = new ArrayList<NameValuePair>();
		
		// The attachments are copied rather than shared, so changes made here reach the host only
		// through onPass.
		ArrayList<NameValuePair> items = host.getAttachments();
		if (items != null) {
			selectedItems.addAll(items);
		}
		
		buildLayout(layout);
		loadItems(layout);
	}
	
	public final void buildLayout(ViewFactory viewFactory) {
		final PanelBuilder floor = viewFactory.createContainer();
		TextStyle normalFont = viewFactory.getTextStyle(18);
		
		GridRenderer style = new GridRenderer(viewFactory);
		
		this.remarkLayoutParams = new LayoutParams(-1, viewFactory.toPixels(120));
		remarkLayoutParams.setMarginsFrom(viewFactory, 0, 10, 0, 10);
		this.remarkButton = new DataListView(viewFactory, "备 注", style);
		floor.insertChild(this.remarkButton.getPanel(), remarkLayoutParams);
		
		//-------------------------------------------------------------------
		final PanelBuilder remarkLayout = viewFactory.createPanel();
		
		final ControllerView clearButton = viewFactory.createLabel("清空备注", viewFactory.getTextStyle(16));
		clearButton.setTextColor(new Color(0xFFDEDEE7));
		clearButton.setGravity(0);
		LayoutParams clearParams = new LayoutParams(viewFactory.toPixels(100), -1);
		remarkLayout.insertChild(clearButton, clearParams);
		// Clicks on this label reach onClick below, which empties both the typed text and the
		// selection.
		clearButton.setListener(this);
		
		final InputField field = viewFactory.createInputField(this.host.getRemark(), "输入其他备注");
		this.inputField = new WrapperView(viewFactory, normalFont, 10, field); 
		// Caps the free text at 64 characters through the validator handed to setCornerRadius.
		this.inputField.setCornerRadius(new MaxLengthValidator(64));
		field.setSingleLine(true);
		field.setTextStyle(viewFactory.getTextStyle(16));
		
		View2 inputView = inputField.getView();
		LayoutParams params = new LayoutParams(0, -1);
		params.setWeight(1);
		params.setMarginsFrom(viewFactory, 15, 0, 50, 0);
		remarkLayout.insertChild(inputView, params);
		
		// This local shadows the field of the same name: the field keeps the params of the reason
		// button, and this one sizes the text row.
		LayoutParams remarkLayoutParams = new LayoutParams(-1, viewFactory.toPixels(40));
		remarkLayoutParams.setMarginsFrom(viewFactory, 47, 0, 0, 20);
		floor.insertChild(remarkLayout, remarkLayoutParams);
		//-------------------------------------------------------------------
		
		LayoutParams floorParams = new LayoutParams(-1, -1);
		floorParams.setMarginsFrom(viewFactory, 30, 0, 30, 0);
		this.rootContainer.insertChild(floor, floorParams);
	}
	
	
	public final void loadItems(ViewFactory viewFactory) {
		final ArrayList<SelectableItem3<NameValuePair>> items = new ArrayList<SelectableItem3<NameValuePair>>();
		
		DutyDataService provider = this.host.getContext().getOrderInfo().getContext().getDic();
		// Reasons come from dictionary type 4, the same type doTask sends with the free text; a
		// null array leaves the list empty.
		NameValuePair[] array = provider.getReasons(4);
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				items.add(new SelectableItem3<NameValuePair>(array[i], this));
			}
		}
		
		final int size = items.size();
		if (size != 0) {
			int mainButtonCount = size / 4;
			int extraButtonCount = size % 4;
		}
		
		// The list is built on the calling thread but handed to the button only inside the posted
		// runnable.
		viewFactory.post(new Runnable() {
			@Override
			public void run() {
				remarkButton.setItems(items);
				remarkButton.refresh();
			}
		});
	}

	
	
	public PanelBuilder getRootPanel() {
		return this.rootContainer;
	}
	
	
	@Override
	public void doTask(ElementFactory taskContext) {
		final String text = this.inputField.getOwnerText();
		// Blank text, meaning empty or whitespace only, skips the request and saves at once.
		if (StringUtils.isNotBlank(text)) {
			AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
			builder.fieldName("flavors");
			builder.value(text);
			builder.dicType(Integer.valueOf(4));
			final AuditClientRequest argument = builder.build();
			context.getPorsche().dispatch(this, pendingTask, argument);
		}
		else {
			// 直接处理数据好了
			IoUtils2.runSafely(pendingTask);
			onPass();
		}
	}
	
	@Override
	public void onClick(View2 v) {
		AppLog.debug("ComboItemEditView", "点击 清空备注");
		this.inputField.setText("");
		this.selectedItems.clear();
		this.remarkButton.refresh();
	}
	
	@Override
	public boolean onClicked(boolean result) {
		if (result) {
			// On a positive result the pending task is captured and this view is added as a task
			// handler, so doTask runs later; the method then returns false, and it returns true
			// for a negative result.
			this.pendingTask = this.context.getPorsche().takeTask();
			this.context.getClientTask().addListener((TaskHandler) this);
			return false;
		}
		return true;
		
	}
	
	// 验证通过
	@Override
	public void onPass() {
		// The status update, spec label refresh, change notification and dialog close all run as
		// one posted step.
		context.getHost().post(new Runnable() {
			@Override
			public void run() {
				MethodData data = host.getStatus();
				if (data == null) {
					data = new MethodData();
					host.setStatus(data);
				}
				
				data.setRemark(inputField.getOwnerText());
				ArrayList selectedItems = ComboItemEditView.this.selectedItems;
				// An empty selection is stored as null methods rather than as an empty list.
				if (selectedItems != null && !selectedItems.isEmpty()) {
					data.setMethods(selectedItems);
				}
				else {
					data.setMethods((ArrayList)null);
				}
				
				// The parent's spec text is refreshed from the host's extra option label before
				// the order info notifies its observers.
				host.getParent().updateSpec(host.getExtraOptionLabel(), true);
				host.getContext().getOrderInfo().notifyChanged();
				IoUtils2.closeQuietly(callback);
			}
		});
	}

	@Override
	public List<NameValuePair> getItems() {
		// Returns the live list, not a copy.
		return this.selectedItems;
	}
	
	@Override
	public void refreshList() {
		this.remarkButton.refresh();
	}
	
	@Override
	public boolean isSingleSelect() {
		// False lets several reasons be selected at once.
		return false;
	}

	@Override
	public String getLabel(NameValuePair item) {
		return item.getValue();
	}
	
	public void setCallback(ConfirmDialogView2 callback) {
		this.callback = callback;
	}
	
}
