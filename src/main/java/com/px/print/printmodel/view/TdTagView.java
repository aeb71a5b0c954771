package com.px.print.printmodel.view;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;

import unnamed.Color;
import unnamed.ControllerView;
import unnamed.ModuleRegistry2;

/**
 * Builds TextTagView's textLabel with a smaller font, so the inherited setText() and onClick() use
 * the label that initView() here makes.
 */
public class TdTagView extends TextTagView
{
    public TdTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    /**
     * 请务必在初始化本view之后调用改方法：内部有setText()。
     * @param printBO 对象
     */
    public void changeTextWidth(PrintModel printBO)
    {
        // Appends one dash to the current text. Calling this again appends another dash.
        String tempStr = textLabel.getText() + "-";
        textLabel.setText(tempStr);
        // Target width is the model's current width times the controller's width factor, for
        // example 10 × 8 = 80.
        int width = printBO.getCurrentWidth() * PrintDataController.getInstance().getWidthFactor();
        while (textLabel.getPreferredSize().width < width)
        {
            tempStr = textLabel.getText() + "-";
            textLabel.setText(tempStr);
        }
    }

    @Override
    public void initView()
    {
        textLabel = mUiBuilder.createTextLabel(6);// 设置字体大小
        textLabel.setTextColor(Color.BLACK);
        textLabel.setClickListener(this);
    }

    @Override
    public ControllerView getView()
    {
        return textLabel;
    }
}
