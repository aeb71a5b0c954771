/*
 * Turns invoice backend responses and message codes into result objects for callers. Each
 * converter copies the response code, adds a message and sets any fields of its own. Messages come
 * from getErrorMessage, which looks the code up in InvoiceMsgCode. Every method is static and
 * keeps no state.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceException;
import com.px.order.invoice.common.InvoiceMsgCode;

public class InvoiceResultConverter
{
    /**
     * The message always comes from InvoiceMsgCode and never from the response's own text. A code
     * that findByCode does not know falls back to POS_DEFAULT_ERROR.
     */
    public static String getErrorMessage(InvoiceBaseResp baseResp)
    {
        InvoiceMsgCode error = InvoiceMsgCode.findByCode(baseResp.getCode());
        if(error != null)
            return error.getMsg();
        return InvoiceMsgCode.POS_DEFAULT_ERROR.getMsg();
    }

    public static InvoiceStatusResult toInvoiceStatusResult(StatusRecord statusRecord)
    {
        InvoiceStatusResult ret = new InvoiceStatusResult();
        ret.setMsg(getErrorMessage(statusRecord));
        ret.setCode(statusRecord.getCode());
        // invoiceStatus is true only when status is exactly 0. For example, status 1 or -1 gives
        // false.
        ret.setInvoiceStatus(statusRecord.getStatus() == 0);
        return ret;
    }

    public static InvoiceInfoResult toInvoiceDetailResult(CompanyTaxInfo companyTaxInfo, long memberMoney, long breakMoney)
    {
        InvoiceInfoResult ret = new InvoiceInfoResult();
        ret.setMsg(getErrorMessage(companyTaxInfo));
        ret.setCode(companyTaxInfo.getCode());
        ret.setCompanyName(companyTaxInfo.getCompanyName());
        ret.setInvoiceGoodTypeTOS(toGoodsTOArray(companyTaxInfo.getGoodsTaxInfo()));
        // The two amounts are stored as given by the caller and are not read from companyTaxInfo.
        // memberMoney becomes needMoney and breakMoney becomes receiveMoney.
        ret.setNeedMoney(memberMoney);
        ret.setReceiveMoney(breakMoney);
        return ret;
    }

    public static InvoiceGoodTypeTO[] toGoodsTOArray(GoodsInfo[] goodsInfo)
    {
        // The output keeps the length and order of the input. An empty input array gives an empty
        // result.
        InvoiceGoodTypeTO[] list = new InvoiceGoodTypeTO[goodsInfo.length];
        for(int i = 0; i < list.length; ++i)
        {
            list[i] = toGoodsTO(goodsInfo[i]);
        }
        return list;
    }

    public static InvoiceGoodTypeTO toGoodsTO(GoodsInfo goodsInfo)
    {
        InvoiceGoodTypeTO invoiceGoodTypeTO = new InvoiceGoodTypeTO();
        invoiceGoodTypeTO.setGoodsCode(goodsInfo.getGoodsCode());
        invoiceGoodTypeTO.setGoodsName(goodsInfo.getGoodsName());
        // A percent sign is appended to the rate, so a rate of 13 becomes "13%".
        invoiceGoodTypeTO.setRate(goodsInfo.getRate() + "%");
        return invoiceGoodTypeTO;
    }

    public static InvoiceUrlResult toUrlResult(UrlConfig urlConfig)
    {
        InvoiceUrlResult ret = new InvoiceUrlResult();
        ret.setUrl(urlConfig.getUrl());
        ret.setCode(urlConfig.getCode());
        ret.setMsg(getErrorMessage(urlConfig));
        return ret;
    }

    public static BaseResult toFailResult(InvoiceBaseResp baseResp)
    {
        BaseResult result = new BaseResult();
        result.setCode(baseResp.getCode());
        result.setMsg(getErrorMessage(baseResp));
        return result;
    }

    /**
     * Unlike toUrlResult, the code and message here come straight from the given InvoiceMsgCode
     * and not from a response.
     */
    public static InvoiceUrlResult toUrlResultWithCode(InvoiceMsgCode msgCode, String url)
    {
        InvoiceUrlResult invoiceUrlResult = new InvoiceUrlResult();
        invoiceUrlResult.setUrl(url);
        invoiceUrlResult.setCode(msgCode.getCode());
        invoiceUrlResult.setMsg(msgCode.getMsg());
        return invoiceUrlResult;
    }

    public static BaseResult toResultFromCode(InvoiceMsgCode code)
    {
        BaseResult result = new BaseResult();
        result.setCode(code.getCode());
        result.setMsg(code.getMsg());
        return result;
    }

    /**
     * Writes into the caller's result in place, replacing any code and message already set.
     */
    public static void fillErrorResult(InvoiceException ex,BaseResult ret)
    {
        ret.setCode(ex.getCode());
        ret.setMsg(ex.getMsg());
    }
}
