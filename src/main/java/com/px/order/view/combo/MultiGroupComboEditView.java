/*
 * Builds one ComboGroupEditData per sub-item of singleItem and shows them in a paged view sized to
 * fit two groups per window height. Totals for selected items, selected foods, needed items and
 * price are all sums over these groups. onOkClicked checks every group before writing any of them
 * back, then calls singleItem.updateSubs and endEdit. The datas field is only set in addCenter, so
 * every method that iterates it depends on addCenter having run first. The class also acts as the
 * IComboGroupData that each group asks for its title, subtitle and tip.
 */
package com.px.order.view.combo;

import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.DishInfo2;
import unnamed.FoodItem8;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboGroupTitle;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;
import com.px.order.view.right.PageButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐中有多组需用户从中进行选择的子项，显示多组数据
 *
 */
public class MultiGroupComboEditView extends BaseComboEditView implements IComboGroupData {

    private static final String TAG = "MultiGroupComboEditView";
    /**
     * Paged view with one ComboGroupEditView per group; addBottom attaches a PageButtonView to it
     * and keeps the two in step through a listener.
     */
    private IPageView<ComboGroupEditView, ComboGroupEditData> groups;
    /**
     * Groups built from singleItem's sub-items in the same order; the list is shared with the page
     * view and read by every aggregate and callback method below.
     */
    private List<ComboGroupEditData> datas;

    @Override
    protected void addCenter(final UiBuilder ui, ILayout main) {
        ILayout center = ui.newVerticalLineLayout();
        center.setBackGroundColor(0x36FFFFFF);

        ViewFactory<ComboGroupEditView> factory = getFactory(ui);
        groups = ui.newPageView(factory);
        center.add(groups, new LayoutParams(-1, 0).setWeight(1));

        main.add(center.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        // datas is assigned in the same statement that feeds the page view, and onItemChanged
        // comes after it because the totals it may read iterate datas.
        groups.setDatas(datas = getDatas());
        onItemChanged();
    }

    private ViewFactory<ComboGroupEditView> getFactory(final UiBuilder ui) {
        return new ViewFactory<ComboGroupEditView>() {
            @Override
            public ComboGroupEditView newView() {
                return new ComboGroupEditView(ui);
            }

            @Override
            public int getItemHeight(int windowWidth, int windowHeight) {
                // Each group fills the full width and half the window height, so a page holds two
                // groups; for example, a window 768 high gives each group 384.
                return windowHeight / 2;
            }

            @Override
            public int getXMargin(int windowWidth) {
                return 0;
            }

            @Override
            public int getYMargin(int windowHeight) {
                return 0;
            }

            @Override
            public int getItemWidth(int windowWidth, int windowHeight) {
                return windowWidth;
            }
        };
    }

    private List<ComboGroupEditData> getDatas() {
        List<ComboItemLeftItem> subs = singleItem.getSubItems();
        List<ComboGroupEditData> ret = new ArrayList<>(subs.size());
        // i % 2 == 0 passes true for indexes 0, 2, 4 and false for the others, so the flag
        // alternates from group to group.
        for (int i = 0, end = subs.size(); i < end; ++i) {
            ret.add(new ComboGroupEditData(this, singleItem, subs.get(i), this, i % 2 == 0));
        }
        return ret;
    }

    @Override
    public String getTitle(ComboGroupEditData data) {
        FoodItem8 item = data.getItem();
        // The title is the group name plus a space when it is non-empty, then the count of
        // sub-items, then "选", then the needed count run through NumTool.intToFloat; a group "A"
        // with 3 sub-items starts as "A 3选".
        return new StringBuilder().append(StringTool.isEmpty(item.getGroupName()) ? ""
            : (item.getGroupName() + " ")).append(ArrayTool.arrayLength(item.getSubItems())).append("选").append(NumTool.intToFloat(data.getNeedItemNum())).
            toString();
    }

    @Override
    public String getSubTitle(ComboGroupEditData data) {
        return "已选" + NumTool.intToFloat(data.getSelectedFoodItemNum());
    }

    @Override
    protected void clearFood() {
        // Every group is cleared before onItemChanged runs once, so listeners see only the fully
        // cleared state.
        for (int i = 0; i < datas.size(); ++i) {
            datas.get(i).clearFoodData();
        }
        onItemChanged();
    }

    @Override
    public void getSubs(List<SingleItem> datas) {
        // The id starts at 1 and each ComboSelectData.getSubs returns the next one, so ids keep
        // counting across groups instead of restarting at each group.
        int id = 1;
        List<ComboGroupEditData> comboGroups = this.datas;
        for (int i = 0; i < comboGroups.size(); ++i) {
            ComboGroupEditData group = comboGroups.get(i);
            List<ComboSelectData> mdatas = group.getDatas();
            // A ComboGroupTitle goes into the list ahead of each group's entries, so the groups
            // stay visually separated.
            datas.add(new ComboGroupTitle(null, group.getComboItemLeftItem().getTitle()));
            for (int j = 0; j < mdatas.size(); ++j) {
                id = mdatas.get(j).getSubs(datas, id);
            }
        }
    }

    @Override
    public void getItems(List<ComboFoodItemWithNum> items) {
        List<ComboGroupEditData> comboGroups = datas;
        for (int i = 0; i < comboGroups.size(); ++i) {
            ComboGroupEditData group = comboGroups.get(i);
            items.addAll(group.getComboItems());
        }
    }

    /**
     *
     * @return 返回已选品项数
     */
    @Override
    public int getSelectedFoodItemNum() {
        int ret = 0;
        List<ComboGroupEditData> list = datas;
        for (int i = 0; i < list.size(); ++i) {
            ComboGroupEditData data = list.get(i);
            ret += data.getSelectedFoodItemNum();
        }
        return ret;
    }
    /**
     *
     * @return 返回已选菜品数
     */
    public int getSelectedFoodNum() {
        int ret = 0;
        List<ComboGroupEditData> list = datas;
        for (int i = 0; i < list.size(); ++i) {
            ComboGroupEditData data = list.get(i);
            ret += data.getSelectedFoodNum();
        }
        return ret;
    }

    @Override
    public int getNeedItemNum() {
        int ret = 0;
        List<ComboGroupEditData> list = datas;
        for (int i = 0; i < list.size(); ++i) {
            ComboGroupEditData data = list.get(i);
            ret += data.getNeedItemNum();
        }
        return ret;
    }

    @Override
    protected long getPrice() {
        long ret = 0;
        DishInfo2 comboFood = getComboFood();
        // base is the combo's own price multiplied by 100.
        long base = comboFood.getPrice() * 100;
        // When price type is not 2, the result is base plus every group's add-on price; when it is
        // 2, it is the sum of the groups' total prices minus base. With a combo price of 10, base
        // is 1000: add-ons of 200 give 1200, and group totals of 1500 give 500.
        if (comboFood.getPriceType() != 2) {
            List<ComboGroupEditData> list = datas;
            for (int i = 0; i < list.size(); ++i) {
                ComboGroupEditData data = list.get(i);
                ret += data.getTotalAddPrice();
            }
            return base + ret;
        } else {
            List<ComboGroupEditData> list = datas;
            for (int i = 0; i < list.size(); ++i) {
                ComboGroupEditData data = list.get(i);
                ret += data.getTotalPrice();
            }
            return ret - base;
        }
    }

    @Override
    protected void addBottom(final UiBuilder ui, ILayout main) {
        int btHeight = ui.scaleFont(60);

        ILayout bottom = ui.newFrameLayout();
        bottom.add(getButtons(ui, btHeight), new LayoutParams(17));

        final PageButtonView pageButtonView = new PageButtonView(ui, null);
        pageButtonView.setUnit("项");
        bottom.add(pageButtonView.getView(), new LayoutParams(5));
        pageButtonView.setPageView(groups);
        // Any change in the page view's info is passed to pageButtonView.updateInfo, so its page
        // display follows the groups.
        groups.setPageViewListener(new PageViewListener() {
            @Override
            public void onInfoChange() {
                pageButtonView.updateInfo();
            }

            @Override
            public void onItemWidthChange(int w) {

            }
        });
        main.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));
    }

    @Override
    protected void onOkClicked() {
        List<ComboGroupEditData> list = datas;

        // The first pass only validates and stops at the first error message, so no group is
        // written back while any group is still invalid.
        for (int i = 0; i < list.size(); ++i) {
            ComboGroupEditData get = list.get(i);
            String error = get.checkFoodOk();
            if (error != null) {
                showMsg(error);
                return;
            }
        }
        // toData runs only after every check has passed, and singleItem.updateSubs comes after all
        // groups are written so it sees the complete result.
        for (int i = 0; i < list.size(); ++i) {
            ComboGroupEditData get = list.get(i);
            get.toData();
        }
        singleItem.updateSubs();
        endEdit();
    }

    @Override
    protected void updateInfo() {
        // The price is divided by 10000 before display; for example, a price of 12000 is shown as
        // 1.2.
        updateComboTitle(this.getNeedItemNum(), getSelectedFoodItemNum(), getPriceSafe() / 10000D);
        super.updateInfo();
    }

    @Override
    public void updatePracticeView(ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect select) {
    }

    @Override
    public void hide(ComboFoodItemWithNum get) {
    }

    @Override
    public void onEdit(SubComboItem subComboItem) {
        // Groups are matched to the edited item by reference. The loop has no break, so every
        // group holding that same ComboItemLeftItem receives onEdit.
        List<ComboGroupEditData> comboGroups = this.datas;
        ComboItemLeftItem sub = subComboItem.getComboItemLeftItem();
        for (int i = 0; i < comboGroups.size(); ++i) {
            ComboGroupEditData group = comboGroups.get(i);
            if (sub == group.getComboItemLeftItem()) {
                group.onEdit(subComboItem);
            }
        }
    }

    @Override
    public boolean showTip(ComboGroupEditData data) {
        // The tip is shown only when the group's item allows multiple selection.
        return data.getItem().isMultiSelect();
    }
}
