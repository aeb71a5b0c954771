/*
 * Lets the user pick an image file and install it as the print logo. onClick either opens the file
 * chooser, whose result onFileChooseEnd writes into the path field, or, for a logo slot view,
 * takes that view's ModelEditData and frames and opens the upload dialog. On confirm, onClicked
 * reads and decodes the file, shrinks it when needed and encodes it as PNG. It then passes the
 * result to clientPrintSource, viewPrintSet and the slot's ModelEditData, redraws the slot frame
 * and lays out the main frame again.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFileChooser;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 上传LOGO
 */
public class UploadLogoView implements ClickListener, ConfirmListener, FileChooserListener {
    private static final int CMD_SELECT_FILE = 1000;
    private static final String TAG = "UploadLogoView";
    private final PxClientModuleManager context;
    private final ClientPrintSource clientPrintSource;
    private final ViewPrintSet viewPrintSet;
    /**
     * Recreated each time the dialog opens, and filled either by typing or by onFileChooseEnd.
     */
    private ValidateInput pathInput;
    /**
     * data, frame, imgLp and mainFrame describe the logo slot that opened the dialog. onClicked
     * updates and redraws whichever of them are set.
     */
    private ModelEditData data;
    private LayoutParams imgLp;
    private ILayout frame;
    private ILayout mainFrame;

    public UploadLogoView(PxClientModuleManager context, ClientPrintSource clientPrintSource,
            ViewPrintSet viewPrintSet) {
        this.context = context;
        this.clientPrintSource = clientPrintSource;
        this.viewPrintSet = viewPrintSet;
    }

    @Override
    public void onClick(IView view) {
        UiBuilder ui = context.getUiBuilder();
        // Any view other than the select-file button is treated as a logo slot. Its tag must be a
        // ModelEditData whose own tag is a two-element array holding the image frame and the main
        // frame. With any other length, the frames are not taken.
        if (view.getId() == CMD_SELECT_FILE) {
            selectFile(ui);
        } else {
            this.data = (ModelEditData) view.getTag();
            if (this.data != null) {
                Object[] tags = (Object[]) this.data.getTag();
                if (ArrayTool.arrayLength(tags) == 2) {
                    this.frame = (ILayout) tags[0];
                    mainFrame = (ILayout) tags[1];
                    if (this.frame != null) {
                        this.imgLp = this.frame.getLayoutParam();
                    }
                }
            }
            // This local frame is the dialog content and shadows the field frame, which remains
            // the slot frame.
            ILayout frame = ui.newFrameLayout();
            ILayout input = ui.newVerticalLineLayout();
            frame.add(input, new LayoutParams(-1, -2)
                    .setGravity(17)
                    .setScaleMargins(ui, 30, 0, 30, 0));

            ILayout up = ui.newLineLayout();
            Font font = ui.newScaleFont(18);
            pathInput = new ValidateInput(ui, font, 5, ui.scaleFont(5),
                    ValidateInput.newTextField(ui, font));
            int labelWidth = ui.scaleFont(90);
            up.add(ui.newLabel("选择图片", font),
                    new LayoutParams(labelWidth, -2)
                            .setGravity(16));
            up.add(pathInput.getView(), new LayoutParams(0, -1).setWeight(1));
            ColorPanel selectFile = new ColorPanel(ui, "选择文件", font,
                    new Color(0xff807f8c), new Color(0xffff8c00),
                    Color.WHITE, Color.WHITE);
            up.add(selectFile.getView(), new LayoutParams(ui, 100, -1));
            // The button reports back to this same onClick with id CMD_SELECT_FILE, which routes
            // to selectFile.
            selectFile.setId(CMD_SELECT_FILE).setOnClickListener(this);
            input.add(up, new LayoutParams(ui, -1, 50));
            input.add(ui.newLabel("建议图片边长小于等于300px,100k以内,png格式。", Color.LIGHT_GRAY,
                    16), new LayoutParams().setMargins(labelWidth, ui.scaleFont(16), 0, 0));
            input.add(ui.newLabel("请不要使用彩色图片。", Color.LIGHT_GRAY, 16),
                    new LayoutParams().setMargins(labelWidth, 0, 0, 0));

            new ConfirmDialogView(context.getMainViewModule(), "上传图片", frame).showScale(300, this);
        }
    }

    /**
     * Fits an image into maxWidth by maxHeight. A wide image takes maxWidth and a proportional
     * height; if that height exceeds maxHeight, it takes maxHeight and a proportional width:
     * 720x480 into 360x360 gives 360x240, and 400x1000 gives 144x360. Otherwise the height becomes maxHeight:
     * 200x720 gives 100x360. In that branch a zero height divides by zero, and an image already
     * within both limits would be enlarged, so callers use it only when a side is too large.
     */
    public static BufferedImage scaleImage(CImage img, int maxWidth, int maxHeight) {
        Image scaled;
        int w = img.getWidth();
        int h = img.getHeight();
        if (w > maxWidth) {
            int newWidth = maxWidth;
            int newHeight = h * maxWidth / w;
            if (newHeight > maxHeight) {
                newHeight = maxHeight;
                newWidth = w * maxHeight / h;
            }
            Image newImage = img.getScaledInstance(newWidth, newHeight);
            BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, 1);
            scaledImage.getGraphics().drawImage(newImage, 0, 0, null);
            scaled = scaledImage;
        } else {
            int newWidth = w * maxHeight / h;
            Image newImage = img.getScaledInstance(newWidth, maxHeight);
            BufferedImage scaledImage = new BufferedImage(newWidth, maxHeight, 1);
            scaledImage.getGraphics().drawImage(newImage, 0, 0, null);
            scaled = scaledImage;
        }

        return (BufferedImage) scaled;
    }

    @Override
    public boolean onClicked(boolean ok) {
        // An image larger than this on either side is scaled to fit a square of this size.
        int maxSize = 360;

        if (ok) {
            String path = pathInput.getText();
            if (StringTool.isEmpty(path)) {
                this.context.getMainViewModule().showMessage("图片路径不能为空");
                return false;
            }
            CImage logo = null;
            byte[] data = null;
            // A read or decode failure is only logged. logo stays null, and the check below
            // rejects the file.
            try {
                data = FileTool.readFile(path);
                BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(data));
                logo = new CImage("", img);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }

            if (logo == null) {
                this.context.getMainViewModule().showMessage("无效的图片文件");
                return false;
            }
            AccessOut out = new AccessOut(4096);
            // For example, a 720x480 file becomes 360x240 and is re-encoded, while a 300x200 file
            // keeps its size and is only re-encoded as PNG. If scaling or encoding throws, the
            // error is logged and data keeps the raw bytes read from the file.
            if ((logo.getWidth() > maxSize) || (logo.getHeight() > maxSize)) {
                try {
                    BufferedImage img = scaleImage(logo, maxSize, maxSize);
                    logo = new CImage("", img);
                    AndroidWrapTool.write(img, "png", out);
                    data = out.toByteArray();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                try {
                    AndroidWrapTool.write(logo.getImg(), "png", out);
                    data = out.toByteArray();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
            this.clientPrintSource.setLogo(logo);
            this.viewPrintSet.setLogo(logo);
            // The field this.data is the slot's ModelEditData, not these bytes. It receives the
            // bytes together with the logo's size and image.
            byte[] logoData = data;
            if (this.data != null) {
                this.data.setImgData(logoData);
                this.data.setImgWidth(logo.getWidth());
                this.data.setImgHeight(logo.getHeight());
                this.data.setcImg(logo);
            }
            // The slot frame drops its children and shows the logo as its background instead.
            if (frame != null) {
                frame.removeAll();
                frame.setBackGroundImage(logo);
                frame.setBackImageMode((byte) 1);
            }
            // The slot gets a width of scaleFont(120) and the height ModelEditData computes for
            // that width. The main frame is then laid out again so the new size takes effect.
            if (imgLp != null) {
                int width = this.context.getUiBuilder().scaleFont(120);
                imgLp.setSize(width, this.data.getScaleHeight(width));
            }
            if (mainFrame != null) {
                mainFrame.doLayout();
            }
        }
        return true;
    }

    /**
     * On Android, leftover files tmp_bk0.jpg to tmp_bk4.jpg in the database directory are cleared
     * first. The chooser then answers through onFileChooseEnd.
     */
    private void selectFile(UiBuilder ui) {
        IFileChooser chooser = ui.newFileChooser();
        if (context.getUiBuilder().isAndroid()) {
            String path = context.getClientSetModule().getLocalSet().getBkImagePath();
            int i;
            File file;
            // remove stale temporary background images except the one in use
            for (i = 0; i < 5; i++) {
                file = new File(context.getDbManager().getDBFilePath("tmp_bk" + i + ".jpg"));
                if (file.isFile() && !path.equals(file.getAbsolutePath())) {
                    Log.d(TAG, "del old tmpImg %s", file.getAbsolutePath());
                    file.delete();
                }
            }
        }
        chooser.selectFile(false, this);
    }

    @Override
    public void onFileChooseEnd(File file) {
        if (file != null) {
            pathInput.setText(file.getAbsolutePath());
        }
    }
}
