package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.CloudClient;

/**
 * The cloud's time and the client's protocol version over the shared JSonClient, under
 * /irs-iface/om/inf, as CloudClientImpl does them on the binary cloud. The JSON cloud tells no
 * server version and takes no listener: getServerVersion gives 0 (no usable reply) and
 * addListener 10020 (unsupported), as the other JSON clients answer what the cloud doesn't offer.
 */
public class JsonCloudClientImpl extends JsonAdaptClient implements CloudClient
{
	private static final String TAG = "JsonCloudClientImpl";

	public JsonCloudClientImpl(JSonClient client)
	{
		super(client, JsonPxCloudUrls.URL_PRE);
	}

	/** The cloud's current time in milliseconds; 0 when there is no usable reply. */
	@Override
	public long getServerTime()
	{
		JsonObject json = super.sendMessage(JsonPxCloudUrls.GET_TIME_URL, null, false);
		Log.d(TAG, "server time=%s", json);
		if (client.checkSuccess(json))
		{
			JsonObject data = client.getData(json);
			return data != null ? data.getLongValue("systemCurrentTime") : 0;
		}
		return 0;
	}

	@Override
	public int getServerVersion()
	{
		return 0;
	}

	/** The records are written and read in this version's layout from now on. */
	@Override
	public int setClientVersion(int version)
	{
		client.setVersion(version);
		return 0;
	}

	@Override
	public int addListener(int option)
	{
		return 10020;
	}

	@Override
	public int getClientVersion()
	{
		return client.getVersion();
	}
}
