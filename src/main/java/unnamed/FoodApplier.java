/*
 * Walks a ServerOrder's plain foods and combo foods through overridable hooks. applyItemFoods
 * first asks shouldApplyFoods, passes each plain food with its array index to applyFood, then for
 * each non-null combo approved by canApplyCombo hands its first sub-food to applyComboFood. It
 * finishes by calling onApplied. onApplied runs whenever item is non-null, even when
 * shouldApplyFoods returns false, and subclasses must override applyFood because the base version
 * throws.
 */
package unnamed;

public class FoodApplier {
    /**
     * May be null, in which case applyItemFoods does nothing at all, not even onApplied.
     */
    public final ServerOrder item;
    public FoodApplier(ServerOrder item){
        this.item = item;
    }
    
    public final void applyItemFoods(){
        if(item != null){
            if(shouldApplyFoods()){
                OrderDetail2[] foods = item.getFoods();
                // Only the array is null-checked, so a null entry inside foods is still passed to
                // applyFood.
                if(foods != null && canApplyFoods(foods)){
                    int length = foods.length;
                    for(int pos = 0; pos < length; pos ++){
                        applyFood(pos, foods[pos]);
                    }
                }
                ComboFood[] combos = item.getComboFoods();
                if(combos != null && canApplyCombos(combos)){
                    for(int pos = 0, length = combos.length; pos < length; pos++){
                        ComboFood combo = combos[pos];
                        if(combo != null && canApplyCombo(pos, combo)){
                            foods = combo.getSubFoods();
                            if(foods != null){
                                // Passes position 0 and the first sub-food only; later entries of
                                // the sub-food array are not visited.
                                applyComboFood(combo, 0, foods[0]);
                            }
                        }
                    }
                }
            }
            onApplied();
        }
    }
    
    
    //子类需覆盖此方法
    public void applyFood(int row, OrderDetail2 food){
        // The base method always throws, so any subclass whose order carries an approved,
        // non-empty food array must override it.
        throw new NullPointerException();
    }
    
    public void applyComboFood(ComboFood combo, int pos, OrderDetail2 food){
    	
    }

    public boolean shouldApplyFoods(){
        return true;
    }
    
    public boolean canApplyFoods(OrderDetail2[] foods){
        return true;
    }
    
    public boolean canApplyCombos(ComboFood[] foods){
        return true;
    }
    
    public boolean canApplyCombo(int index, ComboFood combo){
        return true;
    }
    
    public int getSlotCount(){
        return 0;
    }
    
    public void onApplied(){
        
    }
}
