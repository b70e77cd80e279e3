/*
 * Sends one-shot GET requests and form POST requests through Apache HttpClient and packs the body,
 * the status code and an error text into an E_HttpResult. Each call builds its own
 * DefaultHttpClient and shuts its connection manager down after reading the response, so calls
 * share no connection state. A body is read only for status 200; any other status returns an empty
 * body with the real code. GET turns every failure into a negative status code. POST declares
 * checked exceptions but catches every Exception itself.
 */
package com.quanoro.baifenbaikeguan.update;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http访问工具类
 */
public class HttpRequestUtil {
    /**
     * get请求
     *
     * @param url 请求地址
     * @param charset 响应编码，为空时使用utf-8
     * @param overtime 超时秒数，不大于0时使用5秒
     */
    public E_HttpResult SendRequestByGet(final String url,
                                         String charset, int overtime) {

        String resultString = "";
        // Becomes true once the request completes without throwing, even for a non-200 status. It
        // decides whether the caught error text goes into the result.
        boolean success = false;
        if (StringUtil.IsNullOrEmpty(charset))
            charset = "utf-8";

        // A null or blank url returns status 0 before any client is built, which keeps it apart
        // from the negative codes used for failures.
        if (StringUtil.IsNullOrEmpty(url)) {
            LogUtil.e("");
            return new E_HttpResult(resultString, 0, "");
        }

        String exception = "";
        int httpStatusCode = 0;
        try {
            // Overtime is in seconds. For example, 0 or -3 becomes 5, so both timeouts below are
            // 5000 ms.
            if (overtime <= 0)
                overtime = 5;
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                    "android");

            // 设置超时时间
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    overtime * 1000);
            // The connection timeout caps how long connecting may take. The socket timeout caps
            // how long to wait for data once connected. Both use the same value.
            HttpConnectionParams.setSoTimeout(client.getParams(),
                    overtime * 1000);
            HttpGet req = new HttpGet();
            // A malformed url throws URISyntaxException here, which the handler maps to status -3.
            req.setURI(new URI(url));

            HttpResponse resp = client.execute(req);
            httpStatusCode = resp.getStatusLine().getStatusCode();
            // For any other status, for example 404, the body is left unread and success still
            // becomes true. The result then carries 404, an empty body and no error text.
            if (httpStatusCode == HttpStatus.SC_OK) {

                // Charset is used only when the response entity declares no charset of its own.
                resultString = EntityUtils.toString(resp.getEntity(), charset);
            }
            // 释放连接
            client.getConnectionManager().shutdown();
            success = true;
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so this clause must stay above
            // the IOException one. The codes are -1 for protocol errors, -2 for other I/O, -3 for
            // a bad URI and -4 for anything else.
            exception = e.getMessage();
            httpStatusCode = -1;
            // 协议错误时结果中返回请求地址
            resultString = url;
            LogUtil.e(exception);
        } catch (IOException e) {
            exception = e.getMessage();
            httpStatusCode = -2;
            LogUtil.e(exception);
        } catch (URISyntaxException e) {
            exception = e.getMessage();
            httpStatusCode = -3;
            LogUtil.e(exception);
        } catch (Exception e) {
            exception = e.getMessage();
            httpStatusCode = -4;
            LogUtil.e(exception);
        }
        // A successful call always carries an empty error. A failed one carries the caught
        // message, which is null when the exception has none.
        if (success)
            return new E_HttpResult(resultString, httpStatusCode, "");
        else
            return new E_HttpResult(resultString, httpStatusCode, exception);
    }

    /**
     * post请求，提交表单参数。
     *
     * @param url 请求地址
     * @param entity 表单参数
     * @param charset 响应编码，为空时使用utf-8
     */
    public E_HttpResult SendRequestByPost(String url,
                                          List<NameValuePair> entity, String charset)
            throws ClientProtocolException, IOException, URISyntaxException {
        String exception = "";
        int httpStatusCode = 0;
        String resultString = "";
        // A null or blank url, or a null form list, returns an empty body with status 0 and sends
        // no request.
        if (StringUtil.IsNullOrEmpty(url))
            return new E_HttpResult("", 0, exception);
        if (entity == null)
            return new E_HttpResult("", 0, exception);
        charset = StringUtil.IsNullOrEmpty(charset) ? "utf-8" : charset;

        try {

            // Unlike the GET path, this client gets no timeout and no user agent, so the library
            // defaults apply.
            HttpClient client = new DefaultHttpClient();

            URI uri = new URI(url);
            HttpPost post = new HttpPost(uri);
            // Form fields are always encoded as UTF-8. The charset parameter only affects how the
            // response is decoded.
            post.setEntity(new UrlEncodedFormEntity(entity, HTTP.UTF_8));
            HttpResponse resp = client.execute(post);

            httpStatusCode = resp.getStatusLine().getStatusCode();
            if (httpStatusCode == HttpStatus.SC_OK) {
                resultString = EntityUtils.toString(resp.getEntity(), charset);
            }
            // 释放连接
            client.getConnectionManager().shutdown();

        } catch (Exception e) {
            exception = String.format("", e.getMessage());

        }
        // After a caught failure, the status code keeps its last value. It is 0 if execute threw,
        // or the real code if reading the body failed.
        return new E_HttpResult(resultString, httpStatusCode, exception);
    }

}
