package unnamed;

/**
 * 元素工厂
 */
public interface ElementFactory extends RecordCursor {

	/**
	 * Each getter returns one service, and implementations decide whether instances are shared.
	 * Accessors are grouped here so callers need only this factory.
	 */
	ItemIndexer getItemIndexer();

	FileIndex getFileIndex();

	TableRepository getTableRepository();

	DataSource2 getDataSource();
	
	ServiceDataSource getServiceDataSource();

	Transformer2 getTransformer();

	ColumnIndex getColumnIndex();

	ConfigService getConfigService();

	LookupProvider getLookupProvider();

	SelectableList getSelectableList();

	RecordStore7 getRecordStore();

	/** 返回一个新的元素工厂实例（新的会话） */
	ElementFactory fork();

	/**
	 * Overload of the no-argument form. The flag's effect is left to implementations.
	 */
	ElementFactory fork(boolean flag);

	DataQueryService getRemoteListApi();

	Scorer getScorer();

	CloudApi getCloudApi();

	TableDataSource getTableDataSource();

	TableConfig getTableConfig();

	ItemLoader getItemLoader();

	ByteSource3 getByteSource();

	DataRepository2 getDataRepository();

	StringMatcher getStringMatcher();

	ItemSource2 getItemSource();

	ProfileInfo getProfileInfo();

	StringRangeProvider getStringRangeProvider();
	
	PrinterDataStore getPrinterDataStore();
	
	DataService getDataService();
	
	StorageAccess getStorageAccess();
	
	PrintDataService getPrintDataService();
	
	PrintService getPrintService();
	
	ItemQueryService2 getItemQueryService();
	
	OrderDataSource getOrderDataSource();
	
	ReaderDevice2 getReaderDevice();
	
	GraphicsFactory getGraphicsFactory();

	ResultListener3 getResultListener();

	ItemProvider getItemProvider();

	/** The serial port of the server's base station (service 148/37). */
	DataParam getResult();

	/** The local server's member requests (message type 160), as the 2.28.81 client screens send them. */
	com.px.client.VipClient getVipClient();

	/** The local server's member requests (message type 160) as the 2.43.20 client screens send them. */
	VipRemoteClient getVipRemoteClient();

	/** The local server's table and dish operations (message type 155) as the 2.28.81 order and bill screens send them. */
	com.px.client.ServiceClient getServiceClient();

	/** The local server's pay requests (message type 156: coupons, groupon checker) as the 2.28.81 bill screens send them. */
	com.px.client.PayMethodClient getPayMethodClient();

	/** The local server's printer requests (message type 157) as the 2.28.81 device, duty and print screens send them. */
	com.px.client.PrintClient getPrintClient();

	/** The local server's open-order requests (message type 161) as the 2.28.81 screens send them. */
	com.px.client.OrderClient getOrderClient();

	/** The local server's reservation requests (message type 162) as the 2.28.81 phone order screens send them. */
	com.px.client.PreOrderClient getPreOrderClient();

	/** The local server's joined-table requests (message type 171) as the 2.28.81 order and bill screens send them. */
	com.px.client.JoinTableClient getJoinTableClient();

	/** The local server's discount requests (message type 145: schemes, service charges) as the 2.28.81 pay module sends them. */
	com.px.client.DisCountClient getDisCountClient();

	/** The local server's phone order requests (message type 159) as the 2.28.81 order and phone order screens send them. */
	com.px.client.WebServiceClient getWebServiceClient();

	/** The local server's device requests (message type 168) as the 2.28.81 phone order module sends them. */
	com.px.client.DevUserClient getDevUserClient();

	/** The local server's administration requests (message type 152: the cloud's service messages) as the 2.28.81 help screen sends them. */
	com.px.client.AdminClient getAdminClient();

	/** The local server's take-out order requests (message type 163) as the 2.28.81 take-out screens send them. */
	com.px.client.OutOrderClient getOutOrderClient();

	/** The local server's history requests (message type 158: bills, sheets, reprints) as the 2.28.81 bill and sheet screens send them. */
	com.px.client.HistoryOrderClient getHistoryOrderClient();

	/** The local server's food requests (message type 144: foods, combos, sold-out states) as the 2.28.81 client food module sends them. */
	com.px.client.FoodClient getFoodClient();

	/** The local server's update requests (message type 150: the update task, the package and its version) as the 2.28.81 login and update tasks send them. */
	com.px.client.UpdateClient getUpdateClient();

	/**
	 * The session's last error code (0 when there is no session); RecordCursor's getCount.
	 * isSupportedCode tells whether a code is one that the task runner handles itself (the
	 * session and permission codes), so a task hands it back instead of showing it.
	 */
	boolean isSupportedCode(int code);

	String[] getSettings(ItemRecord path);

	/** The member card requests (type 160) on this session (getVipRemoteClient). */
	default VipRemoteClient getCardService() {
		return getVipRemoteClient();
	}

	/** The member card requests (type 160) on this session (getVipRemoteClient). */
	default VipRemoteClient getCardApi() {
		return getVipRemoteClient();
	}

	/** The member and member card requests (type 160) on this session (getVipRemoteClient). */
	default VipRemoteClient getPlatform() {
		return getVipRemoteClient();
	}

	/** The member requests (type 160: CRM members, their update) on this session (getVipRemoteClient). */
	default VipRemoteClient getMemberService() {
		return getVipRemoteClient();
	}

	/** The member requests (type 160) on this session (getVipRemoteClient). */
	default VipRemoteClient getMemberApi() {
		return getVipRemoteClient();
	}

	/** The pay requests (type 156: pay URL, pay QR code) on this session (getServiceDataSource). */
	default ServiceDataSource getApi() {
		return getServiceDataSource();
	}

	/** The pay requests (type 156) on this session (getServiceDataSource). */
	default ServiceDataSource getPayApi() {
		return getServiceDataSource();
	}

	/** The print templates (type 157) on this session: the print requests (getPrintService). */
	default PrintService getPrintModels() {
		return getPrintService();
	}

	/** The print model store of the template editor (type 157): the print requests (getPrintService). */
	default PrintService getModelStore() {
		return getPrintService();
	}

	/** The result code of the last request sent on this session (getCount). */
	default int commit() {
		return getCount();
	}

	/** The table and dish operations (type 155, the server's ServiceHandler) on this session (getReaderDevice). */
	default ReaderDevice2 getTableOperations() {
		return getReaderDevice();
	}

	/** The table and dish operations (type 155) on this session (getReaderDevice). */
	default ReaderDevice2 getOrderService() {
		return getReaderDevice();
	}

	/** The order and bill operations (type 155) on this session (getReaderDevice). */
	default ReaderDevice2 getOrderApi() {
		return getReaderDevice();
	}

	/** The open orders (type 161, the server's OrderHandler) on this session (getTableRepository). */
	default TableRepository getOrderStore() {
		return getTableRepository();
	}

	/** The invoice requests (type 176) on this session (getStorageAccess). */
	default StorageAccess getInvoiceService() {
		return getStorageAccess();
	}
}
