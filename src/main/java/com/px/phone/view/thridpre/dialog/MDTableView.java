/*
 * Renders one table tile in one of two layouts chosen by the constructor's action value. Action 2
 * shows a display name, people count, status label and time over a background image. Any other
 * value shows a seat label, name, display name and tick icon over a colored background.
 * bindViewData fills the tile from an MDTableData, reads the current order through
 * getSelectTableView, and picks the image, colors and clickability. Clicks reach onClick, which
 * passes them to the data's own onClick.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.preordain.QuanTumUtil;
import com.px.preordain.TablePreInfo;

/**
 * Which labels exist depends on action: with action 2, num, name and selectIcon stay null,
 * otherwise peopleNum, statu and preTime stay null, so every use must sit in the matching action
 * branch.
 */
public class MDTableView implements ViewItem<MDTableData>, ClickListener {
    private static final String TAG = "TableView";

    private ILayout view;
    private ILabel num;
    private ILabel name;
    private ILabel displayName;
    private ILayout selectIcon;
    private MDTableData tableData;
    private Color borderColor;

    private UiBuilder ui;

    private ILabel preTime;
    private ILabel statu;
    private ILabel peopleNum;
    private int action;

    public MDTableView(UiBuilder ui, TextStyle threeTitle, TextStyle title, int bkcolor, Color selectColor, int action) {
        this.action = action;
        this.ui = ui;
        this.borderColor = selectColor;
        view = ui.newFrameLayout();
        switch (action) {
            case 2:
                displayName = ui.newLabel("", title);
                view.add(displayName, new LayoutParams(51).setScaleMargins(ui, 8, 8, 0, 0));

                peopleNum = ui.newLabel("", title);
                view.add(peopleNum, new LayoutParams(53).setScaleMargins(ui, 0, 8, 8, 0));

                view.setBackGroundColor(-1);


                // Starts on image type 0, which getImage maps to KongTai_bg.png; bindViewData
                // swaps it according to the reservation found.
                view.setBackGroundImage(getImage(0));
                view.setBackImageRepeat(false);

                statu = ui.newLabel("已预订", title);
                view.add(statu, new LayoutParams(-2, -2)
                        .setGravity(81).setScaleMargins(ui, 0, 0, 0, 19));

                preTime = ui.newLabel("", ui.newFont(title.getSize() - ui.scaleFont(2)));
                view.add(preTime, new LayoutParams(-2, -2)
                        .setGravity(81).setMargins(0, 0, 0, 4));
                break;
            default:
                num = ui.newLabel("", threeTitle);
                name = ui.newLabel("", title);
                displayName = ui.newLabel("", title);
                selectIcon = ui.newFrameLayout();
                selectIcon.setBackGroundImage(ui.loadCImage("/img/preordain/yes.png"));
                selectIcon.setBackImageRepeat(false);

                // This layout takes clicks from construction on; with action 2 the listener is
                // attached only in bindViewData, for tiles that are free or held by the current
                // order.
                view.setOnClickListener(this);

                view.add(num, new LayoutParams(1).setScaleMargins(ui, 0, 8, 0, 0));
                view.add(name, new LayoutParams(17).setScaleMargins(ui, 0, 8, 0, 0));
                view.add(displayName, new LayoutParams(81).setScaleMargins(ui, 0, 0, 0, 8));
                view.add(selectIcon.toJPanel(), new LayoutParams(ui.scaleFont(31), ui.scaleFont(31)).setGravity(85).setScaleMargins(ui, 0, 0, 8, 8));
                break;
        }

        view.setCursor(12);
    }

    private void drawBorder(ILayout frame, boolean canWork, boolean use) {
        frame.addBorder(canWork ? Color.WHITE : new Color(-1013484), use ? (canWork ? 8 : 5) : 0);
    }

    @Override
    public void bindViewData(MDTableData viewData) {
        tableData = viewData;

        ClientTable table = viewData.getClientTable();
        switch (action) {

            case 2:
                displayName.setText(viewData.getDisplayName());

                view.addBorder(borderColor, 5);
                view.addBorder(viewData.isSelected() ? borderColor : null, 5);

                long time = tableData.getSelectTableView().getPreordain().getPreordian().getTime();
                String orderNo = tableData.getSelectTableView().getPreordain().getPhoneOrder().getOrderNo();
                if (table != null) {
                    // The lookup uses the time and order number of the order being edited; a null
                    // result falls through to the free-table case below.
                    TablePreInfo preInfo = QuanTumUtil.isHave(table.getTablePreInfo(), time);
                    if (preInfo != null) {// table is reserved at this time
                        String preId = preInfo.getPreOrderId();
                        // Held by this same order: select.png, clickable, and the break leaves the
                        // switch so the other-reservation settings are skipped.
                        if (preId.equals(orderNo)) {// reserved by this order
                            view.setBackGroundImage(getImage(1));
                            view.setOnClickListener(this);
                            statu.setVisibility(4);
                            break;
                        }

                        // Held by another order: preordain.png, reserved people over table seats
                        // (4 people at a 6-seat table gives "4/6") and the reserved hour and
                        // minute; no click listener is attached here.
                        view.setBackGroundImage(getImage(3));
                        if (peopleNum != null) {
                            peopleNum.setText(preInfo.getPrePeopleNum() + "/" + table.getNum());
                        }
                        if (preTime != null) {
                            preTime.setText(TimeTool.hourMinute(preInfo.getPreOrderTime()));
                        }
                        if (statu != null) {
                            statu.setVisibility(0);
                        }
                        break;
                    }
                    // No reservation at this time: default image, clickable, status label set to
                    // visibility 4 as in the own-order case.
                    view.setBackGroundImage(getImage(0));
                    view.setOnClickListener(this);
                    statu.setVisibility(4);
                }
                break;

            default:
                num.setText(viewData.getNum() + "人桌");
                name.setText(viewData.getName());
                displayName.setText(viewData.getDisplayName());

                view.addBorder(viewData.isSelected() ? borderColor : null, 5);

                if (table != null) {
                    // State 0 gives the light background with dark text, any other state the
                    // colored background with white text; onClick reacts only to state 0 in this
                    // layout.
                    if (table.getState() == 0) {
                        view.setBackGroundColor(-2171161);

                        num.setForeground(new Color(-12500391));
                        name.setForeground(new Color(-12500391));
                        displayName.setForeground(new Color(-12500391));
                    } else {
                        view.setBackGroundColor(-1079021);

                        num.setForeground(Color.WHITE);
                        name.setForeground(Color.WHITE);
                        displayName.setForeground(Color.WHITE);
                    }

                    // The tick is set visible only on the tile whose table name equals the table
                    // number of the current phone order.
                    if (tableData.getSelectTableView().getPreordain().getPhoneOrder().getTableNo().equals(table.getName())) {
                        selectIcon.setVisibility(0);
                    } else {
                        selectIcon.setVisibility(4);
                    }
                }
                break;
        }
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public MDTableData getViewData() {
        return tableData;
    }

    @Override
    public void onClick(IView view) {
        // With action 2 every click is forwarded; otherwise only tables in state 0 pass.
        if (tableData.getClientTable().getState() == 0 || this.action == 2)
            tableData.onClick();
    }

    /**
     * Maps 1 to select.png, 3 to preordain.png and any other value, including 0, to
     * KongTai_bg.png, all under /img/preordain/.
     */
    private CImage getImage(int type) {
        String str;
        switch (type) {
            case 1:
                str = "select.png";
                break;
            case 3:
                str = "preordain.png";
                break;
            default:
                str = "KongTai_bg.png";
                break;
        }
        return ui.loadCImage("/img/preordain/" + str);
    }

}
