/*
 * Fetches pending CES push messages for a user and hotel. listMsgs builds a form-encoded argument
 * string and sends it with the client's sendMessageByHttpTool. It then reads "status", "data" and
 * the "list" array inside "data" into a CesMessage array. Every failed step (no reply, false
 * status, no data object, no list) logs at debug level and returns null.
 */
package com.px.cloud.client.impl.json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.MsgClient;
import com.px.cloud.db.CesMessage;

public class JsonMsgClientImpl
  extends JsonAdaptClient
  implements MsgClient
{
  private static final String TAG = "JsonMsgClientImpl";
  private static final boolean DEBUG = true;
  
  public JsonMsgClientImpl(JSonClient client)
  {
    // The same prefix is also passed explicitly to sendMessageByHttpTool in listMsgs.
    super(client, "/irs-iface/ces");
  }
  
  @Override
  public CesMessage[] listMsgs(String userAccount, long hotelId, String version)
  {
    // Arguments are sent as form-style text with the platform fixed to "POS". Values are
    // URL-encoded.
    StringBuffer arg = new StringBuffer();
    arg.append("platform=");
    arg.append("POS");
    arg.append("&userAccount=");
    arg.append(encodeParam(userAccount));
    arg.append("&hotelId=");
    // hotelId is appended as a plain decimal number, so it needs no encoding.
    arg.append(hotelId);
    arg.append("&pos_version=");
    arg.append(encodeParam(version));
    JsonObject json = this.client.sendMessageByHttpTool("/irs-iface/ces", "/message_push", arg.toString());
    CesMessage[] messages;
    if (json != null)
    {
      // A false or missing status is treated as a failure, and no message is parsed.
      boolean status = json.getBooleanValue("status");
      if (!status)
      {
        Log.d("JsonMsgClientImpl", "recieve CES Message status==fasle, message=%s", json);
        messages = null;
      }
      else
      {
        JsonObject obj = json.getJSONObject("data");
        if (obj == null)
        {
          Log.d("JsonMsgClientImpl", "recieve CES Message data==null message=%s", json);
          messages = null;
        }
        else
        {
          // A "list" that is missing or that fails to parse reaches this branch as null.
          JsonArray2 array = getArrayData(obj);
          if (array == null)
          {
            Log.d("JsonMsgClientImpl", "recieve CES Message data==null message=%s", json);
            messages = null;
          }
          else
          {
            messages = CesMessage.READER.readArray(array);
          }
        }
      }
    }
    else
    {
      Log.d("JsonMsgClientImpl", "recieve CES Message message==null");
      messages = null;
    }
    return messages;
  }
  
  /**
   * Reads the "list" array from the data object. Any Throwable raised while reading it is logged
   * and turned into null, so listMsgs treats a malformed list like a missing one.
   */
  public JsonArray2 getArrayData(JsonObject json)
  {
    JsonArray2 jsonArray;
    try
    {
      jsonArray = json.getJSONArray("list");
    }
    catch (Throwable e)
    {
      Log.e("JsonMsgClientImpl", e);
      jsonArray = null;
    }
    return jsonArray;
  }

  private static String encodeParam(String value)
  {
    try
    {
      // String.valueOf turns a null value into the text "null" before encoding. For example, "a
      // b&c" becomes "a+b%26c".
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // The Java platform always supports UTF-8, so this checked exception is only rewrapped as an
      // unchecked one.
      throw new IllegalStateException(e);
    }
  }
}
