/*
 * A yes/no control: two radio options, "是" and "否", built through the given factory into one row
 * panel and added to a single shared button group. The view is always that panel. isYes,
 * selectedIndex and toString all read only the "是" button's state.
 */
package unnamed;

/** 一个是否选择控件 **/
public class YesNoChoice implements HasView
{

    public RadioItem yesBtn;
    public RadioItem noBtn;
    public View2 view;

    public YesNoChoice(ViewFactory factory)
    {
        this(factory, false);
    }

    /**
     * When hasright_margin is false, "否" starts selected; when true, neither option is
     * preselected. Both buttons are 50×24 before scaling, and only "是" gets a left margin of 5.
     */
    public YesNoChoice(ViewFactory factory, boolean hasright_margin)
    {
        PanelBuilder panel = factory.createRow();
        int width = factory.scale(50);
        int height = factory.scale(24);
        LayoutParams params;
        SelectButtonGroup viewSelectGroup = new SelectButtonGroup();
        // "是" gets view id 1 and "否" id 0, the same values selectedIndex returns.
        yesBtn = createOption(viewSelectGroup, factory, "是", 1, false);

        params = new LayoutParams(width, height);
        params.setMarginsFrom(factory, 5, 0, 0, 0);
        panel.insertChild(yesBtn.getButtonView(), params);

        noBtn = createOption(viewSelectGroup, factory, "否", 0, !hasright_margin);
        panel.insertChild(noBtn.getButtonView(), new LayoutParams(width, height));

        view = panel;
    }

    public final RadioItem createOption(SelectButtonGroup buttonGroup, ViewFactory factory, String txt, int id, boolean selected)
    {
        // The radio size is 24 before scaling, the same as the row height used above.
        CashierScreen option = factory.createRadioButton(factory.scale(24));
        option.setText(txt);
        option.getButtonView().setId(id);
        option.setTextSize(factory.textSize(14));
        buttonGroup.addButton(option);
        if (selected)
        {
            option.setSelected(true);
            // Tells the group about the preselected option so its own selection matches the button
            // state.
            buttonGroup.onSelectChange(option);
        }
        return option;
    }

    public boolean isYes()
    {
        return yesBtn.isSelected();
    }

    @Override
    public View2 getIView() {
        return view;
    }
    public View2 getView()
    {
        return view;
    }

    public final void selectOption(boolean yes) {
        (yes ? yesBtn : noBtn).setSelected(true);
    }

    /**
     * Any nonzero index selects "是", e.g. 2 or -1. Only 0 selects "否".
     */
    public final void selectByIndex(int index) {
        (index != 0 ? yesBtn : noBtn).setSelected(true);
    }

    /** 返回选择id **/
    public int selectedIndex() {
        // Only "是" is checked, so with nothing selected (hasright_margin true, no pick yet) this
        // gives 0, the same as "否".
        return (yesBtn.isSelected() ? 1 : 0);
    }

    @Override
    public String toString() {
        // Likewise shows "否" when neither option is selected.
        return yesBtn.isSelected() ? "是" : "否";
    }
}
