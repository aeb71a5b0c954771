/*
 * Base for the per-type element edit forms. The constructor sets up the UI factory, the input
 * layout params and mainView, then calls initDatas. show() clears the handle view and takes its
 * root as main, where subclasses add mainView. Buttons made by newButton carry CMD_* ids, which
 * onClick routes to doSave, doRemove or doBack. On save, onSave validates, doSave takes a wait
 * task and submits this to the client task queue, and onPass later saves on the host, shows an
 * alert, then goBack removes the form and restores the handle view.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.PrintHandleModelView;

import java.util.ArrayList;

import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PassListener;
import unnamed.TaskHandler;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

public abstract class ModelInfoInputView implements ClickListener3, TaskHandler, PassListener {

	public ViewFactory ui;
	public ModuleRegistry2 context;
	public PanelBuilder main;
	public PanelBuilder mainView;
	public ModelEditData data;
	public Runnable waitView;
	public LayoutParams inputLp;
	public PrintHandleModelView mHandleView;
	public SingleModelEditView singleView;
	public static final int CMD_BACK = 0;
	public static final int CMD_REMOVE = 1;
	public static final int CMD_SAVE = 2;
	public static final int MAX_IMG_INPUT_LENGTH = 10;
	public static final int TEXT = 3;
	public static final int IMG_TOP = 1;
	public static final int IMG_BOTTOM = 2;
	public static final int MAX_TEXT_INPUT_LENGTH = 100;

	/**
	 * Comments: 构造函数
	 */
	public ModelInfoInputView(ModuleRegistry2 context2, PrintHandleModelView mHandleView,
			SingleModelEditView singleView) {
		super();
		this.context = context2;
		this.ui = this.context.getHost();
		this.mHandleView = mHandleView;
		this.singleView = singleView;
		LayoutParams inputLp = new LayoutParams(-1, this.ui.scale(60));
		inputLp.setMarginsFrom(this.ui, 0, 0, 0, 15);
		this.inputLp = inputLp;
		this.mainView = this.ui.createPanel();
		// initDatas runs here, before any subclass constructor body.
		initDatas();
	}

	/**
	 * Comments:跳转到主版面上进行操作
	 */
	private void onShow() {
		// main is set only here, and clear and goBack use it, so show() must run before either.
		this.mHandleView.removeAll();
		this.main = this.mHandleView.getView();
	}

	public void clear() {
		this.mHandleView.setModelInfoInputView(null);
		this.main.removeChild(mainView);
	}

	/**
	 * Comments:返回
	 */
	public void doBack() {
		// 退出
		if (notChange()) {
			// 退回前版面
			goBack();
			this.singleView.updateModelPreViewOnBack();
		} else {
			this.context.getMainView().showConfirm("提示", "您有信息未保存，确定返回？", new ClickCallback() {

				@Override
				public boolean onClicked(boolean result) {
					if (result) {
						// 返回前版面
						ModelInfoInputView.this.goBack();
						ModelInfoInputView.this.singleView.updateModelPreViewOnBack();
					}
					return true;

				}
			});
		}
	}

	/**
	 * Comments:保存
	 */
	public void doSave() {
		if (onSave()) {
			this.waitView = this.context.getPorsche().takeTask();
			this.context.getClientTask().submit(this);
		} else {
			this.context.getMainView().showToast(getErrMsg());
		}

	}

	/**
	 * Comments:获取错误信息
	 */
	public String getErrMsg() {
		String msg = onFailed();
		// An empty or null result from onFailed falls back to the generic message.
		if (!TextUtils2.isNotEmpty(msg)) {
			msg = "保存信息不能为空";
		}
		return msg;
	}

	/**
	 * Comments:从暂时性版面退回原版面
	 */
	public void goBack() {
		// 如果该信息尚未存储并且为新增的位置
		if (this.data.isTempShow() && !this.data.isRealShow()) {
			// 将位置前移的动作进行回退
			this.data.subPostion();
			this.singleView.subModelIndex();
			// 所有后置的位置原先都做过前移，现在需要复位
			ArrayList<ModelEditData> pdList = this.mHandleView.getGraphicData();
			if (pdList != null) {
				for (ModelEditData pd : pdList) {
					if (pd == null) {
						continue;
					}
					if (pd.getIndex() == this.data.getIndex()) {
						continue;
					}
					if (pd.getPosition() > 0) {
						pd.subPostion();
					}
				}
			}
		}
		this.data.setTempShow(false);
		this.mHandleView.setModelInfoInputView(null);
		this.main.removeChild(mainView);
		this.mHandleView.recover();
		this.main.invalidateLayout();
		this.main.repaint();
	}

	/**
	 * Comments:生成底部按钮
	 */
	public PanelBuilder newButton(ViewFactory ui, String bgUrl, String title, TextStyle style, Color fr, int cmd) {
		LayoutHolder btn = ui.createPanel();
		btn.setImagePath(bgUrl);

		btn.setVisible(false);
		View2 label = ui.createLabel(title, style);
		label.setTextColor(fr);
		btn.insertChild(label,new LayoutParams(17));
		btn.setMode(12);
		// The id carries the CMD_* value that onClick switches on.
		btn.setId(cmd);
		btn.setClickListener(this);
		btn.setTag(label);
		return btn;
	}

	@Override
	public void onClick(View2 v) {
		switch (v.getId()) {
		case CMD_SAVE:
			doSave();
			break;
		case CMD_REMOVE:
			doRemove();
			break;
		case CMD_BACK:
			doBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPass() {
		// Posting runs the save and UI updates on the host; goBack runs only when the alert's
		// callback fires.
		this.context.getHost().post(new Runnable() {

			@Override
			public void run() {
				// 保存信息
				ModelInfoInputView.this.save();
				if (ModelInfoInputView.this.singleView != null) {
					ModelInfoInputView.this.singleView.updateArrow(true);
				}
				ModelInfoInputView.this.mHandleView.setMarInfoChange(true);
				ModelInfoInputView.this.context.getMainView().showAlertWithCallback(null, "保存成功", new Runnable() {

					@Override
					public void run() {
						goBack();
					}
				});

			}
		});

	}

	/**
	 * Comments:保存信息
	 */
	public void save() {
		// Setting realShow after saveInfo means a later goBack no longer undoes the position
		// shift.
		saveInfo();
		if (this.data != null) {
			this.data.setRealShow(true);
			this.data.setTempShow(false);
		}
	}

	/**
	 * Comments:显示当前版面
	 */
	public void show() {
		// 跳转到主界面
		onShow();
	}

	/**
	 * Comments:删除
	 */
	public abstract void doRemove();

	/**
	 * Comments:初始化不同类型独有的数据
	 */
	public abstract void initDatas();

	/**
	 * Comments:判断当前输入信息是否与保存的信息没有发生变化
	 */
	public abstract boolean notChange();

	/**
	 * Comments:数据错误后显示的错误信息，空字符串将显示默认错误信息
	 */
	public abstract String onFailed();

	/**
	 * Comments:保存之前准备任务中依赖的数据
	 */
	public abstract boolean onSave();

	/**
	 * Comments:保存修改信息
	 */
	public abstract void saveInfo();
}
