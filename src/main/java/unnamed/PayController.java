/*
 * Checks arguments for online payment, refund and cancel requests and passes each request to the
 * RecordStore6 held in service. Every method first calls AppRuntime.checkFeature with a fixed
 * number, then rejects empty ids or a non-positive amount with PxException 10008, then makes one
 * service call. Feature 702 guards creating payments and refunds, 900 guards the pay URL, and
 * 300006 guards queries and cancellations.
 */
package unnamed;

import com.px.exception.PxException;

public class PayController {

    /**
     * Not set by this class; it must be assigned before any method is called.
     */
    public RecordStore6 service;

    public KickbackPayResult createNetPay(String clientId,
                                          int total,
                                          String vendorId, boolean mobileSupport,
                                          String uuid,
                                          String name,
                                          int type) {
        // The feature check runs before argument validation.
        AppRuntime.checkFeature(702);
        // total below 1 is rejected, so an amount of 0 or a negative amount fails with 10008.
        if (total < 1 || TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }
        return service.queryItemDetail(clientId, total, vendorId, mobileSupport, uuid, name, type);
    }

    public KickbackPayResult queryOrder(String clientId, String vendorId) {
        AppRuntime.checkFeature(300006);

        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }

        return service.fetchPair(clientId, vendorId);
    }

    public KickbackPayResult createRefund(String clientId,
                                 int total,
                                 String vendorId,
                                 int type) {
        AppRuntime.checkFeature(702);
        if (total < 1 || TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }
        return service.queryItem(clientId, total, vendorId, type);
    }

    public KickbackPayResult cancelNetPay(String clientId, String vendorId) {
        AppRuntime.checkFeature(300006);
        // Logging comes before validation, so rejected calls are logged too.
        AppLog.debugFormat("PayController", "%s cancelNetPay %s %s", AppRuntime.getTag(), clientId, vendorId);

        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }

        return service.queryPair(clientId, vendorId);
    }

    public void confirmCancelNetPay(String clientId, String vendorId) {
        AppRuntime.checkFeature(300006);
        AppLog.debugFormat("PayController", "%s confirmCancelNetPay %s %s", AppRuntime.getTag(), clientId, vendorId);

        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }

        service.storeEntry(clientId, vendorId);
    }

    /**
     * Accepts only type 6 or 7, together with a non-empty clientId and a total above 0; for
     * example, type 5 with total 100 fails with 10008. Here the argument order is clientId, type,
     * total.
     */
    public ApiResult3 requestGetPayUrl(String clientId,
                                      int type, int total) {
        AppRuntime.checkFeature(900);
        AppLog.debugFormat("PayController", "%s requestGetPayUrl %s %d %d", AppRuntime.getTag(), clientId, type, total);

        boolean stateOK = false;
        if (TextUtils2.isNotEmpty(clientId) &&
            total > 0 &&
            (type == 7 || type == 6)) {
            stateOK = true;
        }

        if (!stateOK) {
            throw new PxException(10008);
        }

        return service.queryTable(clientId, type, total);
    }

    public KickbackPayResult partialCancelNetPay(String clientId, String vendorId, long partTotal, boolean mobileSupport, String uuid) {
        AppRuntime.checkFeature(300006);
        AppLog.debugFormat("PayController", "%s partialCancelNetPay %s %s %s %s %s", AppRuntime.getTag(), clientId, vendorId, partTotal, mobileSupport, uuid);

        // partTotal is a long and is checked against 1 in the same way as the int totals.
        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId) || partTotal < 1) {
            throw new PxException(10008);
        }

        return service.queryTimed(clientId, vendorId, partTotal, mobileSupport, uuid);
    }

    /**
     * detailId is not validated and goes to the service as given, null included.
     */
    public KickbackPayResult queryPartialCancelNetPay(String clientId, String vendorId, String detailId) {
        AppRuntime.checkFeature(300006);
        AppLog.debugFormat("PayController", "%s queryPartialCancelNetPay %s %s %s", AppRuntime.getTag(), clientId, vendorId, detailId);

        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId)) {
            throw new PxException(10008);
        }

        return service.queryByName(clientId, vendorId, detailId);
    }

    public void confirmPartialCancelNetPay(String clientId, String vendorId, long partTotal) {
        AppRuntime.checkFeature(300006);
        // The log text reads confirmCancelNetPay, so this call appears in logs under that name,
        // followed by partTotal.
        AppLog.debugFormat("PayController", "%s confirmCancelNetPay %s %s %s", AppRuntime.getTag(), clientId, vendorId, partTotal);

        if (TextUtils2.isNullOrEmpty(vendorId) || TextUtils2.isNullOrEmpty(clientId) || partTotal < 1) {
            throw new PxException(10008);
        }

        service.storeTimedEntry(clientId, vendorId, partTotal);
    }
}
