/*
 * Static helpers that send an HTTP request with java.net, read the whole reply into a String, and
 * turn raw reply bytes into a JsonObject. sendGet appends the parameters to the URL, while
 * sendPostOld and sendPost write them as the request body. The first two read UTF-8 text line by
 * line; sendPost collects raw bytes and decodes them with the caller's charset. Each request
 * method logs a failure and does not rethrow: the line readers return what they had read so far,
 * and sendPost returns null. parseRet logs the decoded JSON only when JSonClient.DEBUG is set.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequestUtil
{
    private static final String TAG = "HttpRequestUtil";
    
    /**
     * Joins url and param with a '?' and no encoding, so param must already be a query string; for
     * example, a url ending in /a with param x=1 gives /a?x=1. Connect and read each wait at most
     * 30 seconds.
     */
    public static String sendGet(String url, String param)
    {
        String result = "";
        BufferedReader in = null;
        try
        {
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"));
            String line;
            // readLine drops the line breaks, so a reply with lines a and b comes back as ab.
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        }
        catch (Exception e)
        {
            // Only url and param are logged, not the exception; result keeps any lines read before
            // the failure, or stays empty.
            Log.e(TAG, "发送GET请求出现异常！" + "url:" + url + " param:" + param);
        }

        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception e2)
            {
            }
        }
        return result;
    }

    /**
     * Sets no connect or read timeout, unlike the other two senders; PrintWriter writes param in
     * the platform default charset while the reply is read as UTF-8.
     */
    public static String sendPostOld(String url, String param)
    {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try
        {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(),"UTF-8"));
            String line;
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "发送GET请求出现异常！" + "url:" + url + " param:" + param);
        }
        //使用finally块来关闭输出流、输入流
        finally
        {
            try
            {   if (out!=null)
            {
                out.close();
            }
                if (in!=null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
            }
        }
        return result;
    }
    /**
     * Writes paras encoded in charSet as a POST body and decodes the reply with the same charSet.
     * Returns null if anything fails, including an unknown charset name, and disconnects in every
     * case; connect and read each time out after 30 seconds.
     */
    public static String sendPost(String requrl,String paras,String charSet){  
        String ret =null;  
        HttpURLConnection httpConn = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try  
        {  
            URL url = new URL(requrl);  
            httpConn = (HttpURLConnection) url.openConnection();  
            httpConn.setConnectTimeout(30 * 1000);  
            httpConn.setReadTimeout(30 * 1000);  
            httpConn.setDoOutput(true);  
            httpConn.setDoInput(true);  
            httpConn.setRequestMethod("POST");   
              
            dos = new DataOutputStream(httpConn.getOutputStream());  
            String reqstr = paras;  
            dos.write(reqstr.getBytes(charSet));  
            dos.flush();   
            // Closing the output before getInputStream ends the request body; the second close in
            // finally sits in its own try, so a failure there is ignored.
            dos.close();   
              
            InputStream stream= httpConn.getInputStream();  
            dis = new DataInputStream(stream) ;  
              
            // bin grows by copying on every read. Reads of 1024 and then 300 bytes give bin
            // lengths of 1024 and then 1324, with the 300 new bytes landing at indexes 1024 to
            // 1323. datelength holds the total so far, and oldlength holds the total before the
            // current read.
            byte[]bin =new byte[0];  
            byte[]inc = new byte[1024];  
            int datelength = 0;   
            int oldlength =0;  
            int insize =-1;  
            int i = 0 ;  
            while((insize=dis.read(inc))!=-1){  
                oldlength= datelength;  
                datelength += insize;  
                byte[] oldbin = new byte[datelength];  
                System.arraycopy(bin, 0, oldbin,0, oldlength);  
                for(i = oldlength;i<datelength;i++){  
                    oldbin[i] = inc[i-oldlength];  
                }  
                bin = oldbin;  
            }   
            // Decoding once, after all the bytes have arrived, keeps intact a multibyte character
            // that spans two reads.
            ret=new String(bin,charSet);  
            dis.close();   
              
        }catch(Exception e)  
        {  
            Log.e(TAG, "发送GET请求出现异常！" + "url:" + requrl + " param:" + paras);
        }  
        finally
        {
            try
            {
                if (dos != null)
                {
                    dos.close();
                }
            }
            catch (IOException ex)
            {
            }
            try
            {
                if (dis != null)
                {
                    dis.close();
                }
            }
            catch (IOException ex)
            {
            }
            // Runs even after a failure and releases the connection after both streams are closed.
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
        return ret;  
    } 

    /**
     * Decodes from the first '{' within the first len bytes and drops anything before it. For
     * example, bytes xx{"a":1} with len 9 give off 2, and 7 bytes are parsed. len must not exceed
     * data.length, because the scan runs outside the try. Returns null when there is no '{', when
     * anything in the try throws, or when the object is empty. A non-zero errorCode is only
     * logged, and the object is still returned.
     */
    public static JsonObject parseRet(String url, byte[] data, int len) throws IOException
    {
        int off=-1;
        // 跳到第一个 '{' 处开始解析
        for (int i = 0; i < len; i++)
        {
            if (data[i] == '{')
            {
                off = i;
                break;
            }
        }
        if (off >= 0)
        {
            String jstr = new String(data, off, len - off, "UTF-8");
            if (JSonClient.DEBUG)
            {
                Log.d(TAG, "jsonData='%s'", jstr);
            }
            try
            {
                JsonObject js = JsonObject.parse(jstr);
                JsonValue value = js.getValue("errorCode");
                // Only an object with no keys at all becomes null; one with keys but no errorCode
                // is returned.
                if (value == null && js.isEmpty()){
                    return null;
                }
                // A missing errorCode counts as 0, so such replies are treated as successful and
                // not logged.
                int cloudErr = value == null ? 0 : value.asInt();
                if (cloudErr != 0)
                {
                    Log.e(TAG, "%s cloudErr=%s", url, js);
                }
                return js;
            }
            catch (Throwable e)
            {
                // Catching Throwable means anything thrown while parsing or reading errorCode ends
                // in null, the same as a parse failure.
                Log.e(TAG, "%s parse json fail js =\n'%s'", url, jstr);
            }
        }
        else
        {
            Log.e(TAG, "server error");
        }
        return null;
    }


}
