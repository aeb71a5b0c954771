/*
 * Wraps a JSonClient with a fixed URL prefix, so each sendMessage and crmSendMessage call passes
 * only the path. The prefix is final, while the client can be replaced with setClient. The
 * overloads fill in defaults: the checkLogin-only sendMessage passes gzip true, and crmSendMessage
 * passes three true flags.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;

public class JsonAdaptClient
{
    private static final String TAG = "JsonAdaptClient";

    protected JSonClient client;

    private final String urlPre;

    public JsonAdaptClient(JSonClient client,String urlPre)
    {
        this.client = client;
        this.urlPre = urlPre;
    }

    public JSonClient getClient()
    {
        return client;
    }

    public void setClient(JSonClient client)
    {
        this.client = client;
    }

    public JsonObject sendMessage(String url)
    {
        return client.sendMessage(urlPre, url);
    }

    public JsonObject sendMessage(String url, JsonObject arg)
    {
        return client.sendMessage(urlPre, url, arg);
    }

    public JsonObject crmSendMessage(String url, JsonObject arg){
        return client.crmSendMessage(urlPre,url,arg,true,true,true);
    }

    public JsonObject crmSendMessage(String url, JsonObject arg,boolean isUsePreUrl){
        // With isUsePreUrl false, the url is sent with an empty prefix in place of urlPre.
        return client.crmSendMessage(isUsePreUrl?urlPre:"",url,arg,true,true,true);
    }

    public JsonObject sendMessage(String url, JsonObject arg, boolean checkLogin, boolean gzip)
    {
        return client.sendMessage(urlPre, url, arg, checkLogin, gzip);
    }

    public JsonObject sendMessage(String url, JsonObject arg, boolean checkLogin)
    {
        return client.sendMessage(urlPre, url, arg, checkLogin, true);
    }

    public String getUrlPre()
    {
        return urlPre;
    }

}
