package unnamed;

/**
 * Each method wraps one server endpoint. Getters return null when the response is not a success,
 * so callers must check for null before using the result.
 */
public class JsonInfoClientImpl extends HttpAdaptClientWrapper implements PosConfig2 {
    public JsonInfoClientImpl(PxHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public MenuItem2[] getJtArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFood");
        if (responseUtil.isSuccess(out)) {
            return MenuItem2.PROTOTYPE.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public int compareKeys(String user, String pwd) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("name", user);
        arg.putString("password", pwd);

        final JsonObject2 out = send("/irs-iface/om/inf/hotel/v1/updWaiterPwd", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "modifyUserPwd ret = %s", out);
        // The result comes from responseUtil.getLastErrorCode(), not from out, so it reflects the
        // response responseUtil last recorded.
        return responseUtil.getLastErrorCode();
    }

    @Override
    public String getName() {
        JsonObject2 arg = new JsonObject2();

        final PxHttpClient client = getClient();
        JsonObject2 out = client.sendRaw("/apollo-pos/food/get-publish-ticket", arg, true, false);

        // If the first attempt failed with any code other than 2000 or 999, the request is resent
        // up to three more times.
        retryUntilSuccess("/apollo-pos/food/get-publish-ticket", arg, out);

        AppLog.debugFormat("JsonInfoClientImpl", "getUpdateSuccessNote arg=%s, ret=%s", arg, out);

        if (responseUtil.isCodeSuccess(out)) {
            JsonObject2 json = out.getObject("data");
            if (json != null) {
                // A present data object without publishTicket yields an empty string; null means
                // the request failed or carried no data.
                return json.getStringOrEmpty("publishTicket");
            }
        }

        return null;
    }

    @Override
    public void setName(String entry) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("publishTicket", entry);
        JsonObject2 out = getClient().sendRaw("/apollo-pos/food/update-food-callback", arg, true, false);
        retryUntilSuccess("/apollo-pos/food/update-food-callback", arg, out);
        AppLog.debugFormat("JsonInfoClientImpl", "sendUpdateSuccessNote arg=%s, ret=%s ", arg, out);
    }

    @Override
    public HotelInfo3 getPayInfo() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v2/getHotelinfo");
        AppLog.debugFormat("JsonInfoClientImpl", "hotelInfo=%s", out);
        if (responseUtil.isSuccess(out)) {
            return HotelInfo3.prototype.readObject(responseUtil.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public SystemSettings getUserInfo() {
        JsonObject2 out = fetch("/irs-iface/om/inf/reset/v2/getSystemReset");
        AppLog.debugFormat("JsonInfoClientImpl", "systemSet=%s", out);
        if (responseUtil.isSuccess(out)) {
            return SystemSettings.PROTOTYPE.readObject(responseUtil.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public WctConfig getWalletInfo() {
        JsonObject2 out = super.request("/dc-config/hotel/conf/payType/selectPosV1", new JsonObject2(), true, false);
        AppLog.debugFormat("JsonInfoClientImpl", "WctConfig=%s", out);
        if (responseUtil.isSuccess(out)) {
            return WctConfig.DEFAULT.readObject(responseUtil.getDataObject(out));
        } else {
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        JsonObject2 arg = new JsonObject2();
        // The path ends with posCode and Clock.now(), so each call goes to a distinct URL.
        JsonObject2 out = super.sendWithSession("/helen-pos/hotel/auth-status/"
                + PxHttpClient.posCode
                + "_"
                + Clock.now(), arg, 0);

        // The null check must come first because isSuccess dereferences out. Only a status of
        // exactly 1 counts as enabled.
        return out != null && isSuccess(out) && responseUtil.getDataObject(out).getIntOrZero("status") == 1;
    }

    /**
     * Only code 200 passes. A missing code reads as 0 and so fails.
     */
    public boolean isSuccess(JsonObject2 value) {
        return value.getIntOrZero("code") == 200;
    }

    @Override
    public HotelOrderItem[] getCpArray() {
        JsonObject2 out = fetch("/apollo-pos/pos/getPayMethod");
        AppLog.debugFormat("JsonInfoClientImpl", "payMethods=%s", out);
        if (responseUtil.isSuccess(out)) {
            return HotelOrderItem.PROTOTYPE.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudFoodType[] getPtArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFoodCategory");
        AppLog.debugFormat("JsonInfoClientImpl", "foodTypes=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudFoodType.CREATOR.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public FoodUnit[] getQtArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getFoodunit");
        AppLog.debugFormat("JsonInfoClientImpl", "foodUnitss=%s", out);
        if (responseUtil.isSuccess(out)) {
            return FoodUnit.EMPTY.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudDic[] getNoArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getComment");
        AppLog.debugFormat("JsonInfoClientImpl", "dics=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudDic.EMPTY.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public FoodItem3[] getGtArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getComboFood");
        if (responseUtil.isSuccess(out)) {
            return FoodItem3.DEFAULT.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudDiscount[] getOoArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getDiscont");
        AppLog.debugFormat("JsonInfoClientImpl", "discounts=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudDiscount.PROTOTYPE.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudTable[] getNpArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/food/v1/getDinnerTable");
        AppLog.debugFormat("JsonInfoClientImpl", "tables=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudTable.INSTANCE.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudUserGroup[] getSpArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getWaitersGroupMod");
        AppLog.debugFormat("JsonInfoClientImpl", "userGroups=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudUserGroup.DEFAULT.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudUser[] getRpArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getWaitersByHotelId");
        AppLog.debugFormat("JsonInfoClientImpl", "users=%s", out);
        if (responseUtil.isSuccess(out)) {
            return CloudUser.prototype.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public ServiceCharge2[] getKpArray() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getServiceCharge");
        AppLog.debugFormat("JsonInfoClientImpl", "serviceCharges=%s", out);
        if (responseUtil.isSuccess(out)) {
            return ServiceCharge2.instance.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public CloudFoodActivity[] getKtArray() {
        JsonObject2 out = responseUtil.fetch("/irs-iface/om/activity/food/query_activity");
        AppLog.debugFormat("JsonInfoClientImpl", "foodActivitys=%s", out);
        if (responseUtil.isSuccess(out)) {
            // This endpoint returns a single object. It is wrapped in a one-element array to fit
            // the array getter, and null is returned if it cannot be read.
            CloudFoodActivity foodActivity = CloudFoodActivity.PROTOTYPE.readObject(responseUtil.getDataObject(out));
            if (foodActivity != null) {
                return new CloudFoodActivity[]{foodActivity};
            }
        }
        return null;
    }

    @Override
    public int getVersion() {
        // This makes no request. It returns whatever error code responseUtil last recorded.
        return responseUtil.getLastErrorCode();
    }

    @Override
    public AppRequest getYtInfo() {
        JsonObject2 out = fetch("/irs-iface/om/inf/hotel/v1/getGrouponChecker");
        AppLog.debugFormat("JsonInfoClientImpl", "GrouponChecker=%s", out);
        if (responseUtil.isSuccess(out)) {
            JsonObject2 data = responseUtil.getDataObject(out);
            if (data != null) {
                AppRequest result = new AppRequest();
                result.read(data);
                return result;
            }
        }
        return null;
    }

    @Override
    public HotelOrderItem[] findCp(PayMethodInfo[] info) {
        JsonObject2 arg = new JsonObject2();
        // The methods go out under "devPays". A success is parsed into the same type that
        // getCpArray returns.
        arg.putObjectArray("devPays", info);
        AppLog.debugFormat("JsonInfoClientImpl", "addDevPay arg=%s", arg.toJsonString());
        JsonObject2 out = super.send("/irs-iface/om/inf/paymethod/v1/addpaymethod", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "addDevPayRet=%s", out);
        if (responseUtil.isSuccess(out)) {
            return HotelOrderItem.PROTOTYPE.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public DeviceCountInfo[] getVsArray() {
        JsonObject2 out = getClient().fetch("/irs-iface/pos/settings/deviceCount/posList");
        AppLog.debugFormat("JsonInfoClientImpl", "getDevNumSet=%s", out);
        if (responseUtil.isSuccess(out)) {
            return DeviceCountInfo.DEFAULT.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    // Resends the request up to 3 times unless it succeeded or failed with code 2000 or 999
    public final void retryUntilSuccess(String api, JsonObject2 arg, JsonObject2 out) {
        if (responseUtil.isCodeSuccess(out)
                || responseUtil.getLastErrorCode() == 2000
                || responseUtil.getLastErrorCode() == 999
        ) {
            return;
        }

        int retryTime = 0;
        // At most three further attempts are made. During retries only success stops the loop, so
        // codes 2000 and 999 end retrying only on the first response.
        while (retryTime < 3) {
            final PxHttpClient client = getClient();
            JsonObject2  newOut = client.sendRaw(api, arg, true, false);
            retryTime++;
            AppLog.debugFormat("JsonInfoClientImpl", "sendUpdateSuccessNote retry time=%s, arg=%s, ret=%s ", retryTime, arg, newOut);
            if (responseUtil.isCodeSuccess(newOut)) {
                return;
            }
        }
    }

    @Override
    public long getTimestamp() {
        JsonObject2 out = super.send("/irs-iface/om/inf/hotel/v1/getCurrentTime", null, false);
        AppLog.debugFormat("JsonInfoClientImpl", "server time=%s", out);
        // Failure and missing data both return 0, so 0 cannot be told apart from a real server
        // time of 0.
        if (responseUtil.isSuccess(out)) {
            JsonObject2 data = responseUtil.getDataObject(out);
            return data != null ? data.getLongOrZero("systemCurrentTime") : 0;
        } else {
            return 0;
        }
    } // getTimestamp()

    @Override
    public FoodGroup[] getFpArray() {
        JsonObject2 out = super.fetch("/irs-iface/om/inf/print/v1/getPrintCategorysAndFoodIds");
        AppLog.debugFormat("JsonInfoClientImpl", "printCategories=%s", out);
        if (responseUtil.isSuccess(out)) {
            return FoodGroup.EMPTY.readArray(responseUtil.getDataArray(out));
        } else {
            return null;
        }
    }

    @Override
    public int indexOf(String name, String orig, String adv) {
        JsonObject2 arg = new JsonObject2();
        arg.putString("name", name);
        arg.putString("oldPassword", orig);
        arg.putString("newPassword", adv);

        final JsonObject2 out = super.send("/irs-iface/om/inf/v1/updPasswordBySid", arg);
        AppLog.debugFormat("JsonInfoClientImpl", "modifyAdminPwd ret = %s", out);

        return responseUtil.getLastErrorCode();
    } // modifyAdminPwd

    @Override
    public AdvancedSetUp getSession() {
        final String api = "/apollo-pos/config/device";
        JsonObject2 out = super.send(api, null, 15000);
        AppLog.debugFormat("JsonInfoClientImpl", "get advancedSetUp results = %s", out);
        if (responseUtil.isCodeSuccess(out)) {

            JsonArray2 array2 = out.getArray("data");
            // This returns the shared AdvancedSetUp.INSTANCE, changed in place. Every caller holds
            // the same object, and each successful call replaces its device configs.
            AdvancedSetUp result = AdvancedSetUp.INSTANCE;
            if (array2 != null) {
                result.setDeviceConfigs(DeviceConfig.INSTANCE.readArray(array2));
            } else {
                // A success without a data array falls back to a single config with device type 7
                // and support 0.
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
