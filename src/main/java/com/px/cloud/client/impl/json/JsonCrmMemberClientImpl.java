/*
 * Builds JSON requests for hotel member operations, sends them through the inherited
 * crmSendMessage under a short relative path, and turns each reply's "code", "message" and "data"
 * into a result object. Write operations return a CloudOpRet whose success flag comes from the
 * client's checkCRMSuccess. A missing reply becomes error code 10004 (or 500 for the tel and
 * member-info lookups) with a fixed error message. Lookups return parsed objects, or null or 0
 * when the check fails. Every call made here names super.crmSendMessage, so the local override of
 * crmSendMessage is bypassed.
 */
package com.px.cloud.client.impl.json;

import com.chen.http.HttpTool;
import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.px.cloud.client.CrmMemberClient;
import com.px.cloud.db.crmvip.CRMModifyLabelArg;
import com.px.cloud.db.crmvip.CloudAddMemberArg;
import com.px.cloud.db.crmvip.CloudCheckTelRet;
import com.px.cloud.db.crmvip.CloudGetMemberByIdRet;
import com.px.cloud.db.crmvip.CloudHotelLabelRet;
import com.px.cloud.db.crmvip.CloudMemberInfoRet;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.vip.VipLabelInfo;

import java.util.List;

import org.junit.Test;

public class JsonCrmMemberClientImpl
  extends JsonAdaptClient
  implements CrmMemberClient
{
  private static final String TAG = "JsonCrmMemberClientImpl";
  private static final boolean DEBUG = false;
  
  /**
   * The prefix is kept by the base class; sendMessage reads it back through getUrlPre and puts it
   * in front of each relative path.
   */
  public JsonCrmMemberClientImpl(JSonClient client, String urlPre)
  {
    super(client, urlPre);
  }
  
  /**
   * Uses the fixed member API prefix.
   */
  public JsonCrmMemberClientImpl(JSonClient client)
  {
    super(client, "/eos-api-pos/member");
  }
  
  @Override
  public CloudOpRet addMember(CloudAddMemberArg arg)
  {
    // With waitTime at 0 both timeout branches are skipped. A positive value would set the
    // client's read timeout for this one call and put the old value back after it.
    int waitTime = 0;
    CloudOpRet ret = new CloudOpRet();
    JsonObject jarg = new JsonObject();
    // The argument object writes its own fields into the request body.
    arg.write(jarg);
    int oldReadTimeOut = 0;
    if (waitTime > 0)
    {
      oldReadTimeOut = this.client.getReadTimeOut();
      this.client.setReadTimeOut(waitTime);
    }
    JsonObject json = super.crmSendMessage("/add-member", jarg);
    // The timeout is restored only after the send returns, so the longer wait covers just this
    // request.
    if (waitTime > 0) {
      this.client.setReadTimeOut(oldReadTimeOut);
    }
    Log.d("JsonCrmMemberClientImpl", "addMember = %s", json);
    if (json != null)
    {
      // Code and message are copied whether or not the check passes, so a failed call still
      // carries the server's own code; "data" is read as the new result id.
      ret.setSuccess(this.client.checkCRMSuccess(json));
      ret.setResultId(json.getIntValue("data"));
      ret.setErrorCode(json.getIntValue("code"));
      ret.setErrorMsg(json.getString("message"));
    }
    else
    {
      // No reply at all is reported as code 10004 with the fixed error message.
      ret.setSuccess(false);
      ret.setErrorCode(10004);
      ret.setErrorMsg("crm云服务器响应错误");
    }
    return ret;
  }
  
  @Override
  public CloudOpRet modifyMemInfo(CloudUpdateMemInfoArg cloudUpdateMemInfoArg)
  {
    // Uses the same reply mapping as addMember, but with no result id.
    CloudOpRet opRet = new CloudOpRet();
    JsonObject reqArg = new JsonObject();
    cloudUpdateMemInfoArg.write(reqArg);
    JsonObject json = super.crmSendMessage("/updateMemberById", reqArg);
    Log.d("JsonCrmMemberClientImpl", "modifyMemInfo = %s", json);
    if (json != null)
    {
      opRet.setSuccess(this.client.checkCRMSuccess(json));
      opRet.setErrorCode(json.getIntValue("code"));
      opRet.setErrorMsg(json.getString("message"));
    }
    else
    {
      opRet.setSuccess(false);
      opRet.setErrorCode(10004);
      opRet.setErrorMsg("crm云服务器响应错误");
    }
    return opRet;
  }
  
  @Override
  public CloudCheckTelRet checkTel(Long hotelId, String mobile)
  {
    CloudCheckTelRet result = new CloudCheckTelRet();
    JsonObject jo = new JsonObject();
    // hotelId is unboxed here, so a null hotelId throws NullPointerException before any request is
    // sent.
    jo.put("hotelId", hotelId.longValue());
    jo.put("mobile", mobile);
    JsonObject rtn = super.crmSendMessage("/checkTel", jo);
    Log.d("JsonCrmMemberClientImpl", "checkTel ret = %s", rtn);
    if (rtn != null)
    {
      // Code is 200 for a successful reply and the server's code for a failed one. A missing
      // reply gives 500.
      int data = rtn.getIntValue("data");
      
      result.setCode(this.client.checkCRMSuccess(rtn) ? 200 : rtn.getIntValue("code"));
      result.setData(data);
      result.setMessage(rtn.getString("message"));
    }
    else
    {
      result.setCode(500);
      result.setMessage("crm云服务器响应错误");
    }
    return result;
  }
  
  @Override
  public CloudGetMemberByIdRet getMemberById(long hotelId, long memberId)
  {
    new CloudGetMemberByIdRet();
    JsonObject reqArg = new JsonObject();
    reqArg.put("hotelId", hotelId);
    reqArg.put("memberId", memberId);
    JsonObject json = super.crmSendMessage("/getMemberById", reqArg);
    Log.d("JsonCrmMemberClientImpl", "getMemberById = %s", json);
    // Null is returned both when the check fails and when the reply has no data object, so callers
    // cannot tell the two apart.
    if (this.client.checkCRMSuccess(json))
    {
      JsonObject object = this.client.getData(json);
      if (object != null) {
        return CloudGetMemberByIdRet.READER.readObject(object);
      }
    }
    return null;
  }
  
  @Override
  public CloudMemberInfoRet getMemberInfo(String cardNo, Long hotelId, String mobile)
  {
    CloudMemberInfoRet ret = null;
    JsonObject arg = new JsonObject();
    arg.put("cardNo", cardNo);
    arg.put("mobile", mobile);
    arg.put("hotelId", hotelId.longValue());
    JsonObject json = super.crmSendMessage("/getMemberInfo", arg);
    Log.d("JsonCrmMemberClientImpl", "getMemberInfo = %s", json);
    // On success the result is read from the "data" object. Otherwise a fresh result holds the
    // server's message and code, or 500 and the fixed message when there was no reply.
    if (this.client.checkCRMSuccess(json))
    {
      JsonObject datas = json.getJSONObject("data");
      ret = CloudMemberInfoRet.READER.readObject(datas);
    }
    else
    {
      ret = new CloudMemberInfoRet();
      ret.setMessage(json != null ? json.getString("message") : "crm云服务器响应错误");
      ret.setCode(json != null ? json.getIntValue("code") : 500);
    }
    return ret;
  }
  
  @Override
  public CloudHotelLabelRet[] getAllHotelLabel(Long hotelId, Integer size, Integer start)
  {
    // size and start are unboxed, so nulls throw. Any failed check returns null instead of an
    // empty array. The test below asks for 20 labels starting at 1.
    CloudHotelLabelRet[] rets = null;
    JsonObject arg = new JsonObject();
    arg.put("size", size.intValue());
    arg.put("start", start.intValue());
    arg.put("hotelId", hotelId.longValue());
    JsonObject json = super.crmSendMessage("/getAllHotelLabel", arg);
    Log.d("JsonCrmMemberClientImpl", "getAllHotelLabel = %s", json);
    if (this.client.checkCRMSuccess(json))
    {
      JsonArray2 datas = json.getJSONArray("data");
      rets = CloudHotelLabelRet.READER.readArray(datas);
    }
    return rets;
  }
  
  @Override
  public CloudOpRet addLabel(List<CRMModifyLabelArg> labelArgs)
  {
    return null;
  }
  
  @Override
  public VipLabelInfo[] getLabelInfoById(long hotelId, long memberId)
  {
    JsonObject jarg = new JsonObject();
    jarg.put("hotelId", hotelId);
    jarg.put("memberId", memberId);
    // No CRM success check is made here: any reply that has a "data" array is parsed. No reply, no
    // array, a null parse or any Throwable during parsing all end in null.
    JsonObject json = super.crmSendMessage("/getMemberLabel", jarg);
    try
    {
      Log.d("JsonCrmMemberClientImpl", "getLabelInfoById ret = %s", json);
      VipLabelInfo[] infos;
      if (json != null)
      {
        JsonArray2 datas = json.getJSONArray("data");
        if (datas != null)
        {
          infos = VipLabelInfo.READER.readArray(datas);
          if (infos != null) {
            return infos;
          }
        }
      }
    }
    catch (Throwable e)
    {
      Log.e("JsonCrmMemberClientImpl", e);
    }
    return null;
  }
  
  @Override
  public double getMemberCount(long hotelId)
  {
    // "data" goes through toString and Double.parseDouble, so a number and a numeric string parse
    // alike. A failed check gives 0.0, the same as a hotel with no members.
    JsonObject reqArg = new JsonObject();
    reqArg.put("hotelId", hotelId);
    JsonObject json = super.crmSendMessage("/getMemberCount", reqArg);
    Log.d("JsonCrmMemberClientImpl", "getMemberCount = %s", json);
    if (this.client.checkCRMSuccess(json)) {
      return Double.parseDouble(json.getValue("data").toString());
    }
    return 0.0D;
  }
  
  @Override
  @Deprecated
  public JsonObject sendMessage(String url, JsonObject arg)
  {
    JsonObject json = null;
    try
    {
      // The body is the JSON text as UTF-8 bytes. The URL is the prefix plus the path, placed
      // after a fixed host base. The reply bytes and their length go to HttpRequestUtil.parseRet,
      // and any exception is logged and gives null.
      byte[] data = arg.toString().getBytes("UTF-8");
      String s = getUrlPre() + url;
      String s1 = "http://203.0.113.68:8848/mockjsdata/5" + s;
      byte[] retBytes = HttpTool.doPost(s1, data);
      int len = retBytes.length;
      json = HttpRequestUtil.parseRet(s1, retBytes, len);
    }
    catch (Exception e)
    {
      Log.e("JsonCrmMemberClientImpl", e);
    }
    return json;
  }
  
  /**
   * The methods of this class call super.crmSendMessage explicitly, so this override does not
   * affect them.
   */
  @Override
  @Deprecated
  public JsonObject crmSendMessage(String url, JsonObject arg)
  {
    return null;
  }
  
  /**
   * Opens the log, runs the sample calls and closes the log.
   */
  public static void main(String[] args)
  {
    Log.initLog("JsonCrmMemberClientImpl");
    testGetCardType();
    Log.closeLog();
  }
  
  @Test
  private static void testGetCardType()
  {
    // JSonClient.DEBUG is static, so turning it on here affects every JSonClient in the process.
    JSonClient client = new JSonClient();
    JSonClient.DEBUG = true;
    JsonCrmMemberClientImpl memberClient = new JsonCrmMemberClientImpl(client);
    memberClient.getMemberInfo("88888", 1023145L, "111");
    CloudHotelLabelRet[] hotelLabelRets = memberClient.getAllHotelLabel(1023145L, 20, 1);
    memberClient.getMemberById(1023145L, 12344L);
    
    DebugTool.printObjArray("hotelLabelRets", hotelLabelRets);
  }
  
  @Override
  public CloudOpRet modifyLabel(CRMModifyLabelArg arg)
  {
    // Sends to the "/addLabel" path and maps the reply the same way as modifyMemInfo.
    CloudOpRet opRet = new CloudOpRet();
    JsonObject reqArg = new JsonObject();
    arg.write(reqArg);
    JsonObject json = super.crmSendMessage("/addLabel", reqArg);
    Log.d("JsonCrmMemberClientImpl", "modifyLabel = %s", json);
    if (json != null)
    {
      opRet.setSuccess(this.client.checkCRMSuccess(json));
      opRet.setErrorCode(json.getIntValue("code"));
      opRet.setErrorMsg(json.getString("message"));
    }
    else
    {
      opRet.setSuccess(false);
      opRet.setErrorCode(10004);
      opRet.setErrorMsg("crm云服务器响应错误");
    }
    return opRet;
  }
  
  @Override
  public CloudOpRet sendTelMessage(long hotelId, long mobile)
  {
    // The mobile number is sent as a JSON number, not as text. "data" is copied into the result id
    // as in addMember.
    CloudOpRet opRet = new CloudOpRet();
    JsonObject reqArg = new JsonObject();
    reqArg.put("hotelId", hotelId);
    reqArg.put("mobile", mobile);
    JsonObject json = super.crmSendMessage("/send-tel-message", reqArg);
    Log.d("JsonCrmMemberClientImpl", "sendTelMessage = %s", json);
    if (json != null)
    {
      opRet.setSuccess(this.client.checkCRMSuccess(json));
      opRet.setErrorCode(json.getIntValue("code"));
      opRet.setErrorMsg(json.getString("message"));
      opRet.setResultId(json.getIntValue("data"));
    }
    else
    {
      opRet.setSuccess(false);
      opRet.setErrorCode(10004);
      opRet.setErrorMsg("crm云服务器响应错误");
    }
    return opRet;
  }
}
