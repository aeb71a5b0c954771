/*
 * Runs the logo upload dialog for a receipt model. A click on a logo entry opens a confirm dialog
 * with a path field and a choose-file button; the button click comes back through onClick to
 * selectFile, and the chooser's result lands in the path field through onFileChooseEnd. On
 * confirm, onClicked reads and decodes the file, shrinks it when either side exceeds 360 pixels,
 * re-encodes it as PNG, and passes it to both print sources, the edit data and the logo frames.
 * The fields data, frame, mainFrame, imgLp and pathInput are set in onClick and read later in
 * onClicked, so the dialog must be built before confirm runs.
 */
package com.px.print.view.model.dialog;

import com.px.print.common.constant.ReceiptType;
import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintPreviewContract;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;

import java.io.ByteArrayInputStream;
import java.io.File;

import unnamed.AndroidWrapTool;
import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.BitmapHolder;
import unnamed.BitmapWrapper;
import unnamed.ByteBuffer2;
import unnamed.CachedImage;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ColorPanel;
import unnamed.ConfirmDialogView2;
import unnamed.ControllerView;
import unnamed.EcoCodes;
import unnamed.FileChooseListener;
import unnamed.FileStore;
import unnamed.FileTool;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.WrapperView;

/**
 * Acts as click listener for the logo entry and the file button, confirm callback of its own
 * dialog, and file chooser listener, so every step of one upload returns to this same instance.
 */
public class UploadLogoView implements ClickListener3, ClickCallback, FileChooseListener {

    public static final String TAG = "UploadLogoView";
    /**
     * View id given to the choose-file button; onClick uses it to tell that click apart from a
     * click on a logo entry.
     */
    public static final int CMD_SELECT_FILE = 1000;
    public final ViewPrintSet viewPrintSet;
    public final ClientPrintSource clientPrintSource;

    public final ModuleRegistry2 context;
    public PrintPreviewContract.Presenter mPresenter;
    /**
     * Path field of the dialog last built; it is replaced on each build and read on confirm.
     */
    public WrapperView pathInput;
    /**
     * Taken from the clicked entry's tag and replaced, possibly with null, on each entry click;
     * filled with the new image on confirm.
     */
    public ModelEditData data;
    public PanelBuilder frame;
    public PanelBuilder mainFrame;// 主view
    /**
     * Layout params of the logo frame, resized to 120 dp wide after an upload.
     */
    public LayoutParams imgLp;

    public UploadLogoView(PrintPreviewContract.Presenter presenter, ModuleRegistry2 context, ClientPrintSource clientPrintSource, ViewPrintSet viewPrintSet) {
        this.mPresenter = presenter;
        this.context = context;
        this.clientPrintSource = clientPrintSource;
        this.viewPrintSet = viewPrintSet;
    }

    /**
     * Fits the logo into the box with integer math, keeping its ratio. If logoWidth exceeds
     * boxWidth, the width becomes boxWidth and the height follows it; a height above boxHeight
     * becomes boxHeight and the width follows that: logoWidth 720, logoHeight 480 in a 360x360 box
     * gives 360x240, and 400x1000 gives 144x360.
     */
    public static BitmapHolder scaleImage(CachedImage logo, int boxWidth, int boxHeight) {
        // logoWidth takes getImageHeight and logoHeight takes getImageWidth; the math below works
        // on these two values under these names.
        int logoWidth = logo.getImageHeight();
        int logoHeight = logo.getImageWidth();
        if (logoWidth > boxWidth) {
            int tofitWidth = boxWidth;
            int tofitHeight = logoHeight * boxWidth / logoWidth;
            if (tofitHeight > boxHeight) {
                tofitHeight = boxHeight;
                tofitWidth = logoWidth * boxHeight / logoHeight;
            }
            BitmapWrapper tmp = logo.getScaledImage(tofitWidth, tofitHeight);
            BitmapHolder bitmap = new BitmapHolder(tofitWidth, tofitHeight, 1);
            bitmap.getCanvas().drawImage(tmp, 0, 0, null);
            return bitmap;
        } else {
            // When logoWidth fits, the height becomes boxHeight and the width follows it,
            // truncated by integer division: logoWidth 300, logoHeight 600 in a 360x360 box gives
            // 180x360.
            int tofitWidth = logoWidth * boxHeight / logoHeight;
            BitmapWrapper tmp = logo.getScaledImage(tofitWidth, boxHeight);
            BitmapHolder bitmap = new BitmapHolder(tofitWidth, boxHeight, 1);
            bitmap.getCanvas().drawImage(tmp, 0, 0, null);
            return bitmap;
        }
    }

    /**
     * Before the chooser opens, deletes leftover tmp_bk0.jpg to tmp_bk4.jpg, sparing the file
     * whose absolute path is the background image in use.
     */
    private void selectFile(ViewFactory app) {
        FileStore fs = app.getFileStore();
        if (context.getHost().isAndroid()) {
            String tmpImg = context.getSet().getSettingsBean().getBkImagePath();
            // Only the five numbered temp names are checked, and the background image now in use
            // is kept by comparing absolute paths.
            for (int i = 0; i < 5; i++) {
                File f = new File(context.getDbManager().resolvePath("tmp_bk" + i + ".jpg"));
                if (f.isFile()) {
                    if (!tmpImg.equals(f.getAbsolutePath())) {
                        AppLog.debugFormat(TAG, "del old tmpImg %s", f.getAbsolutePath());
                        f.delete();
                    }
                }
            }
        }
        // Passes this as the listener, so the picked file comes back through onFileChooseEnd.
        fs.saveData(false, this);
    }

    @Override
    public void onClick(View2 ctrl) {
        // Sends one event code for each of the pay, prepay and customer receipt types before
        // handling the click; other types send none.
        int currentReceiptType = mPresenter.getCurrentReceiptType();
        if (currentReceiptType == ReceiptType.ORDER_PAY.getValue()) {
            EcoCodes.ds7dMc1.send();
        }
        if (currentReceiptType == ReceiptType.ORDER_PREPAY.getValue()) {
            EcoCodes.ds7dMc3.send();
        }
        if (currentReceiptType == ReceiptType.ORDER_CUSTOMER.getValue()) {
            EcoCodes.ds7dMc2.send();
        }

        ViewFactory app = this.context.getHost();
        // Any view without the CMD_SELECT_FILE id is taken as a logo entry.
        if (ctrl.getId() == CMD_SELECT_FILE) {
            selectFile(app);
        } else {
            // The tag must be ModelEditData whose own tag is a two-element array of logo frame and
            // main frame. With another size, data is still replaced, but frame, mainFrame and
            // imgLp keep the values from an earlier click.
            this.data = (ModelEditData) ctrl.getTag();
            if (data != null) {
                Object[] ary = (Object[]) data.getTag();
                if (ArrayUtils3.sizeOfObjects(ary) == 2) {
                    this.frame = (PanelBuilder) ary[0];
                    mainFrame = (PanelBuilder) ary[1];
                    if (frame != null) {
                        imgLp = frame.getLayoutParams();
                    }
                }
            }
            PanelBuilder main = app.createRootPanel();
            PanelBuilder content = app.createContentPanel();
            LayoutParams lp = new LayoutParams(-1, -2);
            lp.setGravity(17);
            lp.setMarginsFrom(app, 30, 0, 30, 0);
            main.insertChild(content, lp);
            // The input row. The frame field still points at the logo frame from the tag.
            PanelBuilder row = app.createRow();
            TextStyle type = app.createTextStyleOf(18);
            // A new path field is made for each dialog, so onClicked reads the field of the dialog
            // last shown.
            pathInput = new WrapperView(app, type, 5,
                    app.dp(5), WrapperView.create(app, type));
            int labelWidth = app.dp(90);
            ControllerView tv = app.createLabel("选择图片", type);
            LayoutParams lay = new LayoutParams(labelWidth, -2);
            lay.setGravity(16);
            row.insertChild(tv, lay);
            View2 v = pathInput.getView();
            lay = new LayoutParams(0, -1);
            lay.setWeight(1);
            row.insertChild(v, lay);
            ColorPanel btn = new ColorPanel(app, "选择文件", type,
                    new Color(-8355956), new Color(-29696), Color.WHITE, Color.WHITE);
            row.insertChild(btn.getView(),
                    new LayoutParams(app, 100, -1));
            // Routes the button's click to this instance, where onClick sees id CMD_SELECT_FILE
            // and calls selectFile.
            btn.getViewAt(CMD_SELECT_FILE).setClickListener(this);
            content.insertChild(row, new LayoutParams(app, -1, 50));
            ControllerView text3 = app.createText("建议图片边长小于等于300px,100k以内,png格式。", Color.LIGHT_GRAY,
                    16);
            LayoutParams lp3 = new LayoutParams();
            // Hint lines are indented by the label width so they line up under the path field.
            lp3.setMargins(labelWidth, app.dp(16), 0, 0);
            content.insertChild(text3, lp3);
            ControllerView text4 = app.createText("请不要使用彩色图片。", Color.LIGHT_GRAY,
                    16);
            LayoutParams lp4 = new LayoutParams();
            lp4.setMargins(labelWidth, 0, 0, 0);
            content.insertChild(text4, lp4);
            ConfirmDialogView2 cd = new ConfirmDialogView2(this.context.getMainView(),
                    "上传图片", main);
            // The dialog reports OK or cancel to onClicked through this instance.
            cd.showWithHeight(300, this);
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            String path = pathInput.getOwnerText();
            // An empty path returns false with a message and changes nothing.
            if (TextUtils2.isNullOrEmpty(path)) {
                this.context.getMainView().showMessage("图片路径不能为空");
                return false;
            }
            CachedImage newLogo = null;
            byte[] img = null;
            // A failure in reading or decoding is logged and leaves newLogo null, which the check
            // below turns into an invalid-file message.
            try {
                img = FileTool.readPathBytes(path);
                BitmapHolder bitmap = AndroidWrapTool.decodeStream(new ByteArrayInputStream(img));
                newLogo = new CachedImage("", bitmap);
            } catch (Throwable t) {
                AppLog.error(TAG, t);
            }
            if (newLogo == null) {
                this.context.getMainView().showMessage("无效的图片文件");
                return false;
            }
            // 计算大小
            ByteBuffer2 buf = new ByteBuffer2(4096);
            int h = newLogo.getImageHeight();
            int w = newLogo.getImageWidth();
            int maxW = 360;
            int maxH = 360;
            // Either side above 360 triggers scaling, and the stored bytes become the PNG of the
            // scaled bitmap. If a step throws, the values set before it stay, so img may still
            // hold the raw file bytes.
            if (h > maxH || w > maxW) {
                try {
                    BitmapHolder bitmap = scaleImage(newLogo, maxW, maxH);
                    newLogo = new CachedImage("", bitmap);
                    AndroidWrapTool.compressBitmap(bitmap, "png", buf);
                    img = buf.toByteArray();
                } catch (Throwable t) {
                    AppLog.error(TAG, t);
                }
            } else {
                // An image within the limits is still re-encoded as PNG, whatever format the file
                // had.
                try {
                    AndroidWrapTool.compressBitmap(newLogo.getImage(), "png", buf);
                    img = buf.toByteArray();
                } catch (Throwable t) {
                    AppLog.error(TAG, t);
                }
            }
            // Both print sources receive the same CachedImage instance.
            this.clientPrintSource.setLogo(newLogo);
            this.viewPrintSet.setLogo(newLogo);
            if (data != null) {
                data.setImgPath(path);
                data.setImgData(img);
                data.setImgWidth(newLogo.getImageHeight());
                data.setImgHeight(newLogo.getImageWidth());
                data.setcImg(newLogo);
            }
            if (frame != null) {
                frame.refresh();
                frame.setLayoutParams(newLogo);
                frame.setAlpha((byte) 1);
            }
            // Sets the frame to 120 dp wide, using the height that data.getScaleHeight gives for
            // that width.
            if (imgLp != null) {
                ViewFactory factory = context.getHost();
                int dp120 = factory.dp(120);
                int height = data.getScaleHeight(dp120);
                imgLp.setSize(dp120, height);
            }
            if (mainFrame != null) {
                mainFrame.refresh();
            }
        }
        // Returns true after a successful upload and on cancel; only the two failure messages
        // return false.
        return true;
    }

    @Override
    public void onFileChooseEnd(File f) {
        // A null file leaves the path field unchanged.
        if (f != null) {
            pathInput.getOwner().setText(f.getAbsolutePath());
        }
    }

}
