/*
 * Reports device heartbeats to an upload endpoint at a configured interval. handle works only when
 * the settings are dirty and visible. It rebuilds the signed request when a cloud reconnect is
 * flagged or no devices are cached, then asks uploadIfDue to post. uploadDeviceInfo reads every
 * stored device and stamps all heartbeats with one timestamp. It then signs charset, timestamp,
 * developer id and param, and caches url, param and interval in fields that later handle calls
 * reuse.
 */
package unnamed;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DeviceReportTask extends BaseHandler {
    public long uploadTime;
    /**
     * Milliseconds between uploads; stays 10 s until an upload config supplies an interval.
     */
    public long uploadeDuration = 10000L;
    public State authConfig = null;
    public Config uploadConfig = null;
    public String url = "";
    public String param = null;
    public DevUser[] array = null;

    public DeviceReportTask(ModuleRegistry owner) {
        super(owner);
    }

    @Override
    public void handle(Saveable2 i) {
        SettingsFlags bs = SettingsFlags.getInstance();
        if (!bs.getDirty() || !bs.getVisible()) return;
        if(super.owner.getSetModule().isCloudReconnect() || array == null|| array.length==0){
            uploadDeviceInfo();
            // The reconnect flag is cleared even when the configs were missing or the rebuild
            // failed.
            super.owner.getSetModule().setCloudReconnect(false);
        }
        uploadIfDue(url,param);
    }

    public final void uploadDeviceInfo() {
        try {
            array = super.owner.getDevUserModule().getStore().listAll();
            // A null device list gives size 0, so an Equipment with an empty heartbeat array is
            // still sent.
            int size = (array == null ? 0 : array.length);
            JsonObject2 json = new JsonObject2();

            Equipment As[] = new Equipment[1];
            EquipmentHeartbeat equipmentHeartbeats[] = new EquipmentHeartbeat[size];
            Long timestamp = Calendar.getInstance().getTimeInMillis();
            authConfig = super.owner.getUploadDataToMtModule().getAuthConfig(super.owner.getSetModule().getSet().getHotelId());
            uploadConfig = super.owner.getUploadDataToMtModule().getUploadConfig(super.owner.getSetModule().getSet().getHotelId());
            // With either config absent nothing is rebuilt, and url, param and interval keep their
            // earlier values.
            if(authConfig != null && uploadConfig != null) {
                Equipment as = new Equipment();
                if (array != null) {
                    for (int i = 0; i < size; i++) {
                        EquipmentHeartbeat ui = new EquipmentHeartbeat();
                        ui.setEquipmentId(array[i].getDevId());
                        ui.setHeartbeatTime(timestamp.longValue());
                        equipmentHeartbeats[i] = ui;
                    }
                }
                long storeCode = super.owner.getSetModule().getSet().getHotelId();
                as.setHeartbeats(equipmentHeartbeats);
                as.setSetId(String.valueOf(storeCode));
                As[0] = as;
                json.putObjectArray("param", As);
                authConfig.getConfig().getStringOrEmpty("appAuthToken");
                String uploadeUrl   = uploadConfig.getConfig().getStringOrEmpty("uploadeUrl");
                String charset      = uploadConfig.getConfig().getStringOrEmpty("charset");
                String tm           = String.valueOf(timestamp);
                String developerId  = uploadConfig.getConfig().getStringOrEmpty("developId") ;
                // The stored sign key is decoded and stripped through StringCodec2 before it is
                // used for signing.
                String signkey      = StringCodec2.stripNoise(StringCodec2.decodeText(uploadConfig.getConfig().getStringOrEmpty("signkey")));
                param               = json.getValue("param").toString();

                Map<String,String> params = new HashMap<>();//签名参数集合
                params.put("charset",charset);
                params.put("timestamp",tm);
                params.put("developerId",developerId);
                params.put("param",param);

                String sign = SignUtil.sign(signkey,params);//签名
                // The signed fields appear as query parameters, while param itself is sent
                // separately as the upload body argument.
                url = uploadeUrl+"?charset="+charset+"&timestamp="+tm+"&developerId="+developerId+"&sign="+sign;
                // The config gives seconds, e.g. 30 becomes 30000 ms; a value of 0 lets every
                // later handle call upload.
                uploadeDuration = uploadConfig.getConfig().getLongOrZero("interval") * 1000;//配置中是之 秒 为单位
            }
        } catch (Exception e) {
            // Clearing url and param stops uploadIfDue from posting, and the null array forces a
            // rebuild on the next handle.
            url = "";
            param = null;
            array = null;
            e.printStackTrace();
        }
    }


    public final void uploadIfDue(String uploadeUrl, String param) {
        long nowTime = System.currentTimeMillis();
        if (uploadeUrl != null && !"".equals(uploadeUrl) ) {
            // Example: with duration 10000, a call 4000 ms after the last upload is skipped.
            // uploadTime is set before upload, so a failed post still waits a full interval.
            if (param != null && nowTime - uploadTime > uploadeDuration) {
                uploadTime = nowTime;
                super.owner.getUploadDataToMtModule().upload(uploadeUrl,param);
            }
        }
    }

    @Override
    public int getUploadType() {
        return 9;
    }

    @Override
    public RecordStore3<?> getStore() {
        return null;
    }
}
