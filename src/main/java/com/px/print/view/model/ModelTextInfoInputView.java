/*
 * Provides the text-entry panel for one model edit item. initDatas records the item's current text
 * as oldInfo. show builds a title, hint labels, a text area with a live length counter, and back
 * and save buttons; the text area's change listener pushes each accepted edit into the single-item
 * preview. notChange compares the input with oldInfo, onSave only requires non-empty input, and
 * saveInfo writes the text and a font size taken from the preview layout back into the item data.
 * doTask sends the input as an audit request for the field "contentDesc".
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.PrintHandleModelView;
import com.px.print.view.model.impl.ViewPrintElement;

import unnamed.AuditClientRequest;
import unnamed.ModuleRegistry2;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.PanelBuilder;
import unnamed.PanelBuilder;
import unnamed.LayoutParams;
import unnamed.ChangeChecker2;
import unnamed.StringUtils;
import unnamed.ElementFactory;
import unnamed.ControllerView;
import unnamed.TextStyle;
import unnamed.TextUtils2;

//文字信息输入界面
public class ModelTextInfoInputView extends ModelInfoInputView implements ClickListener3 {

    /**
     * Text area created in show(); notChange, onSave, saveInfo and doTask all read it, so show()
     * has to run before any of them.
     */
    public ControllerView input;
    /**
     * Baseline text taken from the item data in initDatas; notChange compares the current input
     * against it.
     */
    public String oldInfo;
    /**
     * Counter label showing the current input length, refreshed by the change listener on each
     * accepted edit.
     */
    public ControllerView num;
    public ModelTextInfoInputView(final ModuleRegistry2 context,final PrintHandleModelView main, SingleModelEditView singleView) {
        super(context,main, singleView);
    }

    @Override
    public void doRemove() {

    }

    @Override
    public void doTask(ElementFactory ctx) {
        final String inputText = input.getText();
        final AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
        // The input is audited under the field name contentDesc with no dictionary type, and the
        // request is dispatched together with this view and waitView.
        builder.fieldName("contentDesc");
        builder.dicType(null);
        builder.value(inputText);
        final AuditClientRequest ab = builder.build();
        context.getPorsche().dispatch(this, waitView, ab);
    }

    @Override
    public void initDatas() {
        // When singleView or its data is null, data and oldInfo keep whatever values they already
        // had.
        if (singleView != null) {
            data = singleView.getViewData();
            if (data != null) {
                oldInfo = data.getText();
            }
        }
    }

    @Override
    public boolean notChange() {
        // No change is reported when the current input equals the text captured in initDatas.
        return TextUtils2.equalsNullSafe(this.input.getText(), oldInfo);
    }

    @Override
    public String onFailed() {
        return null;
    }

    @Override
    public boolean onSave() {
        // Saving only needs non-empty input; onFailed returns null, so no specific failure message
        // is given.
        return StringUtils.isNotEmpty(this.input.getText());
    }

    @Override
    public void saveInfo() {
        if (data != null) {
            data.setText(input.getText());
            // Only the first font slot is written. A missing array is replaced by a one-element
            // array, and the other slots of an existing array are kept.
            int[] fonts = data.getFonts();
            if (fonts == null) {
                fonts = new int[1];
            }
            // The font size comes from the element tagged on child index 3 of the item's layout,
            // so that element has to stay at that position.
            ViewPrintElement css = (ViewPrintElement) data.getLayout().getChildren().get(3).getTag();
            fonts[0] = css.getFontSize();
            data.setFonts(fonts);
        }
    }

    @Override
    public void show() {
        super.show();
        ControllerView title = ui.createLabel("文案设置", ui.textColor(), ui.scale(18));
        PanelBuilder mainView = this.mainView;
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMarginsFrom(ui, 0, 0, 0, 15);
        mainView.insertChild(title, layoutParams);
        TextStyle commonTextStyle = ui.createTextStyle(16);
        this.mainView.addChild(ui.createLabel("在此区域进行文案设置，设置信息会实时同步至右侧预览区；", commonTextStyle));
        this.mainView.addChild(ui.createLabel("如需调节文字大小，可点击预览区文字进行调节；", commonTextStyle));
        this.mainView.addChild(ui.createLabel("文案示例：周五到店消费，会员享受八折；", commonTextStyle));
        inputLp = new LayoutParams(-1, ui.scale(160));
        inputLp.setMarginsFrom(ui, 0, 15, 0, 0);
        // The 100 given here matches the listener's length check and the "/100" label beside the
        // counter.
        input = ui.createTextArea(true, false, 100);
        input.setFont(commonTextStyle);
        input.setListener(new ChangeChecker2() {
            @Override
            public boolean checkChange(String s, String s1) {
                // Text longer than 100 characters is refused by returning false. For example,
                // pasting that takes a 99-character text to 101 is rejected, and the preview and
                // counter stay unchanged.
                if (s1.length() > 100) {
                    return false;
                }
                // Each accepted text goes to preview slot 3, and the counter shows its length.
                singleView.updataPreInfo(s1, 3);
                num.setText(Integer.toString(s1 != null ? s1.length() : 0));
                return true;
            }
        });
        ControllerView textLabel = input;
        PanelBuilder inputContainer = ui.newPanel();
        LayoutParams cp = new LayoutParams(-1, -1, 17);
        cp.setMarginsFrom(ui, 5, 5, 5, 5);
        inputContainer.insertChild(textLabel, cp);
        this.mainView.insertChild(inputContainer.pack(), inputLp);
        this.num = ui.createLabel("0", commonTextStyle);
        ControllerView remain = ui.createLabel("/100", commonTextStyle);
        num.setGravity(4);
        remain.setTextColor(Color.GRAY);
        PanelBuilder panel = ui.newRow();
        panel.insertChild(num, new LayoutParams(ui.scale(28), -2));
        panel.addChild(remain);
        PanelBuilder numPanel = ui.newPanel();
        numPanel.insertChild(panel, new LayoutParams(5));
        this.mainView.insertChild(numPanel.pack(), new LayoutParams(-1, -2));
        // Stored text is put into the input only when it is non-empty.
        if (this.data != null) {
            final String oldText = data.getText();
            if (StringUtils.isNotEmpty(oldText)) {
                input.setText(oldText);
            }
        }

        PanelBuilder buttonPanel = ui.newRow();
        LayoutParams buttonLp = new LayoutParams(0, -1);
        buttonLp.setWeight(1);
        buttonLp.setMarginsFrom(ui, 0, 0, 20, 0);
        TextStyle textStyle = this.ui.createTextStyle(18);
        // The back and save buttons share one layout with weight 1, so they split the row equally.
        PanelBuilder cancelButton = newButton(ui, "/img/pay_no.png", "返回", textStyle, ui.textColor(), 0);
        buttonPanel.insertChild(cancelButton.pack(), buttonLp);
        PanelBuilder okButton = newButton(ui, "/img/pay_yes.png", "保存", textStyle, Color.WHITE, 2);
        buttonPanel.insertChild(okButton.pack(), buttonLp);
        this.mainView.insertChild(buttonPanel, new LayoutParams(ui, 266, 50).setMarginsFrom(ui, 0, 20, 0, 0));
        main.insertChild(this.mainView, new LayoutParams(-1, -2));
        // The item is marked for temporary display and the preview is refreshed before the layout
        // is redone and the input takes focus.
        data.setTempShow(true);
        singleView.updateModelPreView(false,true);
        main.invalidateLayout();
        main.repaint();
        input.requestFocus();
    }
}
