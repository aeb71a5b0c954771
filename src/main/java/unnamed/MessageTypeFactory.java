/*
 * Builds a new, empty argument object for a numeric message type code, using one static switch.
 * Each call allocates a fresh instance and keeps no state between calls. Callers can therefore
 * fill the returned object without touching any other caller's copy.
 */
package unnamed;

/**
 * Maps numeric message type codes to new, empty argument objects of the matching class.
 */
public class MessageTypeFactory {
   /**
    * Several codes share a class: 6 and 47, 24 and 52, 35 and 56, 49 and 57. Code 45 gives a
    * PlaceholderList. Any code not listed, including 0, negatives and values above 59, returns
    * null, so callers must check for null before use.
    */
   public static Argument createByType(int type) {
      // Each case returns at once, so no case falls through into a different class by accident.
      // The only fall-through is where two labels sit over one return.
      switch(type) {
      case 1:
         return new OpenTableArgument();
      case 2:
         return new SwitchTableArgument2();
      case 3:
         return new MergeTableArgument2();
      case 4:
         return new CloseTableRequest();
      case 5:
         return new ModifyTableArgument();
      // Case 6 has no statements, so it falls through to the return under case 47. Inserting a
      // return between these labels, or moving one of them, would split the pair.
      case 6:
      case 47:
         return new BillQueryArgument();
      case 7:
         return new FreeTableQueryArgument();
      case 8:
         return new SingleOrderArgument();
      case 9:
         return new FinishFoodArgument();
      case 10:
         return new OrderFoodArgument();
      case 11:
         return new ExitMenuRequest();
      case 12:
         return new DishRushRequest();
      case 13:
         return new UrgeFoodArgument();
      case 14:
         return new CategoryRushRequest();
      case 15:
         return new ItemListArgument();
      case 16:
         return new DictionaryItem();
      case 17:
         return new RestaurantArgument();
      case 18:
         return new LoginArgument();
      case 19:
         return new FoodArrayArgument();
      case 20:
         return new FoodArgument();
      case 21:
         return new LoginResponse();
      case 22:
         return new OpResponseArgument();
      case 23:
         return new CellArgument();
      // Code 52 reuses FoodTypeArrayArgument through the same stacked-label fall-through as 6 and
      // 47.
      case 24:
      case 52:
         return new FoodTypeArrayArgument();
      case 25:
         return new CancelReasonArgument();
      case 26:
         return new LabelArgument();
      case 27:
         return new IndexedRecord();
      case 28:
         return new ComboFoodItemArgument();
      case 29:
         return new ChangePasswordRequest();
      case 30:
         return new ModifyWeightArgument();
      case 31:
         return new ListSoldOutArgument();
      case 32:
         return new ModifyPwdResponseArgument();
      case 33:
         return new TableArrayArgument();
      case 34:
         return new PrePrintArgument();
      // Codes 35 and 56 both reach this return and share one SettleRequest construction.
      case 35:
      case 56:
         return new SettleRequest();
      case 36:
         return new TempFoodArgument();
      case 37:
         return new GiftFoodArgument2();
      case 38:
         return new FreeTableTypeQueryArgument();
      case 39:
         return new IdleTableQueryRequest();
      case 40:
         return new PreOrderQueryArgument();
      case 41:
         return new PreOrderNameQueryArgument();
      case 42:
         return new MessageArgument();
      case 43:
         return new ZoneArgument();
      case 44:
         return new AllTableQueryArgument();
      case 45:
         return new PlaceholderList();
      case 46:
         return new QueryVipBillArgument();
      case 48:
         return new BillVipTxtArgument();
      // Codes 49 and 57 share FoodGQTxtArgument through the stacked labels.
      case 49:
      case 57:
         return new FoodGQTxtArgument();
      case 50:
         return new OrderFoodPlusArgument();
      case 51:
         return new SingleOrderPlusArgument();
      case 53:
         return new BillPayTxtArgument();
      case 54:
         return new FieldRecord();
      case 55:
         return new OrderFoodModifyPriceTxtArgument();
      case 58:
         return new CardRecord2();
      case 59:
         return new KcmdResponseArgument();
      // Every code from 1 to 59 has a case, so only values outside that range reach this branch.
      default:
         return null;
      }
   }
}
