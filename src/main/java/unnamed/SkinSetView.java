/*
 * Builds and runs a skin-selection dialog with two tabs: a grid of skin images and a page for
 * choosing a custom background file. show builds the page, opens a confirm dialog and selects the
 * first tab. Tab clicks swap the content of skinPanel, creating each page's views once and reusing
 * them after that. Picking a file goes through the host file store, onFileChooseEnd, post and run
 * into applyCustomImage, which validates the image and applies it. When the dialog closes,
 * onClicked keeps or reverts the background path against currentSkin, the value captured at
 * construction.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SkinSetView implements ClickListener3, ClickCallback, FileChooseListener, Runnable
{


    /**
     * Created on the first refreshSkinList call, and null until the skin tab is shown.
     */
    public DataViewHolder<SwitchItemView, SkinData> skinList;
    public PanelBuilder skinLayout;
    public ModeView backgroundLayout;
    /**
     * Set by onFileChooseEnd and read by run, which hands it to applyCustomImage.
     */
    public File selectedFile;
    public ControllerView skinTabButton;
    public ControllerView customTabButton;
    public ControllerView selectedTab;


    public final ModuleRegistry2 context;
    /**
     * Background path at construction time. onClicked reverts to it on cancel, and openFileChooser
     * spares the temporary file that matches it.
     */
    public final String currentSkin;
    public FileStore fileChooser;
    public final Color selectedColor = new Color(0xfffa8c00);
    public final Color normalColor = new Color(0xff48465a);
    public LayoutHolder skinPanel;

    public SkinSetView(ModuleRegistry2 c)
    {
        this.context = c;
        this.currentSkin = c.getSet().getSettingsBean().getBkImagePath();
    }

    /**
     * Must run before refreshSkinList or createBackgroundPage, since both write into the skinPanel
     * created here.
     */
    public PanelBuilder createSkinPage()
    {
        ViewFactory factory = context.getHost();
        PanelBuilder layout = factory.createColumn();
        PanelBuilder panel = factory.createFlowPanel();
        {
            LayoutParams params = new LayoutParams();
            params.setMarginsFrom(factory, 30, 8, 0, 8);
            layout.insertChild(panel, params);
        }
        TextStyle textStyle = factory.createTextStyle(18);
        {
            skinTabButton = factory.createLabel("推荐皮肤", textStyle);
            customTabButton = factory.createLabel("自定义", textStyle);
            skinTabButton.setColor(this.selectedColor);
            customTabButton.setColor(this.normalColor);
            // Ids 1 and 2 make onClick route these labels to selectTab.
            skinTabButton.setId(1);
            customTabButton.setId(2);
            skinTabButton.setListener(this);
            customTabButton.setListener(this);
            panel.add(skinTabButton);
            LayoutParams params = new LayoutParams();
            params.setMarginsFrom(factory, 30, 0, 0, 0);
            panel.insertChild(customTabButton, params);
        }

        this.skinPanel = factory.createLayoutHolder();
        {
            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(1);
            params.setMarginsFrom(factory, 30, 0, 30, 0);
            layout.insertChild(this.skinPanel, params);
        }

        return layout;
    }

    /**
     * Scans the relative Skin directory, resolved against the working directory, for files
     * matching the listed image suffixes. Each match is wrapped in a SkinData bound to skinList.
     */
    public final List<SkinData> loadSkinFiles()
    {
        File dir = new File("Skin");
        SuffixFileCollector scanner = new SuffixFileCollector(new String[]{".png", ".jpg", ".jpeg", ".bmp"});
        scanner.traverse(dir);
        List<File> files = scanner.getMatchedFiles();
        List<SkinData> list = new ArrayList<SkinData>(64);
        for (int i = 0; i < files.size(); i++)
        {
            list.add(new SkinData(this.context, this.skinList, files.get(i)));
        }
        return list;
    }

    public final void refreshSkinList()
    {
        final ViewFactory factory = this.context.getHost();
        // needInit is true only on the first call, when the list view, its layout and the data are
        // built. Later calls just put the cached skinLayout back into skinPanel.
        boolean needInit = false;
        if (skinList == null)
        {
            needInit = true;
            final TextStyle textStyle = factory.createTextStyle(12);
            final Color labelColor = new Color(0xff6666ff);
            skinList = DataViewHolder.create(factory, new BaseButtonView<SwitchItemView>(factory, 155, 100, 20, 20)
            {
                @Override
                public SwitchItemView newView()
                {
                    // Each cell is a SwitchItemView sharing the same text style and label color.
                    return new SwitchItemView(factory, textStyle, labelColor);
                }
            });

            skinLayout = factory.createLayoutHolder();
            {
                LayoutParams params = new LayoutParams(-1, -1);
                // The bottom margin is 56 instead of 20 in the same case in which a PageInfoView
                // is also added to skinLayout.
                params.setMarginsFrom(factory, 0, 10, 0, this.skinList.hasPrimaryView() ? 56 : 20);
                skinLayout.addChild(this.skinList.resolveView(), params);
            }
            if (this.skinList.hasPrimaryView())
            {
                PageInfoView pageInfoView = new PageInfoView(factory, this.skinList.getPrimaryView(), true, true,
                    null);
                this.skinList.setSorter(pageInfoView);
                LayoutParams params = new LayoutParams();
                params.setGravity(85);
                params.setMarginsFrom(factory, 0, 8, 0, 8);
                skinLayout.insertChild(pageInfoView.getView(), params);
            }
        }

        // skinPanel holds one page at a time, so it is cleared before either page is inserted.
        this.skinPanel.clear();
        {
            LayoutParams params = new LayoutParams(-1, -1);
            this.skinPanel.insertChild(this.skinLayout, params);
        }
        this.skinPanel.layout();
        if (needInit)
        {
            List<SkinData> list = null;
            // On Android the fixed preset list is used instead of scanning the Skin
            // directory.
            if (factory.isAndroid())
                list = presetSkins();
            else
                list = loadSkinFiles();
            // Data is set and loaded only on the first call, so the skin list is not rescanned
            // when the tab is revisited.
            skinList.setDatas(list);
            skinList.reload();
        }

        this.skinPanel.repaint();
    }

    public final void createBackgroundPage()
    {
        ViewFactory factory = this.context.getHost();
        // The tips and the two buttons are built only once; later visits reuse backgroundLayout.
        if (this.backgroundLayout == null)
        {
            this.backgroundLayout = factory.createModeView();
            TextStyle textStyle = factory.createTextStyle(18);
            this.backgroundLayout.add(factory.createLabel("温馨提示：", textStyle));
            this.backgroundLayout.add(factory.createLabel("1．建议自定义背景图片大小与屏幕分辨率一致", textStyle));
            this.backgroundLayout.add(factory.createLabel("2．图片格式支持JPG,JPEG,PNG,BMP", textStyle));
            {
                PanelBuilder btnLayout = factory.createFlowPanel();
                ControllerView label = factory.createLabel("自定义背景图片", textStyle);
                LayoutParams params = new LayoutParams(16);
                params.setMargins(0, 0, 10, 0);
                btnLayout.insertChild(label, params);

                // Ids 3 and 4 make onClick route these buttons to openFileChooser and resetSkin.
                SelectableButton selectBtn = new SelectableButton(factory, new Color(0xffed8d03), "　选择图片　", 3);
                selectBtn.setListener(this);
                SelectableButton resetBtn = new SelectableButton(factory, new Color(0xffed8d03), "　恢复默认　", 4);
                resetBtn.setListener(this);
                btnLayout.insertChild(selectBtn.getPanel(), new LayoutParams(-2, -1));
                params = new LayoutParams(-2, -1);
                params.setMarginsFrom(factory, 20, 0, 0, 0);
                btnLayout.insertChild(resetBtn.getPanel(), params);

                params = new LayoutParams(-2, factory.toPixels(50));
                params.setMarginsFrom(factory, 0, 25, 0, 0);
                backgroundLayout.insertChild(btnLayout, params);
            }
        }

        this.skinPanel.clear();
        {
            LayoutParams params = new LayoutParams(-1, -1);
            params.setMarginsFrom(factory, 100, 30, 0, 0);
            this.skinPanel.insertChild(this.backgroundLayout, params);
        }
        this.skinPanel.layout();
        this.skinPanel.repaint();
    }

    @Override
    public void onClick(View2 v)
    {
        // Ids outside 1 to 4 are ignored.
        int id = v.getId();
        switch (id)
        {
            case 1:
            case 2:
                selectTab(v);
                break;
            case 3:
                openFileChooser();
                break;
            case 4:
                resetSkin();
                break;
        }
    }

    /**
     * Runs when the dialog closes. If the background path differs from currentSkin, cancel
     * restores the old path and reapplies it, while confirm saves the edited settings. An
     * unchanged path saves nothing, and the method always returns true.
     */
    @Override
    public boolean onClicked(boolean isOk)
    {
        LocalSetting localSetting = context.getSet().getSettingsBean();
        String bkImage = localSetting.getBkImagePath();
        if (!TextUtils2.equalsNullSafe(this.currentSkin, bkImage))
        {
            if (!isOk)
            {
                localSetting.setBkImagePath(this.currentSkin);
                SkinData.applyToSettings(this.context, this.currentSkin);
            }
            else
            {
                context.getSet().setLocalSettings(localSetting);
            }
        }
        context.log(this, "换肤界面");
        return true;
    }

    @Override
    public void onFileChooseEnd(File file)
    {
        AppLog.debugFormat("SkinSetView", "onFileChooseEnd file=%s", file);
        // A null file is ignored. Otherwise the file is stored and this Runnable is passed to the
        // host's post, so run can apply it.
        if (file != null)
        {
            this.selectedFile = file;
            context.getHost().post(this);
        }
    }

    @Override
    public void run()
    {
        // Applies whichever file onFileChooseEnd stored last.
        applyCustomImage(this.selectedFile);
    }

    public void show()
    {
        ViewFactory factory = context.getHost();
        PanelBuilder layout = createSkinPage();
        LayoutParams params = new LayoutParams(factory, 600, 515);
        params.setGravity(17);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.context.getMainView(), "换　肤", layout);
        dialog.showWithParams(params, false, this);
        // selectedTab is still null here, so this call colors the skin tab and builds the skin
        // list.
        onClick(skinTabButton);
    }

    public final void openFileChooser()
    {
        if (this.fileChooser == null)
        {
            this.fileChooser = context.getHost().getFileStore();
        }

        PreferenceStore preferenceStore = this.context.getSet().getSettingsStore();
        if (preferenceStore != null)
        {
            // Reopens the chooser in the directory that applyCustomImage last saved under
            // Skin_lastDir.
            String dir = preferenceStore.getString("Skin_lastDir", (String) null);
            if (dir != null)
            {
                this.fileChooser.setDataFile(new File(dir));
            }
        }

        boolean isApp = context.getHost().isAndroid();
        if (isApp)
        {
            // Remove stale temporary background copies except the one in use
            String file = this.currentSkin;
            // Checks tmp_bk0.jpg through tmp_bk4.jpg. If currentSkin is the absolute path of
            // tmp_bk2.jpg, the other existing files are deleted and that one is kept.
            for (int i = 0; i < 5; i++)
            {
                File file2 = new File(context.getStorage().resolvePath("tmp_bk" + i + ".jpg"));
                if (!file2.isFile() || file.equals(file2.getAbsolutePath())) continue;
                AppLog.debugFormat("SkinSetView", "del old bkImg %s", file2.getAbsolutePath());
                file2.delete();
            }
        }

        this.fileChooser.saveData(false, this);
    }

    public final List<SkinData> presetSkins()
    {
        // Twelve names. The first maps to /img/di_small.jpg and the rest to /Skin/<name>.jpg, each
        // with <name>.jpg as its first string.
        String[] skins = new String[]{
                "绿色护眼1", "绿色护眼2", "绿色护眼3",
                "黑科技1", "黑科技2", "黑科技3",
                "商务系列1", "商务系列2", "商务系列3",
                "主题1", "主题2", "主题3"
        };
        List<SkinData> list = new ArrayList<SkinData>(8);
        for (int i = 0; i < skins.length; i++)
        {
            list.add(new SkinData(context, this.skinList, skins[i] + ".jpg",
                    i == 0 ? "/img/di_small.jpg" : "/Skin/" + skins[i] + ".jpg"));
        }

        return list;
    }

    public final void selectTab(View2 v)
    {
        // Clicking the already selected tab does nothing, so its page is not rebuilt or laid out
        // again.
        if (v == this.selectedTab)
        {
            return;
        }
        if (this.selectedTab != null)
        {
            this.selectedTab.setColor(this.normalColor);
        }
        this.selectedTab = (ControllerView) v;
        this.selectedTab.setColor(this.selectedColor);

        if (v == this.skinTabButton)
        {
            refreshSkinList();
        }
        else
        {
            createBackgroundPage();
        }
    }

    public final void resetSkin()
    {
        SkinData.applyToSettings(this.context, "");
    }

    public void applyCustomImage(File imgFile)
    {
        PreferenceStore preferenceStore = this.context.getSet().getSettingsStore();
        if (imgFile != null)
        {
            if (preferenceStore != null)
            {
                File dir = imgFile.getParentFile();
                if (dir != null)
                {
                    // Remembers the image's folder for the next openFileChooser call.
                    preferenceStore.putString("Skin_lastDir", dir.getAbsolutePath());
                    preferenceStore.apply();
                }
            }

            BitmapWrapper bitmapW = null;
            // try-with-resources closes the stream whether or not decoding succeeds. Decode errors
            // are only logged and leave bitmapW null.
            try (FileInputStream in = new FileInputStream(imgFile))
            {
                bitmapW = AndroidWrapTool.decodeStream(in);
            }
            catch (Throwable ex)
            {
                AppLog.error("SkinSetView", ex);
            }
            // A failed decode, or an image whose width or height is 1 pixel or less, shows a toast
            // and leaves the settings unchanged. The folder saved above is still kept.
            if ((bitmapW == null) || (bitmapW.getWidth() <= 1) || (bitmapW.getHeight() <= 1))
            {
                this.context.getMainView().showToast("所选文件不是有效的图片文件！");
                return;
            }
            SkinData.applyToSettings(this.context, imgFile.getAbsolutePath());
        }
    }
}
