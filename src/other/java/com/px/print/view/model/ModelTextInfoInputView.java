/*
 * Builds the panel where the text (copy) for one print model is typed. It shows a heading, three
 * hint labels, a text area with a live character counter, and return and save buttons. initDatas
 * keeps the single-model view's data and its starting text in oldInfo, and show fills the text
 * area from that data. Each edit is pushed into the preview as it happens. saveInfo writes the
 * text, plus the font size of the preview element with ID 3, back into the data. notChange
 * compares the current text with oldInfo.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ViewPrintElement;

public class ModelTextInfoInputView extends ModelInfoInputView implements ClickListener {

    /**
     * Text the data held when initDatas ran; notChange compares the current text against it.
     */
    private String oldInfo;
    private ILabel input;
    private ILabel num;

    /**
     * 获取模板文案输入界面实例<br/>
     * Constructor of ModelTextInfoInputView.
     *
     * @param context       the context of pxpaltform
     * @param view          the view of save
     * @param singleEditVew the view of model
     */
    public ModelTextInfoInputView(PxClientModuleManager context, PrintModelEditView view, SingleModelEditView singleEditVew) {
        super(context, view, singleEditVew);
    }

    @Override
    public void show() {
        super.show();
        mainView.add(ui.newBoldLabel("文案设置", ui.getDefaultLabelColor(), ui.scaleFont(18)),
                new LayoutParams().setScaleMargins(ui, 0, 0, 0, 15));

        Font font = ui.newScaleFont(16);
        mainView.add(ui.newLabel("在此区域进行文案设置，设置信息会实时同步至右侧预览区；", font));
        mainView.add(ui.newLabel("如需调节文字大小，可点击预览区文字进行调节；", font));
        mainView.add(ui.newLabel("文案示例：周五到店消费，会员享受八折；", font));

        inputLp = new LayoutParams(-1, ui.scaleFont(160)).setScaleMargins(ui, 0, 15, 0, 0);
        input = ui.newTextArea(true, false, 100);
        input.setFont(font);
        // The filter returns true, so every edit is accepted. It copies the new text into preview
        // slot 3 and sets the counter to its length, using 0 for null.
        input.setEditFilter(new EditFilter() {
            @Override
            public boolean checkChange(String pre, String end) {
                singleView.updataPreInfo(end, 3);
                num.setText(Integer.toString(end == null ? 0 : end.length()));
                return true;
            }
        });
        ILayout bg = ui.newFrameLayout();
        bg.add(input, new LayoutParams(-1, -1, 17).setScaleMargins(ui, 5, 5, 5, 5));
        mainView.add(bg.toJPanel(), inputLp);


        num = ui.newLabel("0", font);
        ILabel total = ui.newLabel("/100", font);
        num.setHorizontalAlignment(4);
        total.setForeground(Color.GRAY);
        ILineLayout line = ui.newLineLayout();
        line.add(num, new LayoutParams(ui.scaleFont(28), -2));
        line.add(total);
        ILayout frame = ui.newFrameLayout();
        frame.add(line, new LayoutParams(5));
        mainView.add(frame.toJPanel(), new LayoutParams(-1, -2));

        // Stored text is loaded only when it is not empty, so blank stored text leaves the area
        // empty.
        if (data != null) {
            String textInfo = data.getText();
            if (StringTool.isNotEmpty(textInfo)) {
                input.setText(textInfo);
            }
        }


        ILayout buttonsGroup = ui.newLineLayout();
        // Both buttons share this weight-1 layout, so they split the row evenly.
        LayoutParams bottomButtonLp = new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0);
        Font buttonFont = ui.newScaleFont(18);
        buttonsGroup.add(newButton(ui, "/img/pay_no.png", "返回", buttonFont, ui.getDefaultLabelColor(), 0).toJPanel(), bottomButtonLp);
        buttonsGroup.add(newButton(ui, "/img/pay_yes.png", "保存", buttonFont, Color.WHITE, 2).toJPanel(), bottomButtonLp);
        mainView.add(buttonsGroup, new LayoutParams(ui, 266, 50).setScaleMargins(ui, 0, 20, 0, 0));

        main.add(mainView, new LayoutParams(-1, -2));


        data.setTempShow(true);
        singleView.updateModelPreView(false, true);

        main.doLayout();
        main.repaint();
        input.requestViewFocus();
    }

    @Override
    protected boolean onSave() {
        // Saving is accepted only when the area holds at least one character. onFailed below
        // supplies no message.
        return StringTool.isNotEmpty(input.getText());
    }

    @Override
    protected String onFailed() {
        return null;
    }

    @Override
    protected void doRemove() {
    }

    @Override
    protected boolean notChange() {
        return StringTool.equals(input.getText(), oldInfo);
    }

    @Override
    protected void saveInfo() {
        if (data != null) {
            data.setText(input.getText());
            // The existing fonts array is reused, or a new one of length 1 is created; only index
            // 0 is overwritten, so any later entries are kept.
            int[] fonts = data.getFonts();
            if (fonts == null) {
                fonts = new int[1];
            }
            // The font size comes from the tag of the view with ID 3, the same slot the edit
            // filter updates in the preview.
            fonts[0] = ((ViewPrintElement)((ILabel) data.getLayout().findViewByID(3)).getTag()).getFontSize();
            data.setFonts(fonts);
        }
    }

    @Override
    protected void initDatas() {
        // data is assigned inside the condition, and oldInfo is set only when both singleView and
        // its data exist.
        if (singleView != null && (data = singleView.getViewData()) != null) {
            oldInfo = data.getText();
        }
    }
}
