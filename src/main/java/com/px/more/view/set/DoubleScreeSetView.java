package com.px.more.view.set;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

import java.io.File;

/**
 * 双屏设置: the customer display of this till, kept in its local settings: whether it is on, what it
 * shows while ordering (the dishes' pictures or the carousel) and otherwise (the default picture
 * or the carousel), the carousel's folder and its switch time. Each change is kept at once and
 * handed to the display. As unnamed.DoubleScreenSettingView in the newer version.
 */
public class DoubleScreeSetView implements BottomView, SelectChangeListener, ClickListener, FileChooserListener {
	private static final String TAG = "DoubleScreeSetView";
	private static final int CMD_SELECT_DIR = 6;
	private static final int CMD_SCREEN_ON = 100;
	private static final int CMD_SCREEN_OFF = 101;
	private static final int CMD_ORDER_DISH_IMAGE = 102;
	private static final int CMD_ORDER_CAROUSEL = 103;
	private static final int CMD_IDLE_DEFAULT = 106;
	private static final int CMD_IDLE_CAROUSEL = 107;
	/** The switch times offered, in ms; their choices have ids 1 to 5. */
	private static final int[] SWITCH_TIMES = { 2000, 4000, 8000, 12000, 15000 };

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private ITextField folderField;

	public DoubleScreeSetView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "双屏设置";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(16);
		ClientLocalSet set = context.getClientSetModule().getLocalSet();
		// Each pair of flags is kept opposite; the picture flag tells the choice, so a stored pair
		// that agrees reads as the carousel when the picture flag is off.
		boolean orderCarousel = !set.isDynamicOrderImg();
		boolean idleCarousel = !set.isUnOrderDynamicOrderImg();
		ILineLayout view = ui.newVerticalLineLayout();
		LayoutParams lp = new LayoutParams(-2, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0);
		view.add(newRow(ui, font, "开启双屏", new String[] { "是", "否" }, new int[] { CMD_SCREEN_ON, CMD_SCREEN_OFF },
				set.isDoubleScreen() ? 0 : 1), lp);
		view.add(newRow(ui, font, "点餐时段", new String[] { "菜品图片", "轮播图片" }, new int[] { CMD_ORDER_DISH_IMAGE, CMD_ORDER_CAROUSEL },
				orderCarousel ? 1 : 0), lp);
		view.add(newRow(ui, font, "非点餐时段", new String[] { "轮播图片", "默认图片" }, new int[] { CMD_IDLE_CAROUSEL, CMD_IDLE_DEFAULT },
				idleCarousel ? 0 : 1), lp);

		ILineLayout folderLine = ui.newLineLayout();
		folderLine.add(ui.newLabel("轮播图片", font), new LayoutParams(ui, 100, -2).setGravity(16));
		IFrameLayout border = ui.newFrameLayout();
		border.setBackGroundColor(-855638017);
		String dir = set.getAdImageDir();
		folderField = ui.newTextField(dir == null ? "" : dir);
		folderField.setFont(font);
		folderField.setEditable(false);
		border.add(folderField, new LayoutParams(-1, -1).setScaleMargins(ui, 3, 1, 0, 1));
		folderLine.add(border.toJPanel(), new LayoutParams(ui.scaleFont(300), -1));
		ColorPanel choose = new ColorPanel(ui, "选择文件夹", ui.newScaleFont(15), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		choose.setOnClickListener(this);
		folderLine.add(choose.setId(CMD_SELECT_DIR), new LayoutParams(ui.scaleFont(120), -1).setScaleMargins(ui, 10, 0, 0, 0));
		view.add(folderLine, lp);

		int selectedTime = -1;
		String[] timeNames = new String[SWITCH_TIMES.length];
		int[] timeIds = new int[SWITCH_TIMES.length];
		for (int i = 0; i < SWITCH_TIMES.length; i++) {
			timeNames[i] = SWITCH_TIMES[i] / 1000 + "S";
			timeIds[i] = i + 1;
			if (SWITCH_TIMES[i] == set.getSwitchImageTime())
				selectedTime = i;
		}
		view.add(newRow(ui, font, "切换时间", timeNames, timeIds, selectedTime), lp);
		bottom.add(view, new LayoutParams(1).setScaleMargins(ui, 0, 60, 0, 0));
	}

	/** A label and its choices; the one at chosen (none when -1) starts chosen without a change told. */
	private IView newRow(UiBuilder ui, TextStyle font, String text, String[] names, final int[] ids, final int chosen) {
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel(text, font), new LayoutParams(ui, 100, -2).setGravity(16));
		SelectButtonGroup group = new SelectButtonGroup() {
			@Override
			public void addButton(ISelectButton b) {
				// Only the button given as chosen starts selected.
				b.setGroup(null);
				boolean on = chosen >= 0 && b.getId() == ids[chosen];
				b.setSelected(on);
				if (on)
					this.selected = b;
				b.setGroup(this);
			}
		};
		for (int i = 0; i < names.length; i++) {
			SelectButton button = new SelectButton(ui, new Color(-1209085), names[i], ids[i], -2171160, ui.getDefaultLabelColor());
			group.addButton(button);
			line.add(button.getView(), new LayoutParams(ui.scaleFont(names[i].length() > 3 ? 130 : 70), -1).setScaleMargins(ui, i == 0 ? 0 : 10, 0, 0, 0));
		}
		group.setSelectChangeListener(this);
		return line;
	}

	@Override
	public void onSelectChange(int index, int id) {
		ClientLocalSet set = context.getClientSetModule().getLocalSet();
		Log.i(TAG, "onSelectChange id=%d", id);
		switch (id) {
		case CMD_SCREEN_ON:
		case CMD_SCREEN_OFF:
			context.getMainViewModule().enableDoubleScreen(id == CMD_SCREEN_ON, true);
			return;
		case CMD_ORDER_DISH_IMAGE:
		case CMD_ORDER_CAROUSEL:
			set.setOrderFood(id == CMD_ORDER_CAROUSEL);
			set.setDynamicOrderImg(id == CMD_ORDER_DISH_IMAGE);
			break;
		case CMD_IDLE_DEFAULT:
		case CMD_IDLE_CAROUSEL:
			set.setUnOrderFood(id == CMD_IDLE_CAROUSEL);
			set.setUnOrderDynamicOrderImg(id == CMD_IDLE_DEFAULT);
			break;
		default:
			if (id < 1 || id > SWITCH_TIMES.length || set.getSwitchImageTime() == SWITCH_TIMES[id - 1])
				return;
			set.setSwitchImageTime(SWITCH_TIMES[id - 1]);
			break;
		}
		save(set);
	}

	/** Keeps the settings and hands them to the display when it is on. */
	private void save(ClientLocalSet set) {
		context.getClientSetModule().setLocalSet(set);
		IDoubleScreen screen = context.getMainViewModule().getDoubleScreen();
		if (screen != null) {
			screen.updateSet(set);
		}
	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_SELECT_DIR) {
			context.getUiBuilder().newFileChooser().selectDir(true, this);
		}
	}

	@Override
	public void onFileChooseEnd(File file) {
		if (file == null || !file.isDirectory())
			return;
		final String dir = file.getAbsolutePath();
		ClientLocalSet set = context.getClientSetModule().getLocalSet();
		if (!dir.equals(set.getAdImageDir())) {
			set.setAdImageDir(dir);
			save(set);
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					folderField.setText(dir);
				}
			});
		}
	}

	@Override
	public void onClose() {
	}
}
