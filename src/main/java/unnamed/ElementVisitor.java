/*
 * Declares one handler method per request type, plus getters that return argument objects and a
 * reset. Most visit overloads take a single request object and return an OpResponseArgument, so
 * one implementation can answer many request kinds through one shared response type. A class that
 * implements this interface must supply every method, including each bind.
 */
package unnamed;

/**
 * Operations dispatched per request type. Overloads are chosen by the argument's declared type at
 * the call site. FoodGQTxtArgument, SettleRequest and BillQueryArgument have both visit and bind,
 * so implementations must supply both. getIcon and getFoodTypes share a return type.
 */
public interface ElementVisitor {
	/**
	 * bind is the only method that takes a LoginArgument and the only one that returns a
	 * LoginResponse.
	 */
	LoginResponse bind(LoginArgument arg);
	OpResponseArgument visit(AllTableQueryArgument arg);
	OpResponseArgument visit(IdleTableQueryRequest arg);
	OpResponseArgument visit(FreeTableTypeQueryArgument arg);
	OpResponseArgument visit(PreOrderQueryArgument arg);
	OpResponseArgument visit(PreOrderNameQueryArgument arg);
	OpResponseArgument visit(GiftFoodArgument2 arg);
	OpResponseArgument visit(FoodGQTxtArgument arg);
	OpResponseArgument bind(FoodGQTxtArgument arg);
	OpResponseArgument visit(FinishFoodArgument arg);
	OpResponseArgument visit(OrderFoodArgument arg);
	OpResponseArgument visit(ExitMenuRequest arg);
	OpResponseArgument visit(OrderFoodModifyPriceTxtArgument arg);
	OpResponseArgument visit(TempFoodArgument arg);
	OpResponseArgument visit(CloseTableRequest arg);
	OpResponseArgument visit(FreeTableQueryArgument arg);
	OpResponseArgument visit(ModifyTableArgument arg);
	OpResponseArgument visit(BillPayTxtArgument arg);
	OpResponseArgument visit(BillVipTxtArgument arg);
	OpResponseArgument visit(ListSoldOutArgument arg);
	OpResponseArgument visit(SettleRequest arg);
	OpResponseArgument bind(SettleRequest arg);
	OpResponseArgument visit(BillQueryArgument arg);
	OpResponseArgument bind(BillQueryArgument arg);
	OpResponseArgument visit(QueryVipBillArgument arg);
	OpResponseArgument visit(MessageArgument arg);
	/**
	 * Returns ModifyPwdResponseArgument, not OpResponseArgument; the CardRecord2 overload below
	 * also has its own return type, KcmdResponseArgument.
	 */
	ModifyPwdResponseArgument visit(ChangePasswordRequest arg);
	OpResponseArgument visit(PrePrintArgument arg);
	OpResponseArgument visit(ModifyWeightArgument arg);
	OpResponseArgument visit(OpenTableArgument arg);
	OpResponseArgument visit(MergeTableArgument2 arg);
	OpResponseArgument visit(SwitchTableArgument2 arg);
	OpResponseArgument visit(OrderFoodPlusArgument arg);
	OpResponseArgument visit(DishRushRequest arg);
	OpResponseArgument visit(CategoryRushRequest arg);
	OpResponseArgument visit(UrgeFoodArgument arg);
	KcmdResponseArgument visit(CardRecord2 arg);
	/**
	 * The getters from here on take no request object; only getLabel, getCell and getButton take
	 * an argument, the boolean brief.
	 */
	CancelReasonArgument getRoot();
	ComboFoodItemArgument getTitle();
	FoodArrayArgument getBody();
	FoodPlusArrayArgument getFooter();
	LabelArgument getLabel(boolean brief);
	RestaurantArgument getShadow();
	CellArgument getCell(boolean brief);
	TableArrayArgument getButton(boolean brief);
	FoodTypeArrayArgument getIcon();
	FoodTypeArrayArgument getFoodTypes();
	ItemListArgument getBorder();

	/**
	 * reset is the only method that takes nothing and returns nothing.
	 */
	void reset();
}
