/*
 * Builds report payloads. Event lists become a JSON array describing the device, the app and each
 * event, and network results become a log object whose custom parameters and entries are nested as
 * JSON strings. Every builder reads the shared ConnectConfig from OrderInfoHolder and returns an
 * empty string when its input is null or empty or when the holder is not valid. The event builders
 * also take a token from TokenManager and one nextId() per event. encodeBytes turns any such
 * string into a gzipped JSON-typed RequestBody.
 */
package unnamed;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReportBuilder2 {
    private static final String SDK_VERSION = "4.17.88";

    /**
     * A null message gives a null body. The text is UTF-8 encoded and gzip-compressed, and only
     * readableBytes() bytes, starting at index 0 of the buffer's backing array, go into the body,
     * so any spare capacity after the compressed data is not sent.
     */
    public static RequestBody encodeBytes(String normalMsg) {
        if (normalMsg == null) {
            return null;
        }
        ByteBuffer2 compressBytes = Gzip.gzipCompressBytes(normalMsg.getBytes(TextUtils2.UTF8));
        return RequestBody.create(JsonMediaType.jsonMediaType, compressBytes.array(), 0, compressBytes.readableBytes());
    }

    public static String buildEvents(List<Event> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return "";
        } else if (!OrderInfoHolder.getInstance().isValid()) {
            return "";
        }

        ConnectConfig connectConfig = OrderInfoHolder.getInstance().getOrderInfo();
        // Header values come from the first event only. Its device's uuid replaces the configured
        // one when hasDevice() is true, and its device type replaces ct when hasValidBid() is
        // true. Later events never change these fields.
        String uuid = connectConfig.getDevice().getUuid();
        if (eventList.get(0).hasDevice()) {
            uuid = eventList.get(0).getDevice().getUuid();
        }

        //终端类型
        String ct = connectConfig.getDevice().getDeviceType();
        if (eventList.get(0).hasValidBid()) {
            ct = eventList.get(0).getDevice().getDeviceType();
        }

        // The result is an array holding a single header object, and that object lists one entry
        // per event under evs, in list order.
        JsonArray2 jsonArr = new JsonArray2();
        JsonObject2 json = new JsonObject2();
        jsonArr.add(json);

        json.putString("uuid", uuid);//设备唯一标识
        Device sdkDevice = connectConfig.getDevice();
        String unionId = sdkDevice.getUnionId();
        json.putString("union_id", unionId);
        json.putString("dm", sdkDevice.getDm());
        json.putString("os", sdkDevice.getOs());
        json.putString("sc", sdkDevice.getSc());
        json.putString("sdk_ver", SDK_VERSION);
        // The category comes from the first event's getChanel(), whereas buildEventsForSession
        // takes it from the config.
        json.putString("category", eventList.get(0).getChanel());
        json.putString("appnm", connectConfig.getAppName());//app名
        json.putString("app", connectConfig.getAppVersion());//指定版本的app
        // version_code repeats the app version; buildEventsForSession does not write this key.
        json.putString("version_code", connectConfig.getAppVersion());
        json.putString("msid", TokenManager.getInstance().getToken());
        json.putString("ct", ct);

        JsonArray2 jsonArr2 = new JsonArray2();
        json.putObject("evs", jsonArr2);

        for (int i = 0; i < eventList.size(); i++) {
            Event event = eventList.get(i);
            JsonObject2 tmp = new JsonObject2();
            jsonArr2.add(tmp);
            //上报相关字段
            String reqId = "";
            // An event with a null or empty subtitle gets a fresh random UUID, so its req_id
            // differs on every build. refer_req_id falls back to that same req_id when the event
            // has none.
            if (TextUtils2.isNullOrEmpty(event.getSubtitle())) {
                reqId = UUID.randomUUID().toString();
            } else {
                reqId = event.getSubtitle();
            }

            String refer_req_id = reqId;
            if (!TextUtils2.isNullOrEmpty(event.getReferReqId())) {
                refer_req_id = event.getReferReqId();
            }

            // A zero timestamp is replaced by the current time, and either value is written as a
            // decimal string; for example, a timestamp of 1234 becomes "1234".
            String tm = "" + (event.getTimeStamp() == 0 ? System.currentTimeMillis() : event.getTimeStamp());
            tmp.putInt("nt", 5);//事件层数
            tmp.putString("nm", event.getNm());//事件名称
            tmp.putInt("isauto", 7);//是否自定义埋点
            tmp.putString("tm", tm);//事件时间戳
            tmp.putString("val_cid", TextUtils2.isNotEmpty(event.getCid()) ? event.getCid() : "lx-java-sdk-default");

            tmp.putString("val_bid", event.getBid());
            tmp.putString("req_id", reqId);
            tmp.putString("refer_req_id",refer_req_id);
            // TokenManager.nextId() is called once per event, in list order.
            tmp.put("seq", TokenManager.getInstance().nextId());

            JsonObject2 labels = new JsonObject2();
            tmp.putObject("val_lab", labels);

            //将 businessType 写到自定义参数里
            JsonObject2 extra = event.getExtra();
            if (extra == null) {
                extra = new JsonObject2();
            }
            extra.putString("businessType", event.getBusinessType());
            labels.putObject("custom",extra);
        }

        return jsonArr.toString();
    }

    public static String buildLogContent(List<NetworkResult> networkResults) {
        if (networkResults==null || networkResults.isEmpty()){
            return "";
        } else if (!OrderInfoHolder.getInstance().isValid()) {
            return "";
        }

        // The app values come from the config, and the device values come from the first result's
        // getRequest() device; each result then adds one log item. Both customParam and the item
        // list are stored as strings rather than nested objects, so a reader has to parse them a
        // second time.
        ConnectConfig connectConfig = OrderInfoHolder.getInstance().getOrderInfo();

        JsonObject2 json = new JsonObject2();

        Device connectDevice = networkResults.get(0).getRequest();
        JsonObject2 customParam = new JsonObject2();
        customParam.putString("appId", connectConfig.getAppId());
        customParam.putString("appVersion", connectConfig.getAppVersion());
        customParam.putString("platform", connectDevice.getPlatform());
        customParam.putString("platVersion", connectDevice.getOs());
        customParam.putString("unionId", connectDevice.getUnionId());
        customParam.putString("deviceSN", connectDevice.getSn());

        customParam.putString("deviceBrand", connectDevice.getDeviceBrand());
        customParam.putString("deviceModel", connectDevice.getDeviceModel());
        json.putString("customParam", customParam.toString());

        JsonArray2 contentList = new JsonArray2();
        for (NetworkResult networkResult : networkResults) {
            JsonObject2 logItem = new JsonObject2();
            //日志类型
            logItem.putString("category", networkResult.getUrl());
            //日志key
            logItem.putString("module", networkResult.getMessage());

            // Connect time and result code go in as time and level, and writeTime is always put as
            // poiId.
            logItem.put("time", networkResult.getConnectTime());
            logItem.put("level", networkResult.getResultCode());
            logItem.putString("message", networkResult.getTag());
            logItem.putString("stack", CommonUtils2.stackTraceToString(networkResult.getException()));

            logItem.putLong("poiId", networkResult.getWriteTime());
            // Read, total and wait times are added as tenantId, acctId and orderId only when they
            // are non-zero, so a zero leaves the key out instead of writing 0.
            if (networkResult.getReadTime() != 0) {
                logItem.putLong("tenantId", networkResult.getReadTime());
            }
            if (networkResult.getTotalTime() != 0) {
                logItem.putLong("acctId", networkResult.getTotalTime());
            }
            if (networkResult.getWaitTime() != 0) {
                logItem.putLong("orderId", networkResult.getWaitTime());
            }

            // Each header becomes a key of the log item itself and is written after the fixed
            // keys; a null or empty map adds nothing.
            if (networkResult.getHeaders() != null && !networkResult.getHeaders().isEmpty()) {
                Map<String, String> headers = networkResult.getHeaders();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    logItem.putString(entry.getKey(), entry.getValue());
                }
            }

            contentList.add(logItem);
        }

        json.putString("content", contentList.toString());
        return json.toString();
    }

    /**
     * Same layout as buildEvents, with three differences: req_id for events without a subtitle
     * comes from queue2.randomUuid(), category comes from the config's channel instead of the
     * first event, and no version_code key is written.
     */
    public static String buildEventsForSession(EventQueue2<?> queue2, List<Event> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return "";
        } else if (!OrderInfoHolder.getInstance().isValid()) {
            return "";
        }

        ConnectConfig connectConfig = OrderInfoHolder.getInstance().getOrderInfo();
        String uuid = connectConfig.getDevice().getUuid();
        if (eventList.get(0).hasDevice()) {
            uuid = eventList.get(0).getDevice().getUuid();
        }

        //终端类型
        String ct = connectConfig.getDevice().getDeviceType();
        if (eventList.get(0).hasValidBid()) {
            ct = eventList.get(0).getDevice().getDeviceType();
        }

        JsonArray2 jsonArr = new JsonArray2();
        JsonObject2 json = new JsonObject2();
        jsonArr.add(json);

        json.putString("uuid", uuid);//设备唯一标识
        Device sdkDevice = connectConfig.getDevice();
        json.putString("union_id", sdkDevice.getUnionId());
        json.putString("dm", sdkDevice.getDm());
        json.putString("os", sdkDevice.getOs());
        json.putString("sc", sdkDevice.getSc());
        json.putString("sdk_ver", SDK_VERSION);
        json.putString("category", connectConfig.getChannel());
        json.putString("appnm", connectConfig.getAppName());//app名
        json.putString("app", connectConfig.getAppVersion());//指定版本的app
        json.putString("msid", TokenManager.getInstance().getToken());
        json.putString("ct", ct);

        JsonArray2 jsonArr2 = new JsonArray2();
        json.putObject("evs", jsonArr2);

        for (int i = 0; i < eventList.size(); i++) {
            Event event = eventList.get(i);
            JsonObject2 tmp = new JsonObject2();
            jsonArr2.add(tmp);
            //上报相关字段
            String reqId = "";
            if (TextUtils2.isNullOrEmpty(event.getSubtitle())) {
                // queue2 is dereferenced only on this branch, that is, only for events without a
                // subtitle.
                reqId = queue2.randomUuid();
            } else {
                reqId = event.getSubtitle();
            }
            String refer_req_id = reqId;
            if (!TextUtils2.isNullOrEmpty(event.getReferReqId())) {
                refer_req_id = event.getReferReqId();
            }

            String tm = "" + (event.getTimeStamp() == 0 ? System.currentTimeMillis() : event.getTimeStamp());
            tmp.putInt("nt", 5);//事件层数
            tmp.putString("nm", event.getNm());//事件名称
            tmp.putInt("isauto", 7);//是否自定义埋点
            tmp.putString("tm", tm);//事件时间戳
            tmp.putString("val_cid", TextUtils2.isNotEmpty(event.getCid()) ? event.getCid() : "lx-java-sdk-default");

            tmp.putString("val_bid", event.getBid());
            tmp.putString("req_id", reqId);
            tmp.putString("refer_req_id",refer_req_id);
            tmp.put("seq", TokenManager.getInstance().nextId());

            JsonObject2 labels = new JsonObject2();
            tmp.putObject("val_lab", labels);

            //将 businessType 写到自定义参数里
            JsonObject2 extra = event.getExtra();
            if (extra == null) {
                extra = new JsonObject2();
            }
            extra.putString("businessType", event.getBusinessType());
            labels.putObject("custom",extra);
        }

        return jsonArr.toString();
    }
}
