/*
 * Holds the client's pay data (pay methods, promotions, service charges, quick-pay state and pay
 * parameters) and answers lookups over it. applyNetData replaces whole sets, and so does
 * applyPayChange, which falls back to local data sources. Single pay methods and the quick-pay
 * state change through dataChanged, which onAllModuleAdded registers for types 99 and 102. init
 * must run first, since onAllModuleAdded, onAccountUpdate and the event paths use host.
 * onAccountUpdate stores the account parameters in paramStore and pushes them to the checker held
 * in payPage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付管理模块，保存和操作支付相关的数据。
 */
public class ClientPayModule implements PayRepository, DataChangeListener

{

	/**
	 * Replaced wholesale on load, or reassigned from the arrays that del and add return in
	 * removeMethod and addOrCopyMethod.
	 */
	public PayItem2[] payMethods = null;

	/**
	 * Never null: setPayConfig replaces it only with a non-null value, and otherwise sets the
	 * current one's state to false.
	 */
	public QuickPayMethod payConfig = new QuickPayMethod();

	public Promotion[] payCategories = null;

	public ServiceCharge[] payOrders = null;

    public final MeituanGrouponChecker defaultModule = new MeituanGrouponChecker();

	public ProtocolCodec payPage;

    public ModuleRegistry2 host;

	public final PlatformBridge paramStore = new PlatformBridge();

    public final ContextBridge payData = new ContextBridge();

	/**
	 * Each lookup copies its array field to a local, skips null elements and returns the first
	 * match or null. This one matches getUniqueId.
	 */
	@Override
	public Promotion getPayItemByName(String specialPriceName) {
		Promotion[] promotions = payCategories;
		if (specialPriceName == null || promotions == null)
			return null;

		for (int i = 0; i < promotions.length; i++) {
			if (promotions[i] == null)
				continue;
			if (specialPriceName.equals(promotions[i].getUniqueId()))
				return promotions[i];
		}
		return null;
	}

	public void setPayConfig(QuickPayMethod config) {
		if (config != null)
			this.payConfig = config;
		else
			this.payConfig.setState(false);

	}

	/**
	 * Returns true only when data and its order details are both non-null. The quick-pay config is
	 * applied even when false is returned. On true, promotions and service charges are taken as
	 * given, even if null.
	 */
	public final boolean applyNetData(DataAccessor data) {
		if (data != null) {
			setPayConfig(data.getConfigStore());
			PayItem2[] orderPaymentDetails = data.getOrderDetails();
			if (orderPaymentDetails != null) {
				this.payMethods = orderPaymentDetails;
				this.payCategories = data.getSpecialPrices();
				this.payOrders = data.getFoodCategories();
				onAccountUpdate(data.getShopSetting());
				return true;
			}
		}
		return false;
	}

	@Override
	public PayItem2 findPayByName(String name) {
		PayItem2[] all = payMethods;
		if (name == null || all == null)
			return null;

		for (int i = 0; i < all.length; i++) {
			if (all[i] == null)
				continue;
			if (name.equals(all[i].getName()))
				return all[i];
		}
		return null;
	}

	/**
	 * Matches getHqIssuedId, not getUniqueId as getPayItemByName does.
	 */
	@Override
	public Promotion findPayItemByKey(String id) {
		Promotion[] items = payCategories;
		if (id == null || items == null)
			return null;

		for (int i = 0; i < items.length; i++) {
			if (items[i] == null)
				continue;
			if ((id.equals(items[i].getHqIssuedId())))
				return items[i];
		}
		return null;
	}

	/**
	 * Matches getId, which removeMethod and addOrCopyMethod use as the pay method's key.
	 */
	@Override
	public PayItem2 getPayMethodByName(String name) {
		PayItem2[] methods = payMethods;
		if (name == null || methods == null)
			return null;

		for (int i = 0; i < methods.length; i++) {
			if (methods[i] == null)
				continue;
			if (name.equals(methods[i].getId()))
				return methods[i];
		}
		return null;
	}

    @Override
    public PayItem2 getPayMethodByType(int type) {
        final PayItem2[] payMethods = this.payMethods;
        if (payMethods != null && payMethods.length > 0) {
            for (int i = 0; i < payMethods.length; i++) {
                final PayItem2 payMethod = payMethods[i];
                if (payMethod != null && payMethod.getRtype() == type) {
                    return payMethod;
                }
            }
        }
        return null;
    }

    @Override
    public QuickPayMethod getPayState() {
		return payConfig;
	}

	/**
	 * Appends matching active methods to the given list, or to a new one if that is null, and
	 * returns that list. A type of -1 accepts every rtype. Example: type 8 adds each active
	 * rtype-8 method in array order.
	 */
	@Override
	public List<PayItem2> updatePayList(final int type,
			List<PayItem2> payItemList) {
		List<PayItem2> mPayItemList = payItemList;
		if (mPayItemList == null)
			mPayItemList = new ArrayList<PayItem2>();
		PayItem2[] mMethodsAll = payMethods;
		if (mMethodsAll != null) {
			for (int i = 0; i < mMethodsAll.length; i++) {
				if (mMethodsAll[i] != null)
					if (type == -1 || mMethodsAll[i].getRtype() == type) {
						if (mMethodsAll[i].isActive()) {
							mPayItemList.add(mMethodsAll[i]);
						}
					}
			}
		}
		return mPayItemList;
	}

	@Override
	public PayItem2[] getPayMethodsAll() {
		return payMethods;
	}

	@Override
	public Promotion[] getPayItems() {
		return payCategories;
	}

	@Override
	public ServiceCharge[] getPayItemsAll() {
		return payOrders;
	}

	@Override
	public ServiceCharge findPayById(long id) {
		ServiceCharge[] orderCategorys = payOrders;
		// An id of 0 is treated as no id and finds nothing.
		if (id == 0 || orderCategorys == null)
			return null;
		for (int i = 0; i < orderCategorys.length; i++) {
			if (orderCategorys[i] == null)
				continue;
			if (orderCategorys[i].getId() == id)
				return orderCategorys[i];
		}
		return null;
	}

    @Override
	public ProtocolCodec getPayConfig() {
		return payPage;
	}

    @Override
	public PlatformBridge getPayRules() {
		return paramStore;
	}

    @Override
	public Map<String, String> getPayExtras(int amountCents) {
		return paramStore.getMapByType(amountCents);
	}

	/**
	 * paramStore always takes the new value, even null. With null, or with grouponTest on, payPage
	 * stays as chosen in onAllModuleAdded. Otherwise it falls back to defaultModule if it is still
	 * null, and is rebound to paramStore.
	 */
	public final void onAccountUpdate(AppRequest value) {
		paramStore.setConfig(value);
		if (value == null
				|| host.getSet().getSettingsStore().getBoolean("grouponTest", false))
			return;
		// The older desktop client loaded a checker sent with the config here; this one keeps
		// the built-in checker.
		payPage = null;
		if (payPage == null)
			payPage = defaultModule;
		payPage.send(paramStore);
	}

    @Override
    public Catalog getPayHistory() {
        return payData;
    }

    public final void onConfigChanged(QuickPayMethod state) {
        setPayConfig(state);
	}

	public final void handleDataChange(int action, PayItem2 payMethod) {
		// Action 3 removes and actions 1 and 5 add or update. Action 7 reloads the full pay data
		// on the client task through applyPayChange. Other actions are ignored.
		switch (action) {
		case 3:
			removeMethod(payMethod);
			break;
		case 1:
		case 5:
			addOrCopyMethod(payMethod);
			break;
		case 7:
			host.getClientTask().schedule(new TaskHandler() {

				@Override
				public void doTask(ElementFactory provider) {
					DataAccessor data = provider.getReaderDevice().getAccessor(
							new int[] { 15, 16, 17, 18, 28 });
					applyPayChange(provider, data);
				}
			});
			break;
		}

	}

	@Override
	public void dataChanged(int dataType, int action, int from,
                            Saveable2<? extends Saveable2<?>> data) {
		// Null data is dropped. Type 99 carries a pay method and 102 a quick-pay config, and each
		// is cast accordingly.
		if (data == null)
			return;
		switch (dataType) {
		case 99:
			handleDataChange(action, (PayItem2) data);
			break;
		case 102:
			onConfigChanged((QuickPayMethod) data);
			break;
		}
	}

	@Override
	public List<PayItem2> getPayList() {
		// The result lists active rtype-0 methods first, then a synthetic scanner entry of type
		// 19998 when isPayReady is true, then rtype 8, then rtype 1. The synthetic entry is
		// created on each call and never stored in payMethods.
		List<PayItem2> mPayItemList = new ArrayList<PayItem2>();
		updatePayList(0, mPayItemList);
		if (isPayReady()) {
			PayItem2 methodZeiXing = new PayItem2();
			methodZeiXing
					.setName("扫码枪支付");
			methodZeiXing.setType(19998);
			mPayItemList.add(methodZeiXing);
		}
		updatePayList(8, mPayItemList);
		updatePayList(1, mPayItemList);
		return mPayItemList;
	}

	public final synchronized void removeMethod(PayItem2 method) {
        // Looks the method up by id, so the stored instance is removed rather than the argument.
        // No match leaves the array unchanged.
        final PayItem2 payMethod = getPayMethodByName(method.getId());
		if (payMethod != null) {
			AppLog.debugFormat("ClientPayModuleImpl", "remove PayMethod %s",
					payMethod);
			payMethods = payMethod.del(payMethods, payMethod);
		}
	}

	public final synchronized void addOrCopyMethod(PayItem2 method) {
		// An existing method with the same id takes the new data in place, so holders of that
		// instance see the change. Otherwise the method is appended at the end, at index 0 when
		// the array is null.
		PayItem2 mPayMethod = getPayMethodByName(method.getId());
		if (mPayMethod != null) {
			AppLog.debugFormat("ClientPayModuleImpl", "copy PayMethod %s",
					method);
			mPayMethod.copyData(method);
		} else {
            AppLog.debugFormat("ClientPayModuleImpl", "add PayMethod %s", method);
            payMethods = method.add(payMethods, payMethods == null ? 0 : payMethods.length, method);
		}
	}

	@Override
	public boolean isPayReady() {

		// True when any method is rtype six or seven with state 0.
		if (ArrayUtils3.isNotEmptyArray(payMethods)) {
			for (PayItem2 payItem : payMethods) {
				if (payItem.isRtypeSix() && payItem.getState() == 0) {
					return true;
				} else if (payItem.isRtypeSeven() && payItem.getState() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "支付";
	}

	@Override
	public int init(ModuleContext repositories) {
		host = (ModuleRegistry2) repositories;
        payData.setContext(host);
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
        // With grouponTest on, the test checker is used, and later onAccountUpdate calls leave it
        // in place.
        this.payPage = host.getSet().getSettingsStore().getBoolean("grouponTest", false)
                ? new DefaultGrouponChecker() : defaultModule;
        payPage.send(paramStore);

        TaskRegistry messages = host.getEvent();
        messages.register(99, this);
        messages.register(102, this);
	}

	@Override
	public void destroy(ModuleContext repositories) {
	}

	@Override
	public void setWrapModule(PluginModule mw) {
	}

	@Override
	public String getType() {
		return "Pay";
	}

	@Override
	public void applyPayChange(ElementFactory provider, DataAccessor data) {
		// Network data wins when it is usable. Otherwise every list is read from local sources
		// over the range 0 to Integer.MAX_VALUE, with canProcess called on the provider before
		// each read.
		if (applyNetData(data)) {
			return;
		}
		host.getClientTask().canProcess(provider);
		payMethods = provider.getServiceDataSource().listRange(0, Integer.MAX_VALUE);
		host.getClientTask().canProcess(provider);
		payCategories = provider.getTableDataSource().getTableStates(0,
				Integer.MAX_VALUE);
		host.getClientTask().canProcess(provider);
		payOrders = provider.getTableDataSource().getTableItems(0, Integer.MAX_VALUE);
		setPayConfig(provider.getServiceDataSource().createEntity());
		onAccountUpdate(provider.getServiceDataSource().createQuery());
	}


}
