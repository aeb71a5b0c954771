/*
 * Carries out invoice operations on orders kept in history: each public entry point loads the
 * order by bill id, builds a request with InvoiceRequestFactory and sends it through the cloud
 * client from getCloudService. When the reply code equals SUCCESS, the code records the invoice on
 * the order, persists it and usually prints it. A failure code is still converted and returned to
 * the caller. Every method reads host, so init must run before any other call, and
 * onAllModuleAdded then installs the InvoiceHandler channel on the server module.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceException;
import com.px.order.invoice.common.InvoiceMsgCode;
import com.px.order.invoice.common.InvoiceType;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.math.BigDecimal;

public class ElectronicInvoiceModule implements ModuleProvider {
    /**
     * Assigned only in init. Until then, each method that touches the host modules throws a
     * NullPointerException.
     */
    public ModuleRegistry host;

    @Override
    public String getName() {
        return "电子发票";
    }

    @Override
    public String getType() {
        return "Invoice";
    }

    @Override
    public int init(ModuleContext initObject) {
        // The cast throws ClassCastException if the context is not a ModuleRegistry, and the
        // method reports 0 only after the assignment has succeeded.
        host = (ModuleRegistry) initObject;
        return 0;
    }

    @Override
    public void destroy(ModuleContext destroyObject) {

    }

    @Override
    public void onAllModuleAdded() {
        AppLog.info("InvoiceModuleImpl", "开始加载电子发票模块");
        // This reaches the server module through host, so it relies on init having run and on that
        // module already being registered.
        host.getServerModule().setChannel(new InvoiceHandler(this, host));
    }

    @Override
    public InvoiceInfoResult openNamedStream(String billId, PrintContext2 printContext) {
        // An empty or null bill id is rejected before any lookup or cloud call.
        if (StringUtil.isEmpty(billId)) {
            throw new InvoiceException(InvoiceMsgCode.POS_PARAMS_ERROR);
        }

        final ServerOrder serverOrder = loadServerOrder(billId);

        InvoiceBaseRequest baseInvoidRequest = InvoiceRequestFactory.createBaseRequest(getShopId());

        ItemResolver itemswitchModule = getCloudService();
        CompanyTaxInfo companyTaxInfo = itemswitchModule.queryTaxInfo(baseInvoidRequest);

        PayCalculator payCalculator = host.getSetModule().getSet().getRealCalc();

        // The real paid amount is formatted to two decimals and scaled to hundredths. For example,
        // 12.34 becomes 1234, and longValue drops any digits left after the point.
        BigDecimal decimal = new BigDecimal(NumericUtils.formatTwoDecimalsNoNegZero(serverOrder.getBillRealMoney(payCalculator))).multiply(BigDecimal.valueOf(100L));

        // The bill total is scaled by 100 in the same way, so both amounts reach the converter in
        // hundredths.
        return InvoiceResultConverter.toInvoiceDetailResult(companyTaxInfo,
                new BigDecimal(BillMoneyCalc.calcBillMoney(serverOrder)).multiply(BigDecimal.valueOf(100L)).longValue(),
                decimal.longValue());
    }

    @Override
    public InvoiceUrlResult resolveSource(InvoiceGoodDetail2 goodDetail, PrintContext2 printContext) {
        if (goodDetail == null) {
            throw new InvoiceException(InvoiceMsgCode.POS_PARAMS_ERROR);
        }
        final ServerOrder serverOrder = loadServerOrder(goodDetail.getBillId());
        // Refuses to issue a second invoice for an order that is already marked invoiced.
        if (serverOrder.invoicedStatus()) {
            throw new InvoiceException(InvoiceMsgCode.POS_ORDER_INVOICED);
        }

        AppLog.infoFormat("InvoiceModuleImpl", "getInvoiceUrl before bill id %s, invoiceGoodDetailTO:%s", serverOrder.getBillId(), goodDetail);
        long shopId = getShopId();
        InvoiceLine[] details = InvoiceRequestFactory.buildGoodsDetails(shopId, serverOrder);
        GoodsOrderRequest request = InvoiceRequestFactory.createOrderRequest(goodDetail, details, shopId);

        UrlConfig urlConfig = getCloudService().requestCodeInvoice(request);
        // The order is changed, saved and printed only on a SUCCESS code. Any other code is passed
        // back unchanged through toUrlResult.
        if (urlConfig.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
            InvoiceInfo invoiceInfo = InvoiceRequestBuilder.buildCodeInvoice(request, urlConfig, InvoiceType.ELECTRONICINVOICE);
            // The invoice info must be attached before saveOrder so that the uploaded and stored
            // record carries it. Printing comes after the save.
            serverOrder.invoiced(invoiceInfo);
            saveOrder(serverOrder);

            AppLog.infoFormat("InvoiceModuleImpl", "getInvoiceUrl after serverOrder = %s", serverOrder);
            PrintOrderBuilder.printInvoice(host, serverOrder, printContext, false);
        }

        return InvoiceResultConverter.toUrlResult(urlConfig);
    }

    @Override
    public InvoiceUrlResult resolveNamed(String billId, PrintContext2 printContext) {
        if (StringUtil.isEmpty(billId)) {
            throw new InvoiceException(InvoiceMsgCode.POS_PARAMS_ERROR);
        }
        final ServerOrder serverOrder = loadServerOrder(billId);
        // A URL refresh is possible only when the order already holds an electronic invoice.
        if (!InvoiceInfo.invoicedElectron(serverOrder.getInvoiceInfoBO())) {
            throw new InvoiceException(InvoiceMsgCode.POS_ORDER_NO_INVOICE);
        }
        AppLog.infoFormat("InvoiceModuleImpl", "refreshInvoiceUrl serverOrder = %s", serverOrder);
        // While the stored expiration time is still ahead of Clock.now(), the stored code URL is
        // reprinted and returned with no cloud request.
        if (serverOrder.getInvoiceInfoBO().getExpectedExpirationTime() > Clock.now()) {
            PrintOrderBuilder.printInvoice(host, serverOrder, printContext, true);
            return InvoiceResultConverter.toUrlResultWithCode(InvoiceMsgCode.SUCCESS, serverOrder.getInvoiceInfoBO().getCodeUrl());
        }
        long shopId = getShopId();
        ItemResolver itemswitchModule = getCloudService();
        InvoiceLine[] details = InvoiceRequestFactory.buildGoodsDetails(shopId, serverOrder);
        GoodsExpiryInfo expiryInfo = InvoiceRequestFactory.createExpiryInfo(shopId, serverOrder, details);

        UrlConfig urlConfig = itemswitchModule.requestOrderInvoice(expiryInfo);
        if (urlConfig.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
            // Both the invoice info and the order's own URL field get the new link, and the new
            // expiration time comes from the request that was sent.
            serverOrder.getInvoiceInfoBO().setExpectedExpirationTime(expiryInfo.getExpectedExpirationTime());
            serverOrder.getInvoiceInfoBO().setCodeUrl(urlConfig.getUrl());
            serverOrder.setInvoiceUrl(urlConfig.getUrl());
            // The update is persisted directly through the history module, not through saveOrder,
            // so this path has no upload and no named transaction.
            host.getHistoryDataModule().updateHistoryOrder(serverOrder);
            AppLog.infoFormat("InvoiceModuleImpl", "refreshInvoiceUrl after end serverOrder = %s", serverOrder);
            PrintOrderBuilder.printInvoice(host, serverOrder, printContext, true);
        }

        return InvoiceResultConverter.toUrlResult(urlConfig);
    }

    @Override
    public BaseResult fetchResource(String billId, boolean isChecked) {
        if (StringUtil.isEmpty(billId)) {
            throw new InvoiceException(InvoiceMsgCode.POS_PARAMS_ERROR);
        }
        final ServerOrder serverOrder = loadServerOrder(billId);
        // When isChecked is true, the order is marked with a paper invoice and an order that is
        // already invoiced is refused. When it is false, the invoice is cancelled and an order
        // without one is refused. Both branches then save.
        if (isChecked) {
            if (serverOrder.invoicedStatus()) {
                throw new InvoiceException(InvoiceMsgCode.POS_ORDER_INVOICED);
            }
            InvoiceInfo invodeInfo = new InvoiceInfo();
            invodeInfo.setInvoiceType(InvoiceType.PAPERINVOICE.getType());

            serverOrder.invoiced(invodeInfo);
        } else {
            if (!serverOrder.invoicedStatus()) {
                throw new InvoiceException(InvoiceMsgCode.POS_ORDER_NO_INVOICE);
            }

            serverOrder.cancelInvoice();
        }

        saveOrder(serverOrder);
        return InvoiceResultConverter.toResultFromCode(InvoiceMsgCode.SUCCESS);
    }

    @Override
    public BaseResult loadFromStream(InvoiceGoodDetail2 goodDetail, PrintContext2 printContext) {
        if (goodDetail == null) {
            throw new InvoiceException(InvoiceMsgCode.POS_PARAMS_ERROR);
        }

        final ServerOrder serverOrder = loadServerOrder(goodDetail.getBillId());
        AppLog.infoFormat("InvoiceModuleImpl", "invoiceReopt before serverOrder = %s", serverOrder);
        // Only an order that holds an electronic invoice and reports isReopt is acted on. A fee of
        // zero or less cancels the invoice, and a positive fee reissues it. Any other order gets a
        // SUCCESS result with no change.
        if (InvoiceInfo.invoicedElectron(serverOrder.getInvoiceInfoBO()) && serverOrder.isReopt()) {
            if (goodDetail.getFee() <= 0) {
                return cancelElectronInvoice(serverOrder);
            }

            return reissueElectronInvoice(serverOrder, goodDetail, printContext);
        }

        return InvoiceResultConverter.toResultFromCode(InvoiceMsgCode.SUCCESS);
    }

    public final BaseResult cancelElectronInvoice(ServerOrder serverOrder) {
        // The guard is repeated here because this method is public and can be called without going
        // through loadFromStream.
        if (!InvoiceInfo.invoicedElectron(serverOrder.getInvoiceInfoBO()) || !serverOrder.isReopt()) {
            return InvoiceResultConverter.toResultFromCode(InvoiceMsgCode.SUCCESS);
        }

        long shopId = getShopId();
        InvoiceLine[] details = InvoiceRequestFactory.buildGoodsDetails(shopId, serverOrder);

        OrderIdsRequest orderIdsRequest = InvoiceRequestFactory.createOrderIdsRequest(shopId, serverOrder, details);

        ItemResolver itemswitchModule = getCloudService();
        InvoiceBaseResp resp = itemswitchModule.cancelInvoiceRequest(orderIdsRequest);

        // The local invoice is cleared and saved only after the cloud accepts the cancellation.
        // The returned result is built from resp whatever its code.
        if (resp.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
            serverOrder.cancelInvoice();
            saveOrder(serverOrder);
            AppLog.infoFormat("InvoiceModuleImpl", "cancelInvoiceUrl after serverOrder = %s", serverOrder);
        }

        return InvoiceResultConverter.toFailResult(resp);
    }

    public final BaseResult reissueElectronInvoice(ServerOrder serverOrder, InvoiceGoodDetail2 goodDetail, PrintContext2 printContext) {
        if (!InvoiceInfo.invoicedElectron(serverOrder.getInvoiceInfoBO()) || !serverOrder.isReopt()) {
            return InvoiceResultConverter.toResultFromCode(InvoiceMsgCode.SUCCESS);
        }

        long shopId = getShopId();
        InvoiceLine[] details = InvoiceRequestFactory.buildGoodsDetails(shopId, serverOrder);
        // The expiry request is built from the caller's goods detail. The refresh path builds it
        // from the stored order instead.
        GoodsExpiryInfo expiryInfo = InvoiceRequestFactory.createExpiryRequest(goodDetail, details, shopId);

        ItemResolver itemswitchModule = getCloudService();
        UrlConfig urlConfig = itemswitchModule.requestOrderInvoice(expiryInfo);

        if (urlConfig.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
            // The new URL is set on the order before invoiced() records the rebuilt invoice info.
            // saveOrder then persists both.
            serverOrder.setInvoiceUrl(urlConfig.getUrl());
            InvoiceInfo invodeInfo = InvoiceRequestBuilder.buildOrderInvoice(expiryInfo, urlConfig, InvoiceType.ELECTRONICINVOICE);
            serverOrder.invoiced(invodeInfo);
            saveOrder(serverOrder);

            PrintOrderBuilder.printInvoice(host, serverOrder, printContext, false);
            AppLog.infoFormat("InvoiceModuleImpl", "invoiceReopt after serverOrder = %s", serverOrder);
        }

        return InvoiceResultConverter.toUrlResult(urlConfig);
    }

    public final ItemResolver getCloudService() {
        // Takes the currently selected cloud service. The finally block hands it back through
        // setSelected even if getInvoiceClient throws.
        CardService cloudService = host.getCloudModule().getSelected();
        if (cloudService == null) {
            AppLog.warn("InvoiceModuleImpl", "invoice获取云端连接失败");
            throw new InvoiceException(InvoiceMsgCode.CLOUD_CONNECT_FAIL);
        }
        ItemResolver resolver;
        try {
            resolver = cloudService.getInvoiceClient();
        } finally {
            host.getCloudModule().setSelected(cloudService);
        }
        // A null client is treated as a failed connection, the same as a missing service, so
        // callers never receive null.
        if (resolver == null) {
            AppLog.warn("InvoiceModuleImpl", "invoice获取云端连接为空");
            throw new InvoiceException(InvoiceMsgCode.CLOUD_CONNECT_FAIL);
        }

        return resolver;
    }

    public final long getShopId() {
        // The hotel id from the settings is used as the shop id in every invoice request.
        return host.getSetModule().getSet().getHotelId();
    }


    public final ServerOrder loadServerOrder(String billId) {
        ServerOrder serverOrder = host.getHistoryDataModule().findByBillId(billId);
        // A missing order becomes POS_ORDER_NO_EXIST, so callers can use the returned order
        // without a null check.
        if (serverOrder == null) {
            throw new InvoiceException(InvoiceMsgCode.POS_ORDER_NO_EXIST);
        }
        return serverOrder;
    }

    /**
     * Uploads first, then stores the order in one named transaction. The commit runs in finally, so the transaction is
     * closed even if either step throws.
     */
    public final void saveOrder(ServerOrder serverOrder) {
        final String fistaName = "历史账单补打发票";
        try {
            host.getDbManager().beginTransaction(fistaName);
            host.getCloudUploadModule().upload(0, serverOrder);
            host.getHistoryDataModule().getHistoryOrderManager().updateOrder(fistaName, serverOrder);
        } finally {
            host.getDbManager().commitTransaction(fistaName);
        }
    }

    @Override
    public InvoiceStatusResult getCache() {
        // Asks the cloud for the shop's invoice status.
        InvoiceBaseRequest queryInvoiceRequest = InvoiceRequestFactory.createBaseRequest(getShopId());

        ItemResolver itemswitchModule = getCloudService();
        InvoiceStatusResult invoiceStatusResult = InvoiceResultConverter
                .toInvoiceStatusResult(itemswitchModule.queryInvoiceStatus(queryInvoiceRequest));

        // The invoiced flag in settings is updated only on a SUCCESS code. The result is returned
        // in every case.
        if(invoiceStatusResult.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
            host.getSetModule().setInvoiced(invoiceStatusResult.isInvoiceStatus());
        }

        return invoiceStatusResult;
    }

    @Override
    public void setWrapModule(PluginModule pluginModule) {

    }
}
