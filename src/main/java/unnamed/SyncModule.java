package unnamed;

import com.chen.http.HttpTool;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 美团数据上传 (type "UploadDataToMt"): keeps the shop's upload authorisation (State), the device
 * heartbeat upload settings (Config) and the real-time table settings (Request2) per hotel id, as
 * the cloud and pushes 40000-40002 send them, and posts the uploads that DeviceReportTask signs.
 */
public class SyncModule implements CreditDataSource {
	private static final String TAG = "UploadDataToMtModule";

	private ModuleRegistry context;
	private CloudTokenStore authStore;
	private CloudRecordStore uploadStore;
	private CloudHeartBeatStore tableStore;

	@Override
	public String getName() {
		return "美团数据上传";
	}

	@Override
	public String getType() {
		return "UploadDataToMt";
	}

	@Override
	public void setWrapModule(PluginModule parent) {
	}

	@Override
	public int init(ModuleContext config) {
		context = (ModuleRegistry) config;
		SqliteDbManager dbm = context.getDbManager();
		authStore = new CloudTokenStore(context, dbm.resolvePath("mtAuth.db"), "mtAuth");
		uploadStore = new CloudRecordStore(context, dbm.resolvePath("mtHeartBeat.db"), "mtHeartBeat");
		tableStore = new CloudHeartBeatStore(context, dbm.resolvePath("mtTableSet.db"), "mtTableSet");
		dbm.addObserver(new DbTable("mtAuth", authStore.getDB()));
		dbm.addObserver(new DbTable("mtHeartBeat", uploadStore.getDB()));
		dbm.addObserver(new DbTable("mtTableSet", tableStore.getDB()));
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleContext config) {
	}

	@Override
	public void save(Request2 tableConfig) {
		tableStore.upsert(tableConfig);
	}

	@Override
	public void save(Config uploadConfig) {
		uploadStore.save4(uploadConfig);
	}

	@Override
	public void save(State authConfig) {
		authStore.saveOrAdd(authConfig);
	}

	/**
	 * Writes the three stores to their files.
	 */
	@Override
	public void commit() {
		authStore.getDB().saveDB();
		uploadStore.getDB().saveDB();
		tableStore.getDB().saveDB();
	}

	@Override
	public State getAuthConfig(long hotelId) {
		return authStore.findById(hotelId);
	}

	@Override
	public Config getUploadConfig(long hotelId) {
		return uploadStore.findById(hotelId);
	}

	@Override
	public Request2 getCardById(long hotelId) {
		return tableStore.findById(hotelId);
	}

	/**
	 * Stores the given settings by their kind. Without items (the server just went on line), the
	 * three settings are fetched again from the cloud; only the ones the cloud answered are kept.
	 */
	@Override
	public void update(Saveable2[] items) {
		if (items != null) {
			for (Saveable2 item : items) {
				if (item instanceof State) {
					save((State) item);
				} else if (item instanceof Config) {
					save((Config) item);
				} else if (item instanceof Request2) {
					save((Request2) item);
				}
			}
			commit();
			return;
		}
		// the logged-in cloud session, given back after (a new one of getDefault has no address yet)
		CardService session = context.getCloudModule().getSelected();
		if (session == null) {
			return;
		}
		try {
			OrderService2 cloud = session.getOrderService();
			// the shop's id as the cloud has it: a new account's settings take it only with its data update
			HotelInfo3 hotel = session.getPosConfig().getPayInfo();
			long hotelId = hotel != null ? hotel.getId() : context.getSetModule().getSet().getHotelId();
			State auth = cloud.getState();
			if (auth.success) {
				auth.setId(hotelId);
				save(auth);
			}
			Config upload = cloud.getConfig();
			if (upload.success) {
				upload.setId(hotelId);
				save(upload);
			}
			Request2 table = cloud.buildRequest(new JsonObject2());
			if (table.success) {
				table.setId(hotelId);
				save(table);
			}
			commit();
		} catch (Throwable e) {
			AppLog.error(TAG, e);
		} finally {
			context.getCloudModule().setSelected(session);
		}
	}

	/**
	 * Uploads the tables' real-time states (互联网餐厅桌台, upload type 13) under the real-time table
	 * settings (push 40002): the states of this hotel as one signed parameter, signed and posted
	 * the way DeviceReportTask posts the heartbeat. Nothing is sent until those settings and the
	 * upload authorisation have come.
	 */
	@Override
	public void uploadItems(Saveable2[] items) {
		long hotelId = context.getSetModule().getSet().getHotelId();
		Request2 tableConfig = getCardById(hotelId);
		if (items == null || items.length == 0 || tableConfig == null || tableConfig.getConfig() == null
				|| getAuthConfig(hotelId) == null) {
			AppLog.warnFormat(TAG, "uploadItems skipped, no table upload settings for %d", hotelId);
			return;
		}
		JsonObject2 config = tableConfig.getConfig();
		JsonObject2 tables = new JsonObject2();
		tables.put("setId", String.valueOf(hotelId));
		tables.putObjectArray("tables", items);
		JsonArray2 array = new JsonArray2();
		array.add(tables);
		String param = array.toString();
		String charset = config.getStringOrEmpty("charset");
		String timestamp = String.valueOf(System.currentTimeMillis());
		String developerId = config.getStringOrEmpty("developId");
		try {
			String signKey = StringCodec2.stripNoise(StringCodec2.decodeText(config.getStringOrEmpty("signkey")));
			Map<String, String> params = new HashMap<>();
			params.put("charset", charset);
			params.put("timestamp", timestamp);
			params.put("developerId", developerId);
			params.put("param", param);
			String sign = SignUtil.sign(signKey, params);
			upload(config.getStringOrEmpty("uploadeUrl") + "?charset=" + charset + "&timestamp=" + timestamp
					+ "&developerId=" + developerId + "&sign=" + sign, param);
		} catch (Exception e) {
			AppLog.error(TAG, e);
		}
	}

	/**
	 * Posts the signed parameter (JSON) to the upload url; true when the server answered.
	 */
	@Override
	public boolean upload(String url, String param) {
		byte[] ret = HttpTool.doPost(url, param.getBytes(StandardCharsets.UTF_8));
		if (ret == null) {
			AppLog.warnFormat(TAG, "upload fail url=%s", url);
			return false;
		}
		AppLog.debugFormat(TAG, "upload ret=%s", new String(ret, StandardCharsets.UTF_8));
		return true;
	}
}
