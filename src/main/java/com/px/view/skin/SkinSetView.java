package com.px.view.skin;

import unnamed.Color;
import unnamed.PreferenceStore;
import unnamed.TextStyle;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin dialog of the user menu: 推荐皮肤 lists the skins (the preset ones on Android, else the
 * images in the Skin folder), a click shows it as the main background; 自定义 takes a picture the
 * user chooses, or goes back to the default. Confirming keeps the choice in the local settings,
 * cancelling puts the old background back. As unnamed.SkinSetView in the newer version.
 */
public class SkinSetView implements ClickListener, ConfirmListener, FileChooserListener, Runnable {

	private static final String TAG = "SkinSetView";
	private static final String DEFAULT_SKIN = "/img/di_small.jpg";
	private static final String[] PRESET_SKINS = {"绿色护眼1", "绿色护眼2", "绿色护眼3", "黑科技1", "黑科技2", "黑科技3",
			"商务系列1", "商务系列2", "商务系列3", "主题1", "主题2", "主题3"};
	private static final int CMD_SKIN_TAB = 1;
	private static final int CMD_CUSTOM_TAB = 2;
	private static final int CMD_CHOOSE = 3;
	private static final int CMD_RESET = 4;
	private static final int CMD_SKIN = 100;

	private final PxClientModuleManager context;
	private final String currentSkin;
	private final Color selectedColor = new Color(0xfffa8c00);
	private final Color normalColor = new Color(0xff48465a);
	private final List<String> skinPaths = new ArrayList<String>();
	private ILabel skinTab;
	private ILabel customTab;
	private ILabel selectedTab;
	private IFrameLayout skinPanel;
	private IView skinLayout;
	private IView backgroundLayout;
	private File selectedFile;

	public SkinSetView(PxClientModuleManager context) {
		this.context = context;
		this.currentSkin = context.getClientSetModule().getLocalSet().getBkImagePath();
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout layout = ui.newVerticalLineLayout();
		ILineLayout tabs = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(18);
		skinTab = newTab(ui, "推荐皮肤", CMD_SKIN_TAB, font);
		customTab = newTab(ui, "自定义", CMD_CUSTOM_TAB, font);
		tabs.add(skinTab, new LayoutParams(-2, -2).setScaleMargins(ui, 30, 8, 0, 8));
		tabs.add(customTab, new LayoutParams(-2, -2).setScaleMargins(ui, 30, 8, 0, 8));
		layout.add(tabs, new LayoutParams(-1, -2));
		skinPanel = ui.newFrameLayout();
		layout.add(skinPanel, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 30, 0));
		new ConfirmDialogView(context.getMainViewModule(), "换　肤", layout).showScale(600, 515, this);
		selectTab(skinTab);
	}

	private ILabel newTab(UiBuilder ui, String text, int id, TextStyle font) {
		ILabel tab = ui.newLabel(text, font);
		tab.setForeground(normalColor);
		tab.setId(id);
		tab.setOnClickListener(this);
		tab.setCursor(12);
		return tab;
	}

	@Override
	public void onClick(IView v) {
		int id = v.getId();
		switch (id) {
		case CMD_SKIN_TAB:
		case CMD_CUSTOM_TAB:
			selectTab((ILabel) v);
			break;
		case CMD_CHOOSE:
			openFileChooser();
			break;
		case CMD_RESET:
			applySkin("");
			break;
		default:
			if (id >= CMD_SKIN && id < CMD_SKIN + skinPaths.size()) {
				applySkin(skinPaths.get(id - CMD_SKIN));
			}
			break;
		}
	}

	/** The chosen tab is marked and its page shown; the chosen one again changes nothing. */
	private void selectTab(ILabel tab) {
		if (tab == selectedTab) {
			return;
		}
		if (selectedTab != null) {
			selectedTab.setForeground(normalColor);
		}
		selectedTab = tab;
		tab.setForeground(selectedColor);
		skinPanel.removeAll();
		skinPanel.add(tab == skinTab ? getSkinLayout() : getBackgroundLayout(), new LayoutParams(-1, -1));
		skinPanel.doLayout();
		skinPanel.repaint();
	}

	/** One tile per skin, three in a row: the picture and its name. */
	private IView getSkinLayout() {
		if (skinLayout == null) {
			UiBuilder ui = context.getUiBuilder();
			loadSkins(ui);
			ILineLayout rows = ui.newVerticalLineLayout();
			ILineLayout row = null;
			TextStyle font = ui.newScaleFont(12);
			for (int i = 0; i < skinPaths.size(); i++) {
				if (i % 3 == 0) {
					row = ui.newLineLayout();
					rows.add(row, new LayoutParams(-1, ui.scaleFont(120)).setScaleMargins(ui, 0, 10, 0, 0));
				}
				String path = skinPaths.get(i);
				ILineLayout tile = ui.newVerticalLineLayout();
				ILayout picture = ui.newLayoutLabel(path);
				tile.add(picture.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
				ILabel name = ui.newLabel(new File(path).getName(), font);
				name.setHorizontalAlignment(0);
				tile.add(name, new LayoutParams(-1, -2));
				tile.setId(CMD_SKIN + i);
				tile.setOnClickListener(this);
				tile.setCursor(12);
				row.add(tile, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 10, 0));
			}
			if (skinPaths.isEmpty()) {
				rows.add(ui.newLabel("没有可用的皮肤", font), new LayoutParams(17));
			}
			skinLayout = ui.newScrollPane(rows, new LayoutParams(-1, -2));
		}
		return skinLayout;
	}

	private void loadSkins(UiBuilder ui) {
		if (ui.isAndroid()) {
			for (int i = 0; i < PRESET_SKINS.length; i++) {
				skinPaths.add(i == 0 ? DEFAULT_SKIN : "/Skin/" + PRESET_SKINS[i] + ".jpg");
			}
		} else {
			File[] files = new File("Skin").listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName().toLowerCase();
					if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
							|| name.endsWith(".bmp"))) {
						skinPaths.add(file.getAbsolutePath());
					}
				}
			}
		}
	}

	private IView getBackgroundLayout() {
		if (backgroundLayout == null) {
			UiBuilder ui = context.getUiBuilder();
			TextStyle font = ui.newScaleFont(18);
			ILineLayout layout = ui.newVerticalLineLayout();
			layout.add(ui.newLabel("温馨提示：", font));
			layout.add(ui.newLabel("1．建议自定义背景图片大小与屏幕分辨率一致", font));
			layout.add(ui.newLabel("2．图片格式支持JPG,JPEG,PNG,BMP", font));
			ILineLayout buttons = ui.newLineLayout();
			buttons.add(ui.newLabel("自定义背景图片", font), new LayoutParams(16).setMargins(0, 0, 10, 0));
			PressButton choose = new PressButton(ui, new Color(0xffed8d03), "　选择图片　", CMD_CHOOSE);
			PressButton reset = new PressButton(ui, new Color(0xffed8d03), "　恢复默认　", CMD_RESET);
			choose.setClickListener(this);
			reset.setClickListener(this);
			buttons.add(choose.getView(), new LayoutParams(-2, -1));
			buttons.add(reset.getView(), new LayoutParams(-2, -1).setScaleMargins(ui, 20, 0, 0, 0));
			layout.add(buttons, new LayoutParams(-2, ui.scaleFont(50)).setScaleMargins(ui, 0, 25, 0, 0));
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(layout, new LayoutParams(-1, -1).setScaleMargins(ui, 100, 30, 0, 0));
			backgroundLayout = frame;
		}
		return backgroundLayout;
	}

	/** Starts in the folder the last picture came from. */
	private void openFileChooser() {
		IFileChooser chooser = context.getUiBuilder().newFileChooser();
		PreferenceStore store = context.getClientSetModule().getSetDb();
		String dir = store == null ? null : store.getString("Skin_lastDir", null);
		if (dir != null) {
			chooser.setCurrentDirectory(new File(dir));
		}
		chooser.selectFile(true, this);
	}

	@Override
	public void onFileChooseEnd(File file) {
		Log.d(TAG, "onFileChooseEnd file=%s", file);
		if (file != null) {
			selectedFile = file;
			context.getUiBuilder().invokeLater(this);
		}
	}

	/** The chosen picture becomes the background when it is a picture. */
	@Override
	public void run() {
		File imgFile = selectedFile;
		PreferenceStore store = context.getClientSetModule().getSetDb();
		File dir = imgFile.getParentFile();
		if (store != null && dir != null) {
			store.putString("Skin_lastDir", dir.getAbsolutePath());
			store.apply();
		}
		BufferedImage img = null;
		try (InputStream in = new FileInputStream(imgFile)) {
			img = AndroidWrapTool.read(in);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (img == null || img.getWidth() <= 1 || img.getHeight() <= 1) {
			context.getMainViewModule().showToast("所选文件不是有效的图片文件！");
			return;
		}
		applySkin(imgFile.getAbsolutePath());
	}

	/** Shows the skin (the default one for "") as the main background. */
	private void applySkin(String path) {
		context.getClientSetModule().getLocalSet().setBkImagePath(path);
		context.getMainViewModule().setBackGroundImage(DEFAULT_SKIN);
	}

	/** Confirming keeps a changed skin in the local settings; cancelling puts the old one back. */
	@Override
	public boolean onClicked(boolean ok) {
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
		if (!StringTool.equals(currentSkin, localSet.getBkImagePath())) {
			if (ok) {
				context.getClientSetModule().setLocalSet(localSet);
			} else {
				applySkin(currentSkin);
			}
		}
		return true;
	}
}
