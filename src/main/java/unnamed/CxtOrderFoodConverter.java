/*
 * Converts a server order's combo sub-foods and plain foods into NewDishItem records and hands
 * them to a send task. buildFoodArray collects the combo items first and the plain foods after
 * them. Both paths skip refunded or cancelled entries, details that fail validateFood, and serial
 * ids already in the shared seenSerialIds set, so an item met again across calls is dropped.
 * sendFoods wraps the resulting array in a SendFileTask for sender and dispatches it through
 * printer; a null array from buildFoodArray makes it a no-op.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CxtOrderFoodConverter {
   public CxtTaskRunnable printer;
   public CxtModule sender;
   /**
    * Supplied by the caller and only ever added to here, so deduplication lasts as long as the
    * caller keeps the set.
    */
   public Set<String> seenSerialIds;

   public CxtOrderFoodConverter(CxtTaskRunnable printer, CxtModule sender, ModuleRegistry registry, Set<String> seenSerialIds) {
      this.printer = printer;
      this.sender = sender;
      this.seenSerialIds = seenSerialIds;
   }

   /**
    * Returns a fresh mutable list even when there are no combos, because buildFoodArray adds the
    * plain foods into it.
    */
   public List<NewDishItem> getComboArguments(ServerOrder order) {
      ComboFood[] comboFoods = order.getComboFoods();
      return comboFoods != null ? this.buildComboFoodArguments(comboFoods, order) : new ArrayList<NewDishItem>();
   }

   public List<NewDishItem> buildComboFoodArguments(ComboFood[] comboFoods, ServerOrder order) {
      List<NewDishItem> result = new ArrayList<>();
      ComboFood[] foods = comboFoods;
      int count = comboFoods.length;

      for(int i = 0; i < count; ++i) {
         ComboFood comboFood = foods[i];
         // A refunded or cancelled combo drops all of its sub-foods.
         if(!comboFood.isRefund() && comboFood.getCancelInfo() == null) {
            DishInfo2 dish = comboFood.getComboInfo();
            // Every sub-food carries the combo's name, empty when the combo has no info, and the
            // combo's detail id.
            String comboName = dish != null?dish.getName():"";
            OrderDetail2[] comboItems = comboFood.getSubFoods();
            if(comboItems != null) {
               OrderDetail2[] items = comboItems;
               int itemCount = comboItems.length;

               for(int j = 0; j < itemCount; ++j) {
                  OrderDetail2 detail = items[j];
                  NewDishItem item = this.validateAndBuild(order, detail, comboName, comboFood.getDetailId());
                  if(item != null) {
                     String serialId = item.getSerialId();
                     // The first item with a given serial id wins; later ones are logged and
                     // dropped.
                     if(!this.seenSerialIds.contains(serialId)) {
                        this.seenSerialIds.add(item.getSerialId());
                        result.add(item);
                     } else {
                        AppLog.warnFormat("CxtOrderFood", "新点流水号存在=%s", new Object[]{serialId});
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Returns null instead of an empty array when nothing is left to send. Any exception during
    * building is logged, and null is returned.
    */
   public NewDishItem[] buildFoodArray(ServerOrder order) {
      try {
         List<NewDishItem> items = this.getComboArguments(order);
         OrderDetail2[] foods = order.getFoods();
         if(foods != null) {
            List<NewDishItem> foodItems = this.buildFoodArguments(foods, order);
            if(foodItems != null && !foodItems.isEmpty()) {
               items.addAll(foodItems);
            }
         }

         NewDishItem[] array = items.toArray(new NewDishItem[items.size()]);
         return array != null && array.length > 0?array:null;
      } catch (Exception e) {
         e.printStackTrace();
         AppLog.error("CxtOrderFood", "新点失败 设置新点对象值时异常");
         return null;
      }
   }

   /**
    * Plain foods get an empty combo name and combo detail id, which sets them apart from combo
    * sub-foods.
    */
   public List<NewDishItem> buildFoodArguments(OrderDetail2[] details, ServerOrder order) {
      List<NewDishItem> result = new ArrayList<>();
      OrderDetail2[] items = details;
      int count = details.length;

      for(int i = 0; i < count; ++i) {
         OrderDetail2 detail = items[i];
         if(!detail.isRefund() && detail.getCancelInfo() == null) {
            NewDishItem item = this.validateAndBuild(order, detail, "", "");
            if(item != null) {
               String serialId = item.getSerialId();
               if(!this.seenSerialIds.contains(serialId)) {
                  this.seenSerialIds.add(item.getSerialId());
                  result.add(item);
               } else {
                  AppLog.warnFormat("CxtOrderFood", "新点流水号存在=%s", new Object[]{serialId});
               }
            }
         }
      }

      return result;
   }

   public void sendFoods(NewDishItem[] items) {
      if(items != null) {
         SendFileTask task = new SendFileTask(this.sender);
         task.queueNewOrders(items);
         this.printer.dispatch(task);
      }

   }

   /**
    * Returns null when validateFood reports a problem or any step throws. The remark is built as
    * "[spec]{practices}" followed by method and memo: spec "Large" with practices "Hot" and "Mild"
    * gives "[Large]{HotMild}" before method and memo are appended.
    */
   public NewDishItem validateAndBuild(ServerOrder order, OrderDetail2 detail, String comboName, String comboDetailId) {
      try {
         if(this.validateFood(order, detail)) {
            return null;
         } else {
            ProductInfo tableInfo = order.getTableInfo();
            ProductItem food = detail.getFoodInfo();
            NewDishItem item = new NewDishItem();
            item.setFoodId(food.getItemId());
            item.setFoodName(food.getName());
            item.setBillId(order.getBillId());
            item.setDetailId(detail.getDetailId());
            item.setTableName(tableInfo.getName());
            item.setAreaName(tableInfo.getAreaName());
            String unit = food.getUnit();
            StringBuffer remark = new StringBuffer();
            PriceOption specification = detail.getSpecification();
            if(specification != null) {
               String specName = specification.getName();
               if(TextUtils2.isNotEmpty(specName)) {
                  remark.append("[");
                  remark.append(specName);
                  remark.append("]");
               }
            }

            MarkupOption[] practices = detail.getPractices();
            // The braces are added whenever the array is non-null, so an empty array or all-empty
            // names still give "{}".
            if(practices != null) {
               remark.append("{");
               MarkupOption[] options = practices;
               int count = practices.length;

               for(int i = 0; i < count; ++i) {
                  MarkupOption option = options[i];
                  String optionName = option.getName();
                  if(TextUtils2.isNotEmpty(optionName)) {
                     remark.append(optionName);
                  }
               }

               remark.append("}");
            }

            remark.append(detail.getMethod()).append(detail.getMemo());
            item.setUnit(unit);
            item.setNum(detail.getNum());
            item.setPrice(detail.getRealPrice());
            item.setPeople(order.getPeople());
            boolean confirmed = detail.isConfirmed();
            // Commas and runs of spaces are removed from the remark
            String remarkText = ComboDetailParser.replace(remark.toString(), ",", "");
            remarkText = ComboDetailParser.replaceAll(remarkText, " +", "");
            // The confirmed state is stored as 1 or 0.
            item.setConfirmed(confirmed?1:0);
            item.setRemark(remarkText);
            item.setWaiterId(order.getWaiterId());
            item.setComboName(comboName);
            item.setComboDetailId(comboDetailId);
            return item;
         }
      } catch (Exception e) {
         AppLog.error("CxtOrderFood", "设置CXTOrderFoodArgument信息异常。" + e.getMessage());
         return null;
      }
   }

   /**
    * Returns true when the detail is unusable, that is the opposite of "valid": a null food or
    * table, or any of eight required strings null or empty. All eight values are logged together
    * for diagnosis.
    */
   public boolean validateFood(ServerOrder order, OrderDetail2 detail) {
      ProductItem food = detail.getFoodInfo();
      ProductInfo tableInfo = order.getTableInfo();
      if(food == null) {
         AppLog.error("CxtOrderFood", "Commodity Parameter Obj is null");
         return true;
      } else if(tableInfo == null) {
         AppLog.error("CxtOrderFood", "TableInfo Parameter Obj is null");
         return true;
      } else {
         String itemId = food.getItemId();
         String name = food.getName();
         String billId = order.getBillId();
         String detailId = detail.getDetailId();
         String tableName = tableInfo.getName();
         String areaName = tableInfo.getAreaName();
         String unit = food.getUnit();
         String waiterId = order.getWaiterId();
         if(!TextUtils2.isNullOrEmpty(itemId) && !TextUtils2.isNullOrEmpty(name) && !TextUtils2.isNullOrEmpty(billId) && !TextUtils2.isNullOrEmpty(detailId) && !TextUtils2.isNullOrEmpty(tableName) && !TextUtils2.isNullOrEmpty(areaName) && !TextUtils2.isNullOrEmpty(unit) && !TextUtils2.isNullOrEmpty(waiterId)) {
            return false;
         } else {
            AppLog.error("CxtOrderFood", "Commodity Parameter info ID=%s,Name:%s,billId=%s,detailId=%s,tableNum=%s,areaName=%s,unit=%s,WaiterId=%s", new Object[]{itemId, name, billId, detailId, tableName, areaName, unit, waiterId});
            return true;
         }
      }
   }
}
