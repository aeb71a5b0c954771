package unnamed;

import java.util.List;
import java.util.Map;

public interface PayRepository extends PluginModule {
	boolean isPayReady();

	void applyPayChange(ElementFactory ElementFactory, DataAccessor userStore);

	DataStore3 getPayRules();

	Catalog getPayHistory();

	List<PayItem2> getPayList();

	PayItem2[] getPayMethodsAll();

	PayItem2 getPayMethodByType(int payType);

	PayItem2 getPayMethodByName(String name);

	PayItem2 findPayByName(String methodName);

	Promotion getPayItemByName(String productName);

	Promotion findPayItemByKey(String productKey);

	ServiceCharge findPayById(long id);

	Promotion[] getPayItems();

	ServiceCharge[] getPayItemsAll();

	QuickPayMethod getPayState();

	Map<String, String> getPayExtras(int payType);

	ProtocolCodec getPayConfig();

	List<PayItem2> updatePayList(int payType, List<PayItem2> quickPayMethods);

	/** The quick pay method and its state (getPayState). */
	default QuickPayMethod getQuickPay() {
		return getPayState();
	}

	/** The promotion rules (getPayItems). */
	default Promotion[] getPromotions() {
		return getPayItems();
	}

	/** The promotion rules (getPayItems). */
	default Promotion[] getPromotionPlans() {
		return getPayItems();
	}

	/** The quick pay settings (getPayState). */
	default QuickPayMethod getQuickPaySettings() {
		return getPayState();
	}

	/** The pay items of this type, added to the given list or to a new one (updatePayList). */
	default List<PayItem2> queryPayItems(int payType, List<PayItem2> into) {
		return updatePayList(payType, into);
	}

	/** The pay methods of this type, added to the given list or to a new one (updatePayList). */
	default List<PayItem2> getPayMethods(int payType, List<PayItem2> into) {
		return updatePayList(payType, into);
	}
}
