package unnamed;

/**
 * Checks each ordered combo against the menu and turns it into the server-side combo
 * (SheetCellProvider) that prices its sub foods from the menu combo. A combo that is not on the
 * menu, has no sub foods, or has a sub food the menu combo doesn't hold fails with null.
 */
public class ComboFoodConverter {
    public final ModuleRegistry registry;
    public final long now;
    public final boolean isQueue;

    public ComboFoodConverter(ModuleRegistry registry, long now, boolean isQueue) {
        this.registry = registry;
        this.now = now;
        this.isQueue = isQueue;
    }

    /**
     * The dictionary text of the given type for the key (the food type name of a combo), null when
     * the dictionary has none.
     */
    public static String buildOpName(ModuleRegistry registry, int type, String key) {
        return registry.getDicModule().getDisplayName(type, key);
    }

    public SheetCellProvider convert(ComboFood fc) {
        if (fc == null) {
            return null;
        }
        if (fc instanceof SheetCellProvider) {
            return (SheetCellProvider) fc;
        }
        DishInfo2 combo = this.registry.getFoodModule().getRefByName(fc.getFoodId());
        OrderDetail2[] subFoods = fc.getSubFoods();
        if (combo == null || subFoods == null) {
            return null;
        }
        for (OrderDetail2 sub : subFoods) {
            if (sub == null || combo.findItemByPrice(sub.getItemId()) == null) {
                return null;
            }
        }
        // The new line takes the menu combo's info (its type as the dictionary text), and its add
        // prices are read from it.
        SheetCellProvider sco = new SheetCellProvider();
        sco.comboInfo.read(combo.toAo());
        sco.comboInfo.setFoodType(buildOpName(this.registry, 3, combo.getFoodType()));
        sco.foodActivity = combo.getFoodActivityDetail();
        sco.setFoodId(fc.getFoodId());
        sco.setNum(fc.getNum());
        sco.setName(fc.getFoodInfo().getName());
        sco.setSubFoods(subFoods);
        sco.mergeKey = fc.getMergeKey();
        sco.setOrderSingleDiscount(fc.getOrderSingleDiscount());
        sco.setOption(fc.getOption());
        sco.setSheet(sco.comboInfo);
        return sco;
    }
}
