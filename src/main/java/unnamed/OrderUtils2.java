/*
 * Static helpers for order lines: filling product and detail fields from a Dish, looking up
 * dictionary text, sending web order status changes, and splitting or merging OrderDetail2 lines.
 * splitItem and splitGroup cut a quantity off a line into a copy, keep amounts and finished counts
 * in step, and append the source detail id to the copy's old id list. tryMergeInto later reads
 * that list, newest id first, to fold a split line back into a matching line through canMerge and
 * mergeItems.
 */
package unnamed;

import java.util.List;

public class OrderUtils2 {
   public static void applyOrderData(ModuleRegistry context, ProductItem product, Dish source) {
      if (source != null) {
         product.copyData(source.getCommodity());
         product.setType(context.getDicModule().getDisplayName(3, source.getCommodityType()));
         product.setUnit(findContentByType(context, 1, source.getUnit()));
      }
   }

   public static void sendWebOrderNotice(ModuleRegistry context, ServerOrder order) {
      if (TextUtils2.isNotEmpty(order.getWebOrderId())) {
         WebOrderStatusUtil.changeOrderStatusForAll(context, new String[]{order.getWebOrderId()}, 7, "");
      }
   }

   public static void applySettlement(ModuleRegistry context, OrderDetail2 orderDetail, Dish source) {
      if (source != null) {
         String categoryId = source.getCommodityType();
         String categoryName = source.getSecondaryCategoryCode();
         SecondaryCategory category = context.getFoodModule().lookupPair(categoryId, categoryName);
         if (category != null) {
            orderDetail.setSecondaryId(category.getId());
            orderDetail.setSecondaryName(category.getName());
         }
      }
   }

   /**
    * Searches the dictionary list for the type in order and returns the content of the first item
    * whose non-null key equals key. A null or empty list, or no match, returns an empty string.
    */
   public static String findContentByType(ModuleRegistry context, int type, String key) {
      List<Category2> items = context.getDicModule().listItems(type);
      if (items != null && !items.isEmpty()) {
         for (Category2 item : items) {
            if (item.getKey() != null && item.getKey().equals(key)) {
               return item.getContent();
            }
         }
      }

      return "";
   }

   /**
    * Reduces detail by splitQty and returns a copy holding splitQty, or null when copy fails, in
    * which case detail's count has already been reduced. The subtraction is done on values scaled
    * by 10000 and divided back, so num 3 with splitQty 1 leaves 2. The copy is taken after the new
    * count is set.
    */
   public static OrderDetail2 splitItem(OrderDetail2 detail, float splitQty) {
      // Unit amount of the original line, used when amounts are only scaled: need 30 over num 3
      // gives 10 per unit.
      float scale = detail.getNeed() / detail.getNum();
      float oldNum = detail.getNum();
      float oldFinish = detail.getFinishNum();
      float newOldNum = (oldNum * 10000.0F - splitQty * 10000.0F) / 10000.0F;
      detail.setNum(newOldNum);
      OrderDetail2 split = detail.copy();
      boolean hasAdditions = detail.hasFoodAdditions();
      if (split == null) {
         return null;
      } else {
         // Additions are rescaled per unit of the line: by-weight lines divide by the old weight,
         // and others divide by 1. With num 3 split into 2 and 1, the remainder's additions get
         // factor 2 and the copy's get factor 1.
         if (hasAdditions) {
            float qty = detail.isByWeight() ? oldNum : 1.0F;
            scaleQuantities(detail, detail.getNum() / qty);
            scaleQuantities(split, splitQty / qty);
         }

         split.setNum(splitQty);
         // Lines not flagged isFlagOne that have a fixed-amount practice or additions, and no food
         // activity, get price and need recomputed from food data, both using the original line's
         // specification price. All other lines keep the unit amount, so unit 10 gives need 20 and
         // 10 for a 2 and 1 split.
         if (!detail.getFoodInfo().isFlagOne() && (detail.hasFixedAmountPractice() || hasAdditions) && detail.getFoodActivity() == null) {
            detail.setRealPrice(detail.calcAmountFromFood(detail.getFoodInfo()));
            split.setRealPrice(split.calcAmountFromFood(split.getFoodInfo()));
            PriceOption oldOption = detail.getSpecification();
            detail.setNeed(
               OrderDetail2.calcFloatTotal(
                  detail.getPractices(),
                  oldOption == null ? detail.getFoodInfo().getPrice() : oldOption.getPrice(),
                  detail.isByWeight(),
                  detail.getNum(),
                  detail.getFoodAdditions()
               )
            );
            split.setNeed(
               OrderDetail2.calcFloatTotal(
                  split.getPractices(),
                  oldOption == null ? split.getFoodInfo().getPrice() : oldOption.getPrice(),
                  split.isByWeight(),
                  split.getNum(),
                  split.getFoodAdditions()
               )
            );
         } else {
            detail.setNeed(detail.getNum() * scale);
            split.setNeed(splitQty * scale);
         }

         // The finished count fills the remaining line first and the overflow goes to the copy.
         // Finished 3 with 2 remaining gives 2 and 1, while finished 1 leaves 1 on the original
         // and 0 on the copy.
         if (oldFinish > detail.getNum()) {
            detail.setFinishNum(detail.getNum());
            split.setFinishNum(oldFinish - detail.getNum());
         } else {
            split.setFinishNum(0.0F);
         }

         split.setOldDetailIds(IoUtils.encodeStrings(TextUtils2.append(IoUtils.decodeStringArray(split.getOldDetailIds()), detail.getDetailId())));
         return split;
      }
   }

   /**
    * Takes splitRatio groups off group into a copy. Each child is split by its count times
    * splitRatio over the old group count, so with group num 2 and split 1, a child with num 4
    * gives 2 to the copy. The copy's subFoods are then replaced with the pieces cut from each
    * original child, and the originals keep the reduced children.
    */
   public static ComboFood splitGroup(ComboFood group, float splitRatio) {
      float oldScale = group.getNeed() / group.getNum();
      float oldQty = group.getNum();
      float oldFinish = group.getFinishNum();
      float groupSplitQty = splitRatio / oldQty;
      float newGroupQty = oldQty - splitRatio;
      group.setNum(newGroupQty);
      group.setNeed(group.getNum() * oldScale);
      OrderDetail2[] oldChildren = group.getSubFoods();
      ComboFood splitGroup = (ComboFood)group.copy();
      splitGroup.setNeed(oldScale * splitRatio);
      splitGroup.setNum(splitRatio);
      if (oldFinish > group.getNum()) {
         group.setFinishNum(group.getNum());
         splitGroup.setFinishNum(oldFinish - group.getNum());
      } else {
         splitGroup.setFinishNum(0.0F);
      }

      if (oldChildren != null) {
         OrderDetail2[] newChildren = new OrderDetail2[oldChildren.length];

         for (int i = 0; i < oldChildren.length; i++) {
            OrderDetail2 child = oldChildren[i];
            float childOldNum = child.getNum();
            newChildren[i] = splitItem(child, childOldNum * groupSplitQty);
         }

         splitGroup.setSubFoods(newChildren);
      }

      splitGroup.setOldDetailIds(IoUtils.encodeStrings(TextUtils2.append(IoUtils.decodeStringArray(splitGroup.getOldDetailIds()), group.getDetailId())));
      return splitGroup;
   }

   /**
    * Walks the old detail ids from last to first and merges into the first existing line that
    * canMerge accepts. No ids returns false without logging, while ids with no match log a warning
    * and return false.
    */
   public static boolean tryMergeInto(ServerOrder targetOrder, OrderDetail2 orderDetail) {
      String[] ids = IoUtils.decodeStringArray(orderDetail.getOldDetailIds());
      if (ids != null && ids.length > 0) {
         for (int i = ids.length - 1; i >= 0; i--) {
            String oldId = ids[i];
            if (oldId != null) {
               OrderDetail2 oldDetail = targetOrder.findSingleOrderDetail(oldId);
               if (oldDetail != null && canMerge(oldDetail, orderDetail)) {
                  mergeItems(targetOrder, oldDetail, orderDetail);
                  return true;
               }
            }
         }

         AppLog.warn("OrderTool", "Merge fail");
         return false;
      } else {
         return false;
      }
   }

   /**
    * Requires getOption() values equal under != and, for isFlagOne lines, the same real price as
    * well.
    */
   public static boolean canMerge(OrderDetail2 oldDetail, OrderDetail2 newDetail) {
      return oldDetail.getOption() != newDetail.getOption()
         ? false
         : !oldDetail.getFoodInfo().isFlagOne() || oldDetail.getRealPrice() == newDetail.getRealPrice();
   }

   /**
    * Adds newDetail's count, need (or a recomputed price and need) and finished count into
    * oldDetail, then deletes newDetail from the order. Addition quantities are summed by position
    * only when both lines report the same nonzero count from ArrayUtils3.sizeOfObjects.
    */
   public static void mergeItems(ServerOrder targetOrder, OrderDetail2 oldDetail, OrderDetail2 newDetail) {
      SoldOutFood[] oldAdditions = oldDetail.getFoodAdditions();
      SoldOutFood[] newAdditions = newDetail.getFoodAdditions();
      int oldCount = ArrayUtils3.sizeOfObjects(oldAdditions);
      int newCount = ArrayUtils3.sizeOfObjects(newAdditions);
      boolean additionsMatch = oldCount > 0 && newCount > 0 && oldCount == newCount;
      if (additionsMatch) {
         for (int i = 0; i < oldAdditions.length; i++) {
            SoldOutFood oldAddition = oldAdditions[i];
            if (oldAddition != null) {
               oldAddition.setRealNum(oldAddition.getRealNum() + newAdditions[i].getRealNum());
            }
         }
      }

      oldDetail.num = oldDetail.num + newDetail.getNum();
      if (!oldDetail.getFoodInfo().isFlagOne() && (newDetail.hasFixedAmountPractice() || additionsMatch) && oldDetail.getFoodActivity() == null) {
         oldDetail.setRealPrice(oldDetail.calcAmountFromFood(oldDetail.getFoodInfo()));
         PriceOption oldOption = oldDetail.getSpecification();
         oldDetail.setNeed(
            OrderDetail2.calcFloatTotalQty(
               oldDetail.getPractices(),
               oldOption == null ? oldDetail.getFoodInfo().getPrice() : oldOption.getPrice(),
               oldDetail.isByWeight(),
               oldDetail.getNum(),
               1,
               oldDetail.getFoodAdditions()
            )
         );
      } else {
         oldDetail.need = oldDetail.need + newDetail.getNeed();
      }

      oldDetail.finishNum = oldDetail.finishNum + newDetail.getFinishNum();
      targetOrder.delFood(newDetail);
   }

   public static void notifyPrePrintCancel(ModuleRegistry context, ServerOrder serverOrder) {
      if (serverOrder.cancelPrePrint() && TextUtils2.isNotEmpty(serverOrder.getWebOrderId())) {
         WebOrderStatusUtil.changeOrderStatusForAll(context, new String[]{serverOrder.getWebOrderId()}, 2, "");
      }
   }

   /**
    * For by-weight lines, an addition that already has a real quantity is scaled from it;
    * otherwise scaling starts from its base num. A null info or no additions does nothing.
    */
   public static void scaleQuantities(OrderDetail2 info, float scale) {
      if (info != null) {
         SoldOutFood[] additions = info.getFoodAdditions();
         if (ArrayUtils3.sizeOfObjects(additions) != 0) {
            for (SoldOutFood addition : additions) {
               if (addition != null) {
                  float quantity = addition.hasRealNum() && info.isByWeight() ? addition.getRealNum() : addition.getNum();
                  addition.setRealNum(quantity * scale);
               }
            }
         }
      }
   }
}
