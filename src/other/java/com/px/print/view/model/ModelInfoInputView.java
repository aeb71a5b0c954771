/*
 * Base for the panels that edit one element of a print model inside the model edit view. The
 * constructor builds the shared input layout and a vertical container, then calls initDatas, so
 * subclass overrides run before the subclass's own constructor body. show clears the edit view,
 * hides its buttons and takes its container as main, to which subclasses add mainView. Clicks are
 * dispatched by view id to back, save or remove. Saving checks onSave, runs saveInfo, sets the
 * show flags, then calls goBack from a toast. Going back asks for confirmation unless notChange is
 * true. goBack and clear need show to have run first.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;

public abstract class ModelInfoInputView implements ClickListener {
	/**
	 * IMG_TOP, IMG_BOTTOM and TEXT identify preview targets; the CMD_ values are set as view ids
	 * by newButton and matched in onClick.
	 */
	protected static final int IMG_TOP = 1;
	protected static final int IMG_BOTTOM = 2;
	protected static final int TEXT = 3;
	protected static final int MAX_IMG_INPUT_LENGTH = 10;
	protected static final int MAX_TEXT_INPUT_LENGTH = 100;
	protected static final int CMD_BACK = 0;
	protected static final int CMD_REMOVE = 1;
	protected static final int CMD_SAVE = 2;
	protected UiBuilder ui;
	protected PrintModelEditView modelEditView;
	protected PxClientModuleManager context;
	protected ModelEditData data;
	protected ILayout main;
	protected SingleModelEditView singleView;
	protected LayoutParams inputLp;
	protected ILayout mainView;

	public ModelInfoInputView(PxClientModuleManager context, PrintModelEditView modelEditView,
			SingleModelEditView singleView) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.modelEditView = modelEditView;
		this.singleView = singleView;
		this.inputLp = new LayoutParams(-1, ui.scaleFont(60)).setScaleMargins(ui, 0, 0, 0, 15);
		this.mainView = ui.newVerticalLineLayout();
		// This runs inside the constructor, before any field initializers of a subclass.
		initDatas();
	}

	protected abstract void initDatas();

	public void show() {
		onShow();
	}

	private void onShow() {
		modelEditView.removeAll();
		modelEditView.hideButtons(true);
		// main is assigned only here, so goBack and clear need show to have run first.
		main = modelEditView.getView();
	}

	protected ILayout newButton(UiBuilder ui, String img, String buttonStr, Font font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageRepeat(false);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);
		fl.setTag(label);
		return fl;
	}

	public void doBack() {
		if (notChange()) {// true 不需要进行保存提醒
			goBack();
			singleView.updateModelPreViewOnBack();
		} else {
			// Cancelling keeps the panel open with its edits; confirming discards them and leaves
			// as in the unchanged case.
			context.getMainViewModule().showConfirmDialog("提示", "您有信息未保存，确定返回？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean ok) {
					if (ok) {
						goBack();
						singleView.updateModelPreViewOnBack();
					}
					return true;
				}
			});
		}
	}

	public void save() {
		saveInfo();
		if (data != null) {
			// With realShow true and tempShow false, the next goBack skips the position rollback
			// for this element.
			data.setRealShow(true);
			data.setTempShow(false);
		}
	}

	public void doSave() {
		if (onSave()) {// true 才可以调用保存方法
			save();
			if (singleView != null) {
				singleView.updateArrow(true);
			}
			modelEditView.setMarInfoChange(true);
			// goBack runs as the toast's callback.
			context.getMainViewModule().showToast(null, "保存成功", new Runnable() {
				@Override
				public void run() {
					goBack();
				}
			});
		} else {
			context.getMainViewModule().showToast(getErrMsg());
		}
	}

	public String getErrMsg() {
		String errMsg = "保存信息不能为空";
		String err = onFailed();
		if (StringTool.isNotEmpty(err)) {
			errMsg = err;
		}
		return errMsg;
	}

	public void goBack() {
		// An element that was only shown temporarily and never saved gives back its slot. Its own
		// position and the single view's model index are decremented, as is the position of every
		// other data with a positive position; data at position 0 stay at 0.
		if (data.isTempShow() && !data.isRealShow()) {
			data.subPostion();
			singleView.subModelIndex();
			ArrayList<ModelEditData> datas = modelEditView.getDatas();
			if (datas != null) {
				for (ModelEditData mData : datas) {
					if (mData != null && mData.getIndex() != data.getIndex() && mData.getPosition() > 0) {
						mData.subPostion();
					}
				}
			}
		}
		data.setTempShow(false);
		modelEditView.setModelInfoInputView(null);
		main.remove(mainView);
		modelEditView.recover();// 恢复预览区，其他样式编辑恢复
		modelEditView.hideButtons(false);// 恢复其他编辑模板显示
		main.doLayout();
		main.repaint();
	}

	/**
	 * Unlike goBack, this detaches the panel without restoring the preview, the buttons or the
	 * element's position.
	 */
	public void clear() {
		modelEditView.setModelInfoInputView(null);
		main.remove(mainView);
	}

	/** true - 不需要进行保存提醒 */
	protected abstract boolean notChange();

	/** true - 才可以调用保存方法 */
	protected abstract boolean onSave();

	protected abstract void saveInfo();

	protected abstract void doRemove();

	protected abstract String onFailed();

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_BACK:
			doBack();
			break;
		case CMD_SAVE:
			doSave();
			break;
		case CMD_REMOVE:
			doRemove();
			break;
		default:
			break;
		}
	}
}
