/*
 * Implements PosConfig2 by calling the server's HTTP endpoints through the inherited fetch, send,
 * sendRaw and sendWithSession helpers and turning JSON replies into model objects. Most getters
 * share one path: request, log, test the reply with client.isSuccess, then read the data array or
 * object through the target type's prototype instance, returning null on failure. The password
 * methods return client.getLastErrorCode() instead of reading their reply, so they depend on
 * client recording the outcome of the request just made. getName and pushEvent pass their first
 * reply to retryUntilSuccess, which may resend the request.
 */
package unnamed;

public class JsonInfoClientImpl extends HttpAdaptClientWrapper implements PosConfig2 {
    public JsonInfoClientImpl(PxHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public MenuItem2[] getFoods() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFood");
        if (client.isSuccess(out)) {
            return MenuItem2.PROTOTYPE.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public int checkEntry(String user, String pwd) {
        // Sends the user name and the given password to the waiter password endpoint; the reply
        // itself is only logged.
        JsonObject2 arg = new JsonObject2();
        arg.putString("name", user);
        arg.putString("password", pwd);

        final JsonObject2 out = send("/irs-iface/om/inf/hotel/v1/updWaiterPwd", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "modifyUserPwd ret = %s", out);
        // The result comes from client.getLastErrorCode(), not from out, so it reflects the
        // response client last recorded.
        return client.getLastErrorCode();
    }

    @Override
    public String getName() {
        // Requests the publish ticket with an empty body. The result is the data.publishTicket
        // string, empty text when that key is absent, or null when the final reply fails the code
        // check or has no data object.
        JsonObject2 arg = new JsonObject2();

        // This local client shadows the inherited field and is the one whose isCodeSuccess judges
        // the final reply below.
        final PxHttpClient client = getClient();
        JsonObject2 out = sendRaw("/apollo-pos/food/get-publish-ticket", arg, true, false);

        out = retryUntilSuccess("/apollo-pos/food/get-publish-ticket", arg, out);

        AppLog.debugFormat("JsonInfoClientImpl", "getUpdateSuccessNote arg=%s, ret=%s", arg, out);

        if (client.isCodeSuccess(out)) {
            JsonObject2 json = out.getObject("data");
            if (json != null) {
                return json.getStringOrEmpty("publishTicket");
            }
        }

        return null;
    }

    @Override
    public void pushEvent(String entry) {
        // Sends the ticket back under publishTicket, resending through retryUntilSuccess when the
        // first try fails; nothing is returned, and the log shows the first reply.
        JsonObject2 arg = new JsonObject2();
        arg.putString("publishTicket", entry);
        JsonObject2 out = sendRaw("/apollo-pos/food/update-food-callback", arg, true, false);
        retryUntilSuccess("/apollo-pos/food/update-food-callback", arg, out);
        AppLog.debugFormat("JsonInfoClientImpl", "sendUpdateSuccessNote arg=%s, ret=%s ", arg, out);
    }

    @Override
    public HotelInfo3 getPayInfo() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v2/getHotelinfo");
        AppLog.debugFormat("JsonInfoClientImpl", "hotelInfo=%s", out);
        if (client.isSuccess(out)) {
            return HotelInfo3.prototype.readObject(client.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public SystemSettings getUserInfo() {
        JsonObject2 out = fetch("/irs-iface/om/inf/reset/v2/getSystemReset");
        AppLog.debugFormat("JsonInfoClientImpl", "systemSet=%s", out);
        if (client.isSuccess(out)) {
            return SystemSettings.DEFAULT.readObject(client.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public WctConfig getWalletInfo() {
        // Unlike the fetch-based getters, this posts an empty JSON body with sendRaw, then follows
        // the same success check and data-object read.
        JsonObject2 out = super.sendRaw("/dc-config/hotel/conf/payType/selectPosV1", new JsonObject2(), true, false);
        AppLog.debugFormat("JsonInfoClientImpl", "WctConfig=%s", out);
        if (client.isSuccess(out)) {
            return WctConfig.DEFAULT.readObject(client.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        JsonObject2 arg = new JsonObject2();
        // The path ends in the POS code and the current clock value joined by an underscore; for
        // code P1 it reads /helen-pos/hotel/auth-status/P1_ followed by the time value.
        JsonObject2 out = super.sendWithSession("/helen-pos/hotel/auth-status/"
                + PxHttpClient.posCode
                + "_"
                + Clock.now(), arg, 0);

        // True only when a reply arrived, its code is 200 by this class's isSuccess, and
        // data.status is 1; a missing status reads as 0 and gives false.
        return out != null && isSuccess(out) && client.getDataObject(out).getIntOrZero("status") == 1;
    }

    /**
     * A missing code reads as 0, so only an explicit 200 passes. value must not be null; isEnabled
     * checks that before calling.
     */
    public boolean isSuccess(JsonObject2 value) {
        return value.getIntOrZero("code") == 200;
    }

    @Override
    public HotelOrderItem[] getPayMethods() {
        JsonObject2 out = fetch("/apollo-pos/pos/getPayMethod");
        AppLog.debugFormat("JsonInfoClientImpl", "payMethods=%s", out);
        if (client.isSuccess(out)) {
            return HotelOrderItem.PROTOTYPE.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudFoodType[] getFoodTypes() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFoodCategory");
        AppLog.debugFormat("JsonInfoClientImpl", "foodTypes=%s", out);
        if (client.isSuccess(out)) {
            return CloudFoodType.CREATOR.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public FoodUnit[] getFoodUnits() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFoodunit");
        AppLog.debugFormat("JsonInfoClientImpl", "foodUnitss=%s", out);
        if (client.isSuccess(out)) {
            return FoodUnit.EMPTY.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudDic[] getDictionaries() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getComment");
        AppLog.debugFormat("JsonInfoClientImpl", "dics=%s", out);
        if (client.isSuccess(out)) {
            return CloudDic.EMPTY.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public FoodItem3[] getComboFoods() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getComboFood");
        if (client.isSuccess(out)) {
            return FoodItem3.DEFAULT.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudDiscount[] getDiscounts() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getDiscont");
        AppLog.debugFormat("JsonInfoClientImpl", "discounts=%s", out);
        if (client.isSuccess(out)) {
            return CloudDiscount.PROTOTYPE.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudTable[] getTables() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getDinnerTable");
        AppLog.debugFormat("JsonInfoClientImpl", "tables=%s", out);
        if (client.isSuccess(out)) {
            return CloudTable.INSTANCE.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudUserGroup[] getUserGroups() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getWaitersGroupMod");
        AppLog.debugFormat("JsonInfoClientImpl", "userGroups=%s", out);
        if (client.isSuccess(out)) {
            return CloudUserGroup.DEFAULT.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudUser[] getUsers() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getWaitersByHotelId");
        AppLog.debugFormat("JsonInfoClientImpl", "users=%s", out);
        if (client.isSuccess(out)) {
            return CloudUser.prototype.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public ServiceCharge2[] getServiceCharges() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getServiceCharge");
        AppLog.debugFormat("JsonInfoClientImpl", "serviceCharges=%s", out);
        if (client.isSuccess(out)) {
            return ServiceCharge2.instance.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudFoodActivity[] getFoodActivities() {
        JsonObject2 out = fetch("/irs-iface/om/activity/food/query_activity");
        AppLog.debugFormat("JsonInfoClientImpl", "foodActivitys=%s", out);
        if (client.isSuccess(out)) {
            CloudFoodActivity foodActivity = CloudFoodActivity.PROTOTYPE.readObject(client.getDataObject(out));
            if (foodActivity != null) {
                return new CloudFoodActivity[]{foodActivity};
            }
        }
        return null;
    }

    @Override
    public int getResultCode() {
        // This makes no request. It returns whatever error code client last recorded.
        return client.getLastErrorCode();
    }

    @Override
    public AppRequest getGrouponCheckers() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getGrouponChecker");
        AppLog.debugFormat("JsonInfoClientImpl", "GrouponChecker=%s", out);
        if (client.isSuccess(out)) {
            JsonObject2 data = client.getDataObject(out);
            if (data != null) {
                AppRequest result = new AppRequest();
                result.read(data);
                return result;
            }
        }
        return null;
    }

    @Override
    public HotelOrderItem[] submit(PayMethodInfo[] info) {
        JsonObject2 arg = new JsonObject2();
        arg.putObjectArray("devPays", info);
        AppLog.debugFormat("JsonInfoClientImpl", "addDevPay arg=%s", arg.toJsonString());
        JsonObject2 out = super.send("/irs-iface/om/inf/paymethod/v1/addpaymethod", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "addDevPayRet=%s", out);
        if (client.isSuccess(out)) {
            return HotelOrderItem.PROTOTYPE.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public DeviceCountInfo[] getDeviceCountInfos() {
        JsonObject2 out = fetch("/irs-iface/pos/settings/deviceCount/posList");
        AppLog.debugFormat("JsonInfoClientImpl", "getDevNumSet=%s", out);
        if (client.isSuccess(out)) {
            return DeviceCountInfo.DEFAULT.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    // Resends the request up to 3 times unless it succeeded or failed with code 2000 or 999, and
    // returns the last response
    public final JsonObject2 retryUntilSuccess(String api, JsonObject2 arg, JsonObject2 out) {
        // No retry happens when the first reply already succeeded or the last error code is 2000
        // or 999. Otherwise the loop sends up to three more requests: if the first reply failed
        // with code 500, attempts two, three and four follow, stopping at the first success, and
        // the last reply is returned either way.
        if (client.isCodeSuccess(out)
                || client.getLastErrorCode() == 2000
                || client.getLastErrorCode() == 999
        ) {
            return out;
        }

        int retryTime = 0;
        while (retryTime < 3) {
            // client is fetched again on each pass and shadows the inherited field for the success
            // check on that pass.
            final PxHttpClient client = getClient();
            out = sendRaw(api, arg, true, false);
            retryTime++;
            AppLog.debugFormat("JsonInfoClientImpl", "sendUpdateSuccessNote retry time=%s, arg=%s, ret=%s ", retryTime, arg, out);
            if (client.isCodeSuccess(out)) {
                return out;
            }
        }
        return out;
    }

    @Override
    public long getServerTime() {
        // Sends no body; returns data.systemCurrentTime, or 0 when the reply fails, has no data
        // object or lacks the key, so 0 means no server time was obtained.
        JsonObject2 out = super.send("/irs-iface/om/inf/hotel/v1/getCurrentTime", null, false);
        AppLog.debugFormat("JsonInfoClientImpl", "server time=%s", out);
        if (client.isSuccess(out)) {
            JsonObject2 data = client.getDataObject(out);
            return data != null ? data.getLongOrZero("systemCurrentTime") : 0;
        } else {
            return 0;
        }
    } // getServerTime()

    @Override
    public FoodGroup[] getPrintCategories() {
        JsonObject2 out = super.fetch("/irs-iface/om/inf/print/v1/getPrintCategorysAndFoodIds");
        AppLog.debugFormat("JsonInfoClientImpl", "printCategories=%s", out);
        if (client.isSuccess(out)) {
            return FoodGroup.EMPTY.readArray(client.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public int verifyEvent(String name, String orig, String adv) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("name", name);
        arg.putString("oldPassword", orig);
        arg.putString("newPassword", adv);

        final JsonObject2 out = super.send("/irs-iface/om/inf/v1/updPasswordBySid", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "modifyAdminPwd ret = %s", out);

        return client.getLastErrorCode();
    } // modifyAdminPwd

    @Override
    public AdvancedSetUp getSession() {
        final String api = "/apollo-pos/config/device";
        JsonObject2 out = super.send(api, null, 15000);
        AppLog.debugFormat("JsonInfoClientImpl", "get advancedSetUp results = %s", out);
        if (client.isCodeSuccess(out)) {

            JsonArray2 array2 = out.getArray("data");
            AdvancedSetUp result = AdvancedSetUp.INSTANCE;
            if (array2 != null) {
                result.setDeviceConfigs(DeviceConfig.INSTANCE.readArray(array2));
            } else {
                // With no data array, a single DeviceConfig with device type 7 and support 0 is
                // substituted, so this branch still yields one config.
                DeviceConfig config = new DeviceConfig();
                config.setDeviceType(7);
                config.setSupport(0);
                result.setDeviceConfigs(new DeviceConfig[]{config});
            }
            return result;
        } else
            return null;
    }
}
