package unnamed;

/**
 * Operations dispatched per request type. Overloads are chosen by the argument's declared type at
 * the call site. FoodGQTxtArgument, SettleRequest and BillQueryArgument have both visit and bind,
 * so implementations must supply both. getIcon and getFoodTypes share a return type.
 */
public interface ElementVisitor {
	LoginResponse bind(LoginArgument arg);
	OperationResult visit(AllTableQueryArgument arg);
	OperationResult visit(OperationArgument arg);
	OperationResult visit(FreeTableTypeQueryArgument arg);
	OperationResult visit(PreOrderQueryArgument arg);
	OperationResult visit(PreOrderNameQueryArgument arg);
	OperationResult visit(GiftFoodArgument arg);
	OperationResult visit(FoodGQTxtArgument arg);
	OperationResult bind(FoodGQTxtArgument arg);
	OperationResult visit(FinishFoodArgument arg);
	OperationResult visit(OrderFoodArgument arg);
	OperationResult visit(ExitMenuRequest arg);
	OperationResult visit(OrderFoodModifyPriceTxtArgument arg);
	OperationResult visit(TempFoodArgument arg);
	OperationResult visit(CloseTableRequest arg);
	OperationResult visit(FreeTableQueryArgument arg);
	OperationResult visit(ModifyTableArgument arg);
	OperationResult visit(BillPayTxtArgument arg);
	OperationResult visit(BillVipTxtArgument arg);
	OperationResult visit(ListSoldOutArgument arg);
	OperationResult visit(SettleRequest arg);
	OperationResult bind(SettleRequest arg);
	OperationResult visit(BillQueryArgument arg);
	OperationResult bind(BillQueryArgument arg);
	OperationResult visit(QueryVipBillArgument arg);
	OperationResult visit(MessageArgument arg);
	ChangePasswordResult visit(ChangePasswordRequest arg);
	OperationResult visit(PrePrintArgument arg);
	OperationResult visit(ModifyWeightArgument arg);
	OperationResult visit(OpenTableArgument arg);
	OperationResult visit(MergeTableArgument arg);
	OperationResult visit(SwitchTableArgument arg);
	OperationResult visit(OrderFoodPlusArgument arg);
	OperationResult visit(DishRushRequest arg);
	OperationResult visit(CategoryRushRequest arg);
	OperationResult visit(UrgeFoodArgument arg);
	KcmdResponseArgument visit(CardRecord arg);
	CancelReasonArgument getRoot();
	ComboFoodItemArgument getTitle();
	FoodArrayArgument getBody();
	FooterArgument getFooter();
	LabelArgument getLabel(boolean brief);
	RestaurantArgument getShadow();
	CellArgument getCell(boolean brief);
	ButtonArgument getButton(boolean brief);
	FoodTypeArrayArgument getIcon();
	FoodTypeArrayArgument getFoodTypes();
	ItemListArgument getBorder();

	void reset();
}
