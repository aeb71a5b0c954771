/*
 * Wraps one pay method as a selectable entry in a ThirdPaySelectView list and holds the amount
 * shown for it. The starting amount adds the money of the first selected pay with the same method
 * id to that of the first existing pay item with that id. A click either opens the kickback input,
 * ignores the entry, or selects the method and runs a PaySelectionTask before reloading the
 * navigator.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class DishMenuItem implements SelectableItem {


    public final ThirdPaySelectView selectionController;
    public final PayItem2 dish;
    public  double amount;
    public  final DataViewHolder navigator;
    public final PaymentPanel order;

    public DishMenuItem(PaymentPanel order, ThirdPaySelectView selectionController, PayItem2 dish, DataViewHolder navigator) {
        this.order=order;
        this.selectionController = selectionController;
        this.dish = dish;
        this.navigator=navigator;

        // With 20 already selected and 30 already paid under the same id, amount starts at 50;
        // with neither, it stays 0.
        List<PayOrderItem> records = order.getSelectedPays();
        if(records!=null) {
            Iterator iterator = records.iterator();

            while(iterator.hasNext()) {
                PayOrderItem record = (PayOrderItem)iterator.next();
                if(record.getPayMethodId().equals(dish.getId())) {
                    this.amount = record.getMoney(); //如果之前有输入金额, 自动匹配
                    break;
                }
            }
        }

        records = order.getPayItems();
        if(records != null) {
            Iterator iterator = records.iterator();

            while(iterator.hasNext()) {
                PayOrderItem record = (PayOrderItem)iterator.next();
                if(record.getPayMethodId().equals(dish.getId())) {
                    this.amount += record.getMoney();
                    break;
                }
            }
        }

    }

    @Override
    public void clear(){
        List<PayOrderItem> records = this.order.getPayItems();
        boolean found=false;
        if(records!=null){
            for (PayOrderItem item:records){
                if(item.getPayMethodId().equals(this.dish.getId())){
                    found=true;
                    this.amount=item.getMoney();
                    break;
                }
            }
        }

        if(!found){
            this.amount=0;
        }

    }

    @Override
    public CachedImage getDisableImage() {
        return null;
    }

    @Override
    public String getContent() {
        return this.dish.getName();
    }

    @Override
    public boolean isEnable() {
        // Only state 0 counts as enabled; getState shows the stopped label for every other state.
        return this.dish.getState()==0;
    }


    @Override
    public void setPrice(double v) {
        this.amount=v;
    }

    @Override
    public String getState() {
        return this.dish.getState()==0?"":"已停用";
    }

    @Override
    public PayItem2 getIcon(){
        return this.dish;
    }

    @Override
    public boolean isSelected() {
        PayItem2 dish = this.selectionController.getSelected();
        return dish!=null?this.dish.getId().equals(dish.getId()):false;
    }

    @Override
    public void onClicked(DataView<SelectableItem> view) {
        // Clicks on disabled methods do nothing, and the two methods matched by name below are
        // also ignored.
        if(this.isEnable()){
            if(this.dish.isRtypeSpecialA()){
                KickbackInputView inputView = new KickbackInputView(this.order);
                inputView.initView();
            } else if ("美团预点餐".equals(this.dish.getName()) || "美团点评预点餐".equals(this.dish.getName())) {
                return;
            } else {
                this.selectionController.setSelected(this.dish);
                (new PaySelectionTask(this.order,this.selectionController,this.selectionController.getItems())).execute();
                this.navigator.reload();
            }
        }


    }

    @Override
    public double getPrice() {
        return this.amount;
    }






}
