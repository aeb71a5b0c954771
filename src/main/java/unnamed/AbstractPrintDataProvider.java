/*
 * Builds the argument objects for printing and labels (dishes, categories, remarks, tables,
 * printers, cancel reasons, set-meal rows) from one ModuleRegistry, and turns stored flavor-code
 * strings back into order-detail text. The constructor loads a TasteDicMap from the restaurant's
 * menu info; reset rebuilds and saves it, and every lookupCode, codeOf and getEntry call reads
 * that shared map. Category output rests on buildUsageCounts, which records whether each category
 * is used with or without a secondary code. Set-meal rows and prices are derived from the food
 * module's set array through buildSetDetail and calcSetPrice.
 */
package unnamed;

import com.chen.util.PinYin;

import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPrintDataProvider implements ElementVisitor{
    /**
     * Source of every module read below; the constructor takes the set module from it at once, so
     * it must already hold restaurant data.
     */
    public final ModuleRegistry order;
    public final RestaurantInfo2 restaurantInfo;
    public final TasteDicMap dictionary=new TasteDicMap();

    public AbstractPrintDataProvider(ModuleRegistry order) {
        this.order = order;
        this.restaurantInfo=order.getSetModule();
        // Lookups therefore work before reset is called, using whatever map was last saved to this
        // menu info.
        dictionary.load(restaurantInfo.getMenuInfo());
    }

    /**
     * Joins pieces with a full-width comma: appending "a" then "b" to an empty builder gives
     * "a，b". Text that isNotEmpty rejects adds nothing, not even a separator.
     */
    public final void appendIfPresent(StringBuilder builder, String text) {
        if (TextUtils2.isNotEmpty(text)) {
            if (builder.length() > 0) {
                builder.append("，");
            }

        builder.append(text);
        }
    }

    /**
     * Copies the dish's first four specifications into price/unit slots 1 to 4 in array order; a
     * fifth or later specification is not written, and a null array leaves every slot as it was.
     */
    public final void fillSpecSlots(Dish dish, FoodPlusArgument argument) {
        PriceOption[] specs=dish.getSpecifications();
        if(specs!=null){
            int slot=0;
            for(PriceOption spec:specs){
                switch (slot){
                    case 0:
                        argument.setPrice1(NumericUtils.formatCentsAsString(spec.getPrice()));
                        argument.setUnit1(spec.getName());
                        break;
                    case 1:
                        argument.setPrice2(NumericUtils.formatCentsAsString(spec.getPrice()));
                        argument.setUnit2(spec.getName());
                        break;
                    case 2:
                        argument.setPrice3(NumericUtils.formatCentsAsString(spec.getPrice()));
                        argument.setUnit3(spec.getName());
                        break;
                    case 3:
                        argument.setPrice4(NumericUtils.formatCentsAsString(spec.getPrice()));
                        argument.setUnit4(spec.getName());
                        break;
                }
                slot++;
            }
        }

    }
    /**
     * Adds at most one option for a dictionary entry. The first pass looks for the very object
     * stored as the entry's data, the second for the first non-null option whose name equals the
     * entry's content. With neither, the list is unchanged. The identity pass comes first so that
     * two options sharing a name resolve to the one the entry was built from.
     */
    public final void matchPractice(MarkupOption[] markupOptions, PracticeItem dic, List<MarkupOption> list) {
        for(MarkupOption markupOption:markupOptions){
            if(markupOption==dic.getData()){
                list.add(markupOption);
                return;
            }
        }
        for(MarkupOption markupOption:markupOptions){
            if(markupOption!=null&&TextUtils2.equalsNullSafe(markupOption.getName(),dic.getContent())){
                list.add(markupOption);
                return;
            }
        }
    }

    /**
     * A non-empty flavorCode wins and leaves the practices untouched. Otherwise each code adds
     * text (types 1 and 4) or a matching dish practice (type 2), and the remark always goes last
     * in the method text.
     */
    public void appendTaste(OrderDetail2 detail, Dish dish, String flavorCode, String flavorCodesValue, String remark){
        if(TextUtils2.isNotEmpty(flavorCode)){
            detail.setMethod(MemoBuilder.getFlavor(order,flavorCode));
            return;
        }
        StringBuilder methodBuilder=new StringBuilder();
        List<MarkupOption> practices=null;
        MarkupOption[] markupOptions=dish==null?null:dish.getPractices();
        // Fewer than three characters hold no whole code, so practices are then not set at all and
        // only the remark becomes the method.
        if(flavorCodesValue!=null&&flavorCodesValue.length()>2){
            practices=new ArrayList<>();
            // codes are fixed-width, three characters each
            for(int s=0,f;s<flavorCodesValue.length()-2;s=f){
                f=s+3;
                // The loop stops once fewer than three characters remain, so "A01B02X" yields A01
                // and B02 and ignores the trailing X.
                String code=flavorCodesValue.substring(s,f);
                PracticeItem dic=dictionary.getEntry(code);
                // Codes missing from the map or not in use are only logged; they add neither text
                // nor a practice.
                if(dic!=null&&dic.isUsing()){
                    switch (dic.getType()){
                        case 1:
                        case 4:
                            appendIfPresent(methodBuilder,dic.getContent());
                            break;
                        case 2:
                            // A type-2 code adds nothing when the dish is null or has no
                            // practices.
                            if(markupOptions!=null){
                                matchPractice(markupOptions,dic,practices);
                            }
                            break;
                        default:
                            break;
                    }
                }else{
                    AppLog.warnFormat("TxtDataArgumentProcessor", "not found using dic code=%s dic=%s",code,dic);
                }
            }
            // Replaces the detail's practices even when nothing matched, leaving an empty array.
            detail.setPractices(practices.toArray(new MarkupOption[0]));
        }
        appendIfPresent(methodBuilder,remark);
        detail.setMethod(methodBuilder.toString());
    }

    /**
     * Secondary categories from collectSetItems come first, then the getIcon categories that some
     * dish uses without a secondary code. A category used only with secondary codes (bits 1) is
     * dropped, since its secondary entries stand in for it; one used both ways (bits 3) is kept
     * but renamed "其他".
     */
    @Override
    public FoodTypeArrayArgument getFoodTypes() {
        Map<String, Integer> foodUnitDic = this.buildUsageCounts();
        List<DictionaryItem> foodCodes = this.collectSetItems(foodUnitDic);

        FoodTypeArrayArgument types = this.getIcon();
        List<DictionaryItem> foodTypes = types.getFoodTypes();
        Map<String, Integer> mappedUnits = new HashMap<>(foodUnitDic.size() * 2 + 8);

        // Re-keys the usage bits by mapped code because getIcon stores lookupCode(code) as each
        // item's id; when two raw codes map to the same id, one overwrites the other.
        for (Map.Entry<String, Integer> entry : foodUnitDic.entrySet()) {
            mappedUnits.put(this.dictionary.lookupCode(entry.getKey()), entry.getValue());
        }

        for (DictionaryItem dictionaryItem : foodTypes) {
            Integer referenceCount = mappedUnits.get(dictionaryItem.getId());
            if(referenceCount != null && referenceCount != 1) {
                dictionaryItem.setCode(dictionaryItem.getCode());
                // Example: category A used by one dish with a secondary code and one dish without
                // has bits 3 and is renamed; with only the second dish it has bits 2 and keeps its
                // name.
                if((referenceCount & 3) == 3) {
                    dictionaryItem.setName("其他");
                }

                foodCodes.add(dictionaryItem);
            }
        }

        // Clears and refills the list held by the returned object, so the result carries the
        // merged order instead of getIcon's.
        foodTypes.clear();
        foodTypes.addAll(foodCodes);
        return types;
    }

    /**
     * Writes rows for set types 1 and 2: one row per non-null group, with count 1 and required
     * number 1. For type 2 it also writes one row per sub-item, whose count is not set here.
     * groupIndex is the 1-based array position, so a null group leaves a gap in the numbering.
     */
    public final void addAddonItems(TableModule dic, List<IndexedRecord> details, DishInfo2 dishInfo, FoodItem8[] foodItems) {
        for(int s = 0; s < foodItems.length; ++s) {
            FoodItem8 foodItem = foodItems[s];
            if(foodItem != null) {
                int groupIndex = s + 1;
                String group = foodItem.getGroupName();
                IndexedRecord set;
                set = this.buildSetDetail(dishInfo, groupIndex, group, 1, dic, foodItem);
                set.setCount(1);
                details.add(set);
                if(dishInfo.getType() == 2 && foodItem.getSubItems() != null) {
                    FoodItem8[] subItems = foodItem.getSubItems();
                    FoodItem8[] tmp = subItems;
                    int len = subItems.length;
                    for(int i = 0; i < len; ++i) {
                        FoodItem8 subItem = tmp[i];
                        set = this.buildSetDetail(dishInfo, groupIndex, group, 1, dic, subItem);
                        details.add(set);
                    }
                }
            }
        }
    }

    /**
     * When findSpecificationByName returns an option whose name is not exactly unitName, the first
     * specification whose name starts with unitName replaces it; if none does, the returned option
     * is kept. An empty name or a null dish leaves the detail untouched; otherwise the detail gets
     * whatever result remains.
     */
    public void appendUnit(OrderDetail2 detail, Dish foodItem, String unitName){
        if(TextUtils2.isNotEmpty(unitName)&&foodItem!=null){
            PriceOption priceOption=foodItem.findSpecificationByName(unitName);
            if(priceOption!=null&&!priceOption.getName().equals(unitName)){
                for(PriceOption op:foodItem.getSpecifications()){
                    if(op!=null&&op.getName().startsWith(unitName)){
                        priceOption=op;
                        break;
                    }
                }
            }
            detail.setSpecification(priceOption);
        }
    }

    /**
     * Text-only counterpart of appendTaste, with the same flavorCode precedence and
     * three-character parsing. Because no dish is passed to match against, type-2 and other codes
     * are only logged. With fewer than three code characters, the remark is returned as given,
     * which may be null or empty.
     */
    public String formatTaste(String flavorCode, String flavorCodesValue, String remark) {
        if(TextUtils2.isNotEmpty(flavorCode)){
            return MemoBuilder.getFlavor(order,flavorCode);
        }
        if(flavorCodesValue!=null&&flavorCodesValue.length()>2){
            int n=flavorCodesValue.length()-2;
            StringBuilder methodBuilder=new StringBuilder();
            for(int s=0,f;s<n;s=f){
                f=s+3;
                String code=flavorCodesValue.substring(s,f);
                PracticeItem dic=dictionary.getEntry(code);
                if(dic!=null&&dic.isUsing()){
                    switch (dic.getType()){
                        case 1:
                        case 4:
                            appendIfPresent(methodBuilder,dic.getContent());
                            break;
                        default:
                            AppLog.warnFormat("TxtDataArgumentProcessor", "processOrderTaste dic type miss match code=%s dic=%s",code,dic);
                            break;
                    }
                }else{
                    AppLog.warnFormat("TxtDataArgumentProcessor", "not found using dic code=%s dic=%s",code,dic);
                }
            }
            appendIfPresent(methodBuilder,remark);
            return methodBuilder.toString();
        }
        return remark;
    }

    @Override
    public RestaurantArgument getShadow() {
        RestaurantArgument argument = new RestaurantArgument();
        argument.setName4(this.restaurantInfo.getRestaurantName());
        return argument;
    }

    @Override
    public void reset(){
        dictionary.reloadFoodCodes(this.order.getDicModule().listItems(3), this.order.getFoodModule().getPairs());
        List<PracticeItem> items = new ArrayList<>(1000);
        addDictionaryEntries(items, (byte)1);
        addPracticeEntries(items);
        addDictionaryEntries(items, (byte)4);
        dictionary.refresh(items);
        dictionary.save(this.restaurantInfo.getMenuInfo());
    }

    /**
     * Each entry keeps its dictionary item as data, which addMemos later requires to be a
     * Category2; null items are skipped and a null list adds nothing.
     */
    public final void addDictionaryEntries(List<PracticeItem> items, byte type) {
        // entries are always read from dictionary type 4, only the tag differs
        List<Category2> dic = order.getDicModule().listItems(4);
        if (dic != null) {
            for (Category2 dicTO : dic) {
                if (dicTO != null) {
                    items.add(new PracticeItem(type, dicTO.getContent(), dicTO));
                }
            }

        }
    }

    /**
     * Adds a type-2 entry for every non-null practice of every non-null dish, keeping the option
     * object itself as data so that matchPractice's identity pass can find it. The same practice
     * name on two dishes gives two entries.
     */
    public final void addPracticeEntries(List<PracticeItem> items) {
        Dish[] foods = order.getFoodModule().getItemArray();
        if (foods != null) {
            for (Dish foodInfo : foods) {
                if (foodInfo != null) {
                    MarkupOption[] practices = foodInfo.getPractices();
                    if (practices != null) {
                        for (MarkupOption markupOption : practices) {
                            if (markupOption != null) {
                                items.add(new PracticeItem((byte)2, markupOption.getName(), markupOption));
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public FoodArrayArgument getBody() {
        FoodArrayArgument argument = new FoodArrayArgument();
        ArrayList<FoodArgument> foods = argument.getFoods();
        Dish[] dishes = this.order.getFoodModule().getItemArray();
        TableModule dic = this.order.getDicModule();

        for (Dish dishInfo : dishes) {
            if (dishInfo != null) {
                FoodArgument ca = new FoodArgument();
                ca.setCode(dishInfo.getCode().toUpperCase());
                ca.setName2(dishInfo.getName());
                ca.setId(dishInfo.getCommodityCode());
                ca.setPrice(NumericUtils.formatCentsAsString(dishInfo.getCommodityStateValue()));
                ca.setTypeId(this.dictionary.lookupCode(dishInfo.getCommodityType()));
                ca.setUnit(dic.getDisplayName(1, dishInfo.getUnit()));
                ca.setWeight(dishInfo.isCommodityWeighed() ? 1 : 0);
                ca.setMethods("");
                foods.add(ca);
            }
        }

        return argument;
    }

    /**
     * Concatenates the mapped codes of the dish's practices in order, with no separator and
     * skipping practices without a code. This is the fixed-width form that appendTaste and
     * formatTaste slice apart again. No practices gives an empty string.
     */
    public final void fillPractices(Dish foodInfo, FoodPlusArgument argument) {
        MarkupOption[] practices = foodInfo.getPractices();
        if (practices != null && practices.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (MarkupOption op : practices) {
                String code = this.dictionary.codeOf(op);
                if (code != null) {
                    sb.append(code);
                }
            }

            argument.setMethods(sb.toString());
        } else {
            argument.setMethods("");
        }

    }


    @Override
    public FoodPlusArrayArgument getFooter() {
        FoodPlusArrayArgument argument = new FoodPlusArrayArgument();
        ArrayList<FoodPlusArgument> foods = argument.getFoods();
        Dish[] dishes = this.order.getFoodModule().getItemArray();
        TableModule dic = this.order.getDicModule();

        for (Dish foodInfo : dishes) {
            if (foodInfo != null) {
                FoodPlusArgument ca = new FoodPlusArgument();
                ca.setCode(foodInfo.getCode().toUpperCase());
                ca.setName3(foodInfo.getName());
                ca.setId(foodInfo.getCommodityCode());
                // Base price and unit go into slot 1 first; fillSpecSlots then overwrites slot 1
                // with the first specification, so a dish with specifications prints only
                // specification prices.
                ca.setPrice1(NumericUtils.formatCentsAsString(foodInfo.getCommodityStateValue()));
                ca.setUnit1(dic.getDisplayName(1, foodInfo.getUnit()));
                this.fillSpecSlots(foodInfo, ca);
                this.fillPractices(foodInfo, ca);
                ca.setVipPrice(NumericUtils.formatCentsAsString(foodInfo.getCommodityState()));
                ca.setDiscountTag("0");
                ca.setOutTag("1");
                // The type id prefers the dish's secondary category when the map knows it; see
                // resolveUnit.
                ca.setTypeId(this.resolveUnit(foodInfo.getCommodityType(), foodInfo.getSecondaryCategoryCode()));
                ca.setWeightUnit(foodInfo.isCommodityWeighed() ? dic.getDisplayName(1, foodInfo.getUnit()) : "");
                ca.setRealPrice(foodInfo.isCommodityFlagOn() ? "2" : "0");
                foods.add(ca);
            }
        }

        return argument;
    }

    /**
     * Example: category "A" with secondary "A1" gives lookupCode("A1") if the map contains A1,
     * otherwise lookupCode("A"). An empty secondary code always falls back to the category.
     */
    public final String resolveUnit(String categoryName, String code) {
        return TextUtils2.isNotEmpty(code) && this.dictionary.containsCode(code) ? this.dictionary.lookupCode(code) : this.dictionary.lookupCode(categoryName);
    }


    @Override
    public LabelArgument getLabel(boolean isCooking) {
        LabelArgument label = new LabelArgument();
        if (isCooking) {
            PracticeItem[] dicArray = this.dictionary.values();
            this.addMemos(dicArray, label.getItems(), (byte)1, "备注");
            this.addPracticeMemos(dicArray, label.getItems());
            this.addMemos(dicArray, label.getItems(), (byte)4, "整单备注");
        } else {
            this.addUnitsOfType(4, label.getItems());
        }

        return label;
    }

    /**
     * Turns in-use map entries of one type into label items. Each item gets the entry's id, the
     * content, the content's upper-case pinyin as search code, and price and type "0". Entries
     * whose data is not a Category2 are logged and skipped; a null array adds nothing.
     */
    public final void addMemos(PracticeItem[] dicArray, List<DictionaryItem> memos, byte type, String groupName) {
        if (dicArray == null) {
            return;
        }

        for (PracticeItem p : dicArray) {
            if (p != null && p.isUsing() && p.getType() == type) {
                Object data = p.getData();
                if (data instanceof Category2) {
                    Category2 it = (Category2)data;
                    DictionaryItem memo = new DictionaryItem();
                    memo.setId(p.getId2());
                    memo.setName(it.getContent());
                    memo.setCode(PinYin.getPinYin(it.getContent()).toUpperCase());
                    memo.setGroupName(groupName);
                    memo.setPrice("0");
                    memo.setType("0");
                    memos.add(memo);
                } else {
                    AppLog.warnFormat("TxtDataArgumentProcessor", "getFoodMemo data missMatch data='%s'", new Object[]{data});
                }
            }
        }

    }

    /**
     * Works like addMemos for type-2 entries, whose data must be a MarkupOption. The type field
     * carries the option's add-money type as text.
     */
    public final void addPracticeMemos(PracticeItem[] dicArray, List<DictionaryItem> memos) {
        if (dicArray == null) {
            return;
        }

        for (PracticeItem p : dicArray) {
            if (p != null && p.isUsing() && p.getType() == 2) {
                Object data = p.getData();
                if (data instanceof MarkupOption) {
                    MarkupOption op = (MarkupOption)data;
                    DictionaryItem memo = new DictionaryItem();
                    memo.setId(p.getId2());
                    memo.setName(op.getName());
                    memo.setCode(PinYin.getPinYin(op.getName()).toUpperCase());
                    memo.setGroupName("示例做法");
                    int addMoneyType = op.getAddMoneyType();
                    // Type 1 scales by 0.01 and type 2 by 0.0001, so 100 prints "1.0" for type 1
                    // and 10000 prints "1.0" for type 2. Any other type prints "0".
                    // String.valueOf(double) does no rounding to two places.
                    switch(addMoneyType) {
                        case 1:
                            memo.setPrice(String.valueOf((double)op.getAddMoneyValue() * 0.01D));
                            break;
                        case 2:
                            memo.setPrice(String.valueOf((double)op.getAddMoneyValue() * 1.0E-4D));
                            break;
                        default:
                            memo.setPrice("0");
                    }

                    memo.setType(String.valueOf(addMoneyType));
                    memos.add(memo);
                } else {
                    AppLog.warnFormat("TxtDataArgumentProcessor", "getFoodPractices data missMatch data='%s'", new Object[]{data});
                }
            }
        }

    }

    @Override
    public FoodTypeArrayArgument getIcon() {
        FoodTypeArrayArgument types = new FoodTypeArrayArgument();
        List<Category2> dic = this.order.getDicModule().listItems(3);
        List<DictionaryItem> foodTypes = types.getFoodTypes();
        if (dic != null) {
            Map<String, Integer> foodUnitDic = this.buildUsageCounts();

            for (Category2 dicTO : dic) {
                if (dicTO != null && foodUnitDic.containsKey(dicTO.getCode())) {
                    DictionaryItem ft = new DictionaryItem();
                    ft.setId(this.dictionary.lookupCode(dicTO.getCode()));
                    ft.setName(dicTO.getContent());
                    ft.setCode(PinYin.getPinYin(dicTO.getContent()).toUpperCase());
                    foodTypes.add(ft);
                }
            }

        }
        return types;
    }

    /**
     * Pairs each non-null dish's category with its secondary code, then each set's, for
     * buildUsageCounts to read back. Either array may be null; with both null the result is an
     * immutable empty list.
     */
    public final List<Category2> collectDishUnits() {
        Dish[] dishInfos = this.order.getFoodModule().getItemArray();
        DishInfo2[] dishInfo2Infos = this.order.getFoodModule().getRefArray();
        if (dishInfos == null && dishInfo2Infos == null) {
            return Collections.emptyList();
        }
        List<Category2> units = new ArrayList<>();
        if(dishInfos!=null)
        for (Dish dishInfo : dishInfos) {
            if (dishInfo != null) {
                units.add(new Category2(dishInfo.getCommodityType(), dishInfo.getSecondaryCategoryCode(),0));
            }
        }
        if(dishInfo2Infos!=null)
        for (DishInfo2 dishInfo : dishInfo2Infos) {
            if (dishInfo != null) {
                units.add(new Category2(dishInfo.getFoodType(), dishInfo.getSecondaryCategoryCode(),0));
            }
        }
        return units;
    }

    // bit 1: used with a secondary code, bit 2: used without one
    public final Map<String, Integer> buildUsageCounts() {
        // Keys are both categories and secondary codes. Example: dish 1 (A, A1), then dish 2 (A,
        // none). The first sets A1 and A to 1; the second raises A to 3. A1 stays 1, because a
        // secondary key is stored only when first seen, with the bits its category had at that
        // moment.
        List<Category2> items = collectDishUnits();
        if (ArrayUtils3.isEmptyCollection(items)) {
            return Collections.emptyMap();
        } else {
            Map<String, Integer> categoryBits = new HashMap<>(256);
            for (Category2 item:items) {
                String content = item.getContent();
                String code = item.getMemo();
                Integer flags = categoryBits.get(content);
                int bitSet = flags == null ? 0 : flags;
                if(TextUtils2.isNullOrEmpty(code)){
                    bitSet |= 2;
                }else{
                    bitSet |= 1;
                    if(!categoryBits.containsKey(code)){
                        categoryBits.put(code, bitSet);
                    }
                }
                // Skips the write when the category's bits did not change.
                if (flags != null && flags == bitSet) {
                    continue;
                }
                categoryBits.put(content, bitSet);
            }

            return categoryBits;
        }
    }

    /**
     * Lists the food module's secondary categories whose key is in both the code map and the usage
     * map. The id is the mapped key; the code is the mapped getCode value. A null pair array gives
     * an empty list.
     */
    public final List<DictionaryItem> collectSetItems(Map<String, Integer> foodUnitDic) {
        List<DictionaryItem> list = new ArrayList<>(100);
        SecondaryCategory[] modes = order.getFoodModule().getPairs();
        if(modes!=null)
        for (SecondaryCategory mode:modes) {
            if (mode == null) {
                continue;
            }
            String modeCode = mode.getKey();
            if (dictionary.containsCode(modeCode) && foodUnitDic.containsKey(modeCode)) {
                DictionaryItem item = new DictionaryItem();
                String code = dictionary.lookupCode(modeCode);
                item.setId(code);
                item.setName(mode.getLabel());
                item.setCode(dictionary.lookupCode(mode.getCode()));
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public TableArrayArgument getButton(boolean isCooking){
        TableArrayArgument argument = new TableArrayArgument();
        ArrayList<DictionaryItem> items = argument.getDictionaries();
        List<OrderInfo6> tables=this.order.getTableModule().getRange(0,Integer.MAX_VALUE);
        for (OrderInfo6 info : tables) {
            if(info!=null){
                DictionaryItem item = new DictionaryItem();
                if (!isCooking) {
                    item.setId(info.getName());
                    item.setName(info.getDisplayName());
                } else {
                    item.setId(info.getName());
                    item.setName(info.getDisplayName());
                    item.setCode("");
                    item.setGroupName(info.getArea().getName());
                }
                items.add(item);
            }
        }
        return argument;
    }

    @Override
    public ItemListArgument getBorder(){
        ItemListArgument argument = new ItemListArgument();
        List<DictionaryItem> items = argument.getItems();

        for (PrinterTO printerTO : this.order.getPrintServerModule().queryList()) {
            if (printerTO != null && (printerTO.getType() == PrinterEnum.Type.KITCHEN.getValue()
                    || printerTO.getType() == PrinterEnum.Type.LABEL.getValue())) {
                DictionaryItem item = new DictionaryItem();
                item.setId(String.valueOf(printerTO.getId()));
                item.setName(printerTO.getName());
                item.setCode("");
                items.add(item);
            }
        }
        return argument;
    }

    @Override
    public CancelReasonArgument getRoot(){
        CancelReasonArgument ca = new CancelReasonArgument();
        ArrayList<DictionaryItem> items = ca.getDics();
        // Cancel reasons are dictionary type-5 items, formatted and padded by addUnitsOfType.
        this.addUnitsOfType(5, items);
        return ca;
    }

    @Override
    public CellArgument getCell(boolean isCooking) {
        CellArgument argument = new CellArgument();
        DishInfo2[] foodGroups = this.order.getFoodModule().getRefArray();
        if (ArrayUtils3.isEmptyArray(foodGroups)) {
            return argument;
        }
        ArrayList<DictionaryItem> items = argument.getItems();

        for (DishInfo2 dishInfo : foodGroups) {
            if(dishInfo!=null){
                DictionaryItem item = new DictionaryItem();
                item.setId(dishInfo.getId());
                items.add(item);
                if (!isCooking) {
                    item.setName(dishInfo.getName());
                } else {
                    item.setName(this.resolveUnit(dishInfo.getFoodType(), dishInfo.getSecondaryCategoryCode()));
                    item.setCode(dishInfo.getName());
                    item.setGroupName("份");
                    // For price type 2, the printed price is what the chosen items cost beyond the
                    // set's own price, never below 0. calcSetPrice is divided by 100 first.
                    // Example: 150000 and an effective price of 1000 give 1500 - 1000 = 500,
                    // printed as "5.0".
                    int price = dishInfo.getEffectivePrice();
                    if(dishInfo.getPriceType()==2){
                        price=(int)(calcSetPrice(dishInfo)/100);
                        price = Math.max(0,price-dishInfo.getEffectivePrice());
                    }
                    item.setPrice(""+(double)price*0.01D);
                }
            }
        }
        return argument;
    }

    /**
     * Types up to 2 add every top-level item at its own price. Other types price each group from
     * its sub-items, where num counts hundredths of an item. Groups that are multi-select or have
     * num up to 100 take one cheapest choice scaled by num/100; the rest take the cheapest choices
     * in turn. A null items array gives 0.
     */
    public final long calcSetPrice(DishInfo2 dishInfo){
        long total=0;
        boolean all = dishInfo.getType() <= 2;
        FoodItem8[] items = dishInfo.getItems();
        if(items==null){
            return total;
        }
        for(FoodItem8 item : items) {
            if(item!=null){
                if(all) {
                    total += itemPrice(item);
                }else{
                    FoodItem8[] subItems = item.getSubItems();
                    if(subItems==null||subItems.length<=0){
                        continue;
                    }
                    // Example: a single-choice group with num 50 and cheapest sub-item 600 adds
                    // 600*50/100 = 300; integer division truncates.
                    if(item.isMultiSelect() || item.getNum()<101){
                        FoodItem8 minimum=cheapestItem(subItems);
                        if(minimum!=null)
                            total +=itemPrice(minimum)*item.getNum()/100L;
                    }else{
                        // sum the cheapest choices, 100 units per full item
                        long[] prices=new long[subItems.length];
                        // A null sub-item prices as 0 here, so it sorts first and counts as a free
                        // choice.
                        for(int i = 0; i < prices.length; i++){
                            prices[i] = itemPrice(subItems[i]);
                        }
                        // Example: num 250 with prices 800, 300, 500 sorts to 300, 500, 800 and
                        // adds 300 + 500 + 800*50/100 = 1200. Units beyond 100 per available
                        // sub-item are not counted.
                        Arrays.sort(prices);
                        for(int i=0,left=item.getNum();left>0&&i<prices.length;left-=100,i++){
                            if(left>=100){
                                total+=prices[i];
                            }else{
                                total+=prices[i]*left/100L;
                            }
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Returns the first non-null sub-item with the lowest itemPrice; ties keep the earlier one. An
     * array holding only nulls gives null, which calcSetPrice then skips.
     */
    public final FoodItem8 cheapestItem(FoodItem8[] subItems) {
        FoodItem8 best=null;
        long minimumPrice = 0;
        for(FoodItem8 subItem : subItems) {
            if(subItem!=null){
                long itemPrice=itemPrice(subItem);
                if(best==null){
                    best=subItem;
                    minimumPrice =itemPrice;
                }else if(itemPrice<minimumPrice){
                    best=subItem;
                    minimumPrice =itemPrice;
                }
            }
        }
        return best;
    }

    /**
     * Passes the dish found by the code of the item's food info to computePrice; a null item costs
     * 0, but a non-null item must have food info.
     */
    public final long itemPrice(FoodItem8 item){
        if(item==null)
            return 0;
        return item.computePrice(order.getFoodModule().findItem(item.getFoodInfo().getCode()));
    }

    /**
     * The group index is zero-padded to two digits (3 gives "03", 12 stays "12"), and the tag
     * carries requiredNum. The unit text is the item's own non-blank specification. Otherwise it
     * is the type-1 dictionary name of the dish found by the first food id, or of an empty unit
     * when no dish is found. getFoodIds must have at least one element.
     */
    public final IndexedRecord buildSetDetail(DishInfo2 dishInfo, int index, String groupName, int requiredNum, TableModule dic, FoodItem8 foodItem) {
        IndexedRecord item = new IndexedRecord();
        item.setTitle(dishInfo.getId());
        item.setLabel2(foodItem.getFoodIds()[0]);
        item.setNote(index > 9 ? String.valueOf(index) : "0" + index);
        item.setCode(NumericUtils.formatCentsTrimmed(foodItem.getNum()));
        item.setKind(NumericUtils.formatCentsTrimmed(foodItem.getPrice()));
        item.setRegion(groupName);
        item.setExtra(String.valueOf(foodItem.getItemId()));
        item.setTag(String.valueOf(requiredNum));
        Dish foodInfo = this.order.getFoodModule().findItem(item.getLabel2());
        if (foodItem.getSpecification() != null && foodItem.getSpecification().trim().length() > 0) {
            item.setOwner(foodItem.getSpecification());
        } else {
            item.setOwner(dic.getDisplayName(1, foodInfo == null ? "" : foodInfo.getUnit()));
        }

        return item;
    }

    /**
     * Writes one row per sub-item of each group that has sub-items; groups without them are
     * skipped. canSelectCount is num/100, truncated, so num 250 allows 2. Required sub-items get
     * count 1 in array order until that many are marked, and all others get 0. total is 1 for
     * multi-select groups.
     */
    public final void addSetDetails(TableModule dic, List<IndexedRecord> details, DishInfo2 dishInfo2, FoodItem8[] foodItems){
        for(int i=0,len=foodItems.length;i<len;i++){
            FoodItem8 foodItem = foodItems[i];
            if(foodItem!=null&&foodItem.getSubItems()!=null){
                int groupIndex = i + 1;
                String group = foodItem.getGroupName();
                int canSelectCount = foodItem.getNum() / 100;
                IndexedRecord item;
                int isOptional = foodItem.isMultiSelect() ? 1 : 0;
                FoodItem8[] tmp = foodItem.getSubItems();
                int subCount = tmp.length;

                int selected = 0;
                for(int j = 0; j < subCount; ++j) {
                    FoodItem8 subItem = tmp[j];
                    item = this.buildSetDetail(dishInfo2, groupIndex, group, canSelectCount, dic, subItem);
                    // Example: canSelectCount 2 with sub-items required, optional, required,
                    // required gives counts 1, 0, 1, 0.
                    int optional = (selected < canSelectCount && subItem.isRequired()) ? 1 : 0;
                    item.setCount(optional);
                    item.setTotal(isOptional);
                    details.add(item);
                    if (optional != 0) {
                        ++selected;
                    }
                }
            }
        }
    }

    @Override
    public ComboFoodItemArgument getTitle(){
        ComboFoodItemArgument argument = new ComboFoodItemArgument();
        ArrayList<IndexedRecord> details = argument.getItems();
        DishInfo2[] dishInfo2Infos = this.order.getFoodModule().getRefArray();
        TableModule dic = this.order.getDicModule();
        if (dishInfo2Infos != null) {
            for (DishInfo2 dishInfo2 : dishInfo2Infos) {
                if (dishInfo2 != null && dishInfo2.getItems() != null) {
                    FoodItem8[] foodItems = dishInfo2.getItems();
                    switch(dishInfo2.getType()) {
                        case 1:
                        case 2:
                            this.addAddonItems(dic, details, dishInfo2, foodItems);
                            break;
                        default:
                            this.addSetDetails(dic, details, dishInfo2, foodItems);
                    }
                }
            }
        }

        return argument;
    }

    /**
     * Lists one type's dictionary items with their upper-case pinyin as code. A one-character code
     * is padded with a leading "0", so "5" becomes "05", while longer codes are kept. getCode must
     * not return null.
     */
    public final void addUnitsOfType(int type, ArrayList<DictionaryItem> list){
        List<Category2> dic = this.order.getDicModule().listItems(type);
        if (dic != null) {
            for (Category2 dicTO : dic) {
                if (dicTO != null) {
                    DictionaryItem decode = new DictionaryItem();
                    if (dicTO.getCode().trim().length() < 2 && dicTO.getCode().length() == 1) {
                        decode.setId("0" + dicTO.getCode());
                    } else {
                        decode.setId(dicTO.getCode());
                    }

                    decode.setName(dicTO.getContent());
                    decode.setCode(PinYin.getPinYin(dicTO.getContent()).toUpperCase());
                    list.add(decode);
                }
            }

        }
    }
}
