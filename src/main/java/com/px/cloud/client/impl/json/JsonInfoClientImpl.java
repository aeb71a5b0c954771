package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.InfoClient;
import com.px.cloud.db.HotelInfo;

/**
 * The hotel's data and passwords on the cloud over the shared JSonClient, under
 * /irs-iface/om/inf, as unnamed.JsonInfoClientImpl does in the program's version.
 */
public class JsonInfoClientImpl extends JsonAdaptClient implements InfoClient
{
	private static final String TAG = "JsonInfoClientImpl";

	public JsonInfoClientImpl(JSonClient client)
	{
		super(client, JsonPxCloudUrls.URL_PRE);
	}

	@Override
	public HotelInfo getHotelInfo()
	{
		JsonObject json = super.sendMessage(JsonPxCloudUrls.GET_HOTEL_INFO_URL);
		Log.d(TAG, "hotelInfo=%s", json);
		if (client.checkSuccess(json))
		{
			JsonObject data = client.getData(json);
			if (data != null)
				return HotelInfo.READER.readObject(data);
		}
		return null;
	}

	@Override
	public int modifyUserPwd(String name, String pwd)
	{
		JsonObject arg = new JsonObject();
		arg.put("name", name);
		arg.put("password", pwd);
		JsonObject json = super.sendMessage(JsonPxCloudUrls.MODIFY_USER_PWD_URL, arg);
		Log.d(TAG, "modifyUserPwd ret = %s", json);
		return client.getState();
	}

	@Override
	public int modifyAdminPwd(String name, String oldPwd, String newPwd)
	{
		JsonObject arg = new JsonObject();
		arg.put("name", name);
		arg.put("oldPassword", oldPwd);
		arg.put("newPassword", newPwd);
		JsonObject json = super.sendMessage(JsonPxCloudUrls.MODIFY_ADMIN_PWD_URL, arg);
		Log.d(TAG, "modifyAdminPwd ret = %s", json);
		return client.getState();
	}
}
