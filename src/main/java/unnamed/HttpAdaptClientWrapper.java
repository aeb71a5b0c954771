/*
 * Wraps a PxHttpClient and offers shorthand overloads that fill in the flags and timeouts for its
 * sendMessage and sendCrmMessage. Most methods forward directly. sendWithSession instead adds the
 * client's session id to the request and posts its JSON text through sendMessage. sendMessage
 * encodes, posts and parses the reply itself, and returns null on any failure.
 */
package unnamed;

public class HttpAdaptClientWrapper
{
    public HttpAdaptClientWrapper(PxHttpClient httpClient)
    {
        this.client = httpClient;
    }
    
    /**
     * Public and non-final, so it can be replaced after construction; every method reads it at
     * call time.
     */
    public PxHttpClient client;
    
    public PxHttpClient getClient()
    {
        return client;
    }

    public JsonObject2 send(String uri, JsonObject2 req)
    {
        return client.sendMessage(uri, req);
    }
    
    public JsonObject2 sendWithSession(String uri, JsonObject2 req, int timeout)
    {
        if(req != null)
        {
            // When no session id exists yet, getMode is called before the id is read again, and
            // the id is put into the request even if it is still null.
            String sid = client.getSessionId();
            if(sid == null)
            {
                client.getMode();
            }
            req.putString("sessionId", client.getSessionId());
        }
        // A null req reaches sendMessage as null content, whose getBytes throws, so the result is
        // null after logging.
        return sendMessage(uri, req == null ? null : req.toString(), timeout, false);
    }
    
    public JsonObject2 fetch(String reqUri)
    {
        return client.sendMessage(reqUri);
    }
    
    public JsonObject2 send(String uri,JsonObject2 reqs,int timeout)
    {
        return client.sendMessage(uri,reqs , true, true, timeout);
    }
    
    public JsonObject2 sendRaw(String uri, JsonObject2 reqs, boolean hasWorkWatch, boolean isShowLoading, int timeout)
    {
        return client.sendMessage(uri, reqs, hasWorkWatch, isShowLoading, timeout);
    }

    public JsonObject2 send(String uri, JsonObject2 reqs, boolean isShowLoading)
    {
        // Same client call as the three-argument send above, but with the caller's flag first,
        // true second, and no timeout (0).
        return client.sendMessage(uri, reqs, isShowLoading, true, 0);
    }
    
    public JsonObject2 sendRaw(String uri, JsonObject2 reqs, boolean isShowLoading)
    {
        // These sendRaw overloads use sendCrmMessage; the shorter forms default isShowLoading to
        // false and the timeout to 0.
        return client.sendCrmMessage(uri, reqs, isShowLoading, 0);
    }
    
    public JsonObject2 sendRaw(String uri, JsonObject2 reqs, boolean isShowLoading, int timeOut)
    {
        return client.sendCrmMessage(uri, reqs, isShowLoading, timeOut);
    }
    
    public JsonObject2 sendRaw(String uri, JsonObject2 reqs)
    {
        return client.sendCrmMessage(uri, reqs, false, 0);
    }

    public JsonObject2 sendRaw(String uri, JsonObject2 reqs, int timeou_ms)
    {    
        return client.sendCrmMessage(uri, reqs, false, timeou_ms);
    }
    
    public JsonObject2 sendRaw(String uri, JsonObject2 reqs, boolean isShowError, boolean hasCache)
    {
        // Unlike the other sendRaw overloads, this one calls sendMessage, passing isShowError and
        // hasCache as its two flags.
        return client.sendMessage(uri, reqs, isShowError, hasCache, 0);
    }
    

    
    /**
     * 发送http消息
     * @param uri uri地址
     * @return 解析后的响应, 失败时为 null
     */
    public JsonObject2 sendMessage(String uri, String content, int timeOut, boolean autoDecode)
    {
        JsonObject2 retObject = null;
        try 
        {  
            // The request body is encoded as UTF-8, and the reply is decoded as UTF-8.
            byte[] retArray = client.doPost(uri, content.getBytes(TextUtils2.UTF8), autoDecode, timeOut);
            String retStr = new String(retArray, TextUtils2.UTF8);
            AppLog.verboseFormat("HttpAdaptClient", "%s sendMessageByHttpTool=%s", uri, retStr);
            // Any failure, including a null reply array or text that cannot be parsed, is logged
            // and becomes null.
            retObject = JsonObject2.parse(retStr);
        }
        catch(Throwable tx)
        {
            AppLog.error("HttpAdaptClient", tx);
            AppLog.error("HttpAdaptClient", "sendMessageByHttpTool调用失败");
            retObject = null;
        }
        return retObject;
    }
}
