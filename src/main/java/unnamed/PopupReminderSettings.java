/*
 * Builds a settings page of five on/off rows, one per ITEMS entry, and stores each choice as a
 * boolean preference. Each row has an open button and a close button, and each button id packs the
 * entry's code with the button index. The group's initial selection comes from the preference
 * store, and onSelectChange unpacks the id to choose the key to save.
 */
package unnamed;

import java.util.ArrayList;

public class PopupReminderSettings implements ResultListener2, SelectChangeListener {

    public final MoreView owner;
    /**
     * Shared by all instances; each entry pairs the row label, the preference key and the code
     * packed into button ids.
     */
    public final static ArrayList<LabelEntry> ITEMS = new ArrayList<>(4);
    public final ModuleRegistry2 appSettings;
    public final ViewFactory uiFactory;

    static {
        //外卖弹窗
        ITEMS.add(newItem("外卖弹窗：", "showOutOrderMessage", 1));
        //扫码点餐弹窗
        ITEMS.add(newItem("扫码点餐弹窗：", "showPhoneOrderMessage", 2));
        //网络预定弹窗
        ITEMS.add(newItem("网络预定弹窗：", "showPreordianMessage", 3));
        //呼叫弹窗
        ITEMS.add(newItem("呼叫弹窗：", "showCallWaiterMessage", 4));
        //支付语音提醒
        ITEMS.add(newItem("支付语音提醒：", "showPaymentVoiceReminder", 5));
    }

    public PopupReminderSettings(MoreView owner) {
        this.owner = owner;
        this.appSettings = owner.getApp();
        this.uiFactory = owner.getApp().getHost();
    }

    @Override
    public String getKey() {
        return "消息提醒设置";
    }

    @Override
    public void onClose() {

    }

    @Override
    public void deliver(LayoutHolder result) {


        PanelBuilder context = uiFactory.createColumn();


        for (int i = 0; i < ITEMS.size(); i++) {
            PanelBuilder itemContext = buildItemRow(ITEMS.get(i));
            LayoutParams itemLayoutParams = new LayoutParams(-1, -2);
            // Each row gets 20 as its last margin argument; the whole column gets 60 as its second
            // one below.
            itemLayoutParams.setMarginsFrom(uiFactory,
                    0, 0, 0, 20);
            context.insertChild(itemContext, itemLayoutParams);
        }

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(uiFactory,
                0, 60, 0, 0);
        result.insertChild(context, layoutParams);

    }

    public static LabelEntry newItem(String label, String value, int code) {
        return new LabelEntry(label, value, code);
    }


    /**
     * A null item yields an empty row; otherwise the label panel gets weight 1 and the button
     * panel weight 2, both with zero width.
     */
    public final PanelBuilder buildItemRow(LabelEntry item) {
        PanelBuilder context = uiFactory.createRow();

        if (item != null) {
            PanelBuilder labelContext = uiFactory.newRowPanel();
            labelContext.insertChild(uiFactory.createText(item.label, uiFactory.textStyle(16)), new LayoutParams(21));


            LayoutParams labelContextLayoutParams = new LayoutParams(0, -1);
            labelContextLayoutParams.setWeight(1);
            context.insertChild(labelContext, labelContextLayoutParams);


            int width = uiFactory.px(160);
            int height = uiFactory.px(40);

            PanelBuilder buttonContext = uiFactory.createRow();
            SelectButtonGroup selectButtonGroup = new SelectButtonGroup() {
                // Read once when the group is built; the store's getBoolean gets true as its
                // fallback argument.
                public final boolean initialState = getSettings(PopupReminderSettings.this).getSet().getSettingsStore().getBoolean(item.value,true);

                @Override
                public void addButton(RadioItem button) {
                    if (button != null) {
                        // Even ids are the open buttons (index 0); odd ids are the close buttons.
                        boolean isOpenButton = (button.getId() & 0x01) == 0;
                        // Detach from the group while the selection state is set
                        button.setGroup(null);
                        
                        // Set selection state based on initial configuration
                        if ((initialState && isOpenButton) || (!initialState && !isOpenButton)) {
                            // The button matching the stored state is selected and kept as the
                            // group's current selection.
                            button.setSelected(true);
                            this.selected = button;
                        } else {
                            button.setSelected(false);
                        }
                        
                        // Restore button group association
                        button.setGroup(this);
                    }
                }
            };
            // Changes reach onSelectChange below.
            selectButtonGroup.setSelectChangeListener(this);
            for (int i = 0; i < 2; i++) {
                // The id is code << 1 | i: for code 3 the open button gets 6 and the close button
                // 7.
                SelectButton2 selectButton = new SelectButton2(uiFactory, new Color(0xffed8d03), i == 0 ? "开启" : "关闭", (item.code << 1) | i);
                View2 selectButtonView = selectButton.getView();
                LayoutParams layoutParams = new LayoutParams(width, height);
                // The open button gets 20 as its first margin argument, the close button 30.
                layoutParams.setMarginsFrom(uiFactory, i == 0 ? 20 : 30, 0, 0, 0);

                buttonContext.insertChild(selectButtonView, layoutParams);
                selectButtonGroup.addButton(selectButton);
            }


            LayoutParams buttonContextLayoutParams = new LayoutParams(0, -2);
            buttonContextLayoutParams.setWeight(2);
            context.insertChild(buttonContext, buttonContextLayoutParams);
        }
        return context;
    }


    @Override
    public void onSelectChange(int groupId, int buttonId) {

        // Unpacks the id built in buildItemRow: id 7 gives code 3 and a set low bit, so isChecked
        // is false and showPreordianMessage is saved as false.
        int code = buttonId >> 1;

        boolean isChecked = (buttonId & 0x01) == 0;

        // These keys repeat those in ITEMS and must stay in step with them; a code with no case
        // saves nothing.
        switch (code) {
            case 1:
                saveSwitchState("showOutOrderMessage", isChecked);
                break;
            case 2:
                saveSwitchState("showPhoneOrderMessage", isChecked);
                break;
            case 3:
                saveSwitchState("showPreordianMessage", isChecked);
                break;
            case 4:
                saveSwitchState("showCallWaiterMessage", isChecked);
                break;
            case 5:
                saveSwitchState("showPaymentVoiceReminder", isChecked);
                break;
        }

    }


    /**
     * Hands this page to the owner's pushPage.
     */
    public void detach() {
        owner.pushPage(this);
    }

    /**
     * Static accessor the anonymous button group uses to reach appSettings.
     */
    public static ModuleRegistry2 getSettings(PopupReminderSettings self) {
        return self.appSettings;
    }

    /**
     * Writes the value into the settings store and then calls apply on it.
     */
    public final void saveSwitchState(String propertyName, boolean value) {
        PreferenceStore settings = appSettings.getSet().getSettingsStore();
        settings.putBoolean(propertyName, value);
        settings.apply();
    }
}
