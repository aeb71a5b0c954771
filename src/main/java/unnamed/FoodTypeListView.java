/*
 * Builds a panel that groups order items by type: one checkbox and a four-column grid of
 * selectable items per type, plus a select-all box and a clear button. Checkbox state flows both
 * ways. A type box sets every item in its group, and select-all sets every type box.
 * refreshSelectAll and syncTypeCheckBox recompute a parent box from its children. While one of
 * these sets a box in code, updatingAll or updatingType is raised so the matching listener returns
 * early instead of pushing the value back down. typeCheckBoxes and typeViews are parallel lists
 * indexed by section position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FoodTypeListView implements ClickListener3, ViewUpdater {
    public final PanelBuilder rootLayout;
    public final ModuleRegistry2 context;
    public CashierScreen selectAllBox;
    public final DataViewHolder<ItemViewHolder, OrderSession> selectionModel;
    public final List<CashierScreen> typeCheckBoxes;
    public final List<DataListView2> typeViews;
    public final List<SelectableItem4> foodItems;
    /**
     * Gathers each item list seen by syncTypeCheckBox. Because this is a hash set of lists, equal
     * lists are stored only once.
     */
    public Set<List<SelectableItem4>> checkedSelections = new HashSet();
    public LayoutContainer spacerView;
    public boolean updatingAll = false;
    public boolean updatingType = false;
    public PanelBuilder layoutPane;

    public FoodTypeListView(ModuleRegistry2 context, List<OrderSession> list, DataViewHolder<ItemViewHolder, OrderSession> selectionModel) {
        this.context = context;
        this.selectionModel = selectionModel;
        this.typeCheckBoxes = new ArrayList<>();
        this.typeViews = new ArrayList<>();
        this.foodItems = new ArrayList<>();
        ViewFactory host = this.context.getHost();
        this.rootLayout = host.createColumn();
        this.buildLayout(host, list);
    }

    public static boolean isUpdatingType(FoodTypeListView foodTypeListView) {
        return foodTypeListView.updatingType;
    }

    public static boolean isUpdatingAll(FoodTypeListView foodTypeListView) {
        return foodTypeListView.updatingAll;
    }

    @Override
    public void onClick(View2 view) {
        AppLog.debug("WaitFoodView", "点击 一键清除");
        // Each type box is checked and then unchecked, so it always ends unchecked. Each resulting
        // change runs that type's listener, which clears its items and refreshes select-all.
        for (int i=0; i<this.typeCheckBoxes.size(); ++i) {
            this.typeCheckBoxes.get(i).setChecked(true);
            this.typeCheckBoxes.get(i).setChecked(false);
        }
        // The whole section pane is laid out again and repainted so every grid shows the cleared
        // items.
        this.layoutPane.invalidateLayout();
        this.layoutPane.repaint();
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        // Every item across all sections is committed only on confirm. The method returns true
        // whether or not it was confirmed.
        if (confirmed) {
            for (int i=0; i<foodItems.size(); ++i) {
                foodItems.get(i).commitChange();
            }
            if (context.getHost().isAndroid()) {
                this.selectionModel.reload();
            }
        }
        return true;
    }

    @Override
    public void updateView() {
        // Adds the column of sections built in buildLayout to the scroll pane, so layoutPane must
        // already exist.
        this.spacerView.addChildWithLayout(this.layoutPane, new LayoutParams(-1, -2));
    }

    public static CashierScreen getSelectAllBox(FoodTypeListView foodTypeListView) {
        return foodTypeListView.selectAllBox;
    }

    public static List getTypeCheckBoxes(FoodTypeListView foodTypeListView) {
        return foodTypeListView.typeCheckBoxes;
    }

    /**
     * Recomputes one type box from its items. The box becomes checked only when every item is
     * selected, and an empty group counts as all selected.
     */
    public void syncTypeCheckBox(int position) {
        CashierScreen checkBox=this.typeCheckBoxes.get(position);
        List items=this.typeViews.get(position).getDataList();
        this.checkedSelections.add(items);
        boolean allChecked = true;
        Iterator iterator = items.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            SelectableItem4 item = (SelectableItem4)iterator.next();
            if(!item.isSelected())
            {
                allChecked = false;
                break;
            }
        } while(true);
        // Raising updatingType stops the type listener from copying this value back onto every
        // item.
        updatingType = true;
        checkBox.setChecked(allChecked);
        updatingType = false;
    }

    /**
     * Creates one section: a labelled type box above a grid of its items. The box starts checked
     * only if every item is already selected.
     */
    public final View2 createFoodTypeSection(ViewFactory factory, String typeName, List<OrderSession> list, int position) {
        int rowHeight = 50;
        PanelBuilder section = factory.createColumn();
        final CashierScreen typeCheckBox = factory.createCheckBox(20);
        typeCheckBox.setFont(factory.createFont(14));
        typeCheckBox.setText(this.context.getDic().formatDutyLabel(3, typeName));
        LayoutParams layoutParams=new LayoutParams();
        layoutParams.setMarginsFrom(factory,0,0,15,0);
        section.insertChild(typeCheckBox, layoutParams);
        final SelectableItem4[] foodDatas=this.createFoodTypeViews(list, position);
        boolean allChecked = true;
        for(int index = 0, length = foodDatas.length; index < length; index++)
        {
            SelectableItem4 item = foodDatas[index];
            if(!item.isSelected())
            {
                allChecked = false;
                break;
            }
        }

        typeCheckBox.setChecked(allChecked);

        final DataListView2 customListView = factory.createListView(new GridRenderer(factory));
        typeCheckBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int i, int groupPos) {
                // Returns early while syncTypeCheckBox sets the box, so reflecting item state
                // never overwrites the items.
                if(isUpdatingType(FoodTypeListView.this))
                    return;
                boolean allSelected = typeCheckBox.isChecked();
                SelectableItem4 row[] = foodDatas;
                int j = 0;
                for(int rowLength = row.length; j < rowLength; j++)
                {
                    SelectableItem4 item = row[j];
                    item.setChecked(allSelected);
                }

                FoodTypeListView.this.refreshSelectAll();
                customListView.invalidateLayout();
                customListView.repaint();
            }
        });
        if(foodDatas == null)
        {
            AppLog.error("WaitFoodView", "newFoodTypeView foodDatas is null!");
            throw new NullPointerException("newFoodTypeView foodDatas is null!");
        }
        int columnCount = 4;
        int totalItems = foodDatas.length;
        // The row count rounds up. For example, 9 items in 4 columns gives 2 + 1 = 3 rows, and a
        // height of 3 * 50 + 10 * 2 = 170: three rows plus two gaps between them.
        int extraRow = totalItems % columnCount == 0 ? 0 : 1;
        int totalRows = totalItems / columnCount + extraRow;
        LayoutParams layoutParams2;
        layoutParams2 = new LayoutParams(factory, -1, totalRows * rowHeight + 10 * (totalRows - 1));
        layoutParams2.setMarginsFrom(factory,0,10,0,10);
        section.insertChild(customListView, layoutParams2);
        customListView.setArrayData(foodDatas, false);
        // Inserting at position keeps typeCheckBoxes and typeViews aligned with section order,
        // which syncTypeCheckBox depends on.
        this.typeCheckBoxes.add(position, typeCheckBox);
        this.typeViews.add(position, customListView);
        return section;
    }

    public final void buildLayout(ViewFactory factory, List<OrderSession> list) {
        this.selectAllBox = factory.createCheckBox(factory.toPixels(20));
        this.selectAllBox.setText("全选");
        this.selectAllBox.setFont(factory.createFont(16));
        this.selectAllBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int i, int groupPos) {
                // The metric is sent on every change, before the guard, so changes made by
                // refreshSelectAll are counted too.
                ProtocolCodes.metricKey12.send();
                // While refreshSelectAll sets this box, the loop is skipped so each type box keeps
                // its own state.
                if (isUpdatingAll(FoodTypeListView.this)) {
                    return;
                }
                boolean selected = getSelectAllBox(FoodTypeListView.this).isChecked();
                for (int index = 0; index < getTypeCheckBoxes(FoodTypeListView.this).size(); index++) {
                    ((CashierScreen) getTypeCheckBoxes(FoodTypeListView.this).get(index)).setChecked(selected);
                }
            }
        });
        // The LinkedHashMap groups items by type name and keeps the order in which each type first
        // appears. That order becomes the section order and each section's index.
        Map sectionMap = new LinkedHashMap();
        for (int i = 0; i < list.size(); i++) {
            OrderSession itemSource = list.get(i);
            String sectionName = itemSource.getItemSource().getType2();
            List sectionItems = (List) sectionMap.get(sectionName);
            if (sectionItems == null) {
                sectionItems = new ArrayList();
                sectionMap.put(sectionName, sectionItems);
            }
            sectionItems.add(itemSource);
        }
        layoutPane = factory.createColumn();
        int sectionIndex = 0;
        for (Map.Entry<String, List<OrderSession>> entry : ((Set<Map.Entry<String, List<OrderSession>>>) sectionMap.entrySet())) {
            View2 section = createFoodTypeSection(factory, entry.getKey(), entry.getValue(), sectionIndex);
            LayoutParams layoutParams = new LayoutParams(-1, -2);
            layoutParams.setMarginsFrom(factory, 0, 0, 8, 8);
            layoutPane.insertChild(section, layoutParams);
            sectionIndex++;
        }
        // Select-all starts checked only if every type box is checked. With no sections it starts
        // checked.
        boolean allReady = true;
        for (CashierScreen checkBox : typeCheckBoxes) {

            if (!checkBox.isChecked()) {
                allReady = false;
                break;
            }

        }
        selectAllBox.setChecked(allReady);
        LayoutParams layoutParams1;
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMarginsFrom(factory, 30, 10, 30, 20);
        rootLayout.insertChild(this.selectAllBox, layoutParams);
        spacerView = factory.createScrollPane();
        spacerView.setPadding2(50);
        // A zero height with weight 1 makes the scroll pane's height come from its weight, not
        // from its content.
        layoutParams1 = new LayoutParams(-1, 0);
        layoutParams1.setWeight(1);
        layoutParams1.setMarginsFrom(factory, 30, 0, 30, 0);
        rootLayout.insertChild(spacerView, layoutParams1);
        View2 clearButton = TempOrderDialogs.buildPayNoImage(factory, "一键清除");
        clearButton.setClickListener(this);
        LayoutParams layoutParams2;
        layoutParams2 = new LayoutParams();
        layoutParams2.setMarginsFrom(factory, 50, 15, 0, 0);
        rootLayout.insertChild(clearButton, layoutParams2);
    }

    public final SelectableItem4[] createFoodTypeViews(List<OrderSession> itemSources, int groupIndex)
    {
        // Each new item is also appended to foodItems so onClicked can commit items from all
        // sections. Null input returns null.
        if(itemSources != null)
        {
            int size = itemSources.size();
            SelectableItem4 result[] = new SelectableItem4[size];
            for(int index = 0; index < size; index++)
            {
                result[index] = new SelectableItem4(itemSources.get(index), groupIndex, this);
                foodItems.add(result[index]);
            }

            return result;
        } else
        {
            return null;
        }
    }

    @Override
    public PanelBuilder getView() {
        return this.rootLayout;
    }

    public void refreshSelectAll() {
        // When there are no type boxes, the select-all box is left unchanged.
        if (this.typeCheckBoxes == null || this.typeCheckBoxes.size() <= 0) {
            return;
        }
        boolean readyFlag = true;
        Iterator<CashierScreen> it = this.typeCheckBoxes.iterator();
        while (true) {
            if (it.hasNext()) {
                if (!it.next().isChecked()) {
                    readyFlag = false;
                    break;
                }
            } else {
                break;
            }
        }
        this.updatingAll = true;
        this.selectAllBox.setChecked(readyFlag);
        this.updatingAll = false;
    }

}
