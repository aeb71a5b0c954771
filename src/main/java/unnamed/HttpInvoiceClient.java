/*
 * Invoice client that stamps each request with its own target path, writes it to JSON and posts it
 * through one gzip bridging route, with encryption and compression on. doRequest maps error codes
 * 10001 and 10092 and missing responses or data to exceptions. Non-success response codes are
 * copied into the result object, so callers must check its code. sendRequest retries once after
 * clearing the session when the response code is 999.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceException;
import com.px.order.invoice.common.InvoiceMsgCode;

public class HttpInvoiceClient extends HttpAdaptClientWrapper implements ItemResolver {
    public HttpInvoiceClient(PxHttpClient httpAdaptClient) {
        super(httpAdaptClient);
    }

    @Override
    public StatusRecord queryInvoiceStatus(InvoiceBaseRequest invoiceRequest) {
        invoiceRequest.setTargetPath("/api/sjst/rms/invoice/queryQualification");
        StatusRecord messageData = new StatusRecord();
        doRequest("/hq-bridging/convert/gzip", invoiceRequest, messageData);
        return messageData;
    }

    /**
     * Both attempts use an 8000 timeout, and there is only one retry. A second 999 response is
     * returned to the caller as it is.
     */
    public final JsonObject2 sendRequest(String route, JsonObject2 data, boolean isEncrypt, boolean isCompress) {
        JsonObject2 value = client.sendMessage(route, data, isEncrypt, isCompress, 8000);
        if (value != null && value.getIntOrZero("code") == 999) {
            client.clearSession();
            value = client.sendMessage(route, data, isEncrypt, isCompress, 8000);// 重试一次
        }
        return value;
    }

    @Override
    public CompanyTaxInfo queryTaxInfo(InvoiceBaseRequest invoiceRequest) {
        invoiceRequest.setTargetPath("/api/sjst/rms/invoice/querySellerInfo");
        CompanyTaxInfo messageData = new CompanyTaxInfo();
        doRequest("/hq-bridging/convert/gzip", invoiceRequest, messageData);
        // This throws only when the call succeeded but the goods tax array is null or has length
        // 0. Failed calls still return with their code set.
        if (messageData.getCode() == InvoiceMsgCode.SUCCESS.getCode() && (messageData.getGoodsTaxInfo() == null || messageData.getGoodsTaxInfo().length == 0)) {
            throw new InvoiceException(InvoiceMsgCode.POS_INVOICE_GOODS_EMPTY);
        }
        return messageData;
    }

    @Override
    public UrlConfig requestCodeInvoice(GoodsOrderRequest invoiceRequest) {
        invoiceRequest.setTargetPath("/api/sjst/rms/invoice/makeInvoiceUrl");
        UrlConfig messageData = new UrlConfig();
        doRequest("/hq-bridging/convert/gzip", invoiceRequest, messageData);
        return messageData;
    }

    @Override
    public UrlConfig requestOrderInvoice(GoodsExpiryInfo invoiceRequest) {
        invoiceRequest.setTargetPath("/api/sjst/rms/invoice/modifyInvoiceInfo");
        UrlConfig messageData = new UrlConfig();
        doRequest("/hq-bridging/convert/gzip", invoiceRequest, messageData);
        return messageData;
    }

    @Override
    public InvoiceBaseResp cancelInvoiceRequest(OrderIdsRequest invoiceRequest) {
        invoiceRequest.setTargetPath("/api/sjst/rms/invoice/cancelInvoiceUrl");
        InvoiceBaseResp messageData = new InvoiceBaseResp<>();
        doRequest("/hq-bridging/convert/gzip", invoiceRequest, messageData);
        return messageData;
    }

    /**
     * Fills messageData in place. It either throws, copies an error code and message, or reads the
     * "data" object into it.
     */
    public final void doRequest(String route, InvoiceBaseRequest invoiceRequest, InvoiceBaseResp messageData) {
        JsonObject2 jo = new JsonObject2();
        invoiceRequest.write(jo);
        AppLog.infoFormat("HttpInvoiceClientImpl", "invoice request data =  %s", jo.toString());
        JsonObject2 value = sendRequest(route, jo, true, true);
        AppLog.infoFormat("HttpInvoiceClientImpl", "invoice request info path = %s, data = %s;  response info data = %s", route, jo.toString(), value);
        // The transport error codes are checked before the null check, so a network or certificate
        // failure is reported as a connection failure, not as an empty result. After a retry, the
        // code comes from the second send.
        if (client.getLastErrorCode() == 10001) {
            AppLog.warn("HttpInvoiceClientImpl", "网络异常");
            throw new InvoiceException(InvoiceMsgCode.CLOUD_CONNECT_FAIL);
        }
        if (client.getLastErrorCode() == 10092) {
            AppLog.warn("HttpInvoiceClientImpl", "SSL证书验证失败");
            throw new InvoiceException(InvoiceMsgCode.CLOUD_CONNECT_FAIL);
        }

        if (value == null) {
            throw new InvoiceException(InvoiceMsgCode.POS_RESULT_IS_EMPTY);
        }

        // A missing "code" field reads as 0 and is then compared with the success code.
        int code = value.getIntOrZero("code");

        if (code != InvoiceMsgCode.SUCCESS.getCode()) {
            // The message comes from the "errors" field, or an empty string if that field is
            // absent.
            messageData.setMsg(value.getStringOrEmpty("errors"));
            messageData.setCode(code);
            return;
        }

        JsonObject2 data = value.getObject("data");

        // A successful response without a "data" object is treated the same as no response at all.
        if (data != null) {
            messageData.read(data);
        } else {
            throw new InvoiceException(InvoiceMsgCode.POS_RESULT_IS_EMPTY);
        }
    }
}
