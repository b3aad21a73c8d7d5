/*
 * Sends a string body as an HTTP POST with Apache HttpClient and returns the raw response bytes.
 * Calls go from doHttpRequest through doPost to getResponse. getResponse builds a new client from
 * getClient for each request and shuts its connection manager down once the body is read. That
 * client has its own thread-safe connection manager, 10 s connect and 30 s read timeouts. The
 * status code is not checked, so error responses return their bodies like any other.
 */
package com.alvonia.thomastoothbrush.networks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

    /**
     * Created on the first getHttpConnection call; it has no fields, so all per-request state
     * lives in the client that getClient builds.
     */
    private static HttpConnection _httpInstance;

    public static HttpConnection getHttpConnection() {
        if (_httpInstance == null)
            _httpInstance = new HttpConnection();
        return _httpInstance;
    }

    private HttpConnection() {
    }

    /**
     * True for a response whose body length is not zero (-1, meaning unknown, passes) and whose
     * content type is absent or does not contain "wml".
     */
    private boolean checkResponseEntity(HttpResponse response) {
        return response != null
                && response.getEntity().getContentLength() != 0
                && (response.getEntity().getContentType() == null || !response
                .getEntity().getContentType().getValue().contains("wml"));
    }

    /**
     * 执行HTTP请求
     */
    public byte[] doHttpRequest(String httpUri,String requestBody) throws HttpResponseException, ClientProtocolException, IOException {
        // Every request goes out as a POST.
        return doPost(httpUri,requestBody);
    }

    /**
     * HttpPost方式抓取数据
     */
    private byte[] doPost(String url, String requestBody) throws ClientProtocolException, IOException, HttpResponseException {
        HttpPost _httpPost = new HttpPost(url);

        // Java guarantees UTF-8 support, so this catch is not reached in practice.
        try {
            // 设置请求体
            _httpPost.setEntity(new StringEntity(requestBody, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return getResponse(_httpPost);
    }

    private DefaultHttpClient getClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain and TLS schemes are registered on their default ports, and https uses the
        // library's default SSL socket factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // With expect-continue the client sends an Expect: 100-continue header and waits for the
        // server's go-ahead before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        // The 30 s socket timeout bounds each wait for data, not the whole transfer; reads use a
        // 512-byte buffer.
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 512);

        // Each call gets a new manager, so connections are never reused between requests.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        return new DefaultHttpClient(ccm, params);
    }

    /**
     * 获取response信息
     */
    private byte[] getResponse(HttpUriRequest httpUriRequest)
            throws ClientProtocolException, IOException, HttpResponseException {
        DefaultHttpClient client = getClient();
        // 获取response信息
        HttpResponse response = client.execute(httpUriRequest); // 启动 Http Request
        // The status code is used only in the error message below.
        int code = response.getStatusLine().getStatusCode();
        // The whole body is read into memory.
        byte[] responseData = EntityUtils.toByteArray(response.getEntity());
        CookieStore mCookieStore = client.getCookieStore();

        List<Cookie> tempCookie = mCookieStore.getCookies();
        if (tempCookie != null && tempCookie.size() > 0) {
        }

        // 关闭连接管理器
        if (client != null) {
            // This call's own connection manager is not used again: shut it down with its sockets.
            client.getConnectionManager().shutdown();
        }
        // A null body becomes an HttpResponseException carrying the status code.
        if (responseData == null)
            throw new HttpResponseException(code, "http connect error : "
                    + code);
        return responseData;
    }
}
