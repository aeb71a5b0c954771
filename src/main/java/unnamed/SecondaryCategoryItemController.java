/*
 * Row view for one second-level category entry, showing a check image and text. Element 0 of the
 * list model's data is the root "all" entry. Clicking element 10638 toggles the row: toggling the
 * root sets every entry, and toggling a child re-derives the root from the children. The list then
 * reloads, and the listener receives a summary text. Views are looked up again on each bind.
 */
package unnamed;

import java.util.List;

/**
 * 二级分类Item
 */
public class SecondaryCategoryItemController extends AbstractDataView<SecondCategoryItemData> {

    public DataViewHolder<SecondaryCategoryItemController, SecondCategoryItemData> listModel;
    public ItemSelectListener selectionListener;
    public PanelBuilder checkIcon;
    public ControllerView checkBox;

    public SecondaryCategoryItemController(ModuleRegistry2 id,
                                           DataViewHolder<SecondaryCategoryItemController, SecondCategoryItemData> listModel,
                                           ItemSelectListener selectionListener) {
        super(id);
        this.listModel = listModel;
        this.selectionListener = selectionListener;
    }


    /***********************以下方法是复写父类****************************************/
    @Override
    public String getUiPath() {
        return "/report/FoodSecondCategoryItem.ui";
    }

    @Override
    public void onClick(int id) {
        if (id == 10638) {  // 点击了按钮
            this.onToggleClicked();
        }
    }

    @Override
    public void onBindData(SecondCategoryItemData viewData) {
        boolean isCheck = viewData.isCheck();
        String text = viewData.getText();

        // Views are fetched on every bind because this instance may be rebound to different data.
        this.checkIcon = viewTool.findPanel(10639);
        this.checkBox = viewTool.findLabel(10640);

        if (isCheck) {
            checkIcon.setImage(context.getHost().loadCachedImage("/img/login/check.png"));   // 选中
        } else {
            checkIcon.setImage(context.getHost().loadCachedImage("/img/login/check_disable.png"));    // 未选中
        }
        checkBox.setText(text);
    }

    /***********************以下方法是自定义****************************************/

    /**
     * 切换选中状态，并通知选中变化
     */
    public final void onToggleClicked() {
        SecondCategoryItemData viewData = getViewData();
        List<SecondCategoryItemData> viewDatas = listModel.getDatas();
        // With no bound data or list there is nothing to toggle, so the click is only logged.
        if (viewData == null || viewDatas == null) {
            AppLog.error("SecondaryCategoryItemController", "viewData or viewDatas null");
            return;
        }
        // toggleItems must run first, because notifySelection reads the updated check states.
        toggleItems(viewData, viewDatas);
        notifySelection(viewData, viewDatas);
    }

    // 选中或者取消
    public final void toggleItems(SecondCategoryItemData viewData, List<SecondCategoryItemData> viewDatas) {
        // The target state is taken before any change, so the root and all children end in the
        // same state.
        boolean toCheck = !viewData.isCheck();
        if (viewData.isRoot()) {
            // 点击的是全部
            for (SecondCategoryItemData item : viewDatas) {
                item.setCheck(toCheck);   // 选中 "全部"
            }
        } else {
            // 点击的不是全部
            viewData.setCheck(toCheck);

            // 判断"全部"选项的状态
            boolean hasNotCheck = false;
            int len = viewDatas.size();
            // Starts at 1 to skip the root. The root is checked only if every child is checked.
            // With no children it becomes checked.
            for (int i = 1; i < len; i++) {
                SecondCategoryItemData tSecondCategoryItemData = viewDatas.get(i);
                if (!tSecondCategoryItemData.isCheck()) {
                    hasNotCheck = true;
                    break;
                }
            }
            // 更新"全部"选项的状态
            SecondCategoryItemData tSecondCategoryItemData = viewDatas.get(0);
            if (hasNotCheck) {
                // 有子项没有选中，取消"全部"
                tSecondCategoryItemData.setCheck(false);
            } else {
                // 子项都选中了，则选中"全部"
                tSecondCategoryItemData.setCheck(true);
            }

        }
        // 刷新页面
        listModel.reload();
    }

    /**
     * 通知选中的文本
     */
    public final void notifySelection(SecondCategoryItemData viewData, List<SecondCategoryItemData> viewDatas) {
        if (this.selectionListener == null) {
            return;
        }
        String selectText = "";
        // 只有一个选中时显示其文本，其他都显示有几个选中
        if (viewDatas.get(0).isCheck()) {
            selectText = "全部";
        } else {
            int len = viewDatas.size();
            int checkNum = 0;
            for (int i = 1; i < len; i++) {
                SecondCategoryItemData item = viewDatas.get(i);
                if (item.isCheck()) {
                    checkNum++;
                    selectText = item.getText();
                }
            }
            if (checkNum != 1) {
                // When several children are checked, this replaces the text of the last checked
                // child that the loop recorded.
                selectText = "已选" + checkNum + "个";
            }
        }
        this.selectionListener.onSelectItemChanged(selectText);
    }

}
