/*
 * Scans an order's foods and, if any is still open, sends one whole-table urge receipt to the
 * print server. status starts at 10114 and drops to 0 once applyFood or applyComboFood sees a food
 * that is present, unfinished and not refunded. onApplied prints only when status is 0, and
 * getSlotCount reports it. shouldApplyFoods logs the operation with code 9, the order name and the
 * bill id.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

public class UrgeFoodAllTask extends FoodApplier {
   public final OrderInfo6 order;
   public final PrintContext2 device;
   public final ModuleRegistry printManager;
   public int status;

   public UrgeFoodAllTask(PrintContext2 device, OrderInfo6 order, ServerOrder serverOrder, ModuleRegistry printManager) {
      super(serverOrder);
      this.order = order;
      this.device = device;
      this.printManager = printManager;
      // Stays at this value if no valid food is seen, such as an order whose foods are all
      // finished or refunded.
      this.status = 10114;
   }

   public static boolean isValidFood(OrderDetail2 food) {
      return food != null && !food.isFinished() && !food.isRefund();
   }

   @Override
   public boolean shouldApplyFoods() {
      // Returns true in every case after logging, so the scan always goes ahead.
      this.printManager.getOpModule().recordFullDetail(this.device, 9, "整桌催菜", this.order.getName(), super.item.getBillId());
      return true;
   }

   @Override
   public void applyComboFood(ComboFood comboFood, int index, OrderDetail2 food) {
      if(isValidFood(food)) {
         this.status = 0;
      }

   }

   @Override
   public void applyFood(int index, OrderDetail2 food) {
      if(isValidFood(food)) {
         this.status = 0;
      }

   }

   @Override
   public void onApplied() {
      // Because only the apply callbacks set status to 0, they must run before this for anything
      // to print.
      if(this.status == 0) {
         super.item.getAllFoods();

         try {
            User user = this.device.getRootNode();
            if(!super.item.isJoinTable()) {
               // The device id falls back to "0" when the device has no settings.
               PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(this.device, super.item), this.device.getSettings() != null?this.device.getSettings().getDevId():"0", PrintType.OREDER, super.item.getBillId());
               this.printManager.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_MERGE}, PrintOrderBuilder.convertWholeTableOrder(this.printManager, super.item, false, user.getDisplayName()));
            } else {
               OrderDetail2[] foods = super.item.getFoods();
               ComboFood[] comboFoods = super.item.getComboFoods();
               // A null list gives a null copy array, and null entries stay null in the copies.
               OrderDetail2[] foodCopies = foods != null ? new OrderDetail2[foods.length] : null;
               ComboFood[] comboCopies = comboFoods != null ? new ComboFood[comboFoods.length] : null;
               if(foods != null) {
                  for(int i = 0; i < foods.length; ++i) {
                     foodCopies[i] = foods[i] != null ? foods[i].copy() : null;
                  }
               }

               if(comboFoods != null) {
                  for(int i = 0; i < comboFoods.length; ++i) {
                     comboCopies[i] = comboFoods[i] != null ? (ComboFood)comboFoods[i].copy() : null;
                  }
               }

               PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(this.device, super.item), this.device.getSettings() != null?this.device.getSettings().getDevId():"0", PrintType.OREDER, super.item.getBillId());
               this.printManager.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_URGE_MERGE}, PrintOrderBuilder.convertWholeTableOrder(this.printManager, super.item, false, user.getDisplayName()));
            }
         } catch (Exception e) {
            // Any failure in building or printing the receipt is logged and kept from the caller,
            // including a null user from getRootNode.
            AppLog.error("UrgeFoodAll", "PrintFoodUrgeAll fail", e);
         }

      }
   }

   @Override
   public int getSlotCount() {
      return this.status;
   }
}
