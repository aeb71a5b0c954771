/*
 * Shows a popup list of second-level category items at a given position over the main view. The
 * constructor prepares the container panels and sizes. initData binds the items to a list holder
 * whose rows are built with the selection listener. layoutItems then sizes the list, wraps it in a
 * padded, light-gray-styled panel and adds it to the main view.
 */
package unnamed;

import java.util.List;

/**
 * 查看二级类目弹窗
 */
public class FoodSecondCategoryDialog extends BaseViewController {
    public List<SecondCategoryItemData> items;
    public ItemSelectListener adapter;
    public LayoutContainer listView;

    public final ModeView contentLayout;
    public int maxHeight ;
    public int rowHeight ;

    @Override
    public String getUiPath() {
        return "/report/FoodSecondCategoryDialog.ui";
    }

    /**
     * @param context 上下文
     * @param items   弹窗展示的数据
     * @param adapter 选中回调
     */
    public FoodSecondCategoryDialog(ModuleRegistry2 context, List<SecondCategoryItemData> items,  ItemSelectListener adapter) {
        super(context);
        this.items = items;
        this.adapter=adapter;
        listView= context.getHost().createLayoutContainer();
        contentLayout= context.getHost().createColumnPanel();
        // Cap on the popup's height.
        maxHeight = context.getHost().getDimension(204);
        rowHeight = context.getHost().getDimension(40);


    }

    @Override
    public void initData() {
        DataViewHolder listHolder = viewTool.asWrapper(10650);
        listHolder.bind(new BaseButtonView<SecondaryCategoryItemController>(getUiBuilder(), 0, 40, 0, 0) {
            @Override
            public SecondaryCategoryItemController newView() {
                return new SecondaryCategoryItemController(FoodSecondCategoryDialog.this.context, listHolder, adapter);
            }

            @Override
            public int getItemWidth(int r, int item) {
                // Each row takes the full width passed in as r.
                return r;
            }


        });
        listHolder.setDatas(items);
        listHolder.reload();
    }


    /**
     * 设置弹框尺寸，确定弹框位置并显示
     * @param x        弹框左边距
     * @param y        弹框上边距
     * @param width    弹框宽度
     * @param rowCount 行数
     */
   public void layoutItems(int x,int y,int width,int rowCount) {
       // Full height of all rows; the list child always gets this height, even when the popup is
       // shorter.
       int dataHeight = rowCount*rowHeight;
       View2 view = getView();
       int itemPadding = context.getHost().getSpacing(2);
       // Both observer methods are empty, so adding or removing observers on this view does
       // nothing.
       view.setObserver(new ObserverRegistry() {
           @Override
           public void addObserver(View2 observer) {
           }

           @Override
           public void removeObserver(View2 observer) {
           }
       });
       int sHeight = maxHeight;
       // Example, with dimensions at 1:1: 3 rows of 40 give 120, under 204, so the popup is 130
       // tall; 6 rows give 240, and the popup stays at 204.
       if (dataHeight <= maxHeight) {
           sHeight = dataHeight+context.getHost().getDimension(10);
       }
       listView.addChildWithLayout(view, new LayoutParams(-1, dataHeight));
       LayoutParams listParams = new LayoutParams( -1, -1);
       listParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
       this.contentLayout.insertChild(listView, listParams);
       contentLayout.setStyle(Color.LIGHT_GRAY,itemPadding);
       //显示弹框
       ViewHost2 mainView = this.context.getMainView();
       PanelBuilder panel =this.contentLayout;

       panel.pack();
       LayoutParams dialogParams = new LayoutParams(width, sHeight);
       dialogParams.setMargins(x, y, 0, 0);
       mainView.addViewWith(panel, dialogParams,true, false );
   }
}
